package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the weather last fetched in a file; its time is the file's.
 */
public final class WeatherLoader {
	private final File file;

	public WeatherLoader(Context context) {
		file = new File(context.getFilesDir(), "weather.dat");
	}

	public WeatherDataBean load() {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (WeatherDataBean) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	void save(WeatherDataBean bean) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(bean);
		}
	}

	/**
	 * @return when the weather was saved, 0 when none is
	 */
	long savedAt() {
		return file.lastModified();
	}
}

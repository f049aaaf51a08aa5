/*
 * Stand-in for the system's sync-status service, which Robolectric lacks (its
 * ContentResolver.addStatusChangeListener throws without a content service): a shadow that keeps
 * the status listeners and tells them when master sync changes, as the system does.
 * The host example and the tests name it in @Config(shadows = ...).
 */
package host;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {
	private static final List<Object[]> listeners = new ArrayList<>();

	@Implementation
	protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
		Object[] handle = {mask, callback};
		listeners.add(handle);
		return handle;
	}

	@Implementation
	protected static void removeStatusChangeListener(Object handle) {
		listeners.remove(handle);
	}

	@Implementation
	protected static void setMasterSyncAutomatically(boolean sync) {
		ShadowContentResolver.setMasterSyncAutomatically(sync);
		for (Object[] handle : new ArrayList<>(listeners)) {
			if (((Integer) handle[0] & ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS) != 0) {
				((SyncStatusObserver) handle[1]).onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
			}
		}
	}

	@Resetter
	public static void reset() {
		listeners.clear();
		ShadowContentResolver.reset();
	}
}

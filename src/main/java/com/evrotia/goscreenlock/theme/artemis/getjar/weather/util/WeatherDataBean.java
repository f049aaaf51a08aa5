/*
 * One day's weather in serializable form. The top-level bean also carries the city id, name and
 * current temperature, and its list holds one bean per forecast day. WeatherLoader stores it with
 * Java serialization, so changing the fields or serialVersionUID can make a saved file unreadable,
 * and load then returns null as if nothing were saved.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.weather.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一天的天气：城市、天气类型和温度（整数度）；预报的每一天也是一个 WeatherDataBean
 */
public class WeatherDataBean implements Serializable {
	/**
	 * Fixed, so saved files keep reading after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String mCityId;
	private String mCityName;
	private int mWeatherType;
	private int mWeatherCurrT;
	private int mWeatherHighT;
	private int mWeatherLowT;
	/**
	 * Set when the bean is created and never replaced, so forecast days are added through the list
	 * the getter returns.
	 */
	private ArrayList<WeatherDataBean> weaterThemePreList = new ArrayList<WeatherDataBean>();

	public String getmCityId() {
		return mCityId;
	}

	public void setmCityId(String mCityId) {
		this.mCityId = mCityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public int getmWeatherType() {
		return mWeatherType;
	}

	public void setmWeatherType(int mWeatherType) {
		this.mWeatherType = mWeatherType;
	}

	public int getmWeatherCurrT() {
		return mWeatherCurrT;
	}

	public void setmWeatherCurrT(int mWeatherCurrT) {
		this.mWeatherCurrT = mWeatherCurrT;
	}

	public int getmWeatherHighT() {
		return mWeatherHighT;
	}

	public void setmWeatherHighT(int mWeatherHighT) {
		this.mWeatherHighT = mWeatherHighT;
	}

	public int getmWeatherLowT() {
		return mWeatherLowT;
	}

	public void setmWeatherLowT(int mWeatherLowT) {
		this.mWeatherLowT = mWeatherLowT;
	}

	public ArrayList<WeatherDataBean> getWeaterThemePreList() {
		return weaterThemePreList;
	}
}

/*
 * Reads key-value settings from a raw resource into a Properties table at construction and answers
 * lookups by key. Load and close errors are ignored, leaving whatever entries were read before the
 * error. release clears the table and drops it.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;

import com.gzbank.mbank.externalpk.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * 系统常量配置获取
 */
public class SystemProperties {

	public SystemProperties(Context context) {
		super();
		this.context = context;
		loadProperties();
	}

	private void loadProperties() {
		InputStream is = null;
		try {
			properties = new Properties();
			is = context.getResources().openRawResource(R.raw.system);
			properties.load(is);
		} catch (Exception e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null for a key that is absent, including when loading failed before that entry was
	 * read.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void release() {
		if (properties != null) {
			properties.clear();
		}
		// After release, getProperty has no table to read from.
		properties = null;
	}

	private Properties properties;
	private Context context;
}

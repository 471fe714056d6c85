/*
 * Creates Embed objects by name: a raw properties resource, loaded when the manager is built, maps
 * each name to a class name, and createEmbed loads that class and calls its (Context, Handler)
 * constructor. getInstance keeps one shared manager built from the Context of its first call;
 * later Context arguments are ignored.
 */
package com.wellebex.mobile.embed;

import android.content.Context;
import android.os.Handler;

import com.gzbank.mbank.externalpk.R;

import java.io.InputStream;
import java.util.Properties;

public class EmbedManager {
	private static EmbedManager instance = null;

	public static EmbedManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmbedManager(context);
		}
		return instance;
	}

	private Properties properties;
	private Context context;

	public EmbedManager(Context c) {
		this.context = c;
		loadProperties();
	}

	
	public void loadProperties() {
		try {
			properties = new Properties();
			InputStream is = context.getResources().openRawResource(
					R.raw.embeds);
			try {
				properties.load(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// If loading fails, properties stays empty or partly filled, so createEmbed will
			// return null for the missing names.
			e.printStackTrace();
		}

	}

	public Embed createEmbed(String embedName, Handler handler) {
		Embed embed = null;
		// Any failure below is caught and gives null: an unknown name, a class that cannot be
		// loaded, no (Context, Handler) constructor, or a class that is not an Embed.
		try {
			
			String className = (String) properties.get(embedName);
			Class<?> embedClass = getClass().getClassLoader().loadClass(
					className);
			com.wellebex.mobile.embed.Embed embedObj = (com.wellebex.mobile.embed.Embed) embedClass.getConstructor(Context.class,Handler.class).newInstance(this.context,handler);
			embed = embedObj;
		} catch (Exception exception) {
			embed = null;
		}
		return embed;
	}
	
}

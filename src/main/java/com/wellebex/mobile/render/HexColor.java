/*
 * Represents a color as one packed ARGB int and converts to and from it: constructors pack the
 * channels, and getters unpack them by shift and mask. decode turns hex text or a color name into
 * an instance. The named constants are created first, then the static block registers them in a
 * name map that decode consults when the text has no hex prefix. getColor instead builds an opaque
 * color from an integer system property.
 */
package com.wellebex.mobile.render;

import java.util.HashMap;
import java.util.Locale;

public class HexColor {
	/**
	 * The color white.
	 */
	public final static HexColor white     = new HexColor(255, 255, 255);

    /**
	 * The color white.
	 */
	public final static HexColor WHITE = white;

	/**
	 * The color light gray.
	 */
	public final static HexColor lightGray = new HexColor(192, 192, 192);

    /**
	 * The color light gray.
	 */
	public final static HexColor LIGHT_GRAY = lightGray;

	/**
	 * The color gray.
	 */
	public final static HexColor gray      = new HexColor(128, 128, 128);

    /**
	 * The color gray.
	 */
	public final static HexColor GRAY       = gray;

	/**
	 * The color dark gray.
	 */
	public final static HexColor darkGray  = new HexColor(64, 64, 64);

    /**
	 * The color dark gray.
	 */
	public final static HexColor DARK_GRAY = darkGray;

	/**
	 * The color black.
	 */
	public final static HexColor black     = new HexColor(0, 0, 0);

    /**
	 * The color black.
	 */
	public final static HexColor BLACK    =   black;

	/**
	 * The color red.
	 */
	public final static HexColor red       = new HexColor(255, 0, 0);


    /**
	 * The color red.
	 */
	public final static HexColor RED        = red;

    /**
	 * The color pink.
	 */
	public final static HexColor pink      = new HexColor(255, 175, 175);

    /**
	 * The color pink.
	 */
	public final static HexColor PINK      = pink;

    /**
	 * The color orange.
	 */
	public final static HexColor orange    = new HexColor(255, 200, 0);

    /**
	 * The color orange.
	 */
	public final static HexColor ORANGE     = orange;

    /**
	 * The color yellow.
	 */
	public final static HexColor yellow    = new HexColor(255, 255, 0);

    /**
	 * The color yellow.
	 */
	public final static HexColor YELLOW     = yellow;

    /**
	 * The color green.
	 */
	public final static HexColor green     = new HexColor(0, 255, 0);

    /**
	 * The color green.
	 */
	public final static HexColor GREEN      = green;

    /**
	 * The color magenta.
	 */
	public final static HexColor magenta   = new HexColor(255, 0, 255);

    /**
	 * The color magenta.
	 */
	public final static HexColor MAGENTA    = magenta;

    /**
	 * The color cyan.
	 */
	public final static HexColor cyan      = new HexColor(0, 255, 255);

    /**
	 * The color cyan.
	 */
	public final static HexColor CYAN       = cyan;

    /**
	 * The color blue.
	 */
	public final static HexColor blue      = new HexColor(0, 0, 255);

    /**
	 * The color blue.
	 */
	public final static HexColor BLUE       = blue;
    
    /**
     * All four channels are zero, so it differs from BLACK only by its zero alpha.
     */
    public final static HexColor TRANSPARENT = new HexColor(0, 0, 0, 0);
	
	/**
	 * Alpha sits in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7.
	 */
	private int value;
	/**
	 * Keys are lowercase, matching the Locale.US lowercasing that decode applies before the
	 * lookup.
	 */
	private static final HashMap<String, HexColor> sColorNameMap;
	
	public HexColor (int r, int g, int b) {
		this(r, g, b, 0xFF);
	}
	public HexColor (int rgb) {
		// Any alpha bits already in rgb are overwritten, so a color made here is always opaque.
		value = 0xff000000 | rgb;
	}
	
	public HexColor (int r, int g, int b, int a) {
		// Each channel is masked to 8 bits first, so 256 becomes 0 rather than spilling into the
		// next channel.
		value = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
	}
	
	public int getRGB () {
		return value;
	}
	public int getRed () {
        return (getRGB() >> 16) & 0xFF;
    }
	
	public int getGreen () {
        return (getRGB() >> 8) & 0xFF;
    }
	
	public int getBlue () {
        return (getRGB() >> 0) & 0xFF;
    }
	
	public int getAlpha () {
		return (getRGB() >> 24) & 0xFF;
	}
	
	public static HexColor decode(String nm) throws NumberFormatException {
		HexColor hexColor = null;		
		String strValue = null;
		// The 0x test must come before the plain 0 test, otherwise "0x112233" would lose only its
		// 0 and leave "x112233" to fail parsing.
		if (nm.startsWith("#")) {
			strValue = nm.substring(1);
		} else if (nm.toLowerCase().startsWith("0x")) {
			strValue = nm.substring(2);
		} else if (nm.startsWith("0")) {
			strValue = nm.substring(1);
		}
		if (strValue != null) {
			// The text is parsed as a long because eight hex digits such as FFFFFFFF exceed int
			// range; non-hex text throws NumberFormatException here.
			Long longValue = Long.parseLong(strValue, 16);
			Integer intValue = 0;
			
			// The digit count selects the layout; lengths other than 3, 4, 6 or 8 throw
			// IllegalArgumentException.
			if (strValue.length() == 6) { // #RRGGBB(0xRRGGBB)
				intValue = longValue.intValue();
				hexColor = new HexColor((intValue >> 16) &  0xff, (intValue >> 8) &  0xff, (intValue & 0xff));
			} else if (strValue.length() == 3) { // #RGB(0xRGB)
				intValue = longValue.intValue();
				int r = (intValue >> 8) & 0xf;
				int g = (intValue >> 4) & 0xf;
				int b = intValue & 0xf;
				// Copying each digit into both nibbles turns #F0A into red 0xFF (255), green 0x00
				// and blue 0xAA (170).
				r += r << 4;
				g += g << 4;
				b += b << 4;
				hexColor = new HexColor(r, g, b);
			} else if (strValue.length() == 4) { // #ARGB(0xARGB)
				intValue = longValue.intValue();
				int a = (intValue >> 12) & 0xf;
				int r = (intValue >> 8) & 0xf;
				int g = (intValue >> 4) & 0xf;
				int b = intValue & 0xf;
				a += a << 4;
				r += r << 4;
				g += g << 4;
				b += b << 4;
				hexColor = new HexColor(r, g, b, a);
			} else if (strValue.length() == 8) { // #AARRGGBB(0xAARRGGBB)
				// Each shifted value still carries the higher bytes, so the & 0xFF in the call
				// below keeps one byte per channel.
				int a = (int) (longValue >> 24);
				int r = (int) (longValue >> 16);
				int g = (int) (longValue >> 8);
				int b = (int) (longValue >> 0);
				hexColor = new HexColor(r & 0xFF, g & 0xFF, b & 0xFF, a & 0xFF);
			} else
				throw new IllegalArgumentException ("Unknown color");
		} else {
			// Text without a prefix is looked up by name, so "Red" and "RED" both return the RED
			// instance.
			hexColor = sColorNameMap.get(nm.toLowerCase(Locale.US));
			if (hexColor == null)
				throw new IllegalArgumentException ("Unknown color");
		}
		
		return hexColor;
	}
	
	public static HexColor getColor(String name) {
        return getColor(name, null);
	}
	
	public static HexColor getColor(String name, HexColor v) {
		HexColor hexColor = v;
		// Integer.getInteger reads the system property called name; when it is missing or not a
		// number, the default v is returned unchanged.
		Integer intColor = Integer.getInteger(name);
		if (intColor != null) {
			int i = intColor;
			// Only the low 24 bits are used, and the three-argument constructor makes the result
			// opaque.
			hexColor = new HexColor((i >> 16) & 0xFF, (i >> 8) & 0xFF, i & 0xFF);
		}
		return hexColor;
	}
	
	static {
		// This block runs after the constants above because static initializers execute in textual
		// order, so every value put here is already built.
		sColorNameMap = new HashMap<String, HexColor>();
		sColorNameMap.put("black", BLACK);
		sColorNameMap.put("darkgray", DARK_GRAY);
		sColorNameMap.put("gray", GRAY);
		sColorNameMap.put("lightgray", LIGHT_GRAY);
		sColorNameMap.put("white", WHITE);
		sColorNameMap.put("red", RED);
		sColorNameMap.put("green", GREEN);
		sColorNameMap.put("blue", BLUE);
		sColorNameMap.put("yellow", YELLOW);
		sColorNameMap.put("cyan", CYAN);
		sColorNameMap.put("magenta", MAGENTA);
		sColorNameMap.put("orange", ORANGE);
		sColorNameMap.put("pink", PINK);
		sColorNameMap.put("transparent", HexColor.TRANSPARENT);
	}
}

/*
 * String helpers: ampersand escaping, a score for character variety, string-resource lookup with
 * %d filling, phone-number cleanup for a +86 prefix, and splitting by a separator used to parse
 * and build query strings. It also gives MD5 digests of the app signature or a certificate serial.
 * The escape methods and getSignature need the instance from getInstance. Resource lookups go
 * through AppStarter.browser, which must already be set.
 */
package com.wellebex.mobile.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.wellebex.mobile.hsbrowser.AppStarter;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public class StringResolver {
	private static StringResolver instance;
	private static final String TAG = "CommTool";
	private static String AMPERSAND = "&";

	public static StringResolver getInstance() {
		if (instance == null)
			instance = new StringResolver();
		return instance;
	}

	/**
	 * 将字符串中的&转化为&amp;。
	 */
	public String escapeAmpersand(String str) {
		// Calling this twice turns "&amp;" into "&amp;amp;", so a string must be escaped only
		// once.
		if (str != null && str.indexOf(AMPERSAND) >= 0)
			str = str.replaceAll(AMPERSAND, "&amp;");
		return str;
	}

	/**
	 * 将字符串中的&amp;转化为&。
	 */
	public String unescapeAmpersand(String str) {
		if (str != null && str.indexOf("&amp;") >= 0)
			str = str.replaceAll("&amp;", AMPERSAND);
		return str;
	}

	/**
	 * 计算字符串的复杂度：字符集大小的length次幂取log10。 algorithm为0且只含数字时返回1.0。
	 */
	public static double entropy(String str, int algorithm) {
		// Each character class adds its size only once, however many of its characters appear:
		// digits add 10, letters of either case share 26, and anything else adds 37. For "ab12"
		// the size is 36 and the result is log10(36^4), about 6.23. An empty string gives log10(1)
		// = 0. From length 166 with all classes present, Math.pow exceeds double range and the
		// result is Infinity.
		int d = 0, c = 0, o = 0;
		int length = str.length();
		double result = 0;
		for (int i = 0; i < length; i++) {
			char chr = str.charAt(i);
			if (chr >= '0' && chr <= '9') {
				d = 10;
			} else if (chr >= 'a' && chr <= 'z') {
				c = 26;
			} else if (chr >= 'A' && chr <= 'Z') {
				c = 26;
			} else {
				o = 37;
			}
		}
		int size = d + c + o;
		result = Math.log10(Math.pow(size, length));
		// Here any all-digit string scores 1.0, whatever its length.
		if (algorithm == GlobalFlags.MODE_0 && size == 10) {
			result = 1.0;
		}
		return result;
	}

	/**
	 * 获取resources文件下values文件夹中string.xml文件中的值
	 * 
	 * @param resId
	 *            string资源的id
	 * @return string.xml属性的值
	 */
	public static String getStringResource(int resId) {
		Resources resources = AppStarter.browser.getResources();
		String resName = null;
		try {
			// If the resource is missing, resName stays null and null is returned. The log line
			// below is written only when AppConfig.forceLandscape is set.
			resName = resources.getString(resId);
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
			String name = resources.getResourceName(resId);
			String[] nameArr = name.split("/");
			// A resource name has the form "package:type/entry", so index 1 is the entry name.
			String resValue = nameArr[1];
			if (AppConfig.forceLandscape)
				Log.v(TAG, "this res (string) name:" + resValue + "not be found!!!");
		}
		return resName;
	}

	/**
	 * 获取resources文件下values文件夹中string.xml文件中的占位属性值，并将占位符用参数值替换。
	 * 
	 * @param resId
	 *            string资源的id。
	 * @param args
	 *            要填充到占位符位置的值。
	 * @return 填充味参数值之后的字符串。
	 */
	public static String formatStringResource(int resId, String[] args) {
		String resName = new String(getStringResource(resId));
		// With one argument, every %d gets it. With several, each argument fills the next %d from
		// left to right: "%d of %d" with {"2","5"} gives "2 of 5". Extra arguments left over
		// change nothing, and quoteReplacement makes any "$" in an argument literal.
		if (args.length == 1) {
			resName = replaceAllText(resName, "%d", args[0]);
		} else {
			for (int i = 0; i < args.length; i++) {
				resName = resName.replaceFirst("%d", Matcher.quoteReplacement(args[i]));
			}
		}
		return resName;
	}

	/**
	 * 将字符串中的占位符用参数值替换。
	 * 
	 * @param text
	 *            源字符串。
	 * @param regex
	 *            需要替换的字符串。
	 * @param replacement
	 *            用来替换regex的字符串
	 * @return 替换之后的字符串。
	 */
	public static String replaceAllText(String text, String regex, String replacement) {
		if (text.indexOf(regex) != -1) {
			// replaceAll treats regex as a regular expression; replacement is quoted so it is
			// inserted literally. "%d" has no special characters, so it matches literally.
			text = text.replaceAll(regex, Matcher.quoteReplacement(replacement));
		}
		return text;
	}

	/**
	 * Strips a leading +86 and every dash. The result is null when
	 * PhoneNumberUtils.isGlobalPhoneNumber rejects it or when the input is null or empty. For
	 * example, "+86-12-34" becomes "1234".
	 */
	public static String toPhoneNumber(String phoneNumber) {
		if (phoneNumber != null && phoneNumber.length() > 0) {
			if (phoneNumber.startsWith("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
			phoneNumber = phoneNumber.replaceAll("-", "");
			if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
				phoneNumber = null;
			}
		} else {
			phoneNumber = null;
		}
		return phoneNumber;
	}

	/**
	 * After a leading +86 is dropped, every remaining character must be a digit or '-'. "+86"
	 * alone gives true. Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isDigitsOrDash(String phoneNumber) {
		if (phoneNumber != null && phoneNumber.length() > 0) {
			if (phoneNumber.startsWith("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
		} else {
			return false;
		}
		char[] arr = phoneNumber.toCharArray();
		for (char element : arr) {
			if (!Character.isDigit(element) && !(element == '-')) {
				return false;
			}
		}
		return true;
	}

	public static String[] splitString(String s, char separator, boolean returnEmptyStrings) {
		if (s == null) {
			return null;
		}
		final int length = s.length();
		if (length == 0) {
			return new String[0];
		}
		final List<String> list = new ArrayList<String>();

		int i = 0;
		int start = 0;
		boolean wasSep = false;
		while (i < length) {
			char c = s.charAt(i);
			if (c == separator) {
				// An empty piece, between two separators or before a leading one, is kept only
				// when returnEmptyStrings is set. So "a,,b" gives {"a","b"}, or {"a","","b"} with
				// empties kept.
				if (start < i || returnEmptyStrings) {
					list.add(s.substring(start, i));
					wasSep = true;
				}
				start = i + 1;
			} else {
				wasSep = false;
			}
			i++;
		}

		// The last piece is added if characters follow the last separator. When the input ends
		// with a separator and empties are kept, an empty string is added: "a," gives {"a",""}.
		if (start < i || (returnEmptyStrings && wasSep)) {
			list.add(s.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}

	public static HashMap<String, String> parseQuery(String url) {
		HashMap<String, String> result = new HashMap<String, String>();
		String[] pairs = splitString(url, '&', false);
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			String[] keyValue = splitString(pair, '=', false);
			// Only pairs with a non-empty key and value are kept. In "a=1&b&c=" only a survives,
			// and "a=1=2" has three parts and is dropped. A repeated key keeps its last value, and
			// nothing is URL-decoded.
			if (keyValue.length == 2) {
				result.put(keyValue[0], keyValue[1]);
			}
		}
		return result;
	}

	public static String buildQuery(HashMap<String, String> params) {
		StringBuffer result = new StringBuffer();
		String key = null;
		String value = null;
		// Pairs follow HashMap iteration order. Checking hasNext before appending leaves no
		// trailing "&". An empty map gives "", and neither keys nor values are encoded.
		for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
			key = i.next();
			value = params.get(key);
			if (i.hasNext()) {
				result.append(key).append("=").append(value).append("&");
			} else {
				result.append(key).append("=").append(value);
			}
		}
		return result.toString();
	}

	public String getSignature(Activity context) {
		String md5PkgName = null;
		try {
			// 得到包名的签名
			PackageManager manager = context.getPackageManager();
			String pName = context.getPackageName();
			PackageInfo info = manager.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			// Only the first signature is hashed. Any exception makes the method return null.
			String md5Package = Md5Util.md5Hex(signatures[0].toCharsString());
			md5PkgName = md5Package;
		} catch (Exception e) {
		}
		return md5PkgName;
	}

	private String getCertSerial(byte[] certBytes) {
		String serial = null;
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(certBytes));
			BigInteger serialIn = cert.getSerialNumber();
			// Hashes the serial's decimal text. A certificate that cannot be parsed gives null.
			serial = Md5Util.md5Hex(serialIn.toString());
		} catch (CertificateException e) {
		}
		return serial;
	}

	/**
	 * 将String类型的数字转化成int类型，失败时返回defaultNum
	 */
	public static int parseIntOrDefault(String num, int defaultNum) {
		try {
			// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
			// so all of these return defaultNum. For example, " 12" fails because of the space.
			defaultNum = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultNum;
	}
}

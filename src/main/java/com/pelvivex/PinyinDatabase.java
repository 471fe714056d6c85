package com.pelvivex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * The data file PinyinUtil reads: one 6-byte record for each hanzi from 19968 to 40869, the
 * first reading without tone in lower case ("v" for "ü"), padded with spaces. It is written from
 * pinyin4j's table into the app's files the first time it is asked for.
 */
public class PinyinDatabase {
	public static synchronized File getDataFile(Context context) throws IOException {
		File file = new File(context.getFilesDir(), "pinyin.dat");
		if (file.exists())
			return file;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		byte[] data = new byte[(40869 - 19968 + 1) * 6];
		Arrays.fill(data, (byte) ' ');
		try {
			for (char c = 19968; c <= 40869; c++) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyin != null && pinyin.length > 0)
					System.arraycopy(pinyin[0].getBytes("US-ASCII"), 0, data, (c - 19968) * 6, Math.min(6, pinyin[0].length()));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		tmp.renameTo(file);
		return file;
	}
}

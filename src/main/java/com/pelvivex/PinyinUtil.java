/*
 * Maps Chinese characters to pinyin by reading fixed six-byte records from the file that
 * PinyinDatabase.getDataFile supplies, one record per code point counted from 19968. ASCII letters
 * are lowercased without touching the file, and code point 12295 yields "ling" directly. The char
 * overload opens the file on every call, while the String overload opens it once for the whole
 * string. Failures to open or read are swallowed.
 */
package com.pelvivex;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 汉字转拼音工具
 */
public abstract class PinyinUtil {
	public static String getPinyin(Context context, char hanzi) {
		String result = null;
		if (hanzi >= 'A' && hanzi <= 'Z') {
			// 转小写
			result = String.valueOf((char) (hanzi + 32));
		} else if (hanzi >= 'a' && hanzi <= 'z') {
			result = String.valueOf((char) hanzi);
		} else if (hanzi == 12295) {
			result = "ling";
		} else if (hanzi < 4) {
			// 控制字符, 跳过
		} else if (hanzi > 40869) {
			// SKIP UNKNOWN HANZI!
		} else {
			// 拿到拼音信息
			int offset = (hanzi - 19968) * 6;
			RandomAccessFile file = null;
			try {
				file = new RandomAccessFile(PinyinDatabase.getDataFile(context), "r");
				// Example: code point 19970 gives offset (19970 - 19968) * 6 = 12, so bytes 12 to
				// 17 are read and trimmed of surrounding whitespace.
				file.seek(offset);
				byte[] bytes = new byte[6];
				file.read(bytes);
				result = new String(bytes).trim();
			} catch (FileNotFoundException e) {
				// 文件没找到
			} catch (IOException e) {
				// I/O操作异常
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e2) {
						// 关闭流出错了!
					}
				}
			}
		}
		return result;
	}

	/**
	 * Letters are appended bare and each table entry gets a trailing space, so "Ab" plus one hanzi
	 * yields "ab" then that entry, and the final trim drops the last space. An IOException ends
	 * the loop and returns what was built so far.
	 */
	public static String getPinyin(Context context, String hanzi) {
		RandomAccessFile file = null;
		StringBuffer buffer = new StringBuffer("");
		try {
			file = new RandomAccessFile(PinyinDatabase.getDataFile(context), "r");
			for (int i = 0; i < hanzi.length(); i++) {
				int word = hanzi.charAt(i);
				if (word >= 'A' && word <= 'Z') {
					// 转小写
					buffer.append((char) (word + 32));
				} else if (word >= 'a' && word <= 'z') {
					buffer.append((char) word);
				} else if (word == 12295) {
					buffer.append("ling").append(' ');
				} else if (word < 19968) {
					// 不在汉字范围内, 跳过
				} else if (word > 40869) {
					// SKIP UNKNOWN HANZI!
				} else {
					// 拿到拼音信息
					int offset = (word - 19968) * 6;
					file.seek(offset);
					byte[] bytes = new byte[6];
					file.read(bytes);
					buffer.append(new String(bytes).trim()).append(' ');
				}
			}
		} catch (IOException e) {
			// I/O异常
		} finally {
			if(file != null){
				try {
					file.close();
				} catch (IOException e) {
					// 关闭流出错
				}
			}
		}
		return buffer.toString().trim();
	}

}

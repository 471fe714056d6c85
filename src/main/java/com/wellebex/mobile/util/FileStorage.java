/*
 * Wraps file access for the app: paths joined to a settable root directory, stream and byte reads
 * from either assets or the file system, and a bitmap cache in a PagingFile folder under internal
 * files storage. The cache methods each reduce a URL to its last path segment and use that as the
 * file name, so two URLs ending in the same name share one cache file. saveBitmap does not create
 * the cache folder; existsInFilesDir does, so it must run first or the save fails with a printed
 * exception.
 */
package com.wellebex.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorage {

	private Context context;

	public static final String ASSETS_PREFIX = "assets://";

	private int bufferSize = 4096;

	private String pagingDir = "PagingFile";

	/**
	 * Prepended to every name by the root-relative methods; it is empty until initRootDir runs, so
	 * names stay relative until then.
	 */
	private String rootDir = "";

	public FileStorage(Context context) {
		this.context = context;
	};

	public boolean isExternalStorageMounted() {
		return (Environment.getExternalStorageState() == null) ? false : Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void initRootDir() {
		// Ends with a slash, so callers pass names without a leading separator, e.g. "data/a.txt".
		this.rootDir = Environment.getExternalStorageDirectory() + "/";
	};

	public String getRootDir() {
		return rootDir;
	};

	public File createFile(String fileName) throws IOException {
		File file = new File(rootDir + fileName);
		// An existing file is deleted first, so the returned file starts empty rather than keeping
		// old content.
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	public boolean deleteFile(String fileName) throws IOException {
		File file = new File(rootDir + fileName);
		return file.delete();
	}

	public File createDir(String dirPath) {
		File dir = new File(rootDir + dirPath);
		// mkdir creates only the last level, so a missing parent leaves the directory uncreated;
		// the result is not checked.
		dir.mkdir();
		return dir;
	}

	public boolean fileExists(String fileName) {
		File file = new File(rootDir + fileName);
		return file.exists();
	}

	public File saveStream(String filePath, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;

		try {
			// filePath is joined to fileName with no separator, so it should end with one:
			// "cache/" and "a.png" give rootDir + "cache/a.png".
			createDir(filePath);
			file = createFile(filePath + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[bufferSize];
			int count;
			// Copies in bufferSize chunks until read returns -1; the input stream is left open for
			// the caller to close.
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Failures are only printed: this is null if file creation failed, or a partly written
		// file if copying failed.
		return file;

	}

	public static InputStream openStream(Context context, String urlString) throws FileNotFoundException, IOException {
		InputStream inputStream = null;

		if (urlString.startsWith(ASSETS_PREFIX)) {
			String fileName = urlString.substring(ASSETS_PREFIX.length());
			inputStream = context.getAssets().open(fileName);
		} else {
			inputStream = new FileInputStream(urlString);
		}

		return inputStream;
	}

	/**
	 * Returns the whole content, or null if opening or reading fails; both streams are closed
	 * either way.
	 */
	public static byte[] readBytes(Context context, String urlString) {
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		byte[] buffer = null;
		try {
			inputStream = openStream(context, urlString);
			outputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, count);
			}
			buffer = outputStream.toByteArray();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	/**
	 * 根据文件路径获取文件名
	 */
	public static String getFileName(String path) {
		// For example, "a/b/c.txt" gives "c.txt"; with no separator, lastIndexOf returns -1, so
		// the whole path is returned.
		return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf(File.separator) + 1);
	}

	public boolean existsInFilesDir(String urlPath) throws IOException {
		String fileName = getUrlFileName(urlPath);
		String fileDirPath = context.getFilesDir().getPath();
		File file = new File(fileDirPath + File.separator + pagingDir);
		// Creates the cache folder as a side effect, which saveBitmap depends on.
		file.mkdirs();
		File picFile = new File(file.getPath() + File.separator + fileName);
		return picFile.exists();
	}

	/**
	 * 载入缓存图片，出现outomemory
	 */
	public Bitmap loadBitmap(String urlPath) throws OutOfMemoryError {
		String fileName = getUrlFileName(urlPath);
		String fileDirPath = context.getFilesDir().getPath();
		String picturePath = fileDirPath + File.separator + pagingDir + File.separator + fileName;
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(picturePath);
	}

	private String getUrlFileName(String urlPath) {
		return urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
	}

	/**
	 * 保存bitmap到files文件夹中
	 */
	public void saveBitmap(String urlPath, Bitmap bitmap) {
		// 处理图片名
		String fileName = getUrlFileName(urlPath);
		String fileDirPath = context.getFilesDir().getPath();
		String pageDirPath = fileDirPath + File.separator + pagingDir;
		File file = new File(pageDirPath + File.separator + fileName);
		try {
			// Throws IOException, caught below, if the PagingFile folder does not exist yet; an
			// existing file is kept and then overwritten by the stream.
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

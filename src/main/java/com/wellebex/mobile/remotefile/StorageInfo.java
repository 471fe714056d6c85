/*
 * Singleton that reports free and total bytes of external and internal storage through StatFs,
 * with helpers that pick a 1024-based unit and format a size in it.
 */
package com.wellebex.mobile.remotefile;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageInfo {

	
	/**
	 * -1 is returned when external storage is not mounted or the data path is empty, so callers
	 * comparing sizes must allow for it.
	 */
	public static final int UNKNOWN_STORAGE=-1;
	public static final int UNKNOWN_SIZE=-1;
	public static final long BYTE=1;
	public static final long KB=1024;
	public static final long MB=1024*1024;
	/**
	 * 1024*1024*1024 is computed in int and still fits, since 1,073,741,824 is below the int
	 * limit.
	 */
	public static final long GB=1024*1024*1024;
	
	
	private static StorageInfo instance;
	
	private StorageInfo(){
		
	}
	private static synchronized void createInstance(){
		
		if(instance==null)
		{
			instance=new StorageInfo();
		}
	}
	public static StorageInfo getInstance(){
		
		if(instance==null)
		{
			createInstance();
		}
		return instance;
	}
	public long getExternalFreeSpace(){
		
		String stat = Environment.getExternalStorageState();
		if(stat.equals(Environment.MEDIA_MOUNTED) || stat.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
			File path = Environment.getExternalStorageDirectory();
			String fsPath = path.getPath();
			StatFs fs = new StatFs(fsPath);
			long blockSize = fs.getBlockSize();
			long availableBlocks = fs.getAvailableBlocks();
			// Both factors are longs, so the product is not limited to int range.
			return blockSize * availableBlocks;
		}
		else {
			return UNKNOWN_STORAGE;
		}
		
	}
	
	public long getExternalTotalSpace(){
		
		String stat = Environment.getExternalStorageState();
		if(stat.equals(Environment.MEDIA_MOUNTED) || stat.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
			File path = Environment.getExternalStorageDirectory();
			String fsPath = path.getPath();
			StatFs fs = new StatFs(fsPath);
			long blockSize = fs.getBlockSize();
			long blockCount = fs.getBlockCount();
			return blockSize * blockCount;
		}
		else {
			return UNKNOWN_SIZE;
		}
	}
	
	public long getInternalFreeSpace(){
		
		File path = Environment.getDataDirectory();
		String fsPath = path.getPath();
		if (fsPath == null || "".equals(fsPath))
			return UNKNOWN_STORAGE;
		else {
			StatFs fs = new StatFs(fsPath);
			long blockSize = fs.getBlockSize();
			long availableBlocks = fs.getAvailableBlocks();
			return blockSize * availableBlocks;
		}
	}

	public long getInternalTotalSpace(){
		
		File path = Environment.getDataDirectory();
		String fsPath = path.getPath();
		if (fsPath == null || "".equals(fsPath))
			return UNKNOWN_SIZE;
		else {
			StatFs fs = new StatFs(fsPath);
			long blockSize = fs.getBlockSize();
			long blockCount = fs.getBlockCount();
			return blockSize * blockCount;
		}
	}
	
	/**
	 * Returns the largest unit not above bytes: 5,000,000 gives MB and 500 gives BYTE.
	 */
	public static long roundUnit(long bytes) {
		return bytes < GB ? (bytes < MB ? (bytes < KB ? BYTE : KB) : MB)
				: GB;
	}
	private static String unitSuffix(long unit) {
		return unit == GB ? "G" : (unit == MB ? "M" : (unit == KB ? "K" : "B"));
	}
	/**
	 * With pattern #,##0.##, 5,000,000 bytes in MB with a suffix gives 4.77M; any unit other than
	 * KB, MB or GB gets suffix B.
	 */
	public static String formatSize(DecimalFormat format,long size, long unit,boolean hasSuffix)
	{
		if(!hasSuffix)
			return format.format((size / (double)unit));
		else
			return format.format((size / (double)unit)).concat(unitSuffix(unit));
	}
	
}

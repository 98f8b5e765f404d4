package com.syledor.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Storage sizes in bytes, read with StatFs: internal storage is the data partition, external
 * storage any given directory. The Context kept by the constructor formats the used sizes and
 * finds the storage directories.
 */
public class DeviceMemoryInfo {
	private static Context context;

	public DeviceMemoryInfo(Context context) {
		DeviceMemoryInfo.context = context;
	}

	public static long getTotalInternalMemorySize() {
		return getTotalExternalMemorySize(Environment.getDataDirectory());
	}

	public static long getAvailableInternalMemorySize() {
		return getAvailableExternalMemorySize(Environment.getDataDirectory());
	}

	// Used size: total minus available
	public static String getFreeInternalMemorySize() {
		return getFreeExternalMemorySize(Environment.getDataDirectory());
	}

	// The roots of the storages that the app's external files directories are on
	public static String[] getStorageDirectories() {
		File[] dirs=context.getExternalFilesDirs(null);
		String[] roots=new String[dirs.length];
		for (int index=0;index<dirs.length;index++) {
			// A storage that is not mounted gives null and stays null here
			if (dirs[index]!=null) {
				String path=dirs[index].getPath();
				int cut=path.indexOf("/Android/");
				roots[index]=cut<0 ? path : path.substring(0, cut);
			}
		}
		return roots;
	}

	public static long getTotalExternalMemorySize(File file) {
		StatFs stat=new StatFs(file.getPath());
		return stat.getBlockCountLong()*stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize(File file) {
		StatFs stat=new StatFs(file.getPath());
		return stat.getAvailableBlocksLong()*stat.getBlockSizeLong();
	}

	// Used size: total minus available
	public static String getFreeExternalMemorySize(File file) {
		return Formatter.formatFileSize(context, getTotalExternalMemorySize(file)-getAvailableExternalMemorySize(file));
	}
}

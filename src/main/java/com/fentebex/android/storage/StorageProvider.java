package com.fentebex.android.storage;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives files in the application's folder on external storage, one sub folder per kind of data.
 */
public abstract class StorageProvider {

	/**
	 * Name of the application's folder in the root of external storage.
	 */
	public abstract String getApplicationDataFolder();

	/**
	 * Gives the named file in the folder, creating the folders it needs. The file itself is not
	 * created.
	 */
	public File getStorageFile(String folder, String name) throws StorageException {
			return new File(getFolder(folder), name);
	}

	/**
	 * Names of the files in the folder, which is created when missing.
	 */
	public String[] list(String folder) throws StorageException {
			String[] names = getFolder(folder).list();
			if (names == null) {
					throw new StorageException("Can not read " + folder);
			}
			return names;
	}

	/**
	 * A file name made of the current date and time and the extension, e.g.
	 * "2013-05-14_18-30-05.bak".
	 */
	public static String generateDefaultName(String extension) {
			return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + "." + extension;
	}

	private File getFolder(String folder) throws StorageException {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					throw new StorageException("External storage is not available");
			}
			File dir = new File(new File(Environment.getExternalStorageDirectory(), getApplicationDataFolder()), folder);
			if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new StorageException("Can not create " + dir.getPath());
			}
			return dir;
	}
}

package com.solvozo.license.shared;

import java.io.File;
import java.io.FileNotFoundException;

public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return whether the file was deleted; false for null
	 */
	public static boolean deleteFile(final File file) {
		return file != null && file.delete();
	}

	/**
	 * @throws WrappedException around a {@link FileNotFoundException} when the file is missing
	 */
	public static void checkFile(final File file) {
		if (!file.exists()) {
			throw new WrappedException(new FileNotFoundException(file.getAbsolutePath()));
		}
	}
}

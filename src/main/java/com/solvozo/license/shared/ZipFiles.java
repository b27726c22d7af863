package com.solvozo.license.shared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFiles {

	private static final String[] archiveExtensions = {xorString(xorChars("~\u000f\u000e8")), xorString(xorChars("~\u001f\u0006:")),
			xorString(xorChars("~\u0002\u0006:"))};

	private ZipFiles() {
		// class has only static methods
	}

	/**
	 * Returns whether the filename {@code name} indicates an archive file,
	 * namely whether the filename ends with one of the known archive extensions
	 * or contains one of them.
	 * 
	 * @param name The filename to be checked
	 * @return true if the file is an archive
	 */
	public static boolean isArchive(final String name) {
		String truncatedName = name.substring(name.length() - 4).toLowerCase();
		return Arrays.asList(archiveExtensions).contains(truncatedName)
				|| name.indexOf(archiveExtensions[1] + "") != -1
				|| name.indexOf(archiveExtensions[2] + "") != -1;
	}

	/**
	 * Writes an entry with the given content to the archive specified
	 * by {@code zipFileAndPath}. If the archive does not already exist it is
	 * created.
	 * 
	 * @param zipFileAndPath
	 *            name of the archive file together with the entry name in the
	 *            archive
	 * @param fileInZip
	 *            name of the archive entry
	 * @param data
	 *            contents of the file to be added to the archive
	 */
	public static void putEntry(final String zipFileAndPath, final String fileInZip, final byte[] data) {
		String zipFileName = zipFileAndPath;
		String pathInZip = null;
		final int index = zipFileAndPath.indexOf("!");
		if (index != -1) {
			zipFileName = zipFileAndPath.substring(0, index);
			pathInZip = zipFileAndPath.substring(index + 1);
		}
		if (!new File(zipFileName).exists()) {
			createArchive(zipFileName, pathInZip, fileInZip, data);
		} else {
			replaceEntry(zipFileName, pathInZip, fileInZip, data);
		}
	}

	/**
	 * Creates an archive file {@code zipFileName} with one entry inside.
	 * 
	 * @param zipFileName
	 *            name of the archive file
	 * @param pathInZip
	 *            path prefix of the entry inside the archive, may be {@code null}
	 * @param fileInZip
	 *            name of the file
	 * @param data
	 *            contents of the file to be added to the archive
	 */
	public static void createArchive(final String zipFileName, final String pathInZip, final String fileInZip,
			final byte[] data) {
		final File zipFile = new File(zipFileName);
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}

		ZipOutputStream outputStream = null;
		try {
			outputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			writeNewEntry(outputStream, pathInZip, fileInZip, data);
		} catch (final IOException e) {
			throw new WrappedException(e);
		} finally {
			IoUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Replaces an entry in the archive file {@code zipFileName} with new
	 * data, or adds it if it is not present. Nothing is done if {@code data}
	 * is empty.
	 * 
	 * @param zipFileName
	 *            name of the archive file
	 * @param pathInZip
	 *            path prefix of the entry inside the archive, may be {@code null}
	 * @param fileInZip
	 *            name of the file
	 * @param data
	 *            contents of the file to be added to the archive
	 */
	public static void replaceEntry(final String zipFileName, final String pathInZip, final String fileInZip,
			final byte[] data) {
		assert !StringUtils.isBlank(zipFileName) : ZipFiles.messages[6];
		assert !StringUtils.isBlank(fileInZip) : ZipFiles.messages[7];
		assert data != null : messages[5];
		if (data.length == 0) {
			return;
		}

		final File zipFile = new File(zipFileName);

		File zipTempFile = null;
		ZipFile zipFileToRead = null;
		ZipOutputStream outputStream = null;

		try {
			zipTempFile = newTempFile(zipFile.getParentFile());
			zipFileToRead = new ZipFile(zipFile);
			outputStream = new ZipOutputStream(new FileOutputStream(zipTempFile));
			final Enumeration<? extends ZipEntry> entries = zipFileToRead.entries();

			while (entries.hasMoreElements()) {
				final ZipEntry currentEntry = entries.nextElement();

				// the old entry is skipped, it is written anew below
				if (!currentEntry.getName().equals(joinPath(pathInZip, fileInZip))) {
					copyEntry(outputStream, currentEntry, zipFileToRead);
				}
			}

			writeNewEntry(outputStream, pathInZip, fileInZip, data);
		} catch (final IOException e) {
			FileUtil.deleteFile(zipTempFile);
			throw new WrappedException(e);
		} finally {
			IoUtils.closeQuietly(outputStream);
			IoUtils.closeQuietly(zipFileToRead);
		}
		replaceFile(zipFile, zipTempFile);
	}

	/**
	 * Reads an entry from an archive file
	 * 
	 * @param zipFileName
	 *            name of the archive file
	 * @param fileInZip
	 *            name of the archive entry
	 * @return The contents of the archive entry or {@code null} if it does not
	 *         exist
	 */
	public static byte[] readEntry(final String zipFileName, final String fileInZip) {
		assert !StringUtils.isBlank(zipFileName) : ZipFiles.messages[3];
		assert !StringUtils.isBlank(fileInZip) : ZipFiles.messages[4];

		File zipFile = new File(zipFileName);
		FileUtil.checkFile(zipFile);
		ZipFile zipFileToRead = null;
		InputStream inputStream = null;
		try {
			zipFileToRead = new ZipFile(zipFile);
			// Replace both possible path separators with \ or /.
			ZipEntry zipEntry = zipFileToRead.getEntry(fileInZip.replace('\\', '/'));
			if (zipEntry == null) {
				zipEntry = zipFileToRead.getEntry(fileInZip.replace('/', '\\'));
				if (zipEntry == null) {
					return null;
				}
			}
			final byte[] file = new byte[(int) zipEntry.getSize()];
			inputStream = zipFileToRead.getInputStream(zipEntry);
			int offset = 0;
			int count;
			while (offset < file.length && (count = inputStream.read(file, offset, file.length - offset)) > 0) {
				offset += count;
			}
			return file;
		} catch (final IOException e) {
			throw new WrappedException(e);
		} finally {
			IoUtils.closeQuietly(inputStream);
			IoUtils.closeQuietly(zipFileToRead);
		}
	}

	/**
	 * Removes a file header from an archive.
	 * 
	 * @param zipFileName
	 *            name of the archive file
	 * @param fileInZip
	 *            name of the archive entry
	 */
	public static void removeEntry(final String zipFileName, final String fileInZip) {
		assert !StringUtils.isBlank(zipFileName) : ZipFiles.messages[3];
		assert !StringUtils.isBlank(fileInZip) : ZipFiles.messages[4];

		final File zipFile = new File(zipFileName);
		FileUtil.checkFile(zipFile);

		File zipTempFile = null;

		ZipFile zipFileToRead = null;
		ZipOutputStream outputStream = null;

		try {
			zipTempFile = newTempFile(zipFile.getParentFile());

			zipFileToRead = new ZipFile(zipFileName);
			outputStream = new ZipOutputStream(new FileOutputStream(zipTempFile));

			final Enumeration<? extends ZipEntry> entries = zipFileToRead.entries();

			while (entries.hasMoreElements()) {
				final ZipEntry currentEntry = entries.nextElement();

				if (!currentEntry.getName().equals(fileInZip)) {
					copyEntry(outputStream, currentEntry, zipFileToRead);
				}
			}
		} catch (final IOException e) {
			FileUtil.deleteFile(zipTempFile);
			throw new WrappedException(e);
		} finally {
			IoUtils.closeQuietly(outputStream);
			IoUtils.closeQuietly(zipFileToRead);
		}
		replaceFile(zipFile, zipTempFile);
	}

	private static void replaceFile(final File zipFile, final File zipTempFile) {
		boolean zipReplaced = FileUtil.deleteFile(zipFile);

		if (!zipReplaced) {
			throw new IllegalStateException(String.format(messages[0], zipFile.getAbsolutePath()));
		}
		zipReplaced = zipTempFile.renameTo(zipFile);

		if (!zipReplaced) {
			throw new IllegalStateException(String.format(messages[1], zipTempFile.getAbsolutePath()));
		}
	}

	private static File newTempFile(final File tempDir) throws IOException {
		return File.createTempFile(messages[2], null, tempDir);
	}

	private static void copyEntry(final ZipOutputStream outputStream, final ZipEntry currentEntry,
			final ZipFile zipFileToRead) throws IOException {
		outputStream.putNextEntry(currentEntry);
		InputStream inputStream = null;
		try {
			inputStream = zipFileToRead.getInputStream(currentEntry);
			outputStream.write(IoUtils.readAllBytes(inputStream));
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
	}

	private static void writeNewEntry(final ZipOutputStream outputStream, final String pathInZip,
			final String fileInZip, final byte[] data) throws IOException {
		final ZipEntry targetFile = new ZipEntry(joinPath(pathInZip, fileInZip));
		outputStream.putNextEntry(targetFile);
		outputStream.write(data);
	}

	private static String joinPath(String pathInZip, final String fileInZip) {
		if (pathInZip != null) {
			pathInZip += '/' + fileInZip;
		} else {
			pathInZip = fileInZip;
		}
		return pathInZip;
	}

	private static final String[] messages = {xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("*\u001c\u0017-\u0005$\u0007\u001e")), xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1){
			chars[0] ^= 'k';
		}
		return chars;
	}

	private static String xorString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] ^= "PugHk".charAt(i % "PugHk".length());
		}
		return new String(chars).intern();
	}
}

/*
 * Creates folders as needed and reports any failure as an IllegalArgumentException naming the
 * folder.
 */
package com.huawei.musket.core.persistence;

import java.io.File;

public class FileUtil {

	public static void forceMkdirParent(File file) {
		forceMkdir(file.getParentFile());
	}

	public static void forceMkdir(File folder) {
		try {
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IllegalArgumentException("Bad folder " + folder.getName());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad folder " + folder.getName(), e);
		}
	}

}

/*
 * Locates a resource through a File: it opens the file as a FileInputStream, reports its length
 * and path, and reads the whole file as a string. A SecurityException in length or toString falls
 * back to 0 or to the bare file name.
 */
package com.gp.image.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class IcFileResourceLocator extends IcResourceLocator {
	final File file;

	IcFileResourceLocator(File file) {
		this.file = file;
	}
	
	IcFileResourceLocator(String path) {
		this.file = new File(path);
	}
	
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public long length() {
		try {
			return file.length();
		} catch (SecurityException e) {
			return 0;
		}
	}

	public String toString() {
		try {
			return file.getAbsolutePath();
		} catch (SecurityException e) {
			return file.getName();
		}
	}

	public File asFile() {
		return file;
	}
	
	/**
	 * The buffer is sized from the file's byte length and filled by one read call, which uses the
	 * platform default charset.
	 */
	public String getContents() throws IOException {
		char[] buffer = new char[(int)length()];
		InputStreamReader reader = new InputStreamReader(getInputStream());
		reader.read(buffer);
		reader.close();

		return new String(buffer);
	}	
}

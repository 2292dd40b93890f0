package com.novell.nds.dirxml.util.mail;

import java.io.File;
import java.util.Vector;

/**
 * <code>MailImageScanner</code> is a helper class that scans a directory
 * and makes a list (in the form of File objects) of all files found that might
 * represent an image. It is assumed that an image does not have <code>.xsl</code>,
 * <code>.css</code>, <code>.html</code> or <code>.xml</code> extensions.
 */
public class MailImageScanner {
	// The parameter is a path to the directory where the images should be looked for.
	// It is assumed that the path is accessible.
	private MailImageScanner(String path) {
		File directory = new File(path);
		// A missing path or a non-directory leaves the file list null.
		if (!directory.exists())
			return;
		if (!directory.isDirectory())
			return;

		File files[] = directory.listFiles();
		Vector myfiles = new Vector(3);
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// Subdirectories are skipped, and so is any name containing one of these strings
			// anywhere, not only as its extension.
			if (!files[i].isDirectory() && name.indexOf(".xsl") == -1
					&& name.indexOf(".css") == -1 && name.indexOf(".html") == -1
					&& name.indexOf(".xml") == -1) {
				myfiles.addElement(files[i]);
			}
		}
		// An empty result also leaves the list null, not an empty array.
		if (myfiles.size() > 0) {
			m_arFiles = new File[myfiles.size()];
			myfiles.copyInto(m_arFiles);
		} // no recourse at this point
	}

	// A method that creates a unique (singleton) instance of MailImageScanner,
	// keeps a reference to it and provides access to others
	/**
	 * Returns the unique instance of <code>MailImageScanner</code>
	 */
	public static MailImageScanner getInstance(String path) {
		// Only the first call's path is scanned; later calls return the same instance and ignore
		// their path.
		if (singleton == null)
			singleton = new MailImageScanner(path);
		return singleton;
	}

	/**
	 * Returns a list of files found in the directory
	 */
	public File[] getImageFiles() {
		return m_arFiles;
	}

	private File m_arFiles[] = null;
	private static MailImageScanner singleton = null;
}

package com.novell.nds.dirxml.util.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A package class for accessing files from various sources, including a Java
 * resource package and several external file systems.
 */
public class FileSource {

	/**
	 * Creates an instance.
	 * 
	 * @param dnBase
	 *            the base path for this instance to resolve relative DN
	 *            references
	 * @param pathBase
	 *            the base path for this instance to resolve relative path
	 *            references
	 */
	public FileSource(String dnBase, File pathBase) {
		this.pathBase = pathBase;
		this.dnBase = dnBase;
	}

	/**
	 * Obtains an InputStream from which the bytes of the specified file may be
	 * read.
	 * 
	 * @param filename
	 *            the file name. May be absolute or relative to the path base
	 * @return an InputStream from which the bytes of the specified file may be
	 *         read
	 */
	public InputStream getFile(String filename) throws IOException {
		return getFile(filename, null);
	}

	/**
	 * Obtains an InputStream from which the bytes of the specified file may be
	 * read.
	 * 
	 * @param filename
	 *            the file name. May be absolute or relative to the path base
	 * @param resolvedName
	 *            if not null, then resolvedName[0] will be set to an absolute
	 *            file name
	 * @return an InputStream from which the bytes of the specified file may be
	 *         read
	 */
	public InputStream getFile(String filename, String[] resolvedName)
			throws IOException {
		// Lookup order: query, then a file under the path base, then a classpath resource. The
		// first non-null stream wins, and if all three return null the result is
		// FileNotFoundException.
		InputStream in = queryFile(filename, resolvedName);
		if (in == null)
			in = openFile(filename, resolvedName);
		if (in == null)
			in = openResource(filename, resolvedName);
		if (in == null)
			throw new FileNotFoundException(filename);
		return in;
	}

	/**
	 * Determines the absolute path name of a relative file name.
	 * <p>
	 * Under the current path-based implementation, the returned string will be
	 * given with path separators suitted to the local system.
	 * 
	 * @param filename
	 *            the file name
	 * @return the absolute path name of <i>filename</i>
	 */
	public String resolveFilename(String filename) throws FileNotFoundException {
		// clean up the filename
		String localname = filename.replace('/', PATH_SEPARATOR_CHAR);
		// Both slash styles are mapped to the local separator, so "a/b" and "a\b" resolve to the
		// same file.
		localname = localname.replace('\\', PATH_SEPARATOR_CHAR);
		int i;
		for (i = 0; i < localname.length()
				&& localname.charAt(i) == PATH_SEPARATOR_CHAR; i++) {
			;
		}
		if (i > 0) {
			localname = localname.substring(i);
		}

		// load the file
		File file = new File(pathBase, localname);
		// A name that escapes the base, for example through "..", is reported as not found rather
		// than resolved.
		if (!isInsideBase(file))
			throw new FileNotFoundException(localname);
		return file.getAbsoluteFile().getPath();
	}

	private boolean isInsideBase(File file) {
		try {
			// A null base means the current working directory.
			String base = (pathBase == null ? new File("") : pathBase)
					.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops base "/x/b" from accepting "/x/bc/f".
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			// The base directory itself counts as inside.
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			// If canonicalisation fails, the file is treated as outside the base.
			return false;
		}
	}

	private InputStream queryFile(String filename, String[] resolvedName)
			throws IOException {
		return null;
	}

	private InputStream openFile(String filename, String[] resolvedName)
			throws IOException {
		// clean up the filename
		String localname = filename.replace('/', PATH_SEPARATOR_CHAR);

		// load the file
		File file = new File(pathBase, localname);
		if (!isInsideBase(file))
			return null;
		// A missing or unreadable file yields null, so the caller falls through to the resource
		// lookup.
		if (!file.exists() || !file.canRead())
			return null;
		if (resolvedName != null)
			resolvedName[0] = file.toURL().toString();
		return new BufferedInputStream(new FileInputStream(file));
	}

	private InputStream openResource(String filename, String[] resolvedName)
			throws IOException {
		// use getClass().getResource(filename) to access the resource
		// regardless of the classloader used to load this code
		URL url = getClass().getResource(filename);
		if (url == null)
			return null;
		if (resolvedName != null)
			resolvedName[0] = url.toString();
		return url.openStream();
	}

	private static final char PATH_SEPARATOR_CHAR = File.separatorChar;

	private File pathBase;
	private String dnBase;
}

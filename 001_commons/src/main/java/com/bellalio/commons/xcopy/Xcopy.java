/*
 * Holds the settings that the create and extract commands share: the archive file, the directory,
 * four name-filter lists, the buffer size and the verbose flag. Subclasses fill them from the
 * command line through the setters and then read them in process. The constructor gives every
 * filter list an empty Vector, so the String setters can append at once and callers can call
 * size() without a null check.
 */
package com.bellalio.commons.xcopy;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Xcopy {
	/**
	 * Separates several regexes in one option value; it is ':' on Unix and ';' on Windows, so
	 * "*.java:*.xml" gives two filters on Unix.
	 */
	public static final String FILTER_SEPARATOR = File.pathSeparator;

	/*
	*  zip file
	*/
	protected File __jarFile;

	/*
	*  source or destination directory
	*/
	protected File __dirFile;

	/*
	 *  include regular for directory
	*/
	protected Vector __dirIncludeFilters;

	/*
	 *  exclude regular for directory
	*/
	protected Vector __dirExcludeFilters;

	/*
	 *  include regular for file
	*/
	protected Vector __fileIncludeFilters;

	/*
	 *  exclude regular for file
	*/
	protected Vector __fileExcludeFilters;

	/*
	 *  buffer size
	*/
	protected int __buffer_size;

	/**
	 * Empty filter lists mean no filtering; the buffer starts at 4096 bytes.
	 */
	protected Xcopy() {
		setDirIncludeFilters(new Vector());
		setDirExcludeFilters(new Vector());
		setFileIncludeFilters(new Vector());
		setFileExcludeFilters(new Vector());
		setBufferSize(4096);
	}

	public void setJarFile(File jarFile) {
		__jarFile = jarFile;
	}

	public File getJarFile() {
		return __jarFile;
	}

	public void setDirFile(File dirFile) {
		__dirFile = dirFile;
	}

	public File getDirFile() {
		return __dirFile;
	}

	public Vector getDirIncludeFilters() {
		return __dirIncludeFilters;
	}

	public void setDirIncludeFilters(Vector dirIncludeFilters) {
		__dirIncludeFilters = dirIncludeFilters;
	}

	/**
	 * Appends one filter per non-empty token instead of replacing the list, so a repeated option
	 * adds to the earlier patterns; an empty value adds nothing.
	 */
	public void setDirIncludeFilters(String dirIncludeFilters) {
		StringTokenizer token = new StringTokenizer(dirIncludeFilters, FILTER_SEPARATOR);
		while( token.hasMoreTokens() ) {
			__dirIncludeFilters.addElement( new DirIncludeFilter( token.nextToken() ) );
		}
	}

	public Vector getDirExcludeFilters() {
		return __dirExcludeFilters;
	}

	public void setDirExcludeFilters(Vector dirExcludeFilters) {
		__dirExcludeFilters = dirExcludeFilters;
	}

	/**
	 * Splits and appends in the same way as the include setter.
	 */
	public void setDirExcludeFilters(String dirExcludeFilters) {
		StringTokenizer token = new StringTokenizer(dirExcludeFilters, FILTER_SEPARATOR);
		while( token.hasMoreTokens() ) {
			__dirExcludeFilters.addElement( new DirIncludeFilter( token.nextToken() ) );
		}
	}

	public Vector getFileIncludeFilters() {
		return __fileIncludeFilters;
	}

	public void setFileIncludeFilters(Vector fileIncludeFilters) {
		__fileIncludeFilters = fileIncludeFilters;
	}

	public void setFileIncludeFilters(String fileIncludeFilters) {
		StringTokenizer token = new StringTokenizer(fileIncludeFilters, FILTER_SEPARATOR);
		while( token.hasMoreTokens() ) {
			__fileIncludeFilters.addElement( new DirIncludeFilter( token.nextToken() ) );
		}
	}

	public Vector getFileExcludeFilters() {
		return __fileExcludeFilters;
	}

	public void setFileExcludeFilters(Vector fileExcludeFilters) {
		__fileExcludeFilters = fileExcludeFilters;
	}

	public void setFileExcludeFilters(String fileExcludeFilters) {
		StringTokenizer token = new StringTokenizer(fileExcludeFilters, FILTER_SEPARATOR);
		while( token.hasMoreTokens() ) {
			__fileExcludeFilters.addElement( new DirIncludeFilter( token.nextToken() ) );
		}
	}

	public int getBufferSize() {
		return __buffer_size;
	}

	public void setBufferSize(int buffer_size) {
		__buffer_size = buffer_size;
	}
	
	/**
	 * Starts true, so progress messages print unless a caller sets it to false.
	 */
	protected boolean __verbose = true;

	public boolean getVerbose() {
		return __verbose;
	}

	public void setVerbose(boolean verbose) {
		__verbose = verbose;
	}

	/**
	 * Each implementation here parses args and runs its command; a usage error prints help and
	 * returns without throwing.
	 */
	abstract public void process(String[] args) throws IOException;
}

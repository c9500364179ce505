/*
 * Matches a file's bare name, without its directory, against a regex that must match the whole
 * name; the subclass's compile builds the pattern.
 */
package com.bellalio.commons.xcopy;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public abstract class RegexFilenameFilter implements FilenameFilter, FileFilter {
	protected Pattern __pattern;

	/**
	 * compile runs inside this constructor, before subclass fields are set, so it may depend only
	 * on its argument.
	 */
	protected RegexFilenameFilter( String regex ) {
		__pattern = this.compile( regex );
	}

	public abstract Pattern compile( String regex );

	public boolean accept( File dir, String filename ) {
		return ( __pattern.matcher( filename ).matches() );
	}

	public boolean accept( File pathname ) {
		return ( __pattern.matcher( pathname.getName() ).matches() );
	}
}

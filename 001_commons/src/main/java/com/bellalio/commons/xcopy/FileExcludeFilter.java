package com.bellalio.commons.xcopy;

import java.util.regex.Pattern;

/**
 * File exclusion filter whose patterns follow the wildcard rules of XcopyUtils.compile.
 */
public class FileExcludeFilter extends RegexFilenameFilter {

	public FileExcludeFilter(String regex) {
		super(regex);
	}

	public Pattern compile(String regex) {
		return XcopyUtils.compile(regex);
	}
}

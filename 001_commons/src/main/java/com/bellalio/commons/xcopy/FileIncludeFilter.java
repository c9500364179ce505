package com.bellalio.commons.xcopy;

import java.util.regex.Pattern;

/**
 * File inclusion filter whose patterns follow the wildcard rules of XcopyUtils.compile.
 */
public class FileIncludeFilter extends RegexFilenameFilter {

	public FileIncludeFilter(String regex) {
		super(regex);
	}

	public Pattern compile(String regex) {
		return XcopyUtils.compile(regex);
	}
}

/*
 * Name filter for directories to exclude, compiled with the wildcard rules of XcopyUtils.compile.
 */
package com.bellalio.commons.xcopy;

import java.util.regex.Pattern;

public class DirExcludeFilter extends RegexFilenameFilter {

	public DirExcludeFilter(String regex) {
		super(regex);
	}

	public Pattern compile(String regex) {
		return XcopyUtils.compile(regex);
	}
}

/*
 * Name filter for directories to include, compiled with the wildcard rules of XcopyUtils.compile.
 */
package com.bellalio.commons.xcopy;

import java.util.regex.Pattern;

public class DirIncludeFilter extends RegexFilenameFilter {

	public DirIncludeFilter(String regex) {
		super(regex);
	}

	public Pattern compile(String regex) {
		return XcopyUtils.compile(regex);
	}
}

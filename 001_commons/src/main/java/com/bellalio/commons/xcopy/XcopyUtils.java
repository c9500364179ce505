package com.bellalio.commons.xcopy;

import java.util.regex.Pattern;

public final class XcopyUtils {
	/**
	 * Wildcard shorthand: "*.java" becomes ".*.java$", and a lone "." or null becomes ".*$", which
	 * matches any name.
	 */
	public static Pattern compile(String regex) {
		if (regex == null) regex = ".";
		Pattern pattern;
		// a leading '*' is taken as a wildcard, a lone '.' matches anything
		if (regex.startsWith( "*" )) {
			pattern = Pattern.compile("." + regex + "$");
		} else if (regex.equals(".")) {
			pattern = Pattern.compile(regex + "*$");
		} else {
			pattern = Pattern.compile(regex);
		}
		return pattern;
	}
}

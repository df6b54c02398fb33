package com.github.drapostolos.rdp4j;

import com.github.drapostolos.rdp4j.spi.FileElement;

import java.util.regex.Pattern;

/**
 * Stand-in for rdp4j: lets through the files whose whole name matches a regular expression.
 */
public class RegexFileFilter {

	private final Pattern pattern;

	public RegexFileFilter(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public boolean accept(FileElement file) {
		return pattern.matcher(file.getName()).matches();
	}
}

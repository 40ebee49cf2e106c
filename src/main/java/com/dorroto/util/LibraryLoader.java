package com.dorroto.util;

public class LibraryLoader {

	/**
	 * Loads the given library with its version suffix.
	 */
	public static void loadLibrary(String name) {

		// "foo" becomes "foo-1.0-b0" before the platform file name is formed.
		name = name + "-1.0-b0";

		System.loadLibrary(name);
	}

}

package com.dorroto.logging;

/**
 * Severity levels of the project's log, the same as those of java.util.logging.
 */
public class Level extends java.util.logging.Level {

	public static final Level SEVERE = new Level("SEVERE", java.util.logging.Level.SEVERE.intValue());

	public static final Level WARNING = new Level("WARNING", java.util.logging.Level.WARNING.intValue());

	protected Level(String name, int value) {
		super(name, value);
	}
}

package com.dorroto.logging;

/**
 * A named log, written through java.util.logging.
 */
public class Logger {

	private final java.util.logging.Logger logger;

	private Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public static Logger getLogger(String name) {
		return new Logger(java.util.logging.Logger.getLogger(name));
	}

	public void log(Level level, String msg) {
		logger.log(level, msg);
	}

	public void log(Level level, String msg, Throwable thrown) {
		logger.log(level, msg, thrown);
	}
}

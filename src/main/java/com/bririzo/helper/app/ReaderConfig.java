/*
 * Exposes integer mode switches read from the book's properties; every getter goes through one
 * parser, which trims the stored text and falls back to 0 for an absent key.
 */
package com.bririzo.helper.app;

import java.util.Properties;

/**
 * The book's config.properties; a mode is 0 when its key is absent.
 */
public class ReaderConfig {
	final Properties properties = new Properties();

	/**
	 * A value written as " 1 " parses as 1; text that is not a whole number throws
	 * NumberFormatException.
	 */
	private int getInt(String key) {
		return Integer.parseInt(properties.getProperty(key, "0").trim());
	}

	public int getLockMode() {
		return getInt("lockMode");
	}

	public int getSoundSupport() {
		return getInt("soundSupport");
	}

	public int getDataType() {
		return getInt("dataType");
	}

	public int getAppendMode() {
		return getInt("appendMode");
	}

	public int getAnswerPosition() {
		return getInt("answerPosition");
	}

	public int getSentenceMode() {
		return getInt("sentenceMode");
	}
}

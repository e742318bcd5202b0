package de.braretro;

/**
 * A schematic file that cannot be read: the message names the token where reading stopped.
 */
public class FileFormatException extends Exception {

	/**
	 * This is a checked exception, so each caller that can throw it must declare it.
	 */
	public FileFormatException(String message) {
		super(message);
	}
}

package de.braretro;

/**
 * One stored study shown in the study lists: its category (type), the text shown for it, and the
 * folder that holds its files.
 */
public class Example {

	private String type;
	private String description;
	private String location;

	/**
	 * The values are stored as given, with no null check.
	 */
	public Example(String type, String description, String location) {
		this.type = type;
		this.description = description;
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}
}

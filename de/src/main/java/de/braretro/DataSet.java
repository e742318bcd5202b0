package de.braretro;

/**
 * One row read by Lee_plpdata: the values of the requested columns and the filter values the row
 * matched.
 */
public class DataSet {
	/**
	 * Both arrays are stored as passed, not copied.
	 */
	public String[] values;
	public String[] filters;

	public DataSet(String[] values, String[] filters) {
		this.values = values;
		this.filters = filters;
	}
}

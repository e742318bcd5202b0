/*
 * Describes, for each chart id returned by getIds, its texts, left and right Y-axis types, fields
 * and series, X fields, filters, source file path and dataset identifier and value columns.
 */
package de.braretro.vsi;

public interface VSI_mapping
{
	public final static String LIST_SEPARATOR = ",";
	public final static String EMPTY_FIELD = "-";

	/*************************
	 * GRAPHICS CONFIGURATIONS
	 *************************/
	public String getName(String id);
	public String getDescription(String id);
	public String getTitle(String id);
	public int[] getYLeftType(String id);
	public int[] getYRightType(String id);
	public String[] getYLeftField(String id);
	public String[] getYRightField(String id);
	public String[] getYLeftSeries(String id);
	public String[] getYRightSeries(String id);
	public String[] getXFields(String id);
	public String[] getFilters(String id);
	public String getSourceFilePath(String id);
	public String[] getDatasetIdentifiers(String id);
	public String[] getDatasetValues(String id);
	public String[] getIds();
}

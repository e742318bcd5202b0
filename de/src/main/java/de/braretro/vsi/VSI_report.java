/*
 * Contract for reading report data from files or a JDBC connection and answering queries on the
 * result. The readFile variants return a VSI_dataset, while parseFile returns nothing. Callers
 * query outputs, filters, values, grouped datasets and the VSI_mapping configuration.
 */
package de.braretro.vsi;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface VSI_report
{
	public void parseFile(String fileName) throws IOException;
	public void parseFile(String[] fileNames) throws IOException;
	public VSI_dataset readFile(String fileName) throws IOException;
	public VSI_dataset readFile(String[] fileNames) throws IOException;
	public void parseDatabase(Connection conn, VSI_dataset recipe) throws SQLException;
	public String[] getFileList();
	public String[] getOutputList();
	public String[] getFilterList(String id);
	public String[] getDatasetIdentifiers(String id);
	public String[] getFilterValues(String id, String filter);
	public Object[][] getValues(String[] identifiers, String filter);
	public VSI_dataset getDataset(String[] groupings, String filter);
	public VSI_mapping getConfigInfo();
	public VSI_mapping parseConfigFile(String filename);
}

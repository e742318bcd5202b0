/*
 * Loads a comma-separated file into a VSI_dataset, then answers row, column-value and
 * aggregated-dataset queries on it. Data is held either in memory in unique_dataset or as
 * serialized chunk files in temporary storage listed in lDatasetFile. parseCSVFile must run first,
 * because it fills the column-position maps, chooses the storage form and optionally builds a
 * per-column index. When unique_dataset is null, each query deserializes every chunk in turn and
 * merges the results.
 */
package de.braretro.vsi;

import de.braretro.DeepEdit;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VSI_handler implements Runnable
{
	/**
	 * Paths of the serialized chunk files, in write order; empty when the data is kept in
	 * unique_dataset.
	 */
	private List<String> lDatasetFile = new LinkedList<>();
	/**
	 * Chunk threshold in megabytes; parseCSVFile divides the file size by it to get the number of
	 * chunks.
	 */
	private int maxFileSize = 50;	//Megabytes
	/**
	 * Holds the whole dataset when no chunks were written and null otherwise; the query methods
	 * pick their path by testing it.
	 */
	private VSI_dataset unique_dataset;
	/**
	 * One map per Header entry, keyed by every cell text seen in that column; only its key sets
	 * are read, by getColumnSet.
	 */
	private Map<String, Integer>[] mIndex;
	private boolean autoIndex;
	/**
	 * Position of each requested identifier name within the Header argument, not within the CSV.
	 */
	private final Map<String, Integer> mId_ColPos = new LinkedHashMap<>();
	private final Map<String, Integer> mVal_ColPos = new LinkedHashMap<>();

	public VSI_handler()
	{
		// The option is read as a double and truncated, so a value below 1 becomes 0 and falls
		// back to 50.
		maxFileSize = (int)DeepEdit.getDoubleOptionValue("VSI_maxFileSize");
		if (maxFileSize <= 0)
		{
			//Should never happen, but I can force the regular behavior. However an assert will be raised
			//because the configuration file is broken
			maxFileSize = 50;
			assert false: "What went wrong with config file? this value will crash the handler!";
		}
	}

	public VSI_handler(int maxFileSize)
	{
		this.maxFileSize = maxFileSize;
		assert maxFileSize > 0: "Never use zero or negative size. this value will crash the handler!";
	}

	public void parseCSVFile(String fileName, String[] Header, String[] values, boolean createBin,
			boolean autoIndex) throws IOException
	{
		File f = new File(fileName);
		if (!f.exists())
		{
			return;
		}

		// The byte count is divided as an integer, so the size is truncated to whole megabytes;
		// with 120 MB and a threshold of 50, nParts is floor(2.4)+1 = 3, and 900 lines give
		// maxLines 300.
		double sizeInMB = f.length()/(1024*1024);
		int nLines = Utils.countLinesInFile(fileName);
		int nParts = (int)Math.floor(sizeInMB/maxFileSize)+1;
		int maxLines = (int)(nLines/(double)nParts);

		if (maxLines > nLines)
			createBin = false;

		//Some parameters need to be set, regardless if we will create binary files or not
		mId_ColPos.clear();
		mVal_ColPos.clear();

		int cont = 0;
		for (String h: Header)
		{
			mId_ColPos.put(h, cont++);
		}
		cont=0;
		for (String v: values)
		{
			mVal_ColPos.put(v, cont++);
		}

		// Drops the result of any earlier parse before this one starts.
		unique_dataset = null;
		lDatasetFile.clear();
		VSI_dataset dataset = new VSI_dataset(Header, values);
		int nTotalColumns = dataset.getNumIdentifiers()+dataset.getNumValues();

		Map<String, Integer> mId_csvColPos = new LinkedHashMap<>();
		Map<String, Integer> mVal_csvColPos = new LinkedHashMap<>();

		BufferedReader fileReader = new BufferedReader(new FileReader(fileName));
		String line = fileReader.readLine();
		// For an empty file nothing is stored, so get returns an empty array and getDataset
		// returns null.
		if (line == null)	//the first line does not have any text
			return;
		// Splitting happens at every comma, so a quoted cell that holds a comma counts as two
		// tokens.
		String[] tokens = line.split(",");

		//determine exact column index
		if (tokens.length > 0 && tokens.length >= nTotalColumns)
		{
			//this must be a header line
			for (String id: Header)
			{
				for (int i=0; i<tokens.length; i++)
				{
					String sCellValue = StringUtil.trimAndRemoveQuotes(tokens[i]);
					if (id.equalsIgnoreCase(sCellValue))
					{
						mId_csvColPos.put(sCellValue, i);
						break;
					}
				}
			}
			for (String val: values)
			{
				for (int i=0; i<tokens.length; i++)
				{
					String sCellValue = StringUtil.trimAndRemoveQuotes(tokens[i]);
					if (val.equalsIgnoreCase(sCellValue))
					{
						mVal_csvColPos.put(val, i);
						break;
					}
				}
			}
		}

		this.autoIndex = autoIndex;
		if (autoIndex)
		{
			mIndex = new Map[Header.length];
			for (int i=0; i<Header.length; i++)
				mIndex[i] = new LinkedHashMap<>();
		}

		int contLine = 2;
		int contFile = 0;
		while ((line = fileReader.readLine()) != null)
		{
			tokens = line.split(",");
			if (tokens.length > 0 && tokens.length >= nTotalColumns)
			{
				String[] identifiers = new String[dataset.getNumIdentifiers()];
				cont = 0;
				// The map keeps Header order, so identifiers[cont] and mIndex[cont] line up with
				// the Header argument; a header name not found in the CSV leaves a trailing null.
				for (int id: mId_csvColPos.values())
				{
					String sCellValue = StringUtil.trimAndRemoveQuotes(tokens[id]);
					identifiers[cont] = sCellValue;
					if (autoIndex)
						mIndex[cont].put(sCellValue, id);
					cont++;
				}
				for (Map.Entry<String, Integer> valEntry: mVal_csvColPos.entrySet())
				{
					int nColVal = valEntry.getValue();
					String nameVal = valEntry.getKey();
					dataset.put(nameVal, StringUtil.trimAndRemoveQuotes(tokens[nColVal]), identifiers);
				}
			}
			if (createBin && ((contLine%maxLines) == 0))
			{
				String binFile = DeepEdit.createTempFile("~de_", ".bin").getAbsolutePath();
				writeDatasetToDisk(dataset, binFile);
				dataset = null;
				// A fresh dataset makes the next chunk start empty.
				dataset = new VSI_dataset(Header, values);
				lDatasetFile.add(binFile);
				contFile++;
			}
			contLine++;
		}
		fileReader.close();

		if (!createBin)
		{
			unique_dataset = dataset;
			lDatasetFile.clear();
		}

		// The rows after the last full chunk, possibly none, go into a final chunk file.
		if (createBin)
		{
			//Save what is left in memory!
			String binFile = DeepEdit.createTempFile("~de_", ".bin").getAbsolutePath();
			writeDatasetToDisk(dataset, binFile);
			lDatasetFile.add(binFile);
			dataset = null;
			unique_dataset = null;
		}
	}

	/**
	 * Reads rows straight from memory, or concatenates each chunk's rows in chunk order; on a read
	 * error the stack trace is printed and the rows gathered so far are returned.
	 */
	public Object[][] get(String ...identifiers)
	{
		if (unique_dataset != null)
			return unique_dataset.get(identifiers);

		Object[][] lRet = new Object[0][0];
		try
		{
			for (String datasetFile: lDatasetFile)
			{
				VSI_dataset dataset = readDatasetFromDisk(datasetFile);
				// Once replaced, identifiers is no longer null, so the first chunk's null
				// identifier is reused for every later chunk.
				if (identifiers == null)
					identifiers = dataset.getNullIdenfier();
				Object[][] lRows = dataset.get(identifiers);
				lRet = append2DRows(lRet, lRows);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace(System.err);
		}

		return lRet;
	}

	public Object[] getColumnSet(String columnName)
	{
		assert mId_ColPos.get(columnName) != null: "Why '"+columnName+"' couldn't be found????"
				+" Are you parsing a different file?";
		// A name missing from Header makes the map return null, so with assertions off intValue
		// throws NullPointerException.
		return getColumnSet(mId_ColPos.get(columnName).intValue());
	}

	public Object[] getColumnSet(int index)
	{
		if (unique_dataset != null)
		{
			assert index < unique_dataset.getNumIdentifiers(): "Why are you querying "+(index)
					+" column id when this dataset has only "+unique_dataset.getNumIdentifiers()+" identifiers??";
			Set<String> lVal = unique_dataset.getColumnIdentifiers(index);
			return lVal.toArray();
		}

		// The index already holds each distinct value seen while parsing, so no chunk is read.
		if (autoIndex)
		{
			assert index < mIndex.length: "Why are you querying "+(index)
					+" column id when this dataset has only "+(mIndex.length)+" identifiers??";
			return mIndex[index].keySet().toArray();
		}

		// The linked set removes duplicates across chunks and keeps first-seen order.
		Set<String> lRet = new LinkedHashSet<>();
		try
		{
			for (String datasetFile: lDatasetFile)
			{
				VSI_dataset dataset = readDatasetFromDisk(datasetFile);
				assert index < dataset.getNumIdentifiers(): "Why are you querying "+(index)
						+" column id when this dataset has only "+dataset.getNumIdentifiers()+" identifiers??";
				lRet.addAll(dataset.getColumnIdentifiers(index));
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace(System.err);
		}
		return lRet.toArray();
	}

	public VSI_dataset getDataset() throws IOException
	{
		// Takes the last value per key, with no grouping and no identifier filter.
		return getDataset(VSI_dataset.OPERA_LAST_VALUE, null, null);
	}
	public VSI_dataset getDataset(int operation_id, String[] groupBy, String[] identifiers) throws IOException
	{
		if (unique_dataset != null)
			return unique_dataset.getDataset(operation_id, groupBy, identifiers);

		// Built from the first readable chunk's column names; it stays null if no chunk could be
		// read, and empty sub-results are skipped.
		VSI_dataset dataset = null;
		for (String datasetName: lDatasetFile)
		{
			VSI_dataset ds = readDatasetFromDisk(datasetName);
			if (ds != null)
			{
				VSI_dataset subdataset = ds.getDataset(operation_id, groupBy, identifiers);
				if (dataset == null)
					dataset = new VSI_dataset(ds.getIdentifierNames(), ds.getValueNames());
				if (!subdataset.isEmpty())
					dataset.add(subdataset);
			}
		}
		return dataset;
	}

	public int indexOfIdentifier(String identifier)
	{
		Integer index = mId_ColPos.get(identifier);
		// Returns -1 for a name that was not in Header.
		if (index == null)
			return -1;
		return index;
	}

	public int indexOfValue(String valueHeader)
	{
		Integer index = mVal_ColPos.get(valueHeader);
		if (index == null)
			return -1;
		return index;
	}

	public int getTotalIdentifierColumns()
	{
		return mId_ColPos.size();
	}

	public int getTotalValueColumns()
	{
		return mVal_ColPos.size();
	}

	public boolean isAutoIndex()
	{
		return autoIndex;
	}

	@Override
	public void run()
	{
	}

	/**
	 * Returns null when the stored object is not a VSI_dataset or its class cannot be loaded;
	 * closing objIs also closes the wrapped streams.
	 */
	private VSI_dataset readDatasetFromDisk(String fileName) throws IOException
	{
		//Pay careful attention on the order each object is instantiated
		FileInputStream fis = new FileInputStream(fileName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		ObjectInputStream objIs = new ObjectInputStream(bis);
		try
		{
			Object o = objIs.readObject();
			if (!(o instanceof VSI_dataset))
				return null;
			VSI_dataset dataset = (VSI_dataset)o;
			return dataset;
		}
		catch (ClassNotFoundException ex)
		{
			return null;
		}
		finally
		{
			objIs.close();
		}
	}

	private void writeDatasetToDisk(VSI_dataset dataset, String fileName) throws IOException
	{
		//Pay careful attention on the order each object is instantiated
		FileOutputStream fos = new FileOutputStream(fileName);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(dataset);
		// Closing flushes the buffered bytes to the file before releasing it.
		oos.close();
	}

	/**
	 * Builds a new outer array holding both inputs; the row arrays are shared, not copied, so 2
	 * rows plus 3 rows give 5.
	 */
	private Object[][] append2DRows(Object[][] original, Object[][] toappend)
	{
		int nRows = original.length+toappend.length;
		Object[][] lRet = new Object[nRows][];
		System.arraycopy(original, 0, lRet, 0, original.length);
		System.arraycopy(toappend, 0, lRet, original.length, toappend.length);
		return lRet;
	}
}

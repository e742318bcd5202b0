/*
 * Stores tabular data keyed by a fixed number of identifier columns (at least two) plus one or
 * more named value columns. The data is a tree of nested LinkedHashMaps with one level per
 * identifier, and the innermost level holds an Object[] of values. Rows come in through put, add
 * or populateFromCSVFile, and go out through get, values, getTotal or getDataset, which all walk
 * the tree with getValues using a filter array where null means any value. getTotal collapses
 * identifier columns not named in groupBy into their header name and aggregates rows that share
 * the resulting key; getDataset repackages that result as a new dataset.
 */
package de.braretro.vsi;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VSI_dataset implements Serializable
{

    private String name;
    /**
     * Number of identifier columns and so the depth of the map tree; every key passed to put must
     * have exactly this many entries.
     */
    private int nIdColumn;
    /**
     * Number of value columns, which is the length of each innermost Object[].
     */
    private int nValColumn;
    /**
     * Counts put calls since construction or clear, not distinct rows: one row filled in three
     * value columns by three puts adds 3, and overwriting a cell still adds 1.
     */
    private int nSize = 0;
    //Values structure Map<Column_0, Map<Column_1, . . . , Map<Column_Ymin1,  Map<Column_Y, Object[]>>>>
    //only final columnY store an object of size 'X'. And in order to provide a easy way to retrieve this
    //elements, it uses an object[] of X size
    private LinkedHashMap<String, Object> mDataID;
    // Map store the Column names and its position at 'mDataID' in order to speed up the information retrieval
    // between Column identifier and Column.value name
    private LinkedHashMap<String, Integer> mHeader_ID;
    private LinkedHashMap<String, Integer> mHeader_Val;

    /**
     * Passed to String.split as a regular expression; a comma inside a quoted CSV field still
     * splits that field.
     */
    public final static String COMMA_DELIMITER = ",";
    /**
     * Operation codes: put always uses OPERA_LAST_VALUE through putInMap, while getTotal
     * aggregates with LAST_VALUE, SUM, MAX, MIN or COUNT.
     */
    public final static int OPERA_LAST_VALUE = 0;
    public final static int OPERA_SUM = 1;
    public final static int OPERA_AVG = 2;
    public final static int OPERA_MAX = 3;
    public final static int OPERA_MIN = 4;
    public final static int OPERA_COUNT = 5;

    public VSI_dataset(String[] headerIdentifiers, String[] headerValues)
    {
        // Positions follow array order, so names map to 0..n-1. A repeated name keeps its later
        // position and leaves the map shorter than the count. The asserts run only with -ea;
        // without it, a one-identifier dataset is built anyway.
        mHeader_ID = new LinkedHashMap<String, Integer>(headerIdentifiers.length);
        mHeader_Val = new LinkedHashMap<String, Integer>(headerValues.length);

        this.nIdColumn = headerIdentifiers.length;
        this.nValColumn = headerValues.length;
        assert nIdColumn > 1 : "Datasets are objects to store a tabular data with (at least) 2 identifiers. If only 1 identifier is needed use maps instead!";
        assert nValColumn > 0 : "Datasets are objects to store a tabular data with (at least) 1 value";


        mDataID = new LinkedHashMap<String, Object>();
        for (int i = 0; i < nIdColumn; i++)
        {
            mHeader_ID.put(headerIdentifiers[i], i);
        }

        for (int i = 0; i < nValColumn; i++)
        {
            mHeader_Val.put(headerValues[i], i);
        }
    }

    /**
     * Copies every row of another dataset into this one, cell by cell through put, so cells with
     * the same identifiers are overwritten. A dataset with a different number of identifier or
     * value columns is ignored without error. Only the counts are compared, so the other dataset's
     * value names must also exist here, or putInMap fails on the lookup.
     */
    public void add(VSI_dataset dataset)
    {
        if (dataset.getNumValues() != nValColumn || dataset.getNumIdentifiers() != nIdColumn)
        {
            return;
        }

        for (Map.Entry<Object[], Object[]> oEntry : dataset.values().entrySet())
        {
            Object[] ids = oEntry.getKey();
            Object[] val = oEntry.getValue();

            int cont = 0;
            for (Object o : val)
            {
                // values() returns the identifiers as Object[], while put takes a String[] varargs
                // array, hence the typed copy.
                put(dataset.getValueNames()[cont], o, Arrays.copyOf(ids, ids.length, String[].class));
                cont++;
            }
        }
    }

    /**
     * Walks or creates one nested map per identifier, then stores the value array in the innermost
     * map under the last identifier again. Example with identifiers ("A","B"): mDataID["A"] holds
     * map M1, M1["B"] holds map M2, and M2["B"] holds the Object[]. getValues relies on this
     * repeated key when it reaches the end of the filter. A wrong identifier count throws
     * IndexOutOfBoundsException before anything is created.
     */
    public void put(String valueName, Object value, String... identifiers)
    {
        Map<String, Object> mParent = mDataID;


        if (identifiers.length != nIdColumn)
        {
            throw new IndexOutOfBoundsException("Invalid number of arguments '" + identifiers.length + "'. Dataset '" + name + "' currently has '" + nIdColumn + "' columns");
        }

        //Structure explained at 'mDataID'. In this stage just map the identifier position with
        //the position inside the list
        for (int i = 0; i < nIdColumn; i++)
        {
            // Entries reached by this loop are always maps, because the Object[] sits one level
            // deeper than the loop goes.
            Map<String, Object> mCurrent = (Map<String, Object>) mParent.get(identifiers[i]);


            if (mCurrent == null)
            {
                mCurrent = new LinkedHashMap<String, Object>();
                mParent.put(identifiers[i], mCurrent);
            }

            if (i == nIdColumn - 1)
            {
                //Last identifier, store the contents
                putInMap(mCurrent, identifiers[i], OPERA_LAST_VALUE, valueName, value);
                nSize++;
            }

            mParent = mCurrent;
        }
    }

    private void putInMap(Map<String, Object> mValues, String identifier, int operation_id, String valueName, Object value)
    {
        // Reuses the row's Object[] if present, else allocates one with nValColumn slots, then
        // applies the operation to the slot of valueName. An unknown valueName makes the Integer
        // unboxing below throw NullPointerException before anything is stored.
        Object[] valArray = (Object[]) mValues.get(identifier);

        if (valArray == null)
        {
            valArray = new Object[nValColumn];
        }

        //Known the column index for this value
        int index = mHeader_Val.get(valueName);
        Object oprev;

        switch (operation_id)
        {
            case OPERA_LAST_VALUE:
                valArray[index] = value;
                // Storing again is needed when the array was just allocated; for an existing array
                // it puts back the same reference.
                mValues.put(identifier, valArray);
                break;
            case OPERA_SUM:
                oprev = valArray[index];
                if (oprev != null)
                {
                    // Double.MAX_VALUE is the sentinel for text that does not parse; when the new
                    // value does not parse, the previous value is kept. Example: stored "2" plus
                    // new "3" gives "5.0".
                    double dPrevVal = StringUtil.safeParseDouble(oprev.toString(), Double.MAX_VALUE);
                    double dCurrVal = StringUtil.safeParseDouble(value.toString(), Double.MAX_VALUE);
                    if (dCurrVal != Double.MAX_VALUE)
                    {
                        valArray[index] = String.valueOf(dCurrVal + dPrevVal);
                    }
                }
                else
                {
                    valArray[index] = value;
                }

                mValues.put(identifier, valArray);
                break;
            case OPERA_MAX:
                oprev = valArray[index];
                if (oprev != null)
                {
                    // Only an unparsable stored value is skipped; an unparsable new value parses
                    // as Double.MAX_VALUE and so wins the comparison. Stored "4" and new "9" give
                    // "9.0".
                    double dCurrVal = StringUtil.safeParseDouble(oprev.toString(), Double.MAX_VALUE);
                    double dPrevVal = StringUtil.safeParseDouble(value.toString(), Double.MAX_VALUE);
                    if (dCurrVal != Double.MAX_VALUE)
                    {
                        valArray[index] = String.valueOf(Math.max(dCurrVal, dPrevVal));
                    }
                }
                else
                {
                    mValues.put(valueName, value);
                }

                mValues.put(identifier, valArray);
                break;
            case OPERA_MIN:
                oprev = valArray[index];
                if (oprev != null)
                {
                    // Stored "4" and new "9" give "4.0"; as with MAX, only the stored value's
                    // parse is checked.
                    double dCurrVal = StringUtil.safeParseDouble(oprev.toString(), Double.MAX_VALUE);
                    double dPrevVal = StringUtil.safeParseDouble(value.toString(), Double.MAX_VALUE);
                    if (dCurrVal != Double.MAX_VALUE)
                    {
                        valArray[index] = String.valueOf(Math.min(dCurrVal, dPrevVal));
                    }
                }
                else
                {
                    mValues.put(valueName, value);
                }

                mValues.put(identifier, valArray);
                break;
            default:
                assert false : "Unsupported operation!!";
                break;
        }
    }

    /**
     * Retrieve all the values from the dataset depending on the actual filtered value
     * example: filter by Column_0 = 'ABCDE' but not more filters, then all the Column_i and Value_i
     * rows where the Column_0.value = 'ABCDE' will be retrived
     *
     * @param identifiers - filtering values. use keys and in order to get all the entries where the Column_0.name = 'ABCDE'
     *                    = new String[] { "ABCDE"}
     */
    public Object[][] get(String... identifiers)
    {
        // A null filter selects every row.
        if (identifiers == null)
        {
            identifiers = getNullIdenfier();
        }

        // Arrays.copyOf pads a shorter filter with nulls and truncates a longer one, so any column
        // left unspecified at the end matches any value.
        String[] tempIds = Arrays.copyOf(identifiers, nIdColumn);
        identifiers = tempIds;
        // Yields one DatasetEntry per matching innermost row, in map insertion order.
        List<Object> lValues = getValues(0, identifiers, mDataID);
        Object[][] lRet = new Object[lValues.size()][];

        for (int i = 0; i < lValues.size(); i++)
        {
            // Row layout is the identifiers in columns 0..nIdColumn-1 followed by the values, e.g.
            // ("A","B","7") with two identifiers and one value.
            Object[] row = new Object[nIdColumn + nValColumn];
            Object o = lValues.get(i);

            if (o instanceof DatasetEntry)
            {
                DatasetEntry entry = (DatasetEntry) o;
                System.arraycopy(entry.getIdentifiers(), 0, row, 0, entry.getIdentifiers().length);
                System.arraycopy(entry.getValues(), 0, row, nIdColumn, entry.getValues().length);
            }

            lRet[i] = row;
        }
        return lRet;
    }

    /**
     * Filters like get, then rewrites each row's identifiers so that columns not listed in groupBy
     * hold their header name, and merges rows whose rewritten identifiers match. Example with
     * identifiers Region and Year and groupBy {"Region"}: rows (N,2020,5) and (N,2021,7) both fall
     * under key "_N_Year", and OPERA_SUM yields ("N","Year","12.0"). A null groupBy groups by
     * nothing and collapses all matching rows into one.
     */
    public Object[][] getTotal(int operation_id, String[] groupBy, String[] identifiers)
    {
        if (identifiers == null)
        {
            identifiers = getNullIdenfier();
        }

        if (groupBy == null)
        {
            groupBy = getNullIdenfier();
        }

        String[] headerIDNames = getIdentifierNames();

        // lGroup is positional: slot k holds a name only if column k was requested, and names not
        // found in the header are ignored.
        String[] lGroup = getNullIdenfier();
        for (String s : groupBy)
        {
            if (s != null)
            {
                Integer Index = mHeader_ID.get(s);

                if (Index != null)
                {
                    lGroup[Index] = s;
                }
            }
        }

        String[] tempIds = Arrays.copyOf(identifiers, nIdColumn);
        identifiers = tempIds;
        List<Object> lValues = getValues(0, identifiers, mDataID);
        Map<String, Object[]> mRet = new LinkedHashMap<String, Object[]>();

        for (Object lValue : lValues)
        {
            Object[] row = new Object[nIdColumn + nValColumn];
            Object oEntry = lValue;

            if (oEntry instanceof DatasetEntry)
            {
                DatasetEntry entry = (DatasetEntry) oEntry;
                String id = "";
                String[] mod_id_row = entry.getIdentifiers();

                //Check the group needed to be done and set/remove the identifiers. TODO optimize by creating a blank row only once...
                for (int k = 0; k < mod_id_row.length; k++)
                {
                    // Putting the column's header name in place of the value makes all rows that
                    // differ only in ungrouped columns share one key.
                    if (lGroup[k] == null)
                    {
                        mod_id_row[k] = headerIDNames[k];
                    }
                }

                // The key joins the rewritten identifiers, each preceded by an underscore, e.g.
                // "_N_Year".
                for (String s : mod_id_row)
                {
                    id += "_" + s;
                }

                System.arraycopy(mod_id_row, 0, row, 0, mod_id_row.length);
                System.arraycopy(entry.getValues(), 0, row, nIdColumn, entry.getValues().length);

                Object[] oPrev = mRet.get(id);
                double dCurr;
                double dPrev;
                switch (operation_id)
                {
                    // The last row of each group replaces any earlier one.
                    case OPERA_LAST_VALUE:
                        mRet.put(id, row);
                        break;
                    case OPERA_SUM:
                        if (oPrev != null)
                        {
                            for (int k = nIdColumn; k < row.length; k++)
                            {
                                // A null on either side is not combined; the non-null value is
                                // carried forward, so a group with one null cell keeps the other
                                // row's value unchanged.
                                if (oPrev[k] == null || row[k] == null)
                                {
                                    row[k] = row[k] == null ? oPrev[k] : row[k];
                                    continue;
                                }
                                dPrev = StringUtil.safeParseDouble(oPrev[k].toString(), Double.MAX_VALUE);
                                dCurr = StringUtil.safeParseDouble(row[k].toString(), Double.MAX_VALUE);
                                assert dCurr != Double.MAX_VALUE : "why value column couldn't be parsed to double?";
                                // Results are stored as String.valueOf(double) text, e.g. 5 and 7
                                // give "12.0".
                                row[k] = String.valueOf(dPrev + dCurr);
                            }
                        }

                        mRet.put(id, row);
                        break;
                    case OPERA_MAX:
                        if (oPrev != null)
                        {
                            for (int k = nIdColumn; k < row.length; k++)
                            {
                                if (oPrev[k] == null || row[k] == null)
                                {
                                    row[k] = row[k] == null ? oPrev[k] : row[k];
                                    continue;
                                }
                                dPrev = StringUtil.safeParseDouble(oPrev[k].toString(), Double.MAX_VALUE);
                                dCurr = StringUtil.safeParseDouble(row[k].toString(), Double.MAX_VALUE);
                                assert dCurr != Double.MAX_VALUE : "why value column couldn't be parsed to double?";
                                row[k] = String.valueOf(Math.max(dPrev, dCurr));
                            }
                        }

                        mRet.put(id, row);
                        break;
                    case OPERA_MIN:
                        if (oPrev != null)
                        {
                            for (int k = nIdColumn; k < row.length; k++)
                            {
                                if (oPrev[k] == null || row[k] == null)
                                {
                                    row[k] = row[k] == null ? oPrev[k] : row[k];
                                    continue;
                                }
                                dPrev = StringUtil.safeParseDouble(oPrev[k].toString(), Double.MAX_VALUE);
                                dCurr = StringUtil.safeParseDouble(row[k].toString(), Double.MAX_VALUE);
                                assert dCurr != Double.MAX_VALUE : "why value column couldn't be parsed to double?";
                                row[k] = String.valueOf(Math.min(dPrev, dCurr));
                            }
                        }

                        mRet.put(id, row);
                        break;
                    // Counts rows per group while ignoring the values, with the same count in
                    // every value column: the first row sets "1" and each later row adds one to
                    // the stored count, so three rows give "3".
                    case OPERA_COUNT:
                        int dPrev2;
                        if (oPrev != null)
                        {
                            for (int k = nIdColumn; k < row.length; k++)
                            {
                                // The stored count was written by String.valueOf(int), so it
                                // parses back as an int.
                                dPrev2 = StringUtil.safeParseInt(oPrev[k].toString(), Integer.MAX_VALUE);
                                assert dPrev2 != Integer.MAX_VALUE : "How could this be a non-integer? why value column couldn't be parsed to double?";
                                row[k] = String.valueOf(dPrev2 + 1);
                                //Increases by one
                            }
                        }
                        else
                        {
                            for (int k = nIdColumn; k < row.length; k++)
                            {
                                row[k] = String.valueOf(1);
                                // Starts by one
                            }
                        }
                        mRet.put(id, row);
                        break;
                    case OPERA_AVG:
                        assert true == false : "NOT implemented yet!!";
                        break;
                }
            }
        }

        // The LinkedHashMap keeps the groups in order of first appearance.
        return mRet.values().toArray(new Object[0][0]);
    }

    /**
     * Runs getTotal and loads each resulting row into a fresh dataset with the same headers, one
     * value column per put. Because getTotal replaced ungrouped identifiers with header names, the
     * new dataset uses those names as identifier keys, e.g. "Year" for every row when only Region
     * is grouped.
     */
    public VSI_dataset getDataset(int operation_id, String[] groupBy, String[] identifiers)
    {
        if (identifiers == null)
        {
            identifiers = getNullIdenfier();
        }

        String[] headerIds = mHeader_ID.keySet().toArray(new String[nIdColumn]);
        String[] headerValues = mHeader_Val.keySet().toArray(new String[nValColumn]);

        VSI_dataset dataset = new VSI_dataset(headerIds, headerValues);
        Object[][] oValues = getTotal(operation_id, groupBy, identifiers);
        for (Object[] oRow : oValues)
        {
            String[] new_identifier = new String[nIdColumn];
            Object[] new_values = new Object[nValColumn];

            System.arraycopy(oRow, 0, new_identifier, 0, nIdColumn);
            System.arraycopy(oRow, nIdColumn, new_values, 0, nValColumn);

            int cont = 0;
            for (Object o : new_values)
            {
                dataset.put(headerValues[cont], o, new_identifier);
                cont++;
            }
        }

        return dataset;
    }

    /**
     * Retrieve the index of the column.
     */
    @SuppressWarnings({"ConstantConditions"})
    public int getIdentifierColumnIndex(String columnName)
    {
        // With assertions enabled an unknown name throws AssertionError; without them the method
        // returns -1.
        Integer index = mHeader_ID.get(columnName);
        assert index != null : "Why are you trying to map an inexistant column'" + columnName + "'?";
        if (index != null)
        {
            return index;
        }
        return -1;
    }

    @SuppressWarnings({"ConstantConditions"})
    public int getValueColumnIndex(String columnName)
    {
        // Same contract as getIdentifierColumnIndex: AssertionError under -ea, otherwise -1 for an
        // unknown name.
        Integer index = mHeader_Val.get(columnName);
        assert index != null : "Why are you trying to map an inexistant column '" + columnName + "'?";
        if (index != null)
        {
            return index;
        }

        return -1;
    }

    /**
     * Returns the distinct keys found at tree depth index across all branches; e.g. for rows
     * (A,X), (B,X) and (A,Y), index 1 gives {X, Y} in first-seen order.
     */
    public Set<String> getColumnIdentifiers(int index)
    {
        return getColumnSet(0, index, mDataID);
    }

    public Set<String> getColumnIdentifiers(String columnName)
    {
        // An unknown column name gives an empty set.
        Integer index = mHeader_ID.get(columnName);
        if (index != null)
        {
            return getColumnSet(0, index, mDataID);
        }
        return new LinkedHashSet<String>();
    }

    /**
     * Descends one map level per call until index reaches lookup_index, then collects that map's
     * keys. Non-map values, such as the innermost Object[], are never descended into, and the
     * LinkedHashSet drops duplicates while keeping first-seen order.
     */
    private Set<String> getColumnSet(int index, int lookup_index, Map<String, Object> map)
    {
        LinkedHashSet<String> lValue = new LinkedHashSet<String>();
        if (index < lookup_index)
        {
            index++;
            for (Object o : map.values())
            {
                if (o instanceof Map)
                {
                    lValue.addAll(getColumnSet(index, lookup_index, (Map<String, Object>) o));
                }
            }
        }
        else
        {
            lValue.addAll(map.keySet());
        }

        return lValue;
    }

    /**
     * Walks the tree with one filter entry per level. A non-null entry follows only that key; a
     * null entry fans out over every key at that level and writes the chosen key into a cloned
     * filter, so each result carries its full identifier path. A key absent at any level yields no
     * rows rather than an error.
     */
    private static List<Object> getValues(int index, String[] lookupval, Map<String, Object> map)
    {
        List<Object> retVal = new ArrayList<Object>();

        assert index <= lookupval.length : "You reached the end of the the filter list!";
        if (index == lookupval.length)
        {
            //Last filter criteria, return only the values where this keys exists
            Object value = map.get(lookupval[index - 1]);

            if (value instanceof Map)
            {
                Map mVal = (Map) map.get(lookupval[index - 1]);
                retVal.add(new DatasetEntry(lookupval, mVal.values().toArray()));
            }
            //Reached the last object? then it should be an array
            if (value instanceof Object[])
            {
                Object[] val = (Object[]) map.get(lookupval[index - 1]);
                retVal.add(new DatasetEntry(lookupval, val));
            }
        }
        else if (index < lookupval.length)
        {
            if (lookupval[index] != null)
            {
                // The filter already names this key, so the same array is passed down unchanged.
                Object value = map.get(lookupval[index]);
                index++;

                if (value instanceof Map)
                {
                    retVal.addAll(getValues(index, lookupval, (Map) value));
                }
                else if (value instanceof List)
                {
                    assert true == false : "Why this is not a map??";
                }
            }
            else
            {
                //Select all the values in this columns
                index++;
                for (Map.Entry<String, Object> entry : map.entrySet())
                {
                    Object value = entry.getValue();
                    String key = entry.getKey();

                    if (value instanceof Map)
                    {
                        // Cloning gives each branch its own array to fill in, so filling in key B
                        // for one branch does not change the array already passed down for branch
                        // A.
                        String[] cloneLookupval = lookupval.clone();
                        cloneLookupval[index - 1] = key;
                        //Updates the filter value in order to include all the parent nodes that later is needed to calculate the total, average, percentage . . . so on and so forth.
                        retVal.addAll(getValues(index, cloneLookupval, (Map) value));
                    }
                    else if (value instanceof List)
                    {
                        assert true == false : "Why this is not a map??";
                    }
                }
            }
        }
        else
        {
            assert true == false : "Why index got outside the number of columns of this dataset?? Index: " + index;
        }

        return retVal;
    }

    public String[] getIdentifierNames()
    {
        // Each call returns a new array in header order, matching the positions assigned in the
        // constructor.
        return mHeader_ID.keySet().toArray(new String[nIdColumn]);
    }

    public String[] getValueNames()
    {
        return mHeader_Val.keySet().toArray(new String[nValColumn]);
    }

    public Map<Object[], Object[]> values()
    {
        // Maps each row's identifiers to its values. The keys are fresh Object[] instances and
        // arrays compare by identity, so entries must be found by iteration; a lookup with another
        // array holding the same identifiers returns null.
        Map<Object[], Object[]> lRet = new LinkedHashMap<Object[], Object[]>();

        Object[][] oList = get(getNullIdenfier());

        for (Object[] row : oList)
        {
            Object[] identifiers = new Object[nIdColumn];
            Object[] values = new Object[nValColumn];

            System.arraycopy(row, 0, identifiers, 0, nIdColumn);
            System.arraycopy(row, nIdColumn, values, 0, nValColumn);

            lRet.put(identifiers, values);
        }

        return lRet;
    }

    /**
     * Reads a comma-separated file whose first line names the columns. Each configured identifier
     * and value name is matched case-insensitively to a header cell. Each later line with at least
     * nIdColumn + nValColumn fields is stored through put, one call per value column. Shorter
     * lines are skipped, and String.split drops trailing empty fields, so a line ending in empty
     * cells may count short. An empty file stores nothing.
     */
    public void populateFromCSVFile(String fileName) throws IOException
    {
        int nTotalColumns = nIdColumn + nValColumn;
        BufferedReader fileReader = new BufferedReader(new FileReader(fileName));
        String line = fileReader.readLine();
        if (line != null)
        {
            String[] tokens = line.split(COMMA_DELIMITER);

            Map<String, Integer> mId_ColPos = new LinkedHashMap<String, Integer>();
            Map<String, Integer> mVal_ColPos = new LinkedHashMap<String, Integer>();

            // If the header line has too few cells, both position maps stay empty and data lines
            // store nothing.
            if (tokens.length > 0 && tokens.length >= nTotalColumns)
            {
                //Map the columns identifiers to the actual column
                for (String id : mHeader_ID.keySet())
                {
                    for (int i = 0; i < tokens.length; i++)
                    {
                        String sCellValue = tokens[i].trim();
                        if (id.equalsIgnoreCase(sCellValue))
                        {
                            // Identifier positions are keyed by the file's spelling, and only
                            // their order, which follows the header map, is used later. Value
                            // positions are keyed by the configured name because put looks that
                            // name up.
                            mId_ColPos.put(sCellValue, i);
                            break;
                        }
                    }
                }

                for (String val : mHeader_Val.keySet())
                {
                    for (int i = 0; i < tokens.length; i++)
                    {
                        String sCellValue = tokens[i].trim();
                        if (val.equalsIgnoreCase(sCellValue))
                        {
                            mVal_ColPos.put(val, i);
                            break;
                        }
                    }
                }
            }

            while ((line = fileReader.readLine()) != null)
            {
                tokens = line.split(COMMA_DELIMITER);

                if (tokens.length > 0 && tokens.length >= nTotalColumns)
                {
                    String[] identifiers = new String[nIdColumn];

                    int cont = 0;
                    // Fills one slot per matched identifier column, from the front and in dataset
                    // column order.
                    for (int id : mId_ColPos.values())
                    {
                        identifiers[cont] = tokens[id].trim();
                        cont++;
                    }


                    for (Map.Entry<String, Integer> valEntry : mVal_ColPos.entrySet())
                    {
                        int nColVal = valEntry.getValue();
                        String nameVal = valEntry.getKey();
                        put(nameVal, tokens[nColVal].trim(), identifiers);
                    }
                }
            }
        }

        fileReader.close();
    }

    public void populateFromDatabase(Connection conn)
    {
        throw new UnsupportedOperationException("Populate from dataset not implemented yet");
    }

    public int size()
    {
        // Returns the put counter, not the number of distinct rows; the assert only checks that it
        // is at least the number of top-level keys.
        assert nSize >= mDataID.size() : "This can't be right! Did you modified 'put' method and forget to increment size counter?";
        return nSize;
    }

    public boolean isEmpty()
    {
        // Checks the tree itself rather than nSize.
        return mDataID.isEmpty();
    }

    public int getNumIdentifiers()
    {
        return nIdColumn;
    }

    public int getNumValues()
    {
        return nValColumn;
    }

    public void clear()
    {
        // Resets the counter and the tree but keeps the headers, so the dataset can be refilled
        // with the same columns.
        nSize = 0;
        mDataID.clear();
    }

    public String[] getNullIdenfier()
    {
        // Returns a new all-null filter on each call, so callers such as getTotal can fill its
        // slots without sharing state.
        return createNullIdentifier(nIdColumn);
    }

    public static String[] createNullIdentifier(int size)
    {
        String[] nullHeader = new String[size];
        for (int i = 0; i < size; i++)
        {
            nullHeader[i] = null;
        }
        return nullHeader;
    }
}

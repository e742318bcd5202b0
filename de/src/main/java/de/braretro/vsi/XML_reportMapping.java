/*
 * Exposes chart-mapping settings read by JAXB from a document whose root element is vsi-pet and
 * whose record elements fill a list of XmlMappingdataInfo. Every per-id getter first finds a
 * record through a linear scan by id. It then returns the record's raw text, or turns a
 * comma-separated value into a trimmed String array, chart-type ints or an operation code. An
 * unknown id gives null, or 0 for operations. The list is the only state, so it must be filled by
 * unmarshalling or setParameterInfo before any lookup, and each call scans it again with no
 * caching.
 */
package de.braretro.vsi;

import de.beldelix.DE_ChartFactory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access means JAXB reads and writes the private list directly, not through the getter and
 * setter below.
 */
@XmlRootElement(name = "vsi-pet")
@XmlAccessorType(XmlAccessType.FIELD)
public class XML_reportMapping implements VSI_mapping {

    /**
     * Records keep document order, which matters because lookups return the first record with a
     * matching id, so a later duplicate id is never reached.
     */
    @XmlElement(name = "record")
    private List<XmlMappingdataInfo> ParameterInfo = null;

    public List<XmlMappingdataInfo> getParameterInfo() {
        return ParameterInfo;
    }

    public void setParameterInfo(final List<XmlMappingdataInfo> ParameterInfo) {
        this.ParameterInfo = ParameterInfo;
    }

    /**
     * getName, getDescription, getTitle and getSourceFilePath return the record's text as stored,
     * with no trimming or "-" handling.
     */
    public String getName(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return x.getName();
        }
        return null;
    }

    public String getDescription(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return x.getDescription();
        }
        return null;
    }
    
    public String getTitle(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return x.getTitle();
        }
        return null;
    }

    /**
     * Returns null both for an unknown id and for a missing or "-" right-axis field, so callers
     * cannot tell these cases apart.
     */
    public String[] getYRightField(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y2_field = x.getY2_field();
            if (y2_field == null || "-".equals(y2_field)) {
                return null;
            }
            // Trimming after the split lets the mapping use spaces after commas: " price , qty"
            // yields {"price", "qty"}. String.split drops trailing empty parts, so "a,b," gives
            // two entries.
            final String[] y2_fields = y2_field.split(",");
            for (int i = 0; i < y2_fields.length; i++) {
                y2_fields[i] = y2_fields[i].trim();
            }
            return y2_fields;
        }

        return null;
    }

    /**
     * Unlike the right axis, no null or "-" check is made here, so a "-" value comes back as the
     * one-element array {"-"}.
     */
    public String[] getYLeftField(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y1_field = x.getY1_field();
            final String[] y1_fields = y1_field.split(",");
            for (int i = 0; i < y1_fields.length; i++) {
                y1_fields[i] = y1_fields[i].trim();
            }
            return y1_fields;
        }
        return null;
    }

    public String[] getXFields(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String x_field = x.getX_field();
            final String[] x_fields = x_field.split(",");
            for (int i = 0; i < x_fields.length; i++) {
                x_fields[i] = x_fields[i].trim();
            }
            return x_fields;
        }
        return null;
    }

    /**
     * Only a null filter yields null; "-" is not special here and is returned as {"-"}.
     */
    public String[] getFilters(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String filter = x.getX_filter();
            if (filter == null) {
                return null;
            }
            final String[] filters = filter.split(",");
            for (int i = 0; i < filters.length; i++) {
                filters[i] = filters[i].trim();
            }
            return filters;
        }

        return null;
    }

    public String getSourceFilePath(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return x.getCsv_file();
        }
        return null;
    }

    /**
     * Builds the id list anew on each call, so the array reflects the current records in their
     * order.
     */
    public String[] getIds() {
        return getIdList().toArray(new String[0]);
    }

    public List<String> getIdList() {
        final List<String> ids = new ArrayList<String>();
        for (XmlMappingdataInfo x : ParameterInfo) {
            final String id = x.getId();
            // Records without an id are left out, while duplicate ids are kept, so the result may
            // hold one id twice.
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Each comma-separated type name is trimmed and converted by DE_ChartFactory, giving one int
     * per name in the same order; a two-name value yields a two-element array.
     */
    public int[] getYLeftType(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y1_type = x.getY1_type();
            if (y1_type == null || "-".equals(y1_type)) {
                return null;
            }
            final String[] sy1_types = y1_type.split(",");
            final int[] y1_types = new int[sy1_types.length];
            for (int i = 0; i < sy1_types.length; i++) {
                y1_types[i] = DE_ChartFactory.chartTypeString2Integer(sy1_types[i].trim());
            }
            return y1_types;
        }
        return null;
    }

    public int[] getYRightType(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y2_type = x.getY2_type();
            if (y2_type == null || "-".equals(y2_type)) {
                return null;
            }
            final String[] sy2_types = y2_type.split(",");
            final int[] y2_types = new int[sy2_types.length];
            for (int i = 0; i < sy2_types.length; i++) {
                y2_types[i] = DE_ChartFactory.chartTypeString2Integer(sy2_types[i].trim());
            }
            return y2_types;
        }
        return null;
    }

    /**
     * Series names use the same null or "-" rule as the right-axis fields, and the resulting array
     * lines up position by position with the left-axis field list.
     */
    public String[] getYLeftSeries(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y1_serie = x.getY1_series();
            if (y1_serie == null || "-".equals(y1_serie)) {
                return null;
            }
            final String[] y1_series = y1_serie.split(",");
            for (int i = 0; i < y1_series.length; i++) {
                y1_series[i] = y1_series[i].trim();
            }
            return y1_series;
        }
        return null;
    }

    public String[] getYRightSeries(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String y2_serie = x.getY2_series();
            if (y2_serie == null || "-".equals(y2_serie)) {
                return null;
            }
            final String[] y2_series = y2_serie.split(",");
            for (int i = 0; i < y2_series.length; i++) {
                y2_series[i] = y2_series[i].trim();
            }
            return y2_series;
        }
        return null;
    }

    /**
     * Key and value field ids for the dataset follow the same null or "-" rule and trimming as the
     * series getters.
     */
    public String[] getDatasetIdentifiers(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String identifier = x.getDataset_identifiers();
            if (identifier == null || "-".equals(identifier)) {
                return null;
            }
            final String[] identifiers = identifier.split(",");
            for (int i = 0; i < identifiers.length; i++) {
                identifiers[i] = identifiers[i].trim();
            }
            return identifiers;
        }

        return null;
    }

    public String[] getDatasetValues(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            final String datasetvalue = x.getDataset_values();
            if (datasetvalue == null || "-".equals(datasetvalue)) {
                return null;
            }
            final String[] datasetvalues = datasetvalue.split(",");
            for (int i = 0; i < datasetvalues.length; i++) {
                datasetvalues[i] = datasetvalues[i].trim();
            }
            return datasetvalues;
        }
        return null;
    }

    /**
     * 0 stands for no operation both when the id is unknown and when the name is missing or not
     * recognised.
     */
    public int getYLeftOperation(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return operationID(x.getY1_operation());
        }
        return 0;
    }

    public int getYRightOperation(final String id) {
        XmlMappingdataInfo x = getMappingInfo(id);
        if (x != null) {
            return operationID(x.getY2_operation());
        }
        return 0;
    }

    /**
     * Matches case-insensitively, so "sum", "SUM" and "Sum" all map to OPERA_SUM. Surrounding
     * spaces are not trimmed, so " Sum" falls through to 0.
     */
    private static int operationID(final String operationName) {
        if (operationName == null) {
            return 0;
        }
        if ("Sum".equalsIgnoreCase(operationName)) {
            return VSI_dataset.OPERA_SUM;
        }
        if ("Max".equalsIgnoreCase(operationName)) {
            return VSI_dataset.OPERA_MAX;
        }
        if ("Min".equalsIgnoreCase(operationName)) {
            return VSI_dataset.OPERA_MIN;
        }
        if ("Avg".equalsIgnoreCase(operationName)) {
            return VSI_dataset.OPERA_AVG;
        }
        return 0;
    }

    /**
     * Linear scan whose cost grows with the record count; returns the first record whose id equals
     * the argument.
     */
    private XmlMappingdataInfo getMappingInfo(String id) {

        for (XmlMappingdataInfo x : ParameterInfo) {
            // Checking for a null record id first keeps equals from being called on null. A null
            // id argument therefore never matches and the method returns null.
            if (x.getId() == null || !x.getId().equals(id)) {
                continue;
            }
            return x;
        }

        return null;
    }
}

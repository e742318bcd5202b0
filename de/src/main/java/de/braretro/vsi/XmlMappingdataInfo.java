package de.braretro.vsi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds one "record" entry of the mapping document. All values are kept as raw strings, and
 * XML_reportMapping does the splitting, trimming and type conversion. The class is
 * package-private, so it is only reached through XML_reportMapping.
 */
@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.FIELD)
class XmlMappingdataInfo {
    //Identifier for this record
    private String Id;
    //Name
    private String Name;
    //Title
    private String Title;
    // type of y axis - left
    private String Y1_type;
    // fields of y axis, comma seperated
    private String Y1_field;
    // series representing values of the fields above
    private String Y1_series;
    // operation of the series on this y axis
    private String Y1_operation;
    // type of y axis - right
    private String Y2_type;
    // fields of y axis, comma seperated
    private String Y2_field;
    // series representing values of the fields above
    private String Y2_series;
    // operation of the series on this y axis
    private String Y2_operation;
    // field for x axis, can be one or multiple fields (comma seperated)
    private String X_field;
    // filter for the field above
    private String X_filter;
    // dataset fields id for value fields
    private String Dataset_values;
    // dataset fields id for key fields
    private String Dataset_identifiers;

    // source file for this dataset
    private String Csv_file;
    //Description of the PET parameter
    private String Description;
    
    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling. Every field
     * stays null until its element is read, and XML_reportMapping treats null as "not set" for
     * most values.
     */
    public XmlMappingdataInfo() {
    }

    public String getId() {
        return Id;
    }

    /**
     * The id is the key that XML_reportMapping uses to find records. A record without an id is
     * left out of the id list and cannot be looked up.
     */
    @XmlTransient
    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    @XmlTransient
    public void setName(String name) {
        this.Name = name;
    }

    public String getTitle() {
        return Title;
    }

    @XmlTransient
    public void setTitle(String title) {
        this.Title = title;
    }

    public String getY1_type() {
        return Y1_type;
    }

    /**
     * This may hold several comma-separated chart type names. The single value "-" means no type.
     */
    @XmlTransient
    public void setY1_type(String y1_type) {
        this.Y1_type = y1_type;
    }

    public String getY1_field() {
        return Y1_field;
    }

    @XmlTransient
    public void setY1_field(String y1_field) {
        this.Y1_field = y1_field;
    }

    public String getY1_series() {
        return Y1_series;
    }

    @XmlTransient
    public void setY1_series(String y1_series) {
        this.Y1_series = y1_series;
    }

    public String getY1_operation() {
        return Y1_operation;
    }

    @XmlTransient
    public void setY1_operation(String y1_operation) {
        this.Y1_operation = y1_operation;
    }

    public String getY2_type() {
        return Y2_type;
    }

    @XmlTransient
    public void setY2_type(String y2_type) {
        this.Y2_type = y2_type;
    }

    public String getY2_field() {
        return Y2_field;
    }

    /**
     * The single value "-" marks the right axis as unused.
     */
    @XmlTransient
    public void setY2_field(String y2_field) {
        this.Y2_field = y2_field;
    }

    public String getY2_series() {
        return Y2_series;
    }

    @XmlTransient
    public void setY2_series(String y2_series) {
        this.Y2_series = y2_series;
    }

    public String getY2_operation() {
        return Y2_operation;
    }

    @XmlTransient
    public void setY2_operation(String y2_operation) {
        this.Y2_operation = y2_operation;
    }

    public String getX_field() {
        return X_field;
    }

    @XmlTransient
    public void setX_field(String x_field) {
        this.X_field = x_field;
    }

    public String getX_filter() {
        return X_filter;
    }

    /**
     * Unlike the axis values, "-" is not treated as empty here. It is returned as a literal
     * filter.
     */
    @XmlTransient
    public void setX_filter(String x_filter) {
        this.X_filter = x_filter;
    }

    public String getDataset_values() {
        return Dataset_values;
    }

    /**
     * The comma-separated entries are matched by position with Dataset_identifiers.
     */
    @XmlTransient
    public void setDataset_values(String Dataset_values) {
        this.Dataset_values = Dataset_values;
    }

    public String getDataset_identifiers() {
        return Dataset_identifiers;
    }

    @XmlTransient
    public void setDataset_identifiers(String Dataset_identifiers) {
        this.Dataset_identifiers = Dataset_identifiers;
    }
    
    public String getCsv_file() {
        return Csv_file;
    }

    /**
     * The value is returned unchanged as the source file path. No path resolution happens in this
     * class.
     */
    @XmlTransient
    public void setCsv_file(String csv_file) {
        this.Csv_file = csv_file;
    }

    public String getDescription() {
        return Description;
    }

    @XmlTransient
    public void setDescription(String description) {
        this.Description = description;
    }

}

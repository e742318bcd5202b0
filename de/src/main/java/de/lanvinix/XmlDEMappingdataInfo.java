package de.lanvinix;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One mapping record read or written through JAXB under the element name "record".
 */
@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.FIELD)
class XmlDEMappingdataInfo {

	/**
	 * JAXB needs the no-argument constructor to create instances while reading.
	 */
	public XmlDEMappingdataInfo() {
		super();
	}

	/**
	 * Every field is kept as text, flags and defaults included; turning them into other types is
	 * left to whoever reads the record.
	 */
	private String SolverName;
	private String DE_Name;
	private String Description;
	private String HeaderLocation;
	private String SetLocation;
	private String DataSource;
	private String Datatype;
	private String DisplayName;
	private String Orientation;
	private String Validation_rule;
	private String Mandatory;
	private String DefaultValue;
	private String Initialize;

	public String getSolverName() {
		return SolverName;
	}

	@XmlTransient
	public void setSolverName(final String solverName) {
		this.SolverName = solverName;
	}

	public String getDE_name() {
		return DE_Name;
	}

	@XmlTransient
	public void setDE_name(final String DE_name) {
		this.DE_Name = DE_name;
	}

	public String getDescription() {
		return Description;
	}

	@XmlTransient
	public void setDescription(final String Description) {
		this.Description = Description;
	}

	public String getHeaderLocation() {
		return HeaderLocation;
	}

	@XmlTransient
	public void setHeaderLocation(final String headerLocation) {
		this.HeaderLocation = headerLocation;
	}

	public String getSetLocation() {
		return SetLocation;
	}

	@XmlTransient
	public void setSetLocation(final String setLocation) {
		this.SetLocation = setLocation;
	}

	public String getDataSource() {
		return DataSource;
	}

	@XmlTransient
	public void setDataSource(final String dataSource) {
		this.DataSource = dataSource;
	}

	public String getDatatype() {
		return Datatype;
	}

	@XmlTransient
	public void setDatatype(final String datatype) {
		this.Datatype = datatype;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	@XmlTransient
	public void setDisplayName(final String displayName) {
		this.DisplayName = displayName;
	}

	public String getOrientation() {
		return Orientation;
	}

	@XmlTransient
	public void setOrientation(final String orientation) {
		this.Orientation = orientation;
	}

	public String getValidation_rule() {
		return Validation_rule;
	}

	@XmlTransient
	public void setValidation_rule(final String Validation_rule) {
		this.Validation_rule = Validation_rule;
	}

	public String getMandatory() {
		return Mandatory;
	}

	@XmlTransient
	public void setMandatory(final String Mandatory) {
		this.Mandatory = Mandatory;
	}

	public String getDefaultValue() {
		return DefaultValue;
	}

	@XmlTransient
	public void setDefaultValue(final String DefaultValue) {
		this.DefaultValue = DefaultValue;
	}

	public String getInitialize() {
		return Initialize;
	}

	@XmlTransient
	public void setInitialize(final String Initialize) {
		this.Initialize = Initialize;
	}

}

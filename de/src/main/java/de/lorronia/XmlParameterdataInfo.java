/*
 * Holds one parameter definition record as JAXB reads it. With field access, each child element
 * binds to the field of the same name, so element names must follow the field spelling exactly,
 * for example Default_value and ShowinGUI. ParameterInfo reads these records through the getters
 * to match class and parameter names and to return default values, types and validation rules.
 */
package de.lorronia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.FIELD)
class XmlParameterdataInfo {
 /**
  * Every value stays raw text except ShowinGUI; ParameterInfo alone parses DatabaseType into a
  * databaseDataType constant.
  */
 private String ClassName;
    private String ParameterName;
    private String DatabaseType;
    private String Description;
    private String Default_value;
    /**
     * Stays false when the record has no ShowinGUI element.
     */
    private boolean ShowinGUI;
    private String Validation_rule;
    private String Since_version;
	/**
	 * JAXB needs a no-argument constructor to create records while unmarshalling.
	 */
	public XmlParameterdataInfo() {

}
	
	
    public String getClassName() {
		return ClassName;
	}

	@XmlTransient
	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	public String getParameterName() {
		return ParameterName;
	}
	@XmlTransient
	public void setParameterName(String ParameterName) {
		this.ParameterName = ParameterName;
	}
	public String getDatabaseType() {
		return DatabaseType;
	}
	@XmlTransient
	public void setDatabaseType(String DatabaseType) {
		this.DatabaseType = DatabaseType;
	}
	public String getDescription() {
		return Description;
	}
	@XmlTransient
	public void setDescription(String Description) {
		this.Description = Description;
	}
	public String getDefaultValue() {
		return Default_value;
	}
	@XmlTransient
	public void setDefaultValue(String DefaultValue) {
		Default_value = DefaultValue;
	}
	public boolean isShowInGUI() {
		return ShowinGUI;
	}
	@XmlTransient
	public void setShowInGUI(boolean ShowinGUI) {
		this.ShowinGUI = ShowinGUI;
	}
	
	public String getValidation_rule() {
		return Validation_rule;
	}

	@XmlTransient
	public void setValidation_rule(String Validation_rule) {
		this.Validation_rule = Validation_rule;
	}

	public String getSince_version() {
		return Since_version;
	}
	@XmlTransient
	public void setSince_version(String Since_version) {
		this.Since_version = Since_version;
	}

}

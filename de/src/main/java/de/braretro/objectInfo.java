/*
 * Groups an object's numeric id with its object name, result name and description; the constructor
 * sets the fields, which code in the package reads directly.
 */
package de.braretro;

class objectInfo {

	int idObject ;
	String objectName ;
	String resultName;
	String description ;

	public objectInfo( int idObject, String objectName, String resultName, String description) {
		super ();
		this.idObject = idObject;
		this.objectName = objectName;
		this.resultName = resultName;
		this.description = description;
	}
}

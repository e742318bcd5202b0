/*
 * Record of one value for an object within one dispatch.
 */
package de.braretro;

class data{
    int idDesp;
    int idObject;
    double dataValue;

    public data(int idDesp, int idObject, double dataValue){
        this.idDesp=idDesp;
        this.idObject=idObject;
        this.dataValue=dataValue;
    }
}

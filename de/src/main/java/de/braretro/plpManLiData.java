/*
 * Holds a Name, an int NumeroEtapa and two doubles, PotMaxAB and PotMaxBA, all set once by the
 * constructor.
 */
package de.braretro;

class plpManLiData {

    String Name;
    int NumeroEtapa;
    double PotMaxAB;
    double PotMaxBA;

   
    public plpManLiData(String nombre, int etapa, double potAB, double potBA){

	    Name=nombre;
	    NumeroEtapa=etapa;
	    PotMaxAB=potAB;
	    PotMaxBA=potBA;
    }

}

/*
 * Per-agent result record with arrays for hours 1 to 24. The constructor copies the offer's code,
 * treating the offer as a buyer when cod_UP is empty. The five seller-only arrays are allocated
 * only for sellers, and every hour starts out participating.
 */
package de.braretro;

class SimMDE_tabresultado {
  String cod_UP,cod_UA;
  boolean cumpleIngMin;
  boolean participa[];
  int tramocas[];
  double energiacas[];
  double grad_crec[];
  double grad_decrec[];
  double potencia[];
  double emax[];
  double pmax[];

  SimMDE_tabresultado(SimMDE_taboferta orig){
    cod_UP=cod_UA="";
    cumpleIngMin=true;
    participa=new boolean[25];
    tramocas=new int[25];
    energiacas=new double[25];
    if(orig.cod_UP.equals("")){
      cod_UA=orig.cod_UA;
    }
    else{
      cod_UP=orig.cod_UP;
      grad_crec=new double[25];
      grad_decrec=new double[25];
      potencia=new double[25];
      emax=new double[25];
      pmax=new double[25];
    }
    for (int i=1;i<25;i++) participa[i]=true;
  }
}

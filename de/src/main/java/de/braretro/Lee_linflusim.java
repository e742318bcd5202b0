/*
 * Loads the line results of one simulation for a given year, month, block and simulation number
 * from a yearly comma-separated file under LinFlu, into parallel arrays that follow the order of
 * the rows. readdata reads the file twice. The first pass finds the first data row whose year,
 * month, block and simulation match, then counts it together with the contiguous rows after it
 * that keep the same simulation number. The second pass sizes every field array to that count and
 * fills them from the same rows, so entry i of each of the seven arrays describes the same row.
 * getCsvFileName builds the relative path of the same file with the platform separator.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

class Lee_linflusim {

    /**
     * Parallel arrays, one entry per row of the matched block; readdata replaces them, and they
     * keep their previous contents (null if never read) when the read fails before the arrays are
     * sized.
     */
    double[] flujo_lin;
    String[] nombre_lin;
    double[] flujo_LinEneOpe;
    double[] flujo_LinPotMax;
    double[] flujo_LinPotMin;
    String[] flujo_EstOpe;
    double[] flujo_LinEnegIng;

    public Lee_linflusim() {
    }
    
    public static String getCsvFileName(int year) {
        // Keeps the digits after the first two, so year 2024 gives "24" and the name
        // linflusim-Año24.csv.
        String year_aux = String.valueOf(year).substring(2);
        return File.separator + "LinFlu" + File.separator + "linflusim-Año"+ year_aux + ".csv";
    }

    public void readdata(String unitfileroot, int agno, String mes, int bloque, int sim, int hid) {

        try {

            String agno_aux = String.valueOf(agno);
            agno_aux = agno_aux.substring(2);

            // Uses the same folder and name pattern as getCsvFileName, but joined with literal
            // double slashes instead of File.separator.
            File inputFile = new File(unitfileroot + "//LinFlu//linflusim-Año" + agno_aux + ".csv");
			           
            BufferedReader in = new BufferedReader(new FileReader(inputFile));

            String line;
            int i=0;
			int cont=1;
            int Agno=0;
            String Mes="";
            int Bloque=0;
            int Sim=0;
            int Hid=0;
            String LinNom="";
            double LinFlu=0;
            double LinEneOpe=0;
            double LinPotMax=0;
            double LinPotMin=0;
            String EstOpe="";
            double LinEnegIng=0;
            int nlineas=0;
            int sim_aux=0;

            while ((line = in.readLine()) != null) {
				
                String[] opoint = line.split(",");
				
				if(cont>1){//evita leer cabecera
					
                Agno = Integer.valueOf(StringUtil.trim(opoint[1]));
                // The month column is compared without its first three characters; a value shorter
                // than three characters throws and ends in the general catch.
                Mes=StringUtil.trim(opoint[4].substring(3));
                Bloque = Integer.valueOf(StringUtil.trim(opoint[5]));
                Sim = Integer.valueOf(StringUtil.trim(opoint[6]));
                Hid= Integer.valueOf(StringUtil.trim(opoint[7]));
				
                // Only the first matching row starts a block; the outer loop is left right after
                // the block, so later matches are never counted.
                if(Agno==agno&Mes.equals(mes)&Bloque==bloque&Sim==sim){
                    nlineas=1;
                    sim_aux=Sim;

                    // The rows after the match are not checked against year, month or block; the
                    // block runs until a row carries a different simulation number or the file
                    // ends. Example: a match followed by three rows with the same simulation and
                    // then a different one gives nlineas = 4. The row that ends the block still
                    // has all its columns parsed, so it must be well formed.
                    while ((line = in.readLine()) != null) {
                        opoint = line.split(",");


                        LinNom=StringUtil.trim(opoint[10]);

                        LinFlu = Double.valueOf(StringUtil.trim(opoint[22]));
                        LinEneOpe = Double.valueOf(StringUtil.trim(opoint[24]));
                        LinPotMax = Double.valueOf(StringUtil.trim(opoint[32]));
                        LinPotMin = Double.valueOf(StringUtil.trim(opoint[33]));
                        EstOpe=StringUtil.trim(opoint[18]);
                        LinEnegIng=Double.valueOf(StringUtil.trim(opoint[42]));

                        Sim = Integer.valueOf(StringUtil.trim(opoint[6]));

                        if (Sim != sim_aux) {
                            break;
                        }
                        nlineas++;

                    }
                    break;
                }
				}
                cont++;
            }

            // With no matching row nlineas stays 0 and every array is created empty.
            flujo_lin= new double[nlineas];
            nombre_lin= new String[nlineas];
            flujo_LinEneOpe=new double[nlineas];
            flujo_LinPotMax=new double[nlineas];
            flujo_LinPotMin=new double[nlineas];
            flujo_EstOpe=new String[nlineas];
            flujo_LinEnegIng=new double[nlineas];

            in = new BufferedReader(new FileReader(inputFile));

            cont=1;

            while ((line = in.readLine()) != null) {
				
				
                String[] opoint = line.split(",");
				
				
				
				if(cont>1){//evita leer cabecera
				
                Agno = Integer.valueOf(StringUtil.trim(opoint[1]));
                Mes=StringUtil.trim(opoint[4].substring(3));
                Bloque = Integer.valueOf(StringUtil.trim(opoint[5]));
                Sim = Integer.valueOf(StringUtil.trim(opoint[6]));
                Hid= Integer.valueOf(StringUtil.trim(opoint[7]));

                // Unlike the first pass, every row up to the match has all its value columns
                // parsed here, so each needs at least 43 fields.
                LinFlu = Double.valueOf(StringUtil.trim(opoint[22]));
                LinEneOpe = Double.valueOf(StringUtil.trim(opoint[24]));
                LinPotMax = Double.valueOf(StringUtil.trim(opoint[32]));
                LinPotMin = Double.valueOf(StringUtil.trim(opoint[33]));
                EstOpe=StringUtil.trim(opoint[18]);
                LinEnegIng=Double.valueOf(StringUtil.trim(opoint[42]));
                LinNom=StringUtil.trim(opoint[10]);

				
                    // Same match rule as the first pass; i resets to 0 so the matched row fills
                    // slot 0 and the following rows fill 1 to nlineas-1 in file order.
                    if(Agno == agno & Mes.equals(mes) & Bloque==bloque & Sim==sim){
                    sim_aux=Sim;
                    i=0;

                    flujo_lin[i] = LinFlu;
                    nombre_lin[i] = LinNom;
                    flujo_LinEneOpe[i] = LinEneOpe;
                    flujo_LinPotMax[i] = LinPotMax;
                    flujo_LinPotMin[i] = LinPotMin;
                    flujo_EstOpe[i] = EstOpe;
                    flujo_LinEnegIng[i] = LinEnegIng;

                        while ((line = in.readLine()) != null) {
				
				
                            opoint = line.split(",");


                            LinNom=StringUtil.trim(opoint[10]);

                            LinFlu = Double.valueOf(StringUtil.trim(opoint[22]));
                            LinEneOpe = Double.valueOf(StringUtil.trim(opoint[24]));
                            LinPotMax = Double.valueOf(StringUtil.trim(opoint[32]));
                            LinPotMin = Double.valueOf(StringUtil.trim(opoint[33]));
                            EstOpe=StringUtil.trim(opoint[18]);
                            LinEnegIng=Double.valueOf(StringUtil.trim(opoint[42]));

                            Sim = Integer.valueOf(StringUtil.trim(opoint[6]));

                            // Checked before i is advanced, so the row that ends the block is
                            // never stored and i never passes nlineas-1.
                            if (Sim != sim_aux) {
                                break;
                            }

                            i += 1;

                            flujo_lin[i] = LinFlu;

                            nombre_lin[i]= LinNom;
                            flujo_LinEneOpe[i] = LinEneOpe;
                            flujo_LinPotMax[i] = LinPotMax;
                            flujo_LinPotMin[i] = LinPotMin;
                            flujo_EstOpe[i] = EstOpe;
                            flujo_LinEnegIng[i] = LinEnegIng;



                        }
                        break;
                    }

				
				}
                cont++;

            }

            System.out.println("nlineas= " + nlineas);

        } catch (FileNotFoundException e) {

            // A missing file leaves the arrays untouched; the other catch reports any parse or
            // index failure, such as a row with too few columns.
            System.err.println("FileNotFoundException: " + e.getMessage());
            System.out.println("Archivo de entrada linflusim.csv no encontrado");


        } catch (Exception ex) {
            System.out.println("ERROR: Exception: " + ex);
            System.out.println("ERROR: Error en la clase Lee_plpcen. Error ocurrido durante lectura de archivo plpcen.csv");
        }

    }
}

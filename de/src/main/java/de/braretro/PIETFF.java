/*
 * Computes domestic energy prices for each zone, year and energy type from database tables, and
 * writes them to a text file and to table PED. The whole run happens in the constructor.
 * getOptions reads the year range. init collects the schematic's centroid components as zones and
 * sizes every array by year count. getData fills the input arrays and maps each zone to a region.
 * calcPED multiplies the factors, and the two write methods output the result. All year-indexed
 * arrays use ano - ano_ini as their first index. An exception anywhere stops the chain and is
 * shown through the edit frame.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public final class PIETFF {
	private PietSchematic sch;
	private Connection dBConn;

	private DeepEdit applet;
	
	/**
	 * These year defaults apply only when OPTIONS returns no rows; numzones is set by init.
	 */
	public int ano_ini=2003,ano_base=2003, ano_fin= 2015,numcat=0,numzones=0 ;	
	/**
	 * The position of a centroid here is its zone index k in PED and idZoneRegion.
	 */
	public tdb_centroid[] mycentroids;

	//----------------------------------------------
	// Data PIET Matrices
	//----------------------------------------------
	private double[][] PEI=(double[][])null;// [ano][ENER]: energeticos iniciales
	private double[][][] PED=(double[][][])null;// [ano][ENER][zona]: energeticos de zona
	private double[][] TESP=(double[][])null;// [ano][ENER]: Tasas especificas: DElta   
	/**
	 * Missing rows leave 0 in PEI, TESP and MED. A 0 in PEI gives PED 0; a 0 in TESP or MED gives
	 * a factor of 1.
	 */
	private double[][][] MED=(double[][][])null;// [ano][ENER][Region]: Variacion por energetico y region

	//----------------------------------------------
	// Data PIET arrays
	//----------------------------------------------
	private int idZoneRegion[]=null;
	
	private double[] D=null; // Variac. equiponderado
	private double[] IVA=null; // IVA Tax
	/**
	 * T and IVA hold fractions (percent/100); D is stored as read.
	 */
	private double[] T=null; // Tasa de variacion

	//----------------------------------------------
	// Strings arrays
	//----------------------------------------------
	String[] Region=
	{"RM","I","II","III","IV","V","VI","VII","VIII","IX","X","XI","XII"};
	
	String[] Cont=
	{"co","hc","mp","nox","sox"};

	String[] ENER=
	{"CARBON","DIESEL","GASLIC","GASNAT","GASOLINA","KEROSENE","PETCOMB","ELECT"};

	/**
	 * Aligned with ENER by index; used as the unit column in the text file and the PED table.
	 */
	String[] ENERUnit=
	{"$/ton","$/m3","$/m3","$/m3","$/m3","$/m3","$/m3","$/MWh"};	
	
	String[] DEMENUnit=
	{"---","Mm3","MTon","---","---","Mm3","Mton","GWh"};
		
	public String[] VE=null;

	String pietWorkPath="./PIETFiles/Resultados";	

	/**
	 * Stream of the file most recently opened by openPWFile; closeActFOS closes that stream.
	 */
	FileOutputStream ActFOS;
	
	PIETFF( PietSchematic psch, Connection pdBConn,DeepEdit depApp) {
		sch=psch;
		dBConn=pdBConn;
		applet=depApp;

		System.out.println("-------------------------------------------------");
		System.out.println("INICIO: Calculo de Precios Energeticos Domesticos");
		System.out.println("-------------------------------------------------");
		
		// The order is required: getOptions sets the years that init uses to size the arrays, init
		// fills mycentroids for zonenum in getData, and calcPED needs all data loaded.
		try {
			getOptions();
			init();
			getData();
			calcPED();
			writeFilePEDArch();
			writeFilePED();		
		} 
		catch(Exception e) {
            System.out.println("Problema en Rutina"+e);
            DeepEditFrame.MyPietEditFrame.showError(e);
			return;
		}

		System.out.println("----------------------------------------------");
		System.out.println("FIN: Calculo de Precios Energeticos Domesticos");
		System.out.println("----------------------------------------------");
		
	}

	public void getOptions() throws Exception{
        int regcount=0;
 		Statement s = dBConn.createStatement();
 		ResultSet r = s.executeQuery("SELECT * FROM OPTIONS");
 		// With several OPTIONS rows, the last one's years are kept; any non-positive year throws.
 		while (r.next()) {
 			regcount++;
 			ano_base = r.getInt("ano_base");
 			ano_ini = r.getInt("ano_ini");
 			ano_fin = r.getInt("ano_fin");
 			if (ano_base <= 0 || ano_ini<=0 || ano_fin<=0) {
 				throw new PIETException(" Dato erroneo o no encontrado en OPTIONS, PIETDB");
 			}
 			
 			System.out.println("Ano Base: "+ano_base+" Ano Inicio:"+ano_ini+" Ano Fin:"+ano_fin);
 		}
 		// Closing the statement also closes its result set.
 		s.close();// cerrar recursos DB
 		
	}
        
        
        
	/**
	 * Two passes over the components, the first counting and the second filling, keep the
	 * schematic order of centroids. Example: years 2003 to 2015 give 13 rows in each year-indexed
	 * array.
	 */
	public void init() throws Exception {
	
		int count=0;
		
		//Count Zones
		numzones=0;
     	for(int ix=0;ix< sch.Components.size();ix++) {
     		comp TempComponent=(comp) sch.Components.elementAt(ix);
     		if (TempComponent instanceof tdb_centroid) {
			   numzones++;
		    } 
		}
     	
     	mycentroids=new tdb_centroid[numzones];
 		
     	count=0;
     	for(int ix=0;ix< sch.Components.size();ix++) {
     		comp TempComponent = (comp) sch.Components.elementAt(ix);

     		if (TempComponent instanceof tdb_centroid) {
			   // Component names are uppercased in place, so ZONA values must be uppercase to
			   // match zonenum's exact comparison.
			   TempComponent.setName(TempComponent.getName().toUpperCase());
			   mycentroids[count]=(tdb_centroid) TempComponent;
			   count++;
		    } 
		}
     	
		PEI=new double[ano_fin-ano_ini+1][ENER.length]; // energeticos iniciales
		MED=new double[ano_fin-ano_ini+1][ENER.length][Region.length]; // variacion por energetico y region
		TESP=new double[ano_fin-ano_ini+1][ENER.length]; // Tasas especificas: DElta
		PED=new double[ano_fin-ano_ini+1][ENER.length][numzones]; // energeticos de zona
		D=new double[ano_fin-ano_ini+1]; // Variac. equiponderado
		IVA=new double[ano_fin-ano_ini+1]; // IVA Tax
		T=new double[ano_fin-ano_ini+1]; // Tasa de variacion
				
		idZoneRegion=new int[numzones];
	}

	public void getData() throws Exception {
        int regcount=0,auxi=0;
        double value=0;
        double valueTESP=0;
        double valueMED=0;
        double valueD=0;
        double valueIVA=0;
        double valueT=0;
        int count=0,auxi1=0,auxi2=0,auxi3=0,numcont=0;
        String auxs1="",auxs2="";
        String zonaSt="",regionSt="",cont="";
        
        Statement s = dBConn.createStatement();
        
        // Lee PEI
        ResultSet r = s.executeQuery("SELECT * FROM PEI WHERE (ano>="+ano_ini+") AND (ano<="+ano_fin+") ORDER BY ano");
        System.out.print("---> PEI... ");
        while (r.next()) {
			regcount++;
			int ano = r.getInt("ano");
			auxs1 = r.getString("energetico");
			value = r.getDouble("PEI");
			
			if (ano >=ano_ini && ano <=ano_fin) {
				auxi1=ENERnum(auxs1);
				if (auxi1 == -1) {
        			// An energy name not in ENER aborts the whole load.
        			throw new PIETException("No se encuentra ENERGETICO: "+auxs1+" en base de datos PEI.!!"); 
				}
				PEI[ano-ano_ini][auxi1]=value;
			}
		}
        System.out.println(" ok");
        
        
        // Leer MED
        System.out.print("---> MED... ");
        for (int k=0; k<Region.length; k++) {
            // The region index comes from the loop, not from a column, and years come from the SQL
            // range filter.
            r = s.executeQuery("SELECT * FROM MED WHERE (region='"+Region[k]+"') AND (ano>="+ano_ini+") AND (ano<="+ano_fin+") ORDER BY ano");
        	while (r.next()) {
    			regcount++;
    			int ano = r.getInt("ano");
    			auxs1 = r.getString("energetico");
    			valueMED = r.getDouble("MED");
    			
    			auxi1=ENERnum(auxs1);
    			if (auxi1 == -1) {
        			throw new PIETException("ENERGETICO no valido: "+auxs1+", PietDB, Tabla 'MED'"); 
				}
				MED[ano-ano_ini][auxi1][k]=valueMED;

    		}			
		}
        System.out.println(" ok");
        
     // Leer TESP
        r = s.executeQuery("SELECT * FROM TESP WHERE (ano>="+ano_ini+") AND (ano<="+ano_fin+") ORDER BY ano");
        System.out.print("---> TESP... ");
        while (r.next()) {
			int ano = r.getInt("ano");
			auxs1 = r.getString("energetico");
			valueTESP = r.getDouble("TESP");
			
			auxi1=ENERnum(auxs1);
			if (auxi1 == -1) {
    			throw new PIETException("ENERGETICO no valido: "+auxs1+", PietDB, Tabla 'TESP'"); 
			}
			TESP[ano-ano_ini][auxi1]=valueTESP;

		}
        System.out.println(" ok");
        
                   
        // ED
        r = s.executeQuery("SELECT * FROM ED WHERE (ano>="+ano_ini+") AND (ano<="+ano_fin+") ORDER BY ano");
        System.out.print("---> ED... ");
        // ED must list consecutive years starting at ano_ini: regcount expects the next year on
        // each row. For example, rows 2003, 2004, 2006 fail at 2006 because 2005 is expected; a
        // repeated year also fails.
        regcount=ano_ini-1;
        int anoi=0;
        while (r.next()) {
			regcount++;
			int ano = r.getInt("ano");
			
			if (ano !=regcount) {
				throw new PIETException("No se encuentran Datos, ano "+regcount+" en tabla ED!!");
			}
						
			valueD = r.getDouble("D");
			valueIVA = r.getDouble("IVA");
			valueT = r.getDouble("T");
			
			anoi=ano-ano_ini;
			D[anoi]=valueD;
			// For example, T = 10 becomes 0.10 and IVA = 19 becomes 0.19.
			T[anoi]=valueT/100;
			IVA[anoi]=valueIVA/100;
			
			
		}
        System.out.println(" ok");
        
        
		// ZONA
        System.out.print("---> ZONA... ");
        for (int k=0; k<numzones; k++) {
        	// -1 marks a zone with no region yet, checked after ZONA is read.
        	idZoneRegion[k]=-1;
        }
        
  		r = s.executeQuery("SELECT * FROM ZONA");
 		while (r.next()) {
 				zonaSt = r.getString("ZONA");
 				regionSt = r.getString("region");
				auxi1=zonenum(zonaSt);
				auxi2=findId(Region,regionSt);
 				// ZONA rows naming an unknown zone or region are skipped; a later row for the same
 				// zone overwrites an earlier one.
 				if (auxi1 > -1 && auxi2 > -1) {
					idZoneRegion[auxi1]=auxi2 ;
				}
 		}
 		
 		for (int k=0; k<numzones; k++) {
 			if (idZoneRegion[k] == -1 ) {
 			 				throw new PIETException("Provincia no asignada a Region '" +mycentroids[k].getName()+"', PietDB tabla ZONA");
 			}
 		}
  		System.out.println(" ok");
 		
		s.close();// cerrar recursos DB
		
	}

	/**
	 * PED = PEI * D * (1+T) * (1+IVA) * (1+TESP) * (1+MED for the zone's region). Example: PEI
	 * 100, D 1, T 0.10, IVA 0.19, TESP 0, MED 0.05 gives 100*1.1*1.19*1*1.05 = 137.445. getData
	 * ensures every zone has a region index ≥ 0.
	 */
	public void calcPED() throws Exception {
		System.out.print("------> calcPED... ");
		for (int i=0; i< ano_fin-ano_ini+1 ; i++) {
			for (int j=0; j< ENER.length ; j++) {
				for (int k=0; k< numzones ; k++) {
					PED[i][j][k]=PEI[i][j]*D[i]*(1+T[i])*(1+IVA[i])*(1+TESP[i][j])*(1+MED[i][j][idZoneRegion[k]]);
				}
			}
		}		
		System.out.println(" ok");
	}
	

	/**
	 * Returns the first centroid whose name matches exactly (case-sensitive), or -1.
	 */
	public int zonenum(String cname) {
		for(int k = 0; k < numzones;k++) {
			tdb_centroid Tempcentroid=mycentroids[k];  
			if (Tempcentroid.getName().equals(cname)) {
              return(k);
			}
       }
		return(-1);
	}
	
	public int regionnum(String regionname) {
		for(int r = 0; r < 13;r++) {
			if (Region[r].equals(regionname)) {
              return(r);
			}
       }
		return(-1);
	}

	/**
	 * Any index outside 0..12 gives "NONE".
	 */
	public String regionStr(int num) {
		if (num > -1 && num < 13) {
              return(Region[num]);
		}
		return("NONE");
	}
	
	
	public int contnum(String cname) {
	   for(int i = 0; i < 5;i++) {
		   if (Cont[i].equals(cname)) {
               return(i);
		   }
       }
	   return(-1);
	}
	
	public int VEnum(String cname) {
			for(int ve = 0; ve < 5;ve++) {
				if (VE[ve].equals(cname)) {
               		return(ve);
				}
       		}
			return(-1);
	}
	
	/**
	 * The index returned is the second index of PEI, TESP, MED and PED; -1 means not found.
	 */
	public int ENERnum(String cname) {
		for(int j = 0; j < ENER.length;j++) {
			if (ENER[j].equals(cname)) {
              return(j);
			}
		}
        return(-1);
	}
	
	
	/**
	 * Writes one fixed-width row per zone, year and energy, nested zone, then year, then energy,
	 * so there are numzones*years*8 rows. The region column comes from the centroid's own region
	 * field, not from idZoneRegion.
	 */
	public void writeFilePEDArch() throws Exception {
        System.out.print("---------> writeFile  PED...");
        String auxs1="",auxs2="";

		PrintWriter myPWriter=openPWFile("PED.txt");
		
		myPWriter.println ("------------------------------------------------------");
		myPWriter.println ("# Resultados de Precios dom\u00e9sticos de Energ\u00e9ticos");
		myPWriter.println ("------------------------------------------------------");
		myPWriter.println (
				StringUtil.strformat("Zona",15)+
				StringUtil.strformat("Regi\u00f3n",5)+
				StringUtil.strformat("A\u00f1o",10)+
				StringUtil.strformat("Energ\u00e9tico",20)+
				StringUtil.strformat("PED",20)+
				StringUtil.strformat("Unidad", 15));
		myPWriter.println ("----------------------------------------------------------------------------------------------------------");		           

		for (int k=0; k< numzones ; k++) {
			auxs1 = 
			StringUtil.strformat(mycentroids[k].getName(),15)+
			StringUtil.strformat(mycentroids[k].region,5);
			
			for (int i=0; i< ano_fin-ano_ini+1 ; i++) {

				auxs2=
					StringUtil.strformat(ano_ini+i+"",10);
				
				for (int j=0; j< ENER.length ; j++) {
				myPWriter.println (
						auxs1+
						auxs2+
						StringUtil.strformat(ENER[j],20)+
						StringUtil.strformat(PED[i][j][k]+"",20)+
						StringUtil.strformat(ENERUnit[j],15)); 				
				}
			}
		}
		

		// The PrintWriter buffers, so it is flushed before the stream underneath it is closed.
		myPWriter.flush();
		closeActFOS();
		
		System.out.println(" ok");
	}

	
	/**
	 * Clears the whole PED table, then inserts one row per zone, year and energy. Any failure is
	 * shown and turned into a PIETException.
	 */
	public void writeFilePED() throws Exception {
        System.out.print("------------> writeDB  PED...");
        String auxs1="",auxs2="";
        
        try {
        	Statement s = dBConn.createStatement();
        	s.executeUpdate("DELETE * FROM PED");

        	PreparedStatement ps = dBConn.prepareStatement(
        			"INSERT INTO PED (ano,zona,energetico,unidad,PED) VALUES (?,?,?,?,?)");
        	for (int k=0; k< numzones ; k++) {

    			for (int i=0; i< ano_fin-ano_ini+1 ; i++) {

    				for (int j=0; j< ENER.length ; j++) {
    					ps.setInt(1, ano_ini+i);
    					ps.setString(2, mycentroids[k].getName());
    					ps.setString(3, ENER[j]);
    					ps.setString(4, ENERUnit[j]);
    					ps.setDouble(5, PED[i][j][k]);
    					ps.executeUpdate();
    				}
    			}	
    		}
    		
        	ps.close();
    		s.close();// cerrar recursos DB

        }  
        
		catch(Exception e) {
            DeepEditFrame.MyPietEditFrame.showError(e);
            throw new PIETException("No se puede escribir: tabla PED");
        }		


		System.out.println(" ok");
	}

	/**
	 * Replaces any existing file of that name and keeps the stream in ActFOS for closeActFOS.
	 */
	private PrintWriter openPWFile(String fname) throws Exception {
		ActFOS=new FileOutputStream(pietWorkPath+"/"+fname);
		PrintWriter myWriter=new PrintWriter(ActFOS);
        return(myWriter);		
	}
		
	private void closeActFOS() throws Exception {
			
		ActFOS.close();
	}

	/**
	 * Returns the index of the first exact match in the array, or -1; here it maps ZONA's region
	 * text to a Region index.
	 */
	public int findId(String[] array, String name) {
		
		for(int i = 0; i < array.length; i++) {
			if(array[i].equals(name)) {
				return(i);
			}
		}
		return(-1);
	}

	
}

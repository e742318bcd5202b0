/*
 * Runs a zone-level transport activity and emissions model over a range of years. The constructor
 * reads the year options, the zone centroids and the FAU coefficients, then loads explanatory
 * variables, emission factors and shares from database tables. It computes activity per
 * subcategory, sums it into four categories and derives emissions per pollutant. Each result goes
 * to a text file, and the two aggregated results also go to database tables. All stages share
 * instance arrays indexed by zone (the position in mycentroids), year offset from ano_ini and
 * category, so the call order in the constructor matters. The writers share the ActFOS field and
 * keep only one file open at a time.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
* PIET - Sistema de Modelos Ambientales de Transporte
* <br><br>Clasemodelo FF 
* <br><br>
*/
public final class PIETE
{
 /**
  * Diagram whose Components list supplies the zone centroids collected in init.
  */
 private PietSchematic sch;
 /**
  * Open database connection used for every query and for the ACTFF and EMIFF writes; the class
  * never closes it.
  */
 private Connection dBConn;
 private DeepEdit applet;
 
 
 /**
  * Defaults for the year range. getOptions replaces them with the last OPTIONS row and keeps them
  * only if that table is empty. Every per-year array has ano_fin-ano_ini+1 slots, with year y at
  * index y-ano_ini.
  */
 public int ano_ini=2002;
 public int ano_base=2001;
 public int ano_fin=2012;
 /**
  * Number of subcategories, taken as the largest subcat in FAU. calcActivity indexes a 17-entry
  * table and calcActivityA reads index 16, so both run through only when this is exactly 17.
  */
 public int numcat=0;
 /**
  * Count of tdb_centroid components; zone index i in every array is that centroid's position in
  * mycentroids.
  */
 public int numzones=0;
 public tdb_centroid [] mycentroids;
 
 // FAU es el factor de ajuste por unidad
 // la primera matriz es por categoria,
 // 2: VE (ingr viv, km, pib, pob ,sup)
 // 3er dim coef y pot
 private double [][][]  FAU=(double [][][]) null;	 
 // Data es 3 dimensiones: zona, ano, VE
 private double [][][]  Data=(double [][][]) null;
 

 // Activity es 3 dimensiones: zona, ano, categoria
 private double [][][]  Activity=(double [][][]) null;	 
 /**
  * Aggregated activity by zone, year and four categories, summed from subcategory ranges in
  * calcActivityA.
  */
 private double [][][]  ActivityA=(double [][][]) null;	 


 // DataEmi es 3 dimensiones: zona, cont, categoria
 private double [][][]  DataEmi=(double [][][]) null;
 // DataCom: zona, ano, categoria 
 private double [][][]  DataCom=(double [][][]) null;

 // Emi es 4 dimensiones: zona, ano, categoria agregada, Cont
 private double [][][][]  Emi=(double [][][][]) null;
 
 
 // El numero de contaminantes es 5.
 public String [] Cont=null;
 
 // El numero de vv.ee. es 5.
 public String [] VE=null;

 /**
  * Relative directory for the three result files; openPWFile does not create it, so it must
  * already exist.
  */
 String pietWorkPath="./PIETFiles/Resultados";
 
 /**
  * Stream of the file currently being written. openPWFile replaces it and closeActFOS closes it,
  * so the writers must open and close one file at a time.
  */
 FileOutputStream  ActFOS;
	 
 /**
  * Runs the whole model on construction. An exception from any stage is printed and ends the run,
  * skipping the later stages and the closing banner. Nothing is rethrown, so the caller gets an
  * object either way.
  */
 PIETE(PietSchematic psch,Connection pdBConn,DeepEdit depApp)
 {
  sch=psch; 	 
  dBConn=pdBConn;
  applet=depApp;

  int ix=0;
  
  
  System.out.println("--------------------------------------------");
  System.out.println("INICIO: Modelo  E L E C T R I C O" );
  System.out.println("--------------------------------------------");
  
  try
  {
   getOptions(); // get anos User entry options
   init();   // centroides y coeficientes FAU

   getData();  //get Veh Ex. data
   getEmi();

   
   // calcActivity needs Data and FAU, calcActivityA needs Activity, and calcEmi needs ActivityA,
   // DataEmi and DataCom, so these calls cannot be reordered freely.
   calcActivity();
   writeFileActivity(); 
   calcActivityA();
   writeFileActivityA(); 
   calcEmi();
   writeFileEmi();
   
   
   
  }
  catch (Exception e)
  {
   System.out.println("Problema en Rutina"+e);
   e.printStackTrace();
   return ;
  } 
  
  System.out.println("--------------------------------------------");
  System.out.println("FIN: Modelo de Actividad de Transporte" );
  System.out.println("--------------------------------------------");


 }
 
	/**
	 * Reads the year range from each OPTIONS row in turn, so the last row decides. A zero or
	 * negative year in any row throws PIETException, which ends the run in the constructor.
	 */
	public void getOptions() throws Exception
	{
       int regcount=0;	 
       double value=0;
       
       Statement s= dBConn.createStatement( );
       ResultSet r=s.executeQuery("SELECT * FROM OPTIONS");
       while(r.next()) 
       {	      
         regcount++;
         ano_base=r.getInt("ano_base");
         ano_ini=r.getInt("ano_ini");
         ano_fin=r.getInt("ano_fin");
         if((ano_base<=0) || (ano_ini<=0) || (ano_fin<=0))
         {
         	throw new PIETException (" Dato erroneo o no encontrado en OPTIONS, PIETDB");
         }
         System.out.println("Año Base: "+ano_base+" Año Inicio:"+ano_ini+" Año Fin:"+ano_fin);
       }
       // Closing the statement also closes its result set, as JDBC requires.
       s.close();
       return;
	}



	/**
	 * Sets the pollutant and explanatory-variable name lists, collects the centroids, and loads a
	 * coefficient and exponent pair for each subcategory and variable into FAU.
	 */
	public void init() throws Exception
	{
     int count=0;
     int auxi1=0;
     int auxi2=0;
     double value=0.0;
     String auxs1="";
     String auxs2="";
     
     // This order fixes the pollutant index used by contnum, DataEmi, Emi and writeFileEmi.
     Cont=new String[5];
     Cont[0]="co";
     Cont[1]="hc";
     Cont[2]="mp";
     Cont[3]="nox";
     Cont[4]="sox";
     
     // This order fixes the variable index used by VEnum, Data and the fac factors in
     // calcActivity.
     VE=new String[5];
     VE[0]="ingr_viv";     
     VE[1]="km";
     VE[2]="pib";
     VE[3]="pob";
     VE[4]="sup";
     
     
     // Takes two passes over the components: the first counts centroids to size the array, and the
     // second fills it in the same component order.
     numzones=0;
     // cuenta los centroides
 	 for(int ix=0;ix< (sch.Components).size();ix++)    
	 {
     comp TempComponent= (comp) (sch.Components.elementAt(ix)) ;
     if (TempComponent instanceof tdb_centroid)
     {
     	numzones++;
     }
	 }
     mycentroids=new tdb_centroid[numzones];
     
     count=0;
     // guarda los centroides con el nombre en mayusculas
 	 for(int ix=0;ix< (sch.Components).size();ix++)    
	 {		 	
     comp TempComponent= (comp) (sch.Components.elementAt(ix)) ;

       if (TempComponent instanceof tdb_centroid)
       {
         // Names are upper-cased in the diagram itself. zonenum compares with a case-sensitive
         // equals, so zone names in the database tables must be upper case to match.
         TempComponent.setName(TempComponent.getName().toUpperCase());
         mycentroids[count]=((tdb_centroid) TempComponent);
         count++;
       }  
	 }
     
	 Statement s= dBConn.createStatement( );
	 ResultSet r=s.executeQuery("SELECT * FROM FAU order by subcat");
		        
     // subcat values are treated as 1-based. numcat is the largest one, and a row with subcat n
     // goes to FAU index n-1, so a subcat below 1 cannot be stored.
     numcat=0;
     while(r.next()) 
     {
       auxi2=r.getInt("subcat");
       numcat=Math.max(numcat,auxi2);
     }
	 System.out.println("Número de Categrías: "+numcat);
	 
     // The array is sized by the largest subcat, so a gap in the numbering leaves that
     // subcategory's coefficients at zero.
     FAU=new double[numcat][5][2];		     
	 for(int i=0;i<numcat;i++)
	 {
		 for(int j=0;j<5;j++)
		 {
			 for(int k=0;k<2;k++)
			 {
				 FAU[i][j][k]=0.0;
			 }			 
		 }		 
	 }
   
	 // get again table from PIETDB
	 r=s.executeQuery("SELECT * FROM FAU order by subcat,var_exp");
 
     // coeficiente y potencia por subcategoria y variable explicativa
     int nnumcat=0;
     count=0;
     while(r.next()) 
     {
      // Each row sets one (subcat, var_exp) cell, and a duplicate row overwrites the earlier one.
      // var_exp must be one of the five VE names, because the result of VEnum is used directly as
      // an index.
      nnumcat=r.getInt("subcat")-1;
      count=VEnum(r.getString("var_exp"));
      FAU[nnumcat][count][0]=r.getDouble("coef");
      FAU[nnumcat][count][1]=r.getDouble("pot");
     }
     s.close();
	}


	/**
	 * Fills Data with the five explanatory variables per zone and year from IPV, CAM, PIB, POB and
	 * ZONA. Cells with no matching row stay zero, and calcActivity treats zero as missing.
	 */
	public void getData() throws Exception
	{
       int regcount=0;	 
       String region="";
       String zona="";
       double value=0.0;
       int ano=0;


       
       Data=new double[numzones][ano_fin-ano_ini+1][5];       
       for(int i=0;i<numzones;i++)
       {
  	     for(int j=0;j<ano_fin-ano_ini+1;j++)
	     {
  	       for(int k=0;k<5;k++)
	       {
             Data[i][j][k]=0;
           }
         }
       }
       
       
       
       Statement s= dBConn.createStatement( );
       ResultSet r=s.executeQuery("SELECT * FROM IPV ORDER BY ano");
       // 0: ingr_viv
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");
         value=r.getDouble("IPV");
         // Rows outside ano_ini..ano_fin are ignored but still printed below. With 2002..2012, a
         // 2001 row is skipped and a 2005 row goes to index 3.
         if((ano>=ano_ini) && (ano<=ano_fin)) 
         {  
           int auxi=zonenum(zona);
           // An unknown zone is reported twice, once by zonenum and once here, and its value is
           // dropped.
           if(auxi==-1)
           {
            System.out.println("Advertencia: IPV No se encuentra Zona: "+zona+" en diagrama.!!");
           }
           else
           {   	
            Data[auxi][ano-ano_ini][0]=value;    
           }
         }
         System.out.println("Zona:"+zona+" Ano: "+ano+" IPV:"+value);
       }

       // 1: km de camino
       r=s.executeQuery("SELECT * FROM CAM ORDER BY ano");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");
         value=r.getDouble("CAM");
         if((ano>=ano_ini) && (ano<=ano_fin)) 
         {  
           int auxi=zonenum(zona);
           if(auxi==-1)
           {
            System.out.println("Advertencia: CAM No se encuentra Zona: "+zona+" en diagrama.!!");
           }
           else
           {   	
   	        Data[auxi][ano-ano_ini][1]=value;
           }
         }
         System.out.println("Zona:"+zona+" Ano: "+ano+" km Camino:"+value);         
       }           

       
       // 2: PIB por region, se asigna a cada zona de la region
       r=s.executeQuery("SELECT * FROM PIB ORDER BY ano");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         region=r.getString("zona");         
         value=r.getDouble("PIB");
         if((ano>=ano_ini) && (ano<=ano_fin)) 
         {
          // PIB rows name a region, not a zone. The value is copied into every centroid whose
          // region field equals it, and a region with no centroid is dropped without a message.
          for(int i=0;i< numzones; i++)
          {
   	    	tdb_centroid Tempcentroid= mycentroids[i];
   	    	if (Tempcentroid.region.equals(region))
            {		
               Data[i][ano-ano_ini][2]=value;
            }
          }
         }
         System.out.println("Región:"+region+" Ano: "+ano+" PIB:"+value);
       }           

       
       // 3: poblacion
       r=s.executeQuery("SELECT * FROM POB ORDER BY ano");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");
         value=r.getDouble("POB");
         if((ano>=ano_ini) && (ano<=ano_fin)) 
         {  
           int auxi=zonenum(zona);
           if(auxi==-1)
           {
            System.out.println("Advertencia: POB No se encuentra Zona: "+zona+" en diagrama.!!");
           }
           else
           {   	
            Data[auxi][ano-ano_ini][3]=value;
           }
         }
         System.out.println("Zona:"+zona+" Ano: "+ano+" POB:"+value);
       }           

	   s= dBConn.createStatement( );
       r=s.executeQuery("SELECT * FROM ZONA ORDER BY ano");
       // 4: superficie, la misma para todos los anos
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");
         value=r.getDouble("superficie");
         // Superficie ignores the row's ano and is copied to every year index, so a later row for
         // the same zone overwrites all years. The lookup sits inside the year loop, so an unknown
         // zone is warned once per year.
         for(int i=0;i<(ano_fin-ano_ini+1);i++)
         {
           int auxi=zonenum(zona);
           if(auxi==-1)
           {
            System.out.println("Advertencia: ZONA No se encuentra Zona: "+zona+" en diagrama.!!");
           }
           else
           {   	
            Data[auxi][i][4]=value;
           }
         }
         System.out.println("Zona:"+zona+" Ano: "+ano+" Supeficie:"+value);
       }   
             

	  s.close();		 
	}




	// calcula la actividad por zona, ano y subcategoria
	public void calcActivity() throws Exception
	{
       int regcount=0;	 
       String region="";
       String zona="";
       double value=0.0;
       // Activity for zone i, year j and subcategory k is face[k] times the sum over the five
       // variables of coef*(Data/fac)^pot. Example: for k=4 with only pob set, equal to fac[3],
       // the ratio is 1 and a coef of 0.2 gives 0.2*572925950 = 114585190.
       Activity=new double[numzones][ano_fin-ano_ini+1][numcat];
       double [] fac = new double[5];
       // face is indexed by subcategory and has 17 entries, so numcat must not exceed 17.
       double [] face = new double[17];
       
       // Estos son los factores para normalizar las 
       // variables asociadas
       fac[0]=690507.7851498683;  // ingr_viv
       fac[1]=12378;  // km en el camino 
       fac[2]=1.58045294256E7;  // PIB
       fac[3]=5409484;  // POB
       fac[4]=67602; // SUPERFICIE

       
       // estos son los valores del parque por subcategoria
       face[0]=1098333682;
       face[1]=1098333682;
       face[2]=1098333682;
       face[3]=1098333682;
       face[4]=572925950;
       face[5]=395031000;
       face[6]=339434000;
       face[7]=240920000;
       face[8]=238956000;
       face[9]=200095407;
       face[10]=2239197000.;
       face[11]=248674000;
       face[12]=7644743252.;
       face[13]=2193769880.;
       face[14]=118087000;
       face[15]=3253576616.;
       face[16]=1122572810.;
       

       for(int i=0;i<numzones;i++)
       {
  	     for(int j=0;j<ano_fin-ano_ini+1;j++)
	     {
  	       for(int k=0;k<numcat;k++)
	       {
             Activity[i][j][k]=0.0;
  	         for(int ve=0;ve<5;ve++)
             {	
               // A zero is taken as no data. Skipping it leaves that variable out of the sum and
               // keeps a negative pot from turning Math.pow(0, pot) into Infinity.
               if(Data[i][j][ve]!=0)
               {    	
             	 Activity[i][j][k]+=FAU[k][ve][0]*Math.pow((Data[i][j][ve]/fac[ve]),FAU[k][ve][1]);
               }
             }                         
             // The subcategory scale is applied once, after all five variable terms are summed.
             Activity[i][j][k]*=face[k];
           }
         }
       }
       return;
	}





/**
 * Sums subcategories into four categories: 0-4, 5-11, 12-14 and 15-16. It reads Activity index 16,
 * so numcat must be at least 17. It only adds, so it relies on Java filling the new array with
 * zeros.
 */
public void calcActivityA() throws Exception
{
    ActivityA=new double[numzones][ano_fin-ano_ini+1][4];
    
	for(int i=0;i<numzones;i++)
    {
  	  for(int j=0;j<ano_fin-ano_ini+1;j++)
	  {
        for(int l=0;l<5;l++)
        {
         ActivityA[i][j][0]+=Activity[i][j][l];    
        }       
  	    for(int l=5;l<12;l++)
	    {
          ActivityA[i][j][1]+=Activity[i][j][l];    
        }       
        for(int l=12;l<15;l++)
 	    {
          ActivityA[i][j][2]+=Activity[i][j][l];    
        }       
        for(int l=15;l<17;l++)
 	    {
          ActivityA[i][j][3]+=Activity[i][j][l];    
        }       
      }
	}
}






	/**
	 * Loads emission factors per zone, pollutant and 18 subcategories into DataEmi, and per-year
	 * shares into DataCom. Each of the four FE_ tables and four COMP_ tables covers one
	 * subcategory range, read from the matching columns among sub_1..sub_18.
	 */
	public void getEmi() throws Exception
	{
       int regcount=0;	 
       String region="";
       String zona="";
       String co="";
       int ano=0;
       double value=0.0;
       

       // DataEmi has no year axis, so the same factors apply to every year.
       DataEmi=new double[numzones][5][18];
       DataCom=new double[numzones][ano_fin-ano_ini+1][18];
       
       
       Statement s= dBConn.createStatement( );
       ResultSet r=s.executeQuery("SELECT * FROM FE_TP");
       // 0 hasta 8 tp
       while(r.next()) 
       {	      
         regcount++;
         co=r.getString("co");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         // Rows for unknown zones are skipped. co must be one of the Cont names, because the
         // result of contnum is used directly as an index.
         if(auxi>=0)
         {    
           for(int i=0;i<9;i++)
           {
             // Subcategory index i reads column sub_(i+1), so this table supplies sub_1..sub_9. A
             // later row for the same zone and pollutant overwrites the earlier one.
             DataEmi[auxi][contnum(co)][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }

       r=s.executeQuery("SELECT * FROM FE_CARGA");
       // 9 hasta 12
       while(r.next()) 
       {	      
         regcount++;
         co=r.getString("co");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if(auxi>=0)
         {    
           for(int i=9;i<13;i++)
           {
             DataEmi[auxi][contnum(co)][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }

       // ahora retrieve data ligeros
       // 13 hasta 15     
       r=s.executeQuery("SELECT * FROM FE_VLP");
       while(r.next()) 
       {	      
         regcount++;
         co=r.getString("co");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if(auxi>=0)
         {    
           for(int i=13;i<16;i++)
           {
             DataEmi[auxi][contnum(co)][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }   

       // 16 y 17
       r=s.executeQuery("SELECT * FROM FE_VLC");
       while(r.next()) 
       {	      
         regcount++;
         co=r.getString("co");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if(auxi>=0)
         {    
           for(int i=16;i<18;i++)
           {
             DataEmi[auxi][contnum(co)][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }   

	   s= dBConn.createStatement( );
       r=s.executeQuery("SELECT * FROM COMP_TP");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         // COMP rows also need a year within range; year y goes to index y-ano_ini.
         if((auxi>=0)&&(ano<=ano_fin)&&(ano>=ano_ini))
         {    
           for(int i=0;i<9;i++)
           {
             DataCom[auxi][ano-ano_ini][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }

       r=s.executeQuery("SELECT * FROM COMP_CARGA");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if((auxi>=0)&&(ano<=ano_fin)&&(ano>=ano_ini))
         {    
           for(int i=9;i<13;i++)
           {
             DataCom[auxi][ano-ano_ini][i]=r.getDouble("sub_"+(i+1));
           }
         }              
       }

       r=s.executeQuery("SELECT * FROM COMP_VLP");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if((auxi>=0)&&(ano<=ano_fin)&&(ano>=ano_ini))
         {    
           for(int i=13;i<16;i++)
           {
             DataCom[auxi][ano-ano_ini][i]=r.getDouble("sub_"+(i+1));
           }
         }  
       }


       // 16 y 17
       r=s.executeQuery("SELECT * FROM COMP_VLC");
       while(r.next()) 
       {	      
         regcount++;
         ano=r.getInt("ano");
         zona=r.getString("zona");         
         int auxi=zonenum(zona);
         if((auxi>=0)&&(ano<=ano_fin)&&(ano>=ano_ini))
         {    
           for(int i=16;i<18;i++)
           {
             DataCom[auxi][ano-ano_ini][i]=r.getDouble("sub_"+(i+1));
           }
         }   
       }

	  s.close();		 
	}





	
	/**
	 * Fills Emi per zone, year, category and pollutant. Each cell is the sum, over that category's
	 * subcategories, of factor times share divided by 100, then multiplied by the category's
	 * aggregated activity divided by 1e6. Example: factor 2.0 and share 50 give 1.0, and an
	 * activity of 3e6 makes the cell 3.0.
	 */
	public void calcEmi() throws Exception
	{
       Emi=new double[numzones][ano_fin-ano_ini+1][4][5];
       for(int i=0;i<numzones;i++)
       {
  	     for(int j=0;j<ano_fin-ano_ini+1;j++)
	     {
  	       for(int k=0;k<5;k++)
	       {
  	         for(int l=0;l<4;l++)
 	         {
               Emi[i][j][l][k]=0.0;
           }
         }
       }
      }
             
       // subcategorias: 
       // 9 son tp (0 hasta 8)
       // 4 son carga (9 hasta 12)
       // 3 son VLP (13 hasta 15) 
       // 2 son VLC (16 y 17) 
       // 4 son las categorias (tp carga VLP VLC)
       for(int i=0;i<numzones;i++)
       {
  	     for(int j=0;j<ano_fin-ano_ini+1;j++)
	     {
          for(int k=0;k<5;k++)
          {
            for(int l=0;l<9;l++)
 	        {
             // Each share from DataCom is divided by 100 before it weights its factor.
             Emi[i][j][0][k]+=DataEmi[i][k][l]*DataCom[i][j][l]/100.0;
            }  
  	        for(int l=9;l<13;l++)
 	        {
             Emi[i][j][1][k]+=DataEmi[i][k][l]*DataCom[i][j][l]/100.0;
            }  
  	        for(int l=13;l<16;l++)
 	        {
             Emi[i][j][2][k]+=DataEmi[i][k][l]*DataCom[i][j][l]/100.0;
            }  
            for(int l=16;l<18;l++)
 	        {
             Emi[i][j][3][k]+=DataEmi[i][k][l]*DataCom[i][j][l]/100.0;
            }  
            
            
            // Scaling is applied once per pollutant, after the four category sums for that
            // pollutant are complete.
            Emi[i][j][0][k]*=ActivityA[i][j][0]/1e6;
            Emi[i][j][1][k]*=ActivityA[i][j][1]/1e6;
            Emi[i][j][2][k]*=ActivityA[i][j][2]/1e6;
            Emi[i][j][3][k]*=ActivityA[i][j][3]/1e6;
            
          }
         }
       }
	   return;
	}


   
	/**
	 * Linear search of centroid names with a case-sensitive equals. It returns the array position,
	 * or prints a notice and returns -1; with duplicate names the first match wins.
	 */
	public int zonenum(String cname)
	{
        for(int i=0;i< numzones; i++)
        {
	    	tdb_centroid Tempcentroid= mycentroids[i];
	    	if (Tempcentroid.getName().equals(cname))
			{
				return i;
			}	
        }
		System.out.println("Caution: zonenum ="+cname);		        	
		return -1;
	}



	
	/**
	 * Same search over the five Cont names; callers use the result directly as an array index.
	 */
	public int contnum(String cname)
	{
        for(int i=0;i< 5; i++)
        {
	    	if (Cont[i].equals(cname))
			{
				return i;
			}	
        }
		System.out.println("Caution: contnum ="+cname);		        		
		return -1;
	}


	
	/**
	 * Same search over the five VE names; init uses it to place FAU rows.
	 */
	public int VEnum(String cname)
 	{
      for(int i=0;i< 5; i++)
      {
      	if (VE[i].equals(cname))
       	{
       		return i;
       	}	
      }
      System.out.println("Caution: VE num ="+cname);		        	 			
      return -1;
 	}




	
	/**
	 * Writes one line per zone, year and subcategory to FFActivity.txt, replacing that file's
	 * previous contents.
	 */
	public void writeFileActivity() throws Exception
	{
	 String auxs1="";
     String auxs2="";
      
	 PrintWriter myPWriter=openPWFile("FFActivity.txt");
	 myPWriter.println("----------------------------------");
	 myPWriter.println("# Resultados del Modelo FF");
     myPWriter.println("----------------------------------");
     myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+
                         "  Año  "+"  Subcategoría  "+" Actividad [Veh-km/año]");
     myPWriter.println("-----------------------------------------------------------------------------------------------");
     for(int i=0;i<numzones;i++)
	 {
  	  auxs1=StringUtil.strformat(mycentroids[i].getName(),15)+" "+
                StringUtil.strformat(mycentroids[i].region,5)+" ";
      for(int j=0;j<(ano_fin-ano_ini+1);j++)
	  {
  	    auxs2=(ano_ini+j)+" ";        
  	    for(int l=0;l<numcat;l++)
 	    {
          myPWriter.println(auxs1+auxs2+" Sub_"+(l+1)+" "+Activity[i][j][l]);
  	    }
  	  }
    }
	// The PrintWriter buffers its output and is only flushed here. closeActFOS closes the
	// underlying stream, so the flush must come first or buffered text is lost.
	myPWriter.flush();
    closeActFOS();
    return;
	}





	/**
	 * Writes the aggregated activity file, then replaces the contents of ACTFF with one row per
	 * zone, year and category.
	 */
	public void writeFileActivityA() throws Exception
	{
     String auxs1="";
     String auxs2="";
      
	 PrintWriter myPWriter=openPWFile("FFActivityA.txt");
	 myPWriter.println("----------------------------------");
	 myPWriter.println("# Resultados del Modelo FF Agregado");
     myPWriter.println("----------------------------------");
     myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+
                         "  Año  "+"  Categoría  "+" Actividad [Veh-km/año]");
     myPWriter.println("-----------------------------------------------------------------------------------------------");
      
     for(int i=0;i<numzones;i++)
	 {
  	   auxs1=StringUtil.strformat(mycentroids[i].getName(),15)+" "+
                StringUtil.strformat(mycentroids[i].region,5)+" ";
       for(int j=0;j<(ano_fin-ano_ini+1);j++)
	  {
  	    auxs2=(ano_ini+j)+" ";        
  	    for(int l=0;l<4;l++)
 	    {
          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+ActivityA[i][j][l]);
  	    }
  	  }
    }
	myPWriter.flush();
    closeActFOS();
   
    
    // escribir los resultados Agregados en PIETDB

    try
    {
      Statement s= dBConn.createStatement( );
      // Existing rows are deleted first, so the table holds only this run. Database errors are
      // caught and printed, so they do not stop the model, and the text file is already written by
      // then.
      s.executeUpdate("DELETE * FROM ACTFF");
      PreparedStatement ps= dBConn.prepareStatement("INSERT INTO ACTFF (ano,zona,Modo,unidad,ACTFF)VALUES (?,?,?,?,?)");
      
      for(int i=0;i<numzones;i++)
      {
   	   auxs1=StringUtil.strformat(mycentroids[i].getName(),15)+" "+
                    StringUtil.strformat(mycentroids[i].region,5)+" ";
       for(int j=0;j<(ano_fin-ano_ini+1);j++)
       {
        auxs2=(ano_ini+j)+" ";        
        for(int l=0;l<4;l++)
 	    {
            ps.setInt(1,ano_ini+j);
            ps.setString(2,mycentroids[i].getName());
            ps.setString(3,"Cat_"+(l+1));
            ps.setString(4,"Veh-km/año");
            ps.setDouble(5,ActivityA[i][j][l]);
            ps.executeUpdate();
        }
       }
      }
      ps.close();
	  s.close();
     }
     catch (Exception e)
     {   		
      e.printStackTrace();
      System.out.println( "al escribir PIETDB: tabla ACTFF");
     }
     
    
    
   return;
	}






	/**
	 * Writes five lines per zone, year and category, one per pollutant in Cont order, then
	 * replaces EMIFF with rows in the same layout.
	 */
	public void writeFileEmi() throws Exception
	{
     String auxs1="";
     String auxs2="";
      
	 PrintWriter myPWriter=openPWFile("FFEmi.txt");
	 myPWriter.println("----------------------------------");
	 myPWriter.println("# Resultados de Emisiones Modelo FF");
     myPWriter.println("----------------------------------");
     myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+
                         "  Año  "+"  Categoría  "+" Contaminante"+" Emisión [ton/año]");
     myPWriter.println("--------------------------------------------------------------------------------------------------------------------------");
      
     for(int i=0;i<numzones;i++)
	 {
  	  auxs1=StringUtil.strformat(mycentroids[i].getName(),15)+" "+
                StringUtil.strformat(mycentroids[i].region,5)+" ";
      for(int j=0;j<(ano_fin-ano_ini+1);j++)
	  {
  	    auxs2=(ano_ini+j)+" ";        
  	    for(int l=0;l<4;l++)
 	    {
          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+
                                          "co"+" "+Emi[i][j][l][0]);

          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+
                                          "hc"+" "+Emi[i][j][l][1]);
          
          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+
                                          "mp"+" "+Emi[i][j][l][2]);
          
          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+
                                          "nox"+" "+Emi[i][j][l][3]);
          
          myPWriter.println(auxs1+auxs2+" Cat_"+(l+1)+" "+
                                          "sox"+" "+Emi[i][j][l][4]);
 	    }
  	  }
    }
	myPWriter.flush();
    closeActFOS();
       
    // escribir los resultados Agregados en PIETDB

    try
    {
      Statement s= dBConn.createStatement( );
      s.executeUpdate("DELETE * FROM EMIFF");
      PreparedStatement ps= dBConn.prepareStatement("INSERT INTO EMIFF (ano,zona,Modo,Cont,unidad,EMIFF)VALUES (?,?,?,?,?,?)");
      
      for(int i=0;i<numzones;i++)
      {
   	   auxs1=StringUtil.strformat(mycentroids[i].getName(),15)+" "+
                    StringUtil.strformat(mycentroids[i].region,5)+" ";
       for(int j=0;j<(ano_fin-ano_ini+1);j++)
       {
        auxs2=(ano_ini+j)+" ";        
        for(int l=0;l<4;l++)
 	    {
            // los parametros comunes se mantienen entre ejecuciones
            ps.setInt(1,ano_ini+j);
            ps.setString(2,mycentroids[i].getName());
            ps.setString(3,"Cat_"+(l+1));
            ps.setString(5,"ton/año");

            // Only the pollutant name and its value change between the five inserts of a category.
            ps.setString(4,"co");
            ps.setDouble(6,Emi[i][j][l][0]);
            ps.executeUpdate();
            ps.setString(4,"hc");
            ps.setDouble(6,Emi[i][j][l][1]);
            ps.executeUpdate();
            ps.setString(4,"mp");
            ps.setDouble(6,Emi[i][j][l][2]);
            ps.executeUpdate();
            ps.setString(4,"nox");
            ps.setDouble(6,Emi[i][j][l][3]);
            ps.executeUpdate();
            ps.setString(4,"sox");
            ps.setDouble(6,Emi[i][j][l][4]);
            ps.executeUpdate();
        }
       }
      }
      ps.close();
	  s.close();
     }
     catch (Exception e)
     {   		
      e.printStackTrace();
      System.out.println( "al escribir PIETDB: tabla ACTFF");
     }
     
         
   return;
   
   
   	}







	/**
	 * FileOutputStream creates or truncates the file and throws if the directory is missing. The
	 * PrintWriter has no autoflush, so callers must flush before closeActFOS.
	 */
	private PrintWriter openPWFile(String fname) throws Exception
	{
	 ActFOS = new FileOutputStream (pietWorkPath+"/"+fname);	
	 PrintWriter myWriter = new PrintWriter(ActFOS);
	 return myWriter;
	}





	/**
	 * Closes whichever stream openPWFile opened last.
	 */
	private   void closeActFOS() throws Exception
	{
	 ActFOS.close();	
	}
 
		
 
}

/*
 * Loads hourly transmission-line flows from flujo_linea.csv in the given directory into an array
 * indexed by line, day offset and hour. readdata reads the file twice. The first pass counts the
 * lines and finds the earliest and latest dates, so that flujo_lin and nombre_lin can be sized.
 * The second pass reopens the file and stores each flow. Both passes skip the first row as a
 * header and expect the same column order, and any exception stops reading and is only printed,
 * leaving the fields partly filled or null.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Lee_plexoslin{

/**
 * Flows stored as [line index][days since earliest date][hour-1], allocated by readdata with 24
 * hour slots per day.
 */
double[][][] flujo_lin;
/**
 * Line names in the order they first appear, aligned with the first index of flujo_lin.
 */
String[] nombre_lin;
	
		public static String getCsvFileName() {
			return java.io.File.separator + "flujo_linea.csv";
			}
	
	    public Lee_plexoslin() {
	    }    
	    
	    public void readdata(String unitfileroot) {
	    	
	    	
	    	int k=0,j=0,t=0,cont=1;
	    	int n_lineas=0;
			
			int Agno=0,Mes=0,Dia=0,Hora=0;
	        String LinNom="";
	        double LinFlu=0;
	        
	        String LinNom_aux="";
	        
	        int hora_max=0;
	        int agno_min=0,mes_min=0,dia_min=0;
	        int agno_max=0,mes_max=0,dia_max=0;
		
			String DATE_FORMAT = "yyyy-MM-dd";
		    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		    
		    // c1 holds each row's date; c2 starts far in the future and c3 at year 1, so the first
		    // data row becomes both the minimum and the maximum.
		    Calendar c1 = Calendar.getInstance();   // this takes current date
		    Calendar c2 = Calendar.getInstance();   
		    c2.set(2050, 1, 1);
		    Calendar c3 = Calendar.getInstance();
		    c3.set(1, 1, 1);
		    
	    
		    try {

		        File inputFile = new File(unitfileroot + getCsvFileName());
		        BufferedReader in = new BufferedReader(new FileReader(inputFile));
		        
		        String line;
	        		        		        
	            while ((line = in.readLine()) != null){
	                 // use comma as separator
		               String[] opoint = line.split(",");		               
		               // cont starts at 1, so the first row is treated as a header; the columns
		               // are name, year, month, day, hour and flow.
		               if (cont>1){
		            	  LinNom=StringUtil.SplitLineWhitespace(opoint[0])[0];
		            	  Agno=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
		            	  Mes=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
		            	  Dia=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
		            	  Hora=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
		            	  LinFlu=Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);
		            	  
		            	  //Encontrar fecha minima
		            	  c1.set(Agno, Mes-1, Dia); 
		            	  		          		            	    		       
		            	  // Calendar months are zero-based, hence Mes-1 when the row's date is set
		            	  // on c1.
		            	  if (c1.before(c2)){
		            		  c2.set(Agno, Mes-1, Dia);
		            		  agno_min=Agno;
		            		  mes_min=Mes+1;
		            		  dia_min=Dia;
		            	  }
		            	  
		            	  //Encontrar fecha maxima
		            	
		            	  if (c1.after(c3)){
		            		  c3.set(Agno, Mes-1, Dia);
		            		  agno_max=Agno;
		            		  mes_max=Mes+1;
		            		  dia_max=Dia;
		            	  }
		            	  //Contar lineas distintas
		            	  if (!LinNom.equals(LinNom_aux)){
			            	  // A new line is counted whenever the name differs from the previous
			            	  // row's, so each line's rows must be contiguous, or the same name is
			            	  // counted again.
			            	  n_lineas+=1;
			            	  }
		            	  
		            	  LinNom_aux=LinNom;
		            	  
		               }
		               cont++;	               		               
		            } 
		    
		    
		    System.out.println("Numero de lineas en el SING= "+n_lineas);
		    
		    long milis1 = c2.getTimeInMillis();
		    long milis2 = c3.getTimeInMillis();
		    long diff = milis2 - milis1;
		    // The span in whole days between the earliest and latest dates: 2020-01-01 to
		    // 2020-01-03 gives 2, so three day slots are allocated; with no data rows the span is
		    // negative and clamps to 0.
		    int dias_max=(int)Math.max(0, Math.round(diff/(24.0*60*60*1000)));
		    
	        // The hour column must be 1 to 24, since each value is stored at Hora-1.
	        hora_max=24;
	        
	        flujo_lin = new double[n_lineas][dias_max+1][hora_max];
	        
	        nombre_lin = new String[n_lineas];
		    
		    
		    in = new BufferedReader(new FileReader(inputFile));
		    
		    // The counters are reset so that the second pass numbers lines exactly as the first
		    // pass counted them.
		    k=1;cont=1;
		    n_lineas=0;
		    
		    LinNom_aux="";
		    

		    while ((line = in.readLine()) != null){
                // use comma as separator
	               String[] opoint = line.split(",");		               
	               if (cont>1){
	            	  LinNom=StringUtil.SplitLineWhitespace(opoint[0])[0];
	            	  Agno=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
	            	  Mes=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
	            	  Dia=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
	            	  Hora=Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
	            	  LinFlu=Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);
	            	  
	            	  c1.set(Agno, Mes-1, Dia); 
	            	  milis1 = c2.getTimeInMillis();
	            	  milis2 = c1.getTimeInMillis();
	            	  diff = milis2 - milis1;
	            	  // Day offset from the earliest date c2; rounded to the nearest day, so a DST
	            	  // hour shift or a small time-of-day difference does not move the day.
	            	  int diff_dia=(int)Math.round(diff/(24.0*60*60*1000));
	            	  
	            	  // A name change moves to the next line slot and records its name; with
	            	  // earliest date 2020-01-01, a row dated 2020-01-02 at hour 5 lands in
	            	  // [n][1][4].
	            	  if (!LinNom.equals(LinNom_aux)){
	            		  n_lineas+=1;
	            		  flujo_lin[n_lineas-1][diff_dia][Hora-1]=LinFlu;
	            		  nombre_lin[n_lineas-1]=LinNom;
	            		  }
	            	  else
		            	 {
	            		  flujo_lin[n_lineas-1][diff_dia][Hora-1]=LinFlu;
		            	 }
	            	  
	            	LinNom_aux=LinNom;
	            	  
	               }
	               cont++;	               		               
	            } 
		    } 
	      catch (Exception ex)
	        {
	            // Any parse, index or I/O error ends reading here and is only printed.
	            System.out.println("ERROR: Exception: " + ex);
	            System.out.println("ERROR: Revise archivo flujo_linea.csv");
	        }

   }

}

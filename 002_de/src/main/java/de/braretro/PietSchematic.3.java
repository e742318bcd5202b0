package de.braretro;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;

/**
 * Holds the settings read from a "System" block. They stay on the object after each LoadComponent
 * call, so later components see values from earlier blocks.
 */
class PietSchematic {
	//***************************************************************
	//****				attributes							*** 
	//***************************************************************	
	String	OSName;		// OS name
	/**
	 * Defaults used until a "System" block overrides them through the keys of the same name in
	 * LoadComponent.
	 */
	protected double sref = 100.0;		// reference power
	protected double intrate = 10.0;  // interest rate
	protected double loadfac1 = 0.0;
	protected double loadfac2 = 1.0;	
	
	/**
	 * Read at the start of every LoadComponent call as the default entry period, so changing it
	 * affects only components parsed afterwards.
	 */
	protected int iniperiod = 2001; // initial period  
	/**
	 * Read at the start of every LoadComponent call as the default exit period, so changing it
	 * affects only components parsed afterwards.
	 */
	protected int endperiod = 2010; // end period
	protected int actperiod = 2001; // actual period
	protected int stepperiod = 1; // step from one period to the next
	protected boolean customsim = false;// custom simulation
	protected boolean peaksim = true; // peak load at each period
	protected boolean meansim = false; // mean load at each period
	protected boolean lowsim = false;  // low load at each period	

 /**
  * Parses one component block, one keyword per line, until "end describe", then builds and adds
  * the component named by the token current on entry. Returns true once it is added, for "System",
  * or when a number, end of file or any non-word token ends the block first. Returns false, adding
  * nothing, for an unknown component name. A block that never reaches "end describe" adds nothing
  * but still returns true.
  */
 public boolean LoadComponent (Pin PinGrid [][],LineNumberReader is,StreamTokenizer st) 
	throws IOException, FileFormatException
{
	int XPos = 0, YPos = 0, XPos2=0, YPos2 =0;
	int 	xpoly[]= new int[32],ypoly[]= new int[32];; 	// coodinates of poly lines
	String AuxText;			// auxiliary text
	// Captured before the loop moves the tokenizer, since st.sval is overwritten by every word
	// read below.
	String ComponentName = st.sval;    // Component type
	String Text=" ";
	String type="None", owner = "None", ctrla=" ",place =" ",AuxText2 =" ";
	String project = "NONE", alternative = "NONE";
	double 	un1 =0.0,un2=0.0,ur1 =0.0,ur2 =0.0, umin=0.9,umax = 1.1, sn =0.0,us =1.0,
			latitude = 0.0, longitude = 0.0, sst=0.0, smax = 0.0, sc=1.0, cost = 0.0,
			alpha = 0.0, beta = 0.0, gamma = 0.0;  // bus
	boolean verhor = true, swapPS = false, suggest = false;
	int lifetime = 0, lftype = 1, lftypes = 1;
	// Copied from the fields when the call starts, so an "iniperiod" or "endperiod" key inside
	// this same block does not change these defaults.
	int entryperiod = iniperiod, exitperiod = endperiod, entrymonth = 1, exitmonth = 12 ;  // life and entry-exit periods
	int    num = 2, prio = 0, planning = 0, maxt=0, sollt = 0; // bar numero de terminales, prioridad para islas
	double pmax =0.0,pmin=0.0,qmax=0.0,qmin=0.0,p0=0.0,q0=0.0,
		   pini=0.0, qini=0.0,//Initial 
		   r1=0.0, xx1=0.0,b1=0.0, g1=0.0,len=0.0, incomep = 0.0, incomeq = 0.0, // line
		   uk = 0.0, pcu = 0.0, pfe = 0.0, i0 = 0.0, z0z1 = 0.0, r0x0 = 0.0 ; // transformer 
	double  pwheel = 0.0, qwheel = 0.0, energy =0.0; // generador - motor synch
	double ldc_T = 0.0, ldc_pmin = 0.0, ldc_pmax = 0.0; // load duration curve
	double grate = 0.0, pcontract=0.0,qcontract=0.0, zsl=0.0 ; // generator ramp rate and maximum aparent power
	String load =" ", inj=" ", currency= " " ;// dictionaries and load type
	int npoly =0;
	int nmodes =0,fmc =0,cgr = 0, ci = 0, fmf =0, ngemissions = 0; // counter for tdb_arc modes
	double[] g_emissions = new double[9]; // array for generators emissions
	double p_fuel =0.0;
	int tdbmodes[] = new int[7]; // Modes composition of tdb_arc arrays 
	double tdbcapacity =0.0, tdblength = 0.0, tdbflujo=0.0, tdbvelocidad = 0.0;
	String tdbload = " ";
	double f_arc_emissions[] = new double [9];
	int nfarcemissions = 0;
	String region = "none";
	double f_cent_emissions[] = new double [9];
	int nfcentemissions = 0;
	double gentravelini = 0.0, arrivtravelini = 0.0, grategen = 0.0, gratearriv = 0.0;
	double f_capacity = 0.0;
	String f_unit = "m3";
	int my_f_modes = 1;
	int numpines = 26;
	double length = 0.0, flow =0.0;
	double f_inj_emissions[]  = new double [9], f_cus_emissions[] = new double [9], f_link_emissions[] = new double [9],f_sto_emissions[] = new double[9];
	int nfinjemissions = 0, nfcusemissions = 0,nflinkemissions=0,nfstoemissions =0;
	String my_f_zone = "NONE", network_flag = "NONE", con_object = "NONE", origin = "NONE";
	String f_capacity_unit = "m3";
	double f_mode_capacity [] = new double[26], f_mode_flow[]= new double[26], 
		   consumption_grate[] =new double[26], consumption_ini[] =new double[26];
	double sto_capacity = 0.0;    
    String sto_capacity_unit = "m3";
    String fuel_type = "Crudo";
    double ini_state = 0.0, state = 0.0;
    
    
	
	// get OSName
	   OSName = System.getProperty("os.name");
	
	// Analysis  of components --- one token at a time
	while (true) {
		// Each "break" inside the keyword tests leaves the switch, not the loop, so parsing
		// continues with the next token. The first matching keyword wins.
		switch (st.nextToken()) 	{
		case (StreamTokenizer.TT_WORD):
			// Takes two numbers for x and y. A missing second number leaves YPos at its previous
			// value. The rest of the line is skipped so trailing tokens are not read as keywords.
			// The skip stops at TT_EOL only if the tokenizer reports line ends; otherwise it runs
			// to end of file.
			if ("pos".equals(st.sval)) { 	
				if ("pos".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						XPos= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							YPos= (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};
			// Each "pospoly" line appends one point, so repeated lines build the poly line in file
			// order. At most 32 points fit in xpoly and ypoly; a 33rd throws
			// ArrayIndexOutOfBoundsException. npoly tells the component how many entries are used.
			if ("pospoly".equals(st.sval)) { 	
				if ("pospoly".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						npoly++;
						xpoly [npoly-1]= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							ypoly[npoly-1] = (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};			
			// Reads the rest of the line straight from the reader, so a name may contain spaces.
			if ("Name".equals(st.sval)) { Text =is.readLine(); break; };
			if ("sysname".equals(st.sval)) { 
				// Word values are taken from the tokenizer without skipping to end of line. A
				// number here is not stored, and the next token is handled in the following loop
				// pass.
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					setsysname(String.valueOf(st.sval)); 
				}
				break; 
			};
			if ("project".equals(st.sval)) { 
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					project = String.valueOf(st.sval); 
				}
				break; 
			};
			if ("alternative".equals(st.sval)) { 
				if (st.nextToken()==StreamTokenizer.TT_WORD) {
					alternative = String.valueOf(st.sval); 
				}
				break; 
			};
			if ("sref".equals(st.sval)) { 
				// The value is the raw rest of the line. Double.valueOf ignores surrounding
				// blanks, throws NumberFormatException on non-numeric text, and throws
				// NullPointerException when the reader is at end of stream. The same holds for
				// every key read this way below.
				AuxText = is.readLine();
				sref= Double.valueOf(AuxText);
				break; 
		    };
			if ("loadfac1".equals(st.sval)) { 
				AuxText = is.readLine();
				loadfac1 = Double.valueOf(AuxText);
				break; 
		    };
			if ("loadfac2".equals(st.sval)) { 
				AuxText = is.readLine();
				loadfac2 = Double.valueOf(AuxText);
				break; 
		    };			    
			if ("intrate".equals(st.sval)) { 
				AuxText = is.readLine();
				intrate= Double.valueOf(AuxText);
				break; 
		    };
		    // Numeric token values are cast to int, dropping any fraction, so 2001.7 becomes 2001.
		    // The same applies to the other integer keys.
		    if ("iniperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		iniperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("planning".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		planning = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };		    
		    if ("endperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		endperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("actperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		actperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("actday".equals(st.sval)) { 		    	
		    	setactday(String.valueOf(is.readLine()));
		        break;
		    };	
		    if ("actdaytype".equals(st.sval)) { 		    	
		    	setactdaytype(String.valueOf(is.readLine()));
		        break;
		    };	
		    if ("acthour".equals(st.sval)) { 		    	
		    	setacthour(String.valueOf(is.readLine()));
		        break;
		    };
		    if ("stepperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		stepperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    // Boolean.valueOf gives true only for "true" in any letter case. Any other word gives
		    // false.
		    if ("peaksim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		peaksim = Boolean.valueOf(st.sval); }
		        break;
		    };	
		    if ("meansim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		meansim = Boolean.valueOf(st.sval); }
		        break;
		    };				    
		    if ("lowsim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		lowsim = Boolean.valueOf(st.sval); }
		        break;
		    };
		    if ("customsim".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_WORD) {
		    		customsim = Boolean.valueOf(st.sval); }
		        break;
		    };	
		    if ("load".equals(st.sval)) { 
				load =is.readLine();
				break; 
		    };
		    if ("inj".equals(st.sval)) { 
				inj =is.readLine();
				break; 
		    };		    
		    if ("type".equals(st.sval)) { 
				type = is.readLine();
				break; 
		    };
		    if ("owner".equals(st.sval)) { 
				owner = is.readLine();
				// The literal text "null" is mapped to the same "None" used as the default.
				if ( owner.equals("null")) {
					owner = "None";
				};
				break; 
		    };
		    if ("ctrla".equals(st.sval)) { 
				ctrla = is.readLine();
				break; 
		    };
		    if ("place".equals(st.sval)) { 
				place = is.readLine();
				break; 
		    };
		    if ("currency".equals(st.sval)) { 
				currency = is.readLine();
				break; 
		    };		    
 		    if ("ldc_T".equals(st.sval)) { 
				AuxText = is.readLine();
				ldc_T = Double.valueOf(AuxText);
				break; 
		    };
		    if ("ldc_pmax".equals(st.sval)) { 
				AuxText2 = is.readLine();
				ldc_pmax = Double.valueOf(AuxText2); 	
				break; 
		    };		    
		    if ("ldc_pmin".equals(st.sval)) { 
				AuxText2 = is.readLine();
				ldc_pmin = Double.valueOf(AuxText2); 	
				break; 
		    };		    
		    if ("un1".equals(st.sval)) { 
				AuxText = is.readLine();
				un1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("ur1".equals(st.sval)) { 
				AuxText = is.readLine();
				ur1 = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("ur2".equals(st.sval)) { 
				AuxText = is.readLine();
				ur2 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("latitude".equals(st.sval)) { 
				AuxText = is.readLine();
				latitude = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("longitude".equals(st.sval)) { 
				AuxText = is.readLine();
				longitude = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("us".equals(st.sval)) { 
				AuxText = is.readLine();
				us = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("un2".equals(st.sval)) { 
				AuxText = is.readLine();
				un2 = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("umin".equals(st.sval)) { 
				AuxText = is.readLine();
				umin = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("umax".equals(st.sval)) { 
				AuxText = is.readLine();
				umax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("sn".equals(st.sval)) { 
				AuxText = is.readLine();
				sn = Double.valueOf(AuxText); 	
				break; 
		    };
		    // The key is "st" but the value goes to sst, because st is already the tokenizer
		    // parameter.
		    if ("st".equals(st.sval)) { 
				AuxText = is.readLine();
				sst = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("smax".equals(st.sval)) { 
				AuxText = is.readLine();
				smax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("sc".equals(st.sval)) { 
				AuxText = is.readLine();
				sc = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("energy".equals(st.sval)) { 
				AuxText = is.readLine();
				energy = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("pwheel".equals(st.sval)) { 
				AuxText = is.readLine();
				pwheel = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("qwheel".equals(st.sval)) { 
				AuxText = is.readLine();
				qwheel = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pcontract".equals(st.sval)) { 
				AuxText = is.readLine();
				pcontract = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("qcontract".equals(st.sval)) { 
				AuxText = is.readLine();
				qcontract = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("cost".equals(st.sval)) { 
				AuxText = is.readLine();
				cost = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("verhor".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		verhor = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };
		    if ("suggest".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		suggest = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };
		    if ("swapPS".equals(st.sval)) { 
		    	if (st.nextToken()==StreamTokenizer.TT_WORD) {
		    		swapPS = Boolean.valueOf(st.sval); 
		    	}
		     	break; 
		    };  
		    // Each line appends one value, up to 9. The value is cast to int before it is stored
		    // in the double array, so 2.7 is kept as 2.0. The same holds for the other *emissions
		    // keys below.
		    if ("gemissions".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					ngemissions++;
					g_emissions [ngemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("pfuel".equals(st.sval)) { 
		    	AuxText = is.readLine();
				p_fuel = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("alpha".equals(st.sval)) { 
				AuxText = is.readLine();
				alpha = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("beta".equals(st.sval)) { 
				AuxText = is.readLine();
				beta = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("gamma".equals(st.sval)) { 
				AuxText = is.readLine();
				gamma = Double.valueOf(AuxText); 	
				break; 
		    };  
		    if ("grate".equals(st.sval)) { 
				AuxText = is.readLine();
				grate = Double.valueOf(AuxText); 	
				break; 
		    };	    
		    if ("pmax".equals(st.sval)) { 
				AuxText = is.readLine();
				pmax = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pmin".equals(st.sval)) { 
				AuxText = is.readLine();
				pmin = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("p0".equals(st.sval)) { 
				AuxText = is.readLine();
				p0 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("q0".equals(st.sval)) { 
				AuxText =is.readLine();
				q0 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("qmax".equals(st.sval)) { 
				AuxText =is.readLine();
				qmax = Double.valueOf(AuxText); 
				break; 
		    };		    
		    if ("qmin".equals(st.sval)) { 
				AuxText = is.readLine();
				qmin = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("r1".equals(st.sval)) { 
				AuxText =is.readLine();
				r1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("xx1".equals(st.sval)) { 
				AuxText = is.readLine();
				xx1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("b1".equals(st.sval)) { 
				AuxText =is.readLine();
				b1 = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("g1".equals(st.sval)) { 
				AuxText =is.readLine();
				g1 = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("pini".equals(st.sval)) { 
				AuxText =is.readLine();
				pini = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("incomep".equals(st.sval)) { 
				AuxText =is.readLine();
				incomep = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("incomeq".equals(st.sval)) { 
				AuxText =is.readLine();
				incomeq = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("uk".equals(st.sval)) { 
				AuxText =is.readLine();
				uk = Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("pcu".equals(st.sval)) { 
				AuxText =is.readLine();
				pcu = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("pfe".equals(st.sval)) { 
				AuxText =is.readLine();
				pfe = Double.valueOf(AuxText); 	
				break; 
		    };	
		    if ("i0".equals(st.sval)) { 
				AuxText =is.readLine();
				i0 = Double.valueOf(AuxText); 
				break; 
		    };			    
		    if ("z0z1".equals(st.sval)) { 
				AuxText =is.readLine();
				z0z1= Double.valueOf(AuxText); 	
				break; 
		    };
		    if ("r0x0".equals(st.sval)) { 
				AuxText =is.readLine();
				r0x0= Double.valueOf(AuxText); 	
				break; 
		    };			    
		    if ("qini".equals(st.sval)) { 
				AuxText =is.readLine();
				qini = Double.valueOf(AuxText); 	
				break; 
		    };		    
		    if ("len".equals(st.sval)) { 
				AuxText =is.readLine();
				len = Double.valueOf(AuxText);
				break; 
		    };
		    if ("lifetime".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lifetime = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("lftype".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lftype = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("lftypes".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		lftypes = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };		    		    
		    if ("prio".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		prio = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("num".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		num = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		    	break; 
		    };
		    if ("zsl".equals(st.sval)) { 
				AuxText =is.readLine();
				zsl = Double.valueOf(AuxText);
				break; 
		    };
		    if ("maxt".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		maxt = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("sollt".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		sollt = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };		    		    		    
		    if ("entryperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entryperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("exitperiod".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitperiod = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("entrymonth".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entrymonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    if ("exitmonth".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitmonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    // Short spelling of "entrymonth", writing the same variable.
		    if ("entrymon".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		entrymonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	
		    // Short spelling of "exitmonth", writing the same variable.
		    if ("exitmon".equals(st.sval)) { 
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
		    		exitmonth = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };	    		    
		    if ("pos2".equals(st.sval)) { 	
				if ("pos2".equals(st.sval)) {
					if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						XPos2= (int) st.nval;
						if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
							YPos2= (int) st.nval;
						}
					}
					while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF ) { st.nextToken();}
					break;
				}				
			};	
			if ("region".equals(st.sval)) {
				region =is.readLine();
				break;
			};
			if ("tdbcapacity".equals(st.sval)) {
				AuxText =is.readLine();
				tdbcapacity = Double.valueOf(AuxText);
				break;
			};
			if ("tdblength".equals(st.sval)) {
				AuxText =is.readLine();
				tdblength = Double.valueOf(AuxText);
				break;
			};
			if ("tdbload".equals(st.sval)) {
				tdbload =is.readLine();
				break;
			};
			// Each line appends one mode number, up to 7 entries in tdbmodes.
			if ("mytmodes".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nmodes++;
					tdbmodes [nmodes-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("gentravelini".equals(st.sval)) {
				AuxText =is.readLine();
				gentravelini = Double.valueOf(AuxText);
				break;
			};
			if ("arrivtravelini".equals(st.sval)) {
				AuxText =is.readLine();
				arrivtravelini = Double.valueOf(AuxText);
				break;
			};
			if ("grategen".equals(st.sval)) {
				AuxText =is.readLine();
				grategen = Double.valueOf(AuxText);
				break;
			};
			if ("gratearriv".equals(st.sval)) {
				AuxText =is.readLine();
				gratearriv = Double.valueOf(AuxText);
				break;
			};
			if ("tdbflujo".equals(st.sval)) {
				AuxText =is.readLine();
				tdbflujo = Double.valueOf(AuxText);
				break;
			};	
			if ("tdbvelocidad".equals(st.sval)) {
				AuxText =is.readLine();
				tdbvelocidad = Double.valueOf(AuxText);
				break;
			};	
			if ("farcemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfarcemissions++;
					f_arc_emissions [nfarcemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcentemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfcentemissions++;
					f_cent_emissions [nfcentemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcapacity".equals(st.sval)) {
				AuxText =is.readLine();
				f_capacity = Double.valueOf(AuxText);
				break;
			};
			// Only a word token is accepted, so a unit starting with a digit leaves the default
			// "m3".
			if ("funit".equals(st.sval)) { 
				if (st.nextToken()== StreamTokenizer.TT_WORD) {
					f_unit= st.sval; }
				break;
			};
			if ("myfmodes".equals(st.sval)) { 
				if (st.nextToken()== StreamTokenizer.TT_NUMBER) {
					my_f_modes = (int) st.nval; }
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			if ("numpines".equals(st.sval)) {
				AuxText =is.readLine();
				numpines = (int) st.nval;
				break;
			};	
			if ("length".equals(st.sval)) {
				AuxText =is.readLine();
				length = Double.valueOf(AuxText);
				break;
			};
			if ("flow".equals(st.sval)) {
				AuxText =is.readLine();
				flow = Double.valueOf(AuxText);
				break;
			};		
			if ("fueltype".equals(st.sval)) {
				fuel_type =is.readLine();
				break;
			};			
			if ("myfzone".equals(st.sval)) {
				my_f_zone = is.readLine();
				break;
			};
			if ("networkflag".equals(st.sval)) {
				network_flag = is.readLine();
				break;
			};
			if ("conobject".equals(st.sval)) {
				con_object = is.readLine();
				break;
			};
			if ("origin".equals(st.sval)) {
				if (st.nextToken()== StreamTokenizer.TT_WORD) {
					origin= st.sval; }
				break;
			};
			if ("fcapacityunit".equals(st.sval)) {
				f_capacity_unit = is.readLine();
				break;
			};
			// Unlike the emissions lists, these values keep their fraction. Each line appends one
			// value, up to 26 entries.
			if ("fmodecapacity".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					fmc++;
					f_mode_capacity [fmc-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			// Appends one value per line, up to 26 entries, kept unrounded.
			if ("consumptiongrate".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					cgr++;
					consumption_grate [cgr-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			// Appends one value per line, up to 26 entries, kept unrounded.
			if ("consumptionini".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					ci++;
					consumption_ini [ci-1]= st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };							
			if ("stocapacity".equals(st.sval)) {
				AuxText =is.readLine();
				sto_capacity = Double.valueOf(AuxText);
				break;
			};
			if ("stocapacityunit".equals(st.sval)) {
				sto_capacity_unit = is.readLine();
				break;
			};
			if ("inistate".equals(st.sval)) {
				AuxText =is.readLine();
				ini_state = Double.valueOf(AuxText);
				break;
			};
			if ("finjemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfinjemissions++;
					f_inj_emissions[nfinjemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
		    if ("fcusemissions".equals(st.sval)) { 	
		    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
					nfcusemissions++;
					f_cus_emissions[nfcusemissions-1]= (int) st.nval;
				}	        
		        // read end of line
		        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
		        break;
		    };
			 if ("flinkemissions".equals(st.sval)) { 	
			    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						nflinkemissions++;
						f_link_emissions[nflinkemissions-1]= (int) st.nval;
					}	        
			        // read end of line
			        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
			        break;
			 };
			  if ("fstoemissions".equals(st.sval)) { 	
			    	if (st.nextToken()== StreamTokenizer.TT_NUMBER) { 	
						nfstoemissions++;
						f_sto_emissions[nfstoemissions-1]= (int) st.nval;
					}	        
			        // read end of line
			        while( st.ttype != st.TT_EOL && st.ttype != st.TT_EOF){st.nextToken();	}
			        break;
			  };
		    // Only the pair "end describe" closes the block. After "end" plus any other token,
		    // that token has already been consumed and the loop continues.
		    if ("end".equals(st.sval)) {
		      st.nextToken();
		      if (st.ttype == StreamTokenizer.TT_WORD
		          && "describe".equals(st.sval)) {
		        // A "System" block only sets the fields above and adds no component.
		        if ("System".equals(ComponentName)) {
		          }
		        else  if ("fdblink".equals(ComponentName)) { addComponent (new fdb_link(PinGrid, XPos,YPos,XPos2,YPos2,Text,type,owner,cost,lifetime,entryperiod,exitperiod,xpoly,ypoly,npoly,f_capacity,f_unit,my_f_modes,length,fuel_type,f_link_emissions)); }
		        else  if ("fdbcust".equals(ComponentName)) { addComponent (new fdb_cust(PinGrid, mispines(my_f_modes), XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,my_f_zone,consumption_grate,consumption_ini,my_f_modes,network_flag,con_object,f_cus_emissions)); }
		        else  if ("fdbinjection".equals(ComponentName)) { addComponent (new fdb_injection(PinGrid, mispines(my_f_modes), XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,origin,f_capacity,my_f_modes,f_capacity_unit,f_mode_capacity,f_inj_emissions)); }
		        else  if ("fdbstorage".equals(ComponentName)) { addComponent (new fdb_storage(PinGrid, XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,sto_capacity,sto_capacity_unit,fuel_type,ini_state,f_sto_emissions)); }
		        else  if ("tdbarc".equals(ComponentName)) { addComponent (new tdb_arc(PinGrid, XPos,YPos,XPos2,YPos2,Text,type,owner,cost,lifetime,entryperiod,exitperiod,xpoly,ypoly,npoly,tdbcapacity,tdbmodes,tdblength, getTdbLoad(tdbload),tdbflujo,tdbvelocidad,f_arc_emissions)); }
		        else  if ("tdbnode".equals(ComponentName)) { addComponent (new tdb_node(PinGrid, XPos,YPos,Text,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,getTdbLoad(tdbload))); }
		        else  if ("tdbcentroid".equals(ComponentName)) { addComponent (new tdb_centroid(PinGrid, XPos, YPos, Text, type,owner, cost,lifetime,entryperiod, exitperiod,latitude, longitude,getTdbLoad(tdbload), gentravelini, arrivtravelini, grategen, gratearriv,f_cent_emissions,region)); }
		        else  if ("Caption".equals(ComponentName)) { addComponent(new Caption(XPos, YPos, Text,entryperiod, exitperiod, entrymonth,exitmonth, owner)); }
		        else  {
		          // Every value read for this block is dropped, and false tells the caller the
		          // name was not recognised.
		          System.out.println("@: Possible Error with Component Name: "+ComponentName+"("+st.sval+")");
		          return false;
		        }
		        return true; //All ok end
		      }
		    } //end branching componet name end
				break;
		// Blank lines and line ends between keywords are skipped.
		case (StreamTokenizer.TT_EOL):
			break;
		// Reached for TT_NUMBER, TT_EOF and ordinary characters. The block ends without adding a
		// component, yet true is returned.
		default:
			// numbers and end of file finish the component
			return true;
		}
		;
	}
   }
}

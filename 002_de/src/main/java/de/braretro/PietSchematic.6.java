package de.braretro;

import de.beldelix.StringUtil;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Holds the components of a combined electric, transport and fuel system together with system-wide
 * settings, and writes a text statistics report of them.
 */
class PietSchematic
{
	/**
	 * Elements are stored untyped and cast to comp when read. A component's position in this list
	 * is the object number shown in the report tables.
	 */
	protected Vector Components ;//Vector para contener los componentes (Lineas, nodos, gen, cons)
	/**
	 * This owner picks out components for the focus counters in DoStatistic. It is the receiver of
	 * equals there, so it must not be null.
	 */
	String focusowner = ""+ "NO FOCUS";
	comp TempComponent;
	/**
	 * Base value passed to every Line, Trafo, Generator, Load and SVC Statistic call in the
	 * report; 100.0 unless changed.
	 */
	protected double sref = 100.0;	//Reference supply base value
	/**
	 * Printed as the system name at the top of the report.
	 */
	protected String sysname = "New_Name"; //System name
	/**
	 * The three "___" values print as they are until a day, day type and hour are set.
	 */
	protected String actday = "___"; //Actual Day name
	protected String actdaytype = "___";//Actual daytype name
	protected String acthour = "___";	//Actual hour name
	/**
	 * The horizon iniperiod to endperiod prints as "2001 --> 2010" by default. Nothing here checks
	 * that iniperiod is not after endperiod.
	 */
	protected int iniperiod = 2001;
	protected int endperiod = 2010;
	/**
	 * Printed as the current period; nothing here checks that it lies between iniperiod and
	 * endperiod.
	 */
	protected int actperiod = 2001; //Actual period
	protected double totdem = 0.0; //Total demand
	
	
	
	
//----------------------------------- [CODE] Plane Statistic Functions ------------------------------
	public void DoStatistic(FileOutputStream os) throws IOException, FileFormatException
	{
		// Writes a plain-text report of the whole system to os. It makes one counting pass over
		// Components, then prints the transport, electric and fuel sections with a table per type,
		// then emissions per object and per network. An empty Components prints every header with
		// zero counts and empty tables. A null Components throws NullPointerException at the first
		// size() call.
		String owner="";
		String linea="";
		//Intermediate values
		int ix=0;
		int numnod = 0; //Numero de nodos
		int numlin = 0; //Numero de lineas
		int numtran = 0; //Numero de trafos
		int numgen = 0; //Numero de gens
		int numload = 0; //Numero de cargas
		int numinj = 0; //Numero de inyecciones
		int numfacts = 0;//Numero de facts
		//Demands sum
		int totdemini = 0;
		//Plane counters
		int numnod2 = 0; //Numero de nodos
		int numlin2 = 0; //Numero de lineas
		int numtran2 = 0; //Numero de trafos
		int numgen2 = 0; //Numero de gens
		int numload2 = 0; //Numero de cargas
		int numinj2 = 0; //Numero de inyecciones
		int numfacts2 = 0;//Numero de facts
		//Powers
		double totdemq = 0.0;
		double totdeminiq = 0.0;
		double maxgen = 0.0;
		double maxgenq = 0.0;
		//Helping powers
		double totdem2 = 0.0;
		double totdemini2 = 0.0;
		double totdemq2 = 0.0;
		double totdeminiq2 = 0.0;
		double maxgen2 = 0.0;
		double maxgenq2 = 0.0;

		//Intermediate values
		double Eemissions [] = new double[9];//Vector de emisiones totales de la oferta teh
		double Gx_emissions [] = new double[9];//Vector de emisiones totales de la oferta teh
		int nnodes = 0;
		int ncentroids = 0;
		int narcs = 0;
		int ntobj = 0;
		double totalGxTravels =0.0;
		double totalArrivTravels = 0.0;
		double tKm = 0.0;
		double trenKm = 0.0;
		double carreteraKm= 0.0;
		double Temissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		double Cent_emissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		double Arcs_emissions [] = new double[9];//Vector de emisiones totales en el transporte teh
		//Injections
		int ninj = 0;
		int nstorage =0;
		int nlinks = 0;
		int ncust = 0;
		int nfobj = 0;
		//Producing fuel owner
		String Fowner="None";
		//tonsOE/yr
		double Crudo = 0.0;
		double GCiud = 0.0;
		double GLic = 0.0;
		double GNat = 0.0;
		double GasOil = 0.0;
		double GasRef = 0.0;
		double Gaso81= 0.0;;
		double Gaso86= 0.0;;
		double Gaso91= 0.0;;
		double Gaso93_= 0.0;;
		double Gaso93sp= 0.0;;
		double Gaso95sp= 0.0;;
		double Gaso97sp= 0.0;;
		double GasoAv= 0.0;;
		double KerAv= 0.0;;
		double KeroDom = 0.0;
		double NaftaLiv= 0.0;
		double Ifo180= 0.0;
		double Ifo380= 0.0;
		double PCNo5= 0.0;
		double PCNo6= 0.0;
		double DieselA1= 0.0;
		double DieselB= 0.0;
		double DieselBESC= 0.0;
		double DieselENAP2= 0.0;
		double DieselInv=0.0;
		//--- Storage
		double TotStorage = 0.0;
		//Emissions
		double Femissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Inj_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Sto_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Cust_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		double Link_emissions [] = new double[9];//Vector de emisiones totales en el fuel oil teh
		//Combustion emssiones
		double TotCo = 0.0;
		double TotHC = 0.0;
		double TotNOx = 0.0;
		double TotMP19 = 0.0;
		double TotSO2 = 0.0;
		//Efecto invernadero
		double TotCH4 = 0.0;
		double TotN20 = 0.0;
		double TotNH3 = 0.0;
		double TotCO2 = 0.0;
		double Totemissions [] = new double[9];
		//*******************************************
		 
		//A definir el stream de escritura
		PrintStream  myPrintStream  =  new  PrintStream(os);

		//Para cada comp, busculo las sumarizaciones
		for(ix=0; ix < Components.size(); ix++)
		{
			// The type tests below are separate ifs, not an else-if chain. A component that is an
			// instance of several listed types, such as an ndb_comp that is also a Busbar, is
			// handled by every matching block in the same pass. Every element of Components must
			// be a comp, or this cast throws ClassCastException.
			comp TempComponent = (comp) Components.elementAt(ix);
			//*************** [ELECTRIC NETWORK] ***************
			//Cojo el invoice owner
			if(TempComponent instanceof ndb_comp)
			{
				ndb_comp TempElComponent = (ndb_comp) TempComponent;
				// The owner is read before the Busbar, Line, Trafo, Generator, SVC, Injection and
				// Load tests, so the focus comparisons in this same pass use this component's
				// owner. A component that is not an ndb_comp leaves owner as set by the last
				// ndb_comp seen earlier in the list. Before any ndb_comp is seen, owner stays "".
				owner = TempElComponent.getinv_owner();
			}
			//Si son nodos
			if(TempComponent instanceof Busbar)
			{
				// The counters and sums ending in 2 take only components whose owner equals
				// focusowner; the plain ones take every component. The comparison is exact and
				// case sensitive. With the default "NO FOCUS", only owners spelled exactly that
				// way are counted.
				if(focusowner.equals(owner))  numnod2 ++;
				numnod++;
			}
			//Si son lineas
			if(TempComponent instanceof Line)
			{
				if(focusowner.equals(owner))  numlin2 ++;
				numlin++;
			}
			//Si son trafos
			if(TempComponent instanceof Trafo)
			{
				if(focusowner.equals(owner))  numtran2 ++;
				numtran++;
			}
			//Si son Generadores
			if(TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator) TempComponent;
				if(focusowner.equals(owner))
				{
					numgen2 ++;
					maxgen2 += TempGenerator.getpmax();
					maxgenq2 += TempGenerator.getqmax();
				}
				numgen++;
				maxgen+= TempGenerator.getpmax();
				maxgenq+= TempGenerator.getqmax();
			}
			//Si son FACTS
			if(TempComponent instanceof SVC)
			{
				SVC TempSVC = (SVC) TempComponent;
				if(focusowner.equals(owner))
				{
					numfacts2 ++;
					// An SVC adds only to the reactive totals, never to maxgen, and counts in
					// numfacts rather than numgen.
					maxgenq2 += TempSVC.getqmax();
				}
				numfacts++;
				maxgenq+= TempSVC.getqmax();
			}
			//Si son Injections
			if(TempComponent instanceof Injection)
			{
				Injection TempInjection = (Injection) TempComponent;
				if(focusowner.equals(owner))
				{
					numinj2 ++;
					maxgen2 += TempInjection.getpmax();
					maxgenq2 += TempInjection.getqmax();
				}
				numinj++;
				maxgen+= TempInjection.getpmax();
				maxgenq+= TempInjection.getqmax();
			}
			//Si son Cargas
			if(TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				if(focusowner.equals(owner))
				{
					numload2 ++;
					totdem2 +=TempLoad.getp();
					totdemq2 +=TempLoad.getq();
					totdemini2 += TempLoad.getpini();
					totdeminiq2 += TempLoad.getqini();
				}
				numload++;
				// Demand totals take each load's current p and q and its initial pini and qini,
				// every load contributing once.
				totdem +=TempLoad.getp();
				totdemq +=TempLoad.getq();
				totdemini += TempLoad.getpini();
				totdeminiq += TempLoad.getqini();
			}

			//**************** [TRANSPORT NETWORK] ***************
			//Nodos
			if(TempComponent instanceof tdb_node)
			{
				nnodes ++;
				// ntobj counts each transport node, centroid and arc once, so it always equals the
				// three transport counters added together.
				ntobj ++;
			}
			//Zonas
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;
				ncentroids ++;
				ntobj ++;
				//Voy sumando el inicial travel
				totalGxTravels = totalGxTravels + TempCentroid.getgen_travel_ini();
				totalArrivTravels = totalArrivTravels + TempCentroid.getarriv_travel_ini();
			}

			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				narcs ++;
				ntobj ++;
				// Modes 0 and 1 are tested first, so an arc flagged for both a rail mode and a
				// road mode (2 to 4) adds its length only to trenKm. An arc with none of modes 0
				// to 4 set adds nothing to tKm, though it still counts in narcs.
				if(TempArc.getmy_t_modesB(0) || TempArc.getmy_t_modesB(1)) //TREN
				{
					trenKm = trenKm + TempArc.getlength();
					tKm = tKm + TempArc.getlength();
				}
				else if(TempArc.getmy_t_modesB(2) || TempArc.getmy_t_modesB(3) ||TempArc.getmy_t_modesB(4)) //Carretera
				{
					carreteraKm = trenKm + TempArc.getlength();
					tKm = tKm + TempArc.getlength();
				}
			}

			//********************************************************
			//*************** [FUEL NETWORK] *************************
			//********************************************************
			//Debo buscar de quien son los componentes
			if(TempComponent instanceof fdb_comp)
			{
				fdb_comp TempFxComponent = (fdb_comp) TempComponent;
				Fowner = TempFxComponent.getinv_owner();
			}
			//Contando links
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				nlinks ++;
				// nfobj counts each fuel link, injection, customer and storage once, giving the
				// fuel object total printed with the fuel counts.
				nfobj++;
			}
			//Contando inyeciones
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				ninj ++;
				nfobj++;
			}
			//Contando customers
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				ncust ++;
				nfobj++;
			}
			//Storages
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				nstorage ++;
				nfobj++;
			}
			

		} //End components loops

		// Every count and sum printed in the summaries below comes from the single pass above,
		// which is why that pass runs before any output. The per-object tables then walk
		// Components again, once per type.
		myPrintStream.println("--------------------------------------");
		myPrintStream.println("PIET - EDIT SYSTEM STATISTICS:");
		myPrintStream.println("--------------------------------------");
		
		myPrintStream.println("System Name             : " + sysname);
		// Prints the two period bounds joined by an arrow, in the order stored, with no ordering
		// check.
		myPrintStream.println("Time Horizon from       : " + iniperiod + " --> " +endperiod);
		
		myPrintStream.println("Current Period          : " + actperiod);
		myPrintStream.println("Current Date            : " + actday);
		myPrintStream.println("Current Hour            : " + acthour);
		myPrintStream.println("Current Date Type       : " + actdaytype);

		// Components.size() counts every element, including ones that match none of the listed
		// types. It can therefore exceed the sum of the per-network totals.
		myPrintStream.println("Number of Objects       : " + Components.size());
		
		myPrintStream.println("");
		myPrintStream.println("");

		myPrintStream.println("--------------------------------");
		myPrintStream.println("TRANSPORT NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("    Number of Centroids     = " + ncentroids);
		myPrintStream.println("    Number of Nodes         = " + nnodes);
		myPrintStream.println("    Number of Arcs          = " + narcs);
		// ntobj is nnodes + ncentroids + narcs. For example, 4 centroids, 10 nodes and 12 arcs
		// give 26.
		myPrintStream.println("    Total Objects Number    = " + ntobj );
		myPrintStream.println("");

		myPrintStream.println("----Centroids Information--------------------------------------------------------------------------------");
		myPrintStream.println("      Nr. Name         Entry  Exit   Life   Inv.   Owner  Lat    Lon    Electric     Initial    Initial  ");
		myPrintStream.println("                       Period Period Time   Cost                        Asociated    Generated  Arrived  ");
		myPrintStream.println("                                                                        Load Name    Travels    Travels                                                              ");
		myPrintStream.println(".........................................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_centroid
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;

				// The Nr. column prints ix, the zero-based position in Components across all
				// component types, not a count within this table. A centroid stored as the fifth
				// element shows 4, and numbers within one table can skip. The widths passed here
				// line the values up under the header above, so a width change needs a matching
				// header change.
				linea =  "   " +
				StringUtil.printf(ix, 6)            + " " +
				StringUtil.printf(TempCentroid.getName(), 12)      + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getentry_period()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getexit_period()), 6) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getlife_time()), 6) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getinv_cost()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getinv_owner()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getLatitude()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getLongitude()), 6)+ " " +
				StringUtil.printf(String.valueOf(TempCentroid.getmy_e_consumption()), 12) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getgen_travel_ini()), 10) + " " +
				StringUtil.printf(String.valueOf(TempCentroid.getarriv_travel_ini()), 9) + " " ;

				//Imprimimos pa ca
				myPrintStream.println(linea);
			}
		}

		//************************************************************************
		//Ahora los nodos
		myPrintStream.println("");
		myPrintStream.println("----Nodes Information:-----------------------------------------------------------");
		myPrintStream.println("       Nr. Name         Entry  Exit   Life   Inv.   Owner  Lat   Lon    Electric");
		myPrintStream.println("                        Period Period Time   Cost                       Asociated");
		myPrintStream.println("                                                                        Load Name");
		myPrintStream.println(".................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_node
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_node)
			{
				tdb_node TempNode = (tdb_node) TempComponent;

				linea =  "    " +
				StringUtil.printf(ix, 6)            + " " +
				StringUtil.printf(TempNode.getName(), 12)      + " " +
				StringUtil.printf(String.valueOf(TempNode.getentry_period()), 6)      +" " +
				StringUtil.printf(String.valueOf(TempNode.getexit_period()), 6)       +" " +
				StringUtil.printf(String.valueOf(TempNode.getlife_time()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getinv_cost()), 6)          +" " +
				StringUtil.printf(String.valueOf(TempNode.getinv_owner()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getLatitude()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getLongitude()), 6)         +" " +
				StringUtil.printf(String.valueOf(TempNode.getmy_e_consumption()), 6);

				//Imprimimos pa ca
				myPrintStream.println(linea);
			}
		}

		//************************************************************************
		//Ahora los arcos
		myPrintStream.println("");
		myPrintStream.println("----Transport Arcs Information------------------------------------------------------------------------------------");
		myPrintStream.println("   Arc    Arc          Extrem1      Extrem2      Inv.   Entry  Exit   Owner   Type   Electric   Capacity  Length");
		myPrintStream.println("   Nr.    Name                                   Cost   Period Period Name           Asociated                  ");
		myPrintStream.println("                                                                                     Load Name                  ");
		myPrintStream.println("..................................................................................................................");
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_arc
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				//Extract --> going to tdb_arc
				linea = TempArc.Statistic(ix);
				//Now printing
				myPrintStream.println(linea);
			}
		}//End of transport search

		

		myPrintStream.println("");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("ELECTRIC NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("   Number of nodes         : " + numnod);
		myPrintStream.println("   Number of lines         : " + numlin);
		myPrintStream.println("   Number of transformers  : " + numtran);
		myPrintStream.println("   Number of Generators    : " + numgen);
		myPrintStream.println("   Number of Injections    : " + numinj);
		myPrintStream.println("   Number of FACTS         : " + numfacts);
		myPrintStream.println("   Number of Loads         : " + numload);
		myPrintStream.println("   ");
		myPrintStream.println("   ");
		myPrintStream.println("   Total Demand (p)    [MW]   : " + totdem);
		myPrintStream.println("   Total Demand (q)    [MVAr] : " + totdemq);
		myPrintStream.println("   Total Demand (pini) [MW]   : " + totdemini);
		myPrintStream.println("   Total Demand (qini) [MVAr] : " + totdeminiq);
		// Maximal Generation [MW] sums pmax of generators and injections; one generator at 100 and
		// one injection at 50 give 150. The MVAr figure also adds each SVC's qmax, so it is
		// nonzero when only SVCs are present.
		myPrintStream.println("   Maximal Generation  [MW]   : " + maxgen);
		myPrintStream.println("   Maximal Generation  [MVAr] : " + maxgenq);
		myPrintStream.println("  ");

		//Mas componentes
		myPrintStream.println("    Busbar Information:");
		myPrintStream.println("    Busbar Information:-------------");
		myPrintStream.println("    Node      Node   Nomimal V.     ");
		myPrintStream.println("    Nr.      Name     (KV)          ");
		myPrintStream.println("    ................................");

		//Ahora cada bus dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es una bus para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Busbar)
			{

				Busbar TempBusbar = (Busbar) TempComponent;
				//Extracto los datos
				linea = StringUtil.printf(ix, 4) +StringUtil.printf(TempBusbar.getName(), 12)+
				StringUtil.printf(TempBusbar.getun1(), 10, 2);
				//Imprimo en el Stream
				myPrintStream.println("        " +linea);
			}
		}


		//************ PRINTING LINE INFO
		//Mas componentes
		myPrintStream.println("  ");
		myPrintStream.println("   Line Information:------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		myPrintStream.println("   Node     Line     Node 1     Node 2    Inv. Cost      Inv.    Inv.  Life T. Entry P.  SN        Smax       Sc     Imax      UN        RES        REAC          G          B         LEN");
		myPrintStream.println("    Nr.     Name      Name       Name       (US$)        Type   Owner  (year)  (year)   (MVA)      (MVA)     (fac)   (pu)      (KV)     (Ohm/km)   (Ohm/km)   (microS/km) (microS/km)   (km)");
		myPrintStream.println("  ....................................................................................................................................................................................");

		//Ahora cada linea dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una linea para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Line)
			{
				Line TempLine = (Line) TempComponent;
				//Extracto los datos
				linea = TempLine.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}


		//**********************************
		//Mas componentes
		myPrintStream.println("  ");
		myPrintStream.println("   Trafo Information:");

		//Ahora cada trafo dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una trafo para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Trafo)
			{
				Trafo TempTrafo = (Trafo) TempComponent;
				//Extracto los datos
				linea = TempTrafo.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}
		//***********************
		//Mas componentes
		myPrintStream.println("   Generator Information:");

		//**********************************
		//Ahora cada generador dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un generador para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator) TempComponent;
				//Extracto los datos
				linea = TempGenerator.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}


		//***********************
		//Mas componentes
		myPrintStream.println("   Load Information:");

		//**********************************
		//Ahora cada carga dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un load para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				//Extracto los datos
				linea = TempLoad.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}

		//***********************
		//Mas componentes
		myPrintStream.println(" Facts Information:");

		//**********************************
		//Ahora cada svc dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un svc para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof SVC)
			{
				SVC TempSVC = (SVC) TempComponent;
				//Extracto los datos
				linea = TempSVC.Statistic(ix, sref);
				//Imprimo en el Stream
				myPrintStream.println(linea);
			}
		}

		
		
		
		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("FUEL NETWORK STATISTICS:");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("");
		myPrintStream.println("    Number of Fuel Injections        = " + ninj);
		myPrintStream.println("    Number of Fuel Storages Centers  = " + nstorage);
		myPrintStream.println("    Number of Fuel Links             = " + nlinks);
		myPrintStream.println("    Number of Fuel Customers Centers = " + ncust);
		// nfobj is ninj + nstorage + nlinks + ncust. For example, 2 injections, 1 storage, 5 links
		// and 3 customers give 11.
		myPrintStream.println("    Total Fuel Objects Number        = " + nfobj );
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		//Inyection information
		myPrintStream.println("Injections Information-----------------------------------------------------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Fuel    Fuel     |                                                                      Fuel Modes Capacity List                                                          |");
		myPrintStream.println("                       Period Period  Cost                             Origin  Capacity |         GAS                     |                 Liquid Fuels                                    |       Petroleum        |          Diessel          |");
		myPrintStream.println("                                                                                         Cr    GC    GL    GN    GO    GR   G81   G86   G91   G93   G93S  G95S G97S   GA    KA      KD   NL   I180  I380  PC#5  PC#6   DA1   DB   DBESC DENAP2 DI");
		myPrintStream.println(".....................................................................................................................");
		//Ahora cada Injection dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es una inyeccion para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempInj.Statistics(ix));
			}
		}


		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Storages Centers Information----------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Fuel     ");
		myPrintStream.println("                       Period Period  Cost                             Capacity ");
		myPrintStream.println("................................................................................");
		//Ahora cada Storage dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es un storage para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempSto.Statistics(ix));
			}
		}

		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Customers Information----------------------------------------------------------------------------------------------------------------");
		myPrintStream.println("  Nr.   Name           Entry  Exit    Inv.   Owner        Lat   Lon    Interdependence                  |                                                                      Fuel Consumption Grouth                                                           |");
		myPrintStream.println("                       Period Period  Cost                             Conection                        |         GAS                     |                 Liquid Fuels                                    |       Petroleum        |          Diessel          |");
		myPrintStream.println("                                                                                                          Cr    GC    GL    GN    GO    GR   G81   G86   G91   G93   G93S  G95S G97S   GA    KA      KD   NL   I180  I380  PC#5  PC#6   DA1   DB   DBESC DENAP2 DI");
		myPrintStream.println(".....................................................................................................................................");
		//Ahora cada Customer dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{

			//Veo si es un customer para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempCustomer.Statistics(ix));
			}
		}

		//***********************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("Fuel Links Information--------------------------------------------------------------------------------------");
		myPrintStream.println("   Link   Link         Extrem1      Extrem2      Inv.   Entry  Exit   Owner   Type   Fuel   Capacity  Length");
		myPrintStream.println("   Nr.    Name                                   Cost   Period Period Name           Type                   ");
		myPrintStream.println("............................................................................................................");
		//Ahora cada Links dice su rollo.
		for(ix=0;ix < Components.size() ;ix++)
		{
			//Veo si es un link para poner sus datos
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				//Extracto los datos --> usando el metodo statistics
				myPrintStream.println(TempLink.Statistics(ix));
			}
		}

		//**************************************************
		//**************************************************
		//**************************************************
		//Return to lines
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		myPrintStream.println("--------------------------------");
		myPrintStream.println("ENVIRONMENTAL INFORMATION:");
		myPrintStream.println("--------------------------------");
		//**************************************************
		//Return to lines
		myPrintStream.println(" ");
		myPrintStream.println(" Atmospheric Emissions Per Object------------------------------------------------------");
		myPrintStream.println("    Object    CO      HC      NOx     MP10    SO2     CH4     N2O     NH3     CO2      ");
		myPrintStream.println(" ......................................................................................");
		//Mostrando Arcos
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_arc
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_arc)
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				// The nine slots are printed in the column order of the header above: CO, HC, NOx,
				// MP10, SO2, CH4, N2O, NH3, CO2. Each value is added three times: to the
				// per-source array, to Temissions and to Totemissions. Every emission loop, every
				// array size and this header share the count of nine, so changing the number of
				// pollutants means changing all of them together.
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempArc.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempArc.get_f_arc_emissions_at(i)), 7) + " ";
					//Voy sumando
					Arcs_emissions[i] = Arcs_emissions[i]+TempArc.get_f_arc_emissions_at(i);
					Temissions[i] = Temissions[i] + TempArc.get_f_arc_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempArc.get_f_arc_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando Centroides
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un tdb_centroid
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCentroid = (tdb_centroid) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempCentroid.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempCentroid.get_f_cent_emissions_at(i)), 7) + " ";
					//Voy sumando
					Cent_emissions[i] = Cent_emissions[i]+TempCentroid.get_f_cent_emissions_at(i);
					Temissions[i] = Temissions[i] + TempCentroid.get_f_cent_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempCentroid.get_f_cent_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}


		//Mostrando links
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_link
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_link)
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempLink.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempLink.get_f_link_emissions_at(i)), 7) + " ";
					//Voy sumando
					Link_emissions[i] = Link_emissions[i]+TempLink.get_f_link_emissions_at(i);
					Temissions[i] = Temissions[i] + TempLink.get_f_link_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempLink.get_f_link_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}


		//Mostrando injections
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_injection
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_injection)
			{
				fdb_injection TempInj = (fdb_injection) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempInj.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempInj.get_f_inj_emissions_at(i)), 7) + " ";
					//Voy sumando
					Inj_emissions[i] = Inj_emissions[i]+TempInj.get_f_inj_emissions_at(i);
					Temissions[i] = Temissions[i] + TempInj.get_f_inj_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempInj.get_f_inj_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando customers
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_cust
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_cust)
			{
				fdb_cust TempCustomer = (fdb_cust) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempCustomer.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempCustomer.get_f_cus_emissions_at(i)), 7) + " ";
					//Voy sumando
					Cust_emissions[i] = Cust_emissions[i]+TempCustomer.get_f_cus_emissions_at(i);
					Temissions[i] = Temissions[i] + TempCustomer.get_f_cus_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempCustomer.get_f_cus_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}

		//Mostrando Storages
		for(ix=0;ix < Components.size() ;ix++)
		{
			//La componente ES un fdb_storage
			comp TempComponent = (comp) Components.elementAt(ix);
			if(TempComponent instanceof fdb_storage)
			{
				fdb_storage TempSto = (fdb_storage) TempComponent;
				linea =  "    " +
				StringUtil.printf(String.valueOf(TempSto.getName()), 10)    + "   ";
				//Para cada emision
				for(int i=0; i < 9; i++)
				{
					//Armo la linea
					linea = linea + StringUtil.printf(String.valueOf(TempSto.get_f_sto_emissions_at(i)), 7) + " ";
					//Voy sumando
					Sto_emissions[i] = Sto_emissions[i]+TempSto.get_f_sto_emissions_at(i);
					Temissions[i] = Temissions[i] + TempSto.get_f_sto_emissions_at(i);
					Totemissions[i] = Totemissions[i] + TempSto.get_f_sto_emissions_at(i);
				}
				//Finalmente imprimimos
				myPrintStream.println(linea);
			}
		}
		//*********************************
		//Return to lines
		myPrintStream.println("  ");
		// The network summary and the total row read the sums filled by the per-object emission
		// loops above, so those loops must run first. Moved ahead of them, every figure would
		// print as zero. Totemissions receives every arc, centroid, link, injection, customer and
		// storage value, so the total row equals the sum of the Transport and Fuel rows.
		myPrintStream.println(" --------------------------------");
		myPrintStream.println(" Environmental Summarize");
		myPrintStream.println(" ................................");
		myPrintStream.println(" ");
		myPrintStream.println(" Atmospheric Emissions Per Network---------------------------------------------------------------");
		myPrintStream.println(" Network    Object    CO      HC      NOx     MP10    SO2     CH4     N2O     NH3     CO2");
		myPrintStream.println(" ................................................................................................");
		//Para Gx
		linea = " Electric   Generators   ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Gx_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		//Para TRANSPORTE
		linea = " Transport  Centroids    ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Cent_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Transport  Arcs         ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Arcs_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		//Para Fuels
		linea = " Fuel       Injections   ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Inj_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Storages     ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Sto_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Customers    ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Cust_emissions[i]), 7) + " ";
		myPrintStream.println(linea);
		linea = " Fuel       Links        ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Link_emissions[i]), 7) + " ";
		myPrintStream.println(linea);

		//Imprimiendo Final Total
		myPrintStream.println(" Total Atmospheric Emissions---------------------------------------------------------------------");
		// These are 25 spaces, the same width as row labels such as " Electric   Generators   ",
		// so each total lines up under its pollutant column.
		linea = "                         ";
		for(int i=0; i < 9; i++)
			linea = linea + StringUtil.printf(String.valueOf(Totemissions[i]), 7) + " ";
		myPrintStream.println(linea);
		
	}

}

/*
 * Serves power-system dispatch calculations to XML-RPC clients. The two-argument constructor
 * starts a WebServer and registers a separate instance, built with the one-argument constructor,
 * so client calls run against that instance's fields. Calls write setpoints, limits, costs and
 * loads into the shared Schematic's components, matched by name against code arrays such as GCod
 * and LCod. They then run an SQPGL or SCED calculation and read the results back as Vectors in a
 * Hashtable. Fields persist between calls, so order matters: setDistTotLoadFactors must precede
 * ecDispatch, and SCEDDispatch must create mySCED before setReq or the SCED getters run.
 */
package de.braretro;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;

public class SCEDServer {
	/**
	 * Spot price that getGenSpot reads for the generator at index 6 of GCod; ecDispatch prints it.
	 */
	public double dp;
	/**
	 * sp, sp2 and sp3 keep the last generator name, connection and busbar name matched in getCon
	 * and getGenSpot; each call overwrites them.
	 */
	public String sp;
	public String sp2;
	public String sp3;
	/**
	 * Last indexOf result in getCon, which is -1 when the generator name is not in GCod.
	 */
	public int ip;
	/**
	 * Set only on the instance built with a port; the handler instance leaves it null.
	 */
	public WebServer server;
	/**
	 * Network model that every setter and getter walks through its Components vector, filtering on
	 * active, valid and in-service flags.
	 */
	public Schematic mySchematic;
	/**
	 * ecDispatch replaces this three times per call, so after a call it holds the 99% load run.
	 */
	public SQPGL mySQPGL;
	/**
	 * Null until SCEDDispatch runs; setReq and the SCED getters dereference it.
	 */
	public SCED mySCED;
	/**
	 * setGen declares a local of the same name, so that method never writes this field.
	 */
	public Hashtable myHashtable;
	/**
	 * Options from the last dispatch call, read by key with Integer or Boolean casts; a missing
	 * key fails on unboxing with NullPointerException.
	 */
	public Hashtable Opts;
	/**
	 * Counts ecDispatch calls since the last first-dispatch call; it is reset to 0 and then
	 * incremented, so the first call reports 1.
	 */
	public int Ncall=0;
	public int Trip;
	public int Reqprimaryup;
	public int Reqprimarydn;
	/**
	 * Generator codes; position j here is the index into Po, Pmin, Pmax, Alpha, Beta, Gamma,
	 * GradD, GradU and the results. Several setters overwrite it, and setTmax stores branch names
	 * in it.
	 */
	public String GCod[];
	/**
	 * Load codes; position k is a column of distFactors and an index into DistLoad, LoadCon,
	 * LoadSpot and UnsLoad.
	 */
	public String LCod[];
	/**
	 * Busbar names, from getcon2, that getCon finds for each GCod and LCod entry; an entry stays
	 * null when no component matched.
	 */
	public String GenCon[];
	public String LoadCon[];
	public String GenName[];
	/**
	 * SCEDDispatch results, listed in the order the schematic holds its in-service injectors.
	 */
	public double Rupp[],Rdnp[],Rups[],Rdns[],CMgs[],Gen[],TotCost[];
	/**
	 * ecDispatch arrays: Pb is the base dispatch, UPb and DPb the runs at 101% and 99% load, and
	 * Uepf and Depf each unit's share of those changes.
	 */
	public double State[],Po[],Pb[],Paux[],UPb[],DPb[],Uepf[],Depf[];
	/**
	 * distLFactors holds one share per LCod entry, as received by setDemand.
	 */
	public double Pmin[],Pmax[],GradD[],GradU[],Alpha[],Beta[],Gamma[],DistLoad[],GenSpot[],LoadSpot[],UnsLoad[],distLFactors[];
	/**
	 * Rows are hours and columns follow LCod order; setDistTotLoad reads distFactors[hour][k].
	 */
	public double distFactors[][];
	public double Generation[];
	public double Generators[];
	public double TotUnsLoad,TotLoss,TotLossPer,SCEDEstLoad,SchWritLoad,LoadError,LoadAfterBp,LoadAfterUepf,LoadAfterDepf;
	/**
	 * NewLossFac is the loss share measured in the previous dispatch, used to estimate load;
	 * UsedLossFac keeps the factor behind the current estimate.
	 */
	public double UsedLossFac = 0.04,NewLossFac = 0.04;
	/**
	 * ecDispatch overwrites this from Opts at the start of every call.
	 */
	public boolean fstDisp;
	/**
	 * Millisecond timestamps around each solver run; Td, TdD and TdU hold the durations in
	 * seconds.
	 */
	public long T1,T2;
	public double Td,TdD,TdU,totdem;
	
	
	
	/**
	 * Builds the instance that actually serves calls; it only stores the schematic shared by all
	 * operations.
	 */
	public SCEDServer(Schematic mmySchematic){
		this.mySchematic=mmySchematic;
	}
	
	/**
	 * Opens the server on the given port and registers a new handler instance that holds the
	 * schematic. This object does not store the schematic itself.
	 */
	public SCEDServer(int puerto, Schematic mmySchematic){
		try {
			server = new WebServer(puerto);
			// Clients address methods as "myHandler.<method>", for example myHandler.ecDispatch.
			server.addHandler("myHandler",new SCEDServer(mmySchematic));
			server.start(); // xmlrpc 2.x listens only after start()
			System.out.println("SCEDServer: Listening ...");
		} catch (RuntimeException exception) { // xmlrpc 2.x: start() reports a failed bind
			// A bind failure with exactly this message is logged as if the server were listening;
			// any other runtime error goes to stderr.
			if (!exception.toString().equals("java.io.IOException: Address already in use: JVM_Bind"))
				System.err.println("JavaClient: "+exception.toString());
			else
				System.out.println("SCEDServer: Listening ...");
		} catch (Exception exception) {
			// Any other exception is only logged; the constructor returns normally without a
			// running server.
			System.err.println("SCEDServer: "+exception.toString());
		}
		
	}
	
	/**
	 * Each Vector holds one Double (or String for GGCod) per generator, aligned by position with
	 * GGCod. Opts must carry fstDisp, hour, solver, maxIter, maxRHSTol, maxCostTol, linRestr,
	 * lossMod, incr and minutes with the cast types used below.
	 */
	public Hashtable ecDispatch(Vector GGCod, Hashtable OOpts, Vector SState, Vector PPo, Vector PPmin, Vector PPmax, 
			Vector GGradD, Vector GGradU, Vector AAlpha, Vector BBeta, Vector GGamma) {
		System.out.println("SCEDServer : Client call received...");
		Hashtable resultado = new Hashtable();
		Opts=OOpts;
		// Elements of the wrong type fail the casts inside the converters with ClassCastException.
		GCod=toStringArray(GGCod);
		State=todoubleArray(SState);
		Po=todoubleArray(PPo);
		Pmin=todoubleArray(PPmin);
		Pmax=todoubleArray(PPmax);
		GradD=todoubleArray(GGradD);
		GradU=todoubleArray(GGradU);
		Alpha=todoubleArray(AAlpha);
		Beta=todoubleArray(BBeta);
		Gamma=todoubleArray(GGamma);
		
		System.out.println("SCEDServer : Initializing new base power calculation:");
		// A new solver object is built for each calculation, so no solver state carries over from
		// earlier calls.
		mySQPGL = new SQPGL(mySchematic,1,"SCED");
		
		System.out.println("SCEDServer : Setting first dispatch values... ");
		fstDisp = (Boolean)Opts.get("fstDisp");
		boolean a1 = fstDisp;
		int b1 = Ncall;
		
		// Only on a first dispatch are the loss factor and call count reset, and costs and ramp
		// limits written into the generators; later calls rely on the values already in the
		// schematic.
		if(fstDisp){
			NewLossFac=0.04;
			Ncall=0;
			System.out.println("          : Setting generation costs ...");
			setGenCosts(GCod,Alpha,Beta,Gamma);
			System.out.println("          : Setting generation gradient limits ...");
			setGenGrad();
			fstDisp=false;
		}
				
		Ncall=Ncall+1;
		
		boolean a2 = fstDisp;
		int b2 = Ncall;
			
		
		System.out.println("SCEDServer : Setting current generation...");
		// Writes Po as each generator's output and Pmin and Pmax as its limits, all by position in
		// GCod.
		setGen(GCod,Po);
		System.out.println("SCEDServer : Estimating total load...");
		// Load is estimated from current generation less the previous loss share; for example,
		// sum(Po)=500 with NewLossFac=0.04 gives 480.
		SCEDEstLoad=(1-NewLossFac)*sum(Po);
		System.out.println("SCEDServer : Setting load...");
		System.out.println("            Llamando setDistLoad..");
		// Needs LCod, distFactors and DistLoad from setDistTotLoadFactors; the hour must be a row
		// of distFactors.
		setDistTotLoad(SCEDEstLoad,(Integer)Opts.get("hour"));
		// Reads back every active load, including loads outside LCod that setDistTotLoad left
		// unchanged.
		SchWritLoad=getTotLoad();
		// Percentage gap between target and written load; for example, 480 against 475.2 gives
		// 1.0. An estimate of zero gives NaN or Infinity.
		LoadError=Math.abs((SCEDEstLoad-SchWritLoad)/SCEDEstLoad*100);
		System.out.println("SCEDServer : Setting parameters...");
		int solver = (Integer)Opts.get("solver");
		int maxIter = (Integer)Opts.get("maxIter");
		int maxRHSTol = (Integer)Opts.get("maxRHSTol");
		int maxCostTol = (Integer)Opts.get("maxCostTol");
		boolean linRestr = (Boolean)Opts.get("linRestr");
		boolean lossMod = (Boolean)Opts.get("lossMod");
		boolean incr = (Boolean)Opts.get("incr");
		int minutes = (Integer)Opts.get("minutes");
		
		mySQPGL.setParameters(solver,maxIter,maxRHSTol,maxCostTol,linRestr,lossMod,incr,minutes);
		System.out.println("SCEDServer : Calculating base power...");
		
		T1=System.currentTimeMillis();
		// getCon runs while the schematic holds the base solution and before the spot-price
		// readers, which match busbars through GenCon and LoadCon.
		mySQPGL.Calculate(true,1);
		getCon();
		T2=System.currentTimeMillis();
		// Converts milliseconds to seconds, so 1250 ms becomes 1.25.
		Td=todouble(T2-T1)/1000;
		
		Pb=getGen(GCod);
		
		// Losses are generation minus served load (load minus unserved). For example, 500
		// generated against 480 load with 0 unserved gives 20, so NewLossFac becomes 20/500 = 0.04
		// for the next call.
		TotLoss=getTotLoss();
		// Must run before NewLossFac is replaced, so the factor that produced this call's estimate
		// is kept.
		UsedLossFac=NewLossFac;
		NewLossFac=TotLoss/sum(Pb);
		TotUnsLoad=getTotUnsLoad();
		LoadAfterBp=getTotLoad(); 
		UnsLoad=getUnsLoad();
		System.out.println("SCEDServer : Base power calculation OK...");
		System.out.println("SCEDServer : Getting generation spot prices...");
		getGenSpot();
		System.out.println("SCEDServer : Getting load spot prices...");
		getLoadSpot();
		System.out.println("SCEDServer : Calculating Upward EPFs...");
		
		
		// EPFs: re-dispatch with the load raised by 1% and compare against the base generation
		Uepf=new double[Pb.length];
		// Each sensitivity run restarts from the base dispatch Pb on a fresh solver, with incr
		// forced to true whatever the option says.
		mySQPGL = new SQPGL(mySchematic,1,"SCED");
		setGen(GCod,Pb);
		setDistTotLoad(SCEDEstLoad*1.01,(Integer)Opts.get("hour"));
		incr=true;
		mySQPGL.setParameters(solver,maxIter,maxRHSTol,maxCostTol,linRestr,lossMod,incr,minutes);
		T1=System.currentTimeMillis();
		mySQPGL.Calculate(true,1);
		T2=System.currentTimeMillis();
		TdU=todouble(T2-T1)/1000;
		UPb=getGen(GCod);
		// With zero total change every factor is 0, which avoids division by zero.
		if (sum(UPb)-sum(Pb)==0){
			for(int i=0;i<Pb.length;i++){
				Uepf[i]=0;
			}
		}else{
			for(int i=0;i<Pb.length;i++){
				// Each unit's share of the total change; for example, Pb={100,200} and
				// UPb={103,202} give a total of 5 and Uepf={0.6,0.4}.
				Uepf[i]=(UPb[i]-Pb[i])/(sum(UPb)-sum(Pb));
			}	
		}
		LoadAfterUepf=getTotLoad();
		
		System.out.println("SCEDServer : Calculating Downward EPFs...");
		
		Depf=new double[Pb.length];
		// Same procedure at 99% of the estimated load.
		mySQPGL = new SQPGL(mySchematic,1,"SCED");
		setGen(GCod,Pb);
		setDistTotLoad(SCEDEstLoad*0.99,(Integer)Opts.get("hour"));
		incr=true;
		mySQPGL.setParameters(solver,maxIter,maxRHSTol,maxCostTol,linRestr,lossMod,incr,minutes);
		T1=System.currentTimeMillis();
		mySQPGL.Calculate(true,1);
		T2=System.currentTimeMillis();
		TdD=todouble(T2-T1)/1000;
		DPb=getGen(GCod);
		if (sum(DPb)-sum(Pb)==0){
			for(int i=0;i<Pb.length;i++){
					Depf[i]=0;
			}
		}else{
			for(int i=0;i<Po.length;i++){
				Depf[i]=(DPb[i]-Pb[i])/(sum(DPb)-sum(Pb));
			}
		}
		LoadAfterDepf=getTotLoad();
		// Restores the load distribution to the estimate; the generators keep the outputs left by
		// the 99% run, since setGen is not called again.
		setDistTotLoad(SCEDEstLoad,(Integer)Opts.get("hour"));
		
		// Decimal places for printing; truncate rounds arrays in place, so the Depf and Uepf
		// printed below are also returned rounded to 3 places.
		int dec=3;
		
		System.out.println("SCEDServer : Dispatch calculation ended");
		System.out.println("SCEDServer : Answering to client...");
		System.out.println("SCEDServer : Call #                : "+Ncall);
		// mySQPGL now refers to the 99% run, so this cost and the TotalCost entry below come from
		// that run.
		System.out.println("SCEDServer : Total cost            : $ "+truncate(mySQPGL.totcost,dec));
		System.out.println("SCEDServer : SCED estimated load    : "+truncate(SCEDEstLoad,dec));
		System.out.println("SCEDServer : Sch written load      : "+truncate(SchWritLoad,dec));
		System.out.println("SCEDServer : Error [%]             : "+truncate(LoadError,dec));
		System.out.println("SCEDServer : Losses                : "+truncate(TotLoss,dec));
		System.out.println("SCEDServer : Losses [%]            : "+truncate(NewLossFac*100,dec));
		System.out.println("SCEDServer : Estimated losses [%]  : "+truncate(UsedLossFac*100,dec));
		System.out.println("SCEDServer : Downward EPFs         : "+toString(truncate(Depf,dec)));
		System.out.println("SCEDServer : Upward EPFs           : "+toString(truncate(Uepf,dec)));
		System.out.println("SCEDServer : Disp. calc. time (D)  : "+truncate(TdD,3)+" [s]");
		System.out.println("SCEDServer : Disp. calc. time      : "+truncate(Td,3)+" [s]");
		System.out.println("SCEDServer : Disp. calc. time (U)  : "+truncate(TdU,3)+" [s]");
		System.out.println("Extras:                 ");
		System.out.println("Load after base power : "+truncate(LoadAfterBp,dec));
		System.out.println("Load after Uepf       : "+truncate(LoadAfterUepf,dec));
		System.out.println("Load after Depf       : "+truncate(LoadAfterDepf,dec));
		System.out.println(dp);
		// Values are Integers, Doubles and Vectors so the reply can be sent as an XML-RPC struct.
		resultado.put("Ncall",Ncall);
		resultado.put("TotalCost",new Double(mySQPGL.totcost));
		resultado.put("SCEDEstLoad",new Double(SCEDEstLoad));
		resultado.put("SchWritLoad",SchWritLoad);
		// Recomputes the same percentage as LoadError.
		resultado.put("LoadError",new Double(Math.abs((SCEDEstLoad-SchWritLoad)/SCEDEstLoad*100)));
		resultado.put("GCod",toVector(GCod));
		resultado.put("Po",toVector(Po));
		resultado.put("Pmin",toVector(Pmin));
		resultado.put("DPb",toVector(DPb));
		resultado.put("Pb",toVector(Pb));
		resultado.put("UPb",toVector(UPb));
		resultado.put("Pmax",toVector(Pmax));
		resultado.put("TotUnsLoad",TotUnsLoad);
		resultado.put("TotLoss",TotLoss);
		resultado.put("UsedLossFac",UsedLossFac);
		resultado.put("NewLossFac",NewLossFac);
		resultado.put("Depf",toVector(Depf));
		resultado.put("Uepf",toVector(Uepf));
		resultado.put("TdD",TdD);
		resultado.put("Td",Td);
		resultado.put("TdU",TdU);
		resultado.put("LoadAfterBp",LoadAfterBp);
		resultado.put("LoadAfterUepf",LoadAfterUepf);
		resultado.put("LoadAfterDepf",LoadAfterDepf);
		// These entries read fields set by setDistTotLoadFactors, getCon, getGenSpot, getLoadSpot
		// and getUnsLoad earlier in this call or setup.
		resultado.put("LCod",toVector(LCod));
		resultado.put("DistLoad",toVector(DistLoad));
		resultado.put("GenCon",toVector(GenCon));
		resultado.put("GenSpot",toVector(GenSpot));
		resultado.put("LoadCon",toVector(LoadCon));
		resultado.put("LoadSpot",toVector(LoadSpot));
		resultado.put("UnsLoad",toVector(UnsLoad));
		System.out.println(resultado);
		System.out.println("Hola");
		System.out.println();
		return  resultado;
	}
	
	/**
	 * Sets the same growth rate on every active, valid, in-service Load, whether or not its name
	 * is in LCod.
	 */
	public String setGrowthRate(double ggr){
		
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Load){
					Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
					TempLoad.setgrate(ggr);
			}//fin_if
		}//fin_for
		return "OK";
	}
	
	public String setDistTotLoadFactors(Vector LLCod, Vector ddistFactors){
		System.out.println(" Seteando LCod");
		LCod=toStringArray(LLCod);
		System.out.println(" Llamando todoubleM");
		distFactors=todoubleM(ddistFactors);
		System.out.println(" Inicializando DistLoad"+ LCod.length);
		
		DistLoad=new double[LCod.length];
		System.out.println("OK");
		return "OK";
	}
	
	/**
	 * TTrip is a position in GCod and must be in range. The matching injector is deactivated, so
	 * every later loop that tests getactive skips it.
	 */
	public String setTrip(int TTrip){
		String TripCod = GCod[TTrip];
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof ndb_inj){
					Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
					String myName=TempGenerator.getName();
					if (myName.equals(TripCod)){
						TempGenerator.setactive(false);
					}
			}
		}
		return "OK";
	}
	
	/**
	 * The argument is not read; the call returns the current load codes.
	 */
	public Vector getLCod(String s){
		return toVector(LCod);
	}
	
	/**
	 * Computed from live component values, so it reflects the last solution written into the
	 * schematic.
	 */
	public double getTotLoss(){
		return sum(getGen(GCod))-getTotLoad()+getTotUnsLoad();
	}
	
	/**
	 * Sums unserved power over every active load, not only those in LCod.
	 */
	public double getTotUnsLoad(){
		double totunserved=0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Load){
					Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
					totunserved=totunserved+TempLoad.getunser_p();
			}//fin_if
		}//fin_for
		return totunserved;
	}
	
	/**
	 * Sums demand over every active load, not only those in LCod.
	 */
	public double getTotLoad(){
		double totdemand=0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Load){
					Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
					totdemand=totdemand+TempLoad.getp();
			}//fin_if
		}//fin_for
		return totdemand;
	}

	// Scales all loads in small steps until the written total is within tolerance of the target
	public void setTotLoad(double targetLoad){
		// Tolerance is 0.005 percent of the target; the loop also ends on exact equality.
		double writtenLoad=getTotLoad();
		double minTargetDiff=0.005;
		while (Math.abs((targetLoad-writtenLoad)/targetLoad*100)>minTargetDiff && targetLoad!=writtenLoad){
			// The scaling direction is chosen again at each step from the latest written total.
			if (targetLoad>writtenLoad){
				mySchematic.LoadScaling((float)(100.002), "ALL LOADS", "ALL LOADS");
			}else{
				mySchematic.LoadScaling((float)(99.998), "ALL LOADS", "ALL LOADS");
			}
			writtenLoad=getTotLoad();
		}
	}

	/**
	 * Sets p0 and p of each load named in LCod to its hour share of targetLoad; for example,
	 * factor 0.25 and target 480 give 120. distFactors needs a column for every LCod index, and
	 * loads outside LCod keep their values.
	 */
	public void setDistTotLoad(double targetLoad, int hour){
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Load){
					Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
					String myName=TempLoad.getName();
					int k=indexOf(myName,LCod);
					if(k!=-1){
						TempLoad.setp0((float) (distFactors[hour][k]*targetLoad));
						TempLoad.setp((float) (distFactors[hour][k]*targetLoad));
						// DistLoad keeps the double value, while the load receives it narrowed to
						// float.
						DistLoad[k]=distFactors[hour][k]*targetLoad;
					}
			}
		}
		
	}
	
	/**
	 * Rebuilds the busbar-name arrays for generators and loads. An entry stays null when no
	 * component of that name is active, valid and in service.
	 */
	public void getCon(){
		GenCon=new String[GCod.length];
		LoadCon=new String[LCod.length];
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Generator){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				sp=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				ip=indexOf(myName,GCod);
				if(j!=-1){
				GenCon[j]=TempGenerator.getcon2();
				sp2=TempGenerator.getcon2();
				}
			}
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof Load){
				Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
				String myName=TempLoad.getName();
				int j=indexOf(myName,LCod);
				if(j!=-1){
					LoadCon[j]=TempLoad.getcon2();
				}
			}
		}
	}
	
	// spot price of the busbar of each load of LCod (as getGenSpot for the generators)
	public void getLoadSpot(){
		LoadSpot=new double[LCod.length];
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent instanceof Busbar && TempComponent.getactive() && TempComponent.getinservice()){
				for (int j=0;j<LoadCon.length;j++){
					if (TempComponent.getName().equals(LoadCon[j])) LoadSpot[j]=((Busbar)TempComponent).getspot_p();
				}
			}
		}
	}
	
	/**
	 * Copies each generator's busbar spot price by matching names in GenCon; entries with no
	 * matching busbar stay 0.
	 */
	public void getGenSpot(){
		GenSpot=new double[GCod.length];
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof Busbar){
				Busbar TempBusbar = ((Busbar)mySchematic.Components.elementAt(ix));
				String myName=TempBusbar.getName();
				for (int j=0;j<GenCon.length;j++){
				if(myName.equals(GenCon[j])){
					GenSpot[j]=TempBusbar.getspot_p();
					sp3=GenCon[j];
					if(j==6){
						dp=TempBusbar.getspot_p();
					}
				}
				}
			}
		}
	}
	
	/**
	 * Fills the field and returns the same array; loads outside LCod are ignored.
	 */
	public double[] getUnsLoad(){
		UnsLoad=new double[LCod.length];
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof Load){
				Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
				String myName=TempLoad.getName();
				int j=indexOf(myName,LCod);
				if(j!=-1){
					UnsLoad[j]=TempLoad.getunser_p();
				}
			}
		}
		return UnsLoad;
	}
	
	/**
	 * PP supplies each output through a name-keyed table, while Pmin and Pmax are read by position
	 * in GGCod. With duplicate names the table keeps the last value but indexOf finds the first
	 * position.
	 */
	public void setGen(String GGCod[], double PP[]){
		Hashtable myHashtable=toHashtable(GGCod,PP);
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GGCod);
				if(j!=-1){
					TempGenerator.setp(((Double)myHashtable.get(myName)).doubleValue());
					TempGenerator.setpmin( new Double(Pmin[j]));
					TempGenerator.setpmax( new Double(Pmax[j]));
				}
			}
		}
	}
	
	/**
	 * Writes the ramp limits, narrowed to float, to each generator found in GCod.
	 */
	public void setGenGrad(){
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1){
					TempGenerator.setgradD((float)GradD[j]);
					TempGenerator.setgradU((float)GradU[j]);
				}
			}
		}
	}
	
	/**
	 * Cost coefficients are looked up by generator name; a name absent from GGCod leaves that
	 * generator unchanged.
	 */
	public void setGenCosts(String GGCod[], double a[], double b[], double c[]){
		Hashtable myHashtableA=toHashtable(GGCod,a);
		Hashtable myHashtableB=toHashtable(GGCod,b);
		Hashtable myHashtableC=toHashtable(GGCod,c);
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GGCod);
				if(j!=-1){
				TempGenerator.setalpha(((Double)myHashtableA.get(myName)).doubleValue());
				TempGenerator.setbeta(((Double)myHashtableB.get(myName)).doubleValue());
				TempGenerator.setgamma(((Double)myHashtableC.get(myName)).doubleValue());
				}
			}
		}
	}
	
	/**
	 * The argument is not read. ecDispatch replaces fstDisp from Opts, and a first dispatch sets
	 * NewLossFac back to 0.04.
	 */
	public String reset(String useless){
		UsedLossFac=0.02;
		NewLossFac=0.02;
		fstDisp=true;
		return "Resetting OK..";
	}
	
	public static double todouble(float f){
		return new Float(f).doubleValue();
	}
	
	/**
	 * Widening copy; the result has the same length.
	 */
	public static double[] todouble(float f[]){
		double[] resultado =new double[f.length];
		for (int i=0;i<f.length;i++){
			resultado[i]=f[i];
		}
		return resultado;
	}
	
	public static double[] todouble(double f[]){
		double[] resultado =new double[f.length];
		for (int i=0;i<f.length;i++){
			resultado[i]=f[i];
		}
		return resultado;
	}
	
	public static double todouble(long l){
		return new Long(l).doubleValue();
	}
	
	/**
	 * Every element, including the last, is followed by ", "; an empty array gives an empty
	 * string.
	 */
	public static String toString(String miString[]){
		String s="";		
		for(int i=0;i<miString.length;i++){
			s=s+miString[i]+", ";
		}
		return s;
	}
	
	public static String[] toStringArray(Vector Vect){
		String resultado[] = new String[Vect.size()];
		for(int i=0;i<Vect.size();i++){
			resultado[i]=(String)Vect.get(i);
		}
		return resultado;
	}
	
	/**
	 * Each element must be a Double; an XML-RPC int arrives as an Integer and fails the cast.
	 */
	public static double[] todoubleArray(Vector Vect){
		double resultado[] = new double[Vect.size()];
		for(int i=0;i<Vect.size();i++){
			resultado[i]=((Double)Vect.get(i)).doubleValue();
		}
		return resultado;
	}
	
	/**
	 * Reads only the first element; an empty Vector throws.
	 */
	public static double todouble(Vector Vect){
		double resultado=0;
		resultado=((Double)Vect.get(0)).doubleValue();
			
		return resultado;
	}
	
	/**
	 * Elements are joined with ", " and the last ends with a space; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String toString(double d[]){
		String s="";
		int i;
		for(i=0;i<d.length-1;i++){
			s=s+d[i]+", ";
		}
		s=s+d[d.length-1]+" ";
	return s;
	}
	
	public static Vector toVector(double doub[]){
		// Initial capacity equals the array length, so adding every element needs no growth.
		Vector resultado=new Vector (doub.length,1);
		for(int i=0;i<doub.length;i++){
			resultado.add(new Double(doub[i]));
		}
		return resultado;
	}
	
	public static Vector toVector(String s[]){
		Vector resultado=new Vector (s.length,1);
		for(int i=0;i<s.length;i++){
			resultado.add(s[i]);
		}
		return resultado;
	}
	
	// The last two elements of V hold the row and column counts
	public static double[][] todoubleM(Vector V){
		System.out.println(" todoubleM ");
		int rows = ((Integer)V.get(V.size()-2)).intValue();
		int columns = ((Integer)V.get(V.size()-1)).intValue();
		if (rows<0 || rows>V.size()-2){
			throw new IllegalArgumentException("Invalid row count: "+rows);
		}
		if (columns<0){
			throw new IllegalArgumentException("Invalid column count: "+columns);
		}
		for(int i=0;i<rows;i++){
			if (columns>((Vector)V.get(i)).size()){
				throw new IllegalArgumentException("Invalid column count: "+columns);
			}
		}
		double d[][]=new double[rows][columns];
		Vector myRow=(Vector)V.get(0);
		for(int i=0;i<rows;i++){
			myRow=(Vector)V.get(i);
			for(int j=0;j<columns;j++){
				d[i][j]=((Double) myRow.get(j)).doubleValue();
			}
		}
		System.out.println(" ");
		System.out.println(" ");
		return d;
	}
	
	/**
	 * Loops over d, so s must be at least as long; a duplicate name keeps its last value.
	 */
	public static Hashtable toHashtable(String s[],double d[]){
		Hashtable myHashtable=new Hashtable();
		for(int i=0;i<d.length;i++){
			myHashtable.put(s[i],new Double(d[i]));
		}
		return myHashtable;
	}
	
	/**
	 * Loops over s, so k must be at least as long.
	 */
	public static Hashtable toHashtable(String s[],int k[]){
		Hashtable myHashtable=new Hashtable();
		for(int i=0;i<s.length;i++){
			myHashtable.put(s[i],new Integer(k[i]));
		}
		return myHashtable;
	}
	
	/**
	 * Returns the first match or -1; s must not be null, while null entries in sA simply never
	 * match.
	 */
	public static int indexOf(String s, String sA[]) //retorna el indice del vector sA que contenga el string s
	{
		for (int i=0;i<sA.length;i++)
		{
			if(s.equals(sA[i]))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Plain running total; an empty array gives 0.
	 */
	public static double sum(double d[])
	{
		double suma=0;
		for (int i=0;i<d.length;i++)
		{
			suma=suma+d[i];
		}
		return suma;
	}
	
	/**
	 * Rounds in place and returns the same array, so the caller's data changes.
	 */
	public static double[] truncate(double d[], int n)
	{
		for(int i=0;i<d.length;i++)
		{
			d[i]=truncate(d[i],n);
		}
		return d;
	}
	
	/**
	 * Rounds half up rather than truncating: 1.23456 with n=3 gives floor(1234.56+0.5)/1000=1.235.
	 * n=-1 returns d unchanged.
	 */
	public static double truncate(double d, int n)
	{
		if(n==-1)
		{
			return d;
		}
		else
		{
			double dec=Math.pow(10,n);
			return Math.floor(d*dec+0.5)/dec;
		}
		
	}
	
	/**
	 * The caller supplies the bounds, which must not exceed the dimensions of distFactors.
	 */
	public void printDistFactors(int rows, int columns)
	{
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<columns;j++)
			{
				System.out.println("Fila:"+i+" Columna:"+j+" "+distFactors[i][j]);
			}
		}
		
	}
	
	/**
	 * Only pot is read; its Doubles are summed and returned under "suma".
	 */
	public Hashtable suma(Vector dem,Vector pot)
	{
		Hashtable resultado = new Hashtable();
		double P[] = new double[pot.size()];
		double suma=0;
		for(int i=0;i<pot.size();i++)
		{
			suma=suma+((Double)pot.get(i)).doubleValue();
		}
		System.out.println("SCEDServer: Respuesta a cliente OK...");
		System.out.println("SCEDServer: Fin despacho");
		resultado.put("suma",new Double(suma));
		return resultado;
	}
	
	/**
	 * Prints 10.0 and then 5.0, the sum of the two unboxed Doubles.
	 */
	public static void miMetodo()
	{
						
		double P[] = new double[3];
		P[0]=2;P[1]=10;P[2]=6;
		System.out.println(P[1]);
		Double d1 = new Double(2);
		Double d2 = new Double(3);
		double dd1 = d1;
		double dd2 = d2;
		System.out.println(dd1+dd2);
	}
	
	/**
	 * Connection check that logs the received text and always answers "1".
	 */
	public String envioPrueba(String LLCod)
	{
		System.out.println("Dato Recibido:"+LLCod);
		System.out.println("Conexion Establecida... OK");
		String estado = "1";
		return estado;
	}
	
	/**
	 * Opts needs the ecDispatch solver keys plus Reqprimaryup, Reqprimarydn, Reqsecdemup,
	 * Reqsecdemdn, Centralized and partDem. RReserves needs at least four Doubles, passed in order
	 * to setRequirements.
	 */
	public Hashtable SCEDDispatch(Hashtable OOpts, Vector RReserves){
		System.out.println("SCEDServer : Client call received...");
		Hashtable resultado = new Hashtable();
		Opts=OOpts;
		System.out.println("SCEDServer : Initializing new base power calculation:");
		// A new SCED is built on every call; setReq and the getters below act on this instance.
		mySCED = new SCED(mySchematic,4,"SCED");
		System.out.println("SCEDServer : Setting parameters...");
		int solver = (Integer)Opts.get("solver");
		int maxIter = (Integer)Opts.get("maxIter");
		int maxRHSTol = (Integer)Opts.get("maxRHSTol");
		int maxCostTol = (Integer)Opts.get("maxCostTol");
		boolean linRestr = (Boolean)Opts.get("linRestr");
		boolean lossMod = (Boolean)Opts.get("lossMod");
		boolean incr = (Boolean)Opts.get("incr");
		int minutes = (Integer)Opts.get("minutes");
		int Requp = (Integer)Opts.get("Reqprimaryup");
		int Reqdn = (Integer)Opts.get("Reqprimarydn");
		int Reqdemup = (Integer)Opts.get("Reqsecdemup");
		int Reqdemdn = (Integer)Opts.get("Reqsecdemdn");
		boolean centr = (Boolean)Opts.get("Centralized");
		boolean partDem = (Boolean)Opts.get("partDem");
		
		mySCED.setParameters(solver,maxIter,maxRHSTol,maxCostTol,linRestr,lossMod,incr,minutes,
				Requp,Reqdn,Reqdemup,Reqdemdn,centr,partDem);
		double Req[] = todoubleArray(RReserves);
		mySCED.setRequirements(Req[0],Req[1],Req[2],Req[3]);
		
		
		System.out.println("SCEDServer : Calculating base power...");
		
		mySCED.Calculate(true,1);
		System.out.println("SCEDServer : Simulacion Finalizada...");
		// Gen and GenName come from the same filtered walk, so Gen[k] belongs to GenName[k]. Both
		// assume no more matching injectors than mySCED.numgen.
		Gen = getGen();
		GenName = getnameGen();
		Rupp = getRequp();
		Rdnp = getReqdn();
		Rups = getReqsecup();
		Rdns = getReqsecdn();
		CMgs = getCMgs();
		// Wrapped in an array so it can be sent as a Vector like the other results.
		TotCost = new double[1];
		TotCost[0] = getTotalCost();
		System.out.println("SCEDServer : Informacion de reservas adquirida...");
		resultado.put("Gen",toVector(Gen));
		resultado.put("GenName",toVector(GenName));
		resultado.put("Rupp",toVector(Rupp));
		resultado.put("Rdnp",toVector(Rdnp));
		resultado.put("Rups",toVector(Rups));
		resultado.put("Rdns",toVector(Rdns));
		resultado.put("CMgs",toVector(CMgs));
		resultado.put("TotCost",toVector(TotCost));
		System.out.println("SCEDServer : Informacion compilada. Enviando...");
		return resultado;
	}
	
	/**
	 * Sets only p0, not p, of each load in LLCod to its share of the first ttotdem value; for
	 * example, 0.2 of 500 gives 100. distLFactors aligns with LLCod by position.
	 */
	public String setDemand(Vector LLCod, Vector ddistFactors, Vector ttotdem)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo demanda por barra...");
		LCod=toStringArray(LLCod);
		System.out.println("SCED Server: Nombre de las barras a asignar recibido...");
		distLFactors=todoubleArray(ddistFactors);
		System.out.println("SCED Server: Factores de distribucion recibidos...");
		double demanda[] = todoubleArray(ttotdem);
		totdem = demanda[0];
		System.out.println("SCED Server: Demanda total proyectada recibida...");
		
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
						TempComponent instanceof Load){
					Load TempLoad = ((Load)mySchematic.Components.elementAt(ix));
					String myName=TempLoad.getName();
					int j=indexOf(myName,LCod);
					if(j!=-1){
						TempLoad.setp0((float) (distLFactors[j]*demanda[0]));
					}
			}//fin_if
		}//fin_for
		System.out.println("SCED Server: Carga asignada a cada consumo correctamente...");
		return "OK";
	}
	
	/**
	 * Output of each named generator by position in GGCod; names not found stay 0.
	 */
	public double[] getGen(String GGCod[])
	{
		double Gen[] = new double[GGCod.length];
		
		for (int ix=0;ix<mySchematic.size();ix++){
		comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
		if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
				TempComponent instanceof ndb_inj){
			Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
			String myName=TempGenerator.getName();
			int j=indexOf(myName,GGCod);
			if(j!=-1){
				Gen[j]=TempGenerator.getp();
				}
			}
		}
		return Gen;
	}
	
	/**
	 * Needs mySCED from an earlier SCEDDispatch; the four values follow the same order as in that
	 * call.
	 */
	public String setReq(Vector RReq)
	{
		double Req[] = todoubleArray(RReq);
		double Requpp = Req[0];
		double Reqdnp = Req[1];
		double Requps = Req[2];
		double Reqdns = Req[3];
		System.out.println("SCEDServer: Seteando requerimientos de regulaci\u00f3n...");
		mySCED.setRequirements(Requpp,Reqdnp,Requps,Reqdns);
		System.out.println("SCEDServer: Ok...");
		return "OK";
	}
	
	/**
	 * Same as the array version, after converting the Vector of names.
	 */
	public double[] getGen(Vector GGGCod)
	{
		String GGCod[]=toStringArray(GGGCod);
		double Gen[] = new double[GGCod.length];
		
		for (int ix=0;ix<mySchematic.size();ix++){
		comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
		if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
				TempComponent instanceof ndb_inj){
			Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
			String myName=TempGenerator.getName();
			int j=indexOf(myName,GGCod);
			if(j!=-1){
				Gen[j]=TempGenerator.getp();
				}
			}
		}
		return Gen;
	}
	
	/**
	 * Replaces GCod and Generation, then writes each listed generator's output narrowed to float.
	 */
	public String setGeneration(Vector GGCod, Vector GGeneration)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo generacion...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de los generadores a asignar recibido...");
		Generation=todoubleArray(GGeneration);
		System.out.println("SCED Server: Potencia de generacion recibida...");
				
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj)
			{
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					TempGenerator.setp((float)Generation[j]);					
				}	
			}//componente relevante
		}
		System.out.println("SCED Server: Potencia asignada a cada generador correctamente...");
		return "OK";
	}
	
	/**
	 * Replaces GCod and Pmax; a later ecDispatch overwrites both from its own arguments.
	 */
	public String setPmax(Vector GGCod, Vector PPmax)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo generacion...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de los generadores a asignar recibido...");
		Pmax=todoubleArray(PPmax);
		System.out.println("SCED Server: Potencia maxima recibida...");
		
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj)
			{
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					TempGenerator.setpmax((float)Pmax[j]);	
				}	
			}//componente relevante
		}
		System.out.println("SCED Server: Potencia maxima asignada correctamente...");
		return "OK";
	}
	
	/**
	 * Replaces GCod and Pmin, then writes each listed generator's lower limit.
	 */
	public String setPmin(Vector GGCod, Vector PPmin)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo generacion...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de los generadores a asignar recibido...");
		Pmin=todoubleArray(PPmin);
		System.out.println("SCED Server: Potencia minima recibida...");
		
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj)
			{
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					TempGenerator.setpmin((float)Pmin[j]);					
				}	
			}//componente relevante
		}
		System.out.println("SCED Server: Potencia maxima asignada correctamente...");
		return "OK";
	}
	
	/**
	 * Reuses GCod and Pmax for branch names and limits, so GCod holds branch names until another
	 * call resets it.
	 */
	public String setTmax(Vector GGCod, Vector PPmax)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo transmision...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de tramos a asignar recibido...");
		Pmax=todoubleArray(PPmax);
		System.out.println("SCED Server: Potencia maxima recibida...");
		
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_branch)
			{
				Line TempBranch = ((Line)mySchematic.Components.elementAt(ix));
				String myName=TempBranch.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					TempBranch.setsmax((float)Pmax[j]);					
				}	
			}//componente relevante
		}
		System.out.println("SCED Server: Potencia maxima a linea asignada correctamente...");
		return "OK";
	}
	
	/**
	 * Replaces GCod and Beta, then writes each listed generator's variable cost narrowed to float.
	 */
	public String setBeta(Vector GGCod, Vector Bbeta)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo de costos variables...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de los generadores a asignar recibido...");
		Beta=todoubleArray(Bbeta);
		System.out.println("SCED Server: Costos variables recibidos...");
		
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj)
			{
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					TempGenerator.setbeta((float)Beta[j]);					
				}	
			}//componente relevante
		}
		
		System.out.println("SCED Server: Costos variables asignados correctamente...");
		return "OK";
	}
	
	 
	/**
	 * A value of exactly 1 puts the unit in service and any other value takes it out; generators
	 * not in GGCod keep their state.
	 */
	public String setGenerators(Vector GGCod, Vector GGenerators)
	{
		System.out.println("SCED Server: Recibiendo instruccion de seteo generacion...");
		GCod=toStringArray(GGCod);
		System.out.println("SCED Server: Nombre de los generadores a asignar recibido...");
		Generators=todoubleArray(GGenerators);
		System.out.println("SCED Server: Predespacho recibido...");
		
		// In-service state is not checked here, since this method switches it
		for(int ix=0;ix<mySchematic.size();ix++)
		{
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() &&
					TempComponent instanceof ndb_inj)
			{
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
				String myName=TempGenerator.getName();
				int j=indexOf(myName,GCod);
				if(j!=-1)
				{
					if(Generators[j]==1){
						TempGenerator.setinservice(true);
					}else{
						TempGenerator.setinservice(false);			
					}
				}	
			}//componente relevante
		}
		
		System.out.println("SCED Server: Unidades consideradas en el despacho asignadas correctamente...");
		return "OK";
	}
	
	/**
	 * Outputs in schematic order; the array length comes from the last SCED run.
	 */
	public double[] getGen(){
		double Gen[] = new double[mySCED.numgen];
		int k = 0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
					Gen[k]=TempGenerator.getp();
					k++;
			}
		}
		return Gen;
	}
	
	public String[] getnameGen(){
		String Gen[] = new String[mySCED.numgen];
		int k = 0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof ndb_inj){
				Generator TempGenerator = ((Generator)mySchematic.Components.elementAt(ix));
					Gen[k]=TempGenerator.getName();
					k++;
			}
		}
		return Gen;
	}

	/**
	 * Converts per-unit reserve results to power by multiplying by getSref; for example, 0.5 with
	 * Sref 100 gives 50.
	 */
	public double[] getRequp()
	{
		double Requp[] = new double[mySCED.numgen];
		for (int i = 0;i<mySCED.numgen;i++){	
					Requp[i]=mySCED.Rupp[i]*mySCED.getSref();
				}
		return Requp;
	}
	
	public double[] getReqdn()
	{
		double Reqdn[] = new double[mySCED.numgen];
		for (int i = 0;i<mySCED.numgen;i++){	
					Reqdn[i]=mySCED.Rdnp[i]*mySCED.getSref();
				}
		return Reqdn;
	}
	
	public double[] getReqsecup()
	{
		double Reqsecup[] = new double[mySCED.numgen];
		for (int i = 0;i<mySCED.numgen;i++){	
					Reqsecup[i]=mySCED.Rups[i]*mySCED.getSref();
				}
		return Reqsecup;
	}
	
	/**
	 * Negated so downward secondary reserve is reported as a positive amount when the solver
	 * stores it as negative.
	 */
	public double[] getReqsecdn()
	{
		double Reqsecdn[] = new double[mySCED.numgen];
		for (int i = 0;i<mySCED.numgen;i++){	
			Reqsecdn[i]=-mySCED.Rdns[i]*mySCED.getSref();
				}
		return Reqsecdn;
	}
	
	/**
	 * Reads only the first four entries and rounds each to two decimals; for example, 12.3456
	 * becomes rint(1234.56)/100 = 12.35.
	 */
	public double[] getCMgs()
	{
		double CMMgs[] = new double[4];
		for (int i = 0;i<4;i++){	
			CMMgs[i] = (Math.rint(mySCED.CMgs[i]*100))/100;
				}
		return CMMgs;
	}
	
	/**
	 * Spot price of the named busbar; the last match wins and 0 means none was found.
	 */
	public double getBarraSpot(String nombarra){
		double SpotBarra =0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof Busbar){
				Busbar TempBusbar = ((Busbar)mySchematic.Components.elementAt(ix));
				String myName=TempBusbar.getName();
				if(myName.equals(nombarra)){
					SpotBarra=TempBusbar.getspot_p();
				}
			}
		}
		return SpotBarra;
	}
	
	/**
	 * The argument is not read; returns the total unserved power from the last SCED run.
	 */
	public double getPUtotal(String nombreBarra){
		double PUtotal=mySCED.totunser;
		return PUtotal;
	}
	
	/**
	 * Total cost from the last SCED run; it needs SCEDDispatch to have run first.
	 */
	public double getTotalCost(){
		double TotalCost=mySCED.totcost;
		return TotalCost;
	}
	
	
	/**
	 * Returns the getp12 flow of the Line with the given name, or 0 when no active, valid,
	 * in-service line matches.
	 */
	public double getFlujo(String nombarra){
		double SpotBarra =0;
		for (int ix=0;ix<mySchematic.size();ix++){
			comp TempComponent = ((comp)mySchematic.Components.elementAt(ix));
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() &&
					TempComponent instanceof Line){
				Line TempBusbar = ((Line)mySchematic.Components.elementAt(ix));
				String myName=TempBusbar.getName();
				if(myName.equals(nombarra)){
					SpotBarra=TempBusbar.getp12();
				}
			}
		}
		return SpotBarra;
	}
}//class

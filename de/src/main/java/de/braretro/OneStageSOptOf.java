package de.braretro;

import de.beldelix.StringUtil;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;
import drasys.or.mp.Problem;
import drasys.or.mp.Variable;
import drasys.or.mp.lp.DenseSimplex;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

/*
 ************************************************************************************************************
 *
 *    class OneStageSOptOf
 *
 *    Purpose -    Hydrothermal optimisation of a hydrothermal schematic. It considers 1 stage
 *                 and includes future value of enrgy using cva partes.
 *
 *    Constructor Parms  -   supplier
 *                           Schematic
 *                           Number of 'Parte' points
 *                           Output file handle.
 *
 *
 ***********************************************************************************************************
 */
/**
 *    Hydro-thermal optimization of a 1 stage schematic. It considers
 *    future value of water using Cva partes.
 */
public final class OneStageSOptOf {

 //generation units: hydro, pumped, ther, rsha, rshb, storage
 private mdb_sup supplier;//Supplier to dispatch
 private Generator [] thermalGen; //Therm gen of supplier
 private Generator [] resEleGen; //Elec gen of reservoirs
 private Generator [] serEleGen; //         of run off river
 private Generator [] ppEleGen; //         of pumped storage plant
 private hdb_res [] resHydGen; //Reservoirs
 private hdb_ser [] serHydGen; //Run off river plants
 private hdb_paspur [] ppHydGen;//Pumped plants
 // Hydrological afluents
 private Vector [] ppaff ;
 private Vector [] seraff ;
 private Vector [] resaff ;
 // bilateral contracts of the hydro suppliers
 private Vector bilatContracts; //of the hydro suppliers
 //Energy futurible beneficts
 private CvaLinPartes EFB; //From CVA
 private Schematic ActSchematic; //Actual schematic:hydro and themal
 public double EnergyTotOf;
 //total capacity of reservoirs
 private double restotcapa;
 //Name of inversor to dispatch
 private String cpnyName;
 /*
 Matrix and vectors of the simplex problem
  */
 private double A[][]; //Restriction matrix
 private double Q[]; //Vector for quadratic terms
 private double c[]; //Vector for linear terms
 private double alfa;//Constant term in objective
 private double b[]; //Vector for equality restrictions terms
 private double xmin[]; //Vector for lower bounds
 private double xmax[]; //Vector for upper bounds
 //number of elements
 private int NT;//therms
 private int NS;//Run off
 private int NE;//reservoir
 private int NP;//pumped
 private int NTH;//therms+reservoir+run off
 //Data for reading and writting
 private int NTO;//therms for futureValue+our NT
 private int NTHO;//this->NTH+this->NTO;
 private int stagedur;//Stage duration[h]
 private int numResStates;// 1 for 5
 /**
  * Variable order used by c, Q, xmin, xmax and the columns of A: NE reservoir generation, NS
  * run-off generation, NT thermal (zero after the constructor), NE reservoir spill, NS run-off
  * spill, NE reservoir final volume, numResStates-1 future-value segments, and the storage total
  * last.
  */
 private int numvar;// NTH+NE+NS+NE+F
 /**
  * Row order: row 0 ties the segments to the storage total. Rows 1..NE share that total among
  * reservoirs. The next NE rows are reservoir water balances and the last NS rows are run-off
  * balances.
  */
 private int numrest;// 1+NE+NE+NS
 private PrintWriter myPrintStream;
 // Simplex optim solution
 public DenseVector sol_lp = null;
 private double [] ppSolGen; //Solution Gen for pumped storage
 private double [] ppSolSpil; //Solution Spill for pumped storage
 //Optimal benefict and maxim natural inflow
 public double operBenef;
 //Final state
 public double finalResState;
 //enrgy in offer
 public double offerEn; //thr + hyd
 //ener in hydr offer
 public double hydroEnergy; //hyd
 private int [] lnames; //column widths
 //Energy offer for 1 period
 private SimMDE_ptocva [] cveThmOfferEner;
 private SimMDE_ptocva [] cveHydOfferEner;

 /**
 * Constructor
 * @param pSupplier An object mdb_sup.
 * @param mySchem An object Schematic.
 * @param numStates Number of Partes.
 * @param myP Output file handler.
 */
 public OneStageSOptOf(mdb_sup pSupplier, Schematic mySchem, int numStates, PrintWriter myP){

  myPrintStream =myP;
  Generator tempGen = null;
  hdb_comp temphdb = null;
  mdb_wheel tempWheel = null;
  ndb_inj tempInj = null;
  //get relevant elements for our supplier
  supplier =pSupplier;
  cpnyName = this.supplier.getName();
  this.ActSchematic=mySchem;
  //Count relevant elements 
  NTH=NT=NE=NS=NP=0;
  this.numResStates = numStates;
  // This counting pass and the filling pass below must apply the same filters, because the arrays
  // are sized from these counts.
  for (int ix=0;ix< this.ActSchematic.Components.size();ix++) {
   //Count therm, storage and runoff gens
   comp tempcomp = (comp)this.ActSchematic.Components.elementAt(ix);
   if (tempcomp instanceof hdb_comp) {//index (ix) is a hdb_object
    temphdb = (hdb_comp)tempcomp;
    // Reservoirs are also hdb_ser, since isturbin takes them as such. hdb_res is tested before
    // hdb_ser so reservoirs stay out of the run-off list. Each component lands only in the first
    // branch it matches.
    if (temphdb.getowner().equals(this.cpnyName)) {
     //Should count ownership
     if (temphdb instanceof hdb_paspur) {
      //a pumped plant
      NP++;
     }
     else if (temphdb instanceof hdb_res) {
      //a reservoir
      NE++;
     }
     else if (temphdb instanceof hdb_ser) {
      //other hydro plant
      NS++;
     }
    }
   }
   else if (tempcomp instanceof Generator) {//Thermal unit
    tempGen = (Generator)tempcomp;
    if (tempGen.getinv_owner().equals(this.cpnyName)) {
     // A thermal unit is any supplier-owned Generator whose inv_type is neither HydroS nor HydroR.
     if ( (!tempGen.getinv_type().equals("HydroS")) &&
          (!tempGen.getinv_type().equals("HydroR")) )
      //Should count ownership
      NT++;
    }
   }
  }//<< For i in components
  this.NTH = this.NT + this.NE + this.NS;
  //Allocate memory for relevant elements
  this.thermalGen = new Generator[this.NT];
  //reservoir generators
  this.resEleGen = new Generator[this.NE];
  this.resHydGen = new hdb_res[this.NE];
  this.resaff = new Vector[this.NE];
  //Run off gen
  this.serEleGen = new Generator[this.NS];
  this.serHydGen = new hdb_ser[this.NS];
  this.seraff = new Vector[this.NS];
  //pumped storage gen
  this.ppEleGen = new Generator[this.NP];
  this.ppHydGen = new hdb_paspur[this.NP];
  this.ppaff = new Vector[this.NP];
  this.bilatContracts = new Vector();
  //Asign Components
  //Counter for Runoff and Reservoir indexes.
  int indNP=0;
  int indNE=0;
  int indNS=0;
  //Counter for Therm indexes.
  int indNT=0;
  //Charge the components
  for (int ix=0;ix< this.ActSchematic.Components.size();ix++) {
   //Accept therm, storage and runoff gens of this supplier
   comp tempcomp = (comp)this.ActSchematic.Components.elementAt(ix);
   if (tempcomp instanceof hdb_comp) {//index (ix) is a hdb_object
    temphdb = (hdb_comp)tempcomp;
    if (temphdb.getowner().equals(this.cpnyName)) {
     //Should count ownership
     if (temphdb instanceof hdb_paspur) {
      //a pumped plant
      this.ppHydGen[indNP] = (hdb_paspur)temphdb;
      indNP++;
     }
     else if (temphdb instanceof hdb_res) {
      //a reservoir
      this.resHydGen[indNE] = (hdb_res)temphdb;
      indNE++;
     }
     else if (temphdb instanceof hdb_ser) {
      //other hydro plant
      this.serHydGen[indNS] = (hdb_ser)temphdb;
      indNS++;
     }
    }
   }
   else if (tempcomp instanceof Generator) {//Thermal unit
    tempGen = (Generator)tempcomp;
    if (tempGen.getinv_owner().equals(this.cpnyName)) {
     if ( (!tempGen.getinv_type().equals("HydroS")) &&
          (!tempGen.getinv_type().equals("HydroR")) ) {
      //thermal
      this.thermalGen[indNT] = tempGen;
      indNT++;
     }
    }
   }
  }//<< To charge the i-element in components
  //Read the electrical component of reservoir generators
  this.restotcapa =0.0;//Total storage cap
  for (int ix=0;ix<this.NE;ix++) {
   //Store total capacity of reservoirs
   this.restotcapa += (this.resHydGen[ix].getVmax()-
                       this.resHydGen[ix].getVmin())*1000/3.6;
   // Grounded reservoirs get no electrical generator. Their resEleGen entry stays null, and
   // writeResultList prints their column negated.
   if (this.resHydGen[ix].getgrounded()==false) {
    // The electrical generator is looked up by the hydro component's name among the supplier's
    // components.
    int sx= OneStageSOptOf.searchCompName(this.resHydGen[ix].getName(),this.supplier.Components);
    //Read electrical part of reservoirs
    if (sx<0) throwError("Cant´t find ElecGen to "+this.resHydGen[ix].getName()+
      " in supplier "+this.cpnyName);
    comp tempcomp = (comp)this.supplier.Components.elementAt(sx);
    if (tempcomp instanceof Generator) {
     this.resEleGen[ix] = (Generator)tempcomp;
    }
    else throwError("ElecGen of "+this.resHydGen[ix].
      getName()+" in supplier "+this.cpnyName+" isn´t a Generator.");
   }
   //Store afluents pointers
   this.resaff[ix]= new Vector();
   // Only hdb_affl entries count as natural inflows. Upstream plants reach this one through the
   // turbine and spill links built into A.
   for (int sx=0;sx< this.resHydGen[ix].riverUpComps.size();sx++) {
    comp tempcomp = (comp)this.resHydGen[ix].riverUpComps.elementAt(sx);
    if (tempcomp instanceof hdb_affl) this.resaff[ix].addElement(tempcomp);
   }
  }
  //Read the electrical component of Runoff generators
  for (int ix=0;ix<this.NS;ix++) {
   if (this.serHydGen[ix].getgrounded()==false) {
    int sx= OneStageSOptOf.searchCompName(this.serHydGen[ix].getName(),this.supplier.Components);
    //Read electrical part of generator
    if (sx<0) this.throwError("Cant´t find ElecGen to "+this.serHydGen[ix].getName()+
      " in supplier "+this.cpnyName);
    comp tempcomp = (comp)this.supplier.Components.elementAt(sx);
    if (tempcomp instanceof Generator) this.serEleGen[ix] = (Generator)tempcomp;
    else throwError("ElecGen of "+this.serHydGen[ix].
      getName()+" in supplier "+this.cpnyName+" isn´t a Generator.");
   }
   //Store afluents pointers
   this.seraff[ix]= new Vector();
   for (int sx=0;sx< this.serHydGen[ix].riverUpComps.size();sx++) {
    comp tempcomp = (comp)this.serHydGen[ix].riverUpComps.elementAt(sx);
    if (tempcomp instanceof hdb_affl) this.seraff[ix].addElement(tempcomp);
   }
  }
  //Read the electrical component of pump-stor generators
  for (int ix=0;ix<this.NP;ix++) {
   if (this.ppHydGen[ix].getgrounded()==false) {
    int sx= OneStageSOptOf.searchCompName(this.ppHydGen[ix].getName(),this.supplier.Components);
    //Read electrical part of generator
    if (sx<0) this.throwError("Cant´t find ElecGen to "+this.ppHydGen[ix].getName()+
      " in supplier "+this.cpnyName);
    comp tempcomp = (comp)this.supplier.Components.elementAt(sx);
    if (tempcomp instanceof Generator) this.ppEleGen[ix] = (Generator)tempcomp;
    else throwError("ElecGen of "+this.ppHydGen[ix].
      getName()+" in supplier "+this.cpnyName+" isn´t a Generator.");
   }
   //Store afluents pointers
   this.ppaff[ix]= new Vector();
   for (int sx=0;sx< this.ppHydGen[ix].riverUpComps.size();sx++) {
    comp tempcomp = (comp)this.ppHydGen[ix].riverUpComps.elementAt(sx);
    if (tempcomp instanceof hdb_affl) this.ppaff[ix].addElement(tempcomp);
   }
  }
  //Read the contracts of elements
  for (int ix=0;ix< this.ActSchematic.Components.size();ix++) {
   comp tempcomp = (comp)this.ActSchematic.Components.elementAt(ix);
    if (tempcomp instanceof mdb_wheel) {//ix is a bilateral contracts
     tempWheel = (mdb_wheel)tempcomp;
     // A contract belongs to the supplier when its first party is an injection owned by the
     // supplier.
     tempInj=(ndb_inj)tempWheel.getparty1();
     //Get the contracts for the supplier
     if (tempInj.getinv_owner().equals(this.cpnyName))
      this.bilatContracts.addElement(tempWheel);
    }
  }
  // Thermal units are taken out of the LP. Their count moves to NTO, NT becomes zero and NTH keeps
  // only reservoir and run-off plants. constProblem prices thermals outside the LP through offerEn
  // and alfa.
  this.NTO=this.NT;
  this.NTHO=this.NTH;
  this.NT=0;
  this.NTH-=this.NTO;
  /*
  Set elements's count for simplex method
  */
  //thermals + reservoir+runoff+state+water use
  this.numvar=this.NTH+this.NE+this.NS+this.NE+this.numResStates-1+1;
  //final storage into energy cva-fenced area+water balance for NE reservoirs
  this.numrest=1+this.NE+this.NE+this.NS;
  //----------allocate Memory-----
  c = new double[this.numvar];
  Q = new double[this.numvar];
  this.xmin = new double[this.numvar];
  this.xmax = new double[this.numvar];
  this.b = new double[this.numrest];
  this.A = new double[this.numrest][this.numvar];
  System.out.println("------------------Connectivity of the Hydro System --------------");
  for (int ix=0;ix<this.NE;ix++) {
   if(this.resHydGen[ix].getTurbRecComp()!=null) System.out.println("Turbined of "+
    this.resHydGen[ix].getName()+" is received at "+
    this.resHydGen[ix].getTurbRecComp().getName());
   if(this.resHydGen[ix].getSpilRecComp()!=null) System.out.println("Spilled of "+
    this.resHydGen[ix].getName()+" is received at "+
    this.resHydGen[ix].getSpilRecComp().getName());
  }
  for (int ix=0;ix<this.NS;ix++) {
   if(this.serHydGen[ix].getTurbRecComp()!=null) System.out.println("Turbined of "+
    this.serHydGen[ix].getName()+" is received at "+
    this.serHydGen[ix].getTurbRecComp().getName());
   if(this.serHydGen[ix].getSpilRecComp()!=null) System.out.println("Spilled of "+
    this.serHydGen[ix].getName()+" is received at "+
    this.serHydGen[ix].getSpilRecComp().getName());
  }
  myPrintStream.println("------------------Connectivity of the Hydro System --------------");
  for (int ix=0;ix<this.NE;ix++) {
   if(this.resHydGen[ix].getTurbRecComp()!=null) myPrintStream.println("Turbined of "+
    this.resHydGen[ix].getName()+" is received at "+
    this.resHydGen[ix].getTurbRecComp().getName());
   if(this.resHydGen[ix].getSpilRecComp()!=null) myPrintStream.println("Spilled of "+
    this.resHydGen[ix].getName()+" is received at "+
    this.resHydGen[ix].getSpilRecComp().getName());
  }
  for (int ix=0;ix<this.NS;ix++) {
   if(this.serHydGen[ix].getTurbRecComp()!=null) myPrintStream.println("Turbined of "+
    this.serHydGen[ix].getName()+" is received at "+
    this.serHydGen[ix].getTurbRecComp().getName());
   if(this.serHydGen[ix].getSpilRecComp()!=null) myPrintStream.println("Spilled of "+
    this.serHydGen[ix].getName()+" is received at "+
    this.serHydGen[ix].getSpilRecComp().getName());
  }
  myPrintStream.println("-----------------------------------------------------------------");
 }//<<<<<<<<<<<<<<<<<<<<<<<------ Constructor

 //+++++++++++++Aux. to consider hydrological network+++++++++++++++++++++
 private static int isspillin(hdb_ser outputcomp,hdb_ser recipcomp){
  // The spill receiver is matched by reference. A 1 here becomes a -1 coefficient in the
  // receiver's balance row.
  if ( (outputcomp.getSpilRecComp()!=null) && (outputcomp.getSpilRecComp()==recipcomp) ) {
   return 1;
  }
  return 0;
 }
 //-----------------------------------------------------------------------
 private static int isturbin(hdb_ser outputcomp,hdb_ser recipcomp){
  // Same as isspillin, but for the turbine outflow receiver.
  if ( (outputcomp.getTurbRecComp()!=null) && (outputcomp.getTurbRecComp()==recipcomp) ) {
   return 1;
  }
  return 0;
 }

 //-----------------Search component index---------------------
 static int searchCompName(String name2find,Vector compvect){
  // Linear search by exact name that returns -1 when the name is absent. The first match wins on
  // duplicate names.
  comp tempcomp;
  for (int ix=0;ix<compvect.size();ix++)
   if ( (tempcomp=(comp)compvect.elementAt(ix)).getName().equals(name2find))
    return ix;
  return -1;
 }

 //------------------------Constuct the problem------------------------
 /**
 * Construct the problem to solve.
 * It uses a research method(sim vfin) for V final instead of non linear cve.
 * @param pEFB            A CvaLinPartes.
 * @param actEnPrice      Energy price in market
 * @param dur             Stage duration
 */
 public void constProblem(CvaLinPartes pEFB, double actEnPrice,int dur){

  // Must run before any solve method. It also resets hydroEnergy to the pumped-plant energy, which
  // the solvers then add to.
  this.EFB=pEFB;
  // The arrays were sized in the constructor with numStates, so pEFB must have that many points.
  this.numResStates = this.EFB.getNumPoints();
  this.stagedur=dur;
  this.alfa=0.0;
  //Calculate hydrologic energy
  hydroEnergy=0.0;
  ppSolGen = new double[this.NP];
  ppSolSpil = new double[this.NP];
  //Plants that directly generates energy, we can know the energy generated
  for (int ix=0;ix<this.ppHydGen.length;ix++) {
   // Pumped plants are solved outside the LP in closed form: generation = min((inflow - Spillmin)
   // * Wat2PowRate, pmax), and spill takes the remaining flow. Inflow 50 m³/s, Spillmin 10, rate
   // 0.8 and pmax 30 give 30 MW and a spill of 50 - 30/0.8 = 12.5 m³/s. A zero rate spills the
   // whole inflow.
   if (this.ppHydGen[ix].getgrounded()==true) {
    this.ppSolGen[ix]=ppSolSpil[ix]=0.0;
   }
   else {
    //Add upstream reservoir afluents
    double aux=0.0;
    for (int jx=0;jx< this.ppaff[ix].size();jx++) {
     hdb_affl tempaff = (hdb_affl)this.ppaff[ix].elementAt(jx);
      aux+=tempaff.getQ();
    }
    double auxtaff=aux;
    //This hyd gen is independent and not associated to a reservoir
    aux = (aux-this.ppHydGen[ix].getSpillmin())*
     this.ppHydGen[ix].getWat2PowRate();
    aux =  Math.min(aux,this.ppEleGen[ix].getpmax());
    this.ppSolGen[ix]=aux;
    if (this.ppHydGen[ix].getWat2PowRate()!=0.0)
     this.ppSolSpil[ix]=auxtaff-aux/this.ppHydGen[ix].getWat2PowRate();
    else this.ppSolSpil[ix]=auxtaff;
    // MW times hours: the pumped plants' MWh seed hydroEnergy before any LP result is added.
    hydroEnergy+=(aux*this.stagedur);
   }
  }
  //Calculate offer energy
  this.offerEn=0.0;
  // Thermals at or below the price are offered at full pmax for the whole stage. Together with the
  // pumped-plant energy this forms the constant income alfa, so neither enters the LP.
  for (int ix=0;ix<this.NTO;ix++) {
   if (this.thermalGen[ix].getinv_cost()<=actEnPrice)
    this.offerEn+=(this.thermalGen[ix].getpmax()*this.stagedur);
  }
  this.alfa=(this.offerEn+hydroEnergy)*actEnPrice;
  //++++++++++++++++++++++++To keep a record in simplex method+++++++++
  if ((this.NS==0) && (this.NE==0)) return;
  //------------vector c-----------
  int from=0;
  int to=this.NE;
  int jx;
  for (int ix=from;ix<to;ix++){
   c[ix]=0.0;//resgen
   // Grounded reservoirs earn nothing for their generation column.
   if (!this.resHydGen[ix].getgrounded()) c[ix]=actEnPrice;
  }
  from=to;
  to+=this.NS;
  jx=-1;
  for (int ix=from;ix<to;ix++){
   c[ix]=0.0;//serge
   jx++;
   if (!this.serHydGen[jx].getgrounded()) c[ix]=actEnPrice;
  }
  from=to;
  to+=this.NT;
  jx=-1;
  for (int ix=from;ix<to;ix++){
   c[ix]=0.0;//ther
   jx++;
   c[ix]=actEnPrice-this.thermalGen[jx].getbeta();
  }
  from=to;
  to+=this.NE;
  // A tiny negative benefit on reservoir spill makes the solver prefer turbining or storing when
  // the benefit would otherwise be tied.
  for (int ix=from;ix<to;ix++) c[ix]=-1e-14;//resspil
  from=to;
  to+=this.NS+this.NE;
  for (int ix=from;ix<to;ix++) c[ix]=0.0;//serspil y resvolf
  from=to;
  to+=this.numResStates-1;
  // Segment k spans EFB points k to k+1, with its width set as its upper bound further down, and
  // earns getSlope(k+1) per unit. The 3.6/1000 turns a slope per hm³ into a slope per (m³/s)·h.
  // The objective is maximised, so segments fill in order only while these slopes do not increase.
  for(int ix=from;ix<to;ix++) c[ix]=this.EFB.getSlope(ix-from+1) * 3.6/1000.0;//state
  c[this.numvar-1]=0.0;//waterusecomp
  //-----------vector Q-----------
  to=this.NS+this.NE;
  for (int ix=0;ix<to;ix++) this.Q[ix]=0.0;//resgen+serge
  from=to;
  to+=this.NT;
  for (int ix=from;ix<to;ix++) this.Q[ix]=-2.0*this.thermalGen[ix-from].getgamma();//ther
  from=to;
  to+=this.NS+this.NE+this.NE+this.numResStates;
  for(int ix=from;ix<to;ix++) Q[ix]=0.0;//resspil y sersspil+serlvf+state+wateruse
  //-----------vector b,A-----------
  for(int ix=0;ix<numrest;ix++){
   b[ix]=0.0;
   for(int jxx=0;jxx<this.numvar;jxx++)
    A[ix][jxx]=0.0;
  }
  //Principal matrix restriction
  int fromjx=this.NTH+this.NE+this.NS+this.NE;
  int tojx=fromjx+this.numResStates-1;
  //State prices
  for(jx=fromjx;jx<tojx;jx++) A[0][jx]=1.0;//resstate
  A[0][tojx]=-1.0;//water use for state
  b[0]=0.0;
  //Res volume balance for NE reservoirs
  int indgi,indgj;
  from=1;
  to=from+this.NE;
  for(int ix=from;ix<to;ix++){
   //w.balance row of reservoir ix-from
   A[ix][ix-from+this.NTH+this.NE+this.NS]=1.0;//resvolf
   // With row 0, this gives every reservoir the same fraction of its usable range: resvolf_i =
   // Vmin_i + (range_i / restotcapa) * w, where w is the last variable. Ranges of 1000 and 2000
   // units (restotcapa 3000) with w = 1500 put 500 and 1000 above the respective minima.
   A[ix][this.numvar-1]=-(this.resHydGen[ix-from].getVmax() - this.resHydGen[ix-from].getVmin())/
          this.restotcapa*1000.0/3.6;//Waterusecomp;
   b[ix]= this.resHydGen[ix-from].getVmin()*1000.0/3.6;
  }//<< for each reservoir cap. usage
  from=to;
  to+=this.NE;
  indgi=-1;
  // Each reservoir row reads: own turbine and spill water, minus water arriving from upstream
  // turbines and spills, plus the final volume with its loss factor, equals the initial volume
  // with its loss factor plus natural inflow times stagedur.
  for(int ix=from;ix<to;ix++){ //Vlevel = Vlevel_past - Turb + MaxInflow
   indgi++;
   fromjx=0;
   tojx=this.NE;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    // Own generation enters with +1 and generation of reservoirs whose turbine outflow reaches
    // this one with -1. Dividing by Wat2PowRate turns MWh into (m³/s)·h of water.
    A[ix][jx]=(indgi==indgj) ? 1.0:-OneStageSOptOf.isturbin(this.resHydGen[indgj],this.resHydGen[indgi]);//resgen
    A[ix][jx]/=this.resHydGen[indgj].getWat2PowRate();
   }
   fromjx=tojx;
   tojx+=this.NS;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=-OneStageSOptOf.isturbin(this.serHydGen[indgj],this.resHydGen[indgi])/this.serHydGen[indgj].getWat2PowRate();//serge
   }
   fromjx=tojx+this.NT;
   tojx=fromjx+this.NE;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=(indgi==indgj) ? 1.0:-OneStageSOptOf.isspillin(this.resHydGen[indgj],this.resHydGen[indgi]);//resspil
   }
   fromjx=tojx;
   tojx+=this.NS;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=-OneStageSOptOf.isspillin(this.serHydGen[indgj],this.resHydGen[indgi]);//serspil
   }
 // The final volume carries 1 + Avfiltf/2 here and the initial volume carries 1 - Avfiltf/2 on the
 // right-hand side. The filtration loss is therefore Avfiltf times the mean of the initial and
 // final volume. With Avfiltf = 0.02 and both volumes at 1000, the row loses 20 units over the
 // stage.
 A[ix][tojx + indgi]= 1.0 + 0.5 * this.resHydGen[indgi].getAvfiltf();
 //Vini*(1 - 0.5Avfiltf) 
 b[ix]= this.resHydGen[indgi].getSimVini()*(1.0-0.5*this.resHydGen[indgi].getAvfiltf())*1000.0/3.6;
   //Add upstream reservoir afluents
   if (this.resaff[indgi]!=null) {
    for (jx=0;jx< this.resaff[indgi].size();jx++) {
     hdb_affl tempaff = (hdb_affl)this.resaff[indgi].elementAt(jx);
     b[ix]+= tempaff.getQ() * this.stagedur;
    }
   }
  }//<<< for each reservoir balance
  from=to;
  to+=this.NS;
  indgi=-1;
  // Run-off plants have no volume column, so all water reaching them in the stage must be turbined
  // or spilled.
  for(int ix=from;ix<to;ix++){//Water balance of each run off plant
   indgi++;
   fromjx=0;
   tojx=this.NE;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=-OneStageSOptOf.isturbin(this.resHydGen[indgj],this.serHydGen[indgi])/this.resHydGen[indgj].getWat2PowRate();//resgen
   }
   fromjx=tojx;
   tojx+=this.NS;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=(indgi==indgj) ? 1.0:-OneStageSOptOf.isturbin(this.serHydGen[indgj],this.serHydGen[indgi]);//serge
    A[ix][jx]/=this.serHydGen[indgj].getWat2PowRate();
   }
   fromjx=tojx+this.NT;
   tojx=fromjx+this.NE;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=-OneStageSOptOf.isspillin(this.resHydGen[indgj],this.serHydGen[indgi]);//resspil
   }
   fromjx=tojx;
   tojx+=this.NS;
   indgj=-1;
   for(jx=fromjx;jx<tojx;jx++){
    indgj++;
    A[ix][jx]=(indgi==indgj) ? 1.0:-OneStageSOptOf.isspillin(this.serHydGen[indgj],this.serHydGen[indgi]);//serspil
   }
   b[ix]=0.0;
   //Add upstream reservoir afluents
   if (this.seraff[indgi]!=null) {
    for (jx=0;jx< this.seraff[indgi].size();jx++) {
     hdb_affl tempaff = (hdb_affl)this.seraff[indgi].elementAt(jx);
     b[ix]+=tempaff.getQ() * stagedur;
    }
   }
  }// <<< For each S plant waterbalance 
  //++++++++++++++The ---lowlimit-- and --uplimit-- ++++++++++++++++++++++
  for(int ix=0;ix<this.numvar;ix++){
   this.xmin[ix]=0.0;
   this.xmax[ix]=1.0e10;
  }
  //Generation limits
  to=this.NE;
  for(int ix=0;ix<to;ix++) {
   if (this.resHydGen[ix].getgrounded()==false)
    this.xmax[ix]=this.resEleGen[ix].getpmax()*this.stagedur;//resgen. Max
  }
  from=to;
  to+=this.NS;
  for(indgi=0;indgi<this.NS;indgi++) {
   if (this.serHydGen[indgi].getgrounded()==false)
    this.xmax[indgi+from]=this.serEleGen[indgi].getpmax()*this.stagedur;//serge. Max
  }
  from=to;
  to+=this.NT;
  for(int ix=from;ix<to;ix++)  this.xmax[ix]=this.thermalGen[ix-from].getpmax()*
    this.stagedur;//therge. Max
  from=to;
  to+=this.NE;
  indgi=-1;
  for(int ix=from;ix<to;ix++) {
   indgi++;
   // Spill bounds are flows times hours, matching the water units of the balance rows.
   this.xmin[ix]=this.resHydGen[indgi].getSpillmin()*this.stagedur;//resspil. Min
   this.xmax[ix]=this.resHydGen[indgi].getSpillmax()*this.stagedur;//resspil. Max
  }
  from=to;
  to+=this.NS;
  indgi=-1;
  for(int ix=from;ix<to;ix++){
   indgi++;
   this.xmin[ix]=this.serHydGen[indgi].getSpillmin()*this.stagedur;//serspil. Min
   this.xmax[ix]=this.serHydGen[indgi].getSpillmax()*this.stagedur;//serspil. Max
  }
  from=to;
  to+=this.NE;
  indgi=-1;
  for(int ix=from;ix<to;ix++){
   indgi++;
   this.xmin[ix]=this.resHydGen[indgi].getVmin()*1000.0/3.6;//resvolf. Min
   this.xmax[ix]=this.resHydGen[indgi].getVmax()*1000.0/3.6;//resvolf. Max
  }
  from=to;
  to+=this.numResStates-1;
  for(int ix=from;ix<to;ix++)
   this.xmax[ix]=(this.EFB.getXpoint(ix-from+1)-this.EFB.getXpoint(ix-from))* 1000.0/3.6;//water use state
  this.xmax[to]=this.restotcapa;//waste of water
 }//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<--- constProblem

 //-------------Solve by local lp solver-0-
 /**
 * To solve the per period problem
 * @return Benefics
 */
 public double solveByLPS(){

  double res=0.0, futben=0.0;
  //Convert simplex inecuation to equation
  double [] auxXlimit =new double[this.numvar*2];
  double [][] Xlimit=new double[this.numvar*2][this.numvar];
  int i;
  // Bounds are passed as inequalities: x_i <= xmax_i in the first numvar rows and -x_i <= -xmin_i
  // in the next numvar rows.
  for(  i=0;i<this.numvar;i++){
   auxXlimit[i]=this.xmax[i];
   auxXlimit[i+this.numvar]=-this.xmin[i];
   Xlimit[i][i]=1.0;
   Xlimit[i+this.numvar][i]=-1.0;
  }
  sol_lp = simplexmax.sol(new SparseMatrix(Xlimit),new DenseVector(auxXlimit),
    new SparseMatrix(this.A),new DenseVector(this.b),new DenseVector(c));
  if (sol_lp==null) return 0.0;
  // Benefit is generation times c plus the constant alfa. The future benefit evaluates the storage
  // total converted back to hm³.
  for(  i=0;i<this.NTH;i++) res+=sol_lp.elementAt(i)*c[i];
  res+=this.alfa;
  futben=this.EFB.evalIn(sol_lp.elementAt(this.numvar-1)/1000.0*3.6);
  operBenef=res;
  //Getting the hydro energy result of the LP
  for( i=0;i<this.NTH;i++)
   if (this.c[i] > 0.0) this.hydroEnergy += this.sol_lp.elementAt(i);
  // hydroEnergy now holds the pumped-plant MWh plus the LP generation of columns with positive c.
  // Dividing by stagedur leaves average MW.
  this.hydroEnergy = this.hydroEnergy/this.stagedur;
  //Calculate the percentage of resource usage
  this.finalResState=this.sol_lp.elementAt(this.numvar-1)/this.restotcapa;
  return res+futben;
 }//<<<<<<<<<<<<<<<<---- onsolveByLPS

 //-------------Solve by optRes solver-1-
 /*
 Considers only resolvable restrictions
 */
 /**
 * To solve the per period problem
 * @return Best benefics
 */
 public double solveByOpRe() throws Exception{

  double res=0.0, futben=0.0;
  // With no LP plants, only the pumped-plant energy and the constant income count, and sol_lp
  // keeps what an earlier solve left.
  if ((this.NS==0) && (this.NE==0)) {
   this.offerEn+=this.hydroEnergy;
   return this.alfa;
  }
  //define_problema
  Problem lpprob = new Problem (this.numvar, this.numrest+this.numvar*2);
  for(int ix=0;ix<this.numvar;ix++){
   Variable tempVar=lpprob.newVariable(""+ix);
   tempVar.setType((byte)21);
   tempVar.setUpperBound(this.xmax[ix]);
   tempVar.setLowerBound(this.xmin[ix]);
   // c is negated for the solver. The benefit below is recomputed from the positive c.
   tempVar.setObjectiveCoefficient(-this.c[ix]);
  }
  //equality
  for(int jx=0;jx<this.numrest;jx++){
   drasys.or.mp.Constraint tempConst=lpprob.newConstraint(""+jx);
   tempConst.setType((byte)13);
   tempConst.setRightHandSide(this.b[jx]);
   for(int ix=0;ix<this.numvar;ix++)
    lpprob.setCoefficientAt(jx,ix,this.A[jx][ix]);
  }
 //upper
  for(int jx=0;jx<this.numvar;jx++){
   drasys.or.mp.Constraint tempConst=lpprob.newConstraint(""+(jx+this.numrest));
   tempConst.setType((byte)11);
   tempConst.setRightHandSide(this.xmax[jx]);
   for(int ix=0;ix<this.numvar;ix++)
    lpprob.setCoefficientAt(this.numrest+jx,ix,0.0);
   lpprob.setCoefficientAt(this.numrest+jx,jx,1.0);
  }
 //lower
  for(int jx=0;jx<this.numvar;jx++){
   drasys.or.mp.Constraint tempConst=lpprob.newConstraint(""+(jx+this.numrest+this.numvar));
   tempConst.setType((byte)12);
   tempConst.setRightHandSide(this.xmin[jx]);
   for(int ix=0;ix<this.numvar;ix++)
    lpprob.setCoefficientAt(this.numvar+this.numrest+jx,ix,0.0);
   lpprob.setCoefficientAt(this.numvar+this.numrest+jx,jx,1.0);
  }
  //solve problem
  DenseSimplex lpsolver = new DenseSimplex(lpprob);
  lpsolver.solve();
  res = 0.0;
  this.sol_lp=lpsolver.getSolution();
  // When there is no solution, 0 is returned and hydroEnergy, offerEn and the reservoirs' SimVfin
  // keep their earlier values.
  if (this.sol_lp==null) return 0.0;

  int i;
  // Only the hydro generation columns are summed, and alfa is not added here.
  for( i=0;i<this.NE+this.NS;i++) res+=this.sol_lp.elementAt(i)*this.c[i];
  futben=this.EFB.evalIn(this.sol_lp.elementAt(this.numvar-1)/1000.0*3.6);
  operBenef=res;
  //Get the energy of each hydro generation
  for(  i=0;i<this.NE;i++)
   if (this.resHydGen[i].getgrounded()==false) this.hydroEnergy +=this.sol_lp.elementAt(i);
  for(  i=0;i<this.NS;i++)
   if (this.serHydGen[i].getgrounded()==false) this.hydroEnergy +=this.sol_lp.elementAt(i+this.NE);
  // hydroEnergy stays in MWh here (the pumped-plant seed plus non-grounded LP generation).
  // getHydOffer divides it by stagedur.
  this.offerEn += this.hydroEnergy;
  //Calculate the usage ratio of hydrogeneration
  this.finalResState=this.sol_lp.elementAt(this.numvar-1)/this.restotcapa;
  // Final volumes are written back to the reservoirs in hm³.
  for( i=0;i<this.NE;i++) this.resHydGen[i].
    setSimVfin(this.sol_lp.elementAt(i+this.NTH+this.NE+this.NS)*3.6/1000.0);//SimVfin in hm³
  return res+futben;
 }//<<<<<<<<<<<<<<<<<<<---- onsolveByOpRe

 //-------------Solve by minos solver-2-
 /**
 * To solve the per period problem
 * @return Best benefics
 */
 public double solveByMinos(){

  double res=0.0, futben=0.0;
  double [] sol_lpAux = new double[this.numvar];
  FileInputStream is1=null;
  int i;

  try {
   // economic.dat is written to the working directory in a fixed order: sizes, negated c, b, A row
   // by row, one line per row, xmin, xmax and "max".
   FileOutputStream os = new FileOutputStream("./economic.dat");
   BufferedOutputStream bos = new BufferedOutputStream(os,
     32768);
   PrintStream datStream =new PrintStream(bos,false);
   System.out.println("Escritura de economic.dat");
   datStream.println(this.numvar);
   datStream.println(" ");
   datStream.println(this.numrest);
   datStream.println(" ");
   for( i=0;i<this.numvar;i++) datStream.println(-this.c[i]);
   //Maximization
   datStream.println(" ");
   for( i=0;i<this.numrest;i++) datStream.println(
     this.b[i]);
   datStream.println(" ");
   for( i=0;i<this.numrest;i++) {
    for(int j=0;j<this.numvar;j++)
     datStream.println(this.A[i][j]);
    datStream.println(" ");
   }
   datStream.println(" ");
   for( i=0;i<this.numrest;i++) datStream.println(1);
   datStream.println(" ");
   for( i=0;i<this.numvar;i++) datStream.println(this.xmin[i]);
   datStream.println(" ");
   for( i=0;i<this.numvar;i++) datStream.println(this.xmax[i]);
   datStream.println(" ");
   datStream.println("max");
   datStream.println("Resultados Minos");
   datStream.close();
  }//<< Try
  catch (Exception e) {
   String message = e.toString();
   String DlgButtons[] = {"OK"};
   new SimpleDialog(DeepEdit.frame,
    "MTOS-economic.dat",message+" C1", DlgButtons,1,0,0,1);
   return 0.0;
  }

  System.out.println("Call Solver");
  try{
   // Blocks until the batch solver exits. soluci.dat is read from the working directory
   // afterwards.
   Dorun(DeepEdit.PathDOS+"lineal.bat",DeepEdit.PathUNIX+"lineal.bat");
  }
  catch (Exception e) {
   String message = e.toString();
   String DlgButtons[] = {"OK"};
   new SimpleDialog(
      DeepEdit.frame, "Call Lineal",message+" C3",
      DlgButtons,1,0,0,1);
   return 0.0;
  }
  System.out.println("End Solver");
  //Reading Os solution
  try{
   is1=new FileInputStream("./soluci.dat");
   String ln;
   i=0;
   BufferedReader is = new BufferedReader(new InputStreamReader(is1));
   // Line 0 of soluci.dat is the negated objective and the next numvar lines are the variable
   // values. Later lines are ignored.
   while(((ln = is.readLine())!=null)) {
    if (i!=0) {
     if (i<=this.numvar) sol_lpAux[i-1] = Double.valueOf(ln).doubleValue();
    }
    else res = -Double.valueOf(ln).doubleValue();
    i++;
   }//read all lines
   is.close(); is=null;
  }//<< Try
  catch (Exception e) {
   String message = e.toString();
   String DlgButtons[] = {"OK"};
   new SimpleDialog(
     DeepEdit.frame, "MTOS, reading soluci.dat",message+" C4",
     DlgButtons,1,0,0,1);
  }
  // The file's objective is discarded and the benefit is rebuilt from c and alfa. If reading
  // failed, sol_lpAux is still all zeros and the results are built from it.
  res=0.0;
  this.sol_lp=new DenseVector(sol_lpAux);
  for( i=0;i<this.NTH;i++) res+=this.sol_lp.elementAt(i)*this.c[i];
  res+=this.alfa;
  futben=this.EFB.evalIn(this.sol_lp.elementAt(this.numvar-1)/1000.0*3.6);
  operBenef=res;
  //Getting the hydro energy result of the lp
  for( i=0;i<this.NTH;i++)
   if (this.c[i] > 0.0) this.hydroEnergy += this.sol_lp.elementAt(i);
  this.hydroEnergy=this.hydroEnergy/this.stagedur;
  //Calculate the percent of hydro generation usage
  this.finalResState=this.sol_lp.elementAt(this.numvar-1)/this.restotcapa;
  return res+futben;
 }//<<<<<<<<<<<<<<<<---- onsolveByMinos

 //----------------update the problem------------------------------------------
 private boolean updateProblem(){

  boolean allOK=true;
  return allOK;
 }

 private void throwError(String msg) {
  System .out.println(msg);
 }

 //-------------Header of the dispatch list-----
 /**
 * Writes the header list of dispatch for a hydrothermal system
 */
 public void writeHeadList(){

  String head1="", head2="";
  String tempStr;
  int kx=0,ix,from,to,jx;

  // One width per printed column. writeResultList reads these widths in the same order, so this
  // must run first. The order is generation of reservoirs, run-off, pumped and thermal, then spill
  // of reservoirs, run-off and pumped, then reservoir volumes.
  this.lnames=new int[this.NE+this.NS+this.NP+this.NT+
   (this.NE+this.NS+this.NP)+this.NE];
  //Generation columns
  from=0;
  to=this.NE;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.resHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("Gen[MW]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  from=to;
  to+=this.NS;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.serHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("Gen[MW]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  from=to;
  to+=this.NP;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.ppHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("Gen[MW]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  from=to;
  to+=this.NT;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.thermalGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("Gen[MW]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  ///For Spil to file
  from=to;
  to+=this.NE;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.resHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("QS[m³s]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  from=to;
  to+=this.NS;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.serHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("QS[m³s]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  from=to;
  to+=this.NP;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.ppHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+=tempStr+" ";
   head2+=StringUtil.strformat("QS[m³s]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  ///For reservoir
  from=to;
  to+=this.NE;
  jx=0;
  for(ix=from;ix<to;ix++){
   tempStr = StringUtil.strformat(this.resHydGen[jx].getName(),7);
   this.lnames[kx]=tempStr.length();
   head1+= tempStr + " ";
   head2+= StringUtil.strformat("Vf[Mm³]",this.lnames[kx])+" ";
   kx++;
   jx++;
  }
  myPrintStream.println("HS   Stage  "+head1);
  myPrintStream.println("            "+head2);
 }//<<<<<<<<<<<<<<<<<<<----- onwriteHeadList

 //-------------Rows of the dispatch list-----
 /**
 * Writes the list of dispatch for a hydrothermal system
 */
 public void writeResultList(int hyd, String simMonth){

  String solString = "";
  int ix,jx,from,to,kx=0;
  double tempNum;

  if (sol_lp==null) return;
  solString=StringUtil.numformat(hyd,2)+ " ";//Hydrology index
  solString+=StringUtil.strformat(simMonth,7)+ "  ";//Stage for file out
  //RESGEN
  kx=0;
  from = 0;
  to = this.NE;
  jx=0;
   for(ix=from;ix<to;ix++){
    //Store result in variable
    tempNum=this.sol_lp.elementAt(jx)/this.stagedur;
    if (this.resEleGen[jx]!=null)
     solString+= StringUtil.numformat(tempNum,this.lnames[kx],1) + " ";
    else
     solString+= StringUtil.numformat(-tempNum,this.lnames[kx],1) + " ";
    kx++;
    jx++;
   }//<<<<<<<<<<<<<<<< Write RESGEN
  //SERGEN
  from = to;
  to += this.NS;
  jx=0;
   for(ix=from;ix<to;ix++){
    //Store result in variable
    tempNum=this.sol_lp.elementAt(ix)/this.stagedur;
    if (this.serEleGen[jx]!=null)
     solString+= StringUtil.numformat(tempNum,this.lnames[kx],1) + " ";
    else
     solString+= StringUtil.numformat(-tempNum,this.lnames[kx],1) + " ";
    kx++;
    jx++;
   }//<<<<<<<<<<<<<<<< Write SERGEN
  //PPGEN
  from = to;
  to += this.NP;
  jx=0;
   for(ix=from;ix<to;ix++){
    // Pumped plants are not LP variables; their values come from constProblem.
    tempNum=this.ppSolGen[jx];
    solString+= StringUtil.numformat(tempNum,this.lnames[kx],1) + " ";
    kx++;
    jx++;
   }//<<<<<<<<<<<<<<<< Write PPGEN
  // Pumped columns have no sol_lp entry, so the index range is pulled back by NP and thermal reads
  // continue at NE+NS.
  to = to-NP+this.NT;
  //THERMAL
   for(ix=from;ix<to;ix++){
    tempNum=this.sol_lp.elementAt(ix)/this.stagedur;
    solString+= StringUtil.numformat(tempNum,this.lnames[kx],1) + " ";
    kx++;
   }//<<<<<<<<<<<<<<<< Write THERMAL
  //RESSPIL
  from = to;
  to += this.NE;
  for(ix=from;ix<to;ix++){
    tempNum=this.sol_lp.elementAt(ix)/this.stagedur;
    solString+= StringUtil.numformat(tempNum,this.lnames[kx],2) + " ";
    kx++;
   }//<<<<<<<<<<<<<<<< Write RESSPIL
   //SERSPIL
  from = to;
  to += this.NS;
  for(ix=from;ix<to;ix++){
    tempNum=this.sol_lp.elementAt(ix)/this.stagedur;
    solString+= StringUtil.numformat(tempNum,this.lnames[kx],2) + " ";
    kx++;
   }//<<<<<<<<<<<<<<<< Write SERSPIL
   //PPSPIL
  from = to;
  to += this.NP;
  jx=0;
   for(ix=from;ix<to;ix++){
    tempNum=this.ppSolSpil[jx];
    solString+= StringUtil.numformat(tempNum,this.lnames[kx],2) + " ";
    kx++;
    jx++;
   }//<<<<<<<<<<<<<<<< Write PPSPIL
  // from is left at the start of the pumped spill block, which is where the reservoir final
  // volumes begin in sol_lp.
  to = to-NP+NE;
  jx=0;
  //RESVOLF
   for(ix=from;ix<to;ix++){
     // Volumes go back from (m³/s)·h to hm³.
     tempNum= this.sol_lp.elementAt(ix)*3.6/1000.0;
     solString+= StringUtil.numformat(tempNum,this.lnames[kx],2) + " ";
     kx++;
    }//<<<<<<<<<<<<<<<< Write RESVOLF
  myPrintStream.println(solString);
 }//<<<<<<<<<<<<<<<<<<<----- onwriteResultList

 //-------------debug-----------------------
 /**
 * Prints a matrix to the given writer
 */
 public static void printMatrix(PrintWriter myPrintStream, double [][] m, int ii,int jj){
  for (int i=0; i < ii; i++) {
   for (int j=0; j < jj; j++) {
    myPrintStream.print(m[i][j]+ "\t \t \t");
   }
   myPrintStream.println();
  }
  myPrintStream.println();
 }//<<<<<<<<<<<<<<<<<<<<<----- printMatrix

 //-------------debug-----------------------
 /**
 * Prints a vector to the given writer
 */
 public static void printVector(PrintWriter myPrintStream, double [] v, int ii){
  for (int i=0; i < ii; i++) {
   myPrintStream.print(i+ "\t" + v[i]+"\t");
   myPrintStream.println();
  }
  myPrintStream.println();
 }//<<<<<<<<<<<<<<<<<<<<<----- printVector

 //-------------Run external program-
 /**
 * Runs an external program and waits for it to finish
 * @param progname_pc    program to run on Windows
 * @param progname_unix  program to run elsewhere, inside an xterm
 */
 public void Dorun(String progname_pc, String progname_unix){

  Process p; //Process handler
  String OSName = System.getProperty("os.name");

  try {
   Runtime r = Runtime.getRuntime();
   r.gc();
   // Only these exact os.name values run the .bat directly. Every other system runs progname_unix
   // through xterm -e.
   if ((OSName.equals("Windows 95")) || (OSName.equals("Windows 2000")) ||
       (OSName.equals("Windows 98")) || (OSName.equals("Windows NT")) ||
       (OSName.equals("Windows XP")))
      p = r.exec(progname_pc);
    else {
     String[] commando = {"xterm", "-e", progname_unix};
     p = r.exec(commando);
    }
   // Waits for the started process, so the solver output exists before the caller reads it.
   p.waitFor();
   p.destroy();
   p = null;
   r.runFinalization();
   r = null;
  }
  catch (InterruptedException ie) {
   System.out.println("Error in Dorun-method of AnalysisTool!: " + ie);
  }
  catch (Exception e) {
   System.out.println("Error in Dorun-method of AnalysisTool!: " + e);
  }
 }//<<<<<<<<<<<<<<<<<<<<<----- Dorun

 //-------------- Offer energy sorting of generators-------------------
 /**
 * Get the offer for one stage.
 * @param pEFB         A CvaLinPartes that considers futurible benefits.
 * @param actEnPrice   Actual energy price to evaluate plants in the offer.
 * @param dur          stage lenght
 */

 public SimMDE_ptocva [] getHydOffer(CvaLinPartes pEFB, double actEnPrice,
   int dur) throws Exception {

  // Re-solves at the given price; constProblem resets hydroEnergy first.
  this.constProblem(pEFB,actEnPrice,dur);
  this.solveByOpRe();
  // With no hydro energy and no reservoirs there is no hydro offer. With reservoirs, a token 0.01
  // MWh keeps a non-empty offer that UpdateHydOffer can later overwrite.
  if (this.hydroEnergy==0.0) {
   cveHydOfferEner = null;
   if (NE==0) return null;
   this.hydroEnergy=0.01;
  }
  SimMDE_ptocva tempPtoCva = new SimMDE_ptocva();
  tempPtoCva.precio=0.000001;//instead of 0.0
  tempPtoCva.energia=this.hydroEnergy / this.stagedur;
  // Point 0 is a default-constructed point. Point 1 carries the hydro energy as average MW at a
  // near-zero price.
  this.cveHydOfferEner = new SimMDE_ptocva[2];
  this.cveHydOfferEner[0] = new SimMDE_ptocva();
  this.cveHydOfferEner[1] = tempPtoCva;
  myPrintStream.flush();
  return this.cveHydOfferEner;
 }//<<<<<<<<<<<<<<<<<<<-- on getHydOffer

 //-------------- Offer energy sorting of generators-------------------
 /**
 * Get the energy of all of the thermals in the company, with sorted
 * increasing energy.
 * @return Energy vs prices sorted vector
 */
 public SimMDE_ptocva [] getThmOfferCve() throws Exception {

  int n, posmax, i, j;
  Generator tempGen;
  SimMDE_ptocva tempPtoCva;
  Vector tempCve;
  if (this.thermalGen.length==0) {
   this.cveThmOfferEner = null;
   return null;
  }

  // Selection sort in place, ascending by inv_cost. The curve below, showThermDispatch and
  // getClearThermalOperRev all depend on thermalGen being in this order.
  for (n=this.thermalGen.length-1;n>0;n--) {
   posmax=n;
   for (j=0;j<n;j++) {
    if (this.thermalGen[j].getinv_cost() > this.thermalGen[posmax].getinv_cost()) {
     posmax=j;
    }
   }
   if (posmax!=n) {
    tempGen = this.thermalGen[posmax];
    this.thermalGen[posmax] = this.thermalGen[n];
    this.thermalGen[n] = tempGen;
   }
  }
  //Consider the same price plant's energy
  tempCve= new Vector ( this.thermalGen.length+1);
  tempPtoCva = new SimMDE_ptocva();
  tempPtoCva.precio= this.thermalGen[0].getinv_cost();
  tempPtoCva.energia= this.thermalGen[0].getpmax();
  if(tempPtoCva.energia>0.0)
   tempCve.addElement(tempPtoCva);
  for ( i=1;i< this.thermalGen.length;i++) {
   if (this.thermalGen[i].getinv_cost() == tempPtoCva.precio)
      tempPtoCva.energia += this.thermalGen[i].getpmax();
   else {
    SimMDE_ptocva tempPtoCva2 = new SimMDE_ptocva();
    tempPtoCva2.precio = this.thermalGen[i].getinv_cost();
    tempPtoCva2.energia = tempPtoCva.energia + this.thermalGen[i].getpmax();
    tempPtoCva=tempPtoCva2;
    tempCve.addElement(tempPtoCva);
   }
  }
  // Index 0 is a default point ahead of the curve, as in getHydOffer.
  this.cveThmOfferEner = new SimMDE_ptocva[tempCve.size()+1];
  this.cveThmOfferEner[0] = new SimMDE_ptocva();
  for (i=1;i<=tempCve.size();i++)
   this.cveThmOfferEner[i]=(SimMDE_ptocva)tempCve.elementAt(i-1);
  return this.cveThmOfferEner;
 }//<<<<<<<<<<<<<<<<<<<----------On getThmOfferCve

 //-------------- To calculate points on the ExH curve-------------------
 /**
 * Get hydraulic energy generation.
 * @param pPrice  Energy offer price
 */
 private double getOptHydEner(double pPrice) throws Exception{

  double aux=this.hydroEnergy;
  // Without reservoirs, the last hydroEnergy is reused. Otherwise the stage is re-solved at pPrice
  // with the stored EFB and stage duration.
  if (this.NE>0){
   this.constProblem(this.EFB,pPrice,this.stagedur);
   this.solveByOpRe();
   aux=this.hydroEnergy;
  }
  return aux;
 }

 //-------------- To fill the first two rows of the hydro offer-only once----
 /**
 * Get hydraulic energy generation.
 * @param pPrice  Energy offer price
 */
 public double UpdateHydOffer(double pPrice) throws Exception {

  if (this.cveHydOfferEner==null) {
   return 0.0;
  }
  if (this.NE ==0) return 0.0;
  // Average MW for the stage overwrites point 1 of the offer built by getHydOffer.
  double newEnP0 = this.getOptHydEner(pPrice) / stagedur;
  this.cveHydOfferEner[1].energia=newEnP0;
  return newEnP0;
 }//<<<<<<<<<<<<<<<<<<<------------UpdateHydOffer

 //-----------------hydro call for a known en offer-----------
 /**
 * New hydraulic energy generation.
 * @param pPrice    Energy offer price
 * @param restengy  Restricted energy per hour
 */
 public void doRestEnHydOpt(double pPrice, double restengy) throws Exception {

  if (this.cveHydOfferEner ==null) return;
  if (this.NE==0) return;
  // constProblem re-seeds hydroEnergy with the pumped-plant MWh, which solvePwithResEngy subtracts
  // from the cap. restengy is per hour, hence the multiplication by stagedur.
  this.constProblem(this.EFB,pPrice,this.stagedur);
  this.solvePwithResEngy(restengy*this.stagedur);
 }//<<<<<<<<<<<<<<<<<<<<<-- doRestEnHydOpt

 //-------------Set the file for the output------------
 /**
 * Set a printwriter for the file output
 */
 public void setOutStr(PrintWriter outpF) {

  this.myPrintStream=outpF;
 }//<<<<<<<<<<<<<<<<<<<----- setOutStr

//-------------Solve by localoptres-2-
 /**
 * Solves the maximum hydro energy that is convenient
 * to generate at this stage
 * @return Best benefics
 */
 public double solvePwithResEngy(double maxEnergy) throws Exception {

  double res=0.0, futben=0.0;
  if ((this.NS==0) && (this.NE==0)) return 0.0;
  //Redefine the maximun hydro engy in function of "fixed" engy
  double maxEnSerHydEngy = maxEnergy - this.hydroEnergy;

  // The cap left for LP hydro is maxEnergy minus what hydroEnergy already holds. A negative
  // remainder returns 0 without solving.
  if( maxEnSerHydEngy < 0.0) return 0.0;
  //define_problema
  Problem lpprob = new Problem (this.numvar, this.numrest+this.numvar*2+1);
  for(int ix=0;ix<this.numvar;ix++){
   Variable tempVar=lpprob.newVariable(""+ix);
   tempVar.setType((byte)21);
   tempVar.setUpperBound(this.xmax[ix]);
   tempVar.setLowerBound(this.xmin[ix]);
   tempVar.setObjectiveCoefficient(-this.c[ix]);
  }
  //equality
  for(int jx=0;jx<this.numrest;jx++){
   drasys.or.mp.Constraint tempConst=lpprob.newConstraint(""+jx);
   tempConst.setType((byte)13);
   tempConst.setRightHandSide(this.b[jx]);
   for(int ix=0;ix<this.numvar;ix++)
    lpprob.setCoefficientAt(jx,ix,this.A[jx][ix]);
  }

//Add the restriction for serhy strategy
int restcount = this.numrest;
drasys.or.mp.Constraint tempConst=lpprob.newConstraint(""+restcount);
tempConst.setType((byte)11);

//Add the restriction of Ser power
tempConst.setRightHandSide(maxEnSerHydEngy);
//Coefficients for restriction consider SerHyd

int numgen = this.NE + this.NS;
// The cap covers all reservoir and run-off generation columns, grounded ones included.
for(int ix = 0; ix < numgen; ix++)
    lpprob.setCoefficientAt(restcount, ix, 1.0);
for(int ix = numgen; ix < this.numvar; ix++)
    lpprob.setCoefficientAt(restcount, ix, 0.0);
// Bound rows start after the cap row, so their indexes are shifted by one compared with
// solveByOpRe.
restcount++;

 // upper
  for(int jx=0;jx<this.numvar;jx++){
   drasys.or.mp.Constraint tempConst1=lpprob.newConstraint(""+(restcount + jx));
   tempConst1.setType((byte)11);
   tempConst1.setRightHandSide(this.xmax[jx]);
   for(int ix=0;ix<this.numvar;ix++)
    lpprob.setCoefficientAt(restcount + jx,ix,0.0);
   lpprob.setCoefficientAt(restcount + jx,jx,1.0);
  }
 //lower
  restcount += this.numvar;
  for(int jx=0;jx<this.numvar;jx++){
   drasys.or.mp.Constraint tempConst2 = lpprob.newConstraint(""+(restcount + jx));
   tempConst2.setType((byte)12);
   tempConst2.setRightHandSide(this.xmin[jx]);
   for(int ix = 0; ix < this.numvar;ix++)
    lpprob.setCoefficientAt(restcount + jx, ix, 0.0);
   lpprob.setCoefficientAt(restcount + jx, jx, 1.0);
  }
  //solve problem
  DenseSimplex lpsolver = new DenseSimplex(lpprob);
  lpsolver.solve();
  res = 0.0;
  this.sol_lp=lpsolver.getSolution();
  if (this.sol_lp==null) return 0.0;

  int i2;
  for( i2=0;i2<this.NE+this.NS;i2++) res+=this.sol_lp.elementAt(i2)*this.c[i2];
  futben=this.EFB.evalIn(this.sol_lp.elementAt(this.numvar-1)/1000.0*3.6);
  this.operBenef=res;
  //Get the energy of each hydro generation
  for(  i2=0;i2<this.NE;i2++)
   if (this.resHydGen[i2].getgrounded()==false) this.hydroEnergy +=this.sol_lp.elementAt(i2);
  for(  i2=0;i2<this.NS;i2++)
   if (this.serHydGen[i2].getgrounded()==false) this.hydroEnergy +=this.sol_lp.elementAt(i2+this.NE);
  this.offerEn += this.hydroEnergy;
  //Calculate hydro generation utilization rate
  this.finalResState=this.sol_lp.elementAt(this.numvar-1)/this.restotcapa;
  for( i2=0;i2<this.NE;i2++) this.resHydGen[i2].
    setSimVfin(this.sol_lp.elementAt(i2+this.NTH+this.NE+this.NS)*3.6/1000.0);//SimVfin in hm³
  System.out.println("Hydro Energy of "+this.supplier.getName()+" restricted to "+
    this.hydroEnergy/this.stagedur);
  return res+futben;
 }//<<<<<<<<<<<<<<<<<<<---- onsolvePwithResEngy

 //----------------------Print info if the hydro is marginal----------------
 /**
 * If Marginal, save info in temporal file.
 * @param isHydroMarginal  true if marginal
 * @param clrprice         clearing price
 * @param energy           energy of the sys
 */
 public void showHydroDispatch(boolean isHydroMarginal, double clrprice, double energy) {
  if(isHydroMarginal==true) {
   System.out.println(this.supplier.getName()+"_Hydro is marginal.");
   this.myPrintStream.println(this.supplier.getName()+"_Hydro is marginal.");
  }
 }//<<<<<<<<<<<<<<<<<----Showhydrodispatch

 /**
 * Save info of the thermal marginal unit
 * @param clrprice         clearing price
 * @param energy           energy of the sys
 */
 public void showThermDispatch(double clrprice,double energy) {
  double sumEnergy=0.0;
  int i1;
  // Relies on the ascending order set by getThmOfferCve. It stops at the first unit above the
  // price and names the last unit within it as marginal when the accumulated capacity exceeds
  // energy.
  for(  i1=0;i1<this.thermalGen.length;i1++) {
   if ( this.thermalGen[i1].getinv_cost() > clrprice) break;
   sumEnergy+=this.thermalGen[i1].getpmax();
  }
  if (sumEnergy > energy) {
   System.out.println(this.supplier.getName() + " unit:"+
     this.thermalGen[i1-1].getName()+" is marginal.");
   this.myPrintStream.println(this.supplier.getName() + " unit:"+
     this.thermalGen[i1-1].getName()+" is marginal.");
  }
 }//<<<<<<<<<<<<<<<<<----ShowThermaldispatch

 //------------Contract income for the system in a per stage basis------------
 /**
 * Calculates the bilateral contracts balance for the supplier
 *  @param  actYear Year of the stage
 *  @param  actMonth Month of the stage
 *  @param  actEnPrice Current energy price
 */
 public double getWheelsBalance(int actYear, int actMonth, double actEnPrice) {
  //Calculate the balance of wheels
  double wheelExpense=0.0, wheelIncome=0.0;
  mdb_wheel tempWheel;
  double aux;
  for(int ix=0;ix<this.bilatContracts.size();ix++) {
   tempWheel = (mdb_wheel)this.bilatContracts.elementAt(ix);
   //Bilateral contract is not going to in effect
   if (tempWheel.getentry_period() > actYear || tempWheel.getexit_period() < actYear)
    continue;
   //Bilateral contract still in effect, but not in this period
   if ((tempWheel.getentry_period()==actYear) && (tempWheel.getentry_month()>actMonth))
    continue;
   if ((tempWheel.getexit_period()==actYear) && (tempWheel.getexit_month()<actMonth))
    continue;
   // Net is energy × stagedur × (contract price − spot), with stagedur from the last constProblem.
   // For example, 10 MW over 720 h at 50 against a spot of 40 gives 72000.
   aux=tempWheel.getenergy() * this.stagedur;
   wheelIncome += aux * tempWheel.getprice();
   wheelExpense += aux * actEnPrice;
  }
  return wheelIncome-wheelExpense;
 }//<<<<<<<<<<<<<<<<<<-------- on getWheelsBalance

 //------------Operation hydro energy-----------------------------------
 /**
 * Return the optimal hydro energy of the solution.
 *  @return Optimal hydro energy.
 */
 public double getOperHydE() {

  return this.hydroEnergy;
 }

 //------------Operation thermal generator balance------------------------
 /**
 * Get the thermal generators balace around the clearing price for this company.
 */
 public double getOperThmBal(double actPrice) {

  double sumBalanc=0.0;
  // Each unit at or below actPrice earns pmax times (actPrice - beta) per hour. Because it skips
  // rather than breaks, it does not need the sorted order.
  for(int i1=0;i1<this.thermalGen.length;i1++) {
   if ( this.thermalGen[i1].getinv_cost() > actPrice) continue;
   sumBalanc += this.thermalGen[i1].getpmax() * (actPrice -
     this.thermalGen[i1].
     getbeta());
  }
  return sumBalanc * this.stagedur;
 }
 //------------Thermal operation revenue around clearing price------------------------
 /**
 * Get the thermal generators revenue for this company targeted at the spot market with an
 * strategy different than dispatch cost calculated in parent methods.
 */
 public double getClearThermalOperRev(double clearP, double energiacas) {

  double sumRev=0.0;
  double sumE=0.0;
  double lastadd=0.0;
  int i1;
  for(  i1=0;i1<this.thermalGen.length;i1++) {
   if ( this.thermalGen[i1].getinv_cost() > clearP) break;
   lastadd= this.thermalGen[i1].getpmax() * (clearP -
     this.thermalGen[i1].
     getbeta());
   sumRev  += lastadd;
   sumE += thermalGen[i1].getpmax();
  }
  // The last unit admitted is taken as marginal, and its margin is removed when capacity up to it
  // exceeds energiacas. Units of 100 and 50 MW at or below the price with energiacas 120 leave
  // only the first unit's margin.
  if (sumE > energiacas) {
   sumRev -= lastadd; //remove marginal income
  }
  return sumRev * this.stagedur;
 }//<<<<<<<<<<<<<<<<<<----Clearthermaloperrev
 //-----------------------------------------------
 /**
 * Get info about the futurible energy and futurible value of the water
 * utilized in dispatching Of
 */
 public double getFutExBen(){
  //Recalcula el beneficio futurible de esa ex econ
  return this.EFB.evalIn(sol_lp.elementAt(numvar-1)/1000.0*3.6);
 }
}

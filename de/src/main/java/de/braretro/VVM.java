/*
 * Runs a month-by-month contract market over the components of the current schematic and writes
 * each new contract to a text results file. For every simulated month, Calculate collects the
 * contracts active in that month and calls checkloads. For each active load without a contract,
 * checkloads picks a random contract length, reads the load's demand from the database connection,
 * asks getbestoffer for the cheapest generator that passes the capacity check, and adds the
 * resulting contract to the schematic. The steps pass data through shared fields rather than
 * parameters, so they must run in that order.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;

import java.awt.Point;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/** Simulates a monthly contract market within a schematic: every load without a contract
 *  gets the cheapest offer of the generators that still have capacity left.
 *  <br>The new contracts are written to the result file.<br>
 **/
public class VVM extends AnalysisTool
	{

	public double LPdis;
	
	public double GEHSSt;
	public double GEHSLa;
		                                                 
	public double GE20St;
	public double GE20La;
		                                                 
	public double GE10St;
	public double GE10La;
	
	public double GENSSt;
	public double GENSLa;
	
	public double LPHOS;
	public double LPHS;
	public double LPMS;
	public double LPNS;
	public double LPUSP_HOS_HS;
	public double LPUSP_HS_MS;
	public double LPUSP_MS_NS;
	public double LPsys;
	public double T1,G1,T2,G2,T3,G3;
	
	VV MyVV=null;
	
	VVMFrame MyVVMFrame=null;
	

	/**
	 * First and last simulated period; months inside the run are numbered from 1 at the first
	 * month of beg, and Calculate runs (end-beg+1)*12 of them.
	 */
	public int beg=0,end=0;
	/**
	 * Demand of the load being priced: getenergy resets both and getday accumulates them, power as
	 * the largest row value and energy as a weighted sum; both are divided by 1000 when stored in
	 * a contract.
	 */
	public double power=0.0,energy=0.0;	
	/**
	 * Contracts active in the month Calculate is processing; compare reads it, and it is set to
	 * null after each month.
	 */
	protected Vector contracts;
	FileOutputStream os;
	String FileName="./results/VVM.dat";
	PrintStream myPrintStream;
	mdb_wheel Tempcontract,Tempcontractnew;
	/**
	 * Load being handled; checkloads sets it, and getbestoffer and calcoffer read it.
	 */
	Load Tempload;
	comp TempComponent;
	ndb_inj Tempinj;
	Generator Tempgen;
	DeepEdit applet;
	/**
	 * Count of contracts created so far; its value becomes the name of the next contract.
	 */
	int connum=0;
	
	/** Constructor to be called by DeepEdit
	 *@param sch Schematic the current schematic.
	 *@param app the applet itself for callbacks.
	 **/
	public VVM(Schematic sch, DeepEdit app){
		// The VV instance prices transmission for offers in calcoffer, and the frame receives both
		// the VV instance and this tool.
		super(sch);
		applet=app;
		if(MyVV == null){
			MyVV=new VV(ActSchematic);
		}
		
		/** construction of the MyVVMFrame*/		
		if(MyVVMFrame == null)		
			MyVVMFrame = new VVMFrame(MyVV,this);		
		else
			{
				MyVVMFrame.setVisible(true);
			}
	}
	
	
	/** Calculates the results and displays them.
	 **/
	public void Calculate() throws Exception{
		// Example: beg=2, end=3 gives nummon=24, so months 1 to 24 are processed. On any exception
		// a dialog is shown and the method returns before the results are listed or the database
		// connection is closed.
		int nummon, ix, numload;
		nummon=(end-beg+1)*12;
		numload=0;
		try{
			os = new FileOutputStream(FileName);
			myPrintStream = new PrintStream(os);
			myPrintStream.println("--------------------------------------");
			myPrintStream.println("Deep-Edit Verb\u0081\u00e4ndevereinbarungsmarkt");
			myPrintStream.println("--------------------------------------");
			myPrintStream.println(" ");
			myPrintStream.println(" ");
			myPrintStream.println("System Name             : "+ActSchematic.getsysname());
			myPrintStream.println("Simulation Time         : "+beg+"-"+end);
			for(ix=1;ix<nummon+1;ix++){
				System.out.println("ciclo "+ix);
				contracts = new Vector();
				updatecontracts(ix,contracts);
				if(!checkloads(ix))
					System.out.println("Load "+Tempload.getName()+" must have a customer for the whole simulation time!");
				contracts=null;
			}
		} // end try
			
			catch (Exception e)
				{
					String message = e.toString();
					String[] DlgButtons = { "OK" };
					new SimpleDialog(DeepEdit.frame,"Verb\u0081\u00e4ndevereinbarungsmarkt main",
							message, DlgButtons, 
							1, 0, 0, 1); 	
					return;

				} // end catch
		
		
// close the file
		try
			{
				if (os!=null)
					os.close();	
			}
		catch (Exception e)
			{
			}
		if(FileName!=null)DoListResults(FileName);
		closeTLC();

		applet.MySchematicPanel.repaint();
		applet.frame.MyVVM=null;
	}		
		
		/**
		 * Months are compared as offsets from the schematic's initial period. Example: initial
		 * period 1, beg=2, mon=3 gives (2-1)*12+3=15, so a contract is added when 15 lies between
		 * its getbeg and getend, both inclusive.
		 */
		public void updatecontracts(int mon,Vector cont){
			for(int ix=0;ix<ActSchematic.getcomponents().size();ix++)
				{
					TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
					if(TempComponent instanceof mdb_wheel)
						{
							Tempcontract=(mdb_wheel) TempComponent;		
							Tempcontract.InformAllComponents(); // a repaint unlinks the parties
							if((beg-ActSchematic.getiniperiod())*12+mon>=Tempcontract.getbeg(ActSchematic.getiniperiod()) && (beg-ActSchematic.getiniperiod())*12+mon<=Tempcontract.getend(ActSchematic.getiniperiod()))
								cont.addElement(Tempcontract);	
						}
				}
		}


		/**
		 * act is the period holding month mon: beg=2, mon=13 gives 2+12/12=3. Returns false as
		 * soon as any load has owner "None", which stops the scan. Loads outside their entry and
		 * exit periods, or already in the contracts vector, are skipped.
		 */
		public boolean checkloads(int mon) throws SQLException{		
			int act=beg+(mon-1)/12,laufzeit=0,conbeg=0,conend=0; 
			boolean check=false;
			for(int ix=0;ix<ActSchematic.getcomponents().size();ix++)
				{
					TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
					if(TempComponent instanceof Load)
						{
							Tempload=(Load) TempComponent;	
							if(Tempload.getinv_owner().equals("None"))
								return false;
							if(Tempload.getentry_period()<=act && Tempload.getexit_period()>=act)
								{
									check=compare(Tempload.getName());
									if(!check){
										// Order matters: getlaufzeit, then getenergy filling power
										// and energy, then getbestoffer, which reads both values
										// along with Tempload.
										laufzeit=getlaufzeit(Tempload,mon);
										try{
										getenergy(Tempload,laufzeit,mon);
										}
										catch(Exception e){
											message = e.toString();
											String[] DlgButtons = { "OK" };
											new SimpleDialog(DeepEdit.frame,"Reading VVM-Load information",
													message, DlgButtons, 
													1, 0, 0, 1); 	
									}		
									Tempcontractnew=null;//guarda puntero nulo
									getbestoffer(mon,laufzeit);
									
									if(Tempcontractnew!=null)	{	
										connum++;
										ndb_comp Tempndb=(ndb_comp) Tempcontractnew.getparty2();
										// The load end of the contract is placed on its owner's
										// customer symbol and the generator end on its owner's
										// supplier symbol; both fall back to (0,0) when not found.
										Point conpos1=getposload(Tempndb.getName(),Tempndb.getinv_owner());
										Tempcontractnew.setx1(conpos1.x);
										Tempcontractnew.sety1(conpos1.y);
								
										Tempndb=(ndb_comp) Tempcontractnew.getparty1();
										Point conpos2=getposgen(Tempndb.getName(),Tempndb.getinv_owner());
										Tempcontractnew.setx2(conpos2.x);
										Tempcontractnew.sety2(conpos2.y);
								
										// Contract months are absolute: beg*12+mon. Example:
										// beg=5, mon=12 gives 72; 72%12 is 0, so the entry becomes
										// period 5, month 12, while mon=13 gives 73, which is
										// period 6, month 1. conend covers laufzeit months,
										// including the first one.
										conbeg=beg*12+mon;
										conend=beg*12+mon-1+laufzeit;
										if(conbeg%12!=0)
											{
												Tempcontractnew.setentry_period(conbeg/12);
												Tempcontractnew.setentry_month(conbeg%12);
											}
										else
											{
												Tempcontractnew.setentry_period(conbeg/12-1);
												Tempcontractnew.setentry_month(12);
											}
										if(conend%12!=0)
											{
												Tempcontractnew.setexit_period(conend/12);
												Tempcontractnew.setexit_month(conend%12);
											}
										else
											{
												Tempcontractnew.setexit_period(conend/12-1);
												Tempcontractnew.setexit_month(12);
											}
										// Columns: name, generator, load, entry month/period, exit
										// month/period, length in months, energy times 1000, pmax,
										// price, and price divided by energy, then by 1000.
										myPrintStream.println(Tempcontractnew.getName()+"   "+Tempcontractnew.getparty1().getName()+"    "+Tempcontractnew.getparty2().getName()+"    "+
															  Tempcontractnew.getentry_month()+"/"+Tempcontractnew.getentry_period()+"  "+Tempcontractnew.getexit_month()+"/"+
															  Tempcontractnew.getexit_period()+"  "+laufzeit+"    "+Tempcontractnew.getenergy()*1000.0+"    "+Tempcontractnew.getpmax()+"   "+
															  Tempcontractnew.getprice()+"   "+Tempcontractnew.getprice()/Tempcontractnew.getenergy()/1000.0);
										applet.addComponent(Tempcontractnew);
								
										Tempcontractnew.CheckActive(ActSchematic.getactperiod(),ActSchematic.getactmonth());
										// In the Power and Hydro editors the new contract is added
										// but marked not valid.
										if(DeepEdit.getEditor()== DE_GeneralEnums.editor.Power||DeepEdit.getEditor()== DE_GeneralEnums.editor.Hydro){
											Tempcontractnew.setvalid(false);
										}
										// The pins are placed and both end points are set up
										// before the partners at each end are informed of the
										// link.
										Tempcontractnew.PlacePinsHere(applet.PinGrid);
										applet.SimulateSetUpOnePoint(Tempcontractnew.getx1(),Tempcontractnew.gety1());
										applet.SimulateSetUpOnePoint(Tempcontractnew.getx2(),Tempcontractnew.gety2());
										Tempcontractnew.InformPartner(Tempcontractnew.ConnComps1,Tempcontractnew.getx1(),Tempcontractnew.gety1(),1);
										Tempcontractnew.InformPartner(Tempcontractnew.ConnComps2,Tempcontractnew.getx2(),Tempcontractnew.gety2(),2);								
									}
									else
										System.out.println("Tempcontractnew = NULL");
									}
									
								}
								
						}
				}
			return true;
		}
		
		
	//checks if a load already has a contract
	public boolean compare(String saux){
		// Matches only by the name of party2, the load side.
		for(int ixx=0;ixx<contracts.size();ixx++){
			Tempcontract=(mdb_wheel) contracts.elementAt(ixx);
			if(Tempcontract.getparty2().getName().equals(saux))
				return true;
		}
		return false;
	}
	

	//checks the first month of the requested period against the generator's capacity
	public boolean comparegen(String saux,int monini,int monlauf){
		// Only month monini is examined, since the if runs at most once; a length monlauf of 0 or
		// less returns false. The capacity tests run inside the loop over contracts active in that
		// month, so a month with no active contracts returns true.
		double energymon=0.0,powermon=0.0,energycon=0.0;
		int ixx=monini;
		if(ixx<monini+monlauf){
			Vector acon=new Vector();
			updatecontracts(ixx,acon);
			energymon=0.0;
			powermon=0.0;
			for(int iy=0;iy<acon.size();iy++){
				Tempcontract=(mdb_wheel) acon.elementAt(iy);
				if(Tempcontract.getparty1().getName().equals(saux)){
					energymon+=Tempcontract.getenergy()/Tempcontract.getlauf();
					powermon+=Tempcontract.getpmax();
				}
				
				// energycon is this load's monthly share of its energy in MWh. The generator
				// passes only while pmax*30*24 exceeds the energy already sold plus energycon, and
				// pmax exceeds the power already sold plus this power/1000.
				energycon=energy/monlauf/1000.0;
			
				Object gen=null;
				for(int iz=0;iz<ActSchematic.getcomponents().size();iz++)
					if(ActSchematic.getcomponents().elementAt(iz) instanceof ndb_inj && ((comp) ActSchematic.getcomponents().elementAt(iz)).getName().equals(saux))
						gen=ActSchematic.getcomponents().elementAt(iz);
				if(gen instanceof ndb_inj)
					Tempinj=(ndb_inj) gen;
				else
					{System.out.println("Party 1 is not instance of ndb_inj !!!");
					return false;
					}
				if(Tempinj.getpmax()*30*24<=energymon+energycon)
					return false;
				if(Tempinj.getpmax()<=powermon+power/1000.0)
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns an integer from 1 to limit-1. Example: limit=24 yields 1 to 23; limit=1 always
	 * yields 1.
	 */
	private int rand(int limit){
		return (int) (Math.random() * (limit-1) + 1);
    }

	/**
	 * Each generator that passes comparegen is priced with calcoffer. bestoffer starts at 0, so
	 * the first offer seeds it while it stays below 0.1. With <=, an equal offer from a later
	 * generator replaces an earlier one. Tempcontractnew stays null when no generator passes.
	 */
	public void getbestoffer(int mmon, int llaufzeit){
		boolean check=true;
		double bestoffer=0,offer=0;
		
		for(int ix=0;ix<ActSchematic.getcomponents().size();ix++){
			TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
			if(TempComponent instanceof Generator){
				Tempgen=(Generator) TempComponent;
				check=comparegen(Tempgen.getName(),mmon,llaufzeit);
				if(check){
					offer=calcoffer(Tempgen,Tempload,llaufzeit,mmon);
					if(bestoffer<0.1)
						bestoffer=offer;
					if(offer<=bestoffer)
					{
						bestoffer=offer;
						// Power and energy are stored divided by 1000, in MW and MWh. Only the last
						// contract built here is kept.
						Tempcontractnew=new mdb_wheel(applet.PinGrid,0,0,0,0,String.valueOf(connum),0.0,0.0,0.0,0.0,0,ActSchematic.getiniperiod(),ActSchematic.getendperiod(),1,12,power/1000.0,energy/1000.0);
						Tempcontractnew.setparty1(Tempgen);
						Tempcontractnew.setparty2(Tempload);
						Tempcontractnew.setprice(bestoffer);
					}
				}
				else
					System.out.println(Tempgen.getName()+": Not enough energy to make an offer!!!");
			}
		}
	}

	
	
	
	//almacena la informacion de la base de datos que corresponde a la carga
	public void getenergy(Load aload,int laufz, int mon)throws Exception
		{
		// Each month of the term is mapped to a season by ix%12: 0-2 count as Wnt, 3-5 as Frl, 6-8
		// as Som, 9-11 as Hrb. Example: mon=11, laufz=3 visits 11, 12 and 13, which gives H=1 and
		// W=2.
		int iaux=0,W=0,F=0,S=0,H=0;
		Statement stmt = DeepEditFrame.conTLC.createStatement ();
		for(int ix=mon;ix<laufz+mon;ix++){//counts the demand months per season
			iaux=ix%12;
			if(iaux>=0 && iaux<=2)
				W++;
			if(iaux>=3 && iaux<=5)
				F++;
			if(iaux>=6 && iaux<=8)
				S++;
			if(iaux>=9 && iaux<=11)
				H++;
		}//for
		
		power=0.0;
		energy=0.0;
		
		// A failing season shows a dialog, and the remaining seasons are still read, so power and
		// energy can be partial.
		if(W>0){
			try{
				getday("Wnt_",aload.getName(),stmt,W);
			}
			catch(Exception e){
				message = e.toString();
				String[] DlgButtons = { "OK" };
				new SimpleDialog(DeepEdit.frame,"Reading Wnt-Load information",message, DlgButtons,1, 0, 0, 1);		
			}
		}
		
		if(F>0){
			try{
				getday("Frl_",aload.getName(),stmt,F);
			}
			catch(Exception e){
				message = e.toString();
				String[] DlgButtons = { "OK" };
				new SimpleDialog(DeepEdit.frame,"Reading Frl-Load information",message, DlgButtons,1, 0, 0, 1);		
			}
		}					
						
		if(S>0){
			try{
				getday("Som_",aload.getName(),stmt,S);
			}
			catch(Exception e){
				message = e.toString();
				String[] DlgButtons = { "OK" };
				new SimpleDialog(DeepEdit.frame,"Reading Som-Load information",message, DlgButtons,1, 0, 0, 1);		
			}
		}
		
		if(H>0){
			try{
				getday("Hrb_",aload.getName(),stmt,H);
			}
			catch(Exception e){
				message = e.toString();
				String[] DlgButtons = { "OK" };
				new SimpleDialog(DeepEdit.frame,"Reading Hrb-Load information",message, DlgButtons,1, 0, 0, 1);		
			}
		}
		stmt.close();
	}
	
	
	/**
	 * Reads three tables for the season, ending in So, Sa and Wk, with the load name as the
	 * column. Each row adds faux/4.0 times a weight of 6, 4 or 20 times repeat to energy; the
	 * weights sum to 30, the month length comparegen uses. Example: a row of 8.0 in So with
	 * repeat=2 adds 8/4*6*2=24.
	 */
	public void getday(String season, String aname,Statement stmt,int repeat)throws Exception{
			String shour=null;
			double faux=0.0;
		
			// the load name is used as a column name, so only plain identifiers are accepted
			if(aname==null || !aname.matches("[\\p{L}\\p{N}_$]+"))
				throw new SQLException("Invalid load name: "+aname);
			String query="SELECT "+aname+" FROM "+season+"So";
			ResultSet rs;
		
			rs = stmt.executeQuery (query);
			// An empty table ends the method at once, so the tables after it are not read for that
			// season.
			boolean more = rs.next ();
			if (!more)
				{System.out.println("No "+aname+" found in getday.");
				return;}
			while(more)
				{	
					faux=rs.getDouble(aname);
					energy+=faux/4.0*6*repeat;
					power=Math.max(faux,power);
					more=rs.next();
				}
			rs.close();
			query="SELECT "+aname+" FROM "+season+"Sa";
			rs = stmt.executeQuery (query);
			more=rs.next();
			if (!more)
				{System.out.println("No "+aname+" found in getday.");
				return;}
			while(more)
				{
					faux=rs.getDouble(aname);
					energy+=faux/4.0*4*repeat;
					power=Math.max(faux,power);
					more=rs.next();
				}
			rs.close();
			query="SELECT "+aname+" FROM "+season+"Wk";
			rs = stmt.executeQuery (query);
			more=rs.next();
			if (!more)
				{System.out.println("No "+aname+" found in getday.");
				return;}
			while(more)
				{
					faux=rs.getDouble(aname);
					energy+=faux/4.0*20*repeat;
					power=Math.max(faux,power);
					more=rs.next();
				}
			rs.close();
		}

		//picks a random contract length for a load, limited by its next contract and the end of the simulation
	public int getlaufzeit(Load aload,int mon){
		// min starts at the full run length. It shrinks to the gap before this load's next
		// contract that starts later, then to the months left until the schematic's end period.
		// The random length from rand can never reach the full run length.
		int min=(end-beg+1)*12;
		for(int ix=0;ix<ActSchematic.getcomponents().size();ix++)
			{
				TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
				if(TempComponent instanceof mdb_wheel)
					{
						Tempcontract=(mdb_wheel) TempComponent;
						if(Tempcontract.getparty2().getName().equals(aload.getName()))
							if(Tempcontract.getbeg(ActSchematic.getiniperiod())>(beg-ActSchematic.getiniperiod())*12+mon)
								min=Math.min(min,Tempcontract.getbeg(ActSchematic.getiniperiod())-((beg-ActSchematic.getiniperiod())*12+mon));
					}
			}
		// Example: end period 3, beg=2, mon=5 leaves (3-2+1)*12-5+1=20 months.
		min=Math.min(min,(ActSchematic.getendperiod()-beg+1)*12-mon+1);
		return Math.min(rand((end-beg+1)*12),min);
	}
	
	/**
	 * For each month of the term, monener is the getpcontract total of this generator's active
	 * contracts, and the added cost is the difference of x*(beta+2*gamma*x) at monener plus
	 * energy/1000 and at monener. Example: beta=10, gamma=0.5, monener=2, added 1 gives
	 * 3*13-2*12=15. The cost terms use the field Tempgen, which getbestoffer sets to agen before
	 * calling.
	 */
	public double calcoffer(Generator agen,Load aload,int laufzeit,int mon){
		double pener=0.0,ptrans=0.0,monener=0.0;
		mdb_wheel Tempcontractvirt=null;
		for(int ixx=mon;ixx<mon+laufzeit;ixx++){
			Vector acon=new Vector();
			updatecontracts(ixx,acon);
			monener=0.0;
			for(int iy=0;iy<acon.size();iy++){
				Tempcontract=(mdb_wheel) acon.elementAt(iy);
				if(Tempcontract.getparty1().getName().equals(agen.getName()))
					monener+=Tempcontract.getpcontract();
			}
			pener+=(monener+energy/1000.0)*(Tempgen.getbeta()+2*Tempgen.getgamma()*(monener+energy/1000.0))-monener*(Tempgen.getbeta()+2*Tempgen.getgamma()*monener);
		}
		// A temporary contract over laufzeit months, built with the same power and energy, lets
		// MyVV price transmission; its price is added to the energy cost.
		Tempcontractvirt=new mdb_wheel(applet.PinGrid,0,0,0,0,"noname",0.0,0.0,0.0,0.0,0,0,0,1,laufzeit,power/1000.0,energy/1000.0);
		Tempcontractvirt.setparty1(Tempgen);
		Tempcontractvirt.setparty2(Tempload);
		ptrans=MyVV.VV(Tempcontractvirt);
		return pener+ptrans;
	}
	
	/**
	 * Commits and closes the shared database connection; any error is ignored.
	 */
	static void closeTLC() throws SQLException {
		try
			{
				DeepEditFrame.conTLC.commit();			
				DeepEditFrame.conTLC.close();
			}
		catch (Exception e) 
			{
			}
	}
	
	
	/**
	 * The load's position is taken from its index in the owner customer's component list: x =
	 * Pos.x+8+5*index at the same y. Returns (0,0) when the owner or the load is not found.
	 */
	public Point getposload(String loadn,String loadown){
		mdb_cust Tempcust;
		Point loadpos=new Point(0,0);
		loadpos.x=0;
		loadpos.y=0;
			for(int ix=0;ix<ActSchematic.getcomponents().size();ix++)
				{
					TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
					if(TempComponent instanceof mdb_cust)
						{
						
							if (TempComponent.getName().equals(loadown))
								{
									Tempcust=(mdb_cust) TempComponent;
									for(int ixx=0;ixx<Tempcust.Components.size();ixx++)
										{
											comp TempComponent1=(comp)Tempcust.Components.elementAt(ixx);
											if(TempComponent1.getName().equals(loadn))
												{
													loadpos.x=Tempcust.Pos.x+8+5*ixx;
													loadpos.y=Tempcust.Pos.y;
													return loadpos;
												}  // if
										}
								}
						}//if(TempComponent instanceof mdb_cust)
				}
				return loadpos;
		}
		
/**
 * Generators sit 16 below the supplier symbol and are centred by getnum. Example: getnum()=3 and
 * index 1 give 5+8-16/2=5, so x = Pos.x+5; integer division applies.
 */
public Point getposgen(String genn,String genown){
		mdb_sup Tempsup;
		Point genpos=new Point(0,0);
		genpos.x=0;
		genpos.y=0;
			for(int ix=0;ix<ActSchematic.getcomponents().size();ix++)
				{
					TempComponent=(comp) ActSchematic.getcomponents().elementAt(ix);
					if(TempComponent instanceof mdb_sup)
						{
						
							if (TempComponent.getName().equals(genown))
								{
									Tempsup=(mdb_sup) TempComponent;
									for(int ixx=0;ixx<Tempsup.Components.size();ixx++)
										{
											comp TempComponent1=(comp)Tempsup.Components.elementAt(ixx);
											if(TempComponent1.getName().equals(genn))
												{
													genpos.x=Tempsup.Pos.x+(5*ixx+8-(Tempsup.getnum()*5+1)/2);
													genpos.y=Tempsup.Pos.y+16;
													return genpos;
												}  // if
										}
								}
						}//if(TempComponent instanceof mdb_sup)
				}
				return genpos;
		}
	
}

package de.braretro;

import java.awt.Choice;
import java.awt.Graphics2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import de.lorronia.DE_GeneralEnums;

/**
 *	The main data structure of DeepEdit is a vector of components, also called a schematic.
 *	It keeps the system information (reference power, periods, simulation settings), draws the
 *	components, and writes and reads them as a .sim text file and as the rows of the component
 *	database (DeepEditFrame.con).
 */
public class Schematic {

	boolean accuse1 = false;
	/** currently existing components (read directly by the tools) */
	public Vector Components;
	/** will be set by every change and checked when saving */
	public boolean Modified = false;
	/** allows to draw other colours (false after a simulation) */
	public boolean Modifiedstate = true;
	public boolean cycle = false;
	public boolean changeGIS = false;
	public int count = 0;
	public boolean ShowReactive = true;
	String focusowner = "NO FOCUS";

	public String FileDir = null;
	public String state = "------";
	String message = null;
	public String FileName = "untitled";
	int SimulateCycleID = 0;
	comp TempComponent;
	String OSName;

	// system information
	public double sref = 100.0;			// reference power (MVA)
	public double intrate = 10;			// interest rate
	public double convergence = .01;
	public double loadfac1 = 0;			// load factor loss
	public double loadfac2 = 1;
	public String sysname = "New_Name";
	public String actday = "___";
	public String actdaytype = "___";
	public String acthour = "___";
	public int iniperiod = 2001;
	public int endperiod = 2010;
	public int actperiod = 2001;
	public int inimonth = 1;
	public int endmonth = 12;
	public int actmonth = 1;
	public int stepperiod = 1;
	public int stepmonth = 1;
	public int nitera = 40;
	public int tiposimula = 0;
	public int typsim = 0;
	public boolean customsim = false;
	public boolean peaksim = true;
	public boolean meansim = false;
	public boolean lowsim = false;
	// system parameters of the market/hydro models (DE_ClassEnums.System)
	protected double flow2volume = 0.0;
	protected double maxuse = 0.0;
	protected double reservevioprice = 0.0;
	protected double minreserve = 0.0;
	protected double co2price = 0.0;
	protected double useprice = 0.0;

	protected int codebit = 0;
	protected int numoptimize = 0;
	protected double fitnes = 0.0;
	protected double totcost = 0.0;
	protected double totgen = 0.0;
	protected double totunser = 0.0;
	protected double totloss = 0.0;
	protected double totdem = 0.0;

	/** Names of the component tables, in the order the database loader reads them. */
	static final String[] DBTables = {"Line", "LineDC", "Trafo", "ThreeWindingTrafo", "Upfc",
		"Busbar", "Generator", "GeneratorCHP", "GeneratorDG", "GeneratorEO", "GeneratorPV",
		"Injection", "SVC", "Load", "Probe", "Caption"};
	/** Tables of the planning, hydro and market components; emptied by SaveDatabase too. */
	static final String[] OtherDBTables = {"planpro", "agreement", "hdb_affl", "hdb_irr", "hdb_link",
		"hdb_paspur", "hdb_res", "hdb_ser", "mdb_cust", "mdb_inv", "mdb_iso", "mdb_owner", "mdb_sup",
		"mdb_wheel"};

	public Schematic() {
		Components = new Vector();
	}

	/**
	 * Shares the same comp objects, not copies. Scalar settings keep their field initializers.
	 */
	public Schematic(Schematic SchematicToCopy) {
		// Changing a component through either schematic changes it in both.
		Components = new Vector();
		for (int ix = 0; ix < SchematicToCopy.size(); ix++) {
			comp TempComponent = (comp) SchematicToCopy.Components.elementAt(ix);
			Components.addElement(TempComponent);
		}
	}

	// ----------------------------------------------------------------- getters / setters
	public String getsysname() {return this.sysname;};
	public double getsref() {return this.sref;};
	public double getloadfac1() {return this.loadfac1;};
	public double getloadfac2() {return this.loadfac2;};
	public double getintrate() {return this.intrate;};
	public int getiniperiod() {return this.iniperiod;};
	public int getendperiod() {return this.endperiod;};
	public int getactperiod() {return this.actperiod;};
	public int getstepperiod() {return this.stepperiod;};
	public int getinimonth() {return this.inimonth;};
	public int getendmonth() {return this.endmonth;};
	public int getactmonth() {return this.actmonth;};
	public int getstepmonth() {return this.stepmonth;};
	public boolean getpeaksim() {return this.peaksim;};
	public boolean getcustomsim() {return this.customsim;};
	public boolean getmeansim() {return this.meansim;};
	public boolean getlowsim() {return this.lowsim;};
	public int getnitera() {return this.nitera;};
	public double getconvergence() {return this.convergence;};
	public int gettiposimula() {return this.tiposimula;};
	public int gettypsim() {return this.typsim;};
	public int getcodebit() {return this.codebit;};
	public int getnumoptimize() {return this.numoptimize;};
	public double getfitnes() {return this.fitnes;};
	public double gettotcost() {return this.totcost;};
	public double gettotgen() {return this.totgen;};
	public double gettotunser() {return this.totunser;};
	public double gettotloss() {return this.totloss;};
	public double gettotdem() {return this.totdem;};
	public String getfocusowner() {return this.focusowner;};
	public String getactday() {return this.actday;};
	public String getactdaytype() {return this.actdaytype;};
	public String getacthour() {return this.acthour;};
	public double getFlow2volume() {return this.flow2volume;};
	public double getMaxuse() {return this.maxuse;};
	public double getReservevioprice() {return this.reservevioprice;};
	public double getMinreserve() {return this.minreserve;};
	public double getCo2price() {return this.co2price;};
	public double getUseprice() {return this.useprice;};

	public Vector getcomponents() {return Components;};
	public Vector getComponents() {return Components;};

	public void setsref(double n) {this.sref = n;};
	public void setloadfac1(double n) {this.loadfac1 = n;};
	public void setloadfac2(double n) {this.loadfac2 = n;};
	public void setintrate(double n) {this.intrate = n;};
	public void setsysname(String n) {this.sysname = n;};
	public void setactday(String n) {this.actday = n;};
	public void setactdaytype(String n) {this.actdaytype = n;};
	public void setacthour(String n) {this.acthour = n;};
	public void setiniperiod(int n) {this.iniperiod = n;};
	public void setendperiod(int n) {this.endperiod = n;};
	public void setactperiod(int n) {this.actperiod = n;};
	public void setstepperiod(int n) {this.stepperiod = n;};
	public void setinimonth(int n) {this.inimonth = n;};
	public void setendmonth(int n) {this.endmonth = n;};
	public void setactmonth(int n) {this.actmonth = n;};
	public void setstepmonth(int n) {this.stepmonth = n;};
	public void setpeaksim(boolean n) {this.peaksim = n;};
	public void setcustomsim(boolean n) {this.customsim = n;};
	public void setmeansim(boolean n) {this.meansim = n;};
	public void setlowsim(boolean n) {this.lowsim = n;};
	public void setnitera(int n) {this.nitera = n;};
	public void setconvergence(double n) {this.convergence = n;};
	public void settiposimula(int n) {this.tiposimula = n;};
	public void settypsim(int n) {this.typsim = n;};
	public void setcodebit(int n) {this.codebit = n;};
	public void setnumoptimize(int n) {this.numoptimize = n;};
	public void setfitnes(double n) {this.fitnes = n;};
	public void settotgen(double n) {this.totgen = n;};
	public void settotcost(double n) {this.totcost = n;};
	public void settotunser(double n) {this.totunser = n;};
	public void settotloss(double n) {this.totloss = n;};
	public void settotdem(double n) {this.totdem = n;};
	public void setfocusowner(String n) {this.focusowner = n;};

	/**
	 * Value of one system parameter (names of DE_ClassEnums.System) as text, null for an
	 * unknown name.
	 */
	public String getSystemParameterValue(String sName) {
		if (sName == null) return null;
		// Names match regardless of case, so "SREF" works as "sref" does.
		if (sName.equalsIgnoreCase("sysname")) return sysname;
		if (sName.equalsIgnoreCase("sref")) return String.valueOf(sref);
		if (sName.equalsIgnoreCase("iniperiod")) return String.valueOf(iniperiod);
		if (sName.equalsIgnoreCase("endperiod")) return String.valueOf(endperiod);
		if (sName.equalsIgnoreCase("actperiod")) return String.valueOf(actperiod);
		if (sName.equalsIgnoreCase("inimonth")) return String.valueOf(inimonth);
		if (sName.equalsIgnoreCase("endmonth")) return String.valueOf(endmonth);
		if (sName.equalsIgnoreCase("actmonth")) return String.valueOf(actmonth);
		if (sName.equalsIgnoreCase("actday")) return actday;
		if (sName.equalsIgnoreCase("actdaytype")) return actdaytype;
		if (sName.equalsIgnoreCase("acthour")) return acthour;
		if (sName.equalsIgnoreCase("stepperiod")) return String.valueOf(stepperiod);
		if (sName.equalsIgnoreCase("stepmonth")) return String.valueOf(stepmonth);
		if (sName.equalsIgnoreCase("peaksim")) return String.valueOf(peaksim);
		if (sName.equalsIgnoreCase("customsim")) return String.valueOf(customsim);
		if (sName.equalsIgnoreCase("meansim")) return String.valueOf(meansim);
		if (sName.equalsIgnoreCase("lowsim")) return String.valueOf(lowsim);
		if (sName.equalsIgnoreCase("intrate")) return String.valueOf(intrate);
		if (sName.equalsIgnoreCase("loadfac1")) return String.valueOf(loadfac1);
		if (sName.equalsIgnoreCase("loadfac2")) return String.valueOf(loadfac2);
		if (sName.equalsIgnoreCase("convergence")) return String.valueOf(convergence);
		if (sName.equalsIgnoreCase("nitera")) return String.valueOf(nitera);
		if (sName.equalsIgnoreCase("flow2volume")) return String.valueOf(flow2volume);
		if (sName.equalsIgnoreCase("maxuse")) return String.valueOf(maxuse);
		if (sName.equalsIgnoreCase("reservevioprice")) return String.valueOf(reservevioprice);
		if (sName.equalsIgnoreCase("minreserve")) return String.valueOf(minreserve);
		if (sName.equalsIgnoreCase("co2price")) return String.valueOf(co2price);
		if (sName.equalsIgnoreCase("useprice")) return String.valueOf(useprice);
		return null;
	}

	/**
	 * Sets one system parameter from its text; returns false for an unknown name or a value that
	 * does not parse (the parameter keeps its value then).
	 */
	public boolean setSystemParameter(String sName, String sValue) {
		if (sName == null || sValue == null) return false;
		String v = sValue.trim();
		try {
			if (sName.equalsIgnoreCase("sysname")) { sysname = v; return true; }
			if (sName.equalsIgnoreCase("actday")) { actday = v; return true; }
			if (sName.equalsIgnoreCase("actdaytype")) { actdaytype = v; return true; }
			if (sName.equalsIgnoreCase("acthour")) { acthour = v; return true; }
			if (sName.equalsIgnoreCase("sref")) { sref = Double.parseDouble(v); return true; }
			// toInt truncates decimals: "2001.9" gives 2001.
			if (sName.equalsIgnoreCase("iniperiod")) { iniperiod = toInt(v); return true; }
			if (sName.equalsIgnoreCase("endperiod")) { endperiod = toInt(v); return true; }
			if (sName.equalsIgnoreCase("actperiod")) { actperiod = toInt(v); return true; }
			if (sName.equalsIgnoreCase("inimonth")) { inimonth = toInt(v); return true; }
			if (sName.equalsIgnoreCase("endmonth")) { endmonth = toInt(v); return true; }
			if (sName.equalsIgnoreCase("actmonth")) { actmonth = toInt(v); return true; }
			if (sName.equalsIgnoreCase("stepperiod")) { stepperiod = toInt(v); return true; }
			if (sName.equalsIgnoreCase("stepmonth")) { stepmonth = toInt(v); return true; }
			// Never fails: any text other than "true", "1" or "-1" becomes false, so "yes" sets
			// false and returns true.
			if (sName.equalsIgnoreCase("peaksim")) { peaksim = toBoolean(v); return true; }
			if (sName.equalsIgnoreCase("customsim")) { customsim = toBoolean(v); return true; }
			if (sName.equalsIgnoreCase("meansim")) { meansim = toBoolean(v); return true; }
			if (sName.equalsIgnoreCase("lowsim")) { lowsim = toBoolean(v); return true; }
			if (sName.equalsIgnoreCase("intrate")) { intrate = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("loadfac1")) { loadfac1 = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("loadfac2")) { loadfac2 = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("convergence")) { convergence = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("nitera")) { nitera = toInt(v); return true; }
			if (sName.equalsIgnoreCase("flow2volume")) { flow2volume = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("maxuse")) { maxuse = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("reservevioprice")) { reservevioprice = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("minreserve")) { minreserve = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("co2price")) { co2price = Double.parseDouble(v); return true; }
			if (sName.equalsIgnoreCase("useprice")) { useprice = Double.parseDouble(v); return true; }
		} catch (NumberFormatException e) {
			return false;
		}
		return false;
	}

	// ----------------------------------------------------------------- component access
	public int size() {
		return (Components.size());
	}

	public void addComponent(comp NewComponent) {
		Modified = true;							// marks schematic has been modified
		Modifiedstate = true;
		Components.addElement(NewComponent);		// and adds component to vector
	}

	/** Takes one component out of the schematic and its pins off the grid. */
	public void removeComponent(Pin[][] PinGrid, comp ActComponent) {
		// A component that is not in the schematic leaves the flags unchanged.
		if (!Components.contains(ActComponent)) return;
		Modified = true;
		Modifiedstate = true;
		// Pins are released before the component leaves, so the grid keeps no pin of a removed
		// component.
		if (PinGrid != null) ActComponent.RemovePinsGrid(PinGrid);
		Components.removeElement(ActComponent);
	}

	public void RemoveAllComponents() {
		Modified = true;		// marks schematic as being modified
		Modifiedstate = true;
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			// Deselection is needed because the objects may still be shared with other schematics
			// (see the copy constructor).
			TempComponent.setSelected(false);
		}
		Components.removeAllElements();
	}

	public void removeAllComponents() {
		RemoveAllComponents();
	}

	/**
	 * Every component's pins are released from PinGrid before the vector is emptied, so the grid
	 * does not keep stale pins.
	 */
	public void DestroyComponents(Pin[][] PinGrid) {
		Modified = true;
		Modifiedstate = true;
		if (PinGrid != null) RemovePinsGrid(PinGrid);
		Components.removeAllElements();
	}

	/** Pins are cleared from the grid before each component of ActSchematic leaves this one. */
	public void RemoveSameElements(Pin[][] PinGrid, Schematic ActSchematic) {
		Modified = true;
		Modifiedstate = true;
		for (int ix = 0; ix < ActSchematic.size(); ix++) {
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (Components.contains(TempComponent)) {
				if (PinGrid != null) TempComponent.RemovePinsGrid(PinGrid);
				Components.removeElement(TempComponent);
			}
		}
	}

	public boolean InSchematic(comp ActComponent) {
		return (Components.contains(ActComponent));
	}

	/** All components that are instances of the given class. */
	public List<comp> getComponents(Class<? extends comp> cls) {
		List<comp> lRet = new ArrayList<comp>();
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (cls.isInstance(TempComponent)) lRet.add(TempComponent);
		}
		return lRet;
	}

	/** All components whose ClassName is the given one (exact, e.g. "Generator" leaves out GeneratorPV). */
	public List<comp> getComponents(String sClassName) {
		List<comp> lRet = new ArrayList<comp>();
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (sClassName.equals(TempComponent.getClassName())) lRet.add(TempComponent);
		}
		return lRet;
	}

	/** Gives a "line" map object to the Line of the same name (GIS); false when there is none. */
	public boolean assignJMap(JMapObject mo) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Line && mo.getObjType().equals("line") && TempComponent.getName().equals(mo.getLabel())) {
				((Line) TempComponent).setmo(mo);
				return true;
			}
		}
		return false;
	}

	/** The first component of that ClassName and name, or null. */
	public comp SearchComponentByName(String sClassName, String sName) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getClassName().equals(sClassName) && TempComponent.getName().equals(sName)) {
				return TempComponent;
			}
		}
		return null;
	}

	/**
	 * The slack busbar: the first active busbar in service typed slack (lftypes 3), else the busbar
	 * named by con2 of the first active injection in service typed slack. Null when there is none
	 * (con2 is known after DeepEdit.SimulateSetUp and InformAllComponents).
	 */
	public Busbar getSlackBurbar() {
		// A slack busbar anywhere in the vector wins over a slack injection, even one that comes
		// earlier.
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Busbar && TempComponent.getactive() && TempComponent.getinservice()
					&& ((Busbar) TempComponent).getlf_type_s() == 3) {
				return (Busbar) TempComponent;
			}
		}
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof ndb_inj && TempComponent.getactive() && TempComponent.getinservice()
					&& ((ndb_inj) TempComponent).getlf_type_s() == 3) {
				// The injection names its busbar through con2; until the components have been
				// informed, con2 may name none and this search finds nothing.
				comp TempBus = SearchComponentByName("Busbar", TempComponent.getcon2());
				if (TempBus != null) return (Busbar) TempBus;
			}
		}
		return null;
	}

	// ----------------------------------------------------------------- whole-schematic operations
	public void CheckActive() {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckActive(getactperiod(), getactmonth());
		}
	}

	/** Puts the drawing colours of the network components back to their defaults. */
	public void restoreColor() {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof ndb_comp) {
				((ndb_comp) TempComponent).restoreColor();
			}
		}
	}

	/** Adds every control area of the network components not yet in the choice. */
	public void LoadCtrla(Choice MyChoice) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof ndb_comp) {
				String sCtrla = ((ndb_comp) TempComponent).getctrla();
				// Blank areas (the loader's default " ") are skipped, and a name already in the
				// choice is not added twice.
				if (sCtrla == null || sCtrla.trim().length() == 0) continue;
				boolean found = false;
				for (int i = 0; i < MyChoice.getItemCount(); i++) {
					if (MyChoice.getItem(i).equals(sCtrla)) found = true;
				}
				if (!found) MyChoice.addItem(sCtrla);
			}
		}
	}

	// ----------------------------------------------------------------- lists of the market, hydro and planning dialogs
	/** a component that another owner has not taken yet (owner blank, "None" or name) */
	private static boolean freeFor(String sOwner, String name) {
		// "None" matches regardless of case; the owner name itself is compared exactly.
		return sOwner == null || sOwner.trim().length() == 0 || sOwner.equalsIgnoreCase("None") || sOwner.equals(name);
	}

	/**
	 * Fills list (and v in the same order) with the loads that the customer name may own and
	 * selects those it owns.
	 */
	public void LoadOwner(java.awt.List list, String name, mdb_custDialog dlg) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Load && freeFor(TempComponent.getinv_owner(), name)) {
				list.add(TempComponent.getName());
				// list and v are filled in the same order, so a list index is also the vector
				// index of the component.
				dlg.v.addElement(TempComponent);
				// A load already owned by name is offered and preselected; loads owned by anyone
				// else are left out.
				if (name.equals(TempComponent.getinv_owner())) list.select(list.getItemCount() - 1);
			}
		}
	}

	/** Fills list and v with the injections (generators ...) the supplier name may own. */
	public void InjectionOwner(java.awt.List list, String name, mdb_supDialog dlg) {
		injectionOwner(list, name, dlg.v);
	}

	/** Fills list and v with the injections (generators ...) the investor name may own. */
	public void InjectionOwner(java.awt.List list, String name, mdb_invDialog dlg) {
		injectionOwner(list, name, dlg.v);
	}

	private void injectionOwner(java.awt.List list, String name, Vector v) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof ndb_inj && freeFor(TempComponent.getinv_owner(), name)) {
				list.add(TempComponent.getName());
				v.addElement(TempComponent);
				if (name.equals(TempComponent.getinv_owner())) list.select(list.getItemCount() - 1);
			}
		}
	}

	/**
	 * The choice of the generator a hydro unit feeds: "NEC" (no generator) and every generator's
	 * name (their objects in dlg.v); the current name is selected.
	 */
	public javax.swing.JList InjectionOwner(javax.swing.JList list, String name, hdb_unitDialog dlg) {
		Vector<String> names = new Vector<String>();
		names.addElement("NEC");
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Generator) {
				names.addElement(TempComponent.getName());
				// "NEC" is not in dlg.v, so list index i corresponds to dlg.v index i-1.
				dlg.v.addElement((Generator) TempComponent);
			}
		}
		javax.swing.JList l = new javax.swing.JList(names);
		// A name not in the list (for example, a generator since removed) selects "NEC".
		l.setSelectedValue(names.contains(name) ? name : "NEC", true);
		return l;
	}

	/**
	 * Fills list and dlg.v with the hydro components an agreement can include and selects those
	 * named in the agreement called text.
	 */
	public void hdb_compAgreement(java.awt.List list, String text, agreementDialog dlg) {
		hdb_compAgreement(list, text, dlg.v);
	}

	/** as above, for the PLP agreement dialog */
	public void hdb_compAgreement(java.awt.List list, String text, PLPagreementDialog dlg) {
		hdb_compAgreement(list, text, dlg.v);
	}

	/** as above, for the SEEDS agreement dialog */
	public void hdb_compAgreement(java.awt.List list, String text, de.braretro.seeds.SEEDS_AgreementDialog dlg) {
		hdb_compAgreement(list, text, dlg.v);
	}

	/** as above, for any agreement dialog: v gets the components in list order */
	public void hdb_compAgreement(java.awt.List list, String text, Vector v) {
		comp a = SearchComponentByName("agreement", text);
		List<String> members = new ArrayList<String>();
		if (a instanceof agreement && ((agreement) a).agreementcom != null) {
			// Member names are trimmed because the loader stores blank members as a single blank.
			for (String n : ((agreement) a).agreementcom) if (n != null) members.add(n.trim());
		}
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			// Agreements are hdb components too, but one agreement cannot include another.
			if (TempComponent instanceof hdb_comp && !(TempComponent instanceof agreement)) {
				list.add(TempComponent.getName());
				v.addElement(TempComponent);
				if (members.contains(TempComponent.getName())) list.select(list.getItemCount() - 1);
			}
		}
	}

	/** Fills list and dlg.v with the busbars (market monitoring: spot prices). */
	public void busbarList(java.awt.List list, SelectBusbarsDialog dlg) {
		classList(list, Busbar.class, dlg.v);
	}

	/** Fills list and dlg.v with the market actors (market share, credibility index). */
	public void mdb_actList(java.awt.List list, SelectActorsDialog dlg) {
		classList(list, mdb_act.class, dlg.v);
	}

	/** Fills list and dlg.v with the reservoirs (reservoir level). */
	public void hdb_resList(java.awt.List list, SelectReservoirsDialog dlg) {
		classList(list, hdb_res.class, dlg.v);
	}

	private void classList(java.awt.List list, Class<?> cls, Vector v) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (cls.isInstance(TempComponent)) {
				list.add(TempComponent.getName());
				v.addElement(TempComponent);
			}
		}
	}

	/** Fills list and dlg.v with the branches and selects those of the project text. */
	public void ndb_branchProject(java.awt.List list, String text, planproDialog dlg) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof ndb_branch) {
				list.add(TempComponent.getName());
				dlg.v.addElement(TempComponent);
				if (text.equals(((ndb_branch) TempComponent).getproject())) list.select(list.getItemCount() - 1);
			}
		}
	}

	/** Brings every load to the current period, month and load factors. */
	public void updateload() {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Load) {
				((Load) TempComponent).updateload(sref, actperiod, actmonth, loadfac1, loadfac2);
			}
		}
	}

	/**
	 * Scales the power (p0 and p) of the active loads of the control area ctrla and the owner
	 * owner to percent % ("ALL LOADS" or "ALL CONTROL AREAS" for any).
	 */
	public void LoadScaling(float percent, String ctrla, String owner) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (!(TempComponent instanceof Load) || !TempComponent.getactive()) continue;
			Load TempLoad = (Load) TempComponent;
			// Any text starting with "ALL " ("ALL LOADS", "ALL CONTROL AREAS") matches every load.
			boolean area = ctrla == null || ctrla.startsWith("ALL ") || ctrla.equals(TempLoad.getctrla());
			boolean own = owner == null || owner.startsWith("ALL ") || owner.equals(TempLoad.getinv_owner());
			if (area && own) {
				// The factor applies to the current values, so repeated calls compound: 110 twice
				// gives 1.21 times the power. A null area or owner matches every load.
				TempLoad.setp0(TempLoad.getp0() * percent / 100.0);
				TempLoad.setp(TempLoad.getp() * percent / 100.0);
			}
		}
	}

	/**
	 * Load profiles of the day type at the time hhmm ("HH:MM") from the TLC data source
	 * (DeepEditFrame.conTLC): table daytype (e.g. Wnt_Wk), one row per quarter hour (column
	 * Uhrzeit), one column per load in kW. Each active load of the control area ctrla ("ALL
	 * CONTROL AREAS" for any) named name ("ALL LOADS" for any) with a column gets that power as
	 * pini (MW, q in the same proportion) and is updated to the current period.
	 */
	public void LoadTLC(String daytype, String hhmm, String name, String ctrla) throws SQLException {
		// The profile connection is opened on first use and reopened after it was closed.
		if (DeepEditFrame.conTLC == null || DeepEditFrame.conTLC.isClosed())
			DeepEditFrame.conTLC = DeepEdit.OpenODBC_JDBCConnection("TLC", true);
		java.util.Map<String, Double> kW = profileRow(DeepEditFrame.conTLC, daytype, hhmm);
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (!(TempComponent instanceof Load) || !TempComponent.getactive()) continue;
			Load TempLoad = (Load) TempComponent;
			// Lookup by upper-case name, matching profileRow.
			Double v = kW.get(TempLoad.getName().toUpperCase());
			if (v == null || !inProfile(TempLoad, name, "ALL LOADS", ctrla)) continue;
			// kW to MW: 2500 kW gives p = 2.5.
			double p = v.doubleValue() / 1000.0;
			// Q keeps its ratio to P. It must be computed before pini is overwritten. For example,
			// pini 2 and qini 0.5 with p 2.5 give qini 0.625. With pini 0, qini stays as it is, so
			// there is no division by zero.
			if (TempLoad.getpini() != 0.0) TempLoad.setqini(TempLoad.getqini() / TempLoad.getpini() * p);
			TempLoad.setpini(p);
			// pini is only the base value; updateload brings the load to the current period, month
			// and load factors.
			TempLoad.updateload(sref, actperiod, actmonth, loadfac1, loadfac2);
		}
	}

	/**
	 * Generation profiles from the TGD data source (DeepEditFrame.conTGD), tables as in LoadTLC
	 * with one column per generator in kW: each active injection (generator, distributed
	 * generator ...) of ctrla named name ("ALL GENERATORS" for any) with a column gets p0 = p.
	 */
	public void LoadTGD(String daytype, String hhmm, String name, String ctrla) throws SQLException {
		if (DeepEditFrame.conTGD == null || DeepEditFrame.conTGD.isClosed())
			DeepEditFrame.conTGD = DeepEdit.OpenODBC_JDBCConnection("TGD", true);
		java.util.Map<String, Double> kW = profileRow(DeepEditFrame.conTGD, daytype, hhmm);
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (!(TempComponent instanceof ndb_inj) || !TempComponent.getactive()) continue;
			ndb_inj TempInj = (ndb_inj) TempComponent;
			Double v = kW.get(TempInj.getName().toUpperCase());
			if (v == null || !inProfile(TempInj, name, "ALL GENERATORS", ctrla)) continue;
			// p0 and p both get the profile value, so the flow starts from it.
			TempInj.setp0(v.doubleValue() / 1000.0);
			TempInj.setp(v.doubleValue() / 1000.0);
		}
	}

	private static boolean inProfile(ndb_comp c, String name, String all, String ctrla) {
		// Only the exact texts "ALL CONTROL AREAS" and the "all" name match every component here,
		// unlike LoadScaling, which accepts any text starting with "ALL ".
		boolean area = ctrla == null || ctrla.equals("ALL CONTROL AREAS") || ctrla.equals(c.getctrla());
		return area && (name == null || name.equals(all) || name.equals(c.getName()));
	}

	/** the row of time hhmm of the profile table daytype: column name (upper case) -> value (none: empty) */
	private static java.util.Map<String, Double> profileRow(java.sql.Connection con, String daytype, String hhmm)
			throws SQLException {
		if (con == null) throw new SQLException("Profile data source not available");
		// The day type becomes a table name in the SQL text and cannot be a bind parameter, so
		// only letters and underscores are let through. The time is bound as a parameter.
		if (daytype == null || !daytype.matches("[A-Za-z_]+")) throw new SQLException("Invalid day type: " + daytype);
		java.util.Map<String, Double> row = new java.util.HashMap<String, Double>();
		java.sql.PreparedStatement ps = con.prepareStatement("SELECT * FROM " + daytype + " WHERE Uhrzeit = ?");
		try {
			ps.setString(1, hhmm);
			java.sql.ResultSet rs = ps.executeQuery();
			// Only the first row with that time is used. No row gives an empty map, and then no
			// load or generator is changed.
			if (rs.next()) {
				java.sql.ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// The time column is not a profile.
					if (md.getColumnName(i).equalsIgnoreCase("Uhrzeit")) continue;
					double v = rs.getDouble(i);
					// A NULL cell is left out, so that load or generator keeps its values. Names
					// are upper-cased here and at the lookup, so the match ignores case.
					if (!rs.wasNull()) row.put(md.getColumnName(i).toUpperCase(), v);
				}
			}
			rs.close();
		} finally {
			ps.close();
		}
		return row;
	}

	/** Fills list with the wheeling contracts as "load-injection" (the keys VV selects by). */
	public void AllContract(java.awt.List list) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof mdb_wheel && TempComponent.getactive()) {
				mdb_wheel w = (mdb_wheel) TempComponent;
				// The parties are resolved first; a contract whose parties cannot be found is left
				// out of the list.
				w.InformAllComponents();
				if (w.getparty1() != null && w.getparty2() != null)
					list.add(w.getparty2().getName() + "-" + w.getparty1().getName());
			}
		}
	}

	/**
	 * Marks the components of the chosen editor valid and those of the other editors invalid:
	 * Power the network (ndb_) components and plans, Market the mdb_ components, Hydro the hdb_
	 * components. Captions stay valid in every editor; other components keep their state.
	 */
	public void setEditor(DE_GeneralEnums.editor eEditor) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			boolean power = TempComponent instanceof ndb_comp || "planpro".equals(TempComponent.getClassName());
			boolean market = TempComponent.getClassName() != null && TempComponent.getClassName().startsWith("mdb_");
			boolean hydro = TempComponent instanceof hdb_comp;
			// Captions are tested first, so a caption stays valid whatever else it matches.
			if (TempComponent instanceof Caption) {
				TempComponent.setvalid(true);
			} else if (power) {
				TempComponent.setvalid(eEditor == DE_GeneralEnums.editor.Power);
			} else if (market) {
				TempComponent.setvalid(eEditor == DE_GeneralEnums.editor.Market);
			} else if (hydro) {
				TempComponent.setvalid(eEditor == DE_GeneralEnums.editor.Hydro);
			}
		}
	}

	public void SetAllComponentsSelected() {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.setSelected(true);
			if (TempComponent instanceof Line) {
				((Line) TempComponent).ChangingWire = 3;		// the whole line moves
			}
		}
	}

	/**
	 * transfer all elements which are in the select box to the select schematic and mark them
	 * selected; the box may be given in any direction
	 */
	public void CheckIfComponentsInSelectBox(Schematic SelectSchematic, int x1, int y1, int x2, int y2) {
		int swap;
		// The box may be dragged in any direction; after these swaps x1 <= x2 and y1 <= y2.
		if (x1 > x2) { swap = x1; x1 = x2; x2 = swap; }
		if (y1 > y2) { swap = y1; y1 = y2; y2 = swap; }
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid()) {
				if (TempComponent.CheckIfComponentInSelectBox(x1, y1, x2, y2)) {
					TempComponent.setSelected(true);
					// Each added component also marks SelectSchematic as modified.
					SelectSchematic.addComponent(TempComponent);
				}
			}
		}
	}

	public void AdjustPosition(Pin[][] PinGrid, int x, int y) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.AdjustPosition(PinGrid, x, y);
		}
	}

	public void RemovePinsGrid(Pin[][] PinGrid) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.RemovePinsGrid(PinGrid);
		}
	}

	public void PlacePinsHere(Pin[][] PinGrid) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.PlacePinsHere(PinGrid);
		}
	}

	public void CheckPosition(DeepEdit app) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckPosition(app);
		}
	}

	/** What component is this grid point on; the last drawn (topmost) wins. */
	public comp CheckIfComponentClicked(int x, int y) {
		// Searches from the end because later components are drawn on top, so the visible one wins
		// the click.
		for (int ix = Components.size() - 1; ix > -1; ix--) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.CheckIfComponentClicked(x, y)) {
				return TempComponent;
			}
		}
		return null;
	}

	public void SimulateSetUpFlows() {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.SimulateSetUpFlows(sref);
		}
	}

	/**
	 * Copies of the clipboard components go into this schematic, placed relative to the view
	 * offset, and into the returned schematic, and only they stay selected.
	 */
	public Schematic PasteSchematic(Pin[][] PinGrid, Schematic CopySchematic, int Xoff, int Yoff) {
		Schematic NewSelectSchematic = new Schematic();
		int MinX = -1, MinY = -1;
		Modified = true;
		Modifiedstate = true;

		for (int ix = 0; ix < CopySchematic.size(); ix++) {
			comp TempComponent = (comp) CopySchematic.Components.elementAt(ix);
			if (TempComponent instanceof Line) {
				Line TempLine = (Line) TempComponent;
				int WireXMin = Math.min(TempLine.getx1(), TempLine.getx2());
				int WireYMin = Math.min(TempLine.gety1(), TempLine.gety2());
				// A line's corner is taken one grid step left of and above its lowest end. For
				// example, a line from x 8 to 15 and a busbar at x 10 give MinX 7. The value -1
				// means "not set yet".
				if (MinX == -1 || WireXMin < MinX) MinX = WireXMin - 1;
				if (MinY == -1 || WireYMin < MinY) MinY = WireYMin - 1;
			} else {
				if (MinX == -1 || TempComponent.Pos.x < MinX) MinX = TempComponent.Pos.x;
				if (MinY == -1 || TempComponent.Pos.y < MinY) MinY = TempComponent.Pos.y;
			}
		}
		for (int ix = 0; ix < CopySchematic.size(); ix++) {
			comp TempComponent = (comp) CopySchematic.Components.elementAt(ix);
			// Copy shifts each component by MinX - Xoff and MinY - Yoff, so the pasted group keeps
			// its shape.
			comp NewComponent = TempComponent.Copy(MinX - Xoff, MinY - Yoff);
			if (PinGrid != null) NewComponent.PlacePinsHere(PinGrid);
			// The clipboard originals are deselected, so only the copies stay selected.
			TempComponent.setSelected(false);
			NewComponent.setSelected(true);
			// Pasted lines move as a whole when the selection is dragged.
			if (NewComponent instanceof Line) ((Line) NewComponent).ChangingWire = 3;
			addComponent(NewComponent);
			NewSelectSchematic.addComponent(NewComponent);
		}
		return NewSelectSchematic;
	}

	/** A junction (bend point) on the line under the grid point; true if one was placed or removed. */
	public boolean PlaceJunction(Pin[][] PinGrid, int x, int y, int gs) {
		boolean JunctionPlaced = false;
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof Line && TempComponent.getactive() && TempComponent.getvalid()) {
				// Every line under the point is tried, not only the first.
				if (((Line) TempComponent).TryPlaceJunction(this, PinGrid, x, y, gs)) {
					JunctionPlaced = true;
					// Only Modified is set; Modifiedstate keeps its value.
					Modified = true;
				}
			}
		}
		return JunctionPlaced;
	}

	public void SwapComponents(comp c1, comp c2) {
		int ix1 = Components.indexOf(c1);
		int ix2 = Components.indexOf(c2);
		if ((ix1 == -1) || (ix2 == -1)) return;
		// Swaps only the drawing order; the modified flags stay as they are.
		Components.setElementAt(c1, ix2);
		Components.setElementAt(c2, ix1);
	}

	/** Moves c to the end of the vector, so it is drawn last (on top). */
	public void BringToFront(comp c) {
		int ix1 = Components.indexOf(c);
		if (ix1 == -1) return;
		if (ix1 == Components.size() - 1) return;
		Components.removeElementAt(ix1);
		Components.addElement(c);
	}

	/** Moves c to the start of the vector, so it is drawn first (below the others). */
	public void SendToBack(comp c) {
		int ix1 = Components.indexOf(c);
		if (ix1 == -1) return;
		if (ix1 == 0) return;
		Components.removeElementAt(ix1);
		Components.insertElementAt(c, 0);
	}

	/**
	 * Matches names ignoring case, selects the first valid match and returns its position;
	 * returns 100000,100000 when nothing matches.
	 */
	public java.awt.Point AdjustSearchName(String searchname) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getName() != null && TempComponent.getName().equalsIgnoreCase(searchname)
					&& TempComponent.getvalid()) {
				TempComponent.setSelected(true);
				if (TempComponent instanceof Line) {
					Line TempLine = (Line) TempComponent;
					// For a line, this is the smaller x and y of its two ends.
					return new java.awt.Point(Math.min(TempLine.getx1(), TempLine.getx2()), Math.min(TempLine.gety1(), TempLine.gety2()));
				}
				return new java.awt.Point(TempComponent.Pos.x, TempComponent.Pos.y);
			}
		}
		// No match returns a point far outside the grid, which callers must tell apart from a real
		// position.
		return new java.awt.Point(100000, 100000);
	}

	// ----------------------------------------------------------------- drawing
	public void draw(Graphics2D g, int x, int y, int x2, int y2, int GridStep) {
		draw(g, x, y, x2, y2, GridStep, false, false, null);
	}

	/**
	 * draws all active and valid components that lie in the area from x,y to x2,y2 (grid points);
	 * each class has its own draw signature.
	 */
	public void draw(Graphics2D g, int x, int y, int x2, int y2, int GridStep, boolean Short, boolean Simulate, comp PrevSelectedComponent) {
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid()
					&& TempComponent.CheckIfComponentInDrawArea(x, y, x2, y2)) {
				drawComponent(g, TempComponent, x, y, GridStep, Simulate);
			}
		}
	}

	/** Draws one component with the arguments its class takes. */
	public void drawComponent(Graphics2D g, comp c, int x, int y, int gs, boolean Simulate) {
		// Each branch passes the arguments its class's draw takes. A class that matches an earlier
		// instanceof never reaches a later one, so the order of the tests decides which draw is
		// called.
		if (c instanceof Busbar) {
			((Busbar) c).draw(g, x, y, gs, Modifiedstate, sref, actperiod, actmonth, typsim);
		} else if (c instanceof Line) {
			((Line) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, ShowReactive, sref, actperiod, actmonth, typsim);
		} else if (c instanceof Trafo) {
			((Trafo) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, ShowReactive, sref);
		} else if (c instanceof ThreeWindingTrafo) {
			((ThreeWindingTrafo) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, ShowReactive, sref);
		} else if (c instanceof Upfc) {
			((Upfc) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, ShowReactive, sref);
		} else if (c instanceof LineDC) {
			((LineDC) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, ShowReactive, sref);
		} else if (c instanceof ndb_inj) {
			((ndb_inj) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, sref, actperiod, actmonth, typsim);
		} else if (c instanceof Load) {
			((Load) c).draw(g, x, y, gs, Modifiedstate, Simulate, cycle, sref, actperiod, actmonth, loadfac1, loadfac2, typsim);
		} else {
			// Components of any other class draw with the common signature.
			c.draw(g, x, y, gs, Modifiedstate);
		}
	}

	// ----------------------------------------------------------------- .sim file
	/**
	 * Writes the schematic: a header line, the version, the System block and then every component
	 * in vector order (the drawing order) through its own Save. Closes the stream.
	 */
	public void Save(FileOutputStream os) throws IOException, FileFormatException {
		PrintStream myPrintStream = new PrintStream(os);
		myPrintStream.println("# DeepEdit file");
		myPrintStream.println("version 1 0");
		myPrintStream.println("describe component System");
		myPrintStream.println(" sysname       " + sysname);
		myPrintStream.println(" sref          " + sref);
		myPrintStream.println(" iniperiod     " + iniperiod);
		myPrintStream.println(" endperiod     " + endperiod);
		myPrintStream.println(" actperiod     " + actperiod);
		myPrintStream.println(" inimonth      " + inimonth);
		myPrintStream.println(" endmonth      " + endmonth);
		myPrintStream.println(" actmonth      " + actmonth);
		myPrintStream.println(" actday        " + actday);
		myPrintStream.println(" actdaytype    " + actdaytype);
		myPrintStream.println(" acthour       " + acthour);
		myPrintStream.println(" stepperiod    " + stepperiod);
		myPrintStream.println(" stepmonth     " + stepmonth);
		myPrintStream.println(" peaksim       " + peaksim);
		myPrintStream.println(" customsim     " + customsim);
		myPrintStream.println(" meansim       " + meansim);
		myPrintStream.println(" lowsim        " + lowsim);
		myPrintStream.println(" intrate       " + intrate);
		myPrintStream.println(" loadfac1      " + loadfac1);
		myPrintStream.println(" loadfac2      " + loadfac2);
		myPrintStream.println(" convergence   " + convergence);
		myPrintStream.println(" nitera        " + nitera);
		myPrintStream.println(" flow2volume   " + flow2volume);
		myPrintStream.println(" maxuse        " + maxuse);
		myPrintStream.println(" reservevioprice " + reservevioprice);
		myPrintStream.println(" minreserve    " + minreserve);
		myPrintStream.println(" co2price      " + co2price);
		myPrintStream.println(" useprice      " + useprice);
		myPrintStream.println("end describe");
		// Vector order is the drawing order; the loader adds the blocks back in the same order, so
		// stacking survives a save and reload.
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.Save(myPrintStream);
		}
		myPrintStream.flush();
		// PrintStream does not throw on write errors, so they are checked here once after the
		// flush. Modified stays true when writing failed.
		boolean writeFailed = myPrintStream.checkError();
		// This closes the stream the caller passed in.
		os.close();
		if (writeFailed) throw new IOException("Error writing the schematic file");
		Modified = false;
	}

	/**
	 * Loads a schematic from a .sim stream and registers the pins of every component in PinGrid.
	 * @param linenumero the number of lines of the stream (kept for the callers that count them)
	 */
	public Schematic(Pin[][] PinGrid, InputStream iss, long linenumero) throws IOException, FileFormatException {
		this(PinGrid, iss);
	}

	/**
	 * Loads a schematic from a .sim stream: "version" lines, and "describe component Name" blocks
	 * of " key value" lines closed by "end describe", as Save and each component's Save write them.
	 * Unknown lines or component names mark the schematic corrupt (the user is told once at the
	 * end); a stream that holds no block at all is no schematic (FileFormatException).
	 */
	public Schematic(Pin[][] PinGrid, InputStream iss) throws IOException, FileFormatException {
		this();
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		boolean SchematicCorrupt = false;
		boolean AnyBlock = false;
		String line;
		// Components register their pins while being built, so a grid is needed even when the
		// caller has none.
		if (PinGrid == null) PinGrid = newPinGrid();
		LineNumberReader is = new LineNumberReader(new InputStreamReader(iss));
		try {
			while ((line = is.readLine()) != null) {
				String t = line.trim();
				if (t.length() == 0 || t.startsWith("#")) continue;
				String[] tok = t.split("\\s+");
				if ("version".equals(tok[0])) {
					try {
						// Versions are stored as read; "1.5" becomes 1 through toInt. They do not
						// change how the blocks are read.
						if (tok.length > 1) FileVersionHigh = toInt(tok[1]);
						if (tok.length > 2) FileVersionLow = toInt(tok[2]);
					} catch (NumberFormatException e) {
						SchematicCorrupt = true;
					}
					continue;
				}
				// Needs at least three words: "describe component Name". A shorter describe line
				// counts as an unrecognized line.
				if ("describe".equals(tok[0]) && tok.length >= 3 && "component".equals(tok[1])) {
					AnyBlock = true;
					if (!LoadComponent(PinGrid, is, tok[2])) SchematicCorrupt = true;
					continue;
				}
				// unrecognized line
				SchematicCorrupt = true;
			}
		} finally {
			// The reader closes the caller's stream too.
			is.close();
		}
		// Unknown lines only mark the file corrupt, while a stream without any block is rejected
		// outright. For example, an empty file or a file of other text throws here.
		if (!AnyBlock) {
			throw new FileFormatException("No component found in the schematic file");
		}
		// Owners, agreements and projects are relinked only after every block has been read,
		// because the components they name may come later in the file.
		relinkMembers();
		Modified = false;
		Modifiedstate = true;
		changeGIS = true;			// now visual
		// Activity depends on actperiod and actmonth, which the System block has just set.
		CheckActive();
		if (SchematicCorrupt) {
			message = "Unknown data in schematic. Schematic could be corrupt.";
			System.out.println("@: " + message);
			if (DeepEdit.frame != null) {
				String[] DlgButtons = {"OK"};
				new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
			}
		}
	}

	/**
	 * Reads one component block up to "end describe" into key/value pairs and builds the component.
	 * Returns false for an unknown component name or a block without its end.
	 */
	boolean LoadComponent(Pin[][] PinGrid, LineNumberReader is, String ComponentName) throws IOException {
		// Keys match regardless of case, so file keys and database columns of any case find the
		// same entry. A repeated key keeps every value in order (pospoly, agreementcom); the
		// single-value readers take the first.
		Map<String, List<String>> data = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		String line;
		while ((line = is.readLine()) != null) {
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("#")) continue;
			String[] kv = t.split("\\s+", 2);
			// A lone "end" or "end describe..." closes the block. "end" followed by other words is
			// not a terminator; it falls through and is stored as a key named "end".
			if ("end".equals(kv[0])) {
				if (kv.length == 1 || kv[1].startsWith("describe")) {
					return BuildComponent(PinGrid, ComponentName, data);
				}
			}
			// the value is the rest of the line after the key and one blank, so texts keep
			// their own blanks (numbers are trimmed when read)
			String rest = line.substring(line.indexOf(kv[0]) + kv[0].length());
			if (rest.length() > 0) rest = rest.substring(1);
			if (rest.endsWith("\r")) rest = rest.substring(0, rest.length() - 1);
			put(data, kv[0], rest);
		}
		// The stream ended inside a block. The components read before this one stay; the caller
		// marks the schematic corrupt.
		System.out.println("@: Component " + ComponentName + " without end describe");
		return false;
	}

	/**
	 * Builds one component of class ComponentName from its key/value pairs (the keys its Save
	 * writes, or the columns of its table), adds it and registers its pins in PinGrid. The
	 * "System" block sets the system information. Returns false for an unknown name.
	 */
	boolean BuildComponent(Pin[][] PinGrid, String ComponentName, Map<String, List<String>> d) {
		int[] pos = point(d, "pos");
		int x = pos[0], y = pos[1];
		String Name = s(d, "Name", ComponentName);
		String type = s(d, "type", "A");
		String alias = s(d, "alias", ComponentName);
		String owner = s(d, "owner", "None");
		// A literal text "null" as owner is treated like no owner.
		if (owner.equals("null")) owner = "None";
		// The default is a blank, which LoadCtrla skips as no control area.
		String ctrla = s(d, "ctrla", " ");
		double cost = dd(d, "cost", 0.0);
		double coym = dd(d, "coym", 0.0);
		double un1 = dd(d, "un1", 0.0);
		// A component without un2 takes un1, so a one-voltage element reads as the same voltage on
		// both sides.
		double un2 = dd(d, "un2", un1);
		double smax = dd(d, "smax", 0.0);
		double sn = dd(d, "sn", 0.0);
		double sc = dd(d, "sc", 1.0);
		int lifetime = ii(d, "lifetime", 0);
		// Missing entry and exit periods default to the system periods. These are only right once
		// the System block has been read, and Save writes that block before any component.
		int ep = ii(d, "entryperiod", iniperiod);
		int xp = ii(d, "exitperiod", endperiod);
		// Both spellings are accepted, entrymonth before entrymon (likewise exitmonth and
		// exitmon); without either, the months span 1 to 12.
		int em = ii(d, "entrymonth", ii(d, "entrymon", 1));
		int xm = ii(d, "exitmonth", ii(d, "exitmon", 12));
		double latitude = dd(d, "latitude", 0.0);
		double longitude = dd(d, "longitude", 0.0);
		boolean inservice = bb(d, "inservice", true);
		double incomep = dd(d, "incomep", 0.0);
		double incomeq = dd(d, "incomeq", 0.0);
		boolean verhor = bb(d, "verhor", true);
		boolean swapPS = bb(d, "swapPS", false);
		int planning = ii(d, "planning", 0);
		String project = s(d, "project", "NONE");
		String alternative = s(d, "alternative", "NONE");
		boolean suggest = bb(d, "suggest", false);
		comp NewComponent = null;

		if ("System".equals(ComponentName)) {
			for (Map.Entry<String, List<String>> e : d.entrySet()) {
				// The System values are passed untrimmed; setSystemParameter trims them. An
				// unknown key is only reported and does not mark the schematic corrupt.
				if (!setSystemParameter(e.getKey(), e.getValue().get(0))) {
					System.out.println("@: Unknown System parameter " + e.getKey() + " " + e.getValue().get(0));
				}
			}
			return true;
		} else if ("Busbar".equals(ComponentName)) {
			NewComponent = new Busbar(PinGrid, ii(d, "num", 2), x, y, Name, type, alias, owner, ctrla, cost, un1, un2,
					smax, lifetime, ep, xp, em, xm, dd(d, "umin", 0.9), dd(d, "umax", 1.1), latitude, longitude, inservice);
		} else if ("Line".equals(ComponentName)) {
			int[] pos2 = point(d, "pos2");
			int[] xpoly = new int[32];
			int[] ypoly = new int[32];
			int npoly = 0;
			List<String> lpoly = d.get("pospoly");
			if (lpoly != null) {
				for (String v : lpoly) {
					// Only 32 bend points fit the arrays; further pospoly entries are dropped.
					if (npoly >= 32) break;
					int[] p = toPoint(v);
					xpoly[npoly] = p[0];
					ypoly[npoly] = p[1];
					npoly++;
				}
			}
			NewComponent = new Line(PinGrid, x, y, pos2[0], pos2[1], Name, type, alias, owner, ctrla, cost, coym, un1, un2,
					smax, lifetime, ep, xp, em, xm, incomep, incomeq, dd(d, "r1", 0.0), dd(d, "xx1", 0.0), dd(d, "g1", 0.0),
					dd(d, "b1", 0.0), dd(d, "len", 0.0), xpoly, ypoly, npoly, sn, planning, project, alternative, suggest,
					sc, inservice);
		} else if ("Trafo".equals(ComponentName)) {
			NewComponent = new Trafo(PinGrid, x, y, Name, type, alias, owner, ctrla, cost, coym, un1, un2,
					dd(d, "ur1", un1), dd(d, "ur2", un2), smax, sn, lifetime, ep, xp, em, xm, incomep, incomeq,
					dd(d, "uk", 0.0), dd(d, "pcu", 0.0), dd(d, "pfe", 0.0), dd(d, "i0", 0.0), dd(d, "z0z1", 0.0),
					dd(d, "r0x0", 0.0), verhor, swapPS, planning, dd(d, "zsl", 0.0), ii(d, "maxt", 0), dd(d, "sollt", 0.0),
					dd(d, "t_im", 0.0), project, alternative, suggest, sc, inservice);
		} else if ("ThreeWindingTrafo".equals(ComponentName)) {
			double un3 = dd(d, "un3", un2);
			NewComponent = new ThreeWindingTrafo(PinGrid, x, y, Name, type, alias, owner, ctrla, cost, coym, un1, un2, un3,
					dd(d, "ur1", un1), dd(d, "ur2", un2), dd(d, "ur3", un3), smax, dd(d, "sn", dd(d, "sn1", 0.0)),
					dd(d, "sn1", 0.0), dd(d, "sn2", 0.0), lifetime, ep, xp, em, xm, incomep, incomeq,
					dd(d, "uk12", 0.0), dd(d, "uk13", 0.0), dd(d, "uk23", 0.0),
					dd(d, "pcu", dd(d, "pcu12", 0.0)), dd(d, "pcu13", 0.0), dd(d, "pcu23", 0.0),
					s(d, "lado", "HV"), s(d, "ladotap", "HV"), dd(d, "pfe", 0.0), dd(d, "i0", 0.0), dd(d, "z0z1", 0.0),
					dd(d, "r0x0", 0.0), verhor, swapPS, planning,
					dd(d, "zsl", 0.0), dd(d, "zsl1", 0.0), dd(d, "zsl2", 0.0), dd(d, "zslg", 0.0),
					ii(d, "maxt", 0), ii(d, "maxt1", 0), ii(d, "maxt2", 0), ii(d, "maxtg", 0),
					dd(d, "sollt", 0.0), dd(d, "sollt1", 0.0), dd(d, "sollt2", 0.0), dd(d, "solltg", 0.0),
					project, alternative, suggest, sc, inservice);
		} else if ("LineDC".equals(ComponentName)) {
			NewComponent = new LineDC(PinGrid, x, y, Name, type, alias, owner, ctrla, cost, coym, un1, un2,
					dd(d, "potdrec", 0.0), dd(d, "lresis", 0.0), smax, sn, lifetime, ep, xp, em, xm, incomep, incomeq,
					dd(d, "mintapr", 0.0), dd(d, "mintapi", 0.0), dd(d, "maxtapr", 0.0), dd(d, "maxtapi", 0.0),
					dd(d, "sv", 0.0), dd(d, "len", 0.0), verhor, swapPS, planning, dd(d, "minext", 0.0),
					dd(d, "minfir", 0.0), dd(d, "maxext", 0.0), dd(d, "maxfir", 0.0), dd(d, "resrec", 0.0),
					dd(d, "resinv", 0.0), dd(d, "reacrec", 0.0), dd(d, "reacinv", 0.0), dd(d, "vinv", 0.0),
					ii(d, "nbridge", 0), dd(d, "qrect", 0.0), dd(d, "qinver", 0.0), project, alternative, suggest,
					sc, inservice);
		} else if ("Upfc".equals(ComponentName)) {
			NewComponent = new Upfc(PinGrid, x, y, Name, type, owner, ctrla, cost, coym, un1, un2, smax, sn, lifetime,
					ep, xp, em, xm, incomep, incomeq, dd(d, "excv", 0.0), dd(d, "boostv", 0.0), dd(d, "excang", 0.0),
					dd(d, "boostang", 0.0), dd(d, "pfinj", 0.0), dd(d, "qeinj", 0.0), dd(d, "qbinj", 0.0),
					dd(d, "pspec", 0.0), dd(d, "qspec", 0.0), dd(d, "vispec", 0.0), dd(d, "vspec", 0.0),
					dd(d, "emax", 0.0), dd(d, "bmax", 0.0), dd(d, "emin", 0.0), dd(d, "bmin", 0.0),
					dd(d, "iemax", 0.0), dd(d, "ibmax", 0.0), dd(d, "pdcmax", 0.0), dd(d, "sconv1", 0.0),
					dd(d, "sconv2", 0.0), dd(d, "rexc", 0.0), dd(d, "xexc", 0.0), dd(d, "rboost", 0.0),
					dd(d, "xboost", 0.0), verhor, swapPS, planning, project, alternative, suggest, sc);
		} else if ("SVC".equals(ComponentName)) {
			NewComponent = new SVC(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime, ep, xp, em, xm,
					dd(d, "qmin", 0.0), dd(d, "qmax", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0),
					dd(d, "gamma", 0.0), sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1),
					dd(d, "us", 1.0), latitude, longitude);
		} else if ("Generator".equals(ComponentName)) {
			NewComponent = new Generator(PinGrid, x, y, Name, type, alias, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude,
					inservice, dd(d, "xd", 0.0), dd(d, "xd1", 0.0), dd(d, "xd2", 0.0), dd(d, "CvPLP", 0.0),
					dd(d, "xs", 0.0), dd(d, "emin", 0.0), dd(d, "emax", 0.0), dd(d, "gradU", 0.0), dd(d, "gradD", 0.0),
					s(d, "invstate", "Executed"), s(d, "source", "None"), ii(d, "firstannyear", ep),
					ii(d, "firstannmonth", em));
		} else if ("GeneratorCHP".equals(ComponentName)) {
			NewComponent = new GeneratorCHP(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude,
					inservice, dd(d, "xd", 0.0), dd(d, "xd1", 0.0), dd(d, "xd2", 0.0), dd(d, "CvPLP", 0.0),
					dd(d, "coneff", 0.0), dd(d, "CHPcoef", 0.0), s(d, "wzone", "None"));
		} else if ("GeneratorDG".equals(ComponentName)) {
			NewComponent = new GeneratorDG(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude,
					inservice, dd(d, "xd", 0.0), dd(d, "xd1", 0.0), dd(d, "xd2", 0.0), dd(d, "CvPLP", 0.0));
		} else if ("GeneratorEO".equals(ComponentName)) {
			NewComponent = new GeneratorEO(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude,
					inservice, dd(d, "xd", 0.0), dd(d, "xd1", 0.0), dd(d, "xd2", 0.0), dd(d, "CvPLP", 0.0),
					dd(d, "coneff", 0.0), dd(d, "zonalfactor", 0.0), s(d, "eotype", "None"), dd(d, "eoheight", 0.0),
					dd(d, "rough", 0.0), s(d, "wzone", "None"));
		} else if ("GeneratorPV".equals(ComponentName)) {
			NewComponent = new GeneratorPV(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude,
					inservice, dd(d, "xd", 0.0), dd(d, "xd1", 0.0), dd(d, "xd2", 0.0), dd(d, "CvPLP", 0.0),
					dd(d, "pveff", 0.0), dd(d, "coneff", 0.0), dd(d, "eqsurface", 0.0), dd(d, "zonalfactor", 0.0),
					s(d, "wzone", "None"));
		} else if ("Injection".equals(ComponentName)) {
			NewComponent = new Injection(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime,
					ep, xp, em, xm, dd(d, "pmin", 0.0), dd(d, "pmax", 0.0), dd(d, "qmin", 0.0), dd(d, "qmax", 0.0),
					dd(d, "p0", 0.0), dd(d, "q0", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					sn, dd(d, "st", 0.0), ii(d, "lftype", 1), ii(d, "lftypes", 1), dd(d, "us", 1.0), latitude, longitude);
			// This constructor takes no in-service argument, so the flag is set afterwards.
			NewComponent.setinservice(inservice);
		} else if ("Load".equals(ComponentName)) {
			NewComponent = new Load(PinGrid, x, y, Name, type, owner, ctrla, cost, un1, un2, smax, lifetime, ep, xp, em, xm,
					dd(d, "pini", 0.0), dd(d, "qini", 0.0), dd(d, "alpha", 0.0), dd(d, "beta", 0.0), dd(d, "gamma", 0.0),
					dd(d, "ldc_T", 0.0), dd(d, "ldc_pmin", 0.0), dd(d, "ldc_pmax", 0.0), dd(d, "grate", 0.0),
					latitude, longitude, s(d, "place", " "), inservice, dd(d, "fcaPLP", 0.0), dd(d, "vd_p", 0.0),
					dd(d, "vd_q", 0.0));
		} else if ("Probe".equals(ComponentName)) {
			// the file keeps V, P and Q of a setting on one line, the table in three columns
			boolean[] inServ = triple(d, "inServiceVPQ", "inService", true);
			boolean[] fromLF = triple(d, "fromLFVPQ", "fromLF", true);
			double[] value1 = tripled(d, "value1VPQ", "value1", 1.0);
			double[] value2 = tripled(d, "value2VPQ", "value2", 1.0);
			NewComponent = new Probe(PinGrid, x, y, Name, false, false, ep, xp, em, xm, inServ[0], inServ[1], inServ[2],
					fromLF[0], fromLF[1], fromLF[2], value1[0], value1[1], value1[2], value2[0], value2[1], value2[2]);
		} else if ("Caption".equals(ComponentName)) {
			NewComponent = new Caption(x, y, s(d, "Name", " "), ep, xp, em, xm, owner);
		} else if ("Simulation".equals(ComponentName)) {
			NewComponent = new Simulation(Name);
			setParameters(NewComponent, d);
		} else if ("Constraint".equals(ComponentName)) {
			NewComponent = new Constraint(Name, ep, xp);
			setParameters(NewComponent, d);
		} else if ("ConstraintRecord".equals(ComponentName)) {
			// one coefficient of the constraint named in the record (written after it)
			comp TempConstraint = SearchComponentByName("Constraint", s(d, "constraintname", ""));
			if (TempConstraint == null) return false;
			java.util.Properties p = new java.util.Properties();
			for (Map.Entry<String, List<String>> e : d.entrySet()) {
				// Properties keys are lower-cased so setCoefficient finds them regardless of the
				// case in the file.
				p.setProperty(e.getKey().toLowerCase(), e.getValue().get(0).trim());
			}
			return ((Constraint) TempConstraint).setCoefficient(p);
		} else if (isClass(ComponentName, "planpro")) {
			// The same class name reaches here with or without the underscore (see isClass).
			NewComponent = new planpro(x, y, Name, ep, xp, em, xm, owner);
		} else if (isClass(ComponentName, "agreement")) {
			agreement TempAgreement = new agreement(x, y, Name.trim(), ep, xp, em, xm, owner);
			// the file repeats the key agreementcom, the table has the columns agreement1..10
			List<String> members = d.get("agreementcom");
			for (int i = 0; i < 10; i++) {
				// Up to 10 members. The file repeats agreementcom and the table holds
				// agreement1..10; blank members are stored as a single blank.
				String m = (members != null && i < members.size()) ? members.get(i) : s(d, "agreement" + (i + 1), " ");
				TempAgreement.agreementcom[i] = m.trim().length() == 0 ? " " : m.trim();
			}
			TempAgreement.type = s(d, "type", "None").trim();
			TempAgreement.place = s(d, "place", "No_File").trim();
			NewComponent = TempAgreement;
		} else if (isClass(ComponentName, "hdb_affl")) {
			NewComponent = new hdb_affl(PinGrid, x, y, Name, type, owner, cost, lifetime, ep, xp, em, xm,
					dd(d, "Q", dd(d, "Caudal", 0.0)), latitude, longitude, bb(d, "isStoch", false));
		} else if (isClass(ComponentName, "hdb_irr")) {
			NewComponent = new hdb_irr(PinGrid, x, y, Name, type, owner, cost, lifetime, ep, xp, em, xm, latitude, longitude,
					dd(d, "SpillMin", 0.0), dd(d, "SpillMax", 0.0));
		} else if (isClass(ComponentName, "hdb_paspur")) {
			NewComponent = new hdb_paspur(PinGrid, x, y, Name, type, owner, cost, lifetime, ep, xp, em, xm, latitude, longitude,
					dd(d, "Wat2PowRate", 0.0), dd(d, "SpillMin", 0.0), dd(d, "SpillMax", 0.0), bb(d, "isRegulTank", false),
					bb(d, "grounded", false));
		} else if (isClass(ComponentName, "hdb_ser")) {
			NewComponent = new hdb_ser(PinGrid, x, y, Name, type, owner, cost, lifetime, ep, xp, em, xm, latitude, longitude,
					dd(d, "Wat2PowRate", 0.0), dd(d, "SpillMin", 0.0), dd(d, "SpillMax", 0.0), dd(d, "TurbMin", 0.0),
					dd(d, "TurbMax", 0.0), bb(d, "grounded", false));
		} else if (isClass(ComponentName, "hdb_res")) {
			NewComponent = new hdb_res(PinGrid, x, y, Name, type, owner, cost, lifetime, ep, xp, em, xm,
					dd(d, "Vmin", 0.0), dd(d, "Vmax", 0.0), dd(d, "Vini", 0.0), dd(d, "Vfin", 0.0), latitude, longitude,
					dd(d, "Wat2PowRate", 0.0), dd(d, "WaterVal", 0.0), dd(d, "SpillMin", 0.0), dd(d, "SpillMax", 0.0),
					dd(d, "AvfiltFact", dd(d, "avfiltf", 0.0)), ii(d, "filtType", 0), dd(d, "TurbMin", 0.0),
					dd(d, "TurbMax", 0.0), s(d, "ElGeName", "NEC").trim(), bb(d, "grounded", false));
		} else if (isClass(ComponentName, "hdb_link")) {
			int[] pos2 = point(d, "pos2");
			int[] xpoly = new int[32];
			int[] ypoly = new int[32];
			int npoly = 0;
			List<String> lpoly = d.get("pospoly");
			if (lpoly != null) {
				for (String v : lpoly) {
					if (npoly >= 32) break;
					int[] p = toPoint(v);
					xpoly[npoly] = p[0];
					ypoly[npoly] = p[1];
					npoly++;
				}
			}
			NewComponent = new hdb_link(PinGrid, x, y, pos2[0], pos2[1], Name, type, owner, cost, lifetime, ep, xp, em, xm,
					xpoly, ypoly, npoly);
		} else if (isClass(ComponentName, "mdb_cust")) {
			NewComponent = new mdb_cust(PinGrid, ii(d, "num", 0), x, y, Name, dd(d, "alpha", 0.0), dd(d, "beta", 0.0),
					dd(d, "gamma", 0.0), ep, xp, em, xm, s(d, "logo", "images/mdb_cust.gif").trim(), 1);
		} else if (isClass(ComponentName, "mdb_inv")) {
			NewComponent = new mdb_inv(PinGrid, ii(d, "num", 0), x, y, Name, dd(d, "alpha", 0.0), dd(d, "beta", 0.0),
					dd(d, "gamma", 0.0), ep, xp, em, xm, s(d, "logo", "images/mdb_inv.gif").trim(), 1);
		} else if (isClass(ComponentName, "mdb_sup")) {
			NewComponent = new mdb_sup(PinGrid, ii(d, "num", 0), x, y, Name, dd(d, "alpha", 0.0), dd(d, "beta", 0.0),
					dd(d, "gamma", 0.0), ep, xp, em, xm, s(d, "logo", "images/mdb_sup.gif").trim(), 1);
		} else if (isClass(ComponentName, "mdb_iso")) {
			NewComponent = new mdb_iso(PinGrid, x, y, Name, ep, xp, em, xm);
		} else if (isClass(ComponentName, "mdb_wheel")) {
			int[] pos2 = point(d, "pos2");
			NewComponent = new mdb_wheel(PinGrid, x, y, pos2[0], pos2[1], Name, dd(d, "pwheel", 0.0), dd(d, "qwheel", 0.0),
					dd(d, "pcontract", 0.0), dd(d, "qcontract", 0.0), ii(d, "prio", 0), ep, xp, em, xm, dd(d, "pmax", 0.0),
					dd(d, "energy", 0.0));
		} else if (isClass(ComponentName, "mdb_owner")) {
			int[] pos2 = point(d, "pos2");
			NewComponent = new mdb_owner(PinGrid, x, y, pos2[0], pos2[1], Name, dd(d, "percent", dd(d, "perc", 0.0)),
					bb(d, "controller", false), s(d, "source", "None").trim(), ep, xp, em, xm);
		} else {
			System.out.println("@: Possible Error with Component Name: " + ComponentName);
			return false;
		}
		// Marks the schematic modified; the loaders clear the flag when they are done.
		addComponent(NewComponent);
		return true;
	}

	/**
	 * The .sim file names the market and hydro classes without the underscore (hdbaffl, mdbcust
	 * ...), the database by their table (hdb_affl ...): both name the class.
	 */
	private static boolean isClass(String ComponentName, String ClassName) {
		// For example, "hdbaffl" and "hdb_affl" both name hdb_affl.
		return ClassName.equals(ComponentName) || ClassName.replace("_", "").equals(ComponentName);
	}

	/**
	 * After loading: the market actors, agreements and projects get back the components they
	 * hold, which the file and the tables keep only by name (the load's or unit's owner, the
	 * agreement's member names, the branch's project).
	 */
	void relinkMembers() {
		// Existing members are cleared first so that a repeated relink does not add a component
		// twice.
		for (int ix = 0; ix < Components.size(); ix++) {
			comp c = (comp) Components.elementAt(ix);
			if (c instanceof mdb_act) {
				mdb_act a = (mdb_act) c;
				a.removeAllComponents();
				for (int k = 0; k < Components.size(); k++) {
					comp o = (comp) Components.elementAt(k);
					// Customers own loads; every other market actor owns injections. The owner
					// name is compared exactly.
					boolean owned = (a instanceof mdb_cust) ? o instanceof Load : o instanceof ndb_inj;
					if (owned && a.getName().equals(o.getinv_owner())) a.addComponent(o);
				}
			} else if (c instanceof agreement) {
				agreement a = (agreement) c;
				a.Components.removeAllElements();
				for (String m : a.agreementcom) {
					if (m == null || m.trim().length() == 0) continue;
					for (int k = 0; k < Components.size(); k++) {
						comp o = (comp) Components.elementAt(k);
						// Only the first hdb component with a member's name is linked. The
						// agreement itself is never its own member.
						if (o instanceof hdb_comp && !(o instanceof agreement) && m.trim().equals(o.getName())) {
							a.addComponent(o);
							break;
						}
					}
				}
			} else if (c instanceof planpro) {
				planpro p = (planpro) c;
				p.Components.removeAllElements();
				for (int k = 0; k < Components.size(); k++) {
					comp o = (comp) Components.elementAt(k);
					if (o instanceof ndb_branch && p.getText().equals(((ndb_branch) o).getproject())) p.addComponent(o);
				}
				// num is kept equal to the number of linked branches.
				p.setnum(p.Components.size());
			}
		}
	}

	/** Sets every value of a block written by comp.saveToFile (one " name value" line per parameter). */
	private static void setParameters(comp c, Map<String, List<String>> d) {
		for (Map.Entry<String, List<String>> e : d.entrySet()) {
			// Name is already given to the constructor.
			if (e.getKey().equalsIgnoreCase("Name")) continue;
			try {
				// Simulation takes the value first (as the PET wizard calls it)
				String v = e.getValue().get(0).trim();
				// Simulation.setParameterValue takes (value, name); comp.setParameterValue takes
				// (name, value).
				if (c instanceof Simulation) ((Simulation) c).setParameterValue(v, e.getKey());
				else c.setParameterValue(e.getKey(), v);
			} catch (RuntimeException | AssertionError ex) {
				System.out.println("@: " + c.getClassName() + " " + c.getName() + ": parameter " + e.getKey() + " not read");
			}
		}
	}

	// ----------------------------------------------------------------- database
	/**
	 * Loads the schematic from the component database (DeepEditFrame.con): the System row and
	 * every row of each component table, read as the same keys the .sim file holds; pins are
	 * registered in PinGrid. A table that is missing is reported and skipped.
	 */
	public Schematic(Pin[][] PinGrid) throws Exception {
		this();
		boolean SchematicCorrupt = false;
		// Checked before anything is read, so an unconnected editor gets an exception rather than
		// an empty schematic.
		if (DeepEditFrame.con == null) throw new SQLException("No connection to the component database");
		if (PinGrid == null) PinGrid = newPinGrid();
		// The System row is read first so that the entry and exit period defaults of the component
		// rows come from it. Then the tables are read in the order of DBTables and OtherDBTables.
		if (!selectDB(PinGrid, "System")) SchematicCorrupt = true;
		for (int i = 0; i < DBTables.length; i++) {
			if (!selectDB(PinGrid, DBTables[i])) SchematicCorrupt = true;
		}
		for (int i = 0; i < OtherDBTables.length; i++) {
			if (!selectDB(PinGrid, OtherDBTables[i])) SchematicCorrupt = true;
		}
		relinkMembers();
		Modified = false;
		Modifiedstate = true;
		changeGIS = true;
		CheckActive();
		if (SchematicCorrupt) {
			message = "Unknown data in schematic. Schematic could be corrupt.";
			System.out.println("@: " + message);
			if (DeepEdit.frame != null) {
				String[] DlgButtons = {"OK"};
				new SimpleDialog(DeepEdit.frame, "Loading Database schematic", message, DlgButtons, 1, 0, 0, 2);
			}
		}
	}

	/**
	 * Loads the rows of one table and adds their components. Returns false when the table cannot
	 * be read or holds a row that builds no component.
	 */
	boolean selectDB(Pin[][] PinGrid, String ComponentName) {
		boolean ok = true;
		Statement stmt = null;
		try {
			stmt = DeepEditFrame.con.createStatement();
			// The table name comes only from the fixed names of this class. Bracket quoting is the
			// Access SQL form.
			ResultSet rs = stmt.executeQuery("SELECT * FROM [" + ComponentName + "]");
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, List<String>> d = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
				String sx = null, sy = null, sx2 = null, sy2 = null;
				int npoly = 0;
				Map<Integer, String> px = new TreeMap<Integer, String>();
				Map<Integer, String> py = new TreeMap<Integer, String>();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String col = md.getColumnLabel(c);
					String val = rs.getString(c);
					// A NULL column is left out of the row, so the component gets that value's
					// default.
					if (val == null) continue;
					String lcol = col.toLowerCase();
					if (lcol.equals("xpos")) sx = val;
					else if (lcol.equals("ypos")) sy = val;
					else if (lcol.equals("xpos2")) sx2 = val;
					else if (lcol.equals("ypos2")) sy2 = val;
					else if (lcol.equals("numpoly")) npoly = toInt(val);
					else if (lcol.startsWith("pospolyx")) px.put(toInt(lcol.substring(8)), val);
					else if (lcol.startsWith("pospolyy")) py.put(toInt(lcol.substring(8)), val);
					else put(d, col, val);
				}
				// The position columns are rebuilt into the "x y" text the .sim file uses, so
				// BuildComponent reads both sources alike. A position is set only when both
				// coordinates are non-null.
				if (sx != null && sy != null) put(d, "pos", toInt(sx) + " " + toInt(sy));
				if (sx2 != null && sy2 != null) put(d, "pos2", toInt(sx2) + " " + toInt(sy2));
				// Only bend points 1..numpoly with both an x and a y column are kept, in index
				// order. For example, with numpoly 2 the columns pospolyx3 and pospolyy3 are
				// ignored.
				for (int i = 1; i <= npoly; i++) {
					if (px.containsKey(i) && py.containsKey(i)) {
						put(d, "pospoly", toInt(px.get(i)) + " " + toInt(py.get(i)));
					}
				}
				if (!BuildComponent(PinGrid, ComponentName, d)) ok = false;
			}
			rs.close();
		} catch (SQLException e) {
			System.out.println("@: Reading table " + ComponentName + ": " + e.getMessage());
			ok = false;
		} finally {
			try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
		}
		return ok;
	}

	/**
	 * Empties every component table and the System table, writes the System row and then every
	 * component through its own SaveDatabase (DeepEditFrame.con).
	 */
	public void SaveDatabase() throws SQLException {
		if (DeepEditFrame.con == null) throw new SQLException("No connection to the component database");
		Statement stmt = DeepEditFrame.con.createStatement();
		// "DELETE * FROM" is the Access SQL form. Every table is emptied before any row is
		// written, so a component that does not write itself is gone from the database afterwards.
		stmt.executeUpdate("DELETE * FROM [System]");
		for (int i = 0; i < DBTables.length; i++) {
			stmt.executeUpdate("DELETE * FROM [" + DBTables[i] + "]");
		}
		for (int i = 0; i < OtherDBTables.length; i++) {
			stmt.executeUpdate("DELETE * FROM [" + OtherDBTables[i] + "]");
		}
		stmt.close();
		String query = "INSERT INTO [System] (sysname,sref,iniperiod,endperiod,actperiod,inimonth,endmonth,actmonth,"
				+ "actday,actdaytype,acthour,stepperiod,stepmonth,peaksim,customsim,meansim,lowsim,intrate,loadfac1,"
				+ "loadfac2,convergence,nitera,flow2volume,maxuse,reservevioprice,minreserve,co2price,useprice)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The order of the setters must follow the column list of the query, one value for each of
		// the 28 "?".
		PreparedStatement insertStmt = DeepEditFrame.con.prepareStatement(query);
		int n = 1;
		insertStmt.setString(n++, sysname);
		insertStmt.setDouble(n++, sref);
		insertStmt.setInt(n++, iniperiod);
		insertStmt.setInt(n++, endperiod);
		insertStmt.setInt(n++, actperiod);
		insertStmt.setInt(n++, inimonth);
		insertStmt.setInt(n++, endmonth);
		insertStmt.setInt(n++, actmonth);
		insertStmt.setString(n++, actday);
		insertStmt.setString(n++, actdaytype);
		insertStmt.setString(n++, acthour);
		insertStmt.setInt(n++, stepperiod);
		insertStmt.setInt(n++, stepmonth);
		insertStmt.setBoolean(n++, peaksim);
		insertStmt.setBoolean(n++, customsim);
		insertStmt.setBoolean(n++, meansim);
		insertStmt.setBoolean(n++, lowsim);
		insertStmt.setDouble(n++, intrate);
		insertStmt.setDouble(n++, loadfac1);
		insertStmt.setDouble(n++, loadfac2);
		insertStmt.setDouble(n++, convergence);
		insertStmt.setInt(n++, nitera);
		insertStmt.setDouble(n++, flow2volume);
		insertStmt.setDouble(n++, maxuse);
		insertStmt.setDouble(n++, reservevioprice);
		insertStmt.setDouble(n++, minreserve);
		insertStmt.setDouble(n++, co2price);
		insertStmt.setDouble(n++, useprice);
		insertStmt.executeUpdate();
		insertStmt.close();
		// Each component writes its own row through DeepEditFrame.con after the tables have been
		// emptied.
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.SaveDatabase();
		}
		// With auto-commit off, nothing is committed before this line. With auto-commit on, each
		// delete and insert is final as soon as it runs.
		if (!DeepEditFrame.con.getAutoCommit()) DeepEditFrame.con.commit();
		Modified = false;
	}

	// ----------------------------------------------------------------- helpers of the loaders
	/** A grid of empty pins as large as DeepEdit's, for schematics read outside the editor. */
	static Pin[][] newPinGrid() {
		int mx = DeepEdit.getMaxXPoints(), my = DeepEdit.getMaxYPoints();
		Pin[][] grid = new Pin[mx][my];
		for (int i = 0; i < mx; i++) {
			for (int j = 0; j < my; j++) {
				// Every cell holds a Pin, so components can register pins without null checks.
				grid[i][j] = new Pin();
			}
		}
		return grid;
	}

	private static void put(Map<String, List<String>> d, String key, String value) {
		List<String> l = d.get(key);
		if (l == null) {
			l = new ArrayList<String>();
			d.put(key, l);
		}
		// A repeated key appends, keeping the values in the order read.
		l.add(value);
	}

	private static String s(Map<String, List<String>> d, String key, String def) {
		List<String> l = d.get(key);
		// Only the first value of a repeated key is used.
		return (l == null) ? def : l.get(0);
	}

	private static double dd(Map<String, List<String>> d, String key, double def) {
		List<String> l = d.get(key);
		if (l == null) return def;
		try {
			return Double.parseDouble(l.get(0).trim());
		} catch (NumberFormatException e) {
			// A value that does not parse gives the default.
			return def;
		}
	}

	private static int ii(Map<String, List<String>> d, String key, int def) {
		List<String> l = d.get(key);
		if (l == null) return def;
		try {
			return toInt(l.get(0));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean bb(Map<String, List<String>> d, String key, boolean def) {
		List<String> l = d.get(key);
		if (l == null) return def;
		String v = l.get(0).trim();
		// -1 counts as true, as Access yes/no columns store it. Unlike toBoolean, unknown text
		// gives the default rather than false.
		if (v.equalsIgnoreCase("true") || v.equals("1") || v.equals("-1")) return true;
		if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
		return def;
	}

	private static int[] point(Map<String, List<String>> d, String key) {
		List<String> l = d.get(key);
		return (l == null) ? new int[] {0, 0} : toPoint(l.get(0));
	}

	private static int[] toPoint(String v) {
		int[] p = {0, 0};
		String[] t = v.trim().split("\\s+");
		try {
			// A missing or bad coordinate stays 0. If x parses and y does not, x is kept.
			if (t.length > 0) p[0] = toInt(t[0]);
			if (t.length > 1) p[1] = toInt(t[1]);
		} catch (NumberFormatException e) {
		}
		return p;
	}

	/** V, P and Q of a probe setting: the three words of key3, else the columns prefix+V/P/Q. */
	private static boolean[] triple(Map<String, List<String>> d, String key3, String prefix, boolean def) {
		boolean[] r = {def, def, def};
		String[] vpq = {"V", "P", "Q"};
		List<String> l = d.get(key3);
		String[] t = (l == null) ? new String[0] : l.get(0).trim().split("\\s+");
		for (int i = 0; i < 3; i++) {
			// Each of V, P and Q is taken on its own: from the word of key3 if present, else from
			// the column prefix+V/P/Q.
			if (i < t.length && t[i].length() > 0) r[i] = toBoolean(t[i]);
			else r[i] = bb(d, prefix + vpq[i], def);
		}
		return r;
	}

	private static double[] tripled(Map<String, List<String>> d, String key3, String prefix, double def) {
		double[] r = {def, def, def};
		String[] vpq = {"V", "P", "Q"};
		List<String> l = d.get(key3);
		String[] t = (l == null) ? new String[0] : l.get(0).trim().split("\\s+");
		for (int i = 0; i < 3; i++) {
			try {
				if (i < t.length && t[i].length() > 0) {
					// A word that does not parse falls back to the column value, or to the
					// default.
					r[i] = Double.parseDouble(t[i]);
					continue;
				}
			} catch (NumberFormatException e) {
			}
			r[i] = dd(d, prefix + vpq[i], def);
		}
		return r;
	}

	private static int toInt(String v) {
		// Accepts decimal text, which databases may return for integer columns, and truncates
		// toward zero: "-3.7" gives -3.
		return (int) Double.parseDouble(v.trim());
	}

	private static boolean toBoolean(String v) {
		v = v.trim();
		return v.equalsIgnoreCase("true") || v.equals("1") || v.equals("-1");
	}

	// ------------------------------------------------------------------ genetic planning
	/** the planning projects (planpro) coded in a gene, in the order of Components */
	public Vector OptimizationComponents = new Vector();
	private static final long GENEMASK = (long)Math.pow(2, 64)-1;

	/**
	 * Collects the planning projects and their branches; codebit = ceil(log2(period count + 1)) bits
	 * per project, so a gene holds numoptimize*codebit bits.
	 */
	public void CodeSchematic(Ga ga, PrintStream report) {
		OptimizationComponents = new Vector();
		setnumoptimize(0);
		for (int ix = 0; ix < Components.size(); ix++) {
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent instanceof planpro) {
				((planpro) TempComponent).updateComponent(this);
				numoptimize++;
				OptimizationComponents.addElement(TempComponent);
			}
		}
		// Enough bits for every period index plus 0 for "not built". With 2001..2010 there are 10
		// periods, and ceil(log2(11)) = 4. It is at least 1 even when endperiod is not after
		// iniperiod.
		codebit = Math.max(1, (int)Math.ceil(Math.log(endperiod-iniperiod+2)/Math.log(2)));
		if (report != null) {
			report.println("Periodos      : " + (endperiod-iniperiod+1));
			report.println("Codebit       : " + codebit);
			report.println("Numoptimize   : " + numoptimize);
			report.println("Numbit        : " + numoptimize*codebit);
		}
	}

	/**
	 * Decodes one codebit-wide field per project, lowest bits first: n > 0 lets the project enter
	 * in period index n-1, 0 keeps it out. estadoenperiodo gets per period the state (bit ix set =
	 * project ix in service).
	 */
	public void EvalSchematic(long genes, PrintStream report, int[] estadoenperiodo) {
		long mask = ~(GENEMASK << (getcodebit()-1));
		int nper = getendperiod()-getiniperiod()+1;
		// The caller's array must hold at least nper entries. It is cleared here so that the
		// states of an earlier gene do not add up.
		for (int ip = 0; ip < nper; ip++) estadoenperiodo[ip] = 0;
		for (int ix = 0; ix < OptimizationComponents.size(); ix++) {
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);
			// The field of project ix is taken from the low bits of genes; the shift at the end of
			// the loop brings the next project's field down.
			int auxint = (int)(genes&mask);
			// Value n sets bit ix from period index n-1 to the end; with nper 10, n = 3 sets it in
			// indexes 2..9. A value of 0, or one above nper, sets no period. Java takes the shift
			// count modulo 32, so only the first 32 projects get bits of their own.
			if (auxint != 0)
				for (int ip = auxint-1; ip < nper; ip++) estadoenperiodo[ip] += 1 << ix;
			Tempplanpro.setentry(auxint, getiniperiod(), getendperiod());
			genes >>= getcodebit();
		}
	}

	/**
	 * Uses a scratch array that the caller does not see.
	 */
	public void EvalSchematic(long genes, PrintStream report) {
		EvalSchematic(genes, report, new int[getendperiod()-getiniperiod()+1]);
	}

	/**
	 * Present value of the annuities of the new branches (planning 1) of the projects, from their
	 * entry period to the last period, discounted at intrate to iniperiod.
	 */
	public double EvalInvest() {
		double sum = 0.0;
		for (int ix = 0; ix < OptimizationComponents.size(); ix++) {
			planpro Tempplanpro = (planpro) OptimizationComponents.elementAt(ix);
			for (int i = 0; i < Tempplanpro.Components.size(); i++) {
				comp TempComponent = (comp) Tempplanpro.Components.elementAt(i);
				if (!(TempComponent instanceof ndb_branch)) continue;
				ndb_branch Tempbranch = (ndb_branch) TempComponent;
				// Only new branches (planning 1) cost an investment; other planning values are
				// skipped.
				if (Tempbranch.getplanning() != 1) continue;
				// intrate is a percentage, and each year is discounted to iniperiod. With intrate
				// 10, the annuity of iniperiod+2 counts 1/1.21 of its value. Years before
				// iniperiod are not counted.
				for (int ip = Math.max(Tempbranch.getentry_period(), iniperiod); ip <= endperiod; ip++)
					sum += Tempbranch.getannuity(intrate)/Math.pow(1+intrate/100.0, ip-iniperiod);
			}
		}
		return sum;
	}
}

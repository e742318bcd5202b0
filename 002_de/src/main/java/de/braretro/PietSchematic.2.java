package de.braretro;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.List;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 *	The main data structure of Piet is a vector of components.
 *	This is also called a schematic.
 *	All methods for handling the schematics and all components in it can be found
 *	in this class.
 */


class PietSchematic
{													  // this class keeps all the system information
    protected Vector Components;										// currently exisiting Components
    public boolean Modified = false;								// will be set by every change and checked when saving
	public boolean Modifiedstate = true;							// allows to draw other colours
	comp TempComponent;
	protected double sref = 100.0;

	// lists the loads of the given owner and selects them in the list
	public void LoadOwner(List MyList, String oowner, fdb_custDialog mydialog)
	{

		// selec counts only the items this call adds, so select(selec - 1) hits the right row only
		// if MyList is empty on entry.
		int selec = 0;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;

				if (((((TempLoad.getinv_owner()).hashCode() == oowner.hashCode()) && (TempLoad.getinv_owner()).equals(oowner)) || (((TempLoad.getinv_owner()).hashCode() == "Power".hashCode()) && (TempLoad.getinv_owner()).equals("None"))))
				{
					selec += 1;
					MyList.addItem(TempLoad.getName());
					// Keeps mydialog.v in step with MyList, so list row i and v element i are the
					// same load as long as both start empty.
					mydialog.v.addElement(TempLoad);

					if ((TempLoad.getinv_owner()).equals(oowner))
					{
						MyList.select(selec - 1);
					}
				}
			}
		}
	}

	// takes the info about loads out of transmission list
	public void tdb_loads(List MyList)
	{
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof tdb_comp)
					{
						tdb_comp TempTDB = (tdb_comp) TempComponent2;

						if (TempLoad.getName().equals(TempTDB.getmy_e_consumption()))
						{
							// Setting iv to the size ends the inner loop at the first matching
							// transport component.
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				// Only loads that no tdb_comp names as its consumption are offered; this costs one
				// full scan per load.
				if (!compare)
				{
					MyList.addItem(TempLoad.getName());
				}
			}
		}
	}

	public void addComponent(comp NewComponent)
	{
		Modified = true;							// marks schematic has been modified
		Modifiedstate = true;
		Components.addElement(NewComponent);		// and adds component to vector
	}

	// takes the info about FuelDB out of transmission list
	public void fdb_Generator(List MyList)
	{
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof Generator)
			{
				Generator TempGx = (Generator) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempGx.getName().equals(TempFDB.getcon_object()))
						{
							// Setting iv to the size stops the search at the first fdb_cust that
							// refers to this generator.
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempGx.getName());
				}
			}
		}
	}

	public void fdb_Centroid(List MyList)
	{
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_centroid)
			{
				tdb_centroid TempCe = (tdb_centroid) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempCe.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempCe.getName());
				}
			}
		}
	}

	public void fdb_Node(List MyList)
	{
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_node)
			{
				tdb_node TempNo = (tdb_node) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempNo.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempNo.getName());
				}
			}
		}
	}

	// Takes the info about FuelDB out of transmission list
	public void fdb_Arc(List MyList)
	{
		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_arc)
			{
				tdb_arc TempAr = (tdb_arc) TempComponent;
				compare = false;
				for (int iv = 0; iv < this.Components.size(); iv++)
				{
					comp TempComponent2 = (comp) this.Components.elementAt(iv);

					if (TempComponent2 instanceof fdb_cust)
					{
						fdb_cust TempFDB = (fdb_cust) TempComponent2;

						if (TempAr.getName().equals(TempFDB.getcon_object()))
						{
							iv = this.Components.size();
							compare = true;
						}
					}
				}
				if (!compare)
				{
					MyList.addItem(TempAr.getName());
				}
			}
		}
	}

	public String getTdbLoad(String loadname)
	{
		// "NONE" passes straight through, and an unknown name also yields "NONE", so callers
		// cannot tell the two apart; the name match is case-sensitive.
		if (loadname.equals("NONE"))
		{
			return "NONE";
		}
		else   // check if name exists
		{
			for (int ix = 0; ix < this.Components.size(); ix++)
			{
				comp TempComponent = (comp) this.Components.elementAt(ix);

				if (TempComponent instanceof Load)
				{
					Load TempLoad = (Load) TempComponent;

					if (TempLoad.getName().equals(loadname))
					{
						return loadname;
					}
				}
			}
		}
		return "NONE";
	}

	// adds every distinct owner of the network components to the choice
	public void AllOwner(Choice MyChoice)
	{
		// v keeps one representative component per owner, so each owner is added to the choice
		// once, in the order it first appears; owner names are compared case-sensitively.
		Vector v = new Vector();

		boolean compare = false;

		for (int ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof ndb_comp)
			{
				ndb_comp TempElComponent = (ndb_comp) TempComponent;
				compare = false;
				for (int iv = 0; iv < v.size(); iv++)
				{
					ndb_comp TempElComponentb = (ndb_comp) v.elementAt(iv);

					if (TempElComponent.getinv_owner().equals(TempElComponentb.getinv_owner()))
					{
						compare = true;
					}
				}
				if (!compare)
				{
					v.addElement(TempElComponent);
					MyChoice.addItem(TempElComponent.getinv_owner());
				}
			}
		}
	}

	// verifies that the components of the different files should have not identical name
	public void RepeatName(FileOutputStream os) throws IOException, FileFormatException
	{
		int ix = 0;
		int iv = 0;

		Vector v = new Vector();
		Vector vv = new Vector();

		boolean compare = false;
		boolean correct = true;

		PrintStream myPrintStream = new PrintStream(os);
		myPrintStream.println("  ");
		myPrintStream.println("  ");
		myPrintStream.println("---------------------------");
		myPrintStream.println("Looking for doubled names: ");
		myPrintStream.println("---------------------------");

		// Names are compared ignoring case and only within each family, so a transport and a fuel
		// component may share a name.
		for (ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof tdb_comp)
			{
				compare = false;
				for (iv = 0; iv < v.size(); iv++)
				{
					comp TempComponentb = (comp) v.elementAt(iv);

					if (TempComponent.getName().equalsIgnoreCase(TempComponentb.getName()))
					{
						myPrintStream.println("Double Name by Transport-Component: " + TempComponent.getName());
						compare = true;
						correct = false;
					}
				}
				if (!compare)
				{
					// Only the first occurrence of a name is kept, so a name used three times is
					// reported twice.
					v.addElement(TempComponent);
				}
			}
		}
		for (ix = 0; ix < this.Components.size(); ix++)
		{
			comp TempComponent = (comp) this.Components.elementAt(ix);

			if (TempComponent instanceof fdb_comp)
			{
				compare = false;
				for (iv = 0; iv < vv.size(); iv++)
				{
					comp TempComponentb = (comp) vv.elementAt(iv);

					if (TempComponent.getName().equalsIgnoreCase(TempComponentb.getName()))
					{
						myPrintStream.println("Double Name by Fuel-Component: " + TempComponent.getName());
						compare = true;
						correct = false;
					}
				}
				if (!compare)
				{
					vv.addElement(TempComponent);
				}
			}
		}
		if (correct)
		{
			myPrintStream.println("--- No double names in the System ---");
		}
		myPrintStream.println("--------------------------------");
		myPrintStream.println("End Statistics:");
		myPrintStream.println("-------------------------------");
		// Closes the caller's stream, so it must not be written to after this returns.
		os.close();
	}

	public fdb_injection replaceFInjection(fdb_injection Actfdb_injection, int newpines, PietEditFrame papplet)
	{
		fdb_injection NewComponent;

		// All attributes are carried over, and only the pin count changes to newpines.
		NewComponent = new fdb_injection(PietEditFrame.PinGrid, newpines, Actfdb_injection.Pos.x, Actfdb_injection.Pos.y, Actfdb_injection.getName(), Actfdb_injection.getinv_type(), Actfdb_injection.getinv_owner(), Actfdb_injection.getinv_cost(), Actfdb_injection.getlife_time(), Actfdb_injection.getentry_period(), Actfdb_injection.getexit_period(), Actfdb_injection.getLatitude(), Actfdb_injection.getLongitude(), Actfdb_injection.getorigin(), Actfdb_injection.getf_capacity(), Actfdb_injection.getmy_f_modes(), Actfdb_injection.getf_capacity_unit(), Actfdb_injection.getf_mode_capacity(), Actfdb_injection.get_f_inj_emissions());
		// The replacement is appended before the old component is removed, so it moves to the end
		// of the vector and is drawn and hit-tested on top of the others.
		Components.addElement(NewComponent);

		// Pins of the old component are cleared from the grid before it is dropped from the
		// vector; afterwards it is no longer reachable through this schematic.
		Actfdb_injection.RemovePinsGrid(PietEditFrame.PinGrid);
		Components.removeElement(Actfdb_injection);
		return NewComponent;
	}

	public fdb_cust replaceFCust(fdb_cust Actfdb_cust, int newpines, PietEditFrame papplet)
	{
		fdb_cust NewComponent;

		// Same replace pattern as for injections: all attributes are copied and only the pin count
		// differs.
		NewComponent = new fdb_cust(PietEditFrame.PinGrid, newpines, Actfdb_cust.Pos.x, Actfdb_cust.Pos.y, Actfdb_cust.getName(), Actfdb_cust.getinv_type(), Actfdb_cust.getinv_owner(), Actfdb_cust.getinv_cost(), Actfdb_cust.getlife_time(), Actfdb_cust.getentry_period(), Actfdb_cust.getexit_period(), Actfdb_cust.getLatitude(), Actfdb_cust.getLongitude(), Actfdb_cust.getmy_f_zone(), Actfdb_cust.getconsumption_grate2(), Actfdb_cust.getconsumption_ini2(), Actfdb_cust.getmy_f_modes(), Actfdb_cust.getnetwork_flag(), Actfdb_cust.getcon_object(), Actfdb_cust.get_f_cus_emissions());
		Components.addElement(NewComponent);

		Actfdb_cust.RemovePinsGrid(PietEditFrame.PinGrid);
		Components.removeElement(Actfdb_cust);
		return NewComponent;
	}

	public void draw(Graphics2D g, int x, int y, int x2, int y2, int GridStep, boolean Short, boolean Simulate, comp PrevSelectedComponent)
	{
		// draws all active and valid components that lie in the area
		// from x,y to x2,y2
		comp TempComponent = PrevSelectedComponent;

		for (int ix = 0; ix < Components.size(); ix++)
		{
			TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.CheckIfComponentInDrawArea(x, y, x2, y2))
			{										// draw only when Component is in visible area
				// Components outside the active editor family or the current period are skipped
				// even when they are visible.
				if (TempComponent.getactive() && TempComponent.getvalid())
				{
					TempComponent.draw(g, x, y, GridStep, Modifiedstate);
				}
			}
		}
	}

	public int size()
	{
		return (Components.size());
	}

	public void RemoveAllComponents()
	{
		Modified = true;		// marks schematic as being modified
		Modifiedstate = true;
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			TempComponent.setSelected(false);
		}
		// Every component is deselected first, because references to these objects may still be
		// held elsewhere after the vector is emptied.
		Components.removeAllElements();							// cancels all element from vector
	}

	public boolean InSchematic(comp ActComponent)
	{
		// Compares with equals, so it tests membership of this object rather than a component with
		// the same name.
		return (Components.contains(ActComponent));			// allows to check if Component is in schematic
	}

	// transfer all elements, which are selected in the select box to the selectschematic vector <p>
	// and mark them as selected <p>
	// the orientation of the selection rectangle may be any direction (left-boder can be righter than right-border)
	public void CheckIfComponentsInSelectBox(PietSchematic SelectSchematic, int x1, int y1, int x2, int y2)
	{
		int swap;

		// Normalises the box so that x1 <= x2 and y1 <= y2; a drag from (50,10) to (20,40) becomes
		// the box (20,10)-(50,40).
		if (x1 > x2)
		{
			swap = x1;
			x1 = x2;
			x2 = swap;
		}

		if (y1 > y2)
		{
			swap = y1;
			y1 = y2;
			y2 = swap;
		}

		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			if (TempComponent.getactive() && TempComponent.getvalid())
			{
				if (TempComponent.CheckIfComponentInSelectBox(x1, y1, x2, y2))
				{
					// The same object is added, not a copy, and there is no duplicate check, so
					// calling this twice adds a component twice; it also marks SelectSchematic as
					// modified.
					SelectSchematic.addComponent(TempComponent);
				}
			}
		}

		return;
	}

	public void AdjustPosition(Pin[][] PinGrid, int x, int y)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.AdjustPosition(PinGrid, x, y);
		}
	}

	public void RemovePinsGrid(Pin[][] PinGrid)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.RemovePinsGrid(PinGrid);
		}
	}

	public void CheckPosition(PietEditFrame app)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckPosition(app);
		}
	}

	public void CheckActive()
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.CheckActive(getactperiod(), getactmonth());
		}
	}

	// attaches the map object to the line, arc or link with the same name
	public boolean assignJMap(JMapObject mo)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			// Both the component class and the map object's type tag must match; the first
			// component with the label gets the map object and the search stops.
			if (TempComponent instanceof Line && mo.getObjType().equals("line"))
			{
				Line TempLine = (Line) TempComponent;
				if (TempLine.getName().equals(mo.getLabel()))
				{
					TempLine.setmo(mo);
					return true;
				}
			}
			if (TempComponent instanceof tdb_arc && mo.getObjType().equals("tdbarc"))
			{
				tdb_arc TempArc = (tdb_arc) TempComponent;
				if (TempArc.getName().equals(mo.getLabel()))
				{
					TempArc.setmo(mo);
					return true;
				}
			}

			if (TempComponent instanceof fdb_link && mo.getObjType().equals("fdblink"))
			{
				fdb_link TempLink = (fdb_link) TempComponent;
				if (TempLink.getName().equals(mo.getLabel()))
				{
					TempLink.setmo(mo);
					return true;
				}
			}
		}
		return false;
	}

	public void setEditor(int n)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);

			// Every component is invalidated first, so after the call only the chosen editor's
			// family is valid; any n other than 1 selects the fdb family.
			TempComponent.setvalid(false);			// all elements will be set unvalid

			if (n == 1)										// with n==1 switching to tdb editor
			{
				if (TempComponent instanceof tdb_comp)		// only tdb components will be set valid
					TempComponent.setvalid(true);
			}
			else												// otherwise switching to fdb editor
			{
				if (TempComponent instanceof fdb_comp)		// only fdb components will be set valid
					TempComponent.setvalid(true);
			}
		}
	}

	public void PlacePinsHere(Pin[][] PinGrid)
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.PlacePinsHere(PinGrid);
		}
	}

	// What component is this cursor on
	public comp CheckIfComponentClicked(int x, int y)
	{

		// Walks backwards because draw() paints in vector order, so the last-added component lies
		// on top and should win a click where components overlap.
		for (int ix = Components.size() - 1; ix > -1; ix--)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.CheckIfComponentClicked(x, y))
			{
				return TempComponent;
			}
		}
		return null;
	}

	public void SimulateSetUpFlows()
	{
		for (int ix = 0; ix < Components.size(); ix++)
		{
			comp TempComponent = (comp) Components.elementAt(ix);
			TempComponent.SimulateSetUpFlows(sref);
		}
	}

	// converts an information coded as string to a color
	protected Color StringToColor(String clr)
	{
		// The hashCode test only rejects quickly and gives the same result as equals alone; a null
		// clr throws, and unknown or differently cased names fall back to red.
		if ("red".hashCode() == clr.hashCode() && "red".equals(clr))
		{
			return Color.red;
		}
		else if ("green".hashCode() == clr.hashCode() && "green".equals(clr))
		{
			return Color.green;
		}
		else if ("blue".hashCode() == clr.hashCode() && "blue".equals(clr))
		{
			return Color.blue;
		}
		else if ("yellow".hashCode() == clr.hashCode() && "yellow".equals(clr))
		{
			return Color.yellow;
		}
		else    if ("pink".hashCode() == clr.hashCode() && "pink".equals(clr))
		{
			return Color.pink;
		}
		else if ("black".hashCode() == clr.hashCode() && "black".equals(clr))
		{
			return Color.black;
		}
		else if ("lightGray".hashCode() == clr.hashCode() && "lightGray".equals(clr))
		{
			return Color.lightGray;
		}
		else if ("gray".hashCode() == clr.hashCode() && "gray".equals(clr))
		{
			return Color.gray;
		}
		else
		{
			return Color.red;
		}
	}

	// converts a string from NSR-format to the string used by Piet
	protected String NsrToPiet(String clr)
	{
		// A null or unknown tag yields null; "System" maps to itself so that callers can tell it
		// from an unknown tag.
		if ("NDB_gen".equals(clr))
		{
			clr = "ndb_inj";
			return clr;
		}
		else if ("NDB_node".equals(clr))
		{
			clr = "Busbar";
			return clr;
		}
		else if ("NDB_load".equals(clr))
		{
			clr = "Load";
			return clr;
		}
		else if ("NDB_line".equals(clr))
		{
			clr = "Line";
			return clr;
		}
		else if ("NDB_tran".equals(clr))
		{
			clr = "Trafo";
			return clr;
		}
		else if ("NDB_wheel".equals(clr))
		{
			clr = "fdb_link";
			return clr;
		}
		else if ("System".equals(clr))
		{
			clr = "System";
			return clr;
		}
		else
		{
			return null;
		}
	}

}

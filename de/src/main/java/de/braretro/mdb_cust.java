/*
 * Models a customer block on the schematic that owns a variable number of loads, with one numbered
 * input pin for each count returned by getnum() plus a shared Owners input and a single Owned
 * output. addComponent and removeComponent accept only Load objects and rebuild every pin through
 * adjustPins, which unregisters the old pins from DeepEdit.PinGrid, recreates them and registers
 * them again. Width, hit box, pin layout and drawing therefore all follow the load count. The
 * block can be written as a text description or a database row, drawn at any grid size, and read
 * or changed by parameter name, with unknown names falling back to the mData map.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

//=============================================
// mdb_cust
//=============================================

class mdb_cust extends mdb_act {

	/**
	 * Metrics of the caption font last used by draw; replaced on every draw call that renders a
	 * caption.
	 */
	protected FontMetrics SimpleDialogFontMetrics;
	/**
	 * Pixel width of ComponentName in that font, used to centre the caption under the symbol.
	 */
	int CaptWidth;

	public mdb_cust(Pin[][] PinGrid, int numLoads, int x, int y, String Name, double alpha, double beta, double gamma, int entryperiod, int exitperiod, int entrymonth, int exitmonth, String logo, int level) {

		// The width 5 * numLoads + 11 spans the drawn shape, from the left arm at x to the right
		// arm ending at x + 11 + 5 * num. The hit-box x uses the same formula as adjustPins, so
		// for 3 loads it is 26 / 2 - 4 - 1 = 8, and the 9 + numLoads % 2 values match the 9 or 10
		// unit symbol size that draw uses.
		super(x, y, 5 * numLoads + 11, 6, (5 * numLoads + 11) / 2 - 4 - (numLoads % 2), 6, 9 + numLoads % 2, 9 + numLoads % 2, numLoads + 1, 1, Name, entryperiod, exitperiod, entrymonth, exitmonth, alpha, beta, gamma, logo, level);

		ClassName = "mdb_cust";
		// Pins are built here so the layout matches the load count; if OPin[0] is still null, no
		// old pins are removed from the grid.
		adjustPins();

	} // mdb_cust

	public mdb_cust(Pin[][] PinGrid, int x, int y, int entryperiod, int exitperiod, int entrymonth, int exitmonth) {

		// Zero-load variant: the literal arguments are the numLoads formulas evaluated at 0,
		// giving width 11, hit-box x 11 / 2 - 4 = 1 and a single input pin for the owners.
		super(x, y, 5 + 6, 6, 1, 6, 9, 9, 1 + 0, 1, "New Name", entryperiod, exitperiod, entrymonth, exitmonth);

		ClassName = "mdb_cust";
		adjustPins();

	} // mdb_cust

	public mdb_cust(comp CompToCopy, int xo, int yo) {

		// Copies through the superclass without calling adjustPins; the hit box is reset to the
		// zero-load values, so its x stays 1 until a later addComponent or removeComponent
		// rebuilds the pins.
		super(CompToCopy, xo, yo);
		ClassName = "mdb_cust";
		HitBoxSize = new Dimension(9, 9);
		HitBox = new Point(1, 6);

	} // mdb_cust

	public void addComponent(comp newComponent) {
	/*-----------------------------------------------------------------------------------------------
	 * Only loads are accepted; a load that is already attached is ignored.
	------------------------------------------------------------------------------------------------*/

		if (!(newComponent instanceof Load)) {
			return;
		};
		// Pins are rebuilt only when the list actually changes, because adjustPins unregisters and
		// re-registers every pin.
		if (!(this.Components.contains(newComponent))) {
			this.Components.addElement(newComponent);
			adjustPins();
		} else {
			return;
		};
	}



	public void removeComponent(comp OldComponent) {
		/*Recieves a Load as parameter*/

		if (!(OldComponent instanceof Load)) {
			return;
		};
		// remove returns false for a load that is not attached, and the pins are then left as they
		// are.
		if (this.Components.remove(OldComponent)) {
			adjustPins();
		} else {
			return;
		};

	} // removeLoad

	/**
	 * Rebuilds all pins from getnum(). Input i (counting from 0) is named i + 1 and sits at x = 5i
	 * + 8; the last input, Owners, and the output, Owned, share a centre column. For num = 2 that
	 * column is 5 + 5 + 0 = 10 and the hit-box x is 21 / 2 - 4 = 6; for num = 3 it is 5 + 5 + 3 =
	 * 13 and 26 / 2 - 4 - 1 = 8. The Owned pin drops one row for odd counts, matching the taller
	 * symbol.
	 */
	private void adjustPins() {

		int num = getnum();

		// Old pins leave the grid before the arrays are replaced, so the grid does not keep the
		// pins being discarded.
		if (OPin[0] != null) {
			RemovePinsGrid(DeepEdit.PinGrid);
		}

		// One input per load plus the Owners input; Outputs is left unchanged.
		Inputs = num + 1;

	/*need this to be able to add or remove loads.*/
		IPin = new InputPin[Inputs];
		OPin = new OutputPin[Outputs];

		for (int i = 0; i < num; i++) {

			String numero = String.valueOf(i + 1);
			IPin[i] = new InputPin(numero, 5 * i + 8, 0, 0, 5, 1, 0 , ComponentPin.PIN_NORMAL);
		}

		// num / 2 is already integer division, so Math.floor only widens it to double before the
		// cast back to int.
		int xowner = (int)(5 + Math.floor(num / 2) * 5 + (num % 2) * 3);   // center or the last pin

		OPin[0] = new OutputPin("Owned", xowner, 15 + num % 2, 0, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		IPin[num] = new InputPin("Owners", xowner, 6, 0, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		HitBox.x = (5 * num + 11) / 2 - 4 - (num % 2);
		// Registers the new pins at the block's current position; without this the rebuilt pins
		// would be absent from DeepEdit.PinGrid.
		RegisterPins(DeepEdit.PinGrid, getxpos(), getypos());
	} // adjustPins

	public comp Copy(int xo, int yo) {

		// Periods, alpha, beta, gamma and logo are set on the new block after the copy constructor
		// runs.
		mdb_cust NewComponent = new mdb_cust(this, xo, yo);

		NewComponent.setentry_period(getentry_period());
		NewComponent.setexit_period(getexit_period());
		NewComponent.setalpha(getalpha());
		NewComponent.setbeta(getbeta());
		NewComponent.setgamma(getgamma());
		NewComponent.logo = this.logo;

		return NewComponent;

	} // Copy

	public void SimulateLogic() {
		/*It does nothing.*/;
	} // SimulateLogic

	/**
	 * Rectangle overlap test between the block's extent and the area from (x1, y1) to (x2, y2).
	 * The right edge Pos.x + 2 * HitBox.x + HitBoxSize.width equals the drawn width: for num = 2
	 * it is 2 * 6 + 9 = 21 = 5 * 2 + 11. Edges that only touch still count as overlapping, because
	 * the test uses strict greater-than.
	 */
	public boolean CheckIfComponentInDrawArea(int x1, int y1, int x2, int y2) {

		//----------------------------------------------
		// mdb_cust -  the x and y coordinate of the first point of intersection
		//----------------------------------------------

		int cx1 = Pos.x;
		int cy1 = Pos.y;

		//----------------------------------------------
		// the x and y coordinate of the second point of intersection
		//----------------------------------------------

		int cx2 = Pos.x + 2 * HitBox.x + HitBoxSize.width;
		// Vertically the extent ends at the bottom of the symbol, HitBox.y plus the 9 or 10 unit
		// symbol height.
		int cy2 = Pos.y + HitBox.y + HitBoxSize.height;

		int x1max;
		int x2min;
		int y1max;
		int y2min;


		//----------------------------------------------
		// the new HitBox
		//----------------------------------------------

		x1max = (cx1 > x1) ? cx1 : x1;
		x2min = (cx2 < x2) ? cx2 : x2;
		y1max = (cy1 > y1) ? cy1 : y1;
		y2min = (cy2 < y2) ? cy2 : y2;

		//----------------------------------------------
		// No Intersection ?
		//----------------------------------------------

		if ((x1max > x2min) || (y1max > y2min)) {
			return false;
		} else {
			return true;
		}

	} // CheckIfComponentInDrawArea

	/**
	 * When a pin's absolute x is negative, the block shifts right by that amount so the pin lands
	 * on column 0; xp = -3 raises Pos.x by 3. The right and bottom clamps run last, so they
	 * override the earlier shifts when the block does not fit in the space left.
	 */
	public void CheckPosition(DeepEdit app) {

		// keep the output pins inside the drawing area
		for (int o = 0; o < Outputs; o++) {
			int xp = Pos.x + OPin[o].PinPos.x;
			if (xp < 0) {
				Pos.x -= xp;
			}

		}

		// keep the input pins inside the drawing area
		for (int i = 0; i < Inputs; i++) {
			int xp = Pos.x + IPin[i].PinPos.x;
			if (xp < 0) {
				Pos.x -= xp;
			}

		}

		if (Pos.x < 0) {
			Pos.x = 0;
		}

		if (Pos.y < 0) {
			Pos.y = 0;
		}

		if (Pos.x > DeepEdit.getMaxXPoints() - Dim.width) {
			Pos.x = DeepEdit.getMaxXPoints() - Dim.width;
		}

		if (Pos.y > DeepEdit.getMaxYPoints() - Dim.height) {
			Pos.y = DeepEdit.getMaxYPoints() - Dim.height;
		}

	} // CheckPosition

	/**
	 * Writes a describe block with one key per line; only the load count is written, not which
	 * loads are attached.
	 */
	public void Save(java.io.PrintStream myPrintStream) {

		myPrintStream.println("describe component mdbcust");
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" num " + getnum());
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" logo " + logo);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println(" alpha " + alpha);
		myPrintStream.println(" beta " + beta);
		myPrintStream.println(" gamma " + gamma);
		myPrintStream.println("end describe");

	} // Save

	/**
	 * Inserts one row per call, with the eleven placeholders bound in the column order of the
	 * query; attached loads are not stored.
	 */
	public void SaveDatabase() throws SQLException {

		int x = 0;
		//  set up the query string
		String query = "INSERT INTO mdb_cust (XPos, YPos, Name, logo, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		//  create a statement object that can be used for accessing SQL statements
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setInt(1, Pos.x);
		stmt.setInt(2, Pos.y);
		stmt.setString(3, ComponentName);
		stmt.setString(4, String.valueOf(logo));
		stmt.setDouble(5, alpha);
		stmt.setDouble(6, beta);
		stmt.setDouble(7, gamma);
		stmt.setInt(8, entry_period);
		stmt.setInt(9, exit_period);
		stmt.setInt(10, entry_month);
		stmt.setInt(11, exit_month);
		//  send statement to DBMS
		x = stmt.executeUpdate();
		stmt.close();
	}


	public mdb_wheel[] InformAllWheelingContracts() {
		/*-----------------------------------------------------------------
	 * InformAllWheelingContracts: Wheeling Contracts are composed by
	 * 1. either two or more owner, OR
	 * 2. one owner and one user
	 *
	 * Assumptions:
	 * 1. The SimulateSetUp is already called for all components.
	 *-----------------------------------------------------------------*/

		int ix, o;
		comp ConnectedComponent;

		/*---------------------------
		//Used like a ArrayList
		//--------------------------- */
		ArrayList<mdb_wheel> lWheelContract = new ArrayList<mdb_wheel>();

		/*---------------------------
		//Check all inputs
		//--------------------------- */
		for (o = 0; o < Inputs; o++) {

			assert (IPin[o].ConnComps != null) : "Did you forget to call SimulateSetUp before calling your calculation routine??";

			//Go through each connected component
			for (ix = 0; ix < IPin[o].ConnComps.size(); ix++) {
				ConnectedComponent = (comp)IPin[o].ConnComps.elementAt(ix);
				/*-------------------------------------------------
				 * When the input of the mdb_cust is connected with a mdb_wheel
				 * then the user connected this mdb_cust with a contract line.
				 *    -> so he wants to create a WheelingContract.
				 *-------------------------------------------------*/
				if (ConnectedComponent instanceof mdb_wheel) {
					// A wheel connected to more than one input pin is added once per connection,
					// so the returned array can hold the same wheel more than once.
					lWheelContract.add((mdb_wheel)ConnectedComponent);
				} //if
			} //for
		}//for


		/*---------------------------
		//return an array sized to the collected wheels
		//--------------------------- */
		mdb_wheel[] myWheelContracts = lWheelContract.toArray(new mdb_wheel[lWheelContract.size()]);

		return myWheelContracts;
	}

	/**
	 * Draws in grid units scaled by gs: the caption below the symbol, load names above their pins,
	 * gray arms at both ends joined by a bar along row 5, yellow squares on the owner pins, then
	 * the symbol image, its frame and the pins.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {

		super.draw(g, xp, yp, gs);

		int x = Pos.x - xp;
		int y = Pos.y - yp;
		int num = getnum();
		// sf is 1 for an odd load count; the symbol then grows by one unit and its lower parts
		// move down one row.
		int sf = num % 2;

		Polygon p0 = new Polygon();
		Polygon p1 = new Polygon();

		g.setColor(TextColor2);
		// The caption font steps up with gs, and for gs of 18 or more no caption is drawn. The
		// caption is centred on (5 * num + 10) / 2 in grid units: for num = 2, gs = 5 and a
		// 40-pixel name, x + 10 - 40 / 2 / 5 = x + 6, then multiplied by 5.
		if (gs >= 0 && gs < 4) {
			g.setFont(Font9);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font9);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName, (x + (5 * num + 10) / 2 - CaptWidth / 2 / gs) * gs, (y + 19 + sf) * gs);
		} else if (gs >= 4 && gs < 6) {
			g.setFont(Font11);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font11);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName, (x + (5 * num + 10) / 2 - CaptWidth / 2 / gs) * gs, (y + 18 + sf) * gs);
		} else if (gs >= 6 && gs < 10) {
			g.setFont(Font12);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font12);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName, (x + (5 * num + 10) / 2 - CaptWidth / 2 / gs) * gs, (y + 18 + sf) * gs);
		} else if (gs >= 10 && gs < 14) {
			g.setFont(Font14);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font14);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName, (x + (5 * num + 10) / 2 - CaptWidth / 2 / gs) * gs, (y + 17 + sf) * gs);
		} else if (gs >= 14 && gs < 18) {
			g.setFont(Font16);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font16);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName, (x + (5 * num + 10) / 2 - CaptWidth / 2 / gs) * gs, (y + 17 + sf) * gs);
		}
		// Load names appear only when gs is above 6; each is drawn at x + 8 + 5 * ix, the same
		// column as input pin ix from adjustPins.
		if (gs > 6) {
			g.setColor(TextColor1);
			g.setFont(Font8);
			if (num != 0) {
				for (int ix = 0; ix < Components.size(); ix++) {
					Load TempLoad = (Load)Components.elementAt(ix);
					g.drawString(TempLoad.getName(), (x + 8 + 5 * ix) * gs, (y + 3) * gs);
				}
			}
		}

		g.setColor(Color.gray);
		// Left arm: a slanted strip from the top-left corner down to the start of the bar at (x +
		// 5, y + 5).
		p0.addPoint((x + 5) * gs, (y + 5) * gs);
		p0.addPoint(x * gs, y * gs);
		p0.addPoint(x * gs, (y + 1) * gs);
		p0.addPoint((x + 5) * gs, (y + 6) * gs);
		g.fillPolygon(p0);
		g.setColor(Color.black);
		g.drawPolygon(p0);
		g.setColor(Color.gray);
		// The right arm mirrors the left one and starts after the bar, which is 5 * num + 1 units
		// wide.
		p1.addPoint((x + 6 + (5 * num)) * gs, (y + 5) * gs);
		p1.addPoint((x + 11 + (5 * num)) * gs, y * gs);
		p1.addPoint((x + 11 + (5 * num)) * gs, (y + 1) * gs);
		p1.addPoint((x + 6 + (5 * num)) * gs, (y + 6) * gs);
		g.fillPolygon(p1);
		g.setColor(Color.black);
		g.drawPolygon(p1);
		g.setColor(Color.gray);
		g.fillRect((x + 5) * gs, (y + 5) * gs, (5 * num + 1) * gs, gs);

		g.setColor(Color.yellow);
		// The yellow squares are centred on the Owned and Owners pins. For num = 2 the left edge
		// is 4.5 + 5 = 9.5, half a unit left of column 10; for num = 3 it is 5 + 7.5 = 12.5 around
		// column 13, and the lower square moves from row 14.5 to 15.5 along with the pin.
		g.fillRect((int)((x + 5 * sf + 4.5 * (1 - sf) + num * 2.5) * gs), (int)((y + 15.5 * sf + 14.5 * (1 - sf)) * gs), gs, gs);
		g.fillRect((int)((x + 5 * sf + 4.5 * (1 - sf) + num * 2.5) * gs), (int)((y + 5.5) * gs), gs, gs);
		g.setColor(Color.black);
		g.drawRect((int)((x + 5 * sf + 4.5 * (1 - sf) + num * 2.5) * gs), (int)((y + 15.5 * sf + 14.5 * (1 - sf)) * gs), gs, gs);
		g.drawRect((int)((x + 5 * sf + 4.5 * (1 - sf) + num * 2.5) * gs), (int)((y + 5.5) * gs), gs, gs);

	/*---------------------------------------
	 * Draw the symbol image and its frame.
	 *---------------------------------------*/
		g.drawImage(DeepEditFrame.img_mdb_cust, (x + (5 * num + 10) / 2 - 4) * gs, (y + 6) * gs, (9 + sf) * gs, (9 + sf) * gs, DeepEdit.MySchematicPanel);
		// The frame uses the same origin and 9 + sf size as the image, with its left edge at (5 *
		// num + 10) / 2 - 4, which is 6 for num = 2.
		g.drawRect((x + (5 * num + 10) / 2 - 4) * gs, (y + 6) * gs, (9 + sf) * gs, (9 + sf) * gs);
		g.setColor(Color.gray);
		/*------------------------------------------------
			* Draw the Input and Output Pins.
			*/
		DrawInputPins(g, x, y, gs);
		DrawOutputPins(g, x, y, gs);
	} // draw


	/**
	 * Known names are matched ignoring case and read from the block's own fields; any other name
	 * is copied from mData, then from DeepEdit's defaults for this class. Returns false only when
	 * neither source has the name, and with assertions enabled the assertion fails before that.
	 */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// Declarations
		String sValue = null;
		databaseDataType eDataType = null;
		parameterGroup eGroup = null;

		// The group is preset to Operation before the name is matched; on the known-name path
		// setValue then passes the group chosen below.
		oData.seteGroup(parameterGroup.Operation);

		if (sParameterName.equalsIgnoreCase("Name")) {
			sValue = getName();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("alpha")) {
			sValue = String.valueOf(getalpha());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("beta")) {
			sValue = String.valueOf(getbeta());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("gamma")) {
			sValue = String.valueOf(getgamma());
			eDataType = databaseDataType.DoubleValue;
			eGroup = parameterGroup.Operation;
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			sValue = String.valueOf(getentry_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			sValue = String.valueOf(getexit_period());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			sValue = String.valueOf(getentry_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			sValue = String.valueOf(getexit_month());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Economic;
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {
			sValue = String.valueOf(getxpos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {
			sValue = String.valueOf(getypos());
			eDataType = databaseDataType.IntegerValue;
			eGroup = parameterGroup.Location;
		} else if (sParameterName.equalsIgnoreCase("Logo")) {
			sValue = getlogo();
			eDataType = databaseDataType.StringValue;
			eGroup = parameterGroup.Specific;
		}

		// A null sValue marks an unknown name, but getName or getlogo returning null also takes
		// the fallback path.
		if (sValue != null) {
			oData.setValue(sValue, eDataType, eGroup);
		} else {
			ParameterData oDataOld = this.mData.get(sParameterName);
			if (oDataOld == null) {
				oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
				if (oDataOld == null) {
					assert (false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
					return false;
				}
			}
			oDataOld.copyParameterInto(oData);
		}
		return true;
	}

	/**
	 * Integer fields are parsed as double and truncated, so "3.7" sets 3, and a non-numeric value
	 * throws NumberFormatException. Unknown names update the value of an existing mData entry, or
	 * store pData itself when there is none, so later changes to that object show through. Always
	 * returns true.
	 */
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		// Declarations
		String sValue = pData.getValue();

		if (sParameterName.equalsIgnoreCase("Name")) {
			setName(sValue);
		} else if (sParameterName.equalsIgnoreCase("alpha")) {
			this.setalpha(Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("beta")) {
			this.setbeta(Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("gamma")) {
			this.setgamma(Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("entryperiod")) {
			this.setentry_period((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("exitperiod")) {
			this.setexit_period((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("entrymonth")) {
			this.setentry_month((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("exitmonth")) {
			this.setexit_month((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("Xpos")) {
			this.setxpos((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("Ypos")) {
			this.setypos((int)Double.parseDouble(sValue));
		} else if (sParameterName.equalsIgnoreCase("Logo")) {
			this.setlogo(sValue);
		} else {
			ParameterData pDataOld = this.mData.get(sParameterName);
			if (pDataOld != null) {
				pDataOld.setValue(sValue);
			} else {
				this.mData.put(sParameterName, pData);
			}
		}
		return true;
	}

}; //mdb_cust

/*
 * Models a 10x10 schematic component that groups a set of ndb_inj injections held in Components,
 * with an "Owners" input pin and an "Owned" output pin. The constructors place the pins and
 * register them on the pin grid. Copy, Save and SaveDatabase duplicate or persist position, name,
 * logo, alpha/beta/gamma and period/month values, and draw renders the caption, pin markers and
 * image at the current grid size. getparamDME loads each injection's participation settings from a
 * Parameter table, and getoffer then reads price and energy columns for participating injections
 * into caller-supplied arrays. getParameterInfo and setParameterInfo expose the same fields by
 * name, and setParameterInfo stores any other name in mData.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class mdb_inv extends mdb_act
{

	/**
	 * Font metrics and pixel width of the caption, recomputed on every draw call for the font
	 * chosen by grid size.
	 */
	protected FontMetrics SimpleDialogFontMetrics;
	int CaptWidth;

	/******************************************************************************/
	/*  CLASS CONSTRUCTOR                                                         */
	/******************************************************************************/

	public mdb_inv(Pin[][] PinGrid,int nnum,int x, int y,int entryperiod,int exitperiod,int entrymonth,int exitmonth)
	{
		super(x,y,10,10,0,0,10,10,1,1,"New Name",entryperiod,exitperiod,entrymonth,exitmonth);

		// Output pin at the middle of the bottom edge and input pin at the middle of the top edge
		// of the 10x10 body; draw marks the same two points with yellow squares.
		OPin[0] = new OutputPin("Owned",    5, 10, 0, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		IPin[0] = new InputPin ("Owners",   5,  0, 0, 0, 0, 0, 2);

		ClassName = "mdb_inv";

		// Must come after the pins are created, so the grid registers the pins assigned above.
		RegisterPins(PinGrid,x,y);
	}

	public mdb_inv(Pin[][] PinGrid,int nnum,int x, int y, String Name,double alpha,double beta,double gamma,int entryperiod,int exitperiod,int entrymonth,int exitmonth,String logo,int level)
	{
		super(x,y,10,10,0,0,10,10,1,1,Name,entryperiod,exitperiod,entrymonth,exitmonth,alpha,beta,gamma,logo,level);

		ClassName = "mdb_inv";

		OPin[0] = new OutputPin("Owned",    5, 10, 0, 0, 0, 0, ComponentPin.PIN_TEXT_INVISIBLE);
		IPin[0] = new InputPin ("Owners",   5,  0, 0, 0, 0, 0, 2);

		RegisterPins(PinGrid,x,y);
	}

	/**
	 * Creates no pins here; what is taken over from CompToCopy is decided by
	 * super(CompToCopy,xo,yo).
	 */
	public mdb_inv(comp CompToCopy,int xo,int yo)
	{
		super(CompToCopy,xo,yo);
		ClassName = "mdb_inv";
	}

	/**********************************************************************************/
	/*  COMP OBJECT METHODS                                                           */
	/**********************************************************************************/

	public comp Copy(int xo,int yo)
	{
		// Periods, alpha/beta/gamma and logo are copied explicitly after construction, and the
		// copy always gets level 1 whatever this component's level is.
		mdb_inv NewComponent = new mdb_inv(this,xo,yo);

		NewComponent.setentry_period(this.getentry_period());
		NewComponent.setexit_period (this.getexit_period ());
		NewComponent.setalpha(this.getalpha());
		NewComponent.setbeta (this.getbeta ());
		NewComponent.setgamma(this.getgamma());
		NewComponent.logo      = logo;
		NewComponent.setlevel(1);
		return NewComponent;
	}

	
	/******************************************************************************/
	/*  COMP OBJECT VIRTUAL METHODS                                               */
	/******************************************************************************/
    @Override
	public void SimulateLogic()
	{
			
	}

	/**
	 * Returns true when either the top-left corner Pos or the far corner Pos+HitBox+HitBoxSize
	 * lies inside the inclusive rectangle x1..x2, y1..y2. Example: Pos (5,5), HitBox (0,0) and
	 * size 10x10 give corners (5,5) and (15,15); a view 0..10 contains (5,5) and gives true, while
	 * a view 6..14 contains neither corner and gives false although it overlaps the body.
	 */
	public boolean CheckIfComponentInDrawArea(int x1,int y1,int x2,int y2)
	{
		boolean aux = true;
		
		int cx1 = Pos.x;
		int cy1 = Pos.y;
		
		int cx2 = Pos.x + HitBox.x + HitBoxSize.width;
		int cy2 = Pos.y + HitBox.y + HitBoxSize.height;
		
		if ( (((x1 <= cx1) && (y1 <= cy1) && (cx1 <= x2) && (cy1 <= y2)) || ((x1 <= cx2) && (y1 <= cy2) && (cx2 <= x2) && (cy2 <= y2)) ) )		
			aux = true;
		else
			aux = false;
		return aux;
	}

	/**
	 * Writes a plain-text block opened by "describe component mdbinv" and closed by "end
	 * describe", with one space-prefixed key and its value per line.
	 */
	public void Save(PrintStream myPrintStream)
	{
		myPrintStream.println("describe component mdbinv");
		myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
		myPrintStream.println(" num "+getnum());
		myPrintStream.println(" Name "+ComponentName);
		myPrintStream.println(" logo "+logo);
		myPrintStream.println(" entryperiod "+entry_period);
		myPrintStream.println(" exitperiod "+exit_period);
		myPrintStream.println(" entrymonth "+entry_month);
		myPrintStream.println(" exitmonth "+exit_month);
		myPrintStream.println(" alpha "+alpha);
		myPrintStream.println(" beta "+beta);
		myPrintStream.println(" gamma "+gamma);
		myPrintStream.println("end describe");
	}
	
    @Override
	public void SaveDatabase() 
		   throws SQLException {

		// Inserts one row into table mdb_inv over the shared DeepEditFrame.con connection. Numbers
		// are written straight into the SQL text, while Name and logo go through the two ?
		// placeholders, so quotes in those strings need no escaping.
		int x = 0;
   
		String query  = 
		   "INSERT INTO mdb_inv "+
		   "(XPos, YPos, Name, logo, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth) "+
		   "VALUES ("+
		   String.valueOf(Pos.x  )+","+
		   String.valueOf(Pos.y  )+","+
		   "?,"  +
		   "?,"  +
		   String.valueOf(alpha  )+","+
		   String.valueOf(beta   )+","+
		   String.valueOf(gamma  )+","+
		   String.valueOf(entry_period)+","+
		   String.valueOf(exit_period )+","+
		   String.valueOf(entry_month )+","+
		   String.valueOf(exit_month  )+")";
		PreparedStatement stmt  = DeepEditFrame.con.prepareStatement(query);
		stmt.setString(1, ComponentName);
		stmt.setString(2, logo);
		x = stmt.executeUpdate();
		stmt.close();
	}

	public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
	{
		super.draw(g,xp,yp,gs);

		// Position relative to the view origin (xp, yp) in grid units; every drawing call below
		// multiplies by gs to get pixels.
		int x = Pos.x - xp;
		int y = Pos.y - yp;

		g.setColor(TextColor2);
		// Caption font grows with grid size in bands; for gs below 0 or at 18 and above no caption
		// is drawn.
		if( gs>=0 && gs<4 )
		{
			g.setFont(Font9);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font9);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			// CaptWidth is in pixels, so half of it is divided by gs to get grid units before
			// centring on the body. Example: x=20, width 10, CaptWidth 40, gs 4 gives
			// (20+5-20/4)*4 = 80 px, and the baseline (y-1)*gs sits one grid unit above the top
			// edge. Integer division drops fractions, so the text can sit up to one grid unit off
			// centre.
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}
		else if( gs>=4 && gs<6 )
		{
			g.setFont(Font11);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font11);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}
		else if( gs>=6 && gs<8 )
		{
			g.setFont(Font12);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font12);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}
		else if( gs>=8 && gs<10 )
		{
			// Same font as the previous band, so grid sizes 6 to 9 all use Font12.
			g.setFont(Font12);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font12);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}
		else if( gs>=10 && gs<14 )
		{
			g.setFont(Font14);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font14);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}
		else if( gs>=14 && gs<18 )
		{
			g.setFont(Font16);
			SimpleDialogFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(Font16);
			CaptWidth = SimpleDialogFontMetrics.stringWidth(ComponentName);
			g.drawString(ComponentName,(x + HitBoxSize.width/2-(CaptWidth/2)/gs)*gs,(y-1)*gs);
		}

		g.setColor(Color.yellow);
		// Squares one grid unit wide, offset by half a unit so they are centred on the pin points
		// (5,10) and (5,0).
		g.fillRect((int)((x+4.5)*gs),((int)((y+9.5)*gs)),gs, gs);
		g.fillRect((int)((x+4.5)*gs),((int)((y-0.5)*gs)),gs, gs);

		g.setColor(Color.black);
		g.drawRect((int)((x+4.5)*gs),((int)((y+9.5)*gs)),gs,gs);
		g.drawRect((int)((x+4.5)*gs),((int)((y-0.5)*gs)),gs,gs);

		// The image fills the 10x10 body, and the black border drawn next goes on top of it.
		g.drawImage(DeepEditFrame.img_mdb_inv, x*gs, y*gs, 10*gs, 10*gs, DeepEdit.MySchematicPanel);
		g.drawRect(x*gs, y*gs, 10*gs, 10*gs );
		g.setColor(Color.gray);

		// Pins are drawn last so they sit above the image and border.
		DrawOutputPins(g,x,y,gs);
		DrawInputPins(g,x,y,gs);
	}

	/**********************************************************************************/
	/*  mdb_inv CLASS OWN FUNCTIONS                                                   */
	/**********************************************************************************/

	// Ermittle die Ofertas
	public int getoffer(double precio[],double cantidad[],String nombre[],int indiv[],Statement stmt, int posi, int hour )
	{
		// Fills precio, cantidad, nombre and indiv starting at index posi with one entry per
		// result row, and returns the next free index, so callers can chain calls over several
		// components. The arrays must have room for every row read.
		double afloat;
		// last and zaehler are shared by all injections in the loop and are not reset per
		// injection, so the differences and the 25-row cycle run across all rows read in one call.
		double last = 0;
		String message = null;
		int zaehler = 0;
		int aux = 0;
		ResultSet rs;

		//*      	    *
		//* TABLE NAME  *
		//*      	    *
		String table = "Hour";

		try
		{
			// Inj laufen
			if (getnum() != 0)
			{
				for(int ix = 0 ; ix < Components.size() ; ix++)
				{
					ndb_inj Tempinj = (ndb_inj) Components.elementAt(ix);

					if(Tempinj.getparticipate() == true)
					{
						// Reads from the table "Hour" plus the hour number, e.g. hour 7 reads
						// Hour7. The column names contain hyphens, so they are bracket-quoted; for
						// a component named North and an injection G1 the columns are
						// [North-G1-pr] and [North-G1-en].
						String query = "SELECT [" + getName()+"-"+Tempinj.getName()+"-pr],["+getName()+"-"+Tempinj.getName()+"-en]" + " FROM "+table+hour;
	    
						rs = stmt.executeQuery(query);

						boolean more = rs.next();

						while(more)
						{
							// The en value becomes a per-row quantity by subtracting the previous
							// row's value, and the first row of a call subtracts 0.
							afloat                   = rs.getDouble(getName()+"-"+Tempinj.getName()+"-en");
							precio[posi]             = rs.getDouble(getName()+"-"+Tempinj.getName()+"-pr");

							// Rows 1 to 25 of a call store differences and count zaehler up to 25.
							// Row 26 stores the raw value and resets zaehler to 1, so each later
							// cycle has 24 difference rows followed by one raw row.
							if (zaehler < 25)
							{
								cantidad[posi] = afloat - last;    // Liefermenge des Generador
								zaehler++;
							}
							else
							{
								cantidad[posi] = afloat;
								zaehler = 1;
							}
							nombre[posi]   = Tempinj.getName();

							last           = afloat;

							more = rs.next();
							aux++;
							// indiv gets the 1-based row number within the current injection,
							// except that the first row of an indivisible injection gets 0; e.g.
							// three rows of an indivisible injection give 0, 2, 3.
							indiv[posi] = aux;
							if(indiv[posi] == 1 && Tempinj.getindivis() == true)
								indiv[posi] = 0;
							posi++;
						}
						// Restarts the per-injection row count for the next injection.
						aux = 0;
						rs.close();
					}
				}
			}

		}
		catch(Exception e)
		{
			// An error ends the whole loop after the dialog is shown. Entries already written stay
			// in the arrays, and the returned posi counts them.
			System.out.println("Error in getoffer() Method");

			message = e.toString();
			String DlgButtons[] = {"OK"};
			new SimpleDialog(DeepEdit.frame,"Reading getoffer information",message,DlgButtons,1,0,0,1);
		}
		return posi;
	}

	/**************************************************/
	// function getparamDME zum lesen der Parameter
	public void getparamDME(Statement stmt)
	{
		// Looks up each injection's row in Parameter by name and copies its settings onto the
		// injection; getoffer reads the participate and indivisible flags set here.
		ResultSet rs;
		String message = null;

		try
		{
			// Inj laufen
			if (getnum() != 0)
			{
				for(int ix = 0 ; ix < Components.size() ; ix++)
				{
					ndb_inj Tempinj = (ndb_inj) Components.elementAt(ix);

					// The name is bound as a parameter, so any characters in injection names are
					// passed as data.
					String query = "SELECT * FROM Parameter WHERE Name = ?";
					PreparedStatement pstmt = stmt.getConnection().prepareStatement(query);
					pstmt.setString(1, Tempinj.getName());
					rs = pstmt.executeQuery();

					boolean more = rs.next();

					// A missing row stops the whole method, so injections after this one keep
					// their previous settings.
					if (!more)
					{
						System.out.println("No Generator " + Tempinj.getName() + " in DME-Paramters.");
						pstmt.close();
						return;
					}

					// Only participating injections get gradient, indivisibility, IngrMin and
					// ParProg values; non-participating ones just have the flag cleared and keep
					// their old values.
					if(rs.getBoolean("Participate"))
					{
						Tempinj.setparticipate(true);
						Tempinj.setgradient(rs.getDouble ("Gradient"));
						Tempinj.setindivis (rs.getBoolean("Indiv"));
						Tempinj.setingrmin1(rs.getInt    ("IngrMinF"));
						Tempinj.setingrmin2(rs.getDouble ("IngrMinV"));
						Tempinj.setparprog (rs.getBoolean("ParProg"));

						System.out.println("Generator:  "+Tempinj.getName());
						System.out.println("Gradient :  "+Tempinj.getgradient());
						System.out.println("unteilbar?  "+Tempinj.getindivis());
						System.out.println("Festbetrag: "+Tempinj.getingrmin1());
						System.out.println("Betrag/kWh: "+Tempinj.getingrmin2());
						System.out.println("ParadaProg? "+Tempinj.getparprog());
						System.out.println(" ");
					}
					else
						Tempinj.setparticipate(false);

					rs.close();
					pstmt.close();
				}
			}

		}
		catch(Exception e)
		{
			System.out.println("Error in getparamDME()-Method");

			message = e.toString();
			String DlgButtons[] = {"OK"};
			new SimpleDialog(DeepEdit.frame,"Reading parameter-information",message,DlgButtons,1,0,0,1);
		}
	}

	/**********************************************************************************/
	@Override
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// Known names, compared ignoring case, are answered from the component's own getters
		// together with a data type and group. Any other name is answered from mData, then from
		// DeepEdit's defaults for this class, and false is returned only when both have nothing. A
		// known name whose getter returns null (Name or Logo) also takes this fallback.
		String sValue = null;
		    DE_GeneralEnums.databaseDataType eDataType = null;
		    DE_GeneralEnums.parameterGroup eGroup = null;

		    // Preset so that oData carries a group even when the method returns false.
		    oData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

		    if (sParameterName.equalsIgnoreCase("Name")) {
		        sValue = getName();
		        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Operation;
		    } else if (sParameterName.equalsIgnoreCase("alpha")) {
		        sValue = String.valueOf(getalpha());
		        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("beta")) {
		        sValue = String.valueOf(getbeta());
		        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("gamma")) {
		        sValue = String.valueOf(getgamma());
		        eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("entryperiod")) {
		        sValue = String.valueOf(getentry_period());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("exitperiod")) {
		        sValue = String.valueOf(getexit_period());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("entrymonth")) {
		        sValue = String.valueOf(getentry_month());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("exitmonth")) {
		        sValue = String.valueOf(getexit_month());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Economic;
		    } else if (sParameterName.equalsIgnoreCase("Xpos")) {
		        sValue = String.valueOf(getxpos());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Location;
		    } else if (sParameterName.equalsIgnoreCase("Ypos")) {
		        sValue = String.valueOf(getypos());
		        eDataType = DE_GeneralEnums.databaseDataType.IntegerValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Location;
		    } else if (sParameterName.equalsIgnoreCase("Logo")) {
		        sValue = getlogo();
		        eDataType = DE_GeneralEnums.databaseDataType.StringValue;
		        eGroup = DE_GeneralEnums.parameterGroup.Specific;
		    }

		    if (sValue != null) {
		        oData.setValue(sValue, eDataType, eGroup);
		    } else {
		        ParameterData oDataOld = mData.get(sParameterName);
		        if (oDataOld == null) {
		            oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
		            // The assert runs only with assertions enabled; otherwise the null check below
		            // returns false.
		            assert oDataOld != null : "Why are you looking for parameter '"+sParameterName+"' if it is not supported by object '"+ClassName+"?";
		            if (oDataOld == null)
		            	return false;
		        }
		        oDataOld.copyParameterInto(oData);
		    }

		    return true;
	}
	/**********************************************************************************/
	@Override
	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		// Integer fields are parsed as double and cast, so "3.0" and "3.9" both become 3. A
		// non-numeric value throws NumberFormatException out of this method, and every other path
		// returns true.
		String sValue = pData.getValue();
		if (sParameterName.equalsIgnoreCase("Name"))
		{
			setName(sValue);
			return true;
		}
		if (sParameterName.equalsIgnoreCase("alpha"))
		{
			setalpha(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("beta"))
		{
			setbeta(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("gamma"))
		{
			setgamma(Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("entryperiod"))
		{
			setentry_period((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("exitperiod"))
		{
			setexit_period((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("entrymonth"))
		{
			setentry_month((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("exitmonth"))
		{
			setexit_month((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Xpos"))
		{
			setxpos((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Ypos"))
		{
			setypos((int)Double.parseDouble(sValue));
			return true;
		}
		if (sParameterName.equalsIgnoreCase("Logo"))
		{
			setlogo(sValue);
			return true;
		}

		//Find a previous entry to overwrite it!
		ParameterData pDataOld = mData.get(sParameterName);
		// Unknown names are kept in mData. An existing entry gets only its value replaced;
		// otherwise pData itself is stored, so later changes to that object show up in mData.
		if (pDataOld!=null)
		{
			pDataOld.setValue(sValue);
		}
		else
		{
			mData.put(sParameterName,pData);
		}

		return true;
	}

}

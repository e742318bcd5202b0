/*
 * Builds and shows an AWT parameter window for the VV instance passed in, and writes its values
 * back into that instance when Calculate is pressed. The constructor lays out a contract list,
 * distance fields, price fields and six T/G fields, prefills each field from the matching MyVV
 * value, and makes the frame visible at once. actionPerformed handles the three buttons. Cancel
 * hides the window, "from Database" calls getparam to overwrite the price and T/G fields from the
 * Param table, and Calculate parses all 23 fields into MyVV before running its Calculate method.
 * The text fields carry the values between these steps.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.Statement;

class VVFrame extends Frame implements KeyListener, ActionListener {

	/**
	 * Taken from DeepEdit.TextFont in the constructor and set as the frame font, so every label
	 * and field added afterwards inherits it.
	 */
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	/**
	 * MyTextField1 to MyTextField23 are filled in the constructor, read by the Calculate branch
	 * and partly overwritten by getparam. The numbers follow creation order only loosely: field 1
	 * is LPdis, 2 to 9 are the distances and 10 to 23 are the prices and T/G values.
	 */
	TextField MyTextField1 = null, MyTextField2 = null, MyTextField3 = null, MyTextField4 = null, MyTextField5 = null, MyTextField6 = null, 
	MyTextField7 = null, MyTextField8 = null, MyTextField9 = null,MyTextField10 = null, MyTextField11 = null, MyTextField12 = null, 
	MyTextField13 = null, MyTextField14 = null,	MyTextField15 = null, MyTextField16 = null,	MyTextField17 = null, MyTextField18 = null, 
	MyTextField19 = null, MyTextField20 = null,	MyTextField21 = null, MyTextField22 = null,	MyTextField23 = null, MyTextField24 = null, 
	MyTextField25 = null, MyTextField26 = null, MyTextField27 = null, MyTextField28 = null, MyTextField29 = null;

	/**
	 * Created unchecked next to the "Delete Current Contracts" label.
	 */
	Checkbox MyCheckbox=null;
	/**
	 * Multi-select contract list whose first entry is "ALL".
	 */
	List list;
	Button button1;
	Button button2;
	/**
	 * Kept so the event handlers can read and write the parameters and clear MyVV.MyVVFrame.
	 */
	VV MyVV;		// Add new reference to parent class.

	/**
	 * The parameters are read from parentVV while the window is built, so parentVV, its
	 * ActSchematic and its ActFrame.applet must already be usable. The frame is packed and shown
	 * before the constructor returns.
	 */
	public VVFrame(VV parentVV) {

		super("Verbändevereinbarung Parameters");
		setBackground(Color.lightGray);

		MyVV = parentVV;	// Save parent class reference.

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );
		setFont( TextDialogFont );

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		// The same constraints object is reused for every component, and each component copies the
		// current settings when it is added. The order of the anchor and gridwidth changes below
		// therefore decides the layout.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;		// Constraint - Fields Expandable.
		c.gridwidth = 1;
		c.gridheight = 1;

		c.anchor = GridBagConstraints.CENTER;
		// REMAINDER makes this component the last in its row, so the title gets a row of its own.
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "VERBÄNDEVEREINBARUNG", gridbag, c, Color.blue);

		// MAIN WINDOW
		//-----------------------------------

		c.gridwidth=6;
		// Each cell after this is 6 columns wide, and a row ends at the component added with
		// REMAINDER. For example, the Hochspannung row is label, blank, field, "Stadt", field,
		// then "Land" as the row end.
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Select Contract:", gridbag, c);

		// Shows 8 visible rows with multiple selection. "ALL" is added first, so select(0) below
		// preselects it after AllContract has been given the list.
		list = new List(8, true);
		list.addItem("ALL");
		MyVV.ActSchematic.AllContract(list);
		list.select(0);
		list.addActionListener(this);
		gridbag.setConstraints(list, c);
		add(list);
		// Blank labels fill the rest of the list's row, so the next section starts on a new line.
		Utils.makeLabel(this, "", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "", gridbag, c);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Grenzentfernungen Spannungsebene/Ort in km", gridbag, c, Color.blue);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Hochspannung:", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);
		// Each distance field starts with String.valueOf of the current MyVV value and is 5
		// columns wide. The price fields below are 10 columns wide.
		MyTextField2 = Utils.makeTField(this, String.valueOf(MyVV.GEHSSt), gridbag, c, 5);
		Utils.makeLabel(this, "Stadt", gridbag, c);
		MyTextField3 = Utils.makeTField(this, String.valueOf(MyVV.GEHSLa), gridbag, c, 5);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "Land", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Mittelspannung", gridbag, c);
		Utils.makeLabel(this, "[20kV]:", gridbag, c);
		MyTextField4 = Utils.makeTField(this, String.valueOf(MyVV.GE20St), gridbag, c, 5);
		Utils.makeLabel(this, "Stadt", gridbag, c);
		MyTextField5 = Utils.makeTField(this, String.valueOf(MyVV.GE20La), gridbag, c, 5);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "Land", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Mittelspannung", gridbag, c);
		Utils.makeLabel(this, "[10kV]:", gridbag, c);
		MyTextField6 = Utils.makeTField(this, String.valueOf(MyVV.GE10St), gridbag, c, 5);
		Utils.makeLabel(this, "Stadt", gridbag, c);
		MyTextField7 = Utils.makeTField(this, String.valueOf(MyVV.GE10La), gridbag, c, 5);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "Land", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Niederspannung:", gridbag, c);
		Utils.makeLabel(this, " ", gridbag, c);
		MyTextField8 = Utils.makeTField(this, String.valueOf(MyVV.GENSSt), gridbag, c, 5);
		Utils.makeLabel(this, "Stadt", gridbag, c);
		MyTextField9 = Utils.makeTField(this, String.valueOf(MyVV.GENSLa), gridbag, c, 5);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "Land", gridbag, c);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Kosten der Netzbetreiber", gridbag, c, Color.blue);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Jahresleistungspreis Spannungsebene in $/kW/a", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "LPHOS:", gridbag, c);
		MyTextField10 = Utils.makeTField(this, String.valueOf(MyVV.LPHOS), gridbag, c, 10);
		Utils.makeLabel(this, "LPHS:", gridbag, c);
		MyTextField11 = Utils.makeTField(this, String.valueOf(MyVV.LPHS), gridbag, c, 10);
		Utils.makeLabel(this, "LPMS:", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		MyTextField12 = Utils.makeTField(this, String.valueOf(MyVV.LPMS), gridbag, c, 10);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "LPNS:", gridbag, c);
		MyTextField13 = Utils.makeTField(this, String.valueOf(MyVV.LPNS), gridbag, c, 10);
		Utils.makeLabel(this, "LPUSP_HOS_HS:", gridbag, c);
		MyTextField14 = Utils.makeTField(this, String.valueOf(MyVV.LPUSP_HOS_HS), gridbag, c, 10);
		Utils.makeLabel(this, "LPUSP_HS_MS:", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		MyTextField15 = Utils.makeTField(this, String.valueOf(MyVV.LPUSP_HS_MS), gridbag, c, 10);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "LPUSP_MS_NS:", gridbag, c);
		MyTextField16 = Utils.makeTField(this, String.valueOf(MyVV.LPUSP_MS_NS), gridbag, c, 10);
		Utils.makeLabel(this, "LPsys:", gridbag, c);
		MyTextField17 = Utils.makeTField(this, String.valueOf(MyVV.LPsys), gridbag, c, 10);
		Utils.makeLabel(this, "", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "", gridbag, c);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Jahresleistungspreis für die Entfernung", gridbag,  c, Color.black);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "LPdis:", gridbag, c);
		MyTextField1 = Utils.makeTField(this, String.valueOf(MyVV.LPdis), gridbag, c, 10);
		Utils.makeLabel(this, "$/kW/a/km", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);
		Utils.makeLabel(this, "", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "", gridbag, c);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "Gleichzeitigkeitsgrad", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "T1", gridbag, c);
		Utils.makeLabel(this, "G1", gridbag, c);
		Utils.makeLabel(this, "T2", gridbag, c);
		Utils.makeLabel(this, "G2", gridbag, c);
		Utils.makeLabel(this, "T3", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "G3", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		// The six fields sit in one row under the T1…G3 labels and line up with them by order
		// only.
		MyTextField18 = Utils.makeTField(this, String.valueOf(MyVV.T1), gridbag, c, 5);
		MyTextField19 = Utils.makeTField(this, String.valueOf(MyVV.G1), gridbag, c, 5);
		MyTextField20 = Utils.makeTField(this, String.valueOf(MyVV.T2), gridbag, c, 5);
		MyTextField21 = Utils.makeTField(this, String.valueOf(MyVV.G2), gridbag, c, 5);
		MyTextField22 = Utils.makeTField(this, String.valueOf(MyVV.T3), gridbag, c, 5);
		c.gridwidth = GridBagConstraints.REMAINDER ;
		MyTextField23 = Utils.makeTField(this, String.valueOf(MyVV.G3), gridbag, c, 5);

		c.gridwidth=6;
		// gridx RELATIVE and weightx 0 stay set for every component added after this, so the
		// button rows do not take extra horizontal space.
		c.gridx=GridBagConstraints.RELATIVE;
		c.weightx=0.0;
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth=6;
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this, "Load Parameters", gridbag, c);
		Button button3 = new Button("from Database");
		button3.setActionCommand("from Database");
		button3.addActionListener(this);
		gridbag.setConstraints(button3, c);
		add(button3);

		Utils.makeLabel(this, " ", gridbag, c);
		// The checkbox state is not read by actionPerformed or getparam.
		MyCheckbox=Utils.makeCheckbox(this, "", gridbag, c, false);
		Utils.makeLabel(this, "Delete Current Contracts", gridbag, c);

		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, "(from Database)", gridbag, c);

		c.gridwidth=6;
		c.gridx=GridBagConstraints.RELATIVE;
		c.weightx=0.0;
		c.gridwidth = GridBagConstraints.REMAINDER ;
		Utils.makeLabel(this, " ", gridbag, c);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 6;
		Utils.makeLabel(this, " ", gridbag, c);
		Utils.makeLabel(this, " ", gridbag, c);

		// The local button1 and button2 shadow the fields of the same name, so those fields are
		// never assigned. The buttons are identified by their action commands instead.
		Button button1 = new Button("Calculate");	//create a button
		button1.setActionCommand("Calculate");
		button1.addActionListener(this);		//register a new listener
		gridbag.setConstraints(button1, c);
		add(button1);

		Button button2 = new Button("Cancel");	//create a button
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);		//register a new listener
		gridbag.setConstraints(button2, c);
		add(button2);

		Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);
		// Closing the window only hides it, then calls VV.closeVV and ignores any exception.
		// Unlike the Escape path, it neither disposes the frame nor clears MyVV.MyVVFrame.
		addWindowListener(new WindowAdapter()
		{ public void windowClosing(WindowEvent e)
			{ setVisible(false);
			try {
				VV.closeVV();
			} catch (Exception ex) {}
			}
		}
		);
		// The frame icon comes from the parent's applet, so ActFrame.applet must be non-null here.
		setIconImage(parentVV.ActFrame.applet.getFrameIconImage());
		pack();
		setVisible(true);	// Show dialog.

	}//End Constructor

	/**
	 * Escape hides and disposes the frame, then clears MyVV.MyVVFrame so the parent drops its
	 * reference, then calls VV.closeVV with exceptions ignored.
	 */
	public void keyPressed( KeyEvent e )
	{
	  if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
	  {
	    setVisible(false);
	    dispose();
	    MyVV.MyVVFrame = null;
		try {
			VV.closeVV();
		} catch (Exception ex) {}
	  }
	}

	public void keyReleased( KeyEvent e )
	{}

	public void keyTyped( KeyEvent e )
	{}
// ----------------------------------------------------------------------


  public void actionPerformed(ActionEvent ev)
  {
    // The source type is checked before the command, so a double-click in the contract list, whose
    // source is a List, falls through and does nothing.
    Object obj = ev.getSource() ;
    String label = ev.getActionCommand();



	// Any Button command other than "Cancel" and "from Database" reaches the Calculate code below.
	// Only the "Calculate" button is left to do so.
	if(obj instanceof Button) {
		if (label.equals("Cancel")) {
			setVisible(false);
			try {
				VV.closeVV();
			} catch (Exception ex) {
				return;
			}
			return;
		}
		// Errors from getparam, for example a failed query or a missing column, are shown in a
		// SimpleDialog with one OK button, and the window stays open.
		if (label.equals("from Database")) {
			try {
				getparam();
			}
			catch(Exception e) {
				String message=e.toString();
				String [] DlgButtons = {"OK"};
				new SimpleDialog(DeepEdit.frame, "VVFrame", message, DlgButtons, 1, 0, 0, 1);
				return;
			}
			repaint();
			return;
		}





			// Each field must parse as a Java double, so "0.5" works but "0,5" throws a
			// NumberFormatException out of this method. The fields already copied keep their new
			// values and Calculate does not run.
			MyVV.LPdis = Double.valueOf(MyTextField1.getText());
			MyVV.GEHSSt= Double.valueOf(MyTextField2.getText());
			MyVV.GEHSLa= Double.valueOf(MyTextField3.getText());
			MyVV.GE20St= Double.valueOf(MyTextField4.getText());
			MyVV.GE20La= Double.valueOf(MyTextField5.getText());
			MyVV.GE10St= Double.valueOf(MyTextField6.getText());
			MyVV.GE10La= Double.valueOf(MyTextField7.getText());
			MyVV.GENSSt= Double.valueOf(MyTextField8.getText());
			MyVV.GENSLa= Double.valueOf(MyTextField9.getText());
			MyVV.LPHOS= Double.valueOf(MyTextField10.getText());
			MyVV.LPHS= Double.valueOf(MyTextField11.getText());
			MyVV.LPMS= Double.valueOf(MyTextField12.getText());
			MyVV.LPNS= Double.valueOf(MyTextField13.getText());
			MyVV.LPUSP_HOS_HS= Double.valueOf(MyTextField14.getText());
			MyVV.LPUSP_HS_MS= Double.valueOf(MyTextField15.getText());
			MyVV.LPUSP_MS_NS= Double.valueOf(MyTextField16.getText());
			MyVV.LPsys= Double.valueOf(MyTextField17.getText());
			MyVV.T1= Double.valueOf(MyTextField18.getText());
			MyVV.G1= Double.valueOf(MyTextField19.getText());
			MyVV.T2= Double.valueOf(MyTextField20.getText());
			MyVV.G2= Double.valueOf(MyTextField21.getText());
			MyVV.T3= Double.valueOf(MyTextField22.getText());
			MyVV.G3= Double.valueOf(MyTextField23.getText());
			// VV.closeVV is reached only if MyVV.Calculate throws nothing. Any exception from
			// either call is swallowed, and the window is hidden in both cases.
			try {
				MyVV.Calculate();
				VV.closeVV();
			} catch (Exception ex) {}
			setVisible(false);
		}


	}


	/**
	 * Refreshes the LPdis, price and T/G fields from the database connection DeepEditFrame.conVV.
	 * The eight distance fields are left unchanged. Exceptions go to the caller, which shows them
	 * in a dialog.
	 */
	public void getparam() throws Exception {
		String query;

		Statement stmt = DeepEditFrame.conVV.createStatement();

		// Only the first row of Param is read, whatever the table's order, so the table is
		// expected to hold a single parameter row.
		query = "SELECT * FROM Param";
		ResultSet rs = stmt.executeQuery(query);

		// With an empty table, a message is printed and every field keeps its current text.
		boolean more = rs.next();
		if (!more) {
			System.out.println("Database problem in VV Parameters Database.");
			return;
		}
		// Values are copied as the database returns them as strings. A value such as "1,5" would
		// show here but fail to parse when Calculate is pressed.
		MyTextField1.setText(rs.getString("LPdis"));
		MyTextField10.setText(rs.getString("LPHOS"));
		MyTextField11.setText(rs.getString("LPHS"));
		MyTextField12.setText(rs.getString("LPMS"));
		MyTextField13.setText(rs.getString("LPNS"));
		MyTextField14.setText(rs.getString("LPUSP_HOS_HS"));
		MyTextField15.setText(rs.getString("LPUSP_HS_MS"));
		MyTextField16.setText(rs.getString("LPUSP_MS_NS"));
		MyTextField17.setText(rs.getString("LPsys"));
		MyTextField18.setText(rs.getString("T1"));
		MyTextField19.setText(rs.getString("G1"));
		MyTextField20.setText(rs.getString("T2"));
		MyTextField21.setText(rs.getString("G2"));
		MyTextField22.setText(rs.getString("T3"));
		MyTextField23.setText(rs.getString("G3"));
		// The statement is closed only on this path, after a row has been read.
		stmt.close();
	}
	// ----------------------------------------------------------------------

}// end of VVFrame class

/*
 * Builds an AWT window that shows one wheeling request held in a Server object, with a grid of
 * caption and value labels and two buttons. The constructor stores the server before calling
 * createUDL, because createUDL reads the server's Kunde, KN, TN, Generator, Load, DATUM and
 * ANTWORT fields to fill the value labels. "Start SFT" passes the server's Monat, Tag, TN, Load
 * and Generator to UserWantsSFT on the server's applet, then resets Monat and closes the window.
 * "Exit" only resets Monat and closes. Closing the window through its title bar disposes it
 * without resetting Monat.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//! Class to manage the frame that lets to specify the visualization parameters
class ServerFrameUDL extends Frame implements KeyListener, ActionListener {
  /**
   * Shared with DeepEdit.TextFont in the constructor and set as the frame's font, so every label
   * added afterwards inherits it.
   */
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  /**
   * Source of every displayed value and of the arguments for the SFT request; clearvalues writes
   * back into it.
   */
  Server MyServer;
  //! Button to force a Reservation
  Button button1;
  //! Button to Cancel the window
  Button button2;
  Button button3;

  /**
   * MMyServer must be assigned before createUDL runs, since the label rows read its fields.
   */
  public ServerFrameUDL(Server MMyServer)
  {
    super("Server visualization parameters");
		setBackground(Color.lightGray);
		MyServer=MMyServer;
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    //add a GUI
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    // createUDL leaves the constraints changed; the lines below reset only gridwidth, gridx,
    // weightx and anchor before laying out the buttons.
    createUDL(gridbag,c);

    //Layout for buttons
    c.gridwidth = 3; c.gridx = GridBagConstraints.RELATIVE;c.weightx = 0.0;
    //empty row
    c.gridwidth=GridBagConstraints.REMAINDER;
    // A single blank label with REMAINDER fills a whole row, giving a spacer between the data rows
    // and the buttons.
    Utils.makeLabel(this," ",gridbag,c);

    c.anchor=GridBagConstraints.CENTER;
	  // Both buttons span three columns each and share one row, because no REMAINDER is set
	  // between them.
	  c.gridwidth = 3;
	  Button button1=new Button("Start SFT");
	  button1.setActionCommand("Start SFT");
	  button1.addActionListener(this);
	  gridbag.setConstraints(button1,c);
	  add(button1);
	  Button button2 =new Button("Exit");
	  button2.setActionCommand("Exit");
	  button2.addActionListener(this);
	  gridbag.setConstraints(button2,c);
	  add(button2);
    //new row
    c.gridwidth = GridBagConstraints.REMAINDER;
    // This REMAINDER blank label ends the button row and adds space below it.
    Utils.makeLabel(this," ",gridbag,c);

    addWindowListener( new WindowAdapter()
		       { 
			 public void windowClosing( WindowEvent event )
			 {
			   // Disposes without calling clearvalues, so Monat keeps its value when the window is
			   // closed this way.
			   dispose();			   
			 }}
		       );
    // pack sizes the frame to the preferred sizes of the labels and buttons before it is shown.
    pack();
    setVisible(true);
  }

/**
 * Adds a full-width blue title, a spacer, then one row per field. Each row is a caption and a
 * value label, each three columns wide and anchored west, followed by a blank REMAINDER label that
 * ends the row. The Service Type and Status values are fixed texts; the remaining rows show Server
 * fields.
 */
public void createUDL(GridBagLayout gridbag, GridBagConstraints c)
{
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth=1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.CENTER;
    // REMAINDER overrides the gridwidth of 1 set above, so the title spans the whole first row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Wheeling Online Server Information",gridbag,c,Color.blue);

//Empty row
    c.gridwidth = 3; c.gridx = GridBagConstraints.RELATIVE;c.weightx = 0.0;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

//Service Type: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Service Type : ",gridbag,c);
    Utils.makeLabel(this,"Reservation",gridbag,c,Color.blue);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

// Online Status: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Status: ",gridbag,c);
    Utils.makeLabel(this,"!!! Wheeling request !!!",gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

//Kunde: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Kunde: ",gridbag,c,Color.black);
    // The value text is read from the server at build time; later changes to the server do not
    // update the label.
    Utils.makeLabel(this,MyServer.Kunde,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


//KN: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Kunde-Nummer: ",gridbag,c,Color.black);
    Utils.makeLabel(this,MyServer.KN,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


//Transaktion: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Transaktions-Nummer: ",gridbag,c, Color.black);
    Utils.makeLabel(this,MyServer.TN,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


//Generator: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Generator: ",gridbag,c, Color.black);
    Utils.makeLabel(this,MyServer.Generator,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);


//Last: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Last: ",gridbag,c, Color.black);
    // The caption reads "Last" but the value shown is the server's Load field.
    Utils.makeLabel(this,MyServer.Load,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

//Datum: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Datum: ",gridbag,c, Color.black);
    Utils.makeLabel(this,MyServer.DATUM,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

//ANTWORT: String
    c.gridwidth=3;
    c.anchor=GridBagConstraints.WEST;
    Utils.makeLabel(this,"  Form der Antwort: ",gridbag,c, Color.black);
    Utils.makeLabel(this,MyServer.ANTWORT,gridbag,c,Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);

}

	public void keyPressed( KeyEvent event )
	{
		// Only Escape acts; keyReleased and keyTyped are empty.
		if( event.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			dispose();	
		}
	 }

	public void keyReleased( KeyEvent event )
	{
	}
	
	public void keyTyped( KeyEvent event )
	{
	}

// This should be the action performed of the server frame

public void actionPerformed (ActionEvent ev)
{
  Object obj= ev.getSource();
  // Buttons are told apart by their action command, which the constructor sets equal to the button
  // label.
  String label=ev.getActionCommand();
  int auxi=0;
  if (obj instanceof Button)
  {
    if (label.equals("Exit"))
    {
      clearvalues();
      dispose();
    }
    else if (label.equals("Start SFT"))
    {
      // The request is sent before clearvalues, so UserWantsSFT receives the current Monat rather
      // than zero.
      MyServer.applet.UserWantsSFT(MyServer.Monat,MyServer.Tag,MyServer.TN,MyServer.Load,MyServer.Generator);
      clearvalues();
      dispose();
    }
  }
}

/**
 * Resets only Monat to 0; Tag, TN, Load and the other server fields stay unchanged.
 */
public void clearvalues()
{
  MyServer.Monat=0;
}

} // end of the class

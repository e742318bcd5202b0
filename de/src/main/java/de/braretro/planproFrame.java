/*
 * Lets the user edit a planning project's name and its entry and exit periods, then writes the
 * changes back to the project when OK or Enter in a text field is used. The constructor reads the
 * current values from the planpro, lays out labels, fields and buttons with GridBagLayout, and
 * shows the frame. actionPerformed then parses the input, stores it, gives each component branch
 * the new project text, and asks the project to recheck activity for the period and month passed
 * in at construction. Every closing handler disposes the frame and clears
 * applet.frame.MyTextplanproChangeFrame, so the owner sees that no editor is open.
 */
package de.braretro;

import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class planproFrame extends Frame implements KeyListener, ActionListener {

    DeepEdit applet;
    String text;
    String entryperiod;
    String exitperiod;
    String entrymonth;
    String exitmonth;

    /**
     * actperiod and actmonth are stored at construction and used only as the arguments to
     * CheckActive after OK.
     */
    public int actperiod;

    public int actmonth;
    public int num;
    planproDialog dlg;

    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

    List MyList = null;
    Choice MyChoice1 = null;

    /**
     * MyTextField holds the name, and MyTextField6 and MyTextField7 hold the entry and exit
     * periods; these three are the only fields read on OK.
     */
    TextField MyTextField = null;
    TextField MyTextField1 = null;
    TextField MyTextField2 = null;
    TextField MyTextField3 = null;
    TextField MyTextField4 = null;
    TextField MyTextField5 = null;
    TextField MyTextField6 = null;
    TextField MyTextField7 = null;
    TextField MyTextField8 = null;
    TextField MyTextField9 = null;
    TextField MyTextField10 = null;

    Label MyLabel = null;


    /**
     * The project being edited; OK writes straight into this object, so a successful OK leaves no
     * copy to restore.
     */
    planpro Actplanpro = null;

    planproFrame(final DeepEdit app, planpro Proyecto, int aactperiod, int aactmonth) {
	super("Change Planning Project");
	Actplanpro=Proyecto;
	setBackground(Color.lightGray);
	applet = app;
	actperiod=aactperiod;
    actmonth=aactmonth;
	text=Actplanpro.getText();
	// The periods are shown as decimal text and parsed back with Integer.parseInt, so a blank or
	// non-numeric entry is rejected on OK.
	entryperiod=String.valueOf(Actplanpro.getentry_period());
	exitperiod=String.valueOf(Actplanpro.getexit_period());


	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = getFontMetrics(TextDialogFont);
	setFont(TextDialogFont);




	// Build GridBag.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);

	// Each makeLabel or makeTField call places one component with the current constraints, so
	// gridwidth must be set before the call: REMAINDER ends the row, and 6 makes the cell six
	// columns wide.
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = 1;
	c.gridheight = 1;

	c.anchor = GridBagConstraints.EAST;
	Utils.makeLabel(this, "NAME:", gridbag, c, Color.blue);
	c.anchor = GridBagConstraints.WEST;
	c.gridx = 1;
	c.gridwidth = 1;

	c.gridwidth = GridBagConstraints.REMAINDER;
	MyTextField = Utils.makeTField(this, text, gridbag, c, 16);
	MyTextField.addActionListener(this);

	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, "PROJECT INFORMATION", gridbag, c, Color.blue);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this, "Number =", gridbag, c);
	// The project number is only displayed, in red; nothing on this frame changes it.
	MyLabel= new Label(String.valueOf(Actplanpro.getnum()));
	gridbag.setConstraints(MyLabel, c);
	MyLabel.setForeground(Color.red);
	add(MyLabel);

	Utils.makeLabel(this, "Devices", gridbag, c);

       	Button buttonsel;
	buttonsel = new Button("Select Devices");
	gridbag.setConstraints(buttonsel, c);
	add(buttonsel);
	buttonsel.setActionCommand("Select Devices");
	buttonsel.addActionListener(this);


	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0.0;

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this, "Entry Period:", gridbag, c);
	MyTextField6 = Utils.makeTField(this, entryperiod, gridbag, c, 10);
	MyTextField6.addActionListener(this);

	Utils.makeLabel(this, "year", gridbag, c);

	Utils.makeLabel(this, "Exit Period:", gridbag, c);
	MyTextField7 = Utils.makeTField(this, exitperiod, gridbag, c, 10);
	MyTextField7.addActionListener(this);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, "year", gridbag, c);

	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth = 6;
	Utils.makeLabel(this, " ", gridbag, c);




	Button button1;
	button1 = new Button("OK");
	gridbag.setConstraints(button1, c);
	add(button1);
	button1.setActionCommand("OK");
	button1.addActionListener(this);

	Utils.makeLabel(this, " ", gridbag, c);

	Button button2;
	button2 = new Button("Cancel");
	gridbag.setConstraints(button2, c);
	add(button2);
	button2.setActionCommand("Cancel");
	button2.addActionListener(this);

	Utils.makeLabel(this, " ", gridbag, c);


	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ", gridbag, c);

	// Closing the window discards the edits the same way Cancel does.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
		    setVisible(false);
		    dispose();
		    applet.frame.MyTextplanproChangeFrame = null;
		}
	    });

	setIconImage(app.getFrameIconImage());
	// pack sizes the frame to its laid-out components, so the constructor returns with the frame
	// already sized and visible.
	pack();
	setVisible(true);
    }

    /**
     * The empty paint leaves all drawing to the AWT components added in the constructor.
     */
    public void paint(Graphics g) {
    }

    public void keyPressed(KeyEvent event) {
	if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
	    setVisible(false);
	    dispose();
	    applet.frame.MyTextplanproChangeFrame = null;
	}
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void actionPerformed(ActionEvent ev) {

	Object obj = ev.getSource();
	String label = ev.getActionCommand();

	// Action events from any source other than a text field or a button are ignored.
	if (!((obj instanceof TextField) || (obj instanceof Button))) {
	    return;
	}
        if (label.equals("Select Devices")) {
	    // Each press creates a new planproDialog on the same project, and dlg keeps only the
	    // latest one.
	    dlg=new planproDialog(this,applet,Actplanpro);
	    dlg.setVisible(true);
	}

	// Pressing Enter in the name field or either period field takes the OK path.
	if (label.equals("OK") || (obj instanceof TextField)) {
	    // The frame is hidden during the update and shown again only if parsing fails.
	    setVisible(false);
	if (Actplanpro != null) {
	    try {
		// Both periods are parsed before anything is written; if one fails to parse, nothing is
		// changed and the other steps are skipped.
		int newentry = Integer.parseInt(MyTextField6.getText());
		int newexit = Integer.parseInt(MyTextField7.getText());
		// The name is stored after trimAndUndercore, and the loop below copies this stored text,
		// not the raw field, into each component.
		Actplanpro.setText(StringUtil.trimAndUndercore(MyTextField.getText()));
		Actplanpro.setentry_period(newentry);
	        Actplanpro.setexit_period(newexit);

		int ix;

		for (ix = 0; ix < Actplanpro.Components.size(); ix++) {
		    // Each element of Components is cast to ndb_branch; any other type throws, the catch
		    // below handles it, CheckActive is skipped, and the refresh still runs.
		    ndb_branch Tempbranch = (ndb_branch) Actplanpro.Components.elementAt(ix);

		    // set new
		    Tempbranch.setproject(Actplanpro.getText());
		}
              
		// This runs after the periods are set, so the activity check sees the new entry and exit
		// years.
		Actplanpro.CheckActive(actperiod,actmonth);

	    }

	    catch (Exception e) {
		String message = e.toString();
		String DlgButtons[] = {"OK"};
		// The exception text appears in a one-button dialog owned by the main frame.
		new SimpleDialog(applet.frame,
				 "Reading Planning Project information",
				 message, DlgButtons, 1,0,0,1);
		// After a failed parse the window stays open with the user's input.
		if (e instanceof NumberFormatException) {
		    setVisible(true);
		    return;
		}
	    }
	    // Refresh and simulation setup run even after other errors.
	    applet.frame.updatecomponent();
	    DeepEdit.SimulateSetUp();
	}
	dispose();
	applet.frame.MyTextplanproChangeFrame = null;
	if (dlg!=null) {dispose();dlg=null;}
	}
	// Nothing from the fields is written to the project on this path.
	if (label.equals("Cancel")) {
	    setVisible(false);
	    dispose();
	    applet.frame.MyTextplanproChangeFrame = null;
	    if (dlg!=null) {dispose();dlg=null;}
	}

    }

}

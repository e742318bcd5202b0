/*
 * Shows a Swing form for editing one hdb_ser and writes the edited values back to it. The
 * constructor copies the unit's values into text fields, grouped under electrical, hydraulic and
 * economic headings. It adds Select Units, OK and Cancel buttons and then shows the frame itself.
 * All events go to actionPerformed. Select Units opens a units dialog. OK, or Enter in any field,
 * parses every field, applies the values, then refreshes the editor and reruns its simulation
 * setup. Cancel, ESC and the window close discard the edits, and every way of closing clears
 * DeepEdit.frame.MyTexthdb_serChangeFrame.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The frame is its own ActionListener, so every text field and button goes through the single
 * actionPerformed below, which tells them apart by source type and action command.
 */
public class hdb_serFrame extends JFrame  implements ActionListener{

protected DeepEdit applet;
/**
 * The constructor fills these strings once with String.valueOf, and they only seed the text
 * fields; entrymonth and exitmonth are never assigned here. After that, the user's edits live only
 * in the fields.
 */
protected String life_time;
protected String cost;
protected String owner;
protected String type;
protected String entryperiod;
protected String exitperiod;
protected String entrymonth;
protected String exitmonth;
protected String wat2PowRate;
protected String spillmax;
protected String spillmin;
protected  String turbmin;
protected  String turbmax;
/**
 * Stays null until the Select Units button is pressed.
 */
protected hdb_unitDialog dlg;
public String Name;
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
protected JList MyList = null;
protected JComboBox MyChoice1 = null;
protected JTextField MyJTextField = null;
protected JTextField MyJTextField1= null;
protected JTextField MyJTextField2= null;
protected JTextField MyJTextField3= null;
protected JTextField MyJTextField4= null;
protected JTextField MyJTextField5= null;
protected JTextField MyJTextField6= null;
protected JTextField MyTxtFSplMax= null;
protected JTextField MyTxtFSplMin= null;
protected JTextField MyTxtFW2EPRt= null;
protected JTextField MyTxtFTurbMin= null;
protected JTextField MyTxtFTurbMax= null;
protected JLabel MyLabel = null;
/**
 * The constructor dereferences this at once, so it must not be null there, and a successful OK
 * writes the parsed values back into this same object.
 */
protected hdb_ser Acthdb_ser = null;

	/**
	 * Builds no form and leaves every field null; nothing is laid out or shown.
	 */
	public hdb_serFrame(String tit){
        super(tit);
	}


	public hdb_serFrame(DeepEdit app, hdb_ser hdb_serp) {
	    super("Change hdb_ser");
	    Acthdb_ser=hdb_serp;
	    setBackground(Color.lightGray);
	    applet = app;
	    cost = String.valueOf(Acthdb_ser.getcost());
	    entryperiod = String.valueOf(Acthdb_ser.getentry_period());
	    exitperiod = String.valueOf(Acthdb_ser.getexit_period());
	    life_time = String.valueOf(Acthdb_ser.getlife_time());
	    owner = String.valueOf(Acthdb_ser.getowner());
	    type = String.valueOf(Acthdb_ser.gettype());
            wat2PowRate = String.valueOf(Acthdb_ser.getWat2PowRate());
            spillmax = String.valueOf(Acthdb_ser.getSpillmax());
            spillmin = String.valueOf(Acthdb_ser.getSpillmin());
            turbmin  = String.valueOf(Acthdb_ser.getTurbmin());
            turbmax = String.valueOf(Acthdb_ser.getTurbmax());
            // The font comes from the static DeepEdit.TextFont, so this form uses the same text
            // font as the rest of the editor.
            TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so every component added with it ends
        // its row. The weightx 1.0 and gridwidth 6 set above are overwritten before any component
        // is added.
        c.gridwidth = 0;
        Utils.makeJLabel(this, " " , gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 0;
        Utils.makeJLabel(this, "ELECTRICAL INFORMATION", gridbag, c,Color.blue);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "NAME = ", gridbag, c);
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        MyJTextField6 = Utils.makeJTField(this, Acthdb_ser.getName(), gridbag, c, 15);
        MyJTextField6.addActionListener(this);
        // The name can be typed only while the unit reports getgrounded() true; otherwise the
        // field is read-only. The field itself is handed to the units dialog.
        MyJTextField6.setEditable(Acthdb_ser.getgrounded());
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
        Utils.makeJLabel(this, "Units", gridbag, c);
        JButton JButtonsel;
        JButtonsel = new JButton("Select Units");
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(JButtonsel, c);
        add(JButtonsel);
        JButtonsel.setActionCommand("Select Units");
        JButtonsel.addActionListener(this);

        c.gridwidth = 0;
        Utils.makeJLabel(this, " " , gridbag, c);
        // Nothing below resets gridheight, so it stays 2 for every component added after this
        // point.
        c.gridheight = 2;
        c.gridwidth = 0;
        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "HIDRAULIC INFORMATION", gridbag, c,Color.blue);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this," Spillage Min:", gridbag, c);
        // No code compares the minimum with the maximum; any text that parses as a number is
        // accepted for either.
        MyTxtFSplMin = Utils.makeJTField(this,spillmin, gridbag, c,10);
        MyTxtFSplMin.addActionListener(this);
        Utils.makeJLabel(this, "m\u00B3/s", gridbag, c);
        Utils.makeJLabel(this, "Spillage Max:", gridbag, c);
        MyTxtFSplMax = Utils.makeJTField(this,spillmax, gridbag, c,10);
        MyTxtFSplMax.addActionListener(this);
        c.gridwidth = 0;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "m\u00B3/s", gridbag, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this," Output Min:", gridbag, c);
        MyTxtFTurbMin = Utils.makeJTField(this,turbmin, gridbag, c,10);
        MyTxtFTurbMin.addActionListener(this);
        Utils.makeJLabel(this, "m\u00B3/s", gridbag, c);
        Utils.makeJLabel(this, "Output Max:", gridbag, c);
        MyTxtFTurbMax = Utils.makeJTField(this,turbmax, gridbag, c,10);
        MyTxtFTurbMax.addActionListener(this);
        c.gridwidth = 0;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "m\u00B3/s", gridbag, c);
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Hidro to Elec Power Rate:", gridbag, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        MyTxtFW2EPRt = Utils.makeJTField(this,wat2PowRate, gridbag, c,10);
        MyTxtFW2EPRt.addActionListener(this);
        c.gridwidth = 0;
        Utils.makeJLabel(this, "MW/(m\u00B3/s)", gridbag, c);


        c.gridwidth = 1;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = 0;
        Utils.makeJLabel(this, " " , gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 0;
        Utils.makeJLabel(this, "ECONOMIC INFORMATION", gridbag, c,Color.blue);
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
        Utils.makeJLabel(this, "Cost:", gridbag, c);
        MyJTextField = Utils.makeJTField(this,cost, gridbag, c,10);
        MyJTextField.addActionListener(this);
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "Owner:", gridbag, c);
        MyJTextField1 = Utils.makeJTField(this,owner, gridbag, c,10);
        MyJTextField1.addActionListener(this);
        c.gridwidth = 0;
        Utils.makeJLabel(this, "", gridbag, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Lifetime:", gridbag, c);
        MyJTextField2 = Utils.makeJTField(this,life_time, gridbag, c,10);
        MyJTextField2.addActionListener(this);
        Utils.makeJLabel(this, "years", gridbag, c);
        Utils.makeJLabel(this, "Type:", gridbag, c);
        MyJTextField3 = Utils.makeJTField(this,type, gridbag, c,10);
        MyJTextField3.addActionListener(this);
       c.gridwidth = 0;
       Utils.makeJLabel(this, " " , gridbag, c);
       c.gridwidth = 1;
       c.anchor = GridBagConstraints.EAST;
       Utils.makeJLabel(this, " Entry Period:", gridbag, c);
       MyJTextField4 = Utils.makeJTField(this,entryperiod, gridbag, c,10);
       MyJTextField4.addActionListener(this);
       Utils.makeJLabel(this, "year", gridbag, c);
       Utils.makeJLabel(this, "Exit Period:", gridbag, c);
       MyJTextField5 = Utils.makeJTField(this,exitperiod, gridbag, c,10);
       MyJTextField5.addActionListener(this);
       c.gridwidth  = 0;
       c.anchor = GridBagConstraints.WEST;
       Utils.makeJLabel(this, "year", gridbag, c);
       c.gridwidth = 0;
       Utils.makeJLabel(this, " " , gridbag, c);
       c.anchor = GridBagConstraints.CENTER;

       c.gridwidth = 1;
       // These one-cell spacer labels, placed before, between and after the buttons, keep OK and
       // Cancel apart on the last row.
       Utils.makeJLabel(this, " " , gridbag, c);

       JButton JButton1;
        JButton1 = new JButton("OK");
        gridbag.setConstraints(JButton1, c);
        add(JButton1);
        JButton1.setActionCommand("OK");
        JButton1.addActionListener(this);
        Utils.makeJLabel(this," ", gridbag, c);
        JButton JButton2;
        JButton2 = new JButton("Cancel");
        gridbag.setConstraints(JButton2, c);
        add(JButton2);
        JButton2.setActionCommand("Cancel");
        JButton2.addActionListener(this);
        Utils.makeJLabel(this," ", gridbag, c);
        c.gridwidth = 0;
        Utils.makeJLabel(this, " " , gridbag, c);
        // Closing from the title bar behaves like Cancel: nothing is parsed or written, and the
        // editor's reference to this frame is cleared.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                setVisible(false);
                dispose();
                DeepEdit applet = hdb_serFrame.this.applet;
                DeepEdit.frame.MyTexthdb_serChangeFrame = null;
            }
        });
       // pack sizes the frame to the preferred sizes of the laid-out components before it is
       // shown.
       pack();
// Close dialog with ESC-Button
       KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
 Action escapeAction = new AbstractAction()
 {
      public void actionPerformed(ActionEvent e)
      {
          setVisible(false);
          dispose();
          DeepEdit.frame.MyTexthdb_serChangeFrame = null;
      }
 };
 // Binding on the root pane with WHEN_IN_FOCUSED_WINDOW makes ESC work whichever field holds
 // focus; like the title-bar close, it discards the edits.
 getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
 getRootPane().getActionMap().put("ESCAPE", escapeAction);
 // End of close by ESC button
        setIconImage (app.getFrameIconImage());
        // The constructor shows the frame itself, so callers only need to construct it.
        setVisible(true);
	}



    /**
     * Only events from a JTextField or a JButton are handled. The three command checks are
     * separate ifs, and each normal event reaches just one of them: Select Units keeps the frame
     * open, apply closes it on success, and Cancel closes it without writing.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        String command = ev.getActionCommand();
        if ((obj instanceof JTextField) || (obj instanceof JButton)) {

          if(command.equals("Select Units"))
          {
              // The dialog receives this frame, the unit and the name field; the frame stays open
              // while it is shown.
              dlg = new hdb_unitDialog(this,applet,Acthdb_ser,MyJTextField6);
              dlg.setVisible(true);
          }

                // A JTextField fires an action when Enter is pressed, so Enter in any field
                // applies the whole form exactly like OK.
                if(command.equals("OK") || (obj instanceof JTextField)){
                        // The frame is hidden first and shown again only if parsing fails.
                        setVisible(false);
                        // With no unit, nothing is parsed or written and the frame simply closes.
                        if (Acthdb_ser != null) {

                                // All fields are parsed before any setter runs, so a parse error
                                // changes nothing and the frame stays open for correction.
                                // Periods and lifetime need integer text ("5", not "5.0"), and
                                // empty text always fails.
                                try{

                                // Integer.parseInt rejects surrounding spaces, while
                                // Double.valueOf trims them. So " 5" fails in a period or lifetime
                                // field but is accepted for cost or a flow value.
                                int entryPeriodVal = Integer.parseInt( MyJTextField4.getText());
                                int exitPeriodVal = Integer.parseInt( MyJTextField5.getText());
                                Double costVal = Double.valueOf(MyJTextField.getText());
                                int lifeTimeVal = Integer.parseInt(MyJTextField2.getText());
                                Double w2pVal = Double.valueOf(MyTxtFW2EPRt.getText());
                                Double splMaxVal = Double.valueOf(MyTxtFSplMax.getText());
                                Double splMinVal = Double.valueOf(MyTxtFSplMin.getText());
                                Double turbMaxVal = Double.valueOf(MyTxtFTurbMax.getText());
                                Double turbMinVal = Double.valueOf(MyTxtFTurbMin.getText());
                                // The name field's text always overwrites the unit's name, even
                                // when the field is read-only.
                                Acthdb_ser.setName( MyJTextField6.getText());
                                Acthdb_ser.setentry_period(entryPeriodVal);
                                Acthdb_ser.setexit_period(exitPeriodVal);
                                Acthdb_ser.setcost( costVal);
                                Acthdb_ser.setowner(  MyJTextField1.getText());
                                Acthdb_ser.setlife_time( lifeTimeVal);
                                Acthdb_ser.settype( MyJTextField3.getText());
                                Acthdb_ser.setWat2PowRate(w2pVal);
                                Acthdb_ser.setSpillmax(splMaxVal);
                                Acthdb_ser.setSpillmin(splMinVal);
                                Acthdb_ser.setTurbmax(turbMaxVal);
                                Acthdb_ser.setTurbmin(turbMinVal);
                                }
                            catch(Exception e)

                            {   String str = e.toString();
                               // The exception's toString text, such as a NumberFormatException
                               // quoting the bad input, is shown to the user. The frame then
                               // returns to view with the typed text intact.
                               new SimpleDialog(DeepEdit.frame,"Reading PasPur information", str, new String[] { "OK" }, 1, 0, 0, 1);
                               setVisible(true);
                               return;
                            }

                                // These run only after every value has been applied.
                                applet.frame.updatecomponent();
                                // Cancel, ESC and the window close never reach these calls, so
                                // they leave the editor's display and simulation setup as they
                                // were.
                                applet.SimulateSetUp();
                        }
                        // The failure path returned above, so the frame is disposed and the
                        // editor's reference cleared only after a successful apply or when there
                        // is no unit.
                        dispose();
                        DeepEdit.frame.MyTexthdb_serChangeFrame = null;
                        if (dlg!=null) {
                         dispose();
                         dlg = null;
                        }

                }
                // Cancel writes nothing to the unit, and any text typed so far is lost with the
                // frame.
                if (command.equals("Cancel")) {
                        setVisible(false);
                        dispose();
                        DeepEdit.frame.MyTexthdb_serChangeFrame = null;
                        if (dlg!=null) {
                         dispose();
                         dlg = null;
                        }
                }
        }
      }

}

/*
 * Edits the parameters of one hdb_paspur element in a Swing window. The constructor copies the
 * element's current values into strings and builds a GridBagLayout form with electrical, hydraulic
 * and economic sections. It then wires the buttons, the tank checkbox, the Escape key and the
 * close box, packs the window and shows it. actionPerformed handles Select Unit by opening an
 * hdb_unitDialog. OK, or an action event from a text field, checks every number first and only
 * then writes the values back, refreshes DeepEdit and reruns its simulation setup. Every closing
 * path disposes the frame and clears DeepEdit.frame.MyTexthdb_paspurChangeFrame.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** 
 *   Properties Frame for the diverse hdb_paspur components
 *
 *	 Change frame to change parameter values of hidrointake elements
 *
 *  */
public class hdb_paspurFrame extends JFrame implements  ActionListener, ItemListener
  {
    // Panel 1
    protected DeepEdit applet;    // application above
    protected String life_time;
    protected String cost;
    protected String owner;
    protected String type;
    protected String entryperiod;
    protected String exitperiod;
    protected String entrymonth;
    protected String exitmonth;
    protected String wat2PowRate;
    protected String  spillmax;
    protected String  spillmin;
    protected String tankCapacity;

    protected hdb_unitDialog dlg;
    public String Name;
    protected JTextField MyTextField = null;
    protected JTextField MyTextField1 = null;
    protected JTextField MyTextField2 = null;
    protected JTextField MyTextField3 = null;
    protected JTextField MyTextField4 = null;
    protected JTextField MyTextField5 = null;
    protected JTextField MyTextField6 = null;
    protected JTextField MyTxtFSplMax = null;
    protected JTextField MyTxtFSplMin = null;
    protected JTextField MyTxtFW2EPRt = null;

    protected JCheckBox ChbIsRT = null;
    protected JTextField tf_tankCapacity = null;
    protected JLabel lab_tankCapacity = null;
    protected JLabel lab_tankM3 = null;

    protected hdb_paspur Acthdb_paspur = null;

    //Font parameter ************************************************************

    protected Font TextDialogFont;               // Font for Labels, TexFields
    // and TextAreas
    protected FontMetrics TextDialogFontMetrics;
    // FontMetrics for TextFont


  //***************************************************
  //   Constructor
  //***************************************************
  public hdb_paspurFrame(String tit)
  {
      super(tit);
  }

  /**
   * Builds and shows the form at once; the caller gets a visible window, so nothing needs to be
   * called after construction.
   */
  public hdb_paspurFrame(DeepEdit app,hdb_paspur hdb_paspurp)
    {
      super("Run Of River Parameters");//set title for frame

        // The element is read only in this constructor, so later changes made to it elsewhere do
        // not appear in the open form.
        Acthdb_paspur = hdb_paspurp;

      setBackground(SystemColor.control);

      applet=app;
      // get values from Acthdb_paspur
      cost = String.valueOf(Acthdb_paspur.getcost());
      entryperiod = String.valueOf(Acthdb_paspur.getentry_period());
      exitperiod = String.valueOf(Acthdb_paspur.getexit_period());
      life_time = String.valueOf(Acthdb_paspur.getlife_time());
      owner = String.valueOf(Acthdb_paspur.getowner());
      type = String.valueOf(Acthdb_paspur.gettype());
      wat2PowRate=String.valueOf(Acthdb_paspur.getWat2PowRate());
      spillmax=String.valueOf(Acthdb_paspur.getSpillmax());
      spillmin=String.valueOf(Acthdb_paspur.getSpillmin());
      // The tank capacity is loaded whether or not the element has a regulation tank, so the field
      // shows the stored value either way.
      tankCapacity = String.valueOf(Acthdb_paspur.getRegulTankCapa());

      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);

      // create a grid bag layout manager
      GridBagLayout gridbag = new GridBagLayout();
      // One constraints object is reused for every component and changed between calls, so each
      // setting stays in force until it is overwritten.
      GridBagConstraints c = new GridBagConstraints();
      setLayout(gridbag);

      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0;
      c.gridwidth  = 6;
      c.gridx      = GridBagConstraints.RELATIVE;

      // First blank space *****************
      c.weightx = 0.0;
      // REMAINDER closes the current row, so the next component starts a new one; the section
      // headings below rely on this.
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      Utils.makeJLabel(this, " ", gridbag, c);

      // Electrical section *******************************************
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeJLabel(this, "ELECTRICAL INFORMATION", gridbag, c,Color.blue);

      // Field 1:  *************
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      Utils.makeJLabel(this, "NAME = ", gridbag, c);
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.WEST;
      MyTextField6 = Utils.makeJTField(this, Acthdb_paspur.getName(), gridbag, c,15);
      MyTextField6.setEditable(Acthdb_paspur.getgrounded());//name field is editable only when grounded

      // Generating unit selection
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
      Utils.makeJLabel(this, "Elec. Gen", gridbag, c);

      JButton JButtonsel = new JButton("Select Unit");  //Select Unit button
      c.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(JButtonsel, c);
      add(JButtonsel);
      // This string must match the literal tested in actionPerformed; if only one of them is
      // changed, the button does nothing.
      JButtonsel.setActionCommand("Select Unit");
      JButtonsel.addActionListener(this);

      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeJLabel(this, " ", gridbag, c);

        // Hydraulic section  *****************************************
        c.gridheight = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        // An empty label given the whole row acts as a spacer above the heading.
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "HIDRAULIC INFORMATION", gridbag, c, Color.blue);

        // Field 1:  *************
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Spillage Min:", gridbag, c);
        MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
        // Character 179 is the superscript three in Latin-1, so the unit reads as cubic metres per
        // second.
        Utils.makeJLabel(this, "m"+(char)179+"/s", gridbag, c);

        Utils.makeJLabel(this, "Spillage Max:", gridbag, c);
        MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "m"+(char)179+"/s", gridbag, c);

        //-------------------------------------------------------
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Hidro to Elec Power Rate:", gridbag, c);
        c.gridwidth =1;
        c.anchor = GridBagConstraints.WEST;
        MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "MW/(m"+(char)179+"/s)", gridbag, c);

        //-------------------------------------------------------
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 3;
        // The box starts in the element's stored tank state. The listener is added afterwards, so
        // itemStateChanged does not run while the form is built.
        ChbIsRT = Utils.makeJCheckbox(this, "Regulation Tank", gridbag, c, Acthdb_paspur.getIsRegulTank());
        ChbIsRT.addItemListener(this);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        // The label and the unit label are kept in fields, not made through Utils, so that
        // itemStateChanged can enable and disable them with the text field.
        lab_tankCapacity = new JLabel("Capacity:");
        gridbag.setConstraints(lab_tankCapacity,c);
        add(lab_tankCapacity);
        tf_tankCapacity = Utils.makeJTField(this, tankCapacity, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        lab_tankM3 = new JLabel("m"+(char)179);
        gridbag.setConstraints(lab_tankM3, c);
        add(lab_tankM3);

        c.gridwidth = 1;
        c.gridx = GridBagConstraints.RELATIVE ;

        // End blank space *****************
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeJLabel(this, " ", gridbag, c);


        // Cost, type and ownership
        // Costs  *****************************************
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "ECONOMIC INFORMATION", gridbag, c,Color.blue);

      // Field 1:  *************
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      Utils.makeJLabel(this, "Cost:", gridbag, c);
      MyTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
      Utils.makeJLabel(this, "", gridbag, c);
      Utils.makeJLabel(this, "Owner:", gridbag, c);
      MyTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeJLabel(this, "", gridbag, c);



      // Field 2    ***************
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      Utils.makeJLabel(this, "Lifetime:", gridbag, c);
      MyTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);

      Utils.makeJLabel(this, "years", gridbag, c);
      Utils.makeJLabel(this, "Type:", gridbag, c);
      MyTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);

      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeJLabel(this, " ", gridbag, c);

      //Field 3 - Entry and exit periods
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      Utils.makeJLabel(this, "Entry Period:", gridbag, c);
      MyTextField4 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);

      Utils.makeJLabel(this, "year", gridbag, c);
      Utils.makeJLabel(this, "Exit Period:", gridbag, c);
      MyTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);


      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeJLabel(this, "year", gridbag, c);



      // Blank space   **********************************
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeJLabel(this, " ", gridbag, c);


      // "OK" and "Cancel" buttons
      c.anchor = GridBagConstraints.CENTER;

      c.gridwidth = 1;
      Utils.makeJLabel(this, " ", gridbag, c);



      JButton JButton1 = new JButton("OK");  //OK button
      gridbag.setConstraints(JButton1, c);
      add(JButton1);
      JButton1.setActionCommand("OK");
      JButton1.addActionListener(this);


      Utils.makeJLabel(this, " ", gridbag, c);

      JButton JButton2 = new JButton("Cancel");  //Close button
      gridbag.setConstraints(JButton2, c);
      add(JButton2);
      JButton2.setActionCommand("Cancel");
      JButton2.addActionListener(this);


      Utils.makeJLabel(this, " ", gridbag, c);
      c.gridwidth = GridBagConstraints.REMAINDER;//end row
      Utils.makeJLabel(this, " ", gridbag, c);

      // Closing through the title bar writes nothing back, like Cancel, and drops the reference
      // DeepEdit.frame holds to this window.
      addWindowListener(new WindowAdapter() {//add listener for windows close
            public void windowClosing(WindowEvent event) {
                setVisible(false);
                dispose();
                DeepEdit.frame.MyTexthdb_paspurChangeFrame = null;
            }
      });

      // pack sizes the frame to the preferred sizes of the finished form, so it must come after
      // all components are added.
      pack();
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
                DeepEdit.frame.MyTexthdb_paspurChangeFrame = null;
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever field has focus, and it runs the same
        // close steps as the title bar.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);

        setIconImage(app.getFrameIconImage());
      setVisible(true);

  } // End of constructor

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The three widgets follow the box's current selection, not the event's state, so the
        // capacity can be typed only while a regulation tank is ticked.
        lab_tankCapacity.setEnabled(ChbIsRT.isSelected());
        lab_tankM3.setEnabled(ChbIsRT.isSelected());
        tf_tankCapacity.setEnabled(ChbIsRT.isSelected());
    }


    //------------------------------------------------------
    // Action when a button is pressed in the Gui interface
    //------------------------------------------------------
    public void actionPerformed(ActionEvent ev) {

        Object obj = ev.getSource();//return the object of the action
        String label = ev.getActionCommand();

        // Only text fields and buttons are handled here; checkbox changes arrive through
        // itemStateChanged.
        if ((obj instanceof JTextField) || (obj instanceof JButton)) {
            // typing a carriage return in a text field stores the new values
            // in the same way as pressing OK

            if (label.equals("Select Unit")) {//open Unit parameters window
                // The dialog gets this frame, the application, the element and the name field, so
                // it can work on the element and on the name shown here.
                dlg = new hdb_unitDialog(this,
                    applet,
                    Acthdb_paspur,
                    this.MyTextField6);
                dlg.setVisible(true);
            }

            // Any text field event commits, whatever its action command, so Enter in a field
            // behaves like OK.
            if (label.equals("OK") || (obj instanceof JTextField)) {
                // hide the parameters frame
                setVisible(false);

                // With no element, nothing is checked or written, but the refresh and the close
                // steps below still run.
                if (Acthdb_paspur != null) {
                    // Every number is read before any setter runs, so a value that fails to
                    // parse changes nothing and the window stays open.
                    try {
                        // For example, entry "2020" with exit "abc" throws a NumberFormatException
                        // at the exit field. The catch block then runs, and the element keeps its
                        // old entry period.
                        for (JTextField t : new JTextField[] {MyTextField4, MyTextField5, MyTextField2}) Integer.parseInt(t.getText());
                        for (JTextField t : new JTextField[] {MyTextField, MyTxtFW2EPRt, MyTxtFSplMax, MyTxtFSplMin}) Double.valueOf(t.getText());
                        // Capacity text is checked only while the box is ticked, so bad text in a
                        // disabled capacity field does not block OK.
                        if (ChbIsRT.isSelected()) Double.valueOf(tf_tankCapacity.getText());
                        // Name, owner and type are stored as raw text with no check, so an empty
                        // field becomes an empty value.
                        Acthdb_paspur.setName(this.MyTextField6.getText());
                        Acthdb_paspur.setentry_period(Integer.parseInt(MyTextField4.getText()));
                Acthdb_paspur.setexit_period(Integer.parseInt(MyTextField5.getText()));
                Acthdb_paspur.setcost(Double.valueOf(MyTextField.getText()));
                Acthdb_paspur.setowner(MyTextField1.getText());
                Acthdb_paspur.setlife_time(Integer.parseInt(MyTextField2.getText()));
                Acthdb_paspur.settype(MyTextField3.getText());
                        Acthdb_paspur.setWat2PowRate(Double.valueOf(MyTxtFW2EPRt.getText()));
                Acthdb_paspur.setSpillmax(Double.valueOf(MyTxtFSplMax.getText()));
                Acthdb_paspur.setSpillmin(Double.valueOf(MyTxtFSplMin.getText()));
                // The tank flag is always written, but an unticked box leaves the element's stored
                // capacity unchanged.
                Acthdb_paspur.setIsRegulTank(ChbIsRT.isSelected());
                if (ChbIsRT.isSelected())
                  Acthdb_paspur.setRegulTankCapa(Double.valueOf(tf_tankCapacity.getText()));

                    } catch (Exception e) {
                        // toString gives the exception class and its message, such as
                        // java.lang.NumberFormatException followed by the input that failed.
                        String message = e.toString();
                        final String[] DlgJButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "Reading PasPur information", message, DlgJButtons, 1,
                                0, 0, 1);
                        // The window is shown again and the method returns before dispose, so the
                        // user can correct the field; any open unit dialog stays open.
                        setVisible(true);
                        return;
                    }

        // Runs only after the values were written, or when there is no element, and before this
        // window is disposed.
        DeepEdit.frame.updatecomponent();

        // Update Simulegrid structure
        DeepEdit.SimulateSetUp();
        }
        // Now the parameters are stored in the hdb_paspur object
        // Closes the window and delete references to Parameters window dialog

        dispose();
                // Clearing the reference tells DeepEdit.frame that no parameter window is open any
                // longer.
                DeepEdit.frame.MyTexthdb_paspurChangeFrame = null;

                // Closes any unit dialog opened through Select Unit, so it does not outlive the
                // window it belongs to.
                if (dlg != null) {
                    dlg.dispose();
                    dlg = null;
                }
            }

            // Cancel writes nothing, so edited text is lost and the element keeps every value it
            // had.
            if (label.equals("Cancel")) /* Quit the dialog without making
			            any changes. */ {
                setVisible(false);
                dispose();
                DeepEdit.frame.MyTexthdb_paspurChangeFrame = null;

                if (dlg != null) {
                    dlg.dispose();
                    dlg = null;
                }
            }
      }  /* end of user typed (obj instanceof Jbutton) */
    } // end of action performed
  } // end of class

/*
 * Edits one hdb_irr in a window. The constructor copies the object's name, hydraulic extraction
 * limits and economic values into text fields laid out with GridBagLayout, and actionPerformed
 * writes them back. The Aceptar command (the OK button) parses every number, applies the values
 * through the object's setters, then asks the main frame to refresh and the DeepEdit instance to
 * redo its simulation set-up. Cancel, the window close box and the Escape key each hide and
 * dispose the window and clear applet.frame.MyTexthdb_irrChangeFrame, so the main frame drops its
 * reference to this editor. The object is written only in the Aceptar branch; until then all edits
 * stay in the fields.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Holds the model object being edited (Acthdb_irr) and the widgets whose text is read back on OK;
 * cost, owner, spillmax and the similar String fields hold the text first put into those widgets.
 */
public class hdb_irrFrame extends JFrame implements ActionListener {
    protected DeepEdit applet;
    protected String life_time;
    protected String cost;
    protected String owner;
    protected String type;
    protected String entryperiod;
    protected String exitperiod;
    protected String entrymonth;
    protected String exitmonth;

    protected String spillmax;
    protected String spillmin;

    protected hdb_unitDialog dlg;
    public String Name;
    //Fonts:
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    protected JList MyList = null;
    protected JComboBox MyChoice1 = null;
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
    
    protected Label MyLabel = null;
    /**
     * Object edited in place; it stays null only with the title-only constructor, which is why
     * actionPerformed checks it before parsing.
     */
    protected hdb_irr Acthdb_irr = null;

    /**
     * Builds a titled frame with no widgets, no model object and no applet set.
     */
    public hdb_irrFrame(String tit) {
        super(tit);
    }

    /**
     * Reads the current values first so the fields open pre-filled, then builds the layout row by
     * row; each row ends with a component whose gridwidth is REMAINDER, which starts the next row.
     * The window is packed before it is shown, so its size fits the laid-out widgets.
     */
    public hdb_irrFrame(DeepEdit app, hdb_irr hdb_irrp) {
        super("Change hdb_irr");
        Acthdb_irr = hdb_irrp;

        setBackground(Color.lightGray);

        applet = app;

        // String.valueOf turns each getter result into field text, e.g. a cost of 1500.0 becomes
        // "1500.0"; a null object reference would become the text null.
        cost = String.valueOf(Acthdb_irr.getcost());
        entryperiod = String.valueOf(Acthdb_irr.getentry_period());
        exitperiod = String.valueOf(Acthdb_irr.getexit_period());
        life_time = String.valueOf(Acthdb_irr.getlife_time());

        owner = String.valueOf(Acthdb_irr.getowner());
        type = String.valueOf(Acthdb_irr.gettype());

        spillmax = String.valueOf(Acthdb_irr.getSpillmax());
        spillmin = String.valueOf(Acthdb_irr.getSpillmin());
              

        // Fonts on the Draw compoents
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);


        // Grid Bag layout definition
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        // Only the last assignments to weightx and gridwidth below take effect, so the first blank
        // label spans a whole row with no extra horizontal weight.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "NAME = ", gridbag, c);
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;

        // The name field gets no action listener, unlike the numeric and text fields below; its
        // text is still read on OK.
        MyTextField6 = Utils.makeJTField(this, Acthdb_irr.getName(), gridbag, c, 15);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        // gridheight is never reset after this, so every later component in this window spans two
        // grid rows.
        c.gridheight = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "HIDRAULIC INFORMATION", gridbag, c, Color.blue);

        c.gridwidth = 1;

      
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, " Extraction Min:", gridbag, c);
        // Min is placed before Max on the same row; actionPerformed reads them back into
        // setSpillmin and setSpillmax.
        MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
        MyTxtFSplMin.addActionListener(this);
        Utils.makeJLabel(this, "m³/s", gridbag, c);

        Utils.makeJLabel(this, "Extraction Max:", gridbag, c);
        MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
        MyTxtFSplMax.addActionListener(this);
        // REMAINDER on the unit label closes the hydraulic row; the WEST anchor stays in force
        // until the next EAST assignment.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "m³/s", gridbag, c);

        c.gridwidth = 1;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "ECONOMIC INFORMACION", gridbag, c, Color.blue);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Cost:", gridbag, c);
        MyTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
        MyTextField.addActionListener(this);

        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "Owner:", gridbag, c);
        MyTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
        MyTextField1.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "", gridbag, c);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Lifetime:", gridbag, c);
        MyTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);
        MyTextField2.addActionListener(this);
        Utils.makeJLabel(this, "years", gridbag, c);
        Utils.makeJLabel(this, "Type:", gridbag, c);
        MyTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);
        MyTextField3.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Entry Period:", gridbag, c);
        MyTextField4 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
        MyTextField4.addActionListener(this);
        Utils.makeJLabel(this, "year", gridbag, c);
        Utils.makeJLabel(this, "Exit Period:", gridbag, c);
        MyTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
        MyTextField5.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "year", gridbag, c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 1;
        Utils.makeJLabel(this, " ", gridbag, c);
        // Routing in actionPerformed depends on the command Aceptar, not on the caption, so
        // changing the caption does not change what the button does.
        JButton JButton1 = new JButton("OK");
        gridbag.setConstraints(JButton1, c);
        add(JButton1);
        JButton1.setActionCommand("Aceptar");
        JButton1.addActionListener(this);
        Utils.makeJLabel(this, " ", gridbag, c);
        JButton JButton2 = new JButton("Cancel");
        gridbag.setConstraints(JButton2, c);
        add(JButton2);
        JButton2.setActionCommand("Cancelar");
        JButton2.addActionListener(this);
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        // Closing through the window's close box does the same clean-up as Cancel and writes
        // nothing back.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                setVisible(false);
                hdb_irrFrame.this.dispose();
                hdb_irrFrame.this.applet.frame.MyTexthdb_irrChangeFrame = null;
            }
        });
        pack();

        // Escape key closes the frame
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                hdb_irrFrame.this.dispose();
                hdb_irrFrame.this.applet.frame.MyTexthdb_irrChangeFrame = null;
            }
        };

        // identify which components react to the shortcut  
        JRootPane rootPane = this.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(escapeKeyStroke, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", escapeAction);

        setIconImage(app.getFrameIconImage());
        setVisible(true);
    }

    /**
     * Dispatches on the action command only; the source object is fetched but not used for
     * routing, and any command other than Aceptar or Cancelar does nothing.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        // All numbers are read before any setter runs, so a value that fails to parse changes
        // nothing and the window stays open with the user's input.
        if (label.equals("Aceptar")) {
            // Hidden before parsing so the error dialog is not covered; after a
            // NumberFormatException the window is shown again.
            setVisible(false);
            if (Acthdb_irr != null) {
                try {
                    // Integer.parseInt rejects decimals and surrounding spaces, so an entry period
                    // of "3.0" or " 3" throws NumberFormatException, while Double.valueOf accepts
                    // "12.5" and ignores leading and trailing blanks.
                    int newEntryPeriod = Integer.parseInt(MyTextField4.getText());
                    int newExitPeriod = Integer.parseInt(MyTextField5.getText());
                    double newCost = Double.valueOf(MyTextField.getText());
                    int newLifeTime = Integer.parseInt(MyTextField2.getText());
                    double newSpillMax = Double.valueOf(MyTxtFSplMax.getText());
                    double newSpillMin = Double.valueOf(MyTxtFSplMin.getText());
                     // If a setter itself throws, the setters already run keep their new values,
                     // and since that exception is not a NumberFormatException the code goes on to
                     // refresh and dispose.
                     Acthdb_irr.setName(MyTextField6.getText());
                    Acthdb_irr.setentry_period(newEntryPeriod);
                    Acthdb_irr.setexit_period(newExitPeriod);
                    Acthdb_irr.setcost(newCost);
                    Acthdb_irr.setowner(MyTextField1.getText());
                    Acthdb_irr.setlife_time(newLifeTime);
                    Acthdb_irr.settype(MyTextField3.getText());
                   
                    Acthdb_irr.setSpillmax(newSpillMax);
                    Acthdb_irr.setSpillmin(newSpillMin);
                    
                } catch (Exception e) {
                    // The dialog shows the exception's toString text, e.g.
                    // java.lang.NumberFormatException: For input string: "abc".
                    String message = e.toString();
                    String[] DlgJButtons = {"OK"};
                    new SimpleDialog(applet.frame,
                            "Reading PasPur information",
                            message,
                            DlgJButtons, // String[]
                            1,
                            0, 0, 1);
                    // Only a number format error returns and reopens the window; any other
                    // exception falls through to the refresh and disposal below.
                    if (e instanceof NumberFormatException) { setVisible(true); return; }
                }
                // Both calls run after the setters, so the main frame and the simulation set-up
                // see the new values.
                applet.frame.updatecomponent();
                applet.SimulateSetUp();
            }
            // Reached on success, after a non-format error, and when Acthdb_irr is null; clearing
            // MyTexthdb_irrChangeFrame drops the main frame's reference to this window.
            dispose();
            applet.frame.MyTexthdb_irrChangeFrame = null;
            if (dlg != null) {
                dispose();
                dlg = null;
            }
        }
        // Cancel writes nothing back, so the model keeps the values it had when the window opened.
        if (label.equals("Cancelar")) {
            setVisible(false);
            this.dispose();
            applet.frame.MyTexthdb_irrChangeFrame = null;
            if (dlg != null) {
                dispose();
                dlg = null;
            }
        }
    }
}

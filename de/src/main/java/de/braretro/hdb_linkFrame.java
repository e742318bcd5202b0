/*
 * Edits one hdb_link in a window. The constructor checks whether the link's ends are connected,
 * shows either the two end components or a warning in red, and pre-fills fields for the name and
 * economic values. actionPerformed writes the fields back through the link's setters when OK is
 * pressed or a text field fires, then refreshes the main frame and runs the DeepEdit simulation
 * set-up. Cancel, the close box and Escape hide and dispose the window and clear
 * applet.frame.MyTexthdb_linkChangeFrame; the link's values change only on the commit path.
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
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Package-private, so only code in de.braretro can open it; Acthdb_link is edited in place and
 * MyTextField through MyTextField6 are read back on commit.
 */
class hdb_linkFrame extends JFrame implements ActionListener {
    DeepEdit applet;
    String text;
    String entryperiod;
    String exitperiod;
    String entrymonth;
    String exitmonth;
    String life_time;
    String cost;
    String owner;
    String type;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    JList MyList = null;
    JComboBox MyChoice1 = null;
    JTextField MyTextField = null;
    JTextField MyTextField1 = null;
    JTextField MyTextField2 = null;
    JTextField MyTextField3 = null;
    JTextField MyTextField4 = null;
    JTextField MyTextField5 = null;
    JTextField MyTextField6 = null;
    JLabel MyLabel = null;
    hdb_link Acthdb_link = null;

    /**
     * Expects a non-null link: its getters run before any widget is built, so a null argument
     * throws before the window appears.
     */
    hdb_linkFrame(DeepEdit app, hdb_link hdb_link1) {
        super("Change hdb_link");
        Acthdb_link = hdb_link1;

        setBackground(Color.lightGray);

        double auxi = 1.0;

        applet = app;

        text = Acthdb_link.getName();
        cost = String.valueOf(Acthdb_link.getcost());
        entryperiod = String.valueOf(Acthdb_link.getentry_period());
        exitperiod = String.valueOf(Acthdb_link.getexit_period());
        life_time = String.valueOf(Acthdb_link.getlife_time());

        owner = String.valueOf(Acthdb_link.getowner());
        type = String.valueOf(Acthdb_link.gettype());

        // InformEndComponents is called for its boolean result, and CompAtIn and CompAtOut are
        // dereferenced only when it returns true. With input type T1 named A and output type T2
        // named B, the label reads "T1: A", a wide arrow, then "T2: B".
        boolean allok = Acthdb_link.InformEndComponents();
        String detailconection;
        if (!allok) {
            // A misplaced link still opens the editor; the problem is only printed to standard
            // output and shown in the red label.
            System.out.println("Error: Link wrongly placed, " + Acthdb_link.getName());
            detailconection = " wrongly connected";
        } else {
            detailconection = Acthdb_link.getTipoInput();
            detailconection += ": " + Acthdb_link.CompAtIn.getName();
            detailconection += "       >----->>      ";
            detailconection += Acthdb_link.getTipoOutput();
            detailconection += ": " + Acthdb_link.CompAtOut.getName();
        }

        // Fonts on the Draw compoents
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);


        // Grid Bag layout definition
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        // NAME TEXTFIELD
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "NAME:", gridbag, c, Color.blue);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        MyTextField = Utils.makeJTField(this, text, gridbag, c, 16);
        MyTextField.addActionListener(this);

        // STARTING AND ENDING POINTS LABEL
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        String txt = detailconection;
        Utils.makeJLabel(this, txt, gridbag, c, Color.red);

        // ECONOMIC INFO        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue);  // LABEL    
        // Cells in the economic rows span six columns each; a trailing label with REMAINDER ends
        // each row.
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.EAST;            // Cost
        Utils.makeJLabel(this, "cost:", gridbag, c);   // Cost
        MyTextField1 = Utils.makeJTField(this, cost, gridbag, c, 10);
        MyTextField1.addActionListener(this);          // Cost TEXTFIELD starting point
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "Owner:", gridbag, c);   // Owner
        MyTextField2 = Utils.makeJTField(this, owner, gridbag, c, 10);
        MyTextField2.addActionListener(this);           // Owner TEXTFIELD starting point        
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "", gridbag, c);
        c.gridwidth = 6;
         c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Life Time:", gridbag, c);   // Life Time        
        MyTextField3 = Utils.makeJTField(this, life_time, gridbag, c, 10);
        MyTextField3.addActionListener(this);           // Life Time starting point TEXTFIELD

        Utils.makeJLabel(this, " years", gridbag, c);
        Utils.makeJLabel(this, " Type", gridbag, c);   // Type        
        MyTextField4 = Utils.makeJTField(this, type, gridbag, c, 10);        
        MyTextField4.addActionListener(this); 
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        // From here the anchor stays WEST, so the period labels sit at the left of their cells,
        // unlike the right-aligned labels above.
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "Entry Period:", gridbag, c);
        MyTextField5 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);    
        MyTextField5.addActionListener(this); 
        Utils.makeJLabel(this, " year", gridbag, c);
        Utils.makeJLabel(this, "Exit Period:", gridbag, c);
        MyTextField6 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);    
        MyTextField6.addActionListener(this); 
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " year", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeJLabel(this, " ", gridbag, c);
        JButton JButton1 = new JButton("OK");
        gridbag.setConstraints(JButton1, c);
        add(JButton1);
        // actionPerformed matches this command; the Cancel button is matched by its own command
        // Cancel.
        JButton1.setActionCommand("OK");
        JButton1.addActionListener(this);
        Utils.makeJLabel(this, " ", gridbag, c);
        JButton JButton2 = new JButton("Cancel");
        gridbag.setConstraints(JButton2, c);
        add(JButton2);
        JButton2.setActionCommand("Cancel");
        JButton2.addActionListener(this);
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);

        // Closing through the close box does the same clean-up as Cancel and writes nothing back.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                setVisible(false);
                hdb_linkFrame.this.dispose();
                hdb_linkFrame.this.applet.frame.MyTexthdb_linkChangeFrame = null;
            }
        });

        pack();
        // Escape key closes the frame
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                hdb_linkFrame.this.dispose();
                hdb_linkFrame.this.applet.frame.MyTexthdb_linkChangeFrame = null;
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
     * Only events from a JTextField or JButton are handled. A text field event commits whatever
     * its command, so pressing Enter in any field acts like OK, while a button commits only with
     * command OK.
     */
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        if (obj instanceof JTextField || obj instanceof JButton) {
            if (label.equals("OK") || obj instanceof JTextField) {
                // Hidden before parsing so the error dialog is not covered; after a
                // NumberFormatException the frame is shown again.
                setVisible(false);
                if (Acthdb_link != null) {
                    // All numbers are read before any setter runs, so a parse error changes
                    // nothing and the frame stays open with the user's input.
                    try {
                        // Parse order is life time, entry period, exit period, cost, and the first
                        // bad value stops it: life time "2.5" with cost "x" reports only the life
                        // time error.
                        int newLifeTime = Integer.parseInt(MyTextField3.getText());
                        int newEntryPeriod = Integer.parseInt(MyTextField5.getText());
                        int newExitPeriod = Integer.parseInt(MyTextField6.getText());
                        double newCost = Double.valueOf(MyTextField1.getText());
                        // If a setter throws, the setters already run keep their new values, and
                        // the non-format exception leads on to refresh and disposal.
                        Acthdb_link.setName(MyTextField.getText());
                        
                        Acthdb_link.setowner(MyTextField2.getText());
                        
                        Acthdb_link.settype(MyTextField4.getText());
                        
                        Acthdb_link.setlife_time(newLifeTime);
                        Acthdb_link.setentry_period(newEntryPeriod);
                        Acthdb_link.setexit_period(newExitPeriod);
                        Acthdb_link.setcost(newCost);
                    } catch (Exception e) {
                        // The dialog shows the exception's toString text, e.g.
                        // java.lang.NumberFormatException: For input string: "x".
                        String message = e.toString();
                        String[] DlgJButtons = {"OK"};
                        new SimpleDialog(applet.frame,
                                "Reading Link information",
                                message,
                                DlgJButtons, // String[]
                                1,
                                0, 0, 1);
                        if (e instanceof NumberFormatException) {
                            setVisible(true);
                            return;
                        }
                    }
                    // After a number format error the frame stays open; other errors still
                    // refresh and set up.
                    applet.frame.updatecomponent();
                    applet.SimulateSetUp();
                }
                // Reached on success, after a non-format error, and when Acthdb_link is null; the
                // return above skips it after a number format error.
                dispose();
                applet.frame.MyTexthdb_linkChangeFrame = null;
            }
            // Cancel writes nothing back, so the link keeps the values it had when the window
            // opened.
            if (label.equals("Cancel")) {
                setVisible(false);
                dispose();
                applet.frame.MyTexthdb_linkChangeFrame = null;
            }
        } // if

    }
}

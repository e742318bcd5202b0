/*
 * Builds and runs a Swing window that edits one hdb_affl inflow. The constructor reads every field
 * of the inflow into strings and converts latitude and longitude to degree, minute and second
 * text. It then lays out labelled text fields in a GridBagLayout and shows the window. On OK, all
 * numeric fields are parsed before anything is written back, so a bad entry leaves the inflow
 * unchanged and reopens the window with an error dialog. A successful write is followed by
 * updatecomponent and SimulateSetUp on the application frame. Every way out goes through close,
 * which disposes the window and clears DeepEdit.frame.MyTexthdb_afflChangeFrame.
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Editing window for one hdb_affl (inflow): name, flow, stochastic flag, position in degrees,
 * minutes and seconds, and the economic fields. OK writes them back into the inflow.
 */
public class hdb_afflFrame extends JFrame implements ActionListener {
    protected DeepEdit applet;
    /**
     * Initial texts of the fields, copied from the inflow once in the constructor; actionPerformed
     * reads the text fields, not these strings.
     */
    protected String text, Q, cost, owner, type, life_time, entryperiod, exitperiod;
    /**
     * Degree, minute and second parts as returned by toDMS; each part carries the sign of the
     * whole coordinate.
     */
    protected String latitude1, latitude2, latitude3, longitude1, longitude2, longitude3;

    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    /**
     * Roles by suffix: none is name, 1 flow, 2 to 4 latitude parts, 5 to 7 longitude parts, 8
     * cost, 9 owner, 10 lifetime, 11 type, 12 entry period, 13 exit period; actionPerformed
     * depends on exactly this mapping.
     */
    protected JTextField MyTextField = null;
    protected JTextField MyTextField1 = null;
    protected JTextField MyTextField2 = null;
    protected JTextField MyTextField3 = null;
    protected JTextField MyTextField4 = null;
    protected JTextField MyTextField5 = null;
    protected JTextField MyTextField6 = null;
    protected JTextField MyTextField7 = null;
    protected JTextField MyTextField8 = null;
    protected JTextField MyTextField9 = null;
    protected JTextField MyTextField10 = null;
    protected JTextField MyTextField11 = null;
    protected JTextField MyTextField12 = null;
    protected JTextField MyTextField13 = null;
    protected JCheckBox Mychbox1 = null;
    /**
     * Inflow being edited; it stays null only when the title-only constructor is used, and then OK
     * just closes the window.
     */
    protected hdb_affl Acthdb_affl = null;

    /**
     * Titled empty frame; subclasses build their own fields.
     */
    public hdb_afflFrame(String tit) {
        super(tit);
    }

    /**
     * hdbAffl must be non-null, because its getters are called right away.
     */
    public hdb_afflFrame(DeepEdit app, hdb_affl hdbAffl) {
        super("Change hdb_affl");
        Acthdb_affl = hdbAffl;
        applet = app;
        setBackground(Color.lightGray);

        text = Acthdb_affl.getName();
        Q = String.valueOf(Acthdb_affl.getQ());
        cost = String.valueOf(Acthdb_affl.getcost());
        owner = String.valueOf(Acthdb_affl.getowner());
        type = String.valueOf(Acthdb_affl.gettype());
        life_time = String.valueOf(Acthdb_affl.getlife_time());
        entryperiod = String.valueOf(Acthdb_affl.getentry_period());
        exitperiod = String.valueOf(Acthdb_affl.getexit_period());
        // For example, a latitude of 40.5 yields the field texts "40.0", "30.0" and "0.0".
        String[] la = toDMS(Acthdb_affl.getlatitude());
        latitude1 = la[0]; latitude2 = la[1]; latitude3 = la[2];
        String[] lo = toDMS(Acthdb_affl.getlongitude());
        longitude1 = lo[0]; longitude2 = lo[1]; longitude3 = lo[2];

        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        // GridBagLayout ends a row at each component whose gridwidth is REMAINDER, so the code
        // sets gridwidth back to 1 or 2 before the first cell of every new row.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "HIDRAULIC INFORMATION", gridbag, c, Color.blue);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "NAME:", gridbag, c);
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        MyTextField = Utils.makeJTField(this, text, gridbag, c, 16);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Flow:", gridbag, c);
        MyTextField1 = Utils.makeJTField(this, Q, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, " m³/s", gridbag, c);

        c.gridwidth = 1;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The checkbox starts from the inflow's current stochastic flag. A blank one-cell label
        // placed before it shifts it out of the label column.
        Mychbox1 = new JCheckBox("Stochastic inflow", Acthdb_affl.getIsStoch());
        gridbag.setConstraints(Mychbox1, c);
        add(Mychbox1);

        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "GEOGRAPHIC INFORMATION", gridbag, c, Color.blue);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Latitude:", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        MyTextField2 = Utils.makeJTField(this, latitude1, gridbag, c, 5);
        MyTextField3 = Utils.makeJTField(this, latitude2, gridbag, c, 5);
        MyTextField4 = Utils.makeJTField(this, latitude3, gridbag, c, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "[°,',\'']", gridbag, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Longitude:", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;
        MyTextField5 = Utils.makeJTField(this, longitude1, gridbag, c, 5);
        MyTextField6 = Utils.makeJTField(this, longitude2, gridbag, c, 5);
        MyTextField7 = Utils.makeJTField(this, longitude3, gridbag, c, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "[°,',\'']", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        Utils.makeJLabel(this, "Cost:", gridbag, c);
        MyTextField8 = Utils.makeJTField(this, cost, gridbag, c, 10);
        Utils.makeJLabel(this, "", gridbag, c);
        Utils.makeJLabel(this, "Owner:", gridbag, c);
        MyTextField9 = Utils.makeJTField(this, owner, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, "", gridbag, c);
        c.gridwidth = 1;
        Utils.makeJLabel(this, "Lifetime:", gridbag, c);
        MyTextField10 = Utils.makeJTField(this, life_time, gridbag, c, 10);
        Utils.makeJLabel(this, "years", gridbag, c);
        Utils.makeJLabel(this, "Type:", gridbag, c);
        MyTextField11 = Utils.makeJTField(this, type, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = 1;
        Utils.makeJLabel(this, "Entry Period:", gridbag, c);
        MyTextField12 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
        Utils.makeJLabel(this, "year", gridbag, c);
        Utils.makeJLabel(this, "Exit Period:", gridbag, c);
        MyTextField13 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeJLabel(this, "year", gridbag, c);
        Utils.makeJLabel(this, "", gridbag, c);

        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        JButton acceptButton = new JButton("OK");
        gridbag.setConstraints(acceptButton, c);
        add(acceptButton);
        // actionPerformed compares these action commands, not the button captions, so both sides
        // must change together.
        acceptButton.setActionCommand("Aceptar");
        acceptButton.addActionListener(this);
        c.gridwidth = 1;
        Utils.makeJLabel(this, " ", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        JButton cancelButton = new JButton("Cancel");
        gridbag.setConstraints(cancelButton, c);
        add(cancelButton);
        cancelButton.setActionCommand("Cancelar");
        cancelButton.addActionListener(this);

        // Closing the window with its frame button takes the same path as Cancel, so the main
        // frame's reference is cleared here too.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                close();
            }
        });
        // pack sizes the window to the finished layout; it must run after all components have been
        // added.
        pack();
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        // Escape pressed anywhere in the window runs close, through the root pane's input map and
        // action map joined by the key "ESCAPE".
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        setIconImage(app.getFrameIconImage());
        setVisible(true);
    }

    /**
     * Splits decimal degrees into signed degrees, minutes and seconds: -12.5 gives -12, -30, 0.
     */
    private static String[] toDMS(double v) {
        // The sign is taken off first and put back on each part, so floor works on the magnitude.
        // Flooring -12.5 directly would give -13. Seconds are floored too, so fractions of a
        // second are lost: 0.0001 becomes 0, 0, 0, because 0.36 seconds floors to 0.
        double sign = v < 0 ? -1 : 1;
        double a = Math.abs(v);
        double d = Math.floor(a);
        a = (a - d) * 60;
        double m = Math.floor(a);
        a = (a - m) * 60;
        double s = Math.floor(a);
        return new String[] { String.valueOf(sign * d), String.valueOf(sign * m), String.valueOf(sign * s) };
    }

    /**
     * Setting MyTexthdb_afflChangeFrame to null drops the main frame's reference to this window
     * once it is disposed.
     */
    private void close() {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTexthdb_afflChangeFrame = null;
    }

    public void actionPerformed(ActionEvent ev) {
        String label = ev.getActionCommand();
        if (label.equals("Aceptar")) {
            // The window is hidden while the fields are parsed and shown again in the catch block
            // if parsing fails.
            setVisible(false);
            if (Acthdb_affl != null) {
                try {
                    // Every parse runs before the first setter. If an entry throws, no field of
                    // the inflow has been changed yet.
                    double q = Double.valueOf(MyTextField1.getText());
                    // Minutes and seconds are capped at 59 but have no lower bound, and the three
                    // parts are simply added. The texts -12, -30, 0 give -12.5, which round-trips
                    // with toDMS. Mixed signs -12, 30, 0 give -11.5. A minutes value of 75 is cut
                    // to 59.
                    double lat = Double.valueOf(MyTextField2.getText())
                            + Math.min(Double.valueOf(MyTextField3.getText()), 59) / 60
                            + Math.min(Double.valueOf(MyTextField4.getText()), 59) / 3600;
                    double lon = Double.valueOf(MyTextField5.getText())
                            + Math.min(Double.valueOf(MyTextField6.getText()), 59) / 60
                            + Math.min(Double.valueOf(MyTextField7.getText()), 59) / 3600;
                    double cst = Double.valueOf(MyTextField8.getText());
                    // Integer.parseInt rejects text such as "20.5" with a NumberFormatException,
                    // which the catch below reports.
                    int life = Integer.parseInt(MyTextField10.getText());
                    int entry = Integer.parseInt(MyTextField12.getText());
                    int exit = Integer.parseInt(MyTextField13.getText());
                    Acthdb_affl.setName(MyTextField.getText());
                    Acthdb_affl.setQ(q);
                    Acthdb_affl.setIsStoch(Mychbox1.isSelected());
                    Acthdb_affl.setlatitude(lat);
                    Acthdb_affl.setlongitude(lon);
                    Acthdb_affl.setcost(cst);
                    Acthdb_affl.setowner(MyTextField9.getText());
                    Acthdb_affl.setlife_time(life);
                    Acthdb_affl.settype(MyTextField11.getText());
                    Acthdb_affl.setentry_period(entry);
                    Acthdb_affl.setexit_period(exit);
                } catch (Exception e) {
                    String[] DlgJButtons = {"OK"};
                    new SimpleDialog(applet.frame, "Reading Affluent information", e.toString(),
                            DlgJButtons, 1, 0, 0, 1);
                    setVisible(true);
                    return;
                }
                // Runs only after every setter has succeeded. It refreshes the edited component
                // and sets up the simulation again.
                applet.frame.updatecomponent();
                applet.SimulateSetUp();
            }
            close();
        }
        // Cancel discards all entries; the inflow is left as it was when the window opened.
        if (label.equals("Cancelar")) {
            close();
        }
    }
}

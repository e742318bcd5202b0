/*
 * Builds and shows a Swing edit window for one hdb_ser object, and writes the edited values back
 * to it. The constructor copies the object's numeric and text properties into string fields. It
 * then lays out labelled text fields in electrical, hydraulic and economic sections with a
 * GridBagLayout, binds Escape to close, and makes the window visible itself. actionPerformed is
 * the single listener for every text field and button: it opens the unit selection dialog, applies
 * all fields on OK or Enter, or discards them on Cancel. The OK, Enter, Cancel and Escape paths
 * each end by clearing DeepEdit.frame.MyTexthdb_serChangeFrame.
 */
package de.braretro.seeds;

import de.braretro.DeepEdit;
import de.braretro.SimpleDialog;
import de.braretro.hdb_ser;
import de.braretro.hdb_serFrame;
import de.braretro.hdb_unitDialog;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * <p>Title: SEEDS_hdb_serFrame</p>
 * <p>Description: SEEDS implementation of hdb_serFrame</p>
 */

public class SEEDS_hdb_serFrame
    extends hdb_serFrame
    implements java.awt.event.ActionListener {

  /**
   * The window is built and made visible inside the constructor, so a caller only has to construct
   * it. app is kept in applet for the unit dialog, and hdb_serp must be non-null because its
   * getters run at once.
   */
  public SEEDS_hdb_serFrame(DeepEdit app,
                       hdb_ser hdb_serp) {
    super("SEEDS Par\u00e1metros Central Serie Hidr\u00e1ulica");
    Acthdb_ser = hdb_serp;
    setBackground(SystemColor.control);
    applet = app;
    // Each property is turned into text with String.valueOf before any field exists, so a cost of
    // 12.5 shows as the text 12.5 and an entry period of 3 as the text 3.
    cost = String.valueOf(Acthdb_ser.getcost());
    entryperiod = String.valueOf(Acthdb_ser.getentry_period());
    exitperiod = String.valueOf(Acthdb_ser.getexit_period());
    life_time = String.valueOf(Acthdb_ser.getlife_time());
    owner = String.valueOf(Acthdb_ser.getowner());
    type = String.valueOf(Acthdb_ser.gettype());
    wat2PowRate = String.valueOf(Acthdb_ser.getWat2PowRate());
    spillmax = String.valueOf(Acthdb_ser.getSpillmax());
    spillmin = String.valueOf(Acthdb_ser.getSpillmin());
    turbmin = String.valueOf(Acthdb_ser.getTurbmin());
    turbmax = String.valueOf(Acthdb_ser.getTurbmax());
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    // The later assignments override weightx 1.0 and gridwidth 6, so this first spacer label is
    // placed with weight 0 and spans the rest of its row.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, " ", gridbag, c);

    c.anchor = GridBagConstraints.CENTER; // Centra en horizontal
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, "INFORMACION ELECTRICA", gridbag, c, Color.blue);

    // Rows follow one pattern: a right-anchored label in one cell, then a left-anchored component.
    // A component with gridwidth REMAINDER ends the row, and the next component starts a new one.
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST; // Derecha
    Utils.makeJLabel(this, "NOMBRE = ", gridbag, c);
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST; // Izquierda
    MyJTextField6 = Utils.makeJTField(this, Acthdb_ser.getName(), gridbag, c,
                                      15);
    MyJTextField6.addActionListener(this);
    // The name can only be typed in when the series' getgrounded() returns true; otherwise it
    // stays read-only text.
    MyJTextField6.setEditable(Acthdb_ser.getgrounded());

    c.anchor = GridBagConstraints.EAST; // Derecha
    c.gridwidth = 1;
    Utils.makeJLabel(this, "Elec. Gen", gridbag, c);
    JButton JButtonsel = new JButton("Sel. Unidad");
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(JButtonsel, c);
    add(JButtonsel);
    // actionPerformed compares this action command, not the button caption, so the caption can
    // change while the command stays Select Units.
    JButtonsel.setActionCommand("Select Units");
    JButtonsel.addActionListener(this);

    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, " ", gridbag, c);
    // gridheight 2 is never reset below, so every later label, field and button in this window is
    // placed with it.
    c.gridheight = 2;
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    c.anchor = GridBagConstraints.CENTER; // Centra en horizontal
    Utils.makeJLabel(this, "", gridbag, c);
    Utils.makeJLabel(this, "INFORMACION HIDRAULICA", gridbag, c, Color.blue);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST; // Derecha
    Utils.makeJLabel(this, "Vertimiento Min:", gridbag, c);
    // Fields hold the numbers as text and are only parsed in actionPerformed. Each field also
    // reports Enter to the same listener, which applies the whole form.
    MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
    MyTxtFSplMin.addActionListener(this);
    Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);
    Utils.makeJLabel(this, "Vertimiento Max:", gridbag, c);
    MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
    MyTxtFSplMax.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST; // Izquierda
    Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST; // Derecha
    Utils.makeJLabel(this, "Turbinado Min:", gridbag, c);
    MyTxtFTurbMin = Utils.makeJTField(this, turbmin, gridbag, c, 10);
    MyTxtFTurbMin.addActionListener(this);
    Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);
    Utils.makeJLabel(this, "Turbinado Max:", gridbag, c);
    MyTxtFTurbMax = Utils.makeJTField(this, turbmax, gridbag, c, 10);
    MyTxtFTurbMax.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST; // Izquierda
    Utils.makeJLabel(this, "m\u00b3/s", gridbag, c);

    // The efficiency label spans four cells (columns 0 to 3). Its field therefore falls in column
    // 4, under the Max spill and Max turbine fields, and its unit label ends the row in column 5.
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.EAST; // Derecha
    Utils.makeJLabel(this, "Rendimiento:", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST; // Izquierda
    MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);
    MyTxtFW2EPRt.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, "MW/(m\u00b3/s)", gridbag, c);

    c.gridwidth = 1;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER; // Centra en horizontal
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, "INFORMACION ECONOMICA", gridbag, c, Color.blue);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Costo:", gridbag, c);
    MyJTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
    MyJTextField.addActionListener(this);
    Utils.makeJLabel(this, "", gridbag, c);
    Utils.makeJLabel(this, "Due\u00f1o:", gridbag, c);
    MyJTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
    MyJTextField1.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, "", gridbag, c);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Duraci\u00f3n:", gridbag, c);
    MyJTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);
    MyJTextField2.addActionListener(this);
    Utils.makeJLabel(this, "a\u00f1os", gridbag, c);
    Utils.makeJLabel(this, "Tipo:", gridbag, c);
    MyJTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);
    MyJTextField3.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER; //fin de linea
    Utils.makeJLabel(this, " ", gridbag, c);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Periodo Entrada:", gridbag, c);
    MyJTextField4 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
    MyJTextField4.addActionListener(this);
    Utils.makeJLabel(this, "a\u00f1o", gridbag, c);
    Utils.makeJLabel(this, "Periodo Salida:", gridbag, c);
    MyJTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
    MyJTextField5.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeJLabel(this, "a\u00f1o", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 1;
    // The button row reads spacer, Aceptar, spacer, Cancelar, spacer, then a REMAINDER spacer that
    // ends the row.
    Utils.makeJLabel(this, " ", gridbag, c);
    JButton JButton1 = new JButton("Aceptar");
    gridbag.setConstraints(JButton1, c);
    add(JButton1);
    JButton1.setActionCommand("OK");
    JButton1.addActionListener(this);
    Utils.makeJLabel(this, " ", gridbag, c);
    JButton JButton2 = new JButton("Cancelar");
    gridbag.setConstraints(JButton2, c);
    add(JButton2);
    JButton2.setActionCommand("Cancel");
    JButton2.addActionListener(this);
    Utils.makeJLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);

    // pack sizes the window to the preferred sizes of all components added above, so it must run
    // after the last one is added.
    pack();

    // Escape, while the window has focus, closes it like Cancel: nothing is written to the series,
    // the window is disposed and the main frame's reference is cleared, while an open unit dialog
    // is left as is.
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
        KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTexthdb_serChangeFrame = null;
      }
    };

    getRootPane().getInputMap(JComponent.
                              WHEN_IN_FOCUSED_WINDOW).
        put(escapeKeyStroke, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
    setVisible(true);
  }

  /**
   * Dispatches on the action command for both buttons. A text field's Enter reaches the apply
   * branch through its type rather than its command.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    if (obj instanceof JTextField || obj instanceof JButton) {

      // Opens a unit dialog for the same series, handing it this window, the app and the name
      // field; this window stays open.
      if (label.equals("Select Units")) {
        dlg = new hdb_unitDialog(this,
                                 applet,
                                 Acthdb_ser,
                                 MyJTextField6);
        dlg.setVisible(true);
      }
      // Enter in any text field counts as OK. Example: typing 2.5 in Periodo Entrada and pressing
      // Enter fails Integer.parseInt, so the error dialog shows the NumberFormatException text and
      // the window reappears with the series unchanged.
      if (label.equals("OK") || obj instanceof JTextField) {
        // The window is hidden before the values are read; the failure path below makes it visible
        // again.
        setVisible(false);
        if (Acthdb_ser != null) {
          // All fields are parsed before any setter runs, so a number that fails to parse (say
          // "Costo" holding "abc") changes nothing and the frame stays open for correction.
          try {
            // Periods and lifetime must be whole numbers for Integer.parseInt. The other numbers
            // go through Double.valueOf, which also accepts forms such as 1e3 or a leading sign.
            int entryPeriodVal = Integer.parseInt(MyJTextField4.getText());
            int exitPeriodVal = Integer.parseInt(MyJTextField5.getText());
            Double costVal = Double.valueOf(MyJTextField.getText());
            int lifeTimeVal = Integer.parseInt(MyJTextField2.getText());
            Double w2pVal = Double.valueOf(MyTxtFW2EPRt.getText());
            Double splMaxVal = Double.valueOf(MyTxtFSplMax.getText());
            Double splMinVal = Double.valueOf(MyTxtFSplMin.getText());
            Double turbMaxVal = Double.valueOf(MyTxtFTurbMax.getText());
            Double turbMinVal = Double.valueOf(MyTxtFTurbMin.getText());
            // Name, owner and type are stored as typed, with no check.
            Acthdb_ser.setName(MyJTextField6.getText());
            Acthdb_ser.setentry_period(entryPeriodVal);
            Acthdb_ser.setexit_period(exitPeriodVal);
            Acthdb_ser.setcost(costVal);
            Acthdb_ser.setowner(MyJTextField1.getText());
            Acthdb_ser.setlife_time(lifeTimeVal);
            Acthdb_ser.settype(MyJTextField3.getText());
            Acthdb_ser.setWat2PowRate(w2pVal);
            Acthdb_ser.setSpillmax(splMaxVal);
            Acthdb_ser.setSpillmin(splMinVal);
            Acthdb_ser.setTurbmax(turbMaxVal);
            Acthdb_ser.setTurbmin(turbMinVal);
          }
          catch (Exception e) {
            // The error text is shown in a dialog, and the frame is shown again.
            String message = e.toString();
            String[] DlgJButtons = {
                "OK"};
            new SimpleDialog(DeepEdit.frame, "Reading PasPur information",
                             message,
                             DlgJButtons,
                             1,
                             0,
                             0,
                             1);
            // Returning here skips dispose, so the same window, still holding the typed text,
            // stays open for correction.
            setVisible(true);
            return;
          }
          // The main frame is refreshed and the setup re-run once every value is applied.
          DeepEdit.frame.updatecomponent();
          // The simulation setup runs only after a successful apply, and only when the series is
          // non-null.
          DeepEdit.SimulateSetUp();
        }
        // Also reached when Acthdb_ser is null, in which case nothing is written and the window
        // just closes.
        dispose();
        DeepEdit.frame.MyTexthdb_serChangeFrame = null;
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
      // Cancel writes nothing back, and values typed so far are lost with the window.
      if (label.equals("Cancel")) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTexthdb_serChangeFrame = null;
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
    }
  }


}

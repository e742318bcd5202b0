/*
 * Builds and runs a Swing window for editing one reservoir record (hdb_res). The constructor
 * copies the record's values into labelled fields laid out with a GridBagLayout and routes every
 * button, and three text fields, to this object's actionPerformed. actionPerformed dispatches on
 * the action command. The table buttons open database grid editors built by the make...Table
 * methods. OK checks every numeric field before writing any of them back, then has the application
 * refresh and rerun its simulation setup; Cancel and Escape close without writing. Each table
 * builder opens a DBTableFrame on one SEEDS table with the reservoir's name, registers
 * parameterized update, insert and delete statements, and types, locks or hides its columns.
 */
package de.braretro.seeds;

import de.braretro.DBTableFrame;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.SimpleDialog;
import de.braretro.hdb_res;
import de.braretro.hdb_resFrame;
import de.braretro.hdb_unitDialog;
import de.beldelix.Utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import quick.dbtable.Column;

/**
 * One actionPerformed serves every button plus the name, hydro-name and life-time fields, so all
 * commands meet in a single dispatcher.
 */
public class SEEDS_hdb_resFrame extends hdb_resFrame implements
		ActionListener {

  /**
   * Expects a non-null hdb_res, since its getters are called before any null check. The record is
   * kept in Acthdb_res for actionPerformed and the table builders, and the window is packed and
   * shown before the constructor returns.
   */
  public SEEDS_hdb_resFrame(DeepEdit app,
                            hdb_res hdb_resp) {
    super("SEEDS Parámetros Embalse");
    Acthdb_res = hdb_resp;
    setBackground(SystemColor.control);
    applet = app;
    // The values are held as strings only to seed the text fields; the record itself is untouched
    // until OK succeeds.
    this.cost = String.valueOf(Acthdb_res.getcost());
    this.entryperiod = String.valueOf(Acthdb_res.getentry_period());
    this.exitperiod = String.valueOf(Acthdb_res.getexit_period());
    this.life_time = String.valueOf(Acthdb_res.getlife_time());
    this.owner = String.valueOf(Acthdb_res.getowner());
    this.type = String.valueOf(Acthdb_res.gettype());
    this.wat2PowRate = String.valueOf(Acthdb_res.getWat2PowRate());
    this.spillmax = String.valueOf(Acthdb_res.getSpillmax());
    this.spillmin = String.valueOf(Acthdb_res.getSpillmin());
    this.vmin = String.valueOf(Acthdb_res.getVmin());
    this.vmax = String.valueOf(Acthdb_res.getVmax());
    this.vini = String.valueOf(Acthdb_res.getVini());
    this.vfin = String.valueOf(Acthdb_res.getVfin());
    // The combo box cannot be changed by the user here, but its selected index is still compared
    // and written back on OK.
    this.chFiltType = new JComboBox();
    this.chFiltType.setEnabled(false);
    this.chFiltType.addItem("Sin Filtraciones");
    this.chFiltType.addItem("Filtraciones Normales");
    this.chFiltType.addItem("Filtraciones Reusables");
    // An out-of-range filtration type leaves the combo box on its first item, because JComboBox
    // selects the first item added. For example, a stored type of 5 shows "Sin Filtraciones";
    // pressing OK then sees index 0 differ from 5 and stores 0.
    if (Acthdb_res.getFiltType() > -1 && Acthdb_res.getFiltType() < 3)
      this.chFiltType.setSelectedIndex(Acthdb_res.getFiltType());
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    // Rows fill left to right, and a component given gridwidth REMAINDER ends its row. The shared
    // constraint object c is therefore reset to 1 or 2 before each new row starts.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row

    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeJLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeJLabel(this, "INFORMACION ELECTRICA", gridbag, c, Color.blue);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "NOMBRE :", gridbag, c);
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    // The electrical-unit name cannot be edited here. It is filled by the unit dialog and, for
    // grounded records, copied from the hydro-name field at the end of actionPerformed.
    this.MyJTextField6 = Utils.makeJTField(this, Acthdb_res.getName(), gridbag, c, 15);
    this.MyJTextField6.addActionListener(this);
    this.MyJTextField6.setEnabled(false);
    c.anchor = GridBagConstraints.EAST;
    c.gridwidth = 1;
    Utils.makeJLabel(this, "Gen. Elec.", gridbag, c);
    JButton selectUnitButton = new JButton("Sel. Unidad");
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(selectUnitButton, c);
    add(selectUnitButton);
    selectUnitButton.setActionCommand("setSelectedItem Units");
    selectUnitButton.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Nom.Hidro :", gridbag, c);
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    // A grounded reservoir shows its own name as the hydro name; any other shows the linked
    // generator name. On OK this field is stored as ElGeName and, when the record is grounded, as
    // the record's name too.
    if (Acthdb_res.getgrounded() == true)
      MyJTextField7 = Utils.makeJTField(this, Acthdb_res.getName(), gridbag, c, 15);
    else
      MyJTextField7 = Utils.makeJTField(this, Acthdb_res.getElGeName(), gridbag, c, 15);
    MyJTextField7.addActionListener(this);
    // gridheight is never reset after this line, so every later component is placed with a height
    // of two grid rows.
    c.gridheight = 2;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.CENTER;
    Utils.makeJLabel(this, "", gridbag, c);
    Utils.makeJLabel(this, "", gridbag, c);
    Utils.makeJLabel(this, "INFORMACION HIDRAULICA", gridbag, c, Color.blue);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, " Vertimiento Min:", gridbag, c);
    // The hydraulic rows use six cells: label, field, unit, label, field, and a unit that ends the
    // row.
    MyTxtFSplMin = Utils.makeJTField(this, spillmin, gridbag, c, 10);
    Utils.makeJLabel(this, "m³/s", gridbag, c);
    Utils.makeJLabel(this, "Vertimiento Max:", gridbag, c);
    MyTxtFSplMax = Utils.makeJTField(this, spillmax, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeJLabel(this, "m³/s", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Volumen Min:", gridbag, c);
    MyTxtVmin = Utils.makeJTField(this, vmin, gridbag, c, 10);
    Utils.makeJLabel(this, "Mm³", gridbag, c);
    Utils.makeJLabel(this, "Volumen Max:", gridbag, c);
    MyTxtVmax = Utils.makeJTField(this, vmax, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeJLabel(this, "Mm³", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Volumen Ini:", gridbag, c);
    MyTxtVini = Utils.makeJTField(this, vini, gridbag, c, 10);
    Utils.makeJLabel(this, "Mm³", gridbag, c);
    Utils.makeJLabel(this, "Volumen Fin:", gridbag, c);
    MyTxtVfin = Utils.makeJTField(this, vfin, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeJLabel(this, "Mm³", gridbag, c);
    // This label spans four cells, which pushes the yield field into the fifth cell, lined up
    // under the second field of the rows above.
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Rendimiento:", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    MyTxtFW2EPRt = Utils.makeJTField(this, wat2PowRate, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, "MW/(m³/s)", gridbag, c);

    c.gridwidth = 4;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Tipo de Filtraciones", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    // This overrides the gridwidth of 1 set just before it, so the combo box ends the row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(this.chFiltType, c);
    add(this.chFiltType);

    // Of the six table buttons, only CV and CMg stay enabled; AT, RE, FIL and EM are disabled
    // right after being added.
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Atributos Adicionales SEEDS: ", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    JButton AT = new JButton("AT");
    gridbag.setConstraints(AT, c);
    AT.setActionCommand("AT");
    AT.addActionListener(this);
    add(AT);
    AT.setEnabled(false);

    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Relación Cota-Volumen: ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    JButton button = new JButton("CV");
    gridbag.setConstraints(button, c);
    button.setActionCommand("CV");
    button.addActionListener(this);
    add(button);

    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Curva de Rendimiento: ", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    button = new JButton("RE");
    gridbag.setConstraints(button, c);
    button.setActionCommand("RE");
    button.addActionListener(this);
    add(button);
    button.setEnabled(false);

    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Curva de Filtraciones: ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    button = new JButton("FIL");
    gridbag.setConstraints(button, c);
    button.setActionCommand("FIL");
    button.addActionListener(this);
    add(button);
    button.setEnabled(false);

    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Costos Marginales Finales: ", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    button = new JButton("CMg");
    gridbag.setConstraints(button, c);
    button.setActionCommand("CMg");
    button.addActionListener(this);
    add(button);

    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Editor de Mantenimientos: ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    // EM gets no explicit action command, so JButton reports its label "EM", and actionPerformed
    // compares against that label.
    JButton EM = new JButton("EM");
    gridbag.setConstraints(EM, c);
    EM.addActionListener(this);
    add(EM);
    EM.setEnabled(false);

    c.gridwidth = 1;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeJLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeJLabel(this, "INFORMACION ECONOMICA", gridbag, c, Color.blue);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Costo:", gridbag, c);
    MyJTextField = Utils.makeJTField(this, cost, gridbag, c, 10);
    Utils.makeJLabel(this, "", gridbag, c);
    Utils.makeJLabel(this, "Dueño:", gridbag, c);
    MyJTextField1 = Utils.makeJTField(this, owner, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeJLabel(this, "", gridbag, c);
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Duración:", gridbag, c);
    MyJTextField2 = Utils.makeJTField(this, life_time, gridbag, c, 10);
    MyJTextField2.addActionListener(this);
    Utils.makeJLabel(this, "años", gridbag, c);
    Utils.makeJLabel(this, "Tipo:", gridbag, c);
    MyJTextField3 = Utils.makeJTField(this, type, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeJLabel(this, "Periodo Entrada:", gridbag, c);
    MyJTextField4 = Utils.makeJTField(this, entryperiod, gridbag, c, 10);
    Utils.makeJLabel(this, "año", gridbag, c);
    Utils.makeJLabel(this, "Periodo Salida:", gridbag, c);
    MyJTextField5 = Utils.makeJTField(this, exitperiod, gridbag, c, 10);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeJLabel(this, "año", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);

    // The OK and Cancel buttons sit in one-cell columns separated by single-space labels, and they
    // carry the commands "OK" and "Cancel".
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 1;
    Utils.makeJLabel(this, " ", gridbag, c);
    JButton acceptButton = new JButton("Aceptar");
    gridbag.setConstraints(acceptButton, c);
    add(acceptButton);

    acceptButton.setActionCommand("OK");
    acceptButton.addActionListener(this); //click on ok action -> call ActionPerformed

    Utils.makeJLabel(this, " ", gridbag, c);
    JButton cancelButton = new JButton("Cancelar");
    gridbag.setConstraints(cancelButton, c);
    add(cancelButton);
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(this);

    Utils.makeJLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeJLabel(this, " ", gridbag, c);

    // pack() sizes the window to the finished grid before it is shown at the end of the
    // constructor.
    pack();
    // Escape is bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so it fires whichever child
    // has focus. Like Cancel, it closes without saving and clears the main frame's reference to
    // this window.
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTexthdb_resChangeFrame = null;
      }
    };
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
        put(escapeKeyStroke, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
    setVisible(true);
  }

  /**
   * The branches handle only text-field and button sources, but the grounded-name copy at the end
   * runs for every event. A JTextField with no action command reports its own text, so pressing
   * Enter in a listened field normally lands in the OK branch.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    Vector insertVector = null;
    if ((obj instanceof JTextField) || (obj instanceof JButton)) {
      // The dialog receives the record and the unit-name field to fill in; the field becomes
      // editable once setVisible(true) returns.
      if (label.equals("setSelectedItem Units")) {
        dlg = new hdb_unitDialog(this, this.applet, Acthdb_res, MyJTextField6);
        dlg.setVisible(true);
        MyJTextField6.setEditable(true);
      }
      else if (label.equals("EM"))
        makeMantenTable();
      else if (label.equals("AT"))
        makeAdAtTable();
      else if (label.equals("CV"))
        makeCotVolTable();
      else if (label.equals("RE"))
        makeRendTable();
      else if (label.equals("FIL"))
        makeFiltTable();
      else if (label.equals("CMg"))
        makeCMgTable();
      else if (label.equals("OK") || (obj instanceof JTextField)) {
        // Every number is read before any setter runs, so a parse failure changes nothing and
        // the window stays open.
        setVisible(false);
        if (Acthdb_res != null) {
          try {
            // The parsed values are thrown away; these loops exist only so the first malformed
            // entry throws. Entry period, exit period and life time must be integers, and the
            // other eight fields doubles. For example, "2030.5" as the entry period throws
            // NumberFormatException here.
            for (JTextField t : new JTextField[] {MyJTextField4, MyJTextField5, MyJTextField2}) Integer.parseInt(t.getText());
            for (JTextField t : new JTextField[] {MyJTextField, MyTxtFW2EPRt, MyTxtFSplMax, MyTxtFSplMin,
                MyTxtVmin, MyTxtVmax, MyTxtVini, MyTxtVfin}) Double.valueOf(t.getText());
            Acthdb_res.setElGeName(this.MyJTextField7.getText());
            Acthdb_res.setentry_period(Integer.parseInt(this.MyJTextField4.getText()));
            Acthdb_res.setexit_period(Integer.parseInt(this.MyJTextField5.getText()));
            Acthdb_res.setcost(Double.valueOf(this.MyJTextField.getText()).doubleValue());
            Acthdb_res.setowner(this.MyJTextField1.getText());
            Acthdb_res.setlife_time(Integer.parseInt(this.MyJTextField2.getText()));
            Acthdb_res.settype(this.MyJTextField3.getText());
            Acthdb_res.setWat2PowRate(Double.valueOf(this.MyTxtFW2EPRt.getText()).
                                      doubleValue());
            Acthdb_res.setSpillmax(Double.valueOf(this.MyTxtFSplMax.getText()).
                                   doubleValue());
            Acthdb_res.setSpillmin(Double.valueOf(this.MyTxtFSplMin.getText()).
                                   doubleValue());
            Acthdb_res.setVmin(Double.valueOf(this.MyTxtVmin.getText()).doubleValue());
            Acthdb_res.setVmax(Double.valueOf(this.MyTxtVmax.getText()).doubleValue());
            Acthdb_res.setVini(Double.valueOf(this.MyTxtVini.getText()).doubleValue());
            Acthdb_res.setVfin(Double.valueOf(this.MyTxtVfin.getText()).doubleValue());
            // The filtration type is written only when the selected index differs from the stored
            // one.
            if (this.chFiltType.getSelectedIndex() != Acthdb_res.getFiltType()) {
              Acthdb_res.setFiltType(this.chFiltType.getSelectedIndex());
            }
            // For a grounded reservoir the record's name follows the hydro-name field, which was
            // just stored as ElGeName.
            if (Acthdb_res.getgrounded()) {
              Acthdb_res.setName(Acthdb_res.getElGeName());
            }
          }
          catch (Exception e) {
            // The exception text is shown as-is in a single-button dialog, and the window stays
            // open.
            String message = e.toString();
            String[] DlgJButtons = {
                "OK"};
            new SimpleDialog(DeepEdit.frame, "Reading Reservoir information", message,
                             DlgJButtons, 1, 0, 0, 1);
            setVisible(true);
            return;
          }
          // Refresh and simulation setup run only when a record is present and every setter has
          // completed.
          applet.frame.updatecomponent();
          applet.SimulateSetUp();
        }
        // Reached whether or not a record is present. It disposes the window and clears the main
        // frame's reference to it.
        dispose();
        DeepEdit.frame.MyTexthdb_resChangeFrame = null;
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
      // Cancel is tested outside the else-if chain and writes nothing to the record.
      if (label.equals("Cancel")) {
        setVisible(false);
        dispose();
        DeepEdit.frame.MyTexthdb_resChangeFrame = null;
        if (dlg != null) {
          dispose();
          dlg = null;
        }
      }
    }
    // Keeps the unit-name field equal to the hydro name for grounded reservoirs. It runs after
    // every event, even after OK or Cancel has disposed the window.
    if (Acthdb_res.getgrounded() == true)
      this.MyJTextField6.setText(this.MyJTextField7.getText());
  }

  /**
   * Opens a grid editor on Emb_Mantenimientos with this reservoir's name, sorted by start date and
   * then end date. The insert template holds the name plus five blanks, the last blank being the
   * slot for the hidden ID.
   */
  private void makeMantenTable() {
    String[] titulos = {
        "Embalse", "Fecha de Inicio", "Fecha Fin", "Cota Min", "Cota Max",
        "Id"};
    Vector insertVector = new Vector(6);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("");
    insertVector.addElement("");
    insertVector.addElement("");
    insertVector.addElement("");
    insertVector.addElement("");
    DBTableFrame GMFrame = new DBTableFrame("SEEDSDB",
                                "PROGRAMA DE MANTENIMIENTO DE EMBALSE",
                                "Emb_Mantenimientos", 600, 430, titulos, false,
                                "Embalse", false, Acthdb_res.getName(),
                                insertVector, "order by Fecha_Ini,Fecha_Fin");
    // In each index list, the n-th number names the 1-based grid column bound to the n-th "?".
    // Here 6 binds ID to the hidden sixth column, so updates and deletes address a row by ID while
    // the insert leaves ID out.
    GMFrame.NewTable.addUpdateSql("update Emb_Mantenimientos set Embalse=?,Fecha_Ini=?,Fecha_Fin=?,Cota_Min=?,Cota_Max=? where ID=?",
                                  "1,2,3,4,5,6");
    GMFrame.NewTable.addInsertSql(
        "insert into Emb_Mantenimientos (Embalse, Fecha_Ini, Fecha_Fin,Cota_Min,Cota_Max) values (?,?,?,?,?)",
        "1,2,3,4,5");
    GMFrame.NewTable.addDeleteSql("delete from Emb_Mantenimientos where ID = ?",
                                  "6");
    GMFrame.NewTable.setEditable(true);
    // The Embalse column is read-only, so new rows take the name from the insert template.
    GMFrame.NewTable.getColumn(0).setReadOnly(true);
    // Both date columns keep their default type; only the two level columns are typed as doubles.
    Column c = GMFrame.NewTable.getColumn(3); // Columna 4
    c.setType(java.sql.Types.DOUBLE);
    c.setPrecision(20);
    c.setScale(12);
    c = GMFrame.NewTable.getColumn(4); // Columna 5
    c.setType(java.sql.Types.DOUBLE);
    c.setPrecision(20);
    c.setScale(12);
    // Column index 5 holds ID. It is hidden and read-only, yet the update and delete statements
    // still bind it.
    c = GMFrame.NewTable.getColumn(5);
    c.setReadOnly(true);
    c.setVisible(false);
  }

  /**
   * Edits the additional SEEDS attributes in the Embalses table. It passes an empty sort clause,
   * unlike the other builders.
   */
  private void makeAdAtTable() {
    String[] titulos = {
        "Embalse", "Cota Inicial\n[m.s.n.m.]", "Cota Final\n[m.s.n.m.]",
        "Cota Mínima\n[m.s.n.m.]", "Cota Máxima\n[m.s.n.m.]", "Filt. Medias\n[m³/s]",
        "Usar CMg\nFinal"};
    // Eight values fill seven visible columns plus the blank ID; the Vector capacity is only an
    // initial size. The defaults are an initial level of 0.0, 100.0 for the other three levels and
    // for mean filtration, and 1 for the use-final-CMg flag.
    Vector insertVector = new Vector(9);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("0.0");
    insertVector.addElement("100.0");
    insertVector.addElement("100.0");
    insertVector.addElement("100.0");
    insertVector.addElement("100.0");
    insertVector.addElement("1");
    insertVector.addElement("");
    DBTableFrame GMFrame = new DBTableFrame("SEEDSDB",
                                "ATRIBUTOS ADICIONALES DE SEEDS PARA EMBALSES",
                                "Embalses", 800, 250,
                                titulos, false, "Embalse", false,
                                Acthdb_res.getName(), insertVector, "");
    GMFrame.NewTable.addUpdateSql("update Embalses set Embalse=?,Cota_Inicial=?,Cota_Final=?,Cota_Min=?,Cota_Max=?,Filt_Med=?,Uso_CMg_Final=? where ID=?",
                                  "1,2,3,4,5,6,7,8");
    GMFrame.NewTable.addInsertSql(
        "insert into Embalses (Embalse,Cota_Inicial,Cota_Final,Cota_Min,Cota_Max,Filt_Med,Uso_CMg_Final) values (?,?,?,?,?,?,?)",
        "1,2,3,4,5,6,7");
    GMFrame.NewTable.addDeleteSql("delete from Embalses where ID = ?",
                                  "8");
    GMFrame.NewTable.setEditable(true);
    Column c = GMFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(90);
    // Columns 1 to 5 (four levels and mean filtration) are doubles, and column 6, the flag, is an
    // integer.
    for (int i = 1; i < 6; i++) {
      c = GMFrame.NewTable.getColumn(i); // Columna i
      c.setType(java.sql.Types.DOUBLE);
      c.setPrecision(20);
      c.setScale(12);
      c.setPreferredWidth(90);
    }
    c = GMFrame.NewTable.getColumn(6); // Columna 7
    c.setType(java.sql.Types.INTEGER);
    c.setPreferredWidth(70);
    c = GMFrame.NewTable.getColumn(7);
    c.setReadOnly(true);
    c.setVisible(false);
  }

  /**
   * Edits the level-volume curve in Emb_Fnc_Cota_Volumen, ordered by interval and then level. Like
   * makeCMgTable, it passes DeepEditFrame.conSEEDSDB instead of the literal "SEEDSDB" as the first
   * argument.
   */
  private void makeCotVolTable() {
    String[] titulos = {
        "Embalse", "Intervalo", "Volumen\n[Mm³]",
        "Cota\n[m.s.n.m.]"};
    // The defaults are interval 1, volume 0.0 and level 100.0, followed by the blank Id slot.
    Vector insertVector = new Vector(5);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("1");
    insertVector.addElement("0.0");
    insertVector.addElement("100.0");
    insertVector.addElement("");
    DBTableFrame EdFrame = new DBTableFrame(DeepEditFrame.conSEEDSDB,
                                "CURVA DE RELACION COTA-VOLUMEN",
                                "Emb_Fnc_Cota_Volumen", 400, 600, titulos, false,
                                "Embalse", false, Acthdb_res.getName(),
                                insertVector, "order by Intervalo,Cota");
    // The update list starts at 2, so the reservoir column is never rewritten; Id comes from
    // hidden column 5.
    EdFrame.NewTable.addUpdateSql("update Emb_Fnc_Cota_Volumen set Intervalo=?,Volumen=?,Cota=? where Id=?",
                                  "2,3,4,5");
    EdFrame.NewTable.addInsertSql(
        "insert into Emb_Fnc_Cota_Volumen (Embalse,Intervalo,Volumen,Cota) values (?,?,?,?)",
        "1,2,3,4");
    EdFrame.NewTable.addDeleteSql("delete from Emb_Fnc_Cota_Volumen where Id=?",
                                  "5");
    EdFrame.NewTable.setEditable(true);
    Column c = EdFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(90);
    // The interval column is an integer, while volume and level below are doubles.
    c = EdFrame.NewTable.getColumn(1); // Columna 1
    c.setType(java.sql.Types.INTEGER);
    c.setPrecision(10);
    c.setPreferredWidth(60);
    for (int i = 2; i < 4; i++) {
      c = EdFrame.NewTable.getColumn(i); // Columna i
      c.setType(java.sql.Types.DOUBLE);
      c.setPrecision(20);
      c.setScale(12);
      c.setPreferredWidth(90);
    }
    c = EdFrame.NewTable.getColumn(4);
    c.setReadOnly(true);
    c.setVisible(false);
  }

  /**
   * Edits the tangent lines of the yield function in Emb_Tang_Func_Rendimiento, ordered by segment
   * and then volume. Its only entry point is the RE command, whose button is disabled.
   */
  private void makeRendTable() {
    String[] titulos = {
        "Embalse", "Tramo", "Volumen\n[Mm³]",
        "Pendiente\n[MW/(m³/seg)]", "Constante\n[MW]", "Factor de\nEscala"};
    // Seven values go into a Vector created with capacity 6, which grows as needed. The defaults
    // are segment 1, volume, slope and constant 0.0, and scale factor 1, followed by the blank Id.
    Vector insertVector = new Vector(6);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("1");
    insertVector.addElement("0.0");
    insertVector.addElement("0.0");
    insertVector.addElement("0.0");
    insertVector.addElement("1");
    insertVector.addElement("");
    DBTableFrame EdFrame = new DBTableFrame("SEEDSDB",
                                "RECTAS TANGENTES A FUNCIÓN DE RENDIMIENTO",
                                "Emb_Tang_Func_Rendimiento", 500, 600, titulos,
                                false,
                                "Embalse", false, Acthdb_res.getName(),
                                insertVector, "order by Tramo,Volumen");
    // Binds segment through scale factor from columns 2 to 6, and Id from hidden column 7. The
    // reservoir name is written only on insert.
    EdFrame.NewTable.addUpdateSql("update Emb_Tang_Func_Rendimiento set Tramo=?,Volumen=?,Pendiente=?,Constante=?, FEscala=?  where Id=?",
                                  "2,3,4,5,6,7");
    EdFrame.NewTable.addInsertSql(
        "insert into Emb_Tang_Func_Rendimiento (Embalse,Tramo,Volumen,Pendiente,Constante,FEscala) values (?,?,?,?,?,?)",
        "1,2,3,4,5,6");
    EdFrame.NewTable.addDeleteSql("delete from Emb_Tang_Func_Rendimiento where Id=?",
                                  "7");
    EdFrame.NewTable.setEditable(true);
    Column c = EdFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(90);
    c = EdFrame.NewTable.getColumn(1); // Columna 1
    c.setType(java.sql.Types.INTEGER);
    c.setPrecision(10);
    c.setPreferredWidth(50);
    // Volume, slope and constant share one double format. The scale factor in column 5 instead
    // gets precision 22 and scale 6.
    for (int i = 2; i < 5; i++) {
      c = EdFrame.NewTable.getColumn(i); // Columna i
      c.setType(java.sql.Types.DOUBLE);
      c.setPrecision(20);
      c.setScale(12);
      c.setPreferredWidth(85);
    }
    c = EdFrame.NewTable.getColumn(5);
    c.setType(java.sql.Types.DOUBLE);
    c.setPrecision(22);
    c.setScale(6);
    c.setPreferredWidth(85);
    c = EdFrame.NewTable.getColumn(6);
    c.setReadOnly(true);
    c.setVisible(false);
  }

  /**
   * Uses the same titles, defaults, sizes and statement shape as makeRendTable, applied to
   * Emb_Tang_Func_Filtraciones. Its scale-factor column keeps the default width.
   */
  private void makeFiltTable() {
    String[] titulos = {
        "Embalse", "Tramo", "Volumen\n[Mm³]",
        "Pendiente\n[MW/(m³/seg)]", "Constante\n[MW]", "Factor de\nEscala"};
    Vector insertVector = new Vector(6);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("1");
    insertVector.addElement("0.0");
    insertVector.addElement("0.0");
    insertVector.addElement("0.0");
    insertVector.addElement("1");
    insertVector.addElement("");
    DBTableFrame EdFrame = new DBTableFrame("SEEDSDB",
                                "RECTAS TANGENTES A FUNCIÓN DE FILTRACIONES",
                                "Emb_Tang_Func_Filtraciones", 500, 600, titulos,
                                false,
                                "Embalse", false, Acthdb_res.getName(),
                                insertVector, "order by Tramo,Volumen");
    // The bindings mirror the yield table: columns 2 to 6 for the values and hidden column 7 for
    // Id.
    EdFrame.NewTable.addUpdateSql("update Emb_Tang_Func_Filtraciones set Tramo=?,Volumen=?,Pendiente=?,Constante=?, FEscala=?  where Id=?",
                                  "2,3,4,5,6,7");
    EdFrame.NewTable.addInsertSql(
        "insert into Emb_Tang_Func_Filtraciones (Embalse,Tramo,Volumen,Pendiente,Constante,FEscala) values (?,?,?,?,?,?)",
        "1,2,3,4,5,6");
    EdFrame.NewTable.addDeleteSql("delete from Emb_Tang_Func_Filtraciones where Id=?",
                                  "7");
    EdFrame.NewTable.setEditable(true);
    Column c = EdFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(90);
    c = EdFrame.NewTable.getColumn(1); // Columna 1
    c.setType(java.sql.Types.INTEGER);
    c.setPrecision(10);
    c.setPreferredWidth(50);
    for (int i = 2; i < 5; i++) {
      c = EdFrame.NewTable.getColumn(i); // Columna i
      c.setType(java.sql.Types.DOUBLE);
      c.setPrecision(20);
      c.setScale(12);
      c.setPreferredWidth(85);
    }
    c = EdFrame.NewTable.getColumn(5);
    c.setType(java.sql.Types.DOUBLE);
    c.setPrecision(22);
    c.setScale(6);
    c = EdFrame.NewTable.getColumn(6);
    c.setReadOnly(true);
    c.setVisible(false);
  }

  /**
   * Edits the final marginal costs per interval in Emb_CMg_Finales, ordered by interval and then
   * level. The defaults are interval 1, level 100.0, volume 0.0 and cost 1.0. Here level comes
   * before volume, the reverse of the level-volume table.
   */
  private void makeCMgTable() {
    String[] titulos = {
        "Embalse", "Intervalo", "Cota\n[m.s.n.m.]", "Volumen\n[Mm³]",
        "Costo Marginal\n[US$/m³]"};
    Vector insertVector = new Vector(6);
    insertVector.addElement(Acthdb_res.getName());
    insertVector.addElement("1");
    insertVector.addElement("100.0");
    insertVector.addElement("0.0");
    insertVector.addElement("1.0");
    insertVector.addElement("");
    DBTableFrame EdFrame = new DBTableFrame(DeepEditFrame.conSEEDSDB,
                                "COSTOS MARGINALES FINALES",
                                "Emb_CMg_Finales", 500, 600, titulos, false,
                                "Embalse", false, Acthdb_res.getName(),
                                insertVector, "order by Intervalo,Cota");
    // The update binds columns 2 to 5, with Id from hidden column 6; the reservoir name is set
    // only on insert.
    EdFrame.NewTable.addUpdateSql("update Emb_CMg_Finales set Intervalo=?,Cota=?,Volumen=?,CMg=? where Id=?",
                                  "2,3,4,5,6");
    EdFrame.NewTable.addInsertSql(
        "insert into Emb_CMg_Finales (Embalse,Intervalo,Cota,Volumen,CMg) values (?,?,?,?,?)",
        "1,2,3,4,5");
    EdFrame.NewTable.addDeleteSql("delete from Emb_CMg_Finales where Id=?",
                                  "6");
    EdFrame.NewTable.setEditable(true);
    Column c = EdFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(90);
    c = EdFrame.NewTable.getColumn(1); // Columna 1
    c.setType(java.sql.Types.INTEGER);
    c.setPrecision(10);
    c.setPreferredWidth(60);
    // Level, volume and marginal cost share one double format; column 1, the interval, is an
    // integer.
    for (int i = 2; i < 5; i++) {
      c = EdFrame.NewTable.getColumn(i); // Columna i
      c.setType(java.sql.Types.DOUBLE);
      c.setPrecision(20);
      c.setScale(12);
      c.setPreferredWidth(90);
    }
    c = EdFrame.NewTable.getColumn(5);
    c.setReadOnly(true);
    c.setVisible(false);
  }

}

/*
 * Lists each active, valid and in-service branch, generator and load of the SCED's schematic as
 * one table row: the component's name, a type label and the 14 SCEDDatos columns read from the
 * file. Only the numeric columns can be edited. Save commits any open cell edit, copies every row
 * back into the SCEDDatos by component name and rewrites the file. Close hides and disposes the
 * dialog. Components left out of the table keep whatever row the file already had, because the
 * whole file is loaded and then written back.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Editor of the SCED data (SCEDDatos): one row per branch, generator and load of the schematic
 * that SCED models, with the reserve costs and limits, the contingency flag (column 12, 1 = the
 * component fails in a contingency) and its probability (column 14). Save writes the file that
 * SCED reads at its next calculation.
 */
class SCEDContingencyEditor extends JDialog implements ActionListener {

  private SCED Myequiv;
  private SCEDDatos datosSCED;
  private DefaultTableModel model;
  private JTable table;
  private JButton buttonSave, buttonClose;

  SCEDContingencyEditor(SCED sced) {
    super(DeepEdit.frame, "SCED Contingency Editor", false);
    Myequiv = sced;
    datosSCED = new SCEDDatos();
    datosSCED.loaddatafromfile();

    // Table column 0 is the name and column 1 the type, so data column k sits at table column k+1.
    // For example, the contingency flag (column 12) is table column 13.
    String[] cols = new String[SCEDDatos.NUMCOL + 2];
    cols[0] = SCEDDatos.ColNames[0];
    cols[1] = "Type";
    for (int k = 1; k <= SCEDDatos.NUMCOL; k++) cols[k + 1] = k + " " + SCEDDatos.ColNames[k];
    model = new DefaultTableModel(cols, 0) {
      // Reporting Double for the data columns gives them a numeric editor, which lets save cast
      // each cell to Number.
      public boolean isCellEditable(int row, int col) { return col > 1; }
      public Class<?> getColumnClass(int col) { return col > 1 ? Double.class : String.class; }
    };
    for (int ix = 0; ix < Myequiv.ActSchematic.Components.size(); ix++) {
      comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(ix);
      // A component must be active, valid and in service at once to get a row.
      if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
      String type;
      // The first type test that matches sets the label; any component of another kind is skipped.
      if (TempComponent instanceof ndb_branch) type = "Rama";
      else if (TempComponent instanceof ndb_inj) type = "Generador";
      else if (TempComponent instanceof Load) type = "Consumo";
      else continue;
      Object[] row = new Object[SCEDDatos.NUMCOL + 2];
      row[0] = TempComponent.getName();
      row[1] = type;
      for (int k = 1; k <= SCEDDatos.NUMCOL; k++)
        row[k + 1] = Double.valueOf(datosSCED.getparameter(k, TempComponent.getName()));
      model.addRow(row);
    }
    table = new JTable(model);
    table.setFont(DeepEdit.TextFont);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(760, 220));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JLabel(" Column 12 = 1 marks a contingency, column 14 is its probability."),
        BorderLayout.NORTH);
    getContentPane().add(scroll, BorderLayout.CENTER);
    JPanel controlP = new JPanel(new FlowLayout());
    buttonSave = new JButton("Save");
    buttonSave.addActionListener(this);
    controlP.add(buttonSave);
    buttonClose = new JButton("Close");
    buttonClose.addActionListener(this);
    controlP.add(buttonClose);
    getContentPane().add(controlP, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(DeepEdit.frame);
    setVisible(true);
  }

  /** Copies the table into the data and writes the file. */
  void save() throws java.io.IOException {
    // Stopping an open edit first commits the value still being typed; without it, that cell's old
    // value would be saved.
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
    for (int r = 0; r < model.getRowCount(); r++) {
      String name = (String) model.getValueAt(r, 0);
      for (int k = 1; k <= SCEDDatos.NUMCOL; k++) {
        Object v = model.getValueAt(r, k + 1);
        // An empty cell is stored as 0.
        datosSCED.setparameter(k, name, v == null ? 0.0 : ((Number) v).doubleValue());
      }
    }
    datosSCED.savedatatofile();
  }

  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == buttonSave) {
      try {
        save();
      } catch (Exception e) {
        // The error is only shown, and the dialog stays open so the user can retry.
        JOptionPane.showMessageDialog(this, e.toString(), "SCED Contingency Editor", JOptionPane.ERROR_MESSAGE);
      }
    } else if (ev.getSource() == buttonClose) {
      setVisible(false);
      dispose();
    }
  }
}

/*
 * Shows the SCED results without changing them, built once when the dialog opens. The generator
 * table has numgen rows. Per-unit outputs and reserves are multiplied by the system base to give
 * MW, while the reduced costs are shown as stored. A panel above the table lists the four reserve
 * marginal costs and the system totals. Every number is rounded to three decimals.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The dispatch and reserve results of the last SCED calculation: per generator its output, the
 * primary and secondary reserve it gives and the reduced costs of those, the marginal costs of
 * the four reserve services and the totals.
 */
class SCEDShowResults extends JDialog implements ActionListener {

  private SCED Myequiv;
  private JButton buttonClose;

  SCEDShowResults(SCED sced) {
    super(DeepEdit.frame, "SCED Results", false);
    Myequiv = sced;
    // The base turns per-unit values into MW: for example, 0.5 pu with a base of 100 shows as 50
    // MW.
    double sref = Myequiv.getSref();

    String[] cols = {"Generator", "P [MW]", "Rp up [MW]", "Rp dn [MW]", "Rs up [MW]", "Rs dn [MW]",
        "CO Rp up", "CO Rp dn", "CO P up", "CO P dn"};
    Object[][] rows = new Object[Myequiv.numgen][cols.length];
    for (int i = 0; i < Myequiv.numgen; i++) {
      rows[i][0] = Myequiv.GenName[i][0];
      rows[i][1] = round(Myequiv.vec_xtempabs[i] * sref);
      rows[i][2] = round(Myequiv.Rupp[i] * sref);
      rows[i][3] = round(Myequiv.Rdnp[i] * sref);
      rows[i][4] = round(Myequiv.Rups[i] * sref);
      // Unlike the other reserve columns, the down secondary reserve is shown with its sign
      // flipped.
      rows[i][5] = round(-Myequiv.Rdns[i] * sref);
      // The four COgen entries of each generator fill table columns 6 to 9 in order.
      for (int k = 0; k < 4; k++) rows[i][6 + k] = round(Myequiv.COgen[i][k]);
    }
    JTable table = new JTable(rows, cols);
    table.setFont(DeepEdit.TextFont);
    table.setEnabled(false);
    JScrollPane scroll = new JScrollPane(table);
    // The height grows 18 px per generator on top of 40 px, with at least one row: 5 generators
    // give 130 px.
    scroll.setPreferredSize(new Dimension(720, 40 + 18 * Math.max(1, Myequiv.numgen)));

    JPanel sums = new JPanel(new GridLayout(0, 2));
    addLine(sums, "Marginal cost primary reserve up [$/MW]", Myequiv.CMgs[0]);
    addLine(sums, "Marginal cost primary reserve down [$/MW]", Myequiv.CMgs[1]);
    addLine(sums, "Marginal cost secondary reserve up [$/MW]", Myequiv.CMgs[2]);
    addLine(sums, "Marginal cost secondary reserve down [$/MW]", Myequiv.CMgs[3]);
    addLine(sums, "Operation costs [$]", Myequiv.totcost);
    addLine(sums, "Active generation [MW]", Myequiv.totgen);
    addLine(sums, "Active demand [MW]", Myequiv.totdem);
    addLine(sums, "Load unserved [MW]", Myequiv.totunser);
    addLine(sums, "Contingencies modelled", Myequiv.numcon);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(scroll, BorderLayout.CENTER);
    getContentPane().add(sums, BorderLayout.NORTH);
    JPanel controlP = new JPanel(new FlowLayout());
    buttonClose = new JButton("Close");
    buttonClose.addActionListener(this);
    controlP.add(buttonClose);
    getContentPane().add(controlP, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(DeepEdit.frame);
    setVisible(true);
  }

  private static Double round(double v) {
    // Math.rint rounds halves to even, so 0.0125 becomes 12.5/1000, then 12/1000 = 0.012.
    return Double.valueOf(Math.rint(v * 1000) / 1000);
  }

  private void addLine(JPanel p, String label, double value) {
    JLabel l = new JLabel(" " + label);
    l.setFont(DeepEdit.TextFont);
    p.add(l);
    // The label shows the rounded value's Double text, so 3 appears as "3.0".
    JLabel v = new JLabel(String.valueOf(round(value)));
    v.setFont(DeepEdit.TextFont);
    p.add(v);
  }

  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == buttonClose) {
      setVisible(false);
      dispose();
    }
  }
}

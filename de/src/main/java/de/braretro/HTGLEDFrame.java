/*
 * Builds the options form once in the constructor and shows it without blocking the caller.
 * Calculate checks the period length and hands the chosen list indices and model flags to the
 * HTGLED it was built for. It then runs that dispatch, shows its results and closes. Both
 * Calculate and Cancel end in endDialog, which also clears HTGLED's reference to this dialog.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Options of the hydro-thermal dispatch (HTGLED): the length of the period [h], the loss model,
 * the line limits, the solver, iterations and tolerances. Calculate sets them, runs the dispatch
 * and shows its results.
 */
class HTGLEDFrame extends JDialog implements ActionListener {

  private HTGLED MyHTGLED;
  /**
   * Each list passes its selected index, not its text, to setSolverParam, so the items must stay
   * in the order of HTGLED's option arrays.
   */
  JComboBox chSolver, chMaxIter, chMaxRHSTol, chMaxCostTol;
  JTextField tfHours;
  JRadioButton chbCuadLoss, chbCoseLoss;
  JCheckBox lin;
  JButton buttonCalc, buttonCancel;

  HTGLEDFrame(HTGLED htgled) {
    super(DeepEdit.frame, "Hydro Thermal Dispatch Options", false);
    MyHTGLED = htgled;
    JPanel p = new JPanel(new GridBagLayout());
    // c1 puts a label at the left of a row, and c2 (REMAINDER) ends the row with the field
    // stretched, so each label and its control form one row.
    GridBagConstraints c1 = new GridBagConstraints(), c2 = new GridBagConstraints();
    c1.anchor = GridBagConstraints.WEST;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = new Insets(1, 1, 1, 1);

    p.add(label(" Period Length [h]"), c1);
    tfHours = new JTextField("744", 8);
    p.add(tfHours, c2);
    p.add(label(" Losses Model"), c1);
    ButtonGroup g = new ButtonGroup();
    // The two buttons share a ButtonGroup, so exactly one loss model is chosen; setModelParam
    // receives only whether the R·I² model is selected.
    chbCuadLoss = new JRadioButton("R\u2219I\u00B2", false);
    chbCoseLoss = new JRadioButton("2G\u2219Cos(\u2206\u03B4)", true);
    g.add(chbCuadLoss);
    g.add(chbCoseLoss);
    JPanel lp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    lp.add(chbCuadLoss);
    lp.add(chbCoseLoss);
    p.add(lp, c2);
    p.add(label(" Aditional Constraints"), c1);
    lin = new JCheckBox(" Line Limits", true);
    p.add(lin, c2);
    // The default indices 0, 3, 2 and 2 must lie inside the matching HTGLED arrays, or
    // setSelectedIndex throws IllegalArgumentException.
    chSolver = combo(p, c1, c2, " Subproblems Solver", HTGLED.solverOptions, 0);
    chMaxIter = combo(p, c1, c2, " Maximum Iterations", HTGLED.maxIterOptions, 3);
    chMaxRHSTol = combo(p, c1, c2, " RHS Tolerance [MW]", HTGLED.maxRHSTolOptions, 2);
    chMaxCostTol = combo(p, c1, c2, " Cost Tolerance [%]", HTGLED.maxCostTolOptions, 2);
    p.setBorder(BorderFactory.createTitledBorder("MODEL AND SOLVER PARAMETERS"));

    JPanel controlP = new JPanel(new FlowLayout());
    buttonCalc = new JButton("Calculate");
    buttonCalc.addActionListener(this);
    controlP.add(buttonCalc);
    buttonCancel = new JButton("Cancel");
    buttonCancel.addActionListener(this);
    controlP.add(buttonCancel);
    getContentPane().add(p, BorderLayout.CENTER);
    getContentPane().add(controlP, BorderLayout.SOUTH);
    pack();
    setLocation(200, 100);
    setResizable(false);
    setVisible(true);
  }

  private JLabel label(String s) {
    JLabel l = new JLabel(s);
    l.setFont(DeepEdit.TextFont);
    return l;
  }

  /**
   * Adds the label with c1 and the list with c2, giving one row per option.
   */
  private JComboBox combo(JPanel p, GridBagConstraints c1, GridBagConstraints c2, String text, String[] items, int sel) {
    p.add(label(text), c1);
    JComboBox ch = new JComboBox(items);
    ch.setFont(DeepEdit.TextFont);
    ch.setSelectedIndex(sel);
    p.add(ch, c2);
    return ch;
  }

  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == buttonCalc) {
      double hours;
      try {
        // A blank field, text, zero or a negative value all lead to the error message, and the
        // dialog stays open for correction.
        hours = Double.parseDouble(tfHours.getText().trim());
        if (hours <= 0) throw new NumberFormatException();
      } catch (NumberFormatException e) {
        JOptionPane.showMessageDialog(this, "The period length must be a positive number of hours.",
            "HTGLED", JOptionPane.ERROR_MESSAGE);
        return;
      }
      setVisible(false);
      // All parameters are set before Calculate runs, so the dispatch uses this dialog's choices.
      MyHTGLED.setSolverParam(chSolver.getSelectedIndex(), chMaxIter.getSelectedIndex(),
          chMaxRHSTol.getSelectedIndex(), chMaxCostTol.getSelectedIndex());
      MyHTGLED.setModelParam(hours, lin.isSelected(), chbCuadLoss.isSelected());
      MyHTGLED.Calculate(true, 1);
      MyHTGLED.showResults();
      endDialog();
    } else if (ev.getSource() == buttonCancel) {
      endDialog();
    }
  }

  private void endDialog() {
    dispose();
    MyHTGLED.MyHTGLEDFrame = null;
  }
}

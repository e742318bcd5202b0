/*
 * A modeless Swing dialog over DeepEdit.frame that collects the SQPGL dispatch options. Its combos
 * come from SQPGL's static option arrays. Calculate passes their selected indices, not texts, to
 * setParameters, together with the line limits, the quadratic-loss choice, the incremental flag
 * and the time-frame index, and then runs Calculate(true, 1). Exceptions from either call appear
 * in an error dialog. The dialog is disposed and Myequiv.MySQPGLFrame is cleared in every case.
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

/**
 * Options of the generalized economic dispatch (SQPGL): solver, iterations, tolerances, loss
 * model, line limits and the incremental (ramp limited) dispatch. Calculate sets them and runs
 * the dispatch.
 */
class SQPGLFrame extends JDialog implements ActionListener {

  private SQPGL Myequiv;
  JComboBox chSolver, chMaxIter, chMaxRHSTol, chMaxCostTol, chTimeFrame;
  JRadioButton chbCuadLoss, chbCoseLoss;
  JCheckBox lin, incremental;
  JButton buttonCalc, buttonCancel;

  SQPGLFrame(SQPGL sqpgl) {
    // false makes the dialog modeless, so the constructor returns right after setVisible.
    super(DeepEdit.frame, "Generalized Economic Dispatch Options", false);
    Myequiv = sqpgl;
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c1 = new GridBagConstraints(), c2 = new GridBagConstraints();
    c1.anchor = GridBagConstraints.WEST;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = new Insets(1, 1, 1, 1);

    chSolver = combo(p, c1, c2, " Subproblems Solver", SQPGL.solverOptions, 0);
    // Preset indices must lie within each SQPGL option array, or setSelectedIndex throws.
    chMaxIter = combo(p, c1, c2, " Maximum Iterations", SQPGL.maxIterOptions, 3);
    chMaxRHSTol = combo(p, c1, c2, " RHS Tolerance [%]", SQPGL.maxRHSTolOptions, 2);
    chMaxCostTol = combo(p, c1, c2, " Cost Tolerance [%]", SQPGL.maxCostTolOptions, 2);
    chTimeFrame = combo(p, c1, c2, " Time frame (Gradients) [Min]", SQPGL.TimeFrameOptions, 0);

    p.add(label(" Losses Model"), c1);
    ButtonGroup g = new ButtonGroup();
    chbCuadLoss = new JRadioButton("R\u2219I\u00B2", false);
    // Both buttons share one ButtonGroup, with the cosine model selected at start. Only
    // chbCuadLoss.isSelected() is passed on, so false means the cosine model.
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
    p.add(label(" "), c1);
    // Incremental starts from the SQPGL's current flag, while Line Limits always starts checked.
    incremental = new JCheckBox(" Incremental Opt.", Myequiv.incremental);
    p.add(incremental, c2);
    p.setBorder(BorderFactory.createTitledBorder("SOLVER PARAMETERS"));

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
   * Each label sits in a west-anchored cell, and each combo ends the row with a one-pixel inset
   * and fills it horizontally.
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
      try {
        // Hidden first, since Calculate runs on this event thread before endDialog.
        setVisible(false);
        Myequiv.setParameters(chSolver.getSelectedIndex(), chMaxIter.getSelectedIndex(),
            chMaxRHSTol.getSelectedIndex(), chMaxCostTol.getSelectedIndex(), lin.isSelected(),
            chbCuadLoss.isSelected(), incremental.isSelected(), chTimeFrame.getSelectedIndex());
        Myequiv.Calculate(true, 1);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(DeepEdit.frame, e.toString(), "SQPGL Error", JOptionPane.ERROR_MESSAGE);
      }
      endDialog();
    } else if (ev.getSource() == buttonCancel) {
      endDialog();
    }
  }

  private void endDialog() {
    dispose();
    // Clears the SQPGL's reference to this dialog once it is disposed.
    Myequiv.MySQPGLFrame = null;
  }
}

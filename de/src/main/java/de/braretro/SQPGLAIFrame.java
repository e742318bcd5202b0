/*
 * An AWT options window for the area-of-influence study. The constructor lists the active, valid,
 * in-service injections of the SQPGLAI's schematic as generators and its busbars as load centres,
 * adds preset solver, iteration and tolerance choices, and shows itself. Calculate hands the
 * selected item texts to setParameters and runs Calculate(true, 1). Calculate, Cancel and closing
 * the window all end in endDialog, which clears the owner's reference to this window.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options of the SQPGL area of influence: the generator whose influence is studied, the busbar
 * of the load centre, the solver, the iterations, the two tolerances and the line limits.
 * Calculate passes the choices to SQPGLAI.setParameters (whose labels carry their padding) and
 * runs the calculation.
 */
class SQPGLAIFrame extends Frame implements ActionListener {

  /**
   * Item texts are passed on exactly as shown, trailing blanks included, so changing the padding
   * changes what setParameters receives.
   */
  static final String[] solverItems = {"Minos            ", "Zoutendijk       ", "Rosen            ", "Cplex            "};
  static final String[] iterItems = {"10               ", "15               ", "20               ", "25               ",
      "30               ", "60               ", "100              "};
  static final String[] tolItems = {"0.0001       ", "0.001        ", "0.01         ", "0.1          ", "0.5          ",
      "1            ", "5            ", "10           "};

  private SQPGLAI MySQPGLAI;
  Choice chGen, chLoadCenter, chSolver, chIter, chTolRHS, chTolCost;
  Checkbox lin;
  Button buttonCalc, buttonCancel;

  SQPGLAIFrame(SQPGLAI sqpglai) {
    super("SQPGL Area of Influence");
    MySQPGLAI = sqpglai;
    setBackground(Color.lightGray);
    setFont(DeepEdit.TextFont);
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);
    GridBagConstraints c1 = new GridBagConstraints(), c2 = new GridBagConstraints();
    c1.anchor = GridBagConstraints.WEST;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    c2.fill = GridBagConstraints.HORIZONTAL;

    Label title = new Label("AREA OF INFLUENCE OF A GENERATOR", Label.CENTER);
    title.setForeground(Color.blue);
    add(title, c2);
    chGen = new Choice();
    chLoadCenter = new Choice();
    for (int ix = 0; ix < MySQPGLAI.ActSchematic.Components.size(); ix++) {
      comp TempComponent = (comp) MySQPGLAI.ActSchematic.Components.elementAt(ix);
      // A component is offered only if it is active, valid and in service; an injection may go to
      // chGen and a busbar to chLoadCenter.
      if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
      if (TempComponent instanceof ndb_inj) chGen.addItem(TempComponent.getName());
      if (TempComponent instanceof Busbar) chLoadCenter.addItem(TempComponent.getName());
    }
    add(new Label(" Generator"), c1);
    add(chGen, c2);
    add(new Label(" Load Centre Busbar"), c1);
    add(chLoadCenter, c2);
    chSolver = choice(" Subproblems Solver", solverItems, 0, c1, c2);
    // Index 2 preselects "20" iterations.
    chIter = choice(" Maximum Iterations", iterItems, 2, c1, c2);
    // Index 2 of tolItems preselects 0.01 %, and index 3 on the next line preselects 0.1 %.
    chTolRHS = choice(" RHS Tolerance [%]", tolItems, 2, c1, c2);
    chTolCost = choice(" Cost Tolerance [%]", tolItems, 3, c1, c2);
    add(new Label(" Aditional Constraints"), c1);
    lin = new Checkbox("Line Limits", true);
    add(lin, c2);

    buttonCalc = new Button("Calculate");
    buttonCalc.addActionListener(this);
    add(buttonCalc, c1);
    buttonCancel = new Button("Cancel");
    buttonCancel.addActionListener(this);
    add(buttonCancel, c2);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        endDialog();
      }
    });
    pack();
    setLocation(200, 100);
    setVisible(true);
  }

  /**
   * The label goes into a west-anchored cell (c1) and the choice into c2, which ends the row and
   * fills it horizontally. The choice is returned so its selection can be read later.
   */
  private Choice choice(String text, String[] items, int sel, GridBagConstraints c1, GridBagConstraints c2) {
    add(new Label(text), c1);
    Choice ch = new Choice();
    for (String s : items) ch.addItem(s);
    ch.select(sel);
    add(ch, c2);
    return ch;
  }

  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == buttonCalc) {
      // With either list empty there is nothing to select, so the window stays open and nothing is
      // passed on.
      if (chGen.getItemCount() == 0 || chLoadCenter.getItemCount() == 0) {
        System.out.println("SQPGLAI: the schematic needs a generator and a busbar");
        return;
      }
      // The window is hidden before the calculation starts, and disposed only after Calculate
      // returns.
      setVisible(false);
      MySQPGLAI.setParameters(chSolver.getSelectedItem(), chIter.getSelectedItem(), chTolRHS.getSelectedItem(),
          chTolCost.getSelectedItem(), lin.getState(), chGen.getSelectedItem(), chLoadCenter.getSelectedItem());
      MySQPGLAI.Calculate(true, 1);
      endDialog();
    } else if (ev.getSource() == buttonCancel) {
      endDialog();
    }
  }

  private void endDialog() {
    setVisible(false);
    dispose();
    // The owner's MySQPGLAIFrame field holds this window; it is nulled once the window is
    // disposed.
    MySQPGLAI.MySQPGLAIFrame = null;
  }
}

/*
 * Modal dialog that lets the user pick six scenario-generation settings from drop-down lists and
 * passes the selected indices to the owning GaRunFrame. The constructor builds rows of labels and
 * combo boxes, adds Calculate and Cancel buttons, and shows the dialog. Because the dialog is
 * modal, the constructor returns only once the dialog is disposed. Escape, Cancel and both
 * outcomes of Calculate each dispose the dialog and set the owner's MyGenEscFrame back to null.
 */
package de.braretro;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

class GenEscFrame extends JDialog implements KeyListener, ActionListener {

    /**
     * Receives the chosen settings. Its MyGenEscFrame field is cleared whenever this dialog ends
     * itself.
     */
    private GaRunFrame MyrunGaFrame;

    private JComboBox chSolver = null;
    private JComboBox chSim = null;
    private JComboBox chGen = null;
    private JComboBox chCon = null;
    private JComboBox chElite = null;
    private JComboBox chGuardar = null;
    private JButton buttonCalc, buttonCancel;
    /**
     * Components greyed out when Calculate is pressed: the six labels, the six combo boxes and the
     * Calculate button, but not Cancel.
     */
    private Vector dialogJComps2disable = null;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

    public GenEscFrame(GaRunFrame runFrame) {
        super(DeepEdit.frame, "Generar Escenario", true);

        // Switches the whole application to the platform look and feel, not only this dialog; any
        // failure is ignored and the current look and feel stays.
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        this.MyrunGaFrame = runFrame;
        this.TextDialogFont = DeepEdit.TextFont;

        GridBagLayout gridbag = new GridBagLayout();
        // c1 puts a label in one left-aligned cell, and c2 makes the following combo box take the
        // rest of the row, so each label and combo box form one row. Both objects can be reused
        // because GridBagLayout keeps its own copy of the constraints for each component.
        GridBagConstraints c1 = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();

        dialogJComps2disable = new Vector(20);

        c1.gridheight = 1;
        c1.gridwidth = 1;
        c1.anchor = GridBagConstraints.WEST;

        c2.gridheight = 1;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(1, 1, 1, 1);

        JPanel opSolverPanel = new JPanel() {
            Insets inSet = new Insets(20, 0, 15, 0);
            
            public Insets getInsets() {
                return inSet;
            }
            };
        gridbag = new GridBagLayout();
        opSolverPanel.setLayout(gridbag);
        JLabel auxLab = new JLabel(" Solver    ", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chSolver = new JComboBox();
        dialogJComps2disable.add(chSolver);
        // The trailing spaces widen this entry and so the combo box. Only the selected index is
        // passed on, so the padding never reaches the solver.
        chSolver.addItem(GaRunFrame.solvOptions[0] + "                ");
        chSolver.addItem(GaRunFrame.solvOptions[1]);
        chSolver.setFont(TextDialogFont);
        chSolver.setSelectedIndex(0);
        opSolverPanel.add(chSolver, c2);

        auxLab = new JLabel(" Escenario a Simular", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        // Options feeds four combo boxes, and the default indices below go up to 4. The list needs
        // at least five entries, or setSelectedIndex throws IllegalArgumentException;
        // Options_guardar needs the same for its default.
        chSim = new JComboBox(GaRunFrame.Options);
        dialogJComps2disable.add(chSim);
        chSim.setFont(TextDialogFont);
        chSim.setSelectedIndex(0);
        opSolverPanel.add(chSim, c2);

        auxLab = new JLabel(" Empresas Generadoras", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chGen = new JComboBox(GaRunFrame.Options);
        dialogJComps2disable.add(chGen);
        chGen.setFont(TextDialogFont);
        chGen.setSelectedIndex(2);
        opSolverPanel.add(chGen, c2);

        auxLab = new JLabel(" Empresas Consumidoras", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chCon = new JComboBox(GaRunFrame.Options);
        dialogJComps2disable.add(chCon);
        chCon.setFont(TextDialogFont);
        chCon.setSelectedIndex(4);
        opSolverPanel.add(chCon, c2);

        auxLab = new JLabel(" Elitismo", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chElite = new JComboBox(GaRunFrame.Options);
        dialogJComps2disable.add(chElite);
        chElite.setFont(TextDialogFont);
        chElite.setSelectedIndex(4);
        opSolverPanel.add(chElite, c2);

        auxLab = new JLabel(" Número a Guardar por Generación", JLabel.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chGuardar = new JComboBox(GaRunFrame.Options_guardar);
        dialogJComps2disable.add(chGuardar);
        chGuardar.setFont(TextDialogFont);
        chGuardar.setSelectedIndex(4);
        opSolverPanel.add(chGuardar, c2);

        getContentPane().add(opSolverPanel, "Center");

        JPanel controlP = new JPanel();
        controlP.setLayout(new FlowLayout());

        buttonCalc = new JButton("Calculate");
        dialogJComps2disable.add(buttonCalc);
        buttonCalc.setFont(TextDialogFont);
        controlP.add(buttonCalc);
        buttonCalc.addActionListener(this);

        buttonCancel = new JButton("Cancel");
        buttonCancel.setFont(TextDialogFont);
        controlP.add(buttonCancel);
        buttonCancel.addActionListener(this);

        getContentPane().add(controlP, "South");

        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

        // Escape is seen only while the Cancel button has keyboard focus, since no other component
        // gets this listener.
        buttonCancel.addKeyListener(this);

        DeepEdit applet = this.MyrunGaFrame.applet;
        setLocationRelativeTo(DeepEdit.frame);
        
        setLocation(200, 50);
        setResizable(false);
        // pack sizes the dialog to its rows before showing it. setVisible then blocks until the
        // modal dialog is disposed.
        pack();
        setVisible(true);
    }


    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
            this.MyrunGaFrame.MyGenEscFrame = null;
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
        String label = ev.getActionCommand();

        // The calculation runs on the event thread. Inputs are disabled and the window's close
        // button is ignored first, so nothing can change or close the dialog while
        // Parameters_GenEsc runs.
        if (obj == buttonCalc) {
            try {
                disableComponents();
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                runSolver();

                // Alternativa is set only if Parameters_GenEsc returned without throwing.
                this.MyrunGaFrame.Alternativa = 1;
                dispose();
                this.MyrunGaFrame.MyGenEscFrame = null;

            } catch (Exception e) {
                setVisible(false);
                JOptionPane.showMessageDialog(DeepEdit.frame, e.toString(),
                        "Genetic Error", JOptionPane.ERROR_MESSAGE);
                endDialog();
            }
        }
        else if (obj == buttonCancel)
        {
            endDialog();
        }
    }

    private void disableComponents() {
        for (int i = 0; i < dialogJComps2disable.size(); i++) {
            ((JComponent) dialogJComps2disable.elementAt(i)).setEnabled(false);
        }
    }

    private void runSolver() {

        // Passes list positions, not item text, in the order solver, scenario, generators,
        // consumers, elitism, number kept per generation; the untouched defaults give 0, 0, 2, 4,
        // 4, 4.
        this.MyrunGaFrame.Parameters_GenEsc(this.chSolver.getSelectedIndex(), this.chSim.getSelectedIndex(), this.chGen.getSelectedIndex(), this.chCon.getSelectedIndex(), this.chElite.getSelectedIndex(), this.chGuardar.getSelectedIndex());


    }

    /**
     * Shared ending for Cancel and a failed Calculate. Unlike Escape, it also asks the JVM to
     * collect garbage.
     */
    private void endDialog() {
        dispose();
        this.MyrunGaFrame.MyGenEscFrame = null;
        System.gc();
    }
}

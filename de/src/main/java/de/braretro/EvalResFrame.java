/*
 * Collects five combo indices and, on Calculate, passes them to the owning GaRunFrame, then sets
 * Alternativa to 2. The modal dialog holds the constructor at setVisible until it is disposed. An
 * exception from Parameters_EvalRes still closes the dialog: it is hidden, the error is shown over
 * the main frame, and Alternativa keeps its value. Every path ends with dispose and with clearing
 * the owner's MyEvalResFrame.
 */
package de.braretro;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog "Evaluar Resultados": which saved genes (results/GA/GaSerialResultados<n>.bin) to
 * evaluate on which stored scenario (GaSerialEstadistica<n>.bin); hands the combo indices to
 * GaRunFrame.Parameters_EvalRes and sets Alternativa 2.
 */
class EvalResFrame extends JDialog implements ActionListener {

    private GaRunFrame MyrunGaFrame;
    private JComboBox chRes, chSim, chGen, chCon, chGuardar;
    private JButton buttonCalc, buttonCancel;

    public EvalResFrame(GaRunFrame ms) {
        super(DeepEdit.frame, "Evaluar Resultados", true);
        MyrunGaFrame = ms;

        JPanel opPanel = new JPanel(new GridBagLayout());
        // The defaults 0, 0, 2 and 4 index GaRunFrame.Options; the fifth combo, chGuardar, draws
        // on Options_guardar instead.
        chRes = addRow(opPanel, " Resultados a Evaluar", GaRunFrame.Options, 0);
        chSim = addRow(opPanel, " Escenario Simulado", GaRunFrame.Options, 0);
        chGen = addRow(opPanel, " Empresas Generadoras", GaRunFrame.Options, 2);
        chCon = addRow(opPanel, " Empresas Consumidoras", GaRunFrame.Options, 4);
        chGuardar = addRow(opPanel, " Número Guardado por Generación", GaRunFrame.Options_guardar, 4);
        opPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 15, 0));
        getContentPane().add(opPanel, "Center");

        JPanel controlP = new JPanel(new FlowLayout());
        buttonCalc = new JButton("Calculate");
        buttonCalc.addActionListener(this);
        controlP.add(buttonCalc);
        buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(this);
        controlP.add(buttonCancel);
        getContentPane().add(controlP, "South");
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

        setLocation(200, 50);
        setResizable(false);
        pack();
        setVisible(true);
    }

    /**
     * Builds fresh constraints for each row: the label is left-aligned and the combo fills the
     * rest of the row.
     */
    private JComboBox addRow(JPanel p, String label, String[] items, int selected) {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.anchor = GridBagConstraints.WEST;
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(1, 1, 1, 1);
        JLabel l = new JLabel(label, JLabel.LEFT);
        l.setFont(DeepEdit.TextFont);
        p.add(l, c1);
        JComboBox ch = new JComboBox(items);
        ch.setFont(DeepEdit.TextFont);
        ch.setSelectedIndex(selected);
        p.add(ch, c2);
        return ch;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == buttonCalc) {
            try {
                MyrunGaFrame.Parameters_EvalRes(chRes.getSelectedIndex(), chSim.getSelectedIndex(),
                        chGen.getSelectedIndex(), chCon.getSelectedIndex(), chGuardar.getSelectedIndex());
                MyrunGaFrame.Alternativa = 2;
            } catch (Exception ex) {
                // The dialog is hidden before the error box appears, and it is still disposed
                // afterwards, as on success.
                setVisible(false);
                JOptionPane.showMessageDialog(DeepEdit.frame, ex.toString(), "Genetic Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        dispose();
        // Clearing the owner's reference lets GaRunFrame open a new dialog later.
        MyrunGaFrame.MyEvalResFrame = null;
    }
}

/*
 * Shows three combo boxes and a gene field. On Calculate it passes the three combo indices and the
 * trimmed gene text to the owning GaRunFrame, then sets its Alternativa to 4. Because the dialog
 * is modal, the constructor blocks at setVisible until the dialog is disposed. Both buttons end
 * with dispose and with clearing the owner's MyEvalProyFrame, except when Parameters_EvalProy
 * throws.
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
import javax.swing.JTextField;

/**
 * Modal dialog "Evaluar Proyecto": one gene (the entry periods of the projects) evaluated on a
 * stored scenario; hands the choices to GaRunFrame.Parameters_EvalProy and sets Alternativa 4.
 */
class EvalProyFrame extends JDialog implements ActionListener {

    private GaRunFrame MyrunGaFrame;
    private JComboBox chSim, chGen, chCon;
    private JTextField tfGene;
    private JButton buttonCalc, buttonCancel;

    public EvalProyFrame(GaRunFrame ms) {
        super(DeepEdit.frame, "Evaluar Proyecto", true);
        MyrunGaFrame = ms;

        // c1 left-aligns each label. c2, with REMAINDER, ends the row after its field, so each
        // label and field pair forms one row. GridBagLayout copies the constraints on add, so the
        // same two objects serve every row.
        GridBagConstraints c1 = new GridBagConstraints();
        c1.anchor = GridBagConstraints.WEST;
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(1, 1, 1, 1);
        JPanel opPanel = new JPanel(new GridBagLayout());
        // The starting selections 0, 2 and 4 are indices into GaRunFrame.Options, the list shared
        // by all three combos.
        chSim = addRow(opPanel, " Escenario Simulado", 0, c1, c2);
        JLabel l = new JLabel(" Gen a Evaluar", JLabel.LEFT);
        l.setFont(DeepEdit.TextFont);
        opPanel.add(l, c1);
        // Prefilled with bestgenes from the owner's GA results, or 0 when ga is null.
        tfGene = new JTextField(String.valueOf(ms.ga == null ? 0 : ms.ga.getResults().bestgenes), 12);
        tfGene.setFont(DeepEdit.TextFont);
        opPanel.add(tfGene, c2);
        chGen = addRow(opPanel, " Empresas Generadoras", 2, c1, c2);
        chCon = addRow(opPanel, " Empresas Consumidoras", 4, c1, c2);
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

    private JComboBox addRow(JPanel p, String label, int selected, GridBagConstraints c1, GridBagConstraints c2) {
        JLabel l = new JLabel(label, JLabel.LEFT);
        l.setFont(DeepEdit.TextFont);
        p.add(l, c1);
        JComboBox ch = new JComboBox(GaRunFrame.Options);
        ch.setFont(DeepEdit.TextFont);
        ch.setSelectedIndex(selected);
        p.add(ch, c2);
        return ch;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == buttonCalc) {
            try {
                MyrunGaFrame.Parameters_EvalProy(chSim.getSelectedIndex(), tfGene.getText().trim(),
                        chGen.getSelectedIndex(), chCon.getSelectedIndex());
                // Alternativa changes only when Parameters_EvalProy returns normally.
                MyrunGaFrame.Alternativa = 4;
            } catch (Exception ex) {
                // a gene that is no number: the dialog stays open
                JOptionPane.showMessageDialog(this, ex.toString(), "Genetic Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Reached by Cancel and by a successful Calculate. Clearing MyEvalProyFrame lets the owner
        // create a new dialog the next time.
        dispose();
        MyrunGaFrame.MyEvalProyFrame = null;
    }
}

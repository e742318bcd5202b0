package de.braretro;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal menu of the genetic run (GaRunFrame): generate a scenario (GenEscFrame, Alternativa 1),
 * evaluate saved results (EvalResFrame, 2), evaluate a stored scenario (EvalEscFrame, 3), evaluate
 * one gene (EvalProyFrame, 4) or exit (5). It closes once a choice has set Alternativa.
 */
class GaMenuFrame extends JDialog implements ActionListener {

    private GaRunFrame MyrunGaFrame;
    private JButton buttonGen, buttonRes, buttonEsc, buttonProy, buttonExit;

    public GaMenuFrame(GaRunFrame runFrame) {
        // The dialog is modal, so with a screen the constructor's setVisible(true) blocks until
        // the dialog closes. GaRunFrame reads Alternativa only after that.
        super(DeepEdit.frame, "Genetic Algorithm", true);
        MyrunGaFrame = runFrame;

        JPanel p = new JPanel(new GridLayout(5, 1, 4, 4));
        buttonGen = addButton(p, "Generar Escenario");
        buttonRes = addButton(p, "Evaluar Resultados");
        buttonEsc = addButton(p, "Evaluar Escenario");
        buttonProy = addButton(p, "Evaluar Proyecto");
        buttonExit = addButton(p, "Salir");
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(p, "Center");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocation(200, 50);
        setResizable(false);
        pack();
        // without a screen (tests) the caller sets Alternativa and the parameters itself
        if (DeepEdit.isGUI) setVisible(true);
    }

    private JButton addButton(JPanel p, String text) {
        JButton b = new JButton(text);
        b.setFont(DeepEdit.TextFont);
        b.addActionListener(this);
        p.add(b);
        return b;
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        // Alternativa is cleared so that only a choice which sets it closes the menu. A sub-window
        // that leaves it at 0 keeps the menu open, and the earlier value is restored.
        int before = MyrunGaFrame.Alternativa;
        MyrunGaFrame.Alternativa = 0;
        if (o == buttonGen) MyrunGaFrame.MyGenEscFrame = new GenEscFrame(MyrunGaFrame);
        else if (o == buttonRes) MyrunGaFrame.MyEvalResFrame = new EvalResFrame(MyrunGaFrame);
        else if (o == buttonEsc) MyrunGaFrame.MyEvalEscFrame = new EvalEscFrame(MyrunGaFrame);
        else if (o == buttonProy) MyrunGaFrame.MyEvalProyFrame = new EvalProyFrame(MyrunGaFrame);
        else if (o == buttonExit) MyrunGaFrame.Alternativa = 5;
        if (MyrunGaFrame.Alternativa != 0) {
            dispose();
            // Cleared so that no later code reaches the disposed dialog through this field.
            MyrunGaFrame.MyGaMenuFrame = null;
        } else {
            MyrunGaFrame.Alternativa = before;
        }
    }
}

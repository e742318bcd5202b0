/*
 * Builds the load flow options window for one JavaLF and shows it at once from the constructor. OK
 * parses the tolerance first; a value that is not a number shows a dialog and leaves the window
 * open. Otherwise the window closes before the parameters are set and the calculation runs, and
 * any exception from either step is shown in a dialog. Cancel, Escape and the window close box all
 * go through close.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options of the AC load flow: control area, mismatch tolerance in MW and five switches. OK hands
 * them to JavaLF.setParameters and runs JavaLF.Calculate on the chosen area.
 */
class JavaLFFrame extends Frame implements KeyListener, ActionListener {
    JavaLF MyJavaLF;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    Choice MyChoiceCtrla;
    TextField MyTextTol;
    Checkbox constJacob;
    Checkbox qlimsat;
    Checkbox convrep;
    Checkbox flowrep;
    Checkbox limq;

    JavaLFFrame(JavaLF lf) {
        super("Java Load Flow Options");
        MyJavaLF = lf;
        setBackground(Color.lightGray);
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        setLayout(new GridLayout(10, 1));
        Label titel = new Label("JAVA LOAD FLOW OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel p1 = new Panel(new GridLayout(1, 2));
        p1.add(new Label("Control Area:", Label.LEFT));
        MyChoiceCtrla = new Choice();
        // This fixed first entry is selected by default, and its text is what Calculate receives
        // when it stays chosen.
        MyChoiceCtrla.addItem("ALL CONTROL AREAS");
        MyJavaLF.ActSchematic.LoadCtrla(MyChoiceCtrla);
        p1.add(MyChoiceCtrla);
        add(p1);
        Panel p2 = new Panel(new GridLayout(1, 2));
        p2.add(new Label("Tolerance [MW]:", Label.LEFT));
        // Default tolerance is 0.01 MW.
        MyTextTol = new TextField("0.01", 8);
        p2.add(MyTextTol);
        add(p2);
        constJacob = new Checkbox("Constant Jacobian", false);
        add(constJacob);
        qlimsat = new Checkbox("Check Reactive Power Limits", true);
        add(qlimsat);
        convrep = new Checkbox("Convergence Report", true);
        add(convrep);
        flowrep = new Checkbox("Branch Flow Report", true);
        add(flowrep);
        limq = new Checkbox("Q Limits from Generator Data (off: Operation Diagram)", true);
        add(limq);
        Panel control = new Panel();
        Button ok = new Button("OK");
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        control.add(ok);
        Button cancel = new Button("Cancel");
        cancel.setActionCommand("Cancel");
        cancel.addActionListener(this);
        control.add(cancel);
        add(control);
        addKeyListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                close();
            }
        });
        setIconImage(MyJavaLF.ActFrame.applet.getFrameIconImage());
        pack();
        // Fixed screen position, not relative to the main window.
        setLocation(350, 100);
        setVisible(true);
    }

    /**
     * Clearing the owner's reference last lets JavaLF see that no options window is open any more.
     */
    void close() {
        setVisible(false);
        dispose();
        MyJavaLF.MyJavaLFFrame = null;
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) close();
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    /**
     * Any command other than OK is handled as Cancel.
     */
    public void actionPerformed(ActionEvent ev) {
        if (!ev.getActionCommand().equals("OK")) {
            close();
            return;
        }
        double tol;
        try {
            // Surrounding spaces are trimmed, so " 0.05 " gives 0.05; text that Double.valueOf
            // rejects lands in the catch.
            tol = Double.valueOf(MyTextTol.getText().trim()).doubleValue();
        } catch (NumberFormatException e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Java Load Flow", "Tolerance is not a number: " + MyTextTol.getText(),
                    DlgButtons, 1, 0, 0, 2);
            // Returning without close keeps the window open, so the entry can be corrected.
            return;
        }
        // The window is gone before the calculation starts, so a failure below is reported in a
        // new dialog, not in this frame.
        close();
        try {
            // The checkbox states must follow setParameters' argument order: constant Jacobian,
            // Q-limit check, convergence report, branch flow report, Q limits from generator data.
            MyJavaLF.setParameters(tol, constJacob.getState(), qlimsat.getState(), convrep.getState(),
                    flowrep.getState(), limq.getState());
            MyJavaLF.Calculate(MyChoiceCtrla.getSelectedItem());
        } catch (Exception e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Java Load Flow", e.toString(), DlgButtons, 1, 0, 0, 1);
        }
    }
}

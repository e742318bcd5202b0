/*
 * Collects the state estimation options in an eleven-row dialog and hands them to the JavaSE
 * instance it was built for. The constructor registers the dialog as MyJavaSE.MyJavaSEFrame, and
 * close clears that link whichever way the dialog is dismissed. OK checks the three numeric fields
 * first. Only when all of them parse does it close the dialog, pass the options through
 * setParameters and then start Calculate with the chosen control area, so setParameters always
 * runs before Calculate.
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
 * Options of the state estimation: control area, measurement source, the steps to run, noise and
 * the iteration limits. OK hands them to JavaSE.setParameters and runs JavaSE.Calculate.
 */
class JavaSEFrame extends Frame implements KeyListener, ActionListener {
    JavaSE MyJavaSE;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    Choice MyChoiceCtrla;
    Checkbox getFromDB, runSE, showConv, runBadData, addNoise;
    TextField noiseSD, tol, maxIter;

    JavaSEFrame(JavaSE se) {
        super("State Estimation Options");
        MyJavaSE = se;
        // Back-link from the estimator to this dialog; close sets it back to null.
        MyJavaSE.MyJavaSEFrame = this;
        setBackground(Color.lightGray);
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        // Eleven rows: the title, the area row, five checkboxes, three text-field rows from
        // field() and the button row. Adding a row means raising this count.
        setLayout(new GridLayout(11, 1));
        Label titel = new Label("STATE ESTIMATION OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel p1 = new Panel(new GridLayout(1, 2));
        p1.add(new Label("Control Area:", Label.LEFT));
        MyChoiceCtrla = new Choice();
        // The first entry stands for every area, and ActSchematic.LoadCtrla adds the remaining
        // entries after it. The selected text is passed to Calculate unchanged.
        MyChoiceCtrla.addItem("ALL CONTROL AREAS");
        MyJavaSE.ActSchematic.LoadCtrla(MyChoiceCtrla);
        p1.add(MyChoiceCtrla);
        add(p1);
        getFromDB = new Checkbox("Measurements from the Probe database", false);
        add(getFromDB);
        runSE = new Checkbox("Run State Estimation (else one pass)", true);
        add(runSE);
        showConv = new Checkbox("Show Convergence Chart", true);
        add(showConv);
        runBadData = new Checkbox("Run Bad Data Test", true);
        add(runBadData);
        addNoise = new Checkbox("Add Gaussian Noise to Measurements", false);
        add(addNoise);
        noiseSD = field("Noise Standard Deviation [pu]:", "0.01");
        tol = field("Tolerance J(x):", "0.0001");
        maxIter = field("Maximum Iterations:", "20");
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
        setIconImage(MyJavaSE.ActFrame.applet.getFrameIconImage());
        pack();
        setLocation(350, 100);
        setVisible(true);
    }

    /**
     * Adds its label/field panel to the frame immediately, so the order of the three field() calls
     * fixes the order of those rows. It returns the field so OK can read it.
     */
    private TextField field(String label, String value) {
        Panel p = new Panel(new GridLayout(1, 2));
        p.add(new Label(label, Label.LEFT));
        TextField t = new TextField(value, 8);
        p.add(t);
        add(p);
        return t;
    }

    /**
     * Shared by Escape, Cancel, window closing and a valid OK.
     */
    void close() {
        setVisible(false);
        dispose();
        MyJavaSE.MyJavaSEFrame = null;
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) close();
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    public void actionPerformed(ActionEvent ev) {
        // Any command other than OK, which here can only be Cancel, closes without applying
        // anything.
        if (!ev.getActionCommand().equals("OK")) {
            close();
            return;
        }
        double sd, tolerance;
        int iter;
        try {
            sd = Double.valueOf(noiseSD.getText().trim()).doubleValue();
            tolerance = Double.valueOf(tol.getText().trim()).doubleValue();
            // Double.valueOf and parseInt both throw NumberFormatException on text that is not a
            // number, for example "abc" or an empty field after trim, so one catch covers all
            // three fields.
            iter = Integer.parseInt(maxIter.getText().trim());
            // Zero or negative iterations are routed through the same catch so this message is
            // shown, and the frame stays open for a correction.
            if (iter < 1) throw new NumberFormatException("Maximum Iterations must be at least 1");
        } catch (NumberFormatException e) {
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "State Estimation", e.getMessage(), DlgButtons, 1, 0, 0, 2);
            return;
        }
        // The dialog closes before the estimation runs. An error in setParameters or Calculate
        // therefore appears in a separate dialog, and the entered values are gone.
        close();
        try {
            MyJavaSE.setParameters(getFromDB.getState(), runSE.getState(), showConv.getState(),
                    runBadData.getState(), addNoise.getState(), sd, tolerance, iter);
            MyJavaSE.Calculate(MyChoiceCtrla.getSelectedItem());
        } catch (Exception e) {
            String[] DlgButtons = {"OK"};
            // Uses toString rather than getMessage, so a JavaSEException shows its text with the
            // "Error: " prefix.
            new SimpleDialog(DeepEdit.frame, "State Estimation", e.toString(), DlgButtons, 1, 0, 0, 1);
        }
    }
}

/*
 * Shows an AWT options frame for the equivalents calculation. The user picks a control area from a
 * list seeded with "ALL CONTROL AREAS" and then filled by the schematic, and sets whether a Matlab
 * report is made. Pressing Calculate runs Equivalents.Calculate with the chosen area and report
 * flag. Any exit from the frame (Calculate, Cancel, closing the window, Escape) disposes it and
 * clears the owner's MyEquivalentsFrame reference.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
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

class EquivalentsFrame extends Frame implements KeyListener, ActionListener {

    Equivalents Myequiv;

    // Area de Control a reducir el sistema
    String ctrla;

    // Font for text in dialog
    protected Font TextDialogFont;

    // FontMetrics for text label in dialog = needed for dynamic text length
    protected FontMetrics TextDialogFontMetrics;

    /**
     * The first entry is always the "ALL CONTROL AREAS" string; LoadCtrla appends the schematic's
     * areas after it.
     */
    Choice MyChoiceCtrla = null;

    /**
     * Report flag passed as the last argument to Calculate; checked by default.
     */
    Checkbox reporte;

    EquivalentsFrame(Equivalents ms) {
        super("Equivalents Calculation Options");
        Myequiv = ms;

        // Background Color
        setBackground(Color.lightGray);

        // Control area to reduce power system initialization
        ctrla = "ALL CONTROL AREAS";

        // Font for text in dialogue
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        setLayout(new FlowLayout(FlowLayout.LEFT));

        Panel titelpanel = new Panel();
        Label titel = new Label("EQUIVALENTS CALCULATION OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        
        titelpanel.add(titel);
        add(titelpanel);

        Panel titel2panel = new Panel();
        Label titel2 = new Label("      ", Label.LEFT);
        titel2panel.add(titel2);
        add(titel2panel);

        reporte = new Checkbox(" Make Report for Matlab", true);
        add(reporte);
        Panel datapanel = new Panel();
        datapanel.setLayout(new GridLayout(1, 2));
        datapanel.add(new Label("Select the Control Area:", Label.LEFT));
        MyChoiceCtrla = new Choice();
        MyChoiceCtrla.addItem(ctrla);
        Myequiv.ActSchematic.LoadCtrla(MyChoiceCtrla);
        datapanel.add(MyChoiceCtrla);
        add(datapanel);

        Panel control = new Panel();
        // Replaces the left-aligned FlowLayout set earlier with a centered one for the whole
        // frame.
        setLayout(new FlowLayout());
        Button button = new Button("Calculate");
        control.add(button);
        button.setActionCommand("Apply");
        button.addActionListener(this);
        Button button1 = new Button("Cancel");
        control.add(button1);
        button1.setActionCommand("Cancel");
        button1.addActionListener(this);
        add(control);

        // Bounds are set before and again after setVisible, so the fixed 320 x 155 size is
        // reapplied once the frame is shown.
        setBounds(350, 100, 320, 155);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent winEvt) {
                setVisible(false);
                dispose();
                Myequiv.MyEquivalentsFrame = null;

            }

        });
        setVisible(true);
        setBounds(350, 100, 320, 155);
        
    }

    /**
     * Empty override: the frame draws nothing of its own, only the AWT components added in the
     * constructor show.
     */
    public void paint(Graphics g) {
    }

    /**
     * Escape hides and disposes the frame and clears the owner's reference, the same as closing
     * the window.
     */
    public void keyPressed(KeyEvent e) {
        //Get the key pressed
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
            Myequiv.MyEquivalentsFrame = null;

        }
    }

    public void keyReleased(KeyEvent e) {

    }

    public void keyTyped(KeyEvent e) {

    }

    /**
     * Reacts to buttons and text fields. "Apply" (the Calculate button) or any text field action
     * runs the calculation; every such event, including Cancel, then disposes the frame and clears
     * the owner's reference.
     */
    public void actionPerformed(ActionEvent e) {

        Object object = e.getSource();
        String ActionCom = e.getActionCommand();
        if ((object instanceof TextField) || (object instanceof Button)) {
            if (ActionCom.equals("Apply") || (object instanceof TextField)) {
                setVisible(false);
                // The frame is hidden before Calculate runs, so the calculation is not blocked
                // behind it; a failure is reported in a SimpleDialog with the exception text.
                try {
                    // Calculate the equivalents for the selected control area
                    Myequiv.Calculate(MyChoiceCtrla.getSelectedItem(), true, 1,reporte.getState());

                } catch (Exception ex) {
                    String message = ex.toString();
                    String DlgButtons[] = {"Apply"};
                    SimpleDialog dlg = new SimpleDialog(DeepEdit.frame, "Reading Equivalents Parameter Information", message, DlgButtons, 1, 0, 0, 1);
                }
            }
            dispose();
            Myequiv.MyEquivalentsFrame = null;

        }

    }
}

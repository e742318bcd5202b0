/*
 * Shows a small options window for the DC load flow. It offers a control-area choice (ALL CONTROL
 * AREAS plus the schematic's areas) and Calculate and Cancel buttons. Escape, the close box and
 * both buttons all lead to close(), which disposes the window and clears the DCLF's reference to
 * it. After closing, only Calculate runs DCLF.Calculate with the chosen area name.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options of the DC load flow: the control area; Calculate runs DCLF.Calculate on it.
 */
class DCLFFrame extends Frame implements KeyListener, ActionListener {
    DCLF MyDCLF;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    Choice MyChoiceCtrla = null;

    DCLFFrame(DCLF dclf) {
        super("DC Load Flow Options");
        MyDCLF = dclf;
        setBackground(Color.lightGray);
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        Label titel = new Label("DC LOAD FLOW OPTIONS:", Label.LEFT);
        titel.setForeground(Color.blue);
        add(titel);
        Panel datapanel = new Panel();
        datapanel.setLayout(new GridLayout(1, 2));
        datapanel.add(new Label("Select the Control Area:", Label.LEFT));
        MyChoiceCtrla = new Choice();
        MyChoiceCtrla.addItem("ALL CONTROL AREAS");
        // ALL CONTROL AREAS is added before the schematic's areas, so it is the first item, which
        // a Choice selects by default.
        MyDCLF.ActSchematic.LoadCtrla(MyChoiceCtrla);
        datapanel.add(MyChoiceCtrla);
        add(datapanel);
        Panel control = new Panel();
        Button button1 = new Button("Calculate");
        // actionPerformed tests this command, not the button text, so the label can change but
        // "Apply" must stay in step.
        button1.setActionCommand("Apply");
        button1.addActionListener(this);
        control.add(button1);
        Button button2 = new Button("Cancel");
        button2.setActionCommand("Cancel");
        button2.addActionListener(this);
        control.add(button2);
        add(control);
        // Escape reaches keyPressed only while the frame itself holds the keyboard focus.
        addKeyListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                close();
            }
        });
        setIconImage(MyDCLF.ActFrame.applet.getFrameIconImage());
        setBounds(350, 100, 320, 140);
        setVisible(true);
    }

    void close() {
        setVisible(false);
        dispose();
        // The DCLF no longer keeps a handle to this disposed window.
        MyDCLF.MyDCLFFrame = null;
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) close();
    }

    public void keyReleased(KeyEvent event) {}

    public void keyTyped(KeyEvent event) {}

    public void actionPerformed(ActionEvent ev) {
        String label = ev.getActionCommand();
        // The window closes for either button before any calculation starts; the chosen area is
        // read from the Choice afterwards.
        close();
        if (label.equals("Apply")) {
            MyDCLF.Calculate(MyChoiceCtrla.getSelectedItem());
        }
    }
}

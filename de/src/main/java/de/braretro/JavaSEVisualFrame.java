/*
 * Shows a four-row legend for the observability colours drawn on the schematic and owns their
 * cleanup. The Exit button and window closing both lead to exit, which restores the schematic
 * colours, disposes the legend and repaints the schematic panel.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Legend of the observability colours the state estimation puts on the schematic: yellow for
 * observable components, red for branches that are not. Exit restores the schematic colours.
 */
class JavaSEVisualFrame extends Frame implements ActionListener {
    Schematic MySchematic;

    JavaSEVisualFrame(Schematic sch) {
        super("State Estimation Observability");
        MySchematic = sch;
        setBackground(Color.lightGray);
        setFont(DeepEdit.TextFont);
        // Rows: the title, two colour samples and the Exit button.
        setLayout(new GridLayout(4, 1));
        Label titel = new Label("OBSERVABILITY OF THE NETWORK", Label.CENTER);
        titel.setForeground(Color.blue);
        add(titel);
        Label obs = new Label("Observable", Label.CENTER);
        obs.setBackground(Color.yellow);
        add(obs);
        Label unobs = new Label("Unobservable branch", Label.CENTER);
        unobs.setBackground(Color.red);
        add(unobs);
        Button exit = new Button("Exit");
        exit.setActionCommand("Exit");
        exit.addActionListener(this);
        add(exit);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        pack();
        setLocation(160, 0);
        setVisible(true);
    }

    /**
     * Colours are restored before the repaint, so the panel redraws with the schematic's own
     * colours rather than the observability ones.
     */
    void exit() {
        MySchematic.restoreColor();
        setVisible(false);
        dispose();
        DeepEdit.MySchematicPanel.repaint();
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals("Exit")) exit();
    }
}

package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Confirmation dialog for a constrained economic dispatch without losses. OK sets the simulation
 * type and runs the calculation.
 */
class ECDOptionsFrame extends Frame {

    ECD appl;

    // Tipo de Simulacion
    int tiposimula;

    // Font for text in dialog
    protected Font TextDialogFont;

    // FontMetrics for text label in dialog = needed for dynamic text length
    protected FontMetrics TextDialogFontMetrics;

    public ECDOptionsFrame(ECD app) {
        super("DeepEdit Economic Dispatch Options");

        appl = app;

        // Background Color
        setBackground(Color.lightGray);

        // Tipo de Simulacion
        tiposimula = appl.ActSchematic.gettiposimula();

        // Font for text in dialogue
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);

        // Default for all components
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        c.anchor = GridBagConstraints.CENTER;

        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "Run a constrained economic dispatch without losses?", gridbag, c, Color.blue);

        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);

        // OK and Cancel Buttons
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 4;

        Utils.makeButton(this, "OK", gridbag, c);

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        Utils.makeButton(this, "Cancel", gridbag, c);

        // Set the Size
        pack();

        setVisible(true);

    }

    /**
     * Closing only hides the frame and drops the owner's reference to it; it is not disposed.
     */
    public boolean handleEvent(Event ev) {
        // If close window activate is event
        if (ev.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            appl.MyECDOptionsFrame = null;
            return true;
        }
        return super.handleEvent(ev);
    }

    /**
     * An exception is shown in a dialog instead of being thrown. The repaint runs either way.
     */
    public void SetNewValues() {

        try {
            appl.ActSchematic.settiposimula(0);

        } catch (Exception e) {
            String message = e.toString();

            String DlgButtons[] = {"OK"};
            SimpleDialog dlg
                    = new SimpleDialog(DeepEdit.frame,
                            "Reading ECD information",
                            message, DlgButtons,
                            1, 0, 0, 1);
        }
        repaint();
    }

    /**
     * Non-button events return false so they pass on. Buttons are told apart by their label text,
     * so renaming a button breaks its branch.
     */
    public boolean action(Event ev, Object arg) {

        // Test If Button
        if (ev.target instanceof Button) {
            String label = (String) arg;

            // Test if Cancel 
            if (arg.equals("Cancel")) {
                // verbergen
                setVisible(false);
                // Delete set Null
                appl.MyECDOptionsFrame = null;

                return true;
            }

            // Test If OK 
            if (arg.equals("OK")) {
                // Aplly = Get values update screen 
                SetNewValues();

                // verbergen
                setVisible(false);

                // Repaint needed
                DeepEdit.MySchematicPanel.repaint();

                // Runs after SetNewValues so the calculation sees the new simulation type. The
                // owner's reference is cleared only after it returns.
                appl.Calculate(true);

                // Delete set Null
                appl.MyECDOptionsFrame = null;

                return true;
            }

        }
        return false;
    }

}

/*
 * A header panel for a ColorSelectorFrame, laid out with BorderLayout. It holds the title in
 * DeepEdit.TextFont, an instruction line, OK and CANCEL buttons, and a ColorBarPanel built from
 * the given colors.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

class TitlePanel
        extends Panel {

    ColorSelectorFrame controller;

    Label titleLabel, instructionsLabel;

    Button buttonOK = new Button("OK");
    Button buttonCANCEL = new Button("CANCEL");
    ColorBarPanel colorBarPanel;


    TitlePanel(ColorSelectorFrame myController, String title, Color[] colors) {
        controller = myController;
        titleLabel = new Label(title);
        instructionsLabel = new Label("Use the sliders to make selections from the color bar:");
        colorBarPanel = new ColorBarPanel(colors);
        titleLabel.setFont(DeepEdit.TextFont);
        setLayout(new BorderLayout());
        add("North", titleLabel);
        add("West", instructionsLabel);
        add("East", buttonCANCEL);
        add("Center", buttonOK);
        add("South", colorBarPanel);
    }

    /**
     * The legacy insets override reserves a 120-pixel margin on the right, so the East CANCEL
     * button sits away from the panel edge.
     */
    public Insets insets() {
        return new Insets(2, 10, 5, 120);
    }

    /**
     * WINDOW_DESTROY only hides this panel; every other event goes on to Panel's default handling.
     */
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            this.setVisible(false);
            return true;
        } else {
            return super.handleEvent(evt);
        }
    }
}

/*
 * Shows a column of twelve right-aligned labels that preview a color scheme: background, grid, two
 * text colors, caption, contract and six more colors. The constructor aligns the labels, applies
 * the first colors through updateColors and then stacks the labels. Later calls to updateColors
 * change only the entries whose Color argument is a different object from the one stored in the
 * matching current field. The text and caption labels show their color as foreground text on the
 * panel background. The other labels show their color as a background swatch, and each label's
 * text includes the color as formatted by CustomString.colorToHexRGB.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

class DisplayPanel extends Panel {

    /**
     * One label per previewed color; the order in which the constructor adds them sets their
     * top-to-bottom order.
     */
    Label BgColorLabel = new Label();
    Label GridColorLabel = new Label();
    Label TextColor1Label = new Label();
    Label TextColor2Label = new Label();
    Label CaptionColorLabel = new Label();
    Label ContractColorLabel = new Label();
    Label Color0Label = new Label();
    Label Color20Label = new Label();
    Label Color110Label = new Label();
    Label Color220Label = new Label();
    Label Color400Label = new Label();
    Label Color500Label = new Label();

    /**
     * Last colors applied by updateColors, compared by reference so unchanged entries can be
     * skipped. Each starts as its own new Color(1) instance, so no argument of the constructor's
     * call can be the same object, and every entry is set up once during construction.
     */
    public Color currentBgColor = new Color(1);
    public Color currentGridColor =  new Color(1);
    Color currentTextColor1 =  new Color(1);
    Color currentTextColor2 =  new Color(1);
    Color currentCaptionColor =  new Color(1);
    Color currentContractColor =  new Color(1);
    Color currentColor0 =  new Color(1);
    Color currentColor20 =  new Color(1);
    Color currentColor110 =  new Color(1);
    Color currentColor220 =  new Color(1);
    Color currentColor400 =  new Color(1);
    Color currentColor500 =  new Color(1);

    DisplayPanel(Color BgColor, Color GridColor, Color TextColor1, Color TextColor2,
            Color CaptionColor, Color ContractColor, Color Color0, Color Color20, Color Color110,
            Color Color220, Color Color400, Color Color500) {

        BgColorLabel.setAlignment(Label.RIGHT);
        GridColorLabel.setAlignment(Label.RIGHT);
        TextColor1Label.setAlignment(Label.RIGHT);
        TextColor2Label.setAlignment(Label.RIGHT);
        CaptionColorLabel.setAlignment(Label.RIGHT);
        ContractColorLabel.setAlignment(Label.RIGHT);
        Color0Label.setAlignment(Label.RIGHT);
        Color20Label.setAlignment(Label.RIGHT);
        Color110Label.setAlignment(Label.RIGHT);
        Color220Label.setAlignment(Label.RIGHT);
        Color400Label.setAlignment(Label.RIGHT);
        Color500Label.setAlignment(Label.RIGHT);

        // Runs before the labels are added, so they enter the layout already colored and labeled.
        updateColors(BgColor, GridColor, TextColor1, TextColor2, CaptionColor, ContractColor,
                Color0, Color20, Color110, Color220, Color400, Color500);

        // Zero rows with one column lets GridLayout add as many rows as needed, giving a single
        // vertical stack in add order.
        setLayout(new GridLayout(0, 1, 0, 0));
        add(BgColorLabel);
        add(GridColorLabel);
        add(TextColor1Label);
        add(TextColor2Label);
        add(CaptionColorLabel);
        add(ContractColorLabel);
        add(Color0Label);
        add(Color20Label);
        add(Color110Label);
        add(Color220Label);
        add(Color400Label);
        add(Color500Label);
    }

    /**
     * Older AWT margin hook: Container.getInsets returns this value, so layout keeps 5 pixels free
     * at top and bottom and 10 at left and right, leaving room for the outline drawn in paint.
     */
    public Insets insets() {
        return new Insets(5, 10, 5, 10);
    }

    public void paint(Graphics g) {
        // drawRect covers width+1 by height+1 pixels, so subtracting one keeps the outline inside
        // the panel; a 200 by 100 panel gets a rectangle from (0,0) to (199,99).
        Dimension d = size();
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }

    public void updateColors(Color BgColor, Color GridColor, Color TextColor1, Color TextColor2,
            Color CaptionColor, Color ContractColor, Color Color0, Color Color20, Color Color110,
            Color Color220, Color Color400, Color Color500) {

        // Comparison is by reference, so a new but equal Color still counts as a change. A new
        // background recolors the panel and the three text labels, and also reapplies every swatch
        // background from the current arguments, whether or not those changed.
        if (BgColor != currentBgColor) {
            setBackground(BgColor);
            BgColorLabel.setBackground(BgColor);
            // Swatch labels carry only padding spaces and the formatted color, with no caption.
            BgColorLabel.setText("            ("+CustomString.colorToHexRGB(BgColor)+")");
            currentBgColor = BgColor;
            TextColor1Label.setBackground(BgColor);
            TextColor2Label.setBackground(BgColor);
            CaptionColorLabel.setBackground(BgColor);
            GridColorLabel.setBackground(GridColor);
            ContractColorLabel.setBackground(ContractColor);
            Color0Label.setBackground(Color0);
            Color20Label.setBackground(Color20);
            Color110Label.setBackground(Color110);
            Color220Label.setBackground(Color220);
            Color400Label.setBackground(Color400);
            Color500Label.setBackground(Color500);
            // Hiding and showing the panel again makes AWT repaint it with the new backgrounds.
            setVisible(false);
            setVisible(true);
        }

        // Each remaining block updates only its own label: swatches get a new background, text
        // colors get a new foreground, and each stores its argument so the next call can skip it.
        // These run after the background block, so a label touched there is set again here only
        // when its own color changed.
        if (GridColor != currentGridColor) {
            GridColorLabel.setBackground(GridColor);
            GridColorLabel.setText("            ("+CustomString.colorToHexRGB(GridColor)+")");
            currentGridColor = GridColor;
        }

        if (TextColor1 != currentTextColor1) {
            TextColor1Label.setForeground(TextColor1);
            TextColor1Label.setText("Text 1 color. ("+CustomString.colorToHexRGB(TextColor1)+")");
            currentTextColor1 = TextColor1;
        }

        if (TextColor2 != currentTextColor2) {
            TextColor2Label.setForeground(TextColor2);
            TextColor2Label.setText("Text 2 color. ("+CustomString.colorToHexRGB(TextColor2)+")");
            currentTextColor2 = TextColor2;
        }

        if (CaptionColor != currentCaptionColor) {
            CaptionColorLabel.setForeground(CaptionColor);
            CaptionColorLabel.setText("Caption color. ("+CustomString.colorToHexRGB(CaptionColor)+")");
            currentCaptionColor = CaptionColor;
        }

        if (ContractColor != currentContractColor) {
            ContractColorLabel.setBackground(ContractColor);
            ContractColorLabel.setText("            ("+CustomString.colorToHexRGB(ContractColor)+")");
            currentContractColor = ContractColor;
        }

        if (Color0 != currentColor0) {
            Color0Label.setBackground(Color0);
            Color0Label.setText("            ("+CustomString.colorToHexRGB(Color0)+")");
            currentColor0 = Color0;
        }

        if (Color20 != currentColor20) {
            Color20Label.setBackground(Color20);
            Color20Label.setText("            ("+CustomString.colorToHexRGB(Color20)+")");
            currentColor20 = Color20;
        }

        if (Color110 != currentColor110) {
            Color110Label.setBackground(Color110);
            Color110Label.setText("            ("+CustomString.colorToHexRGB(Color110)+")");
            currentColor110 = Color110;
        }

        if (Color220 != currentColor220) {
            Color220Label.setBackground(Color220);
            Color220Label.setText("            ("+CustomString.colorToHexRGB(Color220)+")");
            currentColor220 = Color220;
        }

        if (Color400 != currentColor400) {
            Color400Label.setBackground(Color400);
            Color400Label.setText("            ("+CustomString.colorToHexRGB(Color400)+")");
            currentColor400 = Color400;
        }

        if (Color500 != currentColor500) {
            Color500Label.setBackground(Color500);
            Color500Label.setText("            ("+CustomString.colorToHexRGB(Color500)+")");
            currentColor500 = Color500;
        }

    }
}

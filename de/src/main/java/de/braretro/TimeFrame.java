/*
 * A small window with two horizontal scrollbars, one for the year period and one for the month.
 * Their ranges, step sizes and start values are read from the app's schematic. In the constructor,
 * and again after every scrollbar event, it scans the schematic's components. Each Load that is
 * active, valid and in service gets InformAllComponents called, and its loadVD is set to false
 * when vd_p or vd_q is nonzero. Moving either slider writes both values back to the schematic and
 * calls updateTime on the app. Closing the window hides it and clears the app's MyTimeFrame
 * reference.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

class TimeFrame extends Frame {

    // Attribute

    /** the creating App */
    DeepEdit applet;

    // Components to show the Time data:

    Scrollbar slider;

    // for Years
    Panel SliderPanel;
    public Label iz, me, de_2;
    /**
     * Year range, step and current year, copied from the schematic in the constructor; PAGE_SIZE
     * doubles as the slider's visible amount and block step.
     */
    public int MIN_TIME, MAX_TIME, PAGE_SIZE, SliderVal;
    // for Month
    Scrollbar Mslider;
    Panel MSliderPanel;
    public Label Miz, Mme, Mde;
    public int MMIN_TIME, MMAX_TIME, MPAGE_SIZE, MSliderVal;
    /**
     * Scratch references reused by both component scans; they are nulled whenever a load's loadVD
     * is cleared.
     */
    comp TempComponent;
    Load TemploadVD;

    // constructor
    public TimeFrame(DeepEdit Papa) {
        super("Time Control");
        setBackground(Color.lightGray);
        applet = Papa;
        // The same scan as in SetNewValues, run once here before any slider has moved.
        for (int ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if (TempComponent.getactive() &&
                    TempComponent.getvalid() &&
                    TempComponent.getinservice() &&
                    (TempComponent instanceof Load)) {
                TempComponent.InformAllComponents();
                TemploadVD = (Load) TempComponent;
                // Only loads with a nonzero vd_p or vd_q lose their loadVD flag; loads with both
                // at zero keep whatever value they had.
                if ((TemploadVD.getvd_p() != 0) ||
                        (TemploadVD.getvd_q() != 0)) {
                    TemploadVD.loadVD = false;
                    TemploadVD = null;
                    TempComponent = null;
                }
            }
        }

        // for Years
        MIN_TIME = applet.MySchematic.getiniperiod();
        MAX_TIME = applet.MySchematic.getendperiod();
        PAGE_SIZE = applet.MySchematic.getstepperiod();
        SliderVal = applet.MySchematic.getactperiod();
        // for Month
        MMIN_TIME = applet.MySchematic.getinimonth();
        MMAX_TIME = applet.MySchematic.getendmonth();
        MPAGE_SIZE = applet.MySchematic.getstepmonth();
        MSliderVal = applet.MySchematic.getactmonth();


        // An AWT slider reaches at most its maximum minus the visible amount, hence the year maximum
        // adds its page size and the month maximum adds 1 below. With page size 1 and a range of 1
        // to 12 the maximum is 13, so 12 is still
        // reachable.
        setLayout(new GridLayout(2, 1));
        // for years
        slider = new Scrollbar
                (Scrollbar.HORIZONTAL, SliderVal, PAGE_SIZE, MIN_TIME, MAX_TIME + PAGE_SIZE);
        SliderPanel = new Panel();
        SliderPanel.setLayout(new BorderLayout());
        SliderPanel.add("Center", me = new Label("Year:" + String.valueOf(SliderVal), Label.CENTER));
        SliderPanel.add("West", iz = new Label(String.valueOf(MIN_TIME), Label.LEFT));
        SliderPanel.add("East", de_2 = new Label(String.valueOf(MAX_TIME), Label.RIGHT));
        SliderPanel.add("South", slider);

        add(SliderPanel);

        // for month
        Mslider = new Scrollbar
                (Scrollbar.HORIZONTAL, MSliderVal, MPAGE_SIZE, MMIN_TIME, MMAX_TIME + 1);
        MSliderPanel = new Panel();
        MSliderPanel.setLayout(new BorderLayout());
        MSliderPanel.add("Center", Mme = new Label("Month:" + String.valueOf(MSliderVal), Label.CENTER));
        MSliderPanel.add("West", Miz = new Label(String.valueOf(MMIN_TIME), Label.LEFT));
        MSliderPanel.add("East", Mde = new Label(String.valueOf(MMAX_TIME), Label.RIGHT));
        MSliderPanel.add("South", Mslider);
        add(MSliderPanel);

        // pack computes a layout, but the later setSize call overrides it, so the shown window is
        // 200 by 120 pixels.
        pack();
        setIconImage(applet.getFrameIconImage());
        setVisible(true);
        setSize(200, 120);
    }


    // handle Window-Events: all scrollbars use the SetNewValues() method
    public boolean handleEvent(Event evt) {
        // The frame is only hidden, not disposed; nulling applet.MyTimeFrame drops the app's
        // reference to it.
        if (evt.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            applet.MyTimeFrame = null;
            return true;
        } else if (evt.target instanceof Scrollbar) {
            SetNewValues();
            return true;
        } else {
            return super.handleEvent(evt);
        }
    }

    public void SetNewValues() {

        // Both sliders are read every time, so moving one also re-sends the unchanged value of the
        // other.
        int actperiod = slider.getValue();
        int actmonth = Mslider.getValue();
        applet.MySchematic.setactperiod(actperiod);
        applet.MySchematic.setactmonth(actmonth);
        // Called after both setters, so updateTime sees the new year and month together.
        applet.updateTime();
        for (int ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if (TempComponent.getactive() &&
                    TempComponent.getvalid() &&
                    TempComponent.getinservice() &&
                    (TempComponent instanceof Load)) {
                TempComponent.InformAllComponents();
                TemploadVD = (Load) TempComponent;
                if ((TemploadVD.getvd_p() != 0) ||
                        (TemploadVD.getvd_q() != 0)) {
                    TemploadVD.loadVD = false;
                    TemploadVD = null;
                    TempComponent = null;
                }
            }
        }
    }
}

/*
 * Provides a window with two horizontal scrollbars that set the current year and month of the
 * schematic held by the PietEditFrame. At construction, each bar's minimum, maximum, step and
 * start value are read from MyPietSchematic. Any scrollbar event writes both values back and calls
 * applet.updateTime. Closing the window hides it and clears applet.MyTimeFrame.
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

class PietTimeFrame extends Frame {
	PietEditFrame applet;
	Scrollbar slider;
	Panel SliderPanel;
    public Label iz,me,de;
    public int MIN_TIME,MAX_TIME,PAGE_SIZE,SliderVal;
	Scrollbar Mslider;
	Panel MSliderPanel;
    public Label Miz,Mme,Mde;
    public int MMIN_TIME,MMAX_TIME,MPAGE_SIZE,MSliderVal;
    
	public PietTimeFrame(PietEditFrame app) {
		super("Time Control");
		setBackground(Color.lightGray);
		applet = app;
        MIN_TIME=applet.MyPietSchematic.getiniperiod();
		MAX_TIME=applet.MyPietSchematic.getendperiod();
		PAGE_SIZE=applet.MyPietSchematic.getstepperiod();
		SliderVal = applet.MyPietSchematic.getactperiod();
		MMIN_TIME=applet.MyPietSchematic.getinimonth();
		MMAX_TIME=applet.MyPietSchematic.getendmonth();
		MPAGE_SIZE=applet.MyPietSchematic.getstepmonth();
		MSliderVal = applet.MyPietSchematic.getactmonth();
		setLayout(new GridLayout(2, 1));
		// A Scrollbar's highest value is maximum minus visible amount, hence the year maximum adds
		// its step. With min 0, max 10 and step 2 the range is 0..10.
		slider = new Scrollbar(Scrollbar.HORIZONTAL, SliderVal, PAGE_SIZE, MIN_TIME, MAX_TIME + PAGE_SIZE);
		SliderPanel = new Panel();
		SliderPanel.setLayout(new BorderLayout());
		SliderPanel.add("Center", me = new Label("Year:" + String.valueOf(SliderVal), Label.CENTER));
		SliderPanel.add("West", iz = new Label(String.valueOf(MIN_TIME), Label.LEFT));
		SliderPanel.add("East", de = new Label(String.valueOf(MAX_TIME), Label.RIGHT));
    	SliderPanel.add("South", slider);
		add(SliderPanel);

		// Only 1 is added, so the highest reachable month is MMAX_TIME+1-MPAGE_SIZE. With min 1,
		// max 12 and step 1 the range is 1..12; with step 3 it ends at 10.
		Mslider = new Scrollbar(Scrollbar.HORIZONTAL, MSliderVal, MPAGE_SIZE, MMIN_TIME, MMAX_TIME + 1);
		MSliderPanel = new Panel();
		MSliderPanel.setLayout(new BorderLayout());
		MSliderPanel.add("Center", Mme = new Label("Month:" + String.valueOf(MSliderVal), Label.CENTER));
		MSliderPanel.add("West", Miz = new Label(String.valueOf(MMIN_TIME), Label.LEFT));
		MSliderPanel.add("East", Mde = new Label(String.valueOf(MMAX_TIME), Label.RIGHT));
    	MSliderPanel.add("South", Mslider);
		add(MSliderPanel);
		pack();
		show();
		setSize(200, 120);
	}
	public boolean handleEvent(Event ev){
		if (ev.id == Event.WINDOW_DESTROY){
         	setVisible(false);
    		// The frame's reference is cleared but the window is only hidden, not disposed.
    		applet.MyTimeFrame = null;
    		return true;
    	}
        else
    		if (ev.target instanceof Scrollbar){
    			// Both bars are read whichever one moved, so year and month are always written
    			// together.
    			SetNewValues();
    			return true;
    		}
    	return super.handleEvent(ev);
	}
	public void SetNewValues(){
		int actperiod=slider.getValue();
		int actmonth=Mslider.getValue();
		applet.MyPietSchematic.setactperiod(actperiod);
		applet.MyPietSchematic.setactmonth(actmonth);
		me.setText("Year:" + String.valueOf(actperiod));
		Mme.setText("Month:" + String.valueOf(actmonth));
		// Called last, after both values are stored in the schematic.
		applet.updateTime();
	}

}

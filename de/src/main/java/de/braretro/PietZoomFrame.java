/*
 * Provides a one-slider window that sets the PietEditFrame's grid step, which serves as its zoom
 * level. The slider starts at the current getGridStep value. Each user adjustment calls
 * setGridStep and then updateZoom. updatevalue lets the frame move the slider; a programmatic
 * setValue fires no adjustment event, so it does not loop back into the frame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PietZoomFrame extends Frame implements AdjustmentListener {

	PietEditFrame applet;
	Scrollbar slider;
	final static int MIN_ZOOM = 1;
    final static int MAX_ZOOM = 16;
    final static int PAGE_SIZE=1;
    
	public PietZoomFrame(PietEditFrame app) {
		super("Piet Zoom Control");
		setBackground(Color.lightGray);
		applet = app;
		setLayout(new GridLayout(1, 1));
        int SliderVal = PietEditFrame.getGridStep();
		// With a visible amount of 1 and a maximum of 16, reachable values are 1 to 15. The
		// constructor clamps the start value, so a grid step of 16 or more starts at 15.
		slider = new Scrollbar(Scrollbar.HORIZONTAL, SliderVal, PAGE_SIZE, MIN_ZOOM, MAX_ZOOM);
		
		slider.addAdjustmentListener(this);
		Panel SliderPanel = new Panel();
		SliderPanel.setLayout(new BorderLayout());
		SliderPanel.add("Center", new Label("Zoom Level", Label.CENTER));
		SliderPanel.add("West", new Label("min", Label.LEFT));
		SliderPanel.add("East", new Label("max", Label.RIGHT));
    	SliderPanel.add("South", slider);
		add(SliderPanel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event){
				setVisible(false);
				// Clearing the frame's reference lets the frame know this window is closed; the
				// window is hidden but not disposed.
				applet.MyZoomFrame = null;
			}
		});
		setSize(200, 70);
		show();
		setSize(200, 70);
	}

	public void adjustmentValueChanged(AdjustmentEvent event){
		int GridStep = slider.getValue();
	   	SetNewValues(GridStep);
	}
    
	public void updatevalue(int grilla){
		slider.setValue(grilla);
	}

    public void SetNewValues(int GridStep){
		applet.setGridStep(GridStep);
        applet.updateZoom();
    }
}

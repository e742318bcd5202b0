/*
 * Dialog with a horizontal scrollbar that sets the drawing zoom: each slider move passes the value
 * to the DeepEdit applet's setGridStep and then calls updateZoom. The slider starts at
 * DeepEdit.getGridStep(), and updatevalue moves it from outside without going through that path.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * ZoomFrame control for setGridStep( ) values to scale the drawings.
  *
  *@see DeepEdit#setGridStep
*/

class ZoomFrame extends Dialog implements AdjustmentListener {
    DeepEdit applet;
    /**
     * With a visible amount of PAGE_SIZE 1 and a maximum of MAX_ZOOM 16, AWT lets the value reach
     * only 1 to 15.
     */
    Scrollbar slider;             // 1<DeepEdit.gridStep<16  
    static final int MIN_ZOOM=1;
    static final int MAX_ZOOM=16;
    static final int PAGE_SIZE=1;


    public ZoomFrame(DeepEdit app) {
      super (DeepEdit.frame, "Zoom Control");

      setBackground(Color.lightGray); 
      applet = app;  
      setLayout(new GridLayout(1,1));  // scrollbar of 100% width and height
      int SliderVal=DeepEdit.getGridStep();
      slider = new Scrollbar(Scrollbar.HORIZONTAL, SliderVal, PAGE_SIZE, MIN_ZOOM, MAX_ZOOM);
      slider.addAdjustmentListener(this);
      Panel SliderPanel = new Panel();
      SliderPanel.setLayout(new BorderLayout());
      SliderPanel.add("Center", new Label("Zoom Level", Label.CENTER));
      SliderPanel.add("West", new Label("min", Label.LEFT));
      SliderPanel.add("East", new Label("max", Label.RIGHT));
      SliderPanel.add("South", slider);
      add(SliderPanel);
      // Closing only hides the dialog and clears the applet's MyZoomFrame reference; the dialog is
      // not disposed here.
      addWindowListener( new WindowAdapter() { public void windowClosing(WindowEvent event) {
         setVisible (false);
         applet.MyZoomFrame = null;
      }});
      
    
      setSize(200,70);
      setVisible(true);
      setSize(200,70);
	
}

  public void adjustmentValueChanged(AdjustmentEvent event) {
		int GridStep;
		GridStep = slider.getValue();
		SetNewValues(GridStep);
	}

  /**
   * Scrollbar.setValue fires no AdjustmentEvent, so this keeps the slider in step with a grid step
   * set elsewhere without calling back into the applet.
   */
  public void updatevalue(int grilla){
    slider.setValue(grilla);
  }

  public void SetNewValues(int GridStep){
    applet.setGridStep(GridStep);
    applet.updateZoom();
  }

}

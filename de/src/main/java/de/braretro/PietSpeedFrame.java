/*
 * Shows a one-slider window that sets the editor's SimulationSpeed, a delay that falls as the
 * slider moves right. The constructor converts the current delay into a slider level with delay /
 * 50 subtracted from 20. Each slider event converts back with (20 − level) × 50, so a delay of 300
 * gives level 14 and level 14 gives 300 again.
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

class PietSpeedFrame extends Frame implements AdjustmentListener {
     PietEditFrame papplet;
    
    Scrollbar slider;
    static final int MIN_Speed =  0; 
    static final int MAX_Speed = 20; 
    static final int PAGE_SIZE =  1; 

    public PietSpeedFrame(PietEditFrame cpappletappl) {
        super("Speed Control");
	setBackground(Color.lightGray);
        papplet=cpappletappl;
        setLayout(new GridLayout(1,1));

        // The int cast truncates, so a delay of 325 gives 20 − 6.5 = 13.5, which becomes level 13,
        // and moving the slider then snaps the delay to a multiple of 50.
        int SliderVal = (int) ((double)MAX_Speed - (double)papplet.SimulationSpeed / 50.0);
        // With a visible amount of 1, an AWT Scrollbar reaches at most 20 − 1 = 19, so delays
        // range from 1000 at level 0 down to 50 at level 19.
        slider = new Scrollbar(Scrollbar.HORIZONTAL,SliderVal, PAGE_SIZE, MIN_Speed, MAX_Speed);
        slider.addAdjustmentListener(this);
        Panel SliderPanel = new Panel();
        SliderPanel.setLayout(new BorderLayout());
        SliderPanel.add("Center",new Label("Speed Level",Label.CENTER));
        SliderPanel.add("West",new Label("min",Label.LEFT));
        SliderPanel.add("East",new Label("max",Label.RIGHT));
        SliderPanel.add("South",slider);
        add(SliderPanel);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);papplet.MySpeedFrame=null;
            }
        });
        setSize(200,70); 
        setVisible(true);
        setSize(200,70); 
    }
  
   public void adjustmentValueChanged(AdjustmentEvent ae) {
        int SpeedLevel = slider.getValue();
        SetNewValues(SpeedLevel);
   }
  
   /**
    * Scrollbar.setValue fires no AdjustmentEvent, so this moves the slider without changing
    * SimulationSpeed.
    */
   public void updatevalue(int ActSpeedval) {
       slider.setValue(ActSpeedval);
   }

   // a higher speed level gives a shorter simulation delay
   public void SetNewValues(int SpeedLevel){
       SpeedLevel = MAX_Speed - SpeedLevel;
       papplet.SimulationSpeed = SpeedLevel*50;
   }

}

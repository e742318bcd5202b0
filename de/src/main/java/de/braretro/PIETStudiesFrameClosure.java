/*
 * Window listener that, on closing, hides the studies frame and clears the application's reference
 * to it.
 */
package de.braretro;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PIETStudiesFrameClosure extends WindowAdapter{
PIETStudiesFrame outer;

PIETStudiesFrameClosure(PIETStudiesFrame frame){
 this.outer=frame;
}

public void windowClosing(WindowEvent e) {
		outer.setVisible(false);
		outer.applet.MyPIETStudiesFrame = null; 
}
}

package de.braretro.seeds;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Aclaramos que esta clase es derivada
// del WindowAdapter
class SEEDSStudiesFrameClosure extends WindowAdapter {
	
	// Definimos una referencia a objeto
	// del Frame de estudios
	final SEEDS_StudiesFrame owner;
	
	
	// constructor de esta clase
	SEEDSStudiesFrameClosure(SEEDS_StudiesFrame theApp) {
		super();
		owner = theApp;
	}

	// Metodo para cerrar la ventana de estudios
	// (Cuando el usuario hace click en la "X")
	public void windowClosing(WindowEvent event) {
		// Hiding and clearing the applet reference lets the applet create a fresh studies frame
		// next time.
		owner.setVisible(false);
		owner.applet.MySEEDS_StudiesFrame = null;
	}
}

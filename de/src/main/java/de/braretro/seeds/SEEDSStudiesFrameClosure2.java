package de.braretro.seeds;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Esta clase es el oyente de eventos de accion
@SuppressWarnings("serial")
class SEEDSStudiesFrameClosure2 extends AbstractAction {
	
	// Definimos una referencia a objeto
	// del Frame de estudios
	final SEEDS_StudiesFrame owner;
	
	// constructor para esta clase
	SEEDSStudiesFrameClosure2(SEEDS_StudiesFrame theApp) {
		super();
		owner = theApp;
	}

	// Metodo del oyente para ocultar la
	// ventana de estudios
	public void actionPerformed(ActionEvent event) {
		// Same effect as closing the window; any failure while hiding is printed and otherwise
		// ignored.
		try {
			owner.setVisible(false);
			owner.applet.MySEEDS_StudiesFrame = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

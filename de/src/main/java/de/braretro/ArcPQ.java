/*
 * Shows an ArcCanvas inside an applet, stores q limits passed in by callers, and computes the
 * cosine of the angle whose tangent is hf.datos[11]/hf.datos[10].
 */
package de.braretro;

import java.applet.Applet;
import java.awt.BorderLayout;

public final class ArcPQ extends Applet {
	ArcCanvas canvas;
	DatatoDiag hf;
	double qmin_a_psol,qmax_a_psol;
	double qminpsol,qmaxpsol, qmin_imp,qmax_imp;
	boolean limq_imp = true;
	DibujaPQ dib;
	public ArcPQ(DatatoDiag hhf,DibujaPQ ddib) {
		hf=hhf;dib=ddib;
	}
	public ArcPQ() {
		
	}
	public ArcPQ(DatatoDiag hhf, boolean limq) {
		hf = hhf;
        limq_imp = limq;
		canvas = new ArcCanvas(hf, this);
	}

	@Override
	public void init() {
		this.setLayout(new BorderLayout());
		// The canvas is rebuilt here with dib, which replaces any canvas the boolean constructor
		// made.
		canvas = new ArcCanvas(hf, dib);
		this.add(BorderLayout.CENTER, canvas);
	}

	@Override
	public void destroy() {
		this.remove(canvas);
	}
	public void setqmin(double qmin) {
		qminpsol=qmin;
	}
	public void setqmax(double qmax) {
		qmaxpsol=qmax;
	}
	public double getcosphi() {
		// 2 is returned when both datos[10] and datos[11] are zero
		double Fifi=2;
		if((hf.datos[10]==0)&&(hf.datos[11]!=0)) Fifi=0;
		else if(hf.datos[10]!=0) Fifi=Math.cos((Math.atan((hf.datos[11])/(hf.datos[10]))));
		else Fifi=2;
		return Fifi;
	}
}

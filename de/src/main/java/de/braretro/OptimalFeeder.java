package de.braretro;

public class OptimalFeeder extends Thread{

	DeepEdit applet;
	int genera = 0;
	int cont = 0;
	int contador = 0;
	volatile boolean stopped = false;

	public OptimalFeeder(DeepEdit app){
		applet = app;
	}

	/**
	 * Loops for the thread's whole life. It creates the GA frame if absent, waits until it is
	 * running, then performs one generation per pass.
	 */
	public void run(){

		while(!stopped){

			if(applet.MyrunGaFrame == null){
				GaRunFrame f = new GaRunFrame(applet);
				// Stop Simulation or the menu's exit while the menu was open
				if (stopped || f.Alternativa == 5) { f.dispose(); return; }
				applet.MyrunGaFrame = f;
				continue;
			}
			GaRunFrame f = applet.MyrunGaFrame;
			if(!f.running){ try { sleep(100); } catch (InterruptedException e) {} continue;}
			applet.myPrintStream.println("RESULTADOS GENERACION :"+genera);
			
			try {
			f.ga.cycle(applet,genera);
			} catch (RuntimeException e) { if (stopped) return; throw e; }
			f.resultsCanvas.setResults(f.ga.getResults());

			f.ga.repaint();
			f.resultsCanvas.repaint();
	
			// genera is logged and passed to cycle, starting at 0.
			genera++;

		}

	}

	/** Stop Simulation: the loop ends after the current generation. */
	public void stopRun(){
		stopped = true;
		interrupt();
	}
}

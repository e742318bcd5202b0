package de.braretro;

public class OptimalFeeder extends Thread{

	DeepEdit applet;
	int genera = 0;
	int cont = 0;
	int contador = 0;

	public OptimalFeeder(DeepEdit app){
		applet = app;
	}

	/**
	 * Loops for the thread's whole life. It creates the GA frame if absent, waits until it is
	 * running, then performs one generation per pass.
	 */
	public void run(){

		while(true){

			if(applet.MyrunGaFrame == null){
				applet.MyrunGaFrame = new GaRunFrame(applet);
				continue;
			}
			if(!applet.MyrunGaFrame.running)continue;
			applet.myPrintStream.println("RESULTADOS GENERACION :"+genera);
			
			applet.MyrunGaFrame.ga.cycle(applet,genera);
			applet.MyrunGaFrame.resultsCanvas.setResults(applet.MyrunGaFrame.ga.getResults());

			applet.MyrunGaFrame.ga.repaint();
			applet.MyrunGaFrame.resultsCanvas.repaint();
	
			// genera is logged and passed to cycle, starting at 0.
			genera++;

		}

	}
}

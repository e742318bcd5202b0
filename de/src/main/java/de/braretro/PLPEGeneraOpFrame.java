/*
 * Builds an AWT window where the user picks a stage, a plant name, a simulation and a pollutant,
 * then shows the plant emissions as a line chart, a bar chart or CSV tables. The constructor lays
 * out the controls and shows the window. It then requests the PLPcen results if none are held and
 * calls init, which opens the working database and fills EmiValue from the FE_E table. On each
 * button press actionPerformed reads the fields again and dispatches on the action command, with
 * contnum mapping the pollutant text to a column of EmiValue. Every value shown is
 * Data[simulation][plant][stage][k] times EmiValue[plant][pollutant], where k is 0 when the
 * Potencia box is checked and 1 otherwise.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Options window for PLP generation emissions; it listens to its own buttons and text fields, and
 * closes on Escape.
 */
class PLPEGeneraOpFrame extends Frame implements KeyListener, ActionListener
{
	/**
	 * Owning DeepEdit; gives the text font and, through applet.frame, the PLP frame that holds the
	 * loaded results.
	 */
	DeepEdit applet;
	/**
	 * Set in init: first to applet.frame.conPIETDB, then replaced by the connection opened on
	 * PIETdb.
	 */
	public Connection dbtrab;						// DB de Trabajo seleccionada
	/**
	 * Font taken from the applet and applied to the whole frame and its controls.
	 */
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Fields in order: stage (one-based), plant name, simulation number, pollutant code.
	 */
	TextField MyTextField1 = null;					
	TextField MyTextField2 = null;
	TextField MyTextField3 = null;
	TextField MyTextField4 = null;
	/**
	 * Checked selects column 0 of the result data (power), unchecked selects column 1 (energy).
	 */
	Checkbox CheckType = null;
	
	/**
	 * Writers reused by the table actions: f1/f2 write the main CSV with at most 250 stage
	 * columns, ff1/ff2 write the second CSV with the remaining stages.
	 */
	Writer f1;
	Writer ff1;
	BufferedWriter f2;
	BufferedWriter ff2;
	
	/**
	 * Indexed [plant index from nnumcen][pollutant column in Cont order]; plants with no FE_E row
	 * keep zero factors.
	 */
	double[][] EmiValue;	// valor del contaminante por gen
	/**
	 * Order matches the FE_E columns read in init and the index returned by contnum.
	 */
	String[] Cont;			// Valores (PLP) de los contaminantes
	
	/** Contructor de la clase de opciones de averiguacion de emisiones de generación PLP. */
	PLPEGeneraOpFrame(DeepEdit app) {
		super("PLP Resultados de Emisiones de Generación Eléctrica ");
		applet = app;
		setBackground(SystemColor.control);
		TextDialogFont = applet.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );
		setFont(TextDialogFont);
		
		Button button;
		GridBagLayout gridbag = new GridBagLayout();			// Creating Frame
		GridBagConstraints c = new GridBagConstraints();	
		setLayout(gridbag);
		// Only the constraint values in force when a component is added count; the heading ends up
		// with REMAINDER width and CENTER anchor, so it fills its own row, centered.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridwidth = 6;		
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"OPCIONES GENERALES" , gridbag, c, Color.blue);
		// Later cells each take width 6 and sit to the west, and a row ends where gridwidth is set
		// to REMAINDER before its last label.
		c.gridwidth = 6;		
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this,"Etapa:" , gridbag, c);
		// The stage defaults to "1", which actionPerformed turns into stage index 0.
		MyTextField1 = Utils.makeTField(this,"1", gridbag, c,10);
		MyTextField1.addActionListener(this);		
		Utils.makeLabel(this,"(#)" , gridbag, c);

		Utils.makeLabel(this,"Central:" , gridbag, c);
		MyTextField2 = Utils.makeTField(this,"?", gridbag, c,10);
		MyTextField2.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"(Nombre)" , gridbag, c);
		
		c.gridwidth = 6;		
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this,"Simulación:" , gridbag, c);
		MyTextField3 = Utils.makeTField(this,"1", gridbag, c,10);
		MyTextField3.addActionListener(this);
		Utils.makeLabel(this,"Cont.", gridbag, c);
		MyTextField4 = Utils.makeTField(this,"co", gridbag, c,10);
		MyTextField4.addActionListener(this);
		// The box starts checked, so power values are used until the user clears it.
		CheckType = Utils.makeCheckbox(this, "Potencia ?", gridbag, c, true);		add(CheckType);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"(Potencia/Energía)" , gridbag, c);

		c.gridwidth = 6;		
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"OPCIONES PARA GRAFICAR" , gridbag, c, Color.blue);
		c.gridwidth = 6;		
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this," " , gridbag, c);		
		// The action command differs from the button text; actionPerformed dispatches on the
		// command only.
		button=new Button("Grafica Etapas/Cen/Sim");				
		gridbag.setConstraints(button,c);				add(button);
	    button.setActionCommand("Grafica Etapas");	    button.addActionListener(this);				
		Utils.makeLabel(this," " , gridbag, c);		
		Utils.makeLabel(this," " , gridbag, c);	
		button=new Button("Grafica Centrales/Etapa/Sim");				
		gridbag.setConstraints(button,c);				add(button);
	    button.setActionCommand("Grafica Generadores");	    button.addActionListener(this);				
	    c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," " , gridbag, c);		

		c.gridwidth = 6;		
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"OPCIONES DE TABLAS DE RESULTADOS" , gridbag, c, Color.blue);
		c.gridwidth = 6;		
		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this," " , gridbag, c);		
		button=new Button("Tabla Etapas/Centrales");				
		gridbag.setConstraints(button,c);				add(button);
	    button.setActionCommand("Tabla1");	    button.addActionListener(this);				
		Utils.makeLabel(this," " , gridbag, c);		
		Utils.makeLabel(this," " , gridbag, c);	
		button=new Button("Tabla Etapas/Simulaciones");				
		gridbag.setConstraints(button,c);				add(button);
	    button.setActionCommand("Tabla2");	    button.addActionListener(this);				
	    c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," " , gridbag, c);		
		
		// Opciones de Control,			
		c.gridwidth = 6;		
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"OPCIONES DE CONTROL" , gridbag, c, Color.blue);
		c.gridwidth = 6;		c.anchor = GridBagConstraints.WEST;
		Utils.makeLabel(this," " , gridbag, c);
		Utils.makeLabel(this," " , gridbag, c);
		// Cancelar has no branch of its own in actionPerformed, so it reaches the final else that
		// closes the window.
		button=new Button("Cancelar");				
		gridbag.setConstraints(button,c);				add(button);
	    button.setActionCommand("Cancelar");	    button.addActionListener(this);				
		Utils.makeLabel(this," " , gridbag, c);		
		Utils.makeLabel(this," " , gridbag, c);	
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," " , gridbag, c);		
	    // Closing the window hides and disposes it, the same way Escape and Cancelar do.
	    addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent event )	{
	                      setVisible( false ); dispose(); } } );
		// The window is packed and shown before the results and emission factors are read, so it
		// appears while they load.
		pack();
		setVisible(true);
		
    	// Leyendo datos de PLPcen
		try {
			// A null myPLPcen means no PLPcen results are held, so DoReadResults(1) is requested
			// before init reads myPLPcen.
			if (applet.frame.MyPLPFrame.myPLPcen == null) {
		    	System.out.println(" Leyendo base de datos PLPcen... ");    
				applet.frame.MyPLPFrame.DoReadResults(1);
			}
	    }catch(Exception e){
			// A load failure is reported in a dialog, and construction still goes on to init.
			e.printStackTrace();	// Imprime sobre la consola lo último que ocurrió.
			String message = e.toString();
			String[] DlgButtons = {"Apply"};
			SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading PLPcen information", message, DlgButtons,
					1,0,0,2);	// Esto genera un mensaje en caso de error.
		}
		
		try 
		{
			// init failures are only printed; the window stays open, and Cont or EmiValue may be
			// left unset.
			init();
        } 
		catch (Exception ee) 
        {
        	ee.printStackTrace();			
            System.out.println("Error en init de Emisiones de Generadores.");		    
	    }	    
	}
	
	
	/**
	 * Empty paint; the frame draws nothing itself beyond its components.
	 */
	public void paint( Graphics g ) {}
	/**
	 * Escape hides and disposes the frame, like the window close button.
	 */
	public void keyPressed (KeyEvent event) { if (event.getKeyCode() == KeyEvent.VK_ESCAPE) { setVisible( false ); dispose(); }  }
	public void keyReleased(KeyEvent event) {}
	public void keyTyped   (KeyEvent event) {}

	public void init() throws Exception {
		int i,j,i1=0,i2=0;
		int dim = 0;
		double v=0.0;
		String s1 = "";
		String s2 = "";
		String ss = "";

		// DATOS DE LA BASE DE TRABAJO
		dbtrab = applet.frame.conPIETDB;
    	try {
			dbtrab = applet.frame.MyPLPFrame.OpenDataBase("PIETdb","admin","");
			// Autocommit is turned on so each statement on this connection commits by itself.
			dbtrab.setAutoCommit(true);
 		} catch (Exception e){
 			System.out.println("imposible abrir PIETdb" + e);			
 			return;
 		} 				

 		Cont = new String[5];
 		
 		// Valores (PLP) de los contaminantes
 		Cont[0] = "co";
 		Cont[1] = "hc";
 		Cont[2] = "mp";
 		Cont[3] = "nox";
 		Cont[4] = "sox";
 		
 		// One row per plant, so myPLPcen must already be loaded; dim holds the plant count for the
 		// zeroing loop.
 		EmiValue = new double[dim=applet.frame.MyPLPFrame.myPLPcen.numcen][5];
 		Statement s = dbtrab.createStatement();// DATOS DE LA TABLA DE LOS CONTAMINANTES
 		
 		// Every factor starts at zero, so a plant missing from FE_E adds no emissions.
 		for (i = 0; i < dim; i++)
 			for (j = 0; j < 5; j++)				
 				 EmiValue[i][j] = 0;
		// Each FE_E row is matched to a plant by its Generator name. A name that nnumcen cannot
		// find (-1) is skipped, and a later row with a repeated name overwrites the earlier one.
		ResultSet r = s.executeQuery("SELECT * FROM FE_E");		
        while (r.next()) {
			i1 = applet.frame.MyPLPFrame.myPLPcen.nnumcen(ss = r.getString("Generator"));
			System.out.println("auxi1="+i1+" Generator:"+ss);    			
			if (i1 != -1) {
				EmiValue[i1][0] = r.getDouble("co");
	 			EmiValue[i1][1] = r.getDouble("hc");
	 			EmiValue[i1][2] = r.getDouble("mp");
	 			EmiValue[i1][3] = r.getDouble("nox");
	 			EmiValue[i1][4] = r.getDouble("sox");
			}
		}			
        // Closing the Statement also closes its ResultSet under JDBC rules.
        s.close();
	}
	
	// Manejo de Eventos de la interface
	public void actionPerformed(ActionEvent ev){
		String	ll="";
		Object	obj = ev.getSource();						
		String      label = ev.getActionCommand();			
		int dim=0;
		// Pollutant column for the typed code, or -1 when the code is not one of the five in Cont.
		int cont = contnum(MyTextField4.getText());
		String  ml;
		int i,e;
		// The simulation text must parse as an integer; parseInt throws before any branch runs
		// otherwise.
		int h = Integer.parseInt(MyTextField3.getText());
		// Labels are padded to one width: 5 gives "Sim  5", 42 gives "Sim 42", 123 gives "Sim123".
		// Any other value becomes MEDIA with h = numSim+1, so with numSim 20 an input of 0 reads
		// Data[20], the slot after the last simulation.
		if ( h >= 1 && h < 10 ) ml = "Sim  "+h; 
	    	else { if ( h >= 10 && h < 100) ml =  "Sim "+h; else { if ( h>=100 && h< 1000) ml =  "Sim"+h; 
	    	 else { System.out.println("");System.out.println("Se consideró la media como simulación");
	    	 System.out.println(""); 
	    	 ml = "MEDIA"; 
	    	 h = applet.frame.MyPLPFrame.myPLPcen.numSim+1; }}}	    	
		// Only Button events dispatch; pressing Enter in a text field sends a TextField source and
		// changes nothing.
		if(obj instanceof Button) {
// 		**********     LINEAS     ********** 
			if (label.equals("Grafica Etapas")){
				try{		
					// Zero stages means the results did not load; the exception is caught below
					// and shown in a dialog.
					if ((dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas) == 0)	throw new PLPException("Problema en carga de resultados de PLPcen.bin");
				   	String BarName[] = new String[dim];
		   			double BarValue[] = new double[dim];
		   			// The plant comes from the Central field by name; an unknown name raises an
		   			// exception instead of indexing with -1.
		   			i = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText());
		   			if (i == -1) throw new PLPException("No se encontró generador seleccionado");
			   		// One point per stage, labelled one-based; for example, Data 100 times a
			   		// factor of 0.02 gives 2.0.
			   		for (e = 0; e < dim; e++){
		   				BarName[e]="Etapa "+(e+1);	
		   				if (CheckType.getState())
		   					BarValue[e]=applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0] * EmiValue[i][cont];
		   				else BarValue[e]=applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1] * EmiValue[i][cont];
		   			}
		   			// The title and series name show the unit: ton/h for power, ton for energy.
		   			if (CheckType.getState()) 
		   				new PLPLineGFrame("Emisiones (CenEPgen ton/h) por Etapa: "+MyTextField2.getText()+"--"+ml, dim, "CenEPgen", BarName, BarValue);
		   			else
		   				new PLPLineGFrame("Emisiones (CenEEgen ton) por Etapa: "+MyTextField2.getText()+"--"+ml, dim, "CenEEgen", BarName, BarValue);
				} catch (Exception ee) {
					ee.printStackTrace();			
					System.out.println("Error en Lectura de Generadores.");		    
					String message = ee.toString();
					String[] DlgButtons = {"OK"};
					SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading Page GeneraOp Information", message, DlgButtons,
							1,0,0,1);
		        }
	 		} 
	 		else {
//	 			**********     BARRAS     ********** 
		    	if (label.equals("Grafica Generadores")){	
		    		try {
		    			// One bar per plant, all taken at the single stage typed in Etapa.
		    			if ((dim = applet.frame.MyPLPFrame.myPLPcen.numcen) == 0) throw new PLPException(" - No se han encontrado valores de generación (numcen)");
			    		String BarName[] = new String[dim];
			    		double BarValue[] = new double[dim];
			    		
			    		// The value in "Etapa" is one-based, so one is subtracted to get the stage index into Data.
			    		e = Integer.parseInt(MyTextField1.getText()) - 1;			    				
			    		
			    		for (i=0;i < dim ;i++) {
			    			// Bar labels come from the plant names, in the same order as the Data
			    			// plant index.
			    			BarName[i] = applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];	
			    			if (CheckType.getState()) 
			    				BarValue[i]= applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0] * EmiValue[i][cont];
			    			else BarValue[i]= applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1] * EmiValue[i][cont];
			    		}
			    		
			    		if (CheckType.getState()) 
			    			new PLPBarFrame("Emisiones (CenEPgen ton/h) en Etapa: "+MyTextField1.getText()+"--"+ml, dim, "Emisiones", BarName, BarValue);
			    		else
			    			new PLPBarFrame("Emisiones (CenEEgen ton) en Etapa: "+MyTextField1.getText()+"--"+ml, dim, "Emisiones", BarName, BarValue);
			    		
		    		} catch (Exception ee) {
		    			ee.printStackTrace();			
		    			System.out.println("Error en Lectura de Generadores.");		    
		    			String message = ee.toString();
		    			String[] DlgButtons = {"OK"};
		    			SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading Page GeneraOp Information", message, DlgButtons,
		    					1,0,0,1);
		    		}
		    	} else { 	
		    	   		// Table 1 has one row per plant and one column per stage, for the chosen
		    	   		// simulation and pollutant.
		    	   		if (label.equals("Tabla1")){						// Longitudinales por cada central						
		    	   			try {
		    	   				if ((dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas) == 0) throw new PLPException("Problema en carga de resultados de PLPcen.bin");
		    	   				// The CSV path is relative to the working directory, and each run
		    	   				// overwrites the file.
		    	   				f1 = new FileWriter("PLPFiles/Resultados/tabla1.csv");
		    	   				f2 = new BufferedWriter(f1);
		    	   				// Beyond 250 stages a second file holds the rest; with dim 300,
		    	   				// tabla1.csv gets Etapa 1..250 and tabla1b.csv gets Etapa
		    	   				// 251..300.
		    	   				if (dim > 250) {
		    	   					ff1 = new FileWriter("PLPFiles/Resultados/tabla1b.csv");
			    					ff2 = new BufferedWriter(ff1); } 
		    	   				// Primera Fila
		    	   				ll = "CenNom";
		    	   				// lim caps the first file at 250 stage columns, and the second
		    	   				// file starts at stage index 250.
		    	   				int lim = Math.min( dim, 250);
		    	   				for (i = 0; i < lim; i++) ll += ",Etapa "+(i+1);
		    	   				f2.write(ll); f2.newLine();		    	   			
		    	   				if (dim > 250) {
		    	   					ll = "CenNom";
			    					for (i = 250; i < dim; i++) ll += ",Etapa "+(i+1);
			    					ff2.write(ll); ff2.newLine(); } 
		    	   				for (i = 0; i < applet.frame.MyPLPFrame.myPLPcen.numcen; i++) {
		    	   					ll = applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];
				    				for (e = 0;e <lim;e++) {
				    					if (CheckType.getState()) 
				    						ll +=","+ applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0] * EmiValue[i][cont];
			    			   			else 
			    			   				ll +=","+ applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1] * EmiValue[i][cont];			    				
				    				}
				    				f2.write(ll); f2.newLine();										    	   				
		    	   				}
		    	   				// The second file repeats each plant name so its rows can be read
		    	   				// alone.
		    	   				if (dim > 250) {
		    	   					for (i = 0; i < applet.frame.MyPLPFrame.myPLPcen.numcen; i++) {
		    	   						ll = applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];
		    	   						for (e = 250;e < dim;e++) {
		    	   							if (CheckType.getState()) 
		    	   								ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0] * EmiValue[i][cont];
				    			   			else 
				    			   				ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1] * EmiValue[i][cont];			    				
				    					}
				    					ff2.write(ll); ff2.newLine();										    	   				
		    	   					}
		    	   				} 
		    	   				// Closing the BufferedWriter flushes buffered text before the
		    	   				// viewer reads the file; the fields are nulled for the next run.
		    	   				f2.close();	      f1.close();  f2 = null; f1 = null;	
		    	   				if (dim > 250) { ff2.close(); ff1.close();ff2=null;ff1=null;}
		    	   			} catch	(Exception ee) {
		    	   				ee.printStackTrace();			
		    	   				System.out.println("Error en Lectura de Generadores.");		    
		    	   				String message = ee.toString();
		    	   				String[] DlgButtons = {"OK"};
		    	   				SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading Page GeneraOp Information", message, DlgButtons,
		    	   						1,0,0,1);
		    	   			}		    	   			
		    	   			// The viewer is created after the try block, so it opens even when
		    	   			// writing the file failed.
		    	   			DBReadTableFrame MyDRFrame = new DBReadTableFrame("PLPRes", "EMISIONES DE CENTRALES I ", "tabla1.csv", 400, 600,"No Importa");
		    	   			if (dim > 250) {
		    	   				MyDRFrame = new DBReadTableFrame("PLPRes", "EMISIONES DE CENTRALES II ", "tabla1b.csv", 400, 600,"No Importa");
		    	   			}		    	   				    	   				
		    	   		} else {
		    	   			// Table 2 has one row per simulation and one column per stage for the
		    	   			// plant typed in Central.
		    	   			if (label.equals("Tabla2")){						// Transversales por cada central						
		    	   				try {
		    	   					if ((dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas) == 0) throw new PLPException("Problema en carga de resultados de PLPcen.bin");
		    	   					f1 = new FileWriter("PLPFiles/Resultados/tabla2.csv");
		    	   					f2 = new BufferedWriter(f1); 
		    	   					if (dim > 250) {
		    	   						ff1 = new FileWriter("PLPFiles/Resultados/tabla2b.csv");
		    	   						ff2 = new BufferedWriter(ff1);
		    	   					} 		    	   							    	   					
		    	   					// Primera Fila
		    	   					ll = "Simulación";
		    	   					int lim = Math.min(dim, 250);
		    	   					for (i = 0;i < lim;i++)	ll += ",Etapa "+(i+1);
		    	   					f2.write(ll); f2.newLine();		    	   					
		    	   					if (dim > 250) {
		    	   						ll = "Simulación";
		    	   						for (i = 250;i < dim;i++) ll += ",Etapa "+(i+1);
			    						ff2.write(ll); ff2.newLine(); }	 
				    				// h is reused here as a zero-based simulation index, so this
				    				// table covers every simulation and ignores the Simulación
				    				// field and its label.
				    				i = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText());
				    				for (h = 0;h < applet.frame.MyPLPFrame.myPLPcen.numSim;h++) {
				    					ll = "Simulación "+(h+1);
				    					for (e = 0;e <lim;e++) {
				    						if (CheckType.getState()) 
				    							ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][0] * EmiValue[i][cont];
					    			   		else 
					    			   			ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][1] * EmiValue[i][cont];			    				
				    					}
				    					f2.write(ll); f2.newLine();										    	   					    		   							    	   					
				    				}
				    				if (dim > 250) {
				    					// The plant index is looked up again for the second file,
				    					// giving the same value as for the first.
				    					i = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText()); 
				    					for (h = 0; h<applet.frame.MyPLPFrame.myPLPcen.numSim;h++) {
				    						ll = "Simulación "+(h+1);
				    						for (e = 250;e < dim;e++) {
				    							if (CheckType.getState()) 
				    								ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][0] * EmiValue[i][cont];
					    			   			else 
					    			   				ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][1] * EmiValue[i][cont];			    				
				    						}
				    						ff2.write(ll); ff2.newLine();										    	   					    		   							    	   					
				    					}
				    				} 
				    				// Both files are closed before the viewers open them.
				    				f2.close(); f1.close();f2=null;f1=null;
				    				if (dim > 250) { ff2.close(); ff1.close(); ff2=null;ff1=null;} 
				    				// Unlike Tabla1, the viewers here open inside the try, so a
				    				// write failure shows only the error dialog.
				    				DBReadTableFrame MyDRFrame = new DBReadTableFrame("PLPRes", "EMISIONES DE CENTRAL I "+MyTextField2.getText(), "tabla2.csv", 400, 600,"No Importa");
				    				if (dim > 250) 
				    					MyDRFrame = new DBReadTableFrame("PLPRes", "EMISIONES DE CENTRAL II "+MyTextField2.getText(), "tabla2b.csv", 400, 600,"No Importa");
				    				// Returns straight after a successful table; failures fall
				    				// through to the dialog below.
				    				return;	
				    			} catch	(Exception ee) {
				    				ee.printStackTrace();			
				    				System.out.println("Error en Lectura de Generadores.");		    
				    				String message = ee.toString();
				    				String[] DlgButtons = {"OK"};
				    				SimpleDialog dlg = new SimpleDialog(applet.frame, "Reading Page GeneraOp Information", message, DlgButtons,
				    						1,0,0,1);
				    			}				    			
				    		} else { 	
		    	   				// Any other button, Cancelar among them, hides and disposes the
		    	   				// window.
		    	   				setVisible( false ); dispose(); 				    				
				    		}	
				    	}	
				   	 }	    		
				}
			}
		}
		
	/**
	 * Looks up the pollutant code by exact, case-sensitive match against Cont; for example, "CO"
	 * does not match "co".
	 */
	public int contnum( String cname ) {
		int i=0;
		// i is already incremented when the match is tested, so the index returned is i-1; "nox"
		// matches with i at 3, i becomes 4, and 3 is returned.
		while (i < 5)	{ if (Cont[i++].equals(cname)) return i-1;}
		// An unknown code prints a warning and returns -1.
		System.out.println("Caution: contnum ="+cname);
		return -1;
	}
}

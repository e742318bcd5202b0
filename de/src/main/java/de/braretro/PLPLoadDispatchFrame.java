/*
 * Asks for a simulation number and a stage number, then writes that dispatch from the PLP results
 * onto the network schematic. The constructor builds and shows the form, then reads the generator,
 * busbar and line result sets through DoReadResults(1..3) when they are not yet loaded. On OK, or
 * Enter in a text field, actionPerformed calls LoadDataBase to copy the chosen slice into this
 * object's parallel arrays, then SetDispatch to apply them to the matching components. SetDispatch
 * reads those arrays, so it depends on LoadDataBase having succeeded first.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Dialogo para cargar en la red un despacho (simulacion/etapa) de los resultados de PLP

class PLPLoadDispatchFrame extends Frame
		implements KeyListener, ActionListener {

	/**
	 * Main application object; its frame holds the cached PLP results and the schematic that
	 * SetDispatch modifies.
	 */
	DeepEdit applet;

	TextField Hidro=null;
	TextField Etapa=null;

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	/**
	 * Names, powers and marginal costs are parallel arrays: index i of each refers to the same
	 * element. LoadDataBase fills them and SetDispatch reads them.
	 */
	String[] NameDBBar,NameDBCen,NameDBLin;
	double[] PDBCen,PDBBar,PDBLin,CmgDBBar;
	int	dimDBBar, dimDBCen,dimDBLin;



	PLPLoadDispatchFrame(DeepEdit app) throws PLPException{
		super("PLP Load Dispatch");
		applet=app;
		setBackground(SystemColor.control);
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics =  getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel P=new Panel();
		// Four rows of two cells: title and a blank, the simulation label and field, the stage
		// label and field, then the two buttons.
		P.setLayout(new GridLayout(4,2));
		Label titel= new Label("Opciones de Carga");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		P.add(new Label("Indique Simulación"));
		Hidro= new TextField("1",11);
		P.add(Hidro);
		P.add(new Label("Indique Etapa"));
		Etapa= new TextField("1",11);
		P.add(Etapa);


		// insert buttons
		Button button1 = new Button("Cargar");
		button1.setActionCommand("OK");
		button1.addActionListener(this);
		Button button2 = new Button("Cancelar");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		P.add(button1);
		P.add(button2);
		add(P);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		}
		);

		// The form appears before the results are read, so the reading runs with the dialog
		// already on screen. A failure there is shown in a SimpleDialog and does not stop
		// construction.
		pack();
		setVisible(true);


		// leer resultados de centrales, barras y lineas desde base de datos
		try{
			// Each result set is read only while its holder is null, so opening the dialog again
			// reuses results that are already loaded.
			if (applet.frame.MyPLPFrame.myPLPcen==null) {		//lee PLPCen
				System.out.println(" Leyendo base de datos PLPcen... ");
				applet.frame.MyPLPFrame.DoReadResults(1);
			}
			if (applet.frame.MyPLPFrame.myPLPbar==null) {		//lee PLPbar
				System.out.println(" Leyendo base de datos PLPbar... ");
				applet.frame.MyPLPFrame.DoReadResults(2);
			}


			if (applet.frame.MyPLPFrame.myPLPlin==null) {		//lee PLPlin
				System.out.println(" Leyendo base de datos PLPlin... ");
				applet.frame.MyPLPFrame.DoReadResults(3);
			}


		}catch (Exception e) { 	// Catch and show exceptions in SimpleDialog
			e.printStackTrace();
			String message = e.toString();
			String[] DlgButtons = { "Apply" };
			new SimpleDialog(applet.frame, "Reading PLP Load Dispatch information",
					message, DlgButtons, 1, 0, 0,  
					2);
		}



	} // End of PLPLoadDispatchFrame constructor

	public void paint(Graphics g)
	{
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}



	/**
	 * Enter in either text field counts as OK. Every button or field event reaches the final
	 * dispose, so Cancel only closes the dialog, and the dialog is also closed after an error has
	 * been reported.
	 */
	public void actionPerformed(ActionEvent ev){
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		boolean todos=false;
		int ixx=0;
		if (obj instanceof TextField || obj instanceof Button) {
			if(label.equals("OK") || obj instanceof TextField){
				setVisible(false);
				try
				{
					// Load values from Database for busbars, generators and lines
					LoadDataBase(Hidro.getText(), Etapa.getText());


					System.out.println(" Información de la Base de Datos Leída... ");
					System.out.println(" Actualizando parámetros en la red... ");
					SetDispatch();

					System.out.println(" Información cargada en la red");
					System.out.println(" Metodología Finalizada");


					dispose();
				}catch (Exception e) { 	// Catch and show exceptions in SimpleDialog
					e.printStackTrace();
					String message = e.toString();
					String[] DlgButtons = { "Apply" };
					new SimpleDialog(applet.frame, "Reading PLP Load Dispatch information",
							message, DlgButtons, 1, 0, 0,
							2);
				}
			} 	// end OK
			dispose();
		}
	}


	/**
	 * A non-numeric field or an out-of-range index reaches the catch, which shows a dialog and
	 * rethrows. The rethrow stops actionPerformed before SetDispatch, and that method then shows a
	 * second error dialog.
	 */
	public void LoadDataBase(String hid, String eta){
		int i=-1,j=-1, h=-1,e=-1;
		System.out.println("Cargando Información de la Base de Datos PLPRes");
		try{
			System.out.println(" ");System.out.println("-------------------------------------");System.out.println( "       Despacho Seleccionado");System.out.println("-------------------------------------");
			System.out.println( "       Hidrología/   Etapa");
			System.out.println( " " + hid+ "/" + eta);
			System.out.println(" ");


			h = Integer.parseInt(hid); e= Integer.parseInt(eta);

			String mihidro;
			// Builds a six-character label so that numbers of one to three digits line up, e.g. 7
			// gives "Sim  7" and 42 gives "Sim 42". Any other value, including 0 and negatives,
			// selects "MEDIA", and h becomes Num_Simulaciones+1. With 50 simulations, h is 51 and
			// reads row index 50.
			if(h>=1 && h<10){
				mihidro= "Sim  " + h; 		// colocar espacio 2 blancos
			}else{
				if(h>=10 && h<100){
					mihidro= "Sim " + h; 		// colocar 1 espacio
				}else{
					if(h>=100 && h<1000){
						mihidro= "Sim" + h; 		// colocar 0 espacio
					}else{
						System.out.println("");
						System.out.println("Se consideró la media como simulación");
						System.out.println("");
						mihidro="MEDIA";
						h=applet.frame.MyPLPFrame.myPLPtool.mydbm.getParam_Sim("Num_Simulaciones")+1;
					}
				}
			}



			System.out.println(" mihidro = ***" +  mihidro + "***");
			System.out.println(" etapa   = ***" + e  + "***");
			// VAMOS A BARRAS

			dimDBBar=applet.frame.MyPLPFrame.myPLPbar.numbar;
			// An empty set only produces a warning. The arrays are then created with length zero,
			// the loop is skipped, and loading continues with the next set.
			if(dimDBBar==0) {
				System.out.println("");
				System.out.println(" - No se han encontrado valores carga"); System.out.println("");
				String[] DlgButtons2 = { "OK" };
				String message2 = "- No se han encontrado valores carga";
				new SimpleDialog(applet.frame, "Caution:", message2, DlgButtons2, 1, 0, 0, 2);
			}


			NameDBBar= new String[dimDBBar];
			PDBBar= new double[dimDBBar];
			CmgDBBar= new double[dimDBBar];
			for(i=0;i<dimDBBar;i++)
			{
				NameDBBar[i]=applet.frame.MyPLPFrame.myPLPbar.BarNom[i];
				// Data is indexed [simulation-1][element][stage-1][field]. For busbars, field 1
				// gives the power applied to loads and field 0 the marginal cost used as the spot
				// price.
				PDBBar[i]=applet.frame.MyPLPFrame.myPLPbar.Data[h-1][i][e-1][1];
				CmgDBBar[i]=applet.frame.MyPLPFrame.myPLPbar.Data[h-1][i][e-1][0];
			}




			// VAMOS A GENERADORES
			dimDBCen=applet.frame.MyPLPFrame.myPLPcen.numcen;

			if(dimDBCen==0) {
				System.out.println("");
				System.out.println(" - No se han encontrado valores de generación"); System.out.println("");
				String[] DlgButtons2 = { "OK" };
				String message2 = "- No se han encontrado valores de generación";
				new SimpleDialog(applet.frame, "Caution:", message2, DlgButtons2, 1, 0, 0, 2);
			}



			NameDBCen= new String[dimDBCen];
			PDBCen= new double[dimDBCen];
			for(i=0;i<dimDBCen;i++)
			{
				NameDBCen[i]=applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];
				// Generators take their power from field 0 of the same layout.
				PDBCen[i]=applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e-1][0];
			}



			// VAMOS A LINEAS
			dimDBLin=applet.frame.MyPLPFrame.myPLPlin.numlin;
			if(dimDBLin==0) {
				System.out.println("");
				System.out.println(" - No se han encontrado valores de flujos"); System.out.println("");
				String[] DlgButtons2 = { "OK" };
				String message2 = "- No se han encontrado valores de flujos";
				new SimpleDialog(applet.frame, "Caution:", message2, DlgButtons2, 1, 0, 0, 2);
			}



			NameDBLin= new String[dimDBLin];
			PDBLin= new double[dimDBLin];
			for(i=0;i<dimDBLin;i++){
				NameDBLin[i]=applet.frame.MyPLPFrame.myPLPlin.LinNom[i];
				PDBLin[i]=applet.frame.MyPLPFrame.myPLPlin.Data[h-1][i][e-1][0];
				System.out.println(NameDBLin[i]  + "--->" + PDBLin[i]);
			}

			String[] DlgButtons = { "OK" };

			new SimpleDialog(applet.frame, "Caution:", "Finalización de Carga de Despacho: Simulación =" + mihidro + ", Etapa=" + e, DlgButtons, 1, 0, 0, 2);

			// The schematic state shows the chosen dispatch, e.g. "Sim  3 | Etapa:5".
			applet.MySchematic.state=mihidro +" | Etapa:"+ e;



		}catch( Exception ex1){
			System.out.println("Error: al leer Base de Datos "+ ex1);
			ex1.printStackTrace();
			String[] DlgButtons = { "OK" };
			String message = "Error: al leer Base de Datos "+ ex1;

			new SimpleDialog(applet.frame, "Caution:", message, DlgButtons, 1, 0, 0, 2);
			throw new RuntimeException(message, ex1);
		}


	}// fin lectura DataBase





	/**
	 * SimulateSetUp runs before sref is read, and only active, valid ndb_comp components are
	 * updated. Components whose names are missing from the loaded arrays keep the reset or
	 * previous values described below.
	 */
	public void SetDispatch () {
		int ix=-1,i=-1,j=-1;
		comp TempComponent;
		double sref;






		applet.SimulateSetUp();
		sref = applet.MySchematic.sref;
		boolean noesta=true;



		// Actualiza parámetros
		ix = 0;
		while (ix<applet.MySchematic.Components.size()) {
			TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid()){
				if (TempComponent instanceof ndb_comp) {
					if (TempComponent instanceof Load){
						Load TempLoad  = (Load) TempComponent;
						TempLoad.InformAllComponents();
						// Every load is reset to zero first, so loads whose bus name is not among
						// the busbar results end the dispatch with zero power and zero growth.
						TempLoad.setpini(0);   		//inicial nuevo Punto de trabajo
						TempLoad.setgrate(0);		// tasa de crecimiento nula
						i=0;
							while(i<dimDBBar) {
								if (NameDBBar[i].equals(TempLoad.getcon2())){
									System.out.println("Encuentro Load "+ NameDBBar[i]);
									TempLoad.setpini(PDBBar[i]);   		//inicial nuevo Punto de trabajo
									TempLoad.setgrate(0);				// tasa de crecimiento nula
									TempLoad.updateload(applet.MySchematic.getsref(),applet.MySchematic.getactperiod(),applet.MySchematic.getactmonth(),0.,1.);
									// The bus power is zeroed after its first use. If two loads
									// share bus "B1" with value 30, the first one in component
									// order gets 30 and the second gets 0.
									PDBBar[i]=0;
									break;
								}
								i++;
							}

					}else if (TempComponent instanceof Generator){
						Generator TempGenerator  = (Generator) TempComponent;
						// p0 is reset to zero, but setp runs only on a name match, so an unmatched
						// generator keeps its previous p and has p0 = 0.
						TempGenerator.setp0(0);   //inicial nuevo Punto de trabajo
						i=0;
							while(i<dimDBCen) {
								if (NameDBCen[i].equals(TempGenerator.getName())){
									System.out.println("Encuentro Generator "+ NameDBCen[i]);
									TempGenerator.setp0(PDBCen[i]);    		//inicial nuevo Punto de trabajo
									TempGenerator.setp(PDBCen[i]);
									break;
								}
								i++;
							}
					}else if (TempComponent instanceof Line){
						Line TempLine  = (Line) TempComponent;
						i=0;
							while(i<dimDBLin) {
								if (NameDBLin[i].equals(TempLine.getName())){
									System.out.println("Encuentro Línea "+ NameDBLin[i]);
									// A flow of exactly zero takes the line out of service. Any
									// other flow puts it in service with p12 = flow/sref and p21 =
									// -p12; for example, 50 with sref 100 gives 0.5 and -0.5.
									if(PDBLin[i]==0) {
										TempLine.setinservice(false);
									}
									else{
										TempLine.setinservice(true);
										TempLine.setp12(PDBLin[i]/sref);   		//inicial nuevo Punto de trabajo
										TempLine.setp21(-TempLine.getp12());
									}
									break;
								}
								i++;
							}
					}else if (TempComponent instanceof Busbar){
						Busbar tempBusbar = (Busbar) TempComponent;
						
						// Busbars take their spot price from the marginal cost at the same index;
						// an unmatched busbar keeps its previous spot price.
						for(i=0;i<dimDBBar;i++){
							if (NameDBBar[i].equals(tempBusbar.getName())){
								System.out.println("Encuentro Busbar "+ NameDBBar[i]);
								tempBusbar.setspot_p(CmgDBBar[i]);
								break;
							}
						}
						
						
					}
				}
			}
			ix++;
		}

		// After the new dispatch is applied, the modified flags are cleared, the GIS view is
		// flagged as changed, the simulation type is set to 1 and the schematic panel is
		// repainted.
		applet.MySchematic.Modified = false;
		applet.MySchematic.Modifiedstate = false;
		applet.MySchematic.changeGIS=true;
		applet.MySchematic.settypsim(1);
		applet.MySchematicPanel.repaint();   					//refresh schematic




	} // end SetDispatch


}

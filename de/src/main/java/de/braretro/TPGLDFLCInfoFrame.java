/*
 * Shows a small AWT options window that, on construction, reads a gzip-compressed serialized
 * TPGLDFLCInfo object from ./database/TPGLDFLCInfo.bin, shares its arrays through fields and
 * blanks every branch except the ones the caller passes in. Pressing Calculate ranks each
 * remaining branch's flow cases by magnitude, selects cases by the chosen criterion, averages
 * per-element contributions over them, groups those by owner, turns both into percentages and
 * multiplies by the branch's AVNR_COyM amount to get payments. Results go to a text report,
 * optionally to TPResDB tables, and to a per-owner summary file. GetDB separately loads simulation
 * parameters, generators and loads from TPDB; it needs Flujo1 and Flujo2 from the constructor, and
 * the calculation reads the BlockNumberDB, InitialMonthDB and HydroNumberDB fields it fills.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;

class TPGLDFLCInfoFrame extends Frame implements KeyListener, ActionListener

{
	/**
	 * Loop counters kept as fields and reused across actionPerformed's loops; GetDB declares its
	 * own locals with the same names.
	 */
	int i;
	int j;
	int k;

	// Text Dialog con las fuentes del TextEditor
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	/**
	 * reporte controls the text report and its notepad launch, DBrep the TPResDB write, and
	 * IsHydro sets HydroDB, which GetDB reads to pick the load layout.
	 */
	Checkbox reporte, DBrep,IsHydro;

	/**
	 * Its item texts are compared literally in actionPerformed to set criterio, so renaming an
	 * item means changing those comparisons too.
	 */
	Choice MyChoiceLC = null;
	TextField MyTextFieldLC = null;
    TextField MyTextFieldUmbral = null;


	/**
	 * Console reader used only by waits to block for a line of input.
	 */
	BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
	/**
	 * Start time in milliseconds; progress messages print (now - inicio) / 60000 as minutes, e.g.
	 * 90000 ms elapsed gives 1.5.
	 */
	double inicio = System.currentTimeMillis();

	/**
	 * Criterion codes: 1 keeps the top fraction of cases by flow magnitude, 2 the cases reaching a
	 * fraction of the largest magnitude, 3 the cases with flow below -0.01.
	 */
	int criterio = 1;  // 1 = Percentil Superior
	/**
	 * Fraction form of percent (10 becomes 0.1), reset to 0.1 whenever percent lies outside
	 * 0..100.
	 */
	double porcentaje = 0.1;

	String CritSel = "";
	double percent = 10;
	/**
	 * Value parsed from the "Umbral Corte GLDF [%]" field on each Calculate.
	 */
	double umbral = 0;


	/**
	 * Indexed [rank of the branch among those with non-negligible AVNR_COyM][element of
	 * NomLas][flow case]; the calculation averages slices of it.
	 */
	double[][][] Info;
    /**
     * Case range bounds copied from Datos; each branch has Flujo2 - Flujo1 + 1 cases, and GetDB
     * uses the same bounds to filter generators by IdDesp.
     */
    int Flujo1,Flujo2;
	/**
	 * Per-branch flow for each case, [branch][case]; its magnitudes drive the ranking and the case
	 * selection.
	 */
	double[][] FST;
	double[][] FSTP;

	/**
	 * Counts copied from Datos: branches, elements of NomLas, and owners in NomLoad.
	 */
	int numallbran;
	int numalllast;
	int numallload;
	int[] numcasos;

	String[] NomBra;
    String[] NomLas;
    String[] NomLoad;

    //Datos de la Base
    de.braretro.TPGLDFLCInfo Datos;

    /**
     * Owner name of each NomLas element, matched against NomLoad to roll element shares up to
     * owners.
     */
    String[] LosLoad;
    /**
     * Amount to be paid per branch; a branch takes part in the calculation only while its
     * magnitude exceeds the thresholds used in actionPerformed, so a zero entry removes it.
     */
    double[] AVNR_COyM;

    // Generators Vars
    String[] NameGenDB;
	int[]    IdDespDB;
	double[] PDB;

	// Load Vars
	String[] NameLDB;
	String[] NameLDB2;
	double[][] PLDB; // Modo Hidrotermico
    double[][] PLDB2; // Modo Termico
	double[][] TotDemDB;
	int[] HidYearNameLDB;

	// Number of Elements in Database
	int dimDBGen;   // Number of Generators
	int dimDBLoad;  // Number of Loads
	int dimDBYear;  // Number of Years
	int dimDBLoad2; // Number of Loads for Thermal Study

	// Block Time
	double[] blockTime;

	/**
	 * Copied from the IsHydro checkbox on every Calculate and read by GetDB to choose between the
	 * hydro-thermal and thermal load tables.
	 */
	boolean HydroDB =true;

	/**
	 * Filled from SimInfo by GetDB and -1 until it runs; actionPerformed uses BlockNumberDB,
	 * InitialMonthDB and HydroNumberDB in its case-position arithmetic.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;

	int ndem; // Number of demand blocks
	int ndem2; // Number of demand blocks for thermal studies

	/**
	 * Opened and closed inside GetDB; afterwards the field still refers to the closed connection.
	 */
	Connection conTPDB = null;



	/**
	 * NomBranchesValid and AVNRCOyMValid are parallel: entry n of each replaces branch position n,
	 * so NomBranchesValid may not be longer than Datos's NomBra or AVNR_COyM, and AVNRCOyMValid
	 * must be at least as long as NomBranchesValid.
	 */
	TPGLDFLCInfoFrame(String[] NomBranchesValid, double[] AVNRCOyMValid) {
	super("TPGLDFLCInfo Calculation Options");

	setBackground(java.awt.Color.lightGray);

	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = getFontMetrics(TextDialogFont);

	setFont(TextDialogFont);

	setLayout(new FlowLayout());

	Panel P = new Panel();

	// Eight rows of two cells: each row pairs a control with its label or a blank, and the last
	// row holds the two buttons, so adding a control means changing the row count.
	P.setLayout(new GridLayout(8, 2));

	Label titel = new Label("CALCULATION OPTIONS");
	titel.setForeground(Color.blue);
	P.add(titel);
	P.add(new Label(" "));

	reporte =  new Checkbox ("Make File Text Report",true);
	P.add(reporte);
	P.add(new Label(" "));

	DBrep =  new Checkbox ("Make Data Base Report",true);
	P.add(DBrep);
	P.add(new Label(" "));

	IsHydro = new Checkbox(" Hydro-Termic Scenarios",true);

	P.add(IsHydro);
	P.add(new Label(" (Otherwise is Termic)"));


	// Choice para el criterio
	MyChoiceLC = new Choice();
    MyChoiceLC.addItem("Percentil Superior");
    MyChoiceLC.addItem("Porcentaje del M\u00e1ximo");
    MyChoiceLC.addItem("Flujos Negativos");
    // Agregando Choices
    P.add(new Label("Condiciones de Operaci\u00f3n"));
    P.add(MyChoiceLC);

    // Textfield para LC
    MyTextFieldLC = new TextField("10",11);
    P.add(new Label("Porcentaje de Corte"));
    P.add(MyTextFieldLC);

	MyTextFieldUmbral = new TextField("10",11);
    P.add(new Label("Umbral Corte GLDF [%]"));
    P.add(MyTextFieldUmbral);

	Button button1 = new Button("Calculate");
	// actionPerformed compares the action command, not the button label, so the visible text can
	// change independently.
	button1.setActionCommand("Apply");
	button1.addActionListener(this);
	Button button2 = new Button("Cancel");
	button2.setActionCommand("Cancel");
	button2.addActionListener(this);

	P.add(button1);
	P.add(button2);


	// Recuperando Herramientas del TPGLDFLCInfo DataBase
	try {
		System.out.println(" Comienzo lectura TPGLDFLCInfo.bin");
		System.out
				.println(" Time = "
						+ StringUtil.numformat(
								(System.currentTimeMillis() - inicio) / 1000.0
										/ (60.0), 5, 2) + " [m]");
		// Leyendo Base de Datos [Variables Globales]
		FileInputStream fis = new FileInputStream("." + File.separator + "database" + File.separator + "TPGLDFLCInfo.bin");
        BufferedInputStream bis = new BufferedInputStream(fis);
        GZIPInputStream zis=new GZIPInputStream(bis);
        ObjectInputStream objIs = new ObjectInputStream(zis);

		Datos = (TPGLDFLCInfo) objIs.readObject();

		System.out
				.println(" Time = "
						+ StringUtil.numformat(
								(System.currentTimeMillis() - inicio) / 1000.0
										/ (60.0), 5, 2) + " [m]");
		System.out.println(" Fin lectura TPGLDFLCInfo.bin");
		System.out.println(" Generando Estructuras de Datos");
		System.out
				.println(" Time = "
						+ StringUtil.numformat(
								(System.currentTimeMillis() - inicio) / 1000.0
										/ (60.0), 5, 2) + " [m]");

		// The fields share the arrays held by Datos rather than copying them, so the branch
		// filtering below also changes Datos's AVNR_COyM and NomBra.
		Flujo1 = Datos.Flujo1;
		Flujo2 = Datos.Flujo2;
		numallbran = Datos.numallbran;
        numalllast = Datos.numalllast;
        numallload = Datos.numallload;
		FST = Datos.FST;
		FSTP = Datos.FSTP;
		Info = Datos.Info;
		NomBra = Datos.NomBra;
        NomLas = Datos.NomLas;
        NomLoad = Datos.NomLoad;
		LosLoad = Datos.LosLoad;
		AVNR_COyM = Datos.AVNR_COyM;

		// Requires Info to have at least one row; an empty array throws here, and that exception
		// is outside the handled ones.
		System.out.println(" Info dim " + Info.length + " , "
				+ Info[0].length);

		// Solo se consideran las ramas validas
		for(int i=0;i<NomBra.length;i++){
			AVNR_COyM[i] = 0;
			NomBra[i] = "";
		}
		for(int i=0;i<NomBranchesValid.length;i++){
			AVNR_COyM[i] = AVNRCOyMValid[i];
			NomBra[i] = NomBranchesValid[i];
		}

		System.out.println(" Estructuras de Datos Generada");
		System.out
				.println(" Time = "
						+ StringUtil.numformat(
								(System.currentTimeMillis() - inicio) / 1000.0
										/ (60.0), 5, 2) + " [m]");

	} catch (NotSerializableException se) {
		System.err.println(se);
		se.printStackTrace();
	} catch (FileNotFoundException fe) {
		System.err.println(fe);
		fe.printStackTrace();
	} catch (IOException se) {
		System.err.println(se);
		se.printStackTrace();
	} catch (ClassNotFoundException ce) {
		System.err.println(ce);
		ce.printStackTrace();
	}

	// Fin Recuperacion de Herramientas

	add(P);


	setBounds(550, 20, 370, 200);

	// Closing the window hides and disposes the frame; nothing else is released.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
			setVisible(false);
			dispose();
		}
	});
	setVisible(true);
    }

    public void paint(Graphics g) {
	}

	// KeyListener interface

	public void keyPressed(KeyEvent event) {
		// Escape hides and disposes the frame, matching the window close handler.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	// ActionListener interface
	public void actionPerformed(ActionEvent ev) {
	// Any TextField action or the Apply command runs the full calculation, Cancel disposes the
	// frame, and other sources are ignored.
	Object obj = ev.getSource();
	String label = ev.getActionCommand();

	if (obj instanceof TextField || obj instanceof Button) {
	    if (label.equals("Apply") || obj instanceof TextField) {
	    	// Datos is null when the constructor could not read the database file, so there is
	    	// nothing to compute.
	    	if (Datos == null) {
	    		System.out.println(" No se pudo leer TPGLDFLCInfo.bin, no se realiza el c\u00e1lculo");
	    		return;
	    	}
	    	try
	    	{
	    		// Set before reading the controls so a choice text matching none of the three
	    		// items leaves criterion 1.
	    		criterio = 1; // 1 = Percentil Superior
				porcentaje = 0.1;

			   	CritSel = MyChoiceLC.getSelectedItem();
				percent = Double.valueOf(MyTextFieldLC.getText()).doubleValue();
				umbral  = Double.valueOf(MyTextFieldUmbral.getText()).doubleValue();
				HydroDB = IsHydro.getState();

				if(CritSel.equals("Percentil Superior")){ criterio=1; }
				else if(CritSel.equals("Porcentaje del M\u00e1ximo")){ criterio=2; }
				else if(CritSel.equals("Flujos Negativos")){ criterio=3; }

				// Out-of-range input falls back to 10%: 150 gives 0.1, while 25 gives 0.25.
				if(percent>100 || percent<0){
					System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
					porcentaje = 0.1;
				} else {
					porcentaje = percent/100;
				}

				System.out.println(" Inicio C\u00e1lculo de Prorratas ");

				// Recorremos filas de la matriz con su ordenamiento en columnas, asi siempre tenemos el
				// criterio de seleccion.
				int [][] Ord = new int [numallbran][Flujo2-Flujo1+1];

				// Local array hiding the numcasos field; only criteria 2 and 3 fill it, so the
				// report shows 0 cases per branch under criterion 1.
				int[] numcasos = new int[numallbran];
				// Ord[i] starts as the identity 0..n-1 over the branch's cases, n = Flujo2 -
				// Flujo1 + 1; rows of branches below the AVNR_COyM threshold stay all zero and
				// later loops skip those branches.
				for(i=0;i<numallbran;i++)
				{
					if(Math.abs(AVNR_COyM[i])>0.0001) {
						for(j=0;j<Flujo2-Flujo1+1;j++)
						{
							Ord[i][j] = j;
						}
					}
				}

				int kk = 0;
				int auxId = 0;
				// Bubble sort of each valid branch's case indices by descending |FST|; adjacent
				// entries swap only when the later one is strictly larger, so ties keep their
				// order, and n + 1 passes exceed the n - 1 needed. E.g. FST row {2, -5, 1} yields
				// Ord {1, 0, 2}, so Ord[j][0] names the largest-magnitude case.
				for(j=0;j<numallbran;j++)
				{
					if(Math.abs(AVNR_COyM[j])>0.0001) {
					for(kk=0;kk<Flujo2-Flujo1+2;kk++){
					for(i=0;i<Flujo2-Flujo1;i++)
					{
						if(Math.abs(FST[j][Ord[j][i]])< Math.abs(FST[j][Ord[j][i+1]]))
						{
							auxId = Ord[j][i];
							Ord[j][i] = Ord[j][i+1];
							Ord[j][i+1] = auxId;
						}
					}
					}
					}

				} // Termino ordenamiento

				// Calculamos las prorratas de las centrales
				double [][] PST = new double [numallbran][numalllast];


				// Demanda
				int jj=0;
				int ycalc=0;  double ycalc1=0;
				int mcalc=0;  double mcalc1=0;
				int bcalc=0;  double bcalc1=0;
				int hcalc=0;  double hcalc1=0;
				int dcalc=0;  int dcalc1=0;

				// Both depend on GetDB having filled the *DB fields; with the -1 defaults fini is
				// (-1)(-2)(-1) = -2.
				int dini = BlockNumberDB*(InitialMonthDB-1);
				int fini = BlockNumberDB*(InitialMonthDB-1)*HydroNumberDB;

				for(i=0;i<numallbran;i++)
				{
					if(Math.abs(AVNR_COyM[i])>0.0001) {
					// jj counts branches passing the threshold, so jj - 1 is this branch's row in
					// Info.
					jj++;
					if(criterio==1) // Percentil Superior
					{
						// Number of top-ranked cases kept, e.g. 200 cases at 0.1 gives 20; each
						// adds its Info value divided by that count, so PST holds their mean, and
						// a count of 0 leaves the row at zero.
						int dimPercentil = (int) Math.round((Flujo2-Flujo1+1)*porcentaje);
						int idxa=0;

						// Recorrido solo el percentil
						for(j=0;j<dimPercentil;j++)
						{
							// Splits the absolute case position into year, month, three blocks and
							// forty hydrologies by repeatedly scaling the fractional part; these
							// values are not used in PST.
							ycalc1 = (double) (fini + Ord[i][j]+Flujo1-1) / (12*BlockNumberDB*HydroNumberDB); // Agno
							ycalc = (int) Math.floor(ycalc1);
							mcalc1 = (ycalc1 - ycalc)*12;
							mcalc = (int) Math.floor(mcalc1); // Mes
							bcalc1 = (mcalc1-mcalc)*3; // Block
							bcalc = (int) Math.floor(bcalc1);
							hcalc1 = (bcalc1-bcalc)*40;
							hcalc = (int) Math.floor(hcalc1); // Hidrologia
							dcalc = mcalc*3+bcalc; // Hora del Dia

							for(k=0;k<numalllast;k++)
							{
								PST[i][k] += Info[jj-1][k][Ord[i][j]]/dimPercentil;
							}
						}

					}
					else if(criterio==2) // % del Máximo
					{
						int dimTot = 0;
						int dimCjto = 0;
						double maxFlow = 0;

						// Sumamos todos los Flujos para cada central que cumpla el criterio
						for(j=0;j<Flujo2-Flujo1+1;j++)
						{
							// Keeps cases whose magnitude reaches porcentaje of the branch's
							// largest magnitude, found at Ord[i][0]; e.g. a peak of -80 at 0.25
							// keeps every case with |flow| >= 20, and the sum is then divided by
							// the kept count.
							if(Math.abs(FST[i][Ord[i][j]])>=Math.abs(porcentaje*FST[i][Ord[i][0]]) )
							{

								ycalc1 = (double) (fini + Ord[i][j]+Flujo1-1) / (12*BlockNumberDB*HydroNumberDB); // Agno
								ycalc = (int) Math.floor(ycalc1);
								mcalc1 = (ycalc1 - ycalc)*12;
								mcalc = (int) Math.floor(mcalc1); // Mes
								bcalc1 = (mcalc1-mcalc)*3; // Block
								bcalc = (int) Math.floor(bcalc1);
								hcalc1 = (bcalc1-bcalc)*40;
								hcalc = (int) Math.floor(hcalc1); // Hidrologia
								dcalc = mcalc*3+bcalc; // Hora del Dia

								for(k=0;k<numalllast;k++)
								{
									PST[i][k] += Info[jj-1][k][Ord[i][j]];
								}

								dimCjto += 1;
							}
						}

						// Stored for the report's case-count column.
						numcasos[i] = dimCjto;

						for(j=0;j<numalllast;j++)
						{
							if(dimCjto>0){
								PST[i][j]=PST[i][j]/dimCjto;
							}
						}

					}
					else 	if(criterio==3) // Flujos Negativos
					{
						// Selection ignores the ranking: every case with flow below -0.01 is
						// summed, then averaged over their count; with none, the row stays zero.
						int dimTot = 0;
						int dimCjto = 0;
						double maxFlow = 0;

						// Sumamos todos los Flujos para cada central que cumpla el criterio
						for(j=0;j<Flujo2-Flujo1+1;j++){ if(FST[i][Ord[i][j]]< -0.01) {

								for(k=0;k<numalllast;k++)
								{
									PST[i][k] += Info[jj-1][k][Ord[i][j]];
								}

								dimCjto += 1;
							}
						}

						numcasos[i] = dimCjto;

						for(j=0;j<numalllast;j++)
						{
							if(dimCjto>0){
								PST[i][j]=PST[i][j]/dimCjto;
							}
						}


					}// Fin Criterio
					// A row whose averaged contributions sum to exactly zero has nothing to
					// distribute and is reported on the console as not financed.
					double ajuste=0;
					for(j=0;j<numalllast;j++)
					{
						ajuste = ajuste + PST[i][j];
					}
					if(ajuste!=0){
					for(j=0;j<numalllast;j++){
						ajuste = ajuste + PST[i][j];
					}
					} else System.out.println("La l\u00ednea :" + NomBra[i]+" no se financia!!!");
					}
				}



				System.out.println(" Fin C\u00e1lculo Prorratas Centrales");

				System.out.println(" Inicio C\u00e1lculo de prorratas por empresa seg\u00fan Ley Corta");

				// POST[branch][owner] adds each element's share to the owner whose NomLoad name
				// equals that element's LosLoad entry; an element matching no owner drops out of
				// the owner totals.
				double [][] POST = new double [numallbran][numallload];

				for(int id=0;id<numallbran;id++)
				{
					if(Math.abs(AVNR_COyM[id])>0.0001) {
						for(i=0;i<(numallload);i++)
						{
							for(j=0;j<numalllast;j++)
							{
								if(LosLoad[j].equals(NomLoad[i]) ) POST[id][i] += PST[id][j];
							}
						}
					}
				}

				System.out.println(" Fin c\u00e1lculo de prorratas por empresa seg\u00fan Ley Corta");


				// Calculamos el Prorrateo para la Centrales
				double [][] Prorrateo = new double [numallbran][numalllast];
				// Calculamos el Prorrateo para las Empresas
				double [][] OProrrateo = new double [numallbran][numallload];
				double [][] PagoUnits = new double [numallbran][numalllast];
				double [][] PagoOwner = new double [numallbran][numallload];

				// Prorrateo and OProrrateo start as copies of the averaged values and are rescaled
				// in place below.
				for (i=0;i<numallbran;i++) {
					if(Math.abs(AVNR_COyM[i])>0.0001) {
						for (j=0;j<numalllast;j++) {
							Prorrateo[i][j] = PST[i][j];
						}

						for (j=0;j<numallload;j++) {
							OProrrateo[i][j] = POST[i][j];
						}
					}
				}


				// Totales por rama para normalizar
				double[] PLA2 = new double[numallbran];
				double[] PLA3 = new double[numallbran];


				// From here the threshold is 0.01 instead of 0.0001: branches with |AVNR_COyM|
				// between the two keep their raw averaged values and get zero payments.
				for(i=0;i<numallbran;i++)
				{
					PLA2[i]=0;
					PLA3[i]=0;
					if(Math.abs(AVNR_COyM[i])>0.01) {
					for(j=0;j<numalllast;j++)
					{
						PLA2[i] = PLA2[i] + Prorrateo[i][j];
					}
					for(j=0;j<numallload;j++)
					{
						PLA3[i] = PLA3[i] + OProrrateo[i][j];
					}
					}
				}

				// Converts each row to percentages of its own total, e.g. raw {3, 1} becomes {75,
				// 25}; rows whose total is 0.0001 or less in magnitude are left unscaled.
				for(i=0;i<numallbran;i++)
				{
					if( Math.abs(AVNR_COyM[i])>0.01) {
					for(j=0;j<numalllast;j++)
					{
						if( Math.abs(PLA2[i])>0.0001 ){
							Prorrateo[i][j] = (Prorrateo[i][j]/PLA2[i])*100;
						}
					}
					for(j=0;j<numallload;j++)
					{
						if( Math.abs(PLA3[i])>0.0001 ){
							OProrrateo[i][j] = (OProrrateo[i][j]/PLA3[i])*100;
						}
					}
					}
				}


				// Pago de la Central y Empresa
				for(i=0;i<numallbran;i++)
				{
					// Payment is the percentage share of the branch amount: 75% of 200 gives 150.
					if( Math.abs(AVNR_COyM[i])>0.01) {
					for(j=0;j<numalllast;j++)
					{
						PagoUnits[i][j] = (Prorrateo[i][j]*AVNR_COyM[i])/100;
					}

					for(j=0;j<numallload;j++)
					{
						PagoOwner[i][j] = (OProrrateo[i][j]*AVNR_COyM[i])/100;
					}
					}

				}


				// Making Report File
				if ( reporte.getState() )
				{
					// Fixed relative path; if the results directory is missing, FileOutputStream
					// throws FileNotFoundException and the outer catch ends the calculation before
					// the database write and the summary.
					String SensiJAVAdat = "./results/TPGLDFLC.dat";

					FileOutputStream os = new FileOutputStream(SensiJAVAdat);
					PrintStream myPPrintStream = new PrintStream(os);


					System.out.println("Making Report File");

					myPPrintStream.println(" ");
					myPPrintStream.println("Resultados Segun Criterio " + MyChoiceLC.getSelectedItem());
					myPPrintStream.println(" ");

					myPPrintStream.println("**************************************");
					myPPrintStream.println(" Estad\u00edsticas");
					myPPrintStream.println("**************************************");

					myPPrintStream.println("Total Empresas       : " + numallload);
					myPPrintStream.println("Total Ramas          : " + numallbran);
					myPPrintStream.println("Total Generadores    : " + numalllast);

					myPPrintStream.println("**************************************");
					myPPrintStream.println(" ");
					myPPrintStream.println(" ");
					myPPrintStream.println(" ");

					myPPrintStream.println("*********************************");
					myPPrintStream.println("Prorrateos Cargas Seg\u00fan Ley Corta");
					myPPrintStream.println("*********************************");
					myPPrintStream.println(" ");
					myPPrintStream.println(" ");
					myPPrintStream.println("           Branch           - N\u00famero de Casos Considerados "
									+" -      Carga             "
									+"-             Prorrateo             "
									+"-             Pago");

					// One line per branch and element with a share above 0.001; the payment column
					// is recomputed with the same formula that filled PagoUnits.
					for (i=0;i<numallbran;i++) {
						for (j=0;j<numalllast;j++) {
							if (Prorrateo[i][j]>0.001  && Math.abs(AVNR_COyM[i])>0.01){
								myPPrintStream.println(
										StringUtil.strformat(NomBra[i],30)+"    "
										+StringUtil.numformat(numcasos[i],6)+"    "
										+StringUtil.strformat(NomLas[j],30)+"    "
										+StringUtil.numformat(Prorrateo[i][j],15,5)+"               "
										+(Prorrateo[i][j]*AVNR_COyM[i])/100

										);
							}
						}
					}


					myPPrintStream.println(" ");
					myPPrintStream.println(" ");

					myPPrintStream.println("***********************************");
					myPPrintStream.println("Prorrateos Empresas Seg\u00fan Ley Corta");
					myPPrintStream.println("***********************************");
					myPPrintStream.println(" ");
					myPPrintStream.println(" ");
					myPPrintStream.println("           Branch             "
									+"-  N\u00famero de Casos Considerados "
									+"-           Empresa             "
									+"-             Prorrateo             "
									+"-             Pago");


					for (i=0;i<numallbran;i++) {
						for (j=0;j<numallload;j++) {
							if (OProrrateo[i][j]>0.001  && Math.abs(AVNR_COyM[i])>0.01){
								myPPrintStream.println(
										StringUtil.strformat(NomBra[i],30)+"    "
										+StringUtil.numformat(numcasos[i],6)+"    "
										+StringUtil.strformat(NomLoad[j],30)+"    "
										+StringUtil.numformat(OProrrateo[i][j],15,5)+"               "
										+(OProrrateo[i][j]*AVNR_COyM[i])/100

										);
							}
						}
					}

					myPPrintStream.println(" ");
					myPPrintStream.println("N\u00famero de casos por rama:");

					// Lists every branch position, including blanked ones with empty names and
					// zero counts.
					for(i=0;i<numallbran;i++){
						myPPrintStream.println(StringUtil.strformat(NomBra[i],30) + "    " + numcasos[i]);
					}

					try{
						myPPrintStream.close();
						if (os != null) os.close();
					}
					catch (Exception e) { System.out.println("Error en close: "+e); e.printStackTrace();}

					System.out.println("Making Report File Done");

				}

				// Starts the Windows notepad program on the report through Runtime.exec; a failure
				// to start it is printed and does not affect the results.
				if(reporte.getState())					{
					Runtime r = Runtime.getRuntime();
					try
					{
					        r.exec("notepad ./results/TPGLDFLC.dat");
					}  catch (Exception e) {
						System.out.println(e + ": error al abrir notepad");
						e.printStackTrace();
					}
				}
				if (DBrep.getState() )
				{
					try
					{
						// Clears both result tables, then inserts rows whose share exceeds 0.0001
						// for branches with |AVNR_COyM| above 0.001, committing only after all
						// inserts; any exception skips the commit and is printed.
						System.out.println("-Saving TPResDB ... ");

						Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);

						Statement s = conTPResDB.createStatement();

						// Deleting old information

						s.executeUpdate("DELETE * FROM GLDFLC_Empresa");
						s.executeUpdate("DELETE * FROM GLDFLC_Carga");

						// Insert on Empresas

						PreparedStatement insEmpresa = conTPResDB.prepareStatement(
								"INSERT INTO GLDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
						for (i=0;i<numallbran;i++) {
							for (j=0;j<numallload;j++) {
								if (OProrrateo[i][j]>0.0001  && Math.abs(AVNR_COyM[i])>0.001){
								insEmpresa.setString(1, NomBra[i]);
								insEmpresa.setString(2, NomLoad[j]);
								insEmpresa.setDouble(3, OProrrateo[i][j]);
								insEmpresa.setDouble(4, PagoOwner[i][j]);
								insEmpresa.executeUpdate();
								}
							}
						}
						insEmpresa.close();

						// Insert on Cargas

						PreparedStatement insCarga = conTPResDB.prepareStatement(
								"INSERT INTO GLDFLC_Carga (rama,carga,prorrata,pago) VALUES (?,?,?,?)");
						for (i=0;i<numallbran;i++) {
							for (j=0;j<numalllast;j++) {
								if (Prorrateo[i][j]>0.0001  && Math.abs(AVNR_COyM[i])>0.001){
								insCarga.setString(1, NomBra[i]);
								insCarga.setString(2, NomLas[j]);
								insCarga.setDouble(3, Prorrateo[i][j]);
								insCarga.setDouble(4, PagoUnits[i][j]);
								insCarga.executeUpdate();
								}
							}
						}
						insCarga.close();


						System.out.println("");
						System.out.println("-TPResDB Saved ");

						s.close();
						conTPResDB.commit();
						conTPResDB.close();

					}
					catch (Exception e) {
						System.out.println("Error al Guardar Base de Datos " + e);
						e.printStackTrace();
					}

				}// Fin Base de Datos

				// Resumen de Pagos por Propietario
				double[] sliceValue = new double[numallload];

				// sliceValue[owner] totals that owner's payments over all branches; branches
				// without payments have all-zero PagoOwner rows and add nothing.
				for(i=0;i<numallload;i++)
				{
					for(k=0;k<numallbran;k++)
					{
						if( Math.abs(AVNR_COyM[k])>0.001) {
						sliceValue[i] += PagoOwner[k][i];
						}
					}
				}

				// Escribiendo el resumen de pagos por empresa
				String file=AnalysisTool.RESULT_FOLDER + File.separator + "ResumenGLDF.txt";
				i=0;
				try{
					FileOutputStream osa = new FileOutputStream(file);
					PrintStream myPPrintStreama = new PrintStream(osa);

					double tot=0;

					myPPrintStreama.println("\t\t\t*******************");
					myPPrintStreama.println(" \t\t\t Pagos por Empresa ");
					myPPrintStreama.println(" \t\t\t*******************");
					myPPrintStreama.println(" ");

					myPPrintStreama.println(
							"        Empresa          Pago Total");

					myPPrintStreama.println(
							"        -------          ----------");


					myPPrintStreama.println(" ");

						for(i=0;i<(numallload);i++)
						{
								myPPrintStreama.println("        "+ StringUtil.strformat(NomLoad[i],15)+"            " +sliceValue[i] );
								tot=tot+sliceValue[i];

						}


					myPPrintStreama.println("        -------          ----------------");
					// The closing line shows the owner count and the grand total of all owner
					// payments.
					myPPrintStreama.println("TOTAL   "+ StringUtil.numformat(numallload,4) + "             " + StringUtil.numformat(tot,10,3));

					myPPrintStreama.close();
					if (osa != null) osa.close();
				}
				catch (Exception e) {}

				// The summary is opened in notepad whether or not writing it succeeded.
				Runtime r = Runtime.getRuntime();
				try
				{
				        r.exec("notepad "+file);
				}
				catch (Exception e) {
					System.out.println(e + ": error al abrir notepad");
				}


	    	} catch (FileNotFoundException fe) {
				System.err.println(fe);
				fe.printStackTrace();
			} catch (IOException se) {
				System.err.println(se);
				se.printStackTrace();
			}

	    } else if (label.equals("Cancel")) {
		// Cancel only disposes the frame; files and tables written by earlier calculations stay as
		// they are.
		dispose();
            }

		}

	} // end of actionPerformed

    /**
     * Prints mess unless it is a single space, then blocks until a line arrives on standard input;
     * the line is parsed as an int and discarded, and read or parse errors are ignored.
     */
    public void waits(String mess){
	  int aux = 0;
	  if (!mess.equals(" "))
	      System.out.println(mess);

	  try {
	      aux = Integer.parseInt(din.readLine());
	  }
	  catch (Exception e) {
	  }
    }


	/**
	 * Loads TPDB data into fields, using Flujo1 and Flujo2 from the constructor to bound generator
	 * IdDesp and HydroDB from the last Calculate to pick the load layout; any exception is printed
	 * and leaves the fields partly filled.
	 */
	public void GetDB()
	{

		int i = 0;
		int j = 0;

		try {
			System.out.println("Loading TPDB Information ...");

			conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
			Statement s = conTPDB.createStatement();

			// System Parameters
			ResultSet r4 = s.executeQuery("SELECT *\tFROM SimInfo");
			// Only the first SimInfo row is read.
			r4.next();

			InitialYearDB   = r4.getInt("InitialYear");
			InitialMonthDB  = r4.getInt("InitialMonth");
			YearNumberDB    = r4.getInt("YearNumber");
			BlockNumberDB   = r4.getInt("BlockNumber");
			HydroNumberDB   = r4.getInt("HydroNumber");

			// Twelve months of BlockNumberDB blocks each; e.g. 3 blocks gives 36 columns d1..d36
			// read from blockTime.
			ndem = BlockNumberDB*12;
		    blockTime = new double[ndem];

			// BlockTime Vector
	        ResultSet r0 = s.executeQuery("SELECT *\tFROM blockTime");
	        r0.next();

	        for (j = 1; j <= ndem; j++) {
	           blockTime[j-1]=r0.getDouble("d"+j);
	        }

			// Generators Information
			ResultSet r1 = s.executeQuery("SELECT IdDesp\tFROM generator   WHERE IdDesp>="+Flujo1+" AND IdDesp<="+Flujo2);

			// The result set is walked once to count rows, then the query runs again to fill
			// arrays of that size, so both passes must see the same rows.
			i = 0;

			// Dimentioning Vectors
			while (r1.next()) {
				i++;
			}

			dimDBGen = i; // Dimenssion of Generator Data

			NameGenDB  = new String[dimDBGen];
			IdDespDB   = new int[dimDBGen];
			PDB		   = new double[dimDBGen];



			// Initializing Vectors
			for (i = 0; i < dimDBGen; i++) {
				// Placeholder values that each slot keeps until the second pass overwrites it.
				NameGenDB[i]="nada";
				IdDespDB[i]  =12345;
				PDB[i]	     =123456;
			}

			// Extracting Data
			r1 = s.executeQuery("SELECT *\tFROM generator   WHERE IdDesp>="+Flujo1+" AND IdDesp<="+Flujo2);

			i = 0;

			// Extracting Data
			while (r1.next()) {

				NameGenDB[i] = r1.getString("name");
				IdDespDB[i]  = r1.getInt("IdDesp");
				PDB[i]  = r1.getDouble("p");

				i++;
			}


			//=======================
			// Loads Information
			// ======================

	        if(HydroDB){ // Modo Hidrotermico


			 // Number of Loads
	         ResultSet r2 = s.executeQuery("SELECT name\tFROM load   ORDER BY name");
			 // Hydro-thermal layout: each load row has ndem columns d1..dndem, and loadPower
			 // contributes one row of ndem values per year, stored in Year order next to
			 // HidYearNameLDB.
			 i = 0;
			 while (r2.next()) {
				i++;
			 }
		     dimDBLoad  = i;  // Dimension of Load Data

		     NameLDB  = new String[dimDBLoad];
		     PLDB     = new double[dimDBLoad][ndem];

		     // Loads
		     r2 = s.executeQuery("SELECT *\tFROM load   ORDER BY name");

		     i = 0;
		     // Extracting Data
		     while (r2.next()) {

		         NameLDB[i] = r2.getString("name");
		         for (j = 1; j <= ndem; j++) {
		             PLDB[i][j-1]=r2.getDouble("d"+j);
		         }

		         i++;
	    	}

		    // Total Demand
			ResultSet r3 = s.executeQuery("SELECT Year\tFROM loadPower   ORDER BY Year");
			i = 0;
			while (r3.next()) {
				i++;
			}
		    dimDBYear  = i; // Dimension of Total Power Demand Data

			TotDemDB  = new double[dimDBYear][ndem];
			HidYearNameLDB = new int[dimDBYear];

			// Power
			r3 = s.executeQuery("SELECT *\tFROM loadPower   ORDER BY Year");

			i = 0;

			// Extracting Data
			while (r3.next()) {
				HidYearNameLDB[i] = r3.getInt("Year");

				for (j = 1; j <= ndem; j++) {
					TotDemDB[i][j-1]=r3.getDouble("d"+j);
				}

				i++;
			}

	        } else { // Modo Termico

	        	// Thermal layout: each load row has one column per month of the whole horizon,
	        	// YearNumberDB * 12; e.g. 5 years reads d1..d60.
	        	ndem2 = YearNumberDB*12;

	        	// Number of Loads
	            ResultSet r2 = s.executeQuery("SELECT name\tFROM load   ORDER BY name");
	   			i = 0;
	   			while (r2.next()) {
	   				i++;
	   			}
	   		    dimDBLoad2  = i;  // Dimension of Load Data

	   		    NameLDB2  = new String[dimDBLoad2];
	   		    PLDB2     = new double[dimDBLoad2][ndem2];

	   		    // Loads
	   		    r2 = s.executeQuery("SELECT *\tFROM load   ORDER BY name");

	   		    i = 0;
	   		    // Extracting Data
	   		    while (r2.next()) {

	   		        NameLDB2[i] = r2.getString("name");
	   		        for (j = 1; j <= ndem2; j++) {
	   		            PLDB2[i][j-1]=r2.getDouble("d"+j);
	   		        }

	   		        i++;
	   	    	}


	        }


			s.close();
			// Ends the transaction with a rollback; this method only runs queries, so no change is
			// discarded.
			conTPDB.rollback();
			conTPDB.close();


		} catch (Exception e) {
			System.out.println("Error: al leer Base de Datos " + e);
			e.printStackTrace();
		}

	}
}

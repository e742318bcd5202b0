/*
 * Shows an AWT window of options for a calculation run by the TPGGD2011 object it is given. The
 * constructor reads one SimInfo row from the given connection to set the ranges of the year,
 * month, block and hydro choices, then lays out every control in a single two-column grid. Button
 * presses come back through actionPerformed. It either hands the selected values to
 * Mysen.Calculate, opens a view of stored results, reloads stored values, or opens a new Access
 * database picked in a file dialog. After any handled press it closes the connection, disposes the
 * window and clears Mysen.MyTPGGD2011Frame, so each frame serves one action.
 */
package de.braretro;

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
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

class TPGGD2011Frame extends Frame implements KeyListener, ActionListener {
	/**
	 * Owner of this window; it supplies the schematic and the calculation, and its
	 * MyTPGGD2011Frame reference is cleared whenever this window closes.
	 */
	TPGGD2011 Mysen;
	String ctrla;
	protected Font  	TextDialogFont;
	protected FontMetrics  TextDialogFontMetrics;    

	Checkbox reporte,visual,DBrep;
	Choice MyChoiceCtrla = null;
	Choice MyChoiceSDY = null;
	Choice MyChoiceEDY = null;
	Choice MyChoiceSDM = null;
	Choice MyChoiceEDM = null;
	Choice MyChoiceSDB = null;
	Choice MyChoiceEDB = null;
	Choice MyChoiceSDH = null;
	Choice MyChoiceEDH = null;
	TextField MyTextFieldB = null;
	TextField MyTextFieldH = null;
	Checkbox ERep;


	TPGGD2011VisualFrame MyTPGGD2011VisualFrame = null;
	ColorSpec MyColorSpec = null;

	/**
	 * The simulation range read from SimInfo. A field keeps -1 if the read fails before it is
	 * assigned.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;
	
	Checkbox IsHydro;
	Choice MyChoiceLC = null;
	TextField MyTextFieldLC = null;
	
	JFileChooser chooser = null;
 	
	
	/**
	 * Given by the caller, used for the SimInfo read and closed once a button action is handled.
	 */
	private Connection  conTPDB=null; // Connection to database

	TPGGD2011Frame(TPGGD2011 ms,Connection db){
		super("SSTx 2011 Calculation Options");

		// Load data base information
		try{
			conTPDB = db;
			Statement s=conTPDB.createStatement();
			ResultSet r4=s.executeQuery("SELECT *	FROM SimInfo");
			r4.next();
			InitialYearDB = r4.getInt("InitialYear");
			InitialMonthDB = r4.getInt("InitialMonth");
			YearNumberDB = r4.getInt("YearNumber");
			BlockNumberDB = r4.getInt("BlockNumber");
			HydroNumberDB = r4.getInt("HydroNumber");

			// The last month is the one before the start month, YearNumber years later. For
			// example, InitialYear 2011, month 4 and 10 years give 2021 / 3, while a January start
			// (2011, month 1, 10 years) gives 2020 / 12.
			FinalYearDB = InitialYearDB+YearNumberDB-(InitialMonthDB == 1 ? 1 : 0);
			if (InitialMonthDB == 1)
				FinalMonthDB = 12;
			else 
				FinalMonthDB = InitialMonthDB-1;
			s.close();
			// Ends the read without committing anything. Any failure in the read is only printed,
			// and the window is still built from whatever values were set.
			conTPDB.rollback();

		} catch (Exception e) {
			System.out.println("Error: al leer Base de Datos "+e);
			e.printStackTrace();
		}

		Mysen = ms;
		Panel P;
		String[]mes = new String[12];

		setBackground(Color.lightGray);
		mes[0] ="Enero";
		mes[1] ="Febrero";
		mes[2] ="Marzo";
		mes[3] ="Abril";
		mes[4] ="Mayo";
		mes[5] ="Junio";
		mes[6] ="Julio";
		mes[7] ="Agosto";
		mes[8] ="Septiembre";
		mes[9] ="Octubre";
		mes[10]="Noviembre";
		mes[11]="Diciembre";
		ctrla = "ALL CONTROL AREAS";

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		this.setLayout(new FlowLayout());
		P = new Panel();
		// GridLayout fills rows left to right, two cells per row, so each label and its control
		// form one row and a blank Label fills the right cell where there is no control.
		P.setLayout(new GridLayout(31,2));

		Button button = null;
		button = new Button("Select new DB");
		button.setActionCommand("selectDB");
		button.addActionListener(this);
		P.add(new Label("Change DB to use "));
		P.add(button);

		Label titel = new Label("PEAJES STx, PANEL DE E.");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));

		MyChoiceCtrla = new Choice();     
		// The first entry selects all control areas; LoadCtrla is then handed the same choice to
		// add more entries after it.
		MyChoiceCtrla.addItem(ctrla);

		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select SSTx"));
		P.add(MyChoiceCtrla);



		visual = new Checkbox("Show Visualization Menu", true);
		P.add(visual);

		P.add(new Label(" "));

		reporte = new Checkbox("Make File Text Report", true);
		P.add(reporte);

		P.add(new Label(" "));


		DBrep = new Checkbox("Make Data Base Report", true);
		P.add(DBrep);

		P.add(new Label(" "));
		P.add(IsHydro = new Checkbox(" Hydro-Thermal Scenarios", true));
		P.add(new Label(" (Otherwise is Termic)"));

		P.add(ERep = new Checkbox(" Extended Report", false));
		P.add(new Label(" "));

		MyChoiceLC = new Choice();
		MyChoiceLC.addItem("Porcentaje del M\u00e1ximo");
		MyChoiceLC.addItem("Percentil Superior");

		P.add(new Label("Criterio de Selecci\u00f3n"));
		P.add(MyChoiceLC);
		MyTextFieldLC = new TextField("90",11);
		P.add(new Label("Porcentaje de Corte"));
		P.add(MyTextFieldLC);


		Label aux=new Label(" Flows Information");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux=new Label(" Year / Month / Block / Hydrology");
		aux.setForeground(Color.red);
		P.add(aux);
		aux=new Label(" First Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux=new Label(" "+InitialYearDB+" / "+InitialMonthDB+" / 1 / 1");
		aux.setForeground(Color.red);
		P.add(aux);
		aux=new Label(" Last Flow : ");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux=new Label(" "+FinalYearDB+" / "+FinalMonthDB+" / "+BlockNumberDB+" / "+HydroNumberDB);
		aux.setForeground(Color.red);
		P.add(aux);

		P.add(new Label("FIRST DISTPATCH"));
		P.add(new Label(" "));
		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();

		// The year list runs from InitialYearDB through FinalYearDB.
		for (int y = InitialYearDB; y <= FinalYearDB; y++){
			MyChoiceSDY.addItem(""+y);
		}
		for (int m = 0; m < 12; m++){
			MyChoiceSDM.addItem(mes[m]);
		}
		// Blocks and hydrologies are listed 1-based, so BlockNumberDB 3 gives the items "1", "2"
		// and "3".
		for (int b = 0; b < BlockNumberDB; b++){
			MyChoiceSDB.addItem(""+(b+1));
		}
		for (int h = 0; h < HydroNumberDB; h++){
			MyChoiceSDH.addItem(""+(h+1));
		}

		P.add(new Label("Initial Year"));
		P.add(MyChoiceSDY);
		P.add(new Label("Initial Month"));
		P.add(MyChoiceSDM);
		P.add(new Label("Initial Block"));
		P.add(MyChoiceSDB);
		P.add(new Label("Initial Hydro"));
		P.add(MyChoiceSDH);

		P.add(new Label("LAST DISTPATCH"));
		P.add(new Label(" "));
		MyChoiceEDY = new Choice();
		MyChoiceEDM = new Choice();
		MyChoiceEDB = new Choice();
		MyChoiceEDH = new Choice();

		for (int y = InitialYearDB; y <= FinalYearDB; y++){
			MyChoiceEDY.addItem(""+y);
		}
		for (int m = 0; m < 12; m++){
			MyChoiceEDM.addItem(mes[m]);
		}
		for (int b = 0; b < BlockNumberDB; b++){
			MyChoiceEDB.addItem(""+(b+1));
		}
		for (int h = 0; h < HydroNumberDB; h++){
			MyChoiceEDH.addItem(""+(h+1));
		}

		P.add(new Label("Final Year"));
		P.add(MyChoiceEDY);
		P.add(new Label("Final Month"));
		// Month items are 0-based, so InitialMonth 4 selects "Abril" in both the start and end
		// choices. Block and hydro default to the full range, from the first to the last.
		P.add(MyChoiceEDM);MyChoiceEDM.select(InitialMonthDB-1);MyChoiceSDM.select(InitialMonthDB-1);
		P.add(new Label("Final Block"));
		P.add(MyChoiceEDB);MyChoiceSDB.select(0);MyChoiceEDB.select(BlockNumberDB-1);
		P.add(new Label("Final Hydro"));
		P.add(MyChoiceEDH);MyChoiceSDH.select(0);MyChoiceEDH.select(HydroNumberDB-1);
		P.add(new Label(" "));

		P.add(new Label(" "));

		MyTextFieldB = new TextField("3",5);
		MyTextFieldH = new TextField("40",5);

		button = new Button("Calculate");
		button.setActionCommand("Apply");
		button.addActionListener(this);
		P.add(button);
		button = new Button(" Cancel ");
		button.setActionCommand("Cancel");
		button.addActionListener(this);
		P.add(button);

		
		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));
		titel = new Label("VISUALIZATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		
		Button button3 = new Button("GO");
		button3.setActionCommand("GO");
		button3.addActionListener(this);
		P.add(new Label("Visualizate Stored Results"));
		P.add(button3);
		
		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));
		titel = new Label("Recalculation Options");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));
		
		Button button4 = new Button("Recalculate");
		button4.setActionCommand("Recalculate");
		button4.addActionListener(this);
		P.add(new Label("Load Stored Values"));
		P.add(button4);
		
		add(P);
		setBounds(550,20,370,690);	
		// Closing the window hides it, disposes it and clears the owner's reference, so the owner
		// no longer holds a closed frame.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event) {
				TPGGD2011Frame.this.setVisible(false);
				TPGGD2011Frame.this.dispose();
				TPGGD2011Frame.this.Mysen.MyTPGGD2011Frame = null;
			}
		});
		setVisible(true);

	}

	/**
	 * Draws nothing itself; the child components paint themselves.
	 */
	public void paint(Graphics g){
	}
	
	
	/**
	 * Escape closes the window the same way the window-close handler does.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.setVisible(false);
			this.dispose();
			this.Mysen.MyTPGGD2011Frame = null;
		} 
	}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}

	/**
	 * Acts on the action command of Button sources; a TextField source is treated as Apply.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();

		if ((obj instanceof TextField)||(obj instanceof Button)){
			if (label.equals("Apply")||(obj instanceof TextField)){
				this.setVisible(false);
				try{
					// Calculate receives the labels of the selected items, not their indexes. The
					// cut-off text goes through Double.valueOf, so "90" becomes 90.0, and text
					// that is not a number throws, landing in the dialog below.
					Mysen.Calculate(MyChoiceCtrla.getSelectedItem(), reporte.getState(), 
							visual.getState(),DBrep.getState(),
							MyChoiceSDY.getSelectedItem(), 
							MyChoiceSDM.getSelectedItem(), 
							MyChoiceSDB.getSelectedItem(),
							MyChoiceSDH.getSelectedItem(),
							MyChoiceEDY.getSelectedItem(), 
							MyChoiceEDM.getSelectedItem(), 
							MyChoiceEDB.getSelectedItem(),
							MyChoiceEDH.getSelectedItem(),
							IsHydro.getState(), 
							ERep.getState(),
							MyChoiceLC.getSelectedItem(), 
							Double.valueOf(MyTextFieldLC.getText()) );
				} catch (Exception e){
					String message = e.toString();
					String[] DlgButtons = {"Apply"};
					new SimpleDialog(DeepEdit.frame, "Reading TP GGDF Parameter Information", 
							message, DlgButtons,
							1, 0, 0, 1);
					e.printStackTrace();
				}
			} else if (label.equals("GO")){
				// Builds a second TPGGD2011 on the same schematic with the flag true to view
				// stored results. The colour window is created once and then only shown again on
				// later presses.
				TPGGD2011 Mul = new TPGGD2011(Mysen.ActSchematic,true);
				MyTPGGD2011VisualFrame = new TPGGD2011VisualFrame(Mul,ctrla,true);
				if (MyColorSpec == null){
					MyColorSpec = new ColorSpec("TPGGD2011 Color Definition");
				} else {
					MyColorSpec.setVisible(true);
				}					
			} else if (label.equals("Recalculate")){
				// The network is reset before the active network is taken, and the info window is
				// then fed the branch names and AVNR values that result.
				Mysen.InitAllNetwork();
				Mysen.GetActiveNetwork();
				new TPGGD2011InfoFrame(Mysen.getVBranNames(),Mysen.getAVNRCOyMValid());

			} else if (label.equals("selectDB")){
				// The chooser is kept between presses so it reopens where the user last browsed,
				// starting in ./database.
				if (chooser==null){
					chooser= new JFileChooser(new File("."+File.separator+"database"+File.separator));
				}
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				FileNameExtensionFilter filter = new FileNameExtensionFilter( "Access DB", "mdb");
				chooser.setFileFilter(filter);
				int retorno = chooser.showOpenDialog( this );
				String addDB ="";
				if ( retorno == JFileChooser.APPROVE_OPTION ) {
					addDB = chooser.getSelectedFile().getAbsolutePath();
					try{
//						Connect to specified data base
						String dsn="jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)}"+";DBQ="+ addDB;
						String user = "Administrator";
						String password = "CHANGE_ME";
						System.out.println("New connection with Database:"+chooser.getSelectedFile().getName()+" is initialized.");
						Connection con = DriverManager.getConnection(dsn,user,password);
						// Auto-commit is switched off on the new connection, and the TPGGD2011
						// built on it replaces DeepEdit.frame.MyTPGGD2011.
						con.setAutoCommit(false);
						DeepEdit.frame.MyTPGGD2011 = new TPGGD2011(Mysen.applet, con);
						this.dispose();
					} catch (Exception ex){
						// A file that fails to connect is only reported on the console; the
						// current TPGGD2011 is left in place.
						System.out.println("File: "+ chooser.getSelectedFile().getPath()+ " is not a valid TPDB.");
					}
				}
			}
			// Errors while closing are ignored so the window is always disposed and the owner's
			// reference always cleared.
			try {
				conTPDB.close();
			} catch (Exception ex){}
			this.dispose();
			Mysen.MyTPGGD2011Frame = null;
		}

	}
}

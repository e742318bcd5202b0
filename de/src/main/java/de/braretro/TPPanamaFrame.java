/*
 * Builds and shows the AWT options window for a TPPanama calculation and forwards the chosen
 * settings to the owning TPPanama object. As in the constructor's first step, the simulated period
 * is read from the first row of SimInfo. Those numbers fill the year, block and hydro lists, and
 * the first and last flow labels show the same range. Compared with the TPMWM options, this window
 * adds a scenario flag, an extended-report flag, a selection criterion and a cut percentage. It
 * also adds a Recalculate button. Each button action ends by disposing the window and clearing the
 * owner's reference to it.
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

class TPPanamaFrame extends Frame implements KeyListener, ActionListener {

	/**
	 * Owner of this window: it provides the schematic for the control-area list and receives the
	 * Calculate call, and its MyTPPanamaFrame field is nulled whenever this window closes.
	 */
	TPPanama Mysen;
	/**
	 * Constant top entry of the control-area list; GO sends this value, never the selected area,
	 * to the visualization frame.
	 */
	String ctrla;

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	Checkbox reporte;
	Checkbox visual;
	Checkbox DBrep;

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

	/**
	 * Extended-report flag, unchecked by default and passed to Calculate after the scenario flag.
	 */
	Checkbox ERep;

	TPPanamaVisualFrame MyTPPanamaVisualFrame = null;
	ColorSpec MyColorSpec = null;

	/**
	 * Period values from SimInfo; if the read fails before they are set, all stay -1, the year
	 * lists then hold just "-1", and the block and hydro lists stay empty.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;

	/**
	 * Checked means hydro-thermal scenarios; the label beside it says unchecked means thermal
	 * only.
	 */
	Checkbox IsHydro;

	/**
	 * Criterion list and cut-percentage field; both are read only when Calculate is pressed.
	 */
	Choice MyChoiceLC = null;
	TextField MyTextFieldLC = null;

	Connection conTPDB = null;

	TPPanamaFrame(TPPanama mysen){
		super("TP Panama Calculation Options");

		//-------------------------------------------

		try {
			conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB",true);
			Statement stmt = conTPDB.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT *	FROM SimInfo");

			// Only the first row of SimInfo is used; any further rows are ignored.
			rs.next();
			InitialYearDB = rs.getInt("InitialYear");
			InitialMonthDB = rs.getInt("InitialMonth");
			YearNumberDB = rs.getInt("YearNumber");
			BlockNumberDB = rs.getInt("BlockNumber");
			HydroNumberDB = rs.getInt("HydroNumber");

			// For example, InitialYear 2010, InitialMonth 4 and YearNumber 5 give a last flow of
			// 2015 / 3, and InitialMonth 1 gives 2014 / 12.
			FinalYearDB = InitialYearDB+YearNumberDB;
			if (InitialMonthDB == 1){
				FinalYearDB = InitialYearDB+YearNumberDB-1;
				FinalMonthDB = 12;
			}
			else{
				FinalMonthDB = InitialMonthDB-1;
			}

	    stmt.close();
			// Rolling back before closing ends the read without committing. A failure anywhere in
			// the try block is only logged, and the window is still built from whatever fields
			// were set.
			conTPDB.rollback();
			conTPDB.close();
		}
		catch (Exception e) {
			System.out.println("Error: al leer Base de Datos "+e);
			e.printStackTrace();
		}

		//-------------------------------------------

		Mysen  = mysen;

		// Month names indexed from 0; every month is offered regardless of the stored period, and
		// Calculate gets the name string.
		String mes[]= new String[12];

		setBackground(Color.lightGray );

		mes[0] = "Enero";
		mes[1] = "Febrero";
		mes[2] = "Marzo";
		mes[3] = "Abril";
		mes[4] = "Mayo";
		mes[5] = "Junio";
		mes[6] = "Julio";
		mes[7] = "Agosto";
		mes[8] = "Septiembre";
		mes[9] = "Octubre";
		mes[10] = "Noviembre";
		mes[11] = "Diciembre";

		ctrla = "ALL CONTROL AREAS";

		// Font metrics

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );
		// Setting the font on the frame lets child components without their own font inherit it.
		setFont( TextDialogFont );

		// Componentes de la Interface

		setLayout(new FlowLayout());

		Panel P = new Panel();

		// Components fill the grid two per row, and the layout below uses all 30 rows exactly.
		// Adding a control without its partner label or blank shifts every later item into the
		// wrong column.
		P.setLayout(new GridLayout(30,2));

		Label titel=new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);

		P.add(new Label(" "));

		MyChoiceCtrla = new Choice();
		MyChoiceCtrla.addItem(ctrla);
		// ALL CONTROL AREAS goes in first, so it is the default selection, before the schematic's
		// LoadCtrla gets the list.
		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select Control Area"));
		P.add(MyChoiceCtrla);

		// Unlike the TPMWM options, visualization and the database report start checked here.
		visual = new Checkbox("Show Visualization Menu",true);
		P.add(visual);

		P.add(new Label(" "));

		reporte = new Checkbox("Make File Text Report", true);
		P.add(reporte);

		P.add(new Label(" "));

		DBrep = new Checkbox("Make Data Base Report", true);
		P.add(DBrep);

		P.add(new Label(" "));

		P.add(IsHydro = new Checkbox(" Hydro-Termic Scenarios", true));
		P.add( new Label(" (Otherwise is Termic)"));

		P.add(ERep = new Checkbox(" Extended Report", false));

		P.add(new Label(" "));

		// Calculate receives the chosen item text itself, so renaming an item changes the value it
		// gets.
		MyChoiceLC = new Choice();
		MyChoiceLC.addItem("Percentil Superior");
		MyChoiceLC.addItem("Porcentaje del Máximo");
		P.add(new Label("Criterio de Selección"));
		P.add(MyChoiceLC);

		// Default cut of 10. The text is parsed as a double only when Calculate is pressed, so
		// input like "10,5" or an empty field throws there.
		MyTextFieldLC=new TextField("10",11);
		P.add(new Label("Porcentaje de Corte"));
		P.add(MyTextFieldLC);

		Label titel2=new Label(" Flows Information");
		titel2.setForeground(Color.blue);
		P.add(titel2);

		titel2=new Label(" Year / Month / Block / Hydrology");
		titel2.setForeground(Color.red);
		P.add(titel2);

		titel2=new Label(" First Flow : ");
		titel2.setForeground(Color.blue);
		P.add(titel2);

		// The first flow is fixed at block 1 and hydrology 1; the last flow shows the block and
		// hydro counts as its last indices.
		titel2=new Label(" " + InitialYearDB + " / " + InitialMonthDB + " / 1 / 1");
		titel2.setForeground(Color.red);
		P.add(titel2);

		titel2=new Label(" Last Flow : ");
		titel2.setForeground(Color.blue);
		P.add(titel2);

		titel2=new Label(" " + FinalYearDB + " / " + FinalMonthDB + " / " + BlockNumberDB + " / " + HydroNumberDB);
		titel2.setForeground(Color.red);
		P.add(titel2);

		P.add(new Label("FIRST DISTPATCH"));

		P.add(new Label(" "));

		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();

		// Both ends are included: YearNumber+1 entries, or YearNumber when InitialMonth is 1.
		for (int y = InitialYearDB; y <= FinalYearDB; y++){
			MyChoiceSDY.addItem(""+y);
		}

		for (int m=0; m < 12; m++){
			MyChoiceSDM.addItem(mes[m]);
		}

		// Items run 1 to the stored count; with HydroNumber 40 the hydro lists hold 1 to 40.
		for (int b=0; b < BlockNumberDB; b++){
			MyChoiceSDB.addItem(""+(b+1));
		}

		for (int h=0; h < HydroNumberDB; h++){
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

		// The final lists get the same items as the initial ones, and each is chosen
		// independently.
		for (int y = InitialYearDB; y <= FinalYearDB; y++){
			MyChoiceEDY.addItem(""+y);
		}

		for (int m=0; m < 12; m++){
			MyChoiceEDM.addItem(mes[m]);
		}

		for (int b=0; b < BlockNumberDB; b++){
			MyChoiceEDB.addItem(""+(b+1));
		}

		for (int h=0; h < HydroNumberDB; h++){
			MyChoiceEDH.addItem(""+(h+1));
		}

		P.add(new Label("Final Year"));
		P.add(MyChoiceEDY);

		P.add(new Label("Final Month"));
		P.add(MyChoiceEDM);

		P.add(new Label("Final Block"));
		P.add(MyChoiceEDB);

		P.add(new Label("Final Hydro"));
		P.add(MyChoiceEDH);

		P.add(new Label(" "));
		P.add(new Label(" "));

		MyTextFieldB = new TextField("3",5);

		MyTextFieldH = new TextField("40",5);

		Button button1 = new Button("Calculate");
		// The command Apply, not the caption Calculate, is what actionPerformed compares.
		button1.setActionCommand("Apply");
		button1.addActionListener(this);

		Button button2 = new Button(" Cancel ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);

		P.add(button1);
		P.add(button2);

		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));

		titel2=new Label("VISUALIZATION OPTIONS");
		titel2.setForeground(Color.blue);
		P.add(titel2);

		P.add(new Label(" "));

		Button button3 = new Button("GO");
		button3.setActionCommand("GO");
		button3.addActionListener(this);

		P.add(new Label("Visualizate Stored Results"));
		P.add(button3);

		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));

		titel2=new Label("Recalculation Options");
		titel2.setForeground(Color.blue);
		P.add(titel2);

		P.add(new Label(" "));

		// Recalculate opens a TPPanamaInfoFrame and then closes this window like every other
		// button.
		Button button4 = new Button("Recalculate");
		button4.setActionCommand("Recalculate");
		button4.addActionListener(this);

		P.add(new Label("Load Stored Values"));
		P.add(button4);

		add(P);

		setBounds( 550, 20, 370, 690 );

		// Closing from the title bar takes the same three steps as Escape: hide, dispose, and null
		// the owner's reference.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event){
				setVisible( false );
				dispose();
				Mysen.MyTPPanamaFrame = null;
			}
		});

		// The constructor displays the window itself; creating the object is enough to show it.
		setVisible(true);
	}//END TPPanamaFrame
	

	/**
	 * Empty override: the frame draws nothing itself, and its components paint on their own.
	 */
	public void paint( Graphics g ){
	}

	/**
	 * Only Escape closes the window; other keys do nothing.
	 */
	public void keyPressed( KeyEvent event ){
		if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ){ // Escape
			setVisible( false );
			dispose();
			Mysen.MyTPPanamaFrame = null;
		}
	}

	public void keyReleased( KeyEvent event ) {}

	public void keyTyped( KeyEvent event ) {}

	public void actionPerformed( ActionEvent ev ){
		String label;
		Object obj = ev.getSource();
		label = ev.getActionCommand();

		// Only button and text-field sources are handled; a text field always counts as Calculate.
		if( (obj instanceof TextField) || (obj instanceof Button) ){

			if (label.equals("Apply") || (obj instanceof TextField) ){

				// The window is hidden before the call. Any exception thrown while building the
				// arguments or inside Calculate is shown in a SimpleDialog and printed, including
				// a NumberFormatException from the cut percentage.
				setVisible( false );

				try{

					// Arguments follow the shared TPMWM order, then the scenario flag, the
					// extended-report flag, the criterion text and the parsed cut percentage.
					Mysen.Calculate(
					MyChoiceCtrla.getSelectedItem(),
					reporte.getState(),
					visual.getState(),
					DBrep.getState(),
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
					Double.valueOf(MyTextFieldLC.getText()).doubleValue()
					);
				}
				catch( Exception e ){
				    String message = e.toString();
					String[] DlgButtons = { "Apply" };
					new SimpleDialog( DeepEdit.frame, "Reading TP Panama Parameter Information", message, DlgButtons, 1, 0, 0, 1 );
					e.printStackTrace();
				}
			}
			else if (label.equals("GO")){
				// GO creates a separate TPPanama on the same schematic, with true as its second
				// argument, for the visualization frame.
				TPPanama Mul = new TPPanama ( Mysen.ActSchematic , true );

				MyTPPanamaVisualFrame = new TPPanamaVisualFrame( Mul, ctrla, true );

				// A ColorSpec window is created when none is held, otherwise the held one is made
				// visible again.
				if ( MyColorSpec == null )		MyColorSpec = new ColorSpec( "TPPanama Color Definition" );
				else MyColorSpec.setVisible( true );
			}

			else if (label.equals("Recalculate")){
				new TPPanamaInfoFrame();
			}

			// Every button, Cancel included since it has no branch of its own, ends here. The
			// window is disposed and the owner's reference is cleared even after an error dialog.
			dispose();
			Mysen.MyTPPanamaFrame = null;
		}
	}
}

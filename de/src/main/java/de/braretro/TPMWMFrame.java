/*
 * Builds and shows the AWT options window for a TPMWM calculation and turns the user's selections
 * into one Calculate call on the owning TPMWM object. The constructor first reads the first row of
 * the SimInfo table to learn the simulated period. It then fills the year, block and hydro lists
 * from those numbers before laying out the panel. The Calculate button passes every selection as
 * strings and flags, and GO opens a visualization of stored results. Calculate, Cancel and GO all
 * end by disposing the window and clearing the owner's reference to it.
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

class TPMWMFrame extends Frame implements KeyListener, ActionListener {

	/**
	 * Owner of this window: it supplies the schematic that fills the control-area list and
	 * receives the Calculate call, and its MyTPMWMFrame field is set to null whenever this window
	 * closes.
	 */
	TPMWM Mysen;
	/**
	 * Fixed first entry of the control-area list; GO passes this value, not the user's selection,
	 * to the visualization frame.
	 */
	String ctrla;

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	Checkbox reporte;
	Checkbox visual;
	Checkbox DBrep;

	/**
	 * The SD lists are laid out under FIRST DISTPATCH and the ED lists under LAST DISTPATCH, each
	 * beside its Year, Month, Block or Hydro label.
	 */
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

	TPMWMVisualFrame MyTPMWMVisualFrame = null;
	ColorSpec MyColorSpec = null;

	/**
	 * Simulation period read from SimInfo. If the read fails before these are set, they stay -1:
	 * the year lists then hold only "-1" and the block and hydro lists stay empty.
	 */
	int InitialYearDB = -1;
	int InitialMonthDB = -1;
	int FinalYearDB = -1;
	int FinalMonthDB = -1;
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;
	Connection conTPDB = null;

   TPMWMFrame(TPMWM mysen){
      super("TP MWM Calculation Options");

		//-------------------------------------------

		try {
			conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB",true);
			Statement stmt = conTPDB.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT *	FROM SimInfo");

			// Only the first row of SimInfo is read; any further rows are ignored.
			rs.next();
			InitialYearDB = rs.getInt("InitialYear");
			InitialMonthDB = rs.getInt("InitialMonth");
			YearNumberDB = rs.getInt("YearNumber");
			BlockNumberDB = rs.getInt("BlockNumber");
			HydroNumberDB = rs.getInt("HydroNumber");

			// The last flow falls one month before the initial month, YearNumber years later. For
			// example, InitialYear 2010, InitialMonth 4 and YearNumber 5 give 2015 / 3, while
			// InitialMonth 1 gives 2014 / 12.
			FinalYearDB = InitialYearDB+YearNumberDB;
			if (InitialMonthDB == 1){
				FinalYearDB = InitialYearDB+YearNumberDB-1;
				FinalMonthDB = 12;
			}
			else{
				FinalMonthDB = InitialMonthDB-1;
			}

	    stmt.close();
			// Rolling back before closing ends the read without committing anything. If any step
			// above throws, the catch only logs, and the window is still built from whatever
			// fields were already set.
			conTPDB.rollback();
			conTPDB.close();
		}
		catch (Exception e) {
			System.out.println("Error: al leer Base de Datos "+e);
			e.printStackTrace();
		}

		//-------------------------------------------

		Mysen  = mysen;

		// Month names with index 0 for the first month. Both month lists always show all twelve
		// whatever the stored period, and Calculate receives the chosen name, not a number.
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
		// Setting the font on the frame lets child components that set no font of their own
		// inherit it.
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );
		setFont( TextDialogFont );

		// Componentes de la Interface

      setLayout( new FlowLayout());

		Panel P = new Panel();

		// GridLayout fills its slots left to right, two per row. Of the 24 rows, 23 are used, and
		// the blank labels keep each checkbox and button on its own row so every label stays
		// beside its control.
		P.setLayout( new GridLayout(24,2));

		Label titel=new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);

		P.add(new Label(" "));

		MyChoiceCtrla = new Choice();
		MyChoiceCtrla.addItem(ctrla);
		// ALL CONTROL AREAS is added first, so it is always the top entry and the default
		// selection; the schematic's LoadCtrla is handed the list after that.
		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select Control Area"));
		P.add(MyChoiceCtrla);


      visual = new Checkbox("Show Visualization Menu",false);
		P.add(visual);

		P.add(new Label(" "));

		reporte = new Checkbox("Make File Text Report",true);
		P.add(reporte);

		P.add(new Label(" "));

		DBrep = new Checkbox("Make Data Base Report",false);
		P.add(DBrep);

		P.add(new Label(" "));

		titel=new Label(" Flows Information");
		titel.setForeground(Color.blue);
		P.add(titel);

		titel=new Label(" Year / Month / Block / Hydrology");
		titel.setForeground(Color.red);
		P.add(titel);

		titel=new Label(" First Flow : ");
		titel.setForeground(Color.blue);
		P.add(titel);

		// The first flow always shows block 1 and hydrology 1, while the last flow shows the block
		// and hydro counts, so the two labels give the full range of each index.
		titel=new Label(" " + InitialYearDB + " / " + InitialMonthDB + " / 1 / 1");
		titel.setForeground(Color.red);
		P.add(titel);

		titel=new Label(" Last Flow : ");
		titel.setForeground(Color.blue);
		P.add(titel);

		titel=new Label(" " + FinalYearDB + " / " + FinalMonthDB + " / " + BlockNumberDB + " / " + HydroNumberDB);
		titel.setForeground(Color.red);
		P.add(titel);

		P.add(new Label("FIRST DISTPATCH"));

 		P.add(new Label(" "));

		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();

	   // Both ends are included, so YearNumber+1 years are offered, or YearNumber when InitialMonth
	   // is 1. Starting at 2010 / 4 with YearNumber 5 lists 2010 to 2015.
	   for (int y = InitialYearDB; y <= FinalYearDB; y++){
		 	MyChoiceSDY.addItem(""+y);
		}

	   for (int m=0; m < 12; m++){
	   	MyChoiceSDM.addItem(mes[m]);
		}

	   // Blocks and hydrologies are offered 1-based, up to the stored count; BlockNumber 3 gives
	   // the items 1, 2 and 3.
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

	   // The final lists get the same items as the initial ones, and each pair is chosen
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
		// actionPerformed matches the action command, not the caption, so this button arrives
		// there as Apply.
		button1.setActionCommand("Apply");
		button1.addActionListener(this);

		Button button2 = new Button(" Cancel ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);

		P.add(button1);
		P.add(button2);

		P.add(new Label("   -----------------------------------------"));
		P.add(new Label("   -----------------------------------------"));

		titel=new Label("VISUALIZATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);

		P.add(new Label(" "));

		Button button3 = new Button("GO");
		button3.setActionCommand("GO");
		button3.addActionListener(this);

		P.add(new Label("Visualizate Stored Results"));
		P.add(button3);

		add(P);

		setBounds( 550 , 50 , 350 , 630 );
     	// Closing from the title bar hides and disposes the window and clears the owner's
     	// reference, the same steps the Escape handler and actionPerformed take.
     	addWindowListener( new WindowAdapter()
		  {	public void windowClosing( WindowEvent event )
			  {	setVisible( false );
			     dispose();
			     Mysen.MyTPMWMFrame = null;
			  }
			});

		// The constructor shows the window itself, so callers only need to construct it.
		setVisible(true);
   }

	/**
	 * Empty override, so the frame paints nothing of its own; the panel's components paint
	 * themselves.
	 */
	public void paint( Graphics g )
	{
	}

	/**
	 * Escape closes the window the same way the title-bar close does; all other keys are ignored.
	 */
	public void keyPressed( KeyEvent event )
	{ if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ) // Escape
	   {
			setVisible( false );
			dispose();
			Mysen.MyTPMWMFrame = null;
		}
	}

	public void keyReleased( KeyEvent event ) {}
	public void keyTyped( KeyEvent event ) {}

	public void actionPerformed( ActionEvent ev )
	{	String label;
	  	Object obj = ev.getSource();
		label = ev.getActionCommand();

   // Only button and text-field events are handled, and a text-field source counts as Calculate
   // whatever its command.
   if( (obj instanceof TextField) || (obj instanceof Button) ) {

		if (label.equals("Apply") || (obj instanceof TextField) ){

			// The window is hidden before Calculate runs. Any exception from that call, including
			// one raised while reading the selections, is shown in a SimpleDialog with the
			// exception text and also printed.
			setVisible( false );

			try{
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
					MyChoiceEDH.getSelectedItem()
   				);
				}
	         catch( Exception e )
	            { String message = e.toString();
	              String[] DlgButtons = { "Apply" };
	              new SimpleDialog( DeepEdit.frame, "Reading TP MWM Parameter Information", message, DlgButtons, 1, 0, 0, 1 );
	              e.printStackTrace();
   			   }
			}
	   	else if (label.equals("GO")){

				// GO builds a separate TPMWM over the same schematic, with true as its second
				// argument, and hands it to the visualization frame together with the fixed
				// all-areas value.
				TPMWM Mul = new TPMWM ( Mysen.ActSchematic , true );

				MyTPMWMVisualFrame = new TPMWMVisualFrame( Mul, ctrla, true );

				// A ColorSpec window is created if this frame holds none; otherwise the held one
				// is made visible again.
				if ( MyColorSpec == null )		MyColorSpec = new ColorSpec( "TPGGDF Color Definition" );
			 	else MyColorSpec.setVisible( true );
			}

		// Reached for every button, including Cancel, which has no branch of its own. The window
		// is disposed and the owner's reference cleared even after a failed calculation.
		dispose();
		Mysen.MyTPMWMFrame = null;
		}
	}
}

/*
 * Builds the AWT options window of a TP tool and turns its choices (control area, report switches,
 * cut criterion, first and last dispatch by year, month, block and hydrology) into one call of the
 * owner's Calculate. The constructor fills the choices from the data base range held by the owning
 * TP. actionPerformed sends the Calculate, GO and Recalculate buttons to calculate, visualize or
 * recalculate. Any button then hides the window, and finish disposes it, clears the owner's
 * MyTPFrame and closes the owner's conTPDB, so each window is used once.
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

/**
 * Options window of the TP subclasses (TPGGDF, TPGGDFC, TPGGDFLC, TPGLDFLC, TPGLDF, TPGLDFC,
 * TPKirschen). The flow range comes from the fields existTPDB() filled in the owning TP. Calculate calls the variant each
 * subclass implements: month numbers for TPGGDF and TPGGDFLC, Spanish month names otherwise.
 */
class TPFrame extends Frame implements KeyListener, ActionListener {
	/**
	 * The owning tool: its InitialYearDB, FinalMonthDB, BlockNumberDB and similar fields fill the
	 * choices, and its Calculate receives the selection.
	 */
	TP Mysen;
	String ctrla;
	protected Font  	TextDialogFont;
	protected FontMetrics  TextDialogFontMetrics;

	/**
	 * sisentido and flujoDB feed the same last boolean of the int Calculate variant: sisentido for
	 * TPGGDF, flujoDB for TPGGDFLC; the other tools ignore both.
	 */
	Checkbox reporte,visual,DBrep,IsHydro,ERep,sisentido,flujoDB;
	Choice MyChoiceCtrla = null;
	Choice MyChoiceSDY = null;
	Choice MyChoiceEDY = null;
	Choice MyChoiceSDM = null;
	Choice MyChoiceEDM = null;
	Choice MyChoiceSDB = null;
	Choice MyChoiceEDB = null;
	Choice MyChoiceSDH = null;
	Choice MyChoiceEDH = null;
	Choice MyChoiceLC = null;
	TextField MyTextFieldLC = null;
	TextField MyTextFieldUmbral = null;

	ColorSpec MyColorSpec = null;

	/**
	 * Index m of this array is month m+1. The order fixes both the month choice indices and
	 * monthNumber, and these Spanish names are what the String Calculate variants receive.
	 */
	static final String[] mes = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio",
			"Agosto","Septiembre","Octubre","Noviembre","Diciembre"};

	TPFrame(TP tp, String title){
		super(title);
		Mysen = tp;
		Panel P;

		setBackground(Color.lightGray);
		ctrla = "ALL CONTROL AREAS";

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		this.setLayout(new FlowLayout());
		P = new Panel();
		// Components go in label/control pairs, one pair per row.
		P.setLayout(new GridLayout(16,2));

		Label titel = new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add(new Label(" "));

		MyChoiceCtrla = new Choice();
		MyChoiceCtrla.addItem(ctrla);
		// The "ALL CONTROL AREAS" item is added before the schematic's areas, so it is the item an
		// AWT Choice selects by default.
		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add(new Label("Select Control Area"));
		P.add(MyChoiceCtrla);

		P.add(visual = new Checkbox("Show Visualization Menu", true));
		P.add(reporte = new Checkbox("Make File Text Report", true));
		P.add(DBrep = new Checkbox("Make Data Base Report", true));
		P.add(IsHydro = new Checkbox("Hydro-Thermal (else Termic)", true));
		P.add(ERep = new Checkbox("Extended Report", false));
		P.add(sisentido = new Checkbox("Only in Flow Direction (GGDF)", false));
		P.add(flujoDB = new Checkbox("Flows from Data Base (GGDF LC)", false));
		P.add(new Label(" "));

		MyChoiceLC = new Choice();
		MyChoiceLC.addItem("Percentil Superior");
		MyChoiceLC.addItem("Porcentaje del M\u00e1ximo");
		P.add(new Label("Criterio de Selecci\u00f3n"));
		P.add(MyChoiceLC);
		MyTextFieldLC = new TextField("10",11);
		P.add(new Label("Porcentaje de Corte"));
		P.add(MyTextFieldLC);
		MyTextFieldUmbral = new TextField("0",11);
		P.add(new Label("Umbral"));
		P.add(MyTextFieldUmbral);

		Label aux=new Label(" First Flow (Y / M / B / H):");
		aux.setForeground(Color.blue);
		P.add(aux);
		// These red labels only show the stored range. The range actually used is read from the
		// choices built below.
		aux=new Label(" "+Mysen.InitialYearDB+" / "+Mysen.InitialMonthDB+" / 1 / 1");
		aux.setForeground(Color.red);
		P.add(aux);
		aux=new Label(" Last Flow (Y / M / B / H):");
		aux.setForeground(Color.blue);
		P.add(aux);
		aux=new Label(" "+Mysen.FinalYearDB+" / "+Mysen.FinalMonthDB+" / "+Mysen.BlockNumberDB+" / "+Mysen.HydroNumberDB);
		aux.setForeground(Color.red);
		P.add(aux);

		MyChoiceSDY = new Choice();
		MyChoiceSDM = new Choice();
		MyChoiceSDB = new Choice();
		MyChoiceSDH = new Choice();
		MyChoiceEDY = new Choice();
		MyChoiceEDM = new Choice();
		MyChoiceEDB = new Choice();
		MyChoiceEDH = new Choice();
		// If InitialYearDB exceeds FinalYearDB, both year choices stay empty and getSelectedItem
		// returns null. Integer.parseInt then fails in calculate, and the error is shown in the
		// dialog.
		for (int y = Mysen.InitialYearDB; y <= Mysen.FinalYearDB; y++){
			MyChoiceSDY.addItem(""+y);
			MyChoiceEDY.addItem(""+y);
		}
		for (int m = 0; m < 12; m++){
			MyChoiceSDM.addItem(mes[m]);
			MyChoiceEDM.addItem(mes[m]);
		}
		for (int b = 0; b < Mysen.BlockNumberDB; b++){
			MyChoiceSDB.addItem(""+(b+1));
			MyChoiceEDB.addItem(""+(b+1));
		}
		for (int h = 0; h < Mysen.HydroNumberDB; h++){
			MyChoiceSDH.addItem(""+(h+1));
			MyChoiceEDH.addItem(""+(h+1));
		}
		// The defaults cover the whole data base: first flow to last flow.
		if (Mysen.InitialMonthDB >= 1) MyChoiceSDM.select(Mysen.InitialMonthDB-1);
		// Month fields are 1-based, so FinalMonthDB 12 selects index 11, "Diciembre". A value
		// below 1 keeps the first month. The start year needs no select because its first item is
		// already InitialYearDB.
		if (Mysen.FinalMonthDB >= 1) MyChoiceEDM.select(Mysen.FinalMonthDB-1);
		// The last year item is FinalYearDB, so the end defaults to the last stored year.
		if (MyChoiceEDY.getItemCount() > 0) MyChoiceEDY.select(MyChoiceEDY.getItemCount()-1);
		if (Mysen.BlockNumberDB > 0) MyChoiceEDB.select(Mysen.BlockNumberDB-1);
		if (Mysen.HydroNumberDB > 0) MyChoiceEDH.select(Mysen.HydroNumberDB-1);

		// year, month, block and hydrology of the first and of the last dispatch
		Panel D = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		D.add(MyChoiceSDY);
		D.add(MyChoiceSDM);
		D.add(MyChoiceSDB);
		D.add(MyChoiceSDH);
		P.add(new Label("FIRST DISTPATCH"));
		P.add(D);
		D = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		D.add(MyChoiceEDY);
		D.add(MyChoiceEDM);
		D.add(MyChoiceEDB);
		D.add(MyChoiceEDH);
		P.add(new Label("LAST DISTPATCH"));
		P.add(D);

		Button button = new Button("Calculate");
		button.setActionCommand("Apply");
		button.addActionListener(this);
		P.add(button);
		button = new Button(" Cancel ");
		button.setActionCommand("Cancel");
		button.addActionListener(this);
		P.add(button);

		button = new Button("GO");
		button.setActionCommand("GO");
		button.addActionListener(this);
		P.add(new Label("Visualizate Stored Results"));
		P.add(button);

		button = new Button("Recalculate");
		button.setActionCommand("Recalculate");
		button.addActionListener(this);
		// Only the Ley Corta methods and GLDF and Counterflow store per-dispatch data to recalculate from.
		button.setEnabled(Mysen instanceof TPGGDFLC || Mysen instanceof TPGLDFLC || Mysen instanceof TPGLDFC);
		P.add(new Label("Recalculate from Stored Values"));
		P.add(button);

		add(P);
		pack();
		setLocation(550,20);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event) {
				finish();
			}
		});
		setVisible(true);
	}

	public void paint(Graphics g){
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) finish();
	}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}

	/** Month number 1..12 of a Spanish month name, 0 if unknown. */
	static int monthNumber(String name){
		// Matches exactly and case-sensitively: "Marzo" gives 3. Any other text gives 0, which is
		// passed on to Calculate unchecked.
		for (int m = 0; m < 12; m++) if (mes[m].equals(name)) return m+1;
		return 0;
	}

	/**
	 * Runs the owning method on the selected range. Each TP subclass implements one Calculate
	 * variant; the others throw UnsupportedOperationException.
	 */
	void calculate(){
		// All selections are read as strings. Only the TPGGDF branch below parses them to numbers.
		String ca = MyChoiceCtrla.getSelectedItem();
		boolean rep = reporte.getState(), vis = visual.getState(), db = DBrep.getState();
		String SDY = MyChoiceSDY.getSelectedItem(), SDM = MyChoiceSDM.getSelectedItem();
		String SDB = MyChoiceSDB.getSelectedItem(), SDH = MyChoiceSDH.getSelectedItem();
		String EDY = MyChoiceEDY.getSelectedItem(), EDM = MyChoiceEDM.getSelectedItem();
		String EDB = MyChoiceEDB.getSelectedItem(), EDH = MyChoiceEDH.getSelectedItem();
		// TPGGDF and TPGGDFLC take the int variant. For example, "2010" and "Marzo" become 2010
		// and 3, and ERep is passed only here. TPGGDFC is not in this test and so falls to the
		// last branch.
		if (Mysen instanceof TPGGDF || Mysen instanceof TPGGDFLC){
			boolean last = (Mysen instanceof TPGGDF) ? sisentido.getState() : flujoDB.getState();
			Mysen.Calculate(ca, rep, vis, db,
					Integer.parseInt(SDY), monthNumber(SDM), Integer.parseInt(SDB), Integer.parseInt(SDH),
					Integer.parseInt(EDY), monthNumber(EDM), Integer.parseInt(EDB), Integer.parseInt(EDH),
					IsHydro.getState(), ERep.getState(), last);
		} else if (Mysen instanceof TPGLDFLC){
			// Double.valueOf throws NumberFormatException on a non-numeric cut percentage or
			// threshold. The exception reaches the dialog in actionPerformed before any
			// calculation.
			Mysen.Calculate(ca, rep, vis, db, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH,
					IsHydro.getState(), MyChoiceLC.getSelectedItem(),
					Double.valueOf(MyTextFieldLC.getText()).doubleValue(),
					Double.valueOf(MyTextFieldUmbral.getText()).doubleValue());
		} else {
			// The 13-argument String variant, which TPGLDF and the other remaining tools receive.
			// The selected block and hydrology strings are passed as they are.
			Mysen.Calculate(ca, rep, vis, db, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, IsHydro.getState());
		}
	}

	/** Shows the results stored in TPResDB by the last run of the same method. */
	Frame visualize(){
		String name;
		Frame v;
		TP Mul;
		// Each branch builds a fresh tool of the owner's class with the boolean constructor, apart
		// from the open tool and its results. Its visual frame gets true as the last argument. An
		// unknown subclass opens nothing and returns null.
		if (Mysen instanceof TPGGDF){
			Mul = new TPGGDF(Mysen.ActSchematic, true);
			v = new TPGGDFVisualFrame((TPGGDF)Mul, ctrla, true);
			name = "TPGGDF";
		} else if (Mysen instanceof TPGGDFC){
			Mul = new TPGGDFC(Mysen.ActSchematic, true);
			v = new TPGGDFCVisualFrame((TPGGDFC)Mul, ctrla, true);
			name = "TPGGDFC";
		} else if (Mysen instanceof TPGGDFLC){
			Mul = new TPGGDFLC(Mysen.ActSchematic, true);
			v = new TPGGDFLCVisualFrame((TPGGDFLC)Mul, ctrla, true);
			name = "TPGGDFLC";
		} else if (Mysen instanceof TPGLDFLC){
			Mul = new TPGLDFLC(Mysen.ActSchematic, true);
			v = new TPGLDFLCVisualFrame((TPGLDFLC)Mul, ctrla, true);
			name = "TPGLDFLC";
		} else if (Mysen instanceof TPGLDF){
			Mul = new TPGLDF(Mysen.ActSchematic, true);
			v = new TPGLDFVisualFrame((TPGLDF)Mul, ctrla, true);
			name = "TPGLDF";
		} else if (Mysen instanceof TPGLDFC){
			Mul = new TPGLDFC(Mysen.ActSchematic, true);
			v = new TPGLDFCVisualFrame((TPGLDFC)Mul, ctrla, true);
			name = "TPGLDFC";
		} else if (Mysen instanceof TPKirschen){
			Mul = new TPKirschen(Mysen.ActSchematic, true);
			v = new TPKirschenVisualFrame((TPKirschen)Mul, ctrla, true);
			name = "TPKirschen";
		} else return null;
		// the visual frame reads TPResDB; the TPDB connection of the viewing tool is not needed
		try {
			// Exceptions on close are dropped, so a failed close never blocks showing the frame.
			if (Mul.conTPDB != null) Mul.conTPDB.close();
		} catch (Exception e){}
		// One ColorSpec per options window: it is created on the first GO and shown again on later
		// ones.
		if (MyColorSpec == null) MyColorSpec = new ColorSpec(name+" Color Definition");
		else MyColorSpec.setVisible(true);
		return v;
	}

	/** Opens the cut-criterion window on the stored per-dispatch data of the Ley Corta methods. */
	Frame recalculate(){
		// For the two Ley Corta tools, InitAllNetwork and GetActiveNetwork run before the getters
		// that supply the branch names and annuities to the info frame. TPGLDFC's frame needs
		// neither.
		Mysen.ActSchematic.CheckActive();
		if (Mysen instanceof TPGGDFLC){
			TPGGDFLC t = (TPGGDFLC)Mysen;
			t.InitAllNetwork();
			t.GetActiveNetwork();
			return new TPGGDFLCInfoFrame(t.getVBranNames(), t.getAVNRCOyMValid());
		} else if (Mysen instanceof TPGLDFLC){
			TPGLDFLC t = (TPGLDFLC)Mysen;
			t.InitAllNetwork();
			t.GetActiveNetwork();
			return new TPGLDFLCInfoFrame(t.getVBranNames(), t.getAVNRCOyMValid());
		} else if (Mysen instanceof TPGLDFC){
			// the shares of each dispatch stored in ./database/TPGLDFCInfo.bin by the last run
			return new TPGLDFCInfoFrame();
		}
		return null;
	}

	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();

		// Cancel matches none of the branches below, so it only hides the window and finishes. A
		// failed action also ends in finish, after its dialog is shown.
		if ((obj instanceof TextField)||(obj instanceof Button)){
			setVisible(false);
			try{
				// The frames returned by visualize and recalculate are not kept here; they stay
				// open after this window is disposed.
				if (label.equals("Apply")||(obj instanceof TextField)) calculate();
				else if (label.equals("GO")) visualize();
				else if (label.equals("Recalculate")) recalculate();
			} catch (Exception e){
				String message = e.toString();
				String[] DlgButtons = {"Apply"};
				new SimpleDialog(DeepEdit.frame, "Reading TP Parameter Information",
						message, DlgButtons, 1, 0, 0, 1);
				e.printStackTrace();
			}
			finish();
		}
	}

	/** Closes the window and the owner's TPDB connection; a new menu call opens both again. */
	void finish(){
		setVisible(false);
		dispose();
		// Clearing the owner's reference and closing its TPDB connection leaves the owner with no
		// open window or connection. The class comment on finish says a new menu call opens both
		// again.
		Mysen.MyTPFrame = null;
		try {
			if (Mysen.conTPDB != null) Mysen.conTPDB.close();
		} catch (Exception e){}
	}
}

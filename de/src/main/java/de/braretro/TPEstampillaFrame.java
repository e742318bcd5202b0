/*
 * Builds the options window for a TPEstampilla run: control area, report choices, first and last
 * dispatch year and month, and block and hydrology counts typed as text. The year lists span the
 * owner's InitialYearDB to FinalYearDB. Calculate passes every selection to Mysen.Calculate
 * unchanged, as strings or checkbox states. Escape, the close box and both buttons all dispose the
 * window and clear the owner's MyTPEstampillaFrame.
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

class TPEstampillaFrame extends Frame implements KeyListener, ActionListener {
	TPEstampilla Mysen;
	String ctrla;
	protected java.awt.Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Checkbox reporte;
	Checkbox visual;
	Checkbox DBrep;
	Choice MyChoiceCtrla=null;
	Choice MyChoiceSDY=null;
	Choice MyChoiceEDY=null;
	Choice MyChoiceSDM=null;
	Choice MyChoiceEDM=null;
	TextField MyTextFieldB=null;
	TextField MyTextFieldH=null;
	/**
	 * Constructor de esta clase, entrega una ventana para la ejecucion de calculos sobre el modelo
	 * TPEstampilla
	 * @param ms es la referencia a la clase que extiende este dialogo
	 */
	TPEstampillaFrame(TPEstampilla ms){
		super("TP Estampilla Calculation Options");
		Mysen=ms;
		String[] mes=new String[12];
		setBackground(Color.lightGray);
		// The month lists start at Abril and end at Marzo, so April is the first entry and default
		// selection. Calculate receives the Spanish name, not an index.
		mes[0]="Abril";
		mes[1]="Mayo";
		mes[2]="Junio";
		mes[3]="Julio";
		mes[4]="Agosto";
		mes[5]="Septiembre";
		mes[6]="Octubre";
		mes[7]="Noviembre";
		mes[8]="Diciembre";
		mes[9]="Enero";
		mes[10]="Febrero";
		mes[11]="Marzo";
		ctrla="ALL CONTROL AREAS";

		TextDialogFont =DeepEdit.TextFont;
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont); 
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel P = new Panel();    
		// The 32 components added below fill exactly 16 rows of two, pairing each label with its
		// control.
		P.setLayout(new GridLayout(16,2));    //creates 16 X 2 grid

		Label titel= new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		P.add(titel);
		P.add( new Label(" "));
		MyChoiceCtrla=new Choice();
		// Added before LoadCtrla fills the list, so the all-areas entry starts selected.
		MyChoiceCtrla.addItem(ctrla);
		Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
		P.add( new Label("Select Control Area"));
		P.add(MyChoiceCtrla);
		visual= new Checkbox("Show Visualization Menu", true);
		P.add(visual);
		P.add( new Label(" "));
		reporte = new Checkbox("Make File Text Report", true);
		P.add(reporte);
		P.add( new Label(" "));
		// Unchecked by default, unlike the two other report options.
		DBrep= new Checkbox("Make Data Base Report", false);
		P.add(DBrep);
		P.add( new Label(" "));
		P.add( new Label("FIRST DISTPATCH"));
		P.add( new Label(" "));
		MyChoiceSDY=new Choice();
		MyChoiceSDM=new Choice();
		// The years of the data base TPDB (SimInfo), read by the owner. The selected text goes to
		// Calculate unchanged, and the last-dispatch list repeats the same set.
		for (int y = Mysen.InitialYearDB; y <= Mysen.FinalYearDB; y++) MyChoiceSDY.addItem("" + y);
		for(int m=0;m<12;m++){
			MyChoiceSDM.addItem(mes[m]);}
		P.add( new Label("Initial Year"));
		P.add(MyChoiceSDY);
		P.add( new Label("Initial Month"));
		P.add(MyChoiceSDM);
		P.add( new Label("LAST DISTPATCH"));
		P.add( new Label(" "));
		MyChoiceEDY=new Choice();
		for (int y = Mysen.InitialYearDB; y <= Mysen.FinalYearDB; y++) MyChoiceEDY.addItem("" + y);
		MyChoiceEDM=new Choice();
		for(int m=0;m<12;m++)
			MyChoiceEDM.addItem(mes[m]);
		P.add( new Label("Final Year"));
		P.add(MyChoiceEDY);
		P.add( new Label("Final Month"));
		P.add(MyChoiceEDM);
		P.add( new Label(" "));
		P.add( new Label(" "));
		// The block count defaults to 3 and the hydrology count to 40. The text is not parsed
		// here, so a non-numeric entry reaches Calculate as typed, and any exception it raises
		// shows in the dialog below.
		MyTextFieldB= new TextField("3",5);
		P.add( new Label("Number of Blocks"));
		P.add(MyTextFieldB);
		MyTextFieldH= new TextField("40",5);
		P.add( new Label("Number of Hydros"));
		P.add(MyTextFieldH);
		P.add( new Label(" "));
		P.add( new Label(" "));
		Button button1 = new Button("Calculate");
		button1.setActionCommand("Apply");
		button1.addActionListener(this);
		Button button2 = new Button(" Cancel ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		P.add( button1);
		P.add( button2);
		add(P);
		setBounds(220,220,320,450);
		addWindowListener( new WindowAdapter() {
			// Same three steps as Escape and the buttons; clearing the owner's reference lets it
			// open a new window.
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
				Mysen.MyTPEstampillaFrame=null;
			}
		});
		setVisible(true);
	}// TPEstampillaFrame

	public void paint(Graphics g) {
	}
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE){
			setVisible(false);
			dispose();
			Mysen.MyTPEstampillaFrame=null;
		}
	}
	public void keyReleased(KeyEvent event){
	}
	public void keyTyped(KeyEvent event){
	}
	public void actionPerformed(ActionEvent ev){
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		String[] DlgButtons;

		if ( (obj instanceof TextField) || (obj instanceof Button)) {
			// The dispatch bounds are sent as displayed text, and the block and hydrology counts
			// as raw field text.
			if (label.equals("Apply") || (obj instanceof TextField)) {
				setVisible(false);
				try {
					Mysen.Calculate(	MyChoiceCtrla.getSelectedItem(),
															reporte.getState(),
															visual.getState(),
															DBrep.getState(),
															MyChoiceSDY.getSelectedItem(),
															MyChoiceSDM.getSelectedItem(), 
															MyChoiceEDY.getSelectedItem(),
															MyChoiceEDM.getSelectedItem(), 
															MyTextFieldB.getText(),
															MyTextFieldH.getText()); 
				}catch (Exception e){
					// Show the exception information in a dialog
					String message=e.toString();
					DlgButtons = new String[1];
					DlgButtons[0]="Apply";
					// Failures in Calculate are reported in a one-button dialog and printed as a
					// stack trace; the window is disposed either way.
					new SimpleDialog(DeepEdit.frame, "Reading TP Estampilla"
						+ " Parameter Information",message,DlgButtons,1,0,0,1);
					e.printStackTrace();
				}
			}// end if Apply
		// Cancel also reaches this point; it skips Calculate and only closes the window.
		dispose();
		Mysen.MyTPEstampillaFrame=null;
		}
	}// actionPerformed

}// class TPEstampillaFrame

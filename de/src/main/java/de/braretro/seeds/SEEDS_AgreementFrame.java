/*
 * Frame for editing one agreement: its name, its entry and exit periods and its entry and exit
 * months, plus a button that opens a database table of the agreement's parameters. The constructor
 * refreshes the agreement from the SEEDS frame and the schematic, copies its values into text
 * fields laid out on a GridBag grid, and shows itself. OK, or Enter in any text field, parses the
 * four numbers, writes all values back, rechecks whether the agreement is active and reruns the
 * simulation setup. OK and Cancel both close the frame and clear the main frame's reference to it.
 */
package de.braretro.seeds;

import de.braretro.DBTableFrame;
import de.braretro.DeepEdit;
import de.braretro.SimpleDialog;
import de.braretro.ZFileEditor;
import de.braretro.agreement;
import de.braretro.agreementFrame;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import quick.dbtable.Column;

public class SEEDS_AgreementFrame extends agreementFrame implements KeyListener, ActionListener{
	DeepEdit applet;
	ZFileEditor MyZFileEditor;
	String text;
	String entryperiod;
	String exitperiod;
	String entrymonth;
	String exitmonth;
	String type;
	String place;

	/**
	 * Period and month given at construction. They are used only as the CheckActive arguments when
	 * the form is accepted.
	 */
	public int actperiod;
	public int actmonth;
	public int num;
	SEEDS_AgreementDialog dlg;
	
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	List MyList=null;
	Choice MyChoice1=null;
	TextField MyTextField=null;
	TextField MyTextField4=null;
	TextField MyTextField4c=null;
	TextField MyTextField4d=null;
	TextField MyTextField6=null;
	TextField MyTextField7=null;;
	Label MyLabel=null;
	agreement Actagreement=null;

	SEEDS_AgreementFrame(DeepEdit app, agreement Proyecto, int aactperiod, int aactmonth ){

		super("Change Agreement");

		this.Actagreement=Proyecto;
        

		setBackground(SystemColor.control);
		{this.applet=app;}
		actperiod=aactperiod;
		actmonth=aactmonth;

		text=Actagreement.getText();

		{applet.frame.MySEEDS_Frame.updateSEEDS_agreement(Actagreement);}
		// Runs before the periods and months are read below, so those fields show the refreshed
		// values. The name was read just above, before this refresh.
		Actagreement.updateComponent(applet.MySchematic);

		entryperiod=String.valueOf(Actagreement.getentry_period());
		exitperiod=String.valueOf(Actagreement.getexit_period());

		entrymonth=String.valueOf(Actagreement.getentry_month());
		exitmonth=String.valueOf(Actagreement.getexit_month());


		TextDialogFont = DeepEdit.TextFont;

		TextDialogFontMetrics = getFontMetrics(TextDialogFont);

		setFont(TextDialogFont);


		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();


		setLayout(gridbag);

		// NONE keeps each component at its preferred size. A row ends at each component added with
		// gridwidth REMAINDER.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;

		// Add Name Descriptor 

 		c.gridwidth = 1;
		c.gridheight= 1;
		c.anchor = GridBagConstraints.EAST; 
		Utils.makeLabel(this,"NOMBRE:", gridbag, c,Color.blue);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridwidth = 1;
		// REMAINDER overrides the width just set, which makes the name field the last cell of the
		// first row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		MyTextField=Utils.makeTField(this,text, gridbag, c,16);
		MyTextField.addActionListener(this);


		//Empty space

		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ", gridbag, c);//

		//Caption

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"INFORMACION DEL CONVENIO", gridbag, c,Color.blue);

		//Empty space

		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ", gridbag, c);//

		//Entry Period attributes


		c.gridwidth = 6;
		// Each of these rows uses width 6 for every cell and ends with a REMAINDER label, so one
		// row holds both the entry and the exit value.
		c.anchor = GridBagConstraints.WEST; 
		Utils.makeLabel(this,"Periodo Entrada:", gridbag, c);
		MyTextField6=Utils.makeTField(this,entryperiod, gridbag, c,10);
		MyTextField6.addActionListener(this);
		Utils.makeLabel(this,"a\u00f1o", gridbag, c);


		Utils.makeLabel(this,"Periodo Salida:", gridbag, c);
		MyTextField7=Utils.makeTField(this,exitperiod, gridbag, c,10);
		MyTextField7.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"a\u00f1o", gridbag, c);
		
		// Entry Month attributes // Beggining of Agreement Month
		
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST; 
		Utils.makeLabel(this,"Mes Entrada:", gridbag, c);
		MyTextField4c=Utils.makeTField(this,entrymonth, gridbag, c,10);
		MyTextField4c.addActionListener(this);
		Utils.makeLabel(this,"mes", gridbag, c);

		// Exit Month attributes  // Ending of Agreement Month

		Utils.makeLabel(this,"Mes Salida:", gridbag, c);
		MyTextField4d=Utils.makeTField(this,exitmonth, gridbag, c,10);
		MyTextField4d.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this,"mes", gridbag, c);
		

		
    // Agreement parameters editor button

		c.gridwidth = 6;
		Utils.makeLabel(this,"Parametos Convenio SEEDS: ", gridbag, c);
        
		Button ED;
		
		{ED = new Button("Editar");
		ED.addActionListener(this);
		// ED is added without setConstraints, so GridBagLayout gives it default constraints and
		// places it in the next cell of the current row.
		add(ED);}

//Empty space
		Utils.makeLabel(this," ", gridbag, c);

//Empty space

		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ", gridbag, c);

		// Empty space

		c.gridwidth= GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ", gridbag, c);

		// Empty space

		c.anchor = GridBagConstraints.CENTER; 
		c.gridwidth = 6;
		Utils.makeLabel(this," ", gridbag, c);


		// Ok Buttom
		Button button1 = new Button("OK");   
		// setConstraints stores a copy of c. OK and Cancel therefore share the width-6 centred
		// settings, and later changes to c don't move them.
		gridbag.setConstraints(button1, c);
		add(button1);
		button1.setActionCommand("OK");
		button1.addActionListener(this);

		//Empty space
		Utils.makeLabel(this," ", gridbag, c);

		//Cancel Buttom
		Button button2 = new Button("Cancel");   
		gridbag.setConstraints(button2, c);
		add(button2);
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);

	

		//Empty space
		Utils.makeLabel(this," ", gridbag, c);

		// End line
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this," ", gridbag, c);

		// The close box hides and disposes the frame and clears the main frame's reference to it.
		// Unlike OK and Cancel, it does not quit the file editor.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
				applet.frame.MyTextagreementChangeFrame=null;
			}
		});  
        pack();
		setVisible(true);

	}

	/**
	 * Empty, so nothing is drawn on the frame's own surface. The AWT controls on it still draw
	 * themselves.
	 */
	public void paint(Graphics g) {

	}

	public void keyPressed(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) { 
			setVisible(false);	  
			dispose();
			applet.frame.MyTextagreementChangeFrame=null;
		}  
	}

	public void keyReleased(KeyEvent event) {

	}

	public void keyTyped(KeyEvent event) {

	}
	public void actionPerformed(ActionEvent ev){
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		// Only text fields and buttons are handled. The label holds the action command, which for
		// a text field is the field's text.
		if(obj instanceof TextField || obj instanceof Button) {


			// Enter in any of the five text fields counts as OK, whatever was typed.
			if (label.equals("OK") || obj instanceof TextField ) {
				// The frame is hidden first; only a number format error makes it visible again
				// below.
				setVisible(false); //Hide Dialog
				if (!(Actagreement == null)) {        

					// All numbers are read before any setter runs, so a parse failure changes
					// nothing. The error is shown in a dialog.
					try {
						int entryPeriod = Integer.parseInt(MyTextField6.getText());
						int exitPeriod = Integer.parseInt(MyTextField7.getText());
						int entryMonth = Integer.parseInt(MyTextField4c.getText());
						int exitMonth = Integer.parseInt(MyTextField4d.getText());
						Actagreement.setText(StringUtil.trimAndUndercore(MyTextField.getText()));
						Actagreement.setentry_period(entryPeriod);
						Actagreement.setexit_period(exitPeriod);
						// Only the lower bound is clamped for the entry month and only the upper
						// bound for the exit month. Entry 0 becomes 1 and exit 15 becomes 12, but
						// entry 13 or exit 0 pass unchanged.
						Actagreement.setentry_month(Math.max(entryMonth,1));
						Actagreement.setexit_month(Math.min(exitMonth,12));


						// Checked last, once every field is written, using the period and month
						// from the constructor.
						Actagreement.CheckActive(actperiod,actmonth); 
					}
					catch (Exception e){
						String message = e.toString( );
						String[] DlgButtons = { "OK" };
						new SimpleDialog( applet.frame, "Reading Operation or Irrigation Agreement Information", message, DlgButtons, 1, 0, 0, 1);	
						// After a number format error the frame stays open with the user's input.
						if (e instanceof NumberFormatException) { setVisible(true); return; }
					}
					// Runs after other errors too.
					applet.frame.updatecomponent();
					applet.SimulateSetUp(); }  //if Actagreement != null
				if (MyZFileEditor!=null) {
					MyZFileEditor.quit(0);
				}
				dispose();
				// Cleared after dispose on every OK path except a number format error, so the main
				// frame no longer points to this window.
				applet.frame.MyTextagreementChangeFrame=null;
				if (!(dlg== null)) { dispose(); dlg=null;}

			}  //OK



			// Cancel writes nothing back and skips the simulation setup.
			if (label.equals("Cancel"))  {

				setVisible(false);
				if (MyZFileEditor!=null) {
					MyZFileEditor.quit(0);
				}
				dispose();
				applet.frame.MyTextagreementChangeFrame=null; 
				if (!(dlg== null)) { dispose(); dlg=null;}
			}  //Cancel
			else if (label.equals("Editar")){
				// Eight titles, one per table column. The last one, Clave, is the column with
				// index 7 that is hidden below.
				String[] titulos = {"Nombre del Convenio","Parámetro","Tipo","Tipo_Visual","Unidad","Valor","Descripción","Clave"};
	            // Row template: the agreement name in the first position, then seven empty
	            // strings, one for each remaining title.
	            Vector insertVector = new Vector(9);
	            insertVector.addElement(Actagreement.getText());
	            insertVector.addElement("");
	            insertVector.addElement("");
	            insertVector.addElement("");
	            insertVector.addElement("");
	            insertVector.addElement("");
	            insertVector.addElement("");
	            insertVector.addElement("");
	            DBTableFrame GMFrame = new DBTableFrame("SEEDSDB","PARAMETROS DEL CONVENIO","Convenios",800,600,titulos,false,
	            		"Nombre",false, Actagreement.getText(),insertVector,"");
	            
	            // The second argument lists, in order, the column numbers bound to the ? markers.
	            // Column 8 is the ID and appears only in the WHERE clauses, so insert binds
	            // columns 1 to 7.
	            GMFrame.NewTable.addUpdateSql("update Convenios set Nombre=?,Parametro=?,Tipo=?, Tipo_Visual=?, Unidad=?, Valor=?, Descripcion=? where ID=?","1,2,3,4,5,6,7,8");            
	            GMFrame.NewTable.addInsertSql("insert into Convenios (Nombre,Parametro,Tipo,Tipo_Visual,Unidad,Valor,Descripcion) values (?,?,?,?,?,?,?)","1,2,3,4,5,6,7");
	            GMFrame.NewTable.addDeleteSql("delete from Convenios where ID = ?","8");

	            Column c = GMFrame.NewTable.getColumn(0);            
	            // The name column, under the first title, can't be edited in the grid.
	            c.setReadOnly(true);
	            c.setPreferredWidth(120);

	            c = GMFrame.NewTable.getColumn(1);            
	            c.setPreferredWidth(140);	           

	            c = GMFrame.NewTable.getColumn(2);            
	            c.setPreferredWidth(50);
	            
	            c = GMFrame.NewTable.getColumn(3);            
	            c.setPreferredWidth(80);
 
	            c = GMFrame.NewTable.getColumn(4);            
	            c.setPreferredWidth(60);
	            
	            c = GMFrame.NewTable.getColumn(5);            
	            c.setPreferredWidth(120);
	            
	            c = GMFrame.NewTable.getColumn(6);            
	            c.setPreferredWidth(200);
	            
	            c = GMFrame.NewTable.getColumn(7);            
	            // The ID column is read-only and hidden but stays in the table for the update and
	            // delete parameters.
	            c.setReadOnly(true);
	            c.setVisible(false);
			}//Edit agreement parameters
		}// one of the related components got an event
	}//actionPerformed

}//SEEDS_AgreementFrame

/*
 * Edits one agreement's name, entry and exit period, and entry and exit month in a form window,
 * and opens a database table of its parameters. The constructor refreshes the agreement through
 * the PLP frame and the schematic, copies its values into text fields, lays them out with a
 * GridBagLayout and shows itself. OK, or Enter in any text field, parses and writes the values
 * back, then refreshes the model and the simulation setup. Cancel, Escape and closing the window
 * apply nothing. Every close clears applet.frame.MyTextagreementChangeFrame.
 */
package de.braretro;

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

class PLPagreementFrame extends agreementFrame implements KeyListener,ActionListener {

  DeepEdit applet;

  ZFileEditor MyZFileEditor;

  String text, entryperiod, exitperiod, entrymonth, exitmonth;
  String type, place;

  /**
   * The current period and month, passed to CheckActive when an edit is applied.
   */
  public int actperiod, actmonth, num;

  PLPagreementDialog dlg;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  List MyList = null;
  Choice MyChoice1=null;
  TextField MyTextField=null;
  TextField MyTextField4=null;
  TextField MyTextField4c=null;
  TextField MyTextField4d=null;
  TextField MyTextField6=null;
  TextField MyTextField7=null;


  /**
   * PLPagreementDialog writes the number of components selected there into this label.
   */
  Label MyLabel=null;

  agreement Actagreement=null;

  //==========================================================================

  PLPagreementFrame(DeepEdit app, agreement Proyecto, int aactperiod, int aactmonth) 
  {
    super("Change Agreement");

    Actagreement=Proyecto;
    this.setBackground(SystemColor.control);

    applet = app;
    actperiod = aactperiod;
    actmonth = aactmonth;
text = Actagreement.getText();
// Both refresh calls run before the period and month getters below, so the fields show the
// refreshed values.
applet.frame.MyPLPFrame.updatePLPagreement(Actagreement);
Actagreement.updateComponent(applet.MySchematic);
entryperiod =  String.valueOf(Actagreement.getentry_period());
exitperiod = String.valueOf(Actagreement.getexit_period());
entrymonth =  String.valueOf(Actagreement.getentry_month());
exitmonth = String.valueOf(Actagreement.getexit_month());

    TextDialogFont =  DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont );
    setFont( TextDialogFont);


    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    setLayout(gridbag);

    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.EAST;
    Utils.makeLabel(this, "NOMBRE:",
                    gridbag, c, Color.blue);
    c.anchor = GridBagConstraints.WEST;
    // Puts the name field in column 1, right of its label, where it then takes the rest of the
    // row.
    c.gridx = 1;
    c.gridwidth=1; 
    c.gridwidth=GridBagConstraints.REMAINDER;
    MyTextField = Utils.makeTField(this, text, gridbag, c,16);
    MyTextField.addActionListener(this);
    
    c.gridwidth=6; 
    // -1 is GridBagConstraints.RELATIVE, so later components follow the previous one in the row
    // instead of staying in column 1.
    c.gridx   =-1;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = GridBagConstraints.REMAINDER; 
    Utils.makeLabel(this, "INFORMACION DEL CONVENIO", gridbag, c, Color.blue);
  
    c.gridwidth=6; 
    c.gridx   =-1;
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    // Each of these two rows runs label, field, unit, label, field. The last unit label takes
    // REMAINDER to end the row.
    Utils.makeLabel(this, "Periodo Entrada:", gridbag, c);
    MyTextField6 = Utils.makeTField(this, entryperiod, gridbag, c, 10);
    MyTextField6.addActionListener(this);
    Utils.makeLabel(this, "año", gridbag, c);
    Utils.makeLabel(this, "Periodo Salida:", gridbag, c);
    MyTextField7 = Utils.makeTField(this, exitperiod, gridbag, c, 10);
    MyTextField7.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "año", gridbag, c);
    c.gridwidth=6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Mes Entrada:", gridbag, c);
    MyTextField4c = Utils.makeTField(this, entrymonth, gridbag, c, 10);
    MyTextField4c.addActionListener(this);
    Utils.makeLabel(this, "mes", gridbag, c);
    Utils.makeLabel(this, "Mes Salida:", gridbag, c);
    MyTextField4d = Utils.makeTField(this, exitmonth, gridbag, c, 10);
    MyTextField4d.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "mes", gridbag, c);

    c.gridwidth=6; 
    Utils.makeLabel(this, "Parametos Convenio PLP: ", gridbag, c);
    // The action command defaults to the button label, which actionPerformed matches as "Editar".
    Button ED = new Button("Editar");
    ED.addActionListener(this);
    add(ED);
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER; 
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER; 
    Utils.makeLabel(this, " ", gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth=6; 
    Utils.makeLabel(this, " ", gridbag, c);
    Button button1 = new Button("OK");
    gridbag.setConstraints(button1, c);
    add(button1);
    button1.setActionCommand( "OK" );
    button1.addActionListener(this);
    Utils.makeLabel(this, " ", gridbag, c);
    Button button2 = new Button("Cancel");
    gridbag.setConstraints(button2, c);
    add(button2);
    button2.setActionCommand( "Cancel" );
    button2.addActionListener( this );
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER; 
    Utils.makeLabel(this, " ", gridbag, c);

    // Closing the window drops the edits and clears the applet's reference to this frame, the same
    // as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
	setVisible(false);
	dispose();
        applet.frame.MyTextagreementChangeFrame=null;
      }
    } );
    
    pack();
    // The frame shows itself at the end of construction, so callers do not call setVisible.
    setVisible(true);

  }

//==============================================================================
  public void paint (Graphics g) {
  }
//==============================================================================
  public void keyPressed (KeyEvent e) {
    // Escape closes the frame the same way the window close button does, without applying edits.
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      this.setVisible(false);
      this.dispose();
      applet.frame.MyTextagreementChangeFrame=null;
    }
  }
//==============================================================================
  public void keyReleased(KeyEvent e)
  {};
//==============================================================================
  public void keyTyped(KeyEvent e)
  {};
//--------------------------------------------------------------------------
  public void actionPerformed( ActionEvent ev ) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    // A TextField's action command is its current text, so Enter in any field is handled as OK
    // whatever the field contains.
    if ( obj instanceof TextField || obj instanceof Button) {
      if ( label.equals("OK") || obj instanceof TextField) {
        // Hidden first so the error dialog appears over the application frame. A number format
        // error shows the frame again.
        this.setVisible(false);
	  if(Actagreement != null) {
            try {
            // All numbers are read before any field is applied, so a parse failure changes
            // nothing, and the error is shown in a dialog.
		int entryPeriod = Integer.parseInt(MyTextField6.getText());
		int exitPeriod = Integer.parseInt(MyTextField7.getText());
		int entryMonth = Integer.parseInt(MyTextField4c.getText());
		int exitMonth = Integer.parseInt(MyTextField4d.getText());
            Actagreement.setText( StringUtil.trimAndUndercore(MyTextField.getText()));
		Actagreement.setentry_period(entryPeriod);
		Actagreement.setexit_period(exitPeriod);
		// Only the entry month has a floor and only the exit month a ceiling. Entry 0 becomes 1
		// and exit 15 becomes 12, while entry 15 or exit 0 pass unchanged. The periods are not
		// bounded.
		Actagreement.setentry_month(Math.max(entryMonth, 1));
		Actagreement.setexit_month(Math.min(exitMonth, 12));
// Re-evaluates the agreement against actperiod and actmonth only after every field has been set.
Actagreement.CheckActive( actperiod, actmonth); 
		}
	    catch (Exception e) {
                String s1 = e.toString();
		String[] DlgButtons = {"OK" };
		SimpleDialog dlg = new SimpleDialog(applet.frame,
			 "Reading Operation or Irrigation Agreement Information", s1,
	    DlgButtons, 1, 0, 0, 1);
		// After a number format error the frame stays open with the user's input.
		if (e instanceof NumberFormatException) { this.setVisible(true); return; }
	    }

	// Runs after other errors too, so the rest of the model is refreshed with whatever was
	// applied.
	applet.frame.updatecomponent();
        applet.SimulateSetUp();
	}
	  // Closes the file editor, if one was opened, before this frame is disposed.
	  if(MyZFileEditor != null)
	{ MyZFileEditor.quit(0); }
        this.dispose();
        applet.frame.MyTextagreementChangeFrame=null;
        if(dlg !=null) {
        this.dispose();
        dlg = null; }
      }
      // Cancel writes nothing to the agreement. It only closes the editor and this frame.
      if ( label.equals("Cancel") ) {
        this.setVisible(false);
	if(MyZFileEditor != null)
	{ MyZFileEditor.quit(0); }
        this.dispose();
        applet.frame.MyTextagreementChangeFrame=null;
          if(dlg !=null) {
        this.dispose();
        dlg = null; }
      }	else
	if ( label.equals("Editar") ) {
	    // One title per table column. The eighth, Clave, is the row ID that the update and delete
	    // statements key on.
	    String[] titulos = {"Nombre del Convenio", "Parámetro", "Tipo", "Tipo_Visual", "Unidad", "Valor", "Descripción", "Clave"};
	    // Holds one value per column: the agreement name first, then seven empty strings.
	    Vector insertVector = new Vector(9);
	    insertVector.addElement(Actagreement.getText());
	    insertVector.addElement("");
	    insertVector.addElement("");
	    insertVector.addElement("");
	    insertVector.addElement("");
	    insertVector.addElement("");
	    insertVector.addElement("");
	    insertVector.addElement("");
	    DBTableFrame GMFrame = new DBTableFrame("PLPDB", "PARAMETROS DEL CONVENIO", "Convenios", 800, 600, titulos,
	    								  false, "Nombre", false, Actagreement.getText(), 
	    								  insertVector, "");
	    // The index list gives one column number per placeholder in order, so column 8, the ID,
	    // fills the WHERE clause and each update touches only its own row.
	    GMFrame.NewTable.addUpdateSql("update Convenios set Nombre=?,Parametro=?,Tipo=?, Tipo_Visual=?, Unidad=?, Valor=?, Descripcion=? where ID=?",
	    						   "1,2,3,4,5,6,7,8");
	    // The insert leaves out the ID, so it binds only columns 1 to 7.
	    GMFrame.NewTable.addInsertSql("insert into Convenios (Nombre,Parametro,Tipo,Tipo_Visual,Unidad,Valor,Descripcion) values (?,?,?,?,?,?,?)",
	    						   "1,2,3,4,5,6,7");
	    // A row is deleted by its ID in column 8 alone.
	    GMFrame.NewTable.addDeleteSql("delete from Convenios where ID = ?",
	    						   "8");
	    // The name column cannot be edited. Further down, the ID column is made read-only and
	    // hidden.
	    Column c = GMFrame.NewTable.getColumn(0);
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
	    c.setReadOnly(true);
	    c.setVisible(false);


          }
    }
  }
//----------------------------------------------------------------------------



}

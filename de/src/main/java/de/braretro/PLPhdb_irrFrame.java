/*
 * Builds a window that shows the parameters of one irrigation-channel object (hdb_irr) and writes
 * them back when the user accepts. The constructor turns each value of the object into a string
 * and uses it as the starting text of a field. It lays out captions, fields and unit labels row by
 * row through Utils on a GridBagLayout, then packs and shows the frame. The Aceptar and Cancelar
 * buttons, keyPressed on Escape and the window close button all hide and dispose the frame and
 * clear applet.frame.MyTexthdb_irrChangeFrame. Only Aceptar copies the texts back, refreshes the
 * main frame and reruns the simulation setup.
 */
package de.braretro;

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

//-------------------------------------------------------------------------------------------------------
class PLPhdb_irrFrame extends hdb_irrFrame implements KeyListener, ActionListener {
/**
 * Owning application; its frame holds the reference to this window and is refreshed after an
 * accept.
 */
DeepEdit applet;
List MyList = null;
Choice MyChoice1=null;
TextField MyTextField=null;
TextField MyTextField1=null;
TextField MyTextField2=null;
TextField MyTextField3=null;
TextField MyTextField4=null;
TextField MyTextField5=null;
TextField MyTextField6=null;

TextField MyTxtFSplMax=null;
TextField MyTxtFSplMin=null;

TextField MyTxtFW2EPRt=null;

Label MyLabel=null;
/**
 * Object being edited; it is read once in the constructor and written only when Aceptar is
 * pressed.
 */
hdb_irr Acthdb_irr=null;
/**
 * String forms of the object's values, used as the starting texts of the fields.
 */
String life_time,cost,owner,type,entryperiod,exitperiod,entrymonth,exitmonth,spillmax,spillmin;

/**
 * Unit dialog reference; in this class actionPerformed only tests it and sets it back to null.
 */
hdb_unitDialog dlg;
public String Name;
protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;
//---------------------------------------------------------------------------------------------------
 PLPhdb_irrFrame(DeepEdit app, hdb_irr hdb_irrp)
  {super("PLP Parámetros Canal de Regadío");
   // The object must be non-null here, because every getter below is called on it.
   Acthdb_irr=hdb_irrp;
   setBackground(SystemColor.control);
   applet = app;
   cost=String.valueOf(Acthdb_irr.getcost());
   entryperiod=String.valueOf(Acthdb_irr.getentry_period());
   exitperiod=String.valueOf(Acthdb_irr.getexit_period());
   life_time=String.valueOf(Acthdb_irr.getlife_time());
   owner=String.valueOf(Acthdb_irr.getowner());
   type=String.valueOf(Acthdb_irr.gettype());

   spillmax=String.valueOf(Acthdb_irr.getSpillmax());
   spillmin=String.valueOf(Acthdb_irr.getSpillmin());

   // Every dialog shares the font held in DeepEdit.TextFont.
   TextDialogFont = DeepEdit.TextFont;
   TextDialogFontMetrics = getFontMetrics(TextDialogFont);
   setFont(TextDialogFont);

  // Containers are initialize
  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints c = new GridBagConstraints();
  setLayout(gridbag);
  //--
  c.fill = GridBagConstraints.NONE;
  // Only the later assignments take effect, so weightx ends as 0 and gridwidth as REMAINDER, and
  // the blank label below fills a whole row.
  c.weightx =1;
  c.gridwidth =6;
  c.gridx=GridBagConstraints.RELATIVE;
  c.weightx =0;
  c.gridwidth =GridBagConstraints.REMAINDER;
  // empty line
  Utils.makeLabel(this," ", gridbag, c);
  c.gridwidth = 1;   // reset to normal
  //Name
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"NOMBRE = ", gridbag, c);
  // The name field spans two columns, and the REMAINDER label after it closes the row.
  c.gridwidth = 2;
  c.anchor = GridBagConstraints.WEST;
  MyTextField6=  Utils.makeTField(this,Acthdb_irr.getName(),gridbag,c, 15);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);


  //seccion hidraulica
  //empty line
  c.gridheight = 2;
  // c is not reset afterwards, so gridheight stays 2 for every later component.
  c.gridwidth =GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.CENTER;
  Utils.makeLabel(this,"", gridbag, c);
  Utils.makeLabel(this,"INFORMACION HIDRAULICA",gridbag,c,Color.blue);

  //canvis extraccion minimo
  c.gridwidth = 1;
  // Each data row has six cells: caption, field, unit, caption, field, and then a last label with
  // REMAINDER that ends the row.
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this," Extracción Min:", gridbag, c);
  MyTxtFSplMin=  Utils.makeTField(this,spillmin,gridbag,c,10);
  // Pressing Enter in an AWT TextField fires an action whose command is the field's text, so
  // actionPerformed acts on it only if that text equals a button command.
  MyTxtFSplMin.addActionListener(this);
  Utils.makeLabel(this,"m³/s",gridbag,c);
 //canvis extraccion maximo
  Utils.makeLabel(this,"Extracción Max:",gridbag,c);
  MyTxtFSplMax=  Utils.makeTField(this,spillmax,gridbag,c,10);
  MyTxtFSplMax.addActionListener(this);
   c.gridwidth =GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.WEST;
  Utils.makeLabel(this,"m³/s" ,gridbag, c);


  // Seccion economica
  // Empty line
  c.gridwidth = 1;
  c.gridx=GridBagConstraints.RELATIVE;
  c.weightx=0;
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);

  c.anchor = GridBagConstraints.CENTER;
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this,"INFORMACION ECONOMICA",gridbag,c,Color.blue);

  // Cost.....
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Costo:", gridbag, c);
  MyTextField=  Utils.makeTField(this,cost,gridbag,c,10);
  MyTextField.addActionListener(this);

  Utils.makeLabel(this,"", gridbag, c);
  //Dueño.......
  Utils.makeLabel(this,"Dueño:",gridbag,c);
  MyTextField1=  Utils.makeTField(this,owner,gridbag,c,10);
  MyTextField1.addActionListener(this);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this,"", gridbag, c);
  //Duración........
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Duración:",gridbag,c);
  MyTextField2=  Utils.makeTField(this,life_time,gridbag,c,10);
  MyTextField2.addActionListener(this);
  Utils.makeLabel(this,"años",gridbag,c);
  //Tipo .........
  Utils.makeLabel(this,"Tipo:", gridbag, c);
  MyTextField3=  Utils.makeTField(this,type,gridbag,c,10);
  MyTextField3.addActionListener(this);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);

  //Entry Period................
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Periodo Entrada:", gridbag, c);
  MyTextField4=  Utils.makeTField(this,entryperiod,gridbag,c,10);
  MyTextField4.addActionListener(this);
  Utils.makeLabel(this,"año",gridbag,c);
  //Exit Period.........................
  Utils.makeLabel(this,"Periodo Salida:",gridbag,c);
  MyTextField5=  Utils.makeTField(this,exitperiod,gridbag,c,10);
  MyTextField5.addActionListener(this);
  c.gridwidth = GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.WEST;
  Utils.makeLabel(this,"año", gridbag, c);

       //empty line

  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);


	c.anchor = GridBagConstraints.CENTER;
  c.gridwidth = 1;
  Utils.makeLabel(this," ", gridbag, c);
  // The buttons carry explicit action commands, which actionPerformed compares. The spacer labels
  // between them keep each button in its own column.
  Button button1=new Button("Aceptar");
  gridbag.setConstraints(button1,c);
  add(button1);
  button1.setActionCommand( "Aceptar" );
  button1.addActionListener(this);
  Utils.makeLabel(this," ", gridbag, c);

  Button button2=new Button("Cancelar");
  gridbag.setConstraints(button2,c);
  add(button2);
  button2.setActionCommand("Cancelar" );
  button2.addActionListener(this);

  Utils.makeLabel(this," ", gridbag, c);

  //Final empty line

  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);



  // Closing the window by its frame button follows the same steps as Cancelar.
  addWindowListener(new WindowAdapter()
  	{public void windowClosing(WindowEvent e)
      {setVisible(false);
       dispose();
		 // Clears the main frame's reference to this window, as every close path in this class
		 // does.
		 applet.frame.MyTexthdb_irrChangeFrame = null;
      }
     });
    // pack sizes the window to the preferred size of the grid before it is shown.
    pack();
    setVisible(true);
  }
  //-----------------------------------------------------------------------------------------------------------
  public void paint(Graphics g)
  {return;
  }
 //-----------------------------------------------------------------------------------------
 public void keyPressed(KeyEvent k)
  {if (k.getKeyCode() == KeyEvent.VK_ESCAPE)  // Escape
     {setVisible(false);
      // Escape closes the window without saving any of the typed values.
      dispose();
      applet.frame.MyTexthdb_irrChangeFrame = null;
     }  return;
  }
  //-----------------------------------------------------------------------------------------
  public void keyReleased(KeyEvent k)
  {return;
  }
  //-----------------------------------------------------------------------------------------
  public void keyTyped(KeyEvent k)
  {return;
  }
//---------------------------------------------------------------------------------------------------
public void actionPerformed(ActionEvent ev)
  { Object obj=ev.getSource();
	// A button supplies its set command, and a text field supplies its current text.
	String label = ev.getActionCommand();
	if (label.equals("Aceptar"))
	{ setVisible(false);
	  // With a null object nothing is written, and neither the refresh nor the setup runs.
	  if(Acthdb_irr!=null)
	  {try
	      {Acthdb_irr.setName(MyTextField6.getText());
			  // The values are parsed and set one at a time in this order. If the exit period
			  // field holds "x", the name and the entry period are already stored when parseInt
			  // throws, and the setters after it are skipped.
			  Acthdb_irr.setentry_period(Integer.parseInt(MyTextField4.getText()));
			  Acthdb_irr.setexit_period(Integer.parseInt(MyTextField5.getText()));
			  Acthdb_irr.setcost(Double.valueOf(MyTextField.getText()));
			  Acthdb_irr.setowner(MyTextField1.getText());
			  Acthdb_irr.setlife_time(Integer.parseInt(MyTextField2.getText()));
			  Acthdb_irr.settype(MyTextField3.getText());
			  Acthdb_irr.setSpillmax(Double.valueOf(MyTxtFSplMax.getText()));
			  Acthdb_irr.setSpillmin(Double.valueOf(MyTxtFSplMin.getText()));
		   }
	   catch(Exception e)
	  {String message = e.toString();
		  String DlgButtons[] = {"OK"};
			// The error is shown in a dialog on the main frame, and the method then goes on to
			// refresh and close.
			new SimpleDialog(applet.frame,"Reading PasPur information",message,DlgButtons,1,0,0,1);
		 }
	   // The main frame is redrawn and the simulation setup is rebuilt from the object's new
	   // values.
	   applet.frame.updatecomponent();
		applet.SimulateSetUp();
	  }
     dispose();
	  applet.frame.MyTexthdb_irrChangeFrame = null;
	 // Drops the unit dialog reference if one was set.
	 if(dlg!=null){dispose();dlg=null;}
	}
   else
   if (label.equals("Cancelar"))
   { setVisible(false);
     dispose();
  	  applet.frame.MyTexthdb_irrChangeFrame = null;
     // Cancelar leaves the object exactly as it was when the window opened.
     if(dlg!=null){dispose();dlg=null;}
	}
  }

// --------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------------------

/*
 * Builds a window that edits the electrical, hydraulic and economic parameters of one pure
 * run-of-river hydro plant object (hdb_paspur), using fields inherited from hdb_paspurFrame. The
 * constructor copies each value into a string. It then builds captions, text fields, a
 * unit-selection button and a regulation-tank checkbox through Utils, and packs and shows the
 * frame. actionPerformed dispatches on the action command. Select Units opens hdb_unitDialog, OK
 * checks every number before anything is written back, and Cancel only closes. Each close path
 * hides and disposes the frame and clears applet.frame.MyTexthdb_paspurChangeFrame.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//-------------------------------------------------------------------------------------------------------
  class PLPhdb_paspurFrame extends hdb_paspurFrame implements KeyListener, ActionListener {
 //---------------------------------------------------------------------------------------------------
 PLPhdb_paspurFrame(DeepEdit app, hdb_paspur hdb_paspurp)
  {super("PLP Parámetros Central Hidráulica de Pasada Pura");
   // The object must be non-null here, because every getter below is called on it.
   Acthdb_paspur=hdb_paspurp;
   setBackground(SystemColor.control);
    // applet, like the other fields set here, is declared in the superclass.
    applet=app;
   cost=String.valueOf(Acthdb_paspur.getcost());
   entryperiod=String.valueOf(Acthdb_paspur.getentry_period());
   exitperiod=String.valueOf(Acthdb_paspur.getexit_period());
   life_time=String.valueOf(Acthdb_paspur.getlife_time());
   owner=String.valueOf(Acthdb_paspur.getowner());
   type=String.valueOf(Acthdb_paspur.gettype());
   // Water-to-power rate, shown with the unit MW/(m³/s).
   wat2PowRate=String.valueOf(Acthdb_paspur.getWat2PowRate  ());
   spillmax=String.valueOf(Acthdb_paspur.getSpillmax());
   spillmin=String.valueOf(Acthdb_paspur.getSpillmin());

   TextDialogFont = DeepEdit.TextFont;
   TextDialogFontMetrics = getFontMetrics(TextDialogFont);
   setFont(TextDialogFont);

  // Containers are initialize
  GridBagLayout gridbag = new GridBagLayout();
  GridBagConstraints c = new GridBagConstraints();
  setLayout(gridbag);
  //--
  c.fill = GridBagConstraints.NONE;
  // Only the later assignment takes effect, so weightx ends as 0.
  c.weightx =1;
  c.gridwidth =6;
  c.gridx=GridBagConstraints.RELATIVE;
  c.weightx =0;
  //empty line
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);
  //seccion electrica
  c.anchor = GridBagConstraints.CENTER;
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this,"INFORMACION ELECTRICA",gridbag,c,Color.blue);
  //name
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"NOMBRE = ", gridbag, c);
  c.gridwidth = 2;
  c.anchor = GridBagConstraints.WEST;
  MyTextField6=  Utils.makeJTField(this,Acthdb_paspur.getName(),gridbag,c, 15);
  // The name can only be typed in when getgrounded returns true. The same field is also passed to
  // the unit dialog.
  MyTextField6.setEditable(Acthdb_paspur.getgrounded());

 //select units
  c.anchor = GridBagConstraints.EAST;
  c.gridwidth = 1;
  Utils.makeLabel(this,"Elec. Gen", gridbag, c);
  // Its command "Select Units" differs from its label, and actionPerformed matches on the command.
  Button buttonsel=new Button("Sel. Unidad");
  c.anchor = GridBagConstraints.WEST;
  gridbag.setConstraints(buttonsel,c);
  add(buttonsel);
  buttonsel.setActionCommand( "Select Units" );
  buttonsel.addActionListener(this);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);



  //seccion hidraulica
  //empty line
  c.gridheight = 2;
  // gridheight is set to 2 here and stays so for every later component, since c is not reset.
  c.gridwidth =GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.CENTER;
  Utils.makeLabel(this,"", gridbag, c);
  Utils.makeLabel(this,"INFORMACION HIDRAULICA",gridbag,c,Color.blue);

  //vertimiento minimo
  c.gridwidth = 1;
  // Each data row has six cells: caption, field, unit, caption, field, and then a last label with
  // REMAINDER that ends the row.
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Vertimiento Min:", gridbag, c);
  MyTxtFSplMin=  Utils.makeJTField(this,spillmin,gridbag,c,10);
  Utils.makeLabel(this,"m³/s",gridbag,c);
 //vertimiento maximo
  Utils.makeLabel(this,"Vertimiento Max:",gridbag,c);
  MyTxtFSplMax=  Utils.makeJTField(this,spillmax,gridbag,c,10);
  c.gridwidth =GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.WEST;
  Utils.makeLabel(this,"m³/s" ,gridbag, c);
  //change rendimiento
  c.gridwidth =4;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Rendimiemto:", gridbag, c);
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.WEST;
  MyTxtFW2EPRt=  Utils.makeJTField(this,wat2PowRate,gridbag, c, 10);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this,"MW/(m³/s)",gridbag, c);
  c.gridwidth =1;
  c.anchor = GridBagConstraints.WEST;
    // A one-cell spacer comes first, and the checkbox then takes the rest of the row.
    Utils.makeLabel(this," ", gridbag, c);
  //check has regultank
  c.gridwidth =GridBagConstraints.REMAINDER;
  // The checkbox starts from getIsRegulTank, and its state is written back by setIsRegulTank on
  // OK.
  ChbIsRT= Utils.makeJCheckbox(this,"Con Tanque de Regulación?" ,gridbag,c,Acthdb_paspur.getIsRegulTank());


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
  MyTextField=  Utils.makeJTField(this,cost,gridbag,c,10);

  Utils.makeLabel(this,"", gridbag, c);
  //Dueño.......
  Utils.makeLabel(this,"Dueño:",gridbag,c);
  MyTextField1=  Utils.makeJTField(this,owner,gridbag,c,10);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this,"", gridbag, c);
  //Duración........
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Duración:",gridbag,c);
  MyTextField2=  Utils.makeJTField(this,life_time,gridbag,c,10);
  Utils.makeLabel(this,"años",gridbag,c);
  //Tipo .........
  Utils.makeLabel(this,"Tipo:", gridbag, c);
  MyTextField3=  Utils.makeJTField(this,type,gridbag,c,10);
  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);

  //Entry Period................
  c.gridwidth = 1;
  c.anchor = GridBagConstraints.EAST;
  Utils.makeLabel(this,"Periodo Entrada:", gridbag, c);
  MyTextField4=  Utils.makeJTField(this,entryperiod,gridbag,c,10);
  Utils.makeLabel(this,"año",gridbag,c);
  //Exit Period.........................
  Utils.makeLabel(this,"Periodo Salida:",gridbag,c);
  MyTextField5=  Utils.makeJTField(this,exitperiod,gridbag,c,10);
  c.gridwidth = GridBagConstraints.REMAINDER;
  c.anchor = GridBagConstraints.WEST;
  Utils.makeLabel(this,"año", gridbag, c);

       //empty line

  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);


   //terminazion lines

  c.anchor = GridBagConstraints.CENTER;
  c.gridwidth = 1;
  Utils.makeLabel(this," ", gridbag, c);
  // The commands "OK" and "Cancel" differ from the Spanish labels, and actionPerformed compares
  // the commands.
  Button button1=new Button("Aceptar");
  gridbag.setConstraints(button1,c);
  add(button1);
  button1.setActionCommand( "OK" );
  button1.addActionListener(this);
  Utils.makeLabel(this," ", gridbag, c);
  Button button2=new Button("Cancelar");
  gridbag.setConstraints(button2,c);
  add(button2);
  button2.setActionCommand( "Cancel" );
  button2.addActionListener(this);
  Utils.makeLabel(this," ", gridbag, c);

  //Final empty line

  c.gridwidth =GridBagConstraints.REMAINDER;
  Utils.makeLabel(this," ", gridbag, c);

    // Closing the window by its frame button follows the same steps as Cancel.
    addWindowListener(new WindowAdapter()
  	{public void windowClosing(WindowEvent e)
      {setVisible(false);
       dispose();
   		 applet.frame.MyTexthdb_paspurChangeFrame = null;
      }
     });
    pack();
    setVisible(true);
  }

  //-----------------------------------------------------------------------------------------
  public void keyPressed(KeyEvent k)
  {if (k.getKeyCode() == KeyEvent.VK_ESCAPE)  // Escape
     {setVisible(false);
      dispose();
      // Escape closes the window without saving any of the typed values.
      applet.frame.MyTexthdb_paspurChangeFrame = null;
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
	String label = ev.getActionCommand();
  // Only sources that are a Button or a TextField are handled; any other source does nothing.
  if((obj instanceof TextField) || (obj instanceof Button))
	{if (label.equals("Select Units"))
	{dlg = new hdb_unitDialog(this,applet,Acthdb_paspur,MyTextField6);
	 dlg.setVisible(true);
	}
	// A TextField source takes the OK path whatever its command is.
	if (label.equals("OK")||(obj instanceof TextField))
	{ setVisible(false);
	  if(Acthdb_paspur!=null)
	  {try
	    {int entryVal=Integer.parseInt(MyTextField4.getText());
		  int exitVal=Integer.parseInt(MyTextField5.getText());
		  Double costVal=Double.valueOf(MyTextField.getText());
		  int lifeVal=Integer.parseInt(MyTextField2.getText());
		  Double rateVal=Double.valueOf(MyTxtFW2EPRt.getText());
		  Double smaxVal=Double.valueOf(MyTxtFSplMax.getText());
		  Double sminVal=Double.valueOf(MyTxtFSplMin.getText());
		  Acthdb_paspur.setName(MyTextField6.getText());
		  Acthdb_paspur.setentry_period(entryVal);
		  Acthdb_paspur.setexit_period(exitVal);
		  Acthdb_paspur.setcost(costVal);
		  Acthdb_paspur.setowner(MyTextField1.getText());
		  Acthdb_paspur.setlife_time(lifeVal);
		  Acthdb_paspur.settype(MyTextField3.getText());
		  Acthdb_paspur.setWat2PowRate(rateVal);
		  Acthdb_paspur.setSpillmax(smaxVal);
		  Acthdb_paspur.setSpillmin(sminVal);
		  Acthdb_paspur.setIsRegulTank(ChbIsRT.isSelected());
	    }
	   catch(Exception e)
	  {String message = e.toString();
	   String DlgButtons[] = {"OK"};
	   new SimpleDialog(applet.frame,"Reading PasPur information",message,DlgButtons,1,0,0,1);
	   // After the error dialog the frame is shown again and the method returns, so the other
	   // typed entries stay in place for correction.
	   setVisible(true);
	   return;
      }
	  // Runs only after every setter has run: the main frame is redrawn and the simulation setup
	  // is rebuilt.
	  applet.frame.updatecomponent();
      applet.SimulateSetUp();
      }
      dispose();
	   applet.frame.MyTexthdb_paspurChangeFrame = null;
      // Drops the unit dialog reference if one was set.
      if(dlg!=null){dispose();dlg=null;}
	}
   // This is a separate test rather than an else, but the commands "OK" and "Select Units" never
   // equal "Cancel", so at most one closing branch runs.
   if (label.equals("Cancel"))
   { setVisible(false);
     dispose();
  	  applet.frame.MyTexthdb_paspurChangeFrame = null;
     // Cancel leaves the object as it was, except for any changes the unit dialog may have made.
     if(dlg!=null){dispose();dlg=null;}
	}
	}
  }

// --------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------------------

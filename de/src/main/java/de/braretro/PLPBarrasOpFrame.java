/*
 * Shows a window of options for PLP marginal-cost results per bus (barra), and turns button
 * presses into charts or CSV tables built from the shared PLPbar data held by
 * applet.frame.MyPLPFrame. The constructor lays out three text fields (stage, bus name,
 * simulation) and the buttons, shows the window, and loads PLPbar if it has not been loaded yet.
 * actionPerformed first resolves the simulation from the third field, then picks a branch by
 * action command; every branch reads Data as [simulation][bus][stage][0]. The table branches write
 * CSV files under PLPFiles/Resultados, put stages past 250 in a second file, and then open viewer
 * frames on those files.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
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
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.Writer;

/** 
 * 
 * This  class represents a frame window for manipulation of barrasOp parameters of PLP
 * Calls PLPFrame class that processes internally the information
 * \ingroup EDSimulator
 */
//  Opciones para resultados PLP de barras
class PLPBarrasOpFrame extends Frame implements KeyListener,ActionListener
  
{ 
   /**
    * Owner whose frame holds the PLPFrame with the shared PLPbar results and serves as parent of
    * every error dialog.
    */
   DeepEdit      applet;
   protected Font            TextDialogFont;
   protected FontMetrics     TextDialogFontMetrics;
   /**
    * Stage number, 1-based; only the per-bus chart reads it.
    */
   TextField    MyTextField1=null;
   /**
    * Bus name, looked up with nnumbar by the per-stage chart and by Tabla2.
    */
   TextField    MyTextField2=null;
   /**
    * Simulation number, parsed at the start of every action event.
    */
   TextField    MyTextField3=null;


   Checkbox     CheckType=null;
   
   /**
    * Writers for the main CSV file; each table branch opens them, closes them and resets them to
    * null.
    */
   Writer f1;
   BufferedWriter f2;
   /**
    * Writers for the second CSV file, opened only when there are more than 250 stages.
    */
   Writer ff1;
   BufferedWriter ff2;

   PLPBarrasOpFrame(DeepEdit Capplet) 
  {
	super("PLP Resultados de Costos Marginales por Barra ");

	applet     = Capplet;
     setBackground(SystemColor.control);
	TextDialogFont        = DeepEdit.TextFont;  
   TextDialogFontMetrics = getFontMetrics(TextDialogFont);
   setFont(TextDialogFont);
   
   // Each blue section header spans a full row (REMAINDER), later cells use gridwidth 6, and a
   // REMAINDER cell ends each row, so the order of the add calls sets the grid.
   GridBagLayout     gridbag = new GridBagLayout(); 
	GridBagConstraints c       = new GridBagConstraints();
	setLayout(gridbag);
	c.fill    = GridBagConstraints.NONE;

	c.weightx = 1.0;
	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;	
	c.weightx = 0.0;
   c.anchor =GridBagConstraints.CENTER;
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this,"OPCIONES GENERALES",gridbag,c,Color.blue);
	// Set barra, etapa y simulaci\u00f3n
   c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
   Utils.makeLabel(this,"Etapa:",gridbag,c);
	// Default text: stage 1 and simulation 1, with the bus left as "?", which the user must
	// replace with a real name.
	MyTextField1=Utils.makeTField(this,"1",gridbag,c,10);
	MyTextField1.addActionListener(this);
   Utils.makeLabel(this,"(#)",gridbag,c);

	Utils.makeLabel(this,"Barra:",gridbag,c);
	MyTextField2=Utils.makeTField(this,"?",gridbag,c,10);
   MyTextField2.addActionListener(this);
	c.gridwidth = GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"(Nombre)",gridbag,c);

   c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Simulaci\u00f3n:",gridbag,c);
   MyTextField3=Utils.makeTField(this,"1",gridbag,c,10);
	MyTextField3.addActionListener(this);
	Utils.makeLabel(this,"(#)",gridbag,c);

	Utils.makeLabel(this," ",gridbag,c);
   Utils.makeLabel(this," ",gridbag,c);
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this," ",gridbag,c);
   
	c.weightx = 1.0;
	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;	
	c.weightx = 0.0;
   c.anchor =GridBagConstraints.CENTER;
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this,"OPCIONES PARA GRAFICAR",gridbag,c,Color.blue);
   c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;  
	Utils.makeLabel(this," ",gridbag,c);
	
   Button grafica1 = new Button("Grafica Etapas/Barra/Sim");
   gridbag.setConstraints(grafica1,c);
   add(grafica1);
   // The action command differs from the button label, and actionPerformed matches on the command.
   grafica1.setActionCommand("Grafica Etapas");
   grafica1.addActionListener(this);	

   Utils.makeLabel(this," ",gridbag,c);
   Utils.makeLabel(this," ",gridbag,c);

   Button grafica3 = new Button("Grafica Barras/Etapa/Sim");
   gridbag.setConstraints(grafica3,c);
   add(grafica3);
   grafica3.setActionCommand("Grafica Barras");
   grafica3.addActionListener(this);	
 
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this," ",gridbag,c);
   
	c.weightx = 1.0;
	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;	
	c.weightx = 0.0;
   c.anchor =GridBagConstraints.CENTER;
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this,"OPCIONES DE TABLAS DE RESULTADOS",gridbag,c,Color.blue);
   c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;  
	Utils.makeLabel(this," ",gridbag,c);
	
   Button tabla1 = new Button("Tabla Etapas/Barras");
   gridbag.setConstraints(tabla1,c);
   add(tabla1);
   tabla1.setActionCommand("Tabla1");
   tabla1.addActionListener(this);	
   Utils.makeLabel(this," ",gridbag,c);
   Utils.makeLabel(this," ",gridbag,c);

   Button tabla2 = new Button("Tabla Etapas/Simulaciones");
   gridbag.setConstraints(tabla2,c);
   add(tabla2);
   tabla2.setActionCommand("Tabla2");
   tabla2.addActionListener(this);	
 
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this," ",gridbag,c);
   
	c.weightx = 1.0;
	c.gridwidth = 6;
	c.gridx = GridBagConstraints.RELATIVE;	
	c.weightx = 0.0;
   c.anchor =GridBagConstraints.CENTER;
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this,"OPCIONES DE CONTROL",gridbag,c,Color.blue);
   c.gridwidth = 6;
	c.anchor = GridBagConstraints.WEST;  
	Utils.makeLabel(this," ",gridbag,c);
   Utils.makeLabel(this," ",gridbag,c);
	
   // Cancelar has no branch of its own; the final else in actionPerformed closes the window.
   Button destroy = new Button("Cancelar");
   gridbag.setConstraints(destroy,c);
   add(destroy); 
   destroy.setActionCommand("Cancelar");
   destroy.addActionListener(this);	

   Utils.makeLabel(this," ",gridbag,c);
   Utils.makeLabel(this," ",gridbag,c);
	
   c.gridwidth = GridBagConstraints.REMAINDER;
   Utils.makeLabel(this," ",gridbag,c);

	// Closing from the window's title bar hides and disposes the frame in the same way as
	// Cancelar.
	addWindowListener(
    new WindowAdapter()
    {
     public void windowClosing(WindowEvent e)
     {
      setVisible(false);
      dispose();
	 }
}  );

	// The window is packed and shown before PLPbar is read, so a failed read only opens an error
	// dialog and leaves the options window open.
	pack();
   setVisible(true);	
	try 
  {
	   // The read runs only while myPLPbar is null, so later frames reuse data that is already
	   // loaded.
	   if (applet.frame.MyPLPFrame.myPLPbar==null) { 
		  System.out.println(" Leyendo base de datos PLPbar... ");
     	  applet.frame.MyPLPFrame.DoReadResults(2);
	   }
			} 
 catch(Exception err) 
 {
   err.printStackTrace();
	String msg=err.toString();
 	String[] DlgButtons = { "Apply" }; 
	new SimpleDialog(applet.frame, 
						"Reading PLPbar information", 
						msg, 
						DlgButtons, 
						1, 
						0, 
						0, 
						2);
 }  
}

public void keyPressed (KeyEvent e) 
	{
      // Escape closes the frame the same way Cancelar does.
      if (e.getKeyCode()== KeyEvent.VK_ESCAPE ) {
         setVisible(false);
         dispose();
		} 
  }


public void keyReleased (KeyEvent e)
	{ 
	}
public void keyTyped (KeyEvent e)
	{ 
	}

public void actionPerformed(ActionEvent ev) 
 {
   Object obj    = ev.getSource();
   String label = ev.getActionCommand();
   int h;
   int i,j,ii; 
   int dim=0;
   String ll="";
   String temp100="";
   // Non-numeric text makes parseInt throw before any branch runs. The label is padded to six
   // characters, for example 5 gives "Sim  5", 42 gives "Sim 42" and 123 gives "Sim123".
   h=Integer.parseInt(MyTextField3.getText()); 
   if (h>=1 && h<10) temp100="Sim  "+h; else if (h>=10 && h<100) temp100="Sim "+h;  else if (h>=100 && h<1000) temp100="Sim"+h; else 
   {
     System.out.println(""); System.out.println("Se consider\u00f3 la media como simulaci\u00f3n"); System.out.println(""); 
     // Zero, negative values or values of 1000 and above pick index numSim of Data, which is the
     // slot right after the numSim simulations, and label it MEDIA.
     temp100="MEDIA";   h=applet.frame.MyPLPFrame.myPLPbar.numSim+1;  
   }

   // Pressing Enter in a text field also reaches this method, but its source is not a Button, so
   // only the simulation parse above runs.
   if (obj instanceof Button)
    {
    if(label.equals("Grafica Etapas")) 
    {  try {
        // Zero stages is treated as a failed load of the results.
        dim=applet.frame.MyPLPFrame.myPLPbar.numEtapas;
        if (dim==0) throw new PLPException("Problema en carga de resultados de PLPbar.bin");


        String[] BarName = new String[dim];
       
        double[] BarValue=new double[dim];

        // nnumbar returns -1 for an unknown name, which is reported as an error before any
        // indexing.
        int numbarra=applet.frame.MyPLPFrame.myPLPbar.nnumbar(MyTextField2.getText());
        if (numbarra==-1) throw new PLPException("No se encontr\u00f3 barra seleccionada");
      for (j=0;j<dim;j++)
       {
        BarName[j]="Etapa "+(j+1);
        BarValue[j]=applet.frame.MyPLPFrame.myPLPbar.Data[h-1][numbarra][j][0]; // cm en mills/kWh
      }  

 // Plots one point per stage for the chosen bus and simulation, labelled "Etapa 1" to "Etapa dim".
 new PLPLineGFrame("Costo Marginal (CMgBar mills/kWh) por Etapa: "+MyTextField2.getText()+"--" + temp100,  dim,"CMgBar",BarName,BarValue);

          } 
           catch(Exception ee) 
          {
			 ee.printStackTrace();
          System.out.println("Error en Lectura de Barras.");
          String msg=ee.toString();
	       String[] DlgButtons = { "OK" }; 
	       new SimpleDialog(applet.frame, 
						   "Reading Page BarrasOp Information", 
						   msg, 
						   DlgButtons, 
						   1, 
						   0, 
						   0, 
						   1);
          }
	   }   // fin grafica etapas
 else  if(label.equals("Grafica Barras")) 
    {  try {
        // One bar per bus in BarNom order, all for the same stage and simulation.
        dim=applet.frame.MyPLPFrame.myPLPbar.numbar;
        if (dim==0) throw new PLPException(" - No se han encontrado valores de costos marginales (numbar)");

        String[] BarName = new String[dim];
        double[] BarValue=new double[dim];
        // A stage of 0 or above numEtapas makes the Data index go out of range; the catch below
        // reports this in a dialog.
        int etapa=Integer.parseInt(MyTextField1.getText());
        for (i=0;i<dim;i++)
       {
        BarName[i]=applet.frame.MyPLPFrame.myPLPbar.BarNom[i];
        // la etapa ingresada es 1-based, como en los encabezados de las tablas
        BarValue[i]=applet.frame.MyPLPFrame.myPLPbar.Data[h-1][i][etapa-1][0]; // cm en mills/kWh
      }  

 new PLPBarFrame("Costos Marginales por Barra (CMgBar mills/kWh) en Etapa: "+MyTextField1.getText() +"--" + temp100,  dim,"Costos Marginales",BarName,BarValue);

          } 
           catch(Exception ee) 
          {
			 ee.printStackTrace();
          System.out.println("Error en Lectura de Barras.");
          String msg=ee.toString();
	       String[] DlgButtons = { "OK" }; 
	       new SimpleDialog(applet.frame, 
						   "Reading Page BarrasOp Information", 
						   msg, 
						   DlgButtons, 
						   1, 
						   0, 
						   0, 
						   1);
          }
	   }   // fin grafica Barras
 else  if(label.equals("Tabla1")) 
    {  try {	
        dim=applet.frame.MyPLPFrame.myPLPbar.numEtapas;
        if (dim==0) throw new PLPException("Problema en carga de resultados de PLPbar.bin");

         // Relative paths, so the files are written under the process working directory.
         f1=new FileWriter("PLPFiles/Resultados/tabla1.csv");
         f2=new BufferedWriter(f1);
        if (dim>250) {ff1=new FileWriter("PLPFiles/Resultados/tabla1b.csv"); ff2=new BufferedWriter(ff1);}
      ll="BarNom";
        // Example: with dim=300, l=250, so tabla1.csv holds Etapa 1 to 250 and tabla1b.csv holds
        // Etapa 251 to 300.
        int l=Math.min(dim,250);
        for (i=0;i<l;i++) 
          ll=ll+",Etapa "+(i+1);
         f2.write(ll);
			f2.newLine();
       if (dim>250) 
        {
        ll="BarNom";
        for (i=250;i<dim;i++) 
          ll=ll+",Etapa "+(i+1);
         ff2.write(ll);
			ff2.newLine();
      }
        // One row per bus for the selected simulation h, with the bus name in the first column.
        for (i=0;i<applet.frame.MyPLPFrame.myPLPbar.numbar;i++)
         {
          ll=applet.frame.MyPLPFrame.myPLPbar.BarNom[i];
          for (ii=0;ii<l;ii++)
            ll=ll+","+applet.frame.MyPLPFrame.myPLPbar.Data[h-1][i][ii][0]; // cm en mills/kWh
         f2.write(ll);	
         f2.newLine();
        } 
       // The second file repeats every bus in the same order, so rows in both files match up.
       if (dim>250)
        {for (i=0;i<applet.frame.MyPLPFrame.myPLPbar.numbar;i++)
         {
          ll=applet.frame.MyPLPFrame.myPLPbar.BarNom[i];
          for (ii=250;ii<dim;ii++)
            ll=ll+","+applet.frame.MyPLPFrame.myPLPbar.Data[h-1][i][ii][0]; // cm en mills/kWh
            ff2.write(ll);
			   ff2.newLine();
        } } 
        // The BufferedWriter is closed before its FileWriter so buffered text is flushed to disk.
        f2.close();
        f1.close();
       f1=null;f2=null;
       if (dim>250) {ff2.close(); ff1.close(); ff1=null;ff2=null;}
  	         } 
           catch(Exception ee) 
          { 
			 ee.printStackTrace();
          System.out.println("Error en Lectura de Barras.");
          String msg=ee.toString();
	       String[] DlgButtons = { "OK" }; 
	       new SimpleDialog(applet.frame, 
						   "Reading BarrasOp Information", 
						   msg, 
						   DlgButtons, 
						   1, 
						   0, 
						   0, 
						   1);
          }
		 	// Only file names are passed; the viewer is given the "PLPRes" source together with
		 	// the names written above.
		 	new DBReadTableFrame("PLPRes","COSTOS MARGINALES POR BARRA I ","tabla1.csv",400,600,"No Importa");	
          if (dim>250) new DBReadTableFrame("PLPRes","COSTOS MARGINALES POR BARRA II ","tabla1b.csv",400,600,"No Importa");	
	   }   // fin tabla1
 else  if(label.equals("Tabla2")) 
    {  try {
        dim=applet.frame.MyPLPFrame.myPLPbar.numEtapas;
        if (dim==0) throw new PLPException("Problema en carga de resultados de PLPbar.bin");

         f1=new FileWriter("PLPFiles/Resultados/tabla2.csv");
         f2=new BufferedWriter(f1);
        if (dim>250) {ff1=new FileWriter("PLPFiles/Resultados/tabla2b.csv"); ff2=new BufferedWriter(ff1);}
      // Tabla2 lists one row per simulation for the bus named in the second field, and ignores the
      // simulation field.
      ll="Simulaci\u00f3n";
        int l=Math.min(dim,250);
        for (i=0;i<l;i++) 
          ll=ll+",Etapa "+(i+1);
         f2.write(ll);
			f2.newLine();
       if (dim>250) 
        {
        ll="Simulaci\u00f3n";
        for (i=250;i<dim;i++) 
          ll=ll+",Etapa "+(i+1);
         ff2.write(ll);
		   ff2.newLine();
        }
        // For a name that is not found this is -1, and any Data lookup with it throws; the catch
        // below reports the exception.
        int numbarra=applet.frame.MyPLPFrame.myPLPbar.nnumbar(MyTextField2.getText());
        // Rows cover simulations 1 to numSim only, so the slot at index numSim is not written.
        for (i=0;i<applet.frame.MyPLPFrame.myPLPbar.numSim;i++)
        { 
          ll= "Simulaci\u00f3n "+(i+1);
          for (ii=0;ii<l;ii++)
            ll=ll+","+applet.frame.MyPLPFrame.myPLPbar.Data[i][numbarra][ii][0];  // cm en mills/kWh
          f2.write(ll);	
          f2.newLine();
         } 
       if (dim>250)
       {
      
        // Looks up the same bus again for the columns past stage 250.
        numbarra=applet.frame.MyPLPFrame.myPLPbar.nnumbar(MyTextField2.getText());
        for (i=0;i<applet.frame.MyPLPFrame.myPLPbar.numSim;i++)
        { 
          ll= "Simulaci\u00f3n "+(i+1);
          for (ii=250;ii<dim;ii++)
            ll=ll+","+applet.frame.MyPLPFrame.myPLPbar.Data[i][numbarra][ii][0]; // cm en mills/kWh
          ff2.write(ll);	
          ff2.newLine();
         } 
       } 
        f2.close();
        f1.close();
       f1=null;f2=null;
       if (dim>250) {ff2.close(); ff1.close(); ff1=null;ff2=null;}
		 	// Here the viewers open inside the try block, after both files are closed.
		 	new DBReadTableFrame("PLPRes","COSTOS MARGINALES POR BARRA I (mills/kWh) "+MyTextField2.getText(),"tabla2.csv",400,600,"No Importa");	
          if (dim>250) 
          {
             new DBReadTableFrame("PLPRes","COSTOS MARGINALES POR BARRA II (mills/kWh) "+MyTextField2.getText(),"tabla2b.csv",400,600,"No Importa");	
          }
       } 
           catch(Exception ee) 
          { 
			 ee.printStackTrace();
          System.out.println("Error en Lectura de Barras.");
          String msg=ee.toString();
	       String[] DlgButtons = { "OK" }; 
	       new SimpleDialog(applet.frame, 
						   "Reading BarrasOp Information", 
						   msg, 
						   DlgButtons, 
						   1, 
						   0, 
						   0, 
						   1);
         }

	   }   // fin tabla2

    else  
          {
          	// Reached by Cancelar or any other button command that no branch above matches.
          	setVisible(false);
            dispose();
          }
   }
 
   

   	}
}

/*
 * Builds an AWT window for line-flow results, loads the line and bus result sets, and turns each
 * button press into a chart, CSV tables, or closing the window. Three text fields supply a stage
 * number, a line name and a simulation number. A checkbox chooses which of the two values stored
 * per entry is used: index 0 (power, MW) or index 1 (energy, MWh). The constructor lays out the
 * controls, shows the frame, and then reads PLPlin and PLPbar through `MyPLPFrame` if they are
 * still null. `actionPerformed` first turns the simulation field into a label and an index. Each
 * button branch then reads `myPLPlin.Data`, indexed as `[simulation][line][stage][value]`, and
 * hands arrays to a chart frame, or writes CSV files and opens them in `DBReadTableFrame`.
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
 * The frame is its own listener, so `actionPerformed` receives events from every button and text
 * field registered below, and `keyPressed` handles Escape.
 */
class PLPFlujosOpFrame extends Frame implements  KeyListener,
                                                      ActionListener 
{
   /**
    * Gives access to `applet.frame.MyPLPFrame`, which owns `myPLPlin` and `myPLPbar`, the result
    * sets every action reads.
    */
   DeepEdit          applet;
   protected Font        TextDialogFont;
   protected FontMetrics TextDialogFontMetrics;

   /**
    * Holds the stage number, counted from 1, used by the Grafica Líneas branch.
    */
   TextField MyTextField1 = null;
   /**
    * Holds the line name that `nnumlin` resolves to a line index in the Grafica Etapas and Tabla2
    * branches.
    */
   TextField MyTextField2 = null;
   /**
    * Holds the simulation number; it is parsed at the start of every action event.
    */
   TextField MyTextField3 = null;
   
   /**
    * When checked, value index 0 (LinFluP, MW) is read from `Data`; when unchecked, index 1
    * (LinFluE, MWh) is read.
    */
   Checkbox CheckType = null;
   /**
    * `f1`/`f2` write the main CSV and `ff1`/`ff2` the second CSV for stages beyond 250; each pair
    * is closed and set to null after a table is written.
    */
   Writer f1;
   Writer ff1;
   BufferedWriter f2;
   BufferedWriter ff2;
   


   PLPFlujosOpFrame(DeepEdit app)
   {
      super("PLP Resultados de Flujos ");
      applet = app;
      
      setBackground(SystemColor.control);

      TextDialogFont        = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      setLayout(gridbag);

      c.fill      = GridBagConstraints.NONE;
      c.weightx   = 1.0d;
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0.0d;
      c.anchor = GridBagConstraints.CENTER;

      // Subtitle
      c.gridwidth = GridBagConstraints.REMAINDER;
      // A REMAINDER gridwidth ends the GridBag row after this label, so each subtitle sits on its
      // own row.
      Utils.makeLabel(this,"OPCIONES GENERALES", gridbag,c, Color.blue);
      // Linea com nome
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Etapa:", gridbag,c);
      // The stage field starts at "1", so Grafica Líneas reads stage index 0 unless the user
      // changes it.
      MyTextField1 = Utils.makeTField(this, "1", gridbag,c, 10);
      MyTextField1.addActionListener(this);
      Utils.makeLabel(this,"(#)", gridbag,c);
      Utils.makeLabel(this,"Línea:", gridbag,c);
      MyTextField2 = Utils.makeTField(this, "?", gridbag,c, 10);
      MyTextField2.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"(Nombre)", gridbag,c);
      
      // Etapa e simulacao
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this,"Simulación:", gridbag,c);
      MyTextField3 = Utils.makeTField(this, "1", gridbag,c, 10);
      MyTextField3.addActionListener(this);
      Utils.makeLabel(this,"(#)", gridbag,c);
      Utils.makeLabel(this," ", gridbag,c);
      // The checkbox starts checked, so power (index 0) is the default value kind.
      CheckType = Utils.makeCheckbox(this,"Potencia ?", gridbag,c, true);
      this.add(CheckType);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"(Potencia/Energía)", gridbag,c);

      // Subtitle
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0.0d;
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"OPCIONES PARA GRAFICAR", gridbag,c, Color.blue);

      // Grafica Etapas de una Linea/Simulacion
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this," ", gridbag,c);
      Button b = new Button("Grafica Etapas/Lin/Sim");
      gridbag.setConstraints(b,c);
      this.add(b);
      // `actionPerformed` dispatches on this action command, not on the button caption, so the two
      // strings must stay in step.
      b.setActionCommand("Grafica Etapas");
      b.addActionListener(this);
      Utils.makeLabel(this," ", gridbag,c);
      Utils.makeLabel(this," ", gridbag,c);

      // Grafica Perfil de Línea
      Button b2 = new Button("Grafica Líneas/Etapa/Sim");
      gridbag.setConstraints(b2,c);
      this.add(b2);
      b2.setActionCommand("Grafica Líneas");
      b2.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ", gridbag,c);

      // Subtitle
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0.0d;
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"OPCIONES DE TABLAS DE RESULTADOS", gridbag,c, Color.blue);

      // Tabla Etapas/Lineas
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this," ", gridbag,c);
      Button bb1 = new Button("Tabla Etapas/Líneas");
      gridbag.setConstraints(bb1,c);
      this.add(bb1);
      bb1.setActionCommand("Tabla1");
      bb1.addActionListener(this);
      Utils.makeLabel(this," ", gridbag,c);
      Utils.makeLabel(this," ", gridbag,c);

      // Tabla Etapas/Simulaciones
      Button bb2 = new Button("Tabla Etapas/Simulaciones");
      gridbag.setConstraints(bb2,c);
      this.add(bb2);
      bb2.setActionCommand("Tabla2");
      bb2.addActionListener(this);
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ", gridbag,c);

   
     // Subtitle
      c.gridwidth = 6;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 0.0d;
      c.anchor = GridBagConstraints.CENTER;
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this,"OPCIONES DE CONTROL", gridbag,c, Color.blue);


      // Nada
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      Utils.makeLabel(this," ", gridbag,c);
      Utils.makeLabel(this," ", gridbag,c);

      // Cancelar
      Button b1 = new Button("Cancelar");
      gridbag.setConstraints(b1,c);
      this.add(b1);
      b1.setActionCommand("Cancelar");
      b1.addActionListener(this);

      // Dummy
      Utils.makeLabel(this," ", gridbag,c);
      Utils.makeLabel(this," ", gridbag,c);
  
      c.gridwidth = GridBagConstraints.REMAINDER;
      Utils.makeLabel(this," ", gridbag,c);

      // Closing the window hides and disposes it, the same as Cancelar or Escape.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event)
         { setVisible(false); dispose(); }
         } );

      // `pack` sizes the frame from the GridBag constraints before it is shown. Result loading
      // below runs after the window is already visible.
      pack();
      setVisible(true);
      
      try
       {
           // Each result set is read only while still null, so reopening the frame reuses data
           // already in memory. PLPbar is needed because Tabla1 looks up bus names in it.
           if (applet.frame.MyPLPFrame.myPLPlin==null){
             System.out.println(" Leyendo base de datos PLPlin... ");
             applet.frame.MyPLPFrame.DoReadResults(3);
           }    
           if (applet.frame.MyPLPFrame.myPLPbar==null){
             System.out.println(" Leyendo base de datos PLPbar... ");
             applet.frame.MyPLPFrame.DoReadResults(2);
           }    
       }
       catch (Exception e) 
       {
           e.printStackTrace();

           String message = e.toString();
           final String[] DlgButtons = {"Apply"};
           SimpleDialog  MyDialog = 
           new SimpleDialog(applet.frame, "Reading PLPlin information", message, DlgButtons,
				1, 0, 0, 2);
       }
   }

   // KeyListener methods --------------------------------
   public void keyTyped(KeyEvent event) { }
   /**
    * Escape hides and disposes the frame like Cancelar.
    */
   public void keyPressed(KeyEvent event)
   { if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
      { setVisible(false); dispose(); }
   }
   public void keyReleased(KeyEvent event) { } 

   // ActionListener methods --------------------------------

   public void actionPerformed(ActionEvent ev)
   {
      // Also reached when Enter is pressed in a text field; those sources are TextFields, so only
      // the simulation parsing below runs for them.
      Object obj    = ev.getSource();
      String label  = ev.getActionCommand();
      int   i,dim=0,h;
      String mihidro="";
      String ll="";

      // Runs for every event, Cancelar included, and sits outside any try. Text that is not an
      // integer throws `NumberFormatException` before any branch runs.
      h = Integer.parseInt(MyTextField3.getText());
      // Pads the label to six characters. For example, 7 gives "Sim  7", 42 gives "Sim 42" and 123
      // gives "Sim123". Zero, negatives and values of 1000 or more fall to the MEDIA case.
      if (h>=1 & h<10)
        mihidro = "Sim  "+h;
      else if (h>=10 & h<100)
            mihidro = "Sim "+h;
      else if (h>=100 & h<1000)
            mihidro = "Sim"+h;
      else {
         System.out.println("");
         System.out.println("Se consideró la media como simulación");
         System.out.println("");
         // For MEDIA, `h` becomes `numSim+1`, so `Data[h-1]` reads index `numSim`, the slot after
         // the last simulation. With 20 simulations, that is index 20.
         mihidro = "MEDIA";
         // La media va despues de la ultima simulacion
         h=applet.frame.MyPLPFrame.myPLPlin.numSim+1;
      }  

       
           
      // Only buttons trigger work; other event sources do nothing after the simulation parsing.
      if (obj instanceof Button)
      {
         // Charts one line across every stage for the chosen simulation.
         if (label.equals("Grafica Etapas"))
         {
         try
         {
            // Carga os valores no array de perfil de Linea
            dim = applet.frame.MyPLPFrame.myPLPlin.numEtapas;
            if (dim == 0 ){
              throw new PLPException("Problema en carga de resultados de PLPlin.bin");
            }
            String[] BarName = new String [dim];
            double[] BarValue = new double [dim];
            
            //Busca linea name
            i= applet.frame.MyPLPFrame.myPLPlin.nnumlin(MyTextField2.getText());
            if (i==-1){
                throw new PLPException("No se encontró línea seleccionado");
            }
            
            
            // Bar labels are counted from 1 while indexes start at 0. For example, e=0 gives
            // "Etapa 1" with the value from `Data[h-1][i][0][0 or 1]`.
            for (int e=0;e<dim;e++){
                BarName[e] = "Etapa "+(e+1);
                if (CheckType.getState()==true)
                    BarValue[e] = applet.frame.MyPLPFrame.myPLPlin.Data[h-1][i][e][0];
                else    
                    BarValue[e] = applet.frame.MyPLPFrame.myPLPlin.Data[h-1][i][e][1];
            }
 
            // Create frame
            if (CheckType.getState()==true)
               new PLPLineGFrame("Flujo (LinFluP MW) por Etapa: "+MyTextField2.getText()+"--"+mihidro, dim,  "LinFluP",BarName, BarValue);
            else   
               new PLPLineGFrame("Flujo (LinFluE MWh) por Etapa: "+MyTextField2.getText()+"--"+mihidro, dim,  "LinFluE",BarName, BarValue);

           }
            catch (Exception ee) 
                   {
                       ee.printStackTrace();
                       System.out.println("Error en Lectura de Líneas.");
                       String message = ee.toString();
                       final String[] DlgButtons = {"OK"};
                       SimpleDialog  MyDialog = 
                       new SimpleDialog(applet.frame, "Reading LinFlu Information", message, DlgButtons,
                                        1, 0, 0, 1);
                   }

         }
         else if (label.equals("Grafica Líneas"))
         {
         try
         {
            // Carga os valores no array de perfil de Linea
            dim = applet.frame.MyPLPFrame.myPLPlin.numlin;
            if (dim == 0 ){
              throw new PLPException(" - No se han encontrado valores de líneas (numlin)");
            }

            // Create bar names and values
            String[] BarName  = new String [dim];
            double[] BarValue  = new double [dim];

 
            // Converts the 1-based stage to an index, so stage 3 gives s=2. An out-of-range or
            // non-numeric stage throws inside the try and ends in the dialog.
            int s = Integer.parseInt(MyTextField1.getText()) - 1;
            for (int e=0;e<dim;e++){
                // Line names are taken in the same order as the second index of `Data`, so each
                // label matches its bar.
                BarName[e] = applet.frame.MyPLPFrame.myPLPlin.LinNom[e];
                if (CheckType.getState()==true)
                    BarValue[e] = applet.frame.MyPLPFrame.myPLPlin.Data[h-1][e][s][0];
                else    
                    BarValue[e] = applet.frame.MyPLPFrame.myPLPlin.Data[h-1][e][s][1];
            }
 
            // Create frame
            if (CheckType.getState()==true)
               new PLPBarFrame("Flujos (LinFluP MW) en Etapa: "+MyTextField1.getText()+"--"+mihidro, dim,  "Flujos", BarName, BarValue);
            else   
               new PLPBarFrame("Flujos (LinFluE MWh) en Etapa: "+MyTextField1.getText()+"--"+mihidro, dim,  "Flujos", BarName, BarValue);

           }
            catch (Exception ee) 
                   {
                       ee.printStackTrace();
                       System.out.println("Error en Lectura de Líneas.");
                       String message = ee.toString();
                       final String[] DlgButtons = {"OK"};
                       SimpleDialog  MyDialog = 
                       new SimpleDialog(applet.frame, "Reading LinFlu Information", message, DlgButtons,
                                        1, 0, 0, 1);
                   }

         }
         else if (label.equals("Tabla1"))
         {
             
        // Create csv file 
                   try
             {
            // Tabla1 writes one row per line, with a column for every stage, for the chosen
            // simulation.
            dim = applet.frame.MyPLPFrame.myPLPlin.numEtapas;
            if (dim == 0 ){
              throw new PLPException("Problema en carga de resultados de PLPlin.bin");
            }
             
            // Create file 
            f1 = new FileWriter("PLPFiles/Resultados/tabla1.csv");
            f2 = new BufferedWriter(f1);
                // Mas de 250 etapas van a un segundo archivo
                if (dim>250){
            // Create file 
                     ff1 = new FileWriter("PLPFiles/Resultados/tabla1b.csv");
                     ff2 = new BufferedWriter(ff1); 
                }
            ll="LinNom, BarA, BarB";
            int dim1 = Math.min(dim,250);
            for(i=0;i<dim1;i++)
                ll=ll+",Etapa "+(i+1);
            f2.write(ll);
            f2.newLine();

                if (dim>250){
                    ll="LinNom, BarA, BarB";
                    for(i=250;i<dim;i++)
                        ll=ll+",Etapa "+(i+1);
                   ff2.write(ll);
                   ff2.newLine();
                }
            
            for (int k=0;k<applet.frame.MyPLPFrame.myPLPlin.numlin;k++){
               ll= applet.frame.MyPLPFrame.myPLPlin.LinNom[k];
               // `LinCon[k][0]` and `LinCon[k][1]` hold 1-based bus numbers for the line's two
               // ends. Subtracting 1 indexes `BarNom`, so bus 5 gives `BarNom[4]`.
               ll= ll +","+applet.frame.MyPLPFrame.myPLPbar.BarNom[applet.frame.MyPLPFrame.myPLPlin.LinCon[k][0]-1];
               ll= ll +","+applet.frame.MyPLPFrame.myPLPbar.BarNom[applet.frame.MyPLPFrame.myPLPlin.LinCon[k][1]-1];
               for (int e=0;e<dim1;e++){
                   if (CheckType.getState()==true)
                      ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h-1][k][e][0];
                   else
                      ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h-1][k][e][1];
               }
                 f2.write(ll);
                 f2.newLine();
            }
            if (dim>250){
               for (int k=0;k<applet.frame.MyPLPFrame.myPLPlin.numlin;k++){
                    ll= applet.frame.MyPLPFrame.myPLPlin.LinNom[k];
                    ll= ll +","+applet.frame.MyPLPFrame.myPLPbar.BarNom[applet.frame.MyPLPFrame.myPLPlin.LinCon[k][0]-1];
                    ll= ll +","+applet.frame.MyPLPFrame.myPLPbar.BarNom[applet.frame.MyPLPFrame.myPLPlin.LinCon[k][1]-1];
                    for (int e=250;e<dim;e++){
                        if (CheckType.getState()==true)
                           ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h-1][k][e][0];
                        else
                           ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h-1][k][e][1];
                    }
                      ff2.write(ll);
                      ff2.newLine();
                }
            }

            // Closing the `BufferedWriter` flushes buffered rows to the `FileWriter`; the
            // following `close` on the inner writer has no further effect.
            f2.close();
            f1.close();
            f2=null;
            f1=null;
            if (dim>250){
                ff2.close();
                ff1.close();
                ff2=null;
                ff1=null;
            }
             
            } 
          catch (Exception ee) 
                 {
                   ee.printStackTrace();
                   System.out.println("Error en Lectura de Líneas.");
                   String message = ee.toString();
                   final String[] DlgButtons = {"OK"};
                   SimpleDialog  MyDialog = 
                   new SimpleDialog(applet.frame, "Reading LinFlu Information", message, DlgButtons,
                                            1, 0, 0, 1);
                 }

             
         // Opens the values in dialog box
           new DBReadTableFrame("PLPRes","FLUJOS DE LINEAS I ","tabla1.csv", 400,600,"No Importa");
           // `dim` keeps the stage count from the try block, or 0 if it failed before `dim` was
           // set, so the second table opens only when a split file was due.
           if (dim>250)
           new DBReadTableFrame("PLPRes","FLUJOS DE LINEAS II ","tabla1b.csv", 400,600,"No Importa");

   
       } else if (label.equals("Tabla2"))
         {
        // Create csv file 
                   try
             {
            // Tabla2 writes one row per simulation for the line named in the line field, across
            // every stage.
            dim = applet.frame.MyPLPFrame.myPLPlin.numEtapas;
            if (dim == 0 ){
              throw new PLPException("Problema en carga de resultados de PLPlin.bin");
            }
             
            // Create file 
            f1 = new FileWriter("PLPFiles/Resultados/tabla2.csv");
            f2 = new BufferedWriter(f1);
            // Mas de 250 etapas van a un segundo archivo
            if (dim>250){
            // Create file 
                     ff1 = new FileWriter("PLPFiles/Resultados/tabla2b.csv");
                     ff2 = new BufferedWriter(ff1); 
            }
            ll="Simulación";
            int dim1 = Math.min(dim,250);
            for(i=0;i<dim1;i++)
                ll=ll+",Etapa "+(i+1);
            f2.write(ll);
            f2.newLine();

            if (dim>250){
               ll="Simulación";
               for(i=250;i<dim;i++)
                  ll=ll+",Etapa "+(i+1);
               ff2.write(ll);
               ff2.newLine();
            }
            
            // `i` is the line index shared by every row below.
            i= applet.frame.MyPLPFrame.myPLPlin.nnumlin(MyTextField2.getText());
            // Reuses `h` as the loop counter, replacing the simulation chosen in the field. Rows
            // cover indexes 0 to numSim-1, so the MEDIA slot is not written.
            for (h=0;h<applet.frame.MyPLPFrame.myPLPlin.numSim;h++){
               ll="Simulación "+(h+1);
               for (int e=0;e<dim1;e++){
                   if (CheckType.getState()==true)
                      ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h][i][e][0];
                   else
                      ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h][i][e][1];
               }
                 f2.write(ll);
                 f2.newLine();
            }
            
            if (dim>250){
            // The same line lookup is repeated for the second file, so both files describe the
            // same line.
            i= applet.frame.MyPLPFrame.myPLPlin.nnumlin(MyTextField2.getText());
               for (h=0;h<applet.frame.MyPLPFrame.myPLPlin.numSim;h++){
                   ll="Simulación "+(h+1);
                   for (int e=250;e<dim;e++){
                        if (CheckType.getState()==true)
                           ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h][i][e][0];
                        else
                           ll= ll +","+applet.frame.MyPLPFrame.myPLPlin.Data[h][i][e][1];
                   }
                     ff2.write(ll);
                     ff2.newLine();
                }
            }

            f2.close();
            f1.close();
            f2=null;
            f1=null;
            if (dim>250){
                ff2.close();
                ff1.close();
                ff2=null;
                ff1=null;
            }

         // Opens the values in dialog box
           new DBReadTableFrame("PLPRes","FLUJOS DE LINEAS I "+MyTextField2.getText(),"tabla2.csv", 400,600,"No Importa");
           if (dim>250)
           new DBReadTableFrame("PLPRes","FLUJOS DE LINEAS II "+MyTextField2.getText(),"tabla2b.csv", 400,600,"No Importa");
                } 
          catch (Exception ee) 
                 {
                   ee.printStackTrace();
                   System.out.println("Error en Lectura de Líneas.");
                   String message = ee.toString();
                   final String[] DlgButtons = {"OK"};
                   SimpleDialog  MyDialog = 
                   new SimpleDialog(applet.frame, "Reading LinFlu Information", message, DlgButtons,
                                            1, 0, 0, 1);
                 }
        }
            
         else                  // Cancelar Button
         { setVisible(false); dispose(); }
      }
   }

};

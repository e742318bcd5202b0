/*
 * Shows a form where the user picks a stage, a plant name, a simulation number and a power/energy
 * choice, then charts or tabulates generation results from the shared `myPLPcen` object. The
 * constructor builds the form with a single `GridBagConstraints` that is changed between
 * components, then shows the window and loads the results if none are loaded yet.
 * `actionPerformed` first turns the simulation field into a 1-based index and a label, then acts
 * on the button's action command. All values come from
 * `myPLPcen.Data[simulation][plant][stage][k]`. The chart titles treat `k` = 0 as CenPgen MW
 * (checkbox on) and `k` = 1 as CenEgen MWh. Tables with more than 250 stages are split into a
 * second CSV file.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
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

// ----------------------------------------------------------------------------
//
//  PLPGeneraOpFrame : PlpGeneraOp window ----------------------------------------
// 
// ----------------------------------------------------------------------------
class PLPGeneraOpFrame extends Frame implements KeyListener, ActionListener
{
  /**
   * Copied from the shared `DeepEdit.TextFont` in the constructor and applied to the whole frame.
   */
  protected Font        TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  /**
   * Host object; results are reached through `applet.frame.MyPLPFrame.myPLPcen`, which every
   * action reads.
   */
  DeepEdit applet = null;
  /**
   * Stage number, 1-based; only the plants-per-stage chart uses it.
   */
  TextField MyTextField1 = null;
  TextField MyTextField2 = null;
  /**
   * Simulation number; it is parsed at the start of every action event, before the command is
   * checked.
   */
  TextField MyTextField3 = null;
  Checkbox CheckType = null;
  /**
   * Writers kept as fields between the open and close of a table export; `ff1`/`ff2` are opened
   * only when a table has more than 250 stages.
   */
  Writer f1, ff1; //escritura en disco
  BufferedWriter f2, ff2; // buffer de escritura con metodos para lineas



  PLPGeneraOpFrame (DeepEdit app)
  {
    super ("PLP Resultados de Generación ");

    applet = app;

    // `SystemColor.control` gives the frame the platform's dialog background.
    setBackground (SystemColor.control);

    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics (TextDialogFont);
    this.setFont (TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout (gridbag);
    // `weightx` is set to 1 here but reset to 0 before any component is added, so no column takes
    // extra width.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1;

    // `gridwidth` 6 is overwritten by `REMAINDER` two lines down, so the heading fills its own
    // row; each later section heading repeats this pattern.
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "OPCIONES GENERALES", gridbag, c, Color.blue);
    //-----------------------------------------------------------------
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel (this, "Etapa:", gridbag, c);
    // The text fields also send their Enter key to `actionPerformed`, but nothing happens there
    // beyond parsing the simulation field, because the source is not a `Button`.
    MyTextField1 = Utils.makeTField (this, "1", gridbag, c, 10);
    MyTextField1.addActionListener(this);
    Utils.makeLabel (this, "(#)", gridbag, c);

    Utils.makeLabel (this, "Central:", gridbag, c);
    MyTextField2 = Utils.makeTField (this, "?", gridbag, c, 10);
    MyTextField2.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "(Nombre)", gridbag, c);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel (this, "Simulación:", gridbag, c);
    MyTextField3 = Utils.makeTField (this, "1", gridbag, c, 10);
    MyTextField3.addActionListener(this);
    Utils.makeLabel (this, "(#)", gridbag, c);
    //------------------------------------------------------------------
    Utils.makeLabel (this, " ", gridbag, c);
    CheckType = Utils.makeCheckbox (this, "Potencia ?", gridbag, c, true);
    add(CheckType);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "(Potencia/Energía)", gridbag, c);


    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "OPCIONES PARA GRAFICAR", gridbag, c, Color.blue);
//-----------------------------------------------------------------
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel (this, " ", gridbag, c);

    // The label and the action command differ; `actionPerformed` matches only the command string,
    // so the label can be changed but the command must stay in step with the handler.
    Button but2 = new Button("Grafica Etapas/Cen/Sim");
    gridbag.setConstraints (but2, c);
    add(but2);
    but2.setActionCommand("Grafica Etapas");
    but2.addActionListener(this);

    // Blank labels act as spacers that keep the buttons in their grid columns.
    Utils.makeLabel (this, " ", gridbag, c);
    Utils.makeLabel (this, " ", gridbag, c);

    Button but5 = new Button("Grafica Centrales/Etapa/Sim");
    gridbag.setConstraints (but5, c);
    add(but5);
    but5.setActionCommand("Grafica Generadores");
    but5.addActionListener(this);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, " ", gridbag, c);


    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "OPCIONES DE TABLAS DE RESULTADOS", gridbag, c, Color.blue);
//-----------------------------------------------------------------
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel (this, " ", gridbag, c);

    Button butT1 = new Button("Tabla Etapas/Centrales");
    gridbag.setConstraints (butT1, c);
    add(butT1);
    butT1.setActionCommand("Tabla1");
    butT1.addActionListener(this);

    Utils.makeLabel (this, " ", gridbag, c);
    Utils.makeLabel (this, " ", gridbag, c);

    Button butT2 = new Button("Tabla Etapas/Simulaciones");
    gridbag.setConstraints (butT2, c);
    add(butT2);
    butT2.setActionCommand("Tabla2");
    butT2.addActionListener(this);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, " ", gridbag, c);


    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, "OPCIONES DE CONTROL", gridbag, c, Color.blue);
  //-----------------------------------------------------------------
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel (this, " ", gridbag, c);
    Utils.makeLabel (this, " ", gridbag, c);

    Button but3 = new Button("Cancelar");
    gridbag.setConstraints (but3, c);
    add(but3);
    but3.setActionCommand("Cancelar");
    but3.addActionListener(this);

    Utils.makeLabel (this, " ", gridbag, c);
    Utils.makeLabel (this, " ", gridbag, c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel (this, " ", gridbag, c);


    // Closing the window hides and releases it, the same as Escape or Cancel.
    addWindowListener (new WindowAdapter()
    { public void windowClosing (WindowEvent e)
      {
        setVisible(false);
        dispose();
      }
    });

    // The window is laid out and shown before the results are read, so the form appears even if
    // reading fails.
    pack();
    this.setVisible(true);

    try
    {
      // Results are read only when none are loaded yet; otherwise the frame reuses the `myPLPcen`
      // already held by the PLP frame.
      if (applet.frame.MyPLPFrame.myPLPcen == null)
      {
        System.out.println(" Leyendo base de datos PLPcen... ");
        applet.frame.MyPLPFrame.DoReadResults(1);
      }
    }
    catch (Exception Ex)
    {
       // On a load failure the form stays open and the error text is shown in a dialog; later
       // actions then find no results and fail inside their own handlers.
       Ex.printStackTrace();
       String Msg1 = Ex.toString();
       String[] DlgButtons1 = { "Apply"};
       new SimpleDialog (applet.frame, "Reading PLPcen information", Msg1, DlgButtons1, 1, 0, 0, 2);
    }

  }

  /**
   * Draws nothing of its own; the AWT components inside the frame draw themselves.
   */
  @Override
  public void paint (Graphics g) {
  }


  // Implementation of KeyListener interface
  @Override
  public void keyPressed  (KeyEvent evt)
  {
    // Esc = close
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      // Escape closes the window the same way as the close box.
      setVisible(false);
      dispose();
    }
  }
  @Override
  public void keyReleased (KeyEvent evt) {}
  @Override
  public void keyTyped    (KeyEvent evt) {}

  // -------------------------------------------------------------------
  // Action Listener
  // -------------------------------------------------------------------
  @Override
  public void actionPerformed (ActionEvent ev)
  {
    Object target = ev.getSource();
    String arg =  ev.getActionCommand();
    int e;
    int i, ii, dim=0;
    String[] SNameArray;
    double[] SDataArray;
    String ll = "";
    // Every action, Cancel included, parses this field first.
    int h = Integer.parseInt(MyTextField3.getText());
    String mihidro;
    // Maps the simulation to a fixed-width label: 7 gives "Sim  7", 42 gives "Sim 42", 350 gives
    // "Sim350". The third test is reached only for 100–999, because 10–99 are caught first.
    if ( h>=1 && h<10 )
       mihidro = "Sim"+"  "+h;
    else
    if ( h>=10 && h<100 )
       mihidro = "Sim"+" "+h;
    else
    if ( h>=10 && h<1000 )
       mihidro = "Sim"+h;
    else
    {
       System.out.println("");
       System.out.println("Se consideró la media como simulación");
       System.out.println("");
       // A value of 0 or below, or 1000 and above, selects slot `numSim` (through `h - 1`), the
       // entry after the last simulation, and the label "MEDIA".
       h = applet.frame.MyPLPFrame.myPLPcen.numSim + 1;
       mihidro = "MEDIA";
    }

    // Only buttons lead to an action; Enter pressed in a text field arrives here with a
    // `TextField` source and stops after the parse above.
    if (target instanceof Button)
    {
      if (arg.equals ("Grafica Etapas"))
      {
        try
        {
          // The number of stages sets the length of the series; zero means no results are loaded.
          dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas;
          if(dim == 0) throw new PLPException ("Problema en carga de resultados de PLPcen.bin");
          SNameArray = new String[dim];
          SDataArray = new double   [dim];

          // Looks up the typed plant name; -1 means no plant matched, and the handler stops with
          // an error dialog.
          ii = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText());
          if(ii==-1) throw new PLPException ("No se encontró generador seleccionado");

          // One point per stage: e = 0 gives the label "Etapa 1" and the value
          // `Data[h-1][ii][0][k]`.
          for(e=0;e<dim;e++)
          {
            SNameArray[e]="Etapa "+(e+1);
               
            if(CheckType.getState())
               SDataArray[e] = applet.frame.MyPLPFrame.myPLPcen.Data[h-1][ii][e][0];
            else
               SDataArray[e] = applet.frame.MyPLPFrame.myPLPcen.Data[h-1][ii][e][1];
          }

          // Line chart of one plant over all stages; the title combines the plant name with the
          // simulation label.
          if(CheckType.getState())
             new PLPLineGFrame("Generación (CenPgen MW) por Etapa: "+MyTextField2.getText()+"--"+mihidro, dim, "CenPgen" , SNameArray, SDataArray);
          else
             new PLPLineGFrame("Generación (CenEgen MWh) por Etapa: "+MyTextField2.getText()+"--"+mihidro, dim, "CenEgen" , SNameArray, SDataArray);
        }
        catch (Exception ee)
        { 
           // Any failure in this branch, including an index out of range, is logged and shown in a
           // dialog instead of leaving the handler.
           ee.printStackTrace();
           System.out.println("Error en Lectura de Generadores.");
           String Msg4 = ee.toString();
           String[] DlgButtons4 = { "OK" };
           new SimpleDialog ( applet.frame,"Reading Page GeneraOp Information",Msg4, DlgButtons4, 1,0,0,1);
        }
      }
      else
      if (arg.equals ("Grafica Generadores"))
      {
        try
        {
          // Here the series runs over plants, not stages.
          dim = applet.frame.MyPLPFrame.myPLPcen.numcen;
          if(dim == 0) throw new PLPException ( " - No se han encontrado valores de generación (numcen)");
          SNameArray = new String[dim];
          SDataArray = new double   [dim];

          // The stage field is 1-based, so "3" reads stage index 2. There is no range check: a
          // stage outside the data raises an index exception, which the catch below shows in a
          // dialog.
          ii = Integer.parseInt(MyTextField1.getText()) - 1;

          for(i=0;i<dim;i++)
          {
            // Bars are labelled with the plant names, in the same order as the plant index of
            // `Data`.
            SNameArray[i]=applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];

            if(CheckType.getState())
               SDataArray[i] = applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][ii][0];
            else
               SDataArray[i] = applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][ii][1];
          }
          // Bar chart of every plant in one stage for the chosen simulation.
          if(CheckType.getState())
             new PLPBarFrame("Generaciones (CenPgen MW) en Etapa: "+MyTextField1.getText()+"--"+mihidro, dim, "Generaciones", SNameArray, SDataArray);
          else
             new PLPBarFrame("Generaciones (CenEgen MWh) en Etapa: "+MyTextField1.getText()+"--"+mihidro, dim, "Generaciones" , SNameArray, SDataArray);
        }
        catch (Exception ee)
        { 
           ee.printStackTrace();
           System.out.println("Error en Lectura de Generadores.");
           String Msg4 = ee.toString();
           String[] DlgButtons4 = { "OK" };
           new SimpleDialog ( applet.frame,"Reading Page GeneraOp Information",Msg4, DlgButtons4, 1,0,0,1);
        }
      }
      else
      if (arg.equals ("Tabla1"))
      {
        try
        {
          // Table 1 has one row per plant and one column per stage for the chosen simulation.
          dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas;
          if(dim == 0) throw new PLPException ("Problema en carga de resultados de PLPcen.bin");

          // The relative path depends on the working directory, and an existing file is replaced.
          f1 = new FileWriter  ("PLPFiles/Resultados/tabla1.csv");  //abro el archivo en disco
          f2 = new BufferedWriter (f1);
          // More than 250 stages need a second file for stages 251 onward.
          if(dim>250)
          {
             ff1 = new FileWriter  ("PLPFiles/Resultados/tabla1b.csv");  //abro el archivo en disco
             ff2 = new BufferedWriter (ff1);
          }

          ll = "CenNom";

          // Columns in the first file: with 300 stages, the first file holds stages 1–250 and the
          // second holds 251–300.
          ii= Math.min(dim ,250);

          for(e=0;e<ii;e++)
             ll += ",Etapa "+(e+1);

          f2.write(ll);
          f2.newLine();

          if(dim>250)
          {
             ll = "CenNom";
             for(e=250;e<dim;e++)
             ll += ",Etapa "+(e+1);
             ff2.write(ll);
             ff2.newLine();
          }

          // Each row starts with the plant name, followed by one value per stage.
          for(i=0;i<applet.frame.MyPLPFrame.myPLPcen.numcen;i++)
          {
            ll = applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];

            for(e=0;e<ii;e++)
            {
              if(CheckType.getState())
                 ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0];
              else
                 ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1];
            }

            f2.write(ll);
            f2.newLine();
          }

          if(dim>250)
          {
             // The second file has the same rows, holding only the stages after 250.
             for(i=0;i<applet.frame.MyPLPFrame.myPLPcen.numcen;i++)
             {
               ll = applet.frame.MyPLPFrame.myPLPcen.Nomcen[i];
  
               for(e=250;e<dim;e++)
               {
                 if(CheckType.getState())
                    ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][0];
                 else
                    ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h-1][i][e][1];
               }
               ff2.write(ll);
               ff2.newLine();
             }
          }
          // Closing the buffered writer first flushes the rows into the file before the underlying
          // writer is closed.
          f2.close();
          f1.close();
          f2 = null;
          f1 = null;
          if(dim>250)
          {
             ff2.close();
             ff1.close();
             ff2 = null;
             ff1 = null;
          }
        }
        catch (Exception ee)
        { 
           ee.printStackTrace();
           System.out.println("Error en Lectura de Generadores.");
           String Msg4 = ee.toString();
           String[] DlgButtons4 = { "OK" };
           new SimpleDialog ( applet.frame,"Reading Page GeneraOp Information",Msg4, DlgButtons4, 1,0,0,1);
        }

           // Opens a viewer on the file just written; a second viewer shows the extra stages when
           // the table was split.
           new DBReadTableFrame ( "PLPRes", "GENERACION DE CENTRALES I ", "tabla1.csv", 400, 600, "No Importa");
           if(dim>250)
              new DBReadTableFrame ( "PLPRes", "GENERACION DE CENTRALES II ", "tabla1b.csv", 400, 600, "No Importa");
      }
      else
      if (arg.equals ("Tabla2"))
      {
        try
        {
          // Table 2 has one row per simulation for the plant named in the Central field.
          dim = applet.frame.MyPLPFrame.myPLPcen.numEtapas;
          if(dim == 0) throw new PLPException ("Problema en carga de resultados de PLPcen.bin");

          f1 = new FileWriter  ("PLPFiles/Resultados/tabla2.csv");  //abro el archivo en disco
          f2 = new BufferedWriter (f1);

          if(dim>250)
          {
             ff1 = new FileWriter  ("PLPFiles/Resultados/tabla2b.csv");  //abro el archivo en disco
             ff2 = new BufferedWriter (ff1);
          }

          // The header row names the stage columns, with the same 250-column split as Table 1.
          ll = "Simulación";

          ii= Math.min(dim ,250);
          for(e=0;e<ii;e++)
             ll += ",Etapa "+(e+1);

          f2.write(ll);
          f2.newLine();
          if(dim>250)
          {
             ll = "Simulación";

             for(e=250;e<dim;e++)
             ll += ",Etapa "+(e+1);

             ff2.write(ll);
             ff2.newLine();
          }

          // The plant index comes from the typed name, as in the stage chart.
          i = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText());
          // `h` is reused as the loop counter here, so the simulation parsed at the top is not
          // used by this table. Rows cover simulations 1 to `numSim` and leave out the MEDIA slot.
          for(h=0;h<applet.frame.MyPLPFrame.myPLPcen.numSim;h++)
          {
            ll = "Simulación " + (h+1);
            for(e=0;e<ii;e++)
            {
              if(CheckType.getState())
                 ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][0];
              else
                 ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][1];
            }

            f2.write(ll);
            f2.newLine();
          }

          if(dim>250)
          {
            // Looks up the same plant again for the second file, which holds the stages after 250.
            i = applet.frame.MyPLPFrame.myPLPcen.nnumcen(MyTextField2.getText());
            for(h=0;h<applet.frame.MyPLPFrame.myPLPcen.numSim;h++)
            {
               ll = "Simulación " + (h+1);
               for(e=250;e<dim;e++)
               {
                 if(CheckType.getState())
                    ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][0];
                 else
                    ll += ","+applet.frame.MyPLPFrame.myPLPcen.Data[h][i][e][1];
               }

               ff2.write(ll);
               ff2.newLine();
            }
          }
          // Both files are closed before the viewers open so the viewers read complete files.
          f2.close();
          f1.close();
          f2 = null;
          f1 = null;

          if(dim>250)
          {
             ff2.close();
             ff1.close();
             ff2 = null;
             ff1 = null;
          }

          // In this branch the viewers open inside the `try`, so they appear only when the export
          // succeeds.
          new DBReadTableFrame ( "PLPRes", "GENERACION DE CENTRAL I " + MyTextField2.getText(), "tabla2.csv", 400, 600, "No Importa");
          if(dim>250)
             new DBReadTableFrame ( "PLPRes", "GENERACION DE CENTRAL II " + MyTextField2.getText(), "tabla2b.csv", 400, 600, "No Importa");
        }
        catch (Exception ee)
        { 
           ee.printStackTrace();
           System.out.println("Error en Lectura de Generadores.");
           String Msg4 = ee.toString();
           String[] DlgButtons4 = { "OK" };
           new SimpleDialog ( applet.frame,"Reading Page GeneraOp Information",Msg4, DlgButtons4, 1,0,0,1);
        }
      }
      else
      { 
        // Any other button command, which here is only Cancel, closes the window.
        setVisible (false);
        dispose();
      }
    }
  }
}

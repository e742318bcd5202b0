package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

class TPGGDFLCVisualFrame extends Frame implements KeyListener, ActionListener
{
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    
    Choice MyChoicename = null;
    Choice MyChoicecriteria = null;
    
    Choice MyChoiceline = null;
    Choice MyChoicelinecriteria = null;
    
    Choice MyChoicetrafo = null;
    Choice MyChoicetrafocriteria = null;
    
    TPGGDFLC MySensi = null;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button71, button81, button91;
    
    Choice MyChoicesup = null;
    Choice MyChoicesupcriteria = null;
    Button button5s, button6s, button9s, button91s;
    
    comp TempComponent;
    double[] sensi;
    double[] osensi;
    double GenTot = 0.0;
    
    String[] NomGen;
    String[] NomBra;
    String[] NomLin;
    String[] NomTra;
    String[] NomNod;

    String[] BarrasDB;
    String[] RamasDB;
    double[] ProrratasDB;
    
    String[] EmpresasDB;
    String[] ERamasDB;
    double[] EProrratasDB;
    int dimDB1 = -1;
    int dimDB2 = -1;
    
    PrintStream myPPrintStream;   
    FileOutputStream os;
    boolean VisFromDB = false;
    
    double[] PagoDB;
    double[] EPagoDB;
    
    double[] sensi2;
    double[] osensi2;
    
    Button button5sG, button6sG, button91sG;
    Vector lista;   
    double[] usensi;
    double[] usensi2;
    
    String[] UnitsDB;
    String[] URamasDB;
    double[] PUnitsDB;
    double[] PagoUnitsDB;
    int dimDB3 = -1;
    double[] gsensi;
    double[] gsensi2;

    public TPGGDFLCVisualFrame(TPGGDFLC aaSensi,String ctrla,boolean VisFromDBo)
    {
        super("TP GGDF visualization parameters");
        setBackground(Color.lightGray);
        MySensi = aaSensi;
        VisFromDB = VisFromDBo;
        lista = new Vector();

        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c  = new GridBagConstraints();
        setLayout(gridbag);

        c.fill=GridBagConstraints.NONE;
        c.weightx=1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this,"TRANSMISSION PRICING GGDF VISUALIZATION",gridbag,c,Color.blue);
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this,"Visualization of the cost allocation between participants.",gridbag,c,Color.black);
        c.anchor=GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this,"Selected Control Area: "+ctrla,gridbag,c,Color.red);
        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.anchor=GridBagConstraints.WEST;
        Utils.makeLabel(this,"Select Generator: ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
        
        MyChoicename = new Choice();
        MyChoicecriteria = new Choice();
        int countB = 0;
        int countL = 0;
        int countT = 0;
        int countN = 0;
        int countG = 0;
        
        GenTot = 0.0;
        
        // The name arrays are sized from MySensi's counts, but filled by walking the valid,
        // in-service components. The counts must equal those walks, or the indexed stores below
        // fail or leave null slots.
        NomBra = new String[MySensi.numallbran];
        NomLin = new String[MySensi.numalllin];
        NomTra = new String[MySensi.numalltrafo];
        NomNod = new String[MySensi.numallnod];
        NomGen = new String[MySensi.numallgen];
        Generator TempInj;
        
        // Branch index order is defined here: every valid, in-service Line or Trafo gets the next
        // NomBra slot in Components order. All sensi, osensi, usensi and gsensi arrays are indexed
        // the same way, and the visualization loops rebuild that index by walking Components in
        // the same order. Reordering this walk, or those walks, misaligns colours with data.
        for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
            { 
                TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                  if (TempComponent.getvalid()) 
                    {
                      if (TempComponent.getinservice())
                       {
                           if (TempComponent instanceof Busbar)
                           {
                              NomNod[countN] = TempComponent.getName();
                              countN++;
                           } 
                           if (TempComponent instanceof Line)
                           {
                              NomLin[countL] = TempComponent.getName();
                              NomBra[countB] = TempComponent.getName();
                              countL++;
                              countB++;
                           } 
                           if (TempComponent instanceof Trafo)
                           {
                              NomTra[countT] = TempComponent.getName();
                              NomBra[countB] = TempComponent.getName();
                              countT++;
                              countB++;
                           }
                           if (TempComponent instanceof Generator)  
                           {
                              MyChoicename.addItem(TempComponent.getName());
                              TempInj = (Generator)TempComponent;
                              NomGen[countG] = TempInj.getName();
                              // GenTot accumulates the active power of all listed generators.
                              GenTot = GenTot + TempInj.getp();
                              countG++;
                           }
                        } 
                     }
               } 
        MyChoicecriteria.addItem("GGDF (Generators)");
        
        gridbag.setConstraints(MyChoicename,c);
        gridbag.setConstraints(MyChoicecriteria,c);
        add(MyChoicename);
        Utils.makeLabel(this,"Select Criteria",gridbag,c);
        add(MyChoicecriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"",gridbag,c);
        c.anchor=GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this," ",gridbag,c);
        
        //-----------------------------------------------------------------
        // Button Row
        //-----------------------------------------------------------------
        Utils.makeLabel(this," ",gridbag,c);
        button1 = new Button("Show");
        button1.setActionCommand("Show");
        button1.addActionListener(this);
        gridbag.setConstraints(button1,c);
        add(button1);
        
        button2 = new Button("Exit");
        button2.setActionCommand("Exit");
        button2.addActionListener(this);
        gridbag.setConstraints(button2,c);
        add(button2);
        
        button7 = new Button("Selected Generator");
        button7.setActionCommand("SelectBusbar");
        button7.addActionListener(this);
        gridbag.setConstraints(button7,c);
        add(button7);
        
        button71 = new Button("Show Detail");
        button71.setActionCommand("MakeFileBus");
        button71.addActionListener(this);
        gridbag.setConstraints(button71,c);
        add(button71);
        
        //-----------------------------------------------------------------
        // Patilla para empezar Fila con Branch
        //-----------------------------------------------------------------
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this," ",gridbag,c);
        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.anchor=GridBagConstraints.WEST;
        Utils.makeLabel(this,"Select Line: ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
        
        MyChoiceline = new Choice();
        MyChoicelinecriteria = new Choice();

        for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
            { 
                TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                  if (TempComponent.getvalid()) 
                    {
                      if (TempComponent.getinservice()&&TempComponent instanceof Line) 
                      {
                              MyChoiceline.addItem(TempComponent.getName());
                      } 
                     }
               } 
        MyChoicelinecriteria.addItem("GGDF (Generators)");

        gridbag.setConstraints(MyChoiceline,c);
        gridbag.setConstraints(MyChoicelinecriteria,c);
        add(MyChoiceline);
        Utils.makeLabel(this,"Select Criteria",gridbag,c);
        add(MyChoicelinecriteria);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"",gridbag,c);
        c.anchor=GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this," ",gridbag,c);
        
        //-----------------------------------------------------------------
        // Button Row
        //-----------------------------------------------------------------
        Utils.makeLabel(this," ",gridbag,c);
        button3 = new Button("Show");
        button3.setActionCommand("Showline");
        button3.addActionListener(this);
        gridbag.setConstraints(button3,c);
        add(button3);
        
        button4 = new Button("Exit");
        button4.setActionCommand("Exit");
        button4.addActionListener(this);
        gridbag.setConstraints(button4,c);
        add(button4);
        
        button8 = new Button("Selected Line");
        button8.setActionCommand("SelectLine");
        button8.addActionListener(this);
        gridbag.setConstraints(button8,c);
        add(button8);
        
        button81 = new Button("Show Detail");
        button81.setActionCommand("MakeFileLine");
        button81.addActionListener(this);
        gridbag.setConstraints(button81,c);
        add(button81);
        
        //-----------------------------------------------------------------
        // Patilla para empezar Fila con Trafo
        //-----------------------------------------------------------------
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this," ",gridbag,c);
        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.anchor=GridBagConstraints.WEST;
        Utils.makeLabel(this,"Select Transformer: ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
        
        MyChoicetrafo = new Choice();
        MyChoicetrafocriteria = new Choice();

        for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
            { 
                TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                  if (TempComponent.getvalid()) 
                    {
                      if (TempComponent.getinservice()&&TempComponent instanceof Trafo) 
                      {
                              MyChoicetrafo.addItem(TempComponent.getName());
                      } 
                     }
               } 
        MyChoicetrafocriteria.addItem("GGDF (Generators)");

        gridbag.setConstraints(MyChoicetrafo,c);
        gridbag.setConstraints(MyChoicetrafocriteria,c);
        add(MyChoicetrafo);
        Utils.makeLabel(this,"Select Criteria",gridbag,c);
        add(MyChoicetrafocriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"",gridbag,c);
        c.anchor=GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this," ",gridbag,c);
        
        //-----------------------------------------------------------------
        // Button Row
        //-----------------------------------------------------------------
        Utils.makeLabel(this," ",gridbag,c);
        button5 = new Button("Show");
        button5.setActionCommand("Showtrafo");
        button5.addActionListener(this);
        gridbag.setConstraints(button5,c);
        add(button5);
        
        button6 = new Button("Exit");
        button6.setActionCommand("Exit");
        button6.addActionListener(this);
        gridbag.setConstraints(button6,c);
        add(button6);
        
        button9 = new Button("Selected Transformer");
        button9.setActionCommand("SelectTrafo");
        button9.addActionListener(this);
        gridbag.setConstraints(button9,c);
        add(button9);
        
        button91 = new Button("Show Detail");
        button91.setActionCommand("MakeFileTrafo");
        button91.addActionListener(this);
        gridbag.setConstraints(button91,c);
        add(button91);
        
        //-----------------------------------------------------------------
        // Patilla para empezar Fila con Owner
        //-----------------------------------------------------------------
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this," ",gridbag,c);
        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.anchor=GridBagConstraints.WEST;
        Utils.makeLabel(this,"Select Supplier: ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
        MyChoicesup = new Choice();
        MyChoicesupcriteria = new Choice();

        int aux = 0;
        int cogen = 0;
        for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
            { 
                TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                  if (TempComponent.getvalid()) 
                    {
                      // Suppliers are taken from ndb_inj components, but each one is cast to
                      // Generator. Every in-service ndb_inj in the schematic must therefore be a
                      // Generator, or this throws a ClassCastException while the frame is being
                      // built.
                      if (TempComponent.getinservice()&&TempComponent instanceof ndb_inj) 
                      {
                            TempInj = (Generator)TempComponent;
                            // Builds a duplicate-free owner list. The first injection is always
                            // added. Later owners are added only when no existing item equals
                            // them, so each owner appears once, in first-seen order.
                            if (cogen == 0)
                            {
                                MyChoicesup.addItem(TempInj.getinv_owner());
                            }
                            else
                            {
                                aux = 0;
                                for (int cx=0; cx < MyChoicesup.getItemCount();cx++ )
                                {
                                    if ((MyChoicesup.getItem(cx)).equals(TempInj.getinv_owner()))
                                    aux++;
                                }
                                if (aux==0)
                                {
                                    MyChoicesup.addItem(TempInj.getinv_owner());                                    
                                }
                            }
                            cogen++;
                      } 
                     }
               } 
        MyChoicesupcriteria.addItem("GGDF (Generators)");

        gridbag.setConstraints(MyChoicesup,c);
        gridbag.setConstraints(MyChoicesupcriteria,c);
        add(MyChoicesup);
        Utils.makeLabel(this,"Select Criteria",gridbag,c);
        add(MyChoicesupcriteria);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this,"",gridbag,c);
        c.anchor=GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this," ",gridbag,c);
        
        //-----------------------------------------------------------------
        // Button Row
        //-----------------------------------------------------------------
        Utils.makeLabel(this," ",gridbag,c);
        button5s = new Button("Show");
        button5s.setActionCommand("Showsup");
        button5s.addActionListener(this);
        gridbag.setConstraints(button5s,c);
        add(button5s);
        
        button6s = new Button("Exit");
        button6s.setActionCommand("Exit");
        button6s.addActionListener(this);
        gridbag.setConstraints(button6s,c);
        add(button6s);
        
        button9s = new Button("Selected Generator");
        button9s.setActionCommand("SelectGenerator");
        button9s.addActionListener(this);
        gridbag.setConstraints(button9s,c);
        add(button9s);
        
        button91s = new Button("Show Detail");
        button91s.setActionCommand("MakeFileSup");
        button91s.addActionListener(this);
        gridbag.setConstraints(button91s,c);
        add(button91s);
        
        //-----------------------------------------------------------------
        // Patilla para empezar Fila con Units
        //-----------------------------------------------------------------
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this," ",gridbag,c);
        
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.anchor=GridBagConstraints.WEST;
        Utils.makeLabel(this,"Select Units: ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
        
        //-----------------------------------------------------------------
        // Button Row
        //-----------------------------------------------------------------
        
        Button buttonsel = new Button("pick");
        gridbag.setConstraints(buttonsel,c);
        add(buttonsel);
        buttonsel.setActionCommand("pick");
        buttonsel.addActionListener(this);
        
        button5sG = new Button("Paint Network");
        button5sG.setActionCommand("Paint Network");
        button5sG.addActionListener(this);
        gridbag.setConstraints(button5sG,c);
        add(button5sG);
        
        button91sG = new Button("Show Detail");
        button91sG.setActionCommand("MakeFileGroup");
        button91sG.addActionListener(this);
        gridbag.setConstraints(button91sG,c);
        add(button91sG);
        
        button6sG = new Button("Exit");
        button6sG.setActionCommand("Exit");
        button6sG.addActionListener(this);
        gridbag.setConstraints(button6sG,c);
        add(button6sG);    
        
        //-----------------------------------------------------------------
        // Patilla para empezar otra Fila
        //-----------------------------------------------------------------
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth = 6;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER; // end raw
        Utils.makeLabel(this," ",gridbag,c);

        //-----------------------------------------------------------------
        // Agregar el WindowListener
        //-----------------------------------------------------------------
        addWindowListener(new WindowAdapter()
          {public void windowClosing(WindowEvent event){
            // Closing the window also closes the colour legend frame. It then clears the
            // back-reference in MySensi, so a later request builds a fresh frame instead of
            // reusing this disposed one.
            setVisible(false);
            dispose();
            // MyColorSpec may be absent; any failure while hiding it is swallowed so the remaining
            // cleanup still runs.
            try {MySensi.MyColorSpec.setVisible(false); 
                 MySensi.MyColorSpec.dispose();} catch (Exception e) {};
            MySensi.MyTPGGDFLCVisualFrame = null;
           }
          }
        );
        pack();
        setVisible(true);
        
        // When results come from the database, all three cached tables are loaded once here. The
        // *DB read methods later search only these arrays, never the database.
        if(VisFromDB)
        {
            try 
            {
                Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
                int i = 0;
                int j = 0;

                Statement s = conTPResDB.createStatement();

                ResultSet r2;

                //Leer de GGDFLC_Empresa
                r2 = s.executeQuery("SELECT rama"+"\tFROM GGDFLC_Empresa");

                dimDB2 = 0;
                while (r2.next())
                {
                    dimDB2++;
                }
                r2 = s.executeQuery("SELECT *"+"\tFROM GGDFLC_Empresa");

                EmpresasDB = new String[dimDB2];
                ERamasDB = new String[dimDB2];
                EProrratasDB = new double[dimDB2];
                EPagoDB = new double[dimDB2];

                i = 0;
                while (r2.next())
                {
                    EmpresasDB[i] = r2.getString("empresa");
                    ERamasDB[i] = r2.getString("rama");
                    EProrratasDB[i] = r2.getDouble("prorrata");
                    EPagoDB[i] = r2.getDouble("pago");
                    i++;
                }
                //Read DB for Units
                ResultSet r3 = s.executeQuery("SELECT rama" + "\tFROM GGDFLC_Generador");
                // Same count-then-refill pattern for per-generator results, sizing UnitsDB,
                // URamasDB, PUnitsDB and PagoUnitsDB to dimDB3.
                dimDB3 = 0;
                while (r3.next())
                {
                    dimDB3++;
                }
                r3 = s.executeQuery("SELECT *" + "\tFROM GGDFLC_Generador");

                UnitsDB = new String[dimDB3];
                URamasDB = new String[dimDB3];
                PUnitsDB = new double[dimDB3];
                PagoUnitsDB = new double[dimDB3];

                i = 0;
                while (r3.next())
                {
                    UnitsDB[i] = r3.getString("generador");
                    URamasDB[i] = r3.getString("rama");
                    PUnitsDB[i] = r3.getDouble("prorrata");
                    PagoUnitsDB[i] = r3.getDouble("pago");
                    i++;

                }
                // A busbar pays a branch what the generators at it pay, so the busbar rows are the
                // generator rows, each at its generator's busbar.
                dimDB1 = dimDB3;
                BarrasDB = new String[dimDB1];
                for (i = 0; i < dimDB1; i++) BarrasDB[i] = MySensi.ActSchematic.SearchComponentByName("Generator", UnitsDB[i]).getcon2();
                RamasDB = URamasDB;
                ProrratasDB = PUnitsDB;
                PagoDB = PagoUnitsDB;
                s.close();
                conTPResDB.commit();
                conTPResDB.close();

            } catch (Exception e) { System.out.println("Error al Leer TPResDB "+e);e.printStackTrace();  } 
        }

        // VisualizaTodo-------------------------
        String titulo = "Prorrateo Total por Empresas [US$]";
        String titulo2 = "Prorrateo Total por Empresas [%]";
        //Carga datos para crear Resumen de Empresas
        int i = 0;
        // Company summary. sliceValue holds the summed payment and sliceValue2 the summed prorrata
        // per entry of MySensi.NomOwner. Rows whose company is not in NomOwner are ignored, and a
        // company with several rows adds them all up.
        double[] sliceValue = new double[MySensi.numallowner];
        double[] sliceValue2 = new double[MySensi.numallowner];
        for (i = 0; i < MySensi.numallowner; i++)
        {
            sliceValue[i] = 0.0;
            sliceValue2[i] = 0.0;
        }
        String OwnEste;
        try
        {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
            Statement s = conTPResDB.createStatement();

            // The ORDER BY does not affect the totals, because every row is matched to its owner
            // by name.
            ResultSet r = s.executeQuery("SELECT empresa,prorrata,pago" + "\tFROM GGDFLC_Empresa   ORDER BY empresa");

            OwnEste = "nada";
            while (r.next())
            {
                OwnEste = r.getString("empresa");
                for (i = 0; i < MySensi.numallowner; i++)
                {
                    if (MySensi.NomOwner[i].equals(OwnEste))
                    {
                        sliceValue[i] += r.getDouble("pago");
                        sliceValue2[i] += r.getDouble("prorrata");
                    }
                }
            }
            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        }
        catch (Exception e)
        {
            System.out.println("Error al Leer Base de Datos " + e);
            e.printStackTrace();
        }
        // The summary file is written on every construction of the frame, whichever source
        // VisFromDB selects. The database read above also runs in both modes. If that read fails,
        // the zeros from the initialisation are written and charted.
        String file = "./results/PagosEmpresa.dat";
        i = 0;

        try
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            double tot = 0.0;
            myPPrintStream.println("\t\t\t*******************");
            myPPrintStream.println(" \t\t\t Pagos por Empresa ");
            myPPrintStream.println(" \t\t\t*******************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Empresa          Pago Total [US$]");
            myPPrintStream.println("        -------          ----------------");
            myPPrintStream.println(" ");

            for (i = 0; i < MySensi.numallowner; i++)
            {
                myPPrintStream.println("        " + MySensi.strformat(MySensi.NomOwner[i], 15) + "            " + sliceValue[i]);
                tot = tot + sliceValue[i];
            }
            myPPrintStream.println("        -------          ----------------");
            // The TOTAL line prints the owner count, not a row count, followed by the sum of all
            // payments.
            myPPrintStream.println("TOTAL   " + MySensi.numformat(MySensi.numallowner,4) + "             " + MySensi.numformat(tot,10,3));

            // closefile closes both myPPrintStream and os; these are shared fields reused by every
            // Do*File method.
            closefile();

        }   catch (Exception e) {closefile(); } 

        Runtime r = Runtime.getRuntime();
        try
        {
            // Opens the written file in notepad. This depends on that program being on the path; a
            // failure is only logged.
            r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }

        // Two pie charts are built: absolute payments in US$ and prorrata percentages, both keyed
        // by NomOwner.
        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, MySensi.numallowner, MySensi.NomOwner, sliceValue);
        TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2, MySensi.numallowner, MySensi.NomOwner, sliceValue2);

    }

    /**
     * Key code 27 is Escape; it closes the frame with the same cleanup as windowClosing.
     */
    public void keyPressed(KeyEvent event)
    {   if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
            try {MySensi.MyColorSpec.setVisible(false); 
                 MySensi.MyColorSpec.dispose();} catch (Exception e) {};
            MySensi.MyTPGGDFLCVisualFrame = null;
        }
    }
    public void keyReleased(KeyEvent event)
    {
    }
    public void keyTyped(KeyEvent event)
    {
    }

    /**
     * Dispatch is by action command, not by button label. Several buttons share the label "Show"
     * but use different commands, and all four "Exit" buttons share the command "Exit".
     */
    public void actionPerformed(ActionEvent ev)
    {
        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        if(obj instanceof Button) {
            if ((label).equals("Exit")) {
                // The schematic's original colours are restored before closing, because the
                // visualizations overwrite colours and the static ndb_comp colour fields.
                restorecolor(); 
                setVisible(false); 
                this.dispose();
                try {MySensi.MyColorSpec.setVisible(false); 
                     MySensi.MyColorSpec.dispose();} catch (Exception e) {};
                MySensi.MyTPGGDFLCVisualFrame = null;
                DeepEdit.MySchematicPanel.repaint();
            }
            else if ((label).equals("Show"))
                 {
                     visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                     DeepEdit.MySchematicPanel.repaint(); 
                     repaint();
                 }
            else if ((label).equals("Showline"))
                 {
                     visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                     DeepEdit.MySchematicPanel.repaint(); 
                     repaint();
                 }
            else if ((label).equals("Showtrafo"))
                 {
                     // Choice.getSelectedItem returns null when the choice is empty, which happens
                     // when the schematic has no in-service Trafo. Without this check, null would
                     // reach equals calls downstream.
                     if(MyChoicetrafo.getSelectedItem()!=null)
                     {
                       visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                       DeepEdit.MySchematicPanel.repaint(); 
                       repaint();
                     }
                 }
            else if ((label).equals("SelectBusbar"))
                 {
                     // Selects the first selected, valid, in-service Generator in the generator
                     // choice. The command name says Busbar, but the test is for Generator.
                     // Nothing happens if none is selected.
                     for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                     { 
                         TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                         if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof Generator&&TempComponent.isSelected()) 
                         {
                             MyChoicename.select(TempComponent.getName());
                             return;
                         } 
                     }
                 }
             else if ((label).equals("SelectLine"))
                  {
                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof Line&&TempComponent.isSelected()) 
                        {
                            MyChoiceline.select(TempComponent.getName());
                            return;
                        } 
                    }    
                  }
             else if ((label).equals("SelectTrafo"))
                  {
                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof Trafo&&TempComponent.isSelected()) 
                        {
                            MyChoicetrafo.select(TempComponent.getName());
                            return;
                        } 
                    }
                 }
             else if ((label).equals("MakeFileBus"))
                    {
                      DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                      BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
                      return;
                    }
             else if ((label).equals("MakeFileLine"))
                     {
                       DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                       BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
                       return;
                     }
             else if ((label).equals("MakeFileTrafo"))
                     {
                       if(MyChoicetrafo.getSelectedItem()!=null)
                       {
                         DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                       BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
                         return;
                       }
                     }
             else if ((label).equals("SelectGenerator"))
                  {
                    // Selects the owner of the first selected injection in the supplier choice.
                    // The cast to Generator assumes every ndb_inj is a Generator.
                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof ndb_inj&&TempComponent.isSelected()) 
                        {
                            Generator TempInj = (Generator)TempComponent;
                            MyChoicesup.select(TempInj.getinv_owner());
                            return;
                        } 
                    }   
                  }   
             else if ((label).equals("Showsup"))
                  {
                     visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                     DeepEdit.MySchematicPanel.repaint(); 
                     repaint();
                  }
            else if ((label).equals("MakeFileSup"))
                 {       
                       DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                       BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
                       return;
                 }       
            else if ((label).equals("pick"))
                 {
                     // A new Vector is passed to the dialog each time, so a previous selection is
                     // discarded. The dialog fills this Vector, and the size is then checked here.
                     lista = new Vector();
                     TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this, MySensi.ActSchematic, lista);
                     MyTPUnitsSelectionDialog.setVisible(true);
                     if(lista.size()==0)
                     {
                         System.out.println("WARNING: No generators were selected");
                     }
                 }
            else if ((label).equals("Paint Network"))
                 {
                     // Paint and detail actions need at least one picked unit. BuildUnitsPie below
                     // divides by lista.size().
                     if(lista.size()>0)
                     {    
                         visualizationunits(lista);
                         DeepEdit.MySchematicPanel.repaint(); 
                         repaint();
                     }
                     else
                     {
                         System.out.println("WARNING: No generators were selected");
                     }
                 }
            else if ((label).equals("MakeFileGroup"))
                 {
                     if(lista.size()>0)
                     {    
                       DoUnitsFile(lista);
                       BuildUnitsBar(lista);
                       BuildUnitsPie(lista);
                     }
                     else
                     {
                         System.out.println("WARNING: No generators were selected");
                     }
                 }
        }
    }
    //end actionPerformed

    
    public void visualization(String nombre,String modelo)
                {FileInputStream os1=null;
                Load TempLoad = null;
                Generator TempGenerator = null;

                int counterL = 0;
                int counterT = 0;
                int counterB = 0;

                if (!VisFromDB) 
                {
                 ReadSens(nombre,modelo);
                } else {
                    ReadSensDB(nombre,modelo);
                }

                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                      if (TempComponent.getvalid()&&TempComponent.getinservice()) 
                    {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            //***********************************************
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                                if (TempComponent instanceof Line)
                                {  
                                   // Line width uses the same 10-unit banding as floatToColor: a
                                   // share of 0 gives width 1, and 47 gives (int)(5.7) = 5.
                                   // counterB must advance exactly once per in-service Line or
                                   // Trafo, in Components order, to stay aligned with NomBra.
                                   Tempndb.lw = (int)((sensi[counterB]/10)+1);
                                   Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));  
                                   counterB++;
                                   counterL++;
                                } 
                                else if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombre))
                                   {
                                         Tempndb.setAlternatekv_Color(Color.red);
                                   }
                                   else 
                                    if (TempComponent instanceof Trafo)
                                    {
                                        Tempndb.lw = (int)((sensi[counterB]/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));  
                                        counterT++;
                                        counterB++;
                                    }
                                    else
                                    if(TempComponent instanceof Generator && ((modelo.equals("GSDF (Generators)"))||(modelo.equals("GGDF (Generators)"))))  
                                    {
                                        TempGenerator = (Generator)TempComponent;
                                        if (TempGenerator.getcon2().equals(nombre))
                                        {
                                            Tempndb.setAlternatekv_Color(Color.red); 
                                        } else
                                        {
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                            Tempndb.setAlternatekv_Color(Color.darkGray);
                                        } 
                                    } 
                                    else
                                    if(TempComponent instanceof Load && ((modelo.equals("GSDF (Loads)"))||(modelo.equals("GLDF (Loads)"))))       
                                    {
                                        TempLoad = (Load)TempComponent;
                                        if (TempLoad.getcon2().equals(nombre))
                                        {
                                            Tempndb.setAlternatekv_Color(Color.red); 
                                        } else
                                        {
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                            Tempndb.setAlternatekv_Color(Color.darkGray);
                                        } 
                                    } else
                                       {
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                       }
                           }
                        } 
                    }
    }
    //@visualization

    public void visualizationgen(String nombre,String modelo)
                {FileInputStream os1=null;
                Load TempLoad = null;
                Generator TempGenerator = null;

                int counterL = 0;
                int counterT = 0;
                int counterB = 0;

                if(!VisFromDB)
                {
                    ReadGenSens(nombre,modelo);
                }
                else
                {
                    ReadGenSensDB(nombre,modelo);
                }
                // Encuentra nombre de la barra del generador
                String nombreb = "na";
                for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
                {
                    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                    if (TempComponent.getvalid() && TempComponent.getinservice())
                    {
                        if (TempComponent instanceof Generator)
                        {
                            TempGenerator = (Generator)TempComponent;
                            if(TempGenerator.getName().equals(nombre))  
                            {
                                nombreb = TempGenerator.getcon2();
                                break;
                            }
                        }
                    }
                }

                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                      if (TempComponent.getvalid()&&TempComponent.getinservice()) 
                    {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            //***********************************************
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                                if (TempComponent instanceof Line)
                                {  
                                   // gsensi is indexed by the branch order built in the
                                   // constructor; counterB must increment for every Line and
                                   // Trafo, as it does here.
                                   Tempndb.lw = (int)((gsensi[counterB]/10)+1);
                                   Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));  
                                   counterB++;
                                   counterL++;
                                } 
                                else if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb))
                                   {
                                         Tempndb.setAlternatekv_Color(Color.red);
                                   }
                                   else 
                                    if (TempComponent instanceof Trafo)
                                    {
                                        Tempndb.lw = (int)((gsensi[counterB]/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));  
                                        counterT++;
                                        counterB++;
                                    }
                                    else
                                    if(TempComponent instanceof Generator && ((modelo.equals("GSDF (Generators)"))||(modelo.equals("GGDF (Generators)"))))  
                                    {
                                        TempGenerator = (Generator)TempComponent;
                                        if (TempGenerator.getName().equals(nombre))
                                        {
                                            Tempndb.setAlternatekv_Color(Color.red); 
                                        } else
                                        {
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                            Tempndb.setAlternatekv_Color(Color.darkGray);
                                        } 
                                    } 
                                    else
                                    if(TempComponent instanceof Load && ((modelo.equals("GSDF (Loads)"))||(modelo.equals("GLDF (Loads)"))))       
                                    {
                                        TempLoad = (Load)TempComponent;
                                        if (TempLoad.getcon2().equals(nombre))
                                        {
                                            Tempndb.setAlternatekv_Color(Color.red); 
                                        } else
                                        {
                                            Tempndb.setAlternatekv_Color(Color.darkGray); 
                                            Tempndb.setAlternatekv_Color(Color.darkGray);
                                        } 
                                    }
                                    else
                                    {
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                    }
                           }
                        } 
                    }
    }
    //@visualizationgen


    public void visualizationline(String nombre,String modelo)
                {
                Line BTempLine = null;
                Load TempLoad = null;
                Generator TempGenerator = null;
                double acum = 0.0;
                double anteil = 0.0;
                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice())
                        {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            //***********************************************
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                                Tempndb.setAlternatekv_Color(Color.darkGray); 
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                Tempndb.lw = 1;
                                if (TempComponent instanceof Line)
                                {
                                   if (TempComponent.getName().equals(nombre))
                                      BTempLine = (Line)TempComponent;
                                   
                                } 
                           }
                        } 
                    }
                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice())
                        {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            if(TempComponent instanceof Busbar)
                            {
                                // Each call to this overload reloads the whole sensi array for
                                // that bus. The cost therefore grows with buses × branches ×
                                // components.
                                anteil = visualization(nombre,TempComponent.getName(),modelo);
                                // Only bus shares are added to acum; generator and load shares are
                                // not, so they do not count toward the "paid" check.
                                acum = acum + anteil;
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            else if(TempComponent instanceof Generator&&((modelo.equals("GSDF (Generators)"))||(modelo.equals("GGDF (Generators)"))))  
                            {
                                TempGenerator = (Generator)TempComponent;
                                anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            else if(TempComponent instanceof Load && ((modelo.equals("GSDF (Loads)"))||(modelo.equals("GLDF (Loads)"))))       
                            {
                                TempLoad = (Load)TempComponent;
                                anteil = visualization(nombre,TempLoad.getcon2(),modelo);
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            }
                        } 
                    }
                // A total of exactly 0.0 across all buses means no bus was assigned a share of
                // this line.
                if (acum==0.0) System.out.println ("WARNING: Line "+nombre+" is not paid.");
                   // BTempLine stays null when no valid, in-service Line has this name, and this
                   // dereference then throws.
                   BTempLine.lw = 5;
                   if (acum==0.0) BTempLine.setAlternatekv_Color(Color.darkGray); 
                   else
                       BTempLine.setAlternatekv_Color(Color.red);
    }
    //@visualizationline
    
    public void visualizationtrafo(String nombre,String modelo)
                {
                Trafo BTempTrafo = null;
                Load TempLoad = null;
                Generator TempGenerator = null;
                double acum = 0.0;
                double anteil = 0.0;
                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice())
                        {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            //***********************************************
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                                Tempndb.setAlternatekv_Color(Color.darkGray); 
                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                Tempndb.lw = 1;
                                if (TempComponent instanceof Trafo)
                                {
                                   if (TempComponent.getName().equals(nombre))
                                       BTempTrafo = (Trafo)TempComponent;
                                } 
                           }
                        } 
                    }
                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice())
                        {
                           if (TempComponent instanceof ndb_comp)
                           {
                            ndb_comp Tempndb = (ndb_comp)TempComponent;
                            if(TempComponent instanceof Busbar)
                            {
                                anteil = visualization(nombre,TempComponent.getName(),modelo);
                                acum = acum + anteil;
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            else if(TempComponent instanceof Generator&&((modelo.equals("GSDF (Generators)"))||(modelo.equals("GGDF (Generators)"))))  
                            {
                                TempGenerator = (Generator)TempComponent;
                                anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            else if(TempComponent instanceof Load && ((modelo.equals("GSDF (Loads)"))||(modelo.equals("GLDF (Loads)"))))       
                            {
                                TempLoad = (Load)TempComponent;
                                anteil = visualization(nombre,TempLoad.getcon2(),modelo);
                                Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
                            } 
                            }
                        } 
                    }
                if (acum==0.0) System.out.println ("WARNING: Trafo "+nombre+" is not paid.");
                   // BTempTrafo is null when the name matches no in-service Trafo. The caller's
                   // null check only covers an empty choice.
                   BTempTrafo.lw = 5;
                   if (acum==0.0) BTempTrafo.setAlternatekv_Color(Color.darkGray); 
                   else
                       BTempTrafo.setAlternatekv_Color(Color.red);
    }
    //@visualizationtrafo
    

    public double visualization(String nombran,String nombre,String modelo)
                {
                FileInputStream os1 = null;
                int counterL = 0;
                int counterT = 0;
                int counterB = 0;
                comp TempComponent = null;
                ndb_comp Tempndb = null;  
                if (!VisFromDB) {
                   ReadSens(nombre,modelo);
                } else {
                        ReadSensDB(nombre,modelo);
                }

                    for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { 
                        TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                        if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof ndb_comp)
                        {
                           Tempndb = (ndb_comp)TempComponent;
                           if (TempComponent instanceof Line)
                           {  
                              if (TempComponent.getName().equals(nombran)) 
                                return sensi[counterB];
                              counterL++;
                              counterB++;
                           } 
                           if (TempComponent instanceof Trafo)
                              {
                                 if (TempComponent.getName().equals(nombran)) 
                                     return sensi[counterB];
                                 counterT++;
                                 counterB++;
                              }
                         } 
                    }
               System.out.println("Not found: "+nombre+", "+nombran);
               return 0;
    }

    /**
     * Colours the network for one owner. Branches get the owner's share from osensi, and the
     * owner's generators and their buses are shown in red.
     */
    public void visualizationowner(String owner,String modelo)
                {
                if (!VisFromDB) 
                {
                    ReadOwnerSens(owner,modelo);
                } else {
                    ReadOwnerSensDB(owner,modelo);
                } 
                FileInputStream os1=null;
                int counterL = 0;
                int counterT = 0;
                int counterB = 0;
                int counterG = 0;
                int i=0,j=0,k=0,h=0;
                double AcumLine = 0;
                double AcumTrafo = 0;
                // These arrays are indexed by the position of the in-service ndb_inj among
                // components. They must hold MySensi.numallgen slots, or counterG overruns them.
                boolean[] OwnGen = new boolean[MySensi.numallgen];
                // This local NomGen hides the field of the same name, so the field is not changed
                // here.
                String[] NomGen = new String[MySensi.numallgen];
                String[] BusGen = new String[MySensi.numallgen];
                double[] Gen = new double[MySensi.numallgen];
                
                //Generador
                Generator TempGenerator = null;
                //Load
                Load TempLoad = null;
                //Linea
                Line TempLine = null;
                //Trafo
                Trafo TempTrafo = null;
                //Barra
                Busbar TempBusbar = null;

                
                
                //Encontrar los Generadores OWNER
                for ( int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                    { comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                      if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof ndb_inj) 
                    {
                        TempGenerator = (Generator)TempComponent;
                        if (TempGenerator.getinv_owner().equals(owner))
                        {
                            OwnGen[counterG] = true;
                            BusGen[counterG] = TempGenerator.getcon2();
                            NomGen[counterG] = TempGenerator.getName();
                            Gen[counterG] = TempGenerator.getp();
                        }
                        else {
                            OwnGen[counterG] = false;
                            // Non-owned slots hold the literal "false". A bus or generator with
                            // that exact name would match and be painted red.
                            BusGen[counterG] = "false";
                            NomGen[counterG] = "false";
                            Gen[counterG] = 0;
                        }
                        counterG++;
                    }
                }        

                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                     { 
                          comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                          if (TempComponent.getvalid()&&TempComponent.getinservice()) 
                          {
                              if (TempComponent instanceof ndb_comp)
                             {
                              ndb_comp Tempndb = (ndb_comp)TempComponent;
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                              if (TempComponent instanceof Line)
                                    {  
                                        TempLine = (Line)TempComponent;
                                        // AcumLine is reset for each branch, so it holds only this
                                        // branch's osensi value; nothing carries over between
                                        // branches.
                                        AcumLine = 0;
                                        
                                        AcumLine = AcumLine+osensi[counterB];
                                        Tempndb.lw = (int)((AcumLine/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));  
                                        counterB++;
                                        counterL++;
                                    } 
                                else if(TempComponent instanceof Busbar)
                                    {
                                        TempBusbar = (Busbar)TempComponent;
                                        int auxi = 0;
                                        // A bus is red if any generator of the owner connects to
                                        // it; the number of matches does not matter, only that it
                                        // is above zero.
                                        for(i = 0;i<MySensi.numallgen;i++)
                                            if(TempBusbar.getName().equals(BusGen[i])) 
                                                auxi++;
                                        if (auxi>0) {Tempndb.setAlternatekv_Color(Color.red);}
                                        else {Tempndb.setAlternatekv_Color(Color.darkGray); 
                                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                             }
                                   }
                                   else 
                                    if (TempComponent instanceof Trafo)
                                    {
                                        
                                        TempTrafo = (Trafo)TempComponent;
                                        AcumTrafo = 0;
                                        
                                        AcumTrafo = AcumTrafo+osensi[counterB];
                                        Tempndb.lw = (int)((AcumTrafo/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));  
                                        counterT++;
                                        counterB++;
                                    }
                                    else
                                    if(TempComponent instanceof Generator && ((modelo.equals("GSDF (Generators)"))||(modelo.equals("GGDF (Generators)"))))  
                                    {
                                        TempGenerator = (Generator)TempComponent;
                                        Tempndb.setAlternatekv_Color(Color.darkGray); 
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                        int auxii = 0;
                                        for(i = 0;i<MySensi.numallgen;i++)
                                            if(NomGen[i].equals(TempGenerator.getName()))  
                                                    auxii++;
                                        if (auxii>0) {Tempndb.setAlternatekv_Color(Color.red);}     
                                    } 
                                    else
                                    {
                                        Tempndb.setAlternatekv_Color(Color.darkGray); 
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                    }
                                }
                            } 
                 }
    }
    

    /**
     * Colours the network for the units picked in the dialog. Branches get the combined usensi
     * share, and picked generators and their buses are red.
     */
    public void visualizationunits(Vector lis)
                {
                if(!VisFromDB)
                {
                   ReadUnitsSens(lis);
                }
                else
                {
                   ReadUnitsSensDB(lis);
                }
                
                FileInputStream os1=null;
                int counterL = 0;
                int counterT = 0;
                int counterB = 0;
                int counterG = 0;
                int i=0,j=0,k=0,h=0;
                double AcumLine = 0;
                double AcumTrafo = 0;
                boolean[] LisGen = new boolean[MySensi.numallgen];
                String[] NomGen = new String[MySensi.numallgen];
                String[] BusGen = new String[MySensi.numallgen];
                double[] Gen = new double[MySensi.numallgen];

                //Generador
                Generator TempGenerator = null;
                //Load
                Load TempLoad = null;
                //Linea
                Line TempLine = null;
                //Trafo
                Trafo TempTrafo = null;
                //Barra
                Busbar TempBusbar = null;

                String auxs = "na";

                //Se Inicializa el vector
                for (i = 0; i < MySensi.numallgen; i++)
                {
                    LisGen[i] = false;
                    BusGen[i] = "false";
                    NomGen[i] = "false";
                    Gen[i] = 0;
                }
                for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++)
                {
                    comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                    if(TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof Generator)
                    {
                            TempGenerator = (Generator)TempComponent;
                             // Each schematic generator is compared with every picked unit. The
                             // slot index advances once per generator, not per match, which keeps
                             // it aligned with schematic order.
                             for(i=0;i<lis.size();i++)
                             {
                                 auxs = ((Generator)lis.elementAt(i)).getName();
                                 if(TempGenerator.getName().equals(auxs))  
                                    {
                                        System.out.println(" encontr\u00f3 : "+auxs);
                                        LisGen[counterG] = true;
                                        BusGen[counterG] = TempGenerator.getcon2();
                                        NomGen[counterG] = TempGenerator.getName();
                                        Gen[counterG] = TempGenerator.getp();
                                    }
                             }  
                             counterG++;
                    }
                }  

                for (int ix=0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
                     { 
                          comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                          if (TempComponent.getvalid()&&TempComponent.getinservice()) 
                          {
                              if (TempComponent instanceof ndb_comp)
                             {
                              ndb_comp Tempndb = (ndb_comp)TempComponent;
                                ndb_comp.CaptionColor = Color.gray;
                                ndb_comp.TextColor1 = Color.gray;
                                ndb_comp.TextColor2 = Color.gray;
                                ndb_comp.TextColor3 = Color.gray;
                                ndb_comp.Color1 = Color.darkGray;
                                ndb_comp.Color2 = Color.darkGray;
                                ndb_comp.Color3 = Color.darkGray;
                              if (TempComponent instanceof Line)
                                    {  
                                        TempLine = (Line)TempComponent;
                                        AcumLine = 0;
                                        
                                        AcumLine = AcumLine+usensi[counterB];
                                        Tempndb.lw = (int)((AcumLine/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));  
                                        counterB++;
                                        counterL++;
                                    } 
                                else if(TempComponent instanceof Busbar)
                                    {
                                        TempBusbar = (Busbar)TempComponent;
                                        int auxi = 0;
                                        for(i = 0;i<MySensi.numallgen;i++)
                                            if(TempBusbar.getName().equals(BusGen[i])) 
                                                auxi++;
                                        if (auxi>0) {Tempndb.setAlternatekv_Color(Color.red);}
                                        else {Tempndb.setAlternatekv_Color(Color.darkGray); 
                                                Tempndb.setAlternatekv_Color(Color.darkGray);
                                             }
                                   }
                                   else 
                                    if (TempComponent instanceof Trafo)
                                    {
                                        
                                        TempTrafo = (Trafo)TempComponent;
                                        AcumTrafo = 0;
                                        
                                        AcumTrafo = AcumTrafo+usensi[counterB];
                                        Tempndb.lw = (int)((AcumTrafo/10)+1);
                                        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));  
                                        counterT++;
                                        counterB++;
                                    }
                                    else
                                    if(TempComponent instanceof Generator )
                                    {
                                        TempGenerator = (Generator)TempComponent;
                                        Tempndb.setAlternatekv_Color(Color.darkGray); 
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                        int auxii = 0;
                                        for(i = 0;i<MySensi.numallgen;i++)
                                            if(NomGen[i].equals(TempGenerator.getName()))  
                                                    auxii++;
                                        if (auxii>0) {Tempndb.setAlternatekv_Color(Color.red);}     
                                    } 
                                    else
                                    {
                                        Tempndb.setAlternatekv_Color(Color.darkGray); 
                                        Tempndb.setAlternatekv_Color(Color.darkGray);
                                    }
                                }
                            } 
                 }
    }
    

    /**
     * Restores the whole schematic's colours, including the static ndb_comp fields changed by the
     * visualization methods.
     */
    private void restorecolor()
    {
         DeepEdit.MySchematic.restoreColor();     
    }
    

    /**
     * Fills gsensi (prorrata) and gsensi2 (payment) for one generator from the cached
     * GGDFLC_Generador rows. Branches with no row stay 0.
     */
    public void ReadGenSensDB(String gen,String criteria) 
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int  i = 0;
        int j = 0;
        int k = 0;
        gsensi = new double[nb];
        gsensi2 = new double[nb];
        for (i=0;i<nb;i++)
        {
            gsensi[i] = 0.0;
            gsensi2[i] = 0.0;
        }               
        if(criteria.equals("GGDF (Generators)"))
        {
            for(k = 0; k < dimDB3; k++)
            {
                // If several rows have the same generator and branch, the later row overwrites the
                // earlier one; values are not added.
                if(gen.equals(UnitsDB[k]))
                {
                    for(i = 0; i < nb; i++)
                    {
                        // Branch names are matched against this frame's NomBra. A row whose branch
                        // is not an in-service branch is dropped.
                        if(URamasDB[k].equals(NomBra[i]))
                        {
                            gsensi[i] = PUnitsDB[k];
                            gsensi2[i] = PagoUnitsDB[k];
                            break;
                        }
                    }
                }
            }
        }
    }
    

    /**
     * In non-database mode, gsensi and gsensi2 are only reset to zeros. An unknown generator is
     * reported, and index 0 is used.
     */
    public void ReadGenSens(String gen,String criteria) 
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int i = 0;
        int j = 0;

        gsensi = new double[nb];
        gsensi2 = new double[nb];
        for (i = 0; i < nb; i++)
        {
            gsensi[i] = 0.0;
            gsensi2[i] = 0.0;
        }                
        int esteGen = -1;
        for (i = 0; i < MySensi.numallgen; i++)
        {
            if (MySensi.NomGen[i].equals(gen))
            {
                esteGen = i;
                break;
            }
        }
        if (esteGen == -1) { System.out.println("Generator not Founded"); esteGen = 0;}  

        if(criteria.equals("GGDF (Generators)"))
        {
            for(i = 0; i < nb; i++)
            {
            }
        }                                                  
    }
    

    /**
     * Fills sensi and sensi2 for one bus from BarrasDB, RamasDB, ProrratasDB and PagoDB. Only
     * these rows are searched, and rows of the same branch add up.
     */
    public void ReadSensDB(String barra,String criteria) 
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int  i = 0;
        int j = 0;
        int k = 0;
        sensi = new double[nb];
        sensi2 = new double[nb];
                                           
        for (i=0;i<nb;i++)
        {
            sensi[i] = 0.0;
            sensi2[i] = 0.0;
        }               
                        
        // numbusALL maps the bus name to its column in MySensi.Prorrateo. The result is unused in
        // the database path.
        int jnumbus = MySensi.numbusALL(barra);
        if(criteria.equals("GGDF (Generators)"))
        {
            for(k = 0; k < dimDB1; k++)
            {
                if(barra.equals(BarrasDB[k]))
                {
                    for(i = 0; i < nb; i++)
                    {
                        if(RamasDB[k].equals(NomBra[i]))
                        {
                            sensi[i] += ProrratasDB[k];
                            sensi2[i] += PagoDB[k];
                            break;
                        }
                    }
                }
            }
        }
    }
    

    /**
     * Reads bus column jnumbus of MySensi.Prorrateo into sensi. sensi2 (payment) stays 0 in this
     * mode.
     */
    public void ReadSens(String barra,String criteria) 
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int nn = MySensi.numallnod;
        int  i = 0;
        int j = 0;

        sensi = new double[nb];
        sensi2 = new double[nb];
                                                  
        for (i=0;i<nb;i++)
            {
                sensi[i] = 0.0;
                sensi2[i] = 0.0;
            }               
                        
        int jnumbus = MySensi.numbusALL(barra);

        if(criteria.equals("GGDF (Generators)"))
        {
            for(i = 0;i < nb; i++)
            {
                // Prorrateo is indexed [branch][bus], with the branch in the constructor's NomBra
                // order.
                sensi[i] = MySensi.Prorrateo[i][jnumbus];
            }
        }                                                  
    }
    

    /**
     * Resets usensi and usensi2 to zero. The loops only look up each picked unit's index in
     * MySensi.NomGen, so every share stays 0 in non-database mode.
     */
    public void ReadUnitsSens(Vector lis)
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0;
        int j = 0;
        int k = 0;
        String as = "na";
        usensi = new double[nb];
        usensi2 = new double[nb];
        for (i = 0; i < nb; i++)
        {
            usensi[i] = 0.0;
            usensi2[i] = 0.0;
        }
        for (i = 0; i < nb; i++)
        {                  
            for(j = 0; j < lis.size(); j++)
            {
                as = ((Generator)lis.elementAt(j)).getName();
                for (k = 0; k < MySensi.numallgen; k++)
                {
                    if (MySensi.NomGen[k].equals(as))                            
                    {
                        break;
                    }
                }
            }
        }   
    }
    

    /**
     * Sums the prorrata and payment of all picked units on each branch, from the cached
     * per-generator rows. Worked numbers: two units with 20 and 15 on the same branch give usensi
     * = 35 there.
     */
    public void ReadUnitsSensDB(Vector lis)
    {
       int nb = MySensi.numallbran;
       int nl = MySensi.numalllin; 
       int nt = MySensi.numalltrafo;
       int no = MySensi.numallowner;
       int i = 0;
       int j = 0;
       int k = 0;
       String as = "na";
       usensi = new double[nb];
       usensi2 = new double[nb];
       for (i=0;i<nb;i++)
       {
           usensi[i] = 0.0;
           usensi2[i] = 0.0;
       }   
       for(j = 0; j < lis.size(); j++)
       {
            as = ((Generator)lis.elementAt(j)).getName();
            for (i=0;i<nb;i++)
            {                  
                for (k = 0; k < dimDB3; k++ )
                {
                    // Branch names are compared with MySensi.NomBra here, not with this frame's
                    // NomBra. Both lists must share the same order for usensi to line up with the
                    // painted branches.
                    if(URamasDB[k].equals(MySensi.NomBra[i]))
                    {
                        if(UnitsDB[k].equals(as))
                        {
                            usensi[i] = usensi[i] + PUnitsDB[k];
                            usensi2[i] = usensi2[i] + PagoUnitsDB[k];
                            // Only the first row for a unit on a given branch is added; a
                            // duplicate row for the same pair is skipped.
                            break;
                        }
                    }
                }
            }   
       }
    }
    

    /**
     * Reads one owner's column from MySensi.OProrrateo and MySensi.PagoOwner. If the owner name
     * appears twice, the last match wins.
     */
    public void ReadOwnerSens(String owner,String criteria)
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0;
        int j = 0;

        osensi = new double[nb];
        osensi2 = new double[nb];
                                                                            
        for (i=0;i<nb;i++)
        {
            osensi[i] = 0.0;
            osensi2[i] = 0.0;
        }
                        
        int jowner = -1;
                        
        for(i = 0;i < no; i++)
        {                  
            if (MySensi.NomOwner[i].equals(owner))                            
            {
                jowner = i;
            }
        }
                        
        // When the owner is not found, jowner stays -1 and the column reads below throw an
        // ArrayIndexOutOfBoundsException.
        if (jowner==-1) System.out.println(" Serious Problems... You should call your provider");
                        
        if(criteria.equals("GGDF (Generators)"))
        {
        
            for(i = 0;i < nb; i++)
            {
                osensi[i] = MySensi.OProrrateo[i][jowner];
                osensi2[i] = MySensi.PagoOwner[i][jowner];
            }
        }                                                  
    }
    

    /**
     * Database counterpart: fills osensi and osensi2 from the cached GGDFLC_Empresa rows of one
     * company. A later row for the same branch overwrites an earlier one.
     */
    public void ReadOwnerSensDB(String owner,String criteria)
    {
        int nb = MySensi.numallbran;
        int nl = MySensi.numalllin; 
        int nt = MySensi.numalltrafo;
        int no = MySensi.numallowner;
        int i = 0;
        int j = 0;
        int k = 0;

        osensi = new double[nb];
        osensi2 = new double[nb];                                                                            
        for (i=0;i<nb;i++)
        {
            osensi[i] = 0.0;
            osensi2[i] = 0.0;
        }
                          
        if(criteria.equals("GGDF (Generators)"))
        {
            for(k = 0; k < dimDB2; k++)
            {
                if(owner.equals(EmpresasDB[k]))
                {
                    for(i = 0; i < nb; i++)
                    {
                        if(ERamasDB[k].equals(NomBra[i]))
                        {
                            osensi[i] = EProrratasDB[k];
                            osensi2[i] = EPagoDB[k];
                            break;
                        }
                    }
                }
            }
        }                                              
    }
    

    /**
     * Writes the per-branch shares of one bus to a file named after the method. Each run
     * overwrites the previous file for that method.
     */
    public void DoBusFile(String barra,String metodo)
    {
        String file = "./results/Bus"+metodo+".dat";
        int i = 0;

        // create file
        try
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            if(!VisFromDB)
            {
                ReadSens(barra,metodo);
            }
            else
            {
                ReadSensDB(barra,metodo);
            }
            
            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Barra : " + barra);
            myPPrintStream.println(" \t\t\t M\u00e9todo           : " + metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");

            for (i=0;i<MySensi.numallbran;i++)
            {
                // Near-zero and negative shares are left out. Worked numbers: 0.0000005 is
                // omitted, 0.001 is printed.
                if(sensi[i] > 0.000001)
                {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i],15) + "        " + MySensi.numformat(sensi[i],10,3) + "        " + sensi2[i]);
                }
            }

            closefile();

        }   catch (Exception e) {closefile(); }
 
        Runtime r = Runtime.getRuntime();
        try
        {
            r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }
    }
    

    /**
     * Writes one generator's nonzero branch shares and payments to a file. The file name depends
     * only on the method, so each generator overwrites the last one's file.
     */
    public void DoGenFile(String gen,String metodo)
    {
        String file = "./results/Generator"+metodo+".dat";
        int i = 0;

        //create file
        try
        {
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            if(!VisFromDB)
            {
                ReadGenSens(gen,metodo);
            }
            else
            {
                ReadGenSensDB(gen,metodo);
            }

            myPPrintStream.println("\t\t\t********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Generador : " + gen);
            myPPrintStream.println(" \t\t\t M\u00e9todo               : " + metodo);
            myPPrintStream.println(" \t\t\t********************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            myPPrintStream.println("        -------------          -------------          ----------");
            myPPrintStream.println(" ");

            for (i = 0; i < MySensi.numallbran; i++)
            {
                // This test is exact; unlike the bus and owner files, negative shares are printed
                // too.
                if(gsensi[i]!=0)
                {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i],15) + "        " + MySensi.numformat(gsensi[i],10,3) + "        " + gsensi2[i]);
                }
            }
            closefile();

        }   catch (Exception e) {closefile(); }
 
        Runtime r = Runtime.getRuntime();
        try
        {
            r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }
    }
    

    public void DoLineFile(String linea,String metodo)
    {
       String file = "./results/Line" + metodo + ".dat";
       int i = 0;

       // create file
       try
       {
           os = new FileOutputStream(file);
           myPPrintStream = new PrintStream(os);

           // actual is the position of the named line among in-service Lines and Trafos, and it is used
           // as an index into sensi. If no Line matches, actual stays -1 and the indexing throws;
           // the exception is caught below, and only the file is closed.
           int actual = -1;
           int cuenta = 0;

           for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
           {
               comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getvalid() && TempComponent.getinservice() && (TempComponent instanceof Line || TempComponent instanceof Trafo))
               {
                   if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) actual = cuenta;
                   cuenta++;
               }
           }

           // Sums this branch's payment over all buses; this is printed as the amount considered,
           // next to AVNR_COyM.
           double auxAVNR = 0.0;
           for (i = 0; i < MySensi.numallnod; i++)
           {
               if(!VisFromDB)
               {
                   ReadSens(NomNod[i],metodo);
               }
               else
               {
                   ReadSensDB(NomNod[i],metodo);
               }
               auxAVNR = auxAVNR + sensi2[actual];
           }

           myPPrintStream.println("\t\t\t*************************************************************");
           myPPrintStream.println(" \t\t\t Prorrateos L\u00ednea                : "+ linea);
           myPPrintStream.println(" \t\t\t M\u00e9todo                          : " + metodo);
           myPPrintStream.println(" \t\t\t AVNR+COyM             [US$/a\u00f1o] : " + MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
           myPPrintStream.println(" \t\t\t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
           myPPrintStream.println(" \t\t\t*************************************************************");
           myPPrintStream.println(" ");
           myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
           myPPrintStream.println("        ------------\t\t-------------\t\t----------");
           myPPrintStream.println(" ");            
           // Each bus's data is reloaded, because sensi holds only one bus at a time.
           for (i=0;i<MySensi.numallnod;i++)
           {
               if(!VisFromDB)
               {
                   ReadSens(NomNod[i],metodo);
               }
               else
               {
                   ReadSensDB(NomNod[i],metodo);
               }
               
               if(sensi[actual] > 0.000001)
               {
                   myPPrintStream.println("        " + MySensi.strformat(NomNod[i],15) + "        " + MySensi.numformat(sensi[actual],10,3) + "           "+ sensi2[actual]);
               } 
           }

           closefile();
       }   catch (Exception e) {closefile(); }
 
       Runtime r = Runtime.getRuntime();
       try
       {
           r.exec("notepad " + file);
       }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }
    }
    

    public void DoTrafoFile(String trafo,String metodo)
    {
        String file = "./results/Trafo"+metodo+".dat";
        int i = 0;

        try
        {       
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);

            // Here actual counts all in-service ndb_branch components, lines included, so a
            // trafo's index follows the lines in component order.
            int actual = -1;
            int cuenta = 0;

            for (int ix = 0; ix < MySensi.ActSchematic.Components.size();ix++ ) 
            { 
                comp TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getvalid()&&TempComponent.getinservice()&&TempComponent instanceof ndb_branch) 
                {
                    if (TempComponent.getName().equals(trafo)) actual=cuenta;
                    cuenta++;    
                }
            }   

            double auxAVNR = 0.0;        
            for (i = 0; i < MySensi.numallnod; i++)
            {
               if(!VisFromDB)
               {
                   ReadSens(NomNod[i],metodo);
               }
               else
               {
                   ReadSensDB(NomNod[i],metodo);
               }
               auxAVNR = auxAVNR + sensi2[actual];
            }

            myPPrintStream.println("\t*************************************************************");
            myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
            myPPrintStream.println(" \t M\u00e9todo                          : " + metodo);
            myPPrintStream.println(" \t AVNR+COyM             [US$/a\u00f1o] : " + MySensi.numformat((MySensi.AVNR_COyM[actual]),15,7));
            myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
            myPPrintStream.println(" \t*************************************************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
            myPPrintStream.println("        ------------\t\t-------------\t\t----------");
            myPPrintStream.println(" ");
            for (i=0;i<MySensi.numallnod;i++)
                {
                    if(!VisFromDB)
                    {
                        ReadSens(NomNod[i],metodo);
                    }
                    else
                    {
                        ReadSensDB(NomNod[i],metodo);
                    }
                    // This test is exact, so negative shares are listed as well.
                    if(sensi[actual]!=0)
                    {
                        myPPrintStream.println("        " + MySensi.strformat(NomNod[i],15) + "        " + MySensi.numformat(sensi[actual],10,3) + "           " + sensi2[actual]);
                    }
                }

            closefile();
        }   catch (Exception e) {closefile(); }
 
        Runtime r = Runtime.getRuntime();
        try
        {
            r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }
    }
    

    /**
     * Shares are loaded before the output file is opened. A failure while loading leaves the
     * previous file untouched, and only closefile runs.
     */
    public void DoOwnerFile(String owner,String metodo)
    {
        String file = "./results/Owner"+metodo+".dat";
        int i = 0;

        //create file
        try
        {
            if(!VisFromDB)
            {
                ReadOwnerSens(owner,metodo);
            }
            else
            {
               ReadOwnerSensDB(owner,metodo); 
            }
            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;
            myPPrintStream.println("\t\t\t***********************************");
            myPPrintStream.println(" \t\t\t Prorrateos Owner      : " + owner);
            myPPrintStream.println(" \t\t\t M\u00e9todo                : " + metodo);
            myPPrintStream.println(" \t\t\t***********************************");
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
            myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
            myPPrintStream.println(" ");

            for (i=0;i<MySensi.numallbran;i++)
            {
                // The threshold here is 0.00001, ten times the one in the bus and line files.
                if(osensi[i] > 0.00001)
                {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i],15) + "        " + MySensi.numformat(osensi[i],10,3) + "        " + osensi2[i]);
                }
            }

            closefile();
        }   catch (Exception e) {closefile(); }
 
        Runtime r = Runtime.getRuntime();
        try
        {
           r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }
    }
    

    /**
     * Writes the picked units' names and their combined per-branch shares to one fixed file.
     */
    public void DoUnitsFile(Vector lis)
    {
        String file = "./results/UnitsGGDF.dat";
        int i = 0;

        // create file
        try
        {
            if(!VisFromDB)
            {
               ReadUnitsSens(lis);
            }
            else
            {
                ReadUnitsSensDB(lis);
            }

            os = new FileOutputStream(file);
            myPPrintStream = new PrintStream(os);
            FileInputStream os1 = null;

            myPPrintStream.println("\t\t\t********************");
            myPPrintStream.println(" \t\t\t Prorrateo Unidades ");
            myPPrintStream.println(" \t\t\t    M\u00e9todo  GGDF");
            myPPrintStream.println(" \t\t\t********************");
            myPPrintStream.println(" ");
            myPPrintStream.println(" Selected Units");
            for (i = 0; i < lis.size(); i++)
            {
                myPPrintStream.println("  - " + ((Generator)lis.elementAt(i)).getName());
            }
            myPPrintStream.println(" ");
            myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
            myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
            myPPrintStream.println(" ");

            for (i=0;i<MySensi.numallbran;i++)
            {
                if(usensi[i] > 0.00001)
                {
                    myPPrintStream.println("        " + MySensi.strformat(NomBra[i],15) + "        " + MySensi.numformat(usensi[i],10,3) + "        " + usensi2[i]);
                }
            }

            closefile();

        }   catch (Exception e) {closefile(); }
 
        Runtime r = Runtime.getRuntime();

        try
        {
           r.exec("notepad " + file);
        }   catch (Exception e) { System.out.println(e + ": error al abrir notepad"); }       
    }
    

    /**
     * Maps a percentage-like share to a display colour in 10-unit bands. It is used for branches
     * (prorrata or payment share) and for the buses, generators and loads in the line and trafo
     * views.
     */
    public Color floatToColor(double f) 
    {
        // Bucket index for the colour scale: one step per 10 units of f, offset by one. Worked
        // numbers: f = 25 gives (int)(3.5) = 3, which is green; f = 99 gives 10, which is red; f =
        // 105 gives 11, also red; f = 110 or more gives 12 or more, which is black.
        int elec = (int)(f / 10 + 1);

        Color acolor = Color.darkGray;
        switch (elec)
        {
            case  0 : acolor=Color.darkGray;
                      break;
            case  1 : acolor=Color.white;
                      break;
            case  2 : acolor=Color.cyan; 
                      break;
            case  3 : acolor=Color.green; 
                      break;
            case  4 : acolor=Color.yellow; 
                      break;
            case  5 : acolor=Color.pink; 
                      break;
            case  6 : acolor=Color.blue; 
                      break;
            case  7 : acolor=Color.magenta; 
                      break;
            case  8 : acolor=Color.orange; 
                      break;
            case  9 : acolor=new Color(204,136,0); 
                      break;
            case 10 : acolor=Color.red;
                      break;
        }
        // Bucket 11 (f from 100 up to, but not including, 110) is kept red like bucket 10. Only
        // buckets 12 and above turn black.
        if (elec>10 && elec<=11) acolor=Color.red;
        if (elec>11) acolor = Color.black; 
        // This check runs last, so it overrides every bucket above. Any value of 1.0 or less,
        // including zero and negatives, is drawn dark gray, even though f = 0.5 would otherwise
        // land in bucket 1 (white). Negative values between -10 and 0 truncate to bucket 0, and
        // values of -10 or less give negative buckets that match no case; this line covers both.
        if (f <= 1.0) acolor = Color.darkGray;
        return acolor;
    }
    

    /**
     * Builds a pie chart of the companies that pay for one branch. The first query counts the rows
     * to size the arrays, and the second fills them.
     */
    public void BuildBranPie(String branch,String metodo)
    {
        try
        {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

            int i = 0;
            PreparedStatement s = conTPResDB.prepareStatement("SELECT rama" + "\tFROM GGDFLC_Empresa   WHERE rama = ?");
            s.setString(1, branch);
            ResultSet r2 = s.executeQuery();
            int dim2 = 0;
            while (r2.next())
            {
                dim2++;
            }

            // If rows are added between the count and this query, the loop can overrun dim2.
            PreparedStatement s2 = conTPResDB.prepareStatement("SELECT empresa,prorrata" + "\tFROM GGDFLC_Empresa   WHERE rama = ?");
            s2.setString(1, branch);
            r2 = s2.executeQuery();
            String[] sliceName2 = new String[dim2];
            double[] sliceValue2 = new double[dim2];
            i = 0;
            while (r2.next())
            {
                sliceName2[i] = r2.getString("empresa");
                sliceValue2[i] = r2.getDouble("prorrata");
                i++;
            }
            String titulo2 = "Empresas Pagan Rama "+branch;
            TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2,dim2,sliceName2,sliceValue2);
            MyTPPieFrame2.setVisible(true);

            s2.close();
            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) { System.out.println("Error al Leer TPResDB "+e);e.printStackTrace();  }
    }
    

    /**
     * Opens and closes a connection without reading anything, so no chart is produced.
     */
    public void BuildBusBar(String barra,String metodo)
    {
        try 
        {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
            int i = 0;
            Statement s = conTPResDB.createStatement();

            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) { System.out.println("Error al Leer TPResDB "+e);e.printStackTrace();  }
    }
    

    /**
     * Bar chart of what one generator pays per branch, using the same count-then-fill pattern on
     * GGDFLC_Generador.
     */
    public void BuildGenBar(String gen,String metodo)
    {
        try
        {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

            int i = 0;
            PreparedStatement s = conTPResDB.prepareStatement("SELECT generador" + "\tFROM GGDFLC_Generador   WHERE generador = ?");
            s.setString(1, gen);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;

            while (r1.next())
            {
                dim1++;
            }
            PreparedStatement s2 = conTPResDB.prepareStatement("SELECT rama,prorrata" + "\tFROM GGDFLC_Generador   WHERE generador = ?");
            s2.setString(1, gen);
            r1 = s2.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];
            while (r1.next())
            {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            String titulo1 = "Generador "+gen+" Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
            MyTPBarFrame1.setVisible(true);
            s2.close();
            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) { System.out.println("Error al Leer TPResDB "+e);e.printStackTrace();  }
    }
    

    /**
     * Bar chart of what one company pays per branch, from GGDFLC_Empresa.
     */
    public void BuildOwnerBar(String owner,String metodo)
    {
        try 
        {
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

            int i = 0;
            PreparedStatement s = conTPResDB.prepareStatement("SELECT rama" + "\tFROM GGDFLC_Empresa   WHERE empresa = ?");
            s.setString(1, owner);
            ResultSet r1 = s.executeQuery();
            int dim1 = 0;
            while (r1.next())
            {
                dim1++;
            }

            PreparedStatement s2 = conTPResDB.prepareStatement("SELECT rama,prorrata" + "\tFROM GGDFLC_Empresa   WHERE empresa = ?");
            s2.setString(1, owner);
            r1 = s2.executeQuery();
            String[] barName1 = new String[dim1];
            double[] barValue1 = new double[dim1];
            while (r1.next())
            {
                barName1[i] = r1.getString("rama");
                barValue1[i] = r1.getDouble("prorrata");
                i++;
            }
            String titulo1 = "Empresa "+owner+" Paga";
            TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
            MyTPBarFrame1.setVisible(true);
            s2.close();
            s.close();
            conTPResDB.commit();
            conTPResDB.close();
        } catch (Exception e) {System.out.println("Error al Leer TPResDB "+e); e.printStackTrace();}
    }

    /**
     * One bar per picked unit, with height equal to the unit's total payment summed over all
     * branches. The shared gsensi2 array is reloaded for each unit; in non-database mode it stays
     * 0.
     */
    public void BuildUnitsBar(Vector lis)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        int dim = lis.size();
        String titulo = "Pagos Totales de Unidades Seleccionadas";
        String[] barName = new String[dim];
        double[] barValue = new double[dim];


        for (i = 0; i < dim; i++)
        {
            barName[i] = ((Generator)lis.elementAt(i)).getName();
            if(VisFromDB)
            {
                ReadGenSensDB(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");
            }
            else
            {
                ReadGenSens(((Generator)lis.elementAt(i)).getName(),"GGDF (Generators)");
            }
            
            for (j = 0; j < MySensi.numallbran; j++)
            {
                barValue[i] += gsensi2[j];
            }
        }
        TPBarFrame MyTPBarFrame = new TPBarFrame(titulo,dim,barName,barValue);
        MyTPBarFrame.setVisible(true);
    } 
    
    /**
     * Two-slice pie: payments of the picked group versus all other units.
     */
    public void BuildUnitsPie(Vector lis)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        String aux = "na";
        int dim = 2;
        String titulo = "Pagos Unidades Seleccionadas v/s Total";
        String[] pieName = new String[dim];
        double[] pieValue = new double[dim];
        double TotalValues = 0.0;
        pieName[0] = "Selected Group";
        pieName[1] = "Other Units";

                
        for (i = 0;i<lis.size(); i++)
        {
            aux = ((Generator)lis.elementAt(i)).getName();
            if(VisFromDB)
            {
                for(j=0; j<dimDB3; j++)
                {
                    if(aux.equals(UnitsDB[j]))
                    {
                        pieValue[0] += PagoUnitsDB[j];
                    }
                    // This adds up every row of the table once per picked unit, not once overall.
                    TotalValues += PagoUnitsDB[j];
                }
            }
            else //Pendiente
            {
                for(j = 0; j < MySensi.numallgen; j++)
                {
                    for(k = 0; k < MySensi.numallbran; k++)
                    {
                        if(MySensi.NomGen[j].equals(aux))
                        {
                            
                        }
                    }
                }
            }
        }               
        // Dividing by the number of picked units undoes the repeated adding above. Worked numbers:
        // a table total of 300 with 2 units sums to 600, and 600 / 2 = 300. lis must not be empty;
        // the callers check this.
        TotalValues = TotalValues/lis.size();
        // The "Other Units" slice is the table total minus the group's payments. In non-database
        // mode both stay 0.
        pieValue[1] = TotalValues - pieValue[0];
        TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);
        MyTPPieFrame.setVisible(true);
    }  
    
    /**
     * Shared by all file writers. It closes the PrintStream and then the underlying stream, and
     * only logs an error on failure.
     */
    public void closefile()
    {
        try {myPPrintStream.close();
                if (os!=null) os.close();
           } 
        catch(Exception e) {System.out.println("Error en close: " +e);}
    }

}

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

/*
===================================================================
Visualization Interface
===================================================================
 */

//=================================================================================
//             Transmission Pricing Visualization Frame
//=================================================================================
class TPGLDFCVisualFrame extends Frame implements KeyListener, ActionListener {

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  // Partes del Frame
  Choice MyChoicename = null;
  Choice MyChoicecriteria = null;
  Choice MyChoiceline = null;
  Choice MyChoicelinecriteria = null;
  Choice MyChoicetrafo = null;
  Choice MyChoicetrafocriteria = null;
  TPGLDFC MySensi;
  Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button71, button81, button91;
  Choice MyChoicesup = null;
  Choice MyChoicesupcriteria = null;

  Button button5s, button6s, button9s, button91s;

  // indicador de componentes
  comp TempComponent;

  double sensi[];
  double lsensi[];
  double GenTot = 0;
  // Nombre de los distintos elementos
  String NomGen[];
  String NomBra[];
  String NomLin[];
  String NomTra[];
  String NomNod[];


  String BarrasDB[];
  String RamasDB[];
  double ProrratasDB[];
  String EmpresasDB[];
  String ERamasDB[];
  double EProrratasDB[];
  int dimDB1 = -1;
  int dimDB2 = -1;

  // Para poder trabajar con print stream
  PrintStream myPPrintStream;
  FileOutputStream os;

  // para poder trabajar con bases de datos
  boolean VisFromDB = false;
  double PagoDB[];
  double EPagoDB[];
  double sensi2[];
  Button button5sG, button6sG, button91sG;



  // Versión agrupada
  Vector lista;
  double lassensi[];
  double lassensi2[];
  String LasDB[];
  String LRamasDB[];
  double PLasDB[];
  double PagoLasDB[];
  int dimDB3 = -1;



  //-------------Definiciones PE Cargas----------------
  double csensi[];
  double csensi2[];

  String NomLas[];

  double lsensi2[];



  /*
   * Funcion: Constructor
   * Desc   : Crea la ventana
   */
  public TPGLDFCVisualFrame(TPGLDFC aaSensi, String ctrla, boolean VisFromDBo) {
    // ctrla is only shown in a label. VisFromDBo makes every Read method use the rows loaded from
    // TPResDB instead of the arrays held by MySensi.
    super("TP GLDF visualization parameters");
    setBackground(Color.lightGray);
    MySensi = aaSensi;
    VisFromDB = VisFromDBo;

    lista = new Vector();

    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this,
            "TRANSMISSION PRICING GLDF VISUALIZATION",
            gridbag, c, Color.blue);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this,
            "Visualization of the cost allocation between participants.",
            gridbag, c, Color.black);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this,
            "Selected Control Area: " + ctrla,
            gridbag, c, Color.red);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this,
            " ",
            gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,
            "Select Load: ",
            gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    MyChoicename = new Choice();
    MyChoicecriteria = new Choice();



    // Preparación de arreglos de nombres de acuerdo al número de los elementos
    NomBra = new String[MySensi.numallbran];
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod];
    NomGen = new String[MySensi.numallgen];

    NomLas = new String[MySensi.numalllast];

    int countB = 0,
            countL = 0,
            countT = 0,
            countN = 0,
            countG = 0, countLas = 0;
    // Reset before summing, so GenTot holds only the p of the in-service generators found below.
    GenTot = 0;

    // Llenado de los nombres de barras, ramas, generadores y cargas en servicio
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) {
        if (TempComponent.getinservice() == true) {
          if (TempComponent instanceof Busbar) {
            NomNod[countN] = TempComponent.getName();
            countN++;
          }
          if (TempComponent instanceof Line) {
            NomLin[countL] = TempComponent.getName();
            // Lines and trafos share one counter, so NomBra lists all branches interleaved in
            // component order. Every array read by branch index (sensi, csensi, lsensi, lassensi,
            // and the rows of MySensi.Prorrateo, PLas and PagoLas) takes its entries to follow
            // this same order and the same valid, in-service filter.
            NomBra[countB] = TempComponent.getName();
            countL++;
            countB++;
          }
          if (TempComponent instanceof Trafo) {
            NomTra[countT] = TempComponent.getName();
            NomBra[countB] = TempComponent.getName();
            countT++;
            countB++;
          }
          if (TempComponent instanceof Generator) {
            Generator TempInj = (Generator) TempComponent;
            NomGen[countG] = TempInj.getName();
            GenTot += TempInj.getp();
            countG++;
          }
          if (TempComponent instanceof Load) {
            // llenado de dropmenu carga
            MyChoicename.addItem(TempComponent.getName());

            Load TempLoad = (Load) TempComponent;
            NomLas[countLas] = TempLoad.getName();
            countLas++;
          }
          // end if
        }
        // end if
      }
      // end if
    }
    // end for (Elementos)

    MyChoicecriteria.addItem("GLDF (Loads)");

    gridbag.setConstraints(MyChoicename, c);
    gridbag.setConstraints(MyChoicecriteria, c);
    add(MyChoicename);
    Utils.makeLabel(this,
            "Select Criteria",
            gridbag, c);
    add(MyChoicecriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,
            "",
            gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    // Preparación del botón graficador
    button1 = new Button("Show");
    button1.setActionCommand("Show");
    button1.addActionListener(this);
    gridbag.setConstraints(button1, c);
    add(button1);
    // Botón salida
    button2 = new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2, c);
    add(button2);
    button7 = new Button("Selected Load");
    button7.setActionCommand("SelectBusbar");
    button7.addActionListener(this);
    gridbag.setConstraints(button7, c);
    add(button7);
    button71 = new Button("Show Detail");
    button71.setActionCommand("MakeFileBus");
    button71.addActionListener(this);
    gridbag.setConstraints(button71, c);
    add(button71);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);


    //*************************************************************************************************************
    //Definiciones Frame Líneas
    //*************************************************************************************************************
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Line: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    MyChoiceline = new Choice();
    MyChoicelinecriteria = new Choice();


    // Llenado del menú con las líneas en servicio
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) {
        if (TempComponent.getinservice() == true) {
          if (TempComponent instanceof Line) {
            MyChoiceline.addItem(TempComponent.getName());
          } // if
        } // if(TempComponent.getinservice()==true)
      } // if(TempComponent.getvalid()==true)
    } // for (Elementos)

    MyChoicelinecriteria.addItem("GLDF (Loads)");

    gridbag.setConstraints(MyChoiceline, c);
    gridbag.setConstraints(MyChoicelinecriteria, c);
    add(MyChoiceline);
    Utils.makeLabel(this,
            "Select Criteria",
            gridbag, c);
    add(MyChoicelinecriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,
            "",
            gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    // Preparación del botón graficador
    button3 = new Button("Show");
    button3.setActionCommand("Showline");
    button3.addActionListener(this);
    gridbag.setConstraints(button3, c);
    add(button3);
    // Botón salida
    button4 = new Button("Exit");
    button4.setActionCommand("Exit");
    button4.addActionListener(this);
    gridbag.setConstraints(button4, c);
    add(button4);
    button8 = new Button("Selected Line");
    button8.setActionCommand("SelectLine");
    button8.addActionListener(this);
    gridbag.setConstraints(button8, c);
    add(button8);
    button81 = new Button("Show Detail");
    button81.setActionCommand("MakeFileLine");
    button81.addActionListener(this);
    gridbag.setConstraints(button81, c);
    add(button81);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    //*************************************************************************************************************
    //Definiciones Frame Transformadores
    //*************************************************************************************************************
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    MyChoicetrafo = new Choice();
    MyChoicetrafocriteria = new Choice();

    // Llenado del menú con los transformadores en servicio
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) {
        if (TempComponent.getinservice() == true) {
          if (TempComponent instanceof Trafo) {
            MyChoicetrafo.addItem(TempComponent.getName());
          } // if
        } // if(TempComponent.getinservice()==true)
      } // if(TempComponent.getvalid()==true)
    } // for (Elementos)

    MyChoicetrafocriteria.addItem("GLDF (Loads)");

    gridbag.setConstraints(MyChoicetrafo, c);
    gridbag.setConstraints(MyChoicetrafocriteria, c);
    add(MyChoicetrafo);
    Utils.makeLabel(this,
            "Select Criteria",
            gridbag, c);
    add(MyChoicetrafocriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,
            "",
            gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    // Preparación del botón graficador
    button5 = new Button("Show");
    button5.setActionCommand("Showtrafo");
    button5.addActionListener(this);
    gridbag.setConstraints(button5, c);
    add(button5);
    // Botón salida
    button6 = new Button("Exit");
    button6.setActionCommand("Exit");
    button6.addActionListener(this);
    gridbag.setConstraints(button6, c);
    add(button6);
    button9 = new Button("Selected Transformer");
    button9.setActionCommand("SelectTrafo");
    button9.addActionListener(this);
    gridbag.setConstraints(button9, c);
    add(button9);
    button91 = new Button("Show Detail");
    button91.setActionCommand("MakeFileTrafo");
    button91.addActionListener(this);
    gridbag.setConstraints(button91, c);
    add(button91);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    //*************************************************************************************************************
    //Definiciones Frame Dueños de Cargas
    //*************************************************************************************************************
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Load: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    MyChoicesup = new Choice();
    MyChoicesupcriteria = new Choice();


    // Llenado del menú con los dueños de las cargas en servicio, sin repetir
    int aux = 0, cogen = 0;
    // cogen counts the loads seen so far. The first owner is added without a search; later owners
    // are added only when no existing item equals them. Each owner appears once, in order of first
    // appearance: owners A, B, A, C give items A, B, C.
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) {
        if (TempComponent.getinservice() == true) {
          if (TempComponent instanceof Load) {
            Load TempLoad1 = (Load) TempComponent;
            if (cogen == 0) {
              MyChoicesup.addItem(TempLoad1.getinv_owner());
            } // comprobando repeticiones entre los owners de las cargas
            else {
              aux = 0;
              for (int cx = 0; cx < MyChoicesup.getItemCount(); cx++) {
                if (MyChoicesup.getItem(cx).equals(TempLoad1.getinv_owner())) {
                  aux += 1;
                }
              }
              if (aux == 0) {
                MyChoicesup.addItem(TempLoad1.getinv_owner());
              }
            }
            cogen += 1;
          } // if
        } // if(TempComponent.getinservice()==true)
      } // if(TempComponent.getvalid()==true)
    } // for (Elementos)


    MyChoicesupcriteria.addItem("GLDF (Loads)");

    gridbag.setConstraints(MyChoicesup, c);
    gridbag.setConstraints(MyChoicesupcriteria, c);
    add(MyChoicesup);
    Utils.makeLabel(this,
            "Select Criteria",
            gridbag, c);
    add(MyChoicesupcriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,
            "",
            gridbag, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    // Preparación del botón graficador
    button5s = new Button("Show");
    button5s.setActionCommand("Showsup");
    button5s.addActionListener(this);
    gridbag.setConstraints(button5s, c);
    add(button5s);
    // Botón salida
    button6s = new Button("Exit");
    button6s.setActionCommand("Exit");
    button6s.addActionListener(this);
    gridbag.setConstraints(button6s, c);
    add(button6s);
    button9s = new Button("Selected Load");
    button9s.setActionCommand("SelectLoad");
    button9s.addActionListener(this);
    gridbag.setConstraints(button9s, c);
    add(button9s);
    button91s = new Button("Show Detail");
    button91s.setActionCommand("MakeFileSup");
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s, c);
    add(button91s);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    // Para los Agrupados
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,
            "Select Loads: ",
            gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    // Boton Selector de Grupos
    Button buttonsel = new Button("pick");
    gridbag.setConstraints(buttonsel, c);
    add(buttonsel);
    buttonsel.setActionCommand("pick");
    buttonsel.addActionListener(this);
    // Preparación del botón graficador
    button5sG = new Button("Paint Network");
    button5sG.setActionCommand("Paint Network");
    button5sG.addActionListener(this);
    gridbag.setConstraints(button5sG, c);
    add(button5sG);
    button91sG = new Button("Show Detail");
    button91sG.setActionCommand("MakeFileGroup");
    button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG, c);
    add(button91sG);
    // Botón salida
    button6sG = new Button("Exit");
    button6sG.setActionCommand("Exit");
    button6sG.addActionListener(this);
    gridbag.setConstraints(button6sG, c);
    add(button6sG);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    Utils.makeLabel(this, " ", gridbag, c);

    // Closing the window, ESC and Exit all hide and dispose this frame and try to close
    // MySensi.MyColorSpec, ignoring any exception such as a null reference. They also clear
    // MySensi.MyTPGLDFCVisualFrame so the owner sees no open frame. Only Exit also restores the
    // schematic colors.
    addWindowListener(
            new WindowAdapter() {
              @Override
              public void windowClosing(WindowEvent event) {
                TPGLDFCVisualFrame.this.setVisible(false);
                TPGLDFCVisualFrame.this.dispose();
                try {
                  TPGLDFCVisualFrame.this.MySensi.MyColorSpec.setVisible(false);
                  TPGLDFCVisualFrame.this.MySensi.MyColorSpec.dispose();
                } catch (Exception ex) {
                }
                TPGLDFCVisualFrame.this.MySensi.MyTPGLDFCVisualFrame = null;
              }
            });
    pack();
    setVisible(true);

    // para trabajar con la base de datos

    if (VisFromDB == true) {
      try {

        Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
        int i = 0, j = 0;
        // leer el numero de los datos en barra
        Statement s = conTPResDB.createStatement();
        // Each table is read twice. A first pass only counts rows to size the arrays, and a second
        // SELECT * fills them. The fill loop assumes no rows are added between the two queries.
        String query1 = "SELECT rama" +
                "\tFROM GLDFC_Barra";
        ResultSet r1 = s.executeQuery(query1);

        // dimDB1, dimDB2 and dimDB3 stay at -1 until their count runs. The lookup loops test k <
        // dimDB, so with -1 they find no rows and leave the shares at zero.
        dimDB1 = 0;
        while (r1.next()) {
          dimDB1++;
        }
        query1 = "SELECT *" +
                "\tFROM GLDFC_Barra";
        // Executing again on the same Statement closes the previous ResultSet, as JDBC requires,
        // so the counting r1 is not read after this.
        r1 = s.executeQuery(query1);

        // barra
        BarrasDB = new String[dimDB1];
        // rama
        RamasDB = new String[dimDB1];

        // prorrata y pago

        ProrratasDB = new double[dimDB1];
        PagoDB = new double[dimDB1];

        i = 0;
        while (r1.next() == true) {
          BarrasDB[i] = r1.getString("barra");
          RamasDB[i] = r1.getString("rama");
          ProrratasDB[i] = r1.getDouble("prorrata");
          PagoDB[i] = r1.getDouble("pago");
          i++;
        }

        query1 = "SELECT rama" +
                "\tFROM GLDFC_Empresa";
        ResultSet r2 = s.executeQuery(query1);

        dimDB2 = 0;
        while (r2.next()) {
          dimDB2++;
        }
        query1 = "SELECT *" +
                "\tFROM GLDFC_Empresa";
        r2 = s.executeQuery(query1);


        // empresa
        EmpresasDB = new String[dimDB2];

        ERamasDB = new String[dimDB2];

        EProrratasDB = new double[dimDB2];
        EPagoDB = new double[dimDB2];

        i = 0;
        while (r2.next()) {
          EmpresasDB[i] = r2.getString("empresa");
          EProrratasDB[i] = r2.getDouble("prorrata");
          ERamasDB[i] = r2.getString("rama");
          EPagoDB[i] = r2.getDouble("pago");
          i++;
        }

        // Para los Agrupados
        query1 = "SELECT rama" +
                "\tFROM GLDFC_Carga";
        ResultSet r3 = s.executeQuery(query1);

        dimDB3 = 0;
        while (r3.next()) {
          dimDB3++;
        }
        query1 = "SELECT *" +
                "\tFROM GLDFC_Carga";
        r3 = s.executeQuery(query1);


        LasDB = new String[dimDB3];

        LRamasDB = new String[dimDB3];

        PLasDB = new double[dimDB3];
        PagoLasDB = new double[dimDB3];

        i = 0;
        while (r3.next()) {
          LasDB[i] = r3.getString("carga");
          LRamasDB[i] = r3.getString("rama");
          PLasDB[i] = r3.getDouble("prorrata");
          PagoLasDB[i] = r3.getDouble("pago");
          i++;
        }

        s.close();
        // The connection is only read from. On any exception the message is printed, and the
        // arrays not yet built stay null.
        conTPResDB.commit();
        conTPResDB.close();
      } catch (Exception e) {
        System.out.println("Error al Leer TPResDB " + e);
        e.printStackTrace();
      }

    }
  }

  /* Rutina      : keyPressed
 * Problema     : void
 * Objetivo     : Se ejecuta al apretar una tecla mientras tenga
 *                el foco este objeto
 *  Teclas soportadas
 *  ESC (27)    : Vuelve al Frame anterior 
 */
  public void keyPressed(KeyEvent event) {
    switch (event.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        this.setVisible(false);
        this.dispose();
        try {
          MySensi.MyColorSpec.setVisible(false);
          MySensi.MyColorSpec.dispose();
        } catch (Exception ee) {
        }
        MySensi.MyTPGLDFCVisualFrame = null;
        break;
    }
  }

  /* Rutina      : keyReleased
 * Problema     : void
 * Objetivo     : Se ejecuta cuando se suelta una tecla mientras tenga
 *                el foco este objeto
 */
  public void keyReleased(KeyEvent event) {
  }

  /* Rutina      : keyTyped
 * Problema     : void
 * Objetivo     : Permite leer las teclas que no producen eventos de
 *                apretado y soltado de tecla
 */
  public void keyTyped(KeyEvent event) {
  }

  public void actionPerformed(ActionEvent ev) {
    final Object obj = ev.getSource();
    final String label = ev.getActionCommand();

    if (obj instanceof Button) {
      // Quiere salir presionó salir
      if ((label).equals("Exit")) {
        // All five Exit buttons share this command. restorecolor runs first so the schematic drops
        // the GLDF coloring before the repaint at the end.
        restorecolor();
        this.setVisible(false);
        this.dispose();
        try {
          MySensi.MyColorSpec.setVisible(false);
          MySensi.MyColorSpec.dispose();
        } catch (Exception ex) {
        }
        MySensi.MyTPGLDFCVisualFrame = null;
        DeepEdit.MySchematicPanel.repaint();
      } else if ((label).equals("Show")) {
        visualizationcarga(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        repaint();
      } else if ((label).equals("Showline")) {
        visualizationline(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        repaint();
      } else if ((label).equals("Showtrafo")) {
        // Problema si no hay trafo (no se puede seleccionar)
        if (MyChoicetrafo.getSelectedItem() != null) {
          // Choice.getSelectedItem returns null when the choice has no items, as when the
          // schematic has no in-service trafo, and the guard then skips the drawing.
          visualizationtrafo(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
          DeepEdit.MySchematicPanel.repaint();
          repaint();
        }
      } else if ((label).equals("SelectBusbar")) {
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
          TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
          // buscar carga seleccionada
          if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Load && TempComponent.isSelected()) {
            // Only the first selected, valid, in-service load in component order is taken. With
            // none selected, the Choice keeps its current item.
            MyChoicename.select(TempComponent.getName());
            return;
          }
        }
      }
      else if ((label).equals("SelectLine")) {
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
          TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
          // elemento es linea y está seleccionado
          if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Line && TempComponent.isSelected()) {
            MyChoiceline.select(TempComponent.getName());
            return;
          }
        }
      } else if ((label).equals("SelectTrafo")) {
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
          TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
          // elemento es trafo y está seleccionado
          if (TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Trafo && TempComponent.isSelected()) {
            MyChoicetrafo.select(TempComponent.getName());
            return;
          }
        }
      } else if ((label).equals("MakeFileBus")) {
        DoCargaFile(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
        BuildCargaBar(MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
      } else if ((label).equals("MakeFileLine")) {
        DoLineFile(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
        BuildBranPie(MyChoiceline.getSelectedItem(), MyChoicelinecriteria.getSelectedItem());
      } else if ((label).equals("MakeFileTrafo")) {
        // Problema si no hay trafo (no se puede seleccionar)
        if (MyChoicetrafo.getSelectedItem() != null) {
          DoTrafoFile(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
          BuildBranPie(MyChoicetrafo.getSelectedItem(), MyChoicetrafocriteria.getSelectedItem());
        }
      } else if ((label).equals("SelectLoad")) {
        // Seleccionando el dueño de la carga seleccionada
        for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
          TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
          if (TempComponent.getvalid() && TempComponent.getinservice() &&
                  TempComponent instanceof Load && TempComponent.isSelected()) {
            // The owner shown is that of the first selected, valid, in-service load.
            MyChoicesup.select(((Load) TempComponent).getinv_owner());
            return;
          }
        }
      } else if ((label).equals("Showsup")) {
        visualizationowner(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
        DeepEdit.MySchematicPanel.repaint();
        repaint();
      }
      else if ((label).equals("MakeFileSup")) {
        DoOwnerFile(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
        BuildLoadBar(MyChoicesup.getSelectedItem(), MyChoicesupcriteria.getSelectedItem());
      } else if ((label).equals("pick")) {
        // obtiene grupos de cargas
        lista = new Vector();

        // lista is replaced before the dialog receives it, so an earlier group is dropped even if
        // nothing is picked now. The check below reads the Vector as it stands when setVisible
        // returns.
        TPLoadsSelectionDialog MyTPLoadsSelectionDialog = new TPLoadsSelectionDialog(this,
                MySensi.ActSchematic, lista);

        MyTPLoadsSelectionDialog.setVisible(true);

        if (lista.size() == 0) {
          System.out.println("WARNING: No loads were selected");
        }

      } else if ((label).equals("Paint Network")) {
        // Paint Network and Show Detail use the group from the last pick. With an empty group they
        // only print a warning.
        if (lista.size() > 0) {
          visualizationloads(lista);
          DeepEdit.MySchematicPanel.repaint();
          repaint();
        } else {
          System.out.println("WARNING: No loads were selected");
        }
      } else if ((label).equals("MakeFileGroup")) {
        if (lista.size() > 0) {
          DoLasFile(lista);
          BuildLasPie(lista);
        } else {
          System.out.println("WARNING: No loads were selected");
        }
      }
    }
  }

  /* Rutina       : visualization
 * Problema     : void
 * Objetivo     : realiza el layout de los distintos colores
 *                que respresentan los costos. 
 */
  public void visualization(String nombre, String modelo) {

    // Variables relacionadas con la lectura y el cierre de archivo
    FileInputStream os1 = null;

    // creacion de objetos tipo generadores y cargas
    // para efectos del algoritmo
    Load TempLoad = null;
    Generator TempGenerator = null;

    // Contadores de los distintos elementos
    int counterL = 0, counterT = 0, counterB = 0;

    if (VisFromDB == false) {
      ReadSens(nombre, modelo);
    } else {
      ReadSensDB(nombre, modelo);
    }

    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /*Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            // counterB advances only on valid, in-service lines and trafos, in component order.
            // That is the same walk that filled NomBra in the constructor, so counterB is the
            // branch index into sensi. Changing the filters here or there breaks the pairing.
            if (tempComp instanceof Line) {/*La pregunta es si estamos parados en una linea*/
              // Width uses the same bucket as floatToColor. A share of 25 gives lw 3, and anything
              // from 0 to below 10 gives 1. The cast truncates toward zero, so shares below -10
              // give a width under 1.
              Tempndb.lw = (int) ((sensi[counterB]) / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
              counterL++;
              counterB++;
            } else {
              // The busbar named nombre, and the loads or generators attached to it, are drawn
              // red. Every other non-branch element goes gray.
              if (tempComp instanceof Busbar && tempComp.getName().equals(nombre)) {
                Tempndb.setAlternatekv_Color(Color.red);
              } else {
                if (tempComp instanceof Trafo) {/*La pregunta es si estamos parados en un trafo*/
                  Tempndb.lw = (int) ((sensi[counterB]) / 10.0 + 1);
                  Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                  counterT++;
                  counterB++;
                } else if (tempComp instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
                  TempGenerator = (Generator) tempComp;
                  if (TempGenerator.getcon2().equals(nombre))
                    Tempndb.setAlternatekv_Color(Color.red);
                  else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                  }
                } else if (tempComp instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
                  TempLoad = (Load) tempComp;
                  if (TempLoad.getcon2().equals(nombre))
                    Tempndb.setAlternatekv_Color(Color.red);
                  else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                  }
                } else {
                  Tempndb.setAlternatekv_Color(Color.darkGray);
                  Tempndb.setAlternatekv_Color(Color.darkGray);
                }
              }
            }
          }
    }
    // end for (Elementos)

  }

  /* Rutina       : visualizationcarga
 * Problema     : void
 * Objetivo     : realiza el layout de los distintos colores
 *                que respresentan los costos. 
 */
  public void visualizationcarga(String nombre, String modelo) {

    // Variables relacionadas con la lectura y el cierre de archivo
    FileInputStream os1 = null;

    // creacion de objetos tipo generadores y cargas
    // para efectos del algoritmo
    Load TempLoad = null;
    Generator TempGenerator = null;

    // Contadores de los distintos elementos
    int counterL = 0, counterT = 0, counterB = 0;

    // Either source fills csensi and csensi2 with nb entries in branch order before the coloring
    // below reads them.
    if (VisFromDB == false) {
      ReadCargaSens(nombre, modelo);
    } else {
      ReadCargaSensDB(nombre, modelo);
    }

    /* Bucle para buscar la barra a la que se conecta la carga*/
    String nombreb = "na";
    // This finds the busbar of the chosen load through getcon2. If no load matches, nombreb stays
    // "na" and no busbar is matched for red below.
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof Load) {
            TempLoad = (Load) tempComp;
            if (TempLoad.getName().equals(nombre)) {
              nombreb = TempLoad.getcon2();
              break;
            }
          }
    }


    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            if (tempComp instanceof Line) {/*La pregunta es si estamos parados en una linea*/
              Tempndb.lw = (int) ((csensi[counterB]) / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
              counterL++;
              counterB++;
            } else {
              /*La pregunta es si el componente es la barra de la carga consultada*/
              if (tempComp instanceof Busbar && tempComp.getName().equals(nombreb)) {
                /*Cambio al color del marco de busbar*/
                Tempndb.setAlternatekv_Color(Color.red);
              } else {
                if (tempComp instanceof Trafo) {/*La pregunta es si estamos parados en un trafo*/
                  Tempndb.lw = (int) ((csensi[counterB]) / 10.0 + 1);
                  Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
                  counterT++;
                  counterB++;
                } else {
                  if (tempComp instanceof Load) {
                    TempLoad = (Load) tempComp;
                    if (TempLoad.getName().equals(nombre)) {
                      Tempndb.setAlternatekv_Color(Color.red);
                    } else {
                      Tempndb.setAlternatekv_Color(Color.darkGray);
                      Tempndb.setAlternatekv_Color(Color.darkGray);
                    }
                  } else {
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                  }
                }
              }
            }
          }
    }
    // end for (Elementos)

  }

  /* Rutina       : visualizationline
 * Problema     : void
 * Objetivo     : realiza el layout de los distintos colores
 *                que respresentan los costos. Aquí hay un mezcla
 *                de elementos con puntero Load,Generator y 
 *                Trafo pues la línea paga la suma de costos
 *                que no necesariamente ese componente entrega
 */
  public void visualizationline(String nombre, String modelo) {
    // elemento sobre el cual se está parado
    Line BTempLine = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    // acumulados para los pagos
    double acum = 0.0, anteil = 0.0;

    /* Bucle para llenar inicialmente todos los componentes
     * de un color base, quitando sectores que no pertenecen
     * a la red*/
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            // The first pass resets every element to gray with width 1, so only the buses, loads
            // and branch colored below stand out.
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.lw = 1;

            // If several in-service lines carry the name, the last one in component order is kept.
            // Its width and color are set only after the shares are known.
            if (tempComp instanceof Line && tempComp.getName().equals(nombre)) {
              BTempLine = (Line) tempComp;
            }
          }
    }

    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /*La pregunta es si el componente es busbar*/
            if (tempComp instanceof Busbar) {
              /* Si sí, se obtiene el prorrateo de la barra para la línea*/
              anteil = visualization(nombre, tempComp.getName(), modelo);
              // Each visualization call rereads the sensi field for this busbar and returns the
              // share that busbar pays of the line. acum sums those shares over all busbars. Every
              // busbar costs one full read of the data.
              acum = acum + anteil;
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }

            if (tempComp instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
              TempGenerator = (Generator) tempComp;
              anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
            if (tempComp instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
              TempLoad = (Load) tempComp;
              // A load takes the share of the busbar it hangs from (getcon2), so it is colored
              // like its bus. The criteria choices here only offer "GLDF (Loads)", so the
              // generator branch above is not taken.
              anteil = visualization(nombre, TempLoad.getcon2(), modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
          }
    }
    /* Mensaje indicando que la línea no paga*/
    if (acum == 0.0)
      System.out.println("WARNING: Line " + nombre + " is not paid.");

    // Set after both passes, so the thick width 5 and the red or gray color override the base
    // coloring. An acum of exactly 0.0 means no busbar pays any share.
    BTempLine.lw = 5;
    /* Cambio de color de la linea que se está considerando*/
    if (acum == 0.0)
      BTempLine.setAlternatekv_Color(Color.darkGray);
    else
      BTempLine.setAlternatekv_Color(Color.red);


  }

  /* Rutina       : visualizationtrafo
 * Problema     : void
 * Objetivo     : realiza el layout de los distintos colores
 *                que respresentan los costos. Aquí hay un mezcla
 *                de elementos con puntero Load,Generator y 
 *                Trafo pues el trafo paga la suma de costos
 *                que no necesariamente ese componente entrega
 */
  public void visualizationtrafo(String nombre, String modelo) {
    // elemento sobre el cual se está parado
    Trafo BTempTrafo = null;
    Load TempLoad = null;
    Generator TempGenerator = null;
    // acumulados para los pagos
    double acum = 0.0, anteil = 0.0;

    /* Bucle para llenar inicialmente todos los componentes
     * de un color base, quitando sectores que no pertenecen
     * a la red*/
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.setAlternatekv_Color(Color.darkGray);
            Tempndb.lw = 1;

            if (tempComp instanceof Trafo && tempComp.getName().equals(nombre)) {
              BTempTrafo = (Trafo) tempComp;
            }
          }
    }

    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /*La pregunta es si el componente es busbar*/
            if (tempComp instanceof Busbar) {
              /* Si sí, se obtiene el prorrateo de la barra para el trafo*/
              anteil = visualization(nombre, tempComp.getName(), modelo);
              acum = acum + anteil;
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }

            if (tempComp instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("GGDF (Generators)"))) {
              TempGenerator = (Generator) tempComp;
              anteil = visualization(nombre, TempGenerator.getcon2(), modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
            if (tempComp instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
              TempLoad = (Load) tempComp;
              anteil = visualization(nombre, TempLoad.getcon2(), modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
          }
    }
    /* Mensaje indicando que el trafo no paga*/
    if (acum == 0.0)
      System.out.println("WARNING: Trafo " + nombre + " is not paid.");

    BTempTrafo.lw = 5;
    /* Cambio de color del trafo que se está considerando*/
    if (acum == 0.0)
      BTempTrafo.setAlternatekv_Color(Color.darkGray);
    else
      BTempTrafo.setAlternatekv_Color(Color.red);


  }

  /* Rutina       : visualization
 * Problema     : String nombran, String nombre, String modelo
 * Objetivo     : Una vez que se ha seleccionado una rama
 *                entrega el prorrateo que le paga la barra
 *                indicada
 */

  public double visualization(String nombran, String nombre, String modelo) {

    // Variables relacionadas con la lectura y el cierre de archivo
    FileInputStream os1 = null;

    // Contadores de los distintos elementos
    int counterL = 0, counterT = 0, counterB = 0;

    comp TempComponent = null;
    ndb_comp Tempndb = null;

    // This overwrites the sensi field with the data for busbar nombre. Any caller that read sensi
    // earlier loses those values.
    if (VisFromDB == false) {
      ReadSens(nombre, modelo);
    } else {
      ReadSensDB(nombre, modelo);
    }

    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) {
        if (TempComponent.getinservice() == true) {
          if (TempComponent instanceof ndb_comp) {
            Tempndb = (ndb_comp) TempComponent;

            // counterB follows the NomBra branch order. The first line or trafo whose name equals
            // nombran returns its entry.
            if (TempComponent instanceof Line) {//La pregunta es si estamos parados en una linea
              if (TempComponent.getName().equals(nombran)) {
                /* El arreglo sensi contiene el prorrateo de la barra por rama*/
                return sensi[counterB];
              }
              counterL++;
              counterB++;
            } else {/* Si no es una linea, se determina si es un trafo*/
              if (TempComponent instanceof Trafo) {/*La pregunta es si estamos parados en un trafo*/
                if (TempComponent.getName().equals(nombran)) {
                  return sensi[counterB];
                }
                counterT++;
                counterB++;
              }
            }
          }
        }
      }
    }
    /* Esta instrucción se lee si el elemento no fue encontrado*/
    System.out.println("Not found: " + nombre + ", " + nombran);
    // A branch name that is not an in-service line or trafo returns 0 after the message. Callers
    // add that 0 to acum as a share of nothing.
    return 0;
  }

  /* Rutina       : visualizationowner
   * Description     : void
   * Objetivo     : realiza el layout de los distintos colores
   *                que respresentan los costos. 
   */
  public void visualizationowner(String owner, String modelo) {
    if (VisFromDB == false) {
      ReadOwnerSens(owner, modelo);
    } else {
      ReadOwnerSensDB(owner, modelo);
    }
    // Variables relacionadas con la lectura y el cierre de archivo
    FileInputStream os1 = null;

    // creacion de objetos tipo generadores, cargas
    // lineas, trafos y bus para efectos del algoritmo
    Load TempLoad = null;
    Generator TempGenerator = null;
    Line TempLine;
    Trafo TempTrafo;
    Busbar TempBusbar;

    // Contadores de los distintos elementos
    int counterL = 0, counterT = 0, counterB = 0, counterG = 0;

    // numeradores para la determinación del pago de líneas y trafos
    int i = 0, j = 0, k = 0, h = 0;
    double AcumLine = 0.0, AcumTrafo = 0.0;


    // These locals shadow the field NomLas, so the field built in the constructor is not touched
    // here. Each slot is one in-service load in component order. Loads of other owners get the
    // placeholder "false" and p 0.
    boolean OwnLas[];
    String NomLas[], BusLas[];
    double Las[];
    OwnLas = new boolean[MySensi.numalllast];
    NomLas = new String[MySensi.numalllast];
    BusLas = new String[MySensi.numalllast];
    Las = new double[MySensi.numalllast];


    /* Bucle para marcar las cargas que pertenecen al dueño*/
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof Load) {
            TempLoad = (Load) tempComp;
            if (TempLoad.getinv_owner().equals(owner) == true) {
              OwnLas[counterL] = true;
              BusLas[counterL] = TempLoad.getcon2();
              NomLas[counterL] = TempLoad.getName();
              Las[counterL] = TempLoad.getp();
            } else {
              OwnLas[counterL] = false;
              BusLas[counterL] = "false";
              NomLas[counterL] = "false";
              Las[counterL] = 0;
            }
            counterL++;
          }
    }
    // counterL is reset and reused to count lines. The load slots filled above are complete by
    // this point.
    counterL = 0;
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true) {
        if (tempComp.getinservice() == true) {
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            if (tempComp instanceof Line) {//dibujo de la red
              TempLine = (Line) tempComp;
              AcumLine = 0.0;
              // AcumLine starts at 0 for every line, so it holds only this branch's owner share.
              // Width and color use the same bucket as floatToColor.
              AcumLine = AcumLine + lsensi[counterB];
              Tempndb.lw = (int) (AcumLine / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumLine)); //ASIGNA COLOR LINEA
              counterB++;
              counterL++;
            } else if (tempComp instanceof Busbar) {
              TempBusbar = (Busbar) tempComp;
              int auxi = 0;
              // A busbar is red when at least one load of this owner hangs from it.
              for (i = 0; i < MySensi.numalllast; i++) {
                if (TempBusbar.getName().equals(BusLas[i])) {
                  auxi++;
                }
              }
              if (auxi > 0) {
                Tempndb.setAlternatekv_Color(Color.red);
              } else {      //no lo paga
                Tempndb.setAlternatekv_Color(Color.darkGray);
                Tempndb.setAlternatekv_Color(Color.darkGray);
              }
            } else if (tempComp instanceof Trafo) {
              TempTrafo = (Trafo) tempComp;
              AcumTrafo = 0.0;
              AcumTrafo = AcumTrafo + lsensi[counterB];
              Tempndb.lw = (int) (AcumTrafo / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo)); //ASIGNA COLOR TRAFO
              counterB++;
              counterT++;
            } else if (tempComp instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))) {
              TempLoad = (Load) tempComp;
              Tempndb.setAlternatekv_Color(Color.darkGray);
              Tempndb.setAlternatekv_Color(Color.darkGray);
              int auxii = 0;
              for (i = 0; i < MySensi.numalllast; i++) {
                if (NomLas[i].equals(TempLoad.getName())) {
                  auxii++;
                }
              }
              if (auxii > 0) {
                Tempndb.setAlternatekv_Color(Color.red);
              }
            } else {
              Tempndb.setAlternatekv_Color(Color.darkGray);
              Tempndb.setAlternatekv_Color(Color.darkGray);
            }
          }
        }
      }
    }
    // end for (Elementos)

  }

  /* Rutina       : visualizationloads
 * Description     : void
 * Objetivo     : realiza el layout de los distintos colores
 *                que respresentan los costos de un grupo de cargas. 
 */
  public void visualizationloads(Vector lis) {
    if (VisFromDB == false) {
      ReadLasSens(lis);
    } else {
      ReadLasSensDB(lis);
    }
    // Variables relacionadas con la lectura y el cierre de archivo
    FileInputStream os1 = null;

    // Contadores de los distintos elementos
    int counterL = 0, counterT = 0, counterB = 0, counterG = 0, counterLas = 0;

    // numeradores para la determinación del pago de líneas y trafos
    int i = 0, j = 0, k = 0, h = 0;
    double AcumLine = 0.0, AcumTrafo = 0.0;

    boolean LisLas[];
    String NomLas[], BusLas[];
    double Las[];
    LisLas = new boolean[MySensi.numalllast];
    NomLas = new String[MySensi.numalllast];
    BusLas = new String[MySensi.numalllast];
    Las = new double[MySensi.numalllast];

    // creacion de objetos tipo generadores, cargas
    // lineas, trafos y bus para efectos del algoritmo
    Generator TempGenerator = null;
    Load TempLoad = null;
    Line TempLine = null;
    Trafo TempTrafo = null;
    Busbar TempBusbar = null;
    String auxs = "na";
    // Every slot starts as a placeholder because only loads found in lis are filled below. Without
    // this, slots of loads outside the group would stay null and the name comparisons would throw.
    for (counterLas = 0; counterLas < MySensi.numalllast; counterLas++) {
      LisLas[counterLas] = false;
      BusLas[counterLas] = "false";
      NomLas[counterLas] = "false";
      Las[counterLas] = 0;
    }
    counterLas = 0;
    /* Bucle para marcar las cargas que pertenecen al grupo*/
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof Load) {
            TempLoad = (Load) tempComp;
            // A load counts as selected when its name matches any entry of lis, so a different
            // Load object with the same name also matches.
            for (i = 0; i < lis.size(); i++) {
              auxs = ((Load) lis.elementAt(i)).getName();
              if (TempLoad.getName().equals(auxs)) {
                System.out.println(" encontró : " + auxs);
                LisLas[counterLas] = true;
                BusLas[counterLas] = TempLoad.getcon2();
                NomLas[counterLas] = TempLoad.getName();
                Las[counterLas] = TempLoad.getp();
              }
            }
            counterLas++;
          }
    }

    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
      /* Obtencion del puntero a la informacion*/
      comp tempComp = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (tempComp.getvalid() == true)
        if (tempComp.getinservice() == true)
          if (tempComp instanceof ndb_comp) {
            ndb_comp Tempndb = (ndb_comp) tempComp;
            /* Color de caption, linea y textos son puestos en gris
             * para de esta forma quitar los sobreflujos con ese color*/
            Tempndb.CaptionColor = Color.gray;
            Tempndb.TextColor1 = Color.gray;
            Tempndb.TextColor2 = Color.gray;
            Tempndb.TextColor3 = Color.gray;
            Tempndb.Color1 = Color.darkGray;
            Tempndb.Color2 = Color.darkGray;
            Tempndb.Color3 = Color.darkGray;

            if (tempComp instanceof Line) {//dibujo de la red
              TempLine = (Line) tempComp;
              AcumLine = 0.0;
              AcumLine = AcumLine + lassensi[counterB];
              Tempndb.lw = (int) (AcumLine / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumLine)); //ASIGNA COLOR LINEA
              counterB++;
              counterL++;
            } else if (tempComp instanceof Busbar) {
              TempBusbar = (Busbar) tempComp;
              int auxi = 0;
              for (i = 0; i < MySensi.numalllast; i++) {
                if (TempBusbar.getName().equals(BusLas[i])) {
                  auxi++;
                }
              }
              if (auxi > 0) {
                Tempndb.setAlternatekv_Color(Color.red);
              } else {      //no lo paga
                Tempndb.setAlternatekv_Color(Color.darkGray);
                Tempndb.setAlternatekv_Color(Color.darkGray);
              }
            } else if (tempComp instanceof Trafo) {
              TempTrafo = (Trafo) tempComp;
              AcumTrafo = 0.0;
              AcumTrafo = AcumTrafo + lassensi[counterB];
              Tempndb.lw = (int) (AcumTrafo / 10.0 + 1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo)); //ASIGNA COLOR TRAFO
              counterB++;
              counterT++;
            } else if (tempComp instanceof Load) {
              TempLoad = (Load) tempComp;
              Tempndb.setAlternatekv_Color(Color.darkGray);
              Tempndb.setAlternatekv_Color(Color.darkGray);
              int auxii = 0;
              for (i = 0; i < MySensi.numalllast; i++) {
                if (NomLas[i].equals(TempLoad.getName())) {
                  auxii++;
                }
              }
              if (auxii > 0) {
                Tempndb.setAlternatekv_Color(Color.red);
              }
            } else {
              Tempndb.setAlternatekv_Color(Color.darkGray);
              Tempndb.setAlternatekv_Color(Color.darkGray);
            }
          }
    }
    // end for (Elementos)

  }

  /* Rutina       : restorecolor
 * Problema     : void
 * Objetivo     : restaura los colores del esquema de DeepEdit
 */
  private void restorecolor() {
    DeepEdit.MySchematic.restoreColor();
  }

  /* Rutina       : ReadCargaSensDB
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF leídos
 *                previamente de la base de datos para cargas
 */
  public void ReadCargaSensDB(String carga, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    int i = 0;
    int j = 0;
    int k = 0;

    // Información de carga
    csensi = new double[nb];
    csensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      csensi[i] = 0;
      csensi2[i] = 0;
    }

    // con base de datos respaldo
    for (k = 0; k < dimDB3; k++) {
      // Rows are matched to branches by name. A row naming a branch that is not in NomBra is
      // skipped, and a second row for the same branch overwrites the first instead of adding to
      // it.
      if (carga.equals(LasDB[k])) {

        for (i = 0; i < nb; i++) {
          if (LRamasDB[k].equals(NomBra[i])) {
            csensi[i] = PLasDB[k];
            csensi2[i] = PagoLasDB[k];
            break;
          }
        }
      }
    }

  }

  /* Rutina       : ReadCargaSens
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF calculados
 *                previamente para cargas
 */
  public void ReadCargaSens(String carga, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    int i = 0;
    int j = 0;

    // Infomacion para carga
    csensi = new double[nb];
    csensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      csensi[i] = 0;
      csensi2[i] = 0;
    }

    // Se busca la posición de la carga
    int estaCarga = -1;
    // The load's position in MySensi.NomLas is used as the column index into PLas and PagoLas.
    for (i = 0; i < MySensi.numalllast; i++) {
      if (MySensi.NomLas[i].equals(carga)) {
        estaCarga = i;
        break;
      }
    }
    if (estaCarga == -1) {
      System.out.println("Load not Founded");
      // An unknown load name falls back to column 0 after the message, so the shares of the first
      // load are shown instead.
      estaCarga = 0;
    }
    for (i = 0; i < nb; i++) {
      // PLas and PagoLas are read as [branch][load].
      csensi[i] = MySensi.PLas[i][estaCarga];
      csensi2[i] = MySensi.PagoLas[i][estaCarga];
    }

  }


  /* Rutina       : ReadSensDB
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF leídos
 *                previamente de la base de datos
 */
  public void ReadSensDB(String barra, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    int i = 0;
    int j = 0;
    int k = 0;

    // Información de costo
    sensi = new double[nb];
    sensi2 = new double[nb];

    for (i = 0; i < nb; i++) {
      sensi[i] = 0;
      sensi2[i] = 0;
    }

    // The return value is not used here; the shares come only from the database rows.
    MySensi.numbusALL(barra);

    if (criteria.equals("GLDF (Loads)")) {
      // con base de datos respaldo
      for (k = 0; k < dimDB1; k++) {
        if (barra.equals(BarrasDB[k])) {

          for (i = 0; i < nb; i++) {
            if (RamasDB[k].equals(NomBra[i])) {
              sensi[i] = ProrratasDB[k];
              sensi2[i] = PagoDB[k];
              break;
            }
          }
        }
      }
    }
  }

  /* Rutina       : ReadSens
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF calculados
 *                previamente
 */
  public void ReadSens(String barra, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nn = MySensi.numallnod;
    int i = 0;
    int j = 0;

    // Infomacion para barra
    sensi = new double[nb];
    sensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      sensi[i] = 0;
      sensi2[i] = 0;
    }

    int jnumbus = MySensi.numbusALL(barra);

    // Only "GLDF (Loads)" fills sensi; any other criteria leaves it all zero.
    if (criteria.equals("GLDF (Loads)")) {
      for (i = 0; i < nb; i++) {
        // Prorrateo and PagoBarra are read as [branch][bus], with the bus column taken from
        // numbusALL.
        sensi[i] = MySensi.Prorrateo[i][jnumbus];
        sensi2[i] = MySensi.PagoBarra[i][jnumbus];
      }
    }
  }

  // Para agrupados

  /* Rutina       : ReadLasSens
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF calculados
 *                previamente para cargas agrupadas
 */
  public void ReadLasSens(Vector lis) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int i = 0;
    int j = 0;
    int k = 0;
    String as = "na";

    lassensi = new double[nb];
    lassensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      lassensi[i] = 0;
      lassensi2[i] = 0;
    }

    // The group share of a branch is the sum over the loads in lis. For example, two loads paying
    // 12.5 and 7.5 of a branch give 20. The break stops at the first matching name in
    // MySensi.NomLas, and a load listed twice in lis is added twice.
    for (i = 0; i < nb; i++) {
      for (j = 0; j < lis.size(); j++) {
        as = ((Load) lis.elementAt(j)).getName();
        for (k = 0; k < MySensi.numalllast; k++) {
          if (MySensi.NomLas[k].equals(as)) {

            lassensi[i] += MySensi.PLas[i][k];
            lassensi2[i] += MySensi.PagoLas[i][k];
            break;
          }
        }
      }
    }
  }

  /* Rutina       : ReadLasSensDB
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF leídos
 *                previamente de la base de datos para cargas agrupadas
 */
  public void ReadLasSensDB(Vector lis) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int i = 0;
    int j = 0;
    int k = 0;
    String as = "na";


    lassensi = new double[nb];
    lassensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      lassensi[i] = 0;
      lassensi2[i] = 0;
    }

    for (j = 0; j < lis.size(); j++) {
      as = ((Load) lis.elementAt(j)).getName();
      for (i = 0; i < nb; i++) {
        for (k = 0; k < dimDB3; k++) {
          // For each load and branch, only the first row naming both is added, and later rows for
          // the same pair are ignored. Branches are matched against MySensi.NomBra here, not the
          // field NomBra.
          if (LRamasDB[k].equals(MySensi.NomBra[i]) && LasDB[k].equals(as)) {
            lassensi[i] += PLasDB[k];
            lassensi2[i] += PagoLasDB[k];
            break;
          }
        }
      }
    }
  }


  /* Rutina       : ReadOwnerSens
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF calculados
 *                previamente para un dueño de cargas
 */
  public void ReadOwnerSens(String owner, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nlo = MySensi.numallload;
    int i = 0;
    int j = 0;

    // Infomacion para owner
    lsensi = new double[nb];
    lsensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      lsensi[i] = 0;
      lsensi2[i] = 0;
    }

    int jowner = -1;
    for (i = 0; i < nlo; i++) {
      if (owner.equals(MySensi.NomLoad[i])) {
        // There is no break, so when owner names repeat, the last matching index wins.
        jowner = i;
      }
    }

    if (jowner == -1) {
      System.out.println(" Serious Problems... You should call your provider");
    }

    if (criteria.equals("GLDF (Loads)")) {
      for (i = 0; i < nb; i++) {
        // LProrrateo and PagoLoad are read as [branch][owner], with owner order taken from
        // MySensi.NomLoad.
        lsensi[i] = MySensi.LProrrateo[i][jowner];
        lsensi2[i] = MySensi.PagoLoad[i][jowner];
      }
    }
  }

  /* Rutina       : ReadOwnerSensDB
 * Problema     : void
 * Objetivo     : Obtiene los datos de GLDF leídos
 *                previamente de la base de datos
 */
  public void ReadOwnerSensDB(String owner, String criteria) {
    int nb = MySensi.numallbran;
    int nl = MySensi.numalllin;
    int nt = MySensi.numalltrafo;
    int nlo = MySensi.numallload;
    int i = 0;
    int j = 0;
    int k = 0;
    // Infomacion para owner
    lsensi = new double[nb];
    lsensi2 = new double[nb];


    for (i = 0; i < nb; i++) {
      lsensi[i] = 0;
      lsensi2[i] = 0;
    }

    if (criteria.equals("GLDF (Loads)")) {
      for (k = 0; k < dimDB2; k++) {
        if (owner.equals(EmpresasDB[k])) {
          for (i = 0; i < nb; i++) {
            // As in ReadSensDB, each matching row sets, rather than adds to, the entry for its
            // branch.
            if (ERamasDB[k].equals(NomBra[i])) {
              lsensi[i] = EProrratasDB[k];
              lsensi2[i] = EPagoDB[k];
              break;
            }
          }
        }
      }
    }
  }

  /* Rutina       : DoBusFile
 * Problema     : String barra, String metodo
 * Objetivo     : Obtiene los prorrateos en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoBusFile(String barra, String metodo) {
    // Definición del nombre del archivo
    String file = "./results/Bus" + metodo + ".dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Obtiene el prorrateo nodo a nodo
      if (VisFromDB == false) {
        // The file was already opened and truncated above. Its name depends only on metodo, so
        // each run replaces the previous output for that method.
        ReadSens(barra, metodo);
      } else {
        ReadSensDB(barra, metodo);
      }

      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Barra : " + barra);
      myPPrintStream.println(" \t\t\t Método           : " + metodo);
      myPPrintStream.println(" \t\t\t********************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
      myPPrintStream.println("        -------------          -------------          ----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallbran; i++) {
        if (sensi[i] != 0) {
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(sensi[i],10,3)+"         "+sensi2[i]);
        }
      }

      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    // Runtime.exec starts notepad without waiting for it. It runs even when writing failed and
    // opens whatever file exists under that name.
    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }


  /* Rutina       : DoLineFile
 * Problema     : String linea, String metodo
 * Objetivo     : Obtiene los prorrateos en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoLineFile(String linea, String metodo) {
    // Definición del nombre del archivo
    String file = "./results/Line" + metodo + ".dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Obtiene el numero de la línea
      int actual = -1, cuenta = 0;
      // actual counts in-service lines and trafos, so it is the line's position among all branches.
      // It stays -1 when the name is not found.
      for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getvalid()) {
          if (TempComponent.getinservice()) {
            if (TempComponent instanceof Line || TempComponent instanceof Trafo) {
              if (TempComponent instanceof Line && TempComponent.getName().equals(linea)) {
                actual = cuenta;
              }
              cuenta++;
            }
          }	// end if	
        }
      }	// for (Elementos)

      // Lee los valores del Costo
      double auxAVNR = 0.0;
      for (i = 0; i < MySensi.numallnod; i++) {
        if (VisFromDB == false) {
          ReadSens(NomNod[i], metodo);
        } else {
          ReadSensDB(NomNod[i], metodo);
        }

        // auxAVNR is the total paid for this branch over all buses. Buses paying 100, 50 and 0
        // give 150, which is printed next to AVNR_COyM for comparison. Each bus costs one full
        // read of sensi.
        auxAVNR += sensi2[actual];
      }

      myPPrintStream.println("\t*************************************************************");
      myPPrintStream.println(" \t Prorrateos Línea                : " + linea);
      myPPrintStream.println(" \t Método                          : " + metodo);
      myPPrintStream.println(" \t AVNR+COyM             [US$/año] : " + MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
      myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
      myPPrintStream.println(" \t*************************************************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
      myPPrintStream.println("        ------------\t\t-------------\t\t----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallnod; i++) {
        // Obtiene el prorrateo nodo a nodo
        if (VisFromDB == false) {
          ReadSens(NomNod[i], metodo);
        } else {
          ReadSensDB(NomNod[i], metodo);
        }
        // Busbars that pay nothing for this branch are left out of the table.
        if (sensi[actual] != 0) {
          myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
        }
      }

      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }


  /* Rutina       : DoTrafoFile
 * Problema     : String trafo, String metodo
 * Objetivo     : Obtiene los prorrateos en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoTrafoFile(String trafo, String metodo) {
    // Definición del nombre del archivo
    String file = "./results/Trafo" + metodo + ".dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Obtiene el numero de la rama
      int actual = -1, cuenta = 0;
      for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++) {
        comp TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getvalid()) {
          if (TempComponent.getinservice()) {
            // Here actual counts every in-service ndb_branch, lines included, so it is the trafo's
            // position among all branches.
            if (TempComponent instanceof ndb_branch) {
              if (TempComponent.getName().equals(trafo)) {
                actual = cuenta;
              }
              cuenta++;
            }
          }	// end if	
        }
      }	// for (Elementos)

      // Lee los valores del Costo
      double auxAVNR = 0.0;
      for (i = 0; i < MySensi.numallnod; i++) {
        if (VisFromDB == false) {
          ReadSens(NomNod[i], metodo);
        } else {
          ReadSensDB(NomNod[i], metodo);
        }
        auxAVNR += sensi2[actual];
      }

      myPPrintStream.println("\t*************************************************************");
      myPPrintStream.println(" \t Prorrateos Trafo                : " + trafo);
      myPPrintStream.println(" \t Método                          : " + metodo);
      myPPrintStream.println(" \t AVNR+COyM             [US$/año] : " + MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
      myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : " + MySensi.numformat(auxAVNR,15,7));
      myPPrintStream.println(" \t*************************************************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
      myPPrintStream.println("        ------------\t\t-------------\t\t----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallnod; i++) {
        // Obtiene el prorrateo nodo a nodo
        if (VisFromDB == false) {
          ReadSens(NomNod[i], metodo);
        } else {
          ReadSensDB(NomNod[i], metodo);
        }
        if (sensi[actual] != 0) {
          myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
        }
      }

      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }


  /* Rutina       : DoCargaFile
 * Problema     : String carga, String metodo
 * Objetivo     : Obtiene los prorrateos en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoCargaFile(String carga, String metodo) {
    // Definición del nombre del archivo
    String file = "./results/Carga" + metodo + ".dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Obtiene el prorrateo de la carga
      if (VisFromDB == false) {
        ReadCargaSens(carga, metodo);
      } else {
        ReadCargaSensDB(carga, metodo);
      }

      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Carga     : " + carga);
      myPPrintStream.println(" \t\t\t Método               : " + metodo);
      myPPrintStream.println(" \t\t\t********************************");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
      myPPrintStream.println("        -------------          -------------          ----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallbran; i++) {
        if (csensi[i] != 0) {
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(csensi[i],10,3)
                  +"        "+csensi2[i]);
        }
      }

      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }


  /* Rutina       : DoOwnerFile
 * Problema     : String owner, String metodo
 * Objetivo     : Obtiene los prorrateos a cargas en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoOwnerFile(String owner, String metodo) {
    // Definición del nombre del archivo
    String file = "./results/Owner" + metodo + ".dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Obtiene el prorrateo del dueño
      if (VisFromDB == false) {
        // Shares are read before the file is opened. If reading throws, the file is neither
        // created nor truncated, but notepad still opens whatever file already has this name.
        ReadOwnerSens(owner, metodo);
      } else {
        ReadOwnerSensDB(owner, metodo);
      }

      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Variable para lectura y cierre de archivo
      FileInputStream os1 = null;

      // Comienza a escribir en el archivo
      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Owner : " + owner);
      myPPrintStream.println(" \t\t\t Método           : " + metodo);
      myPPrintStream.println(" \t\t\t********************************");
      myPPrintStream.println(" ");
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
      myPPrintStream.println("        -------------          -------------          ----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallbran; i++) {
        // The payment here goes through numformat, while the other detail files print the raw
        // double.
        if (lsensi[i] != 0) {
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(lsensi[i],10,3)+
        		  "        "+MySensi.numformat(lsensi2[i],10,3));
        }
      }

      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }


  /* Rutina       : DoLasFile
 * Problema     : Vector lis
 * Objetivo     : Obtiene los prorrateos en ventana
 *                y crea un archivo para accederlo luego
 *                mediante notepad
 */
  public void DoLasFile(Vector lis) {
    // Definición del nombre del archivo
    String file = "./results/LoadsGLDF.dat";
    // Variable para el barrido de la información
    int i = 0;

    // Genera el stream de escritura
    try {
      // Obtiene el prorrateo del grupo de cargas
      if (VisFromDB == false) {
        ReadLasSens(lis);
      } else {
        ReadLasSensDB(lis);
      }

      // Abre el Stream de salida
      os = new FileOutputStream(file);
      // Prepara la escritura en el archivo
      myPPrintStream = new PrintStream(os);

      // Variable para lectura y cierre de archivo
      FileInputStream os1 = null;

      // Comienza a escribir en el archivo
      myPPrintStream.println("\t\t\t********************");
      myPPrintStream.println(" \t\t\t  Prorrateo Cargas ");
      myPPrintStream.println(" \t\t\t    Método  GLDF");
      myPPrintStream.println(" \t\t\t********************");
      myPPrintStream.println(" ");
      myPPrintStream.println(" Selected Loads");
      for (i = 0; i < lis.size(); i++) {
        myPPrintStream.println("  - " + ((Load) (lis.elementAt(i))).getName());
      }
      myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
      myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
      myPPrintStream.println(" ");
      for (i = 0; i < MySensi.numallbran; i++) {
        // A threshold of 1e-5 is used instead of an exact zero, so branches whose summed share is
        // only rounding noise are left out.
        if (lassensi[i] > .00001) {
          myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(lassensi[i],10,3)+
                  "        "+lassensi2[i]);
        }
      }
      // Cierra el stream de salida
      closefile();
    } catch (Exception acceso) {
      closefile();
    }

    Runtime r = Runtime.getRuntime();
    try {
      r.exec("notepad " + file);
    } catch (Exception e) {
      System.out.println(e + ": error al abrir notepad");
    }
  }

  /* Rutina       : floatToColor
 * Problema     : double
 * Objetivo     : entrega el color que representa el valor
 *                del prorrateo en el diagrama
 */
  public Color floatToColor(double f) {
    // The bucket is f/10 + 1, truncated toward zero. So 0 to 9.99 gives 1, 10 to 19.99 gives 2,
    // and f = 25 gives 3, which is green. Any f at or below 1.0 still ends dark gray through the
    // check at the end.
    int elec = (int) ((f / 10.0) + 1);
    Color acolor = Color.darkGray;

    // Cases 1 to 10 step from white to red in bands of 10. A negative elec has no case and keeps
    // the dark gray default.
    switch (elec) {
      case 0:
        acolor = Color.darkGray;
        break;
      case 1:
        acolor = Color.white;
        break;
      case 2:
        acolor = Color.cyan;
        break;
      case 3:
        acolor = Color.green;
        break;
      case 4:
        acolor = Color.yellow;
        break;
      case 5:
        acolor = Color.pink;
        break;
      case 6:
        acolor = Color.blue;
        break;
      case 7:
        acolor = Color.magenta;
        break;
      case 8:
        acolor = Color.orange;
        break;
      case 9:
        acolor = new Color(204, 136, 0);
        break;
      case 10:
        acolor = Color.red;
        break;
    }

    // elec 11 covers 100 up to below 110, for example f = 105, and stays red like case 10. From
    // 110 upward (elec 12 and above) the color is black.
    if (elec > 10 && elec <= 11) {
      acolor = Color.red;
    }
    if (elec > 11) {
      acolor = Color.black;
    }
    // This runs last, so it overrides every bucket. Shares of 1.0 or less, including zero and
    // negatives, always draw dark gray, the same gray used as the base for unpaid elements.
    if (f <= 1.0) {
      acolor = Color.darkGray;
    }
    return acolor;
  }

  /* Rutina       : BuildBranPie
 * Problema     : ...
 * Objetivo     : Obtiene los datos en base de datos y 
 *                los muestra en forma de pie
 */
  public void BuildBranPie(String branch, String metodo) {
    try {
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
      int i = 0;
      String query1;

      // This is a count query followed by a data query with the same filter, and the arrays are
      // sized by the first count. The branch name is bound as a parameter, so quotes in names do
      // not alter the SQL. This method always reads the database, whatever VisFromDB is.
      query1 = "SELECT rama" + "\tFROM GLDFC_Barra   WHERE rama = ?";
      PreparedStatement s = conTPResDB.prepareStatement(query1);
      s.setString(1, branch);
      ResultSet r1 = s.executeQuery();
      int dim1 = 0;
      while (r1.next()) {
        dim1++;
      }
      s.close();
      // s is replaced after close, and closing the old statement also closed the counting
      // ResultSet.
      query1 = "SELECT barra,prorrata" + "\tFROM GLDFC_Barra   WHERE rama = ?";
      s = conTPResDB.prepareStatement(query1);
      s.setString(1, branch);
      r1 = s.executeQuery();
      String[] sliceName1 = new String[dim1];
      double[] sliceValue1 = new double[dim1];

      while (r1.next()) {
        sliceName1[i] = r1.getString("barra");
        sliceValue1[i] = r1.getDouble("prorrata");
        i++;
      }
      String titulo1 = "Barras Pagan Rama " + branch;
      TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1, dim1, sliceName1,
              sliceValue1);
      MyTPPieFrame1.setVisible(true);
      s.close();
      conTPResDB.commit();
      conTPResDB.close();
    } catch (Exception e) {
      System.out.println("Error al Leer TPResDB " + e);
      e.printStackTrace();
    }
  }

  /* Rutina       : BuildBusBar
 * Problema     : ...
 * Objetivo     : Obtiene los datos en base de datos y los muestra
 *                en forma de barras 
 */
  public void BuildBusBar(String barra, String metodo) {
    try {
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
      int i = 0;
      String query1;

      query1 = "SELECT rama" + "\tFROM GLDFC_Barra   WHERE barra = ?";
      PreparedStatement s = conTPResDB.prepareStatement(query1);
      s.setString(1, barra);
      ResultSet r1 = s.executeQuery();
      int dim1 = 0;
      while (r1.next()) {
        dim1++;
      }
      s.close();
      query1 = "SELECT rama,prorrata" + "\tFROM GLDFC_Barra   WHERE barra = ?";
      s = conTPResDB.prepareStatement(query1);
      s.setString(1, barra);
      r1 = s.executeQuery();
      String[] barName1 = new String[dim1];
      double[] barValue1 = new double[dim1];

      while (r1.next()) {
        barName1[i] = r1.getString("rama");
        barValue1[i] = r1.getDouble("prorrata");
        i++;
      }
      String titulo1 = "Barra " + barra + " Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1,
              barValue1);
      MyTPBarFrame1.setVisible(true);
      s.close();
      conTPResDB.commit();
      conTPResDB.close();
    } catch (Exception e) {
      System.out.println("Error al Leer TPResDB " + e);
      e.printStackTrace();
    }
  }


  /* Rutina       : BuildCargaBar
 * Problema     : ...
 * Objetivo     : Obtiene los datos en base de datos y
 *                los muestra en forma de barras
 */
  public void BuildCargaBar(String carga, String metodo) {
    try {
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
      int i = 0;
      String query1;

      // Same count-then-fill pattern, filtered by load name on GLDF_Carga. Each row gives one bar
      // per branch.
      query1 = "SELECT carga" + "\tFROM GLDFC_Carga   WHERE carga = ?";
      PreparedStatement s = conTPResDB.prepareStatement(query1);
      s.setString(1, carga);
      ResultSet r1 = s.executeQuery();
      int dim1 = 0;
      while (r1.next()) {
        dim1++;
      }
      s.close();
      query1 = "SELECT rama,prorrata" + "\tFROM GLDFC_Carga   WHERE carga = ?";
      s = conTPResDB.prepareStatement(query1);
      s.setString(1, carga);
      r1 = s.executeQuery();
      String[] barName1 = new String[dim1];
      double[] barValue1 = new double[dim1];

      while (r1.next()) {
        barName1[i] = r1.getString("rama");
        barValue1[i] = r1.getDouble("prorrata");
        i++;
      }
      String titulo1 = "Carga " + carga + " Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1,
              barValue1);
      MyTPBarFrame1.setVisible(true);
      s.close();
      conTPResDB.commit();
      conTPResDB.close();
    } catch (Exception e) {
      System.out.println("Error al Leer TPResDB " + e);
      e.printStackTrace();
    }
  }


  /* Rutina       : BuildLoadBar
 * Problema     : ...
 * Objetivo     : Obtiene los datos en base de datos y
 *                los muestra en forma de barras
 */
  public void BuildLoadBar(String owner, String metodo) {
    try {
      Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
      int i = 0;
      String query1;

      // Same count-then-fill pattern, filtered by owner on GLDF_Empresa.
      query1 = "SELECT rama" + "\tFROM GLDFC_Empresa   WHERE empresa = ?";
      PreparedStatement s = conTPResDB.prepareStatement(query1);
      s.setString(1, owner);
      ResultSet r1 = s.executeQuery();
      int dim1 = 0;
      while (r1.next()) {
        dim1++;
      }
      s.close();
      query1 = "SELECT rama,prorrata" + "\tFROM GLDFC_Empresa   WHERE empresa = ?";
      s = conTPResDB.prepareStatement(query1);
      s.setString(1, owner);
      r1 = s.executeQuery();
      String[] barName1 = new String[dim1];
      double[] barValue1 = new double[dim1];

      while (r1.next()) {
        barName1[i] = r1.getString("rama");
        barValue1[i] = r1.getDouble("prorrata");
        i++;
      }
      String titulo1 = "Empresa " + owner + " Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1, dim1, barName1,barValue1);
      MyTPBarFrame1.setVisible(true);
      s.close();
      conTPResDB.commit();
      conTPResDB.close();
    } catch (Exception e) {
      System.out.println("Error al Leer TPResDB " + e);
      e.printStackTrace();
    }
  }
  
  /* Rutina       : BuildLasPie
 * Problema     : ...
 * Objetivo     : Compara el pago del grupo de cargas seleccionado
 *                con el total y lo muestra en forma de pie
 */
  public void BuildLasPie(Vector lis) {
    int i = 0, j = 0, k = 0;
    String aux = "na";
    int dim = 2;
    String titulo = "Pagos Cargas Seleccionadas v/s Total";
    String[] pieName = new String[dim];
    double[] pieValue = new double[dim];
    double TotalValues = 0.0;

    pieName[0] = "Selected Group";
    pieName[1] = "Other Loads";

    // Incluye los valores de todo el sistema
    // el pago es la suma de todas las ramas

    for (i = 0; i < lis.size(); i++) {
      aux = ((Load) lis.elementAt(i)).getName(); // se ocupa como llave el nombre de la carga
      if (VisFromDB) {
        for (j = 0; j < dimDB3; j++) {
          if (aux.equals(LasDB[j])) {
            pieValue[0] += PagoLasDB[j];
          }
          // TotalValues adds every row on every pass of the outer loop, so after the loop it holds
          // lis.size() times the grand total. The division below undoes that. Example: 3 selected
          // loads and rows summing 900 give 2700, which divides back to 900.
          TotalValues += PagoLasDB[j];
        }
      }
      else {
        for (j = 0; j < MySensi.numalllast; j++) {
          for (k = 0; k < MySensi.numallbran; k++) {
            // The name check sits inside the branch loop, so a matching load adds its payment over
            // every branch, while every load adds to the total.
            if (MySensi.NomLas[j].equals(aux)) {
              pieValue[0] += MySensi.PagoLas[k][j];
            }
            TotalValues += MySensi.PagoLas[k][j];
          }
        }
      }
    } 
    // Incluye los valores del resto
    TotalValues /= lis.size();

    // Other Loads is the total minus the group's payment. Callers only come here with a non-empty
    // lis; with an empty one, 0.0 divided by 0 would give NaN.
    pieValue[1] = TotalValues - pieValue[0];

    TPPieFrame MyTPPieFrame = new TPPieFrame(titulo, dim, pieName,pieValue);
    MyTPPieFrame.setVisible(true);
  }
  
  /* Rutina       : closefile
   * Objetivo     : cierra el stream de salida
   */
  public void closefile() {
    try {
      // Closing the PrintStream also closes os, and closing os a second time has no further
      // effect. If no stream was ever opened, the NullPointerException is caught and printed here.
      myPPrintStream.close();
      if (os != null) {
        os.close();
      }
    } // Fin try - catch
    catch (Exception except) {
      System.out.println("Error en close: " + except);
    }
  }// Fin de closefile
}
// END CLASS definition TPGLDFCVisualFrame
//-------------------------------------------------------------------------------

/*
 * Shows a small AWT options window that, when built, reads per-branch load and generator shares
 * from the TPResDB database into branch-by-unit matrices aligned with the TPCNE model's name
 * arrays. When Calculate is pressed, actionPerformed drops each unit whose share on a branch is
 * not above a user-given percentage of that unit's largest share, rescales the kept generator
 * shares to 100 per branch, and splits each branch's AVNR_COyM amount between loads and
 * generators. The results are summed per company. Depending on the checkboxes, they go to a text
 * report and to five CNE result tables. A per-company summary file is always written and opened in
 * Notepad. The constructor must fill InfoL and InfoG before any calculation reads them.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Checkbox;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Keeps the TPCNE model reference, the raw database rows and every intermediate matrix of the last
 * calculation as fields, so each press of Calculate rebuilds all of them from InfoL, InfoG and the
 * two text fields.
 */
class TPCNEInfoFrame extends Frame implements KeyListener, ActionListener {

  /**
   * Percent thresholds for generators (G, default 10) and loads (L, default 70); their text is
   * read and divided by 100 on each calculation.
   */
  TextField MyTextFieldG=null, MyTextFieldL=null;
  /**
   * Console reader used only by waits() to block until a line is typed on standard input.
   */
  BufferedReader din = new BufferedReader(new InputStreamReader(System.in));

  /*-----------------------------------------------------------------*\
   | CALCULATION VARIABLES
  \*-----------------------------------------------------------------*/
	
  int i, j, k;
  /**
   * Start time in milliseconds, taken when the frame is created.
   */
  double inicio=System.currentTimeMillis();
  int criterio=1;
  String CritSel="";
  double percent=10;
  /**
   * reporte selects the text report and its Notepad window; DBrep selects the database write and
   * the visual frames; both start checked.
   */
  Checkbox reporte, DBrep;
  TPCNE MyTPCNE;

  /*-----------------------------------------------------------------*\
   | DATA READ FROM DATABASE
  \*-----------------------------------------------------------------*/

  String[] EmpresasDBL, EmpresasDBG;
  String[] ERamasDBL, ERamasDBG;
  double[] EProrratasDBL, EProrratasDBG;
  /**
   * Row counts of the four tables (2 is companies, 3 is units; L is the load side, G the
   * generation side); they stay -1 if the read fails, so the matrix-filling loops run zero times.
   */
  int dimDB2L=-1, dimDB2G=-1, dimDB3L=-1, dimDB3G=-1;
  /**
   * Parallel arrays with one entry per GLDF_Carga (L) or GGDF_Generador (G) row: unit name, branch
   * name, share and payment at the same index.
   */
  String[] UnitsDBL, UnitsDBG;
  String[] URamasDBL, URamasDBG;
  double[] PUnitsDBL,PUnitsDBG;
  double[] PagoUnitsDBL, PagoUnitsDBG;
  double[] PagoDBL, PagoDBG;
  double[] EPagoDBL, EPagoDBG;
  /**
   * InfoL[branch][load] and InfoG[branch][generator] hold the database share of each pair, indexed
   * like the model's NomBra, NomLas and NomGen.
   */
  double[][] InfoL, InfoG;
  /**
   * The part of each branch's AVNR_COyM left for generators once the kept load percentage is taken
   * out.
   */
  double[] AVNR_COyMGen;
  double[] MaxLoad;
  /**
   * LCorregido and GCorregido are InfoL and InfoG with below-threshold shares zeroed; GCorregido
   * is also rescaled per branch.
   */
  double[][] LCorregido;
  /**
   * Sum of kept load shares per branch, used as a percentage of that branch's amount.
   */
  double[] PCarga;
  double[] MaxGen;
  double[][] GCorregido;
  /**
   * EmpresaL[branch][load company] and EmpresaG[branch][generation owner] hold the corrected
   * shares summed per company.
   */
  double[][] EmpresaL, EmpresaG;

  /*-----------------------------------------------------------------*\
   |  STANDARD INTERFASE VARIABLES
  \*-----------------------------------------------------------------*/

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  /**
   * Builds the window and loads the database shares, then shows the frame only at the end, so a
   * slow database read delays the window and a failed read leaves the matrices empty.
   */
  public TPCNEInfoFrame( TPCNE tpcne ){

    super("TPCNEInfo Calculation Options");

    /**************************************************************************************************/
    /* INITIALIZATION OF STANDARD WINDOWS SETTINGS*/
    /**************************************************************************************************/

    this.MyTPCNE=tpcne;
    
    setBackground(Color.lightGray);
    // GET SYSTEM PLATFORM DEPENDENT TEXT FONT CHARACTERISTICS
    // FOR MESSAGE DIALOGS AND TEXT AREAS

    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    setLayout(new FlowLayout());
    // MAIN PANEL
    Panel P = new Panel();
    // Six rows of two cells, filled left to right: title, each checkbox with a blank beside it,
    // the label and field for loads and then for generators, then the two buttons.
    P.setLayout(new GridLayout(6,2));
    // MAIN PANEL COMPONENTS

    // Title
    Label titel = new Label("CALCULATION OPTIONS");
    titel.setForeground(Color.blue);
    P.add(titel);
    // Empty
    Label E1 = new Label(" ");
    P.add(E1);
    // Report

    reporte=new Checkbox("Make File Text Report",true);
    P.add(reporte);
    // Empty
    Label E2 = new Label(" ");
    P.add(E2);
    // DBrep

    DBrep=new Checkbox("Make Data Base Report",true);
    P.add(DBrep);
   
    // Empty
    Label E3 = new Label(" ");
    P.add(E3);
    MyTextFieldL = new TextField("70",11);
    P.add(new Label("Porcentaje de Cargas (>50%)"));
    P.add(MyTextFieldL);
    MyTextFieldG = new TextField("10",11);
    P.add(new Label("Porcentaje de Generadores "));
    P.add(MyTextFieldG);
    Button button1 = new Button("Calculate");
    // actionPerformed tells the buttons apart by these commands, not by their captions.
    button1.setActionCommand("Apply");
    button1.addActionListener(this);
    Button button2 = new Button("Cancel");
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);    
    P.add(button1);
    P.add(button2);
    add(P);

    // END MAIN PANEL

    setBounds( 550, 20, 370, 200 );

    // Closing the window hides and releases it without running any calculation.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
      }
    });

    /**************************************************************************************************/
    /* END OF INITIALIZATION OF STANDARD WINDOWS SETTINGS*/
    /**************************************************************************************************/

    //****************************************
    // Lee informacion desde la Base de Datos
    //****************************************

    try {
      // One connection serves all four tables and is committed and closed at the end; any failure
      // is only printed, and arrays not yet read keep their earlier values.
      Connection  conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
      // These locals shadow the i and j fields only inside this try block; the loops after it use
      // the fields.
      int i,j;
      i=0;
      j=0;
      
      Statement s = conTPResDB.createStatement();
      // Each table is read twice: the first query only counts rows to size the arrays, and the
      // second fills them in row order.
      ResultSet r2L =  s.executeQuery("SELECT rama	FROM GLDF_Empresa");
      dimDB2L=0;
      while(r2L.next()) {      dimDB2L++;    }
      r2L = s.executeQuery("SELECT *	FROM GLDF_Empresa");
      EmpresasDBL = new String[dimDB2L];
      ERamasDBL = new String[dimDB2L];
      EProrratasDBL = new double[dimDB2L];
      EPagoDBL = new double[dimDB2L];
      i=0;
      while(r2L.next()) {
        EmpresasDBL[i]=r2L.getString("empresa");
        ERamasDBL[i]=r2L.getString("rama");
        EProrratasDBL[i]=r2L.getDouble("prorrata");
        EPagoDBL[i]=r2L.getDouble("pago");
        i++;
      }
      // Levanta informacion de cargas desde la base de datos
      ResultSet r3L =  s.executeQuery("SELECT rama	FROM GLDF_Carga");
      dimDB3L=0;
      while(r3L.next()) {      dimDB3L++;    }
      r3L = s.executeQuery("SELECT *	FROM GLDF_Carga");
      UnitsDBL = new String[dimDB3L];
      URamasDBL = new String[dimDB3L];
      PUnitsDBL = new double[dimDB3L];
      PagoUnitsDBL = new double[dimDB3L];
      i=0;
      while(r3L.next()) {
        UnitsDBL[i]=r3L.getString("carga");
        URamasDBL[i]=r3L.getString("rama");
        PUnitsDBL[i]=r3L.getDouble("prorrata");
        PagoUnitsDBL[i]=r3L.getDouble("pago");
        i++;
      }
      // Empresas Generacion Global
      ResultSet r2G =  s.executeQuery("SELECT rama	FROM GGDF_Empresa");
      dimDB2G=0;
      while(r2G.next()) {      dimDB2G++;    }
      r2G = s.executeQuery("SELECT *	FROM GGDF_Empresa");
      EmpresasDBG = new String[dimDB2G];
      ERamasDBG = new String[dimDB2G];
      EProrratasDBG = new double[dimDB2G];
      EPagoDBG = new double[dimDB2G];
      i=0;
      while(r2G.next()) {
        EmpresasDBG[i]=r2G.getString("empresa");
        ERamasDBG[i]=r2G.getString("rama");
        EProrratasDBG[i]=r2G.getDouble("prorrata");
        EPagoDBG[i]=r2G.getDouble("pago");
        i++;
      }
      // Levanta informacion de unidades generadoras desde la base de datos
      ResultSet r3G =  s.executeQuery("SELECT rama	FROM GGDF_Generador");
      dimDB3G=0;
      while(r3G.next()) {      dimDB3G++;    }
      r3G = s.executeQuery("SELECT *	FROM GGDF_Generador");
      UnitsDBG = new String[dimDB3G];
      URamasDBG = new String[dimDB3G];
      PUnitsDBG = new double[dimDB3G];
      PagoUnitsDBG = new double[dimDB3G];
      i=0;
      while(r3G.next()) {
        UnitsDBG[i]=r3G.getString("generador");
        URamasDBG[i]=r3G.getString("rama");
        PUnitsDBG[i]=r3G.getDouble("prorrata");
        PagoUnitsDBG[i]=r3G.getDouble("pago");
        i++;
      }
      s.close();
      conTPResDB.commit();
      conTPResDB.close();
    }
    catch(Exception e){System.out.println("Error al Leer TPResDB " +e);e.printStackTrace();}




    // Guarda informacion de cargas en matriz InfoL
    InfoL = new double[MyTPCNE.numallbran][MyTPCNE.numalllast];
    // Java zero-fills both matrices, so a branch-unit pair with no matching database row counts as
    // a zero share.
    InfoG = new double[MyTPCNE.numallbran][MyTPCNE.numallgen];
    boolean kb=false;
    // Each load row goes into at most one cell: the first active branch (|AVNR_COyM| above 0.001)
    // whose name matches the row's branch and that has a load with the row's unit name.
    for(i=0;i<dimDB3L;i++){
      for(k=0;k<MyTPCNE.numallbran;k++){
        if( Math.abs(MyTPCNE.AVNR_COyM[k])>0.001 ){
          for(j=0;j<MyTPCNE.numalllast;j++){
            kb=false;
            if( MyTPCNE.NomLas[j].equals(UnitsDBL[i]) && MyTPCNE.NomBra[k].equals(URamasDBL[i])  ) {
              InfoL[k][j]=PUnitsDBL[i];
              kb=true;
              break;
            }
          }
          // Stops scanning further branches once the row is placed, so duplicate branch names
          // resolve to the first index.
          if( kb ) break;
        }
      }
    }

    // Guarda informacion de generadores en matriz InfoG
    for(i=0;i<dimDB3G;i++){
      for(k=0;k<MyTPCNE.numallbran;k++){
        if( Math.abs(MyTPCNE.AVNR_COyM[k])>0.001 ){
          kb=false;
          for(j=0;j<MyTPCNE.numallgen;j++){
            if( MyTPCNE.NomGen[j].equals(UnitsDBG[i]) && MyTPCNE.NomBra[k].equals(URamasDBG[i])  ) {
              InfoG[k][j]=PUnitsDBG[i];
              kb=true;
              break;
            }
          }
          if( kb ) break;
        }
      }
    }








    setVisible(true);

  } // end of contructor


    
  /**
   * Draws nothing of its own; the AWT child components paint themselves.
   */
  public void paint(Graphics g) {}


  /**
   * Escape hides and disposes the frame, the same as closing the window.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
    }
  }


  public void keyReleased(KeyEvent e) {}


  public void keyTyped(KeyEvent e) {}


  /**
   * Runs the whole calculation and reporting on Calculate (command Apply) or on any TextField
   * action, and disposes the frame on Cancel; events from other sources return at once.
   */
  public void actionPerformed(ActionEvent ev) {

    // GET EVENT SOURCE OBJECT AND ITS COMMAND

    Object obj = ev.getSource();
    String label = ev.getActionCommand();

    if ( !(obj instanceof TextField) && !(obj instanceof Button)) {
      return;
    }

    if (label.equals("Apply") || obj instanceof TextField ) {

      //************ CRITERIO *************

      // Filtra las Cargas de acuerdo a su Informacion

      MaxLoad = new double[MyTPCNE.numalllast];
      // pl is the load threshold as a fraction: the default text 70 gives 0.7. Text that is not a
      // number makes Double.valueOf throw NumberFormatException here, before any output is
      // written.
      double pl=Double.valueOf(MyTextFieldL.getText()).doubleValue()/100;
      // Each maximum starts at 0, so a load whose shares are all zero or negative keeps a maximum
      // of 0.
      for(i=0;i<MyTPCNE.numalllast;i++){
        MaxLoad[i]=0;
        for(j=0;j<MyTPCNE.numallbran;j++){
          if( Math.abs(MyTPCNE.AVNR_COyM[j])>0.0001 && InfoL[j][i]>MaxLoad[i] ){
            MaxLoad[i]=InfoL[j][i];
          }
        }
      }
      // Corrige Informacion de Acuerdo a Criterio
      LCorregido = new double[MyTPCNE.numallbran][MyTPCNE.numalllast];
      PCarga = new double[MyTPCNE.numallbran];
      for(i=0;i<MyTPCNE.numallbran;i++){
        PCarga[i]=0;
        if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
          for(j=0;j<MyTPCNE.numalllast;j++){
            // A share is kept only when it is strictly above pl times the load's largest share.
            // With MaxLoad 40 and pl 0.7 the cut is 28, so 30 is kept and 20 is dropped. An
            // all-zero load keeps nothing, because 0 is not above 0.
            if( InfoL[i][j] > MaxLoad[j]*pl ) {
              LCorregido[i][j] = InfoL[i][j];
              PCarga[i]+=LCorregido[i][j];
            }
          }
        }
      }
      MaxGen = new double[MyTPCNE.numallgen];
      double pg=Double.valueOf(MyTextFieldG.getText()).doubleValue()/100;
      for(i=0;i<MyTPCNE.numallgen;i++){
        MaxGen[i]=0;
        for(j=0;j<MyTPCNE.numallbran;j++){
          if( Math.abs(MyTPCNE.AVNR_COyM[j])>0.0001 && InfoG[j][i]>MaxGen[i] ){
            MaxGen[i]=InfoG[j][i];
          }
        }
      }
      GCorregido = new double[MyTPCNE.numallbran][MyTPCNE.numallgen];
      for(i=0;i<MyTPCNE.numallbran;i++){
        if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
          double auxDiv=0.0;
          for(j=0;j<MyTPCNE.numallgen;j++){        //Filtra Generacion
            // Applies the same filter to generators with pg, by default 10% of each generator's
            // largest share.
            if( InfoG[i][j] > MaxGen[j]*pg ) {
              GCorregido[i][j] = InfoG[i][j];
              auxDiv+=InfoG[i][j];
            }
          }
          // Rescales the kept shares to total 100 per branch: kept 20 and 30 give auxDiv 50 and
          // become 40 and 60. If the kept total is within 0.001 of zero, the shares are left as
          // they are.
          for(j=0;j<MyTPCNE.numallgen;j++){        //Normaliza Generacion
            if( Math.abs(auxDiv)>0.001 ) GCorregido[i][j] = GCorregido[i][j]/auxDiv*100.0;
          }
        }
      }



      //************ PAGOS *************

      AVNR_COyMGen = new double[MyTPCNE.numallbran];
      // ------ 1 -----
      for(i=0;i<MyTPCNE.numallbran;i++){
        if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
          // Generators pay the part not covered by kept loads: AVNR_COyM 1000 with PCarga 30 gives
          // 700. Inactive branches keep 0.
          AVNR_COyMGen[i] = MyTPCNE.AVNR_COyM[i]*(100.0-PCarga[i])/100.0;
        }
      }
      // Each company column sums the corrected shares of units whose LosLoad or LosOwner entry
      // equals that company's NomLoad or NomOwner name; a unit whose name matches no company adds
      // to no column.
      EmpresaL = new double[MyTPCNE.numallbran][MyTPCNE.numallload];
      EmpresaG = new double[MyTPCNE.numallbran][MyTPCNE.numallowner];
      for(i=0;i<MyTPCNE.numallbran;i++){
        if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
          for(k=0;k<MyTPCNE.numallload;k++){
            for(j=0;j<MyTPCNE.numalllast;j++){
              if( MyTPCNE.LosLoad[j].equals(MyTPCNE.NomLoad[k]) ) EmpresaL[i][k]+=LCorregido[i][j];
            }
          }
          for(k=0;k<MyTPCNE.numallowner;k++){
            for(j=0;j<MyTPCNE.numallgen;j++){
              if( MyTPCNE.LosOwner[j].equals(MyTPCNE.NomOwner[k]) ) EmpresaG[i][k]+=GCorregido[i][j];
            }
          }
        }
      }

      try {


        //****************************************
        // Reporte En Archivo de Texto
        //****************************************

        if( reporte.getState() ) {
          // A relative path, resolved against the working directory, and an existing file is
          // overwritten. If the folder is absent, FileNotFoundException jumps to the outer catch
          // and skips every later step.
          String SensiJAVAdat = "./results/TPCNE.dat";
          FileOutputStream os = new FileOutputStream(SensiJAVAdat);
          PrintStream myPPrintStream = new PrintStream(os);
          System.out.println("Making Report File");
          myPPrintStream.println(" ");
          myPPrintStream.println("**************************************");
          myPPrintStream.println(" Estadísticas");
          myPPrintStream.println("**************************************");
          myPPrintStream.println("Total Empresas       : "+MyTPCNE.numallowner);
          myPPrintStream.println("Total Ramas          : "+MyTPCNE.numallbran);
          myPPrintStream.println("Total Generadores    : "+MyTPCNE.numallgen);
          myPPrintStream.println("**************************************");
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          // ----- 1 -----
          myPPrintStream.println("***************************************");
          myPPrintStream.println("Prorrateos Generadores Según Ley Corta");
          myPPrintStream.println("***************************************");
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago");
          for(i=0;i<MyTPCNE.numallbran;i++){
            if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
              for(j=0;j<MyTPCNE.numallgen;j++){
                if( Math.abs(GCorregido[i][j])>0.001 ){
                  // The Pago column is the generator share times the branch's generator part over
                  // 100; a share of 40 of 700 gives 280.
                  myPPrintStream.println(StringUtil.strformat(MyTPCNE.NomBra[i],30)+"    "+StringUtil.strformat(MyTPCNE.NomGen[j],30)+"    "+StringUtil.numformat(GCorregido[i][j],15,5)+"               "+GCorregido[i][j]*AVNR_COyMGen[i]/100.0);
                }
              }
            }
          }
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println("***************************************");
          myPPrintStream.println("Prorrateos Empresas Generadoras ");
          myPPrintStream.println("***************************************");
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println("           Branch             -             Empresa             -             Prorrateo             -             Pago");
          for(i=0;i<MyTPCNE.numallbran;i++){
            if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
              for(j=0;j<MyTPCNE.numallowner;j++){
                if( Math.abs(EmpresaG[i][j])>0.001 ){
                  myPPrintStream.println(StringUtil.strformat(MyTPCNE.NomBra[i],30)+"    "+StringUtil.strformat(MyTPCNE.NomOwner[j],30)+"    "+StringUtil.numformat(EmpresaG[i][j],15,5)+"               "+EmpresaG[i][j]*AVNR_COyMGen[i]/100.0);
                }
              }
            }
          }
          // ----- 2,4 -----
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println("***************************************");
          myPPrintStream.println("Prorrateos Cargas Según Ley Corta");
          myPPrintStream.println("***************************************");
          myPPrintStream.println(" ");
          myPPrintStream.println("           Branch             -             Carga             -             Prorrateo             -             Pago");
          for(i=0;i<MyTPCNE.numallbran;i++){
            if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
              for(j=0;j<MyTPCNE.numalllast;j++){
                if( Math.abs(LCorregido[i][j])>0.001 ){
                  // Loads pay on the full AVNR_COyM, not on AVNR_COyMGen, and their shares are not
                  // rescaled to 100.
                  myPPrintStream.println(StringUtil.strformat(MyTPCNE.NomBra[i],30)+"    "+StringUtil.strformat(MyTPCNE.NomLas[j],30)+"    "+StringUtil.numformat(LCorregido[i][j],15,5)+"               "+LCorregido[i][j]*MyTPCNE.AVNR_COyM[i]/100.0);
                }
              }
            }
          }
          myPPrintStream.println(" ");
          myPPrintStream.println(" ");
          myPPrintStream.println("***************************************");
          myPPrintStream.println("Prorrateos Empresas Cargas");
          myPPrintStream.println("***************************************");
          myPPrintStream.println(" ");
          myPPrintStream.println("           Branch             -             Empresa             -             Prorrateo             -             Pago");
          for(i=0;i<MyTPCNE.numallbran;i++){
            if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
              for(j=0;j<MyTPCNE.numallload;j++){
                if( Math.abs(EmpresaL[i][j])>0.001 ){
                  myPPrintStream.println(StringUtil.strformat(MyTPCNE.NomBra[i],30)+"    "+StringUtil.strformat(MyTPCNE.NomLoad[j],30)+"    "+StringUtil.numformat(EmpresaL[i][j],15,5)+"               "+EmpresaL[i][j]*MyTPCNE.AVNR_COyM[i]/100.0);
                }
              }
            }
          }
          
          myPPrintStream.println(" ");
          // Fin
          try {
            myPPrintStream.close();
            if(os!=null) os.close();
          }
          catch ( Exception e ){System.out.println("Error en close: "+ e);e.printStackTrace();}
          System.out.println("Making Report File Done");
        }

        if( reporte.getState() ) {
          // Starts Notepad on the report just written; exec returns without waiting for it to
          // close.
          Runtime r = Runtime.getRuntime();
          try {
            // Arma el Comando Aperturando Notepad
            r.exec("notepad ./results/TPCNE.dat");
          } catch( Exception e) {
            System.out.println(e + ": error al abrir notepad");
            e.printStackTrace();
          }
        }

        //****************************************
        // Reporte EN DB
        //****************************************

        if( DBrep.getState() ) {

          try {

            System.out.println("-Saving TPResDB ... " );
            Connection  conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
            Statement s = conTPResDB.createStatement();
            // Empties all five result tables first, so each run replaces the previous results
            // instead of adding to them.
            s.executeUpdate("DELETE * FROM CNEG_Empresa");
            s.executeUpdate("DELETE * FROM CNEG_Generador");
            s.executeUpdate("DELETE * FROM CNEL_Empresa");
            s.executeUpdate("DELETE * FROM CNEL_Carga");
            s.executeUpdate("DELETE FROM CNEG_Barra");
            // Each statement is prepared once and reused for every row through insertRow.
            PreparedStatement insBarra = conTPResDB.prepareStatement("INSERT INTO CNEG_Barra (rama,barra,prorrata,pago) VALUES (?,?,?,?)");
            PreparedStatement insEmpresaG = conTPResDB.prepareStatement("INSERT INTO CNEG_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
            PreparedStatement insGenerador = conTPResDB.prepareStatement("INSERT INTO CNEG_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
            PreparedStatement insEmpresaL = conTPResDB.prepareStatement("INSERT INTO CNEL_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
            PreparedStatement insCarga = conTPResDB.prepareStatement("INSERT INTO CNEL_Carga (rama,carga,prorrata,pago) VALUES (?,?,?,?)");
            // Inserta Informacion
            for(i=0;i<MyTPCNE.numallbran;i++){
              if( Math.abs(MyTPCNE.AVNR_COyM[i])>0.001 ){
                for(j=0;j<MyTPCNE.numallowner;j++){
                  if( Math.abs(EmpresaG[i][j])>0.001 ){ // -- 3 --
                    insertRow(insEmpresaG, MyTPCNE.NomBra[i], MyTPCNE.NomOwner[j], EmpresaG[i][j], EmpresaG[i][j]*(AVNR_COyMGen[i])/100.0);
                  }
                }
                for(j=0;j<MyTPCNE.numallgen;j++){
                  if( Math.abs(GCorregido[i][j])>0.001 ){ // -- 1 --
                    insertRow(insGenerador, MyTPCNE.NomBra[i], MyTPCNE.NomGen[j], GCorregido[i][j], GCorregido[i][j]*(AVNR_COyMGen[i])/100.0);
                  }
                }
                // the busbars: the shares of their generators
                for(j=0;j<MyTPCNE.numallnod;j++){
                  double b=0;
                  // For node j, sums this branch's rescaled shares of every generator whose
                  // net.genNod index is j; two generators there with 40 and 60 give 100.
                  for(k=0;k<MyTPCNE.numallgen;k++) if( MyTPCNE.net.genNod[k]==j ) b+=GCorregido[i][k];
                  if( Math.abs(b)>0.001 ) insertRow(insBarra, MyTPCNE.NomBra[i], MyTPCNE.NomNod[j], b, b*(AVNR_COyMGen[i])/100.0);
                }
                for(j=0;j<MyTPCNE.numallload;j++){
                  if( Math.abs(EmpresaL[i][j])>0.001 ){ // --- 4 ---
                    // Load-company payments use the full AVNR_COyM, matching the text report.
                    insertRow(insEmpresaL, MyTPCNE.NomBra[i], MyTPCNE.NomLoad[j], EmpresaL[i][j], EmpresaL[i][j]*(MyTPCNE.AVNR_COyM[i])/100.0);
                  }
                }
                for(j=0;j<MyTPCNE.numalllast;j++){
                  if( Math.abs(LCorregido[i][j])>0.001 ){ // -- 2 --
                    insertRow(insCarga, MyTPCNE.NomBra[i], MyTPCNE.NomLas[j], LCorregido[i][j], LCorregido[i][j]*(MyTPCNE.AVNR_COyM[i])/100.0);
                  }
                }
              }

            }
            System.out.println("");
            System.out.println("-TPResDB Saved " );
            insEmpresaG.close();
            insGenerador.close();
            insEmpresaL.close();
            insCarga.close();
            insBarra.close();
            s.close();
            // The commit is reached only when every insert succeeded; an earlier exception skips
            // the commit and the closes and is only printed.
            conTPResDB.commit();
            conTPResDB.close();
          } catch(Exception e){System.out.println("Error al Guardar Base de Datos " +e);e.printStackTrace();}

          // the generators' part, read back from TPResDB
          MyTPCNE.MyTPCNEVisualFrame = new TPCNEVisualFrame(MyTPCNE, "ALL CONTROL AREAS", true);
          // The colour window is created the first time and only shown again on later runs.
          if (MyTPCNE.MyColorSpec == null) MyTPCNE.MyColorSpec = new ColorSpec("TPCNE Color Definition");
          else MyTPCNE.MyColorSpec.setVisible(true);
        }
        // ----- EMPRESAS -----

        double[] sliceValue;
        sliceValue = new double[MyTPCNE.numallowner];
        double[] sliceValueLoad;
        sliceValueLoad = new double[MyTPCNE.numallload];
        // Per-company totals over the active branches. Owners receive EmpresaG times AVNR_COyMGen
        // over 100, and load companies EmpresaL times AVNR_COyM over 100. These are the same
        // amounts as the Pago columns above.
        for(k=0;k<MyTPCNE.numallbran;k++){
          if( Math.abs(MyTPCNE.AVNR_COyM[k])>0.001 ){
            // Totales Por empresa - 1 -
            for(i=0;i<MyTPCNE.numallowner;i++){
              sliceValue[i]+=EmpresaG[k][i]*AVNR_COyMGen[k]/100.0;
            }
            for(i=0;i<MyTPCNE.numallload;i++){
              sliceValueLoad[i]+=EmpresaL[k][i]*MyTPCNE.AVNR_COyM[k]/100.0;
            }
          }
        }
        // Written whatever the checkboxes say; any error while writing it is dropped by the empty
        // catch below.
        String file=AnalysisTool.RESULT_FOLDER+File.separator+"ResumenCNE.txt";
        i=0;
        try {
          FileOutputStream os = new FileOutputStream(file);
          PrintStream myDetPrintStream = new PrintStream(os);
          double tot=0;

          // --- 1 ----
          myDetPrintStream.println("\t\t\t*******************************");
          myDetPrintStream.println(" \t\t\t Pagos por Empresa Generaci\u00f3n ");
          myDetPrintStream.println(" \t\t\t*******************************");
          myDetPrintStream.println(" ");
          myDetPrintStream.println("        Empresa          Pago Total");
          myDetPrintStream.println("        -------          ----------");
          myDetPrintStream.println(" ");
          for(i=0;i<MyTPCNE.numallowner;i++){
            myDetPrintStream.println("        "+StringUtil.strformat(MyTPCNE.NomOwner[i],15)+"            "+sliceValue[i]);
            tot+=sliceValue[i];
          }
          myDetPrintStream.println("        -------          ----------------");
          // The TOTAL line shows the number of companies and then the sum of their payments.
          myDetPrintStream.println("TOTAL   "+StringUtil.numformat(MyTPCNE.numallowner,4)+"             "+StringUtil.numformat(tot,10,3));
          myDetPrintStream.println(" ");
          myDetPrintStream.println("\t\t\t*************************");
          myDetPrintStream.println(" \t\t\t Pagos por Empresa Cargas ");
          myDetPrintStream.println(" \t\t\t*************************");
          myDetPrintStream.println(" ");
          myDetPrintStream.println("        Empresa          Pago Total");
          myDetPrintStream.println("        -------          ----------");
          myDetPrintStream.println(" ");
          tot=0;
          for(i=0;i<MyTPCNE.numallload;i++){
            myDetPrintStream.println("        "+StringUtil.strformat(MyTPCNE.NomLoad[i],15)+"            "+sliceValueLoad[i]);
            tot+=sliceValueLoad[i];
          }
          myDetPrintStream.println("        -------          ----------------");
          myDetPrintStream.println("TOTAL   "+StringUtil.numformat(MyTPCNE.numallload,4)+"             "+StringUtil.numformat(tot,10,3));
          
          
          
          myDetPrintStream.close();
          if(os!=null) os.close();
        } catch(Exception e) {}

        // Opens Notepad on the summary every time, even when the text-report box is unchecked.
        Runtime r = Runtime.getRuntime();
        try {
          // Arma el Comando Aperturando Notepad
          r.exec("notepad "+file);
        } catch( Exception e) {
          System.out.println(e + ": error al abrir notepad");
        }



      } catch(FileNotFoundException fe) {
        System.err.println(fe);
        fe.printStackTrace();
      } catch(IOException se) {
        System.err.println(se);
        se.printStackTrace();
      }

    } else if (label.equals("Cancel")) {
      // Releases the window without computing anything.
      dispose();
    }
  }

  // Inserta una fila (rama, nombre, prorrata, pago) con parametros enlazados
  private static void insertRow(PreparedStatement ps, String rama, String name, double prorrata, double pago) throws SQLException {
    // Binds the four columns in the rama, name, prorrata, pago order shared by every INSERT above
    // and runs it at once; an SQLException ends the caller's whole insert loop.
    ps.setString(1, rama);
    ps.setString(2, name);
    ps.setDouble(3, prorrata);
    ps.setDouble(4, pago);
    ps.executeUpdate();
  }



  /****************************************************************/
  /*  SOME STANDARD ROUTINES FOR I/O PROCESS * /
  /***************************************************************/

  public void waits(String mess) {
    int aux=0;
    // Prints the message unless it is exactly one space, then blocks until a line arrives on
    // standard input; the parsed number is discarded and read or parse errors are ignored.
    if(!mess.equals(" ")) System.out.println(mess);
    try {aux = Integer.parseInt(din.readLine());}
    catch (Exception e) {}

  }



}

/*
 * A window for choosing a control area and one dispatch "flow" (year, month, block, hydrology)
 * from an Access simulation database, then writing that flow's generator outputs and demands into
 * the schematic's generators and loads. The constructor calls readDB to read the simulation range
 * from SimInfo before bringInfo builds the selection lists from that range. Pressing OK runs
 * LoadDataBase, which fills the name/value arrays and the directDx, TotDemDB and blockTime fields,
 * and then SetDispatch, which reads them. All reads share one connection held by the frame and end
 * with a rollback. Closing the frame closes that connection and clears the applet's reference to
 * the frame.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Choice;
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
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The applet's MyLoadDispatchFrame field points to the open instance, and every close path (window
 * close, Esc, Cancel) sets it back to null.
 */
class LoadDispatchFrame extends Frame implements KeyListener, ActionListener {
   DeepEdit applet;
   /**
    * The selected control area; the value "ALL CONTROL AREAS" makes SetDispatch skip its area
    * filter.
    */
   String ctrla;
   protected Font TextDialogFont;
   protected FontMetrics TextDialogFontMetrics;
   
   /**
    * Month names whose index plus one is the month number; LoadDataBase turns the chosen item back
    * into a number by matching against these, so the month choice must hold exactly these strings.
    */
   String[] mes=new String[12];

    Choice MyChoiceCtrla = null;
    Choice MyChoiceSDY= null;
    Choice MyChoiceSDM= null;
    Choice MyChoiceSDB= null;
    Choice MyChoiceSDH= null;

    /**
     * Simulation bounds read by readDB, left at -1 if that read fails; in that case bringInfo's
     * year loop runs once from -1 to -1 and adds the single item "-1", and the block and hydrology
     * choices stay empty.
     */
    int InitialYearDB=-1;
    int InitialMonthDB=-1;
    int FinalYearDB=-1;
    int FinalMonthDB=-1;
    int BlockNumberDB=-1;
    int HydroNumberDB=-1;
    int YearNumberDB=-1;
    /**
     * The flow last chosen with OK, written by LoadDataBase and used by it to build the query
     * keys.
     */
    int year1 = -1;
    int month1 =-1;
    int block1 =-1;
    int hidro1 =-1;
    int flow1  =-1;
    /**
     * Row counts found by LoadDataBase, used both as array lengths and as loop bounds in
     * SetDispatch.
     */
    int dimDBGen =-1;
    int dimDBLoad=-1;
    int dimDBYear=-1;
    int ndem=-1;

    /**
     * Parallel arrays with one entry per generator row of the selected flow, all indexed by the
     * same row position.
     */
    String[] NameGenDB;
    int[] IdDespDB;
    JFileChooser chooser = null ;
    double[] PDB;;
    /**
     * Demand rows; in the demand-table mode PLDB holds values added up directly, and in the
     * load-table mode each value is multiplied by TotDemDB or by the total generation.
     */
    String[] NameLDB;
    double[] PLDB;
    double blockTime;
    double TotDemDB;
    int HidYearNameLDB;
    /**
     * True when SimInfo reports exactly one hydrology; this picks the load column formula and
     * makes loads scale with total generation instead of TotDemDB.
     */
    private boolean one;
    /**
     * True when LoadDataBase read the demand table without error; SetDispatch picks its load pass
     * from this flag.
     */
    private boolean directDx;
    
    /**
     * Connections opened through "Select DB" have auto-commit off, which is why each read here
     * ends with a rollback.
     */
    Connection conTPDB    = null;

   
	
   /**
    * readDB must run before bringInfo, because the choices and the first/last flow labels are
    * built from the bounds it sets; ctrla is set first for the same reason.
    */
   LoadDispatchFrame(DeepEdit app, Connection db) {
      super("Load Dispatch Options");

      mes[0]="Enero"; mes[1]="Febrero"; mes[2]="Marzo";
      mes[3]="Abril"; mes[4]="Mayo"; mes[5]="Junio";
      mes[6]="Julio"; mes[7]="Agosto"; mes[8]="Septiembre";
      mes[9]="Octubre"; mes[10]="Noviembre"; mes[11]="Diciembre";
      this.conTPDB        =   db;
      readDB();
      applet = app;
      ctrla = "ALL CONTROL AREAS";
      setBackground(Color.lightGray);
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);
      setLayout(new FlowLayout());
     
      this.bringInfo(); 

      // Rolls back and closes the connection, ignoring any error, so the frame still closes when
      // the connection is already closed or broken.
      addWindowListener( new WindowAdapter(){
         public void windowClosing( WindowEvent event ){
           
            try{conTPDB.rollback(); 
                conTPDB.close();
            }catch (Exception e){}
            setVisible(false);
            dispose();
            applet.MyLoadDispatchFrame = null;
         }
      });
      setVisible(true);
   }
   /**
    * The grid fills left to right, two cells per row, so each label must be added directly before
    * the control it describes.
    */
   private void bringInfo() {
            Panel P = new Panel();
            int i;
            P.setLayout(new GridLayout(13,2));
            Label ti = new Label("CALCULATION OPTIONS");
            ti.setForeground(Color.blue);
            P.add(ti);
            Label titel = new Label(" ");
            P.add(titel);

            // Select Area------------
            MyChoiceCtrla= new Choice();
            MyChoiceCtrla.addItem(ctrla);
            // The all-areas entry is added before the schematic gets the choice, so it is the
            // first item and therefore the default selection.
            this.applet.MySchematic.LoadCtrla(MyChoiceCtrla);
            Label ctr = new Label ("Select Control Area");
            P.add(ctr);
            P.add(MyChoiceCtrla);

            // --- FLOW OVERVIEW ------------
            titel = new Label(" Flows Information");
            titel.setForeground(Color.blue);
            P.add(titel);
            titel = new Label(" Year / Month / Block / Hydrology");
            titel.setForeground(Color.red);
            P.add(titel);
            titel = new Label(" First Flow : ");
            titel.setForeground(Color.blue);
            P.add(titel);
            // The first flow is always block 1, hydrology 1 of the initial year and month; the
            // last flow shows the final year and month with the highest block and hydrology
            // numbers.
            titel = new Label(" "+this.InitialYearDB+" / "+this.InitialMonthDB + " / "+ "1"+ " / "+ "1");;
            titel.setForeground(Color.red);
            P.add(titel);
            titel = new Label(" Last Flow : ");
            titel.setForeground(Color.blue);
            P.add(titel);
            titel = new Label(" "+this.FinalYearDB+" / "+this.FinalMonthDB + " / "+ this.BlockNumberDB + " / "+ this.HydroNumberDB);
            titel.setForeground(Color.red);
            P.add(titel);

            // Select fLOW--------------------
            titel = new Label("DISTPACH SELECTION");
            P.add(titel);
            Button getDB = new Button("Select DB");
            getDB.setActionCommand("getDB");
            getDB.addActionListener(this);
            P.add(getDB);
            this.MyChoiceSDY= new Choice();
            this.MyChoiceSDM= new Choice();
            this.MyChoiceSDB= new Choice();
            this.MyChoiceSDH= new Choice();
            // The year list includes both ends, and the month list always offers all twelve months
            // even where the first or last year covers only part of the year.
            for(i=this.InitialYearDB;i<=this.FinalYearDB;i++)
                this.MyChoiceSDY.addItem("" + i);
            for(i=0;i<12;i++)
                this.MyChoiceSDM.addItem(this.mes[i]);
            for(i=0;i<this.BlockNumberDB;i++)
                this.MyChoiceSDB.addItem("" + (i+1));
            for(i=0;i<this.HydroNumberDB;i++)
                this.MyChoiceSDH.addItem("" + (i+1));
            P.add(new Label("Initial Year"));
            P.add(this.MyChoiceSDY);
            P.add(new Label("Initial Month"));
            P.add(this.MyChoiceSDM);
            P.add(new Label("Initial Block"));
            P.add(this.MyChoiceSDB);
            P.add(new Label("Initial Hydro"));
            P.add(this.MyChoiceSDH);
            P.add(new Label(" "));
            P.add(new Label(" "));

            Button button1 = new Button("Get Values");
            button1.setActionCommand("OK");
            button1.addActionListener(this);
            Button button2 = new Button("Cancel");
            button2.setActionCommand("Cancel");
            button2.addActionListener(this);
            P.add(button1);
            P.add(button2);
            add(P);

            pack();
   }
   /**
    * Reads the first SimInfo row and derives the last month of the range. Example: initial 2020/4
    * with YearNumber 3 gives a final flow of 2023/3; initial 2020/1 with YearNumber 3 gives
    * 2022/12, so the range always spans YearNumber*12 months.
    */
   private void readDB() {
       try{
            Statement s = conTPDB.createStatement();
            ResultSet r4  = s.executeQuery("SELECT *\tFROM SimInfo");
            // With no SimInfo row, the getInt calls throw, and the catch below only prints a
            // message, so the bounds stay at -1.
            r4.next();

            this.InitialYearDB=r4.getInt("InitialYear");
            this.InitialMonthDB=r4.getInt("InitialMonth");
            this.YearNumberDB= r4.getInt("YearNumber");
            this.BlockNumberDB=r4.getInt("BlockNumber");
            this.HydroNumberDB=r4.getInt("HydroNumber");
            this.FinalYearDB=this.InitialYearDB+YearNumberDB;
            if (this.InitialMonthDB == 1) {
                this.FinalYearDB--;
            }
            if (this.HydroNumberDB == 1) {
                one = true;
            } else {
                one = false;
            }

            if (this.InitialMonthDB == 1){
               this.FinalMonthDB=12;
            }else{
               this.FinalMonthDB=this.InitialMonthDB-1;
            }
            s.close  ();
            // Ends the read-only transaction that is open because auto-commit is off.
            conTPDB.rollback  ();

         }catch(Exception e){
            System.out.println("Not valid TPDB.");
         }

   }

   public void paint(Graphics g) {

   }

   /**
    * Esc closes the window in the same way as the window-close handler.
    */
   public void keyPressed(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {          // Esc key
         try{conTPDB.rollback  ();
             conTPDB.close();
         }catch (Exception e){}
         setVisible(false);
         dispose();
         applet.MyLoadDispatchFrame = null;
      }
   }

   public void keyReleased(KeyEvent event) {}
   public void keyTyped(KeyEvent event) {}


   /**
    * Only buttons and text fields are handled, and the action command picks the branch: "OK" (or
    * any text field), "getDB", and everything else counts as Cancel.
    */
   public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();

      String label = ev.getActionCommand();
      boolean todos = false;
      int ixx=0;

      if ((obj instanceof TextField) || (obj instanceof Button)) {
         //  <------------------------  OK
         if (label.equals("OK") || (obj instanceof TextField)) {
             try  {

                 System.out.println(" Loading DataBase Information ... ");
                 // LoadDataBase rethrows a database failure, so the dialog below reports it and
                 // SetDispatch is skipped.
                 this.ctrla = this.MyChoiceCtrla.getSelectedItem();
                 // The month is passed as its name and the other three values as the selected
                 // text, which LoadDataBase parses as integers.
                 LoadDataBase(this.MyChoiceSDY.getSelectedItem(),
                         this.MyChoiceSDM.getSelectedItem(), MyChoiceSDB.getSelectedItem(),
                         MyChoiceSDH.getSelectedItem());
                 System.out.println(" DataBase Information Loaded... ");
                 this.applet.MySchematic.setactperiod(year1);
                 this.applet.MySchematic.setactmonth(this.month1);
                 this.applet.MySchematic.Modifiedstate = true;
                 this.applet.MySchematic.Modified = true;
                 this.applet.MySchematic.CheckActive();
                 System.out.println(" Setting Network Information ");
                 // SetDispatch must come after LoadDataBase, since it reads the arrays and flags
                 // that call just filled.
                 SetDispatch();
                 System.out.println(" Network Information Done");

             }catch(Exception e){
                 String message = e.toString();
                 String DlgButtons[] = new String[1];
                 DlgButtons[0] = "Apply";
                 // Any failure, including the RuntimeException thrown by LoadDataBase, is shown
                 // here with its toString text, and the schematic is then left without the new
                 // dispatch.
                 new SimpleDialog ( DeepEdit.frame, "Reading Load Dispatch information", message, DlgButtons, 1, 0, 0, 2);
             }
         }
         else if (label.equals("getDB")) {
            // The chooser is created once and kept, so later opens start in the last folder used;
            // the first open starts in the "database" folder under the working directory.
            if (chooser == null) {
                chooser = new JFileChooser(new File("."+File.separator+"database"+File.separator));
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileNameExtensionFilter filter = new FileNameExtensionFilter("Access DB", "mdb");
            chooser.setFileFilter(filter);            
            int retorno = chooser.showOpenDialog (this);
            String addDB ="";
            if (retorno == JFileChooser.APPROVE_OPTION) {
                addDB  = chooser.getSelectedFile().getAbsolutePath();  
                try {
                    // Builds a JDBC-ODBC URL for the Access driver, with the chosen file's
                    // absolute path as DBQ.
                    String dsn="jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="+ addDB;
                    String user="Administrator";
                    String password="<DB_PASSWORD>";
                    System.out.println ("New connection with Database:"+chooser.getSelectedFile().getName()+" is initialized.");
                    this.conTPDB = DriverManager.getConnection(dsn, user, password);
                    conTPDB.setAutoCommit(false);
                    // A new frame is built on the new connection, so its constructor rereads
                    // SimInfo and its choices match the new file's range; it replaces this frame
                    // in the applet before this one is disposed.
                    this.applet.MyLoadDispatchFrame = new LoadDispatchFrame(applet,conTPDB);
                    this.dispose();
                }catch(Exception e){
                   // If the connection fails, this frame and its current connection stay as they
                   // were.
                   System.out.println("File: "+chooser.getSelectedFile().getPath()+" is not a valid TPDB.");
                }
            }
         }
         else {   // Cancel
             // Cancel closes the connection without a rollback and prints any close error.
             try{conTPDB.close();}     catch(Exception e){e.printStackTrace();}
            System.out.println("");
            this.dispose();
            this.applet.MyLoadDispatchFrame = null;
         }
      }
   }
/**
 * Parses the chosen flow, computes its flow code, and fills the generator and demand arrays with a
 * counting query followed by a filling query. Any error is rethrown as a RuntimeException.
 */
public void LoadDataBase(String SDYa,String SDMa,String SDBa,String SDHa) {

    
    int i=0,j=0;
    
    try{
        System.out.println("Loading TPDB Information ...");
        Statement s = conTPDB.createStatement();
            
        this.year1 = Integer.parseInt(SDYa);

        // A month name that matches nothing leaves month1 at its previous value, which is -1
        // before the first load.
        for(i=0;i<12;i++){
            if (this.mes[i].equals(SDMa))
                this.month1 = i+1;
        }
        this.block1 = Integer.parseInt (SDBa);
        this.hidro1 = Integer.parseInt (SDHa);

        // flow code: sequential index over month, block and hydrology
        this.flow1 = ((this.year1-this.InitialYearDB)*12+(this.month1-this.InitialMonthDB)) * this.BlockNumberDB * this.HydroNumberDB +
            (this.block1-1) * this.HydroNumberDB + this.hidro1;

        System.out.println("Y: "+this.year1+" yini"+this.InitialYearDB);
        System.out.println("m: "+this.month1+" mini"+this.InitialMonthDB);
        System.out.println("b: "+this.block1+" bini"+this.BlockNumberDB);
        System.out.println("h: "+this.hidro1+" bini"+this.HydroNumberDB);
        System.out.println("Flow "+this.flow1);

        int tflo = YearNumberDB * 12 * this.BlockNumberDB * this.HydroNumberDB;
        System.out.println (" ");
        System.out.println ("----------------------------------------------------");
        System.out.println ("                    SELECTED FLOW");
        System.out.println ("----------------------------------------------------");
        System.out.println ("     YEAR/   MONTH/   BLOCK/   HYDRO/   FLOW CODE");
        System.out.println (" "+StringUtil.numformat(this.year1,8)+"/"+StringUtil.numformat(this.month1,8)+"/"+   StringUtil.numformat(this.block1,8)+"/"+   StringUtil.numformat(this.hidro1,8)+"/"+   StringUtil.numformat(this.flow1,12));
        System.out.println (" ");

            
        this.applet.MySchematic.setactperiod(this.year1);
        this.applet.MySchematic.setactmonth(this.month1);

        this.applet.MySchematic.Modifiedstate = true;
        this.applet.MySchematic.Modified = true;
        this.applet.MySchematic.CheckActive();
        DeepEdit.updateTime();

        this.ndem=this.BlockNumberDB*12;

       //   busca el idDESP para las unidades generadoras

        ResultSet r1  = s.executeQuery("SELECT IdDesp\tFROM generator WHERE IdDesp="+this.flow1);
        i=0;
        while (r1.next())
            i++;

        this.dimDBGen=i;
        this.NameGenDB = new String[this.dimDBGen];
        this.IdDespDB  = new int[this.dimDBGen];
        this.PDB = new double[this.dimDBGen];
        for(i=0;i<this.dimDBGen;i++) {
            this.NameGenDB[i]="nada";
            this.IdDespDB[i]=12345;
            this.PDB[i]=123456;
        }

        r1  = s.executeQuery("SELECT *\tFROM generator WHERE IdDesp="+this.flow1);
        i=0;
        while (r1.next()){
            this.NameGenDB[i]= (r1.getString ("name")).trim();
            this.IdDespDB[i] = r1.getInt    ("IdDesp");
            this.PDB[i]      = r1.getDouble ("p");
            i++;
        }
        try {
            // Demands are stored once per block under the flow code of hydrology 1, so
            // flow1-hidro1+1 maps both 81 and 82 in the example above to 81.
            r1  = s.executeQuery("SELECT name FROM demand WHERE IdDesp="+(this.flow1-this.hidro1+1)); //selecting demands for a block
            i=0;
            while (r1.next())
                i++;  //count
            this.dimDBLoad = i;

            this.NameLDB = new String[this.dimDBLoad];
            this.PLDB = new double[this.dimDBLoad];
            for(i=0;i<this.dimDBLoad;i++) {
                this.NameLDB[i]="nada";
                this.PLDB[i]=123456;
            }
            r1  = s.executeQuery("SELECT * FROM demand WHERE IdDesp="+(this.flow1-this.hidro1+1));
            i=0;
            while (r1.next()){
                this.NameLDB[i]=(r1.getString  ("name")).trim();
                this.PLDB[i]       =  r1.getDouble ("p");
                i++;
            }
            this.directDx = true;
            
        }catch(Exception x){
            System.out.println("Was not founded TPDB v2.0: "+x.getMessage());
            this.directDx = false;
        }

        // In the load table, each load row holds one column per period named "d" plus an index,
        // and j selects that column.
        if (!this.directDx){
            ResultSet r2  = s.executeQuery("SELECT name FROM load ORDER BY name");
            i=0;
            while (r2.next()) {
                i++;
            }

            this.dimDBLoad=i;

            this.NameLDB = new String[this.dimDBLoad];
            this.PLDB = new double[this.dimDBLoad];
            for(i=0;i<this.dimDBLoad;i++) {
                this.NameLDB[i]="nada";
                this.PLDB[i]=123456;
            }

            r2  = s.executeQuery("SELECT * FROM load ORDER BY name");
            i = 0;
            // Example with 3 blocks: for several hydrologies, May block 2 gives 3*4+2 = 14, so
            // column d14 is read; with one hydrology, a year offset of 1 and month 5 give 1*3+5 =
            // 8.
            if (one) {
                j = (this.year1-this.InitialYearDB)*this.BlockNumberDB + 
                    this.month1;   
            } else {
                j = this.BlockNumberDB*(this.month1-1)+this.block1;
            }
            while (r2.next()) {
                 this.NameLDB[i] = (r2.getString  ("name")).trim();
                 this.PLDB[i] =  r2.getDouble ("d" + j);
                 i++;
            }       
           
            if (!this.one) {
                ResultSet r3 = s.executeQuery("SELECT Year FROM loadPower ORDER BY Year");
                i=0;
                while (r3.next()) {
                    i++;
                }
                this.TotDemDB=0;
                this.HidYearNameLDB=0;
                // If several loadPower rows share the year, the last row read wins; if none match,
                // TotDemDB stays 0 and every matched load in the several-hydrology case gets 0.
                r3  = s.executeQuery("SELECT * FROM loadPower WHERE Year = "+ this.year1);
                j = this.BlockNumberDB*(this.month1-1)+this.block1;
                while (r3.next()) {
                     this.HidYearNameLDB = r3.getInt ("Year");
                     this.TotDemDB =  r3.getDouble ("d" + j);
                }

            }

            this.blockTime=0;
            // Reads blockTime from the first row, using whichever j the branch above left behind.
            ResultSet r0  = s.executeQuery("SELECT * FROM blockTime");
            r0.next();
            this.blockTime =  r0.getDouble ("d" + j);      
        }
            
        s.close  ();  
        conTPDB.rollback  ();
        
    }catch(Exception e){
        System.out.println("Error: al leer Base de Datos "+e);
        e.printStackTrace();
        // Wrapping the error lets the OK handler's catch show it in a dialog and skip SetDispatch.
        throw new RuntimeException(e);
    }
}
/**
 * Runs three passes over the schematic's components, each keeping only one-pole devices in the
 * chosen area that are active, valid and in service. The first pass zeroes and counts generators
 * and loads, the second sets generators from the database by name, and the third sets loads.
 * Totals are printed at the end.
 */
public void SetDispatch() {

   int ix=-1,i=-1,j=-1;
   double TotGen=0.0;
   int numlast=0;
   int numgen=0;
   double TotDem=0.0;
   boolean noesta  = true;
   for (ix = 0; ix < this.applet.MySchematic.Components.size() ; ix++){
      comp TempComponent = (comp) this.applet.MySchematic.Components.elementAt(ix);
      if (TempComponent instanceof ndb_comp){
         ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
         // The counts gathered here are the network-side numbers in the validation report.
         if ((TempNdb_comp.getctrla().equals(this.ctrla) ||  this.ctrla.equals("ALL CONTROL AREAS")) && (TempComponent.getactive()) && TempComponent.getvalid() && (TempComponent instanceof ndb_1pol) && TempComponent.getinservice()){
            if ((TempComponent instanceof Generator) ){
               Generator  TempGenerator;
               TempGenerator = (Generator) TempComponent;
               TempGenerator.setp0(0.0);
               TempGenerator.setp(0.0);
               numgen +=1;
            }
            if ((TempComponent instanceof Load) ){
               Load TempLoad;
               TempLoad = (Load) TempComponent;
               TempLoad.setgrate(0.0);
               TempLoad.setp(0.0);
               TempLoad.setpini(0.0);
               numlast +=1;
            }
         }
      }
   } // fin de primer for de apagado de generadores y cargas
   //  send parameters to generators
   for (ix = 0; ix < this.applet.MySchematic.Components.size() ; ix++){
      comp TempComponent = (comp) this.applet.MySchematic.Components.elementAt(ix);
      if (TempComponent instanceof ndb_comp){
         ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
         if ((TempNdb_comp.getctrla() .equals(this.ctrla) ||  this.ctrla.equals("ALL CONTROL AREAS"))&& (TempComponent.getactive()) && TempComponent.getvalid() && (TempComponent instanceof ndb_1pol) && TempComponent.getinservice() && ( TempComponent instanceof Generator) ){
            //Generador
            Generator  TempGenerator;
            TempGenerator =(Generator) TempComponent;
            noesta =true;
            i=0;
            // A linear search by exact name against the trimmed database names; with duplicate
            // names the first row wins, and only matched generators add to TotGen.
            while (i<this.dimDBGen){
               if (this.NameGenDB[i].equals(TempGenerator.getName())){
                  TempGenerator.setp0(this.PDB[i]);
                  TempGenerator.setp (this.PDB[i]);
                  TotGen +=this.PDB[i];
                  noesta=false;
                  break;
               }else{
                  i++;
               }
            }
            if (noesta){
               TempGenerator.setp(0.0);
               TempGenerator.setp0(0.0);
            }
         }//if generador
      }
   } // fin de envio de parametros a generadores
 //  comienzan las cargas
   if (this.directDx){
      for (ix = 0; ix < this.applet.MySchematic.Components.size() ; ix++){
         comp TempComponent = (comp) this.applet.MySchematic.Components.elementAt(ix);
         if (TempComponent instanceof ndb_comp){
            ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
            if ((TempNdb_comp.getctrla() .equals(this.ctrla) ||  this.ctrla.equals("ALL CONTROL AREAS"))&& (TempComponent.getactive()) && TempComponent.getvalid() && (TempComponent instanceof ndb_1pol) && TempComponent.getinservice() && ( TempComponent instanceof Load) ){
               Load  TempLoad = (Load) TempComponent;
               noesta =true;
               double aux=0;
               for (i=0;i<this.dimDBLoad;i++){
                  if (this.NameLDB[i].equals(TempLoad.getName())) {
                     aux+=this.PLDB[i];
                     noesta=false;
                  }
               }
               if (noesta){
                  TempLoad.setp(0.0);
                  TempLoad.setpini(0.0);
                  TempLoad.setgrate(0.0);
               }else{
                  TempLoad.setpini(aux);
                  TempLoad.setp(aux);
                  TotDem+=aux;
                  TempLoad.setgrate(0.0);
               }
               // Called for every load that passes the filter, matched or not, after its p, pini
               // and grate values are set.
               TempLoad.updateload  (
                                        this.applet.MySchematic.getsref(),
                                        this.applet.MySchematic.getactperiod(),
                                        this.applet.MySchematic.getactmonth(), 
                                        0.0,
                                        1.0
                                        );
            }
         }
      }
   }else{
      for (ix = 0; ix < this.applet.MySchematic.Components.size() ; ix++){
         comp TempComponent = (comp) this.applet.MySchematic.Components.elementAt(ix);
         if (TempComponent instanceof ndb_comp){
            ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
            if ((TempNdb_comp.getctrla() .equals(this.ctrla) ||  this.ctrla.equals("ALL CONTROL AREAS"))&& (TempComponent.getactive()) && TempComponent.getvalid() && (TempComponent instanceof ndb_1pol) && TempComponent.getinservice() && ( TempComponent instanceof Load) ){
               Load  TempLoad = (Load) TempComponent;
               noesta =true;
               i=0;
               while (i<this.dimDBLoad){
                  if (this.NameLDB[i].equals(TempLoad.getName())) {
                     // PLDB is multiplied by the block total from loadPower, or, with one
                     // hydrology, by TotGen. TotGen is complete by now because the generator pass
                     // ran first. Example: a value of 0.1 with TotGen 500 gives 50 MW.
                     if (!this.one){
                        TempLoad.setpini(this.PLDB[i]*this.TotDemDB);
                        TempLoad.setp   (this.PLDB[i]*this.TotDemDB);
                        TotDem+=this.PLDB[i]*this.TotDemDB;
                     }else{
                        TempLoad.setpini(this.PLDB[i]*TotGen);
                        TempLoad.setp   (this.PLDB[i]*TotGen);
                        TotDem+=this.PLDB[i]*TotGen;
                     }
                     noesta=false;
                     TempLoad.setgrate(0.0);
                     break;
                  }else{
                     i++;
                  }
               }
              if (noesta){
                  TempLoad.setp(0.0);
                  TempLoad.setpini(0.0);
                  TempLoad.setgrate(0.0);
                  System.out.println(" Carga "+TempLoad.getName()+" demanda 0 [MW] o no fue encontrada");
               }
               TempLoad.updateload  (
                                       this.applet.MySchematic.getsref(),
                                       this.applet.MySchematic.getactperiod(),
                                       this.applet.MySchematic.getactmonth(), 
                                       0.0,
                                       1.0
                                       );
            }
         }
      }
      
   }
   // The report compares filtered network counts with database row counts. The totals are cut to
   // int, so generation 500.7 and demand 480.2 print a difference of 20.
   System.out.println(" ");
   System.out.println(" Validation Report ");
   System.out.println(" ----------------- ");
   System.out.println(" ");
   System.out.println("  Cargas en la Red           = "+numlast);
   System.out.println("  Cargas en la DB            = "+this.dimDBLoad);
   System.out.println(" ");
   System.out.println("  Generadores en la Red      = "+numgen);
   System.out.println("  Generadores en la DB       = "+this.dimDBGen);
    System.out.println(" ");
   System.out.println("  Total Generation (DB) [MW] = "+ (int) TotGen);
   System.out.println("  Total Demand     (DB) [MW] = "+ (int) TotDem);
   System.out.println("  Generation-Demand     [MW] = "+ (int) (TotGen-TotDem));
   System.out.println(" ");


    }
}

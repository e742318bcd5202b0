/*
 * Builds an AWT window where the user picks a generator, line, transformer, owner or group of
 * units, then recolors the shared schematic to show how transmission cost is split among them, or
 * writes a text report and opens chart frames. Allocation data comes either from the in-memory
 * matrices of MySensi or, when VisFromDB is set, from three TPResDB tables that the constructor
 * loads into parallel arrays. The Read* methods fill per-branch arrays, which the visualization*,
 * Do*File and Build* methods read right after calling them. Each display step therefore depends on
 * a fresh Read* call.
 */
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

class TPBialekGVisualFrame extends Frame implements KeyListener, ActionListener
{
  protected Font      TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

 /**
  * Picker for generator names and its criteria picker. Every criteria list built in the
  * constructor holds the single entry "BialekG (Generators)", which is the string the Read*
  * methods test for.
  */
 Choice MyChoicename = null;
 Choice MyChoicecriteria = null;
 Choice MyChoiceline = null;
 Choice MyChoicelinecriteria = null;
 Choice MyChoicetrafo = null;
 Choice MyChoicetrafocriteria = null;

 /**
  * Allocation engine that supplies the counts (numallbran, numallnod, ...), name arrays and result
  * matrices read throughout. It also holds the back-reference MyTPBialekGVisualFrame, which this
  * frame clears when it closes.
  */
 TPBialekG MySensi = null;

// para busbar

 Button button1, button2;
 Button button3, button4;
 Button button5, button6;
 Button button7, button8, button9;
 Button button71, button81, button91;

 Choice MyChoicesup = null;
 Choice MyChoicesupcriteria = null;
 Button button5s, button6s, button9s ;
 Button button91s;
//

comp TempComponent;
/**
 * Per-branch allocation share [%] for one bus (sensi) or one owner (osensi), indexed like NomBra.
 * ReadSens/ReadSensDB and ReadOwnerSens/ReadOwnerSensDB allocate a new array on every call.
 */
double[] sensi, osensi;
/**
 * Sum of getp() over every valid, in-service ndb_inj, totalled in the constructor.
 */
double GenTot=0;
/**
 * Names of valid, in-service components in schematic order. NomBra interleaves lines and
 * transformers as they appear, which is the order every per-branch array below is indexed in.
 */
String[] NomGen,NomBra,NomLin,NomTra,NomNod;

// para BD
String[] BarrasDB,RamasDB,EmpresasDB,ERamasDB;
double[] ProrratasDB,EProrratasDB;
/**
 * Row counts of the three result tables. They stay -1 unless the constructor's database read runs,
 * and the DB lookup loops use them as upper bounds, so a -1 makes those loops run zero times.
 */
int dimDB1=-1;
int dimDB2=-1;
int dimDB3=-1;
/**
 * Stream of the report being written. The constructor and each Do*File method replace it, and
 * closefile closes it, so only the most recent report is reachable here.
 */
PrintStream myPPrintStream;
FileOutputStream os;
/**
 * Chooses the data source: false reads MySensi's matrices, true reads the arrays loaded from
 * TPResDB in the constructor.
 */
boolean VisFromDB=false;
// para pagos

double[] PagoDB, EPagoDB;
/**
 * Payment [US$] twins of sensi and osensi, filled by the same Read* calls.
 */
double[] sensi2, osensi2;

Button button5sG,button6sG,button91sG;
/**
 * Generators chosen through the "pick" dialog. Every element is cast to Generator where it is
 * read, and a new empty Vector replaces it on each pick.
 */
Vector lista;
/**
 * Per-branch share and payment summed over all units in lista, filled by ReadUnitsSens or
 * ReadUnitsSensDB.
 */
double[] usensi,usensi2;

/**
 * Rows of the BialekG_Generador table as parallel arrays: unit name, branch name, share and
 * payment at the same index.
 */
String[] UnitsDB,URamasDB;
double[] PUnitsDB,PagoUnitsDB;

/**
 * Per-branch share [%] and payment [US$] for a single generator, filled by ReadGenSens or
 * ReadGenSensDB.
 */
double[] gsensi;
double[] gsensi2;

////////////////////   CONSTRUCTOR   ////////////////////////////////  


  public TPBialekGVisualFrame( TPBialekG aaSensi, String ctrla, boolean VisFromDBo)
  {
    // Lays out five stacked sections (generator, line, transformer, supplier, units) and shows the
    // frame. If VisFromDB is set it loads the TPResDB tables, and in every case it writes the
    // owner payment report and opens two pie charts. ctrla is only shown as a label.
    super("TP BialekG visualization parameters");
    setBackground(Color.lightGray);

    MySensi = aaSensi;
    VisFromDB=VisFromDBo;

    lista=new Vector();

    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics( TextDialogFont );
    setFont( TextDialogFont );

    GridBagLayout      gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    // Every widget is placed with the same constraints object c. Setting gridwidth to REMAINDER
    // ends a row, and 6 gives a fixed-width cell, so the order of these assignments decides which
    // widgets share a row. GridBagLayout.setConstraints stores a copy, so later changes to c do
    // not move widgets already added.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth    = 1;
    c.gridheight    = 1;

    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "TRANSMISSION PRICING BialekG VISUALIZATION", gridbag, c,Color.blue);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "Visualization of the cost allocation between participants.", gridbag, c,Color.black);
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "Selected Control Area: "+ctrla, gridbag, c,Color.red);

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Generator: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);


    MyChoicename = new Choice();  
    MyChoicecriteria = new Choice();  

    // The arrays are sized from MySensi's counts and filled through running counters below. Each
    // count must be at least the number of valid, in-service components of that kind, or the fill
    // throws ArrayIndexOutOfBoundsException.
    NomBra = new String[MySensi.numallbran];
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod]; 
    NomGen = new String[MySensi.numallgen]; 

    int countB=0,countL=0,countT=0,countN=0,countG=0;
    GenTot=0;
    // One pass fills every name list. A Line or Trafo bumps its own counter and countB, so NomBra
    // holds both kinds in schematic order. For example, Line L1, Trafo T1, Line L2 give NomBra =
    // {L1, T1, L2}, NomLin = {L1, L2} and NomTra = {T1}.
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      // Invalid or out-of-service components are skipped by every loop in this class, which keeps
      // all per-branch positions computed elsewhere consistent with NomBra.
      if (TempComponent.getvalid() && TempComponent.getinservice()){
        if (TempComponent instanceof Busbar){
             NomNod[countN]=TempComponent.getName();
            countN++;
        }
        if (TempComponent instanceof Line){
            NomLin[countL]=TempComponent.getName();
            NomBra[countB]=TempComponent.getName();
          countL++;
          countB++;
        }
        if (TempComponent instanceof Trafo){
            NomTra[countT]=TempComponent.getName();
            NomBra[countB]=TempComponent.getName();
          countT++;
          countB++;
        }
        // Every ndb_inj goes into the generator picker and is then cast to Generator to read its
        // name and its output for GenTot.
        if (TempComponent instanceof ndb_inj){
            MyChoicename.addItem(TempComponent.getName());
          Generator TempInj=(Generator)TempComponent;
          NomGen[countG]=TempInj.getName();
          GenTot+=TempInj.getp();
          countG++;
        }
      }
    }
	MyChoicecriteria.addItem("BialekG (Generators)");
    // Both pickers receive their own copy of the current constraints. The "Select Criteria" label
    // between them is placed with c too, so the three share one row.
    gridbag.setConstraints(MyChoicename, c);
    gridbag.setConstraints(MyChoicecriteria, c);

    add(MyChoicename);

    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicecriteria);

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);

    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);

    // Buttons are dispatched by action command in actionPerformed. Several buttons share "Exit",
    // and the "Selected Generator" button in this section sends "SelectBusbar".
    button1 = new Button("Show");
    button1.setActionCommand("Show"); 		
    button1.addActionListener(this); 		
    gridbag.setConstraints(button1, c); 
    add(button1);

    button2 = new Button("Exit");
    button2.setActionCommand("Exit"); 		
    button2.addActionListener(this); 
    gridbag.setConstraints(button2, c); 
    add(button2);

    button7 = new Button("Selected Generator");
    button7.setActionCommand("SelectBusbar"); 		
    button7.addActionListener(this); 
    gridbag.setConstraints(button7, c); 
    add(button7);

    button71 = new Button("Show Detail");
    button71.setActionCommand("MakeFileBus"); 		
    button71.addActionListener(this);
    gridbag.setConstraints(button71, c); 
    add(button71);

// -------- linea ---------------//

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Line: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);
    MyChoiceline = new Choice();  
    MyChoicelinecriteria = new Choice();  

    // A second pass lists only line names. It uses the same validity filter, so the picker holds
    // the same names as NomLin.
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() && TempComponent.getinservice()){
        if (TempComponent instanceof Line){
            MyChoiceline.addItem(TempComponent.getName());
	}
      }
    }
	MyChoicelinecriteria.addItem("BialekG (Generators)");
    gridbag.setConstraints(MyChoiceline, c);
    gridbag.setConstraints(MyChoicelinecriteria, c);

    add(MyChoiceline);

    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicelinecriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);

    button3 = new Button("Show");
    button3.setActionCommand("Showline"); 		
    button3.addActionListener(this); 		
    gridbag.setConstraints(button3, c); 
    add(button3);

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

// --------- transformador ------------ //


    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Transformer: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);


    MyChoicetrafo = new Choice();  
    MyChoicetrafocriteria = new Choice();  
    // With no valid, in-service transformers this picker stays empty, and the Showtrafo and
    // MakeFileTrafo handlers test getSelectedItem() for null because of that.
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() && TempComponent.getinservice()){
        if (TempComponent instanceof Trafo){
            MyChoicetrafo.addItem(TempComponent.getName());
	}
      }
    }
	MyChoicetrafocriteria.addItem("BialekG (Generators)");
    gridbag.setConstraints(MyChoicetrafo, c);
    gridbag.setConstraints(MyChoicetrafocriteria, c);

    add(MyChoicetrafo);

    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicetrafocriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);

    button5 = new Button("Show");
    button5.setActionCommand("Showtrafo"); 		
    button5.addActionListener(this); 		
    gridbag.setConstraints(button5, c); 
    add(button5);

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

// ------------ Owners ------------- //


    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Supplier: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);


    MyChoicesup = new Choice();  
    MyChoicesupcriteria = new Choice();  

    // Owners are added without duplicates. The first generator's owner goes in directly, and each
    // later one only if no existing item equals it, so owners A, B, A give the list A, B.
    int aux=0;
    int cogen=0;
    for (int ix = 0; ix < MySensi.ActSchematic.Components.size(); ix++)
    {
      TempComponent = (comp) MySensi.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() && TempComponent.getinservice()){
	if (TempComponent instanceof ndb_inj){
	Generator TempInj1=(Generator)TempComponent;
          if(cogen==0){
              MyChoicesup.addItem(TempInj1.getinv_owner());
            }else{
                aux=0;
                    for(int cx=0;cx<MyChoicesup.getItemCount();cx++){
                        if(MyChoicesup.getItem(cx).equals(TempInj1.getinv_owner())){
                            aux++;
                        }
                    }
                    if(aux==0){
                        MyChoicesup.addItem(TempInj1.getinv_owner());
                    }
            }
          cogen++;
	}
      }
    }
	MyChoicesupcriteria.addItem("BialekG (Generators)");
    gridbag.setConstraints(MyChoicesup, c);
    gridbag.setConstraints(MyChoicesupcriteria, c);

    add(MyChoicesup);

    Utils.makeLabel(this, "Select Criteria", gridbag, c);
    add(MyChoicesupcriteria);
    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, "", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;

    c.gridwidth = 6;
    Utils.makeLabel(this, " ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);

    button5s = new Button("Show");
    button5s.setActionCommand("Showsup"); 		
    button5s.addActionListener(this); 		
    gridbag.setConstraints(button5s, c); 
    add(button5s);

    button6s = new Button("Exit");
    button6s.setActionCommand("Exit"); 		
    button6s.addActionListener(this); 
    gridbag.setConstraints(button6s, c); 
    add(button6s);

    button9s = new Button("Selected Generator");
    button9s.setActionCommand("SelectGenerator"); 		
    button9s.addActionListener(this); 
    gridbag.setConstraints(button9s, c); 
    add(button9s);

    button91s = new Button("Show Detail");
    button91s.setActionCommand("MakeFileSup"); 		
    button91s.addActionListener(this);
    gridbag.setConstraints(button91s, c); 
    add(button91s);

// ------------ Generadores ------------- //

    c.gridwidth = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this, "Select Units: ", gridbag, c);
    Utils.makeLabel(this, " ", gridbag, c);


    // The units section has no picker of its own. "pick" opens a dialog that fills lista, and
    // Paint Network and Show Detail then work on that list.
    Button buttonsel=new Button("pick");
    gridbag.setConstraints(buttonsel, c); 
    add(buttonsel);
    buttonsel.setActionCommand("pick"); 		
    buttonsel.addActionListener(this);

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
    c.gridwidth    = GridBagConstraints.REMAINDER;
    Utils.makeLabel(this, " ", gridbag, c);

//////////////// ventanas ////////////////////////

    addWindowListener(new WindowAdapter()  {
         public void windowClosing(WindowEvent e)  {
              setVisible(false); 
              dispose(); 
              try{
                  MySensi.MyColorSpec.setVisible(false); 
                  MySensi.MyColorSpec.dispose();
              }catch(Exception ff){}
              MySensi.MyTPBialekGVisualFrame=null;
          }
    });

    // The frame is packed and shown before the database load and the report below, so it is
    // already visible while they run.
    pack();
    setVisible(true);

/////////////////////////////////////////////////////
          //LEER BASE DE DATOS TPRES
          if(VisFromDB){
        try{
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                int i=0;
                int j=0;
                Statement s = conTPResDB.createStatement();
                ResultSet r1 = s.executeQuery( "SELECT rama	FROM BialekG_Barra");
                //Leo para contar
                 dimDB1=0;
    while(r1.next()){
            dimDB1++;
          }
        r1 = s.executeQuery( "SELECT *	FROM BialekG_Barra");
                //Guardo en memoria
        BarrasDB=new String[dimDB1];
         RamasDB=new String[dimDB1];
         ProrratasDB=new double[dimDB1];
         PagoDB=new double[dimDB1];
         i=0;
         while(r1.next()){
             BarrasDB[i]=r1.getString("barra");
             RamasDB[i]=r1.getString("rama");
             ProrratasDB[i]=r1.getDouble("prorrata");
             PagoDB[i]=r1.getDouble("pago");
             i++;
         }

ResultSet r2 = s.executeQuery( "SELECT rama	FROM BialekG_Empresa");
                //Leo para contar
                 dimDB2=0;
    while(r2.next()){
            dimDB2++;
          }
        r2 = s.executeQuery( "SELECT *	FROM BialekG_Empresa");
                //Guardo en memoria
        EmpresasDB=new String[dimDB2];
         ERamasDB=new String[dimDB2];
         EProrratasDB=new double[dimDB2];
         EPagoDB=new double[dimDB2];
         i=0;
         while(r2.next()){
             EmpresasDB[i]=r2.getString("empresa");
             ERamasDB[i]=r2.getString("rama");
             EProrratasDB[i]=r2.getDouble("prorrata");
             EPagoDB[i]=r2.getDouble("pago");
             i++;
         }

ResultSet r3 = s.executeQuery( "SELECT rama	FROM BialekG_Generador");
                //Leo para contar
                 dimDB3=0;
    while(r3.next()){
            dimDB3++;
          }
        r3 = s.executeQuery( "SELECT *	FROM BialekG_Generador");
        //Guardo en memoria
        UnitsDB=new String[dimDB3];
         URamasDB=new String[dimDB3];
         PUnitsDB=new double[dimDB3];
         PagoUnitsDB=new double[dimDB3];
         i=0;
         while(r3.next()){
             UnitsDB[i]=r3.getString("generador");
             URamasDB[i]=r3.getString("rama");
             PUnitsDB[i]=r3.getDouble("prorrata");
             PagoUnitsDB[i]=r3.getDouble("pago");
             i++;
         }

                // All three result sets came from this one statement, which is closed before the
                // commit and the connection close.
                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer TPResDB " + e);
              e.printStackTrace();
            }
          }


//                ****************************
//  **************Pie TOTAL******************
//                ****************************
// GRAFICO PAGOS TOTALES POR EMPRESA
String titulo="Prorrateo Total por Empresas [US$]";
String titulo2="Prorrateo Total por Empresas [%]";
// Grafico Por Empresas
int i=0;
// Per-owner totals, read from TPResDB whatever VisFromDB is. sliceValue sums the pago column and
// sliceValue2 the prorrata column, both indexed like MySensi.NomOwner and starting at zero.
double sliceValue[] = new double[MySensi.numallowner];
double sliceValue2[] = new double[MySensi.numallowner];
for(i=0;i<MySensi.numallowner;i++){
    sliceValue[i]=0.0;
    sliceValue2[i]=0.0;
}

try{
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                Statement s = conTPResDB.createStatement();
                ResultSet r = s.executeQuery( "SELECT empresa,prorrata,pago	FROM BialekG_Empresa   ORDER BY empresa");
                 String OwnEste="nada";
    // Rows are matched to owners by exact name, and a row whose empresa matches no NomOwner entry
    // adds nothing. For example, rows (A, 10, 300) and (A, 5, 150) give owner A 15 in sliceValue2
    // and 450 in sliceValue.
    while(r.next()){
            OwnEste=r.getString("empresa");
 for(i=0;i<MySensi.numallowner;i++){
     if(MySensi.NomOwner[i].equals(OwnEste)){
         sliceValue2[i]+=r.getDouble("prorrata");
         sliceValue[i]+=r.getDouble("pago");
     }
 }
          }

                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer Base de Datos " + e);
              e.printStackTrace();
            }

  // archivo PagosEmpresa
        String file = "./results/PagosEmpresa.dat";
        i=0;
        try {
            os = new FileOutputStream(file);
         this.myPPrintStream =  new PrintStream(os);
	 double tot=0;
            this.myPPrintStream.println("			*******************");
            this.myPPrintStream.println(" 			 Pagos por Empresa ");
            this.myPPrintStream.println(" 			*******************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Empresa          Pago Total [US$]");
            this.myPPrintStream.println("        -------          ----------------");
            this.myPPrintStream.println(" ");
	for(i=0;i<MySensi.numallowner;i++){
            this.myPPrintStream.println("        "+MySensi.strformat(MySensi.NomOwner[i],15)+"        "+MySensi.numformat(sliceValue[i],10,3));
	    tot+=sliceValue[i];
	}
            this.myPPrintStream.println("        -------          ----------------");
            this.myPPrintStream.println("TOTAL   "+MySensi.numformat(MySensi.numallowner,4)+"             "+MySensi.numformat(tot,10,3));
            closefile();
        }
        catch (Exception e) {
            closefile();
        }

        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }



// Two pie frames, in US$ and in %, over the same owner order.
new TPPieFrame(titulo,MySensi.numallowner,MySensi.NomOwner,sliceValue);
new TPPieFrame(titulo2,MySensi.numallowner,MySensi.NomOwner,sliceValue2);

  }

// FIN CONSTRUCTOR

  public void keyPressed(KeyEvent ev)
	{
                // Escape runs the same teardown as closing the window, without restoring the
                // schematic colors.
                if (ev.getKeyCode()==KeyEvent.VK_ESCAPE){
                    setVisible(false); 
              dispose(); 
              try{
                  MySensi.MyColorSpec.setVisible(false); 
                  MySensi.MyColorSpec.dispose();
              }catch(Exception ff){}
                MySensi.MyTPBialekGVisualFrame=null;
                }
	}
  public void keyReleased(KeyEvent event){}
  public void keyTyped(KeyEvent event){}

  /**
   * Handles only events from Button sources, branching on the action command. Show* branches
   * recolor the schematic, Select* branches copy the schematic's current selection into a picker,
   * and MakeFile* branches write a report and open charts.
   */
  public void actionPerformed(ActionEvent ev)
  { 
    Object obj = ev.getSource();
    String label = ev.getActionCommand();

    if (obj instanceof Button)
    {
      if (label.equals("Exit"))
      {  // si se apreta el boton salir se cierra el dialog


          	// Exit restores the schematic's colors before hiding, then repaints the schematic so
          	// the allocation coloring disappears.
          	restorecolor();
                  setVisible(false); 
              dispose(); 
              try{
                  MySensi.MyColorSpec.setVisible(false); 
                  MySensi.MyColorSpec.dispose();
              }catch(Exception ff){}
                MySensi.MyTPBialekGVisualFrame=null;
        		DeepEdit.MySchematicPanel.repaint();

      }  
      else if (label.equals("Show"))
      {
        visualizationgen(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();
      }
      else if (label.equals("Showline"))
      {
        visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();
      }
      else if (label.equals("Showtrafo"))
      {
          // With no transformers the Choice is empty and getSelectedItem returns null, so nothing
          // is drawn.
          if(MyChoicetrafo.getSelectedItem()!=null){
		  visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		  DeepEdit.MySchematicPanel.repaint();
		  repaint();
	  }
      }
      else if (label.equals("SelectBusbar"))
      {

	    // Finds the first valid, in-service Generator marked as selected on the schematic and
	    // selects its name in the generator picker. The return stops at the first hit.
	    int ix=0;
            for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                if(TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof Generator){
                        if(TempComponent.isSelected()){
                            MyChoicename.select(TempComponent.getName());
                            return;
                        }
                    }
                }
            }
      }
      else if (label.equals("SelectLine"))
      {

	    int ix=0;
            for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                if(TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof Line){
                        if(TempComponent.isSelected()){
                            MyChoiceline.select(TempComponent.getName());
                            return;
                        }
                    }
                }
            }
      }
      else if (label.equals("SelectTrafo"))
      {

	    int ix=0;
            for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                if(TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof Trafo){
                        if(TempComponent.isSelected()){
                            MyChoicetrafo.select(TempComponent.getName());
                            return;
                        }
                    }
                }
            }
      }
      else if (label.equals("MakeFileBus"))
      {
      	// The text report follows VisFromDB, but BuildGenBar always reads TPResDB.
      	DoGenFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
        BuildGenBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
        return;
      } else if (label.equals("MakeFileLine"))
      {
      	DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
        return;
      }
      else if (label.equals("MakeFileTrafo") && MyChoicetrafo.getSelectedItem()!=null)
      {
      	DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
        return;
      }
      else if (label.equals("SelectGenerator"))
      {

    // The first selected generator's owner, rather than its name, is chosen in the supplier
    // picker.
    int ix=0;
            for (ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                if(TempComponent.getvalid() && TempComponent.getinservice()){
                    if(TempComponent instanceof Generator){
                        if(TempComponent.isSelected()){
			Generator TempInj=(Generator)TempComponent;
                            MyChoicesup.select(TempInj.getinv_owner());
                            return;
                        }
                    }
                }
            }
      }
      else if (label.equals("Showsup"))
      {
          visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
          DeepEdit.MySchematicPanel.repaint();
          repaint();
      }
      else if (label.equals("MakeFileSup"))
      {
      	DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		BuildOwnerBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
        return;
      } else if(label.equals("pick"))
      {
        // A new Vector replaces the previous selection before the dialog receives it, so an
        // earlier pick is dropped even if the new one adds nothing. The warning reads the list's
        // size right after setVisible(true) returns.
        lista = new Vector();
        TPUnitsSelectionDialog MyTPUnitsSelectionDialog = new TPUnitsSelectionDialog(this,MySensi.ActSchematic,lista);
        MyTPUnitsSelectionDialog.setVisible(true);
        if (lista.size() == 0) System.out.println("WARNING: No generators were selected");
      } else if(label.equals("Paint Network"))
      {
        // Paint Network and Show Detail need at least one picked unit. With none they only print a
        // warning, which also keeps BuildUnitsPie from dividing by a zero list size.
        if(lista.size()>0){
        visualizationunits(lista);
		DeepEdit.MySchematicPanel.repaint();
		repaint();
        }else{
         System.out.println("WARNING: No generators were selected");
         }
      } else if( label.equals("MakeFileGroup"))
	{
        if(lista.size()>0){
            DoUnitsFile(lista);
            BuildUnitsBar(lista);
            BuildUnitsPie(lista);
        }else{
         System.out.println("WARNING: No generators were selected");
         }
      }
    }
  }


//========================= visualizaciones ============================//


//===== Visualizacion barra //

public void visualization(String nombre,String modelo){

    // Colors the schematic for one bus. After sensi is loaded for nombre, each branch gets a width
    // and color from its share, the bus and generators connected to it turn red, and everything
    // else goes dark gray.
    FileInputStream    os1 = null;
    Load TempLoad=null;
    Generator TempGenerator=null;

    int counterL=0,counterT=0,counterB=0;

    if(!VisFromDB){
   ReadSens(nombre,modelo);
   }else{
   ReadSensDB(nombre,modelo);
}
    
// counterB advances only on valid, in-service lines and transformers, so sensi[counterB] lines up
// with NomBra. Each component is handled by the first test in the if-else chain that it passes.
for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        // These colors are set through the class name, so they are static and shared by every
        // ndb_comp. Each loop iteration repeats the same assignment.
        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;


      if(TempComponent instanceof Line){
          // Width grows by one per 10 points of share: a share of 0 to just under 10 gives 1, and
          // 35 gives (int)(3.5 + 1) = 4.
          Tempndb.lw=(int)(sensi[counterB]/10+1);
          Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                counterB++;counterL++;
           }
           else if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombre)){
                Tempndb.setAlternatekv_Color(Color.red);
           }
           else if(TempComponent instanceof Trafo){
              Tempndb.lw=(int)(sensi[counterB]/10+1);
              Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
                counterT++;counterB++;
           }
           else if(TempComponent instanceof Generator && modelo.equals("BialekG (Generators)")){
             TempGenerator=(Generator)TempComponent;
             if( TempGenerator.getcon2().equals(nombre)){
              Tempndb.setAlternatekv_Color(Color.red);
             }else{
             Tempndb.setAlternatekv_Color(Color.darkGray);
           }
           }
           else if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))){
             TempLoad=(Load)TempComponent;
             if( TempLoad.getcon2().equals(nombre)){
              Tempndb.setAlternatekv_Color(Color.red);
             }else{
             Tempndb.setAlternatekv_Color(Color.darkGray);
           }
           }
        else Tempndb.setAlternatekv_Color(Color.darkGray);
   }
  }
}
}
///// fin barra //////

///// vis generador ///

public void visualizationgen(String nombre,String modelo){

    // Same coloring as for a bus, but from gsensi, the shares paid by one generator. The
    // generator's connection bus is found first so that bus and the generator itself can be marked
    // red.
    FileInputStream    os1 = null;
    Load TempLoad=null;
    Generator TempGenerator=null;

    int counterL=0,counterT=0,counterB=0;

    if(!VisFromDB){
   ReadGenSens(nombre,modelo);
   }else{
   ReadGenSensDB(nombre,modelo);
}

// nombreb stays "na" if no valid, in-service Generator is named nombre, and then no busbar is
// highlighted.
String nombreb="na";
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
    comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
    if(TempComponent.getvalid() && TempComponent.getinservice()){
     if(TempComponent instanceof Generator){
         TempGenerator=(Generator)TempComponent;
         if(TempGenerator.getName().equals(nombre)){
             nombreb=TempGenerator.getcon2();
             break;
         }
     }
 }
}

for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;

      if(TempComponent instanceof Line){
          // Same width rule as for buses: one extra pixel per 10 points of the generator's share.
          Tempndb.lw=(int)(gsensi[counterB]/10+1);
          Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                counterB++;counterL++;
           }
           else if(TempComponent instanceof Busbar && TempComponent.getName().equals(nombreb)){
              Tempndb.setAlternatekv_Color(Color.red);
           }
           else if(TempComponent instanceof Trafo){
              Tempndb.lw=(int)(gsensi[counterB]/10+1);
              Tempndb.setAlternatekv_Color(floatToColor(gsensi[counterB]));
                counterT++;counterB++;
           }
           else if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("BialekG (Generators)"))){
             TempGenerator=(Generator)TempComponent;
              if(TempGenerator.getName().equals(nombre)){
                Tempndb.setAlternatekv_Color(Color.red);
             }else{
             Tempndb.setAlternatekv_Color(Color.darkGray);
           }
           }
           else if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))){
             TempLoad=(Load)TempComponent;
             if( TempLoad.getcon2().equals(nombre)){
              Tempndb.setAlternatekv_Color(Color.red);
             }else{
             Tempndb.setAlternatekv_Color(Color.darkGray);
           }
           }
        else Tempndb.setAlternatekv_Color(Color.darkGray);
   }
  }
}
}
//// fin gen ///////

///////////// visualizacion linea //

public void visualizationline(String nombre,String modelo){

    // Shows which buses pay for one line. A first pass resets every drawable component to dark
    // gray and width 1 and finds the line. A second pass asks the three-argument visualization,
    // once per busbar, for that bus's share of the line.
    Line BTempLine=null;
    Load TempLoad=null;
    Generator TempGenerator=null;

    double acum=0.0, anteil=0.0;

  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;

        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw=1;

        // nombre must name a valid, in-service Line, because BTempLine is dereferenced after the
        // loops without a check.
        if(TempComponent instanceof Line){
         if(TempComponent.getName().equals(nombre)){
           BTempLine=(Line)TempComponent;
             }
           }
   }
  }
}
  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        if(TempComponent instanceof Busbar){
                // Each call reloads sensi for that bus and returns its entry for this line, so
                // afterwards sensi holds the last bus's data. acum sums the shares over busbars
                // only: generators are colored by their bus's share but not added.
                anteil=visualization(nombre,TempComponent.getName(),modelo);
                acum+=anteil;
                Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
           if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("BialekG (Generators)"))){
             TempGenerator=(Generator)TempComponent;
              anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
           if(TempComponent instanceof Load  && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))){
             TempLoad=(Load)TempComponent;
                anteil=visualization(nombre,TempLoad.getcon2(),modelo);
                Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
   }
  }
}
// A zero sum means no bus carries any share of the line. The line is then drawn dark gray instead
// of red, at width 5 either way.
if(acum==0.0){
    System.out.println("WARNING: Line "+nombre+" is not paid.");
}
          BTempLine.lw=5;
       if(acum==0.0){
          BTempLine.setAlternatekv_Color(Color.darkGray);
         }else{
           BTempLine.setAlternatekv_Color(Color.red);
       }
} // fin visualizacion linea

//visualization tranformador

public void visualizationtrafo(String nombre,String modelo){

    // Same procedure as visualizationline, applied to a transformer. nombre must name a valid,
    // in-service Trafo, because BTempTrafo is dereferenced after the loops.
    Trafo BTempTrafo=null;
    Load TempLoad=null;
    Generator TempGenerator=null;

    double acum=0.0, anteil=0.0;

  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;

        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.setAlternatekv_Color(Color.darkGray);
        Tempndb.lw=1;

        if(TempComponent instanceof Trafo){
         if(TempComponent.getName().equals(nombre)){
           BTempTrafo=(Trafo)TempComponent;
             }
           }
   }
  }
}
  for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        // The busbar's color reflects how much of this transformer that bus pays, and the shares
        // are totalled in acum for the check below.
        if(TempComponent instanceof Busbar){
                anteil=visualization(nombre,TempComponent.getName(),modelo);
                acum+=anteil;
                Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
           if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("BialekG (Generators)"))){
             TempGenerator=(Generator)TempComponent;
              anteil=visualization(nombre,TempGenerator.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
           if(TempComponent instanceof Load && (modelo.equals("GSDF (Loads)") || modelo.equals("GLDF (Loads)"))){
             TempLoad=(Load)TempComponent;
                anteil=visualization(nombre,TempLoad.getcon2(),modelo);
                Tempndb.setAlternatekv_Color(floatToColor(anteil));
           }
   }
  }
}
if(acum==0.0){
    System.out.println("WARNING: Trafo "+nombre+" is not paid.");
}
          BTempTrafo.lw=5;
       if(acum==0.0){
          BTempTrafo.setAlternatekv_Color(Color.darkGray);
         }else{
           BTempTrafo.setAlternatekv_Color(Color.red);
       }
} // fin transformador

public double visualization(String nombran,String nombre, String modelo){

    // Returns bus nombre's share of branch nombran. It reloads sensi for the bus, then walks
    // valid, in-service lines and transformers with the usual counter. With branches L1, T1, L2
    // and nombran "L2" it returns sensi[2]; unknown names print a message and give 0.0.
    FileInputStream    os1 = null;
    int  counterL=0,counterT=0,counterB=0;
    comp TempComponent=null;
    ndb_comp Tempndb=null;

    if(!VisFromDB){
   ReadSens(nombre,modelo);
   }else{
   ReadSensDB(nombre,modelo);
}

    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        Tempndb=(ndb_comp)TempComponent;

       // Only lines and transformers move counterB, matching the order in which the constructor
       // fills NomBra.
       if(TempComponent instanceof Line){
           if(TempComponent.getName().equals(nombran)){
               return sensi[counterB];
               }
           counterL++;counterB++;
           }
           if(TempComponent instanceof Trafo){
               if(TempComponent.getName().equals(nombran)){
           return sensi[counterB];
       }
           counterT++;counterB++;
           }
        }
      }
    }
    System.out.println("Not found: "+nombre+", "+nombran);
    return 0.0;
}

//// visualization owner /////

public void visualizationowner(String owner,String modelo){

   // Colors the schematic for one owner: branches by osensi, and busbars and generators red where
   // the owner has a generator.
   if(!VisFromDB){
   ReadOwnerSens(owner,modelo);
   }else{
   ReadOwnerSensDB(owner,modelo);
}

    FileInputStream    os1 = null;
    int  counterL=0,counterT=0,counterB=0,counterG=0;
    int i=0, j=0, k=0, h=0;
    double AcumLine=0.0;
    double AcumTrafo=0.0;
    // One slot per ndb_inj in schematic order. Slots of other owners hold the text "false" and
    // 0.0, so the name lookups below only find the owner's own units.
    boolean[] OwnGen=new boolean[MySensi.numallgen];
    String[] NomGen=new String[MySensi.numallgen];
    String[] BusGen=new String[MySensi.numallgen];
    double[] Gen= new double[MySensi.numallgen];
    Generator TempGenerator=null;
    Load TempLoad=null;
    Line TempLine=null;
    Trafo TempTrafo=null;
    Busbar TempBusbar=null;


    // counterG advances on each valid, in-service ndb_inj, so numallgen must be at least that
    // count.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_inj){

        TempGenerator=(Generator)TempComponent;
        if(TempGenerator.getinv_owner().equals(owner)){
            OwnGen[counterG]=true;
            BusGen[counterG]=TempGenerator.getcon2();
            NomGen[counterG]=TempGenerator.getName();
            Gen[counterG]=TempGenerator.getp();
        } else {
            OwnGen[counterG]=false;
            BusGen[counterG]="false";
            NomGen[counterG]="false";
            Gen[counterG]=0.0;
        }
        counterG++;
      }
     }
    }

 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;

      if(TempComponent instanceof Line){
          TempLine=(Line)TempComponent;
          AcumLine=0.0;
          // AcumLine is reset first, so it equals osensi[counterB]. Width and color follow the
          // same 10-point rule as elsewhere.
          AcumLine+=osensi[counterB];
          Tempndb.lw=(int)(AcumLine/10.0+1);
          Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                counterB++;counterL++;
           }
           else if(TempComponent instanceof Busbar){
                TempBusbar=(Busbar)TempComponent;
                int auxi=0;
                // A busbar turns red when at least one of the owner's generators is connected to
                // it (getcon2 equals the busbar name).
                for(i=0;i<MySensi.numallgen;i++){
                    if(TempBusbar.getName().equals(BusGen[i]))auxi++;
                }
                  if( auxi>0){
                     Tempndb.setAlternatekv_Color(Color.red);
               }else{
                    Tempndb.setAlternatekv_Color(Color.darkGray);
                    Tempndb.setAlternatekv_Color(Color.darkGray);
               }
           }
           else if(TempComponent instanceof Trafo){
              TempTrafo=(Trafo)TempComponent;
              AcumTrafo=0.0;
              AcumTrafo+=osensi[counterB];
              Tempndb.lw=(int)(AcumTrafo/10.0+1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                counterT++;counterB++;
           }
           else if(TempComponent instanceof Generator && (modelo.equals("GSDF (Generators)") || modelo.equals("BialekG (Generators)"))){
              TempGenerator=(Generator)TempComponent;
              Tempndb.setAlternatekv_Color(Color.darkGray);
              int auxii=0;
              // A generator turns red when its name is among the owner's generators; otherwise it
              // keeps the dark gray set just above.
              for(i=0;i<MySensi.numallgen;i++){
                    if(NomGen[i].equals(TempGenerator.getName()))auxii++;
              }

              if( auxii>0){
              Tempndb.setAlternatekv_Color(Color.red);
           }
           }
        else Tempndb.setAlternatekv_Color(Color.darkGray);
   }
  }
}
}
// fin visualization Owner  /////

// visualizacion unidades
public void visualizationunits(Vector lis){
    // Like visualizationowner, but the highlighted units are those in lis, matched by name, and
    // branches are colored by usensi, the shares summed over those units.
    if(!VisFromDB){
        ReadUnitsSens(lis);
    }else{
        ReadUnitsSensDB(lis);
    }

    FileInputStream    os1 = null;
    int  counterL=0,counterT=0,counterB=0,counterG=0;
    int i=0, j=0, k=0, h=0;
    double AcumLine=0.0;
    double AcumTrafo=0.0;
    boolean[] LisGen=new boolean[MySensi.numallgen];
    String[] NomGen=new String[MySensi.numallgen];
    String[] BusGen=new String[MySensi.numallgen];
    double[] Gen= new double[MySensi.numallgen];
    Generator TempGenerator=null;
    Load TempLoad=null;
    Line TempLine=null;
    Trafo TempTrafo=null;
    Busbar TempBusbar=null;
    String auxs="na";

    // Every slot starts as a non-member, so generators not in lis never match the name tests
    // below.
    for(i=0;i<MySensi.numallgen;i++){
                    LisGen[i]=false;
            BusGen[i]="false";
            NomGen[i]="false";
            Gen[i]=0.0;
    }
    // counterG advances on each valid, in-service Generator. A slot is filled when the generator's
    // name equals any name in lis, and each match is also printed to standard output.
    for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof Generator){
        TempGenerator=(Generator)TempComponent;
        for(i=0;i<lis.size();i++){
            auxs=((Generator)lis.elementAt(i)).getName();
        if(TempGenerator.getName().equals(auxs)){
            System.out.println(" encontró : "+auxs);
            LisGen[counterG]=true;
            BusGen[counterG]=TempGenerator.getcon2();
            NomGen[counterG]=TempGenerator.getName();
            Gen[counterG]=TempGenerator.getp();
        }
        }
        counterG++;
      }
     }
    }

 for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
  comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
  if(TempComponent.getvalid() && TempComponent.getinservice()){
  if(TempComponent instanceof ndb_comp){

        ndb_comp Tempndb=(ndb_comp)TempComponent;

        ndb_comp.CaptionColor=Color.gray;
        ndb_comp.TextColor1=Color.gray;
        ndb_comp.TextColor2=Color.gray;
        ndb_comp.TextColor3=Color.gray;
        ndb_comp.Color1=Color.darkGray;
        ndb_comp.Color2=Color.darkGray;
        ndb_comp.Color3=Color.darkGray;

      if(TempComponent instanceof Line){
          TempLine=(Line)TempComponent;
          AcumLine=0.0;
          AcumLine+=usensi[counterB];
          Tempndb.lw=(int)(AcumLine/10.0+1);
          Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
                counterB++;counterL++;
           }
           else if(TempComponent instanceof Busbar){
                TempBusbar=(Busbar)TempComponent;
                int auxi=0;
                for(i=0;i<MySensi.numallgen;i++){
                    if(TempBusbar.getName().equals(BusGen[i]))auxi++;
                }
                  if( auxi>0){
                     Tempndb.setAlternatekv_Color(Color.red);
               }else{
                    Tempndb.setAlternatekv_Color(Color.darkGray);
               }
           }
           else if(TempComponent instanceof Trafo){
              TempTrafo=(Trafo)TempComponent;
              AcumTrafo=0.0;
              AcumTrafo+=usensi[counterB];
              Tempndb.lw=(int)(AcumTrafo/10.0+1);
              Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
                counterT++;counterB++;
           }
           else if(TempComponent instanceof Generator){
              TempGenerator=(Generator)TempComponent;
              Tempndb.setAlternatekv_Color(Color.darkGray);
              Tempndb.setAlternatekv_Color(Color.darkGray);
              int auxii=0;
              for(i=0;i<MySensi.numallgen;i++){
                    if(NomGen[i].equals(TempGenerator.getName()))auxii++;
              }

              if( auxii>0){
              Tempndb.setAlternatekv_Color(Color.red);
           }
           }
        else{
             Tempndb.setAlternatekv_Color(Color.darkGray);
             Tempndb.setAlternatekv_Color(Color.darkGray);
        }
   }
  }
}
}
//fin visualizacion unidades//

private void restorecolor(){
    // Delegates to DeepEdit.MySchematic.restoreColor(). Only the Exit button calls this method.
    DeepEdit.MySchematic.restoreColor();
}

//// read gen ////

public void ReadGenSensDB(String gen, String criteria)
    {
  // Fills gsensi and gsensi2 from the generator-table rows of unit gen. Each matching row's branch
  // is looked up in NomBra, and its share and payment are written at that index. A later row for
  // the same unit and branch overwrites an earlier one, and rows whose branch is not in NomBra are
  // ignored.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;

  int nn=MySensi.numallnod;
  int i=0,j=0,k=0;

  // New arrays each call, so any reference to an earlier gsensi keeps its old values.
  gsensi=new double[nb];
  gsensi2=new double[nb];

    for(i=0;i<nb;i++){
            gsensi[i]=0.0;
            gsensi2[i]=0.0;
        }
        
  // Any criteria other than "BialekG (Generators)" leaves both arrays at zero.
  if (criteria.equals("BialekG (Generators)"))
  { 
    for(k=0;k<dimDB3;k++){
        if(gen.equals(UnitsDB[k])){
            for(i=0;i<nb;i++){
                if(URamasDB[k].equals(NomBra[i])){
                    gsensi[i]=PUnitsDB[k];
                    gsensi2[i]=PagoUnitsDB[k];
                    break;
                    }
            }
        }
    }
  }
}

public void ReadGenSens(String gen,String criteria)
{
  // Copies column esteGen of MySensi.PUnits and PagoUnits, one row per branch, into gsensi and
  // gsensi2.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;
  int nn=MySensi.numallnod;
  int i=0,j=0;

  gsensi=new double[nb];
  gsensi2=new double[nb];

for(i=0;i<nb;i++){
    gsensi[i]=0.0;
    gsensi2[i]=0.0;
}
// Linear search of MySensi.NomGen that stops at the first match. If none matches, the message is
// printed and column 0, the first generator's, is used instead.
int esteGen=-1;
for(i=0;i<MySensi.numallgen;i++){
    if(MySensi.NomGen[i].equals(gen)){
        esteGen=i;
        break;
    }
}
if(esteGen==-1){
      System.out.println("Generator not Founded");
       esteGen=0; 
}
  if( criteria.equals("BialekG (Generators)"))
  {
    for(i=0;i<nb;i++){
        gsensi[i]=MySensi.PUnits[i][esteGen];
        gsensi2[i]=MySensi.PagoUnits[i][esteGen];
    }
  } 
  
}

public void ReadSensDB(String barra, String criteria)
{
  // Same lookup as ReadGenSensDB, over the bus table: rows whose barra equals the bus name fill
  // sensi and sensi2 at the index of their branch in NomBra.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;
  int nn=MySensi.numallnod;
  int i=0,j=0,k=0;

  sensi=new double[nb];
  sensi2=new double[nb];

    for(i=0;i<nb;i++){
      sensi[i]=0.0;
      sensi2[i]=0.0;
    }

    MySensi.numbusALL(barra);
  if(criteria.equals("BialekG (Generators)")){
          for(k=0;k<dimDB1;k++){
            if(barra.equals(BarrasDB[k])){
                for(i=0;i<nb;i++){
                    if(RamasDB[k].equals(NomBra[i])){
                       sensi[i]=ProrratasDB[k];
                       sensi2[i]=PagoDB[k];
                       break;
                    }
                }
             }
           }
       }
}

public void ReadSens(String barra, String criteria)
{
  // Reads column jnumbus of MySensi.Prorrateo and PagoBarra, where jnumbus is the index
  // MySensi.numbusALL returns for the bus name.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;
  int nn=MySensi.numallnod;
  int i=0,j=0;

  sensi=new double[nb];
  sensi2=new double[nb];

for(i=0;i<nb;i++){
    sensi[i]=0.0;
    sensi2[i]=0.0;
}

int jnumbus=MySensi.numbusALL(barra);
  if( criteria.equals("BialekG (Generators)"))
  { 
    for(i=0;i<nb;i++) {
        sensi[i]=MySensi.Prorrateo[i][jnumbus];
        sensi2[i]=MySensi.PagoBarra[i][jnumbus];
    }
  } 
  
}

public void ReadUnitsSens(Vector lis){
// Sums, per branch, the shares and payments of all units in lis from MySensi.PUnits and PagoUnits.
// If G1 pays 20 and G2 pays 15 of branch i, usensi[i] becomes 35. The break uses only the first
// NomGen entry with a name, while a unit listed twice in lis is added twice.
int nb=MySensi.numallbran;
int nl=MySensi.numalllin;
int nt=MySensi.numalltrafo;
int no=MySensi.numallowner;
int i=0,j=0,k=0;
String as="na";

usensi=new double[nb];
usensi2=new double[nb];

for(i=0;i<nb;i++){
    usensi[i]=0.0;
    usensi2[i]=0.0;
}

for(i=0;i<nb;i++) { //cada rama
    for(j=0;j<lis.size();j++){ //cada unidad
        as=((Generator)lis.elementAt(j)).getName();
        for(k=0;k<MySensi.numallgen;k++){ //systema
            if(MySensi.NomGen[k].equals(as)){ //matriz
                usensi[i]+=MySensi.PUnits[i][k];
                usensi2[i]+=MySensi.PagoUnits[i][k];
                break;
            }
        }
    }
}
}

public void ReadUnitsSensDB(Vector lis){
// Database form of the sum. For each unit and branch, the first generator-table row with both that
// unit and that branch name is added. Branch names come from MySensi.NomBra here, not from this
// frame's NomBra.
int nb=MySensi.numallbran;
int nl=MySensi.numalllin;
int nt=MySensi.numalltrafo;
int no=MySensi.numallowner;

int i=0,j=0,k=0;
String as="na";

usensi=new double[nb];
usensi2=new double[nb];

for(i=0;i<nb;i++){
    usensi[i]=0.0;
    usensi2[i]=0.0;
}
for(j=0;j<lis.size();j++){ //cada unidad
    as=((Generator)lis.elementAt(j)).getName();
    for(i=0;i<nb;i++) { //cada rama
        for(k=0;k<dimDB3;k++){
            if(URamasDB[k].equals(MySensi.NomBra[i]) && UnitsDB[k].equals(as)){
                usensi[i]+=PUnitsDB[k];
                usensi2[i]+=PagoUnitsDB[k];
                break;
            }
        }
    }
}
}

public void ReadOwnerSens(String owner, String criteria)
    {
  // Copies column jowner of MySensi.OProrrateo and PagoOwner into osensi and osensi2.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;
  int no=MySensi.numallowner;
  int i=0,j=0;

  osensi=new double[nb];
  osensi2=new double[nb];

for(i=0;i<nb;i++){
    osensi[i]=0.0;
    osensi2[i]=0.0;
}
// There is no break, so with repeated owner names the last match wins. If none matches, jowner
// stays -1 and the message is printed before the column is read.
int jowner=-1;
for(i=0;i<no;i++){
    if(MySensi.NomOwner[i].equals(owner))jowner=i;
}
if(jowner==-1 ) System.out.println(" Serious Problems... You should call your provider");
  if( criteria.equals("BialekG (Generators)"))
  {
    for(i=0;i<nb;i++) {
        osensi[i]=MySensi.OProrrateo[i][jowner];
        osensi2[i]=MySensi.PagoOwner[i][jowner];
    }
  } 
  
}

public void ReadOwnerSensDB(String owner, String criteria)
    {
  // Owner-table rows whose empresa equals owner fill osensi and osensi2 at their branch's NomBra
  // index. A later duplicate row for the same branch overwrites an earlier one.
  int nb=MySensi.numallbran;
  int nl=MySensi.numalllin;
  int nt=MySensi.numalltrafo;
  int no=MySensi.numallowner;
  int i=0,j=0,k=0;

   osensi=new double[nb];
   osensi2=new double[nb];

 for(i=0;i<nb;i++){
  osensi[i]=0.0;
  osensi2[i]=0.0;
}

  if(criteria.equals("BialekG (Generators)")){
          for(k=0;k<dimDB2;k++){
            if(owner.equals(EmpresasDB[k])){
                for(i=0;i<nb;i++){
                    if(ERamasDB[k].equals(NomBra[i])){
                       osensi[i]=EProrratasDB[k];
                       osensi2[i]=EPagoDB[k];
                       break;
                    }
                }
             }
           }
       } 
}

//// do files //////

  public void DoBusFile(String barra, String metodo)
  {

        // Writes the branches bus barra pays for to ./results/Bus<metodo>.dat, for example
        // "./results/BusBialekG (Generators).dat", then opens that file in notepad.
        String file = "./results/Bus"+metodo+".dat";
        int i=0;

        try {
            os = new FileOutputStream(file);
         this.myPPrintStream =  new PrintStream(os);
         // The data is read after the file is opened. A failing read therefore leaves an empty or
         // partial file, which notepad still opens.
         if(!VisFromDB){
              ReadSens(barra,metodo);
         }else{
             ReadSensDB(barra,metodo);
         }
            this.myPPrintStream.println("			********************************");
            this.myPPrintStream.println(" 			 Prorrateos Barra : "+barra);
            this.myPPrintStream.println(" 			 Método           : "+metodo);
            this.myPPrintStream.println(" 			********************************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            this.myPPrintStream.println("        -------------          -------------          ----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallbran;i++){
	    // Only branches with a nonzero share are listed. The share goes through numformat, while
	    // the payment is printed as a plain double.
	    if(sensi[i]!=0.0){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(sensi[i],10,3)+"        "+sensi2[i]);
	    }
	}
            // closefile is reached both on success and from the catch block, so the stream is
            // closed on either path.
            closefile();
        }
        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

  public void DoGenFile(String gen, String metodo)
  {

        // Same report for one generator, from gsensi and gsensi2, written to
        // ./results/Generator<metodo>.dat.
        String file = "./results/Generator"+metodo+".dat";
        int i=0;

        try {
            os = new FileOutputStream(file);
         this.myPPrintStream =  new PrintStream(os);
         if(!VisFromDB){
              ReadGenSens(gen,metodo);
         }else{
             ReadGenSensDB(gen,metodo);
         }
            this.myPPrintStream.println("			********************************");
            this.myPPrintStream.println(" 			 Prorrateos Generador : "+gen);
            this.myPPrintStream.println(" 			 Método               : "+metodo);
            this.myPPrintStream.println(" 			********************************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
            this.myPPrintStream.println("        -------------          -------------          ----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallbran;i++){
	    if(gsensi[i]!=0.0){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(gsensi[i],10,3)+"        "+gsensi2[i]);
	    }
	}
            closefile();
        }
        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

  public void DoLineFile(String linea, String metodo)
  {

        // Lists every bus that pays part of one line. Per-bus data only lives in sensi after a
        // Read* call, so the bus loop runs twice: once to sum payments and once to print,
        // reloading sensi for each bus both times.
        String file = "./results/Line"+metodo+".dat";
        int i=0;

        try {
            os = new FileOutputStream(file);
         this.myPPrintStream =  new PrintStream(os);
                // actual is the position of the line among valid, in-service branches, in NomBra
                // order. That
                // position is then used as an index into the per-branch arrays sensi, sensi2 and
                // AVNR_COyM. If the name is not found, actual stays -1, the first indexing throws,
                // and the catch only closes the partly written file.
                int actual=-1, cuenta=0;
                for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                    comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                    if(TempComponent.getvalid() && TempComponent.getinservice()){
                        if(TempComponent instanceof ndb_branch){
                            if(TempComponent instanceof Line && TempComponent.getName().equals(linea)){
                                actual=cuenta;
                                break;
                            } else {
                                cuenta++;
                            }
                        }
                    }
                }
// auxAVNR sums what every bus pays for this line and is printed beside MySensi.AVNR_COyM[actual]
// so the two totals can be compared. For example, buses paying 400 and 600 give 1000.
double auxAVNR=0.0;
                for(i=0;i<MySensi.numallnod;i++){
                    if(!VisFromDB){
                       ReadSens(NomNod[i],metodo);
                    }else{
                       ReadSensDB(NomNod[i],metodo);
                    }
                  auxAVNR+=sensi2[actual];
                }
                this.myPPrintStream.println("			*************************************************************");
                this.myPPrintStream.println(" 			 Prorrateos Línea                : "+linea);
                this.myPPrintStream.println(" 			 Método                          : "+metodo);
                this.myPPrintStream.println(" 			 AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
                this.myPPrintStream.println(" 			 AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
                this.myPPrintStream.println(" 			*************************************************************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Barra		Prorrateo [%]		Pago [US$]");
            this.myPPrintStream.println("        ------------		-------------		----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallnod;i++){
            if(!VisFromDB){
               ReadSens(NomNod[i],metodo);
            }else{
               ReadSensDB(NomNod[i],metodo);
            }
	    // A bus is listed only if its share of this line is nonzero.
	    if(sensi[actual]!=0.0){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
	    }
	}
            closefile();
        }

        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

  public void DoTrafoFile(String trafo, String metodo)
  {
        // Transformer version of DoLineFile, written to ./results/Trafo<metodo>.dat.
        String file = "./results/Trafo"+metodo+".dat";
        int i=0;

        try {
            os = new FileOutputStream(file);
         this.myPPrintStream =  new PrintStream(os);
                // As in DoLineFile, cuenta counts every valid, in-service ndb_branch here.
                int actual=-1, cuenta=0;
                for(int ix=0;ix<MySensi.ActSchematic.Components.size();ix++){
                    comp TempComponent=(comp)MySensi.ActSchematic.Components.elementAt(ix);
                    if(TempComponent.getvalid() && TempComponent.getinservice()){
                        if(TempComponent instanceof ndb_branch){
                            // Unlike DoLineFile, the name test accepts any ndb_branch type, so the
                            // first branch of any kind with this name is the one used.
                            if(TempComponent.getName().equals(trafo)){
                                actual=cuenta;
                                break;
                            } else {
                                cuenta++;
                            }
                        }
                    }
                }
double auxAVNR=0.0;
                for(i=0;i<MySensi.numallnod;i++){
                    if(!VisFromDB){
                       ReadSens(NomNod[i],metodo);
                    }else{
                       ReadSensDB(NomNod[i],metodo);
                    }
                  auxAVNR+=sensi2[actual];
                }
                this.myPPrintStream.println("	*************************************************************");
                this.myPPrintStream.println(" 	 Prorrateos Trafo                : "+trafo);
                this.myPPrintStream.println(" 	 Método                          : "+metodo);
                this.myPPrintStream.println(" 	 AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
                this.myPPrintStream.println(" 	 AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
                this.myPPrintStream.println(" 	*************************************************************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Barra		Prorrateo [%]		Pago [US$]");
            this.myPPrintStream.println("        ------------		-------------		----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallnod;i++){
            if(!VisFromDB){
               ReadSens(NomNod[i],metodo);
            }else{
               ReadSensDB(NomNod[i],metodo);
            }
	    if(sensi[actual]!=0.0){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+MySensi.numformat(sensi[actual],10,3)+"           "+sensi2[actual]);
	    }
	}
            closefile();
        }

        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

  public void DoOwnerFile(String owner, String metodo)
  {
            // Per-owner branch report, written to ./results/Owner<metodo>.dat.
            String file = "./results/Owner"+metodo+".dat";
        int i=0;

        try {
            // Here the data is read before the file is opened. An exception while reading leaves
            // any earlier file unchanged, and notepad then shows that older content.
            if(!VisFromDB){
                ReadOwnerSens(owner,metodo);
            }else{
                ReadOwnerSensDB(owner,metodo);
            }
            os = new FileOutputStream(file);
	    this.myPPrintStream =  new PrintStream(os);
	    FileInputStream    os1 = null;
            this.myPPrintStream.println("			***********************************");
            this.myPPrintStream.println(" 			 Prorrateos Owner      : "+owner);
            this.myPPrintStream.println(" 			 Método                : "+metodo);
            this.myPPrintStream.println(" 			***********************************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Branch			Prorrateo [%]			Pago [US$]");
            this.myPPrintStream.println("        -------------			-------------			----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallbran;i++){
	    if(osensi[i]!=0.0){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(osensi[i],10,3)+"        "+osensi2[i]);
	    }
	}
            closefile();
        }
        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

  public void DoUnitsFile(Vector lis)
  {

        // Report for the picked units: their names, then each branch with its summed share and
        // payment, written to ./results/UnitsBialekG.dat.
        String file = "./results/UnitsBialekG.dat";
        int i=0;

        try {
            if(!VisFromDB){
               ReadUnitsSens(lis);
            }else{
               ReadUnitsSensDB(lis);
            }
            os = new FileOutputStream(file);
	    this.myPPrintStream =  new PrintStream(os);
	    FileInputStream    os1 = null;
            this.myPPrintStream.println("			********************");
            this.myPPrintStream.println(" 			 Prorrateo Unidades ");
            this.myPPrintStream.println(" 			  Método  BialekG  ");
            this.myPPrintStream.println(" 			********************");
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println(" Selected Units");
            for(i=0;i<lis.size();i++){
                this.myPPrintStream.println("  - "+((Generator)lis.elementAt(i)).getName());
            }
            this.myPPrintStream.println(" ");
            this.myPPrintStream.println("        Nombre Branch			Prorrateo [%]			Pago [US$]");
            this.myPPrintStream.println("        -------------			-------------			----------");
            this.myPPrintStream.println(" ");

	for(i=0;i<MySensi.numallbran;i++){
	    // The 1e-5 threshold leaves out zero, negative and tiny sums, unlike the != 0.0 test used
	    // in the other reports.
	    if(usensi[i]>1e-5){
	  this.myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+MySensi.numformat(usensi[i],10,3)+"        "+usensi2[i]);
	    }
	}
            closefile();
        }
        catch (Exception ctt) {
            closefile();
        }
        // llamo al notepad
        Runtime r = Runtime.getRuntime();
        try {
            r.exec("notepad "+file);
        } catch (Exception ceee) {
            System.out.println(ceee+": error al abrir notepad");
        }
  }

// method convert double --> color

    public Color floatToColor(double f){
        // Maps a share in percent to a color in 10-point bands via elec = (int)(f/10 + 1). For
        // example, f = 25 gives (int)3.5 = 3, green, and f = 95 gives 10, red.
        int elec=(int)(f/10.0+1);
        Color acolor=Color.darkGray;
        switch(elec) {
                 case 0:
                   acolor=Color.darkGray;
                   break;
                 case 1:
                   acolor=Color.white;
                   break;
                 case 2:
                   acolor=Color.cyan;
                   break;
                 case 3:
                   acolor=Color.green;
                   break;
                 case 4:
                   acolor=Color.yellow;
                   break;
                 case 5:
                   acolor=Color.pink;
                   break;
                case 6:
                   acolor=Color.blue;
                   break;
                case 7:
                   acolor=Color.magenta;
                   break;
                case 8:
                   acolor=Color.orange;
                   break;
                case 9:
                   acolor=new Color(204,136,0);
                   break;
                case 10:
                   acolor=Color.red;
                   break;
                 default:
             }

        // Shares from 100 up to just under 110 (elec 11) are red, and 110 or more are black.
        if(elec>10 && elec<=11){
            acolor=Color.red;
        }
        if(elec>11){
            acolor=Color.black;
        }
        // Anything at or below 1 is forced to dark gray, so the white band covers only shares
        // above 1 and below 10.
        if(f<= 1)acolor=Color.darkGray;

        return acolor;
}

    // para pie branch

    public void BuildBranPie(String branch, String metodo)

    {
           // Draws two pies for one branch from TPResDB, whatever VisFromDB is: the share each bus
           // pays (BialekG_Barra) and the share each company pays (BialekG_Empresa).
           try{
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                int i=0;
                // Count, then fetch: the first query sizes the arrays and the second fills them.
                // Each PreparedStatement is closed before the next is prepared on the same
                // connection, and the branch name is bound as a parameter.
                PreparedStatement s = conTPResDB.prepareStatement( "SELECT rama	FROM BialekG_Barra   WHERE rama = ?");
                s.setString(1, branch);
                ResultSet r1 = s.executeQuery();
                //Leo para contar
                 int dim1=0;
    while(r1.next()){
            dim1++;
          }
                s.close();
                s = conTPResDB.prepareStatement( "SELECT barra,prorrata	FROM BialekG_Barra   WHERE rama = ?");
                s.setString(1, branch);
                r1 = s.executeQuery();

         String[]  sliceName1 = new String[dim1];
         double[]  sliceValue1 = new double[dim1];
         i=0;
         while(r1.next()){
             sliceName1[i]=r1.getString("barra");
             sliceValue1[i]=r1.getDouble("prorrata");
             i++;
         }

          // PIES
         String titulo1="Barras Pagan Rama "+branch;

         // The first pie is shown before the company queries run, so it stays open even if they
         // fail.
         TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1, sliceValue1);
         MyTPPieFrame1.setVisible(true);
         // PIE EMPRESAS
                s.close();
                s = conTPResDB.prepareStatement( "SELECT rama	FROM BialekG_Empresa   WHERE rama = ?");
                s.setString(1, branch);
            ResultSet r2 = s.executeQuery();
                //Leo para contar
                 int dim2=0;
    while(r2.next()){
            dim2++;
          }
                s.close();
                s = conTPResDB.prepareStatement( "SELECT empresa,prorrata	FROM BialekG_Empresa   WHERE rama = ?");
                s.setString(1, branch);
                r2 = s.executeQuery();

                  String[]  sliceName2 = new String[dim2];
         double[]  sliceValue2 = new double[dim2];
         i=0;
         while(r2.next()){
             sliceName2[i]=r2.getString("empresa");
             sliceValue2[i]=r2.getDouble("prorrata");
             i++;
         }

          // PIES
         String titulo2="Empresas Pagan Rama "+branch;

         TPPieFrame MyTPPieFrame2 = new TPPieFrame(titulo2,dim2,sliceName2, sliceValue2);
         MyTPPieFrame2.setVisible(true);


                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer TPResDB " + e);
              e.printStackTrace();
            }

    }

    
    public void BuildBusBar(String barra, String metodo)

    {
           // Bar chart of the branches one bus pays for, read from BialekG_Barra with the same
           // count-then-fetch pattern.
           try{
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                int i=0;
                PreparedStatement s = conTPResDB.prepareStatement( "SELECT rama	FROM BialekG_Barra   WHERE barra = ?");
                s.setString(1, barra);
                ResultSet r1 = s.executeQuery();
                //Leo para contar
                 int dim1=0;
    while(r1.next()){
            dim1++;
          }
                s.close();
                s = conTPResDB.prepareStatement( "SELECT rama,prorrata	FROM BialekG_Barra   WHERE barra = ?");
                s.setString(1, barra);
                r1 = s.executeQuery();

         String[]  barName1 = new String[dim1];
         double[]  barValue1 = new double[dim1];
         i=0;
         while(r1.next()){
             barName1[i]=r1.getString("rama");
             barValue1[i]=r1.getDouble("prorrata");
             i++;
         }

          // bars
         String titulo1="Barra "+barra+" Paga";

         TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1, barValue1);
         MyTPBarFrame1.setVisible(true);

                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer TPResDB " + e);
              e.printStackTrace();
            }

    }

    public void BuildGenBar(String gen, String metodo)

    {
           // Bar chart of the branch shares paid by one generator, from BialekG_Generador. Rows
           // are counted on the generador column itself.
           try{
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                int i=0;
                PreparedStatement s = conTPResDB.prepareStatement( "SELECT generador	FROM BialekG_Generador   WHERE generador = ?");
                s.setString(1, gen);
                ResultSet r1 = s.executeQuery();
                //Leo para contar
                 int dim1=0;
    while(r1.next()){
            dim1++;
          }
                s.close();
                s = conTPResDB.prepareStatement( "SELECT rama,prorrata	FROM BialekG_Generador   WHERE generador = ?");
                s.setString(1, gen);
                r1 = s.executeQuery();

         String[]  barName1 = new String[dim1];
         double[]  barValue1 = new double[dim1];
         i=0;
         while(r1.next()){
             barName1[i]=r1.getString("rama");
             barValue1[i]=r1.getDouble("prorrata");
             i++;
         }

          // bars
         String titulo1="Generador "+gen+" Paga";

         TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1, barValue1);
         MyTPBarFrame1.setVisible(true);

                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer TPResDB " + e);
              e.printStackTrace();
            }

    }

    public void BuildOwnerBar(String owner, String metodo)

    {
           // Bar chart of the branch shares paid by one company, from BialekG_Empresa.
           try{
            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);

                int i=0;
                PreparedStatement s = conTPResDB.prepareStatement( "SELECT rama	FROM BialekG_Empresa   WHERE empresa = ?");
                s.setString(1, owner);
                ResultSet r1 = s.executeQuery();
                //Leo para contar
                 int dim1=0;
    while(r1.next()){
            dim1++;
          }
                s.close();
                s = conTPResDB.prepareStatement( "SELECT rama,prorrata	FROM BialekG_Empresa   WHERE empresa = ?");
                s.setString(1, owner);
                r1 = s.executeQuery();

         String[]  barName1 = new String[dim1];
         double[]  barValue1 = new double[dim1];
         i=0;
         while(r1.next()){
             barName1[i]=r1.getString("rama");
             barValue1[i]=r1.getDouble("prorrata");
             i++;
         }

          // bars
         String titulo1="Empresa "+owner+" Paga";

         TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1, barValue1);
         MyTPBarFrame1.setVisible(true);

                s.close();
                conTPResDB.commit();
                conTPResDB.close();
            }catch(Exception e){
              System.out.println("Error al Leer TPResDB " + e);
              e.printStackTrace();
            }

    }

    public void BuildUnitsBar(Vector lis){

        // One bar per picked unit showing its total payment. gsensi2 is reloaded for each unit and
        // summed over all branches, so 100 on one branch and 50 on another give 150. barValue is a
        // new Java array, so each sum starts at 0.0.
        int i=0,j=0,k=0;

        int dim=lis.size();

        String titulo="Pagos Totales de Unidades Seleccionadas";
        String[] barName=new String[dim];
        double[] barValue=new double[dim];

        for(i=0;i<dim;i++){
            barName[i]=((Generator) lis.elementAt(i)).getName();

            // The criteria is fixed to "BialekG (Generators)", and every call overwrites the
            // gsensi and gsensi2 fields.
            if(VisFromDB){
                ReadGenSensDB(((Generator) lis.elementAt(i)).getName(),"BialekG (Generators)");
            }else{
                ReadGenSens(((Generator) lis.elementAt(i)).getName(),"BialekG (Generators)");
            }

            for(j=0;j<MySensi.numallbran;j++){
                barValue[i]+=gsensi2[j];
            }

        }

        TPBarFrame MyTPBarFrame=new TPBarFrame(titulo, dim, barName, barValue);
        MyTPBarFrame.setVisible(true);
    }
    public void BuildUnitsPie(Vector lis){

        // Pie comparing the total payment of the picked units with that of all other units.
        int i=0,j=0,k=0;
        String aux="na";

        int dim=2;
        String titulo="Pagos Unidades Seleccionadas v/s Total";
        String[] pieName=new String[dim];
        double[] pieValue=new double[dim];
        double TotalValues=0.0;

        pieName[0]="Selected Group";
        pieName[1]="Other Units";

// For each picked unit, the inner loops add only its own payments to pieValue[0] but add every
// unit's payments to TotalValues. TotalValues therefore ends up as the grand total times
// lis.size().
for(i=0;i<lis.size();i++){
        aux=((Generator) lis.elementAt(i)).getName();
if(VisFromDB ){
for(j=0;j<dimDB3;j++){
                    if(aux.equals(UnitsDB[j])){
 	    	        pieValue[0]+=PagoUnitsDB[j];
                    }
        TotalValues+=PagoUnitsDB[j];
                }
             
} else {
  for(j=0;j<MySensi.numallgen;j++){
         for(k=0;k<MySensi.numallbran;k++){
            if(MySensi.NomGen[j].equals(aux)){
     	        pieValue[0]+=MySensi.PagoUnits[k][j];
            }
        TotalValues+=MySensi.PagoUnits[k][j];
             }
}           
              
            }
}
        // Dividing by the list size recovers one grand total. With 3 picked units and a grand
        // total of 900, TotalValues goes from 2700 to 900. If the picked units pay 300, Other
        // Units gets 600.
        TotalValues=TotalValues/lis.size();
        pieValue[1]=TotalValues-pieValue[0];

        TPPieFrame MyTPPieFrame=new TPPieFrame(titulo,dim,pieName,pieValue);
        MyTPPieFrame.setVisible(true);

    }


    public void closefile() {
        // Closes the report stream and then its file stream. Any exception, including one from a
        // null stream, is printed rather than thrown, so the callers' catch blocks can call this
        // without further checks.
        try {
	    myPPrintStream.close();
	    if (os !=null) os.close();
        }
        catch (Exception e) {System.out.println("Error en close: "+e);}
    }

}

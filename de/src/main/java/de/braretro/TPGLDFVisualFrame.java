/*
 * Lets the user pick a load, line, transformer, load owner or a hand-picked group of loads, then
 * recolours the schematic in MySensi.ActSchematic by each branch's allocated share. It also writes
 * text reports under ./results, opens them in notepad, and shows pie and bar charts read from the
 * TPResDB database. Shares come either from matrices held by MySensi or, when VisFromDB is set,
 * from three tables the constructor loads once into parallel arrays. Each Read method refills one
 * per-branch array (sensi, csensi, lsensi or lassensi), which the painting and report methods then
 * read, so the Read step must run first. Branch positions follow the order of valid, in-service
 * lines and transformers in Components, the same order in which NomBra is built.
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

/**
 * One actionPerformed dispatches every button by its action command string. The Escape key and the
 * window close box both hide and dispose the frame, dispose MySensi.MyColorSpec where possible,
 * and clear MySensi.MyTPGLDFVisualFrame.
 */
class TPGLDFVisualFrame extends Frame implements KeyListener, ActionListener
{ protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
 
  Choice MyChoicename 		 = null;
  Choice MyChoicecriteria    = null;
  Choice MyChoiceline		 = null;
  Choice MyChoicelinecriteria= null;
  Choice MyChoicetrafo		 = null;
  Choice MyChoicetrafocriteria= null;
 
  /**
   * Supplies the component counts, name lists, and in-memory share and payment matrices. Its
   * MyTPGLDFVisualFrame reference is set to null on every close path.
   */
  TPGLDF MySensi             = null;
 	
  Button button1;
  Button button2;
  Button button3;
  Button button4;
  Button button5;
  Button button6;
  Button	button7,button8,button9, button71,button81,button91;	
  Choice MyChoicesup  	     = null; 
  Choice MyChoicesupcriteria = null; 
  Button button5s,button6s,button9s,button91s;
  
  comp TempComponent;
  /**
   * Holds the share of each branch for one bus, indexed like NomBra, with the matching payments in
   * sensi2. ReadSens and ReadSensDB replace both arrays on each call, so any reader sees only the
   * bus read last.
   */
  double[] 	sensi;
  /**
   * Holds the per-branch shares for the owner last passed to ReadOwnerSens or ReadOwnerSensDB;
   * lsensi2 carries the payments.
   */
  double[] 	lsensi;
  double GenTot = 0.0;
  
  /**
   * The constructor fills these with the names of valid, in-service components in Components
   * order. NomBra interleaves lines and transformers as they occur, and that order is the branch
   * index used by every share array.
   */
  String[] NomGen;
  String[] NomBra;
  String[] NomLin;
  String[] NomTra;
  String[] NomNod;
  
  /**
   * Rows of table GLDF_Barra, one row per index across BarrasDB, RamasDB, ProrratasDB and PagoDB,
   * dimDB1 long.
   */
  String[] BarrasDB;
  String[] RamasDB;
  double[] ProrratasDB;
  
  /**
   * Rows of table GLDF_Empresa in parallel arrays dimDB2 long, searched by owner in
   * ReadOwnerSensDB.
   */
  String[] EmpresasDB;
  String[] ERamasDB;
  double[] EProrratasDB;
  
  /**
   * Row counts of the loaded tables. They stay -1 unless the database was read, so any loop
   * bounded by them then runs zero times.
   */
  int dimDB1 = -1;
  int dimDB2 = -1;

  /**
   * Stream of the report being written. Every Do...File method replaces it, and closefile closes
   * it.
   */
  PrintStream myPPrintStream;
  FileOutputStream os;
  
  /**
   * Chooses the source for every Read step: false reads the MySensi matrices, true reads the
   * arrays loaded from TPResDB. The Build chart methods query the database whatever its value.
   */
  boolean VisFromDB = false;
  
  double[] PagoDB;
  double[] EPagoDB;
  
  double[] sensi2;
  
  Button button5sG,button6sG, button91sG;
  /**
   * Loads chosen in the selection dialog. Each press of pick replaces it with a new empty Vector,
   * and Paint Network and the group report read it.
   */
  Vector lista;
  /**
   * Per-branch sums of shares over all loads in lista; lassensi2 holds the summed payments.
   */
  double[] lassensi;
  double[] lassensi2; 
  
  /**
   * Rows of table GLDF_Carga in parallel arrays dimDB3 long, used for single-load and load-group
   * lookups.
   */
  String[] LasDB;
  String[] LRamasDB;
  
  double[] PLasDB;
  double[] PagoLasDB;
  
  int dimDB3 = -1;
  
  /**
   * Per-branch shares for one load, filled by ReadCargaSens or ReadCargaSensDB; csensi2 carries
   * the payments.
   */
  double[] csensi;
  double[] csensi2;
  String[] NomLas;
  
  double[] lsensi2;
  

  /**
   * Builds five panels of choices and buttons and shows the frame. Only after that, when
   * VisFromDBo is true, it loads the three result tables. ctrla is only displayed in a label.
   */
  public TPGLDFVisualFrame(TPGLDF aaSensi, String ctrla, boolean VisFromDBo)
  { super("TP GLDF visualization parameters");
	setBackground(Color.lightGray);
    
	MySensi       = aaSensi;
    VisFromDB     = VisFromDBo;
    lista         = new Vector();

 	TextDialogFont        = DeepEdit.TextFont;
	TextDialogFontMetrics = getFontMetrics(TextDialogFont);

	setFont(TextDialogFont);
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c  = new GridBagConstraints();
	setLayout(gridbag);
	
	// gridwidth is set twice here. The later REMAINDER wins and makes each title label end its
	// row.
	c.fill=GridBagConstraints.NONE;
	c.weightx=1;
	c.gridwidth=1;
	c.gridheight=1;
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=GridBagConstraints.REMAINDER;

    Utils.makeLabel(this,"TRANSMISSION PRICING GLDF VISUALIZATION",gridbag,c,Color.blue);

    c.anchor = GridBagConstraints.WEST;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"Visualization of the cost allocation between participants.",
	                gridbag,c,Color.black);
    
    c.anchor = GridBagConstraints.WEST;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"Selected Control Area: "+ctrla,gridbag,c,Color.red);
    
	// REMAINDER overwrites gridwidth=6 at once. gridx RELATIVE and weightx 0 stay in force for
	// every later component, because c is reused throughout.
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	
	c.gridwidth=6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Load: ",gridbag,c);
	Utils.makeLabel(this," ",gridbag,c);
    
	MyChoicename      = new Choice();
    MyChoicecriteria  = new Choice();
    
    // Array sizes come from MySensi's counts. The loop below writes one entry per matching valid,
    // in-service component, so each count must be at least that number or the indexed store throws
    // and construction stops.
    NomBra = new String[MySensi.numallbran];
    NomLin = new String[MySensi.numalllin];
    NomTra = new String[MySensi.numalltrafo];
    NomNod = new String[MySensi.numallnod];
    NomGen = new String[MySensi.numallgen];
    NomLas = new String[MySensi.numalllast];

    int countB=0;
    int countL=0;
    int countT=0;
    int countN=0;
    int countG=0;
    int countLas=0;
    
    GenTot=0.0; 
	
	// A Line or Trafo goes into its own list and into NomBra, with a shared counter, so NomBra
	// keeps lines and transformers in schematic order. GenTot sums getp over the valid, in-service
	// generators.
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      {	if(TempComponent instanceof Busbar)
	    { NomNod[countN]=TempComponent.getName();
	      countN++;
	    }	
	  if(TempComponent instanceof Line)
	    { NomLin[countL]=TempComponent.getName();
	      NomBra[countB]=TempComponent.getName();
	      countL++;
   	      countB++;
        }
	  if(TempComponent instanceof Trafo)   
        { NomTra[countT]=TempComponent.getName();
	      NomBra[countB]=TempComponent.getName();
	      countT++;
	      countB++;
        }  
      if (TempComponent instanceof Generator)
		{ Generator TempInj   = (Generator)TempComponent;
		  NomGen[countG]      = TempInj.getName(); 
		  GenTot=GenTot+TempInj.getp();
		  countG++;
		}
	  if(TempComponent instanceof Load) 
		{ MyChoicename.addItem(TempComponent.getName());
          Load TempLoad  = (Load)TempComponent;
		  NomLas[countLas] = TempLoad.getName(); 
		  countLas++;
		}
	  } 	
	}	
	// Each panel offers a single criterion, so the criteria tests in the Read methods always take
	// the GLDF branch.
	MyChoicecriteria.addItem("GLDF (Loads)");
		
	// GridBagLayout.setConstraints stores a copy of c. That is why c can be changed afterwards for
	// later components without moving these.
	gridbag.setConstraints(MyChoicename,c);
	gridbag.setConstraints(MyChoicecriteria,c);
	
	add(MyChoicename);		
	Utils.makeLabel(this,"Select Criteria",gridbag,c);		
	add(MyChoicecriteria);
	
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"",gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	
	c.gridwidth=6;	
	Utils.makeLabel(this," ",gridbag,c);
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

    button7 = new Button("Selected Load");
	button7.setActionCommand("SelectBusbar");						
	button7.addActionListener(this);
    gridbag.setConstraints(button7,c);
    add(button7);
	
	button71= new Button("Show Detail");
	button71.setActionCommand("MakeFileBus");						
	button71.addActionListener(this);
    gridbag.setConstraints(button71,c);
    add(button71);
 
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

  	c.gridwidth=6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Line: ",gridbag,c); 
	Utils.makeLabel(this," ",gridbag,c);   
	
	MyChoiceline 		 = new Choice();
    MyChoicelinecriteria = new Choice();

	// Separate passes over Components fill the line and transformer choices, using the same
	// validity filter as the name arrays.
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      { if(TempComponent instanceof Line)
        { MyChoiceline.addItem(TempComponent.getName());
        }
      }	
	}  
	
	MyChoicelinecriteria.addItem("GLDF (Loads)");

	gridbag.setConstraints(MyChoiceline      ,c);
	gridbag.setConstraints(MyChoicelinecriteria,c);
	add(MyChoiceline);
	Utils.makeLabel(this,"Select Criteria",gridbag,c);
	add(MyChoicelinecriteria);
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"",gridbag,c);
	c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6;
	Utils.makeLabel(this," ",gridbag,c);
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

	button81= new Button("Show Detail");
	button81.setActionCommand("MakeFileLine");						
	button81.addActionListener(this);
    gridbag.setConstraints(button81,c);
    add(button81);

	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

  	c.gridwidth=6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Transformer: ",gridbag,c);    
	Utils.makeLabel(this," ",gridbag,c);    

	MyChoicetrafo  		 = new Choice();
	MyChoicetrafocriteria= new Choice();
	
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      {	if(TempComponent instanceof Trafo)
        { MyChoicetrafo.addItem(TempComponent.getName());
        }
      }	
	}

	MyChoicetrafocriteria.addItem("GLDF (Loads)");

	gridbag.setConstraints(MyChoicetrafo,c);
	gridbag.setConstraints(MyChoicetrafocriteria,c);
	add(MyChoicetrafo);
	Utils.makeLabel(this,"Select Criteria",gridbag,c);		
	add(MyChoicetrafocriteria);
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"",gridbag,c);	   
	c.anchor = GridBagConstraints.CENTER;

	c.gridwidth=6;
	Utils.makeLabel(this," ",gridbag,c);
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

	button91= new Button("Show Detail");
	button91.setActionCommand("MakeFileTrafo");						
	button91.addActionListener(this);
    gridbag.setConstraints(button91,c);
    add(button91);

	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

  	c.gridwidth=6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Load: ",gridbag,c);    
	Utils.makeLabel(this," ",gridbag,c);    
	
	MyChoicesup 		 = new Choice();
	MyChoicesupcriteria  = new Choice();

	// each owner is listed only once
	int aux=0;
	int cogen=0;
	// cogen counts the loads seen so far. The first owner is added directly, and each later one
	// only when no existing item equals it; owners A, B, A give the items A, B.
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      {	if(TempComponent instanceof Load)
        { Load TempLoad1= (Load)TempComponent;
          if (cogen==0)
          {	MyChoicesup.addItem(TempLoad1.getinv_owner());
          }	
          else
		  { aux=0;	
		    for (int cx=0; cx< MyChoicesup.getItemCount(); cx++)
		    { if ((MyChoicesup.getItem(cx)).equals((TempLoad1.getinv_owner())) ==true)
			  { aux++;}
		    }	
		    if (aux==0)
		    { MyChoicesup.addItem(TempLoad1.getinv_owner());}
		  }
	      cogen++;
	    }
	  }
	}  	
	MyChoicesupcriteria.addItem("GLDF (Loads)");

	gridbag.setConstraints(MyChoicesup,c);
	gridbag.setConstraints(MyChoicesupcriteria,c);
	add(MyChoicesup);
	Utils.makeLabel(this,"Select Criteria",gridbag,c);
	add(MyChoicesupcriteria);
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"",gridbag,c);	   
	
    c.anchor = GridBagConstraints.CENTER;
	c.gridwidth=6;
	Utils.makeLabel(this," ",gridbag,c);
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
	
	button9s = new Button("Selected Load");
	button9s.setActionCommand("SelectLoad");						
	button9s.addActionListener(this);
    gridbag.setConstraints(button9s,c);
    add(button9s);
		
	button91s= new Button("Show Detail");
	button91s.setActionCommand("MakeFileSup");						
	button91s.addActionListener(this);
    gridbag.setConstraints(button91s,c);
    add(button91s);

	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

  	c.gridwidth=6;
	c.anchor = GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select Loads: ",gridbag,c);    
	Utils.makeLabel(this," ",gridbag,c);    
		
	// This button is kept only as a local variable and is reached through its pick action command.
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
	
	button91sG= new Button("Show Detail");
	button91sG.setActionCommand("MakeFileGroup");						
	button91sG.addActionListener(this);
    gridbag.setConstraints(button91sG,c);
    add(button91sG);
	
	button6sG = new Button("Exit");
	button6sG.setActionCommand("Exit");						
	button6sG.addActionListener(this);
    gridbag.setConstraints(button6sG,c);
    add(button6sG);

	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);
	c.gridwidth=6;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 0;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this," ",gridbag,c);

	//Salir con x
	addWindowListener(new WindowAdapter() 
					  { public void windowClosing(WindowEvent event) 
					    { TPGLDFVisualFrame.this.setVisible(false);
					      TPGLDFVisualFrame.this.dispose();
						  // The close box hides and disposes the frame as Exit does, but it calls
						  // neither restorecolor nor the schematic repaint. An exception from
						  // MyColorSpec, for example when it is null, is swallowed so the
						  // reference below is still cleared.
						  try
						  { MySensi.MyColorSpec.setVisible(false);
						    MySensi.MyColorSpec.dispose();
						  }  
						  catch(Exception e){}    
					      MySensi.MyTPGLDFVisualFrame         = null;
					    } 
					  });
	// pack and setVisible run before the database load, so the window appears even when that load
	// is slow or fails.
	pack();
	setVisible(true);
	
	// Each table is read twice: a one-column query only counts the rows, then SELECT * fills
	// arrays sized by that count. The tab in each query string only separates words. Any failure
	// is printed and leaves the arrays not yet built as null, with their counts as last set.
	if(VisFromDB)
	{ try
      { Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
  	    int i=0;
  	    int j=0;
 	    Statement s = conTPResDB.createStatement(); 		
	    ResultSet r1= s.executeQuery("SELECT rama\tFROM GLDF_Barra");    
	    
	    // The count must come from a separate pass because the arrays are plain fixed-size Java
	    // arrays created before the fetch.
	    dimDB1 = 0;
	    while (r1.next() == true) dimDB1++;
  		r1 = s.executeQuery("SELECT *\tFROM GLDF_Barra");
	    	
	    BarrasDB    = new String [dimDB1];
	    RamasDB     = new String [dimDB1];
	    ProrratasDB = new double [dimDB1];
	    PagoDB      = new double [dimDB1];
	   
	    i=0;
	    while (r1.next() == true)
	    { BarrasDB[i]=r1.getString("barra");
		  RamasDB[i]=r1.getString("rama");
		  ProrratasDB[i]=r1.getDouble("prorrata");
		  PagoDB[i]=r1.getDouble("pago");
		  i++;
	    }	
	    
	    // Second Table	    
	    ResultSet r2= s.executeQuery("SELECT rama\tFROM GLDF_Empresa");
	    dimDB2 = 0;
	    while (r2.next() == true) dimDB2++;
  		r2 = s.executeQuery("SELECT *\tFROM GLDF_Empresa");
	    	
  	    EmpresasDB  = new String [dimDB2];
	    ERamasDB    = new String [dimDB2];
	    EProrratasDB= new double [dimDB2];
	    EPagoDB     = new double [dimDB2];
	   	  
	    i=0;
	    while (r2.next() == true)
	    { EmpresasDB[i]=r2.getString("empresa");
		  EProrratasDB[i]=r2.getDouble("prorrata");
		  ERamasDB[i]=r2.getString("rama");
		  EPagoDB[i]=r2.getDouble("pago");
		
		  i++;
	    }	

	    // Third Table	    
	    ResultSet r3= s.executeQuery("SELECT rama\tFROM GLDF_Carga");
	    dimDB3 = 0;
	    while (r3.next() == true) dimDB3++;
  		r3 = s.executeQuery("SELECT *\tFROM GLDF_Carga");
	    	
  	    LasDB       = new String [dimDB3];
	    LRamasDB    = new String [dimDB3];
	    PLasDB      = new double [dimDB3];
	    PagoLasDB   = new double [dimDB3];
	    	   	  
	    i=0;
	    while (r3.next() == true)
	    { LasDB[i]    = r3.getString("carga");
		  LRamasDB[i] = r3.getString("rama");
		  PLasDB[i]   = r3.getDouble("prorrata");
		  PagoLasDB[i]= r3.getDouble("pago");
		  
		  i++;
	    }	
	    
	    s.close(); 	    
	    conTPResDB.commit();
  	    conTPResDB.close();	    
      }
	  catch(Exception e)
	  { System.out.println("Error al Leer TPResDB "+e); e.printStackTrace(); }
	}	
  }		
	
  /**
   * Escape does what the window close box does: hide, dispose, dispose MyColorSpec where possible,
   * and clear MySensi's reference.
   */
  public void keyPressed(KeyEvent event)
  { if (event.getKeyCode() == (char)KeyEvent.VK_ESCAPE)
	{ setVisible(false);
      dispose();
  	  try
  	  { MySensi.MyColorSpec.setVisible(false);
  	    MySensi.MyColorSpec.dispose();
  	  }
  	  catch(Exception e){}    
      MySensi.MyTPGLDFVisualFrame         = null;
    }
  }

  public void keyReleased(KeyEvent event)
  { 
  }

  public void keyTyped(KeyEvent event)
  { 
  }
  
  /**
   * Only Button events are handled. The action command, not the label, selects the branch, so the
   * four Show buttons differ by command while every Exit button shares the same one.
   */
  public void actionPerformed(ActionEvent ev)
  { Object obj = ev.getSource();
	String label = ev.getActionCommand(); 
    if (obj instanceof Button)
    { if (label.equals("Exit"))
      { restorecolor();
		// Schematic colours are restored before the frame goes away, and the schematic panel is
		// repainted at the end so the restored colours appear.
		setVisible(false);
        dispose();
    	try
    	{ MySensi.MyColorSpec.setVisible(false);
    	  MySensi.MyColorSpec.dispose();
   	    }
    	catch(Exception e){}    
        MySensi.MyTPGLDFVisualFrame         = null;

		DeepEdit.MySchematicPanel.repaint();
      }
	  else if (label.equals("Show"))
      { visualizationcarga(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
		// The painting methods change only component colours and widths, so these repaint calls
		// are what make the schematic and this frame show the result.
		DeepEdit.MySchematicPanel.repaint();
		repaint();
      }
	  else if (label.equals("Showline"))
      { visualizationline(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();
      }
	  else if (label.equals("Showtrafo"))
      { if (MyChoicetrafo.getSelectedItem() != null)
		{ visualizationtrafo(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		  // Reached only when a transformer is selected. An empty transformer choice returns null,
		  // and nothing is painted; the line and load paths have no such test.
		  DeepEdit.MySchematicPanel.repaint();
		  repaint();
		} 	
      }
	  else if (label.equals("SelectBusbar"))
      { for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
        { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	      // Copies the first selected valid, in-service load into the load choice and stops. With
	      // no selected load the choice is left unchanged.
	      if(TempComponent.getvalid() && TempComponent.getinservice())
          { if(TempComponent instanceof Load && TempComponent.isSelected())
            { MyChoicename.select(TempComponent.getName());
			  return;
            }
          }  
		}  
      }
      else if (label.equals("SelectLine"))
      { for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
        { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	      if(TempComponent.getvalid() && TempComponent.getinservice())
          { if(TempComponent instanceof Line && TempComponent.isSelected())
            { MyChoiceline.select(TempComponent.getName());
              return;
            }
          }  
		}  
      }
      else if (label.equals("SelectTrafo"))
      { for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
        { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	      if(TempComponent.getvalid() && TempComponent.getinservice())
          { if(TempComponent instanceof Trafo && TempComponent.isSelected())
            { MyChoicetrafo.select(TempComponent.getName());
              return;
            }
          }  
		}  
      }    
	  else if (label.equals("MakeFileBus"))
      { DoCargaFile(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
 		// The text report comes from the chosen data source, while BuildCargaBar always queries
 		// TPResDB.
 		BuildCargaBar(MyChoicename.getSelectedItem(),MyChoicecriteria.getSelectedItem());
	    return;
      }
      else if (label.equals("MakeFileLine"))
      { DoLineFile(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
	    // Lines and transformers both use BuildBranPie, which looks the branch up by name in
	    // GLDF_Barra.
	    BuildBranPie(MyChoiceline.getSelectedItem(),MyChoicelinecriteria.getSelectedItem());
        return;
      }    
      else if (label.equals("MakeFileTrafo"))
      { if (MyChoicetrafo.getSelectedItem() != null)
		{ DoTrafoFile(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());
		  BuildBranPie(MyChoicetrafo.getSelectedItem(),MyChoicetrafocriteria.getSelectedItem());  
		}  
        return;
	  }
      else if (label.equals("SelectLoad"))
      { for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
        { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	      // For the owner panel the first selected valid, in-service load decides, and its
	      // getinv_owner value is selected.
	      if(TempComponent.getvalid() && TempComponent.getinservice())
          { if(TempComponent instanceof Load && TempComponent.isSelected())
            { MyChoicesup.select(((Load)TempComponent).getinv_owner());
			  return;
            }
          }  
		}  
      }
      else if (label.equals("Showsup"))
      { visualizationowner(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		DeepEdit.MySchematicPanel.repaint();
		repaint();

      }
	  else if (label.equals("MakeFileSup"))
      { DoOwnerFile(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
		BuildLoadBar(MyChoicesup.getSelectedItem(),MyChoicesupcriteria.getSelectedItem());
	    return;
	  }
      else if (label.equals("pick"))
      { lista = new Vector();
		// A fresh Vector replaces the previous selection before the dialog fills it. The warning
		// below fires when it is still empty after setVisible returns.
		TPLoadsSelectionDialog MyTPLoadsSelectionDialog = new TPLoadsSelectionDialog(this,MySensi.ActSchematic,lista);
		MyTPLoadsSelectionDialog.setVisible(true);

		if (lista.size()==0)
		{ System.out.println("WARNING: No loads were selected");
		} 
	  }
      else if (label.equals("Paint Network"))
      { if (lista.size()>0)
        { visualizationloads(lista);
		  DeepEdit.MySchematicPanel.repaint();
		  repaint();
		}
		
		else
        { System.out.println("WARNING: No loads were selected");
		}
  	  }  
	  else if (label.equals("MakeFileGroup"))
        { if (lista.size() > 0)
          { DoLasFile(lista);
	        // Both the group painting and this report need at least one picked load; otherwise
	        // only a console warning is printed.
	        BuildLasPie(lista);
		  }
		  else
          { System.out.println("WARNING: No loads were selected");
		  }
		}		
    }
  }	  
  
  /**
   * Paints the network for bus nombre. It reads the bus's per-branch shares into sensi, then gives
   * every line and transformer a colour and width from its share. The bus itself, and the
   * generators or loads whose getcon2 equals nombre, turn red according to modelo.
   */
  public void visualization(String nombre,String modelo)
  {   FileInputStream fileIn=null;
      comp TempComponent;
      ndb_comp Tempndb;
      Load TempLoad=null;
      Generator TempGenerator=null;
	  int counterL=0,counterT=0,counterB=0;
	  
	  if(!VisFromDB)
	  { ReadSens(nombre,modelo);
	  }	
	  else
	  { ReadSensDB(nombre,modelo);
	  }
	  
	  //Now all components
      for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
	  { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
		if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if (TempComponent instanceof ndb_comp)
		  { Tempndb = (ndb_comp)TempComponent;
	        Tempndb.CaptionColor = Color.gray;
	        Tempndb.TextColor1   = Color.gray;
	        Tempndb.TextColor2   = Color.gray;
	        Tempndb.TextColor3   = Color.gray;
	        Tempndb.Color1 		 = Color.darkGray;
	        Tempndb.Color2 		 = Color.darkGray;
	        Tempndb.Color3 	   	 = Color.darkGray;
		    //values
            if((TempComponent instanceof Line))
    	    { Tempndb.lw = (int)(((sensi[counterB]/10)) /1 +1);
		      Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
              counterB++;
              counterL++;
            }
            else if((TempComponent instanceof Busbar) && TempComponent.getName().equals(nombre))
    	    { Tempndb.setAlternatekv_Color(Color.red);   
            }
            else if((TempComponent instanceof Trafo))
    	    { Tempndb.lw = (int)(((sensi[counterB]/10)) /1 +1);
		      Tempndb.setAlternatekv_Color(floatToColor(sensi[counterB]));
              counterT++;
              counterB++;
	        }  
		    else if((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)")||modelo.equals("GGDF (Generators)")))
    	    { TempGenerator = (Generator)TempComponent;
	          if (TempGenerator.getcon2().equals(nombre))
		      { Tempndb.setAlternatekv_Color(Color.red);   
              }
		      else
		      { Tempndb.setAlternatekv_Color(Color.darkGray);   
		        Tempndb.setAlternatekv_Color(Color.darkGray);   
		      }  
		    }	      
		    else if((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)")))
		    { TempLoad = (Load)TempComponent;
		      if (TempLoad.getcon2().equals(nombre))
		      { Tempndb.setAlternatekv_Color(Color.red);   
   	          }
	          else
		      { Tempndb.setAlternatekv_Color(Color.darkGray);
		        Tempndb.setAlternatekv_Color(Color.darkGray);
			  }  
	        }
	        else
	        { Tempndb.setAlternatekv_Color(Color.darkGray);   
	          Tempndb.setAlternatekv_Color(Color.darkGray);   
		    }
	    }
      }
    }
  }
  
  /**
   * Paints the network for load nombre in the same way, with shares from csensi; the load and its
   * connection bus nombreb are red. nombreb stays "na" when no valid, in-service load has that
   * name, so no bus is marked.
   */
  public void visualizationcarga(String nombre,String modelo)
  {   FileInputStream fileIn=null;
      comp TempComponent;
      ndb_comp Tempndb;
      Load TempLoad=null;
      Generator TempGenerator=null;
	  int counterL=0,counterT=0,counterB=0;

	  if(!VisFromDB)
	  { ReadCargaSens(nombre,modelo);
	  }	
	  else
	  { ReadCargaSensDB(nombre,modelo);
	  }
	 
	  //Finds outs the featured bus 
	  String nombreb="na";
	  TempLoad=null;
	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
	  { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	    if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof Load)
	      { TempLoad   = (Load)TempComponent;
            if (TempLoad.getName().equals(nombre))
			{ nombreb = TempLoad.getcon2();
			  break;
			}	
		  }  
        }
      }	
	  
	  //Now all components
      for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
	  { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
		if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if (TempComponent instanceof ndb_comp)
		  { Tempndb = (ndb_comp)TempComponent;
	        Tempndb.CaptionColor = Color.gray;
	        Tempndb.TextColor1   = Color.gray;
	        Tempndb.TextColor2   = Color.gray;
	        Tempndb.TextColor3   = Color.gray;
	        Tempndb.Color1 		 = Color.darkGray;
	        Tempndb.Color2 		 = Color.darkGray;
	        Tempndb.Color3 	   	 = Color.darkGray;
		    //values
            if((TempComponent instanceof Line))
    	    { Tempndb.lw = (int)(((csensi[counterB]/10)) /1 +1);
		      Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
              counterB++;
              counterL++;
            }
            else if((TempComponent instanceof Busbar) && TempComponent.getName().equals(nombreb))
    	    { Tempndb.setAlternatekv_Color(Color.red);   
            }
            else if((TempComponent instanceof Trafo))
    	    { Tempndb.lw = (int)(((csensi[counterB]/10)) /1 +1);
		      Tempndb.setAlternatekv_Color(floatToColor(csensi[counterB]));
              counterT++;
              counterB++;
	        }  
		    else if((TempComponent instanceof Load))
		    { TempLoad = (Load)TempComponent;
		      // Every load is checked here whatever modelo is, and only the chosen one turns red.
		      if (TempLoad.getName().equals(nombre))
		      { Tempndb.setAlternatekv_Color(Color.red);   
   	          }
	          else
		      { Tempndb.setAlternatekv_Color(Color.darkGray);   
		        Tempndb.setAlternatekv_Color(Color.darkGray);   
			  }  
	        }
	        else
	        { Tempndb.setAlternatekv_Color(Color.darkGray);   
	          Tempndb.setAlternatekv_Color(Color.darkGray);   
		    }
	    }
      }
    }
  }

  /**
   * Paints which buses pay line nombre. The first pass greys everything, sets width 1 and finds
   * the Line. The second pass asks the three-argument visualization for each bus's share in that
   * line and colours the bus by it; loads take the share of the bus they connect to.
   */
  public void visualizationline(String nombre,String modelo)
  {   double acum=0,anteil=0;
      comp TempComponent;
      ndb_comp Tempndb;
      Line BTempLine=null;
      Load TempLoad=null;
      Generator TempGenerator=null;
    
	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
      { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof ndb_comp)
          { Tempndb = (ndb_comp)TempComponent;
            ndb_comp.CaptionColor = Color.gray;
   	    	ndb_comp.TextColor1   = Color.gray;
	    	ndb_comp.TextColor2   = Color.gray;
		    ndb_comp.TextColor3   = Color.gray;
		    ndb_comp.Color1 	  = Color.darkGray;
		    ndb_comp.Color2 	  = Color.darkGray;
		    ndb_comp.Color3 	  = Color.darkGray;
		    //values
		    Tempndb.setAlternatekv_Color(Color.darkGray); 
    	    Tempndb.setAlternatekv_Color(Color.darkGray); 
		    Tempndb.lw=1;
	        if((TempComponent instanceof Line) && TempComponent.getName().equals(nombre))
            { BTempLine=(Line)TempComponent;
            }
		  }
        }
	  }	  
		
	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
      { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof ndb_comp)
          { Tempndb = (ndb_comp)TempComponent;
	        if((TempComponent instanceof Busbar))
            { anteil = visualization(nombre,TempComponent.getName(),modelo);
    	      // Each visualization call reloads sensi for one bus and scans Components, so this
    	      // pass costs one full read per bus and one per load. Only bus shares go into acum: a
    	      // total of 0 prints a warning and leaves the line dark grey, otherwise it turns red,
    	      // in both cases drawn with width 5.
    	      acum += anteil;
    	      Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
		    }
		    else if((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)")||modelo.equals("GGDF (Generators)")))
		    { TempGenerator = (Generator)TempComponent;
		      // Generators are coloured only for the GSDF or GGDF criteria, which none of the
		      // choices here offer.
		      anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
    	    }
    	    else if((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)")))
		    { TempLoad = (Load)TempComponent;
              anteil = visualization(nombre,TempLoad.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil)); 
    	    }
	      }  
		}  
	  }
	  if(acum==0)
      { System.out.println("WARNING: Line "+nombre+" is not paid.");
      }
	  // BTempLine is set only when nombre names a valid, in-service Line. MyChoiceline lists
	  // exactly such names, as they stood when the frame was built.
	  BTempLine.lw=5;
	  if(acum==0)
      { BTempLine.setAlternatekv_Color(Color.darkGray); 
      }
      else
      { BTempLine.setAlternatekv_Color(Color.red); 
      }
	}
 
  /**
   * Transformer counterpart of visualizationline. It makes the same two passes, then draws the
   * Trafo named nombre with width 5, red when any bus share is nonzero.
   */
  public void visualizationtrafo(String nombre,String modelo)
  {   double acum=0,anteil=0;
      comp TempComponent;
      ndb_comp Tempndb;
      Trafo BTempTrafo=null;
      Load TempLoad=null;
      Generator TempGenerator=null;
  
	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
      { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof ndb_comp)
          { Tempndb = (ndb_comp)TempComponent;
            ndb_comp.CaptionColor = Color.gray;
   	    	ndb_comp.TextColor1   = Color.gray;
	    	ndb_comp.TextColor2   = Color.gray;
		    ndb_comp.TextColor3   = Color.gray;
		    ndb_comp.Color1 	  = Color.darkGray;
		    ndb_comp.Color2 	  = Color.darkGray;
		    ndb_comp.Color3 	  = Color.darkGray;
		    //values
		    Tempndb.setAlternatekv_Color(Color.darkGray);
    	    Tempndb.setAlternatekv_Color(Color.darkGray);
    	    Tempndb.lw=1;
	        if((TempComponent instanceof Trafo) && TempComponent.getName().equals(nombre))
            { BTempTrafo=(Trafo)TempComponent;
            }
		  }
        }
	  }	  
		
	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
      { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof ndb_comp)
          { Tempndb = (ndb_comp)TempComponent;
	        if((TempComponent instanceof Busbar))
            { anteil = visualization(nombre,TempComponent.getName(),modelo);
    	      acum  += anteil;
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
		    }
		    else if((TempComponent instanceof Generator) && (modelo.equals("GSDF (Generators)")||modelo.equals("GGDF (Generators)")))
            { TempGenerator = (Generator)TempComponent;
		      anteil = visualization(nombre,TempGenerator.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
		    else if((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)")))
            { TempLoad = (Load)TempComponent;
		      anteil = visualization(nombre,TempLoad.getcon2(),modelo);
              Tempndb.setAlternatekv_Color(floatToColor(anteil));
            }
          }  
	    }
      }	
	  if(acum==0)
	  { System.out.println("WARNING: Trafo "+nombre+" is not paid.");
      }
	  BTempTrafo.lw=5;
	  if(acum==0)
      { BTempTrafo.setAlternatekv_Color(Color.darkGray);
      }
      else
      { BTempTrafo.setAlternatekv_Color(Color.red);
      }
	}
  
  /**
   * Returns the share that bus nombre has in branch nombran. It reloads sensi for the bus, walks
   * the valid, in-service lines and transformers in NomBra order, and returns the entry at the
   * first name match. sensi is left holding this bus's data.
   */
  public double visualization(String nombran,String nombre,String modelo)
  { FileInputStream fileIn=null;
	int counterL=0;
	int counterT=0;
	int counterB=0;
    comp TempComponent=null;
	ndb_comp Tempndb=null;

	if(!VisFromDB)
	{ ReadSens(nombre,modelo);
    }	
	else
	{ ReadSensDB(nombre,modelo);
	}
	
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice())
      { if (TempComponent instanceof ndb_comp)
	    { Tempndb = (ndb_comp)TempComponent;
	      if((TempComponent instanceof Line))
          { if (TempComponent.getName().equals(nombran))
		    { return sensi[counterB];
            }
		    counterL++;
      	    counterB++;
    	  }
	      if((TempComponent instanceof Trafo))
          { if (TempComponent.getName().equals(nombran))
		    { return sensi[counterB];
            }
	        counterT++;
	        counterB++;
	      }  
		}
  	  }
    }
	// With no branch of that name, both names are printed and 0 is returned, so the caller treats
	// the bus as not paying.
	System.out.println("Not found: "+nombre+", "+nombran);
	return 0;
  }
  
  /**
   * Paints the branches paid by one owner, with widths and colours from lsensi, and marks in red
   * the owner's loads and every bus such a load connects to.
   */
  public void visualizationowner(String owner, String modelo)
  { if(!VisFromDB)
	{ ReadOwnerSens(owner,modelo);
    }	
	else
	{ ReadOwnerSensDB(owner,modelo);
	}
	  
	FileInputStream fileIn=null;
    int counterL=0;
	int counterT=0;
	int counterB=0;
	int counterG=0;
	
	int i=0;
	int j=0;
	int k=0;
	int h=0;
	double AcumLine=0.0;
	double AcumTrafo=0.0;
	boolean[]	OwnLas = new boolean[MySensi.numalllast];
	String[] 	NomLas      = new String[MySensi.numalllast];	 
	String[] 	BusLas      = new String[MySensi.numalllast];
	double[] 	Las         = new double[MySensi.numalllast];

	Generator 	TempGenerator=null;
	Load 		TempLoad	 = null;
    Line 		TempLine	 = null;
	Trafo		TempTrafo	 = null;
	Busbar   	TempBusbar	 = null;

    comp TempComponent;
	ndb_comp Tempndb=null;

	// The three arrays are indexed by load position among valid, in-service loads. Entries for
	// other owners get the string "false" and power 0.
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice())
      { if (TempComponent instanceof Load)
	    { TempLoad = (Load)TempComponent; 
		  if((TempLoad.getinv_owner()).equals(owner))
		  { OwnLas[counterL]  = true;
            BusLas[counterL]    = TempLoad.getcon2();
	        NomLas[counterL]    = TempLoad.getName();
            Las[counterL]       = TempLoad.getp();
		  }
		  else
		  { OwnLas[counterL]  = false; 
		    BusLas[counterL]  = "false";	
            NomLas[counterL]  = "false";
			Las[counterL] 		= 0.0;
		  }  
		  counterL++;
        }
	  }
	}
	
    counterL=0;
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      { if (TempComponent instanceof ndb_comp)
		{ Tempndb = (ndb_comp)TempComponent;
	      Tempndb.CaptionColor = Color.gray;
	      Tempndb.TextColor1   = Color.gray;
	      Tempndb.TextColor2   = Color.gray;
	      Tempndb.TextColor3   = Color.gray;
	      Tempndb.Color1 	   = Color.darkGray;
	      Tempndb.Color2 	   = Color.darkGray;
	      Tempndb.Color3 	   = Color.darkGray;
		  //values
		  if((TempComponent instanceof Line))
          {	TempLine    = (Line)TempComponent;
	        AcumLine=0.0;
	        // AcumLine is reset for each line, so it holds only this branch's lsensi entry. A
	        // value of 12 gives width int(2.2) = 2 and, through floatToColor, cyan.
	        AcumLine+=lsensi[counterB];
	        Tempndb.lw = (int) ((AcumLine/10) + 1) ;
	        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
	        counterB++;
	        counterL++;
          }
	      else if((TempComponent instanceof Busbar))
          {	TempBusbar = (Busbar)TempComponent;
		    int auxi=0;
  	        // A bus turns red when any owned load's connection name in BusLas equals its name;
  	        // null entries never match.
  	        for (i=0; i< MySensi.numalllast;i++)
		    { if ((TempBusbar.getName()).equals(BusLas[i])==true)
		      { auxi++; 
		      }  
	        }
  	        if (auxi > 0)
  	        { Tempndb.setAlternatekv_Color(Color.red);
            }
	        else
	        { Tempndb.setAlternatekv_Color(Color.darkGray);
	          Tempndb.setAlternatekv_Color(Color.darkGray);
            }
	      }
	      else if((TempComponent instanceof Trafo))
   	      { TempTrafo = (Trafo)TempComponent;
            AcumTrafo=0.0;
            AcumTrafo+=lsensi[counterB];
	        Tempndb.lw = (int) ((AcumTrafo/10) + 1) ;
	        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
		    counterT++;
		    counterB++;
	      }  
		  else if((TempComponent instanceof Load) && (modelo.equals("GSDF (Loads)")||modelo.equals("GLDF (Loads)")))
          { TempLoad  = (Load)TempComponent;
            // Loads are coloured only under the GSDF or GLDF load criteria, and the owner panel
            // offers only the GLDF one.
            Tempndb.setAlternatekv_Color(Color.darkGray);
	        Tempndb.setAlternatekv_Color(Color.darkGray);
			int auxii=0;
			// Every NomLas entry up to numalllast is read here. That needs the first loop to have
			// set all of them, which happens when the number of valid, in-service loads equals
			// numalllast.
			for (i=0;i< MySensi.numalllast;i++)
		    { if((NomLas[i]).equals(TempLoad.getName()) == true)
			  { auxii++;}
			}	
		    if (auxii>0)	
            { Tempndb.setAlternatekv_Color(Color.red);  }
          }
          else
          { Tempndb.setAlternatekv_Color(Color.darkGray);
	        Tempndb.setAlternatekv_Color(Color.darkGray);
		  }  
	    }	
      }
	}
  }
  
  /**
   * Paints the network for the loads in lis in the same way as for an owner, with shares summed
   * over the group in lassensi.
   */
  public void visualizationloads(Vector lis)
  { if(!VisFromDB)
	{ ReadLasSens(lis);
    }	
	else
	{ ReadLasSensDB(lis);
	}
	
	FileInputStream fileIn=null;
    int counterL=0;
	int counterT=0;
	int counterB=0;
	int counterG=0;
	int counterLas=0;
	
	int i=0;
	int j=0;
	int k=0;
	int h=0;
	
	double AcumLine=0.0;
	double AcumTrafo=0.0;
	boolean[] 	LisLas = new boolean[MySensi.numalllast];
	String[] 	NomLas      = new String[MySensi.numalllast];	 
	String[] 	BusLas      = new String[MySensi.numalllast];
	double[] 	Las         = new double[MySensi.numalllast];
	
	Generator 	TempGenerator = null;
	Load 		TempLoad	 = null;
    Line 		TempLine	 = null;
	Trafo		TempTrafo	 = null;
	Busbar   	TempBusbar	 = null;
    comp TempComponent;
	ndb_comp Tempndb=null;
 
  	// All four arrays start as "false" or 0, so positions of unselected loads are filled and the
  	// name comparisons below never meet null.
  	String auxs = "na";
    for (counterLas=0;counterLas< MySensi.numalllast;counterLas++)
    { LisLas[counterLas] = false; 
   	  BusLas[counterLas] = "false";	
   	  NomLas[counterLas] = "false";
   	  Las[counterLas]    = 0.0;
    }
	
	counterLas = 0;
	for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
      if(TempComponent.getvalid() && TempComponent.getinservice())
      { if (TempComponent instanceof Load)
	    { TempLoad = (Load)TempComponent; 
   		  // A load matches by name, and each match prints a console line. counterLas is the load's
   		  // position among valid, in-service loads.
   		  for (i=0;i< lis.size();i++)
          { auxs = (((Load)lis.elementAt(i)).getName());
			if((TempLoad.getName()).equals(auxs)==true)
			{ System.out.println(" encontró : "+auxs);
			  LisLas[counterLas] = true;
			  BusLas[counterLas] = TempLoad.getcon2();
   			  NomLas[counterLas] = TempLoad.getName();
              Las[counterLas]    = TempLoad.getp();
			}  
		  }
		  counterLas++;
        }
	  }
	} 

    for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
    { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
	  if(TempComponent.getvalid() && TempComponent.getinservice())
      { if (TempComponent instanceof ndb_comp)
		{ Tempndb = (ndb_comp)TempComponent;
		  Tempndb.CaptionColor = Color.gray;
		  Tempndb.TextColor1   = Color.gray;
		  Tempndb.TextColor2   = Color.gray;
		  Tempndb.TextColor3   = Color.gray;
		  Tempndb.Color1 	   = Color.darkGray;
 	      Tempndb.Color2 	   = Color.darkGray;
	   	  Tempndb.Color3 	   = Color.darkGray;
		  //values
		  if((TempComponent instanceof Line))
          {	TempLine    = (Line)TempComponent;
            AcumLine=0.0;
            // Width and colour come from the group sum: a total of 47 gives width int(5.7) = 5 and
            // pink.
            AcumLine+=lassensi[counterB];
	        Tempndb.lw = (int) ((AcumLine/10) + 1) ;
	        Tempndb.setAlternatekv_Color(floatToColor(AcumLine));
   	        counterB++;
   	        counterL++;
          }
	      else if((TempComponent instanceof Busbar))
          {	TempBusbar = (Busbar)TempComponent;
            int auxi=0;
		    for (i=0;i<MySensi.numalllast;i++)
		    { if ((TempBusbar.getName()).equals(BusLas[i])==true)
			  { auxi++; }
			}
  	        if (auxi > 0)
   	        { Tempndb.setAlternatekv_Color(Color.red);
	        }
            else
            { Tempndb.setAlternatekv_Color(Color.darkGray);
	          Tempndb.setAlternatekv_Color(Color.darkGray);
		    }
	      }
	      else if((TempComponent instanceof Trafo))
          { TempTrafo = (Trafo)TempComponent; 
            AcumTrafo=0.0;
            AcumTrafo+=lassensi[counterB];
	        Tempndb.lw = (int) ((AcumTrafo/10) + 1) ;
	        Tempndb.setAlternatekv_Color(floatToColor(AcumTrafo));
   	        counterT++;
   	        counterB++;
		  }
		  else if((TempComponent instanceof Load))
          { TempLoad  = (Load)TempComponent;
            Tempndb.setAlternatekv_Color(Color.darkGray);
	        Tempndb.setAlternatekv_Color(Color.darkGray);
            int auxii=0;
   	    	for (i=0;i< MySensi.numalllast;i++)
		    { if((NomLas[i]).equals(TempLoad.getName()) == true)
			  { auxii++;}
			}	
			if (auxii>0)	
            { Tempndb.setAlternatekv_Color(Color.red);}
          }
          else
          { Tempndb.setAlternatekv_Color(Color.darkGray);
	        Tempndb.setAlternatekv_Color(Color.darkGray);
		  }  
	    }
	  }
	}  
  }

  /**
   * Hands the restoring of schematic colours to DeepEdit.MySchematic; only the Exit command calls
   * it.
   */
  private void restorecolor()
  { DeepEdit.MySchematic.restoreColor();
  } 
  
  /**
   * Fills csensi and csensi2 from the GLDF_Carga rows of load carga. Each row's branch name is
   * looked up in NomBra, and the first matching position gets that row's share and payment.
   */
  public void ReadCargaSensDB(String carga,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nn = MySensi.numallnod;
	int i=0;
	int j=0;
	int k=0;
	csensi  = new double[nb];
	csensi2 = new double[nb];
	for (i=0;i<nb;i++) 
	{ csensi[i] =0.0;
	  csensi2[i]=0.0;	
    }	  
	
   	// Branches with no row stay 0, and a later row for the same branch overwrites an earlier one.
   	for (k=0;k<dimDB3;k++)
	{ if(carga.equals(LasDB[k]))
	  { for (i=0;i<nb;i++)
		{ if(LRamasDB[k].equals(NomBra[i]))
		  { csensi[i]  = PLasDB[k];
			csensi2[i] = PagoLasDB[k];
			break;  
          }
		}
	  }	
	}
  }	
 
  /**
   * Copies column estaCarga of MySensi.PLas and PagoLas, which are indexed [branch][load]. The
   * load index is the first NomLas entry equal to carga.
   */
  public void ReadCargaSens(String carga,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nn = MySensi.numallnod;
	int i=0;
	int j=0;
	csensi  = new double[nb];
	csensi2 = new double[nb];	
	for (i=0;i<nb;i++) 
	{ csensi[i] =0.0;
	  csensi2[i]=0.0;	
    }	  

    int estaCarga    = -1;
    for (i=0;i<MySensi.numalllast;i++)
    { if((MySensi.NomLas[i]).equals(carga) ==true)
	  { estaCarga = i; break; }
	}	
    // With no matching name, a message is printed and load 0's column is shown in its place.
    if(estaCarga == -1)
    { System.out.println("Load not Founded");
      estaCarga=0;
    }	  
	
	for (i=0;i<nb;i++)
	{ csensi[i] = MySensi.PLas[i][estaCarga];
	  csensi2[i]= MySensi.PagoLas[i][estaCarga];
	}
  }

  /**
   * Database counterpart of ReadSens. It copies the share and payment of each GLDF_Barra row for
   * bus barra into the NomBra position of that row's branch.
   */
  public void ReadSensDB(String barra,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nn = MySensi.numallnod;
	int i=0;
	int j=0;
	int k=0;
	sensi=new double[nb];
	sensi2=new double[nb];
	
	for (i=0;i<nb;i++) 
	{ sensi[i] =0.0;
	  sensi2[i] =0.0;	
    }	  
	
	int jnumbus = MySensi.numbusALL(barra);

    // Any other criterion leaves every entry at 0.
    if(criteria.equals("GLDF (Loads)"))
	{ for (k=0;k<dimDB1;k++) 
	  { if(barra.equals(BarrasDB[k]))
		{ for (i=0;i<nb;i++)
		  { if(RamasDB[k].equals(NomBra[i]))
		    { sensi[i]  = ProrratasDB[k];
			  sensi2[i] = PagoDB[k];
			  break;}
		  }
		}  
      }	  
    }	
  }
  
  /**
   * For the GLDF criterion, copies column jnumbus of Prorrateo and PagoBarra into sensi and
   * sensi2, where jnumbus is the index MySensi.numbusALL returns for barra. Any other criterion
   * leaves all zeros.
   */
  public void ReadSens(String barra,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nn = MySensi.numallnod;
	int i=0;
	int j=0;
	sensi=new double[nb];
	sensi2=new double[nb];	
	for (i=0;i<nb;i++) 
	{ sensi[i] =0.0;
	  sensi2[i]=0.0;	
    }	  
	int jnumbus = MySensi.numbusALL(barra);

    if(criteria.equals("GLDF (Loads)"))
	{ for (i=0;i<nb;i++) 
	  { sensi[i] =MySensi.Prorrateo[i][jnumbus];
	    sensi2[i]=MySensi.PagoBarra[i][jnumbus];
      }	  
    }	
  }

  /**
   * For each branch, adds up over every load in lis the PLas and PagoLas entries at the first
   * NomLas index with that load's name. Shares of 20 and 15 on one branch sum to 35. A load listed
   * twice counts twice, and a name absent from NomLas adds nothing.
   */
  public void ReadLasSens(Vector lis) 
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int i=0;
	int j=0;
	int k=0;
	String as="na";
	lassensi=new double[nb];
	lassensi2=new double[nb];
	
	for (i=0;i<nb;i++) 
	{ lassensi[i] =0.0;
	  lassensi2[i]=0.0;	
    }	  
    for (i=0;i< nb;i++) 
    { for (j=0;j<lis.size();j++)
      { as = ((Load)lis.elementAt(j)).getName();
		for (k=0;k< MySensi.numalllast;k++) 
	    { if ((MySensi.NomLas[k]).equals(as))
	      { lassensi[i]  += MySensi.PLas[i][k];
            lassensi2[i] += MySensi.PagoLas[i][k];
	        break;  
          }
		}
	  }	
	}	  
  }
  
  /**
   * Computes the same sums from GLDF_Carga. For each listed load and each branch, the first row
   * that carries both that load and that branch name is added.
   */
  public void ReadLasSensDB(Vector lis) 
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int i=0;
	int j=0;
	int k=0;
	String as="na";
	lassensi=new double[nb];
	lassensi2=new double[nb];
	
	for (i=0;i<nb;i++) 
	{ lassensi[i] =0.0;
	  lassensi2[i]=0.0;	
    }	  
	
	for (j=0;j<lis.size();j++)
	{ as = ((Load)lis.elementAt(j)).getName();
      for (i=0;i<nb;i++) 
      { for (k=0;k<dimDB3;k++)
	    { if((LRamasDB[k].equals(MySensi.NomBra[i]))&&(LasDB[k].equals(as)))
          { lassensi[i]  += PLasDB[k];
	        lassensi2[i] += PagoLasDB[k];
		    break;  
		  }
	    }	
	  }
	}  
  }

  /**
   * Takes as owner index the last NomLoad position equal to owner, then copies that column of
   * LProrrateo and PagoLoad for the GLDF criterion.
   */
  public void ReadOwnerSens(String owner,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nlo= MySensi.numallload;
	int i=0;
	int j=0;
	lsensi=new double[nb];
	lsensi2=new double[nb];
    for (i=0;i<nb;i++) 
	{ lsensi[i]=0.0;	
	  lsensi2[i]=0.0;	
    }	  
     
	int jowner = -1;
	for (i=0;i<nlo;i++)
	{ if(owner.equals(MySensi.NomLoad[i])==true)
	  { jowner = i; }
	}
	
	// A missing owner only prints this console message; the copy below still runs.
	if(jowner == -1)
	{ System.out.println(" Serious Problems... You should call your provider");
    }

	if(criteria.equals("GLDF (Loads)"))
	{ for (i=0;i< nb;i++) 
	  { lsensi[i]  = MySensi.LProrrateo[i][jowner];
	    lsensi2[i] = MySensi.PagoLoad[i][jowner];
	  }		  
    }	
  }

  /**
   * Database counterpart of ReadOwnerSens. GLDF_Empresa rows for owner are placed at the NomBra
   * position of their branch, and later rows for the same branch overwrite earlier ones.
   */
  public void ReadOwnerSensDB(String owner,String criteria)
  { int nb = MySensi.numallbran;
	int nl = MySensi.numalllin;
	int nt = MySensi.numalltrafo;
	int nlo= MySensi.numallload;
	int i=0;
	int j=0;
	int k=0;
	lsensi=new double[nb];
	lsensi2=new double[nb];
	
    for (i=0;i<nb;i++) 
	{ lsensi[i] =0.0;	
	  lsensi2[i]=0.0;	
    }	  

	if(criteria.equals("GLDF (Loads)"))
	{ for (k=0;k<dimDB2;k++) 
	  { if(owner.equals(EmpresasDB[k]))
		{ for (i=0;i<nb;i++)
		  { if(ERamasDB[k].equals(NomBra[i]))
			{ lsensi[i]  = EProrratasDB[k];
			  lsensi2[i] = EPagoDB[k];
			  break;  
            }
		  }
		}  
      }	  
	}	

  }

  /**
   * Writes the nonzero branch shares and payments of bus barra to ./results/Bus<metodo>.dat. The
   * file is opened before the data are read, and any failure inside only leads to closefile, with
   * no message.
   */
  public void DoBusFile(String barra,String metodo)
  { String file = "./results/Bus"+metodo+".dat";
    int i=0;
    try
    { os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
	
	  if(!VisFromDB)
	  { ReadSens(barra,metodo);
	  }	
	  else
	  { ReadSensDB(barra,metodo);
	  }
	  
	  myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Barra : "+barra);
      myPPrintStream.println(" \t\t\t Método           : "+metodo);
	  myPPrintStream.println(" \t\t\t********************************");
	  myPPrintStream.println(" ");
      myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
	  myPPrintStream.println("        -------------          -------------          ----------");
	  myPPrintStream.println(" ");
      for (i=0; i< MySensi.numallbran;i++)
      { if (sensi[i] != 0.0)
        { myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+
						   MySensi.numformat(sensi[i],10,3)+"         "+ sensi2[i]);
		}
      }
	  closefile();
    }
    catch(Exception e)
    { closefile();
    }
    // notepad is started outside the write's try block, so it runs even when writing failed; a
    // failure to start it is printed.
    Runtime r = Runtime.getRuntime();
    try
    { r.exec("notepad "+file);
  	}
    catch(Exception e)
    { System.out.println(e.toString()+": error al abrir notepad"); 
    }
  }
 
 public void DoLineFile(String linea,String metodo)
 {   String file = "./results/Line"+metodo+".dat";
     int i=0;
     try
     { os = new FileOutputStream(file);
       myPPrintStream = new PrintStream(os);
     
	   int actual=-1,cuenta=0;
       comp TempComponent;

	   // actual is the position of the line among valid, in-service branches (lines and
	   // transformers, as in NomBra), and it stays -1
	   // when no line has that name. It is then used as the index into sensi, sensi2 and
	   // AVNR_COyM.
	   for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
       { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
         if(TempComponent.getvalid() && TempComponent.getinservice())
	     { if(TempComponent instanceof Line || TempComponent instanceof Trafo)
           {	if(TempComponent instanceof Line && TempComponent.getName().equals(linea))
		      { actual = cuenta;
		      }	
		      cuenta++;
		   }
	     }
       }	
        
       // auxAVNR adds, over every bus in NomNod, that bus's payment in branch actual, which needs
       // one full read per bus. The table below then reads every bus again.
       double auxAVNR = 0.0;
       for (i=0; i< MySensi.numallnod;i++)
       { if(!VisFromDB)
	     { ReadSens(NomNod[i],metodo);
	     }	
	     else
	     { ReadSensDB(NomNod[i],metodo);
	     }
         
		 // ReadSens or ReadSensDB replaced sensi2 just above, so this is the current bus's
		 // payment.
		 auxAVNR += sensi2[actual];
       }

       myPPrintStream.println("\t*************************************************************");
       myPPrintStream.println(" \t Prorrateos Línea                : "+linea);
       myPPrintStream.println(" \t Método                          : "+metodo);
	   // MySensi.AVNR_COyM at the same branch index is printed beside the summed payments.
	   myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
	   myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
	   myPPrintStream.println(" \t*************************************************************");
       
	   myPPrintStream.println(" ");
       myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
	   myPPrintStream.println("        ------------\t\t-------------\t\t----------");
	   myPPrintStream.println(" ");
	   for (i=0; i< MySensi.numallnod;i++)
	   { if(!VisFromDB)
	     { ReadSens(NomNod[i],metodo);
	     }	
	     else
	     { ReadSensDB(NomNod[i],metodo);
	     }
  		 // Only buses with a nonzero share in this line get a row.
  		 if (sensi[actual] != 0.0) 
         { myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+
								   MySensi.numformat(sensi[actual],10,3)+
						   "           "+ sensi2[actual]);
		 }	   
       }
	   closefile();
     }
     catch(Exception e)
     { closefile();
     }
 
     Runtime r = Runtime.getRuntime();
     try
     { r.exec("notepad "+file);
  	 }
     catch(Exception e)
     { System.out.println(e.toString()+": error al abrir notepad"); 
     }
}
 
 /**
  * Works like DoLineFile, but actual counts every valid, in-service ndb_branch and matches the
  * name whatever its type. That count equals the NomBra position only when the ndb_branch
  * components are exactly the lines and transformers.
  */
 public void DoTrafoFile(String trafo,String metodo)
  { String file = "./results/Trafo"+metodo+".dat";
    int i=0;
    try
    { os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
 
	  int actual=-1,cuenta=0;
      comp TempComponent;

	  for (int ix=0; ix<MySensi.ActSchematic.Components.size(); ix++)
      { TempComponent = (comp)MySensi.ActSchematic.Components.elementAt(ix);
        if(TempComponent.getvalid() && TempComponent.getinservice())
	    { if(TempComponent instanceof ndb_branch)
          {	if(TempComponent.getName().equals(trafo))
		    { actual = cuenta;
		    }	
		    cuenta++;
		  }	
	    }
      }	
 
       double auxAVNR = 0.0;
       for (i=0; i< MySensi.numallnod;i++)
       { if(!VisFromDB)
	     { ReadSens(NomNod[i],metodo);
	     }	
	     else
	     { ReadSensDB(NomNod[i],metodo);
	     }
		 auxAVNR += sensi2[actual];
       }

       myPPrintStream.println("\t*************************************************************");
       myPPrintStream.println(" \t Prorrateos Trafo                : "+trafo);
       myPPrintStream.println(" \t Método                          : "+metodo);
	   myPPrintStream.println(" \t AVNR+COyM             [US$/año] : "+MySensi.numformat(MySensi.AVNR_COyM[actual],15,7));
	   myPPrintStream.println(" \t AVNR+COyM considerado [US$]     : "+MySensi.numformat(auxAVNR,15,7));
	   myPPrintStream.println(" \t*************************************************************");
       
	   myPPrintStream.println(" ");
       myPPrintStream.println("        Nombre Barra\t\tProrrateo [%]\t\tPago [US$]");
	   myPPrintStream.println("        ------------\t\t-------------\t\t----------");
	   myPPrintStream.println(" ");
	   for (i=0; i< MySensi.numallnod;i++)
	   { if(!VisFromDB)
	     { ReadSens(NomNod[i],metodo);
	     }	
	     else
	     { ReadSensDB(NomNod[i],metodo);
	     }
  		 if (sensi[actual] != 0.0) 
         { myPPrintStream.println("        "+MySensi.strformat(NomNod[i],15)+"        "+
								   MySensi.numformat(sensi[actual],10,3)+
						   "           "+ sensi2[actual]);
		 }	   
       }
	   closefile();
     }
     catch(Exception e)
     { closefile();
     }

     Runtime r = Runtime.getRuntime();
     try
     { r.exec("notepad "+file);
	 }		
     catch(Exception e)
     { System.out.println(e.toString()+": error al abrir notepad"); 
     }
   }  
  
   /**
    * Writes the nonzero per-branch shares and payments of load carga to
    * ./results/Carga<metodo>.dat and opens it in notepad.
    */
   public void DoCargaFile(String carga,String metodo)
   { String file = "./results/Carga"+metodo+".dat";
     int i=0;
     try
     { os = new FileOutputStream(file);
       myPPrintStream = new PrintStream(os);
	 
	   if(!VisFromDB)
	   { ReadCargaSens(carga,metodo);
	   }	
	   else
	   { ReadCargaSensDB(carga,metodo);
	   }
	  
	   myPPrintStream.println("\t\t\t********************************");
       myPPrintStream.println(" \t\t\t Prorrateos Carga     : "+carga);
       myPPrintStream.println(" \t\t\t Método               : "+metodo);
	   myPPrintStream.println(" \t\t\t********************************");
	   myPPrintStream.println(" ");
       myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
	   myPPrintStream.println("        -------------          -------------          ----------");
	   myPPrintStream.println(" ");
       for (i=0; i< MySensi.numallbran;i++)
       { if (csensi[i] != 0.0)
         { myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+
  					  		   	    MySensi.numformat(csensi[i],10,3)+"        "+ csensi2[i]); 
		 }
       }
	   closefile();
     }
     catch(Exception e)
     { closefile();
     }
  
     Runtime r = Runtime.getRuntime();
     try
     { r.exec("notepad "+file);
   	}
     catch(Exception e)
     { System.out.println(e.toString()+": error al abrir notepad"); 
     }
  }

  /**
   * Owner report. Unlike the other reports, the data are read before the file is opened, and
   * payments are formatted with numformat instead of printed raw.
   */
  public void DoOwnerFile(String owner,String metodo)
  { String file = "./results/Owner"+metodo+".dat";
    int i=0;
    try
    { if(!VisFromDB)
	  { ReadOwnerSens(owner,metodo);
	  }	
	  else
	  { ReadOwnerSensDB(owner,metodo);
	  }
	  os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
	
	  FileInputStream fileIn=null;
	  
      myPPrintStream.println("\t\t\t********************************");
      myPPrintStream.println(" \t\t\t Prorrateos Owner : "+owner);
      myPPrintStream.println(" \t\t\t Método           : "+metodo);
	  myPPrintStream.println(" \t\t\t********************************");
	  myPPrintStream.println(" ");
      myPPrintStream.println(" ");  
	  
	  myPPrintStream.println("        Nombre Branch          Prorrateo [%]          Pago [US$]");
	  myPPrintStream.println("        -------------          -------------          ----------");
	  myPPrintStream.println(" ");
      
      for (i=0; i< MySensi.numallbran;i++)
      { if (lsensi[i] != 0.0) //Elimina las que estan =0	 
        { myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+
						   				MySensi.numformat(lsensi[i],10,3)+
						   			 "        " + MySensi.numformat(lsensi2[i],10,3));
		}
	  }
      closefile();  
	}
    catch(Exception e)
    { closefile();
    }
    
    Runtime r = Runtime.getRuntime();
    try
    { r.exec("notepad "+file);
	  }		
    catch(Exception e)
    { System.out.println(e.toString()+": error al abrir notepad"); 
    }
  }  
 
 /**
  * Group report. It lists the selected load names, then one row per branch whose summed share
  * passes the threshold below.
  */
 public void DoLasFile(Vector lis)
 { String file = "./results/LoadsGLDF.dat";
   int i=0;
   try
   { if(!VisFromDB)
	 { ReadLasSens(lis);

     }	
	 else
	 { ReadLasSensDB(lis);
	 }
	  os = new FileOutputStream(file);
      myPPrintStream = new PrintStream(os);
	
	  FileInputStream fileIn=null;

	  myPPrintStream.println("\t\t\t********************");
      myPPrintStream.println(" \t\t\t  Prorrateo Cargas ");
      myPPrintStream.println(" \t\t\t    Método  GLDF");
	  myPPrintStream.println(" \t\t\t********************");
	  myPPrintStream.println(" ");
	  myPPrintStream.println(" Selected Loads");
	  for (i=0;i<lis.size();i++)
	  {	myPPrintStream.println("  - "+((Load)lis.elementAt(i)).getName());
	  }	  
	  myPPrintStream.println(" ");
	  
	  myPPrintStream.println("        Nombre Branch\t\t\tProrrateo [%]\t\t\tPago [US$]");
	  myPPrintStream.println("        -------------\t\t\t-------------\t\t\t----------");
	  myPPrintStream.println(" ");
      
	  // The > 0.00001 test leaves out negative and tiny sums, unlike the != 0 test in the other
	  // reports.
	  for (i=0; i< MySensi.numallbran;i++)
      { if (lassensi[i] > 0.00001) //Elimina las que estan =0	 
        { myPPrintStream.println("        "+MySensi.strformat(NomBra[i],15)+"        "+
						   				MySensi.numformat(lassensi[i],10,3)+
						   				"        "+ lassensi2[i]);
		}
	  }
      closefile();
  }
  catch(Exception e)
  { closefile();
  }
  
  Runtime r = Runtime.getRuntime();
  try
  { r.exec("notepad "+file);
  }	
  catch(Exception e)
  { System.out.println(e.toString()+": error al abrir notepad"); 
  }
  }  

  /**
   * Maps a share to a colour band through elec = int(f/10 + 1). For example, 25 gives 3 (green),
   * 95 gives 10 (red), 105 gives 11 (also red), and 110 or more gives 12 or higher (black). Any f
   * of 1 or below ends dark grey, overriding the band.
   */
  public Color floatToColor(double f)
  { int elec=(int)((f/10)+1);
	Color acolor;
    acolor=Color.darkGray;
    switch(elec)
    { case 0: acolor=Color.darkGray;break; 
	  case 1: acolor=Color.white;break; 
	  case 2: acolor=Color.cyan;break;	
      case 3: acolor=Color.green;break;
      case 4: acolor=Color.yellow;break;
      case 5: acolor=Color.pink;break;
      case 6: acolor=Color.blue;break;
      case 7: acolor=Color.magenta;break;
      case 8: acolor=Color.orange;break;
      case 9: acolor=new Color(204,136,0);break;
      case 10: acolor=Color.red;
    }
	// elec is an int, so this test holds only for 11.
	if (elec>10 && elec<=11)
      acolor=Color.red;
    if (elec>11)
      acolor=Color.black;
    if (f<=1)
	  acolor=Color.darkGray;
	
    return acolor;
  }
  
  /**
   * Shows a pie of the buses paying the named branch, read from GLDF_Barra. A count query sizes
   * the arrays, then a second query fetches barra and prorrata, with the branch name bound as a
   * parameter. The database is always used, whatever VisFromDB is.
   */
  public void BuildBranPie(String branch,String metodo)
  { try
    { Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
  	  int i=0;
 	  PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDF_Barra   WHERE rama = ?");
 	  s.setString(1,branch);
	  ResultSet r1= s.executeQuery();
	    
	  int dim1= 0;
	  while (r1.next() == true) dim1++;
	  // The counting statement is closed before s is reassigned to the fetch query.
	  s.close();
	  s = conTPResDB.prepareStatement("SELECT barra,prorrata\tFROM GLDF_Barra   WHERE rama = ?");
	  s.setString(1,branch);
	  r1= s.executeQuery();
	    
      String[] sliceName1= new String[dim1];
      double[] sliceValue1= new double[dim1];

	  while (r1.next() == true)
      { sliceName1[i]=r1.getString("barra");
        sliceValue1[i]=r1.getDouble("prorrata");
        i++;
      }	
		     
      String titulo1="Barras Pagan Rama "+branch;
      TPPieFrame MyTPPieFrame1 = new TPPieFrame(titulo1,dim1,sliceName1,sliceValue1);
      MyTPPieFrame1.setVisible(true);

	  s.close(); 	    
	  conTPResDB.commit();
  	  conTPResDB.close();	    
    }  
	catch(Exception e)
	{ System.out.println("Error al Leer TPResDB "+e); e.printStackTrace(); }
  }
  
  /**
   * Bar chart of the branches that bus barra pays, from the GLDF_Barra rows keyed on barra, built
   * with the same count-then-fetch pattern.
   */
  public void BuildBusBar(String barra,String metodo)
  { try
    { Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
  	  int i=0;
 	  PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDF_Barra   WHERE barra = ?");
 	  s.setString(1,barra);
	  ResultSet r1= s.executeQuery();
	    
	  int dim1= 0;
	  while (r1.next() == true) dim1++;
	  s.close();
	  s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDF_Barra   WHERE barra = ?");
	  s.setString(1,barra);
	  r1= s.executeQuery();
	    
      String[] barName1= new String[dim1];
      double[] barValue1= new double[dim1];

	  while (r1.next() == true)
      { barName1[i]=r1.getString("rama");
        barValue1[i]=r1.getDouble("prorrata");
        i++;
      }	
		     
      String titulo1="Barra "+barra+" Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
      MyTPBarFrame1.setVisible(true);

	  s.close(); 	    
	  conTPResDB.commit();
  	  conTPResDB.close();	    
    }  
	catch(Exception e)
	{ System.out.println("Error al Leer TPResDB "+e); e.printStackTrace(); }
  }  

  /**
   * Bar chart of the branches that load carga pays, from GLDF_Carga, with the same
   * count-then-fetch pattern.
   */
  public void BuildCargaBar(String carga,String metodo)
  { try
    { Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
  	  int i=0;
 	  PreparedStatement s = conTPResDB.prepareStatement("SELECT carga\tFROM GLDF_Carga   WHERE carga = ?");
 	  s.setString(1,carga);
	  ResultSet r1= s.executeQuery();
	    
	  int dim1= 0;
	  while (r1.next() == true) dim1++;
	  s.close();
	  s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDF_Carga   WHERE carga = ?");
	  s.setString(1,carga);
	  r1= s.executeQuery();
	    
      String[] barName1= new String[dim1];
      double[] barValue1= new double[dim1];

	  while (r1.next() == true)
      { barName1[i]=r1.getString("rama");
        barValue1[i]=r1.getDouble("prorrata");
        i++;
      }	
		     
      String titulo1="Carga "+carga+" Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
      MyTPBarFrame1.setVisible(true);

	  s.close(); 	    
	  conTPResDB.commit();
  	  conTPResDB.close();	    
    }  
	catch(Exception e)
	{ System.out.println("Error al Leer TPResDB "+e); e.printStackTrace(); }
  }  
   
  /**
   * Bar chart of the branches that owner pays, from the GLDF_Empresa rows keyed on empresa.
   */
  public void BuildLoadBar(String owner,String metodo)
  { try
    { Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
  	  int i=0;
 	  PreparedStatement s = conTPResDB.prepareStatement("SELECT rama\tFROM GLDF_Empresa   WHERE empresa = ?");
 	  s.setString(1,owner);
	  ResultSet r1= s.executeQuery();
	    
	  int dim1= 0;
	  while (r1.next() == true) dim1++;
	  s.close();
	  s = conTPResDB.prepareStatement("SELECT rama,prorrata\tFROM GLDF_Empresa   WHERE empresa = ?");
	  s.setString(1,owner);
	  r1= s.executeQuery();
	    
      String[] barName1= new String[dim1];
      double[] barValue1= new double[dim1];

	  while (r1.next() == true)
      { barName1[i]=r1.getString("rama");
        barValue1[i]=r1.getDouble("prorrata");
        i++;
      }	
		     
      String titulo1="Empresa "+owner+" Paga";
      TPBarFrame MyTPBarFrame1 = new TPBarFrame(titulo1,dim1,barName1,barValue1);
      MyTPBarFrame1.setVisible(true);

	  s.close(); 	    
	  conTPResDB.commit();
  	  conTPResDB.close();	    
    }  
	catch(Exception e)
	{ System.out.println("Error al Leer TPResDB "+e); e.printStackTrace(); }
  }  
  
  /**
   * Two-slice pie of the group's payments against the rest. The total of all payments is added
   * once per selected load, so the division below brings it back to a single total.
   */
  public void BuildLasPie(Vector lis)
  { int i=0,j=0,k=0;
    String aux = "na";
	int dim=2; //Group-rest
	String titulo="Pagos Cargas Seleccionadas v/s Total";
	String[] pieName= new String[dim];
    double[] pieValue= new double[dim];
	double TotalValues = 0.0;
    
    pieName[0] = "Selected Group";
    pieName[1] = "Other Loads";
    
	for(i=0;i<lis.size();i++)
	{ aux = ((Load)lis.elementAt(i)).getName();
	
	  if(VisFromDB)
	  { for (j=0;j<dimDB3;j++)
        { if(aux.equals(LasDB[j]))
		  { pieValue[0] += PagoLasDB[j];
          }
          TotalValues   += PagoLasDB[j];
		}
	  }
	  else
	  { for (j=0;j<MySensi.numalllast;j++)
	    { for (k=0;k<MySensi.numallbran;k++)
          { if(MySensi.NomLas[j].equals(aux))
		    { pieValue[0] += MySensi.PagoLas[k][j];
		    }
			// In memory, every PagoLas entry is visited for each selected load; only entries whose
			// load name matches add to slice 0.
			TotalValues   += MySensi.PagoLas[k][j];
          }		  
		}
      }
	}
	
	// With a total of 1000 and two loads paying 100 and 50, TotalValues reaches 2000, becomes
	// 1000, and the slices are 150 and 850. The callers pass a nonempty list, since zero loads
	// would give 0/0.
	TotalValues /= lis.size(); //average
	pieValue[1]  = TotalValues - pieValue[0];
	TPPieFrame MyTPPieFrame = new TPPieFrame(titulo,dim,pieName,pieValue);	
	MyTPPieFrame.setVisible(true);
  }	
  
  /**
   * Closes the report stream, then os. When the file could not be opened on a first call,
   * myPPrintStream is still null, and the resulting exception is caught and printed.
   */
  public void closefile()
  { try
    { myPPrintStream.close();
      if(os != null) os.close();
    }
    catch (Exception poo)
    { System.out.println("Error en close: "+poo);
    }
  }
}

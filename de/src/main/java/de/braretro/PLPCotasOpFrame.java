/*
 * Builds an AWT window whose fields pick a stage, a reservoir name and a simulation number, and
 * whose buttons read reservoir volume rows from plpemb.csv through the PLPRes ODBC source.
 * actionPerformed first turns the simulation number into a Hidro key and, when the unit box is
 * off, preloads reservoir data on the shared database manager reached through applet. Each graph
 * button counts matching rows, sizes arrays from that count, queries again in order, and passes
 * names and values to a line or bar chart frame. Each table button writes one or two CSV files
 * under PLPFiles/Resultados and opens them in table frames. Cancelar, Escape or closing the window
 * hides and disposes the frame.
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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Frame to graph and tabulate PLP results of reservoir volumes
 * (or elevations) per stage, reservoir and simulation.
 */

class PLPCotasOpFrame extends Frame implements KeyListener, ActionListener {

  /**
   * Owning application; its frame is the parent of every dialog and the path to the database
   * manager used for reservoir loading and volume-to-elevation conversion.
   */
  DeepEdit applet;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  /**
   * Stage number, reservoir name and simulation number, in that order; pressing Enter in any of
   * them fires actionPerformed with a TextField source, which runs only the common steps before
   * the button dispatch.
   */
  TextField MyTextField1 = null,
            MyTextField2 = null,
            MyTextField3 = null;
  /**
   * Checked selects the EmbVini column, unchecked EmbVfin; the same state also picks the sort
   * column for the per-stage bar chart.
   */
  Checkbox CheckType = null;
  /**
   * Checked keeps values in Mm³; unchecked passes each volume through evalVol2Cota, labels results
   * msnm, and makes every action event preload reservoir data first.
   */
  Checkbox CheckUnit = null;
  
  /**
   * Writers for the main and overflow CSV files of the table actions; each table action opens them
   * fresh and sets them back to null once both files are closed.
   */
  Writer csvWriter;
  Writer csvWriterB;
  BufferedWriter csvBuffer;
  BufferedWriter csvBufferB ;
  
  /**
   * Scale factor for the Grafica Etapas branch: EmbFac divided by one million. The other branches
   * declare a local with this name.
   */
  double auxf = 0;


  //============================================================================

  PLPCotasOpFrame(DeepEdit app) {
    super("PLP Resultados de Volúmenes en Embalses");
    
    applet = app;

    setBackground(SystemColor.control);
    // Uses the application's shared text font so this window matches the main one; the metrics are
    // taken for that font.
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
    this.setFont(TextDialogFont);

    //  Preparar LayoutManager.
    GridBagLayout gridbag = new GridBagLayout();
    // The constructor lays out four titled sections in one GridBagLayout: general options, graph
    // buttons, table buttons and control. Setting gridwidth to REMAINDER before a component ends
    // its row, and gridwidth is set back to 6 for the next row.
    GridBagConstraints    c = new GridBagConstraints();
    this.setLayout(gridbag);

    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this,"OPCIONES GENERALES",gridbag,c,Color.blue);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Etapa:",gridbag,c);
    // Defaults: stage 1, reservoir "?", simulation 1.
    MyTextField1 = Utils.makeTField(this,"1",gridbag,c,10);
    MyTextField1.addActionListener(this);
    Utils.makeLabel(this,"(#)",gridbag,c);
    Utils.makeLabel(this,"Embalse:",gridbag,c);
    MyTextField2 = Utils.makeTField(this,"?",gridbag,c,10);
    MyTextField2.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this,"(Nombre)",gridbag,c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this,"Simulación:",gridbag,c);
    MyTextField3 = Utils.makeTField(this,"1",gridbag,c,10);
    MyTextField3.addActionListener(this);
    Utils.makeLabel(this,"(#)",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    // Both boxes start checked, so the default output is EmbVini in Mm³.
    CheckType = Utils.makeCheckbox(this,"Vol. Ini/Fin?",gridbag,c,true);
    this.add(CheckType);
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    CheckUnit = Utils.makeCheckbox(this,"Mm³/msnm?",gridbag,c,true);

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this,"OPCIONES PARA GRAFICAR",gridbag,c,Color.blue);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this," ",gridbag,c);

    // actionPerformed compares each button's action command, not its caption, so a caption can
    // change without touching the dispatch.
    Button button1 = new Button("Grafica Etapas/Emb/Sim");
    gridbag.setConstraints(button1, c);
    this.add(button1);
    button1.setActionCommand("Grafica Etapas");
    button1.addActionListener(this);

    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    Button button3 = new Button("Grafica Embalses/Etapa/Sim");
    gridbag.setConstraints(button3, c);
    this.add(button3);
    button3.setActionCommand("Grafica Embalses");
    button3.addActionListener(this);

    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this,"OPCIONES DE TABLAS DE RESULTADOS",gridbag,c,Color.blue);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    Utils.makeLabel(this," ",gridbag,c);

    Button buttonT1 = new Button("Tabla Etapas/Embalses");
    gridbag.setConstraints(buttonT1, c);
    this.add(buttonT1);
    buttonT1.setActionCommand("Tabla1");
    buttonT1.addActionListener(this);

    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    Button buttonT2 = new Button("Tabla Etapas/Simulaciones");
    gridbag.setConstraints(button3, c);
    this.add(buttonT2);
    buttonT2.setActionCommand("Tabla2");
    buttonT2.addActionListener(this);

    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this,"OPCIONES DE CONTROL",gridbag,c,Color.blue);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;

    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    Button button2 = new Button("Cancelar");
    gridbag.setConstraints(button2, c);
    this.add(button2);
    button2.setActionCommand("Cancelar");
    button2.addActionListener(this);

    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);

    c.gridwidth = GridBagConstraints.REMAINDER;  //end row
    Utils.makeLabel(this," ",gridbag,c);

    // Closing from the title bar hides and releases the frame, as Cancelar does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
         setVisible(false);
         dispose();
      }
    });

    // pack sizes the frame to the preferred sizes of the grid before it is shown.
    pack();
    setVisible(true);

  }//____________________________________________________________________________


  /**
   * Draws nothing itself; the AWT components added in the constructor paint themselves.
   */
  public void paint(Graphics g) {
  }//____________________________________________________________________________


  /**
   * Escape hides and releases the frame, the same as Cancelar.
   */
  public void keyPressed(KeyEvent e) {
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
       this.setVisible(false);  //Cancelar
       this.dispose();
    }
  }//____________________________________________________________________________


  public void keyReleased(KeyEvent e) {
  }//____________________________________________________________________________


  public void keyTyped(KeyEvent e) {
  }//____________________________________________________________________________


  /**
   * Dispatches on the action command of the pressed button. Every event, including Enter in a text
   * field and Cancelar, first runs the preload and Hidro-key steps below. Each data branch returns
   * when it finishes, and any exception inside one is printed and shown in a dialog with its text.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    int i;
    int dim = 0;
    String ll = "";
    String lll = "";
    
    
    // With the unit box off, reservoirs and the elevation-volume function are loaded on the shared
    // manager before any conversion. A failure is reported in a dialog, but the action still
    // continues.
    if (CheckUnit.getState()==false)
    {
    try {
      applet.frame.MyPLPFrame.myPLPtool.mydbm.getReservoirs();
      applet.frame.MyPLPFrame.myPLPtool.mydbm.loadFuncCotaVol();
    }
    catch (Exception ee) {
      ee.printStackTrace();
      System.out.println("Error en Función loadFuncCotaVol.");
      String message = ee.toString();
      String[] DlgButtons = { "OK" };
      new SimpleDialog(applet.frame, "loadFuncCotaVol Information", message, DlgButtons, 1, 0,0,1);
      }    
    }
    
    String mihidro;
    // A non-numeric simulation field throws NumberFormatException out of this method, before any
    // button is handled.
    int h = Integer.parseInt(MyTextField3.getText()); 
    
    // Builds the Hidro key at a fixed width: 7 gives "Sim  7" (two spaces), 42 gives "Sim 42", 123
    // gives "Sim123"; 0, negatives and 1000 or more select "MEDIA".
    if(h>=1 && h<10)
    {
    mihidro = "Sim  " + h; 
    }
    else{
    if(h>=10 && h<100)
    {mihidro = "Sim " + h;}
    else{
        if(h>=100 && h<1000)
        {mihidro = "Sim" + h;}
        else{System.out.println(""); System.out.println("Se consideró la media como simulación"); System.out.println("");
        mihidro = "MEDIA";
        }
        }
    }
	

    if ( obj instanceof Button ) {
      if ( label.equals("Grafica Etapas") ) {
        try 
		{
        	// Loads the JDBC-ODBC bridge; the PLPRes data source exposes plpemb.csv as a table,
        	// queried with an empty user and password.
        	Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		    String dsn = "jdbc:odbc:PLPRes";
		    String user = "";
		    String password = "";
		    Connection conPLPRes = DriverManager.getConnection(dsn, user,password);
		    conPLPRes.setAutoCommit(true);
			// This first pass only counts rows for this reservoir and key, so the arrays can be
			// sized; a name that matches nothing gives 0 and the no-data dialog.
			PreparedStatement s = conPLPRes.prepareStatement("SELECT EmbNom\tFROM plpemb.csv   WHERE EmbNom=?   AND Hidro=?");
			s.setString(1, MyTextField2.getText());
			s.setString(2, mihidro);
			ResultSet r = s.executeQuery();
			i = 0;
			while ( r.next() ) {
			  i++;
			}
			dim = i;
			if (dim != 0)
			{
				String[] BarName = new String[dim];
				double[] BarValue = new double[dim]; 
				for (i=0;i<dim;i++) {
					BarName[i] = "Etapa "; 
					BarValue[i] = 0; 
				}
				s.close();
				// The second pass reads the full rows ordered by stage, so position i in the
				// arrays follows stage order.
				s = conPLPRes.prepareStatement("SELECT *\tFROM plpemb.csv   WHERE EmbNom=?   AND Hidro=? ORDER BY Etapa ASC");
				s.setString(1, MyTextField2.getText());
				s.setString(2, mihidro);
				r = s.executeQuery();
				i = 0 ;
				String unit = "Mm³";
				while ( r.next() ) {
				BarName[i] = BarName[i]+r.getString("Etapa");
				// EmbFac is divided by a million before it multiplies the volume: EmbFac 2000000
				// and EmbVini 150 give 2 × 150 = 300 Mm³.
				auxf = r.getDouble("EmbFac")/1000000;
				if (CheckType.getState()==true){
				if (CheckUnit.getState()==true){
				BarValue[i] = r.getDouble("EmbVini")*auxf;
				}
				else{
					// Only a converted value changes the unit used in the chart title; unconverted
					// values keep Mm³.
					unit = "msnm";
					BarValue[i] = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(r.getDouble("EmbVini")*auxf, MyTextField2.getText());
				}
				}
				else{if (CheckUnit.getState()==true){
				    BarValue[i] = r.getDouble("EmbVfin")*auxf;
					}
					else{
						unit = "msnm";
				    	BarValue[i] = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(r.getDouble("EmbVfin")*auxf, MyTextField2.getText()); 
						}
				}
				i++;
			  }
			  s.close();
			  conPLPRes.commit();
			  conPLPRes.close();
			  // The type box picks both the column and the title, which names the column, the
			  // unit, the reservoir and the Hidro key.
			  if (CheckType.getState()==true){
			  new PLPLineGFrame("Volúmenes ("+"EmbVini "+unit+") por Etapa : "+MyTextField2.getText() + "--" + mihidro, dim, "EmbVini", BarName, BarValue);
			  }else{new PLPLineGFrame("Volúmenes ("+"EmbVfin "+unit+") por Etapa : "+MyTextField2.getText() + "--" + mihidro, dim, "EmbVfin", BarName, BarValue);}
			}
			else
			{
			  String[] DlgButtons = { "OK" };
			  String message = "Error: No se encontraron datos";
			  new SimpleDialog(applet.frame, "Caution:", message, DlgButtons, 1, 0,0,2);
			  s.close();
			  conPLPRes.commit();
			  conPLPRes.close();
			}
			  return;		
        } 
 		catch (Exception ee) {
				ee.printStackTrace();
			    System.out.println("Error en Lectura de Embalses.");
				String message = ee.toString();
				String[] DlgButtons = { "OK"
				 };
				new SimpleDialog(applet.frame, "Reading Page CotasOp Information", message, 
				DlgButtons, 1, 0,0,1);
        }
      }
      if ( label.equals("Grafica Embalses") ) {
        try 
		{
          Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		  String dsn = "jdbc:odbc:PLPRes";
		  String user = "";
		  String password = "";
		  Connection conPLPRes = DriverManager.getConnection(dsn, user,password);
		  conPLPRes.setAutoCommit(true);
		  // The stage is parsed inside the try, so a non-numeric stage is reported in the error
		  // dialog instead of being thrown.
		  int etapa = Integer.parseInt(MyTextField1.getText().trim());
		  PreparedStatement s = conPLPRes.prepareStatement("SELECT Etapa\tFROM plpemb.csv   WHERE Etapa=?   AND Hidro=?");
		  s.setInt(1, etapa);
		  s.setString(2, mihidro);
		  ResultSet r = s.executeQuery();
		  i = 0;
		  while ( r.next() ) {
		  i++;
			}
			dim = i;
			if (dim != 0)
			{
				String[] BarName = new String[dim];
				double[] BarValue = new double[dim];
				for (i=0;i<dim;i++) {
					BarName[i] = "Emb. ";
					BarValue[i] = 0;
				}
				if (CheckType.getState()==true){
				s.close();
				// Rows are sorted descending by the raw chosen column, before EmbFac scaling or
				// conversion, so bar order follows that column.
				s = conPLPRes.prepareStatement("SELECT *\tFROM plpemb.csv   WHERE Etapa=?   AND Hidro=? ORDER BY EmbVini DESC");
				s.setInt(1, etapa);
				s.setString(2, mihidro);
				r = s.executeQuery();
				}
				else{
				s.close();
				s = conPLPRes.prepareStatement("SELECT *\tFROM plpemb.csv   WHERE Etapa=?   AND Hidro=? ORDER BY EmbVfin DESC");
				s.setInt(1, etapa);
				s.setString(2, mihidro);
				r = s.executeQuery();
				}
				i = 0;
				double auxf = 0;
				String unit = "Mm³";
				while ( r.next() ) {
				BarName[i] = r.getString("EmbNom");
				auxf = r.getDouble("EmbFac")/1000000;
				if (CheckType.getState()==true){
				if (CheckUnit.getState()==true){
				BarValue[i] = r.getDouble("EmbVini")*auxf;
				}
				else{
					unit = "msnm";
					// Each bar converts with its own reservoir name from the row, while the stage
					// chart converts with the typed name.
					BarValue[i] = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(r.getDouble("EmbVini")*auxf, BarName[i]);
				}
				}
				else{if (CheckUnit.getState()==true){
				    BarValue[i] = r.getDouble("EmbVfin")*auxf;
					}
					else{
						unit = "msnm";
				    	BarValue[i] = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(r.getDouble("EmbVfin")*auxf, BarName[i]); 
				    	
					}
				}
				i++;
			}
			s.close();
			conPLPRes.commit();
			conPLPRes.close();
			if (CheckType.getState()==true){
			new PLPBarFrame("Volúmenes ("+"EmbVini "+unit+") en Etapa : "+MyTextField1.getText()+"--"+mihidro, dim, "EmbVini", BarName, BarValue);
			}
			else{new PLPBarFrame("Volúmenes ("+"EmbVfin "+unit+") en Etapa : "+MyTextField1.getText()+"--"+mihidro, dim, "EmbVfin", BarName, BarValue);}
			}
			else
			{
				String[] DlgButtons = { "OK" };
				String message = "Error: No se encontraron datos";
				new SimpleDialog(applet.frame, "Caution:", message, DlgButtons, 1, 0,0,2);
				s.close();
				conPLPRes.commit();
				conPLPRes.close();
			}
			return;
        }
		catch (Exception ee) {
              ee.printStackTrace();
              System.out.println("Error en Lectura de Embalses.");
              String message = ee.toString();
              String[] DlgButtons = { "OK"
                 };
              new SimpleDialog(applet.frame, "Reading Page CotasOp Information", message, 
                  DlgButtons, 1, 0,0,1);
        }
      }
      if ( label.equals("Tabla1") ) {
        String title = "";
		try
		{
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		String dsn = "jdbc:odbc:PLPRes";
		String user = "";
		String password = "";
		Connection conPLPRes = DriverManager.getConnection(dsn, user,password);
		conPLPRes.setAutoCommit(true);
		PreparedStatement s = conPLPRes.prepareStatement("SELECT Etapa\tFROM plpemb.csv   WHERE EmbNom=?   AND Hidro=?");
		// Both files are created before counting, and FileWriter overwrites any earlier tabla1
		// files.
		csvWriter = new FileWriter("PLPFiles/Resultados/tabla1.csv");
        csvBuffer = new BufferedWriter(csvWriter);
        csvWriterB = new FileWriter("PLPFiles/Resultados/tabla1b.csv");
        csvBufferB = new BufferedWriter(csvWriterB);
		s.setString(1, MyTextField2.getText());
		s.setString(2, mihidro);
		ResultSet r = s.executeQuery();
		i = 0;
		ll="EmbNom";
		lll="EmbNom";
		// Counts the stages of the typed reservoir and builds the headers: stages 1–250 go to the
		// first file, 251 onward to the second. With 300 stages, the first header ends at Etapa
		// 250 and the second runs from Etapa 251 to Etapa 300.
		while ( r.next() ) {
		i++;
		if (i<251){		
		ll = ll +","+"Etapa "+i;
		}
		else {lll = lll +","+"Etapa "+i;}
		}
		dim = i;
		if (dim != 0)
		{
		if (CheckUnit.getState()==true){
         title = "VOLUMENES DE CENTRALES DE EMBALSE [" +"Mm³" + "]";
		}
		else{title = "COTAS DE CENTRALES DE EMBALSE [" +"msnm" + "]";}
		csvBuffer.write(ll);
		csvBuffer.newLine();
		csvBufferB.write(lll);
		csvBufferB.newLine();
		s.close();
		// Reads every reservoir for the key, grouped by name and then stage. Each run of dim rows
		// becomes one CSV line that starts with the reservoir name, so every reservoir must have
		// as many stages as the typed one for lines to stay aligned.
		s = conPLPRes.prepareStatement("SELECT *\tFROM plpemb.csv   WHERE Hidro=? ORDER BY EmbNom, Etapa ASC");
		s.setString(1, mihidro);
		r = s.executeQuery();
		i = 0 ;
		double auxf = 0;
		double value = 0;
		String embname = "";
		ll="";
		lll="";
			while ( r.next() ) {
			// At the start of each group the line begins with this row's name, which also names
			// the reservoir for conversion.
			if (i==0) {ll=r.getString("EmbNom"); embname = ll; lll=ll;}
			if (i<dim){
			auxf = r.getDouble("EmbFac")/1000000;
			if (CheckType.getState()==true){
			value = r.getDouble("EmbVini")*auxf;
			}
			else{
			value = r.getDouble("EmbVfin")*auxf;
			}
			if(CheckUnit.getState()==false){
				value = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(value, embname);
				// Rounds to two decimals: 123.456 becomes 12345.6, rounds to 12346, and gives
				// 123.46.
				value = Math.round(value*100)/(double)100;}	
			// Here i counts from 0, so i < 250 sends stages 1–250 to the first file; this matches
			// the header split at i < 251, where i was already incremented.
			if (i<250){	
			ll=ll+","+value;			
			}
			else {
			lll=lll+","+value;		
			}
			i++;
			}
			// After dim values the pair of lines is written and i is reset. When dim is 250 or
			// less, the second file gets only the name.
			if (i==dim) {
			csvBuffer.write(ll);
			csvBuffer.newLine();	
			csvBufferB.write(lll);
			csvBufferB.newLine();	
			i = 0;
			}
			}
		  s.close();
		  conPLPRes.commit();
		  conPLPRes.close();
		  csvBuffer.close();
		  csvWriter.close();
		  csvBuffer = null;
		  csvWriter = null;
		  csvBufferB.close();
		  csvWriterB.close();
		  csvBufferB = null;
		  csvWriterB = null;
		  // The second table window opens only when the stage count is over 250, the case in which
		  // the second file holds values.
		  new DBReadTableFrame("PLPRes",title+" I","tabla1.csv",400,600,"No Importa");
		  if (dim>250)
		  {
		  	new DBReadTableFrame("PLPRes",title+" II","tabla1b.csv",400,600,"No Importa");
		  }
	    }
	else
	{
	  String[] DlgButtons = { "OK" };
	  String message = "Error: No se encontraron datos";
	  new SimpleDialog(applet.frame, "Caution:", message, DlgButtons, 1, 0,0,2);
	  s.close();
	  conPLPRes.commit();
	  conPLPRes.close();
	}
	  return;
	}
	catch (Exception ee) {
		ee.printStackTrace();
		System.out.println("Error en Lectura de Cotas de Embalses.");
		String message = ee.toString();
		String[] DlgButtons = { "OK"
		 };
		new SimpleDialog(applet.frame, "Reading Page CotasOp Information", message, 
		DlgButtons, 1, 0,0,1);
		}
      }
      if ( label.equals("Tabla2") ) {
        String title = "";
		try
		{
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		String dsn = "jdbc:odbc:PLPRes";
		String user = "";
		String password = "";
		Connection conPLPRes = DriverManager.getConnection(dsn, user,password);
		conPLPRes.setAutoCommit(true);
		// As in Tabla1, the stage count comes from the typed reservoir and the current key; here
		// the header labels the row column Simulación.
		PreparedStatement s = conPLPRes.prepareStatement("SELECT Etapa\tFROM plpemb.csv   WHERE EmbNom=?   AND Hidro=?");
		csvWriter = new FileWriter("PLPFiles/Resultados/tabla2.csv");
        csvBuffer = new BufferedWriter(csvWriter);
        csvWriterB = new FileWriter("PLPFiles/Resultados/tabla2b.csv");
        csvBufferB = new BufferedWriter(csvWriterB);
		s.setString(1, MyTextField2.getText());
		s.setString(2, mihidro);
		ResultSet r = s.executeQuery();
		i = 0;
		ll="Simulación";
		lll="Simulación";
		while ( r.next() ) {
		i++;
		if (i<251){		
		ll = ll +","+"Etapa "+i;
		}
		else {lll = lll +","+"Etapa "+i;}
		}
		dim = i;
		if (dim != 0)
		{
		if (CheckUnit.getState()==true){
         title = "VOLUMENES DE CENTRAL DE EMBALSE "+MyTextField2.getText()+" [" +"Mm³" + "]";
		}
		else{title = "COTAS DE CENTRAL DE EMBALSE "+MyTextField2.getText()+" [" +"msnm" + "]";}
		csvBuffer.write(ll);
		csvBuffer.newLine();
		csvBufferB.write(lll);
		csvBufferB.newLine();
		s.close();
		// This query filters only on the reservoir, so lines cover every Hidro value present for
		// it, sorted by key and then stage. Each run of dim rows becomes one line led by its Hidro
		// value.
		s = conPLPRes.prepareStatement("SELECT *\tFROM plpemb.csv   WHERE EmbNom=? ORDER BY Hidro, Etapa ASC");
		s.setString(1, MyTextField2.getText());
		r = s.executeQuery();
		i = 0 ;
		ll="";
		lll="";
		// Conversion always uses the typed name, since every row here belongs to that reservoir.
		String embname = MyTextField2.getText();
		double auxf = 0;
		double value = 0;
			while ( r.next() ) {
			if (i==0) {ll=r.getString("Hidro"); lll=ll;}
			if (i<dim){
			auxf = r.getDouble("EmbFac")/1000000;
			if (CheckType.getState()==true){
			value = r.getDouble("EmbVini")*auxf;
			}
			else{
			value = r.getDouble("EmbVfin")*auxf;
			}
			if(CheckUnit.getState()==false){
				value = applet.frame.MyPLPFrame.myPLPtool.mydbm.evalVol2Cota(value, embname);
				value = Math.round(value*100)/(double)100;}	
			if (i<250)
			{	
			ll=ll+","+value;			
			}
			else {lll=lll+","+value;}
			i++;
			}
			if (i==dim) 
			{
			csvBuffer.write(ll);
			csvBuffer.newLine();	
			csvBufferB.write(lll);
			csvBufferB.newLine();	
			i = 0;
			}
			}
		  s.close();
		  conPLPRes.commit();
		  conPLPRes.close();
		  csvBuffer.close();
		  csvWriter.close();
		  csvBuffer = null;
		  csvWriter = null;
		  csvBufferB.close();
		  csvWriterB.close();
		  csvBufferB = null;
		  csvWriterB = null;
		  new DBReadTableFrame("PLPRes",title+" I","tabla2.csv",400,600,"No Importa");
		  // As in Tabla1, the second window opens only when the second file holds stage values.
		  if (dim>250)
		  {
		  	new DBReadTableFrame("PLPRes",title+" II","tabla2b.csv",400,600,"No Importa");
		  }
	    }
	else
	{
	  String[] DlgButtons = { "OK" };
	  String message = "Error: No se encontraron datos";
	  new SimpleDialog(applet.frame, "Caution:", message, DlgButtons, 1, 0,0,2);
	  s.close();
	  conPLPRes.commit();
	  conPLPRes.close();
	}
	  return;
	}
	catch (Exception ee) {
              	ee.printStackTrace();
              	System.out.println("Error en Lectura de Cotas de Embalses.");
              	String message = ee.toString();
              	String[] DlgButtons = { "OK"
                 };
              	new SimpleDialog(applet.frame, "Reading Page CotasOp Information", message, 
                  DlgButtons, 1, 0,0,1);
        		}
      }
      // Hides and releases the frame; the preload above has already run for this event.
      if ( label.equals("Cancelar") ) {
        setVisible(false);  // Mandar a ocultar la estructura del objeto
        dispose();          // Liberar recursos
      }
    }//_________________________________________

  }//end actionPerformed(ActionEvent)
  //__________________________________________________________________________
}//end class
//============================================================================

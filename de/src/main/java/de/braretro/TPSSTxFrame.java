/*
 * Builds and shows an AWT options window for a TP SSTx calculation, then hands the user's choices
 * to the owning TPSSTx object. The constructor first reads the stored simulation range from the
 * TPDB database: start year and month, number of years, blocks and hydrologies. It derives the
 * last flow and uses those counts to fill the year, block and hydrology pickers for the first and
 * last dispatch. Calculate passes every picker's text and checkbox state to Calculate on the
 * owner, while GO opens a visualization frame over a fresh TPSSTx. The close, Escape and button
 * handlers dispose the window and clear the owner's MyTPSSTxFrame reference.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

////////////////////////////////////////////////////////////////////////////////
// Frame for the TP SSTx calculation options   ////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
class TPSSTxFrame extends Frame implements KeyListener, ActionListener 
{
  /**
   * Owner that receives the calculation request; its schematic supplies the control areas, and its
   * MyTPSSTxFrame field is set to null whenever this window closes.
   */
  TPSSTx Mysen;
  /**
   * Text of the first control-area entry; GO passes this value to the visualization frame,
   * whatever area is picked.
   */
  String ctrla;
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  Checkbox reporte;
  Checkbox visual;
  Checkbox DBrep;
  Checkbox Noloss;

  Choice MyChoiceCtrla=null;

  Choice MyChoiceSDY=null;
  Choice MyChoiceEDY=null;
  Choice MyChoiceSDM=null;
  Choice MyChoiceEDM=null;
  Choice MyChoiceSDB=null;
  Choice MyChoiceEDB=null;
  Choice MyChoiceSDH=null;
  Choice MyChoiceEDH=null;
  TextField MyTextFieldB=null;
  TextField MyTextFieldH=null;
  
  Checkbox ERep;
  TPSSTxVisualFrame MyTPSSTxVisualFrame=null;
  ColorSpec MyColorSpec=null;

  /**
   * Each stays -1 unless the SimInfo read reaches it. If the read fails before any value is set,
   * the year pickers get a single "-1" entry and the block and hydrology pickers stay empty.
   */
  int InitialYearDB=-1, InitialMonthDB=-1, FinalYearDB=-1, FinalMonthDB=-1, BlockNumberDB=-1, HydroNumberDB=-1, YearNumberDB=-1;

  Checkbox IsHydro;

  Connection conTPDB=null;

  /////////////////
  // Constructuor
  ///////////////
  TPSSTxFrame( TPSSTx sen )
    {
      super("TP SSTx Calculation Options");

      try
	{
	  conTPDB=DeepEdit.OpenODBC_JDBCConnection("TPDB",true/**NoWrite**/);
	  Statement s = conTPDB.createStatement();
	  // Only the first row of SimInfo is read; its values set the ranges of the pickers below.
	  ResultSet r4= s.executeQuery("SELECT *"+"\t"+"FROM SimInfo"); r4.next();
	  InitialYearDB=r4.getInt("InitialYear");
	  InitialMonthDB=r4.getInt("InitialMonth");
	  YearNumberDB=r4.getInt("YearNumber");
	  BlockNumberDB=r4.getInt("BlockNumber");
	  HydroNumberDB=r4.getInt("HydroNumber");
	  // The last flow lies YearNumber years after the first and ends in the month before the
	  // initial one; a January start ends in December of the year before. For example, 2020/4
	  // with 5 years gives 2025/3, and 2020/1 gives 2024/12.
	  FinalYearDB=InitialYearDB + YearNumberDB;    
	  if(InitialMonthDB==1) { FinalMonthDB=12; FinalYearDB--; }
	  else FinalMonthDB=InitialMonthDB-1;
	  // Rolling back before closing ends the transaction without committing anything.
	  s.close(); conTPDB.rollback(); conTPDB.close();
	}
      catch( Exception e){ System.out.println("Error: al leer Base de Datos "+e); e.printStackTrace(); }

      // Assigned before the panel is built, since LoadCtrla below is reached through it.
      Mysen=sen;
      String MesesTodos[] = new String[12];

      this.setBackground(Color.lightGray);
      
      // Index 0 is January, so a month's position in the pickers is its number minus one;
      // Calculate still receives the name text, not the number.
      MesesTodos[0]="Enero";
      MesesTodos[1]="Febrero";
      MesesTodos[2]="Marzo";
      MesesTodos[3]="Abril";
      MesesTodos[4]="Mayo";
      MesesTodos[5]="Junio";
      MesesTodos[6]="Julio";
      MesesTodos[7]="Agosto";
      MesesTodos[8]="Septiembre";
      MesesTodos[9]="Octubre";
      MesesTodos[10]="Noviembre";
      MesesTodos[11]="Diciembre";

      ctrla="ALL CONTROL AREAS";

      TextDialogFont= DeepEdit.TextFont;
      TextDialogFontMetrics = getFontMetrics( TextDialogFont );
      setFont(TextDialogFont);

      setLayout(new FlowLayout() );

      Panel P=new Panel();
      // Exactly 26 label-and-control pairs are added below, filling the grid; adding a row means
      // raising this count and adding both of its cells.
      P.setLayout( new GridLayout(26,2) );

      Label titel=new Label("CALCULATION OPTIONS");
      titel.setForeground(Color.blue);
      P.add(titel);
      P.add(new Label(" "));

      //////////////////////////////////////
      // get the current control area   ///
      ////////////////////////////////////
      MyChoiceCtrla=new Choice();
      MyChoiceCtrla.addItem(ctrla);
      // LoadCtrla adds the schematic's areas after the all-areas entry, so that entry stays first
      // and is selected by default.
      Mysen.ActSchematic.LoadCtrla(MyChoiceCtrla);
      P.add(new Label("Select Control Area"));
      P.add(MyChoiceCtrla);
        
      visual=new Checkbox("Show Visualization Menu",true);
      P.add(visual);  
      P.add(new Label(" "));
      reporte=new Checkbox("Make File Text Report",true);
      P.add(reporte);  
      P.add(new Label(" "));
      DBrep=new Checkbox("Make Data Base Report",true);
      P.add(DBrep);  
      P.add(new Label(" "));

      Noloss=new Checkbox("DCLF without losses",true);
      P.add(Noloss);  
      P.add(new Label("(Otherwise with losses) "));

      // Both states go straight to Calculate; unchecked means thermal scenarios and the normal
      // report.
      P.add( IsHydro=new Checkbox(" Hydro-Thermal Scenarios",true) ); P.add(new Label(" (Otherwise is Thermal)"));
      P.add( ERep=new Checkbox(" Extended Report",false) ); P.add(new Label(" "));
      
      Label aux=new Label(" Flows Information");  aux.setForeground(Color.blue); P.add(aux);
      aux=new Label(" Year / Month / Block / Hydrology");  aux.setForeground(Color.red); P.add(aux);
      aux=new Label(" First Flow : ");  aux.setForeground(Color.blue); P.add(aux);
      // The first flow is always block 1, hydrology 1; the last flow shows the stored counts as
      // its highest block and hydrology.
      aux=new Label(" "+InitialYearDB+" / "+InitialMonthDB+" / 1 / 1");  aux.setForeground(Color.red); P.add(aux);
      aux=new Label(" Last Flow : ");  aux.setForeground(Color.blue); P.add(aux);
      aux=new Label(" "+FinalYearDB+" / "+FinalMonthDB+" / "+BlockNumberDB+" / "+HydroNumberDB);  aux.setForeground(Color.red); P.add(aux);

      /////////////////////////////////
      // pick the dispatch range     // 
      ///////////////////////////////
      P.add(new Label("FIRST DISTPATCH")); P.add(new Label(" "));
      MyChoiceSDY=new Choice();
      MyChoiceSDM=new Choice();
      MyChoiceSDB=new Choice();
      MyChoiceSDH=new Choice();
      int y, m, b, h;
      // Both ends are included, so 2020 / 4 plus 3 years gives four entries, 2020 to 2023. Months
      // always list all twelve, whatever the stored range. Blocks and hydrologies are shown
      // 1-based.
      for(y=InitialYearDB;y<=FinalYearDB;y++) MyChoiceSDY.addItem(""+y);
      for(m=0; m<12; m++) MyChoiceSDM.addItem(MesesTodos[m]);
      for(b=0; b<BlockNumberDB; b++) MyChoiceSDB.addItem(""+(b+1));
      for(h=0; h<HydroNumberDB; h++) MyChoiceSDH.addItem(""+(h+1));
      P.add(new Label("Initial Year")); P.add(MyChoiceSDY);
      P.add(new Label("Initial Month")); P.add(MyChoiceSDM);
      P.add(new Label("Initial Block")); P.add(MyChoiceSDB);
      P.add(new Label("Initial Hydro")); P.add(MyChoiceSDH);

      P.add(new Label("LAST DISTPATCH")); P.add(new Label(" "));
      MyChoiceEDY=new Choice();
      MyChoiceEDM=new Choice();
      MyChoiceEDB=new Choice();
      MyChoiceEDH=new Choice();
      for(y=InitialYearDB;y<=FinalYearDB;y++) MyChoiceEDY.addItem(""+y);
      for(m=0; m<12; m++) MyChoiceEDM.addItem(MesesTodos[m]);
      for(b=0; b<BlockNumberDB; b++) MyChoiceEDB.addItem(""+(b+1));
      for(h=0; h<HydroNumberDB; h++) MyChoiceEDH.addItem(""+(h+1));
      P.add(new Label("Final Year")); P.add(MyChoiceEDY);
      P.add(new Label("Final Month")); P.add(MyChoiceEDM);
      P.add(new Label("Final Block")); P.add(MyChoiceEDB);
      P.add(new Label("Final Hydro")); P.add(MyChoiceEDH);

      P.add(new Label(" ")); P.add(new Label(" "));
      MyTextFieldB=new TextField("3",5);
      MyTextFieldH=new TextField("40",5);

      Button button1= new Button("Calculate");
      // actionPerformed checks action commands, not labels, so "Apply" selects the calculation
      // path even though the button reads Calculate.
      button1.setActionCommand("Apply");
      button1.addActionListener(this);
      Button button2= new Button(" Cancel ");
      button2.setActionCommand("Cancel");
      button2.addActionListener(this);
      P.add(button1); P.add(button2);

      P.add(new Label("   -----------------------------------------"));
      P.add(new Label("   -----------------------------------------"));

      titel=new Label("VISUALIZATION OPTIONS");
      titel.setForeground(Color.blue);
      P.add(titel);
      P.add(new Label(" "));  

      Button button3= new Button("GO");
      button3.setActionCommand("GO");
      button3.addActionListener(this);
      P.add(new Label("Visualizate Stored Results"));
      P.add(button3);
      
      /////////////////////////
      // Place internal panel
      ////////////////////////////
      this.add( P );
      this.setBounds(550, 50, 350, 660);

      // Closing from the title bar clears the owner's reference so it no longer points at a
      // disposed window.
      addWindowListener( new WindowAdapter() 
        {
	  public void windowClosing( WindowEvent w) 
	  { 
	    TPSSTxFrame.this.setVisible(false); 
	    TPSSTxFrame.this.dispose();
	    TPSSTxFrame.this.Mysen.MyTPSSTxFrame=null;
	  }        
	} );
      this.setVisible(true);
    }
  //////////////////////////////
  // function to paint window   
  ////////////////////////////
  public void paint ( Graphics g)
    {
      ;
    }

  //////////////////////
  // functions Actions
  ////////////////////
  public void keyPressed(KeyEvent event)
    {
      // Escape does the same cleanup as closing the window.
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE) 
	{ 
          setVisible(false); dispose();
	  Mysen.MyTPSSTxFrame=null;
	}
    }
  public void keyReleased(KeyEvent event) {}
  public void keyTyped(KeyEvent event) {}

  public void actionPerformed( ActionEvent ev )
    {
      Object obj = ev.getSource();
      String label= ev.getActionCommand();

      // Events from any other source do nothing and leave the window open.
      if ( obj instanceof TextField || obj instanceof Button ) 
	{
	  // Calculate with the selected options
	  if (label.equals("Apply") || obj instanceof TextField)
	    {            
	      // Hidden before Calculate runs and disposed after it returns or fails.
	      this.setVisible(false); 
	      // run the TP SSTx calculation
	      try
		{
		  // Each picker passes its display text: years as digits, months as names, and blocks and
		  // hydrologies counted from 1. Turning that text into numbers is left to Calculate.
		  Mysen.Calculate(MyChoiceCtrla.getSelectedItem(), reporte.getState(), visual.getState(), DBrep.getState(),
				  MyChoiceSDY.getSelectedItem(), MyChoiceSDM.getSelectedItem(), MyChoiceSDB.getSelectedItem(), MyChoiceSDH.getSelectedItem(),
                                  MyChoiceEDY.getSelectedItem(), MyChoiceEDM.getSelectedItem(), MyChoiceEDB.getSelectedItem(), MyChoiceEDH.getSelectedItem(),
				  IsHydro.getState(), ERep.getState(), Noloss.getState() );
		}
	      catch (Exception e)
		{
		  
		  String message;
		  message=e.toString();
		  String[] DlgButtons = { "Apply" };
		  // Errors from Calculate are shown in a dialog on the main DeepEdit frame; this window is
		  // still disposed afterwards.
		  new SimpleDialog(DeepEdit.frame, "Reading TP SSTx Parameter Information", message, DlgButtons, 1, 0, 0, 1 );
		  e.printStackTrace();
		}
	    }
	  else if (label.equals("GO"))
	    {
	      // GO ignores every option above; it builds a new TPSSTx on the same schematic and shows
	      // stored results for ctrla, the all-areas label.
	      TPSSTx Mul= new TPSSTx(Mysen.ActSchematic,true);
	      MyTPSSTxVisualFrame=new TPSSTxVisualFrame(Mul, ctrla, true);
	      
	      // A color-definition window is created when this frame has none yet.
	      if (MyColorSpec==null) MyColorSpec=new ColorSpec("TPSSTx Color Definition");
	      else MyColorSpec.setVisible(true);
	    }
	  // exit the dialog
	  this.dispose(); 
	  // Clears the owner's reference, as the other close paths do.
	  Mysen.MyTPSSTxFrame=null;
        }
    }
}

/*
 * A non-modal Swing dialog for the electric model held by a PietMECSE. It offers four buttons that
 * open editable database grids for input data and two buttons that open read-only result grids. A
 * year choice with a Cargar button loads the dispatch for that year into the schematic, and a
 * control-area choice feeds both that load and Calcular. Every button reports to one
 * actionPerformed, which dispatches by event source. Any exception there is shown to the user,
 * logged to the model's message writer, and closes the dialog.
 */
package de.braretro;

import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import quick.dbtable.Column;

/**
 * Builds and shows its whole layout in the constructor, so creating an instance is enough to open
 * the dialog; the grid editors it spawns are separate frames and are not tracked here.
 */
class PietMECSEFrame extends JDialog implements ActionListener {
    /**
     * Model whose year range and schematic fill the choices, and whose calculate and
     * loadDisp2Schem do the actual work.
     */
    PietMECSE myMECSE;

    /**
     * Initial control-area label, added as the first entry of MyChoiceCtrla before the schematic's
     * own areas.
     */
    String ctrla;

    protected Font TextDialogFont;

    protected FontMetrics TextDialogFontMetrics;

    private JButton buttonCalc;

    private JButton buttonCancel;

    private JButton butEdDem;

    private JButton butEdCEmi;

    private JButton butEdGPF;

    private JButton butEdGZone;

    private JButton butEdResCE;

    private JButton butEdResGP;

    private JButton butLoDisp;

    /**
     * Year selector: index 0 is a prompt entry, and the rest are the years from myMECSE.iniYear to
     * endYear inclusive.
     */
    private Choice chSelAno;

    // Control area selection
    Choice MyChoiceCtrla = null;

    PietMECSEFrame(PietMECSE ms) {

	// The last argument false makes the dialog non-modal, so the owner editor stays usable while
	// it is open.
	super(DeepEditFrame.MyPietEditFrame,"Modelo El\u00e9ctrico",false);

	myMECSE = ms;

	// Init Variables
	ctrla = "Todas";

	// The shared editor text font is set on the dialog and again on each label, button and choice,
	// because the components do not inherit it here.
	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
	this.setFont(TextDialogFont);
	this.getContentPane().setFont(TextDialogFont);

        JPanel datapanel = new JPanel();
	JPanel respanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        GridBagConstraints cEL = new GridBagConstraints();

        // c1 makes a one-column cell anchored west for labels; cEL, with gridwidth REMAINDER, ends
        // the row anchored east, so each label/button pair forms one row.
        c1.anchor = GridBagConstraints.WEST;// Orientacion del componente
        cEL.anchor = GridBagConstraints.EAST;// Orientacion del componente
        c1.gridwidth = 1;
        cEL.gridwidth = GridBagConstraints.REMAINDER;

	// ***Panel de Datos
	datapanel.setLayout(gridbag);
	
	JLabel auxLab = new JLabel("Demanda Anual, Potencia media:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        datapanel.add(auxLab);
	this.butEdDem = new JButton("Editar");
        butEdDem.setFont(TextDialogFont);
	this.butEdDem.addActionListener(this);
	gridbag.setConstraints(this.butEdDem, cEL);
	datapanel.add(butEdDem);
	
	auxLab = new JLabel("Combustible y Emisiones de Generadores:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        datapanel.add(auxLab);
	this.butEdCEmi = new JButton("Editar");
        butEdCEmi.setFont(TextDialogFont);
	this.butEdCEmi.addActionListener(this);
	gridbag.setConstraints(this.butEdCEmi, cEL);
	datapanel.add(butEdCEmi);
	
	auxLab = new JLabel("Factores de Planta de Generadores:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        datapanel.add(auxLab);
	this.butEdGPF = new JButton("Editar");
        butEdGPF.setFont(TextDialogFont);
	this.butEdGPF.addActionListener(this);
	gridbag.setConstraints(this.butEdGPF, cEL);
	datapanel.add(butEdGPF);
	
	auxLab = new JLabel("Ubicaci\u00f3n de Generadores:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        datapanel.add(auxLab);
	this.butEdGZone = new JButton("Editar");
        this.butEdGZone.setFont(TextDialogFont);
	this.butEdGZone.addActionListener(this);
	gridbag.setConstraints(this.butEdGZone, cEL);
	datapanel.add(this.butEdGZone);

	Border inB1 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
        						"Datos de Entrada",
        						TitledBorder.CENTER,
        						TitledBorder.TOP,
        						TextDialogFont,
						        Color.blue);
	  datapanel.setBorder(inB1);
	  
	// *****Panel de Resultados
	gridbag = new GridBagLayout();
	respanel.setLayout(gridbag);

	auxLab = new JLabel("Combustibles y Emisiones por Zona:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        respanel.add(auxLab);
	this.butEdResCE = new JButton("Mostrar");
        this.butEdResCE.setFont(TextDialogFont);
	this.butEdResCE.addActionListener(this);
	gridbag.setConstraints(this.butEdResCE, cEL);
	respanel.add(butEdResCE);
	
	auxLab = new JLabel("Generaciones anuales medias:",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        respanel.add(auxLab);
	this.butEdResGP = new JButton("Mostrar");
        this.butEdResGP.setFont(TextDialogFont);
	this.butEdResGP.addActionListener(this);
	gridbag.setConstraints(this.butEdResGP, cEL);
	respanel.add(this.butEdResGP);
	
	auxLab = new JLabel("Despacho medio al editor el\u00e9ctrico:         ",JLabel.LEFT);
	auxLab.setFont(TextDialogFont);
	gridbag.setConstraints(auxLab, c1);
        respanel.add(auxLab);
	this.butLoDisp = new JButton("Cargar");
        this.butLoDisp.setFont(this.TextDialogFont);
	this.butLoDisp.addActionListener(this);
	gridbag.setConstraints(this.butLoDisp, cEL);
	respanel.add(this.butLoDisp);

	this.chSelAno = new Choice();
	this.chSelAno.add("Sel. A\u00f1o");
	// For example, iniYear 2003 and endYear 2005 give the entries "Sel. Año", "2003", "2004",
	// "2005"; if iniYear exceeds endYear only the prompt remains.
	for (int i=myMECSE.iniYear;i<=myMECSE.endYear;i++)
	  this.chSelAno.add(""+i);
	// Because the Cargar button already ended its row, the year choice sits alone on the next row,
	// anchored east under that button.
	gridbag.setConstraints(this.chSelAno, cEL);
	respanel.add(this.chSelAno);
	  
	inB1 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
	  "Visualizaci\u00f3n de \u00daltimos Resultados",
        						TitledBorder.CENTER,
        						TitledBorder.TOP,
        						TextDialogFont,
							Color.blue);
	  respanel.setBorder(inB1);  

          // Panel de opciones de calculo
          JPanel datapanel2 = new JPanel();
          datapanel2.setFont(TextDialogFont);
          datapanel2.setLayout(new FlowLayout());

          auxLab = new JLabel("Area de Control:", JLabel.CENTER);
          auxLab.setFont(TextDialogFont);
          datapanel2.add(auxLab);

          MyChoiceCtrla = new Choice();
          MyChoiceCtrla.setFont(TextDialogFont);
          MyChoiceCtrla.addItem(ctrla);
          // The schematic appends its control areas after "Todas"; the selected text is later
          // passed unchanged to calculate and loadDisp2Schem.
          myMECSE.ActSchematic.LoadCtrla(MyChoiceCtrla);
          datapanel2.add(MyChoiceCtrla);

          Border inB = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
            "Opciones de Cálculo",
            TitledBorder.CENTER,
            TitledBorder.TOP,
            TextDialogFont,
            Color.blue);
          datapanel2.setBorder(inB);

          // *** Panel de Control de Cancel y Cálculo
	JPanel controlP;
          controlP = new JPanel();
          controlP.setLayout(new FlowLayout());
          buttonCalc = new JButton("Calcular");
          buttonCalc.setFont(TextDialogFont);
          controlP.add(buttonCalc);
          buttonCalc.addActionListener(this);

          buttonCancel = new JButton("Cancelar");
          buttonCancel.setFont(TextDialogFont);
          controlP.add(buttonCancel);
          buttonCancel.addActionListener(this);

        // Setting fill only now affects just the four panels added below, since the earlier
        // setConstraints calls already copied cEL without it.
        cEL.fill = GridBagConstraints.HORIZONTAL;
        // Set the global Layout for the dialog
        getContentPane().setLayout(gridbag);
        // Input Data Panel
        gridbag.setConstraints(datapanel,cEL);
        // With cEL each panel takes a full row at full width, so the panels stack top to bottom in
        // the order they are added.
        getContentPane().add(datapanel);
	// Results Panel
	gridbag.setConstraints(respanel,cEL);
        getContentPane().add(respanel);
        // Calculation Options Panel
        gridbag.setConstraints(datapanel2,cEL);
        getContentPane().add(datapanel2);
        // Buttons Panel
        gridbag.setConstraints(controlP,cEL);
        getContentPane().add(controlP);

	((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

	// pack sizes the dialog from the components' preferred sizes before resizing is locked, the
	// fixed position is set and the dialog is shown.
	pack();
        setResizable(false);
        setLocation(400,20);
        setVisible(true);

    } // Fin Constructor

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object obj = ev.getSource();
	ev.getActionCommand();

	// Any exception from the calculation, the grid editors or the dispatch load falls through to
	// the single catch below.
	try {

	// Buttons are told apart by object identity with the event source, not by action command.
	if (obj==buttonCalc) {

	  System.out.println("Inicio Calculo MECSE...");
	  // Runs the model for the selected control area, either "Todas" or one loaded from the
	  // schematic.
	  myMECSE.calculate(MyChoiceCtrla.getSelectedItem());
	  System.out.println("OK !");
	  
	}
	else if (obj==this.butEdDem)
	  this.editDBTLoadDem();
	else if (obj==this.butEdCEmi)
	  this.editDBTCombEmi();
	else if (obj==this.butEdGPF)
	  this.editDBTGenPLantFact();
	else if (obj==this.butEdGZone)
	  this.editDBTGenZones();
	else if (obj==this.butEdResCE)
	  this.showRDBTCombEmiZ();
	else if (obj==this.butEdResGP)
	  this.showRDBTResGP();
	else if (obj==this.butLoDisp) {
	  // Index 0 is the prompt, so Cargar does nothing until a year is chosen; otherwise the item
	  // text, e.g. "2004", is parsed to 2004 and loaded with the current control area.
	  if (this.chSelAno.getSelectedIndex()!=0)
	    myMECSE.loadDisp2Schem(Integer.parseInt(this.chSelAno.getSelectedItem()),this.MyChoiceCtrla.getSelectedItem());
	}
	else {
	  // Only buttonCancel reaches this branch among the registered sources; the model's reference
	  // to this dialog is cleared before disposal.
	  myMECSE.myPietMECSEFrame = null;
	  this.dispose();
	}

      	} catch(Exception e) {
        	// The message dialog shows the exception's string form; the full stack trace goes to
        	// the model's writer, which is flushed so it appears at once.
        	JOptionPane.showMessageDialog(this,e,"Modelo El\u00e9ctrico",JOptionPane.ERROR_MESSAGE);
        	e.printStackTrace(myMECSE.message_pw);
              	myMECSE.message_pw.flush();
		System.out.println(e);

        	// Close Dialog
        	this.dispose();
    	}

    } // Fin Action Performed

    /**
     * Opens an editable grid over MECSE_Dem_An_Pmed, mean annual power per load; insertVector
     * holds one default value per column for new rows, here an empty Id, year 2003, empty name and
     * 0.
     */
    private void editDBTLoadDem() {
	
      String [] titulos = {"Id","A\u00f1o","Nombre\nCarga","Pmed\n[MW]"};
      Vector insertVector = new Vector();
      insertVector.addElement("");
      insertVector.addElement(""+2003);
      insertVector.addElement("");
      insertVector.addElement("0.");
      
      DBTableFrame LPMFrame = new DBTableFrame("PIETdb","Demanda Media Anual por Carga",
					       "MECSE_Dem_An_Pmed",400,550,
					       titulos,false,
					       "Nom_Carga",true,"",
					       insertVector,"");

      // The second argument lists, for each ? in order, the 1-based grid column supplying it: Ano,
      // Nom_Carga and Pmed come from columns 2 to 4, and the ID key comes from column 1.
      LPMFrame.NewTable.addUpdateSql("update MECSE_Dem_An_Pmed set Ano=?,Nom_Carga=?,Pmed=? where ID=?","2,3,4,1");
      LPMFrame.NewTable.addInsertSql("insert into MECSE_Dem_An_Pmed (Ano,Nom_Carga,Pmed) values (?,?,?)","2,3,4");
      LPMFrame.NewTable.addDeleteSql("delete from MECSE_Dem_An_Pmed where ID = ?","1");
      LPMFrame.NewTable.setEditable(true);
      int [] colAlig = {2,0,2,4};
      LPMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      // getColumn is 0-based, so column 0 here is the Id that the SQL maps call 1; it is read-only
      // because update and delete use it as the key.
      Column c = LPMFrame.NewTable.getColumn(0);
      c.setReadOnly(true);
      c.setPreferredWidth(30);
      LPMFrame.NewTable.getColumn(1).setPreferredWidth(50);
      LPMFrame.NewTable.getColumn(2).setPreferredWidth(140);

      c = LPMFrame.NewTable.getColumn(3);
      c.setPreferredWidth(75);
      // Pmed is typed as DOUBLE with precision 20 and scale 12, and shown through the "##0.000"
      // format, so 12.5 displays as 12.500.
      c.setPrecision(20);
      c.setScale(12);
      c.setType(Types.DOUBLE);
      DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"##0.000");
      c.setDataMap(colF);

    }

    /**
     * Opens an editable grid over MECSE_Gen_Comb_Emi: fuel consumption and ten emission factors
     * per generator, ordered by generator name.
     */
    private void editDBTCombEmi() {
      String [] titulos = {"Id","Generator \n Name","Combustible","Consumo\n[(Ton,dam\u00b3)/MWh]",
			   "CO\n[Kg/MWh]","COV_HC\n[Kg/MWh]","NOX\n[Kg/MWh]","MP10\n[Kg/MWh]",
			   "SO2\n[Kg/MWh]","CH4\n[Kg/MWh]","N2O\n[Kg/MWh]","NH3\n[Kg/MWh]",
			   "CO2\n[Kg/MWh]","CO2Eq\n[Kg/MWh]"};
      Vector insertVector = new Vector();
      insertVector.addElement("");
      insertVector.addElement("");
      insertVector.addElement("");
      // Three empty text defaults plus eleven "0." defaults give fourteen values, one per title:
      // consumption and the ten pollutants.
      for (int i=0;i<11;i++)
	insertVector.addElement("0.");
      
      DBTableFrame GMFrame = new DBTableFrame("PIETdb","Combustibles y Emisiones de Contamaninates de Generadores",
					      "MECSE_Gen_Comb_Emi",800,550,
					      titulos,false,
					      "Nom_Gen",true,"",
					      insertVector,"order by Nom_Gen");

      // Thirteen SET columns plus the ID key give fourteen indices; the insert maps the same
      // thirteen columns without the key.
      GMFrame.NewTable.addUpdateSql("update MECSE_Gen_Comb_Emi set Nom_Gen=?,Combustible=?,Consumo=?,CO=?,COV_HC=?,NOX=?,MP10=?,SO2=?,CH4=?,N2O=?,NH3=?,CO2=?,CO2Eq=? where ID=?",
				    "2,3,4,5,6,7,8,9,10,11,12,13,14,1");
      GMFrame.NewTable.addInsertSql("insert into MECSE_Gen_Comb_Emi (Nom_Gen,Combustible,Consumo,CO,COV_HC,NOX,MP10,SO2,CH4,N2O,NH3,CO2,CO2Eq) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				    "2,3,4,5,6,7,8,9,10,11,12,13,14");
      GMFrame.NewTable.addDeleteSql("delete from MECSE_Gen_Comb_Emi where ID = ?","1");
      GMFrame.NewTable.setEditable(true);
      int [] colAlig = {2,2,2,4};
      GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      // A single formatter instance is shared by the consumption column and all ten emission
      // columns.
      DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.000");
      Column c = GMFrame.NewTable.getColumn(0);
      c.setReadOnly(true);
      c.setPreferredWidth(40);
      GMFrame.NewTable.getColumn(1).setPreferredWidth(100);
      GMFrame.NewTable.getColumn(2).setPreferredWidth(80);
      c = GMFrame.NewTable.getColumn(3);
      c.setPreferredWidth(100);
      c.setPrecision(20);
      c.setScale(12);
      c.setType(Types.DOUBLE);
      c.setDataMap(colF);
      // Columns 4 to 13 are the ten pollutants, CO through CO2Eq; the bound 14 matches the title
      // count, so adding a pollutant needs the titles, SQL, defaults and this bound changed
      // together.
      for (int i=4;i<14;i++) {
	c = GMFrame.NewTable.getColumn(i);
	c.setPreferredWidth(65);
	c.setPrecision(20);
	c.setScale(12);
	c.setType(Types.DOUBLE);
	c.setDataMap(colF);
      }
      
    }
    
    /**
     * Opens an editable grid over MECSE_Gen_FPlantaM with one mean/maximum plant factor in percent
     * per generator.
     */
    private void editDBTGenPLantFact() {
      String [] titulos = {"Id","Nombre\nGenerador","Factor Planta\nMed/M\u00e1x [%]"};
      Vector insertVector = new Vector();
      insertVector.addElement("");
      insertVector.addElement("");
      insertVector.addElement("0.");
      
      DBTableFrame GMFrame = new DBTableFrame("PIETdb","Factores de Planta Media/M\u00e1xima por Generador",
					      "MECSE_Gen_FPlantaM",400,550,
					      titulos,false,
					      "Nom_Gen",true,"",
					      insertVector,"");

      // Nom_Gen and FPlantaM come from columns 2 and 3, with the ID key from column 1, as in the
      // other editors.
      GMFrame.NewTable.addUpdateSql("update MECSE_Gen_FPlantaM set Nom_Gen=?,FPlantaM=? where ID=?",
				    "2,3,1");
      GMFrame.NewTable.addInsertSql("insert into MECSE_Gen_FPlantaM (Nom_Gen,FPlantaM) values (?,?)","2,3");
      GMFrame.NewTable.addDeleteSql("delete from MECSE_Gen_FPlantaM where ID = ?","1");
      GMFrame.NewTable.setEditable(true);
      int [] colAlig = {2,2,4};
      GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      Column c = GMFrame.NewTable.getColumn(0);
      c.setReadOnly(true);
      c.setPreferredWidth(30);
      GMFrame.NewTable.getColumn(1).setPreferredWidth(120);

      c = GMFrame.NewTable.getColumn(2);
      c.setPreferredWidth(80);
      c.setPrecision(20);
      c.setScale(12);
      c.setType(Types.DOUBLE);
      // The "##0.00" format shows a factor of 85 as 85.00.
      DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"##0.00");
      c.setDataMap(colF);
      
    }
    
    /**
     * Opens an editable grid over MECSE_Gen_Zona that assigns each generator to a geographic zone;
     * both data columns stay plain text, with no numeric type, format or cell properties model.
     */
    private void editDBTGenZones() {
      String [] titulos = {"Id","Nombre\nGenerador","Zona\n Geogr\u00e1fica"};
      Vector insertVector = new Vector();
      insertVector.addElement("");
      insertVector.addElement("");
      insertVector.addElement("");
      
      DBTableFrame GMFrame = new DBTableFrame("PIETdb","Ubicaci\u00f3n de Generadores en Zonas",
					      "MECSE_Gen_Zona",400,550,
					      titulos,false,
					      "Nom_Gen",true,"",
					      insertVector,"");

      GMFrame.NewTable.addUpdateSql("update MECSE_Gen_Zona set Nom_Gen=?,Zona=? where ID=?","2,3,1");
      GMFrame.NewTable.addInsertSql("insert into MECSE_Gen_Zona (Nom_Gen,Zona) values (?,?)","2,3");
      GMFrame.NewTable.addDeleteSql("delete from MECSE_Gen_Zona where ID = ?","1");
      GMFrame.NewTable.setEditable(true);
      Column c = GMFrame.NewTable.getColumn(0);
      c.setReadOnly(true);
      c.setPreferredWidth(30);
      GMFrame.NewTable.getColumn(1).setPreferredWidth(120);

      c = GMFrame.NewTable.getColumn(2);
      c.setPreferredWidth(120);
      
    }
    
    /**
     * Opens a read-only grid over MECSE_Res_CombEmi_Zona, the stored yearly fuel and emission
     * totals per zone, ordered by year and then zone.
     */
    private void showRDBTCombEmiZ() {
      String [] titulos = {"Id","Zona","Combustible","A\u00f1o","Consumo\nmiles[Tons,m\u00b3]",
			   "CO\n[Tons]","COV_HC\n[Tons]","NOX\n[Tons]","MP10\n[Tons]",
			   "SO2\n[Tons]","CH4\n[Tons]","N2O\n[Tons]","NH3\n[Tons]",
			   "CO2\n[Tons]","CO2Eq\n[Tons]"};
      
      // No insert defaults are passed because rows are never added from this grid.
      DBTableFrame GMFrame = new DBTableFrame("PIETdb","Resultados de Consumo de Combustibles y Emisiones por a\u00f1o y Zona",
					      "MECSE_Res_CombEmi_Zona",800,550,
					      titulos,true,
					      "Zona",true,"",
					      null,"order by Ano, Zona");

      GMFrame.NewTable.setEditable(false);
      int [] colAlig = {2,2,2,0,4};
      GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      // The "#,##0.0" format groups thousands, so 12345.67 displays as 12,345.7.
      DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.0");
      Column c = GMFrame.NewTable.getColumn(0);
      c.setPreferredWidth(40);
      GMFrame.NewTable.getColumn(1).setPreferredWidth(100);
      GMFrame.NewTable.getColumn(2).setPreferredWidth(90);
      c = GMFrame.NewTable.getColumn(3);
      c.setPreferredWidth(50);
      c = GMFrame.NewTable.getColumn(4);
      c.setPreferredWidth(80);
      c.setPrecision(20);
      c.setScale(12);
      c.setType(Types.DOUBLE);
      c.setDataMap(colF);
      // Column 4 is consumption and columns 5 to 14 are the ten pollutant totals; the bound 15
      // equals the title count.
      for (int i=5;i<15;i++) {
	c = GMFrame.NewTable.getColumn(i);
	c.setPreferredWidth(65);
	c.setPrecision(20);
	c.setScale(12);
	c.setType(Types.DOUBLE);
	c.setDataMap(colF);
      }
      // Copy and paste to spreadsheets lets the results be taken out of the read-only grid.
      GMFrame.NewTable.enableExcelCopyPaste();

    }
    
    /**
     * Opens a read-only grid over MECSE_Res_GenMed, mean generation per generator, ordered by
     * system, year and generator name.
     */
    private void showRDBTResGP() {
	
      String [] titulos = {"Id","Sistema","A\u00f1o","Nombre\nGenerador","Pmed\n[MW]"};
      Vector insertVector = new Vector();
      
      DBTableFrame GMFrame = new DBTableFrame("PIETdb","Generaci\u00f3n Media Anual por Generador y Sistema",
					      "MECSE_Res_GenMed",450,550,
					      titulos,true,
					      "",true,"",
					      null,"ORDER BY Sistema, Ano, Nom_Gen");

      GMFrame.NewTable.setEditable(false);
      int [] colAlig = {2,2,0,2,4};
      GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont,colAlig));
      // Three decimals with thousands grouping, e.g. 1234.5 MW displays as 1,234.500.
      DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.000");
      Column c = GMFrame.NewTable.getColumn(0);
      c.setReadOnly(true);
      c.setPreferredWidth(30);
      GMFrame.NewTable.getColumn(1).setPreferredWidth(80);
      GMFrame.NewTable.getColumn(2).setPreferredWidth(50);
      GMFrame.NewTable.getColumn(3).setPreferredWidth(100);

      // Only Pmed, column 4, is typed as a DOUBLE and formatted; the system, year and name columns
      // keep their default rendering.
      c = GMFrame.NewTable.getColumn(4);
      c.setPreferredWidth(75);
      c.setPrecision(20);
      c.setScale(12);
      c.setType(Types.DOUBLE);
      c.setDataMap(colF);

      GMFrame.NewTable.enableExcelCopyPaste();

    }

}

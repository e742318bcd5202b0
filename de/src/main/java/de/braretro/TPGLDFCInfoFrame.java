/*
 * Shows an AWT options window. While the window is built, it loads a gzip-compressed serialized
 * TPGLDFCInfo from ./database and copies its arrays into fields. Pressing Calculate splits each
 * funded branch's AVNR_COyM amount among the NomLas entries and, through LosLoad, among the
 * NomLoad owners. actionPerformed ranks each branch's periods by absolute FST flow, calls GetDB
 * for period counts and load data from TPDB, averages Info contributions over the chosen high-flow
 * periods, and turns them into percentages and payments for a text report, TPResDB tables and a
 * per-owner summary. GetDB must run after HydroDB is read from the checkbox, because that flag
 * picks which load tables it fills.
 */
package de.braretro;

import de.beldelix.StringUtil;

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
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;

class TPGLDFCInfoFrame extends Frame implements KeyListener,ActionListener {
    
    /**
     * Loop counters shared by the nested loops in actionPerformed, so each loop resets them. GetDB
     * declares its own locals instead.
     */
    int i;
    int j;
    int k;
    
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
   
    /**
     * Both the text report and the notepad launch that follows it check this state.
     */
    Checkbox reporte;
    Checkbox DBrep;
    Checkbox IsHydro;
    Choice MyChoiceLC=null;
    TextField MyTextFieldLC = null;
    TextField MyTextFieldUmbral = null;
    /**
     * Standard-input reader that waits uses to block until a line is typed.
     */
    BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
    /**
     * Start time in milliseconds. The constructor logs elapsed minutes as (now - inicio)/1000/60.
     */
    double inicio = System.currentTimeMillis();
    
    /**
     * Selection criterion: 1 uses the top share of periods ranked by flow, and 2 uses periods
     * whose flow reaches a fraction of the maximum. Each Calculate resets it to 1 before reading
     * the choice.
     */
    int criterio = 1;
    /**
     * Fraction derived from percent, so 10 becomes 0.1. It falls back to 0.1 when percent lies
     * outside 0..100.
     */
    double porcentaje = 0.1;
    String CritSel = "";
    double percent = 10.0;
    /**
     * Cut-off from the Umbral field. It is compared as entered against the load-relative ratio,
     * and only under criterion 1.
     */
    double umbral = 0.0;
    
    /**
     * Indexed [funded branch position][NomLas entry][period]. The first index counts only branches
     * with |AVNR_COyM| above 0.0001, in branch order, which is why the calculation tracks jj
     * separately from i.
     */
    double[][][] Info;
	/**
	 * First and last dispatch period ids. Periods are indexed 0..Flujo2-Flujo1, and GetDB selects
	 * generators with IdDesp in this closed range.
	 */
	int Flujo1;
	int Flujo2;
	/**
	 * Flow per branch and period. Its absolute value is what ranks the periods in Ord.
	 */
	double[][] FST;
	/**
	 * Multiplied with Info in the criterion-1 threshold test.
	 */
	double[][] FSTP;
	int numallbran;
	int numalllast;
	int numallload;
	String[] NomBra;
	String[] NomLas;
	String[] NomLoad;
	TPGLDFCInfo Datos;
	String[] LosLoad;
	/**
	 * Amount to be funded per branch. A branch is processed only when its absolute value exceeds
	 * 0.0001, and it is normalized and paid only above 0.01.
	 */
	double[] AVNR_COyM;
    
    String[] NameGenDB;
	int[] IdDespDB;
	double[] PDB;
	String[] NameLDB;
    String[] NameLDB2;
	/**
	 * Demand per database load and month-block column, filled only when HydroDB is set. PLDB2 and
	 * NameLDB2 hold the thermal case, which has YearNumberDB*12 columns.
	 */
	double[][] PLDB;
    double[][] PLDB2;
	/**
	 * Total demand per loadPower row (ordered by Year) and month-block column. Rows are addressed
	 * by position, not by year value.
	 */
	double[][] TotDemDB;
	int[] HidYearNameLDB;
	int dimDBGen;
	int dimDBLoad;
	int dimDBYear;
    int dimDBLoad2;
    double[] blockTime;
    /**
     * Selects which load tables GetDB reads. Calculate copies it from the IsHydro checkbox before
     * GetDB runs.
     */
    boolean HydroDB = true;
    
	
    //Datos Base de Datos
    
	int InitialYearDB = -1;
	/**
	 * A value of -1 means GetDB has not yet read the setting.
	 */
	int InitialMonthDB = -1;	
	int FinalYearDB = -1;
	int FinalMonthDB = -1;	
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB = -1;
    /**
     * Column counts: ndem = BlockNumberDB*12 for the hydro-thermal tables, and ndem2 =
     * YearNumberDB*12 otherwise.
     */
    int ndem;
    int ndem2;
    /**
     * Summed generator p per dispatch period, offset by Flujo1, filled by GetDB.
     */
    double[] PanamaGen;
    
	/**
	 * Builds the options panel, then reads the serialized data. A read or class error is only
	 * printed, so the window still opens with the data fields left unset.
	 */
	TPGLDFCInfoFrame() {
		
		super("TPGLDFCInfo Calculation Options");
		
        this.setBackground(Color.lightGray);
		
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		
		setLayout(new FlowLayout());
		
		Panel P = new Panel();
		
		// Eight rows of two cells hold exactly the sixteen components added below, in
		// label/control pairs. Adding a component without changing the row count makes GridLayout
		// add a column.
		P.setLayout(new GridLayout(8,2));
		
		Label titel=new Label("CALCULATION OPTIONS");
		titel.setForeground(Color.blue);
		
		P.add(titel);
		P.add(new Label(" "));
		
		reporte=new Checkbox("Make File Text Report",true);
		P.add(reporte);
		
		P.add(new Label(" "));
		
        DBrep=new Checkbox("Make Data Base Report",true);
		P.add(DBrep);
		
        P.add(new Label(" "));
        
        // On Calculate its state becomes HydroDB, which selects between the hydro-thermal and
        // thermal load tables.
        IsHydro = new Checkbox(" Hydro-Termic Scenarios",true);
		P.add(IsHydro);
		P.add(new Label(" (Otherwise is Termic)"));
	
        // actionPerformed matches these item texts literally to set criterio, so renaming one here
        // requires the same change there.
        MyChoiceLC = new Choice();
		MyChoiceLC.addItem("Percentil Superior");
        MyChoiceLC.addItem("Porcentaje del Máximo");
        P.add(new Label("Condiciones de Operación"));

		P.add(MyChoiceLC);
	
		// Percentage of periods (criterion 1) or of the maximum flow (criterion 2), parsed on each
		// Calculate.
		MyTextFieldLC = new TextField("10", 11);
		P.add(new Label("Porcentaje de Corte"));
		P.add(MyTextFieldLC);
        
        MyTextFieldUmbral = new TextField("10", 11);
		P.add(new Label("Umbral Corte GLDF [%]"));
		P.add(MyTextFieldUmbral);
        
        Button button1 = new Button("Calculate");
		// actionPerformed matches the command "Apply", not the visible "Calculate" label.
		button1.setActionCommand("Apply");
		button1.addActionListener(this);
		Button button2 = new Button("Cancel");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		P.add(button1);
		P.add(button2);
		
        FileInputStream fis = null;
        ObjectInputStream objIs = null;
        try {
            System.out.println(" Comienzo lectura TPGLDFCInfo.bin");
            System.out.println(" Time = "+StringUtil.numformat(((System.currentTimeMillis()-inicio)/1000.0)/60.0,5,2)+" [m]");
            // The path is relative to the working directory. The chain buffers the file, unzips
            // it, then deserializes a single TPGLDFCInfo object.
            fis=new FileInputStream("."+File.separator+"database"+File.separator+"TPGLDFCInfo.bin");
            BufferedInputStream	bis		= new BufferedInputStream(fis);
            GZIPInputStream		zis		= new GZIPInputStream(bis);
            objIs = new ObjectInputStream(zis);
            Datos = (TPGLDFCInfo)objIs.readObject();
            System.out.println(" Time = "+StringUtil.numformat(((System.currentTimeMillis()-inicio)/1000.0)/60.0,5,2)+" [m]");
            System.out.println(" Fin lectura TPGLDFCInfo.bin");
            System.out.println(" Generando Estructuras de Datos");
            System.out.println(" Time = "+StringUtil.numformat(((System.currentTimeMillis()-inicio)/1000.0)/60.0,5,2)+" [m]");
            // Copies references to the loaded arrays. The calculation reads these fields, not
            // Datos.
            Flujo1=Datos.Flujo1;
            Flujo2=Datos.Flujo2;
            numallbran=Datos.numallbran;
            numalllast=Datos.numalllast;
            numallload=Datos.numallload;
            FST=Datos.FST;
            FSTP=Datos.FSTP;
            Info=Datos.Info;
            NomBra=Datos.NomBra;
            NomLas=Datos.NomLas;
            NomLoad=Datos.NomLoad;
            LosLoad=Datos.LosLoad;
            AVNR_COyM=Datos.AVNR_COyM;
            System.out.println(" Estructuras de Datos Generada");
            System.out.println(" Time = "+StringUtil.numformat(((System.currentTimeMillis()-inicio)/1000.0)/60.0,5,2)+" [m]");
        }
        catch(NotSerializableException se){ System.err.println(se); se.printStackTrace(); }
		catch(FileNotFoundException fe){ System.err.println(fe); fe.printStackTrace(); }
		catch(IOException se){ System.err.println(se); se.printStackTrace(); }
		catch(ClassNotFoundException ce){ System.err.println(ce); ce.printStackTrace(); }
		
		add(P);
		
		setBounds(550,20,370,200);
		
		// Closing the window hides the frame and releases it.
		addWindowListener(new WindowAdapter(){
		
		public void windowClosing(WindowEvent event) { 
			setVisible(false);	
			dispose();
			}		
		});
	
		// The frame is shown only after the data load has finished or failed.
		this.setVisible(true);
	}
	/**
	 * Draws nothing itself; the AWT components on the panel paint themselves.
	 */
	public void paint(Graphics g) {}	
	/**
	 * Escape hides and disposes the frame, the same as closing it.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
			
		this.setVisible(false);
		this.dispose();
		}
	}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}

	/**
	 * Runs the whole calculation on the event thread: it reads the options, ranks periods, loads
	 * database data, computes shares and payments, then writes the outputs. A number that does not
	 * parse throws NumberFormatException, which the catches here do not handle, so nothing is
	 * computed. A report file that cannot be opened jumps to the FileNotFoundException catch and
	 * skips the database and summary outputs.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		if (obj instanceof TextField || obj instanceof Button) {
			// A TextField source also starts the calculation, whatever its command.
			if (label.equals("Apply") || obj instanceof TextField ) {				
			
			try {
				
                // The defaults are reset on each run, so a choice text that matches neither item
                // falls back to criterion 1.
                criterio = 1;
                porcentaje = 0.1;
                CritSel = MyChoiceLC.getSelectedItem();   
                percent=Double.valueOf(MyTextFieldLC.getText()).doubleValue();
                umbral=Double.valueOf(MyTextFieldUmbral.getText()).doubleValue();
                HydroDB = IsHydro.getState();
                if (CritSel.equals("Percentil Superior"))
                criterio = 1;             
                else if (CritSel.equals("Porcentaje del Máximo"))
                criterio = 2;
                
                 // Out-of-range input falls back to 10 %: 150 gives 0.1, while 25 gives 0.25. The
                 // umbral value gets no such check.
                 if (percent > 100.0 || percent < 0.0){
                     System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
                     porcentaje = 0.1;
                 }
                 else
                 porcentaje=percent/100.0;
                          
                 System.out.println(" Inicio Cálculo de Prorratas ");

                // Ord[b][r] will hold the period index of rank r for branch b. Rows of unfunded
                // branches stay all zero.
                int[][] Ord=new int[numallbran][Flujo2-Flujo1+1];
                
                for(i=0;i<numallbran;i++)
                 if(Math.abs(AVNR_COyM[i])>0.0001)
                  for(j=0;j<Flujo2-Flujo1+1;j++) 
                   Ord[i][j]=j;
                  
                int kk=0; int auxId=0;
                
                // Bubble sort per funded branch into descending |FST|, so Ord[j][0] is the period
                // with the largest absolute flow. The Flujo2-Flujo1+2 passes exceed the N-1 needed
                // for N periods. Equal flows are never swapped, so ties keep ascending period
                // order.
                for(j=0; j<numallbran; j++)
                    if(Math.abs(AVNR_COyM[j])>0.0001){
                    for(kk=0; kk<(Flujo2-Flujo1+2); kk++)
                   for(i=0; i<Flujo2-Flujo1;i++)
                    if(Math.abs(FST[j][Ord[j][i]])<Math.abs(FST[j][Ord[j][i+1]])){
                        auxId=Ord[j][i];
                        Ord[j][i]=Ord[j][i+1];
                        Ord[j][i+1]=auxId;
                    }
                }                
                    // Must follow the HydroDB read above. It also sets BlockNumberDB,
                    // HydroNumberDB and InitialMonthDB for the period decoding below, and it
                    // throws RuntimeException on any database error, which ends the calculation.
                    GetDB();
                    // Per branch and NomLas entry, the averaged contribution before normalization.
                    double[][] PST=new double[numallbran][numalllast];
                    
                    int jj=0;
                    int ycalc=0;double ycalc1=0.0;
                    int mcalc=0;double mcalc1=0.0;
                    int bcalc=0;double bcalc1=0.0;
                    int hcalc=0;double hcalc1=0.0;
                    int dcalc=0;int dcalc1=0;
                    
                    int dini = BlockNumberDB*(InitialMonthDB-1);
                    // Period offset of the first simulated month: the months before InitialMonthDB
                    // times blocks times hydrologies. For example, month 4 with 3 blocks and 40
                    // hydrologies gives 3*3*40 = 360.
                    int fini = BlockNumberDB*(InitialMonthDB-1)*HydroNumberDB;
                   
                    for(i=0;i<numallbran;i++)
                        if(Math.abs(AVNR_COyM[i])>0.0001){
                            // jj counts funded branches, so jj-1 addresses this branch's row of
                            // Info.
                            jj++;
                            
                    switch(criterio){
                  
                    case 1:{ //Criterio Percentil Superior 
                            
                            // Number of top-ranked periods to use: 1200 periods at 0.1 gives 120.
                            // If it rounds to 0 the loop is skipped and the row stays zero, so no
                            // division by zero occurs.
                            int dimPercentil = (int)Math.round((Flujo2-Flujo1+1)*porcentaje);
                            int idxa = 0;
                            
                            for(j=0; j<dimPercentil; j++){
                                
                                // Decodes the period into year, month, block and hydrology: t =
                                // fini+period+Flujo1-1 is divided by the periods per year, and the
                                // fractional parts are scaled by 12, then by the fixed 3 and 40.
                                // Example with 3 blocks and 40 hydrologies: t=1890 gives 1890/1440
                                // = 1.3125, so year 1. Then 12*0.3125 = 3.75 gives month 3, 3*0.75
                                // = 2.25 gives block 2, 40*0.25 gives hydrology 10, and dcalc =
                                // 3*3+2 = 11.
                                ycalc1 = ((double)(fini+Ord[i][j]+Flujo1-1))/((double)(12*BlockNumberDB*HydroNumberDB));
                                ycalc = (int)Math.floor(ycalc1);
                                mcalc1 = 12.0*(ycalc1-ycalc);
                                mcalc = (int)Math.floor(mcalc1);
                                bcalc1 = 3.0*(mcalc1-mcalc);
                                bcalc = (int)Math.floor(bcalc1);
                                hcalc1 = 40.0*(bcalc1-bcalc);
                                hcalc = (int)Math.floor(hcalc1);
                                // Month-block column index shared by PLDB and TotDemDB, 0..35 when
                                // the factor is 3.
                                dcalc = mcalc*3+bcalc;
                                
                                                                
                                for(k=0; k<numalllast; k++){  
                                        
                                        // Relies on NameLDB, PLDB and TotDemDB, which GetDB fills
                                        // only when HydroDB is set.
                                        for(int uu=0; uu<dimDBLoad; uu++){
                                            
                                            // Only NomLas entries with a same-named database load
                                            // contribute, and the first match ends the search. All
                                            // other entries keep a zero share.
                                            if(!NameLDB[uu].equals(NomLas[k]))continue;
                            
                                            // Adds the contribution only when Info times FSTP,
                                            // divided by the product of this load's column value
                                            // and the total demand of that year and column,
                                            // reaches umbral. Dividing by dimPercentil averages
                                            // over all selected periods, so periods that fail the
                                            // test count as zero.
                                            if(Info[jj-1][k][Ord[i][j]]*FSTP[i][Ord[i][j]]/(PLDB[uu][dcalc]*TotDemDB[ycalc][dcalc])>=umbral)
                                            PST[i][k]+=Info[jj-1][k][Ord[i][j]]/dimPercentil;
                                                      
                                            break;
                                        }
                                }
                            }
                    
                    } break;
                    
                    case 2:{
                            
                            // Both branches are the same except that the thermal one matches
                            // against NameLDB2, the load names GetDB fills when HydroDB is false.
                            if(HydroDB){
                            
                            int dimTot=0;
                            int dimCjto=0;
                            double maxFlow=0.0;
                            
                            for(j=0; j<Flujo2-Flujo1+1; j++){
                                
                                // Keeps periods whose |flow| is at least porcentaje times the
                                // largest; with a maximum of 200 and 0.1, flows of 20 or more are
                                // kept. Since Ord is sorted in descending order, every skipped
                                // period comes after the kept ones. No umbral test applies in this
                                // criterion.
                                if(Math.abs(FST[i][Ord[i][j]])<Math.abs(porcentaje*FST[i][Ord[i][0]]))
                                continue;
                                
                                ycalc1 = ((double)(fini+Ord[i][j]+Flujo1-1))/((double)(12*BlockNumberDB*HydroNumberDB));
                                ycalc = (int)Math.floor(ycalc1);
                                mcalc1 = 12.0*(ycalc1-ycalc);
                                mcalc = (int)Math.floor(mcalc1);
                                bcalc1 = 3.0*(mcalc1-mcalc);
                                bcalc = (int)Math.floor(bcalc1);
                                hcalc1 = 40.0*(bcalc1-bcalc);
                                hcalc = (int)Math.floor(hcalc1);
                                dcalc = mcalc*3+bcalc;
                                
                                for(k=0; k<numalllast; k++){
                                    
                                    for(int uu=0; uu<dimDBLoad; uu++){
                                            
                                            if(!NameLDB[uu].equals(NomLas[k]))continue;
                                            PST[i][k]+=Info[jj-1][k][Ord[i][j]];
                                            break;
                                    }
                                }
                                  // dimCjto counts kept periods, including those with no matched
                                  // load, and is the divisor of the average below.
                                  dimCjto++;
                            }
                            
                            // The largest period always passes the test because porcentaje is at
                            // most 1, so dimCjto is at least 1 whenever periods exist. The guard
                            // covers the empty case.
                            for(j=0; j<numalllast; j++)
                            if(dimCjto>0) PST[i][j]=PST[i][j]/dimCjto;
                            
                            }else{
                            
                            
                            int dimTot=0;
                            int dimCjto=0;
                            double maxFlow=0.0;
                            
                            // Same selection as the hydro-thermal branch, but the load names come
                            // from the thermal table.
                            for(j=0; j<Flujo2-Flujo1+1; j++){
                                
                                if(Math.abs(FST[i][Ord[i][j]])<Math.abs(porcentaje*FST[i][Ord[i][0]]))
                                continue;
                                
                                ycalc1 = ((double)(fini+Ord[i][j]+Flujo1-1))/((double)(12*BlockNumberDB*HydroNumberDB));
                                ycalc = (int)Math.floor(ycalc1);
                                mcalc1 = 12.0*(ycalc1-ycalc);
                                mcalc = (int)Math.floor(mcalc1);
                                bcalc1 = 3.0*(mcalc1-mcalc);
                                bcalc = (int)Math.floor(bcalc1);
                                hcalc1 = 40.0*(bcalc1-bcalc);
                                hcalc = (int)Math.floor(hcalc1);
                                dcalc = mcalc*3+bcalc;
                                
                                for(k=0; k<numalllast; k++){
                                    
                                    for(int uu=0; uu<dimDBLoad2; uu++){
                                            
                                            if(!NameLDB2[uu].equals(NomLas[k]))continue;
                                            PST[i][k]+=Info[jj-1][k][Ord[i][j]];
                                            break;
                                    }
                                }
                                  dimCjto++;
                            }
                            
                            for(j=0; j<numalllast; j++)
                            if(dimCjto>0) PST[i][j]=PST[i][j]/dimCjto;
                                                        
                            }
      
                    }    
                         break;
                    default:
                         break;
                    }
                    
                            // Only the zero-sum case has an effect here: a branch whose shares add
                            // up to zero is reported as not financed and later gets zero shares
                            // and payments.
                            double ajuste=0.0;

                            for(j=0; j<numalllast; j++)ajuste+=PST[i][j];

                            if(ajuste!=0) 
                            for(j=0; j<numalllast; j++)ajuste+=PST[i][j];
                            else
                            System.out.println("La línea :"+NomBra[i]+" no se financia!!!");
                        
                            }
               
                System.out.println(" Fin Cálculo Prorratas Centrales");
                System.out.println(" Inicio Cálculo de prorratas por empresa según Ley Corta");
                                        
                // Adds each NomLas share to the owner whose NomLoad name equals that entry's
                // LosLoad. An entry whose LosLoad matches no owner is left out of the owner
                // totals.
                double[][] POST = new double[numallbran][numallload];    
                for(int id=0; id<numallbran; id++)
                  if(Math.abs(AVNR_COyM[id])>0.0001){
                  
                             for(i=0; i<numallload; i++)  
                             for(j=0; j<numalllast; j++) 
                                if( LosLoad[j].equals(NomLoad[i]))
                                POST[id][i]+=PST[id][j];
                  }
                             
                System.out.println(" Fin cálculo de prorratas por empresa según Ley Corta");
                                                                                        
                double[][] Prorrateo = new double[numallbran][numalllast];
                double[][] OProrrateo = new double[numallbran][numallload];
                double[][] PagoUnits = new double[numallbran][numalllast];   
                double[][] PagoOwner = new double[numallbran][numallload];   
                
                // Rows are copied only for branches above 0.0001; the rows of all other branches
                // stay zero.
                for(i=0;i<numallbran;i++) //Leer todas las ramas
                    if(Math.abs(AVNR_COyM[i])>0.0001){
                    for(j=0;j<numalllast;j++)
                    Prorrateo[i][j]=PST[i][j];
                    for(j=0;j<numallload;j++)
                    OProrrateo[i][j]=POST[i][j];
                }
                
                // Per-branch sums of the NomLas shares (PLA2) and owner shares (PLA3), computed
                // only when |AVNR_COyM| exceeds 0.01.
                double[] PLA2 = new double[numallbran];
                double[] PLA3 = new double[numallbran];
                    
                for(i=0;i<numallbran;i++)
                {
                    PLA2[i]=0.0;
                    PLA3[i]=0.0;
                    
                    if(Math.abs(AVNR_COyM[i])>0.01)
                    for(j=0;j<numalllast;j++)
                    PLA2[i]=PLA2[i]+Prorrateo[i][j];                    
                
                    if(Math.abs(AVNR_COyM[i])>0.01)
                    for(j=0;j<numallload;j++)
                    PLA3[i]=PLA3[i]+OProrrateo[i][j];
                }
                    
                // Scales each row to percent: shares 2 and 6 sum to 8 and become 25 and 75. Rows
                // whose sum is within 0.01 of zero keep their raw averages.
                for(i=0;i<numallbran;i++)                       
                if(Math.abs(AVNR_COyM[i])>0.01){
                        for(j=0;j<numalllast;j++)
                        if(Math.abs(PLA2[i])>0.01)
                        Prorrateo[i][j]=Prorrateo[i][j]/PLA2[i]*100.0;                    
                    
                        for(j=0;j<numallload;j++)
                        if(Math.abs(PLA3[i])>0.01)
                        OProrrateo[i][j]=OProrrateo[i][j]/PLA3[i]*100.0;
                }
                
                // Payment is the percentage times the amount, so 25 % of 1000 gives 250. Branches
                // between 0.0001 and 0.01 keep their shares but get no payment.
                for(i=0;i<numallbran;i++)                       
                if(Math.abs(AVNR_COyM[i])>0.01){
                        for(j=0;j<numalllast;j++)
                        PagoUnits[i][j]=Prorrateo[i][j]*AVNR_COyM[i]/100.0;                    
                    
                        for(j=0;j<numallload;j++)
                        PagoOwner[i][j]=OProrrateo[i][j]*AVNR_COyM[i]/100.0;
                }
                
                // Writes the text report to ./results relative to the working directory. Its two
                // tables list branch/NomLas and branch/owner shares above small cut-offs, each
                // with its payment recomputed from the percentage.
                if(reporte.getState()){
								
                    String SensiJAVAdat = "./results/TPGLDFC.dat";
                    FileOutputStream os =new FileOutputStream(SensiJAVAdat); 
                    PrintStream myPPrintStream=new PrintStream(os);
                    System.out.println("Making Report File");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println(" Estadísticas");
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println("Total Empresas       : "+numallload);
                    myPPrintStream.println("Total Ramas          : "+numallbran);
                    // The generator count printed here is the number of NomLas entries.
                    myPPrintStream.println("Total Generadores    : "+numalllast);
                    myPPrintStream.println("**************************************");
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("*********************************");
                    myPPrintStream.println("Prorrateos Cargas Según Ley Corta");
                    myPPrintStream.println("*********************************");
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("           Branch             -             Carga             -             Prorrateo             -             Pago");

                    for(i=0; i<numallbran; i++)
                    for(j=0; j<numalllast; j++)
                    if(Math.abs(Prorrateo[i][j])>0.001 && Math.abs(AVNR_COyM[i])>0.01)
                    myPPrintStream.println(""+StringUtil.strformat(NomBra[i],30)+"    "+StringUtil.strformat(NomLas[j],30)+"    "+StringUtil.numformat(Prorrateo[i][j],15,5)+"               "+Prorrateo[i][j]*AVNR_COyM[i]/100.0);
                    
                   
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("***********************************");
                    myPPrintStream.println("Prorrateos Empresas Según Ley Corta");
                    myPPrintStream.println("***********************************");
                    myPPrintStream.println(" ");
                    myPPrintStream.println(" ");
                    myPPrintStream.println("           Branch             -             Empresa             -             Prorrateo             -             Pago");
                    for(i=0; i<numallbran; i++)
                    for(j=0; j<numallload; j++)
                    if(Math.abs(OProrrateo[i][j])>0.0001 && Math.abs(AVNR_COyM[i])>0.0001)
                    myPPrintStream.println(""+StringUtil.strformat(NomBra[i],30)+"    "+StringUtil.strformat(NomLoad[j],30)+"    "+StringUtil.numformat(OProrrateo[i][j],15,5)+"               "+OProrrateo[i][j]*AVNR_COyM[i]/100.0);
                    
                    myPPrintStream.println(" ");
                
                    try
                    {
                    myPPrintStream.close();
                    if (os!=null)os.close();
                    }catch(Exception e) {System.out.println("Error en close: "+e); e.printStackTrace();}
                    System.out.println("Making Report File Done");
                }
                // Opens the report with notepad, which must be on the path. A launch failure is
                // only printed.
                if (reporte.getState()) {
                    
                    Runtime r = Runtime.getRuntime();
                    try {
                        r.exec("notepad ./results/TPGLDFC.dat");
                    } catch (Exception e) {
                        System.out.println(e+": error al abrir notepad");
                        e.printStackTrace();
                    }
                }
                
                // Replaces the contents of GLDFC_Empresa and GLDFC_Carga: both tables are emptied,
                // then one row is inserted per branch and owner, or branch and NomLas entry, whose
                // share exceeds 0.0001. The commit comes after all inserts. Any exception is
                // printed, and the summary below still runs.
                if(DBrep.getState()){
                
                try  {
                        
                        System.out.println("-Saving TPResDB ... ");
                        Connection conTPResDB=DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
                        Statement s=conTPResDB.createStatement();
                        s.executeUpdate("DELETE * FROM GLDFC_Empresa");
                        s.executeUpdate("DELETE * FROM GLDFC_Carga");
                        PreparedStatement psEmpresa=conTPResDB.prepareStatement("INSERT INTO GLDFC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
                        for(i=0; i<numallbran; i++)
                        for(j=0; j<numallload; j++)
                        if(Math.abs(OProrrateo[i][j])>0.0001 && Math.abs(AVNR_COyM[i])>0.0001){
                        psEmpresa.setString(1,NomBra[i]);
                        psEmpresa.setString(2,NomLoad[j]);
                        psEmpresa.setDouble(3,OProrrateo[i][j]);
                        psEmpresa.setDouble(4,PagoOwner[i][j]);
                        psEmpresa.executeUpdate();
                        }
                        psEmpresa.close();

                        PreparedStatement psCarga=conTPResDB.prepareStatement("INSERT INTO GLDFC_Carga (rama,carga,prorrata,pago) VALUES (?,?,?,?)");
                        for(i=0; i<numallbran; i++)
                        for(j=0; j<numalllast; j++)
                        if(Math.abs(Prorrateo[i][j])>0.0001 && Math.abs(AVNR_COyM[i])>0.0001){
                        psCarga.setString(1,NomBra[i]);
                        psCarga.setString(2,NomLas[j]);
                        psCarga.setDouble(3,Prorrateo[i][j]);
                        psCarga.setDouble(4,PagoUnits[i][j]);
                        psCarga.executeUpdate();
                        }
                        psCarga.close();

                        System.out.println("");
                        System.out.println("-TPResDB Saved ");
                        s.close();
                        conTPResDB.commit();
                        conTPResDB.close();
                   }                      
                   catch (Exception e) {
                        System.out.println("Error al Guardar Base de Datos "+e);
                        e.printStackTrace();
                        }
                }
                
                // Total payment per owner across branches with |AVNR_COyM| above 0.001.
                double[] sliceValue=new double [numallload];

                for(i=0; i<numallload; i++)
                for(k=0; k<numallbran; k++)
                if(Math.abs(AVNR_COyM[k])>0.001)
                    sliceValue[i]=sliceValue[i]+PagoOwner[k][i];  

                // Unlike the report's fixed ./results path, the summary goes under
                // AnalysisTool.RESULT_FOLDER. Write errors are ignored without a message, and
                // notepad is opened regardless.
                String file=AnalysisTool.RESULT_FOLDER+File.separator+"ResumenGLDF.txt";
                double tot;
                
                 i=0;
                
                    try
                    {
                        FileOutputStream osa =new FileOutputStream(file);
                        PrintStream myPPrintStreama=new PrintStream(osa);
                        tot=0.0;
                        myPPrintStreama.println("\t\t\t*******************");
                        myPPrintStreama.println(" \t\t\t Pagos por Empresa ");
                        myPPrintStreama.println(" \t\t\t*******************");
                        myPPrintStreama.println(" ");
                        myPPrintStreama.println("        Empresa          Pago Total");
                        myPPrintStreama.println("        -------          ----------");
                        myPPrintStreama.println(" ");
                   
                        for(i=0; i<numallload; i++){
                        myPPrintStreama.println("        "+StringUtil.strformat(NomLoad[i],15)+"            "+sliceValue[i]);
                        tot=tot+sliceValue[i];
                        }
                        myPPrintStreama.println("        -------          ----------------");
                        // The footer shows the owner count and the sum of all owner payments.
                        myPPrintStreama.println("TOTAL   "+StringUtil.numformat(numallload,4)+"             "+StringUtil.numformat(tot,10,3));

                        myPPrintStreama.close();
                        if (osa!=null)osa.close();
                    }
                    catch(Exception e) { }
                Runtime r = Runtime.getRuntime();
                try {
                r.exec("notepad "+file);
                } catch (Exception e) {
                System.out.println(e+": error al abrir notepad");
                }
								
			} catch (FileNotFoundException fe){ System.err.println(fe); fe.printStackTrace(); }
			catch (IOException se) { System.err.println(se); se.printStackTrace(); }
			}
			else if (label.equals("Cancel")) {
			// Cancel disposes the frame without calculating.
			dispose();
			}
		}
	}

	/**
	 * Prints mess unless it is a single space, then blocks until a line is read from standard
	 * input. The line is parsed as an int and discarded, and any read or parse error is ignored.
	 */
	public void waits(String mess){
	
	int aux = 0;
	if (!mess.equals(" ")) System.out.println(mess);
	
	try {
			aux = Integer.parseInt(din.readLine());
		} catch (Exception e){};
	}
    
    /**
     * Reads simulation settings and tables from the TPDB connection into fields. Flujo1, Flujo2
     * and HydroDB must be set first. Any error is rethrown as RuntimeException.
     */
    public void GetDB(){
		
		int i=0;int j=0;
		
        try {
            
            System.out.println("Loading TPDB Information ...");
			Connection conTPDB=DeepEdit.OpenODBC_JDBCConnection("TPDB",true);
			Statement s=conTPDB.createStatement();
			// Only the first SimInfo row is used. An empty table makes the getInt calls fail, and
			// the method throws.
			ResultSet r4 = s.executeQuery("SELECT *"+"\t"+"FROM SimInfo");
			r4.next();	
			InitialYearDB=r4.getInt("InitialYear");
			InitialMonthDB=r4.getInt("InitialMonth");		
			YearNumberDB=r4.getInt("YearNumber");
			BlockNumberDB=r4.getInt("BlockNumber");
			HydroNumberDB=r4.getInt("HydroNumber");
			
			// One column per month and block, so 3 blocks give d1..d36.
			ndem = BlockNumberDB*12;
            
            blockTime = new double[ndem];
            
            ResultSet r0 = s.executeQuery("SELECT *"+"\t"+"FROM blockTime");
			r0.next();
            
            // Column names d1..dndem are 1-based, while the arrays are 0-based.
            for(j=1;j<=ndem;j++)
                blockTime[j-1] = r0.getDouble("d"+j);
            
			// Counts matching generators to size the arrays. The filling query below must return
			// the same rows, or the index runs past the arrays.
			ResultSet r1 = s.executeQuery("SELECT IdDesp"+"\t"+"FROM generator"+"   "+"WHERE IdDesp>="+Flujo1+" AND IdDesp<="+Flujo2);
		    i=0;
			while(r1.next()) i++;	
			dimDBGen=i;
			
			NameGenDB=new String[dimDBGen];
			IdDespDB=new int[dimDBGen];
			PDB=new double[dimDBGen];
			// Placeholder values stay in any slot the second query does not fill.
			for(i=0;i<dimDBGen;i++) {NameGenDB[i]="nada";IdDespDB[i]=12345;PDB[i]=123456.0;}
			
			r1 = s.executeQuery("SELECT *"+"\t"+"FROM generator"+"   "+"WHERE IdDesp>="+Flujo1+" AND IdDesp<="+Flujo2+"   "+"ORDER BY IdDesp");
			i=0;
			while(r1.next()) 
			{
				NameGenDB[i]=r1.getString("name");
				IdDespDB[i]=r1.getInt("IdDesp");
				PDB[i]=r1.getDouble("p");
				i++;
			}
			
			PanamaGen = new double[Flujo2-Flujo1+1];
			
			// Sums p per dispatch id, so PanamaGen[id-Flujo1] totals every generator sharing that
			// id. Ids with no generator stay 0.
			for(i=Flujo1;i<=Flujo2;i++)
			for(j=0;j<dimDBGen;j++)
				if(IdDespDB[j]==i)
					PanamaGen[i-Flujo1]+=PDB[j];	
            if(HydroDB){
			// Load names and per-column demand ordered by name, counted and then filled the same
			// way as the generator arrays.
			ResultSet r2 = s.executeQuery("SELECT name"+"\t"+"FROM load"+"   "+"ORDER BY name");
			i=0;			
			while(r2.next()) i++;	
			dimDBLoad=i;
			
			NameLDB=new String[dimDBLoad];
			PLDB=new double[dimDBLoad][ndem];
			
			r2 = s.executeQuery("SELECT *"+"\t"+"FROM load"+"   "+"ORDER BY name");
			i=0;			
			while(r2.next()) 
			{
				NameLDB[i]=r2.getString("name");
				
				for(j=1;j<=ndem;j++)
				PLDB[i][j-1]=r2.getDouble("d"+j);
			
				i++;
			}
			
			// loadPower rows ordered by Year. The calculation addresses them by position through
			// the decoded year.
			ResultSet r3 = s.executeQuery("SELECT Year"+"\t"+"FROM loadPower"+"   "+"ORDER BY Year");
			i=0;			
			while(r3.next()) i++;
            dimDBYear=i;
			
			TotDemDB=new double[dimDBYear][ndem];
			HidYearNameLDB=new int[dimDBYear];
			
			r3 = s.executeQuery("SELECT *"+"\t"+"FROM loadPower"+"   "+"ORDER BY Year");
			i=0;			
			while(r3.next())
			{
				HidYearNameLDB[i]=r3.getInt("Year");
				
				for(j=1;j<=ndem;j++)
                TotDemDB[i][j-1]=r3.getDouble("d"+j);
                        
                i++;
                }
            }    
             else{
             
                // Thermal case: one column per month of each simulated year, so 5 years give
                // d1..d60. loadPower is not read here.
                ndem2 = YearNumberDB*12;
                ResultSet r2 = s.executeQuery("SELECT name"+"\t"+"FROM load"+"   "+"ORDER BY name");
				i=0;			
			    while(r2.next()) i++;	
				dimDBLoad2=i;
			
			    NameLDB2=new String[dimDBLoad2];
			    PLDB2=new double[dimDBLoad2][ndem2];
			
			    r2 = s.executeQuery("SELECT *"+"\t"+"FROM load"+"   "+"ORDER BY name");
			    i=0;			
			    while(r2.next()) 
			    {
				    NameLDB2[i]=r2.getString("name");
				    
				    for(j=1;j<=ndem2;j++)
				    PLDB2[i][j-1]=r2.getDouble("d"+j);
                     
                    i++;
                    }
                }
            
			s.close();		
			// Only queries ran, so the rollback leaves the database unchanged before the
			// connection is closed.
			conTPDB.rollback();			
			conTPDB.close();
			}
			catch (Exception e) {
			System.out.println("Error: al leer Base de Datos "+e); e.printStackTrace();
			// Rethrown unchecked, so in actionPerformed it passes the IOException catches and
			// aborts the calculation.
			throw new RuntimeException("Error: al leer Base de Datos", e); }
    }
	
	
}

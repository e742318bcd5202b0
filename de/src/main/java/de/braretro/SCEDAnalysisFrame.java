/*
 * Builds a non-modal dialog for a SCED object that paints chosen flow results onto the shared
 * schematic, marks the components flagged for contingency, opens a results window, and draws a bar
 * chart of summed reserves. Every button press goes through actionPerformed, which branches on the
 * event source. The View branch reads the radio buttons, asks the SCED object to write results for
 * that case, then resets the schematic flags and repaints DeepEdit.MySchematicPanel. Closing paths
 * reset schematic colours, dispose the dialog and set Myequiv.MySCEDAnalysisFrame to null, the
 * back-reference the SCED object holds to this window.
 */
package de.braretro;

import com.objectplanet.chart.BarChart;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements KeyListener only for the Escape shortcut, and that listener is registered on the
 * Close button alone.
 */
class SCEDAnalysisFrame extends JDialog implements KeyListener,ActionListener
{
  /**
   * Myequiv and MyequivAux both start as the same SCED passed to the constructor; the
   * pre-contingency View branch assigns MyequivAux back into Myequiv.
   */
  private SCED Myequiv;
  private SCED MyequivAux;
  private String ctrla; 
  private JComboBox MyChoiceCtrla = null;
  private JComboBox chSolver = null;
  private JComboBox chMaxIter = null;
  private JComboBox chMaxRHSTol = null;
  private JComboBox chMaxCostTol = null;

  private JComboBox chTimeFrame = null;

  private JComboBox chRequp = null;
  private JComboBox chReqdn = null;
  private JComboBox chReqdemup = null;


  /**
   * Set back to null right after construction in the Show branch, so each Show press builds a new
   * SCEDShowResults and the setVisible branch is reached only if other code sets this field.
   */
  SCEDShowResults MySCEDShowResults = null;
  private JComboBox chContingency = null;
  private JRadioButton chbRegSecUp = null;
  private JRadioButton chbRegSecDn = null;
  private JRadioButton chbPreConti = null;
  private JRadioButton chbPostConti = null;
  /**
   * The constructor declares a local ButtonGroup with the same name, which shadows this field, so
   * the field keeps its null value.
   */
  private CheckboxGroup chbgLossMod = null;
  
 
  private JCheckBox lin, incremental;
  private JButton 
          buttonCalc, 
          buttonCancel,
          buttonDisplay, 
         buttonView, 
         buttonShow, 
         buttonOppC;

  private SwingWorker worker = null;
  /**
   * Collects the option labels, radio buttons, contingency combo box and the View, Display and
   * Show buttons so disableComponents can switch them off together; the Close button is not added,
   * so it stays usable.
   */
  private Vector dialogJComps2disable = null;
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  SCEDAnalysisFrame(SCED ms)
  {
    // Owned by DeepEdit.frame and non-modal (false), so the main window stays usable while the
    // dialog is open.
    super(DeepEdit.frame,"SCED Analysis Tools",false);
    // The look and feel is set before any component is created so the widgets pick it up; if the
    // call fails, the exception is ignored and the current look stays.
    try {
      UIManager.setLookAndFeel(
      UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) { }
    Myequiv=ms;
    MyequivAux=ms;
    int i;
    TextDialogFont = DeepEdit.TextFont;

    JPanel Union = new JPanel();
    JPanel Analysis = new JPanel();
    JPanel opModelPanel = new JPanel();
    JLabel auxLab;

    //---------------------------------------------------------------------------
    // Option Panel (Left Side)
    //---------------------------------------------------------------------------
    BorderLayout bl = new BorderLayout();
    Union.setLayout(bl);
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c1 = new GridBagConstraints();
    GridBagConstraints c2 = new GridBagConstraints();

    dialogJComps2disable = new Vector(20);
    // c1 fills one left-anchored cell and c2 (REMAINDER) ends the row, so each label added with c1
    // followed by a control added with c2 forms one row.
    c1.gridheight = 1;
    c1.gridwidth = 1;
    c1.anchor = GridBagConstraints.WEST;
    c2.gridheight = 1;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = new Insets(1, 1, 1, 1);
    opModelPanel.setLayout(gridbag);


    auxLab = new JLabel(" Select a Flow    ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);

    // This local group makes the four radio buttons mutually exclusive; with PreContingency
    // selected at start, one of them stays selected.
    ButtonGroup chbgLossMod = new ButtonGroup();
    chbPreConti = new JRadioButton("PreContingency",true);
    dialogJComps2disable.add(chbPreConti);
    chbPreConti.setFont(TextDialogFont);
    opModelPanel.add(chbPreConti,c2);
    chbgLossMod.add(chbPreConti);

    auxLab = new JLabel("      ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);
    chbRegSecUp = new JRadioButton("Secundary Up",false);
    dialogJComps2disable.add(chbRegSecUp);
    chbRegSecUp.setFont(TextDialogFont);
    opModelPanel.add(chbRegSecUp,c2);
    chbgLossMod.add(chbRegSecUp);

    auxLab = new JLabel("             ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);
    chbRegSecDn = new JRadioButton("Secundary Down",false);
    dialogJComps2disable.add(chbRegSecDn);
    chbRegSecDn.setFont(TextDialogFont);
    opModelPanel.add(chbRegSecDn,c2);
    chbgLossMod.add(chbRegSecDn);

    // The post-contingency row appears only when the SCED object has contingencies. Otherwise the
    // else branch creates a button that is never added or selected, so chbPostConti is not null in
    // actionPerformed and the null chContingency is never read.
    if (Myequiv.numcon > 0) {
      auxLab = new JLabel("                    ",JLabel.LEFT);
      dialogJComps2disable.add(auxLab);
      auxLab.setFont(TextDialogFont);
      gridbag.setConstraints(auxLab, c1);
      opModelPanel.add(auxLab);
      chbPostConti = new JRadioButton("PostContingency  ",false);
      dialogJComps2disable.add(chbPostConti);
      chbPostConti.setFont(TextDialogFont);
      opModelPanel.add(chbPostConti,c1);
      chbgLossMod.add(chbPostConti);
      //-------------------------------------------------------
      // Obtiene informacion de la lista de contingencia
      //-------------------------------------------------------
  
      String[] Contingencias =new String[Myequiv.numcon];
  
      for ( int i1=0; i1 < Myequiv.numcon; i1++){
        // Each entry joins columns 0 and 1 of a Conting row with a space. The combo index
        // therefore equals the contingency index k later passed to WriteResultsConting.
        Contingencias[i1]=Myequiv.Conting[i1][0] + " " + Myequiv.Conting[i1][1];
      }
      
      chContingency = new JComboBox(Contingencias);
      dialogJComps2disable.add(chContingency);
      chContingency.setFont(TextDialogFont);
      // Preselecting index 0 means getSelectedIndex returns a valid row when PostContingency is
      // chosen.
      chContingency.setSelectedIndex(0);
      opModelPanel.add(chContingency,c2);
    } else chbPostConti = new JRadioButton("PostContingency  ",false);
    
  
    auxLab = new JLabel("             ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);
    buttonView = new JButton("View");
    dialogJComps2disable.add(buttonView);
    buttonView.setFont(TextDialogFont);
    // Added without constraints, so GridBagLayout places it with its default constraints instead
    // of c1 or c2.
    opModelPanel.add(buttonView);
    buttonView.addActionListener(this);

    //---------------------------------------------------------------------------
    // Model Option border
    //---------------------------------------------------------------------------
    Border inB = BorderFactory.createTitledBorder(
           BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
           "FLOWS VISUALIZATION",
           TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
    opModelPanel.setBorder(inB);

    //---------------------------------------------------------------------------
    // Analysis Tools Panel
    //---------------------------------------------------------------------------
    gridbag = new GridBagLayout();
    Analysis.setLayout(gridbag);
    JLabel auxLab2 = new JLabel("Display Contingency Elements:   ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab2);
    auxLab2.setFont(TextDialogFont);
    Analysis.add(auxLab2,c1);
    buttonDisplay = new JButton("Display");
    dialogJComps2disable.add(buttonDisplay);
    buttonDisplay.setFont(TextDialogFont);
    Analysis.add(buttonDisplay,c2);
    buttonDisplay.addActionListener(this);
    auxLab2 = new JLabel("Show Results:   ",JLabel.LEFT);
    dialogJComps2disable.add(auxLab2);
    auxLab2.setFont(TextDialogFont);
    Analysis.add(auxLab2,c1);
    buttonShow = new JButton("Show!");
    dialogJComps2disable.add(buttonShow);
    buttonShow.setFont(TextDialogFont);
    Analysis.add(buttonShow,c2);
    buttonShow.addActionListener(this);

    inB = BorderFactory.createTitledBorder(
	   BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
           "OTHER TOOLS",
           TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
    Analysis.setBorder(inB);

    Union.add(opModelPanel, BorderLayout.NORTH);
    Union.add(Analysis, BorderLayout.CENTER);
    getContentPane().add(Union, BorderLayout.WEST);
    //---------------------------------------------------------------------------
    // Power Reserve Chart Panel (Right Side)
    //---------------------------------------------------------------------------
    JPanel opGraph = new JPanel();
    gridbag = new GridBagLayout();
    opGraph.setLayout(gridbag);

    double Rps=0.0;
    double Rpb=0.0;
    double Rss=0.0;
    double Rsb=0.0;
    
    // Primary up (Rps) and primary down (Rpb) start as sums over all numgen generators of Rupp and
    // Rdnp.
    for (i = 0; i < Myequiv.numgen; i++) { Rps += Myequiv.Rupp[i];
                                           Rpb += Myequiv.Rdnp[i]; }
    // Adds numlast more terms to primary up, read from vec_xtempabs past numcon blocks of
    // (numgen+numlast+numnod) entries plus 5*numgen+3*numnod. For numcon=2, numgen=3, numlast=1,
    // numnod=4 the start is 2*8+15+12=43, so i=0 reads index 43.
    for (i = 0; i < Myequiv.numlast; i++) { Rps += Myequiv.vec_xtempabs[Myequiv.numcon*(Myequiv.numgen+Myequiv.numlast+Myequiv.numnod)+
                                                                        5*Myequiv.numgen+3*Myequiv.numnod+i]; }

    for (i = 0; i < Myequiv.numgen; i++) { Rss += Myequiv.Rups[i]; Rsb += Myequiv.Rdns[i];}

    // Each sum is multiplied by getSref before being charted in MW. Secondary down is negated, so
    // a positive Rsb of 4 becomes -4*getSref.
    double []values = {Rps*Myequiv.getSref(),Rpb*Myequiv.getSref(),Rss*Myequiv.getSref(),-Rsb*Myequiv.getSref()};
    String []barLabels = {"Reg. Prim. Up", "Reg. Prim. Dn", "Reg. Sec. Up", "Reg. Sec. Dn"};
    // Each label is the double's string form followed by a newline and MW, so it shows the value
    // with as many digits as Double.toString gives.
    String []sampleLabels = {values[0]+"\nMW",values[1]+"\nMW",values[2]+"\nMW",values[3]+"\nMW"};
    Color c[] = {new Color(0x0587D9)};
    BarChart chart = new BarChart(); //Withot Scrollbars
    
    chart.setSampleCount(4);
    // Set the sample values.
    chart.setSampleValues(0, values);
    chart.setSampleColors(c);
    chart.setSampleLabels(sampleLabels);
    
    chart.setBackground(Color.white);
    // Turn on 3D mode
    chart.set3DModeOn(true);
    // Set the depth and width of the 3D bars.
    chart.set3DDepth(5);
    chart.setBarWidth(0.6);
    chart.setBarOutlineOn(true);
    chart.setRangeLabelsOn(true);
    // The axis top is the largest of the four values, with the negated secondary down included.
    // For 10, 8, 5 and -4 the range is 0 to 10.
    chart.setRange(0, Math.max(Math.max(values[0],values[1]),Math.max(values[2],values[3])));
    chart.setBarLabels(barLabels);
    chart.setBarLabelsOn(true);
    // Rotate the label
    chart.setLabelAngle("barLabelAngle", 330);
    chart.setLabel("rangeAxisLabel", "[MW]");
    chart.setLabelAngle("rangeAxisLabel", 180);
    chart.setValueLabelsOn(true);
    chart.setValueLinesOn(true);
    
    
    // pack later recomputes the dialog layout from preferred sizes, so this setSize only seeds the
    // panel before layout.
    opGraph.setSize(300,220);
    opGraph.add(chart);
    
    inB = BorderFactory.createTitledBorder(
	   BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"POWER RESERVE CHART",
           TitledBorder.CENTER, TitledBorder.TOP,TextDialogFont, Color.blue);
    opGraph.setBorder(inB);
    getContentPane().add(opGraph, BorderLayout.EAST);

    //---------------------------------------------------------------------------
    // Command "Buttons" Panel (Down)
    //---------------------------------------------------------------------------
    JPanel controlP = new JPanel();
    controlP.setLayout(new FlowLayout());
    buttonCancel = new JButton("Close");
    buttonCancel.setFont(TextDialogFont);
    controlP.add(buttonCancel);
    buttonCancel.addActionListener(this);
    getContentPane().add(controlP, BorderLayout.SOUTH);
    ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
    // Escape is caught only while the Close button has keyboard focus.
    buttonCancel.addKeyListener(this);
    DeepEdit applet = ms.applet;
    // setLocation runs after setLocationRelativeTo and replaces that placement with fixed
    // coordinates 200,100.
    setLocationRelativeTo(DeepEdit.frame);
    setLocation(200, 100);
    setResizable(false);
    // pack sizes the dialog to its panels and the chart before it is shown.
    pack();
    setVisible(true);

 }


  // Escape closes the dialog
  public void keyPressed(KeyEvent ev) { if (ev.getKeyCode()==KeyEvent.VK_ESCAPE) {setVisible( false ); dispose(); Myequiv.MySCEDAnalysisFrame=null;}}

  public void keyReleased(KeyEvent ev) { }	

  public void keyTyped(KeyEvent ev) { }	


  public void actionPerformed(ActionEvent ev)
  {
     // Branches compare the source by object identity with the button fields.
     Object Actor_ndb_branch = ev.getSource();
     String command = ev.getActionCommand();
     if (Actor_ndb_branch == buttonShow) {
         try {
            System.out.println("Showing reserve results...");
            if (MySCEDShowResults==null) {
                MySCEDShowResults = new SCEDShowResults(Myequiv);
                MySCEDShowResults = null;
            }
            else MySCEDShowResults.setVisible(true);
          }
          catch (Exception ex) {
             JOptionPane.showMessageDialog(DeepEdit.frame, ex.toString(),
                 "SCED Analysis Frame Error", JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();
          }
     }
     else if (Actor_ndb_branch == buttonView) {
         try {
            System.out.println("Showing flow results...");
            // Radio buttons are tested in a fixed order; the group keeps exactly one selected, so
            // one branch runs.
            if (chbPreConti.isSelected()) {
                System.out.println("   - Resultados en Precontingencia...");
                Myequiv.WriteResultsPreCon();
                System.out.println("   - Finalizando metodo...");
                // Colours are reset before the flags change and the repaint, so earlier
                // highlighting such as Display's red marks is cleared.
                restorecolor();
                Myequiv.ActSchematic.Modified=false;
                Myequiv.ActSchematic.Modifiedstate=false;
                Myequiv.ActSchematic.changeGIS=true;
                
                DeepEdit.MySchematicPanel.repaint();

                // Restores Myequiv from MyequivAux; both were set from the same constructor
                // argument.
                Myequiv=MyequivAux;
            }
            else if (chbRegSecUp.isSelected())  {
                Myequiv.WriteResultsSecUp();
                System.out.println("   - Finalizando metodo...");
                restorecolor();
                Myequiv.ActSchematic.Modified=false;
                Myequiv.ActSchematic.Modifiedstate=false;
                Myequiv.ActSchematic.changeGIS=true;
                
                DeepEdit.MySchematicPanel.repaint();
            }
            else if (chbRegSecDn.isSelected()) {
                Myequiv.WriteResultsSecDn();
                System.out.println("   - Finalizando metodo...");
                restorecolor();
                Myequiv.ActSchematic.Modified=false;
                Myequiv.ActSchematic.Modifiedstate=false;
                Myequiv.ActSchematic.changeGIS=true;
                
                DeepEdit.MySchematicPanel.repaint();
            }
            else if (chbPostConti.isSelected()) {
                // k is the combo index, which matches the row index of Myequiv.Conting used for
                // the name and the call.
                int k = chContingency.getSelectedIndex();
                System.out.println("   - Resultados Contingencia #"+(k+1)+": "+Myequiv.Conting[k][0]);
                Myequiv.WriteResultsConting(k,Myequiv.Conting[k][0]);
                Myequiv.ActSchematic.Modified=false;
                Myequiv.ActSchematic.Modifiedstate=false;
                Myequiv.ActSchematic.changeGIS=true;
                
                DeepEdit.MySchematicPanel.repaint();
            }
          }
          catch (Exception ex) {
             // On failure the dialog is hidden before the error box appears, then endDialog closes
             // it.
             setVisible(false);
             ex.printStackTrace();
             JOptionPane.showMessageDialog(DeepEdit.frame, ex.toString(),
                                           "SCED Analysis Frame Error", JOptionPane.ERROR_MESSAGE);
             endDialog();
          }          
     }
     else if (Actor_ndb_branch == buttonCancel) {
         // These two calls run outside the try block, so an exception from them skips endDialog
         // and goes to the event dispatcher.
         Myequiv.WriteResultsPreCon();
         Myequiv.IdidntRealize();
         try {
           // worker is set only by runSolver; if it never ran, the field is null and no interrupt
           // is sent.
           if (worker != null) worker.interrupt();
           endDialog();
          }
         catch (Exception ex) {
            JOptionPane.showMessageDialog(DeepEdit.frame, ex.toString(),
                                          "SCED Analysis Frame Error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            }
         endDialog();
     }
     else if (Actor_ndb_branch == buttonDisplay) 
     {
          System.out.println("SCEDAnalysisFrame: Displaying contingency elements...");
      try
      {
       Load TempLoad= null;
       Generator TempGenerator= null;
       int counterL=0, counterT=0, counterB=0;
       int ix=0;
       // Opens, and creates or truncates, a file under ./results relative to the working
       // directory. Nothing is written before it is closed; if the directory is missing, the
       // FileNotFoundException lands in the catch below.
       FileOutputStream os = new FileOutputStream ("./results/SCEDAnalysisFrame.dat");
       SCEDDatos datosSCED= new SCEDDatos();
       datosSCED.loaddatafromfile();
       int datofile=0;
       // Passed as the parameter selector to every getparameter call in this branch.
       int contingencia=12;
       int numcon=0;
       int count6= 0;
       // Count the elements flagged for contingency
       for (ix = 0; ix < Myequiv.ActSchematic.Components.size(); ix++) 
       {
        comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(ix);
        if (TempComponent.getactive())
        {
         if (TempComponent.getvalid())
          if (TempComponent.getinservice())
          if (TempComponent instanceof ndb_branch || TempComponent instanceof ndb_inj || TempComponent instanceof Load)
            {
                         // The parameter value is truncated to int and only an exact 1 marks the
                         // component.
                         datofile= (int )datosSCED.getparameter(contingencia,TempComponent.ComponentName);
                         if (datofile==1){
                             numcon=numcon+1; 
                         }
            }
        }        
       }
        String [][] Conting = new String [numcon][2];
        
    // The second pass walks components in the same order as the first, so Conting rows follow
    // schematic order and are typed Rama, Generador or Consumo.
    for (ix = 0; ix < Myequiv.ActSchematic.Components.size(); ix++) 
    {
            comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive())
                if (TempComponent.getvalid())
                    if (TempComponent.getinservice()){
                        if(TempComponent instanceof ndb_branch)
                            {
                                    datofile= (int )datosSCED.getparameter(contingencia,TempComponent.ComponentName);
                                    if (datofile==1){
                                        Conting[count6][0]=TempComponent.ComponentName;
                                        Conting[count6][1]="Rama";
                                        count6++;
                                    }

                            }          
                        if(TempComponent instanceof ndb_inj)
                            {
                                    datofile= (int )datosSCED.getparameter(contingencia,TempComponent.ComponentName);
                                    if (datofile==1){
                                        Conting[count6][0]=TempComponent.ComponentName;
                                        Conting[count6][1]="Generador";
                                        count6++;
                                    }
                            } 
                        if(TempComponent instanceof Load)
                            {
                                    datofile= (int )datosSCED.getparameter(contingencia,TempComponent.ComponentName);
                                    TempLoad = (Load) TempComponent;
                                    if (datofile==1){ 
                                        Conting[count6][0]=TempComponent.ComponentName;
                                        Conting[count6][1]="Consumo";
                                        count6++;
                                    }
                            }                                
                    }
    }
    
    System.out.println("--------------------------------------------------");
    System.out.println("       Elementos modelados con contingencia"      );
    System.out.println("--------------------------------------------------");
    // The third pass skips the getactive test. Each valid, in-service ndb_comp is first reset to
    // dark grey, then drawn in red with line width 2 if its name matches a Conting row.
    for (ix = 0; ix < Myequiv.ActSchematic.Components.size(); ix++) 
    {
      comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid()) 
       if (TempComponent.getinservice())  
       if (TempComponent instanceof ndb_comp)
       {
        ndb_comp Tempndb = (ndb_comp) TempComponent;
        Tempndb.setAlternatekv_Color(Color.darkGray);
        for ( int k=0;k<numcon;k++)
        {
         if (TempComponent.getName()==Conting[k][0])
         {
             System.out.println("Tipo: "+Conting[k][1]+"\t"+"\t"+"Nombre:"+Conting[k][0]);
             Tempndb.lw=2;
             Tempndb.setAlternatekv_Color(Color.red);
            }   
        }
       }
      }
        System.out.println("--------------------------------------------------");
        os.close();
    // The schematic is repainted so the new colours and line widths show.
    DeepEdit.MySchematicPanel.repaint();
    repaint();
         }
         catch (Exception ex) {
              JOptionPane.showMessageDialog(DeepEdit.frame, ex.toString(),
                                            "SCED Analysis Frame Error",
                                             JOptionPane.ERROR_MESSAGE);
                  ex.printStackTrace();
        }
      }
    }



         /**
          * Disables every collected component; the Close button is not in the vector, so it
          * remains active.
          */
         private void disableComponents()
         {
            for (int i = 0; i < dialogJComps2disable.size(); i++)
              ((JComponent)dialogJComps2disable.elementAt(i)).setEnabled(false);
         }
         
         /**
          * Runs Myequiv.Calculate(true,1) through SwingWorker's construct method; finished then
          * calls endDialog. worker is kept so the Close branch can interrupt the run.
          */
         private void runSolver()
         {
            worker = new SwingWorker() {
               public Object construct() {
                Myequiv.Calculate(true,1);
                 // and construct the return object
                 return new Object();
               }
               public void finished() {
                 endDialog();
               }
            };
            worker.start();
         }

         /**
          * Shared close path: schematic colours are restored, the window is released, and the SCED
          * back-reference is cleared before a garbage collection is requested.
          */
         private void endDialog()
         {
           restorecolor();
           dispose();
            Myequiv.MySCEDAnalysisFrame=null;
           Runtime.getRuntime().gc();
         }

  /**
   * Delegates to DeepEdit.MySchematic.restoreColor, the shared schematic, not to Myequiv's own
   * schematic.
   */
  private void restorecolor()
  {
    DeepEdit.MySchematic.restoreColor();
  }
}

/*
 * Builds and runs a non-modal options dialog for an SCED calculation tied to one SCED object. The
 * constructor lays out three areas: model options, a contingency panel, and solver combos whose
 * items come from SCED's static option arrays. It then packs and shows the dialog. Calculate
 * copies the selected indices and flags into the SCED object through setParameters and runs its
 * Calculate on a SwingWorker, whose completion calls endDialog. Display reads per-component SCED
 * data from file and recolors schematic elements flagged as contingencies. Escape, Calculate and
 * Cancel each dispose the dialog and clear the SCED object's MySCEDFrame field.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Choice;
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Listens for actions on Display, Editor, Calculate and Cancel. It listens for keys only on
 * Cancel, so Escape works only while that button has keyboard focus.
 */
class SCEDFrame extends JDialog implements KeyListener, ActionListener {
  
  /**
   * Both fields get the same SCED object in the constructor, and the methods read only Myequiv.
   */
  private SCED MyequivAux,Myequiv;
  /**
   * Reset to null right after each editor is built, so every Editor click constructs a new
   * SCEDContingencyEditor on Myequiv.
   */
  SCEDContingencyEditor MySCEDContingencyEditor=null;
  private JComboBox MyChoiceCtrla=null;
  /**
   * runSolver passes each combo's selected index, not its text, to setParameters. The order of
   * items in the matching SCED option array therefore decides what each index means.
   */
  private JComboBox chSolver=null,chMaxIter=null,chMaxRHSTol=null,
                    chMaxCostTol=null,chTimeFrame=null,
                    chRequp=null,chReqdn=null,chReqdemup=null,chReqdemdn=null;
  private JRadioButton chbCuadLoss=null,chbCoseLoss=null;
  private CheckboxGroup chbgLossMod=null;
  private JCheckBox lin,centralized,incremental,partDem;
  private JButton buttonCalc,buttonCancel,buttonDisplay,buttonEditor;
  /**
   * Text of the first control-area entry, which stands for all areas and sits at combo index 0.
   */
  private String ctrla;
  
  /**
   * Set only by runSolver; Cancel interrupts it when it is not null.
   */
  private SwingWorker worker=null;
  /**
   * Holds every control and label that Calculate disables at once. Cancel is never added, so it
   * stays enabled.
   */
  private Vector dialogJComps2disable=null;
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  //Constructor
  SCEDFrame(SCED sced) {
    // Owned by the main frame and non-modal (false), so the main window stays usable while the
    // dialog is open.
    super(DeepEdit.frame,"SCED Calculation Options",false);
    DeepEdit applet=sced.applet; // lo hago por las dudas
    try {
      // Switches the whole application to the system look and feel before any widget here is
      // created, so these widgets take that look. Any failure is ignored and the current look
      // stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) { }
    Myequiv=sced;
    MyequivAux=sced;  
    TextDialogFont=DeepEdit.TextFont;
    
    JPanel Union=new JPanel();
    JPanel Analysis=new JPanel();
    JPanel opModelPanel=new JPanel();
    BorderLayout bl=new BorderLayout();
    Union.setLayout(bl);
    GridBagLayout gridbag=new GridBagLayout();
    // c1 places one left-anchored cell. GridBagLayout stores a copy of the constraints for each
    // component, so c1 and c2 can be shared by every row of every panel.
    final GridBagConstraints c1=new GridBagConstraints();
    final GridBagConstraints c2=new GridBagConstraints();
    dialogJComps2disable=new Vector(20);
    
    //SETTING GRID FOR SHOWING PARAMATERS 
    c1.gridheight=1; c1.gridwidth=1; c1.anchor=GridBagConstraints.WEST; 
    // REMAINDER makes c2 the last cell of its row, so each label added with c1 followed by a
    // control added with c2 forms one row.
    c2.gridheight=1; c2.gridwidth=GridBagConstraints.REMAINDER; 
    c2.fill=GridBagConstraints.HORIZONTAL; c2.insets=new Insets(1,1,1,1);
    opModelPanel.setLayout(gridbag);

    //GEN OPT CALCULATION MODEL---------------------------------------------------------
    MyChoiceCtrla=new JComboBox();
    dialogJComps2disable.add(MyChoiceCtrla);
    MyChoiceCtrla.setFont(TextDialogFont);
    ctrla="ALL CONTROL AREAS";
    
    Choice auxChoice=new Choice();    
    MyChoiceCtrla.addItem(ctrla);
    // The schematic fills an AWT Choice with its control areas. These are copied below, so Choice
    // item i becomes combo index i+1, after the all-areas entry.
    Myequiv.ActSchematic.LoadCtrla(auxChoice);
    
    for(int i=0;i<auxChoice.getItemCount();i++){
      MyChoiceCtrla.addItem(auxChoice.getItem(i));
    } 
    
    JLabel auxLab=new JLabel(" Control Area ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opModelPanel.add(auxLab);
    opModelPanel.add(MyChoiceCtrla,c2);  

    //LOSSES MODEL----------------------------------------------------------------------
    auxLab=new JLabel(" Losses Model ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opModelPanel.add(auxLab);
    ButtonGroup chbgLossMod=new ButtonGroup();    
    // The ButtonGroup makes the two loss models mutually exclusive, with R·I² selected first.
    // runSolver sends only chbCuadLoss's state, so picking the cosine model reaches setParameters
    // as false.
    chbCuadLoss=new JRadioButton("R\u2219I\u00B2",true);
    dialogJComps2disable.add(chbCuadLoss);
    chbCuadLoss.setFont(TextDialogFont);
    opModelPanel.add(chbCuadLoss,c1);
    chbgLossMod.add(chbCuadLoss); 
    
    chbCoseLoss=new JRadioButton("2G\u2219Cos(\u2206\u03B4)",false);
    dialogJComps2disable.add(chbCoseLoss);
    chbCoseLoss.setFont(TextDialogFont);  
    opModelPanel.add(chbCoseLoss,c2);
    
    chbgLossMod.add(chbCoseLoss);  
    
    //Line constraint--------------------------------------------------------------------
    auxLab=new JLabel(" Aditional Constraints    ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);

    lin=new JCheckBox(" Line Limits",true);
    dialogJComps2disable.add(lin);
    lin.setFont(TextDialogFont);
    gridbag.setConstraints(lin,c2);
    opModelPanel.add(lin);  
    // Blank cell under the Aditional Constraints label, so the Incremental checkbox lines up under
    // Line Limits in the second column.
    JLabel auxLab1=new JLabel("      ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab1);
    auxLab1.setFont(TextDialogFont);
    opModelPanel.add(auxLab1,c1);
    
    // SCED incremental option ------------------------------------------------------------
    
    incremental=new JCheckBox(" Incremental Opt.", Myequiv.incremental);
    dialogJComps2disable.add(incremental);
    incremental.setFont(TextDialogFont);
    gridbag.setConstraints(incremental,c2);
    opModelPanel.add(incremental);
    
    // Cost Model--------------------------------------------------------------------
    auxLab=new JLabel(" Cost Options    ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);

    centralized=new JCheckBox(" Centralized Model",false);
    dialogJComps2disable.add(centralized);
    centralized.setFont(TextDialogFont);
    gridbag.setConstraints(centralized,c2);
    opModelPanel.add(centralized);
    
    // Load participation ------------------------------------------------------------
    auxLab=new JLabel(" Dem. Options    ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    opModelPanel.add(auxLab,c1);

    partDem=new JCheckBox(" Load Participation",true);
    dialogJComps2disable.add(partDem);
    partDem.setFont(TextDialogFont);
    gridbag.setConstraints(partDem,c2);
    opModelPanel.add(partDem);
    
    //boder-------------------------------------------------------------------------  
    Border inB=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"MODEL PARAMETERS",TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
    opModelPanel.setBorder(inB);
    
    ////////////////////////////////////////////////////////////////////////////////////
    
    gridbag=new GridBagLayout();
    Analysis.setLayout(gridbag);
    
    JLabel auxLab2=new JLabel("Display Contingency Elements:   ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab2);
    auxLab2.setFont(TextDialogFont);
    Analysis.add(auxLab2,c1);

    buttonDisplay=new JButton("Display");
    dialogJComps2disable.add(buttonDisplay);
    buttonDisplay.setFont(TextDialogFont);
    Analysis.add(buttonDisplay,c2);
    buttonDisplay.addActionListener(this);

    auxLab2=new JLabel("Contingency Editor:   ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab2);
    auxLab2.setFont(TextDialogFont);
    Analysis.add(auxLab2,c1);

    buttonEditor=new JButton("Editor");
    dialogJComps2disable.add(buttonEditor);
    buttonEditor.setFont(TextDialogFont);
    Analysis.add(buttonEditor,c2);
    buttonEditor.addActionListener(this);

    inB=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"CONTINGENCY EDITOR",TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
    Analysis.setBorder(inB);

	//COLOCACIÓN EN UNION--------------------------------------------------------------------------------------------------
    Union.add(opModelPanel,BorderLayout.NORTH);
    Union.add(Analysis,BorderLayout.CENTER);
    getContentPane().add(Union,BorderLayout.WEST);    
    
    //INICIO OPTIMIZATION PANEL-------------------------------------------------------------------------------------------
    // insets leave room for the titled border
    JPanel opSolverPanel=new JPanel() {
      Insets inSet=new Insets(20,10,15,10);
      
      // Returning fixed insets replaces the ones the titled border would give. The 20-pixel top
      // margin is what keeps the title clear of the first row.
      public Insets getInsets() {
        return inSet;
      }
    }; 
    gridbag=new GridBagLayout();
    opSolverPanel.setLayout(gridbag);
    
    // SOLVER PARAMETERS ------------------------------------------------------------------------------------------  
    auxLab=new JLabel(" Subproblems Solver    ",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);

    chSolver=new JComboBox();
    dialogJComps2disable.add(chSolver);
    // The trailing spaces widen the combo's preferred size. Only the index is passed on, so the
    // padding does not change the chosen solver.
    chSolver.addItem((SCED.solverOptions[0])+"                ");
    chSolver.addItem(SCED.solverOptions[1]);
    chSolver.setFont(TextDialogFont);
    chSolver.setSelectedIndex(0);
    opSolverPanel.add(chSolver,c2);
    
    auxLab=new JLabel(" Maximum Iterations",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chMaxIter=new JComboBox(SCED.maxIterOptions);
    dialogJComps2disable.add(chMaxIter);
    chMaxIter.setFont(TextDialogFont);
    // The default indices are 2 here, 2 for RHS tolerance and 4 for cost tolerance. They select
    // positions in SCED's option arrays, so reordering those arrays changes the defaults.
    chMaxIter.setSelectedIndex(2);
    opSolverPanel.add(chMaxIter,c2);
    
    auxLab=new JLabel(" RHS Tolerance [%]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chMaxRHSTol=new JComboBox(SCED.maxRHSTolOptions);
    dialogJComps2disable.add(chMaxRHSTol);
    chMaxRHSTol.setFont(TextDialogFont);
    chMaxRHSTol.setSelectedIndex(2);
    opSolverPanel.add(chMaxRHSTol,c2);
    
    auxLab=new JLabel(" Cost Tolerance [%]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chMaxCostTol=new JComboBox(SCED.maxCostTolOptions);
    dialogJComps2disable.add(chMaxCostTol);
    chMaxCostTol.setFont(TextDialogFont);
    chMaxCostTol.setSelectedIndex(4);
    opSolverPanel.add(chMaxCostTol,c2);
    
    // Time frame (minutes) for gradients eval.
    auxLab=new JLabel(" Time frame (Gradients) [Min]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);  
    
    chTimeFrame=new JComboBox(SCED.TimeFrameOptions);
    dialogJComps2disable.add(chTimeFrame);
    chTimeFrame.setFont(TextDialogFont);
    chTimeFrame.setSelectedIndex(0);
    opSolverPanel.add(chTimeFrame,c2);
    
    // Primary UP service requirement
    auxLab=new JLabel(" Up Service Req. [MW]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chRequp=new JComboBox(SCED.Reqprimaryup);
    dialogJComps2disable.add(chRequp);
    chRequp.setFont(TextDialogFont);
    chRequp.setSelectedIndex(0);
    opSolverPanel.add(chRequp,c2);
	    
    // Primary DOWN service requirement
    auxLab=new JLabel(" Down Service Req. [MW]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chReqdn=new JComboBox(SCED.Reqprimarydn);
    dialogJComps2disable.add(chReqdn);
    chReqdn.setFont(TextDialogFont);
    chReqdn.setSelectedIndex(0);
    opSolverPanel.add(chReqdn,c2);
    
    // Se UP demand variation
    auxLab=new JLabel(" Up Demand Variation [MW]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chReqdemup=new JComboBox(SCED.Reqsecdemup);
    dialogJComps2disable.add(chReqdemup);
    chReqdemup.setFont(TextDialogFont);
    chReqdemup.setSelectedIndex(0);
    opSolverPanel.add(chReqdemup,c2);
	    
    // Se DOWN demand variation
    auxLab=new JLabel(" Down Demand Variation [MW]",SwingConstants.LEFT);
    dialogJComps2disable.add(auxLab);
    auxLab.setFont(TextDialogFont);
    gridbag.setConstraints(auxLab,c1);
    opSolverPanel.add(auxLab);
    
    chReqdemdn=new JComboBox(SCED.Reqsecdemdn);
    dialogJComps2disable.add(chReqdemdn);
    chReqdemdn.setFont(TextDialogFont);
    chReqdemdn.setSelectedIndex(0);
    opSolverPanel.add(chReqdemdn,c2);
    
    inB=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"SOLVER PARAMETERS",TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
    opSolverPanel.setBorder(inB);
    
    // The content pane's BorderLayout puts the model and contingency panels on the west, the
    // solver panel on the east and the buttons on the south.
    getContentPane().add(opSolverPanel,BorderLayout.EAST);

    //BOTONES----------------------------------------------------------------------------
    JPanel controlP=new JPanel();
    controlP.setLayout(new FlowLayout());
    buttonCalc=new JButton("Calculate");
    dialogJComps2disable.add(buttonCalc);
    buttonCalc.setFont(TextDialogFont);
    controlP.add(buttonCalc);
    buttonCalc.addActionListener(this);
    //----------------------------------------------------------------------------------- 
    buttonCancel=new JButton("Cancel");
    buttonCancel.setFont(TextDialogFont);
    controlP.add(buttonCancel);
    buttonCancel.addActionListener(this);
    //----------------------------------------------------------------------------------- 
    getContentPane().add(controlP,BorderLayout.SOUTH);
    ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4,2,4,2));
    // Escape handling depends on this listener, which is registered only on Cancel.
    buttonCancel.addKeyListener(this);
   
    applet=sced.applet; // re-asignación por las dudas
    // The setLocation call that follows overrides this centering, so the dialog always opens at
    // screen point (200,100).
    setLocationRelativeTo(DeepEdit.frame);
    setLocation(200,100);
    setResizable(false);
    // pack sizes the dialog to the panels before show. Because the dialog is non-modal, the
    // constructor returns right after showing it.
    pack();
    show();
  }
  
  //// KeyListener - Begin ////
  public void keyPressed(KeyEvent event){
    // Closes directly and clears the SCED object's reference. Unlike endDialog, it does not
    // restore the schematic colors.
    if(event.getKeyCode()==KeyEvent.VK_ESCAPE){
      setVisible(false);	    
      dispose();    
      Myequiv.MySCEDFrame=null;
    }
  }
  public void keyReleased(KeyEvent event){} 
  public void keyTyped(KeyEvent event){}
  // Keylistener - End -----------------------------------

  public void actionPerformed(ActionEvent ev){
    Object obj=ev.getSource();
    ev.getActionCommand();
    // The editor is constructed on the SCED object and the field is cleared at once, so the else
    // branch only runs if the field was set elsewhere.
    if(obj==buttonEditor){
    System.out.println("Editing contingency....");
      
      if(MySCEDContingencyEditor==null){
        MySCEDContingencyEditor=new SCEDContingencyEditor(Myequiv);
        MySCEDContingencyEditor=null;
      } 
      else{
        MySCEDContingencyEditor.show();
      }

    }
    // Controls are disabled and closing is blocked before the dialog is hidden. The dialog is
    // disposed and the SCED reference cleared right after runSolver returns. The worker's finished
    // callback also calls endDialog.
    if(obj==buttonCalc){
      try{  
        disableComponents();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);	    
        setVisible(false);	    
        runSolver();
        dispose();          
        Myequiv.MySCEDFrame=null;
      }
      catch(Exception e){
        setVisible(false);
        JOptionPane.showMessageDialog(DeepEdit.frame,e.toString(),"SCED Error",JOptionPane.ERROR_MESSAGE);
        endDialog();
      }        
    }
    // Interrupts a started worker before tearing down. endDialog runs after the try whether or not
    // the try succeeded.
    if(obj==buttonCancel){
      try{    
        if(worker!=null)
          worker.interrupt();
        endDialog();
      }
      catch(Exception e){
        JOptionPane.showMessageDialog(DeepEdit.frame,e.toString(),"SCED Error",JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
       endDialog();
    }
    // Builds a list of contingency-flagged components from the SCED data file, prints it to the
    // console and highlights those elements on the schematic.
    if(obj==buttonDisplay){
      System.out.println("SCEDFrame: Displaying contingency elements...");
      try{
        Load TempLoad=null; Generator TempGenerator=null;
        int counterL=0,counterT=0,counterB=0,ix=0;
        FileOutputStream os=new FileOutputStream("./results/SCEDFrame.dat");
        SCEDDatos datosSCED = new SCEDDatos();
        datosSCED.loaddatafromfile();
        int datofile=0;
        // parameter index of the contingency flag in the SCED data
        int contingencia=12;
        // numcon comes from a first counting pass, so the name and type array can be sized exactly
        // before it is filled.
        int numcon=0;
        int count6 = 0;
        //SE CUENTAN LOS ELEMENTOS CON ESTADO EN STADO DE CONTINGENCIA DENTRO DEL TXT---------------------
        //--------------------------------------------------------------------------------------
        for(ix=0;ix<Myequiv.ActSchematic.Components.size();ix++){
          comp TempComponent=(comp)(Myequiv.ActSchematic.Components.elementAt(ix));
          if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
            if(TempComponent instanceof ndb_branch || TempComponent instanceof ndb_inj || TempComponent instanceof Load){
              datofile=(int)(datosSCED.getparameter(contingencia,TempComponent.ComponentName));
              if(datofile==1){numcon=numcon+1;}
            }
          }
        }
        // Column 0 holds the component name and column 1 its type label.
        String Conting[][]=new String[numcon][2];
        //-------------------------------------------------------------------------------------------------
        for(ix=0;ix<Myequiv.ActSchematic.Components.size();ix++){  
          comp TempComponent=(comp)(Myequiv.ActSchematic.Components.elementAt(ix));
          if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()){
            if(TempComponent instanceof ndb_branch){
              datofile=(int)(datosSCED.getparameter(contingencia,TempComponent.ComponentName));
              if(datofile==1){
                 Conting[count6][0]=TempComponent.ComponentName;
                 Conting[count6][1]="Rama";
                 count6=count6+1;
              }
            }
            if(TempComponent instanceof ndb_inj){
              datofile=(int)(datosSCED.getparameter(contingencia,TempComponent.ComponentName));
              if(datofile==1){
                 Conting[count6][0]=TempComponent.ComponentName;
                 Conting[count6][1]="Generador";
                 count6=count6+1;
              }
            }
            if(TempComponent instanceof Load){
              datofile=(int)(datosSCED.getparameter(contingencia,TempComponent.ComponentName));
              TempLoad=(Load)TempComponent;  
              if(datofile==1){
                 Conting[count6][0]=TempComponent.ComponentName;
                 Conting[count6][1]="Consumo";
                 count6=count6+1;
              }
            }
          }
        }
        //----------------------------------------------------------------------------------------------------------------      
        System.out.println("--------------------------------------------------");
        System.out.println("       Elementos modelados con contingencia");
        System.out.println("--------------------------------------------------");
        //-------------------Seteo de color de los diferentes elementos en el sistema-------------------------------------
        for(ix=0;ix<Myequiv.ActSchematic.Components.size();ix++) { // Searching for every object in schematic's list
          comp TempComponent=(comp)(Myequiv.ActSchematic.Components.elementAt(ix));
          if(TempComponent.getvalid() && TempComponent.getinservice()){ // only valid components in service
            if(TempComponent instanceof ndb_comp){
              ndb_comp Tempndb=(ndb_comp)TempComponent;
              Tempndb.setAlternatekv_Color(Color.darkGray);
              for(int k=0;k<numcon;k++){
                // Compares the element's getName() with each recorded ComponentName. A match
                // prints the element's type and name, thickens its line and paints it red.
                if(TempComponent.getName()==Conting[k][0]){
                  System.out.println("Tipo: "+ Conting[k][1] +"\t"+"\t"+"Nombre:"+Conting[k][0]);
                  Tempndb.lw=2;  // para el grueso   
                  Tempndb.setAlternatekv_Color(Color.red);
                }
              }
            }
          }
        }
        System.out.println("--------------------------------------------------");
        os.close();
        // The schematic panel and the dialog are repainted after the colors change, so the
        // highlight shows at once.
        Myequiv.IdidntRealize();
	DeepEdit.MySchematicPanel.repaint();
        repaint();
      } // try
      catch(Exception e){
        JOptionPane.showMessageDialog(DeepEdit.frame,e.toString(),"SCED Error",JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();      
      }
    }
    //-----------------------------------------------------------------------------------
  }
  
  /**
   * Disables every collected component so the options cannot change while the calculation starts.
   */
  private void disableComponents() {
    for(int i=0;i<dialogJComps2disable.size();i++)
      ((JComponent)dialogJComps2disable.elementAt(i)).setEnabled(false);
  }
  
  /**
   * The solver, iteration, tolerance, time frame and requirement settings are passed as combo
   * indices. The line limit, loss model, incremental, centralized and load participation settings
   * are passed as checkbox states. setParameters runs before the worker is created, so Calculate
   * sees the values chosen in the dialog.
   */
  private void runSolver() {
      Myequiv.setParameters(chSolver.getSelectedIndex(),
                            chMaxIter.getSelectedIndex(),
                            chMaxRHSTol.getSelectedIndex(),
                            chMaxCostTol.getSelectedIndex(), 
                            lin.isSelected(), chbCuadLoss.isSelected(),incremental.isSelected(),
                            chTimeFrame.getSelectedIndex(),
                            chRequp.getSelectedIndex(),
                            chReqdn.getSelectedIndex(),
                            chReqdemup.getSelectedIndex(),
                            chReqdemdn.getSelectedIndex(), centralized.isSelected(),partDem.isSelected());
      
      // construct runs Myequiv.Calculate with true and 1 and returns a placeholder object.
      // finished closes the dialog through endDialog.
      worker=new SwingWorker() {
        public Object construct() {
          Myequiv.Calculate(true,1);
          return new Object();
        }
        public void finished() {
          endDialog();  // dispose del worker     
        }
      };
      worker.start();
  }
  
  /**
   * Shared teardown for Cancel, errors and the worker's completion. Colors are restored first,
   * then the dialog is disposed and the SCED reference cleared. The gc call only requests a
   * collection.
   */
  private void endDialog() {
    restorecolor();
    dispose();          
    Myequiv.MySCEDFrame=null;
    // libera el garbage colector
    Runtime.getRuntime().gc();
  }
    
  /**
   * Hands color restoration to the shared schematic in DeepEdit rather than undoing the colors set
   * here one by one.
   */
  private void restorecolor() {

    DeepEdit.MySchematic.restoreColor();
  }
 
}

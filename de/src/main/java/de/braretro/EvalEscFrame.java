/*
 * Shows a modal Swing dialog that collects the settings for evaluating a scenario with the genetic
 * algorithm run frame. Five combo boxes (simulated scenario, generating companies, consuming
 * companies, elitism, number to save per generation) are filled from the run frame's option lists
 * and preselected. Calculate disables the inputs, passes the selected indices to
 * GaRunFrame.Parameters_EvalEsc, sets the run frame's Alternativa to 3 and closes. Cancel, Escape
 * or an error also close the dialog. Every exit path disposes the dialog and clears
 * GaRunFrame.MyEvalEscFrame.
 */
package de.braretro;

import java.awt.BorderLayout;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class EvalEscFrame extends JDialog implements KeyListener, ActionListener {

    private GaRunFrame MyrunGaFrame;
    /**
     * Each combo box's selected index, not its text, is what gets passed to the run frame.
     */
    private JComboBox chSim = null, chGen = null, chCon = null, chElite = null, chGuardar = null;
    private JButton buttonCalc, buttonCancel;
    



    // Vecor de componentes a deshabilitar mientras el solver está funcionando
    private Vector dialogJComps2disable = null;


    // Font for text in dialog
    protected Font TextDialogFont;

    // FontMetrics for text label in dialog = needed for dynamic text length
    protected FontMetrics TextDialogFontMetrics;


    public EvalEscFrame(GaRunFrame ms) {
        // Modal: setVisible(true) at the end of the constructor blocks until the dialog is hidden
        // or disposed, so the constructor returns only after the user has finished with it.
        super(DeepEdit.frame, "Evaluar Escenario", true);
        
        DeepEdit applet = ms.applet;

        try {
            // Sets the look and feel for the whole application, not just this dialog; if the
            // system look cannot be loaded the exception is ignored and the current one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc) {
            // Do Nothing
        }
        MyrunGaFrame = ms;
        
        TextDialogFont = DeepEdit.TextFont;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        GridBagConstraints c2 = new GridBagConstraints();

        // initialisieren der Vektoren
        dialogJComps2disable = new Vector(20);

        // Default for all components
        c1.gridheight = 1; // default
        // c1 places each label in a single left-aligned cell; c2 ends the row and stretches the
        // combo box, so each label and box pair forms one row.
        c1.gridwidth = 1;  // default
        c1.anchor = GridBagConstraints.WEST;

        // Default for all components
        c2.gridheight = 1; // default
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.insets = new Insets(1, 1, 1, 1); // 1 pixel around space


        // 1. Panel OptionsPanel
        JPanel  opSolverPanel = new JPanel(){
            // Fixed insets give the options panel 20 pixels of space above and 15 below the rows.
            Insets inSet  = new Insets(20,0,15,0);
            public Insets  getInsets(){
                return(inSet);
            }
        };
      
        // Asign GridBagLayout 
        gridbag = new GridBagLayout();
        opSolverPanel.setLayout(gridbag);


        // Control Solver para GA
        JLabel auxLab;
        auxLab = new JLabel(" Escenario Simulado", SwingConstants.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);    

        chSim = new JComboBox(MyrunGaFrame.Options);
        dialogJComps2disable.add(chSim);
        chSim.setFont(TextDialogFont);
        // Default selections by index: scenario 0, generating companies 2, consuming companies 4,
        // elitism 4, number to save 4; each list must have enough entries or setSelectedIndex
        // throws IllegalArgumentException.
        chSim.setSelectedIndex(0);
        opSolverPanel.add(chSim, c2);
    
        
        auxLab = new JLabel(" Empresas Generadoras", SwingConstants.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chGen = new JComboBox(MyrunGaFrame.Options);
        dialogJComps2disable.add(chGen);
        chGen.setFont(TextDialogFont);
        chGen.setSelectedIndex(2);
        opSolverPanel.add(chGen, c2);
 
        auxLab = new JLabel(" Empresas Consumidoras", SwingConstants.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chCon = new JComboBox(MyrunGaFrame.Options);
        dialogJComps2disable.add(chCon);
        chCon.setFont(TextDialogFont);
        chCon.setSelectedIndex(4);
        opSolverPanel.add(chCon, c2);
        
        auxLab = new JLabel(" Elitismo", SwingConstants.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        chElite = new JComboBox(MyrunGaFrame.Options);
        dialogJComps2disable.add(chElite);
        chElite.setFont(TextDialogFont);
        chElite.setSelectedIndex(4);
        opSolverPanel.add(chElite, c2);
        
        
        auxLab = new JLabel(" Número a Guardar por Generación", SwingConstants.LEFT);
        dialogJComps2disable.add(auxLab);
        auxLab.setFont(TextDialogFont);
        gridbag.setConstraints(auxLab, c1);
        opSolverPanel.add(auxLab);

        // Uses Options_guardar rather than the Options list shared by the other four boxes.
        chGuardar = new JComboBox(MyrunGaFrame.Options_guardar);
        dialogJComps2disable.add(chGuardar);
        chGuardar.setFont(TextDialogFont);
        chGuardar.setSelectedIndex(4);
        opSolverPanel.add(chGuardar, c2);

        getContentPane().add(opSolverPanel, BorderLayout.CENTER);



        // Control-Panel fuer Buttons
        JPanel controlP = new JPanel();

        controlP.setLayout(new FlowLayout());

        // CALCULATE Button
        buttonCalc = new JButton("Calculate");
        dialogJComps2disable.add(buttonCalc);
        buttonCalc.setFont(TextDialogFont);
        controlP.add(buttonCalc);
        buttonCalc.addActionListener(this);

        // CANCEL Button
        buttonCancel = new JButton("Cancel");
        buttonCancel.setFont(TextDialogFont);
        controlP.add(buttonCancel);
        buttonCancel.addActionListener(this);

        getContentPane().add(controlP, BorderLayout.SOUTH);

        // Border around
        ((JPanel) getContentPane()).setBorder(
                BorderFactory.createEmptyBorder(4, 2, 4, 2));

        // listening for the escape key
        buttonCancel.addKeyListener(this);


        DeepEdit applet1 = ms.applet;
        // setLocation right after overrides the centering from setLocationRelativeTo, so the
        // dialog always opens at screen position (200, 50).
        setLocationRelativeTo(DeepEdit.frame);
        setLocation(200, 50);

        // No Resize
        setResizable(false);
        pack();
        // Visualize
        setVisible(true);

    }

    /**
     * Registered only on the Cancel button, so Escape closes the dialog only while that button has
     * keyboard focus.
     */
    public void keyPressed(KeyEvent e) {
        //Get the key pressed
        int keyCode = e.getKeyCode();

        if (keyCode == KeyEvent.VK_ESCAPE) {

            // cancel       
            setVisible(false);
            dispose();
            MyrunGaFrame.MyEvalEscFrame = null;
        }
    }

    public void keyReleased(KeyEvent e) {

    }

    public void keyTyped(KeyEvent e) {

    }
 
    /**
     * Calculate and Cancel are told apart by the event source object, not by the action command
     * text.
     */
    public void actionPerformed(ActionEvent e) {

        Object object = e.getSource();
        String ActionCom = e.getActionCommand();

        if (object == buttonCalc) {
            try {   	              

                // disable all input buttons
                disableComponents();
            
                // do no user will confuse with the X 
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);                 
                // Runs on the event thread, so the dialog stays blocked until Parameters_EvalEsc
                // returns; Alternativa is set to 3 only if that call returns without throwing.
                runSolver();
                
                MyrunGaFrame.Alternativa = 3;
                dispose();
                MyrunGaFrame.MyEvalEscFrame = null;

                
            } catch (Exception ex) {
                // On failure the dialog is hidden before the error box is shown, then endDialog
                // disposes it and clears the owner's reference.
                setVisible(false);
                
                JOptionPane.showMessageDialog(DeepEdit.frame, 
                                              ex.toString(), 
                                              "Genetic Error", 
                                              JOptionPane.ERROR_MESSAGE);
                endDialog();

            }
        } else if (object == buttonCancel) {
            // cancel
            setVisible(false);
            dispose();
            MyrunGaFrame.MyEvalEscFrame = null;
        }
    }
    /** 
     * Method to disable components while the solver is working 
     */
    private void disableComponents() {
        // Disables every component in the list, in insertion order; nothing in this class enables
        // them again, since the dialog is disposed afterwards.
        for (int i = 0; i < dialogJComps2disable.size(); i++) {
            ((JComponent) dialogJComps2disable.elementAt(i)).setEnabled(false);
        }
    }    


    /**
     * Passes the five selected indices in the order scenario, generating, consuming, elitism,
     * number to save; exceptions from the call reach actionPerformed.
     */
    private void runSolver() {
       
           
    
            MyrunGaFrame.Parameters_EvalEsc(chSim.getSelectedIndex(),
                                            chGen.getSelectedIndex(),
                                            chCon.getSelectedIndex(),
                                            chElite.getSelectedIndex(),
                                            chGuardar.getSelectedIndex());


    }

    /**
     * Same cleanup as Cancel, plus a request for garbage collection after the failed run.
     */
    private void endDialog() {
        dispose();
        MyrunGaFrame.MyEvalEscFrame = null;
        Runtime.getRuntime().gc();

    }

}

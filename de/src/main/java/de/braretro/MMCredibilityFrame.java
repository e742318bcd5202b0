/*
 * Builds and runs the options window for a credibility calculation held by an MMCredibility
 * object. The constructor lays out an actor-picker row and a Calculate/Cancel row, then shows the
 * window at once. Button clicks come back through actionPerformed. Select Actors opens a
 * SelectActorsDialog, and Calculate hides the window and starts MyMMCredibility.Calculate. Cancel
 * or Escape dispose the window and clear MyMMCredibility.MyMMCredibilityFrame, so the owner no
 * longer holds a closed window.
 */
package de.braretro;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MMCredibilityFrame extends JFrame implements KeyListener, ActionListener
{ 
  protected DeepEdit applet;
  protected MMCredibility MyMMCredibility;
  protected JComboBox MyChoiceLevel = null; 
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;
  private JButton buttonCalc, buttonCancel, buttonActors;
  private SelectActorsDialog dlg;
  /**
   * Public, so code outside this class can change its text; actionPerformed treats the exact text
   * "Entire system" as the choice to use every actor.
   */
  public Label ActorsLabel;
  
  public MMCredibilityFrame(MMCredibility ms, DeepEdit app)
  {
  	super("Credibility Options");  	
  	applet = app;
    MyMMCredibility = ms;
    ActorsLabel = new Label("Entire system");
    
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	JPanel datapanel = new JPanel();  
	datapanel.setLayout(gridbag);
	
 	try 
    {	  	  
      // Switches to the platform look and feel; any failure is ignored and the default Swing look
      // stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } 
    catch (Exception e) { }    

	// This one font from DeepEdit is used by every label, button and the border title below.
	TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
    datapanel.setLayout(gridbag);
    
    // Constraints generic values
    GridBagConstraints c3 = new GridBagConstraints();
		
    // Actor selector (button)
    c3.gridx = 0; 
    // This row value is replaced by 4 before the panel is added, so the actor row ends up in grid
    // row 4.
    c3.gridy = 3;  
    c3.anchor = GridBagConstraints.WEST; 
	JPanel datapanel2 = new JPanel();
	datapanel2.setFont(TextDialogFont);
	datapanel2.setLayout(new FlowLayout());
    buttonActors = new JButton("Select Actors");
    buttonActors.setFont(TextDialogFont);
    datapanel2.add(buttonActors);
    buttonActors.addActionListener(this);
    
    // Actors label
    JLabel auxLab = new JLabel("Number of actors:",JLabel.LEFT);
    auxLab.setFont(TextDialogFont);
    datapanel2.add(auxLab);
    ActorsLabel.setFont(TextDialogFont);
    datapanel2.add(ActorsLabel);
    
    c3.gridy = 4;  
    c3.anchor = GridBagConstraints.WEST; 
	datapanel.add(datapanel2, c3);
	
    // Put the outside borders
    Border InB = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
    "MARKET SHARE OPTIONS", TitledBorder.CENTER, TitledBorder.TOP,
    TextDialogFont, Color.blue);   
    datapanel.setBorder(InB);
    
 	// Add the data panel
 	getContentPane().add(datapanel, "Center");
	    
 	// Control Panel
 	JPanel controlP = new JPanel();
 	controlP.setLayout(new FlowLayout());
    buttonCalc = new JButton("Calculate");
    buttonCalc.setFont(TextDialogFont);
    controlP.add(buttonCalc);
    buttonCalc.addActionListener(this);
    buttonCancel = new JButton("Cancel");
    buttonCancel.setFont(TextDialogFont);
    controlP.add(buttonCancel);
    buttonCancel.addActionListener(this);
    getContentPane().add(controlP, "South");
    ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
	// Only the Cancel button gets the key listener, so Escape closes the window only while that
	// button has keyboard focus.
	buttonCancel.addKeyListener(this);    
	
	// Finishes settings
  	DeepEdit edit = ms.ActDeepEdit; 
    // The setLocation call that follows sets the window to screen position (200, 50), so that is
    // where it appears.
    setLocationRelativeTo(DeepEdit.frame);
	setLocation(200, 50);
  	setResizable(false);
    setIconImage(applet.getFrameIconImage());
    // pack sizes the window to its components' preferred sizes before setVisible shows it.
    pack();
  	setVisible(true);
  }
  
  
  public void keyPressed(KeyEvent event)
  {
  	boolean exitdialigo = false;
  	// Any other key leaves the window open.
  	if (event.getKeyCode() == event.VK_ESCAPE) { exitdialigo = true; }
	if (exitdialigo)
	{
	  setVisible(false); 
	  dispose();
	  // Clearing the owner's reference after dispose means it no longer points at this closed
	  // window.
	  MyMMCredibility.MyMMCredibilityFrame = null;
	}
  }
  
  
  public void keyReleased(KeyEvent event) { }
  public void keyTyped(KeyEvent event) { }
  
// ----------------------------------------------------------------------------------
//      METHOD: actionPerformed
// ----------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent ev)
  {
  	Object obj = ev.getSource(); 
  	String cmd = ev.getActionCommand();
  	
	DeepEdit edit = MyMMCredibility.ActDeepEdit;
  	// Every button click first re-enables and shows the main DeepEdit frame, before the branch for
  	// the clicked button runs.
  	edit.frame.setEnabled(true);
  	edit = MyMMCredibility.ActDeepEdit;
	edit.frame.setVisible(true); 

    if (obj == buttonActors) 
    {
      // A new SelectActorsDialog is built on each click, with this frame passed in.
      dlg = new SelectActorsDialog(this, applet, "Credibility");
      dlg.setVisible(true);
    }
    
    // Calculate
    if (obj == buttonCalc)
	{
	  // The window is only hidden, not disposed, so the owner keeps its reference and the frame
	  // can be shown again.
	  setVisible(false);    
	  // While the label still reads "Entire system", the actors list is replaced by every actor
	  // from MMTool.selectallactors before the calculation runs; otherwise the actors already set
	  // are kept.
	  if (ActorsLabel.getText().equals("Entire system"))
	    { MyMMCredibility.actors = MMTool.selectallactors(applet); }
	  MyMMCredibility.Calculate();
	}
    
    // Cancel
  	if (obj == buttonCancel)
  	{   
 	  // Cancel clears the owner's reference and disposes without hiding first; dispose closes the
 	  // window anyway.
 	  MyMMCredibility.MyMMCredibilityFrame = null;
  	  dispose();
  	}  
  }
}

package de.braretro;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A base class for DeepEdit Wizard. Extend this class to create a new Wizard and add the tasks and panels to the extended Wizard.
 * beforeShowingPanel is run prior to showing a panel.
 * 
 */
public abstract class AbstractDeepEditWizard extends JDialog{

	/* CLASS ATTRIBUTES
	 * --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */
	/** Default background color of Wizard Task - Wizard task is the label at left side of Wizard*/
	public static Color TASK_DEFAULT_BCKGRND_COLOR = new Color(31,166,190);
	/** Panel background color*/
	public static Color PANEL_DEFAULT_BCKGRND_COLOR = new Color(61,181,203);
	/** Panel and components foreground color*/
	public static Color PANEL_DEFAULT_FOREGRND_COLOR = new Color(61,181,203);
	/** Default font of Wizard Task - Wizard task is the label at left side of Wizard*/
	public static Font TASK_DEFAULT_FONT = new Font("Tahoma", Font.PLAIN, 11); 
	/** the active task will be shown in this font*/
	public static Font TASK_ACTIVE_FONT = new Font("Tahoma", Font.BOLD, 11); 

	// Wizard properties
	/** Model for this wizard */
	private final DeepEditWizardModel wModel = new DeepEditWizardModel();
	/** Message to show when user confirms exit */
	private String exitMessage = "Are you sure you want to cancel Wizard?";
	/** flag - if true then finish button will be automatically displayed when current panel in the last one */
	private boolean bFinishBtnAutoDisplay = true;
	/** currently active task*/
	private WizardTask oSelectedTask;
	
	/**
	 * Creates new wizard
	 */
	public AbstractDeepEditWizard(Window parent, String sTitle ) {
		// parent must be a Frame or null, otherwise the cast throws ClassCastException.
		super((Frame) parent,true); // always modal

		initComponents();
		
		this.setTitle(sTitle);

		// Removes the two sample task labels of the form; real task labels come from addTask.
		this.pnlTask.remove(lblActiveTask);
		this.pnlTask.remove(lblInactiveTask);
		// These colors are static, so every new wizard overwrites them for all wizards with the
		// form's panel colors. The panel foreground set by the form is white, so adjustForeground
		// paints the labels white.
		TASK_DEFAULT_BCKGRND_COLOR = pnlTask.getBackground();
		PANEL_DEFAULT_BCKGRND_COLOR = pnlMain.getBackground();
		PANEL_DEFAULT_FOREGRND_COLOR = pnlMain.getForeground();
		lblFinishBtn.setVisible(false); // always hidden on startup
	}

	/* PUBLIC METHODS - CLIENT CALLS
	 * --------------------------------------------------------------------------------------------------------------------------------------------------------------------------------- */


	/** adds necessary panels
	 *   @param name - label to be shown under task
	 *   @param pnl - the panel to be added
	 *   @param title - the title to be shown above the panel
	 *   @param description - the description to be shown above the panel */
	public void addTask(String name, JPanel pnl, String title, String description ){
		// Checked only when assertions are enabled (-ea).
		assert !isVisible():"Never use this method onces the Wizard is visible";

		// register panel
		WizardTask task = new WizardTask(name, pnl, title, description);
		// The task name keys the model, the CardLayout card and the task label, so names must be
		// unique. Label highlighting ignores case, so names that differ only in case both light
		// up.
		wModel.registerPanel(task);

		// set panel's name and opacity. Adjust foreground
		pnl.setName(name);
		// Non-opaque, so the main panel's background shows through.
		pnl.setOpaque(false);
		adjustForeground(pnl);

		// add task to wizard
		pnlTask.add(taskJLabel(name));

		// add panel to wizard's main panel, and size the wizard to it (else its bottom bar with Finish falls outside)
		pnlMain.add(pnl, name);
		// Packing after every added panel lets the dialog grow to the largest panel.
		pack();

		// adjust forward button and visibility right here
		if(wModel.getTotalPanels() == 1){
			setSelectedTask(name);
		}
		else if(wModel.getTotalPanels() > 1){
			// Adding a second task makes the current one no longer last, so forward is enabled and
			// Finish is hidden again.
			lblFwdBtn.setEnabled(true);
			setFinishBtnVisible(false);
		}
	}

	/** batch adding of tasks to the Wizard. This is just overhead method
	 * @param labels - jlabels list
	 * @param panels - panels list 
	 * @param titles - titles list 
	 * @param descriptions - descriptions list 
	 */
	public void addTasks(String[] labels, JPanel[] panels, String[] titles, String[] descriptions ){
		assert panels != null:"An array with list of panels is a mandatory argument";
		assert labels != null:"An array with list of labels is a mandatory argument";
		assert panels.length == labels.length:"Why this method has different number of panels and labels???";
		assert panels.length == titles.length:"Why this method has different number of panels and titles???";
		assert panels.length == descriptions.length:"Why this method has different number of panels and descriptions???";

		if(panels.length > 0){
			// register tasks
			for(int i =0; i < panels.length; i++){
				addTask(labels[i],panels[i],titles[i],descriptions[i]);
			}
			// set active first task
			setSelectedTask(labels[0]);
		}

	}

	/** sets the visibility of Finish Button
	 * @param bActive
	 */
	public void setFinishBtnVisible(boolean bActive){
		this.lblFinishBtn.setVisible(bActive);
	}

	/** default behavior allows automatic display of Finish button if Wizard comes to last panel. Set this flag to false if you want to display this btn yourself
	 *  Example when you do not need this button even on last panel
	 * @param bActive
	 */
	public void setFinishBtnAutoDisplay(boolean bActive){
		this.bFinishBtnAutoDisplay = bActive;
	}

	/** Sets the exit message that this class shows when user decides to exit the Wizard 
	 * @param newMessage
	 */
	public void setExitMessage(String newMessage){
		this.exitMessage = newMessage;
	}
	/** use this method to enable/disable the forward arrow
	 * @param bActive - input true to enable
	 */
	public void setFowardEnabled(boolean bActive){
		this.lblFwdBtn.setEnabled(bActive);
	}
	/** use this method to enable/disable the back arrow
	 * @param bActive - input true to enable
	 */
	public void setBackEnabled(boolean bActive){
		this.lblBackBtn.setEnabled(bActive);
	}
	/** Shows an exception/error message using a error dialog. Message format is:
	 * 		<br> msgHeader
	 * 		<br> Exception message
	 * 		<br> Error location goest in error log
	 *  	<br> Wizard is canceled by this method
	 * @param msgHeader
	 * @param e - the exception. Input null if there is no exception
	 */
	public void showUnexpectedExceptionMessage(String msgHeader, Exception e){

		String sHeader = "";
		String sLocalizedMessage = "";
		if(msgHeader != null){
			sHeader = msgHeader;
		}
		if(e != null){
			// A null header or exception leaves its part of the message empty.
			sLocalizedMessage = e.getLocalizedMessage();
			e.printStackTrace(System.err);
		}

		JOptionPane.showMessageDialog(this, 
				sHeader + "\n" + sLocalizedMessage, 
				"Error creating case ",
				JOptionPane.ERROR_MESSAGE);		
		System.out.println(msgHeader);
		System.out.println(sLocalizedMessage);
		System.out.println("Check error log for exception details");

		// Only wizardCancelled runs here; this method itself does not dispose the dialog.
		wizardCancelled();
	}

	/** this method is called by the wizard when a task is selected, before its panel is shown to user
	 *	@param pnl - panel of the selected task 
	 * */
	public abstract void beforeShowingPanel(JPanel pnl);
	/** final methods to be defined by extended Wizards */
	public abstract void finishWizard();
	/** this method is automatically called when this wizard has been canceled 
	 * 	by default nothing has to be done when wizard is canceled
	 * but extended Wizard class may override it to define specific operations
	 * */
	public void wizardCancelled(){}
	/** sets the foreground of the panel's labels to the default foreground color */
	private void adjustForeground(JPanel pnl){

		// Only direct JLabel children are recolored; labels inside nested panels keep their color.
		for(Component c : pnl.getComponents()){
			if(c instanceof JLabel){
				((JLabel) c).setForeground(PANEL_DEFAULT_FOREGRND_COLOR);
			}
		}
	}
	/** sets the selected task, highlights its label, updates title, description and buttons and processes its panel 
	 * @param labelName
	 */
	private void setSelectedTask(String labelName){

		if (labelName == null){
			return;
		}
		// get and set reference to this task and panel
		oSelectedTask =  wModel.getTask(labelName);
		// A null or unregistered name leaves the current selection and buttons unchanged.
		if(oSelectedTask == null){
			return;
		}
		// inactivate previously selected task and activate selected one
		for(Component c : pnlTask.getComponents()){
			if(c instanceof JLabel){
				// Matches on the component name, which taskJLabel sets to the task name. The white
				// background is visible only because the labels are opaque.
				if(labelName.equalsIgnoreCase(c.getName())){
					c.setBackground(Color.WHITE);
					c.setFont(TASK_ACTIVE_FONT);
				}
				else{
					// restore the default color to inactive tasks
					c.setBackground(pnlTask.getBackground());
					c.setFont(TASK_DEFAULT_FONT);
				}
			}
		}

		// set title and description for this panel
		this.txtTitle.setText(oSelectedTask.getTaskTitle());
		this.txtDescription.setText(oSelectedTask.getTaskDescription());

		// disable next/previous buttons if corresponded
		lblBackBtn.setEnabled(!isFirstPanel(oSelectedTask.getTaskName()));
		lblFwdBtn.setEnabled(!isLastPanel(oSelectedTask.getTaskName()));

		// automatically show finish button on last panel
		if(bFinishBtnAutoDisplay){
			setFinishBtnVisible(isLastPanel(oSelectedTask.getTaskName()));
		}

		// process selected panel
		this.beforeShowingPanel(oSelectedTask.getTaskPnl());
	}

	/** move to next task */
	private void moveNextTask(){

		String sCurrentTaskName = this.oSelectedTask.getTaskName();
		WizardTask nextTask = this.wModel.nextTask(sCurrentTaskName);
		JPanel nexPnl = this.wModel.nextPanel(sCurrentTaskName);
		if(nexPnl == null || nextTask == null){
			lblFwdBtn.setEnabled(false);
		}
		else{
			// move to the next task and next panel
			CardLayout card = (CardLayout)this.pnlMain.getLayout();
			card.show(pnlMain,nextTask.getTaskName());

			// set the clicked task active
			setSelectedTask(nextTask.getTaskName());
		}
	}

	private void movePreviousTask(){

		String sCurrentTaskName = this.oSelectedTask.getTaskName();
		WizardTask prevTask = this.wModel.prevTask(sCurrentTaskName);
		JPanel prevPnl = this.wModel.prevPanel(sCurrentTaskName);
		if(prevPnl == null || prevTask == null){
			lblBackBtn.setEnabled(false);
		}
		else{
			// move to the previous task and previous panel
			CardLayout card = (CardLayout)this.pnlMain.getLayout();
			card.show(pnlMain,prevTask.getTaskName());

			// set the clicked task active
			setSelectedTask(prevTask.getTaskName());

			// adjust forward buttons
			lblFwdBtn.setEnabled(true);
			lblBackBtn.setEnabled(!isFirstPanel(prevTask.getTaskName()));
		}
	}
	/** checks if task with the given name is the last registered one */
	private boolean isLastPanel(String name){
		// A task counts as last when the model has no next task for it.
		return (wModel.nextTask(name) == null);
	}

	private boolean isFirstPanel(String name){
		// A task counts as first when the model has no previous task for it.
		return (wModel.prevTask(name) == null);
	}
	/** ends wizard */
	private void exitWizard(){

		// ask user to confirm exit. If no then return. Conclude on return. Do not proceed
		int yesNo = JOptionPane.showConfirmDialog(this, 
				exitMessage,	
				"Wizard Cancel",
				JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
		// Any answer other than Yes, including closing the confirm dialog, keeps the wizard open.
		if(yesNo == JOptionPane.YES_OPTION){

			try{
				this.wizardCancelled();
			}
			finally{
				// In finally so the dialog closes even when wizardCancelled throws.
				dispose();
			}
		}
	}
	/** This method is called from within the constructor to
	 * initialize the form. WARNING: Do NOT modify this code. The content of this
	 * method is always regenerated by the Form Editor. */
	private void initComponents() {

	  pnlTitle = new javax.swing.JPanel();
	  lblBackBtn = new javax.swing.JLabel();
	  lblFwdBtn = new javax.swing.JLabel();
	  txtTitle = new javax.swing.JTextArea();
	  pnlTask = new javax.swing.JPanel();
	  lblActiveTask = new javax.swing.JLabel();
	  lblInactiveTask = new javax.swing.JLabel();
	  pnlMain = new javax.swing.JPanel();
	  pnlControl = new javax.swing.JPanel();
	  txtDescription = new javax.swing.JTextArea();
	  lblFinishBtn = new javax.swing.JLabel();
	  
	  // Closing the window goes through exitWizard and its confirmation instead of closing at
	  // once.
	  setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	  this.setTitle("DeepEdit Wizard");
	  addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent evt) {
	      formWindowClosing(evt);
	    }
	  });
	  
	  pnlTitle.setBackground(new java.awt.Color(255, 255, 255));
	  
	  // The image must be on the classpath; a null resource makes the ImageIcon constructor fail.
	  lblBackBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/w10_26x-left_round.png"))); // NOI18N
	  lblBackBtn.setEnabled(false);
	  lblBackBtn.addMouseListener(new java.awt.event.MouseAdapter() {
	    public void mouseClicked(java.awt.event.MouseEvent evt) {
	      lblBackBtnMouseClicked(evt);
	    }
	    
	    // Navigation reacts to mouse release, not click: a click event is not fired when the mouse
	    // moves between press and release.
	    public void mouseReleased(java.awt.event.MouseEvent evt) {
	      lblBackBtnMouseReleased(evt);
	    }
	  });
	  
	  lblFwdBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/w10_26x-right_round.png"))); // NOI18N
	  lblFwdBtn.addMouseListener(new java.awt.event.MouseAdapter() {
	    public void mouseClicked(java.awt.event.MouseEvent evt) {
	      lblFwdBtnMouseClicked(evt);
	    }
	    
	    public void mouseReleased(java.awt.event.MouseEvent evt) {
	      lblFwdBtnMouseReleased(evt);
	    }
	  });
	  
	  txtTitle.setEditable(false);
	  txtTitle.setColumns(20);
	  txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
	  txtTitle.setForeground(PANEL_DEFAULT_BCKGRND_COLOR);
	  txtTitle.setRows(5);
	  txtTitle.setText("Task Name");
	  txtTitle.setBorder(null);
	  
	  javax.swing.GroupLayout pnlTitleLayout = new javax.swing.GroupLayout(pnlTitle);
	  pnlTitle.setLayout(pnlTitleLayout);
	  pnlTitleLayout.setHorizontalGroup(
	    pnlTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addGroup(pnlTitleLayout.createSequentialGroup()
	    .addContainerGap()
	    .addComponent(lblBackBtn)
	    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	    .addComponent(lblFwdBtn)
	    .addGap(62, 62, 62)
	    .addComponent(txtTitle)));
	  pnlTitleLayout.setVerticalGroup(
	    pnlTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addGroup(pnlTitleLayout.createSequentialGroup()
	    .addContainerGap()
	    .addGroup(pnlTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addComponent(lblFwdBtn)
	    .addComponent(lblBackBtn))
	    .addContainerGap(-1, Short.MAX_VALUE))
	    .addGroup(pnlTitleLayout.createSequentialGroup()
	    .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
	    .addContainerGap()));
	  
	  pnlTask.setBackground(new java.awt.Color(79, 157, 215));
	  pnlTask.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	  // 124 pixels wide, the same width as the task labels from taskJLabel.
	  pnlTask.setMaximumSize(new java.awt.Dimension(124, 9999));
	  pnlTask.setMinimumSize(new java.awt.Dimension(124, 265));
	  pnlTask.setLayout(new javax.swing.BoxLayout(pnlTask, javax.swing.BoxLayout.PAGE_AXIS));
	  
	  lblActiveTask.setBackground(new java.awt.Color(255, 255, 255));
	  lblActiveTask.setFont(new java.awt.Font("Tahoma", 1, 10)); // NOI18N
	  lblActiveTask.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	  lblActiveTask.setText("Step1");
	  lblActiveTask.setMaximumSize(new java.awt.Dimension(124, 25));
	  lblActiveTask.setMinimumSize(new java.awt.Dimension(124, 25));
	  lblActiveTask.setName("Step1");
	  lblActiveTask.setOpaque(true);
	  lblActiveTask.setPreferredSize(new java.awt.Dimension(124, 25));
	  pnlTask.add(lblActiveTask);
	  
	  lblInactiveTask.setBackground(new java.awt.Color(79, 157, 215));
	  lblInactiveTask.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
	  lblInactiveTask.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	  lblInactiveTask.setText("Step2");
	  lblInactiveTask.setMaximumSize(new java.awt.Dimension(124, 25));
	  lblInactiveTask.setMinimumSize(new java.awt.Dimension(124, 25));
	  lblInactiveTask.setName("Step1");
	  lblInactiveTask.setOpaque(true);
	  lblInactiveTask.setPreferredSize(new java.awt.Dimension(124, 25));
	  pnlTask.add(lblInactiveTask);
	  
	  pnlMain.setBackground(new java.awt.Color(12, 173, 227));
	  pnlMain.setForeground(new java.awt.Color(255, 255, 255));
	  // moveNextTask and movePreviousTask cast this layout to CardLayout.
	  pnlMain.setLayout(new java.awt.CardLayout());
	  
	  pnlControl.setBackground(new java.awt.Color(255, 255, 255));
	  
	  txtDescription.setEditable(false);
	  txtDescription.setColumns(20);
	  txtDescription.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
	  txtDescription.setRows(5);
	  txtDescription.setText("Task Description");
	  txtDescription.setBorder(javax.swing.BorderFactory.createEtchedBorder());
	  
	  lblFinishBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/w10_26x-ok.png"))); // NOI18N
	  lblFinishBtn.addMouseListener(new java.awt.event.MouseAdapter() {
	    public void mouseClicked(java.awt.event.MouseEvent evt) {
	      lblFinishBtnMouseClicked(evt);
	    }
	    
	    public void mouseReleased(java.awt.event.MouseEvent evt) {
	      lblFinishBtnMouseReleased(evt);
	    }
	  });
	  
	  javax.swing.GroupLayout pnlControlLayout = new javax.swing.GroupLayout(pnlControl);
	  pnlControl.setLayout(pnlControlLayout);
	  pnlControlLayout.setHorizontalGroup(
	    pnlControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addGroup(pnlControlLayout.createSequentialGroup()
	    .addComponent(txtDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 472, javax.swing.GroupLayout.PREFERRED_SIZE)
	    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
	    .addComponent(lblFinishBtn)
	    .addContainerGap()));
	  pnlControlLayout.setVerticalGroup(
	    pnlControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addGroup(pnlControlLayout.createSequentialGroup()
	    .addGroup(pnlControlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
	    .addComponent(lblFinishBtn)
	    .addComponent(txtDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
	    .addGap(0, 0, Short.MAX_VALUE)));
	  
	  javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
	  getContentPane().setLayout(layout);
	  layout.setHorizontalGroup(
	    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addComponent(pnlTitle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	    .addComponent(pnlControl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	    .addComponent(pnlTask, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	    .addComponent(pnlMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	  layout.setVerticalGroup(
	    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addGroup(layout.createSequentialGroup()
	    .addComponent(pnlTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
	    .addGap(0, 0, 0)
	    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	    .addComponent(pnlMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	    .addComponent(pnlTask, javax.swing.GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE))
	    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	    .addComponent(pnlControl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));
	  
	  pack();
	}                        
	
	private void lblFwdBtnMouseClicked(MouseEvent evt) {                                       
	}

	private void lblBackBtnMouseClicked(MouseEvent evt) {                                        
	}

	private void lblFinishBtnMouseClicked(MouseEvent evt) {                                          
	}

	private void formWindowClosing(WindowEvent evt) {                                   
		exitWizard();
	}

	private void lblFwdBtnMouseReleased(MouseEvent evt) {                                         

		// A disabled JLabel still receives mouse events, so the enabled state has to be checked
		// here.
		if(lblFwdBtn.isEnabled()){
			moveNextTask();
		}
	}

	private void lblBackBtnMouseReleased(MouseEvent evt) {                                          
		if(lblBackBtn.isEnabled()){
			movePreviousTask();
		}
	}

	/**
	 * Finish has no enabled check; it can be used only while the label is visible.
	 */
	private void lblFinishBtnMouseReleased(MouseEvent evt) {
		
		try{
			finishWizard();
			
		}catch (Exception e){
			System.out.println("Unexepected error closing Wizard. Details: " + e);
			e.printStackTrace(System.err);
			JOptionPane.showMessageDialog(this, 
					"Unexpected error finishing Wizard\n" + e.getLocalizedMessage(), 
					"Wizard Error",
					JOptionPane.ERROR_MESSAGE);
			// On failure the wizard stays open so the user can correct the input and try again; it
			// is disposed only after finishWizard succeeds.
			return;
		}
		dispose();
	}         

	// Variables declaration - do not modify
	private javax.swing.JLabel lblActiveTask;
	private javax.swing.JLabel lblBackBtn;
	private javax.swing.JLabel lblFinishBtn;
	private javax.swing.JLabel lblFwdBtn;
	private javax.swing.JLabel lblInactiveTask;
	private javax.swing.JPanel pnlControl;
	private javax.swing.JPanel pnlMain;
	private javax.swing.JPanel pnlTask;
	private javax.swing.JPanel pnlTitle;
	private javax.swing.JTextArea txtDescription;
	private javax.swing.JTextArea txtTitle;
	// End of variables declaration   


	public JLabel taskJLabel(String name){

		JLabel lblNewTask = new JLabel();


		// Takes the task panel's current background, which setSelectedTask also restores to
		// inactive labels.
		lblNewTask.setBackground(pnlTask.getBackground());
		lblNewTask.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewTask.setText(name);
		// setSelectedTask finds this label by its name.
		lblNewTask.setName(name);
		lblNewTask.setFont(TASK_DEFAULT_FONT);
		lblNewTask.setMaximumSize(new java.awt.Dimension(124, 25));
		lblNewTask.setMinimumSize(new java.awt.Dimension(124, 25));
		lblNewTask.setOpaque(true);
		lblNewTask.setPreferredSize(new java.awt.Dimension(124, 25));

		return lblNewTask;
	}
}

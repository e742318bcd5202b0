/*
 * A non-modal Swing dialog that drives one SimMDE calculator, which every handler shares through a
 * single field. The Calculate button passes the chart choice to the calculator and runs the
 * calculation. If splitting is ticked, it then writes the result files and enables Send Email.
 * Send Email copies the host, sender and password into the calculator and starts it on a new
 * thread, so SimMDE must be a Runnable. The Close button and the window's close box both go
 * through one cleanup routine, and appendText lets other code log lines to the dialog's text area
 * and to standard output.
 */
package de.braretro;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * SimMDEFrame
 * Dialog for running the SimMDE calculation and its related configuration.
 */
public class SimMDEFrame extends JDialog {
    
	/** 
     * Reference to the SimMDE Calculator
     */
    private final SimMDE mySimMDE;
    
    /**
     * Thread reference for Running SimMDE
     */
    private Thread MDEThread;
    
    /**
     * Creates new form SimMDEFrame
     * @param parent owner frame of the dialog
     * @param mysmde SimMDE calculator driven by this dialog
     */
    public SimMDEFrame(Frame parent, SimMDE mysmde) {
        
    	// Passing false makes the dialog non-modal, so the owner frame stays usable while it is
    	// open. The components are built before the calculator is stored, and the listeners read
    	// mySimMDE only when a user event fires them.
    	super(parent, false);
        initComponents();
        mySimMDE = mysmde;
        
    }
    
    /** Appends a new line to scrolling text area in window.
     * @param NewTextLine line of text to append
     * 
     */
    public void appendText(String NewTextLine){
        // Each call adds exactly one line. The same text is echoed to standard output, so progress
        // also shows in the console after the dialog is gone.
        String newline = "\n";
        textArea.append(NewTextLine + newline);
        System.out.println(NewTextLine);
    }

    /** 
     * Disposes the chart frames, closes the database connection and disposes this dialog.
     */
    private void closeMDEFrame(){
        // Charts are released before the connection. Both calls share one try, so if disposing the
        // charts throws, finalizeMDEConnection is not reached and the general catch reports the
        // error instead.
        try {
            mySimMDE.disposeChartFrames();
            mySimMDE.finalizeMDEConnection();
        }catch (SQLException e) {
            // SQLException is caught before Exception because Java requires the narrower catch
            // first; this branch prints only the message, without a stack trace.
            System.out.println("Error closing connection with MDE database: " + e.getMessage());
        }
        catch (Exception e) {
            System.out.println("Unexpected error closing charts: " + e.getMessage());
            e.printStackTrace(System.err);
        }
        finally{
            // The finally block disposes the dialog whether or not cleanup failed, so closing can
            // never leave the window open.
            dispose();
        }
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // All components are created before any layout refers to them; GroupLayout needs the
        // instances to exist when the groups are built.
        pnlMainTabPanel = new JTabbedPane();
        pnlUninodal = new JPanel();
        jPanel1 = new JPanel();
        chkDoSplit = new JCheckBox();
        lblOutFolder = new JLabel();
        txtOutFolder = new JTextField();
        btnBrowseOutFolder = new JButton();
        chkShowCharts = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        textArea = new JTextArea();
        pnlConfig = new JPanel();
        pnlEmailConfig = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        txtEmailFrom = new JTextField();
        txtPassFrom = new JPasswordField();
        cbHost = new JComboBox<>();
        pnlDB = new JPanel();
        lblOutFolder2 = new JLabel();
        txtMDELocation = new JTextField();
        btnBrowseMDE = new JButton();
        btnEraseDB = new JButton();
        pnlOK = new JPanel();
        btnCalculate = new JButton();
        btnCancel = new JButton();
        btnSendEmail = new JButton();
        
        // The window listener below sends the close box through the same cleanup as the Close
        // button, so closing the window also releases the charts and the connection.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Power Exchange Simulator");
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent evt) {
                WindowClosing(evt);
            }
        });
        
        jPanel1.setBorder(BorderFactory.createTitledBorder("Configuration"));
        // Split starts ticked, so by default a successful Calculate also writes the result files
        // and enables Send Email.
        chkDoSplit.setSelected(true);
        chkDoSplit.setText("Split Result in Files");
        
        lblOutFolder.setText("Output Folder:");
        
        // The output folder field and its browse button start disabled, so the user cannot change
        // them.
        txtOutFolder.setText("Select Output Folder...");
        txtOutFolder.setToolTipText("Not implemented yet...");
        txtOutFolder.setEnabled(false);
                
        btnBrowseOutFolder.setText("...");
        btnBrowseOutFolder.setEnabled(false);
                
        // Show Charts starts unticked; its state is read only when Calculate is pressed.
        chkShowCharts.setText("Show Charts");
        
        // In addComponent(component, min, pref, max), -2 is GroupLayout.PREFERRED_SIZE, -1 is
        // DEFAULT_SIZE and 32767 is Short.MAX_VALUE. For example, (-2, 176, -2) pins the folder
        // field at exactly 176 pixels wide, and the browse button is pinned at 21.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chkShowCharts)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(lblOutFolder)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(txtOutFolder, -2, 176, -2) 
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnBrowseOutFolder, -2, 21, -2))
                .addComponent(chkDoSplit))
            .addContainerGap(-1, 32767)));
        
        // The label, field and button share a baseline row. Below it comes a gap of at least 6
        // pixels that can grow, then the two checkboxes.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblOutFolder)
                    .addComponent(txtOutFolder, -2, -1, -2)
                    .addComponent(btnBrowseOutFolder))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, 32767)
                .addComponent(chkShowCharts)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkDoSplit)
                .addContainerGap()));
        
        
        
        // The log area is read-only. It uses a plain (style 0) 10-point Courier New font so that
        // columns of output line up. The 20 columns by 5 rows only set its preferred size, because
        // the scroll pane below is fixed at 190 pixels high.
        textArea.setEditable(false);
        textArea.setColumns(20);
        textArea.setFont(new Font("Courier New", 0, 10)); 
        textArea.setRows(5);
        jScrollPane1.setViewportView(textArea);
        
        // The options panel and the log share one column with 38 pixels of margin on the left and
        // 34 on the right. The options panel prefers 324 pixels and may widen without limit.
        GroupLayout pnlUninodalLayout = new GroupLayout(pnlUninodal);
        pnlUninodal.setLayout(pnlUninodalLayout);
        pnlUninodalLayout.setHorizontalGroup(pnlUninodalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlUninodalLayout.createSequentialGroup()
                .addGap(38, 38, 38)
                .addGroup(pnlUninodalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jPanel1, -1, 324, 32767))
                .addGap(34, 34, 34)));
        // The options panel keeps its preferred height and the log keeps 190 pixels. Any extra
        // height goes to the trailing container gap, not to the log.
        pnlUninodalLayout.setVerticalGroup(pnlUninodalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlUninodalLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(jPanel1, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, -2, 190, -2)
                .addContainerGap(-1, 32767)));
        
        // The run controls live on the first tab, and the email and database settings are on the
        // second.
        pnlMainTabPanel.addTab("Uninodal", pnlUninodal);

        pnlEmailConfig.setBorder(BorderFactory.createTitledBorder("Email Configuration"));
        
        jLabel1.setText("Sender user ID:");
        
        jLabel2.setText("Sender user Password:");
        
        jLabel3.setText("SMTP server:");
        
        // The sender field starts with placeholder text. Whatever it holds when Send Email is
        // pressed is passed to the calculator as is.
        txtEmailFrom.setText("example@email.com");
        
        // The password field starts with preset text, and that text becomes the password sent
        // unless the user replaces it.
        txtPassFrom.setText("jPasswordField1");
        
        // DefaultComboBoxModel selects the first item of a non-empty array, so this single host is
        // preselected and getSelectedItem is not null when Send Email runs.
        cbHost.setModel(new DefaultComboBoxModel<>(new String[] { "smtp.gmail.com"}));
        
        // Labels form one column and inputs form another, with a stretchable gap between them. The
        // input group is created non-resizable, so the password field's preferred 115 pixels sets
        // the column width and the combo's minimum of 0 lets it follow.
        GroupLayout pnlEmailConfigLayout = new GroupLayout(pnlEmailConfig);
        pnlEmailConfig.setLayout(pnlEmailConfigLayout);
        pnlEmailConfigLayout.setHorizontalGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlEmailConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                .addGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtEmailFrom)
                    .addComponent(txtPassFrom, -1, 115, 32767)
                    .addComponent(cbHost, 0, -1, 32767))
                .addGap(18, 18, 18)));
        // Each label and its input share a baseline row, and the rows stack with related gaps. At
        // least 16 pixels of space remain at the bottom.
        pnlEmailConfigLayout.setVerticalGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlEmailConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtEmailFrom, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtPassFrom, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlEmailConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(cbHost, -2, -1, -2))
                .addContainerGap(16, 32767)));
        pnlDB.setBorder(BorderFactory.createTitledBorder("Dabatase"));
        
        lblOutFolder2.setText("Location:");
        
        // The database location shows a fixed path and is disabled, as is its browse button.
        txtMDELocation.setText("/database/MDE.mdb");
        txtMDELocation.setToolTipText("Not implemented yet...");
        txtMDELocation.setEnabled(false);
        
        btnBrowseMDE.setText("...");
        btnBrowseMDE.setEnabled(false);
        
        // Erase DB is the only enabled control on the database panel; its handler asks for
        // confirmation before doing anything.
        btnEraseDB.setText("Erase DB");
        btnEraseDB.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent evt) {
        		btnEraseDBActionPerformed(evt);
        	}
        });
        
        // There are two horizontal rows: the location row sits at a 19-pixel indent, and an
        // expanding container gap pushes the Erase DB button to the right edge.
        GroupLayout pnlDBLayout = new GroupLayout(pnlDB);
        pnlDB.setLayout(pnlDBLayout);
        pnlDBLayout.setHorizontalGroup(pnlDBLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDBLayout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(lblOutFolder2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtMDELocation, -2, 200, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBrowseMDE, -2, 21, -2)
                .addContainerGap(12, 32767))
            .addGroup(GroupLayout.Alignment.TRAILING, pnlDBLayout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .addComponent(btnEraseDB)
                .addContainerGap()));
        // At least 25 pixels, growing with spare height, separate the location row from the Erase
        // DB button.
        pnlDBLayout.setVerticalGroup(pnlDBLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlDBLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlDBLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblOutFolder2)
                    .addComponent(txtMDELocation, -2, -1, -2)
                    .addComponent(btnBrowseMDE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, 32767)
                .addComponent(btnEraseDB)
                .addContainerGap()));
        
        // The email and database panels share one column with margins of 35 and 37 pixels, and
        // both may widen.
        GroupLayout pnlConfigLayout = new GroupLayout(pnlConfig);
        pnlConfig.setLayout(pnlConfigLayout);
        pnlConfigLayout.setHorizontalGroup(
            pnlConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlConfigLayout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addGroup(pnlConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnlDB, -1, -1, 32767)
                .addComponent(pnlEmailConfig, -1, -1, 32767))
                .addGap(37, 37, 37)));
        // The email panel sits above the database panel at their preferred heights, after a top
        // gap of 36 pixels.
        pnlConfigLayout.setVerticalGroup(pnlConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlConfigLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addComponent(pnlEmailConfig, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDB, -2, -1, -2)
                .addContainerGap(64, 32767)));
        pnlMainTabPanel.addTab("Config", pnlConfig);

        btnCalculate.setText("Calculate");
        btnCalculate.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCalculateActionPerformed(evt);
            }
        });

        btnCancel.setText("Close");
        btnCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        
        // Send Email starts disabled and is enabled only after a Calculate whose split step
        // finishes without throwing. Nothing here disables it again.
        btnSendEmail.setText("Send Email");
        btnSendEmail.setEnabled(false);
        btnSendEmail.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                btnSendEmailActionPerformed(evt);
            }
        });
        
        // A leading gap that can grow pushes the three buttons to the right, and Close is pinned
        // at 76 pixels wide.
        GroupLayout pnlOKLayout = new GroupLayout(pnlOK);
        pnlOK.setLayout(pnlOKLayout);
        pnlOKLayout.setHorizontalGroup(
            pnlOKLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOKLayout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .addComponent(btnSendEmail)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCalculate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancel, -2, 76, -2)
                .addContainerGap()));
        pnlOKLayout.setVerticalGroup(
            pnlOKLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOKLayout.createSequentialGroup()
                .addGroup(pnlOKLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnCalculate)
                .addComponent(btnCancel)
                .addComponent(btnSendEmail))
				.addContainerGap(13, 32767)));

        // The tabs sit above the button bar. The bar is held at its preferred height, so the tabs
        // take any extra vertical space.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnlMainTabPanel)
                .addComponent(pnlOK, -1, -1, 32767));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(pnlMainTabPanel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOK, -2, -1, -2)
                .addGap(0, 0, 0)));
        // pack sizes the dialog to the preferred sizes that the layouts above produce.
        pack();
    }//GEN-END:initComponents
    
    /** 
     * Closes this dialog when its window is closed.
     * @param evt window event
     */
    private void WindowClosing(WindowEvent evt)//GEN-FIRST:event_WindowClosing
    {//GEN-HEADEREND:event_WindowClosing
        closeMDEFrame();
    }//GEN-LAST:event_WindowClosing
    
    private void btnCalculateActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCalculateActionPerformed
    {//GEN-HEADEREND:event_btnCalculateActionPerformed
    	// The chart flag is set before Calculate so that the run sees it. All of this runs on the
    	// Swing event thread, so the dialog does not respond until these calls return.
    	try{
    		mySimMDE.setCreateCharts(chkShowCharts.isSelected());
    		mySimMDE.Calculate();
    		// Splitting runs only if Calculate returned without throwing. Send Email is enabled
    		// only after the split itself succeeds, so an unticked box or a failed split leaves it
    		// unchanged.
    		if(chkDoSplit.isSelected()){
    		   	mySimMDE.doSplitResInFiles();
    		   	btnSendEmail.setEnabled(true);
    		   	System.out.println("Splitting Results in Files Done!");
    	   }
       }catch (FileNotFoundException e){
            String message = "Error creating results files: " + e.getMessage();
            JOptionPane.showMessageDialog(this,
                                            message,
                                            "Split File Error",
                                            JOptionPane.ERROR_MESSAGE);
             e.printStackTrace(System.err);
       }catch (IOException e){
            String message = "Error splitting results in files: " + e.getMessage();
            JOptionPane.showMessageDialog(this,
                                            message,
                                            "File IO Error",	
                                            JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.err);
       }catch (Exception e){
            // Unlike the two file branches, this branch shows a dialog but prints no stack trace.
            String message = "Error performing market cleareance: " + e.toString();
            JOptionPane.showMessageDialog(this,
                                            message,
                                            "Calculation Error",	
                                            JOptionPane.ERROR_MESSAGE);
       }
        
    }//GEN-LAST:event_btnCalculateActionPerformed
    
    private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
    {//GEN-HEADEREND:event_btnCancelActionPerformed
        // Close does the same cleanup as the window's close box.
        closeMDEFrame();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnSendEmailActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSendEmailActionPerformed
    {//GEN-HEADEREND:event_btnSendEmailActionPerformed
        // The three settings are read only when the button is pressed, so edits made after a
        // calculation still apply.
        String tempsmtp = cbHost.getSelectedItem().toString();
        String tempemail = txtEmailFrom.getText();
        // getPassword returns a char array, which is turned into a String here because
        // setEmailParameters is called with three strings.
        String temppass = new String(txtPassFrom.getPassword());
        mySimMDE.setEmailParameters(tempsmtp,tempemail,temppass);
        // Every click builds and starts a new thread over the same SimMDE instance. The field
        // keeps only the latest thread, and nothing waits for it to finish.
        MDEThread=new Thread(this.mySimMDE, "Thread-SendEmail");
        MDEThread.start();
    }//GEN-LAST:event_btnSendEmailActionPerformed

    private void btnEraseDBActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEraseDBActionPerformed
    {//GEN-HEADEREND:event_btnEraseDBActionPerformed
    	// With null options, the dialog shows the standard Yes and No buttons and returns
    	// YES_OPTION, NO_OPTION, or CLOSED_OPTION if the user closes it.
    	int nYesNoDel =  JOptionPane.showOptionDialog(this,
    			"Are you sure you want to delete all offers from database?",
    			"Delete Database",
        	    JOptionPane.YES_NO_OPTION,
        	    JOptionPane.WARNING_MESSAGE,
        	    null,
        	    null,
        	    null);
    	// Only an explicit "Yes" erases; "No" and closing the dialog both cancel
    	if(nYesNoDel!=JOptionPane.YES_OPTION){
    		return;
    	}
    	try {
    		// A failed erase shows an error dialog; the dialog stays open and the user may try
    		// again.
    		mySimMDE.erase();
    	}catch (Exception e){
 	   		String message = "Error Erasing Data Base: " + e.toString();
 	   		JOptionPane.showMessageDialog(this,
 	   				message,
                    "Erasing Data Base Information",	
                    JOptionPane.ERROR_MESSAGE);
        }
    	
    }//GEN-LAST:event_btnEraseDBActionPerformed



    
    
    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnBrowseMDE;
    private JButton btnBrowseOutFolder;
    private JButton btnCalculate;
    private JButton btnCancel;
    private JButton btnEraseDB;
    /**
     * This is enabled by Calculate and read by nothing else; the button is the only way to start
     * the email thread.
     */
    private JButton btnSendEmail;
    /**
     * This holds the SMTP host choices, and its selected item is read only by the Send Email
     * handler.
     */
    private JComboBox cbHost;
    /**
     * Read once per Calculate to decide whether to split the results into files.
     */
    private JCheckBox chkDoSplit;
    /**
     * Read once per Calculate and passed to setCreateCharts before the calculation runs.
     */
    private JCheckBox chkShowCharts;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel lblOutFolder;
    private JLabel lblOutFolder2;
    private JPanel pnlConfig;
    private JPanel pnlDB;
    private JPanel pnlEmailConfig;
    private JTabbedPane pnlMainTabPanel;
    private JPanel pnlOK;
    private JPanel pnlUninodal;
    /**
     * This is the target of appendText; it is read-only to the user and grows with every appended
     * line.
     */
    private JTextArea textArea;
    private JTextField txtEmailFrom;
    private JTextField txtMDELocation;
    private JTextField txtOutFolder;
    /**
     * Its contents are turned into a String and handed to the calculator when Send Email is
     * pressed.
     */
    private JPasswordField txtPassFrom;
    // End of variables declaration//GEN-END:variables
    
}

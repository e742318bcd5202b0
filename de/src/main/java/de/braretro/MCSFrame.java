/*
 * Builds a modal Swing dialog that collects Monte Carlo simulation settings for an MCS object.
 * When Calculate is pressed, it writes them into that object's public fields and runs
 * MCS.Calculate with the chosen control area and report flag. The constructor lays out the numeric
 * input grid, two radio groups, two check boxes and a control area combo filled from the
 * schematic, then shows the dialog. Because the dialog is modal, the constructor's final
 * setVisible(true) blocks until the dialog is hidden. Each path that closes the dialog also clears
 * MCS.MyMCSFrame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class MCSFrame extends JDialog implements KeyListener, ActionListener
{
	
	
	/**
	 * Target of every setting: actionPerformed assigns its fields directly and calls its
	 * Calculate, and the constructor reads its ActSchematic and deepEdApp.
	 */
	MCS MyMCS;
	/**
	 * Label of the combo's first entry, meaning no single control area; it is passed to Calculate
	 * unchanged when left selected.
	 */
	String ctrla;
	
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	
	/**
	 * w327 and wProposed form one group and the other three a second group, but only woutLosses,
	 * halfFDLF and w327 are copied to MCS, so the remaining choices are implied when those are
	 * false.
	 */
	private JRadioButton woutLosses,wSqLosses,halfFDLF,w327, wProposed;
	private JButton buttonCalc, buttonCancel;
	
	private JTextField MyTextField1 = null;
	private JTextField MyTextField2 = null;
	private JTextField MyTextField3 = null;
	private JTextField MyTextField4 = null;
	private JTextField MyTextField5 = null;
	private JTextField MyTextField6 = null;
	JComboBox MyChoiceCtrla=null;
	JCheckBox reporte;
	JCheckBox SdetermDmax;

	MCSFrame(	MCS ms)
	{
		// The final argument makes the dialog modal, owned by the main frame.
		super(DeepEdit.frame, "DC Load Flow ", true);
		MyMCS = ms;
		ctrla = "ALL CONTROL AREAS";

		// setLookAndFeel is global in Swing, so this changes the look of components created
		// afterwards anywhere in the application, not only this dialog.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch ( Exception ex ) {
			// keep the default look and feel
		}

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);

				
		JPanel datapanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		datapanel.setLayout( gridbag);

		
		JPanel datapanel0 = new JPanel();
		// Five label/field rows: iterations, tolerance and Dmax deviation here, then seed and Dmax
		// hours further down.
		datapanel0.setLayout(new GridLayout(5, 2));

		JLabel L1 = new JLabel(" Max. MCS Iterations         = ");
		L1.setFont(TextDialogFont);
		datapanel0.add( L1);
		// Read back with Integer.parseInt, so this field must hold a plain whole number such as
		// 5000.
		MyTextField1= new JTextField("5000", 12);
		MyTextField1.setFont(TextDialogFont);
		datapanel0.add( MyTextField1);
		
		JLabel L2 = new JLabel(" MCS Tolerance, LOLE var. [%]= ");
		L2.setFont(TextDialogFont);
		datapanel0.add( L2);
		MyTextField2= new JTextField("0.0001", 12);
		MyTextField2.setFont(TextDialogFont);
		datapanel0.add( MyTextField2);
		
		JLabel L3 = new JLabel(" DMAX Standard Deviation  [%]= ");
		L3.setFont(TextDialogFont);
		datapanel0.add( L3);
		MyTextField3= new JTextField("1.0", 12);
		MyTextField3.setFont(TextDialogFont);
		datapanel0.add( MyTextField3);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		datapanel.add( datapanel0, c);

		
		// These two pairs still go into datapanel0, filling its fourth and fifth grid rows.
		JLabel L4 = new JLabel(" Random Number Seed          = ");
		L4.setFont(TextDialogFont);
		datapanel0.add( L4);
		MyTextField4= new JTextField("1000", 12);
		MyTextField4.setFont(TextDialogFont);
		datapanel0.add( MyTextField4);
		
		JLabel L6 = new JLabel(" # of hours assoc. with Dmax = ");
		L6.setFont(TextDialogFont);
		datapanel0.add( L6);
		MyTextField6= new JTextField("1000", 12);
		MyTextField6.setFont(TextDialogFont);
		datapanel0.add( MyTextField6);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		datapanel.add( datapanel0, c);

		
		JPanel datapanel02 = new JPanel();
		// One row pairing the comment label with a free text field that is copied to MCS.comment
		// unparsed.
		datapanel02.setLayout(new GridLayout(1, 2));
		JLabel L5 = new JLabel(" Comment:");
		L5.setFont(TextDialogFont);
		datapanel02.add( L5);
		MyTextField5= new JTextField("Estudio XXX", 25);
		MyTextField5.setFont(TextDialogFont);
		datapanel02.add( MyTextField5);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		datapanel.add( datapanel02, c);
		
		Border raisedBorder = BorderFactory.createEmptyBorder(2,2,2,2);
		    
		    // check box "deterministic max. demand"
		    SdetermDmax = new JCheckBox("Deterministic Max. Demand", true);
		    SdetermDmax.setFont(TextDialogFont);
		    // Separate constraints give the check box a 4-pixel left inset, and REMAINDER puts it
		    // on a row of its own.
		    GridBagConstraints c2 = new GridBagConstraints();
		    c2.insets = new Insets(0, 4, 0, 0); 
		    c2.anchor = GridBagConstraints.CENTER;
		    c2.gridwidth = GridBagConstraints.REMAINDER;
		    datapanel.add( SdetermDmax , c2);
		 
		JPanel datapanel01 = new JPanel();
		datapanel01.setLayout(new GridLayout(2, 1));
		// The group keeps exactly one of the two methods selected; the proposed method starts
		// selected.
		ButtonGroup myMethodBGp = new ButtonGroup();
		w327 = new JRadioButton("With DS Method            ", false);
		w327.setFont(TextDialogFont);
		myMethodBGp.add(w327);
		datapanel01.add(w327);
		wProposed = new JRadioButton("With Proposed Method      ", true);
		wProposed.setFont(TextDialogFont);
		myMethodBGp.add(wProposed);
		datapanel01.add(wProposed);
		
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		datapanel.add( datapanel01, c);

		JPanel datapanel1 = new JPanel();
		datapanel1.setLayout(new GridLayout(3, 1));
		// Loss model choice; starts with losses ignored.
		ButtonGroup myChBGp = new ButtonGroup();
		woutLosses = new JRadioButton("Without Branch Losses     ", true);
		woutLosses.setFont(TextDialogFont);
		myChBGp.add(woutLosses);
		datapanel1.add(woutLosses);
		wSqLosses = new JRadioButton("With Cuadratic Branch Losses", false);
		wSqLosses.setFont(TextDialogFont);
		myChBGp.add(wSqLosses);
		datapanel1.add(wSqLosses);
		halfFDLF = new JRadioButton("FDLF Active Subproblem     ", false);
		halfFDLF.setFont(TextDialogFont);
		myChBGp.add(halfFDLF);
		datapanel1.add(halfFDLF);
				
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		datapanel.add( datapanel1, c);
		
		Border raisedBorder0 = BorderFactory.createEmptyBorder(2,2,2,2);
		    
		    // check box "report file"
		    reporte = new JCheckBox(" MAKE REPORT FILE AFTER CALCULATION", true);
		    reporte.setFont(TextDialogFont);
		    GridBagConstraints c0 = new GridBagConstraints();
		    c0.insets = new Insets(0, 4, 0, 0); 
		    c0.anchor = GridBagConstraints.CENTER;
		    c0.gridwidth = GridBagConstraints.REMAINDER;
		    datapanel.add( reporte, c0);
		    
		JPanel datapanel2 = new JPanel();
		datapanel2.setFont(TextDialogFont);
		datapanel2.setLayout(new FlowLayout( ));
		
		
		  JLabel auxLab = new JLabel( "CONTROL AREA:",  JLabel.LEFT);
		  auxLab.setFont(TextDialogFont);
		  datapanel2.add( auxLab);
		  MyChoiceCtrla = new JComboBox();
		  MyChoiceCtrla.setFont(TextDialogFont);
		  MyChoiceCtrla.addItem(ctrla);		  
		  // The schematic fills an AWT Choice, which is then copied item by item into the Swing
		  // combo after the fixed entry. The all-areas label therefore stays at index 0 and is the
		  // default selection.
		  Choice auxChoice = new Choice();		  
		  MyMCS.ActSchematic.LoadCtrla(auxChoice);
		  for (int i =0; i < auxChoice.getItemCount();i++){
		      MyChoiceCtrla.addItem(auxChoice.getItem(i));
		      }
		  
		  datapanel2.add( MyChoiceCtrla);
		  
		c.anchor = GridBagConstraints.CENTER;
		datapanel.add( datapanel2, c);

		// Titled etched border drawn around the whole options area in the dialog font and blue.
		Border inB = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) ,"CALCULATION OPTIONS", TitledBorder.CENTER ,TitledBorder.TOP, TextDialogFont , Color.blue);
		datapanel.setBorder( inB );
		getContentPane().add( datapanel, BorderLayout.CENTER);

				
		JPanel controlP  = new JPanel();
		controlP.setLayout(new FlowLayout( ));
		// Buttons
		buttonCalc = new JButton("Calculate");
		buttonCalc.setFont(TextDialogFont);
		controlP.add(buttonCalc);
		buttonCalc.addActionListener(this);
		buttonCancel = new JButton("Cancel");
		buttonCancel.setFont(TextDialogFont);
		controlP.add(buttonCancel);
		buttonCancel.addActionListener(this);
		getContentPane().add( controlP, BorderLayout.SOUTH);

		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

		// KeyListener
		buttonCancel.addKeyListener(this);

		setLocationRelativeTo(DeepEdit.frame);
		// Called after setLocationRelativeTo, so this fixed position (200,50) is where the dialog
		// actually opens.
		setLocation(200,50);
		
		setResizable(false);
		setIconImage(ms.deepEdApp.getFrameIconImage());
		// pack sizes the dialog from its components' preferred sizes before it is shown; the size
		// then stays fixed because resizing is off.
		pack( );
		// Modal, so this call returns only after actionPerformed or the Escape handler hides the
		// dialog.
		setVisible(true);
	}
	
	
	/**
	 * Registered only on the Cancel button, so Escape closes the dialog only while that button has
	 * focus. It leaves every MCS field unchanged.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.setVisible(false);
			this.dispose();
			MyMCS.MyMCSFrame = null;
		}
	}
	public void keyReleased(KeyEvent event) {
	}
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Handles both buttons. Calculate copies the input and runs the simulation; Cancel skips
	 * straight to the final dispose.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();
		String cmd = ev.getActionCommand();
		// Make sure that our owner DeepEdit is visible too
		DeepEdit.frame.setEnabled(true);
		DeepEdit.frame.setVisible(true);
		
		if (obj == buttonCalc)
		{	
			// Hidden before Calculate runs; a parse failure makes it visible again.
			setVisible(false);
			try
			{
				// Set variables from user input in this panel
				// All numbers are read first; if one fails to parse, nothing has been applied
				// yet. Integer.parseInt rejects "5000.0" and text padded with spaces.
				int newNMAX = Integer.parseInt(MyTextField1.getText());
				int newNhour = Integer.parseInt(MyTextField6.getText());
				double newTolera = (Double.valueOf(MyTextField2.getText())).doubleValue();
				double newDmaxstd = (Double.valueOf(MyTextField3.getText())).doubleValue();
				// The seed is parsed as a double, so both "1000" and "1000.5" are accepted.
				double newSeed = (Double.valueOf(MyTextField4.getText())).doubleValue();

				// Check box and radio states carry no parse risk, so they are copied first,
				// together with the comment.
				MyMCS.woutlosses = woutLosses.isSelected();
				MyMCS.halfFDLF = halfFDLF.isSelected();
				MyMCS.w327 = w327.isSelected();
				MyMCS.determDmax = SdetermDmax.isSelected();
				
				MyMCS.comment = MyTextField5.getText();
				MyMCS.NMAX = newNMAX;
				MyMCS.nhour = newNhour;
                
				MyMCS.tolera = newTolera;
				MyMCS.dmaxstd = newDmaxstd;
				MyMCS.seed = newSeed;
				
				
				// The combo holds only Strings, so the cast succeeds. Selecting index 0 passes the
				// all-areas label.
				MyMCS.Calculate((String)MyChoiceCtrla.getSelectedItem(),reporte.isSelected());
			}
			catch (Exception e)
			{
				// For a parse failure this reads like java.lang.NumberFormatException: For input
				// string: "abc".
				String message = e.toString();
				String[] DlgButtons = {"Apply"};
				SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,
					"Reading DC Load Flow parameter",
					message,
					DlgButtons,
					1, 0, 0,
					1);
				// After a number format error the dialog stays open with the user's input.
				if (e instanceof NumberFormatException) { setVisible(true); return; }

				// Any other exception, including one thrown from Calculate, closes the dialog.
				MyMCS.MyMCSFrame = null;
				this.dispose();
			}
		}
		
		
		// Reached after Cancel and after a completed calculation; MCS stops referencing this
		// disposed dialog.
		MyMCS.MyMCSFrame = null;
		this.dispose();
	}
	
}

/*
 * Presents a window of market-share options and hands them to an MMMarketShare when Calculate is
 * pressed. The constructor builds and shows the whole form at once: two mutually exclusive radio
 * buttons (capacity or energy), a controller-only check box, a Select Actors button with an
 * actor-count label, and a list of investment types taken from the MMMarketShare. actionPerformed
 * copies the form state into the MMMarketShare's fields just before calling its Calculate. Cancel,
 * Escape and a failed calculation dispose the window and set the MMMarketShare's
 * MyMMMarketShareFrame back to null.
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
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;


public class MMMarketShareFrame extends JFrame implements KeyListener, ActionListener
{
	protected DeepEdit applet;
	protected MMMarketShare MyMMMarketShare;
	protected JComboBox MyChoiceLevel=null;
	
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	private JButton buttonCalc;
	private JButton buttonCancel;
	private JButton buttonActors;
	private Choice choiceFuels;
	private JRadioButton capInst;
	private JRadioButton enGen;
	private JCheckBox controller_only;

	private SelectActorsDialog dlg;
	public Label ActorsLabel;

	
	public MMMarketShareFrame( MMMarketShare ms, DeepEdit app )
	{
		super( "Market Share Options" );
		applet = app;
		MyMMMarketShare = ms;
		// Created before the layout so it can be placed in datapanel2 below; it shows "Entire
		// system" until its text is changed.
		ActorsLabel = new Label( "Entire system"); // number of actors to be calculated
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
	
		JPanel datapanel = new JPanel();
		datapanel.setLayout( gridbag );

		
		try
		{        
			// Child components created after this call take the system look and feel; any failure
			// is swallowed and the current look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exp){}

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );

		datapanel.setLayout(gridbag);
/*------------ Capacity / energy ------------------*/
		JPanel capacitypanel = new JPanel();
		capacitypanel.setLayout( new GridBagLayout() );
        c.anchor = GridBagConstraints.WEST;
        // REMAINDER ends the row after each add with c, so the capacity and energy panels each get
        // a row of their own.
        c.gridwidth = GridBagConstraints.REMAINDER;
        datapanel.add( capacitypanel, c );
        Border outB = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        
		// The two radio buttons sit in separate bordered panels but share this group, so selecting
		// one clears the other; capacity starts selected.
		ButtonGroup myChBGp = new ButtonGroup();
		capInst = new JRadioButton("Installed Capacity",true); 
		capInst.setFont(TextDialogFont);
		myChBGp.add(capInst);
        capacitypanel.add(capInst);
		capacitypanel.setBorder( outB );

        JPanel energypanel = new JPanel();
        energypanel.setLayout( new BorderLayout() );
		enGen = new JRadioButton("Generated Energy",false); 
		enGen.setFont(TextDialogFont);
		myChBGp.add(enGen);
        energypanel.add(enGen, BorderLayout.NORTH );
        energypanel.setBorder( outB );
        GridBagConstraints c2 = new GridBagConstraints();
        c2.anchor = GridBagConstraints.WEST;
		datapanel.add( energypanel, c );

		GridBagConstraints c3 = new GridBagConstraints();
        // GridBagLayout copies the constraints when a component is added, so later changes to
        // c3.gridy for the next rows do not move this check box.
        c3.gridx = 0; c3.gridy = 3; c3.anchor = GridBagConstraints.WEST;
		controller_only=new JCheckBox("Use only controller investor",false);
		controller_only.setFont(TextDialogFont);
		datapanel.add(controller_only,c3);
		
    	JPanel datapanel2 = new JPanel();
		datapanel2.setFont(TextDialogFont);
		datapanel2.setLayout(new FlowLayout()); 
		// button
		buttonActors = new JButton( "Select Actors" );
		buttonActors.setFont(TextDialogFont);
		datapanel2.add(buttonActors);
		buttonActors.addActionListener(this);
		// number of actors

		JLabel auxLab =new JLabel("Number of actors:",SwingConstants.LEFT); 
		auxLab.setFont(TextDialogFont);
		datapanel2.add(auxLab); 
		ActorsLabel.setFont(TextDialogFont);
		datapanel2.add(ActorsLabel);

		c3.gridy = 4; c3.anchor = GridBagConstraints.WEST;
		datapanel.add(datapanel2,c3);

		JPanel datapanel3 = new JPanel();
		datapanel3.setFont(TextDialogFont);
		datapanel3.setLayout(new FlowLayout()); 
		// investment type choice
		choiceFuels = new Choice();
		// Choice selects the first item added, so with a non-empty invesmenttype array the first
		// type is the default; an empty array leaves no selection and getSelectedItem returns
		// null.
		for(int i=0;i<ms.invesmenttype.length;i++)
			choiceFuels.addItem(ms.invesmenttype[i]);
		
		datapanel3.add(choiceFuels);
		c3.gridy = 5; c3.anchor = GridBagConstraints.WEST;

		datapanel.add(datapanel3,c3);

		
        Border inB = BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED), "MARKET SHARE OPTIONS", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
	    datapanel.setBorder(inB);

		getContentPane().add(datapanel, BorderLayout.CENTER);
		JPanel controlP=new JPanel();
		controlP.setLayout(new FlowLayout());  
		buttonCalc = new JButton( "Calculate" );
		buttonCalc.setFont(TextDialogFont);
		controlP.add(buttonCalc);
		buttonCalc.addActionListener(this);
		buttonCancel = new JButton( "Cancel" );
		buttonCancel.setFont(TextDialogFont);
		controlP.add(buttonCancel);
		buttonCancel.addActionListener(this);
		getContentPane().add(controlP,BorderLayout.SOUTH);
		((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

		// The Escape listener is attached only to the Cancel button, so Escape closes the window
		// only while that button has keyboard focus.
		buttonCancel.addKeyListener( this );
		// The setLocation call below overrides this, so the window opens at screen point (200,
		// 50).
		setLocationRelativeTo( DeepEdit.frame );
		this.setLocation(200,50);
		setResizable( false );
		setIconImage (app.getFrameIconImage());
		pack();
		setVisible(true);
	}

/*----------- Listener --------------*/
	public void keyPressed( KeyEvent event )
	{
		if( event.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			setVisible(false);
			dispose();
			// Clearing the back-reference leaves the MMMarketShare without a pointer to this
			// disposed window.
			MyMMMarketShare.MyMMMarketShareFrame = null;
		}
	}

	public void keyReleased( KeyEvent event ){}

	public void keyTyped( KeyEvent event ){}

	public void actionPerformed( ActionEvent ev )
	{
		Object obj = ev.getSource();
		ev.getActionCommand();
				
		// Runs for every action, including Select Actors, re-enabling and showing the main frame
		// before the source is checked.
		DeepEdit.frame.setEnabled(true);
		DeepEdit.frame.setVisible(true);
			
		if ( obj == buttonActors )
		{
			if( MyMMMarketShare.actors != null )
				System.out.println( MyMMMarketShare.actors.length);
			// A new dialog is built on each click and replaces the previous one in dlg; the
			// current actor count, if any, is only printed to standard output.
			dlg = new SelectActorsDialog( this, applet, "MarketShare" );
			dlg.setVisible(true);
		}
		if( obj == buttonCalc )
		{
			// The frame is hidden first; on success it stays hidden but is not disposed, and the
			// back-reference is kept.
			setVisible( false );
			try
			{
				// These four assignments come before Calculate so the MMMarketShare holds the
				// current form values when the calculation runs.
				MyMMMarketShare.enGen = enGen.isSelected();
				MyMMMarketShare.capInst=capInst.isSelected();
				MyMMMarketShare.controller=controller_only.isSelected();
				MyMMMarketShare.fuel=choiceFuels.getSelectedItem();
			
				MyMMMarketShare.Calculate();
			}
			catch ( Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog( DeepEdit.frame, e.toString(), "Market Share", JOptionPane.ERROR_MESSAGE );
				MyMMMarketShare.MyMMMarketShareFrame = null;
				this.dispose();
			}
		}
		if( obj == buttonCancel )
		{
			MyMMMarketShare.MyMMMarketShareFrame = null;
			this.dispose();
		}
	}


}

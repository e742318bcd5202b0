/*
 * Shows the options window for the reservoir-level tool: a Select Reservoirs button with a count
 * label, plus Calculate and Cancel buttons. Reservoirs are picked through a
 * SelectReservoirsDialog; Calculate hides the window and runs MMReservoirLevel.Calculate on the
 * chosen reservoirs. Cancel, Escape and a failed calculation dispose the window and set the tool's
 * MyMMReservoirLevelFrame to null.
 */
package de.braretro;

import java.awt.BorderLayout;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MMReservoirLevelFrame extends JFrame implements KeyListener, ActionListener
{
	protected DeepEdit applet;
	protected MMReservoirLevel MyMMReservoirLevel;
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	private JButton buttonCalc;
	private JButton buttonCancel;
	private JButton buttonComps;

	private SelectReservoirsDialog dlg;
	public Label MyLabel;

	
	public MMReservoirLevelFrame( MMReservoirLevel rl, DeepEdit app )
	{
		super( "ReservoirLevel Options" );
		applet = app;
		MyMMReservoirLevel = rl;
		// Starts at "0" and is placed beside the Select Reservoirs button below.
		MyLabel = new Label( "0"); // number of reservoirs to be calculated
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
	
		JPanel datapanel = new JPanel();
		datapanel.setLayout( gridbag );

		
		try
		{        
			// Components built after this call use the platform look and feel; if setting it fails
			// the exception is dropped and the current one stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exp){}

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont );

		datapanel.setLayout(gridbag);

		GridBagConstraints c3 = new GridBagConstraints();
        // The gridy set here is replaced by 4 before the only add that uses c3; GridBagLayout
        // copies constraints at add time.
        c3.gridx = 0; c3.gridy = 3; c3.anchor = GridBagConstraints.WEST;

    	JPanel datapanel2 = new JPanel();
		datapanel2.setFont(TextDialogFont);
		datapanel2.setLayout(new FlowLayout()); 
		// button
		buttonComps = new JButton( "Select Reservoirs" );
		buttonComps.setFont(TextDialogFont);
		datapanel2.add(buttonComps);
		buttonComps.addActionListener(this);
		// number of reservoirs

		JLabel auxLab =new JLabel("Number of reservoirs:",SwingConstants.LEFT); 
		auxLab.setFont(TextDialogFont);
		datapanel2.add(auxLab); 
		MyLabel.setFont(TextDialogFont);
		datapanel2.add(MyLabel);

		c3.gridy = 4; c3.anchor = GridBagConstraints.WEST;
		datapanel.add(datapanel2,c3);

        Border inB = BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED), "RESERVOIR LEVEL OPTIONS", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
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

		// Escape is caught only while Cancel holds keyboard focus, since no other component gets
		// this listener.
		buttonCancel.addKeyListener( this );
		// The following setLocation wins, placing the window at (200, 50).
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
			// Clears the tool's back-reference after disposal so it no longer points at this
			// window.
			MyMMReservoirLevel.MyMMReservoirLevelFrame = null;
		}
	}

	public void keyReleased( KeyEvent event ){}

	public void keyTyped( KeyEvent event ){}

	public void actionPerformed( ActionEvent ev )
	{
		Object obj = ev.getSource();
		ev.getActionCommand();
				
		// Every button press first re-enables and shows the main frame, whichever button it was.
		DeepEdit.frame.setEnabled(true);
		DeepEdit.frame.setVisible(true);
			
		if ( obj == buttonComps )
		{
			if( MyMMReservoirLevel.reservoirs != null )
				System.out.println( MyMMReservoirLevel.reservoirs.length);
			// Each click builds a new dialog and replaces dlg; the current reservoir count, if
			// set, is only printed to standard output.
			dlg = new SelectReservoirsDialog( this, applet );
			dlg.setVisible(true);
		}
		if( obj == buttonCalc )
		{
			// Calculate catches its own SQLExceptions. This catch handles the rest, such as
			// NullPointerException when no reservoirs were chosen, reports it and disposes the window.
			setVisible( false );
			// On success the frame stays hidden, not disposed, and the back-reference remains set.
			try
			{
				MyMMReservoirLevel.Calculate();
			}
			catch ( Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog( DeepEdit.frame, e.toString(), "Reservoir Level", JOptionPane.ERROR_MESSAGE );
				MyMMReservoirLevel.MyMMReservoirLevelFrame = null;
				this.dispose();
			}
		}
		if( obj == buttonCancel )
		{
			// Same cleanup as Escape; no explicit setVisible(false) is needed because dispose also
			// hides the window.
			MyMMReservoirLevel.MyMMReservoirLevelFrame = null;
			this.dispose();
		}
	}


}

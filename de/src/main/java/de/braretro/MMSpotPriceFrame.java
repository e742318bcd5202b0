/*
 * Swing options window for one MMSpotPrice. Select Busbars opens a SelectBusbarsDialog owned by
 * this frame, and MyLabel shows a busbar count. Calculate hides the window and runs
 * MyMMSpotPrice.Calculate(). Cancel, Escape and a failing Calculate all dispose the window and
 * clear the MMSpotPrice's back-reference MyMMSpotPriceFrame. A run that succeeds leaves the window
 * hidden but not disposed.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Options window for an MMSpotPrice: pick busbars, then run Calculate.
 */
public class MMSpotPriceFrame extends JFrame implements KeyListener, ActionListener
{
	protected DeepEdit applet;
	protected MMSpotPrice MyMMSpotPrice;
	protected Font TextDialogFont;
	private JButton buttonCalc;
	private JButton buttonCancel;
	private JButton buttonComps;

	private SelectBusbarsDialog dlg;
	/** number of busbars chosen */
	public Label MyLabel;

	public MMSpotPriceFrame( MMSpotPrice sp, DeepEdit app )
	{
		super( "Spot Price Options" );
		applet = app;
		MyMMSpotPrice = sp;
		// Shows "0" at first; the field is public, and nothing in this class writes it again after
		// construction.
		MyLabel = new Label( "0");
		TextDialogFont = DeepEdit.TextFont;

		JPanel datapanel = new JPanel();
		datapanel.setLayout( new GridBagLayout() );
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0; c3.gridy = 0; c3.anchor = GridBagConstraints.WEST;

		JPanel datapanel2 = new JPanel();
		datapanel2.setFont(TextDialogFont);
		datapanel2.setLayout(new FlowLayout());
		buttonComps = new JButton( "Select Busbars" );
		buttonComps.setFont(TextDialogFont);
		datapanel2.add(buttonComps);
		buttonComps.addActionListener(this);
		JLabel auxLab =new JLabel("Number of busbars:",SwingConstants.LEFT);
		auxLab.setFont(TextDialogFont);
		datapanel2.add(auxLab);
		MyLabel.setFont(TextDialogFont);
		datapanel2.add(MyLabel);
		datapanel.add(datapanel2,c3);

		Border inB = BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED), "SPOT PRICE OPTIONS", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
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

		// The key listener sits only on the Cancel button, so Escape closes the window only while
		// that button has keyboard focus.
		buttonCancel.addKeyListener( this );
		this.setLocation(200,50);
		setResizable( false );
		setIconImage (app.getFrameIconImage());
		pack();
		setVisible(true);
	}

	public void keyPressed( KeyEvent event )
	{
		if( event.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			dispose();
			// Same teardown as Cancel: dispose first, then drop the MMSpotPrice's reference to
			// this frame.
			MyMMSpotPrice.MyMMSpotPriceFrame = null;
		}
	}

	public void keyReleased( KeyEvent event ){}

	public void keyTyped( KeyEvent event ){}

	public void actionPerformed( ActionEvent ev )
	{
		Object obj = ev.getSource();
		if ( obj == buttonComps )
		{
			// A new dialog is built on every click, with this frame as its owner; an earlier
			// dialog is not reused.
			dlg = new SelectBusbarsDialog( this, applet );
			dlg.setVisible(true);
		}
		if( obj == buttonCalc )
		{
			// Hidden before the run; when Calculate returns normally the frame stays hidden and
			// still referenced by MyMMSpotPrice.
			setVisible( false );
			try
			{
				MyMMSpotPrice.Calculate();
			}
			catch ( Exception e)
			{
				// e.g. no busbars chosen
				System.out.println("Spot Price: " + e);
				// The failure is only printed to the console, then the window is torn down exactly
				// as by Cancel.
				MyMMSpotPrice.MyMMSpotPriceFrame = null;
				this.dispose();
			}
		}
		if( obj == buttonCancel )
		{
			MyMMSpotPrice.MyMMSpotPriceFrame = null;
			this.dispose();
		}
	}
}

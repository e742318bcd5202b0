package de.braretro;

import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//** This class show up the Probe information frame

class ProbeFrame extends Frame implements KeyListener,ActionListener,ItemListener
{
	Panel cards;			// Panels
	DeepEditFrame frame;	// MainFrame
	String text;
	String inv_type;
	String alias; 
	String inv_owner;
	String place;
	int actperiod;
	int actmonth;
	int typsim;
	boolean inservice;
	boolean Modifiedstate;

	TextField MyTextField=null;				// Field for name
	Probe ActProbe=null;				
	LDCFrame MyLDCFrame=null;
	ProbeOptionsPanel panelP=null;
	ProbeOptionsPanel panelQ=null;
	ProbeOptionsPanel panelV=null;

	//Font variables

	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	//=================================================================================
    // Class Constructor
    //=================================================================================

	ProbeFrame(String tit)
	{
		// Bare frame with only a title; no fields, panels or listeners are set up, so ActProbe and
		// frame stay null.
		super(tit);
	}

	/**
	 * Edits one Probe: V, P and Q option panels in the center, the name field on top, OK and
	 * Cancel below. The frame shows itself before the constructor returns.
	 */
	ProbeFrame(DeepEditFrame f,Probe probe,boolean MModifiedstate,
                    double sref,int ttypsim,int aactperiod,int aactmonth)
	{
		// Call Super's Constructor
		super("Change Probe");
		Modifiedstate = MModifiedstate;
		ActProbe = probe;

		setBackground(Color.lightGray);

		// Recover data from the element

		typsim = ttypsim;
		frame = f;
		actperiod = aactperiod;
		actmonth = aactmonth;
		text = probe.getName();
		alias = probe.getalias();
		inservice = probe.getinservice();

		// Set Font

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics( TextDialogFont);
		setFont( TextDialogFont );

		// use a border layout

		BorderLayout borderl = new BorderLayout();
  		setLayout(borderl);

		// Create the option panels for voltage, active and reactive power

   		panelV = new ProbeOptionsPanel("Voltage",probe.inServiceV,probe.fromLFV,
					probe.value1V,probe.value2V);

   		panelP = new ProbeOptionsPanel("Active Power",probe.inServiceP,probe.fromLFP,
					probe.value1P,probe.value2P);

   		panelQ = new ProbeOptionsPanel("Reactive Power",probe.inServiceQ,probe.fromLFQ,
					probe.value1Q,probe.value2Q);

		cards = new Panel(new CardLayout());

		Label linea1 = new Label("");
		linea1.setForeground(Color.darkGray);

		Label linea2 = new Label("");
		linea2.setForeground(Color.darkGray);

		//This is for the CENTER section of the PROBE FRAME	

		cards.add("V", panelV);
		cards.add("P", panelP);					// place the option panels
		cards.add("Q", panelQ);

 		// The three panels are cards: the V, P, Q choice above shows one at a time.
 		add("Center",cards);

		// This is for the NORTH section of the PROBE FRAME

		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		Label label = new Label("NAME: ");
		label.setForeground(Color.blue);
		p.add(label);

		MyTextField = new TextField(text,16);
		p.add(MyTextField);

		// chooses the card (V, P or Q) that itemStateChanged shows
		java.awt.Choice vpq = new java.awt.Choice();
		vpq.add("V");
		vpq.add("P");
		vpq.add("Q");
		vpq.addItemListener(this);
		p.add(vpq);

		add("North",p);

		// This is for the SOUTH section of the PROBE FRAME

		Panel q = new Panel();
		q.setLayout(new FlowLayout());
		GridBagLayout gridbag = new GridBagLayout();
    		GridBagConstraints cc = new GridBagConstraints();
		q.setLayout(gridbag);

		cc.fill = GridBagConstraints.NONE;
      		cc.weightx = 1.0;
      		cc.anchor = GridBagConstraints.CENTER;
		cc.gridwidth = GridBagConstraints.REMAINDER;	//start next row

		// The spacer label and OK button share a width of 4 cells; the Cancel button then ends the
		// row with REMAINDER.
		int aux = 4;
		cc.gridwidth = aux;

		cc.gridx = GridBagConstraints.RELATIVE;
      	cc.weightx = 0.0;	 

		Utils.makeLabel( this," " ,gridbag,cc,q);
		Button b = new Button("OK");
		b.addActionListener(this);
		q.add(b);

		Utils.makeLabel( this," " ,gridbag,cc,q);
		cc.gridwidth = GridBagConstraints.REMAINDER;	//start next row
		b = new Button("Cancel");
		b.addActionListener(this);
		q.add(b);

		add("South",q);

		// Manage the windows close action once the DialogFrame is opened     								

		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
					{
						// A load-data frame opened from here is closed with it so it does not
						// outlive its parent.
						if(MyLDCFrame!=null)
							{
							MyLDCFrame.dispose();
							MyLDCFrame=null;
							}

						setVisible(false); 
						dispose();
						// The owner keeps a single reference to this frame; clearing it on every
						// close path lets a new one be opened.
						frame.MyProbeChangeFrame=null;
					}
			});

		// The frame uses the applet's icon, so frame and frame.applet must not be null here.
		setIconImage(frame.applet.getFrameIconImage());
      		pack();
		setVisible(true);
		repaint();

	}

	//=================================================================================
	// Method called when one checkbox is selected or deselected ...
	//=================================================================================

	public void itemStateChanged( ItemEvent e )
	{
		((CardLayout) (cards.getLayout())).show( cards, (String) e.getItem());
  	}

	//=================================================================================
    // Method called when a key has been pressed
    //=================================================================================

	public void keyPressed(KeyEvent event)
		{
		// Closing Dialog on ESCAPE
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				// Escape closes the same way as the window close button, including the load-data
				// frame.
				if(MyLDCFrame!=null)
					{
					MyLDCFrame.dispose();
					MyLDCFrame=null;
					}

				setVisible(false);
				dispose();
				frame.MyProbeChangeFrame=null;
			}
		}
	
	public void keyReleased(KeyEvent event){}

	public void keyTyped(KeyEvent event){}

	//=================================================================================
	// Method called when there is some action inside the Frame
	//=================================================================================

	public void actionPerformed(ActionEvent ev)
		{
		String arg;
		double aux1 = 0.0;
		double ldcp0 = 0.0;
		double ldcmin = 0.0;
		double ldcmax = 0.0;
		double ldcgrate = 0.0;
		double ldctime = 0.0;
		Object obj = ev.getSource();

		int ldcentry_period = 0;

	    	arg = ev.getActionCommand();

		// Cancel leaves the Probe untouched and, unlike the other paths, does not call
		// setVisible(false) first.
		if ("Cancel".equals(arg))			// Cancel button
		{
			dispose();
			frame.MyProbeChangeFrame=null;
		}

		else if (arg.equals("OK") || (obj instanceof TextField)) // OK Button or text

			{

			// Change Probe's Parameters according to user changes

			if(ActProbe != null)
			{
			// All numbers are parsed before any field is written, so a number that fails to
			// parse leaves the Probe as it was.
			try{
				Double auxx = new Double(0.0);
				Double.valueOf(panelV.value1.getText());
				Double.valueOf(panelV.value2.getText());
				Double.valueOf(panelP.value1.getText());
				Double.valueOf(panelP.value2.getText());
				Double.valueOf(panelQ.value1.getText());
				Double.valueOf(panelQ.value2.getText());
	
				// Voltage Tab

				ActProbe.inServiceV = panelV.checkbox1.getState();  
				ActProbe.fromLFV = panelV.opt1.isSelected();  // if gets values from Load Flow 

				auxx = Double.valueOf(panelV.value1.getText());
				ActProbe.value1V=auxx.doubleValue();

				auxx = Double.valueOf(panelV.value2.getText());		// St.deviation, weight

				ActProbe.value2V=auxx.doubleValue();
	
				// Active Panel
	
				ActProbe.inServiceP = panelP.checkbox1.getState();  
				ActProbe.fromLFP = panelP.opt1.isSelected();  // if gets values from Load Flow 

				auxx = Double.valueOf(panelP.value1.getText());
				ActProbe.value1P=auxx.doubleValue();

				auxx = Double.valueOf(panelP.value2.getText());		// St.deviation, weight

				ActProbe.value2P=auxx.doubleValue();

				// Reactive Panel

				ActProbe.inServiceQ = panelQ.checkbox1.getState();  
				ActProbe.fromLFQ = panelQ.opt1.isSelected();  // if gets values from Load Flow 

				auxx = Double.valueOf(panelQ.value1.getText());
				ActProbe.value1Q=auxx.doubleValue();

				auxx = Double.valueOf(panelQ.value2.getText());		// St.deviation, weight

				ActProbe.value2Q=auxx.doubleValue();
	
				ActProbe.setName(MyTextField.getText());
					}
				catch(Exception e)
					{
						// The parse error text is shown in a dialog and the frame stays open
						// so the values can be corrected.
						String message=e.toString();
						String DlgButtons[]={"OK"};
						new SimpleDialog( frame, 
							"Reading Probe information", 
							message, 
							DlgButtons, 1,
		 					0, 0, 1);
						return;
					}

				// Refresh the edited component in the main frame

				frame.updatecomponent();
			}
			// OK or Enter in the name field closes the frame once the values have parsed.
			setVisible(false);
			dispose();
			frame.MyProbeChangeFrame=null;
		}
	
		else		// Different requests to view different panels inside ProbeFrame
		{
			((CardLayout) (cards.getLayout())).show( cards, arg );
		}

		// Reached on every path, including after dispose().
		cards.repaint();
		repaint(); 

	}
}

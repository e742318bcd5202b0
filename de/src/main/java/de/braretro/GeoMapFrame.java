/*
 * Startup form for the GIS view, with a projection choice and width and height fields prefilled
 * from the applet's GISprojection, GISscreenw and GISscreenh. Start GIS writes the entered values
 * back to those fields and calls UserWantsGIS(true), leaving the form open. The Exit button only
 * hides the form. Closing the window or pressing Escape also calls UserWantsGIS(false).
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GeoMapFrame extends Frame implements KeyListener , ActionListener
{
	protected Font			TextDialogFont;
	protected FontMetrics	TextDialogFontMetrics;
	
	DeepEdit applet;
	Choice MyChoice1=null;
	TextField MyTextField1=null;
	TextField MyTextField2=null;
	Button button1,button2;

    public GeoMapFrame(DeepEdit owner)
    {
        super("DeepEdit GIS Startup Options");
        setBackground(Color.lightGray);
        applet=owner;
        // Set as the frame's font, which AWT components added without a font of their own take on.
        TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
	    
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
	    setFont(TextDialogFont);

	    GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;

        // A row ends at each component placed with gridwidth REMAINDER. The blank labels act as
        // spacers that fill out rows and separate them.
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "GIS STARTUP OPTIONS", gridbag, c, Color.blue);

        c.gridwidth = 6;
        c . gridx = GridBagConstraints.RELATIVE;
        c.weightx=0.0;
        c.gridwidth=GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, " Projection:", gridbag, c);
        // Offers the two projection names that GeoMap distinguishes. On Start GIS, the selected
        // item text is copied unchanged into GISprojection.
        MyChoice1= Utils.makeChoiceUnit(this, applet.GISprojection, "Equirectangle", "Mercator", gridbag, c);
        Utils.makeLabel(this, "", gridbag, c);
        Utils.makeLabel(this, "", gridbag, c);
        Utils.makeLabel(this, "", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, "", gridbag, c);

        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        Utils.makeLabel(this, " Screen:", gridbag, c);
        MyTextField1= Utils.makeTField(this, String.valueOf(applet.GISscreenw), gridbag,c,10);
        Utils.makeLabel(this, " Width", gridbag, c);
        Utils.makeLabel(this, "", gridbag, c);
        MyTextField2= Utils.makeTField(this, String.valueOf(applet.GISscreenh), gridbag,c,10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " Height", gridbag, c);
        

        c.gridwidth = 6;
        c . gridx = GridBagConstraints.RELATIVE;
        c.weightx=0.0;
        c.gridwidth=GridBagConstraints.REMAINDER;
        Utils.makeLabel(this, " ", gridbag, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 6;
        Utils.makeLabel(this, " ", gridbag, c);
        Utils.makeLabel(this, " ", gridbag, c);

        
		Button button1 = new Button("Start GIS");
		button1.setActionCommand("Start GIS");
		button1.addActionListener(this);
		gridbag.setConstraints(button1, c);
		add(button1);
        

		Button button2 = new Button("Exit");
		button2.setActionCommand("Exit");
		button2.addActionListener(this);
		gridbag.setConstraints(button2, c);
		add(button2);

        Utils.makeLabel(this, " ", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, " ", gridbag, c);
       
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
                applet.UserWantsGIS(false);
            }
        });
        setIconImage(owner.getFrameIconImage());
        pack();
        setVisible(true);

        
        
        
    }
	public void keyPressed(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false);
			applet.UserWantsGIS(false);
		}
	}
	
	public void keyReleased(KeyEvent event){}

	public void keyTyped(KeyEvent event){}
	
    public void actionPerformed(ActionEvent evt)
	{
		Object target=evt.getSource();
		String arg=evt.getActionCommand();
        int auxi;
		if (target instanceof Button)
		{
			if(arg.equals("Exit"))
				{
					setVisible(false);
				}
				else
				{
					// Values are stored one at a time, so a failure leaves earlier ones changed.
					// With width "800" and height "abc", GISprojection and GISscreenw = 800 are
					// already set when parseInt throws NumberFormatException for the height, and
					// UserWantsGIS(true) is never called. Empty text also throws, and negative
					// numbers are accepted.
					applet.GISprojection=MyChoice1.getSelectedItem();
					auxi=Integer.parseInt(MyTextField1.getText());
					applet.GISscreenw=auxi;
					auxi=Integer.parseInt(MyTextField2.getText());
					applet.GISscreenh=auxi;
					applet.UserWantsGIS(true);
					repaint();
				}
		 }
	}
        
        
		

}

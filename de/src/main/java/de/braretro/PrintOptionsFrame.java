/*
 * Shows a small AWT window where the user picks two print settings, whether to print with comments
 * and whether to consider the page border, each as a pair of radio-style checkboxes. Building the
 * frame also displays it. OK passes the two choices to the main frame's printAction and then hides
 * the window; Cancel or the close box only hide it. Each way out sets the application's
 * MyPrintOptionsFrame to null.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

class PrintOptionsFrame extends Frame
{
	DeepEdit appl;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;
    /**
     * Initial choices for the two checkbox groups, both true, so "with comments" and "consider"
     * start selected; nothing in this class changes them after the checkboxes are built.
     */
    boolean comen;
    boolean border;
    /**
     * Only the first box of each group is read later; since each CheckboxGroup starts with one box
     * selected, that box's state tells which choice is made.
     */
    Checkbox comen1Checkbox;
    Checkbox comen2Checkbox;
    Checkbox border1Checkbox;
    Checkbox border2Checkbox;

	/**
	 * Lays the window out top to bottom on a GridBagLayout: the title, the comment option row, the
	 * border option row, a spacer, then the buttons. Setting gridwidth to REMAINDER ends a row,
	 * and the empty labels pad the option rows around the checkboxes.
	 */
	public PrintOptionsFrame(DeepEdit app) 
	{
		super("DeepEdit Print Options");
        appl=app;	
		setBackground(SystemColor.control);
		comen=true;
		border=true;
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        this.setFont(TextDialogFont);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
        //--- SET THE LAYOUT, GridBagConstraints c and GridBagLayout, gridbag
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 1;//number columns spans
		c.gridheight=1;//number rows spans
		c.anchor = GridBagConstraints.CENTER;//justification
        c.gridwidth = GridBagConstraints.REMAINDER;		
        Utils.makeLabel(this, "DEEPEDIT PRINT OPTIONS", gridbag, c, Color.blue);        
        c.gridwidth = GridBagConstraints.REMAINDER;		
        Utils.makeLabel(this, "Comment Option (version, date, system, etc.):", gridbag, c);
        c.gridwidth = 4;		
        c.anchor = GridBagConstraints.WEST;;//justification
        Utils.makeLabel(this, "", gridbag, c);
        CheckboxGroup myCheckboxgroup1 = new CheckboxGroup();
        this.add(comen1Checkbox =new Checkbox("with comments     ",myCheckboxgroup1,comen));
        this.add(comen2Checkbox=new Checkbox("no   comments   ",myCheckboxgroup1,!comen));
        Utils.makeLabel(this, "", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;		
        Utils.makeLabel(this, "", gridbag, c);
        c.anchor = GridBagConstraints.CENTER;//justification
        c.gridwidth = GridBagConstraints.REMAINDER;		
        Utils.makeLabel(this, "Page Border Option (no border, start in 0,0)", gridbag, c);
        c.gridwidth = 4;		
        c.anchor = GridBagConstraints.WEST;;//justification
        Utils.makeLabel(this, "", gridbag, c);
        CheckboxGroup myCheckboxgroup2 = new CheckboxGroup();
        this.add(border1Checkbox =new Checkbox("consider        ",myCheckboxgroup2,border));
        this.add(border2Checkbox=new Checkbox("no consider     ",myCheckboxgroup2,!border));
        Utils.makeLabel(this, "", gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER;		
        Utils.makeLabel(this, "", gridbag, c);          
        c.gridwidth=4;
        c.gridx=GridBagConstraints.RELATIVE;//Use relative position to draw the button 	
        c.weightx=0.0;//Reset the horizontal weight to its default value
        c.gridwidth=GridBagConstraints.REMAINDER;//last number of the column
        Utils.makeLabel(this, " ", gridbag, c);  
        //--- OK button
        c.anchor = GridBagConstraints.CENTER;//justification
        c.gridwidth = 4;//put button in
        // OK takes a width of 4 without ending the row and Cancel takes the rest, so the two
        // buttons share one row.
        Utils.makeButton(this, "OK", gridbag, c); 
        //--- Cancel button
        c.gridwidth = GridBagConstraints.REMAINDER;//last in the column
        Utils.makeButton(this, "Cancel", gridbag, c);          
        this.setIconImage(app.getFrameIconImage());	
		pack();
		setVisible(true);
	}
	
     /**
      * Handles the close box in the old AWT event model: the frame is hidden and the application's
      * reference cleared, and true marks the event handled; every other event goes to the
      * superclass.
      */
     public boolean handleEvent(Event ev) {
        if (ev.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            appl.MyPrintOptionsFrame = null;
            return true;
        }
        return super.handleEvent(ev);
    }
	
	
	
    /**
     * Sends the choices as two booleans: true means "with comments" and true means "consider" the
     * border. An exception from printAction is caught, and its toString text goes to a
     * SimpleDialog with a one-entry button list holding "OK".
     */
    public void SetNewValues()
	{
		try
		{
			//User interaction information on Printing
			DeepEdit.frame.printAction(comen1Checkbox.getState(),border1Checkbox.getState());
        }
        catch (Exception e)
        /* Exception handling */
        {
                        String message;
						
                        message = e.toString();
                        String[] DlgButtons = new String[1];
                        DlgButtons[0] = "OK";
                        new SimpleDialog(
                              DeepEdit.frame,
                              "Reading Printing Information",
                              message, DlgButtons, 1, 0, 0, 1);
		}
		repaint();       
    }
	
    /**
     * Dispatches button presses by label; false is returned for anything that is not one of the
     * two buttons, so AWT passes the event on.
     */
    public boolean action(Event evt, Object arg) 
	{
        if (evt.target instanceof Button)
		{
            String label = (String)arg;
            if (arg.equals("Cancel"))
			{
		        setVisible(false);
		        appl.MyPrintOptionsFrame=null;
		        return true;
                }
            if (arg.equals("OK"))
			{
                // The options are applied before the window is hidden and the schematic panel
                // repainted.
                SetNewValues();
                setVisible(false);
                DeepEdit.MySchematicPanel.repaint();
		        appl.MyPrintOptionsFrame=null;
		        return true;
                }
        }
        return false;
    }
}

/*
 * A small window that asks for a name to look up in the schematic. Pressing Enter in the text
 * field or clicking OK clears the current selection and passes the typed text to
 * applet.UserWantsAdjustSearchName, which is taken as a found or not-found result. Cancel and the
 * window's close box dispose the frame without searching. Each of these paths, apart from a thrown
 * exception, sets applet.MySearchNameFrame to null so the applet sees no search window open.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Search name option Frame.
*/


class SearchNameFrame extends Frame implements KeyListener,ActionListener 
{
	// Applet
	DeepEdit applet=null;
		
	/**
	 * Only seeds the field's initial text; the search reads the field, not this value.
	 */
	String searchname;
	
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	
	TextField MyTextField1 = null;
	
	// Constructor
	public SearchNameFrame(DeepEdit app)
	{
		super ("DeepEdit Search Name Option");
		
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		
		applet = app;
		searchname="Name?";
			
		// Colours and fonts
		this.setBackground(SystemColor.control);
		// Shares the applet's static text font so this dialog matches the editor's text.
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        this.setFont(TextDialogFont);
		
		// The text
		Panel texto = new Panel();
		texto.add(new Label("Name to search:"));
		MyTextField1 = new TextField(this.searchname, 30);  
		// Preselecting the placeholder means the first keystroke replaces it.
		MyTextField1.selectAll();
		texto.add(MyTextField1);
		// Enter in the field fires actionPerformed with the TextField as source, which runs the
		// same search as OK.
		MyTextField1.addActionListener(this);
		p.add("North",texto);
	
		// The Control panel
		Panel control = new Panel();
		
		// Add Buttons
		Button button1 = new Button("OK");
		control.add(button1);
		// actionPerformed matches on this command string, so the label and command must stay
		// equal.
		button1.setActionCommand("OK");
		button1.addActionListener(this);
		
		Button button2 = new Button("Cancel");
		control.add(button2);
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		
		p.add("South", control);
	
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				// Hide the window.
				setVisible(false);
				// Disposing frees the native window; the null assignment below lets the applet
				// build a fresh frame next time.
				dispose();
				// Deactivate
				applet.MySearchNameFrame = null;
			}
		});		
		
		add(p);
		setIconImage(app.getFrameIconImage()); 
		this.setVisible(true);
		pack();
	}


	// Paint the Frame
	public void paint (Graphics g)
	{
	}
	
		
	// The Key codes go here:
	public void keyPressed(KeyEvent event) 
	{
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE)
		{
			// Hide the window.
			this.setVisible(false); 
			this.dispose(); 
			applet.MySearchNameFrame = null;
		}
	}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}


	// Button Actions go here.
	public void actionPerformed(ActionEvent ev) 
	{
		Object obj = ev.getSource();
		String label = ev.getActionCommand();

		// Buttons and the text field both arrive here; the source type decides which branch
		// handles the event.
		if (obj instanceof Button)
		{
			if (label.equals("OK")) 
			{
				try
				{
					// First we remove any selected component
					DeepEdit.MySchematicPanel.SelectSchematic.removeAllComponents();
								
					// A false return is reported as the name not being found, for example "Pump1
					// not found !!".
					if (!applet.UserWantsAdjustSearchName(MyTextField1.getText()))
					{
						String [] DlgButtons;	
						DlgButtons = new String [1];
						DlgButtons[0] = "OK";
						String message = MyTextField1.getText()+" not found !!";
						SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Search Name Option:", 
									 			message, DlgButtons,1, 0,0,1);
					}			
	
					// Reached after a successful or not-found search alike; on an exception the
					// frame stays open and registered.
					applet.MySearchNameFrame = null;
					this.dispose();
				}
				catch(Exception e)
				{
					// The exception text itself becomes the dialog message.
					String message = e.toString();
					String [] DlgButtons;	
					DlgButtons = new String [1];
					DlgButtons[0] = "OK";
					SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Reading Search Name information", 
														message, DlgButtons,1, 0,0,1);
					// Edit the schematic
					DeepEdit.MySchematicPanel.EditComponent();
				}
			} 
			else if (label.equals("Cancel")) 
			{
				// Hide the window.
				this.setVisible(false);
				this.dispose();
				// Deactivate
				applet.MySearchNameFrame = null;
			}
		}
		else if (obj instanceof TextField) 
		{
			try
			{
				// First we remove any selected component
				DeepEdit.MySchematicPanel.SelectSchematic.removeAllComponents();
			
				// Same lookup as the OK branch; the field's text is read again for the message
				// below.
				if (!applet.UserWantsAdjustSearchName(MyTextField1.getText()))
				{
					String [] DlgButtons;	
					DlgButtons = new String [1];
					DlgButtons[0] = "OK";
					String message = MyTextField1.getText()+" not found !!";
					SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Search Name Option:", 
								 			message, DlgButtons,1, 0,0,1);
				}			
				// Clearing the reference here means the next request creates a new search frame.
				applet.MySearchNameFrame = null;
				this.dispose();
			}
			catch(Exception e)
			{
				String message = e.toString();
				String [] DlgButtons;	
				DlgButtons = new String [1];
				DlgButtons[0] = "OK";
				SimpleDialog dlg = new SimpleDialog(DeepEdit.frame,"Reading Search Name information", 
													message, DlgButtons,1, 0,0,1);
				// Edit the schematic
				DeepEdit.MySchematicPanel.EditComponent();
			}
		}
	}

}

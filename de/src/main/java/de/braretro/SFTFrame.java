/*
 * Dialog that collects the inputs for a schedule feasibility check: transaction number, generator
 * name, load name, month and day. Pressing OK, or Enter in any of the three text fields, hides it
 * and passes the values to applet.UserWantsSFT; Cancel, the close box and Escape only discard it.
 * Each of these exits disposes the frame and sets applet.MySFTFrame to null, unless UserWantsSFT
 * throws.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SFTFrame extends Frame implements KeyListener,ActionListener { 


  /**
   * The owner whose MySFTFrame field points back to this frame and is cleared when it closes.
   */
  DeepEdit 				applet;
  Choice          MyChoicemonth=null;
  Choice          MyChoiceday=null;
  TextField 			MyTextField1=null;
  TextField 			MyTextField2=null;
  TextField 			MyTextField3=null;
  Font 		TextDialogFont;
  FontMetrics 	TextDialogFontMetrics;	
 
  SFTFrame(DeepEdit app) {
	
	super("Load SFT Option");// Frame mit Titel	
	applet=app;
	setBackground(Color.lightGray);
	TextDialogFont=DeepEdit.TextFont;
	TextDialogFontMetrics=getFontMetrics(TextDialogFont);
	setFont(TextDialogFont);

    /* Layout */
    setLayout(new FlowLayout(FlowLayout.LEFT));

    // Titel
			Panel titelpanel=new Panel();
			Label titel=new Label("SFT OPTIONS:",Label.LEFT);
			titel.setForeground(Color.blue);
			titelpanel.add(titel);
			add(titelpanel);
			Panel titel2panel=new Panel();
			Label titel2=new Label("Define a schedule to be check.",Label.LEFT);
			titel2panel.add(titel2);
			add(titel2panel);
			// Eingabe
			Panel datapanel=new Panel();
			// Five label and input pairs fill the 5x2 grid in add order: three text fields, then
			// the two choices.
			datapanel.setLayout(new GridLayout(5,2));
			// 1. Transactionsnr.
			datapanel.add(new Label("Transaction Number",Label.LEFT));
			MyTextField1 = new TextField("",16);
			// Registering this frame on each field makes Enter in a field act like OK.
			MyTextField1.addActionListener(this);
			datapanel.add(MyTextField1);
			// 2. Generator-Name
			datapanel.add(new Label("Generator",Label.LEFT));
			MyTextField2 = new TextField("",16);
			MyTextField2.addActionListener(this);
			datapanel.add(MyTextField2);
			// 3.Load-Name
			datapanel.add(new Label("Load",Label.LEFT));
			MyTextField3 = new TextField("",16);
			MyTextField3.addActionListener(this);
			datapanel.add(MyTextField3);
			// 4. Monat	
			datapanel.add(new Label("Select Month",Label.LEFT));
			// Months are added in calendar order, so getSelectedIndex yields 0 for January through
			// 11 for December, and this index is passed on unchanged.
			MyChoicemonth=new Choice();
			MyChoicemonth.addItem("January");
			MyChoicemonth.addItem("February");
			MyChoicemonth.addItem("March");
			MyChoicemonth.addItem("April");
			MyChoicemonth.addItem("May");
			MyChoicemonth.addItem("June");
			MyChoicemonth.addItem("July");
			MyChoicemonth.addItem("August");
			MyChoicemonth.addItem("September");
			MyChoicemonth.addItem("October");
			MyChoicemonth.addItem("November");
			MyChoicemonth.addItem("December");
			datapanel.add(MyChoicemonth);
			// 5. Tag	
			datapanel.add(new Label("Select Day",Label.LEFT));
			// The day list is 1 to 31 for every month; actionPerformed adds 1 to the index to get
			// the day, e.g. index 4 gives day 5.
			MyChoiceday=new Choice();
			MyChoiceday.addItem("1");
			MyChoiceday.addItem("2");
			MyChoiceday.addItem("3");
			MyChoiceday.addItem("4");
			MyChoiceday.addItem("5");
			MyChoiceday.addItem("6");
			MyChoiceday.addItem("7");
			MyChoiceday.addItem("8");
			MyChoiceday.addItem("9");
			MyChoiceday.addItem("10");
			MyChoiceday.addItem("11");
			MyChoiceday.addItem("12");
			MyChoiceday.addItem("13");
			MyChoiceday.addItem("14");
			MyChoiceday.addItem("15");
			MyChoiceday.addItem("16");
			MyChoiceday.addItem("17");
			MyChoiceday.addItem("18");
			MyChoiceday.addItem("19");
			MyChoiceday.addItem("20");
			MyChoiceday.addItem("21");
			MyChoiceday.addItem("22");
			MyChoiceday.addItem("23");
			MyChoiceday.addItem("24");
			MyChoiceday.addItem("25");
			MyChoiceday.addItem("26");
			MyChoiceday.addItem("27");
			MyChoiceday.addItem("28");
			MyChoiceday.addItem("29");
			MyChoiceday.addItem("30");
			MyChoiceday.addItem("31");
			datapanel.add(MyChoiceday);
			add(datapanel);
			
	
	// OK/Cancel Buttons
	Panel control = new Panel();
	// This second setLayout replaces the left-aligned FlowLayout for the whole frame, so all
	// panels, not only the buttons, are centered.
	setLayout(new FlowLayout());
	Button button1=new Button("OK");
	control.add(button1);
	// These action commands are the labels actionPerformed compares against.
	button1.setActionCommand("OK");
	button1.addActionListener(this);
	Button button2=new Button("Cancel");
	control.add(button2);
	button2.setActionCommand("Cancel");
	button2.addActionListener(this);
	add(control);
	
// setup layout
	setBounds(350,100,300,260); 

	// The close box disposes the frame and clears the applet's reference without running the
	// check.
	addWindowListener(new WindowAdapter(){
	  public void windowClosing(WindowEvent event){
		setVisible(false);
		dispose();
		applet.MySFTFrame=null;
	  }
	});     

// open and assign frame
	setVisible(true);
	setBounds(350,100,300,260);
}

/**
 * Empty override; the components paint themselves.
 */
public void paint(Graphics g){
}
public void keyPressed(KeyEvent event) {
  // Escape discards the dialog the same way as Cancel.
  if(event.getKeyCode()== KeyEvent.VK_ESCAPE) {
   	setVisible(false);
   	dispose();
	applet.MySFTFrame=null;
  }
}
public void keyReleased(KeyEvent event){
}

public void keyTyped(KeyEvent event){
}

/**
 * Handles OK, Cancel and Enter in the text fields; events from other sources are ignored.
 */
public void actionPerformed(ActionEvent ev) {

  // catch Buttons only
  Object obj=ev.getSource();
  String label = ev.getActionCommand();

  if(obj instanceof TextField || obj instanceof Button) {

	try {
	  // Enter in a text field counts as OK whatever its text; Cancel skips the call but still
	  // disposes.
	  if(label.equals("OK")||(obj instanceof TextField)) {
    		setVisible(false);
	 			// Arguments are month index, day, transaction number, load (third field) and
	 			// generator (second field), so the load comes before the generator although the
	 			// screen shows them the other way round.
	 			applet.UserWantsSFT(MyChoicemonth.getSelectedIndex(),MyChoiceday.getSelectedIndex()+1,MyTextField1.getText(),MyTextField3.getText(),MyTextField2.getText());
	  }
	 
	  // Runs for both OK and Cancel.
	  dispose();
	  applet.MySFTFrame=null;
	}
	catch(Exception e) {
	  String message=e.toString();
	  String[] DlgButtons = {"Apply"};
	  new SimpleDialog(DeepEdit.frame,"Reading SFT information",message,DlgButtons,1,0,0,2);
	}
  }
}

}// SFTFrame

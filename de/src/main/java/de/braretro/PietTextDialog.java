/*
 * Provides a non-modal dialog through which the PietEditFrame edits one piece of text, and
 * optionally a contract's numbers. Each constructor builds a label, a text field and OK and Cancel
 * buttons and shows the dialog at once. The make helpers add further components to the dialog and
 * return them, so they can be stored in the fields that action reads later. On OK, or Enter in a
 * text field, action hides and disposes the dialog, writes into the first non-null target, and
 * reports "TEXTDIALOG_OK_<text>_<DialogID>" to the frame. Cancel and the close box report
 * "TEXTDIALOG_Cancel__<DialogID>" instead.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class PietTextDialog extends Dialog {
	PietEditFrame frame;

	String text, inv_type, inv_owner="Power", umin, umax, sn, st, us,
			un1, un2, ur1, ur2, smax, inv_cost, alpha, beta, gamma,
			life_time, entryperiod, exitperiod,entrymonth, exitmonth, pmax,pmin, qmax,qmin,
			energy, load, r1, xx1, b1, g1, len, p0, q0, m_incomep, m_incomeq,
			pini, qini, uk, pcu, pfe, i0, z0_z1, r0_x0, pwheel, qwheel,
			pcontract, qcontract, cost, price, price2,inj, lftype, lftypes, p, q, mu, delta2, delta3,
			u2, u3, p12, p21, q12, q21, U, prio, spot_p, spot_q,planning,
			zsl,maxt,sollt,place,longitude1,longitude2,longitude3,
			latitude1,latitude2,latitude3,ctrla,Distance,lifetime;
	boolean verhor,verhorold,swapPS,inservice;
	int ldcactperiod,ldcentry_period,actperiod,actmonth;
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	Choice MyChoice1=null,MyChoice2=null,MyChoice3=null,MyChoice4=null;
	Choice MyChoicelftype1=null, MyChoicelftype2=null, MyChoiceplanning=null;
	/**
	 * All start null. The contract branch of action reads MyTextField1, 2, 4, 4b, 5, 6, 11, 12, 15
	 * and MyTxtPrice, so these must be assigned, for example from makeTField, before OK is pressed
	 * while ActContract is set.
	 */
	TextField MyTextField=null,MyTextField0=null,MyTextField1=null,MyTextField2=null,MyTextField3=null,
	          MyTextField4=null,MyTextField4b=null,MyTextField5=null,MyTextField6=null,MyTextField7=null,
	          MyTextField8=null,MyTextField9=null,MyTextField10=null,
	          MyTextField11=null,MyTextField12=null,MyTextField13=null,MyTextField14=null,MyTextField15=null,
	          MyTextField16=null,MyTextField17=null,MyTextField18=null,MyTextField19=null,MyTextField20=null,
	          MyTextField21=null,MyTextField22=null,MyTextField23=null,MyTextField24=null,MyTextField25=null,
	          MyTextField26=null,MyTextField27=null,
	          MyTextField40=null,MyTextField41=null,MyTextField42=null,MyTextField43=null,MyTextField44=null,
	          MyTextField45=null,MyTextField46=null,MyTextField47=null,
	          MyTxtPrice=null,fcaPLPTextField=null;
	Checkbox VerticalHorizontal,CheckswapPS,Checkinservice;
    /**
     * These are the edit targets. On OK, action checks Caption, then tdb_Probe, then fdb_Probe,
     * then mdb_wheel, and the first non-null one decides what is written. ActInjection is
     * consulted only on Cancel.
     */
    Caption ActCaption=null;
    tdb_Probe  ActProbeT=null;
    fdb_Probe ActProbeF=null;
    Injection ActInjection=null;
    mdb_wheel ActContract=null;
    /**
     * Appended to every message sent to the frame, so the frame can tell which dialog answered.
     */
    int DialogID;
    
	/**
	 * No target is set here, so OK falls through to the last branch and only reports the entered
	 * text.
	 */
	PietTextDialog(PietEditFrame f, String Text, int MyID, boolean Modifiedstate,int aactperiod,int aactmonth) {
		super(f, "Enter new text", false);
		frame = f;
		actperiod=aactperiod;
		actmonth=aactmonth;
		DialogID=MyID;
		text = Text;
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel texto = new Panel();
		// FlowLayout ignores the region name, so the panels appear in the order they are added.
		add("North", texto);
		texto.add(new Label("Text:"));
		texto.add(MyTextField = new TextField(text, 20));
		Panel control = new Panel();
		setLayout(new FlowLayout());
		add("South", control);
		control.add(new Button("OK"));
		control.add(new Button("Cancel"));
		setBounds(250, 100, 250, 125);
		show();
		// Applied again after show() so that the visible window ends up at 250 by 125.
		setBounds(250, 100, 250, 125);
	}

	/**
	 * capt must be non-null, because its Text is read immediately; OK later writes the edited text
	 * back into it.
	 */
	PietTextDialog(PietEditFrame f, Caption capt, int MyID, boolean Modifiedstate,int aactperiod,int aactmonth) {
		super(f, "Change text", false);
		ActCaption=capt;
		frame = f;
		actperiod=aactperiod;
		actmonth=aactmonth;
		DialogID=MyID;
		text = capt.Text;
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		Panel texto = new Panel();
		add("North", texto);
		texto.add(new Label("New Text:"));
		texto.add(MyTextField = new TextField(text, 20));
		Panel control = new Panel();
		setLayout(new FlowLayout());
		add("South", control);
		control.add(new Button("OK"));
		control.add(new Button("Cancel"));
		setBounds(250, 100, 250, 125);
		show();
		setBounds(250, 100, 250, 125);
	}

	/**
	 * Each helper adds to the dialog itself, so the dialog needs a GridBagLayout for the
	 * constraints to take effect. setConstraints stores a copy of c, so the caller may change c
	 * and reuse it for the next component.
	 */
	public void makeButton(String name, GridBagLayout gridbag, GridBagConstraints c) {
		Button button = new Button(name);
		gridbag.setConstraints(button, c);
		add(button);
	}

	public void makeLabel(String name, GridBagLayout gridbag, GridBagConstraints c) {
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		add(label);
	}

	public void makeLabel(String name, GridBagLayout gridbag, GridBagConstraints c,Color cl) {
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
        label.setForeground(cl);
		add(label);
	}

	/**
	 * The field is returned so the caller can keep it in one of the TextField members that action
	 * reads.
	 */
	public TextField makeTField(String content, GridBagLayout gridbag, GridBagConstraints c, int width) {
		TextField tfield = new TextField(content, width);
		gridbag.setConstraints(tfield, c);
		add(tfield);
		return tfield;
	}

	public Checkbox makeCheckbox(String content, GridBagLayout gridbag, GridBagConstraints c, boolean b) {
		// A null group makes this an independent checkbox, with b as its starting state.
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		add(Cbox);
		return Cbox;
	}

	public Choice makeChoice(String item0, String item1, String item2, String item3, String item4, String item5,
	  		                     String item6, String item7, String item8, String item9, String item10, String item11,
	                             String item12, String item13, String item14, String item15, String item16, String item17,
	                             String item18, String item19, String item20, String item21, String item22, String item23,
	  		                     String item24, String item25, String item26, String item27, String item28, String item29,
	                             String item30, String item31, String item32, String item33, String item34, String item35,
	                             String item36,GridBagLayout gridbag, GridBagConstraints c){
		// item0 is not added to the list; it only names the item to select. Items 1 to 36 are
		// added in order. If item0 matches none of them, select does nothing and the first added
		// item stays selected; with duplicate items, the first match is chosen.
		Choice choice = new Choice();
		choice.addItem(item1);
		choice.addItem(item2);
		choice.addItem(item3);
		choice.addItem(item4);
		choice.addItem(item5);
		choice.addItem(item6);
		choice.addItem(item7);
		choice.addItem(item8);
		choice.addItem(item9);
		choice.addItem(item10);
		choice.addItem(item11);
		choice.addItem(item12);
		choice.addItem(item13);
		choice.addItem(item14);
		choice.addItem(item15);
		choice.addItem(item16);
		choice.addItem(item17);
		choice.addItem(item18);
		choice.addItem(item19);
		choice.addItem(item20);
		choice.addItem(item21);
		choice.addItem(item22);
		choice.addItem(item23);
		choice.addItem(item24);
		choice.addItem(item25);
		choice.addItem(item26);
		choice.addItem(item27);
		choice.addItem(item28);
		choice.addItem(item29);
		choice.addItem(item30);
		choice.addItem(item31);
		choice.addItem(item32);
		choice.addItem(item33);
		choice.addItem(item34);
		choice.addItem(item35);
		choice.addItem(item36);
		choice.select(item0);
		gridbag.setConstraints(choice, c);
		add(choice);
		return choice;
	}
	/**
	 * Works like the 36-item version: items 1 to 5 are listed and item0 picks the selection.
	 */
	public Choice makeChoice(String item0, String item1, String item2, String item3, String item4, String item5,GridBagLayout gridbag, GridBagConstraints c) {
		Choice choice = new Choice();
		choice.addItem(item1);
		choice.addItem(item2);
		choice.addItem(item3);
		choice.addItem(item4);
		choice.addItem(item5);
		choice.select(item0);
		gridbag.setConstraints(choice, c);
		add(choice);
		return choice;
	}

	/**
	 * For example, makeChoiceUnit("b", "a", "b", ...) lists a and b with b selected.
	 */
	public Choice makeChoiceUnit(String item0,String item1,String item2,GridBagLayout gridbag, GridBagConstraints c) {
		Choice choice = new Choice();
		choice.addItem(item1);
		choice.addItem(item2);
		choice.select(item0);
		gridbag.setConstraints(choice, c);
		add(choice);
		return choice;
	}

	public Choice makeChoiceUnit3(String item0,String item1,String item2,String item3,GridBagLayout gridbag, GridBagConstraints c) {
		Choice choice = new Choice();
		choice.addItem(item1);
		choice.addItem(item2);
		choice.addItem(item3);
		choice.select(item0);
		gridbag.setConstraints(choice, c);
		add(choice);
		return choice;
	}

	/**
	 * Left empty so the dialog draws nothing of its own; its AWT components paint themselves.
	 */
	public void paint(Graphics g) {
	}

	public boolean handleEvent(Event ev) {
		// The close box counts as Cancel. Unlike the Cancel button, it goes to frame.action and
		// clears none of the frame's dialog references.
		if (ev.id == Event.WINDOW_DESTROY) {
			setVisible(false);
			dispose();
			return frame.action(ev,"TEXTDIALOG_Cancel__"+DialogID);
		}
		return super.handleEvent(ev);
	}

	public boolean action(Event ev, Object arg) {
		// For a Button, arg is its label; for a TextField it is the field's text, and any
		// TextField action is taken as OK. Other targets fall through and return false.
		if ((ev.target instanceof TextField)||(ev.target instanceof Button)) {
			String label = (String) arg;
			if (label.equals("OK")||(ev.target instanceof TextField)) {
				// The dialog is disposed before the target is written; MyTextField is still read
				// below for the new value.
				setVisible(false);
				dispose();
				if (ActCaption!=null){
					ActCaption.Text = MyTextField.getText();
					frame.updatecomponent();
					frame.MyTextChangeDialog = null;
    				// The caption path reports through TextDialogHandler, while the probe and
    				// contract paths pass the event to frame.action.
    				return frame.TextDialogHandler("TEXTDIALOG_OK_"+MyTextField.getText()+"_"+DialogID);
				}
				else{
					if (ActProbeT!=null){
						// The new text becomes the name of the probe's first input pin.
						ActProbeT.IPin[0].setName(MyTextField.getText());
						frame.updatecomponent();
						frame.MyTextProbeChangeDialog = null;
						return frame.action(ev,"TEXTDIALOG_OK_"+MyTextField.getText()+"_"+DialogID);
					}
					else{
						if (ActProbeF!=null){
							ActProbeF.IPin[0].setName(MyTextField.getText());
							frame.updatecomponent();
							frame.MyTextProbeChangeDialog = null;
							return frame.action(ev,"TEXTDIALOG_OK_"+MyTextField.getText()+"_"+DialogID);
						}
						else{
							if (ActContract!=null){
								// All numbers are read first; if one fails to parse, nothing has
								// been applied yet.
								try{
									double newPcontract=Double.valueOf(MyTextField11.getText()).doubleValue();
									double newQcontract=Double.valueOf(MyTextField12.getText()).doubleValue();
									int newPrio=Integer.parseInt(MyTextField15.getText());
									int newEntryPeriod=Integer.parseInt(MyTextField4.getText());
									int newExitPeriod=Integer.parseInt(MyTextField4b.getText());
									int newEntryMonth=Integer.parseInt(MyTextField1.getText());
									int newExitMonth=Integer.parseInt(MyTextField2.getText());
									double newPmax=Double.valueOf(MyTextField5.getText()).doubleValue();
									double newEnergy=Double.valueOf(MyTextField6.getText()).doubleValue();
									double newPrice=Double.valueOf(MyTxtPrice.getText()).doubleValue();
									ActContract.setName(MyTextField.getText());
									ActContract.setpcontract(newPcontract);
									ActContract.setqcontract(newQcontract);
									ActContract.setprio(newPrio);
									ActContract.setentry_period(newEntryPeriod);
									ActContract.setexit_period(newExitPeriod);
									ActContract.setentry_month(newEntryMonth);
									ActContract.setexit_month(newExitMonth);
									// The power and energy fields are divided by 1000 before they
									// are stored; for example, entering 2500 stores 2.5.
									ActContract.setpmax(newPmax/1000);
									ActContract.setenergy(newEnergy/1000);
									ActContract.setprice(newPrice);
									// Uses the period and month passed in at construction, so the
									// contract's active state is checked against the time that was
									// current when the dialog opened.
									ActContract.CheckActive(actperiod,actmonth);
								}
								catch (Exception e){
									String message=e.toString();
									String DlgButtons[]={"OK"};
									// The exception's toString text is shown in a one-button
									// message dialog.
									new PietSimpleDialog(frame,"Reading Contract information",message,DlgButtons,1,0,0,1);
									// After a number format error the dialog is shown again with
									// the user's input.
									if (e instanceof NumberFormatException) { setVisible(true); return true; }
								}
								// Reached after other errors too, so the frame is refreshed and
								// notified of OK.
								frame.updatecomponent();
								frame.MyTextContractChangeDialog=null;
								return frame.action(ev,"TEXTDIALOG_OK_"+MyTextField.getText()+"_"+DialogID);
							}
							else{
    							// When no target is set (the new-text constructor), the text is
    							// only reported to the frame.
    							return frame.TextDialogHandler("TEXTDIALOG_OK_"+MyTextField.getText()+"_"+DialogID);
    						}
						}
					}
				}
			}
			else{
				// Cancel clears the frame's reference for a caption, an injection or a contract
				// dialog. A probe dialog has no reference cleared here.
				if (ActCaption!=null){
					frame.MyTextChangeDialog = null;
				}
				else{
					if (ActInjection!=null){
						frame.MyTextInjectionChangeDialog=null;
					}
					else{
						if (ActContract!=null){
							frame.MyTextContractChangeDialog=null;
						}
					}
				}
				setVisible(false);
				dispose();
				return frame.TextDialogHandler("TEXTDIALOG_Cancel__"+DialogID);
			}
		}
		return false;
	}


}

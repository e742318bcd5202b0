/*
 * Reads the first and last year into VVM's beg and end fields, makes sure the shared TLC
 * connection is open, and then runs VVM.Calculate. Closing or Cancel drops the VVM's and the
 * applet frame's references to this window and the VVM.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Parameter window of the Verbändevereinbarung-Markt: the first and last year of the simulated
 * contract market; Calculate runs VVM.Calculate (the transport prices come from the VV tool).
 */
class VVMFrame extends Frame implements ActionListener {

	VV MyVV;
	VVM MyVVM;
	TextField MyTextFieldBeg, MyTextFieldEnd;

	VVMFrame(VV aVV, VVM aVVM) {
		super("Verbändevereinbarung-Markt");
		MyVV = aVV;
		MyVVM = aVVM;
		setBackground(Color.lightGray);
		setFont(DeepEdit.TextFont);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		Utils.makeLabel(this, "VERBÄNDEVEREINBARUNG-MARKT", gridbag, c, Color.blue);
		int year = MyVVM.ActSchematic.getactperiod();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		Utils.makeLabel(this, "First year:", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		// Shows the years of the previous run if they were set, else the schematic's active
		// period.
		MyTextFieldBeg = Utils.makeTField(this, String.valueOf(MyVVM.beg != 0 ? MyVVM.beg : year), gridbag, c, 6);
		c.gridwidth = 1;
		Utils.makeLabel(this, "Last year:", gridbag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		MyTextFieldEnd = Utils.makeTField(this, String.valueOf(MyVVM.end != 0 ? MyVVM.end : year), gridbag, c, 6);
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;
		Button button1 = new Button("Calculate");
		button1.setActionCommand("Calculate");
		button1.addActionListener(this);
		gridbag.setConstraints(button1, c);
		add(button1);
		c.gridwidth = GridBagConstraints.REMAINDER;
		Button button2 = new Button("Cancel");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		gridbag.setConstraints(button2, c);
		add(button2);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
		setVisible(true);
	}

	void close() {
		setVisible(false);
		dispose();
		// Both references are cleared so the next request builds a new VVM and window instead of
		// reusing disposed ones.
		MyVVM.MyVVMFrame = null;
		MyVVM.applet.frame.MyVVM = null;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals("Cancel")) {
			close();
			return;
		}
		try {
			// A bad number shows the error in a dialog and keeps the window open; if only the last
			// year is bad, beg has already been updated.
			MyVVM.beg = Integer.parseInt(MyTextFieldBeg.getText().trim());
			MyVVM.end = Integer.parseInt(MyTextFieldEnd.getText().trim());
			// The connection is shared through DeepEditFrame and reopened only if it is missing or
			// closed, before Calculate uses it.
			if (DeepEditFrame.conTLC == null || DeepEditFrame.conTLC.isClosed())
				DeepEditFrame.conTLC = DeepEdit.OpenODBC_JDBCConnection("TLC", true);
			MyVVM.Calculate();
			// Only hidden, not disposed, on success, so the VVM keeps its reference to this
			// window.
			setVisible(false);
		} catch (Exception e) {
			String[] DlgButtons = {"OK"};
			new SimpleDialog(DeepEdit.frame, "Verbändevereinbarung-Markt", e.toString(), DlgButtons, 1, 0, 0, 1);
		}
	}
}

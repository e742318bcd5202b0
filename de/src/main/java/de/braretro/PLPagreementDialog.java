/*
 * Lets the user pick which hydro components belong to an agreement from a multi-select list, then
 * writes the picks back into the agreement and its owning frame. The constructor lays the list out
 * above the Change and Cancel buttons. Pressing Change replaces the agreement's components and
 * name slots, and every exit goes through endDialog.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class PLPagreementDialog extends Dialog implements ActionListener, ItemListener {

	DeepEdit applet;

	agreement Actagreement;
	PLPagreementFrame parent;
	/**
	 * Read by the selected list index in actionPerformed, so it must hold hdb_comp objects in the
	 * same order as the rows of list.
	 */
	Vector v = new Vector();
	List list;

	public PLPagreementDialog(PLPagreementFrame par, DeepEdit app, agreement sup
	    )
	{
		// The true flag makes the dialog modal, so while it is shown it blocks input to the frame.
		super(par, "Select hydro Components", true);

		applet = app;
		Actagreement = sup;

		parent = par;

		Point parloc = parent.getLocation();
		setBounds(parloc.x+30, parloc.y+30, 400,300);
		setBackground(SystemColor.control);


//==========================================================================

		setLayout(new BorderLayout());

		Panel panel = new Panel();
		customizeLayout(panel);
		add("North", panel);

		Button button1 = new Button("Change");
		button1.addActionListener(this);
		add("West", button1);

		Button button2 = new Button("Cancel");
		button2.addActionListener(this);
		add("East", button2);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				endDialog();
			}
		});


		pack();
	}


    private void customizeLayout(Panel panel) {
        panel.setLayout(new FlowLayout());


	// Six visible rows with multiple selection allowed, so Change can collect several components
	// at once.
	list = new List(6, true);

        list.addActionListener(this);
        list.addItemListener(this);
	// Fills the list with the hydro components of this agreement
	applet.MySchematic.hdb_compAgreement(list, Actagreement.getText(), this);
	panel.add(list);

    }



	public void itemStateChanged(ItemEvent ev) {



	}

//==========================================================================

	public void actionPerformed(ActionEvent ev) {

		 if (ev.getActionCommand().equals("Cancel")) endDialog();

		    if (ev.getActionCommand().equals("Change"))
		    {
			// The selections replace the old components instead of being added to them.
			if (Actagreement.Components.size() > 0)
			Actagreement.Components.removeAllElements();

			int indice[] = list.getSelectedIndexes();
			hdb_comp Temphdb;
			// Shows the full selection count, even past the ten slots filled below.
			parent.MyLabel.setText(String.valueOf(indice.length));
			for(int ix=0; ix<10; ix++)  Actagreement.agreementcom[ix] = " ";
			// Only the first ten selections are stored. With 3 rows chosen, slots 0 to 2 get names
			// and slots 3 to 9 keep the blank set above. With 12 chosen, the label reads 12 but
			// two picks are dropped.
			for(int ix=0; ix< Math.min(indice.length, 10); ix++){
			    Temphdb = (hdb_comp) v.elementAt(indice[ix]);
			    Actagreement.addComponent(Temphdb);
			    Actagreement.agreementcom[ix] = Temphdb.getName();
			}
			parent.repaint();
			endDialog();
		    }
	}

//===========================================================================

	void endDialog() {
		// Hide and release this dialog
		setVisible(false);
		dispose();
			   // Activate the previous window
		((Window)getParent()).toFront();
		getParent().requestFocus();
	}

}

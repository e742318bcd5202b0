/*
 * Builds and shows a small AWT frame where the user picks a load-flow type and a control area,
 * then passes both choices to the owning application object. Only one load-flow type is offered.
 * The control-area list starts with an all-areas entry before the shared schematic's LoadCtrla is
 * given the same Choice. The window-close button, OK and Cancel each dispose the frame and clear
 * the application's MyYearlySimulationFrame reference, unless the OK call throws.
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

//---------------------------------------------------
//Description: This class creates the frame where the user
//             selects the Yearly Simulation option
//---------------------------------------------------
class YearlySimulationFrame extends Frame implements KeyListener, ActionListener {
	Choice MyChoiceLFType = null;
	DeepEdit applet;
	Font TextDialogFont;
	FontMetrics TextDialogFontMetrics;
	/**
	 * Added to the control-area Choice before anything else, so this exact text is what reaches
	 * UserWantsYearlySimulation when the user keeps that entry.
	 */
	String ctrla = "ALL CONTROL AREAS";
	Choice MyChoiceCtrla = null;
	//------------------------------------------------------------------------
	YearlySimulationFrame(DeepEdit app) {
		super("Load Yearly Simulation Option");
		applet = app;
		setBackground(Color.lightGray);
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout(FlowLayout.LEFT));

		Panel titelpanel = new Panel();
		Label titel = new Label("YEARLY SIMULATION OPTIONS:", Label.LEFT);
		titel.setForeground(Color.blue);
		titelpanel.add(titel);
		add(titelpanel);

		Panel titel2panel = new Panel();
		Label titel2 = new Label("Define Yearly Parameters.", Label.LEFT);
		titel2panel.add(titel2);
		add(titel2panel);

		Panel datapanel = new Panel();
		datapanel.setLayout(new GridLayout(2, 2));
		datapanel.add(new Label("Select LFType", Label.LEFT));
		MyChoiceLFType = new Choice();
		MyChoiceLFType.addItem("Economic Dispatch");
		datapanel.add(MyChoiceLFType);

		datapanel.add(new Label("Select Control Area", Label.LEFT));
		MyChoiceCtrla = new Choice();
		MyChoiceCtrla.addItem(ctrla);
		// LoadCtrla runs after the all-areas entry is added, so that entry comes before whatever
		// the schematic contributes.
		DeepEdit.MySchematic.LoadCtrla(MyChoiceCtrla);
		datapanel.add(MyChoiceCtrla);

		add(datapanel);

		Panel control = new Panel();
		// This replaces the frame's left-aligned FlowLayout with a centered one for the whole
		// frame, not only for the button panel.
		setLayout(new FlowLayout());
		Button button = new Button("OK");
		control.add(button);
		button.setActionCommand("OK");
		button.addActionListener(this);
		Button button2 = new Button("Cancel");
		control.add(button2);
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		add(control);

		setBounds(350, 100, 300, 200);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				setVisible(false);
				dispose();
				// Clearing the application's reference keeps it from pointing at a disposed frame.
				applet.MyYearlySimulationFrame = null;
			}
		});
		setIconImage(app.getFrameIconImage());
		setVisible(true);
		setBounds(350, 100, 300, 200);
	}

	public void paint(Graphics g) {
	}

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
			applet.MyYearlySimulationFrame = null;
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		// Only Button sources exist in this frame; a TextField source would be handled the same
		// way as OK.
		if ((obj instanceof TextField) || (obj instanceof Button)) {
			try {
				// Cancel skips the hand-off and goes straight to dispose, so only OK sends the
				// selections.
				if (label.equals("OK") || (obj instanceof TextField)) {
					setVisible(false);
					// The control area is passed first and the load-flow type second.
					applet.UserWantsYearlySimulation(MyChoiceCtrla.getSelectedItem(), MyChoiceLFType.getSelectedItem());
				}
				dispose();
				applet.MyYearlySimulationFrame = null;
			}
			catch (Exception e) {
				// If the hand-off throws, dispose and the reference reset are skipped, so the
				// frame stays hidden but still referenced while the error text is shown in a
				// one-button dialog.
				String message = e.toString();
				String[] DlgButtons = { "Apply" };
				SimpleDialog DialogoInput = new SimpleDialog(DeepEdit.frame, "Reading YearlySimulation information", message, DlgButtons,
						1, 0, 0, 2);
			}
		}
	}
}

/*
 * Builds an AWT window that collects OPF solver options, hands them to the owning OPF object and
 * starts its calculation. The constructor fills the choices, adding the fixed all-areas entry
 * first and then calling the schematic's LoadCtrla. When the Calculate button fires,
 * actionPerformed turns the Line Limits and UPFC mode texts into integer codes and parses the two
 * text fields. It then calls setParameters and Calculate(true,1) in that order. Every closing path
 * disposes the window and sets Myequiv.MyOPFFrame to null, so the owner no longer holds this
 * window.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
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

class OPFFrame extends Frame implements KeyListener, ActionListener
 {
  /**
   * Owner of this dialog; it receives the parameters, and its MyOPFFrame field is cleared whenever
   * the window closes.
   */
  OPF Myequiv;
  String ctrla;
  Choice    MyChoiceCtrla      = null;
  Choice    MyChoiceTol1       = null;
  Choice    MyChoiceTol2       = null;
  Choice    MyChoiceTol3       = null;
  Choice    MyChoiceTol4       = null;
  Choice    MyChoiceLinres     = null;
  Choice    MyChoiceEscala     = null;
  Choice    MyChoiceUPFCMode   = null;
  TextField PhaseAngle       = null;
  TextField TurnsRatio       = null;
  Checkbox tap;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;


  OPFFrame(OPF ms) {
    super("OPF Calculation Options");

    Myequiv = ms;
    setBackground(Color.lightGray);
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    setLayout(new FlowLayout());
    Panel titelpanel = new Panel();
    Label titel = new Label("OPF-SQP CALCULATION OPTIONS");
    titel.setForeground(Color.blue);
    titelpanel.add(titel);
    add(titelpanel);
    MyChoiceCtrla = new Choice();
    ctrla = "ALL CONTROL AREAS";
    Panel datapanelA = new Panel();
    // Labels and controls are added in pairs, so each row holds a label in the left cell and its
    // control in the right cell.
    datapanelA.setLayout(new GridLayout(14,2));
    datapanelA.add(new Label("Select the Control Area"));
    MyChoiceCtrla.addItem(ctrla);
    // The all-areas entry is added before LoadCtrla runs, so it comes ahead of whatever items the
    // schematic supplies.
    Myequiv.ActSchematic.LoadCtrla(MyChoiceCtrla);
    datapanelA.add(MyChoiceCtrla);
    datapanelA.add(new Label("Subproblems Solver"));
    MyChoiceTol1 = new Choice();
    MyChoiceTol1.addItem("Minos            ");
	MyChoiceTol1.addItem("Zoutendijk       ");
	MyChoiceTol1.addItem("Rosen            ");
    datapanelA.add(MyChoiceTol1);
    datapanelA.add(new Label("Iterations"));
    MyChoiceTol2 = new Choice();
    // The selected text is passed on unparsed, trailing spaces included, so any reading of the
    // number happens inside setParameters.
    MyChoiceTol2.addItem("20               ");
	MyChoiceTol2.addItem("10               ");
	MyChoiceTol2.addItem("15               ");
	MyChoiceTol2.addItem("20               ");
	MyChoiceTol2.addItem("25               ");
	MyChoiceTol2.addItem("30               ");
	MyChoiceTol2.addItem("60               ");
	MyChoiceTol2.addItem("100              ");
    datapanelA.add(MyChoiceTol2);
    datapanelA.add(new Label("RHS Tolerance [%]"));
    MyChoiceTol3 = new Choice();
    MyChoiceTol3.addItem("0.01         ");
	MyChoiceTol3.addItem("0.001        ");
	MyChoiceTol3.addItem("0.0001       ");
	MyChoiceTol3.addItem("0.005        ");
	MyChoiceTol3.addItem("0.01         ");
	MyChoiceTol3.addItem("0.05         ");
	MyChoiceTol3.addItem("0.1          ");
	MyChoiceTol3.addItem("1            ");
	MyChoiceTol3.addItem("2            ");
    datapanelA.add(MyChoiceTol3);
    datapanelA.add(new Label("Cost Tolerance [%]"));
    MyChoiceTol4 = new Choice();
    MyChoiceTol4.addItem("0.01         ");
	MyChoiceTol4.addItem("0.0001       ");
	MyChoiceTol4.addItem("0.001        ");
	MyChoiceTol4.addItem("0.01         ");
	MyChoiceTol4.addItem("0.1          ");
	MyChoiceTol4.addItem("0.5          ");
	MyChoiceTol4.addItem("1            ");
	MyChoiceTol4.addItem("2            ");
	MyChoiceTol4.addItem("5            ");
	MyChoiceTol4.addItem("10           ");
    datapanelA.add(MyChoiceTol4);
    datapanelA.add(new Label("Line Limits"));
	MyChoiceLinres = new Choice();
	MyChoiceLinres.addItem("Not Considered");
    MyChoiceLinres.addItem("Active Power Flow");
    MyChoiceLinres.addItem("Current Flow");
    datapanelA.add(MyChoiceLinres);
    datapanelA.add(new Label("Step of Iterations"));
	MyChoiceEscala = new Choice();
	MyChoiceEscala.addItem("1            ");
	MyChoiceEscala.addItem("0.9          ");
	MyChoiceEscala.addItem("0.8          ");
	MyChoiceEscala.addItem("0.7          ");
	MyChoiceEscala.addItem("0.6          ");
	MyChoiceEscala.addItem("0.5          ");
    datapanelA.add(MyChoiceEscala);

	datapanelA.add(new Label("UPFC Control Mode"));
	MyChoiceUPFCMode = new Choice();
	// These item texts, padding included, must match the string literals in actionPerformed
	// character for character, or upfc_mode stays -1.
	MyChoiceUPFCMode.addItem("Unconstrained    ");
	MyChoiceUPFCMode.addItem("Complete (P,Q,V) ");
    MyChoiceUPFCMode.addItem("P and Q Flow     ");
	MyChoiceUPFCMode.addItem("Active Power Flow");
	MyChoiceUPFCMode.addItem("Voltage control  ");
	MyChoiceUPFCMode.addItem("Phase Shifter    ");
    datapanelA.add(MyChoiceUPFCMode);

	// actionPerformed parses these defaults with Double.valueOf, so an untouched dialog sends
	// angle 0.0 and ratio 1.0.
	PhaseAngle = new TextField("0", 8);
	TurnsRatio    = new TextField("1", 8);

	datapanelA.add(new Label("UPFC Phase Shifter Mode"));
	datapanelA.add(new Label(":   "));

	datapanelA.add(new Label("Phase Angle (deg)"  )); datapanelA.add(PhaseAngle);
	datapanelA.add(new Label("Turns Ratio"));         datapanelA.add(TurnsRatio);

    tap = new Checkbox("Taps as Variable", false);
    datapanelA.add(tap);
    // The blank label fills the right-hand cell beside the checkbox, so the grid keeps its label
    // and control pairs.
    datapanelA.add(new Label(" "));
    add(datapanelA);

    Panel control = new Panel();
    setLayout(new FlowLayout(FlowLayout.CENTER));
    Button button1 = new Button("Calculate");
    control.add(button1);
    // actionPerformed tests the action command "Apply", not the "Calculate" caption, so the
    // caption can change on its own.
    button1.setActionCommand("Apply");
    button1.addActionListener(this);


    Button button2 = new Button(" Cancel ");
    control.add(button2);
    // "Cancel" matches no test inside actionPerformed, so this button only reaches the dispose and
    // null-reset at the end of that method.
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    add(control);


    setBounds(200, 150, 350, 560);
    // Add Window Listener
    addWindowListener(new WindowAdapter() {
      // Closing from the title bar must also clear Myequiv.MyOPFFrame, the same as the other
      // closing paths.
      public void windowClosing(WindowEvent event) {
          setVisible(false);
          dispose();
          Myequiv.MyOPFFrame = null;
      }
    });
    setIconImage(ms.applet.getFrameIconImage());
    setVisible(true);
  }


  // Called when the frame needs painting
  public void paint(Graphics g) {
  }

  // Code to handle low level key events
  public void keyPressed(KeyEvent event) {
    // Escape closes the window the same way the title-bar close does, and any other key is
    // ignored.
    switch (event.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
          setVisible(false);
          dispose();
          Myequiv.MyOPFFrame = null;
      break;
    }
  }

  public void keyReleased(KeyEvent event) {
  }

  public void keyTyped(KeyEvent event) {
  }


  public void actionPerformed(ActionEvent ev)
   {
      Object obj = ev.getSource();
      String label = ev.getActionCommand();

      // Events from other sources fall through without any effect, and the window stays open.
      if (obj instanceof TextField || obj instanceof Button) {
         if (label.equals("Apply") || obj instanceof TextField) {
             // The window is hidden before the calculation starts, so it is no longer on screen
             // while Calculate runs.
             setVisible(false);
             try {
				int lin = -1;

                 // The mapping goes by item text, not by index: "Active Power Flow" gives 1,
                 // "Current Flow" gives 2 and "Not Considered" gives 3.
                 if (MyChoiceLinres.getSelectedItem().equals("Active Power Flow")) {
					lin = 1;
				 }
                 else if (MyChoiceLinres.getSelectedItem().equals("Current Flow")) {
					lin = 2;
				 }
                 else if (MyChoiceLinres.getSelectedItem().equals("Not Considered")) {
					lin = 3;
				 }
                 else lin = -1;

				  // The code -1 only produces a console message here, and that value is still
				  // passed to setParameters.
				  if (lin == -1) {
					System.out.println("ERROR : Serious Problems in Line Limits Selection,");
					System.out.println("        You should call your provider");
				  }

				int upfc_mode = -1;

				// For example, "Phase Shifter    " gives 5; a selection that matches none of these
				// texts leaves upfc_mode at -1.
				if      ( MyChoiceUPFCMode.getSelectedItem().equals("Unconstrained    ")   ) upfc_mode = 0;
				else if ( MyChoiceUPFCMode.getSelectedItem().equals("Complete (P,Q,V) ")   ) upfc_mode = 1;
				else if ( MyChoiceUPFCMode.getSelectedItem().equals("P and Q Flow     ")   ) upfc_mode = 2;
				else if ( MyChoiceUPFCMode.getSelectedItem().equals("Active Power Flow")   ) upfc_mode = 3;
				else if ( MyChoiceUPFCMode.getSelectedItem().equals("Voltage control  ")   ) upfc_mode = 4;
				else if ( MyChoiceUPFCMode.getSelectedItem().equals("Phase Shifter    ")   ) upfc_mode = 5;


				// Double.valueOf throws NumberFormatException on text such as "" or "abc", which
				// jumps to the catch block before setParameters is called.
				double ang = Double.valueOf(PhaseAngle.getText()).doubleValue();
				double ratio = Double.valueOf(TurnsRatio.getText()).doubleValue();

	     		// The four tolerance and solver choices and the step choice are passed as raw item
	     		// strings, while line limits and UPFC mode are passed as codes.
	     		Myequiv.setParameters(MyChoiceTol1.getSelectedItem(),
				                       MyChoiceTol2.getSelectedItem(),
				                       MyChoiceTol3.getSelectedItem(),
				                       MyChoiceTol4.getSelectedItem(),
				                       tap.getState(),
				                       lin,
				                       MyChoiceEscala.getSelectedItem(),
				                       upfc_mode,
				                       ang,
				                       ratio);

		        // This runs only after setParameters has returned, so the calculation uses the
		        // values just read from the dialog.
		        Myequiv.Calculate(true,1);

    		} catch (Exception e) {
           // The exception text is shown in a message dialog, and the window is then disposed
           // below, so the entered values are lost.
           String message = e.toString();
           String DlgButtons[] = { "Apply" };
           SimpleDialog MyMsgBox = new SimpleDialog(DeepEdit.frame,
                           "Reading OPF Parameter Information",
                           message , DlgButtons, 1, 0,0,1);
           }
         }
         // This runs for every button or text-field event that gets this far, whether from Apply,
         // Cancel or a failed parse.
         dispose();
         Myequiv.MyOPFFrame = null;
      }

   }
}

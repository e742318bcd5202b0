/*
 * Builds an AWT window that collects DGOD options for an OPFGD object, including a control area
 * and an owner, and can highlight a control area on the schematic. The owner list is built by
 * scanning the schematic's components for distinct owners of active, valid, in-service injections.
 * Show Control Area first restores the schematic colours and then paints the chosen area red.
 * Apply reads the choices, calls setParameters and then Calculate(true,1). Cancel and Reset
 * restore the colours and clear Myequiv.MyOPFGDFrame; on Apply, the window is disposed only when
 * an exception occurs.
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

class OPFGDFrame extends Frame implements KeyListener, ActionListener
 {
  OPFGD Myequiv;
  String ctrla;
  String owner    = null;
  String nitera;
  String convergence;
  Choice MyChoiceOwner  = null;
  Choice    MyChoiceCtrla      = null;
  Choice    MyChoiceTol1       = null;
  Choice    MyChoiceTol2       = null;
  Choice    MyChoiceTol3       = null;
  Choice    MyChoiceTol4       = null;
  TextField MyTextField1       = null;
  TextField MyTextField2       = null;


  Checkbox tap;
  Checkbox ups;

  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  comp TempComponent;
  ndb_comp Tempndb;
  ndb_branch Tempbran;
  Line TempLine;
  Choice    MyChoiceLinres     = null;

  OPFGDFrame(OPFGD ms) {
    super("DGOD Calculation Options");

    Myequiv = ms;
    setBackground(Color.lightGray);
    TextDialogFont = DeepEdit.TextFont;
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    setLayout(new FlowLayout());
    Panel titelpanel = new Panel();
    Label titel = new Label("DGOD-SQP CALCULATION OPTIONS");
    titel.setForeground(Color.blue);
    titelpanel.add(titel);
    add(titelpanel);

    MyChoiceCtrla = new Choice();
    ctrla = "ALL CONTROL AREAS";


    Panel datapanelA = new Panel();
    // Labels and controls are added in pairs, filling each row left to right; the last row holds
    // the two checkboxes.
    datapanelA.setLayout(new GridLayout(13,2));
    datapanelA.add(new Label("Select the Control Area"));
    // Here the control area choice is filled only by LoadCtrla, with no fixed entry added first.
    Myequiv.ActSchematic.LoadCtrla(MyChoiceCtrla);

    datapanelA.add(MyChoiceCtrla);

    MyChoiceOwner = new Choice();
    owner = "ALL OWNER";


    datapanelA.add(new Label("Select the Owner"));


    // aux counts how many existing items already equal the current owner, and cogen counts the
    // injections seen so far.
    int aux = 0;
    int cogen = 0;

    // collect the distinct owners of all usable injections
    for (int ix = 0; ix < Myequiv.ActSchematic.Components.size(); ix++)
     { comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(ix);
       // All three flags must hold before a component is looked at, so inactive, invalid or
       // out-of-service units contribute no owner.
       if (TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent.getinservice())
               if (TempComponent instanceof ndb_inj) {
                    // The component passed the ndb_inj test, but it is read through the Generator
                    // type to get its owner.
                    Generator TempInj1 = (Generator) TempComponent;
                    // The first injection is added without checking; later ones are added only if
                    // no item matches. For example, owners A, B, A give the items A and B.
                    if (cogen == 0)
                        MyChoiceOwner.addItem(TempInj1.getinv_owner());
                    else
                     {
                        aux=0;
                        for (int cx = 0; cx < MyChoiceOwner.getItemCount(); cx++) {
                            if (MyChoiceOwner.getItem(cx).equals(TempInj1.getinv_owner())) aux++;
                        }
                        if (aux == 0)  MyChoiceOwner.addItem(TempInj1.getinv_owner());
                    }
                    cogen++;
                }
     }

    datapanelA.add(MyChoiceOwner);

    datapanelA.add(new Label("Subproblems Solver"));
    MyChoiceTol1 = new Choice();
    MyChoiceTol1.addItem("Minos            ");
	MyChoiceTol1.addItem("Zoutendijk       ");
	MyChoiceTol1.addItem("Rosen            ");
    datapanelA.add(MyChoiceTol1);
    datapanelA.add(new Label("Iterations"));
    MyChoiceTol2 = new Choice();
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
    MyChoiceTol3.addItem("0.001         ");
	MyChoiceTol3.addItem("0.0001       ");
	MyChoiceTol3.addItem("0.01        ");
	MyChoiceTol3.addItem("0.01         ");
	MyChoiceTol3.addItem("0.1          ");
	MyChoiceTol3.addItem("1            ");
	MyChoiceTol3.addItem("5            ");
	MyChoiceTol3.addItem("10           ");
    datapanelA.add(MyChoiceTol3);

    datapanelA.add(new Label("Cost Tolerance [%]"));
    MyChoiceTol4 = new Choice();
    MyChoiceTol4.addItem("0.001          ");
	MyChoiceTol4.addItem("0.0001       ");
	MyChoiceTol4.addItem("0.5       ");
	MyChoiceTol4.addItem("0.01         ");
	MyChoiceTol4.addItem("0.1          ");
	MyChoiceTol4.addItem("1            ");
	MyChoiceTol4.addItem("5            ");
	MyChoiceTol4.addItem("10           ");
    datapanelA.add(MyChoiceTol4);


      datapanelA.add(new Label("Line Limits"));
        MyChoiceLinres = new Choice();
        MyChoiceLinres.addItem("Active Power Flow");
        MyChoiceLinres.addItem("Current Flow");
        MyChoiceLinres.addItem("Not Considered");
        datapanelA.add(MyChoiceLinres);

    // The schematic's convergence value becomes the default text. That text goes to setParameters
    // unparsed, so a bad entry surfaces only there.
    convergence = String.valueOf(Myequiv.ActSchematic.getconvergence ());
    datapanelA.add(new Label("Limiter Power Factor"));
    MyTextField2    = new TextField(convergence, 16);
    datapanelA.add(MyTextField2);
    tap = new Checkbox("Taps as Variable", false);
    ups = new Checkbox("Specific Flow in UPFC", false);
    datapanelA.add(tap);
    datapanelA.add(ups);

     Panel control1 = new Panel();
     setLayout(new FlowLayout(FlowLayout.CENTER));
     Button button3 = new Button("Show Control Area");
     add(datapanelA);
     button3.setActionCommand("Show Control Area");
     button3.addActionListener(this);
     control1.add(button3);
     add(control1);

     setLayout(new FlowLayout(FlowLayout.CENTER));
     Button button4 = new Button("Reset");
     add(datapanelA);
     button4.setActionCommand("Reset");
     button4.addActionListener(this);
    control1.add(button4);
    add(control1);

    Panel control = new Panel();
    setLayout(new FlowLayout(FlowLayout.CENTER));
    Button button1 = new Button("Calculate");
    control.add(button1);
    button1.setActionCommand("Apply");
    button1.addActionListener(this);

    Button button2 = new Button(" Cancel ");
    control.add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    add(control);

    setBounds(200, 150, 350, 560);
    // Add Window Listener
    addWindowListener(new WindowAdapter() {
      // Closing from the title bar hides and disposes the window and clears the owner's reference.
      public void windowClosing(WindowEvent event) {
          setVisible(false);
          dispose();
          Myequiv.MyOPFGDFrame = null;
      }
    });
    setIconImage(ms.ActFrame.applet.getFrameIconImage());
    setVisible(true);
  }

  /**
   * Only requests a repaint; the paint method is empty, so no values are read or written here.
   */
  public void SetNewValues(){
    repaint();
  }

  // Called when the frame needs painting
  public void paint(Graphics g) {
  }

  // Code to handle low level key events
  public void keyPressed(KeyEvent event) {
    // Escape closes the window like the title-bar close, but it does not restore the schematic
    // colours.
    switch (event.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        setVisible(false);
        dispose();
        Myequiv.MyOPFGDFrame = null;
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

    if (obj instanceof TextField || obj instanceof Button) {
      // Reset undoes the red highlighting and clears the owner's reference, but it neither hides
      // nor disposes this window.
      if (label.equals("Reset")){
        restorecolor();
        Myequiv.MyOPFGDFrame = null;
        DeepEdit.MySchematicPanel.repaint();
      }
     else if (label.equals("Apply") || obj instanceof TextField) {
             setVisible(false);
             try {
                    // The field values are read after this call; SetNewValues changes none of
                    // them.
                    SetNewValues();
                    int lin = -1;

                 // The codes go by item text, not by position, so reordering the items here does
                 // not change which number each option sends.
                 if (  MyChoiceLinres.getSelectedItem().equals("Active Power Flow")) lin = 1;  else
                 if (  MyChoiceLinres.getSelectedItem().equals("Current Flow")) lin = 2;   else
                 if (  MyChoiceLinres.getSelectedItem().equals("Not Considered")) lin = 3;  else lin = -1;

                  if (lin == -1) {
			        System.out.println("ERROR : Serious Problems in Line Limits Selection,");
					System.out.println("        You should call your provider");
                  }

				    // Control area and owner are sent as the selected display strings, and the
				    // power factor as raw field text.
				    Myequiv.setParameters(MyChoiceTol1.getSelectedItem(),
				                       MyChoiceTol2.getSelectedItem(),
				                       MyChoiceTol3.getSelectedItem(),
				                       MyChoiceTol4.getSelectedItem(),
				                       tap.getState(),
				                       lin,
                                       ups.getState(),
				                       MyChoiceCtrla.getSelectedItem(),
				                       MyChoiceOwner.getSelectedItem(),
                                       MyTextField2.getText());

                    // After a successful run the window stays hidden, is not disposed, and the
                    // owner's reference is kept.
                    Myequiv.Calculate(true,1);

    		} catch (Exception e)   {
            String message = e.toString();
            String DlgButtons[] = { "Apply" };
            SimpleDialog MyMsgBox = new SimpleDialog(DeepEdit.frame,
                           "Reading DGOD Parameter Information",
                           message , DlgButtons, 1, 0,0,1);

                    // This dispose and reference reset happen only when reading the parameters or
                    // running the calculation throws.
                    dispose();
                    Myequiv.MyOPFGDFrame = null;
                 }
         }
     else if   (label.equals("Cancel")) {
        restorecolor();
        setVisible(false);
        dispose();
        Myequiv.MyOPFGDFrame = null;
     }
    }
    // This test is separate from the chain above, because "Show Control Area" matches none of the
    // labels tested there.
    if (obj instanceof Button) {
        if (label.equals("Show Control Area")) {
            // The colours are restored first because visualization only adds red and never clears
            // an earlier area's highlighting.
            restorecolor();
            visualization(MyChoiceCtrla.getSelectedItem());
            DeepEdit.MySchematicPanel.repaint();
            repaint();
        }
    }
}

    // highlights all usable components of the given control area in red
    public void visualization(String ctrla1)
    {
        for (int fx=0; fx < Myequiv.ActSchematic.Components.size();fx++)
         { comp TempComponent = (comp) Myequiv.ActSchematic.Components.elementAt(fx);
           if((TempComponent.getactive())&&(TempComponent.getinservice()&&(TempComponent.getvalid())))
                { ndb_comp Tempndb = (ndb_comp) TempComponent;
                  if (Tempndb.getctrla().equals(ctrla1)) Tempndb.setAlternatekv_Color(Color.red);
                }
         }
    }

    /**
     * Every colour reset in this window goes through the schematic's restoreColor, which is used
     * before highlighting and on Reset and Cancel.
     */
    private void restorecolor()
     {
      DeepEdit.MySchematic.restoreColor();
     }

}

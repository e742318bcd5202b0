/*
 * Shows a small AWT window where the user picks a control area and starts the admittance
 * calculation of the owning Admittance object. The choice list starts with an all-areas entry and
 * is then filled by the owner's schematic. Calculate hides the window, runs Calculate on the
 * selected item and reports any exception in a SimpleDialog. The close box, Escape, Cancel and
 * Calculate each dispose the window and set the owner's MyAdmittanceFrame back to null.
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

// This class is used to control the options for the admittance calculation;
class AdmittanceFrame extends Frame implements KeyListener,ActionListener
{
  /**
   * Owner that supplies the control areas and runs the calculation; its MyAdmittanceFrame field is
   * reset to null on each close path below.
   */
  Admittance Myequiv;

  /**
   * Text of the first choice entry; this exact string is what Calculate receives when the user
   * leaves it selected.
   */
  String  ctrla;
  
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  Choice MyChoiceCtrla = null;

  // Constructor: set up input options;
  AdmittanceFrame(Admittance ms)
  {
    super("Admittance Calculation Options");
    Myequiv=ms;
    setBackground(Color.lightGray);
    ctrla="ALL CONTROL AREAS";

    TextDialogFont=DeepEdit.TextFont;
    TextDialogFontMetrics=getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);

    setLayout(new FlowLayout(FlowLayout.LEFT));
    Panel titelpanel=new Panel();
    Label titel=new Label("ADMITTANCE CALCULATION OPTIONS:",Label.LEFT);
    titel.setForeground(Color.blue);
    titelpanel.add(titel);
    add(titelpanel);

    Panel titel2panel=new Panel();
    Label titel2=new Label("      ",Label.LEFT);
    titel2panel.add(titel2);
    add(titel2panel);

    Panel datapanel=new Panel();
    datapanel.setLayout(new GridLayout(1,2));
        datapanel.add(new Label("Select the Control Area:",Label.LEFT));
        MyChoiceCtrla = new Choice();
        MyChoiceCtrla.addItem(ctrla);         
        // Appends the control areas after the all-areas entry, so that entry remains the first and
        // default selection.
        Myequiv.ActSchematic.LoadCtrla(MyChoiceCtrla);
        datapanel.add(MyChoiceCtrla);
    add(datapanel);

    Panel control = new Panel();
    // Replaces the left-aligned layout set above, so every panel, not only the buttons, is placed
    // by a centred FlowLayout.
    setLayout(new FlowLayout());

    Button button1 = new Button("Calculate");
    control.add(button1);
    button1.setActionCommand("Apply");
    button1.addActionListener(this);

    Button button2 = new Button("Cancel");
    control.add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    add(control);
    setBounds(350,100,320,140);

    addWindowListener(new WindowAdapter()
                      {public void windowClosing(WindowEvent event)
                       {
                         setVisible(false);
                         dispose();
                         Myequiv.MyAdmittanceFrame=null;
                       }
                      }
                     );
    setIconImage(ms.ActFrame.applet.getFrameIconImage());
    setVisible(true);
    setBounds(350,100,320,140);
  }

// redefined methods:
  public void paint(Graphics g){}
  
  /**
   * Escape closes the window without calculating, in the same way as the close box.
   */
  public void keyPressed(KeyEvent event)
  {
    if(event.getKeyCode()==KeyEvent.VK_ESCAPE)
    {
      setVisible(false);
      dispose();
      Myequiv.MyAdmittanceFrame=null;
    }
  }

  public void keyReleased(KeyEvent event){}

  public void keyTyped   (KeyEvent event){}

  public void actionPerformed(ActionEvent ev)
  {
     Object obj=ev.getSource();
     String label=ev.getActionCommand();
     // Cancel also enters this branch: its command is not Apply, so it skips the calculation but
     // still disposes the frame below.
     if(obj instanceof TextField||obj instanceof Button)
     {
       if(label.equals("Apply")||obj instanceof TextField)
       {
	 setVisible(false);
         try
         {
            Myequiv.Calculate(MyChoiceCtrla.getSelectedItem(),true,1); 
         }  
          catch(Exception e){ // display the error:
             String message=e.toString();
             String [] DlgButtons=new String[1];
             DlgButtons[0]="Apply";
             new SimpleDialog(DeepEdit.frame,"Reading Admittance Parameter Information",
                                                   message,DlgButtons,1,0,0,1);
                       }
       }
       dispose();
       Myequiv.MyAdmittanceFrame=null;
    }
  }
} // end of class AdmittanceFrame;

/*
 * Provides the AWT control window for the voltage-level coloring of a schematic and keeps a
 * reference back to the VoltageVisual that opened it. Repaint walks the schematic's components.
 * Each active, in-service ndb_comp is grayed, and each Busbar gets an alternate kV color. That
 * color comes from the ratio of un2 to un1, turned into a band number by assignv and into a color
 * by floatToColor. Exit, window closing and Escape hide and dispose this frame and the color-spec
 * window, then clear MyVoltage.MyVoltageFrame. Exit and window closing also restore the
 * schematic's default colors.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Frame for the visualization of the system voltage level.
 *
 * {@link VoltageVisual}
 * {@link VColorSpec}
 *
 */
class VoltageFrame extends Frame implements KeyListener, ActionListener
{
 protected Font TextDialogFont;
 protected FontMetrics TextDialogFontMetrics;
 VoltageVisual MyVoltage=null;
 Button button1,button2;
 /**
  * These are scratch fields reused by visualization's loop. After a pass they hold the last
  * component visited.
  */
 comp TempComponent;
 ndb_comp Tempndb;


/** Constructor method for <code>VoltageFrame</code> class.
 *
 * @param aaVoltage - current VoltageVisual object
 */
 public VoltageFrame(VoltageVisual aaVoltage)
 {  super("Voltage visualization parameters");
    setBackground(Color.lightGray);
    MyVoltage=aaVoltage;
    GridBagConstraints c;
    TextDialogFont=DeepEdit.TextFont; // Use default Font for all Texts
    TextDialogFontMetrics=getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    // Now we create the frame itself
    GridBagLayout gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    setLayout(gridbag);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight=1;
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"VOLTAGE LEVEL VISUALIZATION",gridbag,c,Color.blue);
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"Visualization of the voltage level",gridbag,c,Color.black);
    c.anchor=GridBagConstraints.CENTER;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this,"in the system.",gridbag,c,Color.black);
    c.gridwidth=6;
    c.gridx=GridBagConstraints.RELATIVE;
    c.weightx=0.;
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
    c.anchor=GridBagConstraints.CENTER;
    // With gridwidth 6, the two spacer labels, Repaint, Exit and one more spacer share a row. The
    // following REMAINDER spacer ends that row.
    c.gridwidth=6;
    Utils.makeLabel(this," ",gridbag,c);
    Utils.makeLabel(this," ",gridbag,c);
    Button button1 = new Button("Repaint");
    button1.setActionCommand("Repaint");
    button1.addActionListener(this);
    gridbag.setConstraints(button1,c);
    add(button1);
    Button button2 = new Button("Exit");
    button2.setActionCommand("Exit");
    button2.addActionListener(this);
    gridbag.setConstraints(button2,c);
    add(button2);
    Utils.makeLabel(this," ",gridbag,c);
    c.gridwidth=GridBagConstraints.REMAINDER;
    Utils.makeLabel(this," ",gridbag,c);
   // Restores the default colors before hiding the frame. The empty catch ignores any failure from
   // the color-spec window, for example when MyVColorSpec is null. Finally the VoltageVisual's
   // back reference is cleared.
   addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent event)
    {
     restorecolor();
     setVisible(false);
     dispose();
     try {MyVoltage.MyVColorSpec.setVisible(false);
	 MyVoltage.MyVColorSpec.dispose();
     } catch (Exception e) {}
    MyVoltage.MyVoltageFrame=null;
    }});
   setIconImage(aaVoltage.ActFrame.applet.getFrameIconImage());
   pack();
   setVisible(true);
 }

/** Closes the frame when the Escape key is pressed.
 *
 * @param arg1 - current key event
 */
 public void keyPressed(KeyEvent arg1)
 {
  // Escape closes the same two windows as Exit but does not call restorecolor, so the voltage
  // colors stay on the schematic.
  if (arg1.getKeyCode()==KeyEvent.VK_ESCAPE)
  {
   setVisible(false);
   dispose();
   try {MyVoltage.MyVColorSpec.setVisible(false);
	MyVoltage.MyVColorSpec.dispose();
   } catch (Exception e) {}
  MyVoltage.MyVoltageFrame=null;
  } /*if */
 }
//unused interfaces KeyListeners
 public void keyReleased(KeyEvent arg1){};
 public void keyTyped(KeyEvent arg1){};

/** Event controller for the buttons in the frame.
 */
 public void actionPerformed(ActionEvent ev)
 {
  Object obj=ev.getSource();
  String label=ev.getActionCommand();
  if (obj instanceof Button)
  {
   if (label.equals("Exit"))
    {
     restorecolor();
     setVisible(false);
     dispose();
      try {MyVoltage.MyVColorSpec.setVisible(false);
       MyVoltage.MyVColorSpec.dispose();
    } catch (Exception e) {}
    MyVoltage.MyVoltageFrame=null;
    // The schematic panel is repainted after restoreColor so that the default colors become
    // visible.
    DeepEdit.MySchematicPanel.repaint();
    } /*if Exit*/
     else
     { // must be repaint because only two buttons
      visualization();
      DeepEdit.MySchematicPanel.repaint();
      repaint();
     } /*else*/
  } /*if */
 }

/** Method for color visualization.
 */
 public void visualization()
 {
    double auxf=0.;
    int auxi=0;
    // Components that are inactive or out of service are skipped and keep whatever colors they
    // already had.
    for (int ix=0; ix<MyVoltage.ActSchematic.Components.size(); ix++)
    {
     TempComponent=(comp)MyVoltage.ActSchematic.Components.elementAt(ix);
     if(TempComponent.getactive() && TempComponent.getinservice())
      if (TempComponent instanceof ndb_comp)
      {
       Tempndb=(ndb_comp)TempComponent;
       // Every text and fill color is grayed so that only the alternate kV color carries voltage
       // information.
       Tempndb.CaptionColor=Color.gray;
       Tempndb.TextColor1=Color.gray;
       Tempndb.TextColor2=Color.gray;
       Tempndb.TextColor3=Color.gray;
       Tempndb.Color1=Color.gray;
       Tempndb.Color2=Color.gray;
       Tempndb.Color3=Color.gray;
       // un1 is passed as the nominal voltage and un2 as the measured one. For example, un1=100
       // and un2=105 give a ratio of 1.05, which assignv turns into about 7.5, so band 7 is used.
       // Components that are not busbars get gray.
       if (TempComponent instanceof Busbar)
	 Tempndb.setAlternatekv_Color(floatToColor(assignv(Tempndb.getun1(),Tempndb.getun2())));
       else
	 Tempndb.setAlternatekv_Color(Color.gray);
      }
    }
 } /*method visualization */

/** Method to restore default colors.
 */
 private void restorecolor()
 { DeepEdit.MySchematic.restoreColor();   
 }

/** Method to establish color according to a given voltage value.
 *
 * @param f - voltage value (float)
 */

 public Color floatToColor( double f)
 {
  // The cast truncates toward zero, so 7.5 gives band 7. Bands 0 to 9 have their own colors, and
  // 10 or more gives red. A negative value would keep gray, but assignv never returns one.
  int elec=(int)f;
  Color acolor = Color.gray;
    switch (elec)
    {case 0:acolor = new Color(0,14,190); break;
     case 1:acolor = new Color(0,17,236); break;
     case 2:acolor = new Color(57,71,255); break;
     case 3:acolor = new Color(125,134,255); break;
     case 4:acolor = new Color(195,199,255); break;
     case 5:acolor = new Color(255,255,255); break;
     case 6:acolor = new Color(255,202,201); break;
     case 7:acolor = new Color(254,166,164); break;
     case 8:acolor = new Color(254,108,104); break;
     case 9:acolor = new Color(253,46,41); break;
    }
    if (elec>=10) acolor = Color.red;
    // An exact zero overrides band 0 and gives black. This happens when the nominal voltage is
    // zero or the ratio is at or below 0.9. Values strictly between 0 and 1 still use band 0's
    // color.
    if (f == 0) acolor = Color.black;
   return acolor;
 }

/** Method to assign a voltage value to a specific color.
 *
 * @param nom - nominal voltage value (float)
 * @param ist - measured voltage value (float)
 */
 public double assignv(double nom, double ist)
 {
  double auxf=0.;
  // A zero nominal voltage would divide by zero, so the method returns 0 instead, and floatToColor
  // shows it as black.
  if(nom==0.){
   System.out.println("Error! Nominal Voltage =  0");
   return(0.);
   }
 // Each 0.02 of ratio above 0.9 adds one band. Ratios below 0.9 are clamped to 0, for example 0.85
 // gives 0. A ratio of 1.2 gives about 15, which floatToColor shows as red.
 auxf=ist/nom;
 auxf-=0.9;
 if(auxf<0.) auxf=0.;
 auxf/=0.02;
 return(auxf);
 }

}

/*
 * Window holding one DisplayLDC panel built from the given curve values, name, year and reference;
 * closing it only hides it and clears the owning LoadFrame's MyLDCFrame reference.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;

class LDCFrame extends Frame {
  LoadFrame td;
  DisplayLDC displayPanel;
  
  public LDCFrame(LoadFrame app,double ldcmin,double ldcmax,double ldctime,String Name,int year,double sref) { 
    super("Load Duration Curve");
    td=app;
    setBackground(Color.darkGray);
    displayPanel=new DisplayLDC(ldcmin,ldcmax,ldctime,Name,year,sref);    
    setLayout(new BorderLayout());
    add("Center",displayPanel);
    setSize(270,270);
    setVisible(true);     
  }
  
  /**
   * Old AWT event hook; returning true stops the close event going further.
   */
  public boolean handleEvent(Event ev){
    if (ev.id==Event.WINDOW_DESTROY){
      setVisible(false);
      td.MyLDCFrame=null;
      return true;
    }
    else return super.handleEvent(ev);
  }
  
}

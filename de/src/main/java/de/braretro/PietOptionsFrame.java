/*
 * Builds an options window that edits display settings of a PietEditFrame: the grid and
 * reactive-flow checkboxes and a choice of focus owner. The constructor fills every control from
 * the editor's current state. The frame stays passive until OK writes the values back and asks the
 * editor to update its zoom. OK, Cancel, closing the window and Escape all hide the frame and
 * clear the editor's MyPietOptionsFrame reference, so the editor can open a new one later.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PietOptionsFrame extends Frame implements KeyListener, ActionListener {
   PietEditFrame papplet;
   String owner;
   Checkbox   ShowMapCheckbox,ShowGridCheckbox,ShowReactiveCheckbox;
   Choice MyChoiceOwner = null;
   Button button1,button2;
   
   public PietOptionsFrame(PietEditFrame cpappletappl) {
      super("PietEdit Options");
      papplet=cpappletappl;
      // The current focus owner is read before the choice is filled, so it can be preselected
      // below.
      owner =papplet.MyPietSchematic.getfocusowner();
      setBackground(Color.lightGray);
      setLayout(new GridLayout(6,1));

      Panel CheckBoxPanel1   = new Panel();
      CheckBoxPanel1.setLayout(new BorderLayout());
      CheckBoxPanel1.add("North",ShowGridCheckbox   = new Checkbox("Show Grid in the Schematic"));
      if (papplet.ShowGrid) {ShowGridCheckbox.setState(true);}
      add(CheckBoxPanel1);
      Panel CheckBoxPanel5 = new Panel();
      CheckBoxPanel5.setLayout(new BorderLayout());
      CheckBoxPanel5.add("North",ShowReactiveCheckbox = new Checkbox("Show Reactive Power Flows in the Schematic"));
      if (papplet.MyPietSchematic.ShowReactive) {ShowReactiveCheckbox.setState(true);}
      add(CheckBoxPanel5);

      Panel ownerpanel   = new Panel();
      ownerpanel.add(new Label("Select Focus Owner:",Label.LEFT));
      // The first item added, NO FOCUS, is the choice's default selection, and it stays selected
      // if the owner string matches no item.
      MyChoiceOwner = new Choice();
      MyChoiceOwner.addItem("NO FOCUS");
      // The schematic is handed the choice after the NO FOCUS entry, so any items it adds come
      // after that entry.
      papplet.MyPietSchematic.AllOwner(MyChoiceOwner);
      MyChoiceOwner.select(owner);
      ownerpanel.add(MyChoiceOwner);
      add(ownerpanel);


      Panel ButtonPanel = new Panel();
      ButtonPanel.setLayout(new FlowLayout());
      button1 = new Button("OK");
      ButtonPanel.add(button1);
      button1.setActionCommand("OK");
      button1.addActionListener(this);
      button2 = new Button("Cancel");
      ButtonPanel.add(button2);
      button2.setActionCommand("Cancel");
      button2.addActionListener(this);
      add(ButtonPanel);

      // Closing the window disposes it and clears the editor's reference, the same steps Escape
      // takes.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            setVisible(false);
            dispose();
            papplet.MyPietOptionsFrame=null;
         }
      });
      pack();
      setVisible(true);
   }
  
   public void paint(Graphics g) {}

   public void keyPressed      (KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
         setVisible(false);
         dispose();
         papplet.MyPietOptionsFrame=null;
      }
   }
   public void keyReleased      (KeyEvent e) {}
   public void keyTyped      (KeyEvent e) {}

   /**
    * Copies the controls back into the editor and schematic. Grid images are rebuilt with the
    * current grid step only when the grid is switched on, so turning it off rebuilds nothing. The
    * selected item string, which may be NO FOCUS, is passed to the schematic unchanged.
    */
   public void SetNewValues(){
      int GridStep=PietEditFrame.getGridStep();
      //Grid
      papplet.ShowGrid=ShowGridCheckbox.getState();
      if (papplet.ShowGrid) papplet.SetUpImages(GridStep);
      //reactive
      papplet.MyPietSchematic.ShowReactive =ShowReactiveCheckbox.getState();
      papplet.MyPietSchematic.setfocusowner(MyChoiceOwner.getSelectedItem());
      repaint();
   }

   public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();
      String label = ev.getActionCommand();
      // The action command decides the branch: any button whose command is not Cancel is treated
      // as OK.
      if (obj instanceof Button) {
         if (label.equals("Cancel")) {
            setVisible(false);
            papplet.MyPietOptionsFrame=null;
          }
         else {
            // Values are written before updateZoom so the zoom update sees the new grid, reactive
            // and focus settings.
            SetNewValues();
            papplet.updateZoom();
            setVisible(false);
            papplet.MyPietOptionsFrame=null;
         }
      }
   }
}

/*
 * Opens a window where the user picks an active load or generator from the schematic, then
 * recolors the schematic's lines, busbars and transformers by that component's share of the
 * contract payments stored in the Results table. The constructor fills the name list with active
 * loads, and changing the criteria choice calls refreshchoice to refill it with loads or
 * generators. Show runs visualization, which sums weighted row values per payment level into grand
 * totals and into the selected component's totals, scales each share to roughly 0..10, and then
 * maps it through assignper and floatToColor onto each component. Exit, Escape or closing the
 * window also hides the color spectrum window, calls closeVV and clears VVVisual's reference to
 * this frame.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Serves as its own key, button and item listener, so every handler below runs on this one
 * instance and shares its fields.
 */
public class VVVisualFrame extends Frame implements KeyListener,ActionListener,ItemListener  {

//#######################################################
//# Class Variables 
//#######################################################
   protected Font TextDialogFont ;
   protected FontMetrics TextDialogFontMetrics;

   /**
    * Holds names of active components of the kind picked in MyChoicecriteria; its selection is the
    * component whose share visualization measures.
    */
   Choice MyChoicename=null; 
   Choice MyChoicecriteria=null; 
   VVVisual MyVVV=null;
   Button button1,button2;
   comp TempComponent;
   ndb_comp Tempndb;
   /**
    * Contract window of the Results row being processed; these are written before each checktime
    * call, which reads these fields instead of taking them as parameters.
    */
   int entryp=0,exitp=0,entrym=0,exitm=0;
   /**
    * Sums over every counted row, one per payment level; visualization resets them on each run and
    * later uses them as denominators.
    */
   double gLP_SYS=0;
   double gLP_NS=0;
   double gLP_USP_MS_NS =0;
   double gLP_MS=0;
   double gLP_USP_HS_MS=0;
   double gLP_HS=0;
   double gLP_USP_HOS_HS=0;
   double gLP_HOS=0;
   /**
    * Same sums, but only for rows whose LoadName or InjName equals the selected name; after
    * visualization each holds ten times its share of the grand total, e.g. 30 of 100 becomes 3.
    */
   double LP_SYS=0;
   double LP_NS=0;
   double LP_USP_MS_NS =0;
   double LP_MS=0;
   double LP_USP_HS_MS=0;
   double LP_HS=0;
   double LP_USP_HOS_HS=0;
   double LP_HOS =0;
   
//#######################################################
//# Constructor
//#######################################################
   public VVVisualFrame(VVVisual aVisual) 
   {
      super("VV visualization parameters");
      setBackground(Color.lightGray);
      MyVVV=aVisual;
      TextDialogFont=DeepEdit.TextFont;
      TextDialogFontMetrics=getFontMetrics(TextDialogFont);
      setFont(TextDialogFont);
      GridBagLayout gridbag  = new GridBagLayout();
      GridBagConstraints c  = new GridBagConstraints();
      setLayout(gridbag);

    c.fill=GridBagConstraints.NONE;
	c.weightx=1;
	c.gridwidth=1;
	c.gridheight=1;
        c.anchor=GridBagConstraints.CENTER;
	// REMAINDER ends a grid row, while the later gridwidth of 6 lets the following cells sit side
	// by side in one row.
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"VERBAENDEVEREINBARUNG VISUALIZATION",gridbag,c,Color.blue);
        c.gridwidth=6;
	c.anchor=GridBagConstraints.WEST;
	Utils.makeLabel(this,"Select: ",gridbag,c);
         Utils.makeLabel(this," ",gridbag,c);
	MyChoicename= new Choice ();
        MyChoicecriteria= new Choice ();
        // The initial name list holds loads because "Load" is added first below and is therefore
        // the default criteria.
        for (int ix=0; ix<MyVVV.ActSchematic.Components.size(); ix++) 
        {
               TempComponent = (comp)MyVVV.ActSchematic.Components.elementAt(ix);
               if (TempComponent.getactive()==true)
                  if (TempComponent instanceof Load) {
                     MyChoicename.addItem(TempComponent.getName());
                  }
        }
        MyChoicecriteria.addItem("Load");
        MyChoicecriteria.addItem("Generator");
	gridbag.setConstraints(MyChoicename, c);
	gridbag.setConstraints(MyChoicecriteria, c);
        // Only the criteria choice has a listener; picking a name triggers nothing until Show is
        // pressed.
        MyChoicecriteria.addItemListener(this);
	add(MyChoicename);
	Utils.makeLabel(this,"Select Criteria",gridbag,c);
	add(MyChoicecriteria);
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, "",gridbag,c );	
	c.anchor=GridBagConstraints.WEST;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"Visualization of the percentage of payment from the",gridbag,c,Color.black);
	c.anchor=GridBagConstraints.WEST;
	c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this,"selected component for each line or transformer.",gridbag,c,Color.black);
        c.gridwidth=6;
        c.gridx=GridBagConstraints.RELATIVE;
	c.weightx=0;
        c.gridwidth=GridBagConstraints.REMAINDER;
	Utils.makeLabel(this, " ",gridbag,c);
	c.anchor=GridBagConstraints.CENTER;
        c.gridwidth=6;
        Utils.makeLabel(this," ",gridbag,c);
        Utils.makeLabel(this," ",gridbag,c);
	Button button1 = new Button("Show");
	button1.setActionCommand("Show");
	button1.addActionListener(this);
	gridbag.setConstraints(button1, c);
	add(button1);
	Button button2 = new Button("Exit");
	button2.setActionCommand("Exit");
	button2.addActionListener(this);
	gridbag.setConstraints(button2, c);
	add(button2);
        Utils.makeLabel(this," ",gridbag,c);
        c.gridwidth=GridBagConstraints.REMAINDER;	
        Utils.makeLabel(this," ",gridbag,c);

   // Closing tears down the companion color spectrum window and tells VVVisual to close; any
   // exception there is swallowed so the back-reference is still cleared afterwards.
   addWindowListener(new WindowAdapter(){  
      public void windowClosing(WindowEvent event){  
         setVisible(false);
         dispose();    
         try {
            MyVVV.MyColorSpec.setVisible(false);
            MyVVV.MyColorSpec.dispose();
            MyVVV.closeVV();
         } catch(Exception e) { }

         MyVVV.MyVVVisualFrame = null;
      }  
   });

   // pack and setVisible run in the constructor, so the window appears as soon as it is created.
   setIconImage(MyVVV.ActFrame.applet.getFrameIconImage());
      		pack();
      		setVisible(true);
	}

//#######################################################
//# Implementation of KeyListener's methods
//#######################################################
	public void keyPressed(KeyEvent event) {
		// Escape performs the same teardown as closing the window; neither path calls
		// restorecolor.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
                        dispose();
                        try {
                           MyVVV.MyColorSpec.setVisible(false);
                           MyVVV.MyColorSpec.dispose();
                           MyVVV.closeVV();
                        } catch(Exception e) { }
                        MyVVV.MyVVVisualFrame = null;
		}
	}
        public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}
//#######################################################
//# Implementation of the Item Listener
//#######################################################
        public void itemStateChanged(ItemEvent ev) {
                // Rebuilds the name list for the newly chosen criteria so the selected name is
                // always of the matching kind.
                refreshchoice (MyChoicecriteria.getSelectedItem());            
                repaint();
        }

//#######################################################
//# Implementation of the Action Listener
//#######################################################

	public void actionPerformed(ActionEvent ev) 
	{
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		// Any button other than Exit is handled as Show.
		if (obj instanceof Button) 
		{
                        if (label.equals("Exit")) 
                        {
                        	// Restores the schematic's original colors before the window is torn
                        	// down.
                        	restorecolor();
				setVisible(false);
				dispose();
                                try {
                                   MyVVV.MyColorSpec.setVisible(false);
                                   MyVVV.MyColorSpec.dispose();
                                   MyVVV.closeVV();
                                } catch(Exception e) { }
                                MyVVV.MyVVVisualFrame = null;
                                DeepEdit.MySchematicPanel.repaint();
			}
			else 
			{
                                try {
				visualization (MyChoicename.getSelectedItem(), MyChoicecriteria.getSelectedItem());
                                DeepEdit.MySchematicPanel.repaint();
                                repaint();
                                } catch (Exception e) {
                                    System.out.println("Exception in actioperformed");
                                }                             
			}
	       }
	}
//#######################################################
//# visualization
//#######################################################
        public void visualization (String nombre, String modelo) throws SQLException 
        {
            double auxf=0;
            int lauf=0;
            double auxf1=0,auxf2=0,auxf3=0,auxf4=0,auxf5=0,
                   auxf6=0,auxf7=0,auxf8=0,auxf9=0;

            // Resetting every sum keeps repeated Show clicks from adding onto earlier runs.
            gLP_SYS=0;
            gLP_NS=0;
            gLP_USP_MS_NS =0;
            gLP_MS=0;
            gLP_USP_HS_MS=0;
            gLP_HS=0;
            gLP_USP_HOS_HS=0;
            gLP_HOS=0;
            LP_SYS=0;
            LP_NS=0;
            LP_USP_MS_NS =0;
            LP_MS=0;
            LP_USP_HS_MS=0;
            LP_HS=0;
            LP_USP_HOS_HS=0;
            LP_HOS =0;
            // Reads every row of Results over the VV connection held by DeepEditFrame and filters
            // the rows in Java.
            Statement stmt = DeepEditFrame.conVV.createStatement();
            
            String query = "SELECT * FROM Results";
            ResultSet rs = stmt.executeQuery(query);

            boolean more = rs.next();

            // With an empty table the method returns before the coloring loop, so the schematic
            // keeps its previous colors.
            if (!more) {
                   System.out.println("No Contract found in VVVisual.");
                   return;
            }

            // The Load and Generator branches differ only in matching the selected name against
            // LoadName here and against InjName below.
            if(modelo.equals("Load"))
            {
                while (more)
                {
                   // These fields must be set before checktime runs, since it reads them for the
                   // current row.
                   entryp= rs.getInt("entry_period");
                   exitp= rs.getInt("exit_period"); 
                   entrym= rs.getInt("entrymon");
                   exitm= rs.getInt("exit_month");
                   
                   // lauf is how many months of the schematic's active period this contract
                   // covers; rows with 0 are skipped, and they are also left out of the grand
                   // totals.
                   if ((lauf=checktime(MyVVV.ActSchematic.getactperiod()))>0) 
                   {
                      // Row weight, e.g. ConPower 50, 12 months, G 2 and lifetime 20 give
                      // 50*12*2/20 = 60; a lifetime of 0 yields infinity or NaN in double
                      // arithmetic.
                      auxf=(rs.getDouble("ConPower")*lauf*rs.getDouble("G")/rs.getDouble("lifetime"));
                      auxf1=rs.getDouble("bLP_SYS");
                      auxf2=rs.getDouble("bLP_NS");
                      auxf3=rs.getDouble("bLP_USP_MS_NS");
                      auxf4=rs.getDouble("bLP_MS");
                      auxf5=rs.getDouble("bLP_USP_HS_MS");
                      auxf6=rs.getDouble("bLP_HS");
                      auxf7=rs.getDouble("bLP_USP_HOS_HS");
                      // The top level adds a distance term that grows with Distance above 100 and
                      // turns negative below it, e.g. Distance 150 multiplies the product by 50.
                      auxf8=(rs.getDouble("bLP_HOS")* rs.getDouble("LP_HOS"));
                      auxf9=((rs.getDouble("bLP_Dis"))*(rs.getDouble("LP_Dis"))*(rs.getDouble("Distance")-100));
                      gLP_SYS+=auxf * auxf1;
                      gLP_NS+=auxf * auxf2;
                      gLP_USP_MS_NS +=auxf * auxf3;
                      gLP_MS+=auxf * auxf4;
                      gLP_USP_HS_MS+=auxf * auxf5;
                      gLP_HS+=auxf * auxf6;
                      gLP_USP_HOS_HS+=auxf * auxf7;
                      gLP_HOS+=auxf * (auxf8 + auxf9);
                      // Every counted row feeds the grand totals; only rows whose name matches
                      // also feed the selected sums.
                      if (rs.getString("LoadName").equals(nombre)==true)
                      {
                                LP_SYS+=auxf * auxf1;
                                LP_NS+=auxf * auxf2;
                                LP_USP_MS_NS +=auxf * auxf3;
                                LP_MS+=auxf * auxf4;
                                LP_USP_HS_MS+=auxf * auxf5;
                                LP_HS+=auxf * auxf6;
                                LP_USP_HOS_HS+=auxf * auxf7;
                                LP_HOS+=auxf * (auxf8 + auxf9);
                      }
                   }
                   more = rs.next();
                }//While
            }//IF

            
           if(modelo.equals("Generator"))
           {
             while (more)
             {
                entryp= rs.getInt("entry_period");
                exitp= rs.getInt("exit_period"); 
                entrym= rs.getInt("entrymon");
                exitm= rs.getInt("exit_month");
                // Same month count and weighting as the Load branch.
                if ((lauf=checktime(MyVVV.ActSchematic.getactperiod()))>0) 
                {
                   auxf=(rs.getDouble("ConPower")*lauf*rs.getDouble("G")/rs.getDouble("lifetime"));
                   auxf1=rs.getDouble("bLP_SYS");
                   auxf2=rs.getDouble("bLP_NS");
                   auxf3=rs.getDouble("bLP_USP_MS_NS");
                   auxf4=rs.getDouble("bLP_MS");
                   auxf5=rs.getDouble("bLP_USP_HS_MS");
                   auxf6=rs.getDouble("bLP_HS");
                   auxf7=rs.getDouble("bLP_USP_HOS_HS");
                   
                   auxf8=(rs.getDouble("bLP_HOS")* rs.getDouble("LP_HOS"));
                   auxf9=((rs.getDouble("bLP_Dis"))*(rs.getDouble("LP_Dis"))*(rs.getDouble("Distance")-100));

                   gLP_SYS+=auxf * auxf1;
                   gLP_NS+=auxf * auxf2;
                   gLP_USP_MS_NS +=auxf * auxf3;
                   gLP_MS+=auxf * auxf4;
                   gLP_USP_HS_MS+=auxf * auxf5;
                   gLP_HS+=auxf * auxf6;
                   gLP_USP_HOS_HS+=auxf * auxf7;
                   gLP_HOS+=auxf * (auxf8 + auxf9);

                   if (rs.getString("InjName").equals(nombre)==true)
                   {
                      LP_SYS+=auxf * auxf1;
                      LP_NS+=auxf * auxf2;
                      LP_USP_MS_NS +=auxf * auxf3;
                      LP_MS+=auxf * auxf4;
                      LP_USP_HS_MS+=auxf * auxf5;
                      LP_HS+=auxf * auxf6;
                      LP_USP_HOS_HS+=auxf * auxf7;
                      LP_HOS+=auxf * (auxf8 + auxf9);
                   }
                } // IF  
                      more = rs.next();
             }//While
           }//IF
           
           // The statement and result set are closed only on this path; the early return above
           // does not reach it.
           rs.close();
           stmt.close();

           // Converts each selected sum into tenths of its total, LP/(0.1*g), e.g. 30/(0.1*100) =
           // 3; a zero sum is left at 0, which floatToColor paints gray, and no division takes
           // place for it.
           if (LP_SYS!=0)LP_SYS/=(0.1 * gLP_SYS);
           if (LP_NS!=0)LP_NS/=(0.1 * gLP_NS);
           if (LP_USP_MS_NS!=0)LP_USP_MS_NS/=(0.1 * gLP_USP_MS_NS);
           if (LP_MS!=0)LP_MS/=(0.1 * gLP_MS);
           if (LP_USP_HS_MS!=0)LP_USP_HS_MS/=(0.1 * gLP_USP_HS_MS);
           if (LP_HS!=0)LP_HS/=(0.1 * gLP_HS);
           if (LP_USP_HOS_HS!=0)LP_USP_HOS_HS/=(0.1 * gLP_USP_HOS_HS);
           if (LP_HOS!=0)LP_HOS/=(0.1 * gLP_HOS);

           // Each active network component is first set entirely gray, then recolored by its kind.
           for (int ix=0; ix<MyVVV.ActSchematic.Components.size(); ix++) 
           {
                  TempComponent = (comp)MyVVV.ActSchematic.Components.elementAt(ix);
                  if (TempComponent.getactive()==true)
                     if ((TempComponent instanceof ndb_comp)) 
                     {

                        Tempndb =(ndb_comp)TempComponent;
                        Tempndb.CaptionColor=Color.gray;
                        Tempndb.TextColor1=Color.gray;
                        Tempndb.TextColor2=Color.gray;
                        Tempndb.TextColor3=Color.gray;
                        Tempndb.Color1=Color.gray;
                        Tempndb.Color2=Color.gray;
                        Tempndb.Color3=Color.gray;

                        // Line and Busbar are tested first; the line width grows with the share,
                        // e.g. a share of 3.7 gives width 4, and shares from 0 to 10 give widths 1
                        // to 11.
                        if ((TempComponent instanceof Line)||(TempComponent instanceof Busbar))
                        {
                           auxf = assignper(Tempndb.getun1());
                           Tempndb.lw=(int)auxf+1;
                           Tempndb.setAlternatekv_Color(floatToColor(auxf));
                        }
                        else if ((TempComponent instanceof Load) && TempComponent.getName().equals(nombre))
                        {
                           // The selected load and the selected generator both use the
                           // system-level share, not a voltage-dependent one.
                           Tempndb.setAlternatekv_Color(floatToColor(LP_SYS));
                        }
                        else if ((TempComponent instanceof Generator) && TempComponent.getName().equals(nombre))
                        {
                           Tempndb.setAlternatekv_Color(floatToColor(LP_SYS));
                        }
                        else if (TempComponent instanceof Trafo)
                        {
                           // Transformers pick their level from both voltages, see the
                           // two-argument assignper.
                           auxf = assignper(Tempndb.getun1(),Tempndb.getun2());
                           Tempndb.lw=(int)auxf+1;
                           Tempndb.setAlternatekv_Color(floatToColor(auxf));
                        }
                     else Tempndb.setAlternatekv_Color(Color.gray);
                  }
           }
        }
//#######################################################
//# Restore the component colors
//#######################################################
        private void restorecolor() {
            DeepEdit.MySchematic.restoreColor();
        }
//#######################################################
//# Asign Color function (Value from real number to color)
//#######################################################
       public Color floatToColor(double f){
       // Truncation sorts the share into bins, e.g. 3.7 becomes 3 and gives (170,204,0); any value
       // strictly between 0 and 1 becomes 0 and gives pure green.
       int elec=(int)f;
       Color acolor=Color.gray;
       switch(elec) {
                        case 0:
                          acolor= new Color (0,204,0);
           	          break;
                        case 1:
                          acolor= new Color (68,204,0);
           	          break;
                        case 2:
                          acolor=  new Color (102,204,0);
           	          break;
                        case 3:
                          acolor= new Color (170,204,0);
          	          break;
                        case 4:
                         acolor= new Color (204,204,0);
          	          break;
                        case 5:
                          acolor= new Color (204,170,0);
                          break;
                        case 6:
                          acolor= new Color (204,136,0);
            	          break;
                        case 7:
                          acolor= new Color (204,102,0);
                          break;
                        case 8:
                          acolor= new Color (204,68,0);
          	          break;
                        case 9:
                          acolor= new Color (255,0,0);
            	          break;
                        case 10:
                          acolor= new Color (255,0,0);
            	          break;
        }
        // Values above 10 are shown blue; negative values match no case and stay gray.
        if (elec>10) acolor= Color.blue;
        // An exact zero means no share and overrides the green of case 0.
        if (f==0)acolor=Color.gray; 
        return acolor;
      }//floatToColor
//#######################################################
//# Funcion para refrescar la lista de choice de nodos
//#######################################################
    public void refreshchoice(String crit) 
    {
       // Clearing first prevents duplicate entries when the criteria is changed repeatedly.
       MyChoicename.removeAll();
       if (crit.equals("Load")) { 
       for (int ix=0; ix<MyVVV.ActSchematic.Components.size(); ix++) 
       {
           TempComponent = (comp)MyVVV.ActSchematic.Components.elementAt(ix);
           if (TempComponent.getactive()==true)
              if (TempComponent instanceof Load) {
                     MyChoicename.addItem(TempComponent.getName());
              }
       }
       }
       else {
            for (int ix=0; ix<MyVVV.ActSchematic.Components.size(); ix++) 
            {
                TempComponent = (comp)MyVVV.ActSchematic.Components.elementAt(ix);
                if (TempComponent.getactive()==true)
                  if (TempComponent instanceof Generator) {
                     MyChoicename.addItem(TempComponent.getName());
                  }
            }
       }
   }
// ----------------------------------------------------
   // number of months of the given period covered by the current contract
   public int checktime(int curr)
   {
       // Example with periods 5..8, entry month 4 and exit month 6: period 6 gives 12, period 5
       // gives 12-4+1 = 9, period 8 gives 6, and period 9 gives 0; when entry and exit period are
       // equal, the entry rule applies.
       if (curr>entryp && curr < exitp) return 12; 
       else if (curr==entryp) return (12-entrym+1);  
       else if (curr==exitp) return exitm;
       else return 0;
   }
//#######################################################
// ----------------------------------------------------
   public double assignper(double un)
   { 
     // Voltage bands choose the level share: 0..1 gives LP_NS, above 1 up to 60 gives LP_MS, above
     // 60 up to 150 gives LP_HS, above 150 gives LP_HOS, e.g. 110 gives LP_HS; a negative voltage
     // matches no band and returns 0.
     double per = 0;

     if (un >= 0 && un <= 1) per= LP_NS; 
     if (un > 1 && un <= 60) per= LP_MS;
     if (un > 60 && un <= 150) per= LP_HS; 
     if (un > 150) per= LP_HOS;

     return per;
   }

   public double assignper(double un, double un2)
   { 
     // Example: voltages 110 and 20 reduce to 20, which gives LP_USP_HS_MS; unlike the one-voltage
     // version, everything above 60 falls into a single band, and a negative voltage returns 0.
     double per = 0;

     if (un > un2) un=un2; // use the lower of both voltages
     
     if (un >= 0 && un <= 1) per= LP_USP_MS_NS;
     if (un > 1 && un <= 60) per= LP_USP_HS_MS;
     if (un > 60) per= LP_USP_HOS_HS; 
     
     return per;
   }
//#######################################################

} // Frame

/*
 * Sets the controller flag on the in-date mdb_owner links of the schematic. For each owned
 * company, it keeps the flag only on the holder with the largest share. The constructor runs
 * setcontroller once and repaints the main frame. MMMarketShare reads these flags later when it
 * fills its controller matrix.
 */
package de.braretro;

public class MMMarketController extends MMTool
{
	// Calculates controller and puts that data on each Component data
	
	public MMMarketController(Schematic sch, DeepEdit applet) 
 	{
 	  super(sch, applet);

	  setcontroller(); // calculates controller
	  
	  DeepEdit.frame.repaint(); // repaints
 	}
 	
 	
 	 /**
 	  * Calculates controller by sum mdb_owner percent for each id (Party2) 
 	  * It takes with 1 the greatest external shareholder
	*/
	
	public void setcontroller()
	{
  	  mdb_owner TempMdb_owner1=null, TempMdb_owner2=null;
  	  boolean TempController = false;
      double TempPercent = 0;   
      boolean unavez = true;  
      
      // Outer pass: each in-date link with both ends connected starts a search among links to the
      // same owned company (party2, compared by reference).
      for (int ix=0; ix < ActSchematic.Components.size(); ix++)
      {
      	comp TempComp1 = (comp)ActSchematic.Components.elementAt(ix);
      	if ( TempComp1 instanceof mdb_owner && MMTool.indate(TempComp1, ActYear, ActMonth) )
        {
          TempMdb_owner1 = (mdb_owner)TempComp1;
          if ( TempMdb_owner1.party1 != null && TempMdb_owner1.party2 != null )
          {
          	TempPercent = TempMdb_owner1.percent;
            TempMdb_owner1.controller = true;
            
			for (int iy=0; iy < ActSchematic.Components.size(); iy++)
      	    {
      	      comp TempComp2 = (comp)ActSchematic.Components.elementAt(iy);	
      	      
            if ( MMTool.indate(TempComp2, ActYear, ActMonth) && TempComp2 instanceof mdb_owner && 
            	   TempComp1 != TempComp2)
            {
              TempMdb_owner2 = (mdb_owner)TempComp2; 
              if ( ( TempMdb_owner2.party1 != null || TempMdb_owner2.party2 != null ) &&
                   TempMdb_owner1.party2 == TempMdb_owner2.party2  )  
              {
              	// TempPercent sums the shares of all holders of that company. For example, holders
              	// of 30, 45 and 25 percent give 100, and the 45 percent link becomes
              	// TempMdb_owner1, because only a strictly larger share replaces the current best.
              	TempPercent = TempPercent + TempMdb_owner2.percent; 
                if (TempMdb_owner1.percent < TempMdb_owner2.percent) 
                {
                  TempMdb_owner1.controller = false;
                  TempMdb_owner2.controller = true;
                  TempMdb_owner1 = TempMdb_owner2;
                }
                else if (TempMdb_owner1.percent == TempMdb_owner2.percent)
                { // At least one controller
            	  // A tie marks the other link too, but the clearing loop below resets every link
            	  // except TempMdb_owner1, so the group ends with one flagged link.
            	  TempMdb_owner2.controller = true; 
                }
              }
            }
          }
            
            // Set controler for others
            for (int iy=0; iy < ActSchematic.Components.size(); iy++)
      	    {
      	      comp TempComp2 = (comp)ActSchematic.Components.elementAt(iy);
            
            if ( MMTool.indate(TempComp2, ActYear, ActMonth) && TempComp2 instanceof mdb_owner )
            {
              TempMdb_owner2 = (mdb_owner)TempComp2; 
              if ( ( TempMdb_owner1 != TempMdb_owner2 ) && 
              	   ( TempMdb_owner2.party1 != null || TempMdb_owner2.party2 != null ) &&
                   TempMdb_owner1.party2 == TempMdb_owner2.party2  )  
              {
            	TempMdb_owner2.controller = false;
              }
            }
            }
          }
          else
          {
          	System.out.println("Ownership link "+TempMdb_owner1.getName()+" is not connected.");
          }
        }
        // Only the first company whose holders sum above 100 percent is reported per call, because
        // unavez is cleared after printing.
        if (TempMdb_owner1!=null && TempPercent>100 && unavez)
          { System.out.println(TempMdb_owner1.party2.getName()+" owners add "+TempPercent+"% "+ActYear+"/"+ActMonth); 
          	unavez=false; 
          } 
          
        // Resetting here stops the next component from reusing this link or total.
        TempMdb_owner1 = null;
	    TempPercent = 0;    
      }
	}
}

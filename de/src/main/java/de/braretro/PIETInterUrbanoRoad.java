/*
 * Copies the centroids, nodes and arcs of a PIET schematic into the GenericNodes or GenericArcs
 * table over a JDBC connection. The constructor first runs init, which sorts the schematic's
 * components by type into three arrays with their counts. It then runs one writer chosen by the
 * analysis code: 1 writes nodes, 2 writes arcs, and any other value writes nothing. Both writers
 * empty their table before inserting. Arcs are tied to nodes by matching each arc end point with a
 * shifted centroid or node position, so the shifts in the two writers must stay the same.
 */
package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public final class PIETInterUrbanoRoad{


/**
 * Its Components vector supplies every centroid, node and arc that init sorts.
 */
private PietSchematic sch;
/**
 * Shared by both writers; nothing in this class closes it.
 */
private Connection dBConn;
private DeepEdit applet;


/**
 * Filled by init in schematic order, each array sized by the matching counter below.
 */
public tdb_centroid[] mycentroids;
public tdb_node[] mynodes;
public tdb_arc[] myarcs;

/**
 * Reset and recounted by init; these counters, not the array lengths, bound every writer loop.
 */
public int n_centroid=0;
public int n_node=0;
public int n_arc=0;

String pietWorkPath = "./PIETFiles/Resultados";
/**
 * Holds only the stream from the latest openPWFile call.
 */
FileOutputStream ActFOS;

PIETInterUrbanoRoad(PietSchematic psch, Connection pdBConn, DeepEdit depApp, int analisis){
     sch = psch;
     dBConn = pdBConn;
     applet = depApp;
    try{
        // Must run before either writer, because the writers read the arrays and counters that
        // init fills.
        init();
	   // Make GenericNodes table
	   if (analisis==1){
	      System.out.print("Creando GenericNodes ... ");
	      writeFileGenericNodes();
	      System.out.println("ok");
	   }   
	   // Make GenericArcs table
	   if (analisis==2){
	      System.out.print("Creando GenericArcs  ... ");
	      writeFileArcs();
	      System.out.println("ok");
	   }   
    }catch (Exception e){
    	// Exceptions are printed and not rethrown, so construction still finishes after a failure.
    	System.out.println("Problema en Rutina" + e);
   		e.printStackTrace();
    }
}


/**
 * Makes four passes over Components: one counts each type, then one pass per type fills an array
 * sized by that count, so the counting pass has to come first.
 */
public void init() throws Exception{

int count=0;
// Reset so that calling init again recounts instead of adding to the old totals.
n_centroid=0;
n_node=0;
n_arc=0;

	for (int ix=0;ix<sch.Components.size();ix++){   
		comp TempComponent = (comp) sch.Components.elementAt(ix);
    	if (TempComponent instanceof tdb_centroid) n_centroid++;
    	else if (TempComponent instanceof tdb_node) n_node++;
		   else if (TempComponent instanceof tdb_arc) n_arc++;
	}

	mycentroids = new tdb_centroid[n_centroid];
	count = 0;

	for (int ix=0;ix<sch.Components.size();ix++){   
    	comp TempComponent = (comp) sch.Components.elementAt(ix);
        if (TempComponent instanceof tdb_centroid){
			mycentroids[count] = (tdb_centroid) TempComponent;
			count++;}
	}

	mynodes = new tdb_node[n_node];
	count = 0;

	for (int ix=0;ix<sch.Components.size();ix++){   
    	comp TempComponent = (comp) sch.Components.elementAt(ix);
        if (TempComponent instanceof tdb_node){
			mynodes[count] = (tdb_node) TempComponent;
			count++;}
	}

	myarcs = new tdb_arc[n_arc];
	count = 0;

	for (int ix=0;ix<sch.Components.size();ix++){   
    	comp TempComponent = (comp) sch.Components.elementAt(ix);
        if (TempComponent instanceof tdb_arc){
			myarcs[count] = (tdb_arc) TempComponent;
			count++;}
	}

}


//****************************///
// Analysis Methods 
//****************************///

public void writeFileGenericNodes() throws Exception{

String myname="";
String mytype="";
int myCx=0;
int myCy=0;

	try{
	    Statement s = dBConn.createStatement ();
	    // Clears the table first so a rerun replaces the rows instead of adding to them; one
	    // prepared statement is then reused for every row, with new parameters each time.
	    s.executeUpdate("DELETE * FROM GenericNodes");
	    PreparedStatement ps = dBConn.prepareStatement("INSERT INTO GenericNodes (nombre,tipo,Cx,Cy)VALUES (?,?,?,?)");

		for (int nc=0; nc<n_centroid; nc++){
           myname = mycentroids[nc].getName();
		   mytype = "Centroid";
		   // Centroid positions are shifted by 3 in x and y, the same shift writeFileArcs uses to
		   // match arc ends; for example, Pos (100,40) is stored as Cx 103, Cy 43.
		   myCx = mycentroids[nc].Pos.x+3;
		   myCy = mycentroids[nc].Pos.y+3;           

	       ps.setString(1, myname);
	       ps.setString(2, mytype);
	       ps.setInt(3, myCx);
	       ps.setInt(4, myCy);
	       ps.executeUpdate();
		}

		for (int nn=0; nn<n_node; nn++){
           myname = mynodes[nn].getName();
		   mytype = "Node";
		   // Nodes use a shift of 2, not 3; writeFileArcs applies the same value when matching.
		   myCx = mynodes[nn].Pos.x+2;
		   myCy = mynodes[nn].Pos.y+2;           

		   ps.setString(1, myname);
		   ps.setString(2, mytype);
		   ps.setInt(3, myCx);
		   ps.setInt(4, myCy);
		   ps.executeUpdate();
		   }

           ps.close();
           s.close();

	}catch (Exception e){
		// The failure is printed and not rethrown, so the constructor still goes on to print ok.
		e.printStackTrace();
	    System.out.println("al escribir PIETDB: tabla GenericNodes");
	}

}


public void writeFileArcs() throws Exception{
   String myname="";
   // "---" is written for an arc end that meets no centroid or node.
   String myGN1="---";
   String myGN2="---";
   double mylenght=0;
   int myCx1=0; int myCy1=0;
   int myCx2=0; int myCy2=0;
   int myCx=0; int myCy=0;

	try{
	    Statement s = dBConn.createStatement ();
	    s.executeUpdate("DELETE * FROM GenericArcs");
	    PreparedStatement ps = dBConn.prepareStatement("INSERT INTO GenericArcs (nombre,nombreGN1,nombreGN2,lenght)VALUES (?,?,?,?)");

		for (int na=0; na<n_arc; na++){
           myname = myarcs[na].getName();
		   myCx1 = myarcs[na].x1;
		   myCy1 = myarcs[na].y1;
		   myCx2 = myarcs[na].x2;
		   myCy2 = myarcs[na].y2;

		   // Reset for each arc so that a match from the previous arc does not carry over.
		   myGN1 = "---";
		   myGN2 = "---";

			// Arc end points match centroid/node positions offset to their centre
			for (int nc=0; nc<n_centroid; nc++){
				// Both ends are compared with every centroid and then every node, and a later
				// match overwrites an earlier one, so a node at the same point as a centroid wins;
				// for example, end (103,43) matches a centroid at Pos (100,40).
				myCx = mycentroids[nc].Pos.x+3;
				myCy = mycentroids[nc].Pos.y+3;           

				if ((myCx1==myCx) && (myCy1==myCy)) myGN1 = mycentroids[nc].getName();
				if ((myCx2==myCx) && (myCy2==myCy)) myGN2 = mycentroids[nc].getName();

			}

			for (int nn=0; nn<n_node; nn++){
           		myCx = mynodes[nn].Pos.x+2;
		   		myCy = mynodes[nn].Pos.y+2;           

				if ((myCx1==myCx) && (myCy1==myCy)) myGN1 = mynodes[nn].getName();
				if ((myCx2==myCx) && (myCy2==myCy)) myGN2 = mynodes[nn].getName();

			}

			// The length comes from the arc itself, not from its end-point coordinates.
			mylenght = myarcs[na].getlength();

			ps.setString(1, myname);
			ps.setString(2, myGN1);
			ps.setString(3, myGN2);
			ps.setDouble(4, mylenght);
			ps.executeUpdate();

           }

           ps.close();
           s.close();

		}catch (Exception e){
			e.printStackTrace();
	    	System.out.println("al escribir PIETDB: tabla GenericArcs");
		}

}


/**
 * Creates or truncates pietWorkPath/fname and keeps the stream in ActFOS for closeActFOS; a second
 * call before closing replaces the reference to the first stream.
 */
private PrintWriter openPWFile(String fname) throws Exception{

   ActFOS = new FileOutputStream(pietWorkPath+"/"+fname);
   PrintWriter myWriter = new PrintWriter(ActFOS); 

   return myWriter;
}

private void closeActFOS()throws Exception{
   // Throws NullPointerException if openPWFile has never been called.
   ActFOS.close();
}

}//Ends Class PIETInterUrbanoRoad

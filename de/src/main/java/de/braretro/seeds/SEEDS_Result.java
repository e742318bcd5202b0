/*
 * Loads serialized optimisation results and convergence data from two binary files and presents
 * them as Swing tables, CSV files, bar and line charts, and GIF images. bringResults and
 * bringConver must run first, because they fill the arrays that the table and chart methods read.
 * bringResults also builds allNumb, which maps each variable key to an offset, a count and a kind
 * used to slice the flat solution vectors. Table building shares the Oaux/Saux buffers and the
 * titulo field: filterTable, var2Table or var2Graph fill them, then makeTable, saveTable or the
 * external getters consume them, and the display and save methods clear them after use. Charts are
 * either a ranked bar chart of the largest or smallest values, or a line chart of one variable
 * across stages and blocks with one series per hydrology. Each chart or table opens as a tab in
 * the host frame's chart window.
 */
package de.braretro.seeds;

import Acme.JPM.Encoders.GifEncoder;

import com.objectplanet.chart.BarChart;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.LineChart;

import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Holds one loaded result set and one loaded convergence set at a time; loading again replaces the
 * arrays.
 */
public class SEEDS_Result 
{	
	/**
	 * Paths of the serialized result and convergence files, copied once from SEEDS_Tool when the
	 * class is initialised.
	 */
	private static String BINres=SEEDS_Tool.archivoBINres;
	private static String BINconv=SEEDS_Tool.archivoBINconv;
	
	/** Types and index of variables:
	* 0 = ICF && EFCF
	* 1 = ICF
	* 2 = EFCF
	* 3 = All generations
	* 4 = Puns
	* 5 = Pter
	* 6 = Pres
	* 7 = Pser
	* 8 = Prun
	* 9 = All flows
	* 10 = Qtres/Qsres/Qfres
	* 11 = Qtser/Qsser/Qfser
	* 12 = Qtirr/Qfirr
	* 13 = Vres
	* 14 = Cbus
	* 15 = Ctxs
	* 16 = Cirr/Cfil
	* 17 = Cres/Cser
	*/
	
	// Arrays for convergence results
	private int[] convIter=null;
	/**
	 * Indexed [MP][0 = upper, 1 = lower][iteration]; only the first convIter[MP] iterations are
	 * shown.
	 */
	private double[][][] convBnds=null;
    /**
     * Indexed [MP][stage][hydrology][iteration][0 = forward, 1 = backward][0 = ICF, 1 =
     * EFCF][block], as read by convCosts.
     */
    private double[][][][][][][] convCost=null;
    /**
     * Indexed [MP][stage][cut][value]: value 0 is Y, the next convNames.length values are the S
     * coefficients and the last convNames.length values are the X points.
     */
    private double[][][][] convCuts=null;
    /**
     * Its length sets how many S and X column pairs convCuts shows, and each element labels one
     * pair.
     */
    private String[] convNames=null;
    
    // Arrays for results
    private String[][][] resNames=null;
    /**
     * Indexed [MP][kind][stage][hydrology][block][variable]; kind 0 holds the groups with third
     * allNumb entry 0 and kind 1 those with entry 1.
     */
    private double[][][][][][] resSols=null;
    /**
     * Indexed [MP][stage][hydrology][block]; this is the value shown for the ICF key.
     */
    private double[][][][] resCost=null;
    /**
     * Indexed like the Vres group; element a becomes the first point of a Vres line chart for
     * reservoir a.
     */
    private double[] iniReser=null;
    
    // Arrays for auxiliar uses
    private Object[][] Oaux; 
    /**
     * Saux is the header row and Oaux the cell grid, both shared by the table builders; they are
     * set back to null after a table is shown or saved.
     */
    private Object[] Saux;
    /**
     * Set by var2Table or var2Graph as a side effect and read afterwards as the tab title.
     */
    private String titulo;
	
    /**
     * Maps each variable key to {offset, count, kind}: its values are resSols[..][kind][..][offset
     * .. offset+count-1] and its labels come from resNames[kind][..] over the same range.
     */
    private Hashtable <String, int[]> allNumb;
    
	/**
	 * [0] stage count and [1] block count taken from the first MP, [2] nums[11]+1 used as the
	 * least series count, [3] number of MPs.
	 */
	protected int[] param;
	/**
	 * Menu labels in the same order as the type indexes listed above.
	 */
	protected String[] typeVar;	
	
	private SEEDS_Frame MySEEDSFrame=null;
	private JFileChooser chooser;
    /**
     * Numeric copy of the last filtered table, kept after Oaux is cleared so that getData can
     * still return it.
     */
    private double[][] tempDouble;

	
	
    //***************************************
    // Methods for general controlling results
    //***************************************
    
    SEEDS_Result(SEEDS_Frame frame)
	{
		// The frame serves as dialog parent and cursor owner, and gives access to mySEEDS_tool.
		MySEEDSFrame=frame;		
	}
	
	/** Verify if results are on RAM*/
	protected boolean isResults()
	{
		// All four arrays are written by bringResults, so any null means no complete result set is
		// loaded.
		if(this.resNames==null || this.resSols==null || this.resCost==null || this.iniReser==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Verify if bounds are on RAM*/
	protected boolean isBounds()
	{
		// convBnds, convCost and convCuts are all read by bringConver; these checks differ only in
		// which array they test.
		if(this.convBnds==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Verify if iteration costs are on RAM*/
	protected boolean isIteCosts()
	{
		if(this.convCost==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Verify if Bender's Cuts are on RAM*/
	protected boolean isBendersCuts()
	{
		if(this.convCuts==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Bring info about costs, bounds and Bender's Cuts evolution from HDD to RAM*/
	protected void bringConver()
	{
		// A failure to open only prints a message; the reading block then fails as well and ends
		// in its catch branch, so the arrays keep their previous contents.
		FileInputStream fis = null;
	    ObjectInputStream ois = null;
	    try 
		{ 
	    	fis = new FileInputStream(BINconv); 
	    	ois = new ObjectInputStream(fis);
		}
	    catch (Exception e)
	    {
	    	System.out.println("Information not found");
	    }
		try
		{
			// Objects must be read in same order as they were written
			convBnds = (double[][][])ois.readObject();
			convCost = (double[][][][][][][])ois.readObject();
			convCuts = (double[][][][])ois.readObject();
			convNames = (String[])ois.readObject();
			convIter=(int[])ois.readObject();
			// On a read or cast failure the catch closes the input stream; arrays assigned before
			// the failure keep their new values.
			ois.close();
			fis.close();
		}
		catch(Exception e)
		{
			try
			{
				fis.close();
				System.out.println("File is already open");
				e.printStackTrace();
			}
			catch(Exception ex) 
			{	
				System.out.println("File is already open");
				ex.printStackTrace();
			}
		}
	}

	
	/** Bring results from HDD to RAM*/
	protected void bringResults()	
	{
		// A new map on every load, so no key survives from a previous result set.
		allNumb=new Hashtable<String, int[]>(20,0.1f);
		FileInputStream fis = null;
	    ObjectInputStream ois = null;
	    // param[2] is only set when nums is non-empty; otherwise it stays 0.
	    param=new int[4];
	    int[]nums=null;
	    try 
		{ 
	    	fis = new FileInputStream(BINres); 
	    	ois = new ObjectInputStream(fis);
		}
	    catch (Exception e)
	    {
	    	System.out.println("Information not found");
	    }
		try
		{
			// Objects must be read in same order as they were written
			nums=(int[])ois.readObject();
			resNames=(String[][][])ois.readObject();
			resSols=(double[][][][][][])ois.readObject();
			resCost=(double[][][][])ois.readObject();
			iniReser=(double[])ois.readObject();
			// Stage and block counts come from the first MP and its first hydrology only; chart
			// arrays are later sized from them.
			param[0]=resSols[0][0].length;
			param[1]=resSols[0][0][0][0].length;
			param[3]=resSols.length;
			ois.close();
			fis.close();
		}
		catch(Exception e)
		{
			try
			{
				fis.close();
			}
			catch(Exception ex) 
			{	
				System.out.println("File is already open");
				ex.printStackTrace();
			}
		}
		
		// When SEEDS_Tool.isRat() is false, this block builds the map and returns; otherwise the
		// block after it builds the map with an extra Pload group.
		if(nums!=null && nums.length!=0)
		{
			SEEDS_Tool mySEEDS_tool=MySEEDSFrame.mySEEDS_tool;
			if(!SEEDS_Tool.isRat())
			{
				// Primal groups lie back to back in kind 0. With nums[0]=3, nums[1]=4 and
				// nums[9]=2 this gives Puns {0,3}, Pter {3,4}, Prun {7,2}, and Pres starting at 9,
				// so Prun sits between Pter and Pres in the vector.
				allNumb.put("Puns", new int[]{0,nums[0],0});
				allNumb.put("Pter", new int[]{nums[0],nums[1],0});
				allNumb.put("Pres", new int[]{nums[0]+nums[1]+nums[9],nums[5],0});
				allNumb.put("Pser", new int[]{nums[0]+nums[1]+nums[9]+nums[5],nums[6],0});	
				allNumb.put("Prun", new int[]{nums[0]+nums[1],nums[9],0});
				
				// Flow groups start after all generation groups plus nums[2] more entries. Qt, Qs
				// and Qf each take nums[7] reservoir entries and nums[8] series entries, in the
				// order Qtres, Qtser, Qsres, Qsser, Qfres, Qfser.
				allNumb.put("Qtres", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2],nums[7],0});
				allNumb.put("Qtser", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7],nums[8],0});
				allNumb.put("Qsres", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8],nums[7],0});
				allNumb.put("Qsser", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7],nums[8],0});
				allNumb.put("Qfres", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8],nums[7],0});
				allNumb.put("Qfser", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7],nums[8],0});
				// Qtirr and Qfirr take nums[10] entries each, then Vres takes nums[7], and EFCF is
				// the single entry right after Vres.
				allNumb.put("Qtirr", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8],nums[10],0});
				allNumb.put("Qfirr", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10],nums[10],0});
				allNumb.put("Vres", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10]+nums[10],nums[7],0});				
				// Kind-1 groups: Cbus starts at 0 with nums[2] entries and Ctxs has
				// 2*nums[3]+2*nums[4] entries. After nums[5]+nums[6] skipped entries come Cres,
				// Cser, Cirr and Cfil.
				allNumb.put("Cbus", new int[]{0,nums[2],1});
				allNumb.put("Ctxs", new int[]{nums[2],2*nums[3]+2*nums[4],1});	
				allNumb.put("Cres", new int[]{nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6],nums[7],1});
				allNumb.put("Cser", new int[]{nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7],nums[8],1});
				allNumb.put("Cirr", new int[]{nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7]+nums[8],nums[10],1});
				allNumb.put("Cfil", new int[]{nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7]+nums[8]+nums[10],nums[7],1});
				allNumb.put("EFCF", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10]+nums[10]+nums[7],1,0});	
				// ICF has kind 2, but the methods here handle the ICF key through resCost and
				// never index resSols with it.
				allNumb.put("ICF", new int[]{0,1,2});
				
				typeVar=new String[]{"ICF && EFCF","ICF","EFCF","All generations",
		    			"P_uns Loads","P_gen Thermals","P_gen Reservoirs","P_gen Series",
		    			"P_gen run of rivers","All flows","Reservoir flows",
		    			"Serie unit flows","Irrigation deal flows","Vol stored Reservoir",
		    			"Cmg buses","Cmg transmission","Cmg irrigation deals && filtrations",
		    			"Cmg serie && reservoir balances"};
				
				// buildGraph uses this as the least number of hydrology series.
				param[2]=nums[11]+1;
				System.out.println("Load last results successfully.");
				return;
			}
		}
			
		// Reached when isRat() is true, or when nums is null or empty; in the latter case nothing
		// is added and allNumb stays empty.
		if(nums!=null && nums.length!=0)
		{
			allNumb.put("Puns", new int[]{0,nums[0],0});
			allNumb.put("Pter", new int[]{nums[0],nums[1],0});
			allNumb.put("Pres", new int[]{nums[0]+nums[1]+nums[9],nums[5],0});
			allNumb.put("Pser", new int[]{nums[0]+nums[1]+nums[9]+nums[5],nums[6],0});	
			allNumb.put("Prun", new int[]{nums[0]+nums[1],nums[9],0});
			
			// Pload takes nums[0] entries right after the generation groups, so every later kind-0
			// offset gains another nums[0] and every later kind-1 offset gains 1.
			allNumb.put("Pload", new int[]{nums[0]+nums[1]+nums[9]+nums[5]+nums[6],nums[0],0});
			
			allNumb.put("Qtres", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2],nums[7],0});
			allNumb.put("Qtser", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7],nums[8],0});
			allNumb.put("Qsres", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8],nums[7],0});
			allNumb.put("Qsser", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7],nums[8],0});
			allNumb.put("Qfres", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8],nums[7],0});
			allNumb.put("Qfser", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7],nums[8],0});
			allNumb.put("Qtirr", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8],nums[10],0});
			allNumb.put("Qfirr", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10],nums[10],0});
			allNumb.put("Vres", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10]+nums[10],nums[7],0});				
			allNumb.put("Cbus", new int[]{0,nums[2],1});
			allNumb.put("Ctxs", new int[]{1+nums[2],2*nums[3]+2*nums[4],1});
			allNumb.put("Cres", new int[]{1+nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6],nums[7],1});
			allNumb.put("Cser", new int[]{1+nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7],nums[8],1});
			allNumb.put("Cirr", new int[]{1+nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7]+nums[8],nums[10],1});
			allNumb.put("Cfil", new int[]{1+nums[2]+2*nums[3]+2*nums[4]+nums[5]+nums[6]+nums[7]+nums[8]+nums[10],nums[7],1});
			allNumb.put("EFCF", new int[]{2*nums[0]+nums[1]+nums[9]+nums[5]+nums[6]+nums[2]+nums[7]+nums[8]+nums[7]+nums[8]+nums[7]+nums[8]+nums[10]+nums[10]+nums[7],1,0});	
			allNumb.put("ICF", new int[]{0,1,2});
			
			typeVar=new String[]{"ICF && EFCF","ICF","EFCF","All generations",
	    			"P_uns Loads","P_gen Thermals","P_gen Reservoirs","P_gen Series",
	    			"P_gen run of rivers","All flows","Reservoir flows",
	    			"Serie unit flows","Irrigation deal flows","Vol stored Reservoir",
	    			"Cmg buses","Cmg transmission","Cmg irrigation deals && filtrations",
	    			"Cmg serie && reservoir balances"};
			
			param[2]=nums[11]+1;
			System.out.println("Load last results successfully.");
		}
	}
	
	/** Return array of Bender's cuts for a specific MP problem and stage*/
	protected double[][] getCuts(int sec, int stage)
	{
		// Returns null when the section or stage lies beyond the loaded cuts or the section is
		// null; convCuts must already be loaded by bringConver.
		double[][] cuts=null;
		if(sec<convCuts.length && convCuts[sec]!=null)
		{
			if(stage<convCuts[sec].length)
			{
				cuts=convCuts[sec][stage];
			}
		}
		return cuts;
	}
	
	/** Return number of sections*/
	protected int getNSec()
	{
		// 0 when no convergence data is loaded.
		int sec=0;
		if(convCuts!=null)
		{
			sec=convCuts.length;
		}
		return sec;
	}
	
	
	
	//***************************************
	// Methods for build tables of convergence
	//***************************************
	
	/** Create the table with all bounds data*/
	protected void convBounds()
	{
		if(convBnds==null)
		{
			return;
		}
		// The row count is the sum of valid iterations over all MPs.
		int aux=0;
		int s,i=0;
		for(s=0;s<convBnds.length;s++)
		{
			aux+=convIter[s];
		}
		this.Oaux = new Object[aux][5];		
		this.Saux = new Object[this.Oaux[0].length];
		this.Saux[0]="MP [N°]"; Saux[1]="Ite [N°]"; Saux[2]="Upper bound [MU$]"; Saux[3]="Lower bound [MU$]"; Saux[4]="Difference [%]";
				
		aux=0;		
		for(s=0;s<convBnds.length;s++)
		{
			for(i=0;i<convIter[s];i++)
			{
				this.Oaux[aux][0]=s+1;
				this.Oaux[aux][1]=i+1;
				this.Oaux[aux][2]=SEEDS_Tool.df.format(convBnds[s][0][i]);
				this.Oaux[aux][3]=SEEDS_Tool.df.format(convBnds[s][1][i]);
				// The gap is a rounded percentage of the upper bound: upper 120 and lower 114 give
				// (6/120)*100 = 5.0.
				this.Oaux[aux][4]=Math.rint((convBnds[s][0][i]-convBnds[s][1][i])/convBnds[s][0][i]*100);
				aux++;
			}
		}
		this.titulo="Bounds evoution";
		JTable tabla=new JTable(this.Oaux,this.Saux);
    	JScrollPane p=formatTable(tabla);
    	// The buffers are cleared afterwards so the next table builder starts without stale rows.
    	launchOutput(p,this.titulo,-1);
    	
    	Oaux=null;
    	Saux=null;
	}
	
	/** Create the table with first block iteration costs*/
	protected void convCosts()
	{
		if(convCost==null)
		{
			return;
		}
		// Per MP, the row count is the hydrologies of the first stage, plus twice those of each
		// middle stage (forward and backward passes), plus those of the last stage, all times
		// iterations and blocks. Example: hydrologies 1, 2 and 2 in three stages, 5 iterations and
		// 4 blocks give (1+4+2)*5*4 = 140 rows.
		int aux=0,aux2=0,s,st,hyd,bl;
		for(s=0;s<convCost.length;s++)
		{
			aux+=convCost[s][0].length;
			for(st=1;st<convCost[s].length-1;st++)
			{
				aux+=2*convCost[s][st].length;
			}
			// st now equals the last stage index, left over from the loop above.
			aux+=convCost[s][st].length;
			
			aux*=convIter[s];
			// The block count is taken from the last stage's first hydrology and first iteration.
			aux*=convCost[s][st][0][0][0][0].length;
			aux2+=aux;
			aux=0;
		}
		this.Oaux = new Object[aux2][8];		
		this.Saux = new Object[this.Oaux[0].length];
		this.Saux[0]="MP [N°]"; Saux[1]="Ite [N°]"; Saux[2]="Stage"; Saux[3]="Hydro"; 
		Saux[4]="Block"; Saux[5]="Mode"; Saux[6]="ICF"; Saux[7]="EFCF";
		
		aux=0;
		for(s=0;s<convCost.length;s++)
		{
			for(int ite=0;ite<convIter[s];ite++)
			{
				// The forward pass covers every stage except the last, in increasing order.
				for(st=0;st<convCost[s].length-1;st++)
				{
					for(hyd=0;hyd<convCost[s][st].length;hyd++)
					{
						for(bl=0;bl<convCost[s][st][hyd][ite][0][0].length;bl++)
						{
							this.Oaux[aux][0]=s+1;
							this.Oaux[aux][1]=ite+1;
							this.Oaux[aux][2]=st+1;
							this.Oaux[aux][3]=hyd+1;
							this.Oaux[aux][4]=bl+1;
							this.Oaux[aux][5]="Fwd";
							this.Oaux[aux][6]=SEEDS_Tool.df.format(convCost[s][st][hyd][ite][0][0][bl]);
							this.Oaux[aux][7]=SEEDS_Tool.df.format(convCost[s][st][hyd][ite][0][1][bl]);
							aux++;
						}
					}	
				}
				// The backward pass walks from the last stage down to the second, so the first
				// stage has only forward rows and the last stage only backward rows.
				for(st=convCost[s].length-1;st>0;st--)
				{
					for(hyd=0;hyd<convCost[s][st].length;hyd++)
					{
						for(bl=0;bl<convCost[s][st][hyd][ite][1][0].length;bl++)
						{
							this.Oaux[aux][0]=s+1;
							this.Oaux[aux][1]=ite+1;
							this.Oaux[aux][2]=st+1;
							this.Oaux[aux][3]=hyd+1;
							this.Oaux[aux][4]=bl+1;
							this.Oaux[aux][5]="Bwd";
							this.Oaux[aux][6]=SEEDS_Tool.df.format(convCost[s][st][hyd][ite][1][0][bl]);
							this.Oaux[aux][7]=SEEDS_Tool.df.format(convCost[s][st][hyd][ite][1][1][bl]);
							aux++;
						}
					}
				}
			}
		}
		this.titulo="First block costs evoution";
		JTable tabla=new JTable(this.Oaux,this.Saux);
    	JScrollPane p=formatTable(tabla);
    	launchOutput(p,this.titulo,-1);
    	
    	Oaux=null;
    	Saux=null;
	}
	
	/** Create the table with all Bender's Cuts*/
	protected void convCuts()
	{
		if(convCuts==null)
		{
			return;
		}
		// Counts the cuts of all stages. It stops early when there are none, or when the first
		// stage of the first MP has none, because that first cut defines the column count.
		int aux=0,s,st;
		for(s=0;s<convCuts.length;s++)
		{
			for(st=0;st<convCuts[s].length;st++)
			{
				aux+=convCuts[s][st].length;
			}
		}
		if(aux<1 || convCuts[0][0].length==0)
		{
			return;
		}
		// Columns are MP, stage, cut number, Y, then one S and one X column per name; a cut of
		// length 1+2n gives 4+2n columns.
		this.Oaux = new Object[aux][convCuts[0][0][0].length+3];		
		this.Saux = new Object[this.Oaux[0].length];
		this.Saux[0]="MP [N°]"; Saux[1]="Stage"; Saux[2]="Cut [N°]"; Saux[3]="Y [MU$]";
		for(aux=0;aux<convNames.length;aux++)
		{
			this.Saux[4+aux]="S_"+(aux+1)+"("+convNames[aux]+") [MU$/°/1]";
			this.Saux[4+aux+convNames.length]="X_"+(aux+1)+"("+convNames[aux]+") [°/1]";
		}
				
		aux=0;
		for(s=0;s<convCuts.length;s++)
		{
			// Every stage except the last lists its cuts numbered from 1.
			for(st=0;st<convCuts[s].length-1;st++)
			{
				for(int ite=0;ite<convCuts[s][st].length;ite++)
				{
					this.Oaux[aux][0]=s+1;
					this.Oaux[aux][1]=st+1;
					this.Oaux[aux][2]=ite+1;
					
					this.Oaux[aux][3]=SEEDS_Tool.df.format(convCuts[s][st][ite][0]);
					for(int cut=0;cut<convNames.length;cut++)
					{
						this.Oaux[aux][4+cut]=SEEDS_Tool.df.format(convCuts[s][st][ite][1+cut]);
						this.Oaux[aux][4+cut+convNames.length]=SEEDS_Tool.df.format(convCuts[s][st][ite][1+cut+convNames.length]);
					}										
					aux++;
				}
			}
			// st is the last stage here. Its rows get cut number 0, and Y is stored as the raw
			// double rather than formatted text.
			for(int ite=0;ite<convCuts[s][st].length;ite++)
			{
				this.Oaux[aux][0]=s+1;
				this.Oaux[aux][1]=st+1;
				this.Oaux[aux][2]=0;
				
				this.Oaux[aux][3]=convCuts[s][st][ite][0];
				for(int cut=0;cut<convNames.length;cut++)
				{
					this.Oaux[aux][4+cut]=SEEDS_Tool.df.format(convCuts[s][st][ite][1+cut]);
					this.Oaux[aux][4+cut+convNames.length]=SEEDS_Tool.df.format(convCuts[s][st][ite][1+cut+convNames.length]);
				}								
				aux++;
			}
		}
		this.titulo="Bender's cuts evolution";
		JTable tabla=new JTable(this.Oaux,this.Saux);
    	JScrollPane p=formatTable(tabla);
    	launchOutput(p,this.titulo,-1);

    	Oaux=null;
    	Saux=null;
	}
	
	
	
	//***************************************
	// Methods and variables for operation sub-menu
	//***************************************
	
	
	/** Build all names arrays for operation sub menu */
	protected String[] bringNames(int tipo)
	{
		// For types above 1 the names are gathered over every key of the type's group; types 0 and
		// 1 return the fixed cost labels, and any other type returns null. Calling var2Graph also
		// changes titulo.
		String[]t=null;
		String[] var=null;
		var=var2Graph(tipo);
		int n1=0;
		int j=0;
		if(tipo>1)
		{
			for(int h1=0;h1<var.length;h1++)
			{
				// The first pass sizes the array as the sum of the group counts.
				j+=allNumb.get(var[h1])[1];
			}
			
			t=new String[j];
			j=0;
			for(int h1=0;h1<var.length;h1++)
			{
				n1=allNumb.get(var[h1])[0];
		    	int n2=allNumb.get(var[h1])[1];
		    	int n3=allNumb.get(var[h1])[2];
				for(int h2=n1;h2<n1+n2;h2++)
				{
	    			t[j]=resNames[n3][1][h2]+" ["+resNames[n3][0][h2]+"]";
	    			j++;
				}
			}
		}
		else 
		{
			if(tipo==0)
			{
				t=new String[2];
	    		t[0]="ICF";
	    		t[1]="EFCF";
			}else
			if(tipo==1)
			{
				t=new String[1];
				t[0]="ICF";
			}
		}
		return t;
	}
	
	/** 
	 * This method makes filtered arrays with only information of selected schedule
	 * @param tipo type of variables to use
	 * @param s scenario
	 * @param a stage
	 * @param b hydrology
	 * @param c block
	 * @param isExp Is with hydrology expected
	 */
	private void filterTable(int tipo, int s,int a,int b,int c, boolean isExp)
	{
		// A filter of 0 means all; any other value keeps only the matching 1-based MP, stage,
		// hydrology or block.
		int aux1=0;
		int aux2=0;
    	   
    	// Calculate quantity of rows
    	for(int mp=0;mp<resSols.length;mp++)
    	{
    		for(int st=0;st<resSols[mp][0].length;st++)
    		{
    			for(int hyd=0;hyd<resSols[mp][0][st].length;hyd++)
    			{
    				for(int bl=0;bl<resSols[mp][0][st][hyd].length;bl++)
    				{
    					if((s==0 || s==mp+1)	&&	(a==0 || a==st+1)	&&	(b==0 || b==hyd+1)	&&	(c==0 || c==bl+1))
    					{
    						aux1++;	
    					}
    				}
    			}
    		}
    	}
    	
    	// Stop if there is not results
    	if(aux1==0)
    	{
    		System.out.println("Error reading solutions");
    		// Oaux and Saux are left as they were on this return.
    		return;
    	}
    	
    	// Calculate quantity of rows again for expected
    	if(isExp)
    	{	
			// In expected mode each (MP, stage, block) becomes one row averaged over hydrologies,
			// so hydrologies are not counted and the block count is taken from hydrology 0.
			for(int mp=0;mp<resSols.length;mp++)
	    	{
	    		for(int st=0;st<resSols[mp][0].length;st++)
	    		{
	    			for(int bl=0;bl<resSols[mp][0][st][0].length;bl++)
	    			{
	    				if((s==0 || s==mp+1)	&&	(a==0 || a==st+1)	&&	(c==0 || c==bl+1))
						{
	    					aux2++;
	    				}
	    			}
	    		}
	    	}
    	}
    	else
    	{
    		aux2=aux1;
    	}
    	
    	Oaux=null;
    	Saux=null;
    	// var2Table also sets titulo, which makeTable later uses as the tab title.
    	String[] var=var2Table(tipo);
    	if(isExp)
    	{
    		// Three key columns in expected mode (no Hydro column), four otherwise.
    		makeArrays(var,aux2,3);
    	}
    	else
    	{
    		makeArrays(var,aux2,4);
    	}
    	double[] tempD=new double[Oaux[0].length]; 
    	tempDouble=new double[Oaux.length][Oaux[0].length];
    	fillingNames(var,isExp);
    	
    	// Complete all rows
    	aux1=-1;
    	// Hydrology is the innermost loop, so all hydrologies of one block arrive in sequence;
    	// expected mode relies on this to open a row at hyd 0 and accumulate into it.
    	for(int mp=0;mp<resSols.length;mp++)
    	{
    		for(int st=0;st<resSols[mp][0].length;st++)
    		{
    			for(int bl=0;bl<resSols[mp][0][st][0].length;bl++)
    			{
    				for(int hyd=0;hyd<resSols[mp][0][st].length;hyd++)
    				{
    					// In expected mode the hydrology filter is ignored so that the average
    					// covers every hydrology.
    					if((s==0 || s==mp+1)	&&	(a==0 || a==st+1)	&&	(isExp || b==0 || b==hyd+1)	&&	(c==0 || c==bl+1))
    					{
	    					tempD=fillingRows(mp,st,hyd,bl,var,isExp);
	    					if(!isExp)
	    					{
	    						aux1++;
		    					tempDouble[aux1][0]=tempD[0];
		    					tempDouble[aux1][1]=tempD[1];
		    					tempDouble[aux1][2]=tempD[2];
		    					tempDouble[aux1][3]=tempD[3];
		    					for(aux2=4;aux2<tempD.length;aux2++)
		    					{
		    						tempDouble[aux1][aux2]=tempD[aux2];
		    					}
	    					}
	    					else
	    					{	
	    						// Key columns are copied once per row. fillingRows wrote the
	    						// hydrology number at index 3, but with j starting at 3 the first
	    						// variable has already replaced it.
	    						if(hyd==0)
	    						{
	    							aux1++;
	    							tempDouble[aux1][0]=tempD[0];
			    					tempDouble[aux1][1]=tempD[1];
			    					tempDouble[aux1][2]=tempD[2];
	    						}
		    					for(aux2=3;aux2<tempD.length;aux2++)
		    					{
		    						// Accumulation starts from the zeros left by array creation;
		    						// values 10, 20 and 60 over three hydrologies give
		    						// 10/3+20/3+60/3 = 30.
		    						tempDouble[aux1][aux2]+=tempD[aux2]/resSols[mp][0][st].length;
		    					}
	    					}
    					}
    				}
    			}
    		}
    	}
    	
    	
    	// tipo is reused as the count of integer key columns.
    	if(isExp)
    	{
    		tipo=3;
    	}
    	else
    	{
    		tipo=4;
    	}
    	// Key columns are stored as int and values as text through SEEDS_Tool.df; tempDouble keeps
    	// the unformatted numbers.
    	for(aux1=0;aux1<Oaux.length;aux1++)
    	{
    		for(aux2=0;aux2<tipo;aux2++)
    		{
    			Oaux[aux1][aux2]=(int)tempDouble[aux1][aux2];
    		}
    		for(aux2=tipo;aux2<Oaux[0].length;aux2++)
    		{
    			Oaux[aux1][aux2]=SEEDS_Tool.df.format(tempDouble[aux1][aux2]);
    		}
    	}
	}
	
	/** 
	 * This method asign a title according to variable type used
	 * @param type type of variable to use
	 */
	private String[] var2Table(int type)
	{	
		// Maps a table menu index to its keys and sets titulo; for an index outside 0-8 it returns
		// null and leaves titulo unchanged.
		String[] var=null;
		switch (type)
    	{
			case 0:
					var=new String[]{"ICF","EFCF","Pter","Pres","Pser","Prun","Puns","Vres","Qtres","Qsres","Qfres","Qtser","Qsser","Qfser","Qtirr","Qfirr","Cbus","Ctxs","Cres","Cser","Cirr","Cfil"};
					titulo="All variables, marginal costs and costs";
					break;
			case 1:
					var=new String[]{"Pter","Pres","Pser","Prun"};
					titulo= "Information about generation";
					break;
			case 2:
					var=new String[]{"Ctxs"};
					titulo="Information about transmission";
					break;
			case 3:
					var=new String[]{"Puns"};
					titulo="Information about unservice demand";
					break;
			case 4:
					var=new String[]{"ICF","EFCF","Cbus","Cres","Cser"};
					titulo="Information about total and bus costs";
					break;
			case 5:
					var=new String[]{"Vres","Cres","Cfil"};
					titulo="Information about reservoir balance && filtrations";
					break;	
			case 6:
					var=new String[]{"Qtres","Qsres","Qfres","Qtser","Qsser","Qfser"};
					titulo="Information about water flows";
					break;
			case 7:
					var=new String[]{"Cirr","Qtirr","Qfirr"};
					titulo="Information about irrigation deals";
					break;
			case 8:
					// Pload is only put into allNumb by the second branch of bringResults.
					var=new String[]{"Pload"};
					titulo= "Information about load levels";
					break;
			default:
					break;
    	}
		return var;
	}
	
	/** Calculates number of columns (according with variables needed)*/
	private void makeArrays(String[] index, int rows, int b)
	{
		// The column count is b key columns plus the count of each group. Example: Vres, Cres and
		// Cfil with nums[7]=2 each give 2+2+2+4 = 10 columns without expectation.
		int j=b;
		for(int h=0;h<index.length;h++)
		{
			j+=allNumb.get(index[h])[1];
		}
		Oaux=new Object[rows][j];
		Saux=new Object[j];
	}
	
	/** Filling the correct names for every required variable*/
	private void fillingNames(String[] index, boolean isExp)
	{
		// Hydro is written to index 3, but in expected mode the first variable name replaces it,
		// matching the three-key layout.
		Saux[0]="MP [N°]"; Saux[1]="Stage"; Saux[2]="Block"; Saux[3]="Hydro";
		int j=0;
		if(!isExp)
		{
			j=4;
		}
		else
		{
			j=3;
		}
		
		for(int h=0;h<index.length;h++)
    	{	
			// ICF has no names in resNames, so it gets a fixed header; EFCF and the other keys
			// take their labels from resNames.
			if(index[h].equalsIgnoreCase("ICF"))
    		{
				this.Saux[j]="ICF";
				j++;
			}
			else
			{
				int n1=allNumb.get(index[h])[0];
				int n2=allNumb.get(index[h])[1];
				int n3=allNumb.get(index[h])[2];
				for(int i=n1;i<n1+n2;i++)
		    	{
		    		this.Saux[j]=resNames[n3][1][i]+" ["+resNames[n3][0][i]+"]";
		    		j++;  
		    	}
			}
    		
    	}
	}
	
	/** Insert data in correct place */
	private double[] fillingRows(int s,int t,int h,int b,String[]index,boolean isExp)
	{	
		// Returns one row of doubles sized like Oaux; the key values hold 1-based indexes so they
		// match the filter convention.
		double[] aux=new double[Oaux[0].length];
    			
    	aux[0]=s+1;
		aux[1]=t+1;
		aux[2]=b+1;
		aux[3]=h+1;
		int j=0;
		if(!isExp)
		{
			j=4;
		}
		else
		{
			j=3;
		}
	 	for(int ll=0;ll<index.length;ll++)
	 	{	
	 		if(index[ll].equalsIgnoreCase("ICF"))
	 		{
	 			// ICF comes from resCost, not from resSols.
	 			aux[j]=resCost[s][t][h][b];
	 			j++;	 			
	 		}
	 		else
	 		if(index[ll].equalsIgnoreCase("EFCF"))
	 		{
	 			// EFCF has count 1, so only the value at its offset is copied.
	 			int n1=allNumb.get(index[ll])[0];
	 			int n2=allNumb.get(index[ll])[1];
	 			int n3=allNumb.get(index[ll])[2];
 				aux[j]=resSols[s][n3][t][h][b][n1];
				j++;
	 		}
	 		else
	 		{	
					int n1=allNumb.get(index[ll])[0];
			 		int n2=allNumb.get(index[ll])[1];
			 		int n3=allNumb.get(index[ll])[2];
		 			for(int i=n1;i<n1+n2;i++)
					{
					 	aux[j]=resSols[s][n3][t][h][b][i];
						j++;
					}
	 		}
	 	} 			
		return aux;
	}
	
	/** Save the filtered table in CSV format */
	protected void saveTable(int tipo, int a1,int a2,int a3, int a4, boolean needExp)
	{
		// This is only a default name; it is replaced when the dialog is approved, and nothing is
		// written when it is not.
		String dondeGrabar="salida.csv";
   	   	if(chooser==null)
   	   	{
   	   		chooser=new JFileChooser();
   	   	}
   	   	// The chooser is shared with convert2Gif, so its filter settings are applied again on each
   	   	// call.
   	   	chooser.setAcceptAllFileFilterUsed(false);
   	   	FileNameExtensionFilter filtro=new FileNameExtensionFilter("CSV Files","csv","dat");
   	   	chooser.addChoosableFileFilter(filtro);
   	   	int retorno=chooser.showSaveDialog(MySEEDSFrame);
   	   	if(retorno==JFileChooser.APPROVE_OPTION)
   	   	{
   	   		dondeGrabar=chooser.getSelectedFile().getAbsolutePath();
   	   		// Appends .csv unless the path already ends with it, in any letter case.
   	   		if(!dondeGrabar.substring(dondeGrabar.length()-4,dondeGrabar.length()).equalsIgnoreCase(".csv"))
   	   		{
   	   			dondeGrabar=dondeGrabar+".csv";
   	   		}
   	   		// The table is filtered only after a file is chosen, so cancelling does no table work.
   	   		filterTable(tipo,a1,a2,a3,a4,needExp);
   	   		try
   	   		{
   	   			PrintWriter pw=new PrintWriter(new FileWriter(dondeGrabar));
   	   			String resp="";
   	   			// Row -1 writes the header; each line ends with a trailing comma.
   	   			for(int i=-1;i<Oaux.length;i++)
   	   			{
   	   				for(int j=0;j<Oaux[0].length;j++)
   	   				{
   	   					if(i==-1)
   	   					{
   	   						resp=resp+this.Saux[j]+",";
   	   					}
   	   					else
   	   					{
   	   						resp=resp+this.Oaux[i][j]+",";
   	   					}
   	   				}
   	   				pw.println(resp);
   	   				resp="";
   	   			}
   	   			pw.close();
   	   			System.out.println("File "+chooser.getSelectedFile().getName()+".csv was saved succesfully");
   	   		}
   	   		catch(Exception e)
   	   		{
   	   			System.out.println("Actually "+chooser.getSelectedFile().getName()+".csv it's opened");
   	   		}
    		Oaux=null;
        	Saux=null;
   	   	}
	}
	   	
    /** Make the filtered table */
	protected void makeTable(int tipo, int a1,int a2,int a3, int a4, boolean needExp) 
	{	
		// Filters, shows the table in a new chart tab and clears the buffers; tempDouble stays
		// available through getData.
		filterTable(tipo,a1,a2,a3,a4,needExp);
		
		JTable tabla=new JTable(Oaux,Saux);
    	JScrollPane p=formatTable(tabla);
    	launchOutput(p,titulo,-1);
    	Oaux=null;
    	Saux=null;
	}
	
	/** Format the table createad choosed information */
	private JScrollPane formatTable(JTable t)
	{
		// Columns keep their own widths and scroll horizontally. Clicking a header sorts through
		// the automatic row sorter, and cells can be selected in several intervals.
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		t.setPreferredScrollableViewportSize(new Dimension(800, 200));
		t.setFillsViewportHeight(true);
		t.setAutoCreateRowSorter(true);
		t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		t.setCellSelectionEnabled(true);
		// Cells get a centred renderer and headers a centred light-grey one.
		DefaultTableCellRenderer tcr1 = new DefaultTableCellRenderer();
		DefaultTableCellRenderer tcr2 = new DefaultTableCellRenderer();
		tcr1.setHorizontalAlignment(SwingConstants.CENTER);
		tcr2.setHorizontalAlignment(SwingConstants.CENTER);
		tcr1.setBackground(Color.lightGray);
		for (int i=0; i<t.getColumnCount(); i++) 
		{
			t.getColumnModel().getColumn(i).setCellRenderer(tcr2);
			t.getColumnModel().getColumn(i).setHeaderRenderer(tcr1);
		}
		JScrollPane scrollPaneGen=new JScrollPane(t);
		scrollPaneGen.setOpaque(true);
		return scrollPaneGen;
	}

	
	
	//***************************************
	// Methods and variables for visual sub-menu
	//***************************************
	
	/** 
	 * This method asign a title according to variable type and build the string array with index of variables to graph
	 * @param type type of variables to use
	 */
	private String[] var2Graph(int type)
	{
		// Indexes follow the type list at the top of the class; like var2Table it sets titulo and
		// returns null for unknown types.
		String[] var=null;
		switch (type)
    	{
			case 0:
					var=new String[]{"ICF","EFCF"};
					titulo="Information from future and inmediate cost";
					break;
			case 1:
					var=new String[]{"ICF"};
					titulo= "Information from inmediate cost";
					break;
			case 2:
					var=new String[]{"EFCF"};
					titulo= "Information from future cost";
					break;	
			case 3:
					var=new String[]{"Pter","Pres","Pser","Prun","Puns"};
					titulo= "Information from all kind generetion";
					break;				
			case 4:
					var=new String[]{"Puns"};
					titulo= "Information from unservice demand";
					break;	
			case 5:
					var=new String[]{"Pter"};
					titulo= "Information from thermal generation";
					break;
			case 6:
					var=new String[]{"Pres"};
					titulo= "Information from reservoir generation";
					break;
			case 7:
					var=new String[]{"Pser"};
					titulo= "Information from serie generation";
					break;
			case 8:
					var=new String[]{"Prun"};
					titulo= "Information from run of river generation";
					break;
			case 9:
					var=new String[]{"Qtres","Qsres","Qfres","Qtser","Qsser","Qfser","Qtirr","Qfirr"};
					titulo= "Information from water flows";
					break;
			case 10:
					var=new String[]{"Qtres","Qsres","Qfres"};
					titulo= "Information from reservoir flows";
					break;	
			case 11:
					var=new String[]{"Qtser","Qsser","Qfser"};
					titulo= "Information from serie unit flows";
					break;
			case 12:
					var=new String[]{"Qtirr","Qfirr"};
					titulo= "Information from irrigation flows";
					break;
			case 13:
					var=new String[]{"Vres"};
					titulo= "Information from reservoir stored";
					break;
			case 14:
					var=new String[]{"Cbus"};
					titulo= "Information from bus marginal cost";
					break;
			case 15:
					var=new String[]{"Ctxs"};
					titulo= "Information from transmission marginal cost";
					break;
			case 16:
					var=new String[]{"Cirr","Cfil"};
					titulo= "Information from irrigation deal && filtration marginal cost";
					break;
			case 17:
					var=new String[]{"Cres","Cser"};
					titulo= "Information from serie units && reservoir balances marginal costs";
					break;
			default:
					break;
    	}
		return var;
	}
	
	/** Build graph with name of each value*/
	private Chart buildGraph(int tipo,boolean u_d,int amount)
	{
		// Builds a ranked bar chart: with u_d true, the largest values in descending order;
		// otherwise, the smallest in ascending order.
		double[][] Out=null;
		String[] Sout=null;
		String[] var=var2Graph(tipo);
		
		// If is not fixed stage
		if(amount==0)	
		{
			// When amount is 0 it becomes the number of values in the type's group times the
			// number of (MP, stage, hydrology, block) points, capped at 100; types 0 and 1 count 2
			// and 1 values per point.
			if(tipo==0)
			{
				amount=2;
			}
			else
			if(tipo==1)
			{
				amount=1;
			}
			else
			{
				for(int h=0;h<var.length;h++)
				{
					amount+=allNumb.get(var[h])[1];
				}
			}
 			int aux=0;
			for(int s=0;s<resSols.length;s++)
			{
				for(int st=0;st<resSols[s][0].length;st++)
				{
					for(int hyd=0;hyd<resSols[s][0][st].length;hyd++)
					{
						for(int bl=0;bl<resSols[s][0][st][hyd].length;bl++)
						{
							aux++;
						}
					}
				}
			}
			amount*=aux;
			// Example: 6 values per point over 40 points give 240, which is cut to 100.
			if(amount>100)
			{
				amount=100;
				System.out.println("Too much information, maximum is 100");
			}
		}	
		
		Out=new double[1][amount];
		Sout=new String[Out[0].length];
		// Empty slots start at -infinity (descending) or +infinity (ascending) so that any real
		// value passes them.
		for(int h=0;h<Out[0].length;h++)
		{
			if(u_d)
			{
				Out[0][h]=Double.NEGATIVE_INFINITY;
			}
			else
			{
				Out[0][h]=Double.POSITIVE_INFINITY;
			}
			Sout[h]="";
		}
		int n1,n2,n3;
		for(int s=0;s<resSols.length;s++)
		{
			for(int st=0;st<resSols[s][0].length;st++)
			{
				for(int h=0;h<resSols[s][0][st].length;h++)
				{
					for(int b=0;b<resSols[s][0][st][h].length;b++)
					{
						// The ICF key has count 1, so the inner loop runs once and reads resCost.
						for(int h1=0;h1<var.length;h1++)
						{
							n1=allNumb.get(var[h1])[0];
					 		n2=allNumb.get(var[h1])[1];
					 		n3=allNumb.get(var[h1])[2];
								
							for(int h2=n1;h2<n1+n2;h2++)
							{
								int h3;
								// Scans from the end for the last slot holding a better value; the
								// new value goes just after it.
								for(h3=Out[0].length-1;h3>-1;h3--)
								{
									if((u_d)?(var[h1].equalsIgnoreCase("ICF")) ? resCost[s][st][h][b]<Out[0][h3] : resSols[s][n3][st][h][b][h2]<Out[0][h3]:(var[h1].equalsIgnoreCase("ICF")) ? resCost[s][st][h][b]>Out[0][h3] : resSols[s][n3][st][h][b][h2]>Out[0][h3])
									{
										break;
									}									
								}
								// If no slot is passed, the value is dropped. Example, descending,
								// with Out = [9, 5, -inf] and value 7: the scan stops at 9 (h3 =
								// 0), 5 shifts to the end and 7 goes into slot 1, giving [9, 7,
								// 5]. Equal values do not stop the scan, so a later tie is placed
								// before earlier ones.
								if(h3<Out[0].length-1)
								{
									int h4;
									for(h4=Out[0].length-1;h4>h3+1;h4--)
									{
										Out[0][h4]=Out[0][h4-1];
										Sout[h4]=Sout[h4-1];
									}
									if(var[h1].equalsIgnoreCase("ICF"))
									{
										Out[0][h4]=resCost[s][st][h][b];
										// Labels give the point as MP, stage t, block b and
										// hydrology h, all 1-based.
										Sout[h4]="ICF"+" [MP"+(s+1)+","+"t"+(st+1)+",b"+(b+1)+",h"+(h+1)+"]";
									}
									else
									if(var[h1].equalsIgnoreCase("EFCF"))
									{
										Out[0][h4]=resSols[s][n3][st][h][b][h2];
										Sout[h4]="EFCF"+" [MP"+(s+1)+","+"t"+(st+1)+",b"+(b+1)+",h"+(h+1)+"]";
									}
									else
									{
										Out[0][h4]=resSols[s][n3][st][h][b][h2];
										Sout[h4]=resNames[n3][1][h2]+" ["+resNames[n3][0][h2]+"]"+" [MP"+(s+1)+","+"t"+(st+1)+",b"+(b+1)+",h"+(h+1)+"]";	
									}
								}
							}
						}
					}
				}
			}
		}
		
		// One series with one bar per slot; slots still at plus or minus infinity remain when
		// there are fewer values than amount.
		BarChart chart=new BarChart();
		chart.setSampleCount(Out[0].length);	
		chart.setSampleValues(0,Out[0]);
		chart.setSampleLabels(Sout);
		chart=(BarChart) formatGraph(chart,0);
		return chart;
	}
	
	/** Build graph with index of each value*/
	private Chart buildGraph(int tipo, int a, int s)
	{
		// Builds a line chart of one variable of MP s over stage and block, with one series per
		// hydrology.
		double[][] Out=null;
		String[] Sout=null;
		String[] var=var2Graph(tipo);
		int n1=0,n2=0,n3=0;
		
		// The series count is param[2] or the hydrology count of the MP's last stage, whichever is
		// larger.
		int sce=Math.max(param[2],resSols[s][0][resSols[s][0].length-1].length);
		int h1;
		// a is an index across the whole group, and each key's count is subtracted until a falls
		// inside one key. Example: Qtres, Qsres and Qfres with 3 entries each and a = 4 stop at
		// Qsres with a = 1; h1 is then advanced so that var[h1-1] names the chosen key.
		for(h1=0;h1<var.length;h1++)
		{
			n1=allNumb.get(var[h1])[0];
	 		n2=allNumb.get(var[h1])[1];
	 		n3=allNumb.get(var[h1])[2];
						
			if(a<n2)
			{
				h1++;
				break;
			}
			else
			{
				a-=n2;
			}
		}
		
	 	// Vres needs one extra leading point for the initial volume.
	 	if(tipo==13)
	 	{
	 		Out=new double[sce][this.param[0]*this.param[1]+1];
			Sout=new String[this.param[0]*this.param[1]+1];	 		
	 	}
	 	else
	 	{
	 		Out=new double[sce][param[0]*param[1]];
			Sout=new String[param[0]*param[1]];	
	 	}
	 	
	 	// Filling rows with values
		for(int st=0;st<resSols[s][0].length;st++)
		{
			int hyd;
			for(hyd=0;hyd<resSols[s][0][st].length;hyd++)
			{
				for(int bl=0;bl<resSols[s][0][st][hyd].length;bl++)
				{
					if((var[h1-1].equalsIgnoreCase("ICF")))
					{
						// The point position is stage*param[1]+block: with 3 blocks, stage index 1
						// and block 0 land at 3 (4 for Vres). Values are rounded to 2 decimals,
						// Vres to 3.
						Out[hyd][st*this.param[1]+bl]=Math.rint(resCost[s][st][hyd][bl]*100)/100;
					}
					else
					if((var[h1-1].equalsIgnoreCase("EFCF")))
					{
						Out[hyd][st*this.param[1]+bl]=Math.rint(resSols[s][n3][st][hyd][bl][n1+a]*100)/100;
					}
					else
					if((var[h1-1].equalsIgnoreCase("Vres")))
					{
						Out[hyd][st*this.param[1]+bl+1]=Math.rint(resSols[s][n3][st][hyd][bl][n1+a]*1000)/1000;
					}
					else
					{
						Out[hyd][st*this.param[1]+bl]=Math.rint(resSols[s][n3][st][hyd][bl][n1+a]*100)/100;
					}
					
					// Asign name of label
					if(hyd==0)
					{
						if((var[h1-1].equalsIgnoreCase("Vres")))
						{
							Sout[st*this.param[1]+bl+1]="MP"+(s+1)+"t"+(st+1)+"b"+(bl+1);
						}
						else
						{
							Sout[st*this.param[1]+bl]="MP"+(s+1)+"t"+(st+1)+"b"+(bl+1);
						}
					}
				}
			}
			
			// When the scenario don't have all hydrologies
			for(;hyd<sce;hyd++)
			{
				for(int bl=0;bl<this.param[1];bl++) 												// Filling data with error 
				{
					if((var[h1-1].equalsIgnoreCase("Vres")))
					{
						Out[hyd][st*this.param[1]+bl+1]=Double.NaN;
					}
					else
					{
						Out[hyd][st*this.param[1]+bl]=Double.NaN;
					}
				}
			}
		}
		
		// Filling last error of Vres
		if((var[h1-1].equalsIgnoreCase("Vres")))
		{
			Sout[0]="MP"+(s+1)+"t"+(0);
			// Only hydrology 0 gets the initial volume iniReser[a]; the other series start with
			// NaN.
			Out[0][0]=Math.rint(this.iniReser[a]*1000)/1000;
			for(int hyd=1;hyd<sce;hyd++)
			{
				Out[hyd][0]=Double.NaN;
			}
		}
		
		LineChart chart=new LineChart();
		// Each row of Out becomes one series.
		chart.setSeriesCount(Out.length);	
		chart.setSampleCount(Sout.length);
		for(h1=0;h1<Out.length;h1++)
		{
			chart.setSampleValues(h1,Out[h1]);
		}
		chart.setSampleLabels(Sout);	
		chart=(LineChart)formatGraph(chart,1);
		return chart;
	}
	
	/** Create the chart and call to asign information */
	protected void makeGraph(int tipo,int a1, Object a2)
	{
		// a1 of 0 or 1 selects the ranked bar chart (0 descending, 1 ascending) with a2 as the
		// value count; a1 of 2 or more selects the line chart for MP a1-2 with a2 as the variable
		// index.
		Chart grafo=null;
		int aux=0;
		try
		{
			// An a2 that is null, not an integer, or -1 is read as 0, meaning all values or the
			// first variable.
			String s=a2.toString();
			aux=Integer.parseInt(s);
			if(aux==-1)
			{
				aux=0;
			}
		}
		catch(Exception ex)
		{	
			aux=0;
		}
		
		if(a1!=0 && a1!=1)
		{	
			grafo=buildGraph(tipo,aux,a1-2);
			JScrollPane p=new JScrollPane(grafo);
			launchOutput(p,titulo,1);
		}
		else
		{
			boolean u_d;
			if(a1==0)
			{
				u_d=true;
			}
			else
			{
				u_d=false;
			}
			grafo=buildGraph(tipo,u_d,aux);
			JScrollPane p=new JScrollPane(grafo);
			launchOutput(p,titulo,1);
		}
	}
	
	/** Make the bar chart to export*/
	protected void saveGraph(int tipo,int a1, Object a2) 
	{
		// Chooses the chart the same way as makeGraph, but sizes it for export instead of showing
		// it.
		Chart grafo=null;
		int aux=0;
		try
		{
			String s=a2.toString();
			aux=Integer.parseInt(s);
			if(aux==-1)
			{
				aux=0;
			}
		}
		catch(Exception ex)
		{	
			aux=0;
		}
		
		if(a1!=0 && a1!=1)
		{	
			grafo=buildGraph(tipo,aux,a1-2);
			// The width grows by 40 pixels per label, plus 60; the height is fixed at 400.
			grafo.setSize(grafo.getSampleLabels().length*40+60,400);
			((LineChart) grafo).setValueLabelStyle(1);
		}
		else
		{
			boolean u_d;
			if(a1==0)
			{
				u_d=true;
			}
			else
			{
				u_d=false;
			}
			grafo=buildGraph(tipo,u_d,aux);
			// The height grows by 20 pixels per bar, plus one extra row: 100 bars give 2020 pixels
			// at a width of 600.
			grafo.setSize(600,(grafo.getSampleValues(0).length+1)*20);
			((BarChart) grafo).setValueLabelStyle(0);
		}
		// The scroller and range adjuster are turned off so the exported image shows the whole
		// chart without controls.
		grafo.setSampleScrollerOn(false);
		grafo.setRangeAdjusterOn(0,false);

		convert2Gif(grafo);
	}
		
	/** Asign colors, styles, grafical options to chart*/
	private Chart formatGraph(Chart ch,int a)
	{	
		// a = 0 styles a BarChart and a = 1 a LineChart; any other value returns null, and the
		// cast fails if the chart type does not match a.
		BarChart chart;
		LineChart chart2;
		Chart aux=null;
		
		if(a==0)
		{
			chart=(BarChart) ch;
			chart.setSampleColor(0,Color.yellow.darker());
			chart.setBarLabelsOn(true);
			chart.setBarLabelStyle(0);
			chart.setValueLabelsOn(true);
			chart.setValueLabelStyle(2);	
			chart.setFont("sampleLabelFont",new Font("Arial",Font.BOLD,11));
			chart.setRelativeRange(1.0);
			chart.setLowerRelativeRange(1.0);
			chart.setFont("rangeLabelFont",new Font("Arial",Font.BOLD,12));
			chart.setBarOutlineOn(true);
			chart.setBarAlignment(0);
			
			chart.set3DModeOn(true);
			
			chart.setChartForeground(Color.black);
			chart.setForeground(Color.black);
			chart.setChartBackground(Color.white);
			chart.setBackground(Color.white);
			
			chart.setRangeDecimalCount(0,1);
			chart.setSampleDecimalCount(0,2);
			
			chart.setSampleScrollerOn(true);
			chart.setRangeAdjusterOn(0,true);
			aux=chart;
		}
		else
		if(a==1)
		{
			chart2=(LineChart) ch;
			chart2.setValueLabelsOn(true);
			chart2.setValueLabelStyle(2);
			chart2.setSampleLabelsOn(true);
			chart2.setSampleLabelStyle(3);
			chart2.setRelativeRange(1.0);
			chart2.setLowerRelativeRange(1.0);
			chart2.setMaxValueLineCount(6);
			chart2.setSampleScrollerOn(true);
			chart2.setFont("valueLabelFont",new Font("Arial",Font.BOLD,11));
			chart2.setFont("rangeLabelFont",new Font("Arial",Font.BOLD,12));
			chart2.setSampleHighlightOn(true);
			
			// Series 0 is drawn as a plain line; every other series shows only highlighted
			// samples, all in one shared colour.
			for(int i=0;i<chart2.getSeriesCount();i++)
			{
				if(i==0)
				{
					chart2.setSampleHighlightOn(i,false);
				}
				else
				{
					chart2.setSampleHighlightStyle(i,1,4);
					chart2.setSeriesLineOn(i,false);
					chart2.setSampleColor(i,new Color(1658254));
				}
				chart2.setSampleDecimalCount(i,2);
				chart2.setRangeAdjusterOn(i,true);
			}
			
			chart2.setChartBackground(new Color(16776433));
			chart2.setBackground(new Color(16776433));
			
			chart2.setValueLinesOn(true);
			chart2.setRangeDecimalCount(0,2);
			aux=chart2;
		}
		return aux;
	}
	
	/** Make final process and save chart as GIF file*/
	private void convert2Gif(Chart pChart)
 	{		
		// The chooser is shared with saveTable; a GIF filter is added on each call.
		if(chooser==null)
  	   	{
  	   		chooser=new JFileChooser();
  	   	}
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setAcceptAllFileFilterUsed(true);
		FileFilter gifFilter = new FileFilter()
		{
		   // Directories stay visible for navigation; files pass only with a gif extension, in any
		   // letter case.
		   public boolean accept(File f) 
		   {
		      if (f != null)
		      {
		         if (f.isDirectory()) 
		         {
		            return true;
		         }
		         String extension = getExtension(f);
		         if ((extension != null) && ((extension.equalsIgnoreCase("gif"))))
		         {
		            return true;
		         };
		      }	
		      return false;
		   }

		   public String getExtension(File f) 
		   {
		      if(f != null) 
		      {
		         String filename = f.getName();
		         // There is no extension when the dot is the first or the last character.
		         int i = filename.lastIndexOf('.');
		         if(i>0 && i<filename.length()-1) 
		         {
		            return filename.substring(i+1).toLowerCase();
		         };
		      }
		      return null;
		   }
		
		   public String getDescription() 
		   {
		      return "GIF Image Files";
		   }
		};
		
		chooser.addChoosableFileFilter(gifFilter);

		int returnVal = chooser.showSaveDialog(MySEEDSFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			Cursor currCursor = MySEEDSFrame.getCursor();  
		    // The wait cursor is set before writing and restored afterwards, whether or not
		    // writing fails.
		    MySEEDSFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));	
			File file2save = chooser.getSelectedFile();
			String filename = file2save.getName();
			// Names without a gif extension get .gif appended; that rebuild keeps only the name,
			// so the path becomes relative.
			int i = filename.lastIndexOf('.');
		    if(i>0 && i<filename.length()-1) 
		    {
		    	if( !filename.substring(i+1).equalsIgnoreCase("gif"))
		    	{
		    		file2save = new File(file2save.getName()+".gif");
		    	}
		    } 
		    else
		    {
		    	file2save = new File(file2save.getName()+".gif");
		    }
		    // Relative names are joined to the chooser's current directory with a backslash
		    // separator.
		    if(!file2save.isAbsolute())
	  		{
		    	file2save = new File(chooser.getCurrentDirectory().getPath()+"\\"+file2save.getName());
	  		}
		    try
		    {
		    	FileOutputStream out = new FileOutputStream(file2save);
		    	// The chart is rendered at its current size into an image, which is encoded into
		    	// the output stream.
		    	GifEncoder gif = 
		    		new GifEncoder(
		    			pChart.getImage(pChart.getWidth(),pChart.getHeight()), 
		    			out);
		    	gif.encode();
		    	out.flush();
		    	out.close();
		    }
		    catch(Exception e)
		    {
		    	JOptionPane.showMessageDialog(
		    			MySEEDSFrame,
		    			"Can't create output file",
		    			"Saving Gif File",
		    			JOptionPane.ERROR_MESSAGE);
		    }
		    MySEEDSFrame.setCursor(currCursor);
		}
 	}
		
	// Count ocurrences of a string inside other
	private int  cuantasVeces(String s, String sub)
    { 
      	// The search restarts one character after each match, so overlapping matches count: "aaa"
      	// holds "aa" twice.
      	int a=0; 
    	int h=0; 
    	int n=0;

    	while(true) 
    	{           
    		n= s.indexOf(sub, h);
            if (n==-1) 
            {
                 return a;
            }
            h=n+1;
            a++;
        } 
    } 
    
    /** Returns number of hydrologies of selected stage */
	protected int hyd2Stage(int mp, int st)
	{
		// The hydrology count can differ per stage, which is why buildGraph pads the missing
		// series with NaN.
		return resSols[mp][0][st].length;
	}
	
	/** Make sure all elements are in correct place and add a new tab*/
	private void launchOutput(JScrollPane p, String s,int a)
	{
		// Prepares the host chart window before adding the pane as a tab titled s.
		DeepEdit.frame.chartSetUp();
		DeepEditFrame.myMChartFrame.addChart(s,p);
	}
	
	/** Launch the schematic windows creating the hierarchy */
	protected void loadScematic(int n_branch, int n_stage, int n_hydro, int n_block)
	{
		try
		{
			// Passes the kind-0 and kind-1 vectors and the cost of one point; the block index
			// comes before the hydrology index in this call.
			MySEEDSFrame.mySEEDS_tool.loadSSHB(resSols[n_branch][0][n_stage][n_hydro][n_block],
					resSols[n_branch][1][n_stage][n_hydro][n_block],resCost[n_branch][n_stage][n_hydro][n_block],
					n_branch, n_stage,n_block,n_hydro);
		}
		catch(Exception e)
		{
			// Any failure, such as an index outside the loaded results, is only printed.
			System.out.println("Not compatibility between Schematic && results");
			e.printStackTrace();
		}
	}
	
	/** Filtrate the table */
	protected void filtrate(int tipo, int a1,int a2,int a3, int a4, boolean needExp)
	{
		// Fills Oaux, Saux and tempDouble without showing anything, for callers that then read
		// getData and getHeader.
		filterTable(tipo,a1,a2,a3,a4,needExp);
	}
	
	/** Return the data of table */
	protected double[][] getData()
	{
		// Returns the array itself, so changes made by the caller affect later calls.
		return tempDouble;
	}
	
	/** Return the header of table */
	protected Object[] getHeader()
	{
		return Saux;
	}
	
	/** Set the header of table */
	protected void setHeader(Object[] head)
	{
		// setHeader and setData let a caller supply its own table before calling
		// makeTable(String).
		Saux=head;
	}
	
	/** Set the data of table */
	protected void setData(Object[][] data)
	{
		Oaux=data;
	}
	
	/** Show the current table with the given title */
	protected void makeTable(String title)
	{
		// Shows whatever Oaux and Saux hold, then clears them; both must be set first.
		JTable tabla=new JTable(Oaux,Saux);
    	JScrollPane p=formatTable(tabla);
    	launchOutput(p,title,-1);
    	Oaux=null;
    	Saux=null;
	}
	
 
	
}

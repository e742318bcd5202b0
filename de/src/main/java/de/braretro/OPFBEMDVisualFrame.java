/*
 * Shows the results of one hour of a multinodal power exchange held by an OPFBEMD object. The
 * constructor builds the aggregated seller and buyer curves with Ofagreg and Demagreg, each of
 * which calls coincidencias to share tied prices among agents. It then opens the graph windows its
 * arguments ask for and lays out a panel where the same graphs can be asked for again. Every curve
 * is read from the price vector vecc and the solution vectors vecxm and vecxt, at offsets built
 * from the network counts on OPFBEMD plus the per-agent block counts TrBMWo and TrBMWd.
 * setvecagent, setOneAgent and setToAgent fill the point arrays a graph frame takes, so each runs
 * just before the frame that reads it. ExpDatos writes a per-agent text report that Showtext
 * opens, and the close paths clear arrays on OPFBEMD that these methods read.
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
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Frame that is its own key and button listener; its fields hold the curves built for the selected
 * hour and are shared by the constructor, actionPerformed and the helper methods.
 */
public class OPFBEMDVisualFrame extends Frame implements KeyListener, ActionListener
{
	/**
	 * Source of every count, name list and result vector read here; the close paths set it to
	 * null, so no method that reads it may run after closing.
	 */
	OPFBEMD MyOPFBEMD;
	
	Graphics g;


	// Private display characteristics
	
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;
	/**
	 * Most recent graph window; each request builds a new frame and only the last reference is
	 * kept here.
	 */
	OPFBEMDGraphFrame gr;
	SimMDE_taboferta OfG[],DeC[];
	/**
	 * Per-agent seller and buyer tables for the selected hour, filled by Ofagreg and Demagreg with
	 * references to the objects in MyOPFBEMD.Of and MyOPFBEMD.De in the same order; ExpDatos and
	 * coincidencias index them by agent position.
	 */
	SimMDE_taboferta Oftemp[], demtemp[];
	FileOutputStream Dat = null;
	/**
	 * Base path of the report; ExpDatos appends H, the hour and .dat, so hour 7 gives
	 * ./results/BEMD/StatisticBEMDH7.dat.
	 */
	String FileN ="./results/BEMD/StatisticBEMD";
	String FileName;
	PrintWriter myDatPS;
	/**
	 * File viewer created on the first Showtext call and reused for later reports.
	 */
	ZFileViewer MyZFileViewer;
	DeepEdit deepEdApp;
	int ix=0;
	Panel titelpanelB,
				  titeloptionB,
				  controlB,
				  titelpanelB2;
	Label titelblanc5,
				  titelblanc5b,
				  titelblanc6,
				  titelblanc6b,
				  titelblanc7,
				  titelblanc8,
				  titelblanc9,
				  titelblanc10,
				  titelblanc11,
				  titel1B,
				  titel1B2,
				  titel2B,
				  selectg2,
				  selectl2;
	TextField MyTextField;
	Checkbox MREMU,MRECA,MTJMU;
	/**
	 * Lists filled by the constructor from the schematic; their selected text drives every branch
	 * of actionPerformed.
	 */
	Choice MyChoicegenerator2,MyChoiceload2;
	Button button1B,button2B,button1C;
	comp TempComponent;
	/**
	 * GenS and CarS hold the generator and load selections passed in; besides an agent name they
	 * can be None, All Of Them or All Together, and each of these strings picks a different
	 * branch.
	 */
	String nagent,GenS,CarS,horaselec="";
	/**
	 * Component indexes of the first listed generator and load; they stay -1 until the
	 * list-filling loops find one, and that first find is what adds the three fixed entries.
	 */
	int Gena=-1,Loaa=-1;
	/**
	 * Hour selects the row of each agent's ofhora and numtramos; maxO and maxD keep the largest
	 * block count per seller and per buyer from the last setToAgent call.
	 */
	int Hour=1,maxO=0,maxD=0;
	/**
	 * Point arrays for the graphs: puntos comes from setvecagent, puntosG and puntosD from
	 * setOneAgent, puntosTG and puntosTD from setToAgent; Ofagregada and Dagregada hold one
	 * [price, quantity] row per sorted block, and Ofagrafic and Dagrafic turn them into a
	 * staircase twice as long.
	 */
	double puntos[][],puntosTG[][],puntosTD[][],puntosG[][],puntosD[][],Dagregada[][],Dagrafic[][],Ofagregada[][],Ofagrafic[][];
	/**
	 * blocrepetO and blocrepetD hold, per sorted position, [price, cleared quantity, submitted
	 * quantity] for blocks that share a price, with the agent name in nomblocrepO or nomblocrepD;
	 * preciosordO is sorted ascending, preciosordD descending.
	 */
	double blocrepetO[][],blocrepetD[][],preciosordO[],preciosordD[],precios[];
	String nomblocrepO[],nomblocrepD[];
	String nomDem[],nomOfe[],nomAg[];
	/**
	 * Solution vectors passed in by the caller and indexed with the same offsets as vecc; vecxm
	 * feeds only the submitted staircase in setvecagent, vecxt supplies the cleared quantities
	 * everywhere.
	 */
	double vecxm[];
	double vecxt[];
	String NGenerators[],NLoads[];
	/**
	 * mos decides whether the window is shown, MACA and MAMU choose the graph kind for a named
	 * agent, and SMU asks for the all-agents graph; the checkboxes MRECA, MREMU and MTJMU take
	 * these roles when View Graphic is pressed.
	 */
	boolean MACA=false,MAMU=false,mos=false,SMU=false;
	private double sref = 100; //  Potencia de referencia del sistema en MVA

	
	/**
	 * vecx and vecxte become vecxm and vecxt, Gselec and Cselec the selections, MCA, MMU and dMMU
	 * the graph flags and Heleg the hour; all graph work happens here before the panel is built.
	 */
	OPFBEMDVisualFrame(boolean most,OPFBEMD ms,double vecx[],double vecxte[],String Gselec,String Cselec,boolean MCA,boolean MMU,boolean dMMU,int Heleg)
	{
		super(" Results of Power Exchange ");
		
		mos=most;
		Hour=Heleg;
		// One-digit hours get two leading spaces so the title reads alike for every hour: hour 5
		// gives "  5", hour 12 gives "12".
		if(Hour<10)
		horaselec="  "+Hour;
		else 
		horaselec=""+Hour;
		int i=0,ix=0,d=0;
		boolean agenc=false;
		MyOPFBEMD=ms;
		// The reference power is read before any curve is built, since every price below is
		// divided by it.
		sref=MyOPFBEMD.getSref();
		String nombreagen="",nombreagenaux="";
		
		vecxm=vecx;
		vecxt=vecxte;
		GenS=Gselec;
		CarS=Cselec;
		MACA=MCA;
		MAMU=MMU;
		SMU=dMMU;
		// These fields keep references to the name arrays for the all-together frames, so nulling
		// NGen and NLoad on OPFBEMD later does not empty them here.
		NGenerators=MyOPFBEMD.NGen;
		NLoads=MyOPFBEMD.NLoad;
		setBackground(Color.lightGray);
		TextDialogFont =DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new FlowLayout());
		// Ofagreg and Demagreg must precede every graph call: they fill Ofagrafic, Dagrafic and
		// the tie tables that the aggregate frames take.
		Ofagreg();
		Demagreg();
		// Per-agent graphs run only for a specific name or All Of Them; None and All Together are
		// left to the SMU block further down.
		if(!GenS.equals("None") && !GenS.equals("All Together"))//Genera grafico de agente auxiliar
		{
			// All Of Them repeats the single-agent case for each of the numagventa sellers, taken
			// in NGen order.
			if((GenS.equals("All Of Them")))//Genera graficos para todos los agentes productores
			{
				if(MACA)//Multiples agentes cada agente
				{
			 		if(MAMU)//Multiples agentes sobre mismo nodo
					{
						for(i=0;i<MyOPFBEMD.numagventa;i++)
						{
							// setOneAgent refills puntosG for this seller before the frames are
							// built, so both frames of one pass show the same points.
							setOneAgent(true,MyOPFBEMD.NGen[i]);
							gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
							gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
				 		}
					}
				 	else
					{
						// Without MAMU only the agent's own aggregate-curve frame is opened for
						// each seller.
						for(i=0;i<MyOPFBEMD.numagventa;i++)
						{
							setOneAgent(true,MyOPFBEMD.NGen[i]);
							gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
				 		}
					}
				}
			 	else//Agente agregado
				{
					if(MAMU) //Multiples agentes sobre mismo nodo
					{
						for(i=0;i<MyOPFBEMD.numagventa;i++)
						{
							setOneAgent(true,MyOPFBEMD.NGen[i]);
							gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
				 		}
					}
					else
					{
						for(i=0;i<MyOPFBEMD.numagventa;i++)
						{
							// setvecagent replaces puntos with this seller's submitted and cleared
							// staircase, which the next frame reads.
							setvecagent(MyOPFBEMD.NGen[i],true,false);
							gr=new OPFBEMDGraphFrame(puntos,MyOPFBEMD.NGen[i],true,Hour);
						}
					}	
				}
			}
			else
			{
				// A single named generator takes the same four cases as All Of Them, done once for
				// GenS; with both flags the demand-aware frame is built first.
				if (MACA)//Multiples agentes cada agente
				{
					if(MAMU)//Multiples agentes sobre mismo nodo
					{
						setOneAgent(true,GenS);
						gr=new OPFBEMDGraphFrame(puntosG,GenS,true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
						gr=new OPFBEMDGraphFrame(puntosG,GenS,true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
					} 
					else 
					{
						setOneAgent(true,GenS);
						gr=new OPFBEMDGraphFrame(puntosG,GenS,true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
					}
				}
				else
				{
					if(MAMU)	//Multiples agentes sobre mismo nodo
					{
						setOneAgent(true,GenS);
						gr=new OPFBEMDGraphFrame(puntosG,GenS,true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
					}
					else
					{	
						setvecagent(GenS,true,false);//Entrega Submit y clearing para agente productor para graficar 
						gr=new OPFBEMDGraphFrame(puntos,GenS,true,Hour);
					}
				}
			}
		}
		// Buyer side mirrors the seller branches, using NLoad, numagcompra and puntosD.
		if (!CarS.equals("None") && !CarS.equals("All Together"))//Genera grafico de agente auxiliar
		{
			if((CarS.equals("All Of Them")))//Genera graficos para todos los agentes consumidores
			{
				if(MACA)//Multiples agentes cada agente
				{
					if(MAMU)  //Multiples agentes sobre mismo nodo
					{ 	
						for(i=0;i<MyOPFBEMD.numagcompra;i++)
						{
							setOneAgent(false,MyOPFBEMD.NLoad[i]);
							gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
							gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
				 		}
					}
				 	else
					{
						for(i=0;i<MyOPFBEMD.numagcompra;i++)
						{
							setOneAgent(false,MyOPFBEMD.NLoad[i]);
							gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
				   		}	
					}
				}
			 	else//Agente agregado
				{
					if(MAMU) //Multiples agentes sobre mismo nodo
					{
						for(i=0;i<MyOPFBEMD.numagcompra;i++)
						{
							setOneAgent(false,MyOPFBEMD.NLoad[i]);
							gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
				 		}
					}
					else
					{		 		
						for(i=0;i<MyOPFBEMD.numagcompra;i++)
						{
							setvecagent(MyOPFBEMD.NLoad[i],false,true);
							gr=new OPFBEMDGraphFrame(puntos,MyOPFBEMD.NLoad[i],false,Hour);
						}
					}
				}
			}
			else
			{
				if(MACA)//Multiples agentes cada agente
				{
					if(MAMU)//Multiples agentes sobre mismo nodo
					{	
						setOneAgent(false,CarS);
						gr=new OPFBEMDGraphFrame(puntosD,CarS,false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
						gr=new OPFBEMDGraphFrame(puntosD,CarS,false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
					} 
					else 
					{
						setOneAgent(false,CarS);
						gr=new OPFBEMDGraphFrame(puntosD,CarS,false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
					}
				}
				else
				{
					if(MAMU)   //Multiples agentes sobre mismo nodo
					{	
						setOneAgent(false,CarS);
						gr=new OPFBEMDGraphFrame(puntosD,CarS,false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
					}
					else
					{	
						setvecagent(CarS,false,true);//Entrega Submit y clearing para agente consumidor para graficar 
						gr=new OPFBEMDGraphFrame(puntos,CarS,false,Hour);
					}
				}
			}
		}

		// Both setToAgent calls run before any all-together frame because each frame takes
		// puntosTG and puntosTD; a selection pair other than the three tested opens nothing.
		if(SMU)//Seleccionado grafica de cada unidad de transaccion
		{
			setToAgent(true);
			setToAgent(false);//Resultados en puntosTD Multiples series
			if(GenS.equals("All Together") && CarS.equals("None"))
			gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,true,false); //Grafica con demanda agregada
			if(GenS.equals("None") && CarS.equals("All Together"))	
			gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,false,true); //Grafica con demanda agregada
			if(GenS.equals("All Together") && CarS.equals("All Together"))
			gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,true,true); //Grafica con demanda agregada			
		}	
			
			// Layout: a two-row title, the hour line, then an eight-by-two grid of options and
			// buttons, all placed by a FlowLayout.
			titelpanelB = new Panel();
		titelpanelB.setLayout(new GridLayout(2,1));
		titel1B = new Label("    - MULTINODAL POWER EXCHANGE USING OPF -       ",Label.CENTER);
		titel1B.setForeground(Color.blue); 
		titelblanc5 = new Label("        ", Label.CENTER);
		titelpanelB.add(titel1B);
		titelpanelB.add(titelblanc5);
		add(titelpanelB);
		
		//Titulo de hora seleccionada
		titelpanelB2 = new Panel();
		titelpanelB2.setLayout(new GridLayout(1,2));
		titelblanc5b = new Label("   ", Label.LEFT);
		titelpanelB2.add(titelblanc5b);
		titel1B2 = new Label(" Time Selected :"+ horaselec,Label.RIGHT);
		titel1B2.setForeground(Color.BLUE);
		titelpanelB2.add(titel1B2);
		add(titelpanelB2);
		
		
		titel2B = new Label("GRAPHIC OPTIONS           ",Label.LEFT);
		titel2B.setForeground(Color.red);
		titelblanc6 = new Label("        ", Label.CENTER);
		titeloptionB = new Panel();
		titeloptionB.setLayout(new GridLayout(8,2));
		titeloptionB.add(titel2B);
		titeloptionB.add(titelblanc6);
			
		selectg2 = new Label("Select generator to Graphic:",Label.LEFT);
		MyChoicegenerator2 = new Choice();
		// A component qualifies when it is active, valid, in service and an ndb_inj, and its name
		// is listed only if some seller in Of carries the same cod_UP.
		if(Gena==-1)//Busca primer generador para pintar con despacho agregado
		{
 			for(ix=0;ix<MyOPFBEMD.ActSchematic.Components.size();ix++)
			{
				TempComponent = (comp)MyOPFBEMD.ActSchematic.Components.elementAt(ix);
				if(TempComponent.getactive() && TempComponent.getvalid()&& TempComponent.getinservice() && TempComponent instanceof ndb_inj)
				{
					// The three fixed entries are added on the first qualifying component only, so
					// the list starts with None, All Of Them, All Together; if nothing qualifies
					// the list stays empty.
					if(Gena==-1)
					{
						Gena=ix;
						MyChoicegenerator2.addItem("None");	
						MyChoicegenerator2.addItem("All Of Them");
						MyChoicegenerator2.addItem("All Together");
 					}					
 					nombreagen=TempComponent.getName();
					agenc=false;
					for(d=0;d<MyOPFBEMD.numagventa;d++)
					{
						nombreagenaux=MyOPFBEMD.Of[d].cod_UP;
						if(nombreagenaux.equals(nombreagen))
						{
							// Setting d to its bound ends the search at the first seller with this
							// name.
							d=MyOPFBEMD.numagventa;
							agenc=true;
						}
					} 
					if(agenc)MyChoicegenerator2.addItem(nombreagen);
				} 				
			} 
		}
		
		
		selectl2 = new Label("Select load to Graphic:",Label.LEFT);
		MyChoiceload2 = new Choice();
		// Same filling for loads: qualifying Load components whose name matches some buyer's
		// cod_UA in De.
		if(Loaa==-1)//Busca primera carga para pintar con despacho agregado
		{
 			for(ix=0;ix<MyOPFBEMD.ActSchematic.Components.size();ix++)
			{
				TempComponent = (comp)MyOPFBEMD.ActSchematic.Components.elementAt(ix);
				if(TempComponent.getactive() && TempComponent.getvalid()&& TempComponent.getinservice() && TempComponent instanceof Load)
				{
					if(Loaa==-1)
					{
						Loaa=ix;	
						MyChoiceload2.addItem("None");
						MyChoiceload2.addItem("All Of Them");
						MyChoiceload2.addItem("All Together");
					}	 				
					nombreagen=TempComponent.getName();
					agenc=false;
					for(d=0;d<MyOPFBEMD.numagcompra;d++)
					{
						nombreagenaux=MyOPFBEMD.De[d].cod_UA;
						if(nombreagen.equals(nombreagenaux))
						{
							d=MyOPFBEMD.numagcompra;
							agenc=true;
						}
					} 
					if(agenc)MyChoiceload2.addItem(nombreagen);
				} 				
			} 
		}
		
		titeloptionB.add(selectg2);
		titeloptionB.add(MyChoicegenerator2);
		titeloptionB.add(selectl2);
		titeloptionB.add(MyChoiceload2);

		
		titelblanc7 = new Label("        ", Label.CENTER);
		titelblanc8 = new Label("        ", Label.CENTER);
		titeloptionB.add(titelblanc7);
		titeloptionB.add(titelblanc8);
		
		// These three checkboxes stand in for MACA, MAMU and SMU when View Graphic is pressed.
		MRECA = new Checkbox("Agent Selected in Aggregate Set",false);
		titeloptionB.add(MRECA);
		MREMU = new Checkbox("Agent Selected in Uninodal Model",false);
		titeloptionB.add(MREMU);
		MTJMU = new Checkbox("All Agent in Uninodal Model",false);
		titeloptionB.add(MTJMU);
		titelblanc11 = new Label("         ", Label.CENTER);
		titeloptionB.add(titelblanc11);
		
		add(titeloptionB);
		button1B = new Button(" View Graphic ");
		titeloptionB.add(button1B);
		// Graphic, Report and Closee are the command strings actionPerformed compares against.
		button1B.setActionCommand("Graphic");
		button1B.addActionListener(this);
		
		
		button1C = new Button(" View Report ");
		titeloptionB.add(button1C);
		button1C.setActionCommand("Report");
		button1C.addActionListener(this);
		
		titelblanc10 = new Label("        ", Label.CENTER);
		titeloptionB.add(titelblanc10);
		button2B = new Button(" Cancel ");
		titeloptionB.add(button2B);
		button2B.setActionCommand("Closee");
		button2B.addActionListener(this);
		add(titeloptionB);
		setBounds(630, 150, 390, 276); 
		// Closing releases this frame from OPFBEMD and leaves the listed result arrays there null.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				setVisible(false);
				dispose();
				MyOPFBEMD.MyOPFBEMDVisualFrame = null;
				puntos=null;
				MyOPFBEMD.vecxmaxabs=null;
				MyOPFBEMD.vecc=null;
				MyOPFBEMD.NGen=null;
				MyOPFBEMD.NLoad=null;
				MyOPFBEMD.IdBMWo=null;
				MyOPFBEMD.IdBMWd=null;
				MyOPFBEMD.TrBMWo=null;
				MyOPFBEMD.TrBMWd=null;
				MyOPFBEMD=null;
			}
		});
		// The window is shown only when the caller asks; the graph frames above are built either
		// way.
		if(mos)setVisible(true);
		setIconImage(ms.ActFrame.applet.getFrameIconImage());
	} 

	public void paint(Graphics g)
	{		
	}  
	
	/**
	 * Escape hides, disposes and unlinks the frame without clearing the OPFBEMD arrays the other
	 * close paths clear.
	 */
	public void keyPressed(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false);
			dispose();
			MyOPFBEMD.MyOPFBEMDVisualFrame = null;
		}
	}
	
	public void keyReleased(KeyEvent event)
	{}
	
	public void keyTyped(KeyEvent event)
	{}
	
	
	/**
	 * Replays the constructor's graph dispatch with the current list selections and checkboxes;
	 * the Choice text is read again at each test.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		int i=0;
		
		// A TextField source is handled like View Graphic whatever its command string.
		if(obj instanceof TextField || obj instanceof Button)
		{ 			
			if(label.equals("Graphic")||obj instanceof TextField)
			{	
				// At least one list must name something other than None; otherwise the else branch
				// below may warn and stop.
				if(!MyChoicegenerator2.getSelectedItem().equals("None") || !MyChoiceload2.getSelectedItem().equals("None"))//Debe ingresar al menos un generador o una carga para graficar
				{	
					// A specific generator name; with MRECA and MREMU both checked two frames
					// open, the demand-aware one first.
					if(!MyChoicegenerator2.getSelectedItem().equals("None") && !MyChoicegenerator2.getSelectedItem().equals("All Of Them") && !MyChoicegenerator2.getSelectedItem().equals("All Together"))
					{
						if(MRECA.getState())//Multiples agentes cada agente
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								setOneAgent(true,MyChoicegenerator2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosG,MyChoicegenerator2.getSelectedItem(),true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
								gr=new OPFBEMDGraphFrame(puntosG,MyChoicegenerator2.getSelectedItem(),true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
							} 
							else 
							{
								setOneAgent(true,MyChoicegenerator2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosG,MyChoicegenerator2.getSelectedItem(),true,Ofagrafic,blocrepetO,nomblocrepO,Hour);//Curva agregada de agente
							}
						}
						else
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								setOneAgent(true,MyChoicegenerator2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosG,MyChoicegenerator2.getSelectedItem(),true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
							}
							else
							{	
								setvecagent(MyChoicegenerator2.getSelectedItem(),true,false);//Entrega Submit y clearing para agente productor para graficar 
								gr=new OPFBEMDGraphFrame(puntos,MyChoicegenerator2.getSelectedItem(),true,Hour);
							}
						}	
					}
					if(!MyChoiceload2.getSelectedItem().equals("None") && !MyChoiceload2.getSelectedItem().equals("All Of Them") && !MyChoiceload2.getSelectedItem().equals("All Together"))
					{
						if(MRECA.getState())//Multiples agentes cada agente
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{ 	
								setOneAgent(false,MyChoiceload2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosD,MyChoiceload2.getSelectedItem(),false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
								gr=new OPFBEMDGraphFrame(puntosD,MyChoiceload2.getSelectedItem(),false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
							} 
							else 
							{		
								setOneAgent(false,MyChoiceload2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosD,MyChoiceload2.getSelectedItem(),false,Dagrafic,blocrepetD,nomblocrepD,Hour);//Curva agregada de agente
						   	}
						}
						else
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{ 
								setOneAgent(false,MyChoiceload2.getSelectedItem());
								gr=new OPFBEMDGraphFrame(puntosD,MyChoiceload2.getSelectedItem(),false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
							}
							else
							{	
								setvecagent(MyChoiceload2.getSelectedItem(),false,true);//Entrega Submit y clearing para agente consumidor para graficar 
								gr=new OPFBEMDGraphFrame(puntos,MyChoiceload2.getSelectedItem(),false,Hour);
							}
						}
					}
					// All Of Them is tested after the named-agent cases, so one press can graph
					// all generators together with a named load.
					if(MyChoicegenerator2.getSelectedItem().equals("All Of Them"))//Grafica para todos los generadores 
					{
						if(MRECA.getState())//Multiples agentes cada agente
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								for(i=0;i<MyOPFBEMD.numagventa;i++)
								{
									setOneAgent(true,MyOPFBEMD.NGen[i]);
									gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,blocrepetO,nomblocrepO,Hour); //Curva agregada de agente
									gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
								}
							}	
							else
							{
								for(i=0;i<MyOPFBEMD.numagventa;i++)
								{
									setOneAgent(true,MyOPFBEMD.NGen[i]);
									gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,blocrepetO,nomblocrepO,Hour); //Curva agregada de agente
								}	
							}
						}
						else
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								for(i=0;i<MyOPFBEMD.numagventa;i++)
								{
									setOneAgent(true,MyOPFBEMD.NGen[i]);
									gr=new OPFBEMDGraphFrame(puntosG,MyOPFBEMD.NGen[i],true,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour);	//Grafica con demanda agregada
								}	
							}
							else
							{
								for(i=0;i<MyOPFBEMD.numagventa;i++)
								{
									setvecagent(MyOPFBEMD.NGen[i],true,false);
									gr=new OPFBEMDGraphFrame(puntos,MyOPFBEMD.NGen[i],true,Hour);
								}	
							}
						}	
					}
					if(MyChoiceload2.getSelectedItem().equals("All Of Them"))//Grafica para todos los cargas 
					{
						if(MRECA.getState())//Multiples agentes cada agente
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								for(i=0;i<MyOPFBEMD.numagcompra;i++)
								{
									setOneAgent(false,MyOPFBEMD.NLoad[i]);
									gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Dagrafic,blocrepetD,nomblocrepD,Hour); //Curva agregada de agente
									gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour); //Grafica con demanda agregada
								}
							}	
							else
							{
								// Demagreg is run again in this branch, rebuilding Dagrafic,
								// blocrepetD and nomblocrepD for the same hour before the
								// per-buyer frames read them.
								Demagreg();	
								for(i=0;i<MyOPFBEMD.numagcompra;i++)
								{
									setOneAgent(false,MyOPFBEMD.NLoad[i]);
									gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Dagrafic,blocrepetD,nomblocrepD,Hour); //Curva agregada de agente
								}	
							}
						}
						else
						{
							if(MREMU.getState())//Multiples agentes sobre mismo nodo
							{
								for(i=0;i<MyOPFBEMD.numagcompra;i++)
								{
									setOneAgent(false,MyOPFBEMD.NLoad[i]);
									gr=new OPFBEMDGraphFrame(puntosD,MyOPFBEMD.NLoad[i],false,Ofagrafic,Dagrafic,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour);	//Grafica con demanda agregada
								}	
							}
							else
							{
								for(i=0;i<MyOPFBEMD.numagcompra;i++)
								{
									setvecagent(MyOPFBEMD.NLoad[i],false,true);
									gr=new OPFBEMDGraphFrame(puntos,MyOPFBEMD.NLoad[i],false,Hour);
								} 	
							}
						}	
					}
				}
				else
				{
					// With both lists at None and MREMU checked no warning appears and control
					// falls through to the MTJMU test.
					if(MyChoicegenerator2.getSelectedItem().equals("None") && MyChoiceload2.getSelectedItem().equals("None") && !MREMU.getState())
					{
						String message = "must specify one agent at least";
						String DlgButtons[] = {"Graphic"};
						new SimpleDialog(DeepEdit.frame,"Reading OPFBEMD Parameter Information",message,DlgButtons,1,0,0,1);
						return;
					}
				}
			
				// Same three all-together cases as the constructor's SMU block, now keyed by the
				// lists and MTJMU.
				if(MTJMU.getState())//Seleccionado grafica de cada unidad de transaccion
				{
					setToAgent(true);
					setToAgent(false);//Resultados en puntosTD Multiples series
					if(MyChoicegenerator2.getSelectedItem().equals("All Together") && MyChoiceload2.getSelectedItem().equals("None"))
					gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,true,false); //Grafica con demanda agregada
					if(MyChoicegenerator2.getSelectedItem().equals("None") && MyChoiceload2.getSelectedItem().equals("All Together"))
					gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,false,true); //Grafica con demanda agregada
					if(MyChoicegenerator2.getSelectedItem().equals("All Together") && MyChoiceload2.getSelectedItem().equals("All Together"))
					gr=new OPFBEMDGraphFrame(puntosTG,puntosTD,NGenerators,NLoads,Ofagrafic,Dagrafic,MyOPFBEMD.numTraVent,MyOPFBEMD.numTraComp,blocrepetO,nomblocrepO,blocrepetD,nomblocrepD,Hour,MyOPFBEMD.numgen,MyOPFBEMD.numlastres,true,true); //Grafica con demanda agregada			
			
				}	
			}
			// ExpDatos sets FileName, so it must run before Showtext opens the file.
			if(label.equals("Report"))
			{
				ExpDatos();
				Showtext();
			}
			// Order matters: vaciarhoras dereferences MyOPFBEMD, so it runs before that reference
			// is cleared.
			if(label.equals("Closee"))
			{	
				if(MyOPFBEMD.MyOPFBEMDVisualFrame != null)
				{
					MyOPFBEMD.MyOPFBEMDVisualFrame.dispose();					
				}
				vaciarhoras();
				MyOPFBEMD.NGen=null;
				MyOPFBEMD.NLoad=null;
				MyOPFBEMD.MyOPFBEMDVisualFrame = null;
				MyOPFBEMD=null;
				dispose();
				return;
			}
		}
	}	
	
	/**
	 * Builds in puntos a staircase for one agent: columns 0 and 1 trace price against cumulative
	 * vecxm quantity, columns 2 and 3 the same against vecxt, two rows per block.
	 */
	public void setvecagent(String nomagent,boolean esg,boolean car)//Entrega Submit y clearing para agente para graficar 
	{
		int i=0,j=0,pos=0,k=0;
		int posgen=0,poscar=0,ntramg=0,ntramc=0;
		boolean c=false;
		double iant=0,fant=0;
		String nameagent=nomagent;
		if(esg)
		{
			// pos ends as the count of blocks of all sellers before the match: with TrBMWo {3,2,4}
			// and the name at index 1, pos is 3+2-2=3 and ntramg is 4.
			for(i=0;i<MyOPFBEMD.NGen.length;i++)
			{		
				pos+=MyOPFBEMD.TrBMWo[i];
				if(nameagent.equals(MyOPFBEMD.NGen[i]))
				{
					posgen=i;
					ntramg=MyOPFBEMD.TrBMWo[i]*2;
					pos-=MyOPFBEMD.TrBMWo[i];
					// Setting i to the length stops at the first matching name; if none matches
					// ntramg stays 0 and puntos gets no rows.
					i=MyOPFBEMD.NGen.length;
				}
			}
			// Only columns 0 to 3 are written, though the width is 2*numgen.
			puntos=new double[ntramg][2*MyOPFBEMD.numgen];
			for(i=0;i<ntramg;i++)
			{
				for(j=0;j<2*MyOPFBEMD.numgen;j++)
				puntos[i][j]=0;
			}
			c=false;
			k=0;
			iant=0;fant=0;
			// Row 0 opens at the first block's price and quantity 0; each odd row keeps the price
			// and adds the block's quantity, then k moves on; each later even row takes the next
			// block's price with the quantity nudged by 0.0001. Blocks of 10 and 5 at prices p0,
			// p1 give (p0,0), (p0,10), (p1,10.0001), (p1,15).
			for(i=0;i<ntramg;i++)
			{
				if(i==0)
				{
					// tapito adds numtran entries to the offset before the seller blocks; every
					// vector access here branches on it the same way.
					if(MyOPFBEMD.tapito)
					{
						puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]/sref);
						puntos[i][1]=0;
						puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]/sref);
						puntos[i][3]=0;
					}
					else
					{
						puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]/sref);
						puntos[i][1]=0;
						puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]/sref);
						puntos[i][3]=0;
					}
				}
				else
				{
 					if(c)
					{
						if(MyOPFBEMD.tapito)
						{
							puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]/sref);
							puntos[i][1]=puntos[i-1][1]+0.0001;
							// A block with zero cleared quantity gets price 0 in column 2 and only
							// a nudge in column 3.
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+MyOPFBEMD.numtran+k]!=0)
							{
								puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]/sref);
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][2]+0.0001;
							}
						}
						else
						{
							puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]/sref);
							puntos[i][1]=puntos[i-1][1]+0.0001;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]!=0)
							{
								puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]/sref);
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
						}
						c=false;	
					}
					else
					{
						if(MyOPFBEMD.tapito)
						{
							puntos[i][0]=puntos[i-1][0];
							// iant and fant carry the vecxm and vecxt quantities summed so far, so
							// each odd row's quantity is a running total.
							puntos[i][1]=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]+iant;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]!=0)
							{
								puntos[i][2]=puntos[i-1][0];
								puntos[i][3]=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k]+fant;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][2]+0.0001;
							}
							iant+=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k];
							fant+=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+k];
						}
						else
						{		
							puntos[i][0]=puntos[i-1][0];
							puntos[i][1]=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]+iant;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]!=0)
							{
								puntos[i][2]=puntos[i-1][0];
								puntos[i][3]=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k]+fant;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							iant+=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k];
							fant+=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+k];
						}
						c=true;	
						k++;
					}
				}	
			}
		}
		// The counters start over for the buyer side but pos keeps its value, so the buyer search
		// adds onto what the seller search left; every call shown passes exactly one of esg and
		// car as true.
		c=false;
		k=0;
		iant=0;fant=0;
		if(car)
		{
			for(i=0;i<MyOPFBEMD.NLoad.length;i++)
			{		
				pos+=MyOPFBEMD.TrBMWd[i];
				if(nameagent.equals(MyOPFBEMD.NLoad[i]))
				{
					poscar=i;
					ntramc=MyOPFBEMD.TrBMWd[i]*2;
					pos-=MyOPFBEMD.TrBMWd[i];
					i=MyOPFBEMD.NLoad.length;
				}
			} 		
			puntos=new double[ntramc][2*MyOPFBEMD.numlastres];
			for(i=0;i<ntramc;i++)
			{
				for(j=0;j<2*MyOPFBEMD.numlastres;j++)
				puntos[i][j]=0;
			}	
			for(i=0;i<ntramc;i++)
			{
				if(i==0)
				{
					if (MyOPFBEMD.tapito)
					{
						// Buyer blocks sit after all numTraVent seller blocks in vecc, vecxm and
						// vecxt.
						puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
						puntos[i][1]=0;
						puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
						puntos[i][3]=0;	
					}
					else
					{
						puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
						puntos[i][1]=0;
						puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
						puntos[i][3]=0;
					}
				}
				else
				{
 					if(c)
					{
						if(MyOPFBEMD.tapito)
						{
							puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
							puntos[i][1]=puntos[i-1][1]+0.0001;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+MyOPFBEMD.numtran+MyOPFBEMD.numTraVent+k]!=0)
							{
								puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][2]+0.0001;
								
							}
						}
						else
						{
							puntos[i][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
							puntos[i][1]=puntos[i-1][1]+0.0001;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]!=0)
							{
								puntos[i][2]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]/sref);
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
						}
						c=false;	
					}
					else
					{
						if(MyOPFBEMD.tapito)
						{
							puntos[i][0]=puntos[i-1][0];
							puntos[i][1]=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]+iant;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]!=0)
							{
								puntos[i][2]=puntos[i-1][0];
								puntos[i][3]=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k]+fant;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][2]+0.0001;
							}
							iant+=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k];
							fant+=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+k];	
						}
						else
						{
							puntos[i][0]=puntos[i-1][0];
							puntos[i][1]=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]+iant;
							if(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]!=0)
							{
								puntos[i][2]=puntos[i-1][0];
								puntos[i][3]=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k]+fant;
							}
							else
							{
								puntos[i][2]=0;
								puntos[i][3]=puntos[i-1][3]+0.0001;
							}
							iant+=vecxm[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k];
							fant+=vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+k];	
						}
						c=true;	
						k++;
					}
				}
			}
		}
	} 

	public void PcorteUni()
	{
	}
	
	/**
	 * Builds a multi-series table for every seller (esg true) or every buyer: column pair 2i, 2i+1
	 * holds agent i's block prices and vecxt quantities, one block per row, not summed. Rows equal
	 * the largest block count, so counts {3,2} give 3 rows and agent 1's third row stays 0.
	 */
	public void setToAgent(boolean esg)//Entrega Submit y clearing para unidad de transaccion para graficar 
	{
		int i=0,j=0,pos=0,max=0;
		if(esg) //Si son productores
		{
			// The maximum starts from index 0, so TrBMWo must have at least one entry.
			max=MyOPFBEMD.TrBMWo[0];
				for(i=0;i<MyOPFBEMD.TrBMWo.length;i++)
					{
						if(MyOPFBEMD.TrBMWo[i]>max)
						max=MyOPFBEMD.TrBMWo[i];
					}
					maxO=max;
					puntosTG=new double[max][2*MyOPFBEMD.numgen];
					for(i=0;i<max;i++)
					{
						for(j=0;j<2*MyOPFBEMD.numgen;j++)
						puntosTG[i][j]=0;
					}
					pos=0;
					// Agents are filled for i below numgen, with pos as the running block offset
					// into the seller section.
					for(i=0;i<MyOPFBEMD.numgen;i++)
					{
						for(j=0;j<MyOPFBEMD.TrBMWo[i];j++)
						{
							if (MyOPFBEMD.tapito)
							{
								puntosTG[j][2*i]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+pos+j]/sref);
								puntosTG[j][(2*i)+1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numtran)+pos+j];
							}
							else
							{
								puntosTG[j][2*i]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+pos+j]/sref);
								puntosTG[j][2*i+1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+pos+j];
							}
						}
						pos+=MyOPFBEMD.TrBMWo[i];
					} 
		}
		else
		{
			max=MyOPFBEMD.TrBMWd[0];
			for(i=0;i<MyOPFBEMD.TrBMWd.length;i++)
			{
				if(MyOPFBEMD.TrBMWd[i]>(max))
				max=MyOPFBEMD.TrBMWd[i];	
			}
			maxD=max;
			puntosTD=new double[max][2*MyOPFBEMD.numlastres];
			for(i=0;i<max;i++)
			{
				for(j=0;j<2*MyOPFBEMD.numlastres;j++)
				puntosTD[i][j]=0;
			}
			pos=0;
			// Same fill for buyers, for i below numlastres, with the offset moved past the
			// numTraVent seller blocks.
			for(i=0;i<MyOPFBEMD.numlastres;i++)
			{
				for(j=0;j<MyOPFBEMD.TrBMWd[i];j++)
				{
					if(MyOPFBEMD.tapito)
					{
						puntosTD[j][2*i]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+j]/sref);
						puntosTD[j][(2*i)+1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+pos+j];
					}
					else
					{
						puntosTD[j][2*i]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+pos+j]/sref);
						puntosTD[j][2*i+1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numTraVent)+pos+j];
					}
				}
				pos+=MyOPFBEMD.TrBMWd[i];
			}
		}
	}
		
	/**
	 * Builds the aggregated demand curve: reads every buyer block price, sorts them from highest
	 * to lowest, assigns each sorted price the block and agent it came from, and turns the result
	 * into the Dagrafic staircase.
	 */
	public void Demagreg()
	{
		int i=0,id=0,j=0,k=0,v=0,l=0,tra=0,numbloc=0,numagcomp=0,hora=1,ntrac=1,tramd=1,pos=0,ag=0,au=0;
		int x=0;
		double Cmax=0,Pmax=0,Cmaxant=0,selant=0,dant=0,au2=0,Pre=0;
		numbloc=MyOPFBEMD.numTraComp;
		numagcomp=MyOPFBEMD.numagcompra;
		boolean pas=true,b=false,c=false,en=false;

		nomDem=new String[numbloc];
		String unidad = "",unidadsel="",unidadant="",nombre="";
		Dagregada = new double[numbloc][2];
		Dagrafic = new double[numbloc*2][2];
		double precios[] = new double[numbloc];
		preciosordD = new double[numbloc];
		for(i=0;i<numbloc;i++)
		{
			precios[i] = 0.0;
			preciosordD[i]=0.0;
			Dagregada[i][0] = 0.0;
			Dagregada[i][1] = 0.0;
			nomDem[i] = new String();
			// Prices are absolute values of vecc over sref, starting after the seller blocks.
			if (MyOPFBEMD.tapito)
			precios[i] = Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numnod)+(2*MyOPFBEMD.numlast)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+i]/sref);
			else
			precios[i] = Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numnod)+(2*MyOPFBEMD.numlast)+(MyOPFBEMD.numTraVent)+i]/sref);
		}
		demtemp= new SimMDE_taboferta[numagcomp];
		int ntracomp[] = new int[numagcomp];
		for(i=0;i<numagcomp;i++)
		{
			demtemp[i] = new SimMDE_taboferta ();
			ntracomp[i] = 0;
		}
		// demtemp entries become the objects in MyOPFBEMD.De, and ntracomp holds each buyer's
		// block count for the hour.
		for(id=0;id<numagcomp;id++)
		{
			demtemp[id] = MyOPFBEMD.De[id];
			ntracomp[id] += MyOPFBEMD.De[id].numtramos[Hour];
		}
		Cmax=0;
		// Selection by repeated maximum: each pass takes the largest remaining price, cuts it to
		// three decimals and zeroes its slot, so {2.5, 4.1234, 3} gives {4.123, 3.0, 2.5}; once
		// only zeros remain each pass writes 0.
		for(i=0;i<numbloc;i++)//Ordena demanda de mayor a menor precio 
		{
 			for(j=0;j<numbloc;j++)
			{
				if(precios[j]>Cmax)
				{
					Cmax=precios[j];
					pos=j;
				}
			}
			au = (int)(Cmax*1000);
			au2=au;
			preciosordD[i]=au2/1000;
			precios[pos]=0;
			Cmax=0;
		}
		// coincidencias needs the sorted preciosordD, so it runs after the sort and before the
		// matching below reads blocrepetD.
		coincidencias(false,numbloc,numagcomp,ntracomp);
		Cmaxant=0;
		// For each sorted price, the first block whose price cut to three decimals equals it
		// supplies the row; ofhora is indexed from 1 and energia is cumulative, so a block's own
		// size is its energia minus the previous block's.
		for(i=0;i<numbloc;i++)//Fila de comprador
		{
			Cmax=preciosordD[i];
			for(ag=0;ag<numagcomp;ag++)	//Columna de ofertas
			{
				ntrac=ntracomp[ag];
				for(j=1;j<ntrac+1;j++)//Columna de tramos
				{
					au = (int)(demtemp[ag].ofhora[Hour][j].precio*1000);
					au2=au;
					Pre=au2/1000;
					unidad = demtemp[ag].cod_UA;
  					// A price not seen on the previous row takes the first matching block and
  					// leaves both loops by pushing their counters to the bounds.
  					if(Pre==Cmax && Cmaxant!=Cmax)
 					{
 						if(j==1)Pmax=demtemp[ag].ofhora[Hour][j].energia;
 						else Pmax=(demtemp[ag].ofhora[Hour][j].energia- demtemp[ag].ofhora[Hour][j-1].energia);
						Dagregada[i][0]=Cmax;
						Dagregada[i][1]=Pmax;
 						nomDem[i]=unidad;
  						Cmaxant=Cmax;
 						ag=numagcomp;
						j=ntrac;
  					} 
  					else
 					if(Pre==Cmax && Cmaxant==Cmax)
 					{
 						for(l=0;l<blocrepetD.length;l++)
						{
							if(Cmax==blocrepetD[l][0])
 							{
 								nombre = nomblocrepD[l];
								en=false;
 								for(x=0;x<nomDem.length;x++)
 								{ 
									if(nombre.equals(nomDem[x]) && Dagregada[x][0]==Cmax)
									{
										en=true;
										x=nomDem.length;
 									}
 								}
								if(!en)
								{
									Dagregada[i][0]=Cmax;
									Dagregada[i][1]=blocrepetD[l][2];
	 								nomDem[i]=nombre;
									l=blocrepetD.length;
									ag=numagcomp;
									j=ntrac;
								}
 							}
						}
						Cmaxant=Cmax;

					} 		
				}
			}
		}
		for(i=0;i<numbloc*2;i++)
		{
			Dagrafic[i][0]=0;
			Dagrafic[i][1]=0;
		}
		c=false;
		dant=0;
		k=0;
		// Same staircase as in setvecagent with a 0.001 nudge: rows (p0,0), (p0,q0),
		// (p1,q0+0.001), (p1,q0+q1) and on, 2*numbloc rows in all.
		for(i=0;i<numbloc*2;i++)//Fila agregada
		{
 			if(i==0)
			{
				Dagrafic[0][0]=Dagregada[0][0];
				Dagrafic[0][1]=0;
			} 
			else
			{
  				if(c)
				{
					Dagrafic[i][0]=Dagregada[k][0];
     				Dagrafic[i][1]=Dagrafic[i-1][1]+0.001;
    				c=false;
 				}
				else
				{
					Dagrafic[i][0]=Dagrafic[i-1][0];
 					Dagrafic[i][1]=Dagregada[k][1]+dant;
 					dant+=Dagregada[k][1];
     				c=true;
					k++;
				}
			}	
		}
		ntracomp=null;
		precios=null;
	}	
	
	/**
	 * Seller counterpart of Demagreg: prices sorted from lowest to highest into preciosordO, rows
	 * into Ofagregada and the Ofagrafic staircase; the precios field is left with every taken slot
	 * zeroed.
	 */
	public void Ofagreg()
	{
		int i=0,id=0,j=0,k=0,l=0,tra=0,numbloc=0,numagvent=0,hora=1,ntrav=1,tramo=1,pos=0,ag=0,aux1=0;
		int x=0;
		double Cmin=0,Pmax=0,Cminant=0,selant=0,oant=0,Po=0,aux2=0,aux=0;
		numbloc=MyOPFBEMD.numTraVent;
		numagvent=MyOPFBEMD.numagventa;
		boolean b=false,pas=true,c=false,en=false;

		nomOfe = new String[numbloc];
		String unidad = "",nombre="",unidadant="";
		Oftemp = new SimMDE_taboferta [numagvent];
		Ofagregada = new double[numbloc][2];
		Ofagrafic = new double[numbloc*2][2];
		int ntravent[] = new int[numagvent];
		precios = new double[numbloc];
		preciosordO = new double[numbloc];
		for(i=0;i<numbloc;i++)
		{
			precios[i] = 0.0;
			preciosordO[i]=0.0;
			Ofagregada[i][0] = 0.0;
			Ofagregada[i][1] = 0.0;
			nomOfe[i] = new String();
			if (MyOPFBEMD.tapito)
			precios[i] = Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numnod)+(2*MyOPFBEMD.numlast)+(MyOPFBEMD.numtran)+i]/sref);
			else
			precios[i] = Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numnod)+(2*MyOPFBEMD.numlast)+i]/sref);
		}
		for(i=0;i<numagvent;i++)
		{
			Oftemp[i] = new SimMDE_taboferta ();
			ntravent[i] = 0;
		}		
		for(id=0;id<numagvent;id++)
		{
			Oftemp[id] = MyOPFBEMD.Of[id];
			ntravent[id] += MyOPFBEMD.Of[id].numtramos[Hour];
		}

		// Selection by repeated minimum that skips zeros as taken: the first pass starts from
		// precios[0] with pos 0, later passes from 100000. Each pick is scaled by 10, then by 100,
		// cut to an integer and divided by 1000, so 12.3456 becomes 12.345; once no nonzero price
		// is left the 100000 start comes through as 100000.
		Cmin=precios[0];
		for(i=0;i<numbloc;i++)
		{
			for(j=0;j<numbloc;j++)
			{
				if(precios[j]<Cmin)if(precios[j]!=0){Cmin=precios[j];pos=j;}
			}
			Cmin*=10;
			aux=(int)(Cmin*100);
			aux1=(int)aux;
			aux2=aux;
			preciosordO[i]=aux2/1000;
			precios[pos]=0;
			Cmin=100000;
		}

		// Called after the sort, since it walks preciosordO to fill blocrepetO and nomblocrepO.
		coincidencias(true,numbloc,numagvent,ntravent);
		Cminant=0;
		for(i=0;i<numbloc;i++)//Fila de vendedor
		{
			Cmin=preciosordO[i];
			for(ag=0;ag<numagvent;ag++)	//Columna de ofertas
			{
				ntrav=ntravent[ag];
				for(j=1;j<ntrav+1;j++)//Columna de tramos
				{
 					// Block prices are cut to two decimals before the comparison, so 12.3456
 					// becomes 12.34.
 					aux=(int)(Oftemp[ag].ofhora[Hour][j].precio*100);
					aux2=aux;
					Po=aux2/100;
					unidad=Oftemp[ag].cod_UP;
					if(Po==Cmin && Cminant!=Cmin)
					{	
  						if(j==1)Pmax=Oftemp[ag].ofhora[Hour][j].energia;
 						else Pmax=Oftemp[ag].ofhora[Hour][j].energia- Oftemp[ag].ofhora[Hour][j-1].energia;
						Ofagregada[i][0]=Cmin;
						Ofagregada[i][1]=Pmax;
						nomOfe[i]=unidad;
						Cminant=Cmin;
						ag=numagvent;
						// j is pushed past its bound to leave the block loop, ag to leave the
						// agent loop.
						j=ntrav+1;
 					}
 					else
 					if(Po==Cmin && Cminant==Cmin)
 					{
 						for(l=0;l<blocrepetO.length;l++)
						{
							if(Cmin==blocrepetO[l][0])
 							{
 								nombre = nomblocrepO[l];
								en=false;
 								for(x=0;x<nomOfe.length;x++)
 								{ 
									if(nombre.equals(nomOfe[x]) && Ofagregada[x][0]==Cmin)
									{
										en=true;
										x=nomOfe.length;
 									}
 								}
 								if(!en)
								{
									Ofagregada[i][0]=Cmin;
									Ofagregada[i][1]=blocrepetO[l][2];
	 								nomOfe[i]=nombre;
									l=blocrepetO.length;
									ag=numagvent;
	 								j=ntrav+1;
								}
 							}
						}
						Cminant=Cmin;
					}
				}		
			}
		}
		for(i=0;i<numbloc*2;i++)
		{
			Ofagrafic[i][0]=0;
			Ofagrafic[i][1]=0;
		}
		c=false;
		oant=0;
		k=0;
		for(i=0;i<numbloc*2;i++)//Fila agregada
		{
 			if(i==0)
			{
				Ofagrafic[0][0]=Ofagregada[0][0];
				Ofagrafic[0][1]=0;
			} 
			else
			{
  				if(c)
				{
					Ofagrafic[i][0]=Ofagregada[k][0];
     				Ofagrafic[i][1]=Ofagrafic[i-1][1]+0.001;
    				c=false;
 				}
				else
				{
					Ofagrafic[i][0]=Ofagrafic[i-1][0];
 					Ofagrafic[i][1]=Ofagregada[k][1]+oant;
 					oant+=Ofagregada[k][1];
     				c=true;
					k++;
				}
			}	
		}
		ntravent=null;
	}

	/**
	 * Writes one section per seller and per buyer, each block with its submitted size, price,
	 * cleared quantity and value at the agent's marginal cost, and a total per agent.
	 */
	public void ExpDatos()//Construye informacion y la graba como archivo de texto
	{
		 int i=0,j=0,k=0,d=0,ag=0,ntramge=0,posNo=0;
		 int agc=0,posgene=0,posvecl=0,posg=0;
		 double cas=0,ofer=0,prec=0,CMGbarra=0,tota=0; 
		 // The file name depends on Hour, so each hour has its own report and a new run for the
		 // same hour overwrites it.
		 FileName=FileN+"H"+Hour+".dat";		
		 String nt="",agent="";  
		 ag=MyOPFBEMD.numagventa;agc=MyOPFBEMD.numagcompra;
		 try
		 {
			// An open failure is shown in a dialog and nothing is written; the PrintWriter flushes
			// on every println.
			Dat = new FileOutputStream(FileName);
			myDatPS = new PrintWriter(Dat, true);
		 }
		 catch(Exception e)
		 {
			String message = e.toString();
			String DlgButtons[] = {"OK"};
			new SimpleDialog(DeepEdit.frame,"BEMD",message,DlgButtons,1,0,0,1);
			return;
		 }
		 try 
		 {
 			myDatPS.println();
			myDatPS.println("                    COMERCIAL INFORMATION OF POWER EXCHANGE BY HOUR "+Hour);
 			myDatPS.println("                    ===================================================");
			myDatPS.println();
 			myDatPS.println();
			myDatPS.println("-------------------------------------------------------------------------------------");
			myDatPS.println("Comercial Information of PRODUCTORS");

			// One section per seller in Oftemp, in the order of MyOPFBEMD.Of.
			for(i=0;i<ag;i++)
			{	
  				myDatPS.println("-------------------------------------------------------------------------------------"); 
				myDatPS.println();
 				myDatPS.println("-------------------------------------------------------------------------------------"); 
				myDatPS.println("Agent \t       : "+Oftemp[i].cod_UP);
				// posNo is reset after each agent, so a name missing from NGen falls back to
				// position 0.
				for(d=0;d<MyOPFBEMD.NGen.length;d++)
				{
					if(Oftemp[i].cod_UP.equals(MyOPFBEMD.NGen[d]))
					{
						posNo=d;
						d=MyOPFBEMD.NGen.length;
					}
				}
				// VarNode maps the agent position to an entry of vec_lam; that entry over sref is
				// printed as the marginal cost and prices every block of the agent.
				posvecl=MyOPFBEMD.VarNode[posNo];
				CMGbarra=MyOPFBEMD.vec_lam[posvecl]/sref;
				myDatPS.println("Marginal Cost : "+CMGbarra);
				myDatPS.println(); 
				myDatPS.println(" Section |           Submited Offer      |   Clearing Offer   |     Income by Sale    ");
				myDatPS.println("         |    Energy[MWh] | Price[US$]   |     Energy[MWh]    |          [US$]        ");
	 		
				// posg becomes the seller's first block offset, found as in setvecagent.
				posg=0;
				for(j=0;j<MyOPFBEMD.NGen.length;j++)
				{
					agent=MyOPFBEMD.NGen[j];
					posg+=MyOPFBEMD.TrBMWo[j];
					if(agent.equals(Oftemp[i].cod_UP))
					{
						posgene=j;
						ntramge=MyOPFBEMD.TrBMWo[j];
						posg-=MyOPFBEMD.TrBMWo[j];
						j=MyOPFBEMD.NGen.length;
					}
				}	
				if (MyOPFBEMD.tapito)
				{	 		
					for(k=1;k<ntramge+1;k++)
					{
						// cas is block k's cleared quantity as an absolute value; ofer turns
						// cumulative energia into the block's own size.
						cas=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+posg+(k-1)]);
						prec=Oftemp[i].ofhora[Hour][k].precio;
						if(k==1)ofer=Oftemp[i].ofhora[Hour][k].energia;
						else ofer=Oftemp[i].ofhora[Hour][k].energia-Oftemp[i].ofhora[Hour][k-1].energia;

						// Block numbers under 10 get a leading space so the column lines up: 3
						// prints as " 3".
						if(k<10)nt=" "+k;
						else nt=""+k;

						myDatPS.println("    "+nt+"   |     "+MyOPFBEMD.numformat(ofer,8,2)+"   |  "+MyOPFBEMD.numformat(prec,8,2)+"    |     "+MyOPFBEMD.numformat(cas,8,2)+"       |       "+MyOPFBEMD.numformat(cas*CMGbarra,8,2));
						// Income is cleared quantity times marginal cost: 20 at 35.5 adds 710 to
						// the agent total.
						tota+=(cas*CMGbarra);
					}
 				}
				else
				{	
					for(k=1;k<ntramge+1;k++)
					{
						cas=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+posg+(k-1)]);
						prec=Oftemp[i].ofhora[Hour][k].precio;
						if(k==1)ofer=Oftemp[i].ofhora[Hour][k].energia;
						else ofer=Oftemp[i].ofhora[Hour][k].energia-Oftemp[i].ofhora[Hour][k-1].energia;

						if(k<10)nt=" "+k;
						else nt=""+k;

						myDatPS.println("    "+nt+"   |     "+MyOPFBEMD.numformat(ofer,8,2)+"   |  "+MyOPFBEMD.numformat(prec,8,2)+"    |     "+MyOPFBEMD.numformat(cas,8,2)+"       |       "+MyOPFBEMD.numformat(cas*CMGbarra,8,2));
						tota+=(cas*CMGbarra);
					}
 				}
				myDatPS.println("                                        Total Income by Sale :        "+MyOPFBEMD.numformat(tota,8,2)+" [US$]");
				CMGbarra=0;tota=0;posNo=0;
			}
			
			myDatPS.println();
			myDatPS.println();
			myDatPS.println();
			myDatPS.println("-------------------------------------------------------------------------------------");
			myDatPS.println("Comercial Information of CONSUMERS");
			tota=0;
    		// Consumer sections follow, one per buyer in demtemp, with tota reset before and after
    		// each.
    		for(i=0;i<agc;i++)
			{	
				CMGbarra=0;posNo=0;
  				myDatPS.println("-------------------------------------------------------------------------------------"); 
				myDatPS.println();
  				myDatPS.println("-------------------------------------------------------------------------------------"); 
				myDatPS.println("Agent \t\t: "+demtemp[i].cod_UA);
				for(d=0;d<MyOPFBEMD.NLoad.length;d++)
				{
					if(demtemp[i].cod_UA.equals(MyOPFBEMD.NLoad[d]))
					{
						posNo=d;
						d=MyOPFBEMD.NGen.length;
					}
				}	
				// Buyer positions in VarNode start after the first 2*numgen entries.
				posvecl=MyOPFBEMD.VarNode[posNo+(2*MyOPFBEMD.numgen)];
				CMGbarra=MyOPFBEMD.vec_lam[posvecl]/sref;
				myDatPS.println("Marginal Cost : "+CMGbarra);
				myDatPS.println();
				myDatPS.println(" Section |         Submited Offer         |   Clearing Offer   |   Cost of Purchase ");
 				myDatPS.println("         |    Energy[MWh] | Price[US$]    |     Energy[MWh]    |         [US$]      ");
				
				posg=0;
				for(j=0;j<MyOPFBEMD.NLoad.length;j++)
				{
					agent=MyOPFBEMD.NLoad[j];
					posg+=MyOPFBEMD.TrBMWd[j];
					if(agent.equals(demtemp[i].cod_UA))
					{
						posgene=j;
						ntramge=MyOPFBEMD.TrBMWd[j];
						posg-=MyOPFBEMD.TrBMWd[j];
						j=MyOPFBEMD.NLoad.length;
					}
				}		
				if (MyOPFBEMD.tapito)
				{	
					for(k=1;k<ntramge+1;k++)
					{
						cas=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+posg+(k-1)]);
						prec=demtemp[i].ofhora[Hour][k].precio;
						if(k==1)ofer=demtemp[i].ofhora[Hour][k].energia;
						else ofer=demtemp[i].ofhora[Hour][k].energia-demtemp[i].ofhora[Hour][k-1].energia;
	 
						if(k<10)nt=" "+k;
						else nt=""+k;
						
						myDatPS.println("    "+nt+"   |     "+MyOPFBEMD.numformat(ofer,8,2)+"   |  "+MyOPFBEMD.numformat(prec,8,2)+"     |     "+MyOPFBEMD.numformat(cas,8,2)+"       |     "+MyOPFBEMD.numformat(cas*CMGbarra,8,2));
						tota+=(cas*CMGbarra);
					}
 				}
				else
				{
					for(k=1;k<ntramge+1;k++)
					{
						cas=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+posg+(k-1)]);
						prec=demtemp[i].ofhora[Hour][k].precio;
						if(k==1)ofer=demtemp[i].ofhora[Hour][k].energia;
						else ofer=demtemp[i].ofhora[Hour][k].energia-demtemp[i].ofhora[Hour][k-1].energia;
	 
						if(k<10)nt=" "+k;
						else nt=""+k;
						
						myDatPS.println("    "+nt+"   |     "+MyOPFBEMD.numformat(ofer,8,2)+"   |  "+MyOPFBEMD.numformat(prec,8,2)+"     |     "+MyOPFBEMD.numformat(cas,8,2)+"       |     "+MyOPFBEMD.numformat(cas*CMGbarra,8,2));
						tota+=(cas*CMGbarra);
					}
				}
				myDatPS.println("                                       Total Costs by Purchase  :    "+MyOPFBEMD.numformat(tota,8,2)+" [US$]");
				tota=0;
			}
			// The stream is closed only after every line was written; a failure part way is
			// printed to the console.
			Dat.close();
 		}
		catch(Exception e)
 		{
			System.out.println("Error: "+e);
		}
	}
	
	/**
	 * Opens the report written by ExpDatos, creating the viewer on first use and reloading
	 * FileName into it after that.
	 */
	public void Showtext()
	{
		try
		{
	    	if(MyZFileViewer == null)
			{
		    	// Courier, a fixed-width font, keeps the report's table columns aligned.
		    	MyZFileViewer = new ZFileViewer(DeepEdit.frame,FileName);
		    	MyZFileViewer.setSize(610,440);
		    	MyZFileViewer.setfont(new Font("Courier",Font.PLAIN,12));
		    	MyZFileViewer.setVisible(true);
			}
			else
			{
		      	MyZFileViewer.openFile(FileName);
		      	MyZFileViewer.setVisible(true);				
			}
 		}
		catch(Exception e)
	 	{
			String message = e.toString();
			String DlgButtons[] = {"OK"};
			new SimpleDialog(DeepEdit.frame,"BEMD",message,DlgButtons,1,0,0,1);
			return;
		}
	}	
	
	/**
	 * Fills puntosG for a seller or puntosD for a buyer with one row per block of the named agent:
	 * column 0 the price from vecc over sref, column 1 the vecxt quantity, not summed.
	 */
	public void setOneAgent(boolean esg,String agentesel)//Entrega absolutamente todo a graficar
	{
		int i=0,j=0,pos=0,tram=0,ntram=0;
		if(esg)
		{
			ntram=0;
			// ntram sums the block counts of the agents before the match, giving the agent's first
			// offset: counts {3,2,4} with the name at index 2 give 5.
			for(i=0;i<MyOPFBEMD.NGen.length;i++)
			{
				if(agentesel.equals(MyOPFBEMD.NGen[i]))
				{
					pos=i;
					i=MyOPFBEMD.NGen.length;					
				}
				else
				ntram+=MyOPFBEMD.TrBMWo[i];
			}
			// tram, the selected agent's block count, is also the row count of puntosG.
			tram=MyOPFBEMD.TrBMWo[pos];
			
			puntosG=new double[tram][2];
			for(i=0;i<tram;i++)
			{
				puntosG[i][0]=0;
				puntosG[i][1]=0;
			}
 			for(j=0;j<tram;j++)
			{	
				if(MyOPFBEMD.tapito)
				{
					puntosG[j][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+ntram+j]/sref);
					puntosG[j][1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numtran)+ntram+j];
				}
				else
				{	
					puntosG[j][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+ntram+j]/sref);
					puntosG[j][1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+ntram+j];
				}
			}
			
		}
		else
		{
			ntram=0;
			for(i=0;i<MyOPFBEMD.NLoad.length;i++)
			{
				if(agentesel.equals(MyOPFBEMD.NLoad[i]))
				{
					pos=i;
					i=MyOPFBEMD.NLoad.length;					
				}
				else
				ntram+=MyOPFBEMD.TrBMWd[i];
			}
			// Same for buyers, with offsets moved past the numTraVent seller blocks.
			tram=MyOPFBEMD.TrBMWd[pos];
			puntosD=new double[tram][2];
			
			for(i=0;i<tram;i++)
			{
				puntosD[i][0]=0;
				puntosD[i][1]=0;
			}
 			for(j=0;j<tram;j++)
			{
				if(MyOPFBEMD.tapito)
				{
					puntosD[j][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+ntram+j]/sref);
					puntosD[j][1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+ntram+j];
				}	
				else
				{
					puntosD[j][0]=Math.abs(MyOPFBEMD.vecc[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+ntram+j]/sref);
					puntosD[j][1]=vecxt[2*MyOPFBEMD.numgen+2*MyOPFBEMD.numlast+2*MyOPFBEMD.numnod+(MyOPFBEMD.numTraVent)+ntram+j];
				}
			}
		}
	}
	/**
	 * For each sorted position whose price equals a neighbour's, records one agent block at that
	 * price not yet in the table, so Ofagreg and Demagreg can spread a tied price over distinct
	 * agents; each row holds the price, the cleared quantity from vecxt and the submitted block
	 * size.
	 */
	public void coincidencias(boolean isGenOffer,int numOfferBlocks,int agvent,int nt[])
	{
		int i=0,numb=0, aux3=0,ag2=0,j=0,numagven=0,ntrave=0,horaa=1,k=0,m=0,sumtram=0,ntramant=0,postram=0,x=0;
		double costact=0,costant=0,costfut=0,aux4=0,Pot=0,Pmaxa=0,Pmaxaux=0;
		String unidad2="";
		boolean e=false,enc=false,gen=false,h=false;
		gen=isGenOffer;
		numagven=agvent;
		numb=numOfferBlocks;
		int numt[]=nt;
		if(gen)//ofertas agregadas
		{
			blocrepetO=new double[numb][3];
			nomblocrepO =new String[numb];
			for(i=0;i<numb;i++)
 			{
 				blocrepetO[i][0]=0;
 				blocrepetO[i][1]=0;
 				blocrepetO[i][2]=0;
 				nomblocrepO[i] = new String();
			}
			for(i=0;i<preciosordO.length;i++)
 			{
 				costact=preciosordO[i];
 				e=false;
 				// First case, the next price is equal: a run {5.0, 5.0, 7.0} fills row 0 here, row
 				// 1 in the second case below, and leaves row 2 at zero.
 				if(i<preciosordO.length-1)
 				{
 					costfut=preciosordO[i+1];
 					if(costact==costfut)
 					{ 
 						for(ag2=0;ag2<numagven;ag2++)
 						{
 							ntrave=numt[ag2];
 							for(j=1;j<ntrave+1;j++)
							{
								// Offer prices are cut to two decimals before comparing with the
								// sorted price.
								aux3 = (int)(Oftemp[ag2].ofhora[Hour][j].precio*100);
								aux4=aux3;
 								Pot=aux4/100;
 								if(costact==Pot)
 								{
  									if(j==1)
									{
										Pmaxaux=Oftemp[ag2].ofhora[Hour][j].energia;
									}
									else
									{
										Pmaxaux=(Oftemp[ag2].ofhora[Hour][j].energia- Oftemp[ag2].ofhora[Hour][j-1].energia);//Acumulada a aislada
									}
	  								unidad2=Oftemp[ag2].cod_UP;
	  								h=false;
	  								// An agent already recorded at this price is passed over so
	  								// each row of a run names a different agent; the first one not
	  								// yet recorded stops both loops.
	  								for (x=0;x<nomblocrepO.length;x++)
	  								{
	  									if (unidad2.equals(nomblocrepO[x]) && blocrepetO[x][0]==costact)
	  									{
	  										h=true;
	  										x=nomblocrepO.length;
	  									}
		 							}
									if(!h)
									{
									    postram=j;
										j=ntrave+1;
	  									ag2=numagven;
		 							}
 								}
  							}
						}
						// ntramant is the agent's first block offset, found as in setvecagent;
						// postram counts from 1, hence the -1 in the index.
						ntramant=0;
 						for (j=0;j<MyOPFBEMD.NGen.length;j++)
		 				{
 							ntramant+=MyOPFBEMD.TrBMWo[j];   
 							if(MyOPFBEMD.NGen[j].equals(unidad2))
							{
 								ntramant-=MyOPFBEMD.TrBMWo[j];
	 							j=MyOPFBEMD.NGen.length;
 							}
						}			
						if (MyOPFBEMD.tapito)
						Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+ntramant+postram-1]);
						else
						Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+ntramant+postram-1]);
 						// The cleared quantity is cut to two decimals here, 12.3456 to 12.34; the
 						// second case cuts to three.
 						aux3=(int)(Pmaxa*100);
 						aux4=aux3/100.0;
 						Pmaxa=aux4;
  						blocrepetO[i][0]=costact;
  						blocrepetO[i][1]=Pmaxa;
  						blocrepetO[i][2]=Pmaxaux;
 						nomblocrepO[i]=unidad2;
  						e=true;
					}
 				} 		
				// Second case, the last member of a run: equal to the previous price and not
				// already handled by the first case.
				if(costact==costant && !e)
				{
					for(ag2=0;ag2<numagven;ag2++)
					{
						ntrave=numt[ag2];
						for(j=1;j<ntrave+1;j++)
						{
							aux3 = (int)(Oftemp[ag2].ofhora[Hour][j].precio*100);
							aux4=aux3;
							Pot=aux4/100;
							if(costact==Pot)
							{	
  								if(j==1)
								{
									Pmaxaux=Oftemp[ag2].ofhora[Hour][j].energia;
								}
								else
								{
									Pmaxaux=Oftemp[ag2].ofhora[Hour][j].energia- Oftemp[ag2].ofhora[Hour][j-1].energia;//Acumulada a aislada
								}
	  							unidad2=Oftemp[ag2].cod_UP;
								enc=false;
		 						for(k=0;k<numb;k++)
		 						{						
			   						if(unidad2.equals(nomblocrepO[k])&& blocrepetO[k][0]==costact)
									{
		  								enc=true;
									}
		 						}
		 						if(!enc)
								{
									ag2=numagven; 
		 							postram=j;
 									j=ntrave+1;
								}
 							}
						}
					}
					ntramant=0;	
					for (j=0;j<MyOPFBEMD.NGen.length;j++)
		 			{
 						ntramant+=MyOPFBEMD.TrBMWo[j];   
 						if(MyOPFBEMD.NGen[j].equals(unidad2))
						{
 							ntramant-=MyOPFBEMD.TrBMWo[j];
	 						j=MyOPFBEMD.NGen.length;
 						}
					}
					if (MyOPFBEMD.tapito)
					Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+ntramant+postram-1]);
					else
					Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+ntramant+postram-1]);
 					aux3=(int)(Pmaxa*1000);
 					aux4=aux3;				
					Pmaxa=aux4/1000;
 					blocrepetO[i][0]=costact;
  					blocrepetO[i][1]=Pmaxa;
 					blocrepetO[i][2]=Pmaxaux;
 					nomblocrepO[i]=unidad2;
				}
 				// costant trails one position so the next pass can spot the end of a run.
 				costant=costact;
   			}
		}
		else//demandas
		{
 			// Buyer version: the same two cases over preciosordD, demtemp, NLoad and TrBMWd, with
 			// offsets moved past the numTraVent seller blocks.
 			h=false;
 			blocrepetD=new double[numb][3];
			nomblocrepD =new String[numb];
			for(i=0;i<numb;i++)
 			{
 				blocrepetD[i][0]=0;
 				blocrepetD[i][1]=0;
 				blocrepetD[i][2]=0;
 				nomblocrepD[i] = new String();
			}
			for(i=0;i<preciosordD.length;i++)
 			{
 				costact=preciosordD[i];
 				e=false;
 				if(i<preciosordD.length-1)
 				{
 					costfut=preciosordD[i+1];
 					if(costact==costfut)
 					{
  						for(ag2=0;ag2<numagven;ag2++)
 						{
 							ntrave=numt[ag2];
 							for(j=1;j<ntrave+1;j++)
							{
								aux3 = (int)(demtemp[ag2].ofhora[Hour][j].precio*100);
								aux4=aux3;
 								Pot=aux4/100;
 								if(costact==Pot)
 								{
  									if(j==1)
									{
										Pmaxaux=demtemp[ag2].ofhora[Hour][j].energia;
									}
									else
									{
										Pmaxaux=(demtemp[ag2].ofhora[Hour][j].energia- demtemp[ag2].ofhora[Hour][j-1].energia);
									}
	  								unidad2=demtemp[ag2].cod_UA;
	  								h=false;
  	  								for (x=0;x<nomblocrepD.length;x++)
	 	 							{
										if (unidad2.equals(nomblocrepD[x]) && blocrepetD[x][0]==costact)
	 	 								{
	 	 									h=true;
	 	 									x=nomblocrepD.length;
	 	 								}
		 							}
		 							if(!h)
		 							{
 										postram=j;
										j=ntrave+1;
		 								ag2=numagven;
									}
	 							}
  							}
  						}
						ntramant=0;
 						for (j=0;j<MyOPFBEMD.NLoad.length;j++)
		 				{
 							ntramant+=MyOPFBEMD.TrBMWd[j];  
 							if(MyOPFBEMD.NLoad[j].equals(unidad2))  
							{
 								ntramant-=MyOPFBEMD.TrBMWd[j];
	 							j=MyOPFBEMD.NLoad.length;
 							}
						}
						
						if (MyOPFBEMD.tapito)
						Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+ntramant+postram-1]);
						else
						Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+ntramant+postram-1]);
 						aux3=(int)(Pmaxa*100);
 						aux4=aux3/100.0;
  						Pmaxa=aux4;
  						blocrepetD[i][0]=costact;
  						blocrepetD[i][1]=Pmaxa;
		    			blocrepetD[i][2]=Pmaxaux;
			 			nomblocrepD[i]=unidad2;
  						e=true;
					}
 				} 		
				if(costact==costant && !e)
				{
					for(ag2=0;ag2<numagven;ag2++)
					{
						ntrave=numt[ag2];
						for(j=1;j<ntrave+1;j++)
						{
							aux3 = (int)(demtemp[ag2].ofhora[Hour][j].precio*100);
							aux4=aux3;
							Pot=aux4/100;
							if(costact==Pot)
							{
	   		 					if(j==1)
								{
									Pmaxaux=demtemp[ag2].ofhora[Hour][j].energia;
								}
								else
								{
									Pmaxaux=demtemp[ag2].ofhora[Hour][j].energia- demtemp[ag2].ofhora[Hour][j-1].energia;
								}
	   		 					unidad2=demtemp[ag2].cod_UA;
								enc=false;
		 						for(k=0;k<numb;k++)
		 						{						
			   						if(unidad2.equals(nomblocrepD[k])&& blocrepetD[k][0]==costact)
									{
		  								enc=true;
						   			}
		 						}
		 						if(!enc)
								{
		 							ag2=numagven;
		 							postram=j;
	   		 						j=ntrave+1;
								}
	 						}
  						}
					}
					ntramant=0;	
					for (j=0;j<MyOPFBEMD.NLoad.length;j++)
		 			{
  						ntramant+=MyOPFBEMD.TrBMWd[j];  
  						if(MyOPFBEMD.NLoad[j].equals(unidad2))    
						{
 	 						ntramant-=MyOPFBEMD.TrBMWd[j];
	 						j=MyOPFBEMD.NLoad.length;
 						}
					}
					if (MyOPFBEMD.tapito)
					Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numtran)+(MyOPFBEMD.numTraVent)+ntramant+postram-1]);
					else
					Pmaxa=Math.abs(vecxt[2*MyOPFBEMD.numgen+(2*MyOPFBEMD.numlast)+(2*MyOPFBEMD.numnod)+(MyOPFBEMD.numTraVent)+ntramant+postram-1]);
 					aux3=(int)(Pmaxa*1000);
 					aux4=aux3;				
  					Pmaxa=aux4/1000;
  					blocrepetD[i][0]=costact;
  					blocrepetD[i][1]=Pmaxa;
  					blocrepetD[i][2]=Pmaxaux;
 					nomblocrepD[i]=unidad2;
				}
  				costant=costact;
	 		}
		}
	}

	/**
	 * Drops this frame's references and clears result arrays on MyOPFBEMD, so MyOPFBEMD must still
	 * be set when it runs; the caller disposes the window.
	 */
	public void vaciarhoras()
	{
		System.out.println ("Eliminando objetos de memoria");
		gr=null;
		TextDialogFont =null;
		TextDialogFontMetrics =null;
		OfG=null;
		DeC=null;
		Oftemp=null;
		demtemp=null;
		Dat = null;
		myDatPS = null;
		MyZFileViewer = null;
		titelpanelB =null;
		titeloptionB =null;
		controlB =null;
		titelpanelB2 =null;
		titelblanc5 =null;
		titelblanc5b =null;
		titelblanc6 =null;
		titelblanc6b =null;
		titelblanc7 =null;
		titelblanc8 =null;
		titelblanc9 =null;
		titelblanc10 =null;
		titelblanc11 =null;
		titel1B =null;
		titel1B2 =null;
		titel2B =null;
 		selectg2 =null;
		selectl2 =null;
		MyTextField =null;
		MREMU =null;
		MRECA =null;
		MTJMU =null;
		MyChoicegenerator2 =null;
		MyChoiceload2 =null;
		button1B =null;
		button2B =null;
		button1C =null;
		TempComponent =null;
		puntos=null;
		puntosTG=null;
		puntosTD=null;
		puntosG=null;
		puntosD=null;
		Dagregada=null;
		Dagrafic=null;
		Ofagregada=null;
		Ofagrafic=null;
		blocrepetO=null;
		nomblocrepO=null;
		blocrepetD=null;
		nomblocrepD=null;
		preciosordO=null;
		preciosordD=null;
		precios=null;
		nomDem=null;
		nomOfe=null;
		nomAg=null;
		vecxm=null;
		vecxt=null;
		NGenerators=null;
		NLoads=null;
		// From here the cleared fields belong to MyOPFBEMD, so any later reader of these results
		// finds them null.
		MyOPFBEMD.vecxmaxabs= null;
		MyOPFBEMD.vecc= null;
		MyOPFBEMD.IdBMWo= null;
		MyOPFBEMD.IdBMWd= null;
		MyOPFBEMD.TrBMWo= null;
		MyOPFBEMD.TrBMWd= null;
		MyOPFBEMD.NG=null;
		MyOPFBEMD.NL=null;
		MyOPFBEMD.vec_xtempabs = null;
		MyOPFBEMD.vecxtempabs = null;
		MyOPFBEMD.VarNode = null;
		MyOPFBEMD.vec_lam = null;
	}
	
}

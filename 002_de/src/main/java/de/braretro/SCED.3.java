package de.braretro;

import VisualNumerics.math.Complex;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Builds the network matrices and the variable bounds of the linear dispatch model from the active
 * schematic.
 */
public class SCED  extends AnalysisTool  {

	protected Vector BusbarVectorI;

	int numbran = 0;
	int numnod = 0;
	int numgen = 0;
	int numlast = 0;
	int numvar = 0;
	int numres = 0;
	int numcon = 0;

	double[] BranchR;
	double[] BranchX;
	double[] BranchB;
	int[] BranchI;
	int[] BranchJ;

	int[] VarNode;

	double[] vec_xminabs;
	double[] vec_xmaxabs;
	double[] vec_xmin;
	double[] vec_xmax;
	double[] vec_xtemp;
	double[] vec_xtempabs;
	double[] vec_xant;
	double[] vec_c;
	double[] vec_RHS;
	double[] vec_OBJ;
	double[] vec_lam;
	double[] DiagMat_Q;
	double[] node_p;
	int[] vec_clave;

	double totdem = 0.0;

	double[][] MatG;
	double[][] MatX;

	double[][] mat_W;
	double[][] mat_A;

	PrintStream myPPrintStream;

	Complex[][] MatY;//Lo utilizo paca trabajar con matrices complejas

	public boolean linres = true;
	public boolean incremental = false;
	public boolean partDem = true; //indica si la demanda se reduce (false=contingencia   true=particicpacion)


	double nummin = 1; //numero de minutos
	String[][] Conting;
	String[][] GenName;
	String[][] LoadName;
	String[][] BranName;

	double[] Rpdn;
	double[] Pmax;
	double[] Pmin;
	double[][] COgen;
	double[] COload;

	double[] Flujo ;

	String[] NomBra;

	/**
	 * System base power; values divided by sref are per unit. Example: 150 MW gives 1.5.
	 */
	private double sref = 100.0;

	/**
	 * Reads the schematic and the SCEDDatos file in several passes: counting, contingency marking,
	 * naming, then admittance stamping and bounds.
	 */
	public void initNetwork(FileOutputStream os)
	{

		int CompNum;

		int con1=10000;
		int con2=10000;


		comp TempComponent;

		myPPrintStream = new PrintStream(os);
		myPPrintStream.println("Datos, System Name:  "+ActSchematic.getsysname());

		//----------------primer barrido - obtengo el numero de componentes de cada tipo-----------------------------

		int i = 0;
		int j = 0;
		int k = 0;
		int count = 0;
		int count1 = 0;
		int count2 = 0;
		int count3 = 0;


		int count4 = 0;
		int count5 = 0;
		int count6 = 0;

		int contingencia = 12;
		int respdn = 13;
		int probab = 14;


		BusbarVectorI = new Vector();

		double ueb = 0.0;
		double res = 0.0;
		double z = 0.0;
		double reac = 0.0;
		double yy = 0.0;
		double y1 = 0.0;
		double y2 = 0.0;
		double b = 0.0;
		totdem = 0.0;

		// First pass only counts components so that every array can be sized before the data is
		// filled in.
		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				if (TempComponent instanceof Busbar)
				{
					// si es una barra

					TempComponent.InformAllComponents();
					Busbar TempBusbar = (Busbar)TempComponent;
					// Buses are numbered in the order they appear in the component list.
					myPPrintStream.println(numnod+"\t"+TempComponent.getName()+"\t"+TempBusbar.getctrla()+"\t"+"Barra Considerada");
					numnod++;
					BusbarVectorI.addElement(TempComponent) ;

				}


				if (TempComponent instanceof ndb_branch)
				{
					// es una rama...

					if(TempComponent instanceof Line)
					{
						Line TempLine = (Line)TempComponent;
						TempLine.InformPartner(TempLine.ConnComps1 ,TempLine.getx1(),TempLine.gety1(),1);
						TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
						numlin++;

					}
					if(TempComponent instanceof Trafo)
					{
						TempComponent.InformAllComponents();

						numtran++;
					}
					numbran++;
				}



				if (TempComponent instanceof ndb_inj) { //aqui comienza a filtrar generadores o injectores
					TempComponent.InformAllComponents();

					numgen++;
				}


				if (TempComponent instanceof Load) {
					TempComponent.InformAllComponents();

					Load TempLoad = (Load)TempComponent;
					numlast++;
					// totdem sums the p0 of every active load.
					totdem=totdem + TempLoad.getp0();
				}



			}
		}



		System.out.println("Variables de la red...");
		System.out.println("   Generadores     numgen   = "+numgen);
		System.out.println("   Cargas          numlast  = "+numlast);
		System.out.println("   Ramas           numbran  = "+numbran);
		System.out.println(" ");


		//--------------------Bucle para abrir los archivos de entrada con informacion de parametros y restricciones
		SCEDDatos datosSCED = new SCEDDatos();
		datosSCED.loaddatafromfile();

		int datofile=0;
		//calculo numero de contingencias

		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				// solo ramas, generadores y cargas pueden estar en contingencia

				if (!((TempComponent instanceof ndb_branch)||(TempComponent instanceof ndb_inj)||(TempComponent instanceof Load) )){
					continue;
				}

				// Only a parameter value of exactly 1 marks a component as a contingency; Conting
				// is filled in component order.
				datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
				if(datofile==1)numcon++;
			}
		}
		// Sizes come from the earlier passes; this pass must use the same filter and type tests or
		// the indexes below leave the arrays.
		Conting  = new String[numcon][2];
		GenName  = new String[numgen][2];
		LoadName = new String[numlast][4];
		BranName = new String[numbran][4];
		Rpdn =new double[numgen];
		Pmax =new double[numgen];
		Pmin =new double[numgen];

		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
		TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
		if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
		{
		// si es una rama...
		if (TempComponent instanceof ndb_branch)
		{
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		BranName[count][0]=TempComponent.ComponentName;
		BranName[count][1]=""+numbus(TempComponent.getcon1());
		BranName[count][2]=""+numbus(TempComponent.getcon2());
		BranName[count][3]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);
		if(datofile==1){ //Si estoy hacia una rama:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Rama";
		count6++;
		}
		count++;
		}
		if (TempComponent instanceof ndb_inj)
		{
		//obtener Rpdn
		Rpdn [count1] = (double)datosSCED.getparameter(respdn,TempComponent.ComponentName);
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		GenName[count1][0]=TempComponent.ComponentName;
		GenName[count1][1]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);

		if(datofile==1){ //Si estoy hacia un generador:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Generador";
		count6++;
		}
		count1++;

		}
		if (TempComponent instanceof Load)
		{
		datofile = (int)datosSCED.getparameter(contingencia,TempComponent.ComponentName);
		Load TempLoad = (Load)TempComponent;
		LoadName[count2][0]=TempComponent.ComponentName;
		LoadName[count2][1]=""+numbus(TempLoad.getcon2());
		LoadName[count2][2]=""+TempLoad.getp0();
		LoadName[count2][3]=""+datosSCED.getparameter(probab,TempComponent.ComponentName);
		if(datofile==1){ //Si estoy hacia una carga:
		Conting[count6][0] = TempComponent.ComponentName;
		Conting[count6][1] = "Consumo";
		count6++;
		}
		count2++;
		}
		}
		}
		// Counters restart so the next pass indexes branches, generators and loads from zero
		// again; count now counts only stamped lines and transformers.
		count=0;
		count1=0;
		count2=0;


		//----------------------------aqui se determina el total de variables y restricciones que se deben tener para el problema lineal-----------------

		numvar=numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+2*numlast+numcon;//de esta forma las variables de ajuste de generacion quedan al inicio
		if(linres){
			// With linres, each case also gets 2*numbran rows and the base case 4*numbran more.
			// Example: numgen=2, numlast=1, numnod=3, numbran=2, numcon=1 gives 14+11+16+6+4+8+3 =
			// 62 rows.
			numres =(numcon+1)*(numnod+2*numbran)//ecuaciones nodales
			+numcon*(4*numgen+3*numlast)+8*numgen +2*numnod+4+4*numbran//restriccion de flujo
			+numcon*(numgen+1);//mercado (numcon*numgen+1) por las demandas numcon*numlast
		}
		else{
			numres =(numcon+1)*numnod//ecuaciones nodales
			+numcon*(4*numgen+3*numlast)+8*numgen +2*numnod+4//restriccion de flujo
			+numcon*(numgen+1);//mercado (numcon*numgen+1) por las demandas numcon*numlast
		}

		System.out.println("Variables y Restricciones del Problema de Optimizacion...");
		System.out.println("   Variables     numvar   = "+numvar);
		System.out.println("   Restricciones numres   = "+numres);
		System.out.println("   Contingencias modeladas= "+numcon);
		System.out.println(" ");


//-----------------------Crea los vectores del modelo lineal de acuerdo al numero de variables y ecuaciones del problema

		BranchR  = new double[numbran];
		BranchX  = new double[numbran];
		BranchB  = new double[numbran];

		BranchI = new int[numbran];
		BranchJ = new int[numbran];
		VarNode = new int[numvar];

		vec_clave= new int[numres];

		vec_xminabs= new double[numvar];
		vec_xmaxabs= new double[numvar];
		vec_xmin= new double[numvar];
		vec_xmax= new double[numvar];
		vec_xtemp= new double[numvar];
		vec_xtempabs= new double[numvar];
		vec_xant= new double[numvar];

		vec_lam=new double[numres];

		vec_c=new double[numvar];
		vec_RHS=new double[numres];
		vec_OBJ=new double[numvar];
		DiagMat_Q=new double[numvar];
		node_p=new double[numnod];

		MatG=new double[numnod][numnod];
		MatX=new double[numnod][numnod];
		mat_A=new double[numres][numvar];
		mat_W=new double[numvar][numvar];
		MatY=new Complex[numnod][numnod];

		COgen=new double[numgen][4];
		COload=new double[numlast];
		Flujo = new double [numbran];
		NomBra=new String[numbran];


		for(i=0;i<numnod;i++)
		{
			for(j=0;j<numnod;j++)
			{
				// Every entry is created up front so the stamping below can add into each one.
				MatY[i][j] = new Complex();
			}
		}








//-------------------crea matriz Ybus, valores de generacion y factores de carga para cada generador------------



		for(CompNum = 0;CompNum < ActSchematic.Components.size();CompNum++)
		{
			TempComponent = (comp)ActSchematic.Components.elementAt(CompNum);
			if((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
				// datos de las ramas
				if (TempComponent instanceof Line)
				{
					//con esto obtengo el numero de las barras
					//que se encuentran conectadas al componente actual
					Line TempLine = (Line)TempComponent;

					// A line is stamped only when both ends map to a bus index other than 10000.
					// count advances only then, so slots at the end of the branch arrays stay zero
					// for skipped branches.
					if(((con1 = numbus(TempLine.getcon1())) != 10000)&&((con2 = numbus(TempLine.getcon2())) !=10000))
					{
						// Per-unit on sref: X = x1·len·sref/un1². Example: 0.4·50·100/110² ≈
						// 0.165. B is halved so each end gets half the charging.
						BranchX[count] = (double)TempLine.getxx1()   * (double)TempLine.getlen()*sref/((double)TempLine.getun1()*(double)TempLine.getun1());
						BranchR[count] =(double)TempLine.getr1()  * (double)TempLine.getlen()*sref/((double)TempLine.getun1()*(double)TempLine.getun1());
						BranchB[count] = (double)TempLine.getb1() * (double)TempLine.getlen()/2/sref*((double)TempLine.getun1()*(double)TempLine.getun1());

						BranchI[count]=con1;
						BranchJ[count]=con2;

						Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
						Complex auxc2 = new Complex(1);
						auxc1=auxc2.divide(auxc1);
						auxc2=new Complex(0.0,BranchB[count]);
						// Stamps accumulate, so parallel branches between the same buses add up.
						MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
						MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));
						MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));
						MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));


						count++;
					}
				}

				if (TempComponent instanceof Trafo)
				{
					Trafo TempTrafo = (Trafo)TempComponent;

					// The tap is recomputed and saved as the old value before gett_re() is used in
					// the stamping below.
					TempTrafo.actualizet();
					TempTrafo.sett_re_old(TempTrafo.gett_re());

					if(((con1 = numbus(TempTrafo.getcon1())) != 10000)&&((con2 = numbus(TempTrafo.getcon2())) !=10000))

					{
						// ueb is the voltage ratio relative to the rated ratio, so the impedances
						// scale by ueb².
						ueb=TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());

						res=TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn()*sref/TempTrafo.getsn();
						z=TempTrafo.getuk() * 0.01 *ueb * ueb * sref/TempTrafo.getsn();

						b = TempTrafo.geti0() * 0.01 * 0.5 / sref* TempTrafo.getsn();
						// The sign of uk sets the sign of the reactance.
						if((TempTrafo.getuk()) >= 0)
							reac=Math.sqrt(z * z - res * res);
						else
							reac=(-1)*Math.sqrt(z * z - res * res);
						//se describe como z = r + jx
						BranchX[count] = reac;
						BranchR[count] = res;
						BranchB[count]= b;

						BranchI[count]=con1;
						BranchJ[count]=con2;

						Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
						Complex auxc2 = new Complex(1);
						auxc1=Complex.divide(auxc2,auxc1);

						auxc2=new Complex(0.0,BranchB[count]);
						// la relacion de transformacion gett_re() afecta al lado i
						MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
						MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1,TempTrafo.gett_re())));
						MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2).divide(TempTrafo.gett_re()*TempTrafo.gett_re()));
						MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));

						count++;
						count3++;



					}
				}



				if (TempComponent instanceof ndb_inj) { //definicion de las variables de decision


					ndb_inj TempInj = (ndb_inj)TempComponent;
					int datomax    = 11;
					// Parameter 13 is the same column read as respdn.
					int datomaxdn    = 13;




					Generator TempGen = (Generator)TempComponent;
					if(incremental&&TempComponent instanceof Generator){
						TempGen = (Generator)TempComponent;
						Pmax[count1]= TempGen.getpmax()/sref;
						Pmin[count1]= TempGen.getpmin()/sref;

						// In incremental mode the base output is also limited by the ramp over
						// nummin minutes. Example: pmin=50, p=100, gradD=10, nummin=1 gives
						// max(0.5, 1.0-0.1) = 0.9 pu.
						vec_xminabs[count1]=Math.max(TempGen.getpmin()/sref,TempGen.getp()/sref-TempGen.getgradD()/sref*nummin);
						vec_xmaxabs[count1]=Math.min(TempGen.getpmax()/sref,TempGen.getp()/sref+TempGen.getgradU()/sref*nummin);
						boolean enconting = false;//verifica si se encuentra en una contingencia
						// A generator named in contingency k has its adjustment in that case fixed
						// at 0; otherwise it is bounded by parameters 13 and 11 in per unit.
						// enconting is reset each k so only the matching case is zeroed.
						for(k=0;k<numcon;k++) {
							if(TempGen.getName()==Conting[k][0]) enconting=true;
							if(enconting){
								vec_xminabs[count1+numgen*(k+1)] = 0.0;
								vec_xmaxabs[count1+numgen*(k+1)] = 0.0;
							}
							else{
								vec_xminabs[count1+numgen*(k+1)]= -datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
								vec_xmaxabs[count1+numgen*(k+1)]=  datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
							}
							enconting = false;
						}
						vec_xminabs[count1+numgen*(numcon+1)]=0;
						vec_xmaxabs[count1+numgen*(numcon+1)]=TempGen.getgradU()/sref*nummin;
						vec_xminabs[count1+numgen*(numcon+2)]=-TempGen.getgradD()/sref*nummin;
						vec_xmaxabs[count1+numgen*(numcon+2)]=0;
					}
					else {
						TempGen = (Generator)TempComponent;
						Pmax[count1]= TempGen.getpmax()/sref;
						Pmin[count1]= TempGen.getpmin()/sref;
						vec_xminabs[count1] = TempInj.getpmin()/sref;
						vec_xmaxabs[count1] = TempInj.getpmax()/sref;

						boolean enconting = false;//verifica si se encuentra en una contingencia
						for(k=0;k<numcon;k++) {
							if(TempGen.getName()==Conting[k][0]) enconting=true;
							if(enconting){
								vec_xminabs[count1+numgen*(k+1)] = 0.0;
								vec_xmaxabs[count1+numgen*(k+1)] = 0.0;
							}
							else{
								vec_xminabs[count1+numgen*(k+1)]= -datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
								vec_xmaxabs[count1+numgen*(k+1)]=  datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
							}
							enconting = false;
						}
						vec_xminabs[count1+numgen*(numcon+1)]=0;
						// Outside incremental mode the up range spans pmax-pmin and the down range
						// mirrors it.
						vec_xmaxabs[count1+numgen*(numcon+1)]=TempInj.getpmax()/sref-TempInj.getpmin()/sref;
						vec_xminabs[count1+numgen*(numcon+2)]=-TempInj.getpmax()/sref+TempInj.getpmin()/sref;
						vec_xmaxabs[count1+numgen*(numcon+2)]=0;
					}
					vec_xminabs[count1+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count1+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = (double)datosSCED.getparameter(datomax,TempComponent.ComponentName)/sref;
					vec_xminabs[count1+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count1+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = (double)datosSCED.getparameter(datomaxdn,TempComponent.ComponentName)/sref;
					// Start point is the current output, raised to the lower bound if below it.
					vec_xtempabs[count1] = (double)Math.max(vec_xminabs[count1],TempInj.getp()/sref);
					count1++;
				}

				if (TempComponent instanceof Load) { //definicion de las variables de decision

					Load TempLoad = (Load)TempComponent;
					for(k=0;k<numcon;k++) {
						if(TempLoad.getName()==Conting[k][0]) {
							System.out.println("Carga "+TempLoad.getName()+" con limite 0 en contingencia #"+k);
							vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=0;
							vec_xmaxabs[count2+numgen*(numcon+3)+k*numlast] = 0.0;
						}
						else {
							vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=0;
							vec_xmaxabs[count2+numgen*(numcon+3)+k*numlast] = 0.0;
							// With partDem a load outside the contingency may be cut down to its
							// full p0; otherwise its adjustment stays at 0.
							if(partDem)  vec_xminabs[count2+numgen*(numcon+3)+k*numlast]=-TempLoad.getp0()/sref;
						}
					}
					int datomax = 11;
					vec_xminabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 0.0;
					vec_xmaxabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 0.0;
					if(partDem)vec_xmaxabs[count2+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = (double)TempLoad.getp0()/sref;
					vec_xminabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+count2] = 0.0;
					vec_xmaxabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+count2] = (double)TempLoad.getp0()/sref;
					count2++;
				}

				if (TempComponent instanceof Busbar)
				{




					Busbar TempBusbar = (Busbar)TempComponent;
					// Bus variables in every case are bounded to [0, 6].
					vec_xminabs[count4+numcon*(numgen+numlast)+3*numgen]=0;
					vec_xmaxabs[count4+numcon*(numgen+numlast)+3*numgen]=6;
					for(i=0;i<numcon;i++)
					{
						vec_xminabs[count4+numcon*(numgen+numlast)+3*numgen+(i+1)*numnod]=0;
						vec_xmaxabs[count4+numcon*(numgen+numlast)+3*numgen+(i+1)*numnod]=6;
					}
					vec_xminabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+numnod]=0;//varOfe
					vec_xmaxabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+numnod]=6;
					vec_xminabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+2*numnod]=0;//varOfe
					vec_xmaxabs[count4+numcon*(numgen+numlast+numnod)+3*numgen+2*numnod]=6;
					count4++;
				}//fin de busbar

			}
		}//fin de ciclo de comprobacion principal

//////////-------------------------------------------------------------------------------------------------------------------
		for(i=0; i<numcon; i++)
		{
			// Each contingency variable is bounded to [-5, 5].
			vec_xminabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+i] = -5.0;
			vec_xmaxabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+i] =  5.0;
		}

		double are = 0.0;
		double aim = 0.0;
		Complex aco = new Complex();

		for (i=0;i<numnod;i++)
		{
			for(j=0;j<numnod;j++)
			{


				if((Complex.abs(MatY[i][j])>0.000001) && (i!=j))
				{

					aco=new Complex(1,0);
					// -1/Yij is the branch impedance r+jx between i and j; parallel branches show
					// up as their combined impedance.
					aco=Complex.negate(Complex.divide(aco,MatY[i][j]));// impedancia de la rama entre i y j

					are=aco.re;
					aim=aco.im;

					// MatG keeps r/(r²+x²) and MatX keeps x; the diagonal and pairs with |Yij| at
					// or below 1e-6 are left at zero.
					MatG[i][j]=(are)/(are*are+aim*aim) ;
					MatX[i][j]=(aim) ;

				}
				else
				{
					MatG[i][j]=0;
					MatX[i][j]=0;
				}

			}
		}

	}






	/**
	 * Prints out a matrix of complex numbers
	 * @param myPrintStream Stream
	 * @param m matrix to print
	 * @param ii row number of matrix
	 * @param jj column number of matrix
	 */
	public static void printMatrix ( PrintStream myPrintStream, Complex[][] m,int ii, int jj)
	{
		for (int i=0 ; i < ii ; i++) {
			for (int j=0 ; j < jj ; j++) {


				myPrintStream.print(m[i][j]+"\t ");


			}

			myPrintStream.println();


		}
		myPrintStream.println();
	}


	/**
	 *  Prints out a matrix of double numbers
	 * @param myPrintStream Stream
	 * @param m matrix to print
	 * @param ii row number of matrix
	 * @param jj column number of matrix
	 */

	public static void printMatrix ( PrintStream myPrintStream, double[][] m,int ii, int jj)
	{
		for (int i=0 ; i < ii ; i++) {
			for (int j=0 ; j < jj ; j++) {


				myPrintStream.print(m[i][j]+"\t ");


			}

			myPrintStream.println();


		}
		myPrintStream.println();
	}

}

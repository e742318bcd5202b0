package de.braretro;
import java.util.Vector;

/**
 * Clase que representa el schedulig de la operacion economica del sistema de transmision
 *
 */
public class SCED extends AnalysisTool {
	
	SCEDFrame MySCEDFrame=null;

	double[][] MatG;
	double[][] MatX;

	protected Vector BusbarVectorI;

	// Variables para las matrices
	int numnod=0;
	int numgen=0;
	int numlast=0;
	int numcon=0;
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

	double totdem=0.0;
	int iteraciones;
	double tolcost;
	double tolfeas;
	int metodo=1;
	double[][] mat_W;
	double[][] mat_A;
	public boolean linres=true;
	public boolean incremental=false;
	public boolean centralized=false;
	public boolean partDem=true;
	double nummin=1.d;
	boolean cuadLossModel=false;
	int Requp=0;
	int Reqdn=0;
	int Reqdemup=0;
	int Reqdemdn=0;
	double dRequp=0;
	double dReqdn=0;
	double dReqdemup=0;
	double dReqdemdn=0;

	static final String[] maxIterOptions = {"10", "15", "20", "25", "30", "60", "100", "1000"};
	static final String[] maxRHSTolOptions = {"0.00001", "0.0001", "0.001", "0.01", "0.1", "1", "5", "10"};
	static final String[] TimeFrameOptions = {"1", "5", "10", "15", "30", "60"};
	static final String[] Reqprimaryup ={"0","10","20","30","40","50","100","150","200","250"};
	static final String[] Reqprimarydn ={"0","10","20","30","40","50","100","150","200","250"};
	static final String[] Reqsecdemup ={"0","10","20","30","40","50","100","150","200","250"};
	static final String[] Reqsecdemdn ={"0","10","20","30","40","50","100","150","200","250"};

	private double sref=100;

   public void setParameters(int solverOpIndex, int iterOpIndex, int tolRHSIndex, int tolCostOpIndex, boolean linr, boolean lossMod, boolean iincremental, int TimeFrameIndex, int RRequp, int RReqdn, int RReqdemup, int RReqdemdn, boolean ccentralized, boolean ppartDem){

            // Any solverOpIndex other than 0 or 1 leaves metodo unchanged.
            if(solverOpIndex==0){
               metodo=1;
            }
            else if(solverOpIndex==1){
               metodo=4;
            }

            // Each index selects from its option array, so an out-of-range index throws
            // ArrayIndexOutOfBoundsException.
            iteraciones=Integer.parseInt(maxIterOptions[iterOpIndex]);
            tolfeas=Double.parseDouble(maxRHSTolOptions[tolRHSIndex]);
            // The cost tolerance draws from the same option list as the feasibility tolerance.
            tolcost=Double.parseDouble(maxRHSTolOptions[tolCostOpIndex]);
            nummin=Double.parseDouble(TimeFrameOptions[TimeFrameIndex]);
            linres=linr;
            incremental=iincremental;
            centralized=ccentralized;
            cuadLossModel=lossMod;
            partDem=ppartDem;

            Requp=Integer.parseInt(Reqprimaryup[RRequp]);
            Reqdn=Integer.parseInt(Reqprimarydn[RReqdn]);
            Reqdemup=Integer.parseInt(Reqsecdemup[RReqdemup]);
            Reqdemdn=Integer.parseInt(Reqsecdemdn[RReqdemdn]);

	}

    public void setRequirements(double Requpp, double Reqdnp, double Requps, double Reqdns) {
            dRequp=Requpp;
            dReqdn=Reqdnp;
            dReqdemup=Requps;
            dReqdemdn=Reqdns;
						System.out.println("Requerimientos seteados...");
    }

    /**
     * Only the arrays and the frame are released. The sizes and solver settings stay as they are.
     */
    public void IdidntRealize(){

			MySCEDFrame=null;

			MatG=null;
			MatX=null;

			BranchR=null;
			BranchX=null;
			BranchB=null;
			BranchI=null;
			BranchJ=null;
			VarNode=null;
			vec_xminabs=null;
			vec_xmaxabs=null;
			vec_xmin=null;
			vec_xmax=null;
			vec_xtemp=null;
			vec_xtempabs=null;
			vec_xant=null;
			vec_c=null;
			vec_RHS=null;
			vec_OBJ=null;
			vec_lam=null;
			DiagMat_Q=null;
			node_p=null;
			vec_clave=null;

			mat_W=null;
			mat_A=null;

		}

    /**
     * Needs vec_xtempabs and vec_lam from a solved run. After IdidntRealize they are null and this
     * throws NullPointerException.
     */
    public void printReservas(){
	int ix=0;
	int i=0;
	int j=0;
	int count=0;
	int count1=0;
	int count2=0;
	double requpg=0;
	double reqdng=0;
	double requpl=0;
	int con1=10000;
	int con2=10000;
	BusbarVectorI = new Vector();
	comp TempComponent;
	double ueb=0;
	double res=0;
	double z=0;
	double reac=0;
	double yy=0;
	double y1=0;
	double y2=0;
	double b=0;

	totdem=0;

	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) {
				// Each generator's upward reserve is read from vec_xtempabs at offset
				// numcon*(numgen+numlast+numnod) + 3*numnod + 3*numgen + count. With numcon=2,
				// numgen=3, numlast=1 and numnod=4, the first one is at 16+12+9 = 37. count only
				// advances on matching components, so ndb_inj components must appear in the same
				// order as their solver variables.
				System.out.println("Reserva Subida " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 3*numgen+3*numnod+count  ]*sref*1000)/1000)+ " [MW]");
				requpg=requpg+(vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+count]*sref);
				count=count+1;
		}
	}
	System.out.println("RESERVA SUBIDA GENERADOR: " + String.valueOf(Math.rint(requpg*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");
	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof ndb_inj) {
				// The downward block starts numgen slots later. In the same example the first one
				// is at 16+12+12 = 40.
				System.out.println("Reserva Bajada " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 4*numgen+3*numnod+count1  ]*sref*1000)/1000)+ " [MW]");
				reqdng=reqdng+(vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+count1]*sref);
				count1=count1+1;
		}
	}
	System.out.println("RESERVA BAJADA TOTAL \t: " + String.valueOf(Math.rint(reqdng*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");
	for(ix=0;ix<ActSchematic.Components.size();ix++) {

		TempComponent =(comp) ActSchematic.Components.elementAt(ix) ;

		if(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() && TempComponent instanceof Load) {
				// The load block starts another numgen slots later, at 43 in the same example. If
				// the number of Load components differs from the solver's count, the reads run
				// into other variables.
				System.out.println("Reserva Subida (Unserved) " + TempComponent.getName() + " :" + String.valueOf(Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod) + 5*numgen+3*numnod+count2  ]*sref*1000)/1000)+ " [MW]");
				requpl=requpl+(vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+count2]*sref);
				count2=count2+1;
		}
	}
	System.out.println("RESERVA SUBIDA CARGAS\t: " + String.valueOf(Math.rint(requpl*1000)/1000) + " [MW]");
	System.out.println("RESERVA SUBIDA TOTAL \t: " + String.valueOf(Math.rint((requpl+requpg)*1000)/1000) + " [MW]");
	System.out.println("-----------------------------------------------");

	System.out.println("---------COSTOS MARGINALES DE RESERVA----------");
	// The four reserve prices sit at vec_lam[numnod*(numcon+3)] through +3. Dividing by sref turns
	// a per-unit price into one per MW.
	System.out.println("Costo Marginal Reserva Primaria Subida\t    : " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Primaria Bajada  \t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+1]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Secundaria Subida\t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+2]*1000/sref)/1000) + " [US$/MW]");
	System.out.println("Costo Marginal Reserva Secundaria Bajada\t: " + String.valueOf(Math.rint(vec_lam[numnod*(numcon+3)+3]*1000/sref)/1000) + " [US$/MW]");

	}
 }

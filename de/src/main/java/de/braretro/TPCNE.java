package de.braretro;

/**
 * CNE model: mixes the stored results of the GGDF (generators, TPGGDF) and GLDF (loads, TPGLDF)
 * methods. The loads keep their shares of the branches where they are above a percentage of
 * their largest share, the generators theirs above a percentage of their largest; the loads pay
 * their shares of the annuity and the generators share the rest (TPCNEInfoFrame does the
 * calculation on the names and annuities of the network held here and writes TPResDB CNEG_* and
 * CNEL_*; TPCNEVisualFrame shows the generators' part from there).
 */
public class TPCNE extends AnalysisTool {

	TPCNEInfoFrame MyTPCNEInfoFrame = null;
	TPCNEVisualFrame MyTPCNEVisualFrame = null;
	ColorSpec MyColorSpec = null;
	TPNetwork net;

	int numallnod = 0, numallgen = 0, numalllast = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallowner = 0, numallload = 0;
	String[] NomBra, NomNod, NomGen, NomLas, NomOwner, NomLoad, LosOwner, LosLoad;
	double[] AVNR_COyM;
	/** results in memory (the visual frame reads them from TPResDB): zero */
	public double[][] Prorrateo, OProrrateo, PUnits;
	public double[][] PagoBarra, PagoOwner, PagoUnits;

	public TPCNE(Schematic sch) {
		super(sch);
		// sref has to be set first because InitAllNetwork hands it to TPNetwork.
		sref = getSref();
		// The network must be loaded before the info frame is built, since the frame's constructor
		// reads the branch counts, names and AVNR_COyM from here.
		InitAllNetwork();
		MyTPCNEInfoFrame = new TPCNEInfoFrame(this);
	}

	/** names of the generators (as TPGGDF) and of the loads (as TPGLDF) of the whole network */
	public void InitAllNetwork() {
		// Each call builds a new TPNetwork and replaces every count, name array and result matrix,
		// so earlier results are lost.
		net = new TPNetwork(ActSchematic, sref);
		numallnod = net.numallnod;
		numallgen = net.numallgen;
		numalllast = net.numalllast;
		numalllin = net.numalllin;
		numalltrafo = net.numalltrafo;
		numallbran = net.numallbran;
		numallowner = net.numallowner;
		numallload = net.numallload;
		NomBra = net.NomBra;
		NomNod = net.NomNod;
		NomGen = net.NomGen;
		NomLas = net.NomLas;
		NomOwner = net.NomOwner;
		NomLoad = net.NomLoad;
		LosOwner = net.LosOwner;
		LosLoad = net.LosLoad;
		AVNR_COyM = net.AVNR_COyM;
		// These are branch by generator, node and owner, and every cell starts at 0.
		PUnits = new double[numallbran][numallgen];
		Prorrateo = new double[numallbran][numallnod];
		OProrrateo = new double[numallbran][numallowner];
		PagoUnits = new double[numallbran][numallgen];
		PagoBarra = new double[numallbran][numallnod];
		PagoOwner = new double[numallbran][numallowner];
	}

	public int numbusALL(String Busbarname) {
		return net.numbusALL(Busbarname);
	}
}

package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Repartición de costos fijos de transmisión por estampillado (postage stamp).
 *
 * Every branch's annuity is split among the users of the network, the generators, in proportion
 * to their energy in the selected months: the MW of each dispatch of TPDB times its hours, over
 * the first nBlocks blocks and nHydros hydrologies of each month (at most those of SimInfo). The
 * share of a busbar or an owner is that of its generators. The flows play no part.
 * Results: ./results/TPEstampilla.dat, TPResDB Estampilla_Barra, Estampilla_Empresa,
 * TPEstampillaVisualFrame.
 */
public class TPEstampilla extends AnalysisTool {

	TPEstampillaFrame MyTPEstampillaFrame = null;
	TPEstampillaVisualFrame MyTPEstampillaVisualFrame = null;
	ColorSpec MyColorSpec = null;
	public String ctrla = null;
	TPNetwork net;
	/** the years of TPDB, offered by the options window */
	int InitialYearDB = -1, FinalYearDB = -1;

	int numallnod = 0, numallgen = 0, numalllin = 0, numalltrafo = 0, numallbran = 0, numallowner = 0;
	String[] NomBra, NomNod, NomGen, NomOwner;
	double[] AVNR_COyM;
	/** energy of each generator (MWh) */
	double[] Energy;
	/** per cent of each branch [bran][busbar], [bran][owner], [bran][generator] */
	public double[][] Prorrateo, OProrrateo, PUnits;
	double[][] PagoBarra, PagoOwner, PagoUnits;

	/**
	 * The options frame reads InitialYearDB and FinalYearDB while it is being built, so readSim
	 * must run before the frame is created.
	 */
	public TPEstampilla(Schematic sch) {
		super(sch);
		// sref must be set before InitAllNetwork, which builds the TPNetwork from it.
		sref = getSref();
		TPNetwork.Sim sim = TPNetwork.readSim();
		InitialYearDB = sim.iy;
		FinalYearDB = sim.fy;
		InitAllNetwork();
		MyTPEstampillaFrame = new TPEstampillaFrame(this);
	}

	public void InitAllNetwork() {
		net = new TPNetwork(ActSchematic, sref);
		// The counts and names are taken from net on every call, so the arrays sized from them
		// match the network of the latest run.
		numallnod = net.numallnod;
		numallgen = net.numallgen;
		numalllin = net.numalllin;
		numalltrafo = net.numalltrafo;
		numallbran = net.numallbran;
		numallowner = net.numallowner;
		NomBra = net.NomBra;
		NomNod = net.NomNod;
		NomGen = net.NomGen;
		NomOwner = net.NomOwner;
		AVNR_COyM = net.AVNR_COyM;
		Energy = new double[numallgen];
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

	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String EDY, String EDM,
			String nBlocks, String nHydros) {
		ctrla = cctrla;
		String file = "./results/TPEstampilla.dat";
		try {
			// Rebuilding here resets Energy and the tables to zeros. Without it, a second run
			// would add its energies to those of the first.
			InitAllNetwork();
			TPNetwork.Sim sim = TPNetwork.readSim();
			// Counts above those in SimInfo are cut down to them. Text that is not a number throws
			// here, and the run ends in the catch below.
			int nB = Math.min(Integer.parseInt(nBlocks.trim()), sim.bn), nH = Math.min(Integer.parseInt(nHydros.trim()), sim.hn);
			if (nB < 1 || nH < 1) throw new IllegalArgumentException("Number of blocks and hydros must be at least 1");
			// All blocks and hydrologies of the months are read. The loop then drops those past nB
			// and nH.
			List<TPNetwork.Dispatch> disp = TPNetwork.readTPDB(sim, Integer.parseInt(SDY), TPNetwork.month(SDM), 1, 1,
					Integer.parseInt(EDY), TPNetwork.month(EDM), sim.bn, sim.hn, true);
			int n = 0;
			// For example, with sim.hn 40 and nH 10, a 100 MW dispatch in a 5 h block adds
			// 100*5*40/10 = 2000 MWh. The nH hydrologies taken are scaled up to stand for all
			// sim.hn.
			for (TPNetwork.Dispatch d : disp) {
				if (d.b > nB || d.h > nH) continue;
				// n counts only the dispatches that pass the block and hydrology filter. If none
				// pass, the run ends below.
				n++;
				// the block's hours shared by the hydrologies taken
				for (int g = 0; g < numallgen; g++) Energy[g] += d.gen(NomGen[g]) * d.hours * sim.hn / nH;
			}
			if (n == 0) throw new IllegalArgumentException("No dispatch selected");
			// Every branch gets the same row of energies, so each annuity is shared in the same
			// proportions, whatever the flows.
			for (int i = 0; i < numallbran; i++)
				for (int g = 0; g < numallgen; g++) PUnits[i][g] = Energy[g];
			// Grouping runs before any toPercent call, so it works on PUnits while that still
			// holds energies.
			Prorrateo = TPNetwork.group(PUnits, net.genNod, numallnod);
			OProrrateo = TPNetwork.group(PUnits, net.genOwner, numallowner);
			TPNetwork.toPercent(PUnits, PagoUnits, AVNR_COyM, null);
			TPNetwork.toPercent(Prorrateo, PagoBarra, AVNR_COyM, null);
			TPNetwork.toPercent(OProrrateo, PagoOwner, AVNR_COyM, null);

			if (rep) {
				PrintStream p = new PrintStream(new FileOutputStream(file));
				p.println(" Transmission Pricing via Postage Stamp     Control Area: " + ctrla);
				p.println(" Months: " + SDY + " " + SDM + " - " + EDY + " " + EDM + "   Blocks: " + nB + "   Hydros: " + nH + "   Dispatches: " + n);
				p.println(" ");
				p.println("        Generador                  Energia [MWh]");
				for (int g = 0; g < numallgen; g++) p.println("        " + strformat(NomGen[g], 25) + "  " + numformat(Energy[g], 15, 2));
				TPNetwork.report(p, "Prorrateos Barras", NomBra, NomNod, Prorrateo, PagoBarra, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Empresas", NomBra, NomOwner, OProrrateo, PagoOwner, AVNR_COyM);
				TPNetwork.report(p, "Prorrateos Generadores", NomBra, NomGen, PUnits, PagoUnits, AVNR_COyM);
				p.close();
			}
			if (DBrep) {
				java.sql.Connection c = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
				// Only the busbar and owner tables go to the data base. The per-generator table
				// goes only to the file.
				TPNetwork.writeTable(c, "Estampilla_Barra", "barra", NomBra, NomNod, Prorrateo, null, AVNR_COyM);
				TPNetwork.writeTable(c, "Estampilla_Empresa", "empresa", NomBra, NomOwner, OProrrateo, null, AVNR_COyM);
				c.commit();
				c.close();
			}
		} catch (Exception e) {
			// Errors end up here, including text that is not a number typed in the options frame,
			// and are never passed to the caller. The return skips the listing and the visual
			// frames.
			System.out.println("Error in TPEstampilla: " + e);
			e.printStackTrace();
			return;
		}
		if (rep) DoListResults(file);
		if (vis) {
			// The visual frame is built only once, and later runs just show it again. Its name
			// lists stay as first built, while ReadSens and ReadOwnerSens read the tables of the
			// latest run.
			if (MyTPEstampillaVisualFrame == null) MyTPEstampillaVisualFrame = new TPEstampillaVisualFrame(this, ctrla);
			else MyTPEstampillaVisualFrame.setVisible(true);
			if (MyColorSpec == null) MyColorSpec = new ColorSpec("TPEstampilla Color Definition");
			else MyColorSpec.setVisible(true);
		}
	}
}

package de.braretro;

/**
 * Distributed generation optimal dispatch (menu Distributed Generation Optimal Dispatch,
 * OPFGDFrame): the optimal power flow of OPF in which only the generators of the chosen owner
 * (within the chosen control area, or in all of them) and the slack busbar's generators (the
 * supply from the grid) are dispatched; every other injection keeps its p. Each dispatched unit
 * of the owner keeps its reactive power within the power factor the frame limits it to:
 * |Q| <= P tan(acos(pf)) (no limit for a factor outside 0..1). "Specific Flow in UPFC" holds each
 * UPFC at its specified P and Q flow, else the UPFCs are free. Report ./results/OPFGD.dat.
 */
public class OPFGD extends OPF {

	OPFGDFrame MyOPFGDFrame = null;

	String ctrla = "ALL CONTROL AREAS", owner = "";
	double powerFactor = 0.0;
	boolean ups = false;
	/** the owner's units that are dispatched (indices into GenVector) */
	boolean[] ownUnit;

	public OPFGD(Schematic sch) {
		super(sch);
		FileName = "./results/OPFGD.dat";
		title = "Distributed Generation Optimal Dispatch";
		if (MyOPFGDFrame == null) MyOPFGDFrame = new OPFGDFrame(this);
		else MyOPFGDFrame.setVisible(true);
	}

	/** The texts of the frame's choices and fields; pf is the limiting power factor. */
	public void setParameters(String solverItem, String iterItem, String rhsItem, String costItem, boolean taps, int lin,
			boolean upfcFlow, String ctrlaItem, String ownerItem, String pf) {
		// Each item text is trimmed before parsing, so a padded choice text such as "20      "
		// reads as 20. Fields are set in order, so if pf fails to parse, the earlier fields keep
		// their new values.
		solver = QPSubproblem.solverOf(solverItem);
		iteraciones = Integer.parseInt(iterItem.trim());
		tolfeas = Double.parseDouble(rhsItem.trim());
		tolcost = Double.parseDouble(costItem.trim());
		tapito = taps;
		// Any code outside 1 to 3, such as the -1 of an unmatched selection, becomes 3.
		linres = lin >= 1 && lin <= 3 ? lin : 3;
		ups = upfcFlow;
		ctrla = ctrlaItem == null ? "ALL CONTROL AREAS" : ctrlaItem;
		// An empty owner list in the frame gives null here, which becomes the empty string.
		owner = ownerItem == null ? "" : ownerItem;
		powerFactor = Double.parseDouble(pf.trim());
	}

	int upfcModeOf() {
		// 2 and 0 are the OPF dialog's codes for P and Q Flow and for Unconstrained.
		return ups ? 2 : 0;
	}

	private boolean ofOwner(ndb_inj g) {
		// ALL CONTROL AREAS is matched by exact text and stands for every area.
		return owner.equals(g.getinv_owner()) && (ctrla.equals("ALL CONTROL AREAS") || ctrla.equals(g.getctrla()));
	}

	boolean dispatchable(ndb_inj g, int i) {
		return ofOwner(g) || GenBus[i] == slackbus;
	}

	private boolean pfLimited() {
		return powerFactor > 0.0 && powerFactor <= 1.0;
	}

	void initExtra() {
		ownUnit = new boolean[numgen];
		// SVCs are never marked, so they get no power factor rows even when they belong to the
		// owner.
		for (int i = 0; i < numgen; i++) ownUnit[i] = ofOwner((ndb_inj) GenVector.elementAt(i)) && !(GenVector.elementAt(i) instanceof SVC);
	}

	int numExtraIneq() {
		int n = 0;
		// This adds two rows per marked unit. The count must equal the rows extraIneq writes, and
		// both depend on pfLimited and ownUnit in the same way.
		if (pfLimited() && ownUnit != null) for (boolean o : ownUnit) if (o) n += 2;
		return n;
	}

	/** Q - P tan(acos pf) <= 0 and -Q - P tan(acos pf) <= 0 for each of the owner's units */
	void extraIneq(double[] x, double[] g, int off) {
		if (!pfLimited()) return;
		// For pf 0.8, acos gives about 0.6435 rad and k = 0.75, so |Q| <= 0.75 P. A pf of 1 gives
		// k = 0, which forces Q to 0.
		double k = Math.tan(Math.acos(powerFactor));
		int r = off;
		for (int i = 0; i < numgen; i++) {
			if (!ownUnit[i]) continue;
			// x holds the units' P in x[0..numgen) and their Q in x[numgen..2*numgen). Rows are
			// written in unit order, two per unit, starting at off.
			g[r++] = x[numgen + i] - k * x[i];
			g[r++] = -x[numgen + i] - k * x[i];
		}
	}

	String options() {
		return super.options() + "\nOwner " + owner + ",  control area " + ctrla + ",  power factor limit "
				+ (pfLimited() ? "" + powerFactor : "none");
	}
}

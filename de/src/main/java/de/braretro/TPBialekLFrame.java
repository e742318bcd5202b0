package de.braretro;

/**
 * Options window for a TPBialekL run (Bialek's tracing, loads): TPBialekGFrame's window, whose
 * three calls go to the loads' tool.
 */
class TPBialekLFrame extends TPBialekGFrame {

	TPBialekL Mysen;
	TPBialekLVisualFrame MyTPBialekLVisualFrame = null;

	TPBialekLFrame(TPBialekL ms) {
		super("TP BialekL", null, ms.ActSchematic);
		Mysen = ms;
	}

	@Override
	void calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB,
			String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB) {
		Mysen.Calculate(cctrla, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH, HydroDB);
	}

	@Override
	void showStoredResults() {
		// Stored results are shown by a new TPBialekL on the same schematic and a visual frame
		// built with VisFromDB true, so its data come from the TPResDB tables.
		TPBialekL Mul = new TPBialekL(Mysen.ActSchematic, true);
		MyTPBialekLVisualFrame = new TPBialekLVisualFrame(Mul, ctrla, true);
	}

	@Override
	void closed() {
		Mysen.MyTPBialekLFrame = null;
	}
}

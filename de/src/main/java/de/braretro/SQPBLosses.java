package de.braretro;

/**
 * Simplified economic dispatch with the ohmic losses of the branches (menu Simplified Economic
 * Dispatch - With Losses, With Losses Minimization and With Unserved Energy Minimization): the
 * dispatch of ECD with each branch's loss on the DC model, r f^2 or 2 G (1 - cos(f x)) as
 * SQPBLossesOptionsFrame chooses (the schematic's tiposimula 0 or 1), taken half at each end as
 * the DC load flow with losses takes it, so the units together cover the loads and the losses.
 * The sequence of quadratic subproblems runs up to the schematic's nitera iterations until the
 * busbar mismatches and the changes of the units are within its convergence limit [MW].
 * Objectives: least cost; least losses (the least total generation that serves the loads); least
 * unserved energy (a load may be left unserved, at a price above every unit's, where the units or
 * the branches cannot serve it). Report ./results/SQPBLosses.dat.
 */
public class SQPBLosses extends ECD {

	SQPBLossesOptionsFrame MySQPBLossesOptionsFrame = null;

	public SQPBLosses(Schematic sch) {
		// Cost is the default objective.
		this(sch, COST);
	}

	/** objective ECD.COST, ECD.LOSSES or ECD.UNSERVED */
	public SQPBLosses(Schematic sch, int obj) {
		super(sch, true);
		System.out.println("---------- In SQPBLosses Calculation Tool ------------");
		objective = obj;
		FileName = "./results/SQPBLosses.dat";
		title = "Simplified Economic Dispatch with Losses" + (obj == COST ? "" : " - " + objectiveNames[obj]);
		// The options frame starts the calculation.
		if (MySQPBLossesOptionsFrame == null) MySQPBLossesOptionsFrame = new SQPBLossesOptionsFrame(this);
		else MySQPBLossesOptionsFrame.setVisible(true);
	}

	public void Calculate(boolean rep) {
		// A non-positive nitera gives 20 iterations, and a non-positive convergence limit gives
		// 0.01 MW.
		nitera = ActSchematic.getnitera() > 0 ? ActSchematic.getnitera() : 20;
		convergence = ActSchematic.getconvergence() > 0 ? ActSchematic.getconvergence() : 0.01;
		// tiposimula 0 picks loss model 0; any other value picks model 1.
		lossModel = ActSchematic.gettiposimula() == 0 ? 0 : 1;
		// The schematic's values are read anew on each run, before the ECD iteration uses them.
		super.Calculate(rep);
	}
}

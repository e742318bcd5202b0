/*
 * Decides, for each data-provider set or parameter, whether its headers, element names and values
 * are refreshed, printed to Excel or read from Excel, mostly by matching its name against fixed
 * names and its data source against DataSource enum names, ignoring case. It also validates a PET
 * case: schematic connectivity and name clashes, mandatory and start/end sets, single Excel
 * parameter rows, probability sums and constraint coefficients. Most checks fail by throwing
 * PET_validationException or DE_ValidationException with the Excel range and source file where
 * known. The save gate instead shows Swing dialogs and returns false, and may activate a
 * simulation. Tolerances and switches are read from DeepEdit option values on each call.
 */
package de.elvotec.pet;

import de.braretro.AnalysisTool;
import de.braretro.Constraint;
import de.braretro.DeepEdit;
import de.braretro.Generator;
import de.braretro.Schematic;
import de.braretro.Simulation;
import de.braretro.comp;
import de.braretro.hdb_unit;
import de.lorronia.DE_ClassEnums;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_ValidationException;
import de.lorronia.ExcelRangeAddress;
import de.elvotec.DE_LocationExcel;
import de.elvotec.pet.PET_enums.Actions;
import de.elvotec.pet.PET_enums.DataSource;
import de.lanvinix.DE_Parameter;
import de.lanvinix.DE_Set;
import de.lanvinix.gmsi.GMSi_Parameter;
import de.lanvinix.gmsi.GMSi_Set;
import de.beldelix.Utils;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class PET_validation {
	/**
	 * The result depends only on the global option "DE-PET_updateheader"; the set argument is not
	 * read.
	 */
	public static boolean shouldUpdateHeaders(DE_Set set) {
		boolean bUpdate = DeepEdit.getBooleanOptionValue("DE-PET_updateheader");
		return bUpdate;
	}

	/**
	 * Generator_PET and Line_PET are excluded by name; any other parameter has headers updated
	 * only if it is a table, and the cast means a parameter that is not a GMSi_Parameter throws
	 * ClassCastException.
	 */
	public static boolean shouldUpdateHeaders(DE_Parameter parameter) {
		String parameterName = parameter.getName();
		if ("Generator_PET".equalsIgnoreCase(parameterName)) {
			return false;
		}
		if ("Line_PET".equalsIgnoreCase(parameterName)) {
			return false;
		}
		return ((GMSi_Parameter) parameter).isTable();
	}

	/**
	 * Does not update element names if set is imported from Excel.
	 */
	public static boolean shouldUpdateElements(DE_Set set) {
		// The comparison ignores case, so a source of "excel" also blocks updates; a null data
		// source yields true, because equalsIgnoreCase(null) is false.
		return !DataSource.EXCEL.name().equalsIgnoreCase(set.getDataSource());
	}

	/**
	 * Checks run in order and the first match wins: the listed reservoir and generator parameters
	 * are never updated, and "Line_PET::r1_pu" is always updated. Other Line_PET parameters are
	 * excluded, and all remaining parameters fall back to the data-source rule. For example,
	 * "Line_PET::x1_pu" gives false while "line_pet::r1_pu" gives true.
	 */
	public static boolean shouldUpdateElements(DE_Parameter parameter) {
		if ("hdb_res::avfiltf".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::constfiltf".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::avwaterflowf".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::constwaterflowf".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::Vfin".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator_PET".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::pmax".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::fuelprice".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::nonfuelprice".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::heatrate".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::forcedoutagerate".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::auxservice".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::cost".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::fixcost".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::economiclife".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::pmin".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::co2rate".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::noxrate".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Generator::so2rate".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::Vmax".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::Vmin".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("hdb_res::Vini".equalsIgnoreCase(parameter.getName())) {
			return false;
		}
		if ("Line_PET::r1_pu".equalsIgnoreCase(parameter.getName())) {
			return true;
		}
		// contains is case sensitive, unlike the exact checks above, and it must stay after the
		// r1_pu test or that parameter would be excluded too.
		if (parameter.getName().contains("Line_PET::")) {
			return false;
		}
		/**
		 * Elements are updated unless the parameter comes from Excel
		 */
		return !DataSource.EXCEL.name().equalsIgnoreCase(parameter.getDataSource());
	}

	/**
	 * FCF, FCF::rhs and System::co2price values are updated whatever their source; every other
	 * parameter is updated only when not sourced from Excel.
	 */
	public static boolean shouldUpdateValues(DE_Parameter parameter) {
		String parameterName = parameter.getName();

		if ("FCF".equalsIgnoreCase(parameterName)) {
			return true;
		}
		if ("FCF::rhs".equalsIgnoreCase(parameterName)) {
			return true;
		}
		if ("System::co2price".equalsIgnoreCase(parameterName)) {
			return true;
		}
		return !DataSource.EXCEL.name().equalsIgnoreCase(parameter.getDataSource());
	}

	/**
	 * @param dpSet
	 *            data provider set to be pushed to excel
	 * @return print of element names is allowed in results
	 */
	public static boolean shouldPrintToExcel(DE_Set dpSet) {
		/**
		 * Generator set is always printed
		 */
		if ("Generator".equalsIgnoreCase(dpSet.getName())) {
			return true;
		}
		/**
		 * Line set is never printed
		 */
		if ("Line".equalsIgnoreCase(dpSet.getName())) {
			return false;
		}
		/**
		 * Data source from model should be printed anyway
		 */
		if (DataSource.Model.name().equalsIgnoreCase(dpSet.getDataSource())) {
			return true;
		}
		// Any remaining source other than Excel, such as GUI or Schematic, is printed.
		return !DataSource.EXCEL.name().equalsIgnoreCase(dpSet.getDataSource());
	}

	/**
	 * @param parameter
	 *            data provider parameter to be pushed to excel
	 * @return print of variable values is allowed in results
	 */
	public static boolean shouldPrintToExcel(DE_Parameter parameter) {
		// Every parameter is printed; the argument is not inspected.
		return true;
	}

	/**
	 * Sets sourced from Excel or entered in the GUI are refreshed from Excel; Model or Schematic
	 * sources are not.
	 */
	public static boolean shouldUpdateFromExcel(DE_Set dpSet) {
		return DataSource.EXCEL.name().equalsIgnoreCase(dpSet.getDataSource())
				|| DataSource.GUI.name().equalsIgnoreCase(dpSet.getDataSource());
	}

	public static boolean shouldUpdateFromExcel(DE_Parameter parameter) {
		// The answer depends on the current action held by PETmanager, so the same parameter can
		// be accepted during one action and rejected during another.
		if (Actions.updateSchematicFromExcel == PETmanager.getCurrentAction()) {
			/**
			 * Only parameters sourced from the schematic are updated in this action
			 */
			return DataSource.Schematic.name().equalsIgnoreCase(parameter.getDataSource());
		} else {
			return DataSource.EXCEL.name().equalsIgnoreCase(parameter.getDataSource());
		}
	}

	/**
	 * Checks run in order: overall schematic validity, then grounded hydro units whose names clash
	 * with a generator, then duplicate names among generators. It never returns false; every
	 * failure is an exception.
	 */
	public static boolean isValidPETSchematic(Schematic sch) throws DE_ValidationException {
		if (!AnalysisTool.isSchematicValid(sch)) {
			throw new DE_ValidationException(
					"PET cases shouldn't be created/updated from invalid schematics" + "\nContinuing execution may lead to errors. Check for connection problems:"
							+ "\nUse 'Print Connection Warnings' to print schematic detailed errors"
							+ "\nSelect View->View Connection menu to display connection visualization");
		}
		Collection<comp> Generators = sch.getComponents(Generator.class);
		for (comp c : sch.getComponents(hdb_unit.class)) {
			hdb_unit unit = (hdb_unit) c;
			if (unit.getgrounded() && Utils.containsName(unit.getName(), Generators, true)) {
				throw new DE_ValidationException("Hydro unit '" + unit.getName() + "' will create duplicate names!"
						+ " If this unit is related to an electrical generator, make sure to select the correspondant electrical generator from the list or make the attribute grounded = true");
			}
		}

		/**
		 * Duplicated names are not supported in any Generator or any of its
		 * children Wind, solar, CHP, etc.
		 */
		ArrayList<comp> cloneGenerators = new ArrayList<comp>(Generators);
		// Walking backwards and removing each generator before searching the rest compares each
		// pair once, and no generator ever matches itself. For example, with [A, B, A] the last A
		// is removed and then found in [A, B]. Null entries are removed but not tested.
		for (int i = cloneGenerators.size() - 1; i >= 0; i--) {
			comp c = cloneGenerators.remove(i);
			if (c != null && Utils.containsName(c.getName(), cloneGenerators, true)) {
				throw new DE_ValidationException("Generator '" + c.getName() + "' will create duplicate names!" + " Duplicated names "
						+ "in any Generator or its children Wind, solar, CHP, etc "
						+ "is not currently supported. Use the search 'ctr+f' button to search for Generators with the same name");
			}
		}

		return true;
	}

	/**
	 * A mandatory empty set is rejected, while a fundamental empty set is filled with its default
	 * instead. Then the four simulation start and end subsets are checked against the periods or
	 * ldcs sets. The location cast runs first, so a set whose first value location is not a
	 * DE_LocationExcel throws ClassCastException.
	 */
	public static boolean isValidPETSet(GMSi_Set set) throws DE_ValidationException {
		DE_LocationExcel valLoc = (DE_LocationExcel) set.getFirstValueLocation();
		if (set.isMandatory() && set.isEmpty()) {
			throw new PET_validationException("SET '" + set.getDisplayName() + "' is mandatory!. Values are required in source", valLoc.getRange(),
					valLoc.getSourcePath());
		}
		if (set.isFundamental() && set.isEmpty()) {
			set.setValue(set.getDefault_value());
		}
		// Each call does nothing unless the set's name equals the given name.
		checkSpecialPETSubsets(set, "Simulation::initialperiod", "periods");
		checkSpecialPETSubsets(set, "Simulation::initialldc", "ldcs");
		checkSpecialPETSubsets(set, "Simulation::endperiod", "periods");
		checkSpecialPETSubsets(set, "Simulation::endldc", "ldcs");
		return true;
	}

	/**
	 * Only the named subset is checked: its value at index 0 must be contained in the parent set
	 * that PETmanager looks up by name. The size assertion runs only with assertions enabled;
	 * otherwise only the first value is tested.
	 */
	private static boolean checkSpecialPETSubsets(GMSi_Set subset, String name, String parentName) throws PET_validationException {
		if (name.equalsIgnoreCase(subset.getName())) {
			DE_LocationExcel valLoc = (DE_LocationExcel) subset.getFirstValueLocation();
			assert subset.size() == 1 : "Why set " + subset.getDisplayName() + " doesnt have exactly 1 value but " + subset.size()
					+ " instead??";
			Object o = subset.get(0);

			DE_Set parentSet = PETmanager.getSETByName(parentName, true);
			/**
			 * Value must strictly belong to parent set
			 */
			if (!parentSet.contains(o)) {
				throw new PET_validationException("Value for set '" + subset.getDisplayName() + "' must strictly belong to parent SET '"
						+ parentSet.getDisplayName() + "'. Fix values in source", valLoc.getRange(), valLoc.getSourcePath());
			}
		}
		return true;
	}

	/**
	 * Per-entry counterpart of checkSpecialPETSubsets used while rows are read: start and end
	 * period entries must be contained in "periods", and start and end ldc entries in "ldcs". The
	 * whole element array is passed to contains, and a null parent skips the check. The reported
	 * location comes from the set's first value location.
	 */
	public static boolean isValidPETSetEntry(Object[] oElement, DE_Set set, ExcelRangeAddress range) throws PET_validationException {

		assert oElement != null : "Why are you validating a null element entry??";

		/**
		 * Dependency checks for simulation periods and ldcs
		 */
		if ("Simulation::initialperiod".equalsIgnoreCase(set.getName()) || "Simulation::endperiod".equalsIgnoreCase(set.getName())) {
			GMSi_Set parent = (GMSi_Set) PETmanager.getSETByName("periods", true);
			DE_LocationExcel excelValLocation = (DE_LocationExcel) set.getFirstValueLocation();

			if (parent != null && !parent.contains(oElement)) {
				throw new PET_validationException("Invalid SET entry '" + oElement[0] + "'. Values for '" + set.getDisplayName()
						+ "' must strictly belong to parent SET '" + parent.getDisplayName() + "'", excelValLocation.getRange(),
						set.getFirstValueLocation().getSourcePath());
			}
		}
		if ("Simulation::initialldc".equalsIgnoreCase(set.getName()) || "Simulation::endldc".equalsIgnoreCase(set.getName())) {
			GMSi_Set parent = (GMSi_Set) PETmanager.getSETByName("ldcs", true);
			DE_LocationExcel excelValLocation = (DE_LocationExcel) set.getFirstValueLocation();

			if (parent != null && !parent.contains(oElement)) {
				throw new PET_validationException("Invalid SET entry '" + oElement[0] + "'. Values for '" + set.getDisplayName()
						+ "' must strictly belong to parent SET '" + parent.getDisplayName() + "'", excelValLocation.getRange(),
						set.getFirstValueLocation().getSourcePath());
			}
		}
		return true;
	}

	/**
	 * A row is checked in order: every set identifier must be non-null with non-empty text, then
	 * the parameter's own isValidRecord must accept it, then the value text must parse as a
	 * double. The first failure throws with the row's range, so the message points at the Excel
	 * cells. The assertions check argument counts only when enabled.
	 */
	public static boolean isValidPETParameterEntry(Object[] oElement, String sValue, GMSi_Parameter parameter, ExcelRangeAddress range)
			throws PET_validationException {

		DE_LocationExcel setLoc = (DE_LocationExcel) parameter.getSetLocation();
		DE_LocationExcel setVal = (DE_LocationExcel) parameter.getValLocation();
		assert oElement != null : "Why are you validating a null element entry??";
		assert sValue != null : "Why are you validating a null value entry??";
		assert oElement.length == parameter.getTotalNumSet() : "Invalid number of arguments " + oElement.length + " in Parameter row " + range
				.getInitRow() + " in source input " + " + " + range.getRangeAddress() + ". Set identifiers should be "
				+ parameter.getTotalNumSet() + ". Check mapping file for correct location of Parameter " + parameter.getName();
		assert range != null : "This validation relies on valid Excel range in order to throw the location in exception";
		for (Object o : oElement) {
			if (o == null) {
				throw new PET_validationException("Invalid SET identifier in Parameter row " + range.getInitRow() + " in source input "
						+ " + " + range.getRangeAddress() + ". Set identifiers should never be 'null'." + " \nCheck mapping file for correct location of Parameter "
						+ parameter.getDisplayName(), range);
			}

			if (o.toString().isEmpty()) {
				throw new PET_validationException("Invalid SET identifier in Parameter row " + range.getInitRow() + " in source input "
						+ " + " + range.getRangeAddress() + ". Set identifiers should never be 'empty' Strings."
						+ " \nCheck mapping file for correct location of Parameter " + parameter.getDisplayName(), range);
			}
		}

		/**
		 * custom check for the parameter record
		 */
		try {
			// The record check's exception is rewrapped to attach this row's range and the value
			// source path.
			parameter.isValidRecord(oElement);
		} catch (DE_ValidationException e) {
			throw new PET_validationException(e.getLocalizedMessage(), range, parameter.getValLocation().getSourcePath());
		}

		try {
			// Only parseability is checked and the number is discarded; for example, " 2.5 "
			// passes because parseDouble trims whitespace, while "2,5" fails.
			Double.parseDouble(sValue);
		} catch (NumberFormatException e) {
			throw new PET_validationException("Value '" + sValue + "' couldn't be parsed to double. "
					+ "Only numerical values are accepted for Parameter '" + parameter.getDisplayName() + "'", range, parameter.getValLocation()
							.getSourcePath());
		}
		return true;
	}

	public static boolean isValidPETParameter(GMSi_Parameter parameter) throws PET_validationException {

		DE_LocationExcel valLoc = (DE_LocationExcel) parameter.getValLocation();
		if (parameter.isMandatory() && parameter.isEmpty()) {
			throw new PET_validationException("Parameter '" + parameter.getDisplayName() + "' is mandatory!. Values are required in source", valLoc.getRange(),
					valLoc.getSourcePath());
		}

		// The same tolerance option is also used by isValidConstraintParameter.
		double dTolPrb = DeepEdit.getDoubleOptionValue("DE-PET_Tolerance_prB");

		if ("Pr(h)".equalsIgnoreCase(parameter.getSolverName())) {
			/**
			 * Sum of probabilities must be equal to one
			 */
			double dPtotal = 0d;
			for (Object o : parameter.values()) {
				// Each stored value is cast to Double, so values must be held as Double objects.
				double dValue = ((Double) o).doubleValue();
				dPtotal += dValue;
			}

			// The sum must fall within plus or minus the tolerance of one, inclusive. For example,
			// with a tolerance of 0.01 a sum of 0.995 passes and 0.98 fails.
			if (dPtotal < (1d - dTolPrb) || dPtotal > (1d + dTolPrb)) {
				throw new PET_validationException("Warning: Probabilities in parameter '" + parameter.getDisplayName()
						+ "' don't add up unity. sum(Pr)=" + dPtotal + ". Fix '" + parameter.getDisplayName() + "' values and execute again");
			}

			/**
			 * Do not allow incomplete probabilities
			 */
			int nRequired = parameter.getSet("totalhydro").size();
			// This runs after the sum test, so entries that sum to one but cover fewer values than
			// the totalhydro set are still rejected.
			if (parameter.size() != nRequired) {
				throw new PET_validationException("Probabilities in parameter '" + parameter.getDisplayName() + "' should be defined for"
						+ " all hydro values. Entries found: " + parameter.size() + ". Required: " + nRequired + ". Fix '" + parameter.getDisplayName()
						+ "' values and execute again");
			}
		}
		// The six constraint parameters share the same coefficient check; other names skip it.
		if ("PET_MPConjG".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		} else if ("PET_MPPrecG".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		} else if ("PET_MPPrecT".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		} else if ("PET_MPConjT".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		} else if ("PET_MPCamET".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		} else if ("PET_MPCamNT".equalsIgnoreCase(parameter.getName())) {
			isValidConstraintParameter(parameter);
		}
		return true;
	}

	/**
	 * Distinct constraints are gathered, in first-seen order, from the last identifier of each
	 * key, and each key is treated as a List. Each constraint then needs at least one coefficient
	 * near +1 and one near -1.
	 */
	private static boolean isValidConstraintParameter(GMSi_Parameter parameter) throws PET_validationException {
		Set<Constraint> lConstraint = new LinkedHashSet<Constraint>();
		int nCPos = parameter.getTotalNumSet() - 1;
		// When assertions are disabled, a key whose last identifier is not a Constraint is
		// silently skipped.
		for (Object o : parameter.keySet()) {
			Object[] oSet = ((List) o).toArray();
			if (oSet[nCPos] instanceof Constraint) {
				lConstraint.add((Constraint) oSet[nCPos]);
			} else {
				assert false : "Why contraint is not the last set identifier in parameter " + parameter.getDisplayName() + "??";
			}
		}

		double dTol = DeepEdit.getDoubleOptionValue("DE-PET_Tolerance_prB");
		/**
		 * Warning is given if mutually exclusive or mutually precedent has the -1 and 1 coefficients missed
		 */
		for (Constraint c : lConstraint) {
			assert c != null : "How this null got here??? " + parameter.getName();
			boolean hasNegUnity = false;
			boolean hasPosUnity = false;
			for (double dValue : c.getAllCoefficientValues()) {
				// The bands are open intervals. With dTol 0.01, 0.995 counts as +1 and -1.005
				// counts as -1, while 0.98 counts as neither. The else-if tests the -1 band only
				// when the +1 band missed.
				if (1d - dTol < dValue && dValue < 1d + dTol) {
					hasPosUnity = true;
				} else if (-1d - dTol < dValue && dValue < -1d + dTol) {
					hasNegUnity = true;
				}
			}

			// The missing -1 case is reported before the missing +1 case, and the first failing
			// constraint stops the loop.
			if (!hasNegUnity) {
				throw new PET_validationException(
						"Warning: Parameter '" + parameter.getDisplayName() + "' should have at least a '-1' coefficient " + "to indicate precendent project(s)");
			}
			if (!hasPosUnity) {
				throw new PET_validationException(
						"Warning: Parameter '" + parameter.getDisplayName() + "' should have at least a '+1' coefficient " + "to indicate replacement project(s)");
			}
		}
		return true;
	}

	/**
	 * The save gate checks, in order: that an active schematic exists, that a PET case exists, and
	 * that there is an active simulation, offering to activate one if not. It then checks the
	 * simulation's PET type, that the PET case equals the active simulation, and optionally
	 * schematic validity. Each failure shows a dialog and returns false rather than throwing.
	 */
	public static boolean shouldContinueToSaveCase(Component parent) {
		// Read up front, but used only by the final schematic check.
		boolean checkSchematic = DeepEdit.getBooleanOptionValue("DE-PET_validate_sch");

		Simulation sim_pet = PETmanager.getPETCase();
		Simulation sim_active = DeepEdit.getActiveSimulation();
		Schematic sch = DeepEdit.getActiveSchematic();

		if (sch == null) {
			/**
			 * Can't save PET case if no active schematic is set
			 */
			JOptionPane.showMessageDialog(parent, "No active PET-case found. \n" + "Open a case from File->PET Manager->Open menu menu", "Open case not found",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (sim_pet == null) {
			/**
			 * Can't save PET case if PET Simulation object is not present
			 */
			JOptionPane.showMessageDialog(parent, "No active PET-case found. \n" + "Open a case from File->PET Manager->Open menu menu", "Open case not found",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (sim_active == null) {
			// Recovery is possible only if some Simulation component exists; Cancel or closing the
			// dialog counts the same as No.
			List<comp> lComp = DeepEdit.getComponents("Simulation");
			if (lComp.size() <= 0) {
				JOptionPane.showMessageDialog(parent, "No active PET-case found. \n" + "Open a case from File->PET Manager->Open menu menu", "Open case not found",
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				/**
				 * Trying to recover from active simulation error
				 */
				int yesno = JOptionPane.showConfirmDialog(parent, "No active PET-case SImulation found"
						+ "\nDo you wish to activate a Simulation case and attempt to continue?"
						+ "\nClick 'yes' to continue. 'No' to exit PET manager", "No active Simulation found", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				if (yesno != JOptionPane.YES_OPTION) {
					return false;
				}
				// The first Simulation component is activated globally; this stays in effect even
				// if a later check fails.
				sim_active = (Simulation) lComp.get(0);
				DeepEdit.setActiveSimulation(sim_active);
			}
		}

		// The simulation's type parameter is compared, ignoring case, with the PET dispatch
		// software name.
		if (!DE_GeneralEnums.DispatchSoftware.PET.name()
				.equalsIgnoreCase(sim_active.getParameterValue(DE_ClassEnums.Simulation.type.name()))) {
			/**
			 * Can't save PET case if PET type Simulation object is not present
			 */
			JOptionPane.showMessageDialog(parent,
					"No active PET-type simulation enabled " + "\nActivate a Simulation object (setenable=true)"
							+ " or Open valid PET-case from File->PET Manager->Open menu",
					"Open case not found", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!sim_pet.equals(sim_active)) {
			/**
			 * Not same PET-case opened
			 */
			JOptionPane.showMessageDialog(parent, "No active PET-case found. \n" + "Last PET-case opened and current active simulation don't match." + " \n"
					+ "Open valid PET-case from File->PET Manager->Open menu", "Open case not found", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Runs only when the option is enabled, and the user may still choose to proceed.
		if (checkSchematic && !AnalysisTool.isSchematicValid(sch)) {
			/**
			 * Ask for confirmation before saving from an invalid schematic
			 */

			int yesno = JOptionPane.showConfirmDialog(parent,
					"PET cases shouldn't be saved from invalid schematics"
							+ "\nYou can still save currrent schematic to file using File->Save menu option "
							+ "\nAre you sure you want to continue?"
							+ "\nHint: Use 'Print Connection Warnings' to print schematic detailed errors"
							+ "\nClick 'yes' to continue. 'No' to exit PET manager",
					"Invalid Schematic detected", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (yesno != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This gate and the open-case and mapping-file gates always return true without reading their
	 * arguments.
	 */
	public static boolean shouldContinueToNewCase(boolean checkSchematic) throws DE_ValidationException {
		return true;
	}

	public static boolean shouldContinueToOpenCase() throws DE_ValidationException {
		return true;
	}

	/**
	 * Unlike the save gate, failures here throw, and only the PET case from PETmanager is checked,
	 * not the active simulation. The schematic is validated before the simulation checks.
	 */
	public static boolean shouldContinueToExecute() throws DE_ValidationException {
		Schematic sch = DeepEdit.getActiveSchematic();
		Simulation sim_pet = PETmanager.getPETCase();
		if (!isValidPETSchematic(sch)) {
			throw new DE_ValidationException("PET cases shouldn't be saved from invalid schematics" + "\nYou can still save currrent schematic to file using File->Save menu option "
					+ "\nHint: Use 'Print Connection Warnings' to print schematic detailed errors" + "\n");
		}

		if (sim_pet == null) {
			/**
			 * Can't execute PET case if PET Simulation object is null
			 */
			throw new DE_ValidationException("No active Simulation object found!" + " \nEnable at least 1 PET Simulation object or "
					+ "\nCreate a PET Simulation object by creating a new case or opening an existent in menu File->PET Manager");
		}

		if (!DE_GeneralEnums.DispatchSoftware.PET.name()
				.equalsIgnoreCase(sim_pet.getParameterValue(DE_ClassEnums.Simulation.type.name()))) {
			/**
			 * Can't execute PET case if the simulation object is not PET type
			 */

			throw new DE_ValidationException("No active Simulation object found!"
					+ " \nCreate a PET Simulation object by creating a new case or opening an existent in menu File->PET Manager");
		}
		return true;
	}

	/**
	 * A set has reference column if it's number of locations ranges is one unit
	 * greater than its dimension
	 */
	public static boolean hasReferenceColumn(GMSi_Set set) {
		if (set.isFundamental()) {
			/**
			 * No fundamental set has reference column
			 */
			return false;
		}
		DE_LocationExcel loc = (DE_LocationExcel) set.getFirstValueLocation();
		if ((set.getDimension() + 1) == loc.getNumRanges()) {
			return true;
		}
		if ("Generator::con2".equalsIgnoreCase(set.getName())) {
			return true;
		}
		return false;
	}

	public static boolean isValidMappingFile(File PETmappingFile) throws DE_ValidationException {
		return true;
	}

}

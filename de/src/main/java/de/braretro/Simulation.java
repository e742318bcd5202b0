package de.braretro;

import de.lorronia.DE_ClassEnums;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.util.ArrayList;
import java.util.List;

/**
 * A simulation case kept in the schematic (for example a PET case): a name and the parameters of
 * DE_ClassEnums.Simulation (source and configuration files, first period and block, numbers of
 * blocks, hydrologies and LDC blocks, ...). It is not drawn and always active.
 */
public class Simulation extends comp {

	public Simulation(String Name) {
		super(Name, 0, 9999);
		ClassName = "Simulation";
	}

	public Simulation(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
	}

	public comp Copy(int xo, int yo) {
		return new Simulation(this, xo, yo);
	}

	/** the case is valid in every period */
	public void CheckActive(int actperiod, int actmonth) {
		active = true;
	}

	/** Name is the case name; every other parameter is stored by name. */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		if (sParameterName.equalsIgnoreCase(DE_ClassEnums.Simulation.Name.name())) {
			oData.setValue(getName(), DE_GeneralEnums.databaseDataType.StringValue, DE_GeneralEnums.parameterGroup.Operation);
			return true;
		}
		ParameterData pOld = mData.get(sParameterName);
		// An unset parameter falls back to the default only when DeepEdit supports it for this
		// class; otherwise the call reports false.
		if (pOld == null && DeepEdit.isSupportedParameter(ClassName, sParameterName)) {
			pOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName);
		}
		if (pOld == null) return false;
		pOld.copyParameterInto(oData);
		return true;
	}

	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		if (sParameterName.equalsIgnoreCase(DE_ClassEnums.Simulation.Name.name())) {
			setName(pData.getValue());
			return true;
		}
		// Each set replaces the stored entry with a new one. A missing data type is stored as
		// StringValue.
		ParameterData pNew = new ParameterData(sParameterName);
		pNew.setValue(pData.getValue(), pData.geteDataType() != null ? pData.geteDataType() : DE_GeneralEnums.databaseDataType.StringValue);
		mData.put(sParameterName, pNew);
		return true;
	}

	/** value of a parameter as text, null when it is not set */
	public String getParameterValue(String sParameterName) {
		return getParamaterValue(sParameterName);
	}

	/**
	 * Sets a parameter. Note the order, as the case wizard and the PET manager pass it: the value
	 * first, then the parameter name.
	 */
	public boolean setParameterValue(String sValue, String sParameterName) {
		// The arguments are swapped back into the superclass order of name, then value.
		return super.setParameterValue(sParameterName, sValue);
	}

	private int getInt(String sParameterName, int nDefault) {
		String s = getParamaterValue(sParameterName);
		if (s == null) return nDefault;
		try {
			// The value is parsed as a double and truncated. For example, "3.7" gives 3 and "1e2"
			// gives 100. Text that is not a number gives nDefault.
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return nDefault;
		}
	}

	/**
	 * The periods (years) of the case: from initialperiod (else the schematic's first period) to
	 * the schematic's last period.
	 */
	public List<String> getPeriodNames() {
		int ini = 0;
		int end = 0;
		if (DeepEdit.MySchematic != null) {
			ini = DeepEdit.MySchematic.getiniperiod();
			end = DeepEdit.MySchematic.getendperiod();
		}
		// initialperiod's default 0 is no first period of the case's own
		int first = getInt(DE_ClassEnums.Simulation.initialperiod.name(), 0);
		if (first != 0) ini = first;
		// end is raised to ini, so the list always holds at least one period.
		if (end < ini) end = ini;
		List<String> l = new ArrayList<String>();
		for (int p = ini; p <= end; p++) l.add(String.valueOf(p));
		return l;
	}

	/** blocks of one load duration curve: "1" .. LDC_numblocks */
	public List<String> getBlockNames() {
		// LDC_numblocks of 0 or less still yields one block.
		int n = Math.max(1, getInt(DE_ClassEnums.Simulation.LDC_numblocks.name(), 1));
		List<String> l = new ArrayList<String>();
		for (int i = 1; i <= n; i++) l.add(String.valueOf(i));
		return l;
	}

	/**
	 * Load duration curves of a period: totalblock / (periods * LDC_numblocks) of them, named
	 * "1", "2", ...
	 */
	public List<String> getLDCNames() {
		int nBlocks = Math.max(1, getInt(DE_ClassEnums.Simulation.LDC_numblocks.name(), 1));
		int nPeriods = Math.max(1, getPeriodNames().size());
		int nTotal = getInt(DE_ClassEnums.Simulation.totalblock.name(), nBlocks * nPeriods);
		// Integer division drops any remainder. For example, 4 blocks, 5 periods and totalblock 40
		// give 40/20 = 2 curves. A total below the product still gives 1.
		int n = Math.max(1, nTotal / (nBlocks * nPeriods));
		List<String> l = new ArrayList<String>();
		for (int i = 1; i <= n; i++) l.add(String.valueOf(i));
		return l;
	}
}

/*
 * Holds application-wide choice lists as nested enums. SimulationType, editor, FontSize and
 * Language attach a fixed int to each constant through a private final field set by the
 * constructor and read by getValue(); the rest carry only their names and ordinals.
 */
package de.lorronia;

public class DE_GeneralEnums {

	/**
	 * Each value here equals the constant's ordinal, from LF at 0 to EBDG at 16, but it is stored
	 * separately, so inserting a constant mid-list would shift ordinal() while getValue() keeps
	 * the written number.
	 */
	public enum SimulationType {
		LF(0), // Valor asociado: 0
		ECDB(1), // Valor asociado: 1
		ECD(2), // Valor asociado: 2
		SQPV(3), // Valor asociado: 3
		OPF(4), // Valor asociado: 4
		GA(5), // Valor asociado: 5
		DME(6), // Valor asociado: 6
		DME2(7), // Valor asociado: 7
		EQUIV(8), // Valor asociado: 8
		ADMIT(9), // Valor asociado: 9
		DCFUZZYLF(10), // Valor asociado: 10
		JLF(11), // Valor asociado: 11
		DCLF(12), // Valor asociado: 12
		DLFDG(13), // Valor asociado: 13
		Transmission_Pricing(14), // Valor asociado: 14
		JavaShC(15), // Valor asociado: 15
		EBDG(16); // Valor asociado: 16

		private final int value;

		// Constructor
		private SimulationType(int value) {
			this.value = value;
		}

		// Getter para obtener el valor asociado
		public int getValue() {
			return this.value;
		}
	}

	public enum editor {
		Power(0), Market(1), Hydro(2);

		private final int value;

		private editor(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public enum FontSize {
		/**
		 * Unlike the other valued enums, FontSize values are not ordinals: Medium has ordinal 1
		 * but getValue() returns 14.
		 */
		Small(10), Medium(14), Large(18);

		private final int value;

		FontSize(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public enum Language {
		English(0), Spanish(1);

		private final int value;

		Language(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Enums from here on carry no value, so code needing a number for them can only use ordinal(),
	 * which changes if constants are reordered.
	 */
	public enum CongestionType {
		BranchLoadMargin, MarginalCostDiff
	}

	public enum DatabaseVendor {
		MSAccess, SQLite, MySQL
	}

	public enum VoltageColorStyle {
		Classic, DarkGrayScale, LightGrayScale, Blue
	}

	public enum DispatchSoftware {
		PLEXOS_ST, PLEXOS_MT, PLEXOS_LT, PLP, PCP, OSE2000, PET, SDDP, NCP
	}

	public enum databaseDataType {
		StringValue, DoubleValue, DateValue, BooleanValue, IntegerValue
	}

	public enum parameterGroup {
		Operation, Economic, Location, Specific
	}

	public enum ConstraintSenseType {
		Lower_Than, Greater_Than, Equality
	}

	public enum ConstraintType {
		Hard, Soft_repair, Soft_no_repair
	}

	public enum ConstraintRecordType {
		RHS, LHS
	}

	public enum ConstraintCategory {
		Generic, FCF, PET_rpot, PET_rea, PET_rpa, PET_pce, PET_pcn, PET_pco, PET_pre, PET_pex, PET_rco, PET_irie,
			PET_rtx
	}

}

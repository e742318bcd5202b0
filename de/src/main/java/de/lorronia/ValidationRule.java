package de.lorronia;

import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.beldelix.StringUtil;

/**
 * Rules are plain strings: a data type name, an equation on "x" such as "x>=0", or a value list
 * such as "{a, b}"; several rules are joined with ";" and must all hold.
 */
public class ValidationRule {

	public static final String EQUATION_CHARACTER = "x";
	/**
	 * Escaped because String.split takes a regular expression and a bare brace is a quantifier.
	 */
	private static final String INIT_RANGE_CHARACTER = "\\{";
	private static final String END_RANGE_CHARACTER = "\\}";
	public static final String RANGE_SEPARATOR_CHARACTER = ",";
	public enum Operator{

		equal,
		greater,
		lower,
		greater_or_equal,
		lower_or_equal,
		different,
		free;



		/**
		 * These symbols are matched against rule text by string2RangeOperator and used as split
		 * patterns in getDoubleRange, so changing them changes parsing.
		 */
		@Override
		public String toString(){

			switch (this){

			case different: return "!=";
			case equal : return "==";
			case free: return "free";
			case greater: return ">";
			case greater_or_equal: return ">=";
			case lower: return "<";
			case lower_or_equal: return "<=";

			default: throw new IllegalArgumentException();
			}
		}

	}

	/**
	 * And operator in list of validation rules (if any)
	 */
	public static final String AND = ";";

	/**
	 * OR operator in list of validation rules (if any). It is not supported yet
	 */
	public static final String OR = "||";

	/**
	 * Defines all the <font color='green'><i>valid operator</i></font> conditions for an value
	 * <ul>
	 * <li><b>DataBaseType</b>: value is in a valid value range according to their<br>
	 *  type except for <i>DataType.Date</i></li>
	 *  <li><b>Operator</b>: value fit a mathematical condition given. This operation could be<br>Separated by different operators.
	 * <ul><li>Operators supported
	 * <ul><li>equal (==)</li>
	 * <li>Greater than (>)</li>
	 * <li>Lower than (<)</li>
	 * <li>Greater than or equal than (>=)</li>
	 * <li>Lower than or equal to (<=)</li>
	 * <li>Different from (!=)</li>
	 * </ul>
	 * </li></ul></li>
	 *  <li><b>List of valid values</b>: value is in the range of valid values given separated by commas.</li>
	 *  </ul>
	 * @param sValue value to be analyzed if is valid among all the validation rules
	 * @param sRules List of Validation rules to be analyzed. Could be:
	 * <ul><li>databaseDataType</li>
	 * <li>Mathematical operator for an equation</li>
	 * <li>List of valid values</li></ul>
	 * @return valid state, <b>true</b> if the value is valid according to all the validation rules, otherwise is invalid
	 *  
	 */
	public static boolean isValid(String sValue, String[] sRules){
		// Starts true, so an empty rule array accepts any value. All rules are evaluated; there is
		// no short-circuit.
		boolean bIsValid = true;

		for(String sRule : sRules){

			bIsValid &=isValid(sValue, sRule);
		}
		return bIsValid;
	}

	/**
	 * Defines the <font color='green'><i>valid operator</i></font> conditions for an value
	 * <ul>
	 * <li><b>DataBaseType</b>: value is in a valid value range according to their<br>
	 *  type except for <i>DataType.Date</i></li>
	 *  <li><b>Operator</b>: value fit a mathematical condition given. The mathematical condition has to contain only one operator separated by the following:
	 * <ul><li>Operators supported
	 * <ul><li>equal (==)</li>
	 * <li>Greater (>)</li>
	 * <li>Lower (<)</li>
	 * <li>Greater or equal (>=)</li>
	 * <li>Lower or equal (<=)</li>
	 * <li>different (!=)</li>
	 * </ul>
	 * </li></ul></li>
	 *  <li><b>List of valid values</b>: value is in the range of valid values given separated by commas.</li>
	 *  </ul>
	 * @param sValue value to be analyzed if is valid among all the validation rules
	 * @param sRule Validation rule to be analyzed. Could be:
	 * <ul><li>databaseDataType</li>
	 * <li>Mathematical operator for an equation</li>
	 * <li>List of valid values</li></ul>
	 * @return valid state, <b>true</b> if the value is valid for the validation rule
	 */
	public static boolean isValid(String sValue, String sRule){

		// A missing rule accepts everything.
		if(sRule==null) return true;

		if(sRule.contains(";")){

			return isValid(sValue, sRule.split(";"));
		}else{
			assert !sRule.contains("||"):"'OR' operation is not supported feature yet!";
		}
		//DatabaseType
		databaseDataType type = getDatabaseType(sRule);
		if(type!= null){

			return isValidType(sValue, type);
		}
		if(isEquationType(sRule)){

			try{
				double d = Double.parseDouble(sValue);
				return isInEquationRange(d, sRule);

			}catch(NumberFormatException e){
				return false;
			}	
		}

		if(isListType(sRule))
			return isInValidRangeList(sValue, sRule);	

		// Text that fits none of the three forms rejects every value.
		return false;
	}

	public static boolean isDatabaseType(String sRule){

		return (getDatabaseType(sRule)!=null);
	}

	public static boolean isEquationType(String sRule) {

		// Any 'x' qualifies, including one inside a list such as "{max}" if it also contains an
		// operator symbol.
		return (sRule.toLowerCase().contains(EQUATION_CHARACTER)
				&& string2RangeOperator(sRule) != Operator.free) ;
	}

	public static boolean isListType(String sRule){

		return sRule.contains("{") && sRule.contains("}");
	}
	public static boolean isInEquationRange(double dValue, String sRule) {

		double dRHS = getDoubleRange(sRule);

		switch(string2RangeOperator(sRule)){

		case different : return dValue!=dRHS;
		case equal : return dValue==dRHS;
		case free: return true;
		case greater: return dValue>dRHS;
		case greater_or_equal:  return dValue>=dRHS;
		case lower: return dValue<dRHS;
		case lower_or_equal: return dValue<=dRHS;
		default: return false;
		}
	}

	/**
	 * Two-character operators are tested before '>' and '<', otherwise "x>=5" would be read as '>'
	 * with right side "=5".
	 */
	public static Operator string2RangeOperator(String sRule) {

		if(sRule.contains(Operator.different.toString()))
			return Operator.different;
		if(sRule.contains(Operator.greater_or_equal.toString()))
			return Operator.greater_or_equal;
		if(sRule.contains(Operator.lower_or_equal.toString()))
			return Operator.lower_or_equal;
		if(sRule.contains(Operator.greater.toString()))
			return Operator.greater;
		if(sRule.contains(Operator.lower.toString()))
			return Operator.lower;
		if(sRule.contains(Operator.equal.toString()))
			return Operator.equal;

		return Operator.free;
	}

	public static double getDoubleRange(String sRule) {

		// The operator is used as a regex; none contain special characters. "x>=5" splits into "x"
		// and "5", giving 5.0.
		String[] splitRule = sRule.split(string2RangeOperator(sRule).toString());
		if(splitRule.length==2){
			try {
				double d = Double.parseDouble(splitRule[1]);
				return d;
			} catch (NumberFormatException e) {
				assert false: "Why this validation rule couldn't be parsed to double?"+sRule;

			}
		}else{
			assert false: "Why this validation rule couldn't be parsed?"+sRule;
		}
		// With assertions off a malformed rule compares against 0.
		return 0;
	}

	public static String[] getValidRangeList(String sRule) {
		if(isListType(sRule)){
			// For "{a, b}" this yields "" and "a, b}", then "a, b", then trimmed ["a","b"].
			String[] splitRule1 = sRule.split(INIT_RANGE_CHARACTER);
			assert splitRule1.length == 2:"This isn't supported rule:"+sRule+". Did you change Parameter definition file?";

			String[] splitRule2 = splitRule1[1].split(END_RANGE_CHARACTER);
			assert splitRule2.length >=1:"This isn't supported rule:"+sRule+". Did you change Parameter definition file?";

			String[] splitRule3 = splitRule2[0].split(RANGE_SEPARATOR_CHARACTER);

			assert splitRule3.length >=1:"This isn't supported rule:"+sRule+". Did you change Parameter definition file?";

			String[] lRet = new String[splitRule3.length];
			int cont = 0;
			for(String s: splitRule3){
	
				lRet[cont] = s.trim();
				cont++;
			}

			return lRet;
		}

		return new String[] {};
	}

	public static boolean isInValidRangeList(String sValue, String sRule) {

		for(String s:getValidRangeList(sRule)){

			if(sValue.trim().equalsIgnoreCase(s))
				return true;
			double dValue = StringUtil.safeParseDouble(sValue.trim(), Double.NaN);
			double dRule = StringUtil.safeParseDouble(s, Double.NaN);
			// NaN never equals itself, so this test is always true; the numeric match still works
			// because NaN==dRule is false. It lets "5" match "5.0".
			if(dValue!=Double.NaN && dValue==dRule)
				return true;

		}	
		return false;
	}

	public static databaseDataType getDatabaseType(String sRule){

		// First constant whose name occurs in the rule wins, so declaration order matters if one
		// name contains another.
		for(databaseDataType type: databaseDataType.values()){
			if(sRule.contains(type.name()))
				return type;
		}
		return null;
	}

	public static boolean isValidType(String sValue, databaseDataType type) {

		switch (type) {
		case BooleanValue:
			try{
				// parseBoolean never throws, so any text, even null, passes as a boolean.
				Boolean.parseBoolean(sValue);
				return true;
			}catch(NumberFormatException e){
				return false;
			}
		case DateValue: assert false: "Unsupported dates!!"; return false;
		case DoubleValue:
			try{
				Double.parseDouble(sValue);
				return true;
			}catch(NumberFormatException e){
				return false;
			}
		case IntegerValue:
			try{
				double dValue = Double.parseDouble(sValue);
				// Accepts "3.0" as integral; "2.5" gives remainder 0.5 and fails. Values beyond
				// int range also pass.
				return dValue%1==0;
			}catch(NumberFormatException e){
				return false;
			}

		case StringValue:return sValue!=null;

		default:
			break;
		}
		return false;
	}


}

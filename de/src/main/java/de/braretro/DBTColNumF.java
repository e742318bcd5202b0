/*
 * Converts numbers between their stored form and text for record display, using a DecimalFormat
 * pattern and the shared symbols, which are English unless changed. Type 0 keeps integers; any
 * other id uses doubles.
 */
package de.braretro;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import quick.dbtable.DataMap;

// convert between database numbers and a text input in record display
// local or standard decimal point
class DBTColNumF implements DataMap {
	public static int Intege = 0,  FloatP = 1; 
    private  static DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH) ;
    private String defSt = null;
    private boolean isFloatP = true;
    private  DecimalFormat df = null;
	DBTColNumF(int typeId, String decFormatSt){
		if (typeId == 0){
			isFloatP = false;
			defSt = "0";
		}else{
			isFloatP = true;	
			defSt = "0.";
		}
		df = new DecimalFormat(decFormatSt, dfs );
	}
	public Object convertDataToDisplay(Object val){
		try{
			if (isFloatP) return df.format(((Number)val).doubleValue());
			else  return df.format(((Number)val).intValue());
		}catch(Exception e){
			e.printStackTrace();
			return defSt;
		}
	}
	public Object convertDataToStore( Object val){
		try{
			// Example: with the integer type, text 12.5 parses to a Double, whose string 12.5
			// makes Integer.valueOf throw, so 0 is stored.
			if (isFloatP) return Double.valueOf(df.parse((String)val).toString());
			else return  Integer.valueOf(df.parse((String)val).toString()) ;
		}catch(Exception e){ 
			e.printStackTrace();
			if (isFloatP) return new Double("0.");
			else return  new Integer("0");
		}
	}
	/**
	 * Affects only instances built afterwards, since each constructor passes the symbols current
	 * at that time.
	 */
	public static void setLocaFormatSymb(Locale ploc){
		dfs =  new DecimalFormatSymbols(ploc);
	}
}

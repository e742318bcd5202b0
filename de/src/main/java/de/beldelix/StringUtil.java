package de.beldelix;

import java.awt.TextArea;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil {

	private static final char DEFAULT_TRIM_WHITESPACE = ' ';

	/**
	 * Generate a string of ch repeated count times
	 *
	 * @param ch
	 * @param count
	 * @return a string composed by count characters 'ch'
	 */

	public static String chars(char ch, int count) {
		// A negative count throws NegativeArraySizeException; 0 gives "".
		char [] arrayOfChar = new char[count];
		for (int i=0; i<count; i++) {
			arrayOfChar[i] = ch;	// set all the elements of the array
		}
		return new String(arrayOfChar);
	}

	public static int StringToInteger(String pos){
		if("0 0 0".equals(pos)){
			return 0;
		}
		if("0 0 1".equals(pos)){
			return 1;
		}
		if("0 1 0".equals(pos)){
			return 2;
		}
		if("0 1 1".equals(pos)){
			return 3;
		}
		if("1 0 0".equals(pos)){
			return 4;
		}
		if("1 0 1".equals(pos)){
			return 5;
		}
		if("1 1 0".equals(pos)){
			return 6;
		}
		if("1 1 1".equals(pos)){
			return 7;
		}
		// Any unknown or null pattern returns 0, the same as "0 0 0", so callers cannot tell them
		// apart.
		return 0;


	}

	public static String numformat(int num,int ltot){
		String numero;
		numero=num+"";
		for (int i=numero.length();i<ltot;i++)
			numero=" "+numero;
		return numero;

	}

	public static String numformat(double num, int ltot, int lmant){
		String strFormat = "", strDouble = "";
		for(int i=0; i<ltot; i++)
			strDouble += " ";
		// The "#." pattern prints no leading zero, so 0.5 with lmant 2 formats as ".50".
		strFormat += "#.";
		for(int i=0; i<lmant; i++)
			strFormat += "0";
		try{
			DecimalFormat df = new DecimalFormat(strFormat);
			strDouble+=df.format(num);
			int totalNew = strDouble.length();
			// The result is the last ltot characters; if the formatted number is longer than
			// ltot, it is returned whole, e.g. 12345.67 with ltot 6, lmant 1 gives "12345.7".
			String s = strDouble.substring(Math.min(totalNew-ltot, ltot));
			return s;
		} catch(IllegalArgumentException ex){
			return String.valueOf(num);
		}
	}

	public static String numformat(double number, int numDecimalPlaces){
		String strFormat = "#." + chars('0', numDecimalPlaces);
		try{
			DecimalFormat df = new DecimalFormat(strFormat);
			return df.format(number);
		} catch(IllegalArgumentException ex){
			return String.valueOf(number);
		}
	}

	public static String IntegerToString(int pos){
		if(pos==0){
			return "0 0 0";
		}
		if(pos==1){
			return "0 0 1";
		}
		if(pos==2){
			return "0 1 0";
		}
		if(pos==3){
			return "0 1 1";
		}
		if(pos==4){
			return "1 0 0";
		}
		if(pos==5){
			return "1 0 1";
		}
		if(pos==6){
			return "1 1 0";
		}
		if(pos==7){
			return "1 1 1";
		}
		// Values outside 0..7 fall back to "1 1 0", which StringToInteger maps back to 6, not to
		// the input.
		return "1 1 0";
	}

	public static String trimAndUndercore(String TS){
		String s1=" ";
		String s2="_";
		TS=TS.trim();
		TS=TS.replace(s1.charAt(0), s2.charAt(0));
		return TS;
	}

	public static String trimAndRemoveQuotes(String TS){
		TS=TS.trim();
		TS=TS.replaceAll("\"", "");
		TS=TS.replaceAll("'", "");
		return TS;
	}

	public static String StringToStringplanning(String lf){
		if("FIX".equals(lf)){
			return "0";
		}
		if("VAR".equals(lf)){
			return "1";
		}
		if("UPD".equals(lf)){
			return "2";
		}
		// Unknown or null codes return "0", the same as "FIX".
		return "0";
	}

	/**
	 * Return a right-filled string (with spaces), truncated if longer than the width
	 * @param paramString string to format
	 * @param paramInt target width
	 * @return the string padded or cut to the target width
	 */

	public static String printf(String paramString, int paramInt)	{
		// A negative width makes substring throw.
		int i = paramString.length();
		if (i > paramInt)
			return paramString.substring(0, paramInt);
		else if (i < paramInt) {
			return paramString + chars(' ', paramInt - i);
		}
		return paramString;
	}

	/**
	 * Return a formatted string like expression = width.decimals
	 * @param value number to format
	 * @param width total width
	 * @param decimals number of decimal places
	 * @return the formatted number, or asterisks if the integer part does not fit
	 */

	public static String printf(double value, int width, int decimals) {
		// String.valueOf may return scientific notation such as "1.0E7" or "NaN"; scientific
		// notation is rewritten in plain digits before the split below.
		String text = String.valueOf(value);
		if (text.indexOf('E') >= 0)
			text = BigDecimal.valueOf(value).toPlainString();
		int len = text.length();
		String intPart;
		String fracPart;
		int dot = text.indexOf(".");
		// Digits past the requested decimals are cut, not rounded: 2.678 with width 7, decimals 2
		// gives "   2.67".
		if (dot > 0) {
			intPart = text.substring(0, dot);
			fracPart = text.substring(dot + 1, len);
		} else {
			intPart = text;
			fracPart = "";
		}
		// Asterisks are as long as the raw text, not width, so the output is not width wide; e.g.
		// 12345.6 with width 6, decimals 2 gives "*******".
		if (intPart.length() > width - decimals - 1) {
			text = chars('*', len);
		} else {
			int intLen = intPart.length();
			if (intLen < width - decimals - 1)
				intPart = chars(' ', width - decimals - 1 - intLen) + intPart;
			int fracLen = fracPart.length();
			if (fracLen < decimals) {
				fracPart = fracPart + chars('0', decimals - fracLen);
			} else if (fracLen > decimals) {
				fracPart = fracPart.substring(0, decimals);
			}
			text = intPart + "." + fracPart;
		}
		return text;
	}

	public static String printf(int value, int width)	{
		int absWidth = Math.abs(width);
		String text = String.valueOf(value);
		int len = text.length();
		// A positive width right-aligns, a negative width left-aligns; e.g. 42 with width 5 gives
		// "   42", with -5 gives "42   ".
		if (len < absWidth) {
			if (width > 0) {
				text = chars(' ', absWidth - len) + text;
			} else {
				text = text + chars(' ', absWidth - len);
			}
		} else if (len > absWidth) {
			text = chars('*', absWidth);
		}
		return text;
	}

	/**
	 * The line is tokenized twice: once to size the array, then to fill it; tokens split on space,
	 * tab, newline, carriage return and form feed.
	 */
	public static String[] SplitLineWhitespace(String line){
		int ntokens = 0;
		StringTokenizer tokens = new StringTokenizer(line);
		while(tokens.hasMoreTokens()){
			ntokens++;
			tokens.nextToken();
		}
		String[] salida = new String[ntokens];
		tokens = new StringTokenizer(line);
		int k = 0;
		while(tokens.hasMoreTokens()){
			salida[k] = tokens.nextToken();
			k++;
		}
		return salida;
	}

	public static String strformat(String cad,int ltot){
		// A null input returns null; when the string is already at least ltot long it is returned
		// unchanged, never cut.
		if(cad==null)return null;
		String cadmod=cad;
		if (cad.length()<ltot){
			for (int i=cad.length();i<ltot;i++)
				cadmod=cadmod+" ";
		}
		return cadmod;

	}

	public static String strformat2(String cad,int ltot){
		if(cad==null)return null;
		String cadmod="";
		if (cad.length()<ltot){
			for (int i=cad.length();i<ltot;i++)
				cadmod=cadmod+" ";
		}
		cadmod=cadmod+cad;
		return cadmod;

	}

	public static String LoadFlowTypeToIDString(String lf){
		if("DF".equals(lf)){
			return "0";
		}
		if("PQ".equals(lf)){
			return "1";
		}
		if("PV".equals(lf)){
			return "2";
		}
		if("SL".equals(lf)){
			return "3";
		}
		if("VD".equals(lf)){
			return "4";
		}
		// Unknown or null codes return "0", the same as "DF".
		return "0";
	}
	/**
	 * Concatenates strings efficiently
	 *
	 * @param strings - string to be concatenated
	 * @return concatenated string
	 */

	public static String stringConcat(String ... strings) {
	    int length = 0;
	    // Any null element throws NullPointerException.
	    for (String string : strings) {
	        length += string.length();
	    }
	    StringBuilder concatString = new StringBuilder(length);
	    for (String string : strings) {
	        concatString.append(string);
	    }
	    return concatString.toString();
	}

	public static String trimLeft(String string) {
		return trimLeft(string, DEFAULT_TRIM_WHITESPACE);
	}

	public static String trimLeft(String string, char trimChar) {
	    int i;
	    int stringLength = string.length();
	    for (i = 0; i < stringLength; i ++) {
	        if (string.charAt(i) != trimChar) {
	            break;
	        }
	    }
	    // When every char equals trimChar, i equals the length and substring returns "".
	    if (i == 0) {
	        return string;
	    }
	    return string.substring(i);
	}

	public static String trimRight(String string) {
		return trimRight(string, DEFAULT_TRIM_WHITESPACE);
	}

	public static String trimRight(String string, char trimChar) {
	    int lastChar = string.length() -1 ;
	    int i;
	    for (i = lastChar; i >= 0; i --) {
	        if (string.charAt(i) != trimChar) {
	            break;
	        }
	    }
	    // An all-trimChar string leaves i at -1 and returns "", and an empty string returns
	    // unchanged.
	    if (i < lastChar) {
	    	return string.substring(0, i+1);
	    }
	    return string;
	}

	public static String trim(String string) {
		return trimLeft(trimRight(string));
	}

	/**
	 * Returns the string if it's not null, or "" if it is
	 *
	 * @param inString - string to be checked
	 * @return inString if it is not null, "" if it is
	 */

	public static String nonNullString(String inString) {
		if (inString == null) {
			return "";
		}
		return inString;
	}

	/**
	 * Whether inString contains a space character
	 * @param inString - string to be checked
	 * @return true if it contains a space, false if there is no space in it
	 */

	public static boolean containsWhiteSpace(String inString) {
		return (inString.indexOf(' ')!=-1);
	}

	/**
	 * Returns position of key in ordered list or
	 * -(position+1) at which key should be inserted in sorted
	 * order
	 *
	 * @param key   Object to search for
	 * @param list  Ordered list to search
	 */

	public static int searchIndexInString (String key, String[] list) {
		int lo = 0;
		int hi = list.length - 1;
		// The list must be sorted case-insensitively. The not-found result is -(lo+1), so it is
		// negative even for an insertion point of 0.
		while (lo <= hi) {
			// (lo+hi)/2 can overflow only for arrays near Integer.MAX_VALUE elements.
			int mid = (lo+hi)/2;
			int cmp = key.compareToIgnoreCase(list[mid]);
			if ( cmp == 0 )
				// Found
				return mid;
			else
				if ( cmp < 0 )
					// Restrict search to lower list
					hi = mid - 1;
				else
					// Restrict search to upper list
					lo = mid + 1;
		}
		// Not found
		return -(lo + 1);
	}

	public static int safeParseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int safeParseInt(String s) {
		return safeParseInt(s, 0);
	}

	public static double safeParseDouble(String s, double defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double safeParseDouble(String s) {
		return safeParseDouble(s, 0);
	}

	/**
	 * Re-formats a string (componentName) so that the string
	 * becomes a new guessed component name.
	 *
	 * The return format depends on the input param.
	 * - If no valid index is found: "componentName(1)".
	 * - If a valid index is found: "componentName(value+1)"
	 *
	 * @param originalName (String)
	 * @return newName (String)
	 */

	public static String createUniqueCompName(String originalName){
		String sIndex;
		int nIndex , lastCharPosition;
		if (originalName == null){
			return null;
		}
		lastCharPosition = originalName.length() - 1 ;
		// For "" lastCharPosition is -1 and lastIndexOf is -1, so the check passes, and then no
		// "(" is found, giving "(1)".
		if (originalName.lastIndexOf(")") != lastCharPosition){
			return originalName + "(1)" ;
		}
		int lastOpenChar = originalName.lastIndexOf("(");
		if ( lastOpenChar != -1 ) {
			// Everything from the last "(" on is parsed after removing all parens; e.g. "Bus(3)"
			// becomes "Bus(4)", and "Bus(x)" becomes "Bus(1)".
			sIndex = originalName.substring(lastOpenChar);
			sIndex = sIndex.replace("(", "");
			sIndex = sIndex.replace(")", "");
			try {
				nIndex = Integer.parseInt(sIndex);
				sIndex = "(" + (nIndex + 1) + ")";
			} catch (NumberFormatException e){
				 sIndex =  "(1)";
			}
			return originalName.substring(0, lastOpenChar) + sIndex;
		} else {
			return originalName + "(1)" ;
		}
	}

	public static String createUniqueNameFromList(String newValue, List<String> previousValues) {
		// Loops until the name is absent; each round adds or bumps the suffix, so "A", "A(1)",
		// "A(2)" taken gives "A(3)".
		while (previousValues.contains(newValue)) {
			newValue = createUniqueCompName(newValue);
		}
		return newValue;
	}

	public static String validText(String line){
		if(line==null) return("");
		int lastCharPos = line.length()-1;
		int c;
		String text = line;
	    while(lastCharPos > -1){
	      c = text.charAt(lastCharPos);
		  // Only trailing CR, LF, form feed, NUL and backspace are removed; the same chars
		  // elsewhere are kept.
		  if (c == 13 || c == 10 || c == 12 || c == 0 || c == 8){
			  text = text.substring(0, lastCharPos);
		  }else{
			  break;
		  }
		  lastCharPos--;
	    }
	return text;
	}

	public static File fileParent(File f){
		String dirname=f.getParent();
		// getParent is null for a bare name or a root; an absolute one maps to the separator root,
		// a relative one to the working directory.
		if(dirname == null ){
			if(f.isAbsolute()){
				return new File(File.separator);
			}else{
				return new File(System.getProperty("user.dir"));
			}
		} else {
			return new File(dirname);
		}
	}

	public static boolean fileNameIsValid(String fileName) {
		if (fileName == null) {
			return false;
		}
		if (fileName.length() == 0) {
			return false;
		}
		return (!(fileName.contains("?") || fileName.contains("*")));
	}

	public static boolean extNameIsValid(String extName) {
		if (extName == null) {
			return false;
		}
		if (extName.length() == 0) {
			return false;
		}
		return (!(extName.contains("?") || extName.contains("*")));
	}

	public static void  printTextAreaToFile(String filename, TextArea ta) throws IOException{
	    StringBuilder sBuf = new StringBuilder();
	    sBuf.append(ta.getText());
	    // If a write throws, the stream is never closed.
	    FileOutputStream fos = new FileOutputStream(filename);
		for(int i=0; i<sBuf.length();i++){
			// write(int) keeps only the low byte of each char, so chars above 255 lose data.
			fos.write(sBuf.charAt(i));
		}
		fos.close();
	}

	public static void printFileToTextArea(String FileName, TextArea ta) throws IOException{
		int c;
		StringBuilder sBuf = new StringBuilder(100000);
		FileInputStream fis = new FileInputStream(FileName);
		while(true){
			c=fis.read();
			if(c==-1){
				break;
			}
			// Each byte becomes one char directly, as ISO-8859-1; multi-byte encodings such as
			// UTF-8 will come out garbled.
			sBuf.append((char)c);
		}
		fis.close();
		ta.setText(sBuf.toString());
	}

}

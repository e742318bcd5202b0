package de.braretro;

import java.util.StringTokenizer;
import java.util.Vector;

class JTokenParser {

	/**
	 * Joins tokens until one ends with ">", then reads integers. "<1," "2," "3>" gives [1, 2, 3].
	 * A lone "*" gives [-1]; a letter ending the joined text gives null.
	 */
	public static Vector parseIntegerVec(StringTokenizer sts) { // any number of
																// digits
		String s = sts.nextToken();
		while (!s.endsWith(">")) { // parse data between < >
			if (s.equals("*")) {
				Vector vec = new Vector();
				vec.addElement(new Integer(-1)); // all levels = -1
				return (vec);
			}
			s += (" " + sts.nextToken());
			if (Character.isLetter(s.charAt( // make sure we have not gone past the >
					s.length() - 1)))
				return (null);
		}
		StringTokenizer st = new StringTokenizer(s, "<> ,\t\n\r");
		Vector vec = new Vector();
		while (st.hasMoreTokens()) {
			String sl = st.nextToken();
			try {
				Integer I = new Integer(sl);
				vec.addElement(I);
			} catch (NumberFormatException e) {
				// Reading stops at the first value that is not an integer; earlier values are
				// kept.
				break;
			}
		}
		return vec;
	}

	public static Vector parseDoubleVec(StringTokenizer sts) { // any number of
																// digits
		String s = sts.nextToken();
		while (!s.endsWith(">")) { // parse data between < >
			if (s.equals("*")) {
				Vector vec = new Vector();
				vec.addElement(new Double(-1.0)); // all levels = -1.0
				return (vec);
			}
			s += (" " + sts.nextToken());
			if (Character.isLetter(s.charAt( // make sure we have not gone past the >
					s.length() - 1))
					)
				return (null);
		}
		StringTokenizer st = new StringTokenizer(s, "<> ,\t\n\r");
		Vector vec = new Vector();
		while (st.hasMoreTokens()) {
			String sl = st.nextToken();
			try {
				Double D = new Double(sl);
				vec.addElement(D);
			} catch (NumberFormatException e) {
				// Reading stops at the first value that is not a number; earlier values are kept.
				break;
			}
		}
		return vec;
	}

	/**
	 * Joins tokens until one ends with a quote and returns the text before the next quote: "my"
	 * "file" joined as "my file" gives my file.
	 */
	public static String parseQuoteString(StringTokenizer sts) {
		String s = sts.nextToken();
		while (!s.endsWith("\"")) {
			s += (" " + sts.nextToken()); // parse data between " "
		}
		StringTokenizer st = new StringTokenizer(s, "\"");
		String s1 = st.nextToken();
		return (new String(s1));
	}
}

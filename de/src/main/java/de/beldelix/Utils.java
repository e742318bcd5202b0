package de.beldelix;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Static helpers of the DeepEdit windows: GridBag builders that create an AWT component, set its
 * constraints and add it to the window (as de.braretro.PietUtils does for PIET), and small number
 * helpers.
 */
public class Utils
{
	// === GridBagLayout builders ===

	// Buttons
	public static void makeButton(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		// Dialog and Frame overloads do the same thing: create the component, give it its
		// constraints, then add it to the window.
		Button button = new Button(name);
		// GridBagLayout keeps its own copy of c, so the caller can change c and reuse it for the
		// next component.
		gridbag.setConstraints(button, c);
		d.add(button);
	}

	public static void makeButton(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		Button button = new Button(name);
		gridbag.setConstraints(button, c);
		d.add(button);
	}

	// Labels
	public static void makeLabel(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		d.add(label);
	}

	public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		d.add(label);
	}

	// coloured Labels
	public static void makeLabel(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		label.setForeground(cl);
		d.add(label);
	}

	public static void makeLabel(Frame d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		label.setForeground(cl);
		d.add(label);
	}

	// Text fields: width is the visible column count
	public static TextField makeTField(Dialog d, String content, GridBagLayout gridbag, GridBagConstraints c, int width)
	{
		TextField tfield = new TextField(content, width);
		gridbag.setConstraints(tfield, c);
		d.add(tfield);
		return tfield;
	}

	public static TextField makeTField(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, int width)
	{
		TextField tfield = new TextField(content, width);
		gridbag.setConstraints(tfield, c);
		d.add(tfield);
		return tfield;
	}

	// Panel variants: the component goes into p (laid out by gridbag); d is not used
	public static void makeLabel(Container d, String name, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		p.add(label);
	}

	public static void makeLabel(Container d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl, Panel p)
	{
		Label label = new Label(name);
		gridbag.setConstraints(label, c);
		label.setForeground(cl);
		p.add(label);
	}

	public static TextField makeTField(Container d, String content, GridBagLayout gridbag, GridBagConstraints c, int width, Panel p)
	{
		TextField tfield = new TextField(content, width);
		gridbag.setConstraints(tfield, c);
		p.add(tfield);
		return tfield;
	}

	public static Checkbox makeCheckbox(Container d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b, Panel p)
	{
		// A null CheckboxGroup makes this an independent check box rather than a radio button.
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		p.add(Cbox);
		return Cbox;
	}

	// Check boxes: b is the initial state
	public static Checkbox makeCheckbox(Dialog d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b)
	{
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		d.add(Cbox);
		return Cbox;
	}

	public static Checkbox makeCheckbox(Frame d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b)
	{
		Checkbox Cbox = new Checkbox(content, null, b);
		gridbag.setConstraints(Cbox, c);
		d.add(Cbox);
		return Cbox;
	}

	/** a Choice of item1 and item2 with item0 selected */
	public static java.awt.Choice makeChoiceUnit(Frame d, String item0, String item1, String item2, GridBagLayout gridbag, GridBagConstraints c)
	{
		// The first addItem already selects item1, so item1 stays selected when item0 is not one
		// of the entries, because select(String) then does nothing.
		java.awt.Choice choice = new java.awt.Choice();
		choice.addItem(item1);
		choice.addItem(item2);
		choice.select(item0);
		gridbag.setConstraints(choice, c);
		d.add(choice);
		return choice;
	}

	// Swing builders (for JFrame and JDialog windows): the component is added to d
	public static void makeJLabel(Container d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		javax.swing.JLabel label = new javax.swing.JLabel(name);
		gridbag.setConstraints(label, c);
		d.add(label);
	}

	public static void makeJLabel(Container d, String name, GridBagLayout gridbag, GridBagConstraints c, Color cl)
	{
		javax.swing.JLabel label = new javax.swing.JLabel(name);
		label.setForeground(cl);
		gridbag.setConstraints(label, c);
		d.add(label);
	}

	public static javax.swing.JTextField makeJTField(Container d, String content, GridBagLayout gridbag, GridBagConstraints c, int width)
	{
		javax.swing.JTextField tfield = new javax.swing.JTextField(content, width);
		gridbag.setConstraints(tfield, c);
		d.add(tfield);
		return tfield;
	}

	public static javax.swing.JCheckBox makeJCheckbox(Container d, String content, GridBagLayout gridbag, GridBagConstraints c, boolean b)
	{
		javax.swing.JCheckBox Cbox = new javax.swing.JCheckBox(content, b);
		gridbag.setConstraints(Cbox, c);
		d.add(Cbox);
		return Cbox;
	}

	// Choices: the first string is the item to select, the others are the entries
	private static java.awt.Choice choice(String selected, String[] items)
	{
		java.awt.Choice choice = new java.awt.Choice();
		for (String it : items) choice.addItem(it);
		// A null selection leaves the first entry selected; an unknown text does the same.
		if (selected != null) choice.select(selected);
		return choice;
	}

	/**
	 * Takes a Container so the same step serves a Panel or the window itself.
	 */
	private static java.awt.Choice place(java.awt.Choice choice, GridBagLayout gridbag, GridBagConstraints c, Container p)
	{
		gridbag.setConstraints(choice, c);
		p.add(choice);
		return choice;
	}

	public static java.awt.Choice makeChoice(Container d, String item0, String[] items, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		return place(choice(item0, items), gridbag, c, p);
	}

	public static java.awt.Choice makeChoice(Container d, String item0, String item1, String item2, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		return place(choice(item0, new String[] {item1, item2}), gridbag, c, p);
	}

	public static java.awt.Choice makeChoice(Container d, String item0, String item1, String item2, String item3, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		return place(choice(item0, new String[] {item1, item2, item3}), gridbag, c, p);
	}

	public static java.awt.Choice makeChoice(Container d, String item0, String item1, String item2, String item3, String item4, String item5, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		return place(choice(item0, new String[] {item1, item2, item3, item4, item5}), gridbag, c, p);
	}

	/**
	 * Unlike the Panel variants, this overload adds the Choice to d.
	 */
	public static java.awt.Choice makeChoice(Container d, String item0, String item1, String item2, String item3, String item4, String item5, GridBagLayout gridbag, GridBagConstraints c)
	{
		return place(choice(item0, new String[] {item1, item2, item3, item4, item5}), gridbag, c, d);
	}

	/** the nominal voltages in kV (42 entries), item0 selected */
	public static java.awt.Choice makeChoice1(Container d, String item0, String item1, String item2, String item3, String item4,
			String item5, String item6, String item7, String item8, String item9, String item10, String item11, String item12,
			String item13, String item14, String item15, String item16, String item17, String item18, String item19, String item20,
			String item21, String item22, String item23, String item24, String item25, String item26, String item27, String item28,
			String item29, String item30, String item31, String item32, String item33, String item34, String item35, String item36,
			String item37, String item38, String item39, String item40, String item41, String item42,
			GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		return place(choice(item0, new String[] {item1, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11,
				item12, item13, item14, item15, item16, item17, item18, item19, item20, item21, item22, item23, item24, item25,
				item26, item27, item28, item29, item30, item31, item32, item33, item34, item35, item36, item37, item38, item39,
				item40, item41, item42}), gridbag, c, p);
	}

	/** load flow type: item0 is the code "0".."4" that selects DF, PQ, PV, SL or VD */
	public static java.awt.Choice makeChoicelftype(Container d, String item0, String item1, String item2, String item3, String item4,
			String item5, GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		// The position in codes maps the numeric code to an entry text, e.g. "2" selects "PV". The
		// entries must carry exactly these texts. A code outside "0".."4" or a missing text leaves
		// the first entry selected.
		String[] codes = {"DF", "PQ", "PV", "SL", "VD"};
		java.awt.Choice choice = choice(null, new String[] {item1, item2, item3, item4, item5});
		for (int i = 0; i < codes.length; i++) if (String.valueOf(i).equals(item0)) choice.select(codes[i]);
		return place(choice, gridbag, c, p);
	}

	/** planning mode: item0 is the code "0".."2" that selects FIX, VAR or UPD */
	public static java.awt.Choice makeChoiceplanning(Container d, String item0, String item1, String item2, String item3,
			GridBagLayout gridbag, GridBagConstraints c, Panel p)
	{
		// Same scheme as the load flow type: "1" selects "VAR", and any other code leaves the
		// first entry selected.
		String[] codes = {"FIX", "VAR", "UPD"};
		java.awt.Choice choice = choice(null, new String[] {item1, item2, item3});
		for (int i = 0; i < codes.length; i++) if (String.valueOf(i).equals(item0)) choice.select(codes[i]);
		return place(choice, gridbag, c, p);
	}

	// === arrays ===

	/** an nRows by nCols array with every cell set to sInit */
	public static String[][] getInitString2DArray(int nRows, int nCols, String sInit)
	{
		String[][] a = new String[nRows][nCols];
		for (int i = 0; i < nRows; i++) {
			// Every cell holds the same sInit reference. Negative sizes throw
			// NegativeArraySizeException.
			java.util.Arrays.fill(a[i], sInit);
		}
		return a;
	}

	// === bit flags (the GIS display settings, DeepEdit.GISDL) ===

	/** true when flag p (1 = lowest bit) of v is set */
	public static boolean get_State(int v, int p)
	{
		// Example with v = 5 (binary 101): p = 1 is true, p = 2 is false, p = 3 is true. Java uses
		// only the low five bits of a shift distance, so p is meaningful in 1..32, and p = 33
		// reads flag 1 again.
		return ((v >> (p - 1)) & 1) != 0;
	}

	/** v with flag p (1 = lowest bit) set when b is not 0, cleared otherwise */
	public static int replaceIntPosition(int v, int p, int b)
	{
		// Example: v = 5, p = 2, b = 1 gives 7; v = 5, p = 1, b = 0 gives 4.
		return (b != 0) ? (v | (1 << (p - 1))) : (v & ~(1 << (p - 1)));
	}

	public static int replaceIntPosition(int v, int p, double b)
	{
		// Any nonzero value sets the flag, NaN included.
		return replaceIntPosition(v, p, b != 0.0 ? 1 : 0);
	}

	// === numbers ===

	/**
	 * a/b, or 0 when b is 0 (an average over no elements, a share of nothing).
	 */
	public static double safeDivision(double a, double b)
	{
		// Only an exact zero (or -0.0) is caught here; a tiny nonzero b still gives a huge or
		// infinite quotient.
		if (b == 0.0) return 0.0;
		return a / b;
	}

	/** Largest element (-infinity for an empty array). */
	public static double getMaximum(double[] v)
	{
		double m = Double.NEGATIVE_INFINITY;
		// One NaN element makes the result NaN, because Math.max passes NaN on; getMinimum behaves
		// the same way.
		for (double x : v) m = Math.max(m, x);
		return m;
	}

	/** Smallest element (+infinity for an empty array). */
	public static double getMinimum(double[] v)
	{
		double m = Double.POSITIVE_INFINITY;
		for (double x : v) m = Math.min(m, x);
		return m;
	}

	/** Mean of the elements (0 for an empty array). */
	public static double getAverage(double[] v)
	{
		double s = 0.0;
		for (double x : v) s += x;
		// Example: {1, 2, 3} gives 6 / 3 = 2, and an empty array gives 0 through safeDivision.
		return safeDivision(s, v.length);
	}

	/** Standard deviation of the elements about their mean (divided by their number). */
	public static double getStandardDeviation(double[] v)
	{
		double m = getAverage(v), s = 0.0;
		// Population form. Example: {2,4,4,4,5,5,7,9} has mean 5 and squared deviations summing to
		// 32; 32 / 8 = 4, so the result is 2.
		for (double x : v) s += (x - m) * (x - m);
		return Math.sqrt(safeDivision(s, v.length));
	}

	/** an nRows by nCols array with every cell set to bInit */
	public static boolean[][] getInitBoolean2DArray(int nRows, int nCols, boolean bInit)
	{
		boolean[][] a = new boolean[nRows][nCols];
		for (int i = 0; i < nRows; i++) {
			java.util.Arrays.fill(a[i], bInit);
		}
		return a;
	}

	// === files ===

	/** Number of lines of a text file (0 when it cannot be read). */
	public static int countLinesInFile(String fileName)
	{
		int n = 0;
		// try-with-resources closes the reader on a failure as well.
		try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.FileReader(fileName))) {
			while (br.readLine() != null) n++;
		} catch (java.io.IOException e) {
			// A missing file gives 0, but a read error after some lines returns the lines counted
			// so far.
			System.out.println("Cannot read " + fileName + ": " + e.getMessage());
		}
		return n;
	}

	// === dates ===

	/**
	 * The answer to getExternalDate when it is known beforehand (a run without windows); null asks
	 * the user.
	 */
	public static String externalDate = null;

	/**
	 * A date asked for outside the calling tool (e.g. the start date of a simulation whose files
	 * hold no date), written in the given SimpleDateFormat pattern. Null when the user cancels or
	 * the given answer is not a date.
	 */
	public static java.util.Date getExternalDate(String sFormat)
	{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(sFormat);
		// Non-lenient, so an impossible day such as the 31st of February is rejected instead of
		// rolling into the next month.
		sdf.setLenient(false);
		// A preset answer is tried first. Without one, the dialog offers today's date in the same
		// pattern as its default text.
		String s = externalDate;
		while (true) {
			if (s == null) {
				s = javax.swing.JOptionPane.showInputDialog(null, "Start date (" + sFormat + "):", sdf.format(new java.util.Date()));
				if (s == null) return null;
			}
			try {
				// parse reads a date at the start of the text and ignores anything after it.
				return sdf.parse(s.trim());
			} catch (java.text.ParseException e) {
				// A preset answer that does not parse returns null without opening a dialog, so a
				// run without windows never waits for input.
				if (externalDate != null) return null;
				javax.swing.JOptionPane.showMessageDialog(null, "Not a date of the form " + sFormat + ": " + s);
				s = null;
			}
		}
	}

	/** Great-circle distance in km between two points given in degrees (haversine, R = 6371 km). */
	public static double getGeoDistance(double lat1, double lat2, double lon1, double lon2)
	{
		// The argument order is lat1, lat2, lon1, lon2. Example: one degree of latitude apart
		// gives 6371 * pi / 180, about 111.2 km.
		double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 2 * 6371.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// === PET helpers ===

	/** When set, the choosers below return this path without asking (runs without a screen, tests). */
	public static String chooserPath = null;

	/** Asks for a folder; null when cancelled. */
	public static String getJavaDirectoryChooser(java.awt.Component parent)
	{
		// The preset path is returned as it is, whatever the caller would have asked for.
		if (chooserPath != null) return chooserPath;
		javax.swing.JFileChooser fc = new javax.swing.JFileChooser(new java.io.File("."));
		fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(parent) != javax.swing.JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile().getAbsolutePath();
	}

	/** Asks for a path (mode: JFileChooser.FILES_ONLY, ...) showing only the given extensions; null when cancelled. */
	public static String getSystemFullPathChooser(java.awt.Component parent, String title, int mode, final String... extensions)
	{
		// The preset path is returned as it is, ignoring mode and extensions.
		if (chooserPath != null) return chooserPath;
		javax.swing.JFileChooser fc = new javax.swing.JFileChooser(new java.io.File("."));
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(mode);
		if (extensions.length > 0) {
			fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
				public boolean accept(java.io.File f) {
					// Folders always pass the filter so the user can still navigate into them.
					if (f.isDirectory()) return true;
					for (String e : extensions) if (f.getName().toLowerCase().endsWith(e.toLowerCase())) return true;
					return false;
				}
				public String getDescription() { return String.join(", ", extensions); }
			});
		}
		if (fc.showDialog(parent, "OK") != javax.swing.JFileChooser.APPROVE_OPTION) return null;
		String s = fc.getSelectedFile().getAbsolutePath();
		// Example: extensions {".csv"} and the typed name "net" give "net.csv". The extension is
		// appended exactly as given, so it needs its own dot. The comparison ignores case, so
		// "NET.CSV" is kept unchanged. With several extensions nothing is appended.
		if (extensions.length == 1 && !s.toLowerCase().endsWith(extensions[0].toLowerCase())) s += extensions[0];
		return s;
	}

	/** true when a component of the collection has this name */
	public static boolean containsName(String name, java.util.Collection<? extends de.braretro.comp> list, boolean ignoreCase)
	{
		// A null name matches nothing.
		if (name == null) return false;
		for (de.braretro.comp c : list) {
			// Null entries and entries without a name are skipped, never matched.
			if (c == null || c.getName() == null) continue;
			if (ignoreCase ? name.equalsIgnoreCase(c.getName()) : name.equals(c.getName())) return true;
		}
		return false;
	}

	/** the array without the element at index (e.g. 1, [G1,t3,c] gives [G1,c]) */
	public static Object[] reminderArray(int index, Object[] a)
	{
		// index must lie in 0..a.length-1: any other index leaves one slot too many, and the copy
		// runs past the end of r. An empty a throws NegativeArraySizeException.
		Object[] r = new Object[a.length - 1];
		for (int i = 0, j = 0; i < a.length; i++) if (i != index) r[j++] = a[i];
		return r;
	}

	/** copies a file, replacing the target */
	public static void copyFile(java.io.File source, java.io.File target) throws java.io.IOException
	{
		// Without REPLACE_EXISTING, Files.copy fails when the target already exists.
		java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}

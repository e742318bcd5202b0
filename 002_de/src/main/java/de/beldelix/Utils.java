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
 * helpers. The helpers the later tools name are added with those tools.
 */
public class Utils
{
	// === GridBagLayout builders ===

	// Buttons
	public static void makeButton(Dialog d, String name, GridBagLayout gridbag, GridBagConstraints c)
	{
		Button button = new Button(name);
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

	// === arrays ===

	/** an nRows by nCols array with every cell set to sInit */
	public static String[][] getInitString2DArray(int nRows, int nCols, String sInit)
	{
		String[][] a = new String[nRows][nCols];
		for (int i = 0; i < nRows; i++) {
			java.util.Arrays.fill(a[i], sInit);
		}
		return a;
	}

	// === bit flags (the GIS display settings, DeepEdit.GISDL) ===

	/** true when flag p (1 = lowest bit) of v is set */
	public static boolean get_State(int v, int p)
	{
		return ((v >> (p - 1)) & 1) != 0;
	}

	/** v with flag p (1 = lowest bit) set when b is not 0, cleared otherwise */
	public static int replaceIntPosition(int v, int p, int b)
	{
		return (b != 0) ? (v | (1 << (p - 1))) : (v & ~(1 << (p - 1)));
	}

	public static int replaceIntPosition(int v, int p, double b)
	{
		return replaceIntPosition(v, p, b != 0.0 ? 1 : 0);
	}

	// === numbers ===

	/**
	 * a/b, or 0 when b is 0 (an average over no elements, a share of nothing).
	 */
	public static double safeDivision(double a, double b)
	{
		if (b == 0.0) return 0.0;
		return a / b;
	}
}

package de.braretro;

import de.beldelix.StringUtil;
import de.lorronia.ParameterData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Base of every study tool of the main window: a tool is built on a schematic
 * (new Tool(DeepEdit.MySchematic[, frame])), reads the network from it, writes its results to
 * RESULT_FOLDER and shows them with DoListResults. It offers the counters and lists the tools
 * fill, number formatting, the folder helpers, the start of outside programs (Dorun), a progress
 * window and the exact pi model of a line.
 */
public abstract class AnalysisTool {

	/** folder of the result files, relative to the working directory */
	public static final String RESULT_FOLDER = "." + File.separator + "results";
	/** folder of the intermediate files of the tools */
	public static final String WORK_FOLDER = "." + File.separator + "work";

	public Schematic ActSchematic;
	/** the main window; with the one-argument constructor the running program's window */
	public DeepEditFrame ActFrame;
	public DeepEdit ActDeepEdit;

	public String message;
	public int numnod, numlin, numtran, numtranthree, numupfc, numlinedc, numload, numloadvd, numgen;
	/** index of the slack busbar, -1 while there is none */
	public int slack = -1;
	/** reference power of the schematic (MVA) */
	public double sref = 100.0;

	/** network components as the tools collect them */
	public ArrayList<Busbar> Busbars = new ArrayList<Busbar>();
	public ArrayList<Generator> Generators = new ArrayList<Generator>();
	public ArrayList<Load> Loads = new ArrayList<Load>();
	public ArrayList<ndb_branch> ndb_branches = new ArrayList<ndb_branch>();

	private JFrame progressFrame;
	private JProgressBar progressBar;
	private JTextArea progressText;

	public AnalysisTool(Schematic sch) {
		this(sch, DeepEdit.frame);
	}

	public AnalysisTool(Schematic sch, DeepEditFrame DF) {
		ActSchematic = sch;
		ActFrame = (DF != null) ? DF : DeepEdit.frame;
		// Falls back to DeepEdit.theApp when no window exists.
		ActDeepEdit = (ActFrame != null) ? ActFrame.applet : DeepEdit.theApp;
		// Without a schematic, sref keeps 100.0.
		if (sch != null) sref = sch.getsref();
	}

	/** Runs the tool; the tools that are started this way override it. */
	public void Calculate(String cctrla, boolean reporte) {
	}

	public double getSref() {
		// Reads the schematic on each call, unlike sref, which was copied in the constructor.
		return ActSchematic.getsref();
	}

	/** Shows a result file in the main window's text viewer (nothing when no window runs). */
	public void DoListResults(String FileName) {
		if (ActFrame != null && DeepEdit.isGUI) {
			ActFrame.DoListResults(FileName);
		} else {
			System.out.println("Results: " + FileName);
		}
	}

	// ------------------------------------------------------------------ folders and files
	/** Creates the folder (and its parents) when it does not exist. */
	public static boolean CreateDirectory(String dir) {
		File f = new File(dir);
		if (f.isDirectory()) return true;
		// Returns false when the folders cannot be made, including when the path is an existing
		// file.
		return f.mkdirs();
	}

	public static boolean DirectoryExist(String dir) {
		return dir != null && new File(dir).isDirectory();
	}

	/** True when the file exists in the folder. */
	public static boolean FileExist(String fileName, String folder) {
		// A null folder resolves the name against the working directory.
		return fileName != null && new File(folder, fileName).isFile();
	}

	// ------------------------------------------------------------------ outside programs
	/**
	 * Runs an outside program and waits for it: the Windows command line on Windows, the Unix one
	 * elsewhere (through sh, so redirections work), in the working directory.
	 */
	public static void Dorun(String progname_pc, String progname_unix) {
		Dorun(progname_pc, progname_unix, true);
	}

	/**
	 * showOutput false keeps the program's own output out of the console (the callers redirect it
	 * to a log file themselves).
	 */
	public static void Dorun(String progname_pc, String progname_unix, boolean showOutput) {
		String OSName = System.getProperty("os.name");
		try {
			ProcessBuilder pb;
			if (OSName.startsWith("Windows")) {
				pb = new ProcessBuilder("cmd", "/C", progname_pc);
			} else {
				pb = new ProcessBuilder("sh", "-c", progname_unix);
			}
			if (showOutput) {
				pb.inheritIO();
			} else {
				// Output is discarded rather than left on pipes that nobody reads, since a full
				// pipe buffer could block the program and with it waitFor.
				pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
				pb.redirectError(ProcessBuilder.Redirect.DISCARD);
			}
			Process p = pb.start();
			p.waitFor();
		} catch (InterruptedException ie) {
			System.out.println("Error in Dorun-method of AnalysisTool!: " + ie);
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			// A program that cannot be started is only reported here. The method returns normally,
			// and the exit code is never read.
			System.out.println("Error in Dorun-method of AnalysisTool!: " + e);
		}
	}

	// ------------------------------------------------------------------ the network
	public Busbar getSlackBurbar() {
		return ActSchematic.getSlackBurbar();
	}

	public boolean isSchematicValid() {
		return isSchematicValid(ActSchematic);
	}

	/**
	 * Checks that the network can be studied and prints a warning for each fault: at least one
	 * busbar, a slack busbar, every generator, load and injection connected to a busbar and every
	 * branch connected at both ends to two different busbars. The connections are read from the
	 * pin grid first (DeepEdit.SimulateSetUp).
	 */
	public static boolean isSchematicValid(Schematic sch) {
		boolean valid = true;
		// Pin connections are reread only for the main schematic and only when a pin grid exists.
		// Other schematics are checked as stored.
		if (sch == DeepEdit.MySchematic && DeepEdit.PinGrid != null) DeepEdit.SimulateSetUp();
		int nBusbars = 0;
		for (int ix = 0; ix < sch.Components.size(); ix++) {
			comp c = (comp) sch.Components.elementAt(ix);
			// Every active, in-service component is informed in a full pass before any connection
			// is read. Inactive or out-of-service components are skipped in both passes and never
			// make the network invalid.
			if (!c.getactive() || !c.getinservice()) continue;
			c.InformAllComponents();
		}
		for (int ix = 0; ix < sch.Components.size(); ix++) {
			comp c = (comp) sch.Components.elementAt(ix);
			if (!c.getactive() || !c.getinservice()) continue;
			if (c instanceof Busbar) {
				nBusbars++;
			} else if (c instanceof ndb_1pol) {
				if (isEmpty(c.getcon2())) {
					System.out.println("Warning: " + c.getClassName() + " " + c.getName() + " is not connected to a busbar");
					valid = false;
				}
			} else if (c instanceof ndb_branch) {
				if (isEmpty(c.getcon1()) || isEmpty(c.getcon2())) {
					System.out.println("Warning: " + c.getClassName() + " " + c.getName() + " is not connected at both ends");
					valid = false;
				} else if (c.getcon1().equals(c.getcon2())) {
					System.out.println("Warning: " + c.getClassName() + " " + c.getName() + " connects busbar " + c.getcon1() + " with itself");
					valid = false;
				}
			}
		}
		if (nBusbars == 0) {
			System.out.println("Warning: the schematic has no busbar");
			valid = false;
		} else if (sch.getSlackBurbar() == null) {
			System.out.println("Warning: the schematic has no slack busbar");
			valid = false;
		}
		return valid;
	}

	private static boolean isEmpty(String s) {
		// Null, blank and "NONE" in any case all count as no connection.
		return s == null || s.trim().length() == 0 || "NONE".equalsIgnoreCase(s.trim());
	}

	/**
	 * Writes each value into the component it names (its owner component, else the component of
	 * the schematic with its class and owner name). Returns how many were written.
	 */
	public int setParameterInfo(List<ParameterData> lData) {
		int n = 0;
		for (ParameterData pData : lData) {
			// Values that find no component are skipped silently and only lower the count.
			if (setParameterInfo(pData, ActSchematic)) n++;
		}
		return n;
	}

	public static boolean setParameterInfo(ParameterData pData, Schematic sch) {
		comp c = pData.getoOwnerComponent();
		// An owner component set in the data takes precedence. The name lookup needs both the
		// class and the owner name.
		if (c == null && pData.getClassName() != null && pData.getStrOwnerName() != null) {
			c = sch.SearchComponentByName(pData.getClassName(), pData.getStrOwnerName());
		}
		if (c == null) return false;
		return c.setParameterInfo(pData.getName(), pData);
	}

	/**
	 * Exact pi model of a line of length len with series impedance r+jx and shunt admittance g+jb
	 * per unit length: {R, X, G/2, B/2} of the series branch Zc*sinh(gl) and of the shunt
	 * admittance (1/Zc)*tanh(gl/2) at each end.
	 */
	public static double[] getExactLineParam(double r, double x, double g, double b, double len) {
		// Without shunt admittance z/y would divide by zero, so the nominal series values are
		// returned. For example, r 0.1, x 0.4 and len 10 give {1.0, 4.0, 0.0, 0.0}.
		if (g == 0.0 && b == 0.0) {
			return new double[] {r * len, x * len, 0.0, 0.0};
		}
		double[] z = {r, x};
		double[] y = {g, b};
		double[] zc = csqrt(cdiv(z, y));
		double[] gl = cscale(csqrt(cmul(z, y)), len);
		double[] zs = cmul(zc, csinh(gl));
		double[] half = cscale(gl, 0.5);
		// tanh(gl/2) is formed as sinh/cosh. When r and x are both 0, zc is 0 and this division
		// yields NaN.
		double[] ysh = cdiv(cdiv(csinh(half), ccosh(half)), zc);
		return new double[] {zs[0], zs[1], ysh[0], ysh[1]};
	}

	private static double[] cmul(double[] a, double[] b) {
		return new double[] {a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]};
	}

	private static double[] cdiv(double[] a, double[] b) {
		double d = b[0] * b[0] + b[1] * b[1];
		return new double[] {(a[0] * b[0] + a[1] * b[1]) / d, (a[1] * b[0] - a[0] * b[1]) / d};
	}

	private static double[] cscale(double[] a, double f) {
		return new double[] {a[0] * f, a[1] * f};
	}

	private static double[] csqrt(double[] a) {
		double m = Math.hypot(a[0], a[1]);
		double re = Math.sqrt((m + a[0]) / 2.0);
		// This is the principal root: the real part is never negative and the imaginary part takes
		// the sign of a[1]. For 3+4j, m is 5, which gives sqrt(4)=2 and sqrt(1)=1, so the result
		// is 2+1j.
		double im = Math.copySign(Math.sqrt((m - a[0]) / 2.0), a[1]);
		return new double[] {re, im};
	}

	private static double[] csinh(double[] a) {
		return new double[] {Math.sinh(a[0]) * Math.cos(a[1]), Math.cosh(a[0]) * Math.sin(a[1])};
	}

	private static double[] ccosh(double[] a) {
		return new double[] {Math.cosh(a[0]) * Math.cos(a[1]), Math.sinh(a[0]) * Math.sin(a[1])};
	}

	// ------------------------------------------------------------------ formatting
	public static String numformat(int num, int ltot) {
		return StringUtil.numformat(num, ltot);
	}

	public static String numformat(long num, int ltot) {
		String s = String.valueOf(num);
		while (s.length() < ltot) s = " " + s;
		return s;
	}

	/** right-aligned in ltot characters with lmant decimals */
	public static String numformat(double num, int ltot, int lmant) {
		return StringUtil.numformat(num, ltot, lmant);
	}

	public static String numformat(double num, int numDecimalPlaces) {
		return StringUtil.numformat(num, numDecimalPlaces);
	}

	/** left-aligned, padded with blanks to ltot characters */
	public static String strformat(String cad, int ltot) {
		return StringUtil.strformat(cad, ltot);
	}

	// ------------------------------------------------------------------ progress window
	/** Opens a small window with a progress bar and the messages of the running calculation. */
	public void showProgressFrame(String title, Component parent) {
		// Without a GUI the progress fields stay null, so setProgress does nothing and
		// setMessageText only prints.
		if (!DeepEdit.isGUI || GraphicsEnvironment.isHeadless()) return;
		progressFrame = new JFrame(title);
		// Values outside 0 to 100 are clamped by the bar's model.
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressText = new JTextArea(8, 60);
		progressText.setEditable(false);
		progressFrame.getContentPane().add(progressBar, BorderLayout.NORTH);
		progressFrame.getContentPane().add(new JScrollPane(progressText), BorderLayout.CENTER);
		progressFrame.pack();
		// With no parent and no main window, the frame is centred on the screen.
		progressFrame.setLocationRelativeTo(parent != null ? parent : ActFrame);
		progressFrame.setVisible(true);
	}

	public void setProgress(final int n) {
		if (progressBar == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Checked again on the event thread because disposeProgressFrame may clear the
				// field after this task was queued.
				if (progressBar != null) progressBar.setValue(n);
			}
		});
	}

	public void setMessageText(final String text) {
		// Messages always go to the console, whether or not a window is open.
		System.out.println(text);
		if (progressText == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// As in setProgress, a frame disposed before this runs is left alone.
				if (progressText != null) progressText.append(text + "\n");
			}
		});
	}

	public void setMessageText(String text, int progress) {
		setMessageText(text);
		setProgress(progress);
	}

	public void disposeProgressFrame() {
		// Clearing the fields lets showProgressFrame open a fresh window later and stops queued
		// updates from touching the old one.
		if (progressFrame != null) progressFrame.dispose();
		progressFrame = null;
		progressBar = null;
		progressText = null;
	}
}

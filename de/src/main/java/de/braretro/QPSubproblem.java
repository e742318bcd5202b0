package de.braretro;

import drasys.or.linear.algebra.AlgebraException;
import drasys.or.linear.algebra.CroutPivot;
import drasys.or.matrix.DenseMatrix;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The quadratic subproblem of the dispatch and optimal power flow tools (ECD, SQPBLosses, OPF,
 * OPFGD, OPFBEMD):
 *     min c·x + 1/2 x'Wx   over   Aeq x = beq,  Ain x <= bin,  lo <= x <= hi,
 * solved by one of the engines the option frames name: "Minos" (the outside QP program cuadra,
 * started as SQPGL starts it), "Zoutendijk" (feasible directions: zoutendijk with lambda and
 * ActiveDenseM) or "Rosen" (gradient projection on the active rows: ActiveDenseM, CroutPivot and
 * lambda's line search). Zoutendijk and Rosen start from the vertex newsimpOPF gives for the linear
 * part. The multipliers of the rows (d objective / d right-hand side: the prices of the balance
 * rows) come with cuadra's solution, else from newsimp on the problem linearised at the optimum.
 * For Zoutendijk and Rosen the fixed variables (lo == hi) are taken out and the others scaled to
 * 0..1 by their range, so the lower bound -1 of the lp_solve engines never binds.
 */
class QPSubproblem {

	/**
	 * These codes index solverNames, so the order of the constants and the names must stay the
	 * same.
	 */
	static final int MINOS = 0, ZOUTENDIJK = 1, ROSEN = 2;
	static final String[] solverNames = {"Minos", "Zoutendijk", "Rosen"};

	/**
	 * n is the number of variables, meq the number of equality rows and min the number of
	 * inequality rows. Here min is a count, not a minimum.
	 */
	int n, meq, min;
	double[] c, beq, bin, lo, hi;
	double[][] W, Aeq, Ain;

	/** the solution, the multipliers of the equality and of the inequality rows, the objective */
	double[] x, lamEq, muIn;
	double value;
	String message = "";
	/**
	 * Counts Rosen's outer iterations. solve() resets it to 0, and the other engines leave it
	 * there.
	 */
	int iterations;

	static final double TOL = 1e-7;
	/**
	 * Static, so a change applies to every instance at once.
	 */
	static int maxRosen = 500;

	QPSubproblem(int n, int meq, int min) {
		this.n = n;
		this.meq = meq;
		this.min = min;
		c = new double[n];
		lo = new double[n];
		hi = new double[n];
		W = new double[n][n];
		Aeq = new double[meq][n];
		beq = new double[meq];
		Ain = new double[min][n];
		bin = new double[min];
		x = new double[n];
		lamEq = new double[meq];
		muIn = new double[min];
	}

	/** The engine of an option frame's item ("Minos ", "Zoutendijk ", "Rosen "). */
	static int solverOf(String item) {
		// A null or unrecognised item falls back to MINOS. Only the leading text counts after
		// trim, so "Zoutendijk " and "Zout" both select ZOUTENDIJK.
		String s = item == null ? "" : item.trim();
		if (s.startsWith("Zout")) return ZOUTENDIJK;
		if (s.startsWith("Rosen")) return ROSEN;
		return MINOS;
	}

	boolean solve(int solver) {
		message = "";
		iterations = 0;
		try {
			boolean ok = solver == MINOS ? solveCuadra() : solveScaled(solver);
			if (ok) {
				// value is recomputed only on success, so after a failed solve it still holds the
				// previous result. Example: n=1, c=2, W=4 and x=0.5 give 2·0.5 + 0.5·0.5·4·0.5 =
				// 1.5.
				value = 0.0;
				for (int i = 0; i < n; i++) {
					value += c[i] * x[i];
					// Both triangles of W are summed, so for a symmetric W this is exactly ½x'Wx.
					for (int j = 0; j < n; j++) value += 0.5 * x[i] * W[i][j] * x[j];
				}
			}
			return ok;
		} catch (Exception e) {
			message = e.toString();
			return false;
		}
	}

	// ------------------------------------------------------------------ Minos: cuadra
	/** economic.dat and matw.dat as SQPGL writes them, then cuadra's soluci.dat */
	private boolean solveCuadra() throws Exception {
		int m = meq + min;
		PrintStream p = new PrintStream(new BufferedOutputStream(new FileOutputStream("./economic.dat"), 32768), false);
		p.println(n);
		p.println(" ");
		p.println(m);
		p.println(" ");
		for (int i = 0; i < n; i++) p.println(c[i]);
		p.println(" ");
		for (int i = 0; i < meq; i++) p.println(beq[i]);
		for (int i = 0; i < min; i++) p.println(bin[i]);
		p.println(" ");
		for (int i = 0; i < m; i++) {
			double[] row = i < meq ? Aeq[i] : Ain[i - meq];
			for (int j = 0; j < n; j++) p.println(row[j]);
			p.println(" ");
		}
		p.println(" ");
		// Type 1 marks an equality row and 2 an inequality row. The equality rows come first, in
		// the same order as the right-hand sides written above.
		for (int i = 0; i < m; i++) p.println(i < meq ? 1 : 2);
		p.println(" ");
		for (int i = 0; i < n; i++) p.println(lo[i]);
		p.println(" ");
		for (int i = 0; i < n; i++) p.println(hi[i]);
		p.println(" ");
		p.println("min");
		p.println("Subproblem of the optimal power flow");
		p.close();

		p = new PrintStream(new BufferedOutputStream(new FileOutputStream("./matw.dat"), 32768), false);
		p.println(n);
		p.println(" ");
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) p.println(W[i][j]);
			p.println(" ");
		}
		p.close();

		// The old file is deleted so that a cuadra run that writes nothing is reported as a
		// failure instead of reusing the previous solution.
		new java.io.File("./soluci.dat").delete();
		AnalysisTool.Dorun(DeepEdit.PathDOS + "cuadra.bat", DeepEdit.PathUNIX + "cuadra.bat", false);
		BufferedReader is;
		try {
			is = new BufferedReader(new InputStreamReader(new FileInputStream("./soluci.dat")));
		} catch (java.io.FileNotFoundException e) {
			message = "cuadra gave no solution";
			return false;
		}
		int i = 0;
		String ln;
		// The first non-blank value is read but not stored. Values 1..n are x, the next meq are
		// equality multipliers and the last min are inequality multipliers. Blank lines are
		// skipped and do not count.
		while ((ln = is.readLine()) != null && i <= n + m) {
			if (ln.trim().length() == 0) continue;
			double v = Double.parseDouble(ln.trim());
			if (i >= 1 && i <= n) x[i - 1] = v;
			else if (i > n && i <= n + meq) lamEq[i - n - 1] = v;
			else if (i > n + meq) muIn[i - n - meq - 1] = v;
			i++;
		}
		is.close();
		// Exactly n+m+1 values are needed. A shorter file fails, and lines past that count are
		// never read.
		if (i != n + m + 1) message = "no solution of the subproblem (cuadra)";
		return i == n + m + 1;
	}

	// ------------------------------------------------------------------ Zoutendijk and Rosen
	private boolean solveScaled(int solver) throws AlgebraException {
		int nf = 0;
		int[] free = new int[n];
		// A variable whose range hi - lo is at or below 1e-12 is fixed at lo and left out of the
		// scaled problem.
		for (int i = 0; i < n; i++) if (hi[i] - lo[i] > 1e-12) free[nf++] = i;
		double[] D = new double[nf];
		for (int k = 0; k < nf; k++) D[k] = hi[free[k]] - lo[free[k]];

		// x = lo + S y: gradient at y = 0 and the scaled rows
		double[] g0 = new double[n];
		for (int i = 0; i < n; i++) {
			g0[i] = c[i];
			for (int j = 0; j < n; j++) g0[i] += W[i][j] * lo[j];
		}
		// Each free variable adds two rows, y ≤ 1 and -y ≤ 0, so its range 0..1 becomes part of A.
		int mA = min + 2 * nf;
		SparseMatrix E = new SparseMatrix(meq, nf), A = new SparseMatrix(mA, nf), Wy = new SparseMatrix(nf, nf);
		DenseVector e = new DenseVector(meq), b = new DenseVector(mA), cy = new DenseVector(nf);
		for (int r = 0; r < meq; r++) {
			double s = beq[r];
			for (int j = 0; j < n; j++) s -= Aeq[r][j] * lo[j];
			e.setElementAt(r, s);
			// Example: an Aeq coefficient of 2 on a variable with range 5 becomes 10 in E, since x
			// = lo + 5y.
			for (int k = 0; k < nf; k++) if (Aeq[r][free[k]] != 0.0) E.setElementAt(r, k, Aeq[r][free[k]] * D[k]);
		}
		for (int r = 0; r < min; r++) {
			double s = bin[r];
			for (int j = 0; j < n; j++) s -= Ain[r][j] * lo[j];
			b.setElementAt(r, s);
			for (int k = 0; k < nf; k++) if (Ain[r][free[k]] != 0.0) A.setElementAt(r, k, Ain[r][free[k]] * D[k]);
		}
		for (int k = 0; k < nf; k++) {
			A.setElementAt(min + k, k, 1.0);
			b.setElementAt(min + k, 1.0);
			A.setElementAt(min + nf + k, k, -1.0);
			b.setElementAt(min + nf + k, 0.0);
			// The scaled gradient at y = 0 is D·(c + W·lo) for each free variable.
			cy.setElementAt(k, g0[free[k]] * D[k]);
			for (int l = 0; l < nf; l++)
				if (W[free[k]][free[l]] != 0.0) Wy.setElementAt(k, l, W[free[k]][free[l]] * D[k] * D[l]);
		}

		double[] y = new double[nf];
		if (nf > 0) {
			// a feasible start: the vertex of the linear part
			DenseVector y0 = newsimpOPF.sol(A, b, E, e, cy);
			for (int k = 0; k < nf; k++) y[k] = y0.elementAt(k);
			// The start is rejected if any equality is off by more than 1e-6 or any inequality
			// exceeds its bound by more than 1e-6.
			if (infeasibility(A, b, E, e, y) > 1e-6) {
				message = "no feasible point of the subproblem";
				return false;
			}
			DenseVector yk = new DenseVector(y.clone());
			if (solver == ZOUTENDIJK) {
				DenseVector R = zoutendijk.sol(0.0, cy, Wy, A, b, E, e, yk);
				for (int k = 0; k < nf; k++) y[k] = R.elementAt(k);
			} else {
				y = rosen(cy, Wy, A, b, E, e, y);
			}
		}
		for (int i = 0; i < n; i++) x[i] = lo[i];
		// y is clamped to 0..1 before mapping back, so x never leaves lo..hi even when an engine
		// overshoots a little.
		for (int k = 0; k < nf; k++) x[free[k]] = lo[free[k]] + D[k] * Math.max(0.0, Math.min(1.0, y[k]));

		// multipliers: the linear problem with the gradient at the optimum
		if (nf > 0) {
			DenseVector gy = new DenseVector(nf);
			for (int k = 0; k < nf; k++) {
				double s = cy.elementAt(k);
				for (int l = 0; l < nf; l++) s += Wy.elementAt(k, l) * y[l];
				gy.setElementAt(k, s);
			}
			DenseVector R = newsimp.sol(A, b, E, e, gy);
			// If newsimp returns fewer entries, lamEq and muIn keep whatever they held before.
			if (R.size() >= nf + meq + min) {
				for (int r = 0; r < meq; r++) lamEq[r] = R.elementAt(nf + r);
				for (int r = 0; r < min; r++) muIn[r] = R.elementAt(nf + meq + r);
			}
		}
		return true;
	}

	private static double infeasibility(SparseMatrix A, DenseVector b, SparseMatrix E, DenseVector e, double[] y) {
		double worst = 0.0;
		for (int r = 0; r < E.sizeOfRows(); r++) {
			// Equality rows count by their absolute residual. Inequality rows count only when
			// violated, because worst starts at 0.
			double s = -e.elementAt(r);
			for (int k = 0; k < y.length; k++) s += E.elementAt(r, k) * y[k];
			worst = Math.max(worst, Math.abs(s));
		}
		for (int r = 0; r < A.sizeOfRows(); r++) {
			double s = -b.elementAt(r);
			for (int k = 0; k < y.length; k++) s += A.elementAt(r, k) * y[k];
			worst = Math.max(worst, s);
		}
		return worst;
	}

	/**
	 * Rosen's gradient projection from the feasible y: the direction is the gradient projected on
	 * the rows held active (all equality rows and the active inequality rows); where it vanishes a
	 * row of negative multiplier is let go, else the optimum is found. The step is lambda's.
	 */
	private double[] rosen(DenseVector cy, SparseMatrix Wy, SparseMatrix A, DenseVector b, SparseMatrix E,
			DenseVector e, double[] y0) throws AlgebraException {
		int nf = y0.length, mA = A.sizeOfRows(), k = E.sizeOfRows();
		DenseVector y = new DenseVector(y0.clone());
		DenseVector bt = new DenseVector(mA);
		// The active-row test uses b lowered by TOL, while the line search below uses the original
		// b.
		for (int r = 0; r < mA; r++) bt.setElementAt(r, b.elementAt(r) - TOL);
		// iterations is the loop counter, so afterwards it reports how many steps were taken.
		for (iterations = 0; iterations < maxRosen; iterations++) {
			double[] g = new double[nf];
			double gnorm = 0.0;
			for (int i = 0; i < nf; i++) {
				g[i] = cy.elementAt(i);
				for (int j = 0; j < nf; j++) g[i] += Wy.elementAt(i, j) * y.elementAt(j);
				gnorm = Math.max(gnorm, Math.abs(g[i]));
			}
			DenseVector act = ActiveDenseM.conj(A, bt, y);
			boolean[] held = new boolean[mA];
			for (int r = 0; r < mA; r++) held[r] = act.elementAt(r) == 1;
			double[] d = null;
			while (true) {
				int[] rows = new int[k + mA];
				int nr = 0;
				// Equality row r is stored as -1-r so it can share one array with the inequality
				// rows, which keep their own index r ≥ 0.
				for (int r = 0; r < k; r++) rows[nr++] = -1 - r;
				for (int r = 0; r < mA; r++) if (held[r]) rows[nr++] = r;
				double[][] M = new double[nr][];
				for (int r = 0; r < nr; r++) {
					M[r] = new double[nf];
					for (int j = 0; j < nf; j++)
						M[r][j] = rows[r] < 0 ? E.elementAt(-1 - rows[r], j) : A.elementAt(rows[r], j);
				}
				double[] u = new double[nr];
				if (nr > 0) {
					DenseMatrix MMt = new DenseMatrix(nr, nr);
					DenseVector Mg = new DenseVector(nr);
					for (int r = 0; r < nr; r++) {
						double s = 0.0;
						for (int j = 0; j < nf; j++) s += M[r][j] * g[j];
						// Solving (MMᵀ)u = -Mg and setting d = -(g + Mᵀu) gives the negative
						// gradient projected onto the null space of the held rows.
						Mg.setElementAt(r, -s);
						for (int q = 0; q < nr; q++) {
							double t = 0.0;
							for (int j = 0; j < nf; j++) t += M[r][j] * M[q][j];
							MMt.setElementAt(r, q, t);
						}
					}
					DenseVector sol;
					try {
						sol = new CroutPivot(MMt).solveEquations(Mg);
					} catch (AlgebraException ex) {
						// rows that depend on the others: let the last active inequality row go
						int last = -1;
						for (int r = nr - 1; r >= 0 && last < 0; r--) if (rows[r] >= 0) last = rows[r];
						if (last < 0) throw ex;
						held[last] = false;
						continue;
					}
					for (int r = 0; r < nr; r++) u[r] = sol.elementAt(r);
				}
				d = new double[nf];
				double dnorm = 0.0;
				for (int j = 0; j < nf; j++) {
					double s = g[j];
					for (int r = 0; r < nr; r++) s += M[r][j] * u[r];
					d[j] = -s;
					dnorm = Math.max(dnorm, Math.abs(d[j]));
				}
				// The threshold scales with the largest gradient entry. With gnorm 1000, a
				// direction whose largest entry is below about 1e-6 counts as zero.
				if (dnorm > 1e-9 * (1.0 + gnorm)) break;
				// stationary on the held rows: optimal unless an inequality row pulls inwards
				int worst = -1;
				double wu = -1e-9 * (1.0 + gnorm);
				for (int r = 0; r < nr; r++)
					if (rows[r] >= 0 && u[r] < wu) {
						wu = u[r];
						worst = rows[r];
					}
				if (worst < 0) return values(y);
				held[worst] = false;
			}
			// the step: lambda's line search over the rows not held
			int nfree = 0;
			for (int r = 0; r < mA; r++) if (!held[r]) nfree++;
			SparseMatrix A2 = new SparseMatrix(nfree, nf);
			DenseVector b2 = new DenseVector(nfree);
			for (int r = 0, q = 0; r < mA; r++) {
				if (held[r]) continue;
				for (int j = 0; j < nf; j++) if (A.elementAt(r, j) != 0.0) A2.setElementAt(q, j, A.elementAt(r, j));
				b2.setElementAt(q, b.elementAt(r));
				q++;
			}
			DenseVector dk = new DenseVector(d);
			double step = nfree > 0 ? lambda.ls(0.0, cy, Wy, y, dk, A2, b2) : 1.0;
			// A NaN or non-positive step becomes 0 and ends the search. A step above 1e6 is
			// replaced by 1.
			if (!(step > 0.0) || step > 1e6) step = step > 1e6 ? 1.0 : 0.0;
			if (step == 0.0) return values(y);
			for (int j = 0; j < nf; j++) y.setElementAt(j, y.elementAt(j) + step * d[j]);
		}
		message = "Rosen: iteration limit";
		return values(y);
	}

	private static double[] values(DenseVector v) {
		double[] r = new double[v.size()];
		for (int i = 0; i < r.length; i++) r[i] = v.elementAt(i);
		return r;
	}
}

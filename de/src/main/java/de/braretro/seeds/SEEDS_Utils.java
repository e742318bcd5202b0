package de.braretro.seeds;

import de.braretro.CvaLinPartes;
import de.braretro.DeepEdit;
import de.braretro.Load;
import de.braretro.Schematic;
import de.braretro.comp;
import de.braretro.hdb_affl;
import de.braretro.hdb_res;
import de.braretro.hdb_unit;
import de.braretro.ndb_inj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Manejo de las tablas de SEEDSDB y de los componentes del esquema para SEEDS (modelo PLPUtils).
 */
public class SEEDS_Utils {
	/** Dias de cada mes (ano no bisiesto). */
	public static final int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/** Dias acumulados antes de cada mes; [12] = 365. */
	public static final int[] monthDaysAcum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};

	private Schematic sch;
	private Connection dBConn;
	private DeepEdit applet;
	/**
	 * reservoirVector and funcCotaVol are filled together by loadFuncCotaVol and share indexes, so
	 * funcCotaVol[i] belongs to the reservoir at position i.
	 */
	private Vector reservoirVector = null;
	private CvaLinPartes[] funcCotaVol = null;

	public SEEDS_Utils(Schematic psch, Connection pcon, DeepEdit app) {
		sch = psch;
		dBConn = pcon;
		applet = app;
	}

	/** Componentes en servicio de la clase dada, en el orden del esquema. */
	private Vector getComps(Class<?> cls) {
		Vector v = new Vector();
		// A schematic without components yields an empty vector, not an exception, so the getters
		// built on this return empty results.
		if (sch == null || sch.Components == null) return v;
		for (int i = 0; i < sch.Components.size(); i++) {
			Object o = sch.Components.elementAt(i);
			// The cast to comp requires cls to be comp or a subtype of it. Only components in
			// service are kept.
			if (cls.isInstance(o) && ((comp) o).getinservice()) v.addElement(o);
		}
		return v;
	}

	public Vector getLoadsVector() {
		return getComps(Load.class);
	}

	/** Afluentes estocasticos del esquema. */
	public Vector getStochAffVec() {
		Vector v = new Vector();
		Vector all = getComps(hdb_affl.class);
		for (int i = 0; i < all.size(); i++)
			if (((hdb_affl) all.elementAt(i)).getIsStoch()) v.addElement(all.elementAt(i));
		return v;
	}

	public hdb_res[] getResArr() {
		Vector v = getComps(hdb_res.class);
		hdb_res[] r = new hdb_res[v.size()];
		v.copyInto(r);
		return r;
	}

	/** Porcentaje de energia de la carga en cada bloque (Loads_Manager); 100 si no esta. */
	public double[] getLoadsPortions(String loadName, int nBlocks) throws SQLException {
		double[] p = new double[nBlocks];
		// Without a Loads_Manager row every block keeps 100, e.g. {100, 100, 100} for three
		// blocks.
		for (int i = 0; i < nBlocks; i++) p[i] = 100;
		PreparedStatement s = dBConn.prepareStatement("SELECT * FROM Loads_Manager WHERE Demand=?");
		s.setString(1, loadName);
		ResultSet r = s.executeQuery();
		if (r.next())
			for (int i = 0; i < nBlocks; i++) p[i] = r.getDouble(3 + i);
		r.close();
		s.close();
		return p;
	}

	/** Caudales de las hidrologias iniY..endY (base 0) del afluente: 48 valores por ano. */
	public double[] getAffValues(int iniY, int endY, String affName) throws Exception {
		// The range is inclusive and order-free. iniY 5 and endY 2 give 4 years and query Numbers
		// 3 to 6, since Numbers counts from 1.
		int years = Math.abs(endY - iniY) + 1;
		double[] q = new double[years * 48];
		PreparedStatement s = dBConn.prepareStatement(
				"SELECT * FROM Hydro_Manager WHERE Inflow=? AND Numbers>=? AND Numbers<=? ORDER BY Numbers");
		s.setString(1, affName);
		s.setInt(2, Math.min(iniY, endY) + 1);
		s.setInt(3, Math.max(iniY, endY) + 1);
		ResultSet r = s.executeQuery();
		int y = 0;
		// Each row fills the next 48-slot block in Numbers order, so a duplicate Numbers takes its
		// own slot and shifts the years after it.
		while (r.next() && y < years) {
			for (int w = 0; w < 48; w++) q[48 * y + w] = r.getDouble(3 + w);
			y++;
		}
		r.close();
		s.close();
		// A short result is an error, so a partly filled array is never returned.
		if (y < years)
			throw new SEEDS_Exception("Inflow '" + affName + "' has " + y + " of " + years + " hydrologies in Hydro_Manager.");
		return q;
	}

	/**
	 * Filas por etapa: [horas, demanda %, factor de descuento, energia % por bloque x b, tiempo % por bloque x b].
	 */
	public double[][] getStagesLength(double discRate, int nBlocks) throws SQLException {
		Vector rows = new Vector();
		Statement s = dBConn.createStatement();
		ResultSet r = s.executeQuery("SELECT * FROM Stages_Manager ORDER BY Stages");
		int nCols = r.getMetaData().getColumnCount();
		while (r.next()) {
			double[] row = new double[3 + 2 * nBlocks];
			double len = r.getDouble(2);
			// Column 3 sets the unit of column 2. Code 2 multiplies by 24, 3 by 720 and 4 by 8760,
			// and any other code keeps the value as it is.
			switch (r.getInt(3)) {
				case 2: len *= 24; break;
				case 3: len *= 720; break;
				case 4: len *= 8760; break;
				default: break;
			}
			row[0] = len;
			row[1] = r.getDouble(4);
			// The factor uses only this stage's own length. At 10 %, 8760 h gives 1/1.1 ≈ 0.909
			// and 4380 h gives 1/sqrt(1.1) ≈ 0.953.
			row[2] = 1 / Math.pow(1 + discRate / 100, len / 8760);
			for (int b = 0; b < 2 * nBlocks; b++)
				row[3 + b] = (4 + 2 * nBlocks <= nCols) ? r.getDouble(5 + b) : 100.0 / nBlocks;
			rows.addElement(row);
		}
		r.close();
		s.close();
		double[][] res = new double[rows.size()][];
		rows.copyInto(res);
		return res;
	}

	/** Parametros dinamicos por etapa (DynGen_Manager, DynSpg_Manager); las etapas altas primero. */
	public void makeDynPar(int H) throws SQLException {
		Statement s = dBConn.createStatement();
		Vector gens = getComps(ndb_inj.class);
		ResultSet r = s.executeQuery("SELECT * FROM DynGen_Manager ORDER BY Stage DESC");
		while (r.next()) {
			// Stage is 1-based in the table and reaches the setters 0-based. Every in-service
			// component with the row's name gets the values, and unmatched names are skipped.
			int t = r.getInt(1) - 1;
			for (int i = 0; i < gens.size(); i++) {
				ndb_inj g = (ndb_inj) gens.elementAt(i);
				if (g.getName().equals(r.getString(2))) {
					g.setDynPmin(r.getDouble(3), t, H);
					g.setDynPmax(r.getDouble(4), t, H);
					g.setDynAlpha(r.getDouble(5), t, H);
					g.setDynBeta(r.getDouble(6), t, H);
					g.setDynGamma(r.getDouble(7), t, H);
				}
			}
		}
		r.close();
		Vector units = getComps(hdb_unit.class);
		r = s.executeQuery("SELECT * FROM DynSpg_Manager ORDER BY Stage DESC");
		while (r.next()) {
			int t = r.getInt(1) - 1;
			for (int i = 0; i < units.size(); i++) {
				hdb_unit u = (hdb_unit) units.elementAt(i);
				if (u.getName().equals(r.getString(2))) {
					u.setDynSmax(r.getDouble(3), t, H);
					u.setDynSmin(r.getDouble(4), t, H);
				}
			}
		}
		r.close();
		s.close();
	}

	/** Funciones cota-volumen de los embalses (Emb_Fnc_Cota_Volumen). */
	public void loadFuncCotaVol() throws Exception {
		// Loaded once per instance. Only a failed load resets the array, so the next call retries.
		if (funcCotaVol != null) return;
		reservoirVector = getComps(hdb_res.class);
		funcCotaVol = new CvaLinPartes[reservoirVector.size()];
		PreparedStatement s = dBConn.prepareStatement("SELECT * FROM Emb_Fnc_Cota_Volumen WHERE Embalse=? ORDER BY Intervalo");
		for (int i = 0; i < reservoirVector.size(); i++) {
			hdb_res res = (hdb_res) reservoirVector.elementAt(i);
			Vector cotas = new Vector(), vols = new Vector();
			s.setString(1, res.getName());
			ResultSet r = s.executeQuery();
			// Levels and volumes must both rise strictly, and the -10 start also rejects a first
			// point at or below -10. (100, 0) then (105, 50) passes, but a repeated 105 throws.
			double prevC = -10, prevV = -10;
			while (r.next()) {
				double c = r.getDouble("Cota"), v = r.getDouble("Volumen");
				if (c <= prevC || v <= prevV) {
					// Clearing the array keeps a half-filled result from counting as loaded.
					funcCotaVol = null;
					throw new SEEDS_Exception("Non increasing level-volume relation, reservoir '" + res.getName() + "'.");
				}
				cotas.addElement(Double.valueOf(c));
				vols.addElement(Double.valueOf(v));
				prevC = c;
				prevV = v;
			}
			r.close();
			if (cotas.size() == 0) {
				funcCotaVol = null;
				throw new SEEDS_Exception("No level-volume relation for reservoir '" + res.getName() + "'.");
			}
			funcCotaVol[i] = new CvaLinPartes(cotas, vols);
		}
		s.close();
	}

	public double evalVol2Cota(double vol, String resName) throws SEEDS_Exception {
		if (funcCotaVol == null) throw new SEEDS_Exception("Level-volume functions not loaded.");
		for (int i = 0; i < reservoirVector.size(); i++)
			if (((hdb_res) reservoirVector.elementAt(i)).getName().equals(resName))
				return funcCotaVol[i].evalInverseIn(vol);
		throw new SEEDS_Exception("Reservoir '" + resName + "' not found in system.");
	}

	/**
	 * Funcion de costo futuro final de Emb_CMg_Finales: por embalse y tramo un corte con pendiente CMg
	 * en el volumen del tramo; el costo vale 0 en el mayor volumen. Los volumenes van como fraccion de
	 * (Vmax-Vmin), como la variable de volumen del subproblema.
	 */
	public Vector<SEEDS_BendCut> getEndEFCF(hdb_res[] res) throws SQLException {
		Vector<SEEDS_BendCut> cuts = new Vector<SEEDS_BendCut>(10);
		PreparedStatement s = dBConn.prepareStatement("SELECT * FROM Emb_CMg_Finales WHERE Embalse=? ORDER BY Volumen DESC");
		for (int i = 0; i < res.length; i++) {
			s.setString(1, res[i].getName());
			ResultSet r = s.executeQuery();
			double f = 0, prevV = 0, prevCMg = 0;
			boolean first = true;
			// Vmax must exceed Vmin. Equal values make the division give Infinity or NaN.
			double span = res[i].getVmax() - res[i].getVmin();
			while (r.next()) {
				double v = (r.getDouble("Volumen") - res[i].getVmin()) / span, cmg = r.getDouble("CMg") * span;
				// Going down in volume, the cost rises by the previous slope times the drop. With
				// Vmin 0, Vmax 100 and rows (100, CMg 2), (50, CMg 3): the first cut is x 1.0,
				// slope 200, f 0, and the second is x 0.5, slope 300, f 200*0.5 = 100.
				if (!first) f += prevCMg * (prevV - v);
				// Each cut has a slope and point only at reservoir i's index. The cuts of all
				// reservoirs share one vector.
				double[] m = new double[res.length], x = new double[res.length];
				m[i] = cmg;
				x[i] = v;
				cuts.add(new SEEDS_BendCut(m, x, f));
				prevV = v;
				prevCMg = cmg;
				first = false;
			}
			r.close();
		}
		s.close();
		return cuts;
	}

	/** Valor de un parametro de Param_SEEDS; NaN si no esta. */
	public double getParam(String name) {
		try {
			PreparedStatement s = dBConn.prepareStatement("SELECT Valor FROM Param_SEEDS WHERE Parametro=?");
			s.setString(1, name);
			ResultSet r = s.executeQuery();
			// A missing parameter and a database error both give NaN.
			double v = r.next() ? r.getDouble(1) : Double.NaN;
			r.close();
			s.close();
			return v;
		} catch (SQLException e) {
			e.printStackTrace();
			return Double.NaN;
		}
	}

	/** Potencia [etapa][bloque] de la carga, del mallado de energias como SEEDS_Tool.loadBlStPd2load. */
	public double[][] getLoadValues(String loadName) throws SQLException {
		int nB = SEEDS_Frame.n_Blocks;
		double[][] st = getStagesLength(SEEDS_Frame.n_DiscRate, nB);
		double[] portions = getLoadsPortions(loadName, nB);
		double[][] p = new double[st.length][nB];
		for (int i = 0; i < st.length; i++)
			for (int b = 0; b < nB; b++)
				p[i][b] = SEEDS_Frame.n_Energy * 1000 * st[i][1] / 100 * portions[b] / 100 * st[i][3 + b] / 100
						/ (st[i][0] * st[i][3 + b + nB] / 100);
		return p;
	}

	/**
	 * Parametros exactos (pi equivalente) de una linea larga: {R, X, G, B} totales.
	 */
	public static double[] getExactLineParam(double r, double x, double g, double b, double len) {
		// z = r + jx, y = g + jb por unidad de largo; Zc = sqrt(z/y), gl = sqrt(z*y)*len
		double[] z = {r, x}, y = {g, b};
		// Complex values are {real, imaginary} pairs. g and b must not both be zero, since div
		// would then divide by zero.
		double[] zy = mul(z, y), gl = sqrt(zy);
		gl[0] *= len;
		gl[1] *= len;
		double[] zc = sqrt(div(z, y));
		// Z = Zc sinh(gl), Y/2 = tanh(gl/2)/Zc
		double[] sh = {Math.sinh(gl[0]) * Math.cos(gl[1]), Math.cosh(gl[0]) * Math.sin(gl[1])};
		double[] zz = mul(zc, sh);
		double[] h = {gl[0] / 2, gl[1] / 2};
		double[] shh = {Math.sinh(h[0]) * Math.cos(h[1]), Math.cosh(h[0]) * Math.sin(h[1])};
		// cosh(a+jb) = cosh a cos b + j sinh a sin b.
		double[] chh = {Math.cosh(h[0]) * Math.cos(h[1]), Math.sinh(h[0]) * Math.sin(h[1])};
		double[] yy = div(div(shh, chh), zc);
		return new double[] {zz[0], zz[1], 2 * yy[0], 2 * yy[1]};
	}

	private static double[] mul(double[] a, double[] b) {
		return new double[] {a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]};
	}

	private static double[] div(double[] a, double[] b) {
		double d = b[0] * b[0] + b[1] * b[1];
		return new double[] {(a[0] * b[0] + a[1] * b[1]) / d, (a[1] * b[0] - a[0] * b[1]) / d};
	}

	private static double[] sqrt(double[] a) {
		// Principal root: halving the atan2 angle keeps the real part from being negative.
		double m = Math.sqrt(Math.hypot(a[0], a[1])), t = Math.atan2(a[1], a[0]) / 2;
		return new double[] {m * Math.cos(t), m * Math.sin(t)};
	}

	/** Renombra los registros de un componente en una tabla de SEEDSDB. */
	public static void renameTableRegSEEDSDB(String ActN, String NewN, String tableN, String columN, Connection dBCon) throws SQLException {
		// JDBC binds only values, so the table and column names go into the SQL text. Every row
		// holding the old name is updated, and no match is not an error.
		PreparedStatement s = dBCon.prepareStatement("UPDATE " + tableN + " SET " + columN + "=? WHERE " + columN + "=?");
		s.setString(1, NewN);
		s.setString(2, ActN);
		s.executeUpdate();
		s.close();
	}
}

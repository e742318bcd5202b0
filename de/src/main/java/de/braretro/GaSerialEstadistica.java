package de.braretro;

import java.io.Serializable;

/**
 * The statistics of the planning study (GaRunFrame, Alternativa 1) per state and period, stored
 * gzipped in results/GA/GaSerialEstadistica<n>.bin and read back by GaRunFrame.LeerEstadistica.
 */
class GaSerialEstadistica implements Serializable {
	/**
	 * Existing .bin files are read back by deserialization, so changing this value or the type of
	 * a field makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/** [state][period][0 opcost, 1 losses, 2 unser] */
	double[][][] Estadistica;
	int[][][] Congestion;
	double[][][] Peajes_gen;
	String[][][] Nombre_gen;
	double[][][] Peajes_con;
	String[][][] Nombre_con;

	GaSerialEstadistica(double[][][] estadistica, int[][][] congestion, double[][][] peajes_gen,
			String[][][] nombre_gen, double[][][] peajes_con, String[][][] nombre_con) {
		// The arrays are kept as passed, not copied.
		Estadistica = estadistica;
		Congestion = congestion;
		Peajes_gen = peajes_gen;
		Nombre_gen = nombre_gen;
		Peajes_con = peajes_con;
		Nombre_con = nombre_con;
	}
}

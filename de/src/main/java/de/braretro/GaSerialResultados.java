package de.braretro;

import java.io.Serializable;

/**
 * The best genes of a genetic run, stored gzipped in results/GA/GaSerialResultados<n>.bin and read
 * back by GaRunFrame.LeerResultados.
 */
class GaSerialResultados implements Serializable {
	/**
	 * Changing this value makes stored result files unreadable.
	 */
	private static final long serialVersionUID = 1L;

	long[] gen;

	GaSerialResultados(long[] gen) {
		this.gen = gen;
	}
}

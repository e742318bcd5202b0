package de.braretro;

/**
 * State of a genetic run after a generation, shown by ResultsCanvas: the best answer so far (bestY,
 * its gene bestgenes, found in generation bestGen), the current generation genNum, its best
 * answer (fitness) and its average answer (improvement).
 */
class GAResult {
	int bestGen = 0;
	int genNum = 0;
	double bestX = 0;
	/**
	 * Starts far below any expected answer, so the first generation's best replaces it.
	 */
	double bestY = -1E20;
	double fitness = -1E20;
	double improvement = 0.0;
	long bestgenes = 0;
}

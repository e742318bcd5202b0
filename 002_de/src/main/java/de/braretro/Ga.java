package de.braretro;

import java.awt.Canvas;

/**
 * The genetic algorithm of the optimal feeder planning (GaRunFrame): a population evolves and the
 * canvas shows the run. Only the class is here yet, for PietSchematic.CodeSchematic, which takes
 * one; the algorithm and its members come with the feeder planning job (issue 13).
 */
class Ga extends Canvas {
}

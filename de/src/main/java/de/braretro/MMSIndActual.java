package de.braretro;

/**
 * Indicators of one flow of the yearly statistics (MMS keeps one slot per flow of the database,
 * for the AC and for the DC flows); MMS fills no field of it.
 */
class MMSIndActual {
}

package de.braretro;

import java.awt.Frame;

/**
 * Window of the yearly branch flow statistics of MMS (MMS holds the field; no job opens it).
 */
class MMSVisualFrame extends Frame {
}

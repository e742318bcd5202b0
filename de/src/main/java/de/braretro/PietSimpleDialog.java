package de.braretro;

/**
 * The message box of the PIET editor and its component frames: the program's SimpleDialog with the
 * PIET editor as its parent.
 */
class PietSimpleDialog extends SimpleDialog {

	/**
	 * All arguments reach SimpleDialog unchanged; the parent is only required to be a
	 * PietEditFrame.
	 */
	PietSimpleDialog(PietEditFrame parent, String title, String message, String[] buttons,
			int nButtons, int defaultButton, int id, int imageId) {
		super(parent, title, message, buttons, nButtons, defaultButton, id, imageId);
	}
}

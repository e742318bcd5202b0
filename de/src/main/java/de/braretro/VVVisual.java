package de.braretro;

import java.sql.SQLException;

/**
 * Analysis tool of the Verbändevereinbarung visualization: opens its parameter window
 * (VVVisualFrame), which colours each line, busbar and transformer by the share of the chosen
 * load or generator in the contract prices of the Results table of the VV data source
 * (DeepEditFrame.conVV), and the colour legend.
 */
public class VVVisual extends AnalysisTool {

	/** The frame sets it back to null when it closes. */
	VVVisualFrame MyVVVisualFrame = null;
	ColorSpec MyColorSpec = null;

	public VVVisual(Schematic sch) {
		super(sch);
		System.out.println("---------- In VV Visualization ------------");
		// Field initializers run before this body, so both fields are still null here. A new
		// parameter frame and a new legend are therefore always created.
		if (MyVVVisualFrame == null) MyVVVisualFrame = new VVVisualFrame(this);
		else MyVVVisualFrame.setVisible(true);
		if (MyColorSpec == null) MyColorSpec = new ColorSpec("VV Visualization Color Definition");
		else MyColorSpec.setVisible(true);
	}

	/** Commits and closes the VV data source. */
	public void closeVV() throws SQLException {
		VV.closeVV();
	}
}

/*
 * A text caption in the schematic with no pins. draw picks a font from the grid size gs and sizes
 * the hit box to the text in grid cells before painting it. Save writes a text block and
 * SaveDatabase inserts one row into the Caption table; both store Text in the Name field. The
 * parameter interface maps the parameter "Name" to Text as well, and passes every other name to
 * comp.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A line of text placed in the drawing. It has no pins; Text is what is shown (and saved as its
 * name).
 */
public class Caption extends comp {

	public String Text;

	public Caption(int x, int y, String Text, int entryperiod, int exitperiod, int entrymonth, int exitmonth, String owner) {
		super(x, y, 1, 1, 0, 0, 1, 1, 0, 0, entryperiod, exitperiod, entrymonth, exitmonth);
		this.Text = Text;
		inv_owner = owner;
		// The component name is always the constant "Caption"; the shown text lives only in Text.
		setName("Caption");
		ClassName = "Caption";
	}

	public Caption(comp CompToCopy, int xo, int yo) {
		super(CompToCopy, xo, yo);
		// When the source is not a Caption, Text stays null.
		if (CompToCopy instanceof Caption) Text = ((Caption) CompToCopy).Text;
	}

	public String getText() {
		return Text;
	}

	public void setText(String n) {
		Text = n;
	}

	public comp Copy(int xo, int yo) {
		return new Caption(this, xo, yo);
	}

	/**
	 * The text in the caption colour, with its top left corner at the position; the hit box follows
	 * the width of the text.
	 */
	public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate) {
		int x = Pos.x - xp;
		int y = Pos.y - yp;
		if (gs < 4) g.setFont(Font8);
		else if (gs < 6) g.setFont(Font10);
		else if (gs < 8) g.setFont(Font12);
		else if (gs < 10) g.setFont(Font14);
		else if (gs < 14) g.setFont(Font16);
		else g.setFont(Font18);
		FontMetrics fm = g.getFontMetrics();
		// The gs > 0 guard keeps the divisions below from dividing by zero.
		if (gs > 0) {
			// Ceiling division turns pixels into whole grid cells: a 45 px wide text at gs 10
			// gives (45 + 9) / 10 = 5 cells. Math.max keeps at least one cell, even for empty
			// text.
			int w = (fm.stringWidth(Text) + gs - 1) / gs;
			int h = (fm.getAscent() + gs - 1) / gs;
			HitBoxSize.width = Math.max(1, w);
			HitBoxSize.height = Math.max(1, h);
			Dim.width = HitBoxSize.width;
			Dim.height = HitBoxSize.height;
		}
		// comp draws first, so the text is painted on top of what it draws.
		super.draw(g, xp, yp, gs);
		g.setColor(CaptionColor);
		// drawString takes the baseline, so adding the ascent puts the top of the text at the
		// position.
		g.drawString(Text, x * gs, y * gs + fm.getAscent());
	}

	public void Save(PrintStream myPrintStream) {
		myPrintStream.println("describe component Caption");
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + Text);
		myPrintStream.println(" owner " + inv_owner);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" entrymonth " + entry_month);
		myPrintStream.println(" exitmonth " + exit_month);
		myPrintStream.println("end describe");
	}

	public void SaveDatabase() throws SQLException {
		String query = "INSERT INTO Caption (XPos, YPos, Name, owner, entryperiod, exitperiod, entrymonth, exitmonth) VALUES (?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = DeepEditFrame.con.prepareStatement(query);
		stmt.setInt(1, Pos.x);
		stmt.setInt(2, Pos.y);
		stmt.setString(3, Text);
		stmt.setString(4, inv_owner);
		stmt.setInt(5, entry_period);
		stmt.setInt(6, exit_period);
		stmt.setInt(7, entry_month);
		stmt.setInt(8, exit_month);
		stmt.executeUpdate();
		stmt.close();
	}

	/** Name is the text; the other names are comp's */
	public boolean getParameterInfo(String sParameterName, ParameterData oData) {
		// The match ignores case, so "name" and "NAME" also reach Text.
		if (sParameterName.equalsIgnoreCase("Name")) {
			oData.setValue(Text, DE_GeneralEnums.databaseDataType.StringValue, DE_GeneralEnums.parameterGroup.Operation);
			return true;
		}
		return super.getParameterInfo(sParameterName, oData);
	}

	public boolean setParameterInfo(String sParameterName, ParameterData pData) {
		if (sParameterName.equalsIgnoreCase("Name")) {
			Text = pData.getValue();
			return true;
		}
		return super.setParameterInfo(sParameterName, pData);
	}
}

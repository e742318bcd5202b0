/*
 * Supplies the same font for every cell and takes each column's alignment from the array by column
 * index, so the array needs at least one entry.
 */
package de.braretro;

import java.awt.Font;

import quick.dbtable.CellPropertiesModel;

class DBTSimpCellPM extends CellPropertiesModel {
	Font actFont;
	int[] columnAlign;

	DBTSimpCellPM(Font pFont, int[] colAlig){
		actFont = pFont;
		columnAlign = colAlig;
	}
	@Override
	public Font getFont(int row, int col) {
		return actFont;
	}
	// columns beyond the array reuse the last alignment
	@Override
	  public int getAlignment(int row, int col) {
		if (col < columnAlign.length) return columnAlign[col];
		else return columnAlign[columnAlign.length-1];
	  }
}

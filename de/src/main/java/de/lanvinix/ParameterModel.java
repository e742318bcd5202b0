package de.lanvinix;

import de.braretro.DeepEdit;
import de.lorronia.DE_ValidationException;

import javax.swing.table.DefaultTableModel;

// custom model
class ParameterModel extends DefaultTableModel {

	/**
	 * Table model for one parameter: an ID column, one column per set of the parameter, then a
	 * Value column.
	 */
	private final DE_Parameter parameter;
	private boolean editable = false;

	private static final String COLUMN_VALUE = "Value";
	private static final String COLUMN_ID = "ID";
	private int columnIndexValue = -1;

	public ParameterModel(final DE_Parameter pParameter) {

		this.parameter = pParameter;
		// column names

		final String[] columnNames = new String[pParameter.getTotalNumSet() + 2];
		// one column for index and column for value plus the number of sets
		// involved in this parameter

		columnNames[0] = COLUMN_ID;

		int cont = 1;
		for (final DE_Set set : pParameter.getAllSet()) {
			columnNames[cont] = set.getName();
			cont++;
		}

		// and stores the value column index
		// coloca mais uma coluna para "Value"
		columnIndexValue = pParameter.getTotalNumSet() + 1;
		columnNames[columnIndexValue] = COLUMN_VALUE;

		super.setColumnIdentifiers(columnNames);

	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * Each edit rebuilds the full key from the row's set columns and passes it with the row's
	 * value to the parameter; the cell changes only when the parameter accepts it.
	 */
	@Override
	public void setValueAt(final Object aValue, final int row, final int column) {

		// preprae the array to get value of all the SETS for this row in order
		// to update the parameter value
		// the real number of decision elements are SET-one, since the total
		// number of columns also includes the "ID VALUE"
		final Object[] oElement = new Object[parameter.getTotalNumSet()];
		Object oValue = null;

		assert columnIndexValue > 0 : "Why column with 'Values' is invalid??";

		// Column i maps to oElement[i - 1] because column 0 is the ID; with Value at index 3, set
		// columns 1 and 2 fill oElement[0] and oElement[1].
		for (int i = 1; i < getColumnCount(); i++) {
			if (i == column) {
				// sets the value column to adjust column number of element
				// BECAUSE the value column is the last one, the index is the
				// same for both arrays

				if (i == columnIndexValue) {
					oValue = aValue;
				} else {
					// if not value column, then is decision element
					oElement[i - 1] = aValue;
				}

			} else if (i == columnIndexValue) {

				oValue = getValueAt(row, i);
			} else {
				oElement[i - 1] = getValueAt(row, i);
			}
		}

		// A null new value, or a row with no value yet, is ignored silently and the cell keeps its
		// old content.
		if (aValue != null && oValue != null) {

			try {
				// The value is parsed from its text form, so any object whose toString is numeric
				// is accepted.
				final double dValue = Double.parseDouble(oValue.toString());

				parameter.setValue(dValue, oElement);
				super.setValueAt(aValue, row, column);

			} catch (final DE_ValidationException e) {

				DeepEdit.printlnToMessageTab("Invalid value found in row " + (row + 1) + " for parameter '"
						+ parameter.getName() + "': " + e.getLocalizedMessage());

			} catch (final NumberFormatException e) {
				DeepEdit.printlnToMessageTab(
						"Invalid numerical value [" + aValue + "] found in row " + (row + 1) + " for parameter '"
								+ parameter.getName() + "'");

			}
		}

	}

	@Override
	public boolean isCellEditable(final int row, final int column) {

		if (editable) {

			// the first column is index, don't allow it to be modify
			return column != 0;

		} else {
			return false;
		}

	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {

		// if column is value, return Double class
		if (columnIndex == columnIndexValue) {
			return Double.class;
		} else {
			return super.getColumnClass(columnIndex);
		}

	}

	public int getValueColumnIndex() {
		return columnIndexValue;
	}

	/**
	 * Returns the parameter used by this model
	 *
	 * @return the parameter shown by this model
	 */
	public DE_Parameter getParameter() {
		return parameter;
	}
}

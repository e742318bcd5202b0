/*
 * Validation exception that can carry the Excel range and workbook file of rejected input and
 * append them to its message, so callers that print getMessage or getLocalizedMessage show where
 * to fix the source.
 */
package de.elvotec.pet;

import de.lorronia.DE_ValidationException;
import de.lorronia.ExcelRangeAddress;

import java.io.File;

public class PET_validationException extends DE_ValidationException {

	private String msg;
	private File fExcel;
	private ExcelRangeAddress range;

	public PET_validationException(String message) {
		super(message);
		msg = message;
	}

	public PET_validationException(String message, ExcelRangeAddress range) {
		super(message);
		msg = message;
		this.range = range;
	}

	public PET_validationException(String message, ExcelRangeAddress range, File fExcel) {
		super(message);
		msg = message;
		this.range = range;
		this.fExcel = fExcel;
	}

	public PET_validationException(String message, ExcelRangeAddress range, String sExcel) {
		super(message);
		msg = message;
		this.range = range;
		// The path string becomes a File; a relative path is resolved against the working
		// directory only when getAbsolutePath is called.
		this.fExcel = new File(sExcel);
	}

	@Override
	public String getMessage() {
		String ori = super.getMessage();
		// Location text is appended only when a range is known; a file with no range adds nothing.
		if (range != null && fExcel == null) {
			return ori + ".\n" + "Excel location: '" + range.getRangeAddress() + "'";
		} else if (range != null && fExcel != null) {
			return ori + ".\n" + "Excel location: '" + range.getRangeAddress() + "' in file '" + fExcel.getAbsolutePath() + "'";
		} else {
			return ori;
		}
	}

	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}
}

package dorvalia;

import java.io.BufferedReader;
import java.io.FileReader;

import morpheus_display.Morpheus_display;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_objList;

/**
 * Base of the data-file readers and writers: the shared object list, the reading state and the
 * token helpers, each of which reports a missing or malformed token with its line.
 */
public class Dorvalia {

	protected Morpheus_globals globals;
	protected Morpheus_display display;
	protected Morpheus_objList objList;
	protected String filename = null;
	/**
	 * Coordinates of the last point read, one per dimension of the list.
	 */
	protected double[] coordinateArray;
	protected FileReader inFile = null;
	protected BufferedReader inFileBuf = null;
	/**
	 * Must be set to a reader before any token helper or errorLocationInfo runs; the constructor
	 * leaves it null.
	 */
	protected Dorvalia_streamReader msr = null;
	/**
	 * Each helper writes only its own field, so strVal, intVal and dblVal each keep the value of
	 * the last read of their kind.
	 */
	protected String strVal = null;
	protected int intVal = 0;
	protected double dblVal = 0;
	/**
	 * True between an OBJECT tag and its ENDOBJ.
	 */
	protected boolean objActive = false;
	protected boolean isMissing = false;

	public Dorvalia(Morpheus_globals globals) {
		this.globals = globals;
		display = globals.getDisplay();
		objList = globals.getObjList();
		// Sized from the list's dimension when this reader is built.
		coordinateArray = new double[objList.getDim()];
	}

	/**
	 * Shows the message as an error.
	 * 
	 * @return false
	 */
	protected boolean error(String s) {
		display.error(s);
		return false;
	}

	protected void text(String s) {
		display.text(s);
	}

	/**
	 * Reports where the problem is.
	 * 
	 * @return false
	 */
	protected boolean errorLocationInfo() {
		return error("Problem around line " + msr.lineno() + " in " + filename + ".");
	}

	private boolean tokenError(String what) {
		return error("Missing or invalid " + what + " around line " + msr.lineno() + " in " +
				filename + ".");
	}

	/**
	 * Reads the next token into strVal.
	 */
	protected boolean getStringToken() {
		// At end of input readToken still succeeds, with an empty token, so the endOfFile test is
		// what makes that an error.
		if (!msr.readToken() || msr.endOfFile()) return tokenError("token");
		strVal = msr.strVal;
		return true;
	}

	/**
	 * Reads the next token into strVal without its quotes.
	 */
	protected boolean getQuotedToken() {
		if (!getStringToken()) return false;
		if (strVal.startsWith("\"")) {
			// "\"ab\"" gives ab, an unclosed "\"ab" gives ab, and a lone quote gives an empty
			// string.
			strVal = strVal.substring(1, strVal.length() > 1 && strVal.endsWith("\"") ? strVal
					.length() - 1 : strVal.length());
		}
		return true;
	}

	/**
	 * Reads the rest of the current line, trimmed, into strVal.
	 */
	protected boolean getRestOfLineToken() {
		msr.readRestOfLine();
		strVal = msr.strVal;
		return true;
	}

	/**
	 * Reads an integer into intVal; strVal is left alone.
	 */
	protected boolean getIntToken() {
		if (!msr.readToken() || msr.endOfFile()) return tokenError("integer");
		try {
			intVal = Integer.parseInt(msr.strVal);
		} catch (NumberFormatException e) {
			return tokenError("integer \"" + msr.strVal + "\"");
		}
		return true;
	}

	/**
	 * Reads a number into dblVal; strVal is left alone.
	 */
	protected boolean getDoubleToken() {
		// A token that is not a number stays in msr.strVal and is shown in the message; at end of
		// input it is empty.
		if (!msr.readDouble()) return tokenError("number \"" + msr.strVal + "\"");
		dblVal = msr.dblVal;
		return true;
	}

	/**
	 * Reads the list's dimension of coordinates into coordinateArray. A coordinate that is the
	 * MISSING marker, or a number equal to it, sets isMissing; any other token is an error.
	 * strVal is left alone.
	 */
	protected boolean getPt() {
		isMissing = false;
		for (int i = 0; i < objList.getDim(); i++) {
			if (msr.readDouble()) {
				coordinateArray[i] = msr.dblVal;
				// The number goes through its Double.toString form, and checkMissing compares that
				// by value, so -9.0 matches a marker of -9.
				if (objList.checkMissing(Double.toString(msr.dblVal))) isMissing = true;
			} else if (objList.checkMissing(msr.strVal)) {
				// A marker token leaves coordinateArray[i] holding its earlier value.
				isMissing = true;
			} else {
				return tokenError("coordinate \"" + msr.strVal + "\"");
			}
		}
		return true;
	}
}

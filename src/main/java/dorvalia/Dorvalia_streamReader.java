package dorvalia;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Splits a BufferedReader into tokens: white space separates them, and a token that starts with
 * a double quote runs to the closing quote (quotes included).
 */
public class Dorvalia_streamReader {

	public String strVal = "";
	public double dblVal = 0;

	private BufferedReader reader;
	private String line = "";
	private int pos = 0;
	private int lineNumber = 0;
	private boolean eof = false;
	/**
	 * Set by pushBack; the next readToken returns true at once and leaves strVal as it is.
	 */
	private boolean pushedBack = false;

	public Dorvalia_streamReader(BufferedReader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the next token into strVal. At the end of input it returns true with an empty token,
	 * and endOfFile() is true from then on.
	 * 
	 * @return false on a read error
	 */
	public boolean readToken() {
		if (pushedBack) {
			pushedBack = false;
			return true;
		}
		try {
			// Blank and white-space-only lines are skipped, but lineNumber still counts them, so
			// lineno() stays the file's line number.
			while (!skipBlanks()) {
				String next = reader.readLine();
				if (next == null) {
					eof = true;
					// BufferedReader keeps returning null after the end, so later reads also give
					// the empty token.
					strVal = "";
					return true;
				}
				line = next;
				pos = 0;
				lineNumber++;
			}
		} catch (IOException e) {
			return false;
		}
		int start = pos;
		// A quoted token never spans lines: without a closing quote it runs to the end of the
		// line.
		if (line.charAt(pos) == '"') {
			int end = line.indexOf('"', pos + 1);
			pos = (end < 0) ? line.length() : end + 1;
		} else {
			while (pos < line.length() && !Character.isWhitespace(line.charAt(pos))) pos++;
		}
		strVal = line.substring(start, pos);
		return true;
	}

	/**
	 * @return true when a token starts at pos on the current line
	 */
	private boolean skipBlanks() {
		while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) pos++;
		return pos < line.length();
	}

	/**
	 * Reads the next token.
	 * 
	 * @return true, with dblVal, when it is a number; false otherwise (the token stays in
	 *         strVal)
	 */
	public boolean readDouble() {
		// After pushBack this parses the same strVal again.
		if (!readToken()) return false;
		try {
			dblVal = Double.parseDouble(strVal);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Makes the next read return the same token again.
	 */
	public void pushBack() {
		pushedBack = true;
	}

	/**
	 * Reads the rest of the current line, trimmed, into strVal.
	 */
	public void readRestOfLine() {
		strVal = line.substring(pos).trim();
		// The next readToken starts on a new line.
		pos = line.length();
	}

	public boolean endOfFile() {
		return eof;
	}

	/**
	 * @return the current line, counted from 1
	 */
	public int lineno() {
		return lineNumber;
	}
}

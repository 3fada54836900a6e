package morpheus_globals;

import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;

import morpheus_display.Morpheus_display;

import morpheus_obj.Morpheus_objList;

/**
 * What one program shares among its parts: the main frame, the display, the one object list, the
 * current directory and the number format.
 */
public class Morpheus_globals {

	private JFrame mainFrame = null;
	private String programVersion = null;
	private Morpheus_display display = null;
	private Morpheus_objList objList = null;
	/**
	 * Starts at the working directory the program was launched from.
	 */
	private File currentDirectory = new File(System.getProperty("user.dir"));
	private int fieldWidth = 10;
	/**
	 * With these defaults, format(3.14159) gives "    3.1416": four decimals, padded on the left
	 * to 10 characters. A wider number is not cut.
	 */
	private int decimals = 4;
	private boolean oldImageFormat = false;

	/**
	 * When true, the readers record images and surfaces without opening their files.
	 */
	public boolean delayImageInitialization = false;

	public Morpheus_globals(JFrame mainFrame, String programName, String programVersion,
			Morpheus_display display) {
		this.mainFrame = mainFrame;
		this.programVersion = programVersion;
		this.display = display;
		// There is no setter, so parts that keep the list from getObjList() always see the same
		// one; clear() empties it in place.
		objList = new Morpheus_objList(display);
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public String getProgramVersion() {
		return programVersion;
	}

	public Morpheus_display getDisplay() {
		return display;
	}

	public Morpheus_objList getObjList() {
		return objList;
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(File dir) {
		currentDirectory = dir;
	}

	/**
	 * Sets the field width and the number of decimals that format() uses.
	 */
	public void setNumberFormat(int fieldWidth, int decimals) {
		this.fieldWidth = fieldWidth;
		this.decimals = decimals;
	}

	public int getFieldWidth() {
		return fieldWidth;
	}

	/**
	 * Formats a number right-aligned in the field width with fixed decimals and a '.' decimal
	 * point whatever the locale, so the data-file reader parses what the writers format.
	 */
	public String format(double d) {
		return String.format(Locale.US, "%" + fieldWidth + "." + decimals + "f", d);
	}

	/**
	 * True when images are to be written in the old BMP/TIF/IMAGEPARMS form.
	 */
	public boolean useOldImageFormat() {
		return oldImageFormat;
	}
}

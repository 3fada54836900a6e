/*
 * Reads and writes a tag-based text format of landmark objects, moving data between a file and the
 * shared objList. The reader pulls one tag at a time, matching it without regard to case. It reads
 * the tag's arguments with inherited token helpers, which leave their results in the shared fields
 * strVal, intVal, dblVal, coordinateArray and isMissing, then hands them to objList. The objActive
 * flag records whether an OBJECT has been opened, and remarks and points attach to that object.
 * writeMorpheusDataFile walks objList and emits the same tags in a fixed order: remarks, DIM,
 * MISSING, links, polygons, measurements, group commands, then each object's contents. Two reduced
 * writers emit only centroid sizes or one group label per object.
 */
package dorvalia;

import Jama.Matrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ListIterator;
import java.util.StringTokenizer;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_curve;
import morpheus_obj.Morpheus_image;
import morpheus_obj.Morpheus_link;
import morpheus_obj.Morpheus_mea;
import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_point;
import morpheus_obj.Morpheus_poly;
import morpheus_obj.Morpheus_surface;
import morpheus_obj.Morpheus_transformationParameters;
import morpheus_obj.Morpheus_userVar;

import obdaDex.Morpheus_imageUtils;
import obdaDex.Morpheus_surfaceUtils;

/**
 * Reads and writes Morpheus native format data files.
 *
 */
public class Dorvalia_morpheus extends Dorvalia {

	/**
	 * Passed to addPoint as the primary flag for P/P1 points, while isSecondary is passed for
	 * SP/P2 points.
	 */
	private static boolean isPrimary = true;

	private static boolean isSecondary = false;

	/**
	 * Set by getCurvePt when a curve ends cleanly on a non-numeric token; the curve branches test
	 * it after their point loop to tell a normal end from a read error.
	 */
	private boolean curveIsComplete;

	public Dorvalia_morpheus(Morpheus_globals globals) {
		// objList, display, msr and the token helpers used below are not declared in this class,
		// so they come from Dorvalia.
		super(globals);
	}

	/**
	 * Reads the file and places its contents in objList.
	 * 
	 * @param fn
	 *            - file name of the data file to read
	 * @return true if everything reads in okay
	 */
	public boolean readMorpheusDataFile(String fn) { // Morpheus native
		// format

		if (objList == null) {
			return error("loadMorpheusDataFile - No object list. "
					+ "Impossible condition. Contact author.");
		}

		// The list is emptied before the file is even opened, so a missing file still leaves
		// objList empty.
		objList.clear();

		filename = globals.getCurrentDirectory() + File.separator + fn;
		// The full path is stored as the data source name and is also kept in filename, which the
		// error messages quote.
		objList.setDataSourceName(filename);

		// Sized from the current dimension; a DIM tag in the file reallocates it before any
		// coordinates are read.
		coordinateArray = new double[objList.getDim()];

		try {
			inFile = new FileReader(new File(filename));
		} catch (FileNotFoundException e) {
			return error("File \"" + fn + "\" not found in \"" +
							globals.getCurrentDirectory() + "\"");
		}

		inFileBuf = new BufferedReader(inFile);
		// On a failed parse, objList keeps whatever was added before the bad tag and no listing is
		// printed.
		if (!readBufferedReader(inFileBuf))
			return false;

		text("");
		objList.listData("");

		return true;
	}

	/**
	 * Reads the BufferedReader and places its contents in objList.
	 * 
	 * @param inFileBuf
	 *            - BufferedReader to read
	 * @return true if everything reads in okay
	 */
	public boolean readBufferedReader(BufferedReader inFileBuf) {

		// A fresh stream reader is made on each call, so a second read starts at the top of the
		// given reader's remaining input.
		msr = new Dorvalia_streamReader(inFileBuf);

		while (!msr.endOfFile()) {

			if (!msr.readToken())
				return error("Problem reading string token");
			strVal = msr.strVal;

			// A token read that hits end of file is dropped here instead of being treated as a
			// tag.
			if (msr.endOfFile())
				continue;

			String tag = strVal.toUpperCase();

			if (tag.equals("REM")) {

				// The rest of the line is the remark; it goes to the open object if there is one,
				// otherwise to the list as a whole.
				if (!getRestOfLineToken())
					return false;

				if (objActive) {
					if (!objList.addObjRemark(strVal))
						return errorLocationInfo();
				} else {
					if (!objList.addRemark(strVal))
						return errorLocationInfo();
				}

			} else if (tag.equals("DIM") || tag.equals("D")) {

				if (!getIntToken())
					return false;
				if (objActive) {
					// Points already loaded and coordinateArray depend on the dimension, so it may
					// only change before the first OBJECT.
					return error("Cannot set dim after starting to load objects.");
				}
				if (!objList.setDim(intVal))
					return errorLocationInfo();
				// Reallocated so that getPt and getCurvePt fill exactly getDim() coordinates.
				coordinateArray = new double[objList.getDim()];

			} else if (tag.equals("MISSING")) {

				if (!getStringToken())
					return false;
				if (!objList.setMissing(strVal))
					return errorLocationInfo();

			} else if (tag.equals("COMMAND") || tag.equals("CMD")) {

				if (!getRestOfLineToken())
					return false;

				// Try nasty little hack to deal with "LABEL" command
				// issued
				// after GROUPS command was issued

				StringTokenizer st = new StringTokenizer(strVal);
				// For example, "label Male Female" becomes "LABEL GROUPS Male Female ", while
				// "LABEL G Male" or "LABEL GROUPS Male" passes through unchanged, as do commands
				// with no second token.
				if (st.hasMoreTokens()) {
					String s = st.nextToken();
					if (s.equalsIgnoreCase("label")) {
						if (st.hasMoreTokens()) {
							s = st.nextToken();
							if (!s.equalsIgnoreCase("G") && !s.equalsIgnoreCase("GROUPS")) {
								display.newline();
								display.text(" WARNING: Converting old-format, " +
												"embedded LABEL command.");
								strVal = "LABEL GROUPS " + s + " ";
								while (st.hasMoreTokens()) {
									strVal += st.nextToken() + " ";
								}
							}
						}
					}
				}

				if (!objList.addCommand(strVal))
					return errorLocationInfo();

			} else if (tag.equals("LINK") || tag.equals("LNK")) {

				int i, j;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!getIntToken())
					return false;
				j = intVal;
				// Link indices are passed as read; any range checking happens inside addLink.
				if (!objList.addLink(i, j))
					return errorLocationInfo();

			} else if (tag.equals("POLY") || tag.equals("POLYGON")) {

				int i, j, k;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!getIntToken())
					return false;
				j = intVal;
				if (!getIntToken())
					return false;
				k = intVal;
				if (!objList.addPoly(i, j, k))
					return errorLocationInfo();

			} else if (tag.equals("DISTANCE") || tag.equals("DIST")) {

				if (!getQuotedToken())
					return false;
				int i, j;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!getIntToken())
					return false;
				j = intVal;
				// The first argument is a measurement type code: 1 distance, 2 angle, 3 triangle
				// area, 4 perimeter, 5 arc length, 6 area. The writer maps the same codes back to
				// tags.
				if (!objList.addMea(1, strVal, i, j))
					return errorLocationInfo();

			} else if (tag.equals("ANGLE") || tag.equals("ANGL")) {

				if (!getQuotedToken())
					return false;
				int i, j, k;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!getIntToken())
					return false;
				j = intVal;
				if (!getIntToken())
					return false;
				k = intVal;
				if (!objList.addMea(2, strVal, i, j, k))
					return errorLocationInfo();

			} else if (tag.equals("TRIAREA")) {

				if (!getQuotedToken())
					return false;
				int i, j, k;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!getIntToken())
					return false;
				j = intVal;
				if (!getIntToken())
					return false;
				k = intVal;
				if (!objList.addMea(3, strVal, i, j, k))
					return errorLocationInfo();

			} else if (tag.equals("PERIMETER") || tag.equals("PERI")) {

				if (!getQuotedToken())
					return false;
				int i;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!objList.addMea(4, strVal, i))
					return errorLocationInfo();

			} else if (tag.equals("ARCLENGTH") || tag.equals("ARCL")) {

				if (!getQuotedToken())
					return false;
				int i;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!objList.addMea(5, strVal, i))
					return errorLocationInfo();

			} else if (tag.equals("AREA")) {

				if (!getQuotedToken())
					return false;
				int i;
				if (!getIntToken())
					return false;
				i = intVal;
				if (!objList.addMea(6, strVal, i))
					return errorLocationInfo();

			} else if (tag.equals("OBJECT") || tag.equals("OBJ") || tag.equals("O")) {

				String objectLabel = "";

				if (!getQuotedToken())
					return false;
				// The label keeps the file's text, while strVal is normalised through Double so
				// that a numeric label such as "7" is compared to the missing marker as "7.0".
				objectLabel = strVal;

				try {
					strVal = Double.toString(Double.parseDouble(strVal));
				} catch (NumberFormatException ex) {
					// if not a number, fine
				}

				isMissing = objList.checkMissing(strVal);
				// The writers follow the label of a missing object with the MISSING marker.
				if (msr.readToken() && objList.checkMissing(msr.strVal)) {
					isMissing = true;
				} else {
					// The token that followed the label was not the marker, so it is returned to
					// the stream and the loop reads it as the next tag. It is also returned when
					// readToken fails.
					msr.pushBack();
				}

				// Opening a new object closes the previous one, so ENDOBJ is optional between
				// objects.
				if (objActive)
					objActive = false;

				if (objectLabel.length() == 0) {
					// An empty label is replaced by a position-based name; with two objects
					// already loaded the new one becomes "Obj3".
					objectLabel = "Obj" + (objList.getNObjects() + 1);
				}

				if (!objList.addObject(objectLabel, isMissing))
					return errorLocationInfo();
				objActive = true;

			} else if (tag.equals("P") || tag.equals("P1")) {

				if (!getQuotedToken())
					return false;
				// getPt fills coordinateArray and isMissing. The tokens are consumed before
				// objActive is checked, so the error is reported at the point's own line.
				if (!getPt())
					return false;
				if (!objActive) {
					error("No object to which to add point");
					return errorLocationInfo();
				}

				if (!objList.addPoint(strVal, isMissing, isPrimary, coordinateArray))
					return errorLocationInfo();

			} else if (tag.equals("SP") || tag.equals("P2")) {

				curveIsComplete = false;

				if (!getQuotedToken())
					return false;
				if (!getPt())
					return false;
				if (!objActive) {
					error("No object to which to add point");
					return errorLocationInfo();
				}

				if (!objList.addPoint(strVal, isMissing, isSecondary,
										coordinateArray))
					return errorLocationInfo();

			} else if (tag.equals("C") || tag.equals("CURVE")) {

				// getCurvePt resets isMissing for every point, so this flag keeps track of whether
				// any point of the curve was missing.
				boolean holdIsMissing = false;

				if (!getQuotedToken())
					return false;
				// The second argument marks the curve as primary; the C2/SECCRV branch passes
				// false.
				if (!objList.addCurve(strVal, true))
					return errorLocationInfo();

				// The loop runs until getCurvePt returns false, which happens both at the clean
				// end of the curve and on a bad coordinate; curveIsComplete separates the two.
				while (getCurvePt()) {
					if (!objList.addCurvePoint(coordinateArray))
						return errorLocationInfo();
					if (isMissing)
						holdIsMissing = true;
				}

				if (!curveIsComplete)
					return errorLocationInfo(); // any curve must be at least one
												// pt. and must contain coordinates or
												// MISSING
				if (holdIsMissing)
					objList.setCurrentCurveIsMissing();

			} else if (tag.equals("C2") || tag.equals("SECCRV")) {

				boolean holdIsMissing = false;

				if (!getQuotedToken())
					return false;
				if (!objList.addCurve(strVal, false))
					return errorLocationInfo();

				// Same point loop as for primary curves; only the flag passed to addCurve differs.
				while (getCurvePt()) {
					if (!objList.addCurvePoint(coordinateArray))
						return errorLocationInfo();
					if (isMissing)
						holdIsMissing = true;
				}

				if (!curveIsComplete)
					return errorLocationInfo(); // any curve must be at least one
												// pt. and must contain coordinates or
												// MISSING
				if (holdIsMissing)
					objList.setCurrentCurveIsMissing();

			} else if (tag.equals("UI") || tag.equals("USERINT")) {

				int i;
				if (!getQuotedToken())
					return false;
				if (!getIntToken())
					return false;
				i = intVal;
				// The integer is missing when its decimal text matches the missing marker.
				if (!objList.addUserInt(strVal, i, objList.checkMissing(Integer.toString(i))))
					return errorLocationInfo();

			} else if (tag.equals("UC") || tag.equals("USERCHAR")) {

				if (!getQuotedToken())
					return false;
				String userChar = strVal;
				if (!getStringToken())
					return false;
				// A USERCHAR value longer or shorter than one character is accepted only when it
				// is the missing marker.
				if (strVal.length() != 1) {
					if (!objList.checkMissing(strVal)) {
						return error("USERCHAR \"" + userChar + "\" not a " +
								"single character around line " +
								msr.lineno() + " in " + filename + ".");
					}
				}
				if (!objList.addUserChar(userChar, strVal, objList
						.checkMissing(strVal)))
					return errorLocationInfo();

			} else if (tag.equals("UT") || tag.equals("USERTEXT")) {

				if (!getQuotedToken())
					return false;
				String userText = strVal;
				if (!getQuotedToken())
					return false;
				if (!objList.addUserText(userText, strVal, objList
											.checkMissing(strVal)))
					return errorLocationInfo();

			} else if (tag.equals("UD") || tag.equals("USERDBL")) {

				if (!getQuotedToken())
					return false;
				// The value is a number, or the MISSING marker that the writers put for a missing
				// value; a number equal to the marker is missing too.
				if (!msr.readDouble() && !objList.checkMissing(msr.strVal))
					return errorLocationInfo();
				if (!objList.addUserDouble(strVal, msr.dblVal, objList.checkMissing(msr.strVal)))
					return errorLocationInfo();

			} else if (tag.equals("IMAGEPARMS") || tag.equals("IPARMS")) {

				// IMAGEPARMS takes a quoted label and four numbers in the order r, x, y, theta.
				double r, x, y, theta;

				if (!getQuotedToken())
					return false;
				if (!getDoubleToken())
					return false;
				r = dblVal;
				if (!getDoubleToken())
					return false;
				x = dblVal;
				if (!getDoubleToken())
					return false;
				y = dblVal;
				if (!getDoubleToken())
					return false;
				theta = dblVal;

				if (!objList.addImageParms(strVal, r, x, y, theta))
					return errorLocationInfo();

			} else if (tag.equals("IMAGE") || tag.equals("BMP") || 
					tag.equals("TIFF") ||tag.equals("TIF") ||
					tag.equals("UNSUPPORTED")) {
			
				double[] imageMin = new double[2];
				double[] imageSize = new double[2];
				double imageScale = 1;
				double[] imageTranslation = null;
				double[][] imageRotation = null;
				String imageFilename = "";

				if (!getQuotedToken())
					return false;

				// The IMAGE form reads getDim() translations, one scale, a getDim()×getDim()
				// rotation row by row, then a quoted file name; in 2-D that is 2 + 1 + 4 = 7
				// numbers.
				if (tag.equals("IMAGE")) {

					int nDim = objList.getDim();
					imageTranslation = new double[nDim];
					imageRotation = new double[nDim][nDim];

					for (int i = 0; i < nDim; i++) { // for each dimension get
						// the translation
						if (!getDoubleToken())
							return false;
						imageTranslation[i] = dblVal;
					}

					if (!getDoubleToken())
						return false;
					imageScale = dblVal;

					for (int i = 0; i < nDim; i++) {
						for (int j = 0; j < nDim; j++) {
							if (!getDoubleToken())
								return false;
							imageRotation[i][j] = dblVal;
						}
					}

					if (!getQuotedToken())
						return false;
					imageFilename = strVal;

				} else { // BMP, TIF, or UNSUPPORTED (old format):
					// translation, scale and rotation are reset to
					// standard values.

					if (!getRestOfLineToken())
						return false;
					imageFilename = strVal;
					imageTranslation = new double[2];
					imageTranslation[0] = 0;
					imageTranslation[1] = 0;
					imageRotation = new double[2][2];
					imageRotation[0][0] = 1;
					imageRotation[0][1] = 0;
					imageRotation[1][0] = 0;
					imageRotation[1][1] = 1;
				}

				// With delayed initialisation the image file is not opened here; zero extents are
				// stored, and addImage's last argument records that the image still needs
				// initialising.
				if (globals.delayImageInitialization) {
					for (int i = 0; i < 2; i++) { // default valid image values,
						// added later
						imageMin[i] = 0;
						imageSize[i] = 0;
					}
				} else {
					// checkImage fills imageMin and imageSize with the image's extents or fails
					// the whole read.
					if (!Morpheus_imageUtils.checkImage(globals, imageFilename,
							imageMin, imageSize))
						return errorLocationInfo();
				}

				if (!objList.addImage(imageFilename, Morpheus_imageUtils.imageError,
										imageMin, imageSize,
										!globals.delayImageInitialization))
					return errorLocationInfo();

				// The transform is applied to the image that addImage just created.
				if (!objList.setImageParms(imageScale, imageTranslation,
											imageRotation))
					return errorLocationInfo();

			} else if (tag.equals("SURFACE") | tag.equals("SURF")) {

				double[] surfaceMin;
				double[] surfaceMax;
				Morpheus_transformationParameters transform;
				int[] polyParms;
				String surfaceFilename = "";

				// Surfaces are always 3-D whatever the list's dimension: 3 translations, a scale
				// and 9 rotation entries, 13 numbers, then a quoted file name.
				final int nDim = 3;
				final int nPolyParms = 3;

				surfaceMin = new double[nDim];
				surfaceMax = new double[nDim];
				transform = new Morpheus_transformationParameters(nDim);
				polyParms = new int[nPolyParms];

				if (!getQuotedToken())
					return false;

				for (int i = 0; i < nDim; i++) {
					if (!getDoubleToken())
						return false;
					// The translation is held as a one-row matrix, so component i sits at row 0,
					// column i.
					transform.translation.set(0, i, dblVal);
				}

				if (!getDoubleToken())
					return false;
				transform.scale = dblVal;

				for (int i = 0; i < nDim; i++) {
					for (int j = 0; j < nDim; j++) {
						if (!getDoubleToken())
							return false;
						transform.rotation.set(i, j, dblVal);
					}
				}

				if (!getQuotedToken())
					return false;
				surfaceFilename = strVal;

				if (globals.delayImageInitialization) {
					for (int i = 0; i < 2; i++) { // default valid image values,
						// added later
						surfaceMin[i] = 0;
						surfaceMax[i] = 0;
					}
				} else {
					// checkSurface fills surfaceMin, surfaceMax and polyParms from the surface
					// file using the transform just read.
					if (!Morpheus_surfaceUtils.checkSurface(globals,
							surfaceFilename, transform, surfaceMin,
							surfaceMax, polyParms))
						return errorLocationInfo();
				}

				if (!objList.addSurface(surfaceFilename, Morpheus_imageUtils.imageError,
										surfaceMin, surfaceMax, polyParms,
										!globals.delayImageInitialization))
					return errorLocationInfo();

				// The transform is attached to the surface that addSurface just created.
				if (!objList.setSurfaceParms(transform))
					return errorLocationInfo();

			} else if (tag.equals("ENDOBJ")) {

				// ENDOBJ with no open object aborts the read.
				if (!objActive) {
					error("No active object");
					return errorLocationInfo();
				}

				objActive = false;

			} else {

				// Any tag not matched above stops the whole read, so files with unknown tags
				// cannot be loaded.
				return error("Unrecognized tag \"" + strVal + "\" around line " +
								msr.lineno() + " in " + filename + ".");
			}

		}
		return true;
	}

	/**
	 * Writes the data file described by objList.
	 * 
	 * @param fn
	 *            - a file name
	 * @return true if everything writes okay
	 */
	public boolean writeMorpheusDataFile(String fn) {

		ListIterator<String> stringIter;

		int nDim = objList.getDim();

		if (objList == null) {
			return error("writeMorpheusDataFile - No object list. Impossible condition. Contact developer.");
		}

		// Morpheus native format

		String outFileName = globals.getCurrentDirectory() + File.separator + fn;
		File outFile = new File(outFileName);
		if (outFile.exists()) {
			// Declining the overwrite returns true, the same as a successful write, even though
			// nothing is written.
			if (!display.queryYesNo("File Exists", outFileName + " exists. Overwrite?")) {
				text("");
				text("  Saving to existing file " + fn +
						"\" in \"" + globals.getCurrentDirectory() + "\" cancelled.");
				return true;
			}
		}

		// try-with-resources closes the writer on every path; the false argument truncates instead
		// of appending.
		try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(
					new File(outFileName), false))) {

			// A blank line separates the remark block from DIM only when at least one remark was
			// written.
			boolean needsBreak = false;
			stringIter = objList.getRemarks();
			while (stringIter.hasNext()) {
				outFileWriter.write("REM " + stringIter.next());
				outFileWriter.newLine();
				needsBreak = true;
			}
			if (needsBreak) {
				outFileWriter.newLine();
			}

			outFileWriter.write("DIM " + objList.getDim());
			outFileWriter.newLine();
			if (objList.getMissing() != null) {
				outFileWriter.write("MISSING " + objList.getMissing());
				outFileWriter.newLine();
			}

			Morpheus_link link;
			ListIterator<Morpheus_link> linkIter = objList.getLinks();
			// Each non-empty section of links, polygons and measurements is preceded by a blank
			// line.
			if (linkIter.hasNext()) {
				outFileWriter.newLine();
			}
			while (linkIter.hasNext()) {
				link = linkIter.next();
				outFileWriter.write("LINK " + link.i + " " + link.j);
				outFileWriter.newLine();
			}

			Morpheus_poly poly;
			ListIterator<Morpheus_poly> polyIter = objList.getPolys();
			if (polyIter.hasNext()) {
				outFileWriter.newLine();
			}
			while (polyIter.hasNext()) {
				poly = polyIter.next();
				outFileWriter.write("POLY " + poly.i + " " + poly.j + " " + poly.k);
				outFileWriter.newLine();
			}

			Morpheus_mea mea;
			ListIterator<Morpheus_mea> meaIter = objList.getMeasurements();
			if (meaIter.hasNext()) {
				outFileWriter.newLine();
			}
			while (meaIter.hasNext()) {
				mea = meaIter.next();
				// The short tags written here are the aliases the reader accepts; a type code
				// outside 1 to 6 writes nothing.
				if (mea.getType() == 1) {
					outFileWriter.write("DIST \"" + mea.getLabel() + "\" " +
							mea.getI() + " " + mea.getJ());
					outFileWriter.newLine();

				} else if (mea.getType() == 2) {
					outFileWriter.write("ANGL \"" + mea.getLabel() + "\" " +
							mea.getI() + " " + mea.getJ() + " " + mea.getK());
					outFileWriter.newLine();

				} else if (mea.getType() == 3) {
					outFileWriter.write("TRIAREA \"" + mea.getLabel() + "\" " +
							mea.getI() + " " + mea.getJ() + " " + mea.getK());
					outFileWriter.newLine();

				} else if (mea.getType() == 4) {
					outFileWriter.write("PERI \"" + mea.getLabel() + "\" " + mea.getI());
					outFileWriter.newLine();

				} else if (mea.getType() == 5) {
					outFileWriter.write("ARCL \"" + mea.getLabel() + "\" " + mea.getI());
					outFileWriter.newLine();

				} else if (mea.getType() == 6) {
					outFileWriter.write("AREA \"" + mea.getLabel() + "\" " + mea.getI());
					outFileWriter.newLine();
				}
			}

			//////////////////////////////////////////////////////////////////////////
			// COMMAND
			/////////////////////////////////////////////////////////////////////////

			int groupingType = objList.getGroupingType();
			// Grouping type 3 writes no commands. Type 1 writes one getGroupN_I value per group,
			// type 2 writes the grouping file name. Other types write only the labels.
			if (groupingType != 3) {
				int nGroups = objList.getNGroups();

				switch (groupingType) {
					case 1:
						outFileWriter.write("COMMAND GROUP ");
						for (int i = 0; i < nGroups; i++) {
							outFileWriter.write(objList.getGroupN_I(i) + " ");
						}
						outFileWriter.newLine();
						break;
					case 2:
						outFileWriter.write("COMMAND GROUP " + objList.getGroupingFilename());
						outFileWriter.newLine();
						break;
					default:
						break;
				}

				// Because the second word is GROUPS, the reader's old-format conversion leaves
				// this command unchanged.
				outFileWriter.write("COMMAND LABEL GROUPS ");
				for (int i = 0; i < nGroups; i++) {
					outFileWriter.write(objList.getGroupLabel_I(i) + " ");
				}
				outFileWriter.newLine();
			}

			//////////////////////////////////////////////////////////////////////////
			// OBJECT
			/////////////////////////////////////////////////////////////////////////

			Morpheus_obj obj;
			ListIterator<Morpheus_obj> objIter = objList.getObjects();
			while (objIter.hasNext()) {
				outFileWriter.newLine();
				obj = objIter.next();
				outFileWriter.write("OBJ \"" + obj.getLabel() + "\"");
				if (obj.isMissing()) {
					// The missing marker after the label is what the reader's OBJECT branch looks
					// for to flag the object as missing.
					outFileWriter.write(" " + objList.getMissing());
				}
				outFileWriter.newLine();

				stringIter = obj.getRemarks();
				while (stringIter.hasNext()) {
					outFileWriter.write("REM " + stringIter.next());
					outFileWriter.newLine();
				}

				// USERVARS

				Morpheus_userVar userVar;
				// Type codes 1 integer, 4 double, 2 character and 3 text map to USERINT, USERDBL,
				// USERCHAR and USERTEXT. Other codes are skipped.
				ListIterator<Morpheus_userVar> userVarIter = obj.getUserVars();
				while (userVarIter.hasNext()) {
					userVar = userVarIter.next();
					if (userVar.getType() == 1) {
						if (userVar.isMissing()) {
							outFileWriter.write("USERINT \"" + userVar.getLabel() +
												"\" " + objList.getMissing());
						} else {
							// The stored number is a double; the cast drops any fraction, for
							// example 3.9 is written as 3.
							outFileWriter.write("USERINT \"" + userVar.getLabel() +
									"\" " + (int) userVar.getNumber());
						}
						outFileWriter.newLine();

					} else if (userVar.getType() == 4) {
						if (userVar.isMissing()) {
							outFileWriter.write("USERDBL \"" + userVar.getLabel() +
												"\" " + objList.getMissing());
						} else {
							outFileWriter.write("USERDBL \"" +
									userVar.getLabel() + "\" " +
									globals.format(userVar.getNumber()));
						}
						outFileWriter.newLine();

					} else if (userVar.getType() == 2) {
						if (userVar.isMissing()) {
							outFileWriter.write("USERCHAR \"" + userVar.getLabel() +
												"\" " + objList.getMissing());
						} else {
							// Only the first character of the stored string is written, matching
							// the reader's single-character rule.
							outFileWriter.write("USERCHAR \"" + userVar.getLabel() +
									"\" " + userVar.getString().charAt(0));
						}
						outFileWriter.newLine();

					} else if (userVar.getType() == 3) {
						if (userVar.isMissing()) {
							outFileWriter.write("USERTEXT \"" + userVar.getLabel() +
												"\" " + objList.getMissing());
						} else {
							outFileWriter.write("USERTEXT \"" + userVar.getLabel() +
									"\" " + "\"" + userVar.getString() + "\"");
						}
						outFileWriter.newLine();
					}
				}

				// IMAGES
				Morpheus_image image;
				ListIterator<Morpheus_image> imageIter = obj.getImages();
				while (imageIter.hasNext()) {

					image = imageIter.next();

					// The old format picks its tag by file extension, checked case-insensitively:
					// .tif or .tiff gives TIF, .bmp gives BMP, and anything else gives
					// UNSUPPORTED. The file name is written unquoted as the rest of the line.
					if (globals.useOldImageFormat()) {

						strVal = image.getFilename();
						if (strVal.toLowerCase().endsWith(".tif")
								| strVal.toLowerCase().endsWith(".tiff")) {
							outFileWriter.write("TIF \"" + image.getLabel() +
									"\" " + image.getFilename());
							outFileWriter.newLine();
						} else if (strVal.toLowerCase().endsWith(".bmp")) {
							outFileWriter.write("BMP \"" + image.getLabel() +
									"\" " + image.getFilename());
							outFileWriter.newLine();
						} else { // not bmp or tif, so write as
							// unsupported type
							outFileWriter.write("UNSUPPORTED \"" + image.getLabel() +
									"\" " + image.getFilename());
							outFileWriter.newLine();
						}
						// The IMAGEPARMS line carries an empty label.
						outFileWriter.write("IMAGEPARMS \"\" ");
						// Tokens go out as scale, the x and y translations, then the angle, the
						// reader's IMAGEPARMS order r, x, y, theta.
						outFileWriter.write(globals.format(image.getScale()) +
								" ");
						Matrix translation = image.getTranslation();
						for (int i = 0; i < 2; i++) {
							outFileWriter.write(globals.format(
									translation.get(0, i)) + " ");
						}
						Matrix rotation = image.getRotation();
						// The angle is recovered as the arc cosine of the rotation's top-left
						// entry, which falls in 0 to π; the identity rotation gives 0.
						outFileWriter.write(globals.format(Math.acos(rotation.get(0,
								0)))
								+ " ");
						outFileWriter.newLine();

					} else { // using new image format

						// The reader is token-based, so these line breaks do not matter, only the
						// order: translation, scale, rotation row by row, quoted file name.
						outFileWriter.write("IMAGE \"" + image.getLabel() + "\"");
						outFileWriter.newLine();

						// The loop bounds come from the image's own dimension, not from the list's
						// nDim.
						int dim = image.getDim();
						Matrix translation = image.getTranslation();
						for (int i = 0; i < dim; i++) {
							outFileWriter.write(globals.format(translation
									.get(0, i)) + " ");
						}
						outFileWriter.newLine();
						outFileWriter.write(globals.format(image.getScale()));
						outFileWriter.newLine();
						Matrix rotation = image.getRotation();
						for (int i = 0; i < dim; i++) {
							for (int j = 0; j < dim; j++) {
								outFileWriter.write(globals
										.format(rotation.get(i, j))
										+ " ");
							}
							outFileWriter.newLine();
						}
						outFileWriter.write("   \"" + image.getFilename() + "\"");
						outFileWriter.newLine();
					}
				}

				// SURFACES

				Morpheus_surface surface;
				ListIterator<Morpheus_surface> surfaceIter = obj.getSurfaces();
				while (surfaceIter.hasNext()) {

					surface = surfaceIter.next();

					outFileWriter.write("SURF \"");
					outFileWriter.write(surface.getLabel() + "\"");
					outFileWriter.newLine();

					// Surfaces are 3-D whatever the list's dimension, as the reader expects.
					Matrix translation = surface.getTranslation();
					// The dimension is taken from the translation's column count, which is 3 for
					// surfaces read by the reader.
					int dim = translation.getColumnDimension();
					for (int i = 0; i < dim; i++) {
						outFileWriter.write(globals.format(
								translation.get(0, i)) + " ");
					}
					outFileWriter.newLine();
					outFileWriter.write(globals.format(surface.getScale()));
					outFileWriter.newLine();
					Matrix rotation = surface.getRotation();
					for (int i = 0; i < dim; i++) {
						for (int j = 0; j < dim; j++) {
							outFileWriter.write(globals
									.format(rotation.get(i, j))
									+ " ");
						}
						outFileWriter.newLine();
					}

					// The blank line before the file name is ignored by the token reader.
					outFileWriter.newLine();
					outFileWriter.write("   \"" + surface.getFilename()
							+ "\"");
					outFileWriter.newLine();
				}

				// POINTS

				Morpheus_point point;
				ListIterator<Morpheus_point> pointIter = obj.getPoints();
				while (pointIter.hasNext()) {
					point = pointIter.next();
					if (point.isPrimary()) {
						outFileWriter.write("P \"");
					} else {
						outFileWriter.write("SP \"");
					}
					outFileWriter.write(point.getLabel() + "\" ");
					if (point.isMissing()) {
						// A missing point writes the marker once per coordinate, nDim times.
						for (int i = 0; i < nDim; i++) {
							outFileWriter.write(objList.getMissing() + " ");
						}
					} else {
						double[] coords = point.getCoordinates();
						for (int i = 0; i < nDim; i++) {
							outFileWriter.write(globals.format(coords[i]) + " ");
						}
					}
					outFileWriter.newLine();
				}

				// CURVES

				Morpheus_curve curve;
				ListIterator<Morpheus_curve> curveIter = obj.getCurves();
				while (curveIter.hasNext()) {
					curve = curveIter.next();
					if (curve.isPrimary()) {
						outFileWriter.write("CURVE \"");
					} else {
						outFileWriter.write("C2 \"");
					}
					outFileWriter.write(curve.getLabel() + "\"");
					outFileWriter.newLine();
					// A missing curve is written as one row of markers, which getCurvePt reads
					// back as a single missing point so the curve is flagged missing again.
					if (curve.isMissing()) {
						outFileWriter.write("\t");
						for (int i = 0; i < nDim; i++) {
							outFileWriter.write(objList.getMissing() + " ");
						}
						outFileWriter.newLine();
					} else {
						double[] coordinates;
						ListIterator<double[]> curvePts = curve.getPoints();
						while (curvePts.hasNext()) {
							// Each curve point goes on its own indented line with nDim formatted
							// coordinates; the next tag ends the curve on reading.
							outFileWriter.write(" ");
							coordinates = curvePts.next();
							for (int i = 0; i < nDim; i++) {
								outFileWriter.write(globals.format(coordinates[i]) +
										" ");
							}
							outFileWriter.newLine();
						}
					}
				}

				// Every object is closed explicitly, although the reader would also accept the
				// next OBJ.
				outFileWriter.write("ENDOBJ");
				outFileWriter.newLine();
			}

		} catch (IOException e) {
			error("Problem writing to " + "\"" + fn + "\"" + " in \"" + globals.getCurrentDirectory() +
					"\"");
			return false;
		}
		text("");
		// The count and dimension reported are the list's totals, not values counted during the
		// write.
		text(" " + objList.getNObjects() + " " + objList.getDim() +
				"D object(s) written to " + "\"" + fn +
				"\" in \"" + globals.getCurrentDirectory() + "\"");

		return true;
	}

	/**
	 * Reads one curve point into coordinateArray.
	 * 
	 * @return true if a point was read; false at the end of the curve or on
	 *         error (curveIsComplete tells which)
	 */
	private boolean getCurvePt() {
		// The message is built up front so it carries the line number where this point started.
		String errorString = "Problem reading point coordinate around line " +
				msr.lineno() + " in " + filename + ".";
		// Both flags are reset per point, so the callers must gather per-curve state themselves.
		curveIsComplete = false;
		isMissing = false;
		int dim = objList.getDim();
		for (int i = 0; i < dim; i++) {
			// For each coordinate, a number is stored. A non-number equal to the missing marker
			// sets isMissing and leaves coordinateArray[i] unchanged. Any other non-number ends
			// the curve if it comes first, or is an error otherwise. With dim 3, "1.0 2.0 P" is an
			// error at i = 2.
			if (!msr.readDouble()) {
				if (!objList.checkMissing(msr.strVal)) {
					if (i == 0) { // assume end of curve
						// Returned so that the main loop reads it as the next tag.
						msr.pushBack();
						curveIsComplete = true;
						return false; // false because CurvePt really wasn't
						// found
					} else {
						return error(errorString);
					}
				}
				isMissing = true;
			} else {
				coordinateArray[i] = msr.dblVal;
				// A parsed number whose Double.toString text passes checkMissing also marks the
				// point missing.
				if (objList.checkMissing(Double.toString(coordinateArray[i]))) {
					isMissing = true;
				}
			}
		}
		return true;
	}

	/**
	 * Write morpheus format file containing only centroid sizes.
	 * 
	 * @param fn
	 *            - file name
	 * @return true if everything looks okay
	 */
	public boolean writeMorpheusCentroidSizeFile(String fn) {

		if (objList == null) {
			// The message names writeMorpheusDataFile although it is raised by the centroid-size
			// writer.
			return error("writeMorpheusDataFile - No object list. Impossible condition. Contact developer.");
		}

		// Morpheus format (saves only centroid size, nothing else)
		String outFileName = globals.getCurrentDirectory() + File.separator + fn;
		File outFile = new File(outFileName);
		if (outFile.exists()) {
			// As in the main writer, declining the overwrite returns true without writing.
			if (!display.queryYesNo("File Exists", outFileName + " exists. Overwrite?")) {
				text("");
				text("  Saving to existing file " + fn +
						"\" in \"" + globals.getCurrentDirectory() + "\" cancelled.");
				return true;
			}
		}

		try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(
					new File(outFileName), false))) {

			// The two header remarks record the file name and directory and the current date and
			// time in the default locale.
			outFileWriter.write("REM *Centroid sizes from " + "\"" + fn +
					"\" in \"" + globals.getCurrentDirectory() + "\"");
			outFileWriter.newLine();
			outFileWriter.write("REM *" +
					DateFormat.getDateTimeInstance().
							format(new Date()));
			outFileWriter.newLine();
			outFileWriter.write("DIM " + objList.getDim());
			outFileWriter.newLine();

			if (objList.getMissing() != null) {
				outFileWriter.write("MISSING " + objList.getMissing());
				outFileWriter.newLine();
			}

			Morpheus_obj obj;
			ListIterator<Morpheus_obj> objIter = objList.getObjects();
			while (objIter.hasNext()) {
				outFileWriter.newLine();
				obj = objIter.next();
				outFileWriter.write("OBJ \"" + obj.getLabel() + "\"");
				if (obj.isMissing()) {
					outFileWriter.write(" " + objList.getMissing());
				}
				outFileWriter.newLine();
				// A negative centroid size is written as the missing marker instead of a number.
				if (obj.getCentroidSize() < 0) {
					outFileWriter.write("USERDBL \"CENTROIDSIZE\" " + objList.getMissing());
				} else {
					// Each object gets exactly one USERDBL named CENTROIDSIZE, which the reader's
					// USERDBL branch reads back as a user double.
					outFileWriter.write("USERDBL \"CENTROIDSIZE\" "
							+ globals.format(obj.getCentroidSize()));
				}
				outFileWriter.newLine();
				outFileWriter.write("ENDOBJ");
				outFileWriter.newLine();
			}

		} catch (IOException e) {
			error("Problem writing to " + "\"" + fn + "\"" +
					" in \"" + globals.getCurrentDirectory() + "\"");
			return false;
		}
		text("");
		text(" Centroid sizes written to " + "\"" + fn +
				"\" in \"" + globals.getCurrentDirectory() + "\"");

		return true;
	}

	/**
	 * writeMorpheusGroupingFile writes a grouping file with one group label
	 * per object
	 * 
	 * @param fn
	 *            - file name
	 * @param verbose
	 *            - if true, object labels are written as comments
	 * @return true if everything looks okay
	 */
	public boolean writeMorpheusGroupingFile(String fn,
											boolean verbose) {

		if (objList == null) {
			return error("writeMorpheusGroupingFile - No object list."
							+ " Impossible condition. Contact developer.");
		}

		String outFileName = globals.getCurrentDirectory() + File.separator + fn;
		File outFile = new File(outFileName);
		if (outFile.exists()) {
			if (!display.queryYesNo("File Exists", outFileName + " exists. Overwrite?")) {
				text("");
				text("  Saving to existing file " + fn +
						"\" in \"" + globals.getCurrentDirectory() + "\" cancelled.");
				return true;
			}
		}

		try (BufferedWriter outFileWriter = new BufferedWriter(new FileWriter(
					new File(outFileName), false))) {

			outFileWriter.write("REM *Grouping data from " + "\"" + fn +
					"\" in \"" +	globals.getCurrentDirectory() + "\"");
			outFileWriter.newLine();
			outFileWriter.write("REM *" +
					DateFormat.getDateTimeInstance().format(new Date()));
			outFileWriter.newLine();
			// DIM and MISSING go out only as remarks, so the body of the file is just the group
			// labels.
			outFileWriter.write("REM *DIM " + objList.getDim());
			outFileWriter.newLine();

			if (objList.getMissing() != null) {
				outFileWriter.write("REM *MISSING " + objList.getMissing());
				outFileWriter.newLine();
			}

			Morpheus_obj obj;
			ListIterator<Morpheus_obj> objIter = objList.getObjects();
			while (objIter.hasNext()) {
				// Verbose output puts a blank line and an OBJ remark before each label; otherwise
				// the labels follow one per line.
				if (verbose)
					outFileWriter.newLine();
				obj = objIter.next();
				if (verbose) {
					outFileWriter.write("REM *OBJ \"" + obj.getLabel() + "\"");
					outFileWriter.newLine();
				}
				// Group IDs start at 1 while label indices start at 0, so group 2 writes
				// getGroupLabel_I(1).
				outFileWriter.write(objList.getGroupLabel_I(obj
						.getGroupID() - 1));
				outFileWriter.newLine();
			}

		} catch (IOException e) {
			error("Problem writing to " + "\"" + fn + "\"" + " in \"" +
					globals.getCurrentDirectory() + "\"");
			return false;
		}
		text("");
		// Reported only after the writer has been closed without an IOException.
		text(" Grouping information written to " + "\"" + fn + "\" in \"" +
				globals.getCurrentDirectory() + "\"");

		return true;
	}
}

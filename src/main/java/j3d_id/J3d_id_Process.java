/*
 * Classifies an unknown 3D landmark configuration into one of 22 group-and-sex classes by
 * comparing it with labelled reference configurations read from a bundled resource, and writes
 * results to a Swing text area and the program display. process is the entry point: it picks the
 * resource from the options, then runs doCVAInit (through the CVA, PCA or global path) or
 * doGroupFit, which parse the landmark text fields, prune references and landmarks to match the
 * unknown, superimpose the configurations and compute Mahalanobis D2 per class. The per-class
 * arrays arrayD2, arrayNRef and arrayPosteriorP and the two answer indices are shared state that
 * generateReport and crossValidate read after a run. crossValidate repeats process once per
 * reference object with that object left out and tallies the answers into class-by-class tables,
 * while generateGroupingFile writes each reference object's class to a text file.
 */
package j3d_id;

import Jama.CholeskyDecomposition;
import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;

import morpheus_display.Morpheus_display;

import morpheus_globals.Morpheus_globals;

import dorvalia.Dorvalia_morpheus;

import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;
import morpheus_obj.Morpheus_point;

import obdaDex.Morpheus_Mahalanobis;
import obdaDex.ObdaDex;

import talrevo.Talrevo;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.FDistributionImpl;
import org.apache.commons.math.special.Gamma;

public class J3d_id_Process 
{
	//
	// ******************* CONSTANTS ***********************
	//
	private String _full_RefData  	= "data/3d_id.mdt";
	private String _trim_RefData  	= "data/3d_id_trim.mdt";
	private String _200_RefData  	= "data/3d_id_trim_200.mdt";
	private String _200_21_RefData 	= "data/3d_id_trim_200_21.mdt";
	private String _200_12_RefData  = "data/3d_id_trim_200_12.mdt";
	/**
	 * Resource path chosen from options.refDataBase by each public entry point; with no leading
	 * slash, getResourceAsStream resolves it relative to this class's package.
	 */
	private String refDataString = null;
	/**
	 * Set by doCVAInit when the failure concerns only the current object (too few coordinates, too
	 * small a reference sample or no pooled covariance); crossValidate clears it and moves on to
	 * the next object instead of stopping.
	 */
	private boolean keepGoing = false;
	// see nHiddenLandmarks to determine whether final point is hidden.
	public static final String[] landmarkLabels = {
		"left_asterion",
		"right_asterion",
		"basion",
		"bregma",
		"left_dacryon",
		"right_dacryon",
		"left_ectomalare",
		"right_ectomalare",
		"left_ectoconchion",
		"right_ectoconchion",
		"left_frontomalare_anterior",
		"right_frontomalare_anterior",
		"left_frontomalare_temporale",
		"right_frontomalare_temporale",
		"glabella",
		"lambda",
		"left_mastoidale",
		"right_mastoidale",
		"nasion",
		"inferior_nasal_border",
		"left_lower_orbital_border",
		"right_lower_orbital_border",
		"left_upper_orbital_border",
		"right_upper_orbital_border",
		"opisthion",
		"prosthion",
		"subspinale",
		"left_nasomaxillary_suture_pinch",
		"right_nasomaxillary_suture_pinch",
		"left_zygion",
		"left_zygomaxillare",
		"right_zygomaxillare",
		"left_zygoorbitale",
		"right_zygoorbitale",
		"right_zygion"
	};

	/**
	 * buildUnknown clears the text of any hidden field, so a hidden landmark always enters the
	 * unknown as missing.
	 */
	public static final int nHiddenLandmarks = 1;
	
	/**
	 * A class index is group index * nSexes + sex index throughout, so this order fixes the layout
	 * of arrayD2, arrayNRef, arrayPosteriorP, the check boxes and the cross-validation tables; for
	 * example European (4) male (1) is class 9.
	 */
	public static final String[] groupLabels = {
		"African",
		"African_American",
		"Circumcaribbean",
		"East_Asian",
		"European",
		"European_American",
		"Historic_African_American",
		"Historic_European_American",
		"Mesoamerican",
		"Native_North_American",
		"South_American" };
	public static int nGroups = groupLabels.length;
	/**
	 * Each list holds the group-column texts in the reference data that map to one entry of
	 * groupLabels; matching is case-insensitive, and a text found in no list leaves the object
	 * without a class.
	 */
	public static final String[] african = {
		"African",
		"Cuba_African" };
	public static final String[] blackAmerican = {
		"Black" };
	public static final String[] circumCaribbean = {
		"Hispanic_Cuba",
		"Hispanic_Puerto_Rico",
		"Hispanic_Panama_AfroAntillean",
		"Haiti" };
	public static final String[] eastAsian = {
		"Chinese_Mongolian" };
	public static final String[] european = {
		"Hispanic_Spanish",
		"Oloriz",
		"Turkey",
		"Yugoslavia",
		"Spain-Basque",
		"Albanian",
		"Macedonia",
		"Southern_Yugoslav",
		"Yugoslav_Bosnia",
		"German" };
	public static final String[] europeanAmerican = {
		"White" };
	public static final String[] historicAfricanAmerican = {
		"Historic_African_American" };
	public static final String[] historicWhiteAmerican = {
		"Historic_White_American" };
	public static final String[] mesoAmerican = {
		"Hispanic_Guatamala",
		"Hispanic_Mexico",
		"Hispanic_Panama",
		"Toltecan_Mexican",
		"Mesoamerican" };
	public static final String[] nativeNorthAmerican = {
		"Native_American" };
	public static final String[] southAmerican = {
		"Hispanic_Chile",
		"Hispanic_Peru" };
	// caution: this ordering needs to match that of groupLabels!
	public static final String[][] group2referenceMap = {
		african,
		blackAmerican,
		circumCaribbean,
		eastAsian,
		european,
		europeanAmerican,
		historicAfricanAmerican,
		historicWhiteAmerican,
		mesoAmerican,
		nativeNorthAmerican,
		southAmerican
	};
	public static final String[] sexLabels = {
		"female",
		"male" };
	public static final int nSexes = sexLabels.length;
	/**
	 * 11 groups times 2 sexes gives 22 classes.
	 */
	public static final int nClasses = (nGroups * nSexes);
	public static final int femaleIndex = 0;
	public static final int maleIndex = 1;
	private static final int nDim = 3;
	
	/**
	 * PCA_FIT and CVA_FIT both end up in doCVAFit, because process sends every method except
	 * GLOBAL_FIT and GROUP_FIT to the default branch.
	 */
	public enum FitMethod {PCA_FIT, CVA_FIT, GLOBAL_FIT, GROUP_FIT};
	public enum ReferenceDataBase {DB_FULL, DB_TRIM, DB_200, DB_200_21, DB_200_12};
	//
	// ****************** INSTANCE VARIABLES ***************
	//
	private JTextArea report = null;
	private JTextField[] coordinateStrings = null;
	private JCheckBox[] groupCheckBoxes = null;
	private Morpheus_globals globals = null;
	private Morpheus_display log = null;
	private Morpheus_objList objList = null;
	private LinkedList<Morpheus_obj> groupMeanList = null;
	private Morpheus_obj unknown = null;
	private Morpheus_obj refObj = null;
	private Morpheus_obj grandMean = null;
	/**
	 * Scratch buffer that getCoords fills and buildUnknown passes to addPt for every landmark,
	 * empty ones included.
	 */
	double[] coords = new double[nDim];
	private J3d_id_Options options = null;
	/**
	 * Per-class results of the last run, indexed by class; -1 in arrayD2 or arrayNRef marks a
	 * class that was not analysed or had no usable references.
	 */
	double[] arrayD2 = new double[nClasses];
	int[] arrayNRef = new int[nClasses];
	double[] arrayPosteriorP = new double[nClasses];
	/**
	 * Sum of the non-negative posteriors of analysed classes; generateReport divides each
	 * posterior by it to give a share of the total.
	 */
	double sumPosteriorP = 0;
	/**
	 * Class chosen by the last run as the smallest D2; -1 when the run failed before reporting.
	 */
	private int answerGroupIndex = -1;
	private int answerSexIndex = -1;
	/**
	 * Columns of each reference object's user text that hold the group name and the sex.
	 */
	private int groupUserVarI = 0;
	private int sexUserVarI = 1;
	private ProgressMonitor progressMonitor = null;
	private JProgressBar progressBar = null;
	//
	// ****************** INSTANCE METHODS *****************
	//
	// constructor
	public J3d_id_Process(JProgressBar pb, ProgressMonitor pm) {
		// doGroupFit and doCVAInit drive the bar; only crossValidate uses the monitor.
		this.progressBar = pb;
		this.progressMonitor = pm;
	}
	
	// process inputs and displays results in text area
	public boolean process(
			String caseID,
			String notes,
			JTextField[] landmarkTextFields,
			JCheckBox[] gCB,
			J3d_id_Options opts,
			JTextArea reportTextArea,
			Morpheus_globals glbls,
			int omitI)
	{
		// Every private step reads its inputs through these fields, so process or crossValidate
		// must set them before any of them runs.
		report = reportTextArea;
		globals = glbls;
		log = globals.getDisplay();
		objList = globals.getObjList();
		coordinateStrings = landmarkTextFields;
		groupCheckBoxes = gCB;
		
		options = opts;
		// A run that fails leaves no answer, so cross validation cannot tally an earlier one.
		answerGroupIndex = answerSexIndex = -1;
		// Resolves the resource name; with no matching case refDataString keeps its previous
		// value.
		switch (options.refDataBase) {
		case DB_FULL: refDataString = _full_RefData; break;
		case DB_TRIM: refDataString = _trim_RefData; break;
		case DB_200: refDataString = _200_RefData; break;
		case DB_200_21: refDataString = _200_21_RefData; break;
		case DB_200_12: refDataString = _200_12_RefData; break;
		default: break;
		}

		log.newline();
		log.text("Options...");		
		String s = null;
		switch (options.currentMethod) {
		case CVA_FIT: s = "CVA"; break;
		case GLOBAL_FIT: s = "Global Fit"; break;
		case GROUP_FIT: s = "Group Fit"; break;
		default: s = "PCA"; break;
		}
		log.text("	FitMethod: " + s);
		log.text("	Include size: " + options.includeSize);
		// Only one mode is logged, in this order of priority; when neither determineGroupAndSex
		// nor femalesOnly is set the males-only flag is printed whatever its value.
		if (options.determineGroupAndSex)
			log.text("	Determine group and sex:" + options.determineGroupAndSex);
		else if (options.femalesOnly)
			log.text("	Females only: " + options.femalesOnly);
		else
			log.text("	Males only:" + options.malesOnly);
		log.text("	Reference Data Set: " + refDataString);		

		// Case number and notes appear in the report only when non-empty.
		if (caseID.length() > 0) {
			reportText("Case #: " + caseID);
			reportNewLine();
		}
		if (notes.length() > 0) {
			reportText("Notes: " + notes);
			reportNewLine();
		}
		
		reportText("Options...");		
		reportText("	FitMethod: " + s);
		reportText("	Include size: " + options.includeSize);
		if (options.determineGroupAndSex)
			reportText("	Determine group and sex: " + options.determineGroupAndSex);
		else if (options.femalesOnly)
			reportText("	Females only: " + options.femalesOnly);
		else
			reportText("	Males only: " + options.malesOnly);
		reportText("	Reference Data Set: " + refDataString);
		reportNewLine();
		reportText("Assessing group membership...");
		reportText("--");
		
		boolean success = true;
		// PCA_FIT and CVA_FIT fall to the default CVA path.
		switch (options.currentMethod) {
		case GLOBAL_FIT: { 
								if (!doGlobalFit(omitI)) success = false;
						 }
						 break;
		case GROUP_FIT: { 
								if (!doGroupFit(omitI)) success = false;
						}
						break;
		default: { if (!doCVAFit(omitI)) success = false;
					}
				 break;
		}
		s = "*** PROCESSING COMPLETE ***";
		if (!success) s = "*** FAILED TO PROCESS UNKNOWN *** ";
		reportText(s);
		log.text(s);
		return success;
	}
	
	//
	// ****************** PRIVATE METHODS ****************
	//
	private void reportText(String s)
	{
		// Each report line ends with a newline, so callers pass single lines.
		this.report.append(s);
		reportNewLine();
	}
	
	private void reportNewLine()
	{
		this.report.append("\n");
	}
	
	/**
	 * Rebuilds the unknown from the text fields in landmarkLabels order, one point per label, so
	 * that point indices match those of the reference points. An empty or hidden field adds its
	 * point with the flag that the later steps read as missing, while a field that does not parse
	 * logs an error and returns false.
	 */
	private boolean buildUnknown()
	{
		unknown = new Morpheus_obj("UNKNOWN", false, nDim);
		for (int i=0;i<landmarkLabels.length; i++) { 
			// A hidden field is blanked so any text left in it cannot enter the run.
			if (!coordinateStrings[i].isVisible()) this.coordinateStrings[i].setText("");
			String s = this.coordinateStrings[i].getText().trim();
			if (s.length() > 0) {
				if (!getCoords(s)) {
					log.error("Invalid coordinates for " + landmarkLabels[i] + ": " + s);
					return false;
				}
				unknown.addPt(landmarkLabels[i], false, true, coords);
			}
			else unknown.addPt(landmarkLabels[i], true, true, coords);
		}
		return true;
	}
	
	/**
	 * Reads the first three whitespace-separated numbers of s into coords, e.g. "1.5 2 3.25" gives
	 * {1.5, 2.0, 3.25}; extra tokens are ignored, and a missing token or a non-number returns
	 * false with coords partly overwritten.
	 */
	private boolean getCoords(String s)
	{
		StringTokenizer st = new StringTokenizer(s);
		for (int i=0; i<nDim; i++) {
			try {
				coords[i] = Double.parseDouble(st.nextToken());
			}
			catch (NumberFormatException | NoSuchElementException e) { return false; }
		}
		return true;
	}
	
	// compute the position of the unknown within the selected discriminant function subspace;
	private boolean doCVAInit(int omitI)
	{
		if (!buildUnknown()) return false; // landmark input processing
		int nValidPts = unknown.getNPrimaryPoints() - unknown.getNMissingPoints();
		if (nValidPts == 0) {
			log.newline();
			log.text("No valid points!");
			return false;
		}
		
		//
		// Load data and gather up required information
		//
		
		int nDim = unknown.getNDim();
		// compute shape dimension from the valid landmarks of the unknown
		options.nShapeDim = nDim * nValidPts;
		// Removes the degrees of freedom taken by superimposition in 3D: 3 for translation, 3 for
		// rotation and 1 for scale, 7 in all; e.g. 10 valid landmarks give 30 - 7 = 23 shape
		// dimensions, or 24 when size is kept.
		options.nShapeDim -= (nDim + nDim * (nDim - 1) / 2 + 1); // translation + rotation + global scale
		if (options.includeSize) options.nShapeDim++;
		
		// Treated as a failure of this object only, so cross-validation continues.
		if (nValidPts * unknown.getNDim() < options.nShapeDim) { // check for sufficient data in unknown
			this.log.newline();
			this.log.text("Requested shape dimensions exceed available coordinates for unknown.");
			// lets cross-validation continue past this object
			this.keepGoing = true; 
			return false;
		}
		// The shared list is emptied and reloaded on every call, because earlier runs deleted
		// objects and landmarks from it.
		objList.clear();
		Dorvalia_morpheus ioReader = new Dorvalia_morpheus(this.globals);
	    InputStream is = this.getClass().getResourceAsStream(this.refDataString);
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		log.text("	Loading reference data...");
		ioReader.readBufferedReader(br);
		// Leave-one-out: crossValidate passes the index of the object being classified so that it
		// is removed from the reference sample; deleteObject counts from 1, hence omitI + 1.
		if (omitI >= 0) {
			String s = "Omitting object " + (omitI + 1) + ": " + objList.getObjectI(omitI).getLabel();
			log.text(s);
			reportText(s);
			objList.deleteObject(omitI + 1); // user index from 1
		}
		String pcaString = "	Using " + options.nShapeDim;
		if (options.includeSize) pcaString += " form (shape+size) dimensions.";
		else pcaString += " shape dimensions.";
		reportText(pcaString);
		log.text(pcaString);
		
		// prune to selected subset of objects
		int nObjs = objList.getNObjects();
		if (nObjs > 0) {
			log.text("	Filtering reference data for matching groups...");
			log.setSilentRunning(true);
			// Walks backwards so deleting object k (counted from 1) does not shift the objects
			// still to be visited.
			for (int k=nObjs; k>0; k--) {
				Morpheus_obj o = objList.getObjectI(k - 1);
				boolean keep = false;
				
				int groupIndex = -1;
				int sexIndex = -1;
				
				// An object is kept only if its group text is in some list of group2referenceMap,
				// its sex text matches a sex label and that class's check box is selected; with
				// several matches the last group and sex found win. For example "Cuba_African" and
				// "male" give group 0, sex 1 and check box 1.
				for (int i=0; i<nGroups; i++) {
					for (int l=0; l<group2referenceMap[i].length; l++) {				
						if (o.getUserText(groupUserVarI).equalsIgnoreCase(group2referenceMap[i][l])) {
							groupIndex = i;
							keep = true;
						}
					}
					if (keep) {
						keep = false;
						for (int j=0; j<nSexes; j++) {
							if (o.getUserText(sexUserVarI).equalsIgnoreCase(sexLabels[j])) {
								sexIndex = j;
								keep = true;
							}
						}
					}
				}
				if (keep) {
					keep = false;
					if (groupCheckBoxes[groupIndex * nSexes + sexIndex].isSelected()) keep = true;
				}
				if (!keep) objList.deleteObject(k); // delete if not selected
			}
			log.setSilentRunning(false);
			log.text("		" + objList.getNObjects() + " configurations retained");
		}
		
		// prune reference landmark set to those landmarks defined in the unknown
		nObjs = objList.getNObjects();
		if (nObjs > 0) {
			log.text("	Filtering reference data for common landmarks...");
			log.setSilentRunning(true);
			for (int k=nObjs; k>0; k--) {
				int oIndex = k - 1;
				Morpheus_obj o = objList.getObjectI(oIndex);
				int nPts = o.getNPoints();
				for (int p=0; p<nPts; p++) {
					// Drops any reference object that lacks a landmark the unknown has, since
					// every retained landmark must exist in every configuration; setting p to nPts
					// ends the scan once the object is gone.
					if (o.getPointList().get(p).isMissing() & !unknown.getPointList().get(p).isMissing()) {
						objList.deleteObject(k);
						p =  nPts;
					}
				}
			}
			log.setSilentRunning(false);
			log.text("		" + objList.getNObjects() + " configurations retained");
		}

		// delete landmarks missing in the unknown from the reference data set
		nObjs = objList.getNObjects();
		if (nObjs > 0) {
			log.text("	Deleting missing landmarks...");
			log.setSilentRunning(true);
			// Points are removed from the highest index down so lower indices stay valid; the
			// unknown's missing points are removed only afterwards, because its point list tells
			// which reference indices to drop.
			for (int k=nObjs; k>0; k--) {
				int oIndex = k - 1;
				Morpheus_obj o = objList.getObjectI(oIndex);
				int nPts = o.getNPoints();
				for (int p=nPts; p>0; p--) {
					if (unknown.getPointList().get(p - 1).isMissing())
						o.getPointList().remove(p - 1);
				}
			}
			// remove missing landmarks from the unknown
			int nPts = unknown.getNPoints();
			for (int p=nPts; p>0; p--) {
				if (unknown.getPointList().get(p - 1).isMissing())
					unknown.getPointList().remove(p - 1);
			}
			log.setSilentRunning(false);
			log.text("		" + unknown.getPointList().size() + " landmarks retained");
		}
		
		LinkedList<Integer> groupNList = new LinkedList<Integer>();
		LinkedList<String> groupLabelList = new LinkedList<String>();
		
		ListIterator<Morpheus_obj> oli = objList.getObjects();
		while (oli.hasNext()) oli.next().setGroupID(-1); // reset groupIDs
		// Gives each remaining object its class number counted from 1 and records class sizes in
		// class order, with -1 in arrayNRef for empty classes; nObjs still holds the right count
		// because deleting landmarks removes no objects.
		for (int i=0; i<nGroups; i++) {
			for (int j=0; j<nSexes; j++) {
				int groupI = i * nSexes + j + 1;	// user index from 1
				int currentGroupN =  0;
				
				if (!groupLabelList.add(groupLabels[i] + ":" + sexLabels[j])) return false;
				
				for (int oIndex=0; oIndex < nObjs; oIndex++) {
					Morpheus_obj o = objList.getObjectI(oIndex);
					boolean currentGroupMember = false;
					for (int l=0; l<group2referenceMap[i].length; l++) {
						if (o.getUserText(groupUserVarI).equalsIgnoreCase(group2referenceMap[i][l]))  
							currentGroupMember = true;
					}
					if (currentGroupMember)
						if (o.getUserText(sexUserVarI).equalsIgnoreCase(sexLabels[j])) {
							currentGroupN++;
							o.setGroupID(groupI);
						}
				} // eo for next object (oIndex)
				
				groupNList.add(currentGroupN);			//just counting at this step
				if (currentGroupN > 0)
					arrayNRef[groupI - 1] = currentGroupN;
				else
					arrayNRef[groupI - 1] = -1;
			} // eo for next sex
		} // eo for next group
		
		// Counts and labels go to the list one per class, in class order.
		objList.group(groupNList, groupLabelList);
		
		log.setSilentRunning(true);
		for (int i=0; i<groupNList.size(); i++) {
			// Each class needs at least nShapeDim * minNFactor references and never fewer than
			// one; e.g. 23 dimensions with a factor of 2 need 46. Smaller classes are marked -1
			// and their objects deleted, so they take no part in the superimposition or the
			// covariance.
			int minN = options.nShapeDim * options.minNFactor;
			if (minN == 0) minN++;
			if (arrayNRef[i] < minN) {
				arrayNRef[i] = -1;
				objList.deleteGroupObjects(i + 1); // user indexing from 1
			}
		}
		log.setSilentRunning(false);
		
		
		// At least two configurations are needed for the superimposition and for the n - 1 divisor
		// below.
		if (objList.getNObjects() <= 1) {
			this.log.error("	Insufficient reference sample.");
			// lets cross-validation continue past this object
			this.keepGoing = true; 
			return false;
		}
		
		// first configuration in list serves as initial reference for the superimposition
		refObj = Morpheus_obj.newInstance_PointsOnly(objList.getObjectI(0));
		if (refObj == null) {
			log.error("Problem allocating reference object.");
			return false;
		}
		log.text("	Generalized Procrustes superimposition...");
		Talrevo superimposition = 
				new Talrevo(globals, globals.getDisplay(), "3D_ID", globals.getObjList());
		// GPA aligns the references among themselves; the unknown is then fitted to their mean by
		// OPA, so it shares their frame without affecting their alignment.
		superimposition.basicGPA(refObj, objList);
		grandMean = ObdaDex.computeObjMeanPts(globals, objList);
		if (grandMean == null) return false;
		log.text("	Fitting unknown to grand mean...");
		superimposition.basicOPA(grandMean, unknown); // align unknown to grand mean
		// With size included, the scale removed by superimposition is restored on references and
		// unknown alike, matching the extra dimension added to nShapeDim.
		if (options.includeSize) {
			log.text("	Restoring scale...");
			objList.restoreScale(); 
			unknown.restoreScale();
		}
		
		// S is the sample covariance of the aligned coordinates, X'X / (n - 1) for the n x p
		// deviation matrix.
		Matrix X_dev = ObdaDex.getPriPtsDeviationMatrix(globals, objList);
		Matrix S = X_dev.transpose().times(X_dev);
		S.timesEquals(1.0/(X_dev.getRowDimension() - 1.0));
		
		SingularValueDecomposition S_svd = S.svd();
		
		// The first nShapeDim left singular vectors of S, the axes of largest variance, form the
		// projection basis; references and unknown are both projected onto it after subtracting
		// the grand mean.
		Matrix U_prime = new Matrix(S_svd.getU().getRowDimension(), options.nShapeDim);
		for (int i=0; i<U_prime.getRowDimension(); i++)
			for (int j=0; j<U_prime.getColumnDimension(); j++)
				U_prime.set(i, j, S_svd.getU().get(i,j));
		
		Matrix X_proj = X_dev.times(U_prime);
		X_dev = null;
							
		Matrix unknownMx = unknown.getPriPtVector();
		Matrix grandMeanMx = ObdaDex.getGrandMeanMx(globals, objList);
		
		Matrix unknown_proj = (unknownMx.minus(grandMeanMx)).times(U_prime);
		
		Matrix withinMx = ObdaDex.mxGetPooledVCV(X_proj, objList.getNGroups(), objList.getGroupingArray());
		if (withinMx == null) {
			this.log.error("	Problem (e.g., sample size too small) constructing pooled, within CVC.");
			
			// lets cross-validation continue past this object
			this.keepGoing = true; 
			return false;
		}

		//
		//	compute inverse within cvc matrix
		//
		SingularValueDecomposition W_SVD = withinMx.svd();
		// Pseudo-inverse of the pooled within-class covariance: singular values above 1e-12 are
		// inverted and smaller ones set to 0, so a rank-deficient matrix still gives a finite U D+
		// V'.
		Matrix D1 = W_SVD.getS();
		int mxDim = D1.getColumnDimension();
		for (int i=0; i<mxDim; i++) {
			double val = D1.get(i, i);
			if (val>1.0e-12) val = 1/val; else val = 0;
			D1.set(i, i, val);
		}
		
		Matrix invW = W_SVD.getU().times(D1).times(W_SVD.getV().transpose());
	
		//
		//			compute group means matrix and deltas matrix
		//
		Matrix groupMeansMx = ObdaDex.mxGetGroupMeans(X_proj, objList.getNGroups(), objList.getGroupingArray());
		
		int r = groupMeansMx.getRowDimension();
		int c = groupMeansMx.getColumnDimension();
		// Row i holds the unknown's projected scores minus class i's mean; rows of classes without
		// references stay zero.
		Matrix deltaMx = new Matrix(r, c, 0);
		
		for (int i=0; i<r; i++) {
			for (int j=0; j<c; j++) {
				if (arrayNRef[i] > 0) {
					deltaMx.set(i, j, unknown_proj.get(0, j) - groupMeansMx.get(i,j));
				}
			}
		}
		
		//
		// compute D2 matrix
		//
		Matrix D2Mx = deltaMx.times(invW.times(deltaMx.transpose()));	
		
		// The diagonal of delta invW delta' gives each class's squared Mahalanobis distance to the
		// unknown; the off-diagonal terms are not used.
		int nG = D2Mx.getRowDimension();
		// compute the sums within the classifier workspace
		int n_tot = 0;
		int n_groups =0;
		// Only classes that kept references count, so n_f = n_tot - n_groups is the pooled
		// within-class degrees of freedom.
		for (int i=0; i<nG; i++) {
			if (arrayNRef[i] > 0) {
				n_tot += arrayNRef[i];
				n_groups++;
			}
		}
		
		// compute the posteriors
		int v = options.nShapeDim;
		for (int i=0; i<nG; i++) {
			if (arrayNRef[i] > 0) {
				arrayD2[i] = D2Mx.get(i, i);
				
				int n_f = n_tot - n_groups;
				int n_k = arrayNRef[i];
				// V* = W (n_k + 1) n_f / n_k. The density is assembled from five log terms and
				// exponentiated once, which keeps the gamma functions from overflowing. Example:
				// 100 references in 4 classes give n_f 96; with n_k 30 and D2 5, log5 = -48.5 ln(1
				// + 30/(31*96)*5) = -48.5 ln 1.0504 ≈ -2.385.
				Matrix V_star = withinMx.times(((double)(n_k + 1) * n_f)/n_k);
	
				// V* = L L', so log det(V*) = 2 * sum(log L_ii).
				CholeskyDecomposition V_chol = V_star.chol();
				double log1 = - (double)v / 2 * Math.log(Math.PI);
				double log2 = Gamma.logGamma((n_f + 1.0) / 2.0);
				double log3 = - Gamma.logGamma((n_f - v + 1.0)/2.0);
				// A V* that is not positive definite has no log determinant. Such a class gets -1,
				// which keeps it out of the normalising sum and prints dots in the report.
				if (V_chol.isSPD()) {
					// log of det(V*)^(-1/2)
					double log4 = 0;
					Matrix L = V_chol.getL();
					// Summing the logs of the v diagonal entries of L gives half of log det(V*).
					for (int d=0; d<v; d++) log4 -= Math.log(L.get(d, d));
					double log5 = -((n_f + 1.0)/2.0) * Math.log(1 + (n_k / ((n_k + 1.0) * n_f)) * arrayD2[i]);

					arrayPosteriorP[i] = Math.exp(log1 + log2 + log3 + log4 + log5);
				}
				else arrayPosteriorP[i] = -1.0;
			}
			else arrayD2[i] = -1.0;
		}	
		
		// compute summatory to normalize posteriors
		sumPosteriorP = 0;
		// Classes with a -1 posterior or no references are left out, so the normalised posteriors
		// of the rest sum to 1.
		for (int i=0; i<nG; i++) {
			if ((arrayNRef[i] > 0) & (!(arrayPosteriorP[i] < 0))) sumPosteriorP += arrayPosteriorP[i] ;
		}

		// The bar is cleared before generateReport prints distances, posteriors and typicalities
		// from the shared arrays.
		progressBar.setStringPainted(false);
		progressBar.setValue(0);
		generateReport();
		return true;
	}
	
	// do the canonical variates analysis (CVA) based analysis
	private boolean doCVAFit(int omitI)
	{
		if (!doCVAInit(omitI)) return false;
		
		return true;	// success
	}
	
	// do the global fit analysis
	private boolean doGlobalFit(int omitI)
	{
		log.error("*** GLOBAL FIT METHOD UNDER CONSTRUCTION ***");
		if (!doCVAInit(omitI)) return false;
		return false;	// failure
	}
	
	// do the local (group specific) fit
	private boolean doGroupFit(int omitI) 
	{
		// One reader serves all classes; each class reloads the resource through it into the
		// shared list.
		Dorvalia_morpheus ioReader = new Dorvalia_morpheus(globals);
		int nObjs = 0;
		if (options.determineGroupAndSex) { // determine both group and sex
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			// Runs a separate analysis per class: the references are cut down to that class alone
			// and aligned among themselves, and the unknown is fitted to their mean, so each D2
			// uses that class's own spread.
			for (int i=0; i<nGroups; i++) {
				for (int j=0; j<nSexes; j++) {
					// Both arrays start at -1 for each class so skipped or undersized classes show
					// as not analysed.
					arrayD2[(i * nSexes) + j] = -1;
					arrayNRef[(i * nSexes) + j] = -1;
					// The unknown is rebuilt on every pass because the previous pass removed its
					// missing points, which would break the index match with the freshly loaded
					// references.
					if (!buildUnknown()) return false; // landmark input processing
					if (unknown.getNPrimaryPoints() - unknown.getNMissingPoints() == 0) {
						log.newline();
						log.text("No valid points!");
						return false;
					}
					// Shape dimensions from the unknown's valid landmarks, as in doCVAInit.
					options.nShapeDim = nDim * (unknown.getNPrimaryPoints() - unknown.getNMissingPoints())
							- (nDim + nDim * (nDim - 1) / 2 + 1);
					if (options.includeSize) options.nShapeDim++;
					if (groupCheckBoxes[(i * nSexes) + j].isSelected()) {
						reportText(groupLabels[i] + " - " + sexLabels[j]);
						log.newline();
						log.text("Processing " + groupLabels[i] + " - " + sexLabels[j]);
						objList.clear();
						objList.setDim(nDim);
						InputStream is = this.getClass().getResourceAsStream(refDataString);
						InputStreamReader isr = new InputStreamReader(is);
						BufferedReader br = new BufferedReader(isr);
						log.text("	Loading reference data...");
						ioReader.readBufferedReader(br);
						if (omitI >= 0) {
							String s = "Omitting object " + (omitI + 1) + ": " + objList.getObjectI(omitI).getLabel();
							log.text(s);
							reportText(s);
							objList.deleteObject(omitI + 1); // user index from 1
						}
						
						log.text("	Filtering on group membership...");
						nObjs = objList.getNObjects();
						log.setSilentRunning(true); // shut off auto display
						// From the last object down, deletes each object whose group text is not
						// in this class's list or whose sex text differs.
						for (int k=nObjs; k>0; k--) {
							int oIndex = k - 1;
							Morpheus_obj o = objList.getObjectI(oIndex);
							boolean keep = false;
							for (int l=0; l<group2referenceMap[i].length; l++) {				
								if (o.getUserText(groupUserVarI).equalsIgnoreCase(group2referenceMap[i][l])) 
									keep = true;
							}
							if (!keep) {
								objList.deleteObject(k);
							}
							else {
								if (!o.getUserText(sexUserVarI).equalsIgnoreCase(sexLabels[j]))
									objList.deleteObject(k);
							}

						}
						log.setSilentRunning(false);
						log.text("		" + objList.getNObjects() + " configurations retained");
						
						// prune reference landmark set to those landmarks defined in the unknown
						nObjs = objList.getNObjects();
						if (nObjs > 0) {
							log.text("	Filtering reference data for common landmarks...");
							log.setSilentRunning(true);
							for (int k=nObjs; k>0; k--) {
								int oIndex = k - 1;	
								Morpheus_obj o = objList.getObjectI(oIndex);
								int nPts = o.getNPoints();
								for (int p=0; p<nPts; p++) {
									if (o.getPointList().get(p).isMissing() & !unknown.getPointList().get(p).isMissing()) {
										objList.deleteObject(k);
										p =  nPts;
									}
								}
							}
							log.setSilentRunning(false);
							log.text("		" + objList.getNObjects() + " configurations retained");
						}

						// delete landmarks missing in the unknown from the reference data set
						nObjs = objList.getNObjects();
						if (nObjs > 0) {
							log.text("	Deleting missing landmarks...");
							log.setSilentRunning(true);
							for (int k=nObjs; k>0; k--) {
								int oIndex = k - 1;
								Morpheus_obj o = objList.getObjectI(oIndex);
								int nPts = o.getNPoints();
								for (int p=nPts; p>0; p--) {
									if (unknown.getPointList().get(p - 1).isMissing())
										o.getPointList().remove(p - 1);
								}
							}
							// remove missing landmarks from the unknown
							int nPts = unknown.getNPoints();
							for (int p=nPts; p>0; p--) {
								if (unknown.getPointList().get(p - 1).isMissing())
									unknown.getPointList().remove(p - 1);
							}
							log.setSilentRunning(false);
							log.text("		" + unknown.getPointList().size() + " landmarks retained");
						}
						// The retained count is stored even when too small to analyse, so the
						// summary shows it in brackets.
						arrayNRef[(i * nSexes) + j] = objList.getNObjects();
						// E.g. 23 dimensions with a factor of 2 need at least 46 objects of this
						// class.
						if (objList.getNObjects() >= options.nShapeDim * options.minNFactor) {	// see if we can process
							Morpheus_obj refObj = Morpheus_obj.newInstance_PointsOnly(objList.getObjectI(0));// first configuration serves as initial reference
							if (refObj == null) {
								log.error("Problem allocating reference object.");
								return false;
							}
							log.text("	Generalized Procrustes superimposition...");
							Talrevo superimposition = 
									new Talrevo(globals, globals.getDisplay(), "3D_ID", globals.getObjList());
							superimposition.basicGPA(refObj, objList);
							log.text("	Fitting unknown to reference mean...");
							// refObj is replaced by the mean of the aligned class, which is the
							// target of the unknown's OPA.
							refObj = ObdaDex.computeObjMeanPts(globals, objList);
							superimposition.basicOPA(refObj, unknown);
							log.text("	Computing D2...");
							Morpheus_Mahalanobis mahalanobis = new Morpheus_Mahalanobis();
							mahalanobis.computeD2(globals, unknown, objList, options.nShapeDim);					
							reportText("	" + objList.getNObjects() + " reference configurations.");
							String s = "	D2 unknown to group mean = " + globals.format(mahalanobis.getD2());
							log.text(s);
							reportText(s);
							
							arrayD2[(i * nSexes) + j] = mahalanobis.getD2();
						}
						else {
							reportText("	Insufficient reference sample");
						}
						reportNewLine();
					}
					else {
						log.newline();
						log.text("Skipping " + groupLabels[i] + " - " + sexLabels[j]);
					}
				// Percent done after each class, from its class index: class 11 gives 1100 / 22 =
				// 50, the last class 2100 / 22 ≈ 95.
				progressBar.setValue(Math.round((((i * nSexes) + j) * 100.0F) / nClasses));
				}
				
			}
			progressBar.setStringPainted(false);
			progressBar.setValue(0);
			reportNewLine();
			reportText("	Summary...");
			reportText("	==========");
			
			// Smallest D2 over analysed classes; -1 entries are ignored.
			double minD2 = Double.MAX_VALUE;
			for (int i=0; i<nGroups; i++) {
				for (int j=0; j<nSexes; j++) {
					double D2 = arrayD2[(i * nSexes) + j];
					if (!(D2 < 0)) {
						if (D2 < minD2) minD2 = D2;
					}
				}
			}
			

			// Only analysed classes are listed; every class tied at the minimum gets an arrow and
			// the answer keeps the last one in class order.
			for (int i=0; i<nGroups; i++) {
				for (int j=0; j<nSexes; j++) {		
					String s = String.format("%-32s", " " + groupLabels[i] + " - " + sexLabels[j] + " (" + arrayNRef[(i * nSexes) + j] + "): ");
					double D2 = arrayD2[(i * nSexes) + j];
					if (!(D2 < 0)) { // group analyzed
						s += globals.format(D2);
						if (!(D2 > minD2)) {
							s += " <===";
							answerGroupIndex = i;
							answerSexIndex = j;
						}
						reportText(s);
					}
				}
			}
			reportText("	==========");
		}		

		return true;
	}
	
	/**
	 * Prints one summary line per analysed class with its reference count, D2, posterior share and
	 * typicality, arrows the smallest D2 and stores that class as the answer. Typicality is 1
	 * minus the F(v, n_tot - g - v + 1) cumulative probability of D2 * (n_f - v + 1)/(v n_f) *
	 * n_k/(n_k + 1), where g counts classes with references and n_f = n_tot - g; e.g. v 23, n_f
	 * 96, n_k 30, D2 5 give 74/2208 * 30/31 * 5 ≈ 0.162 with 23 and 74 degrees of freedom.
	 */
	public void generateReport()
	{
			
		String s;
		
		// The dotted placeholders below take their width from getFieldWidth.
		globals.setNumberFormat(10, 4);
		

		reportNewLine();
		reportText("	Summary...");
		reportText("	" + String.format("%-36s", "==========") + "  D2          Posterior  Typicality");
		
		double minD2 = Double.MAX_VALUE;
		for (int i=0; i<nGroups; i++) {
			for (int j=0; j<nSexes; j++) {
				double D2 = arrayD2[(i * nSexes) + j];
				if (!(D2 < 0)) {
					if (D2 < minD2) minD2 = D2;
				}
			}
		}

		int nRefGroups = 0;
		int n_tot = 0;
		for (int i=0; i<arrayNRef.length; i++) {
			if (arrayNRef[i] > 0) {
				nRefGroups++;
				n_tot += arrayNRef[i];
			}
		}
		int v = options.nShapeDim;
		
		int df1 = v; 
		int df2 = n_tot - nRefGroups - v + 1;
		FDistributionImpl F = null;
		// With no positive second degree of freedom no F distribution is built and the typicality
		// column shows dots.
		if (df2 > 0)
			F = new FDistributionImpl(df1, df2); 
		
		for (int i=0; i<nGroups; i++) {
			for (int j=0; j<nSexes; j++) {			
				s = String.format("%-36s", " " + groupLabels[i] + " - " + sexLabels[j] + " (" + arrayNRef[(i * nSexes) + j] + "): ");
				double D2 = arrayD2[(i * nSexes) + j];
				if (!(D2 < 0)) { // group analyzed
					s += globals.format(D2);

					int n_f = n_tot - nRefGroups;
					int n_k = arrayNRef[(i * nSexes) + j];
					s += " ";
					double posteriorP = arrayPosteriorP[(i * nSexes) + j];
					// not enough data
					if (((posteriorP < 0 ? 0 : 1) & (sumPosteriorP > 0 ? 1 : 0)) == 0) {
						int fw = globals.getFieldWidth() - 2;
						s += "    ";
						for (int ii=0; ii<fw; ii++) s+= ".";
						s += " ";
					}
					else 
						s += globals.format(posteriorP / sumPosteriorP);
					
					double typicality = -1;
					
					if (F == null) { // too small a data set to test
						int fw = globals.getFieldWidth() - 2;
						s += "  ";
						for (int ii=0; ii<fw; ii++) s+= ".";
						s += " ";
					}
					else {
						try {
							// If the F computation throws, typicality stays -1 and is printed as
							// such.
							typicality = 1 - F.cumulativeProbability((1.0/v) * (n_f - v + 1) *
							(1.0/n_f) * (1.0/(n_k + 1.0)) * n_k * D2);
						} catch (MathException e) {}
						s += " " + globals.format(typicality) ;
					}
					
					// Ties at the minimum each get an arrow and the last one becomes the answer.
					if (!(D2 > minD2)) {
						s += " <===";
						answerGroupIndex = i;
						answerSexIndex = j;
					}
					
					reportText(s);
				}
			}
		}
		reportText("	==========");
		
	}
	
	/**
	 * Leave-one-out test over every reference object: each object's landmarks are written into the
	 * text fields and process runs with that object omitted from the references, then its answer
	 * is tallied against its true class. The raw table counts every object with a known class and
	 * an answer; the valid table counts only objects whose true class was among several tested.
	 * Returns false as soon as a run fails for a reason that does not set keepGoing.
	 */
	public boolean crossValidate(	
			String caseID,
			String notes,
			JTextField[] landmarkTextFields,
			JCheckBox[] gCB,
			J3d_id_Options opts,
			JTextArea reportTextArea,
			Morpheus_globals glbls) {

		report = reportTextArea;
		globals = glbls;
		log = globals.getDisplay();
		
		options = opts;
				
		log.text("\t3D-ID CROSS-VALIDATION...\n");
		reportText("\t3D-ID CROSS-VALIDATION...\n");
		
		switch (options.refDataBase) {
		case DB_FULL: refDataString = _full_RefData; break;
		case DB_TRIM: refDataString = _trim_RefData; break;
		case DB_200: refDataString = _200_RefData; break;
		case DB_200_21: refDataString = _200_21_RefData; break;
		case DB_200_12: refDataString = _200_12_RefData; break;
		default: break;
		}

		Dorvalia_morpheus ioReader = 
			new Dorvalia_morpheus(globals);
	    InputStream is = 
	    	this.getClass().getResourceAsStream(this.refDataString);
	    InputStreamReader isr = new InputStreamReader(is);
	    BufferedReader br = new BufferedReader(isr);
	    
	    log.text("	Loading reference data for cross-validation...");
	    // The shared list is loaded here only to collect the objects; each process call clears and
	    // reloads it, so the objects are also held in localObjList, which those calls do not
	    // touch.
	    globals.getObjList().clear();
	    ioReader.readBufferedReader(br);
	    
	    Morpheus_objList localObjList = new Morpheus_objList(globals.getDisplay());
	    Morpheus_objList globalObjList = globals.getObjList();

		
	    int nObj = globalObjList.getNObjects();
	    int nDim = globalObjList.getDim();
	    localObjList.setDim(nDim);
	    for (int i=0; i<nObj; i++) {
	    	Morpheus_obj obj = globalObjList.getObjectI(i);
	    	localObjList.addObject(obj);
	    }
	    						
	    // Per-object rows of D2 and class sizes stay at -1 and 0 until filled; the valid table
	    // starts at -1 so classes never tested in a counted row print as dots.
	    Matrix individual_D2 = new Matrix(nObj, nClasses, -1.0);
	    Matrix individual_N = new Matrix(nObj, nClasses, 0);
	    String[] objLabels = new String[nObj];
	    int[] trueGroupIndices = new int[nObj];
	    int[] trueSexIndices = new int[nObj];
	    
	    Matrix cross_validation_matrix = new Matrix(nClasses, nClasses, 0);
	    Matrix valid_xval_matrix = new Matrix(nClasses, nClasses, -1);
	    
	    progressMonitor.setMaximum(nObj - 1);	    
	    progressMonitor.setMillisToDecideToPopup(0);
	    progressMonitor.setMillisToPopup(0);
	    progressMonitor.setProgress(0);
	    for (int ii=0; ii<nObj; ii++) { // ii is object being classified
	    	progressMonitor.setProgress(ii);
	    	progressMonitor.setNote(ii + "/" + nObj);
			int myGroupIndex = -1;
			int mySexIndex = -1;
			
			Morpheus_obj obj = localObjList.getObjectI(ii);
			
			String groupLabel = "????";
			
			// The true class is found as in the reference filter; the last matching group and sex
			// win, and no match leaves -1.
			for (int i=0; i<nGroups; i++) {
				for (int l=0; l<group2referenceMap[i].length; l++) {				
					if (obj.getUserText(groupUserVarI).equalsIgnoreCase(group2referenceMap[i][l])) {
						myGroupIndex = i;
					}
				}
			}
			for (int j=0; j<nSexes; j++) {
				if (obj.getUserText(sexUserVarI).equalsIgnoreCase(sexLabels[j])) {
					mySexIndex = j;
				}
			}
			
			// A sex excluded by the options makes the true class unknown, so the object is not
			// tallied.
			if ((mySexIndex == femaleIndex) & opts.malesOnly) mySexIndex = -1;
			if ((mySexIndex == maleIndex) & opts.femalesOnly) mySexIndex = -1;
			
			objLabels[ii] = obj.getLabel();
			if (objLabels[ii] == null) objLabels[ii] = "";
			if (!((myGroupIndex < 0) | (mySexIndex < 0)) ) {
				trueGroupIndices[ii] = myGroupIndex;
				trueSexIndices[ii] = mySexIndex;				
				groupLabel = groupLabels[myGroupIndex] + "-" + sexLabels[mySexIndex];
			}
			else trueGroupIndices[ii] = -1;
			// pIndex assumes the object's points follow the order of the text fields; missing
			// points leave the field blank so buildUnknown marks them missing again.
			ListIterator<Morpheus_point> pli = obj.getPoints();
			int pIndex = 0;
			while(pli.hasNext()) {
				landmarkTextFields[pIndex].setText("");
				Morpheus_point p = pli.next();
				if (!p.isMissing()) {
					String s = "";
					double[] coords = p.getCoordinates();
					for (int j=0; j<nDim; j++)
						s += coords[j] + " ";
					landmarkTextFields[pIndex].setText(s);
				}
				else {
					landmarkTextFields[pIndex].setText("");
				}
				pIndex++;
			}
			caseID = "X-VAL: Object " + (ii + 1) + " - " + obj.getLabel();
	    	// ii is passed as omitI, so the object just written to the fields is deleted from the
	    	// reloaded references; the reload reads the same resource, so index ii names the same
	    	// object. A failure that set keepGoing skips only this object.
	    	if (! process (caseID, notes, landmarkTextFields, gCB, opts, reportTextArea, glbls, ii)) {
	    		if (keepGoing) keepGoing = false;
	    		else return false;
	    	}
	    	// Raw table row is the true class, column the answer; e.g. a true European-male (9)
	    	// classed as European_American-male (11) adds 1 at (9, 11). Objects without a true
	    	// class or an answer keep D2 rows of -1 and N rows of 0.
	    	if (!(( myGroupIndex < 0 ) | ( mySexIndex < 0 )))
	    		if (!(( answerGroupIndex < 0 ) | ( answerSexIndex < 0 ))) {
			    	for (int i=0; i<nClasses; i++) {
			    		individual_D2.set(ii, i, arrayD2[i]);
			    		individual_N.set(ii, i, arrayNRef[i]);
			    	}

			    	double currentCount = cross_validation_matrix.get((myGroupIndex * nSexes) + mySexIndex, (answerGroupIndex * nSexes) + answerSexIndex);
			   		cross_validation_matrix.set((myGroupIndex * nSexes) + mySexIndex, (answerGroupIndex * nSexes) + answerSexIndex, currentCount + 1);
	    		}
	    	
	    	// check whether the true class was among the tested classes
	    	boolean possiblyCorrect = false;
	    	int numTests = 0;
    		for (int i=0; i<nGroups; i++) {
    			for (int j=0; j<nSexes; j++) {
    				// A class counts as tested when its recorded D2 is positive; only objects with
    				// a true class and an answer have any recorded.
    				if (individual_D2.get(ii, (i * nSexes) + j) > 0.0) {
       					numTests++;
       					if ((i == trueGroupIndices[ii]) & (j == trueSexIndices[ii])) 
       						possiblyCorrect = true;
    				}	    				
    			}
	    	}
    		
	    	// Cells of classes with references in this run are lifted from -1 to 0 first, so they
	    	// print as counts rather than dots.
	    	if (possiblyCorrect & (numTests > 1)) { // if so, count this object in the valid table
	        	for (int i=0; i<nGroups; i++) {
	        		for (int j=0; j<nSexes; j++) {
	        			if (individual_N.get(ii, (i * nSexes) + j) > 0.0) {
			    	    	double val = valid_xval_matrix.get((myGroupIndex * nSexes) + mySexIndex, (i * nSexes) + j);
			    	    	if (val < 0) valid_xval_matrix.set((myGroupIndex * nSexes) + mySexIndex, (i * nSexes) + j, 0);    			
	        			}
	        		}
	        	}
		    	double currentCount = valid_xval_matrix.get((myGroupIndex * nSexes) + mySexIndex, (answerGroupIndex * nSexes) + answerSexIndex);
		    	valid_xval_matrix.set((myGroupIndex * nSexes) + mySexIndex, (answerGroupIndex * nSexes) + answerSexIndex, currentCount + 1);
	    	}
	

	    	String s = "		Object " + (ii + 1) + ": " + obj.getLabel();
	    	log.text(s);
	    	log.text("		" + groupLabel);
	    	log.text("");
	    	reportText(s);
	    	reportText("		" + groupLabel);
	    	reportNewLine();

		if (progressMonitor.isCanceled()) {
	    			reportText("*** CROSS-VALIDATION CANCELLED AT OBJ " + (ii + 1) + " ***");
	    			// Setting ii to nObj ends the loop after the current object; objects never
	    			// visited keep a null label and the report skips them.
	    			ii = nObj;
		}
	}
    	
	   	crossValidationReport(objLabels, trueGroupIndices, trueSexIndices, individual_D2, individual_N, cross_validation_matrix, valid_xval_matrix);
    	// Beeps five times, 100 ms apart, after the report is written.
    	for (int i=0; i<5; i++) {
    		Toolkit.getDefaultToolkit().beep(); 
    		try { Thread.sleep(100);} catch (InterruptedException e) {}
    	}
	    
	    return true;
	}
	
	/**
	 * Lists, for each visited object, its true class and every analysed class with reference count
	 * and D2, arrowing the smallest, then a verdict: CORRECT when the true class is the only
	 * minimum, AMBIGUOUS when it ties with another class, FAILED when another class wins, INVALID
	 * when the true class was not tested or only one class was. The raw and valid tables follow.
	 */
	private void crossValidationReport(String[] objLabels, int[] groupIndices, int[] sexIndices, Matrix D2, Matrix N, Matrix XVal, Matrix validXVal)
	{
		int nObj = objLabels.length;
		reportText("");
		reportText("Cross-validation results...");
		reportText("---------------------------");
		
		for (int ii=0; ii<nObj; ii++) {
			// Objects never visited, after a cancel, have a null label and are skipped.
			if (objLabels[ii] != null) {
				reportText("Obj " + (ii + 1) + ": " +  objLabels[ii]);
				reportText("Class: " + ((groupIndices[ii] < 0) ? "????" : groupLabels[groupIndices[ii]] + "-" + sexLabels[sexIndices[ii]]));
				double minD2 = Double.MAX_VALUE;
				for (int j=0; j<nClasses; j++) {
					double currentD2 = D2.get(ii,j);							
					if (!(currentD2 < 0)) {
						if (minD2 > currentD2) {
							minD2 = currentD2;
						}
					}					
				}
				boolean groupFound = false;
				boolean multipleGroups = false;
				boolean correctGroup = false;
				boolean possiblyCorrect = false;
				int nTestedGroups = 0;
				for (int i=0; i<nGroups; i++) {
					for (int j=0; j<nSexes; j++) {
						double currentD2 = D2.get(ii, (i * nSexes) + j);
							if (!(currentD2 < 0)) { // group analyzed
								nTestedGroups++;
								
								if ((i == groupIndices[ii]) & (j == sexIndices[ii]))  possiblyCorrect = true;
								String s = String.format("%-32s ", groupLabels[i] + "-" + sexLabels[j] + "(" + Math.round(N.get(ii, (i * nSexes) + j)) + "): ");
								s += globals.format(currentD2);
								// multipleGroups records a second class tied at the minimum.
								if (!(currentD2 > minD2)) {
									if (groupFound) multipleGroups = true;
									s += " <===";
									groupFound = true;
									if ((i == groupIndices[ii]) & (j == sexIndices[ii])) correctGroup = true;
								}
								reportText(s);							}							
					}
				}
				reportText("==========");
				String s = "CORRECT";
				if (possiblyCorrect & (nTestedGroups > 1)) {
					if (correctGroup) {
						if (multipleGroups) s = "AMBIGUOUS";
					}
					else s = "FAILED";
				}
				else {s = "INVALID";}
				
				reportText(s);
				reportText("");
			}
		}
		
		displayMatrix(objLabels, "Raw Cross Validation Table", XVal);
		reportText("");
		displayMatrix(objLabels, "Valid Cross Validation Table", validXVal);
	}
	
	/**
	 * Prints a 22 x 22 table, rows for true class and columns for assigned class, numbered 01 to
	 * 22; negative cells print as a dot and diagonal cells are starred and added to the correct
	 * total. Percent classified divides all non-negative counts by the object count, e.g. 180 of
	 * 200 gives 90.00, and percent correct divides the diagonal by that sum, e.g. 117 of 180 gives
	 * 65.00.
	 */
	private void displayMatrix(String[] objLabels, String title, Matrix mx)
	{
		reportText(title);
		String s = "";
		for (int i=0;i<title.length(); i++)
			s += "=";
		reportText(s);
		
		int nObj = objLabels.length;
		
		double totalGrouped = 0;
		double totalCorrect = 0;
		
		s = String.format("%29s", "");
		for (int i=0; i<nClasses; i++) {
			String s1 = String.format("%02d", (i + 1));
			s += String.format("%7s", s1);
		}
		reportText(s);
		for (int i=0; i<nGroups; i++) {
			for (int j=0; j<nSexes; j++) {
				// Row labels join the group with the first letter of the sex, e.g. "European-M",
				// right-aligned to 28 characters and followed by the two-digit class number.
				s = String.format("%28s", groupLabels[i] + "-" + sexLabels[j].toUpperCase().charAt(0));
				s += String.format("%02d", 1 + ((i * nSexes) + j));
				for (int ii=0; ii<nGroups; ii++) {
					for (int jj=0; jj<nSexes; jj++) {
						double n = mx.get((i * nSexes) + j, (ii * nSexes) + jj);
						String ss = "" + Math.round(n);
						if (n < 0) ss = " . ";
						else {
							totalGrouped += n;
							if ((ii == i) & (jj == j)) {
								ss = "*" + ss + "*";
								totalCorrect += n;
							}
							else
								ss = " " + ss + " ";
						}
						s += String.format("%7s", ss);
					}
				}
				reportText(s);
			}
		}
		reportText("");
		reportText("SUMMARY");
		reportText("=======");
		reportText("              nObj: " + nObj);
		reportText("          nGrouped: " + Math.round(totalGrouped));
		reportText("Percent classified: " + String.format("%4.2f", totalGrouped/nObj * 100.0));
		if (totalGrouped > 0)
			reportText("   Percent correct: " + String.format("%4.2f", totalCorrect/totalGrouped * 100.0));
	}
	
	/**
	 * Writes a grouping file to the current directory with a REM header and one "Group:sex" line
	 * per reference object in load order, using UNKNOWN for an unmatched group or sex. Returns
	 * false if writing fails.
	 */
	public boolean generateGroupingFile(Morpheus_globals globals, J3d_id_Options opts)
	{
		options = opts;
		
		switch (options.refDataBase) {
		case DB_FULL: refDataString = _full_RefData; break;
		case DB_TRIM: refDataString = _trim_RefData; break;
		case DB_200: refDataString = _200_RefData; break;
		case DB_200_21: refDataString = _200_21_RefData; break;
		case DB_200_12: refDataString = _200_12_RefData; break;
		default: break;
		}

		// Drops the 5-character "data/" prefix and swaps .mdt for .grp, e.g. data/3d_id_trim.mdt
		// gives 3d_id_trim.grp.
		String fn = refDataString.substring(5, refDataString.indexOf(".mdt")) + ".grp";
		String outFileName = globals.getCurrentDirectory() + File.separator + fn;

		Dorvalia_morpheus ioReader = 
			new Dorvalia_morpheus(globals);
	    InputStream is = 
	    	this.getClass().getResourceAsStream(refDataString);
	    InputStreamReader isr = new InputStreamReader(is);
	    BufferedReader br = new BufferedReader(isr);
	    
	    // The shared object list is replaced by the reference objects.
	    globals.getObjList().clear();
	    ioReader.readBufferedReader(br);
		try {
			BufferedWriter outFileWriter = 
				new BufferedWriter(new FileWriter(new File(outFileName), false));
			outFileWriter.write("REM 3D-ID grouping file for " + refDataString + "\n");
			globals.getDisplay().text("Sending grouping information from " + refDataString + " to " + outFileName);

		    ListIterator<Morpheus_obj> oli = globals.getObjList().getObjects();
		    while (oli.hasNext()) {
		    	Morpheus_obj obj = oli.next();
		    	String groupString = "UNKNOWN:";
		    	for (int i=0; i<nGroups; i++) {
		    		for (int l=0; l<group2referenceMap[i].length; l++) {				
		    			// With several matches the last group found wins.
		    			if (obj.getUserText(groupUserVarI).equalsIgnoreCase(group2referenceMap[i][l])) {
		    				groupString = groupLabels[i] + ":"; 
		    			}
		    		}
		    	}
		    	boolean goodSex = false;
		    	for (int j=0; j<nSexes; j++) {
		    		if (obj.getUserText(sexUserVarI).equalsIgnoreCase(sexLabels[j])) {
		    			groupString += sexLabels[j];
		    			goodSex = true;
		    		}
		    	}
		    	if (!goodSex) groupString += "UNKNOWN";
		    	outFileWriter.write(groupString + "\n");
		    }
			
			outFileWriter.close();
		}
		catch (IOException e) {
			globals.getDisplay().error("Problem writing to " + "\"" + fn + "\" in \"" + globals.getCurrentDirectory() + "\"");
			return false; // failure
		}
		return true;
	}
}

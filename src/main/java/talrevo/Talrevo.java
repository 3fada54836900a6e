/*
 * Superimposes landmark objects by Procrustes analysis and reports summed squared distances at
 * each stage. cmdProcessor parses a command line and drives either basicOPA, which fits one object
 * to a reference, or basicGPA. basicGPA fits every object in the list and keeps replacing the
 * reference with ObdaDex.computeObjMeanPts of the list until the sum of squares stops falling.
 * Both normalize with lsNorm (centering and unit centroid size) and then rotate with rot2Ref.
 * Matrices pass between steps through the refMx and objMx fields, so loadMxs must run just before
 * each lsNorm or rot2Ref, and procrustesSS is read only after getProcrustesStats sets it.
 */
package talrevo;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.util.ListIterator;
import java.util.StringTokenizer;

import morpheus_display.Morpheus_display;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;
import morpheus_obj.Morpheus_point;
import morpheus_obj.Morpheus_transformationParameters;

import obdaDex.ObdaDex;

public class Talrevo {
	
	/**************************************************************************************************
	 **************************************************************************************************
	 Object transformation functions            ===================================================
	 **************************************************************************************************
	 **************************************************************************************************/

	private boolean spew = true;
	private Morpheus_globals globals = null;
	private Morpheus_display display = null;
	private Morpheus_objList objList = null;
	
	// Procrustes stuff
		// Modifiable from command line
	int defaultInitialReferenceI = 1;
	int initialReferenceI = defaultInitialReferenceI;
	/**
	 * Smallest drop in the GPA sum of squares that still counts as progress; a smaller drop, or
	 * any rise, ends the iteration.
	 */
	double defaultPaCritical = 1e-4;
	double paCritical = defaultPaCritical;
	/**
	 * Upper bound on GPA rotation rounds; reaching it ends the loop with a non-convergence
	 * message.
	 */
	int defaultMaxIter = 10;
	int maxIter = defaultMaxIter;
	/**
	 * When false, rot2Ref turns a reflecting solution into the closest proper rotation.
	 */
	boolean defaultAllowReflections = true;
	boolean allowReflections = defaultAllowReflections;
	
	// General stuff
		// Modifiable from command line
	int finalOrientationNone = 0;
	int finalOrientationPCA = 1;
	int defaultFinalOrientation = finalOrientationNone;
	int finalOrientation = defaultFinalOrientation;
	boolean strictFitting = false;
	
	// subclass specific
	private String header = null;
		
	Morpheus_obj refObj = null;
	/**
	 * refMx and objMx are rebuilt by each loadMxs call and read by lsNorm and rot2Ref, so they
	 * hold only the pair loaded most recently.
	 */
	Matrix refMx = null;
	/**
	 * Overwritten by every lsNorm call with the centroid size of the last matrix it normalized.
	 */
	double scaleFactor = 1;
	Matrix objMx = null;
	
	/**
	 * Total squared distance from the last successful getProcrustesStats call; basicGPA compares
	 * successive values to detect convergence.
	 */
	double procrustesSS = 0d;
	
	// Procrustes transformation parameter holders
	private Morpheus_transformationParameters refParameters = null;
	private Morpheus_transformationParameters objParameters = null;
	/**
	 * Accumulated parameters per object for basicGPA, indexed like the object list and rebuilt on
	 * each run.
	 */
	private Morpheus_transformationParameters[] superimpositionParameters = null;
	
	public Talrevo(Morpheus_globals mg, Morpheus_display md, String hdr, Morpheus_objList ol) {
		globals = mg;
		display = md;
		header = hdr;
		objList = ol;
		
		setOptions2Default();
	}
	
	public void list (String parms) {
		listProcrustesOptions();
	}
	
	/**
	 * Resets only the command-line options; strictFitting keeps its current value.
	 */
	public void setOptions2Default() {
		// Modifiable from command line
		initialReferenceI = defaultInitialReferenceI;
		paCritical = defaultPaCritical;
		maxIter = defaultMaxIter;
		allowReflections = defaultAllowReflections;
		finalOrientation = defaultFinalOrientation;
	}
	
	public void listProcrustesOptions() {
		display.newline();
		display.text("Procrustes options...\n");
		display.text("    intialReferenceI = " + initialReferenceI + " [i,random]");
		display.text("    allowReflections = " + allowReflections + " [" + true + "," + false + "]");
		display.text("          paCritical = " + paCritical);
		display.text("       maxIterations = " + maxIter);
	}
	
	public void listGeneralOptions() {
		display.newline();
		display.text("General options...\n");

		String foString = null;
		if (finalOrientation == this.finalOrientationNone) {
			foString = "none";
		}
		else {
			foString = "pca";
		}
		
		display.text("  finalOrientation = " + foString + " [none,pca]");
	}
	
	public boolean OPA() {
		// Notes: Settings for strictFitting, GPA, and orientRefFrame before
		//   OPA() are not changed.
		return true;
	}
	public boolean GPA() {
		// Notes: Settings for strictFitting and OPA before
		//   GPA() are not changed.
		return true;
	}
	
	public boolean strictFit() {
		// Notes: Settings for GPA, and OPA before
		//   strictFit() are not changed.
		return true;
	}
	
	public boolean ORF() {
		return true;
	}
	public boolean GRF() {
		return true;
	}
	public boolean BSC() {
		return true;
	}
	
	/**************************************************************************************************
	 **************************************************************************************************
	 Command parsing                            ===================================================
	 **************************************************************************************************
	 **************************************************************************************************/

	public void listOptions () {
	}
  
	private void listSyntax (){
		display.beep();
		display.text("SYNTAX: LIST what_to_list");
	}
		
	/**
	 * The first token picks the command, matched case-insensitively, and later tokens are its
	 * arguments. Unknown commands, and LIST targets other than PROCRUSTES, are reported as errors.
	 */
	public void cmdProcessor (String cmdParms) {
		

		// Setup
		StringTokenizer st = new StringTokenizer(cmdParms);
		
		// Alert user of no command
		if (!st.hasMoreTokens()) {
			display.error("(SUPERIMPOSITION) Nothing to do.");
			return;
		}
		
		// Extract command
		String cmd = st.nextToken().toUpperCase();
		
		if (cmd.equalsIgnoreCase("LIST")) {
			if (st.hasMoreTokens() == false) {
				listSyntax();
				return;
			}

			String ext = st.nextToken(); // it could be anything
			if (ext.equalsIgnoreCase("PROCRUSTES")) {
				listProcrustesOptions();
				listGeneralOptions();
			}
			else {
				display.newline();
				display.error("(SUPERIMPOSITION) Unrecognized list parameter - " + cmdParms);
			}
		}

		else if (cmd.equalsIgnoreCase("TESTGPA")) {
			// The first object in the list seeds the reference; basicGPA then replaces it with the
			// computed mean.
			Morpheus_obj refObj = Morpheus_obj.newInstance_PointsOnly(objList.getObjectI(0));

			// GPA -- removes differences in orientation 
			basicGPA(refObj, objList);
		}
		
		else if (cmd.equalsIgnoreCase("TESTOPA")) {
			// argument is the 1-based index of the reference object
			int i = 0;
			if (!st.hasMoreTokens()) { display.error("SYNTAX: TESTOPA reference_index"); return; }
			String i_s = st.nextToken();
			// The user gives a 1-based index, so 2 selects getObjectI(1); a non-numeric token
			// aborts the command.
			try { i = Integer.parseInt(i_s); i--; } 
			catch (NumberFormatException ee) { globals.getDisplay().error("Invalid integer: " + i_s); return; }
			
			Morpheus_obj refObj = Morpheus_obj.newInstance_PointsOnly(objList.getObjectI(i));
			
			ListIterator<Morpheus_obj> oli  = objList.getObjects();

			// Strict fitting is forced on so each basicOPA call ends by mapping both objects back
			// into the reference's own frame. The same refObj is reused for every object, and the
			// returned old value is restored after the loop.
			boolean oldStrict = setStrictFitting(true);

			Morpheus_obj obj = null;
			Morpheus_display display = globals.getDisplay();
			while (oli.hasNext()) {
				obj = oli.next();

				System.out.println();
				System.out.println("================");
				refObj.printPriPts();
				obj.printPriPts();
				
				display.text("");
				basicOPA(refObj, obj);

				display.text("================");
				refObj.printPriPts();
				obj.printPriPts();
				System.out.println("================");
			}
			
			setStrictFitting(oldStrict);
		}
		
		else {
			display.newline();
			display.error("(SUPERIMPOSITION) Command not recognized - " + cmdParms);
		}
		
		return;
	}

	/**
	 * Walks the reference and each object's points in parallel and sums squared coordinate
	 * differences over points that are primary in both and missing in neither. An object whose
	 * primary count differs from the reference's, or a point primary in only one of the pair,
	 * aborts with false. The grand total is stored in procrustesSS only when every object passes.
	 * E.g. reference (0,0),(2,0) against object (0,1),(2,1) gives 1+1 = 2.
	 */
	public boolean getProcrustesStats(String heading, Morpheus_obj refObj, Morpheus_objList objList) {
				
		ListIterator<Morpheus_obj> objListIter = objList.getObjects();
		
		int nRefPts = refObj.getNPrimaryPoints();
		int objCount = 0;
		int ptCount = 0;
		
		int nDim = objList.getDim();
		double objSS = 0d;
		int objPtCount = 0;
		double SS = 0d;
		
		while (objListIter.hasNext()) {
			objSS = 0d;
			objPtCount = 0;
			
			Morpheus_obj o = objListIter.next();
			objCount++;
			
			int nObjPts = o.getNPrimaryPoints();
			if (nRefPts != nObjPts) {
				display.error("Object " + objCount + " point count (" + nObjPts + ") does not match Reference point count (" + nRefPts + ").");
				return false;
			}
			// Points are paired by position, so each object must list its landmarks in the
			// reference's order.
			ListIterator<Morpheus_point> refPtIter = refObj.getPoints();			
			ListIterator<Morpheus_point> objPtIter = o.getPoints();			
			
			while (refPtIter.hasNext()) {
				Morpheus_point refPt = refPtIter.next();
				Morpheus_point objPt = objPtIter.next();
				
				if (refPt.isPrimary() | objPt.isPrimary()) {
					ptCount++;

					// At least one of the pair is primary here, so a difference in status is an
					// error rather than a skip.
					if (!(refPt.isPrimary() & objPt.isPrimary())) {
						if (refPt.isPrimary()) {
							display.error("Reference point " + ptCount + " is PRIMARY, but is SECONDARY in Object " + objCount);
						}
						else {
							display.error("Object " + objCount + " point " + ptCount + " is PRIMARY, but is SECONDARY in Reference");
						}
						return false;
					}

					else if (refPt.isMissing() | objPt.isMissing()) {
						// do nothing
					}
					else {
					
						objPtCount++;
					
						double refCoords[] = refPt.getCoordinates();
						double objCoords[] = objPt.getCoordinates();
					
						for (int i=0; i < nDim; i++) {
							double s = objCoords[i] - refCoords[i];
							objSS += (s*s);
						}
					}
				}
			}
			SS = SS + objSS;
		}
		
		// only the total SS is reported
		
		display.text("\t" + heading);
		// ptCount runs across all objects and includes missing points, so it can be positive even
		// when SS is 0.
		if (ptCount > 0) {
			display.text("\t\tTotal points = " + ptCount);
			display.text("\t\tTotal Procrustes d2 = " + globals.format(SS));
		}
		else {
			display.text("\t\tNo valid points.");
		}
		
		procrustesSS = SS;
		
		return true;
	}
	
	/**
	 * Fits obj onto refObj in place: both are centered and scaled to unit centroid size, obj is
	 * rotated onto the reference, and with strictFitting both are mapped back into the reference's
	 * original frame. A false return leaves both objects partly transformed.
	 */
	public boolean basicOPA(Morpheus_obj refObj, Morpheus_obj obj) {

		// The dimension comes from the field list, while the local list declared next holds only
		// obj, so the statistics cover just this pair.
		int nDim = objList.getDim(); // assume that this is set before
		Morpheus_objList objList = new Morpheus_objList(globals.getDisplay());
		objList.setDim(obj.getNDim());
		objList.addObject(obj);
		
		refParameters = new Morpheus_transformationParameters(nDim);
		objParameters = new Morpheus_transformationParameters(nDim);
		
		// get stats and display
		getProcrustesStats("Initial Procrustes statistics...", refObj, objList);

		
		// 1. Normalize refObj
		if (!loadMxs(refObj, refObj)) return false;

		// A reference with no usable points cannot be centered or scaled.
		if (refMx.getRowDimension() <= 0) { return false; }
		if (!lsNorm(refMx, refParameters)) { return false; }

		if (!refObj.translate(refParameters.translation)) { return false; }
		if (!refObj.scale(refParameters.scale)) { return false; }
		
		// 2. Normalize current object
		if (!loadMxs(obj,obj)) { return false; }
		// An object with no usable points skips normalization and keeps its coordinates.
		if (objMx.getRowDimension() > 0) {
			if (!lsNorm(objMx, objParameters)) { return false; }
			if (!obj.translate(objParameters.translation)) { return false; }
			if (!obj.scale(objParameters.scale)) { return false; }
		}
		getProcrustesStats("Normalized Procrustes statistics...", refObj, objList);

		// 3. Rotation phase
		if (!loadMxs(refObj,obj)) { return false; } 
		
		// 3a. find optimal rotation of obj onto refObj
		Morpheus_transformationParameters parms = new Morpheus_transformationParameters(nDim);
		
		// Fewer paired rows than the reference's usable primary points means obj lacks some of
		// them, and that case is rejected.
		boolean isSubset = (refMx.getRowDimension() < (refObj.getNPrimaryPoints() - refObj.getNMissingPrimaryPoints()));
		if (isSubset) {
			display.error("\tMissing data detected. Currently not supported. Stay tuned.");
			return false;
		}
		else {
			rot2Ref(refMx, objMx, parms);
		}
		obj.rotate(parms.rotation);
		updateParameters(objParameters, parms);
		
		// 4. With strict fitting, the reference's Procrustes translation and scaling
			// are undone so that both objects are returned to the reference's
			// original Euclidean frame.
		if (strictFitting) {
			// Undoes the reference's normalization in reverse: rotate, scale by the reciprocal,
			// then shift by the negated translation. E.g. a reference centered by (-2,0) and
			// scaled by 1/√2 is scaled by √2 and shifted by (2,0).
			parms.rotation = refParameters.rotation.transpose();
			// lsNorm yields a zero scale when all of the reference's points coincide.
			if (refParameters.scale == 0) {
				display.error("\tInvalid scaling parameter detected.");
				return false;
			}
			parms.scale = 1/refParameters.scale;
			parms.translation = refParameters.translation.times(-1d);
		
			refObj.rotate(parms.rotation);
			obj.rotate(parms.rotation);
		
			refObj.scale(parms.scale);
			obj.scale(parms.scale);
		
			refObj.translate(parms.translation);
			obj.translate(parms.translation);
		}
		
		getProcrustesStats("Final Procrustes statistics...", refObj, objList);		
		return true;
	}

	/**
	 * Fits every object in objList. The reference and each object are normalized first. Each round
	 * then rotates every object onto the current reference, replaces the reference with
	 * ObdaDex.computeObjMeanPts of the list, and recomputes the sum of squares. Only the local
	 * refObj is rebound to the new reference; the caller's object keeps its normalized
	 * coordinates.
	 */
	public boolean basicGPA(Morpheus_obj refObj, Morpheus_objList objList) {

		double previousSS = 0;
		double currentSS = 0;
		
		int nObjs = objList.getNObjects();
		int nDim = objList.getDim();
		
		refParameters = new Morpheus_transformationParameters(nDim);
		superimpositionParameters = new Morpheus_transformationParameters[nObjs];

		for (int i = 0; i < nObjs; i++) {
			superimpositionParameters[i] = new Morpheus_transformationParameters(nDim);
		}
		
		// get stats and display
		getProcrustesStats("Initial Procrustes statistics...", refObj, objList);

		
		// 1. Normalize refObj
		if (!loadMxs(refObj, refObj)) return false;

		if (refMx.getRowDimension() <= 0) { return false; }
		if (!lsNorm(refMx, refParameters)) { return false; }

		if (!refObj.translate(refParameters.translation)) { return false; }
		if (!refObj.scale(refParameters.scale)) { return false; }
		
		// 2. Normalize current objects
			// 2a. get mean of each one, then normalize
		for (int i = 0; i < nObjs; i++) {
			Morpheus_obj o = objList.getObjectI(i);
			if (!loadMxs(o,o)) { return false; }
			if (objMx.getRowDimension() > 0) {
				if (!lsNorm(objMx, superimpositionParameters[i])) { return false; }
				if (!o.translate(superimpositionParameters[i].translation)) { return false; }
				if (!o.scale(superimpositionParameters[i].scale)) { return false; }
			}
		}

		
		getProcrustesStats("Normalized Procrustes statistics...", refObj, objList);
		// Baseline for the first convergence test.
		previousSS = procrustesSS;
		
		// 3. Rotation phase
		boolean done = false; int iter = 0;
		while (!done) {
			iter++;

			for (int i = 0; i < nObjs; i++) {
				Morpheus_obj o = objList.getObjectI(i);
				
				if (!loadMxs(refObj,o)) { return false; } 
				
				// 3a. find rotation of o onto refObj
				Morpheus_transformationParameters parms = new Morpheus_transformationParameters(nDim);

				boolean isSubset = (refMx.getRowDimension() < (refObj.getNPrimaryPoints() - refObj.getNMissingPrimaryPoints()));
				if (isSubset) {
					display.error("\tMissing data detected. Currently not supported. Stay tuned.");
					return false;
				}
				else {
					rot2Ref(refMx, objMx, parms);
				}
				o.rotate(parms.rotation);
				updateParameters(superimpositionParameters[i], parms);
			}
			refObj = ObdaDex.computeObjMeanPts(globals, objList);
			
			getProcrustesStats("Iteration " + iter + " Procrustes statistics...", refObj, objList);
			currentSS = procrustesSS;
				
				// E.g. previousSS 0.5 and currentSS 0.49995 give a drop of 5e-5, below the default
				// 1e-4, so the loop stops. A rise gives a negative drop and also stops it.
				if ((previousSS - currentSS) < paCritical) {
					done = true;
				}
				else {
					previousSS = currentSS;
				}
			// With the default maxIter of 10, the tenth unconverged round ends the loop. This
			// check follows the SS test, so a tenth round that converges prints nothing.
			if (!done & (iter == maxIter)) {
				done = true;
				display.text("\tMaximum iteration (" + maxIter + ") exceeded without convergence.");
			}
		}
			
		getProcrustesStats("Final Procrustes statistics...", refObj, objList);		
		return true;
	}

	/**
	 * Solves the orthogonal Procrustes problem: from the SVD of refᵀ·obj = U Σ Vᵀ, H = V S Uᵀ is
	 * the orthogonal matrix that best aligns obj's rows with ref's. Both matrices need the same
	 * rows, as loadMxs builds them.
	 */
	private void rot2Ref(Matrix refMx, Matrix objMx, Morpheus_transformationParameters parms) {
	
		Matrix X0tX1 = refMx.transpose().times(objMx);
		
		// returns an m-by-m unitary matrix, U, a vector consisting of the singular values of the matrix, Σ, and an n-by-n transposed unitary matrix Transpose(V), 
		// product UΣTransposeV' results in a m-by-n matrix, A.
		
		SingularValueDecomposition SVD = X0tX1.svd(); //svd(M) = [U, S, V]
		Matrix U = SVD.getU();
		
		Matrix Sigma = SVD.getS();
		
		Matrix V = SVD.getV();
		
		// based on Sigma, generate a diagonal sign matrix, S
		
		int nDim = refMx.getColumnDimension();
		
		// S starts as the identity and gets -1 wherever a diagonal entry of Sigma is negative.
		Matrix S = Matrix.identity(nDim,nDim);
		for (int i=0; i < nDim; i++) {
			if (Sigma.get(i,i) < 0) {
				S.set(i,i,-1);
			}
		}
		
		Matrix H = V.times(S.times(U.transpose())); 
		
		// A negative determinant means H reflects. Flipping the sign tied to the smallest singular
		// value gives the best proper rotation at the least cost to the fit.
		if (!allowReflections) {
			boolean reflection = H.det() < 0.0d;
			
			if (reflection) {
				int index = 0;
				double smallestSingularValue = Double.MAX_VALUE;
				// Strict < keeps the first index when several smallest values are equal.
				for (int i=0; i < nDim; i++) {
					if (Sigma.get(i,i) < smallestSingularValue) {
						smallestSingularValue = Sigma.get(i,i);
						index = i;
					}
				}
				
				S.set(index, index, -S.get(index,index));
				H = V.times(S.times(U.transpose()));
			}
		}
		
		parms.rotation = H;
	}

	/**
	 * Folds one step into the running parameters: scales multiply, translations add, and rotations
	 * multiply as accumulated times new.
	 */
	private void updateParameters(Morpheus_transformationParameters parameters, Morpheus_transformationParameters newParms) {

		parameters.scale = parameters.scale * newParms.scale;
		parameters.translation = parameters.translation.plus(newParms.translation);
		parameters.rotation = parameters.rotation.times(newParms.rotation);
	}

	/**
	 * Sets p.translation to the negated column means and p.scale to one over the centroid size,
	 * the root of the centered sum of squares. E.g. rows (1,0),(3,0) give translation (-2,0), raw
	 * SS 10, centered SS 10 - 2·4 = 2, and scale 1/√2. It always returns true.
	 */
	private boolean lsNorm(Matrix mx, Morpheus_transformationParameters p) {
		
		int nPts = mx.getRowDimension();
		int nDim = mx.getColumnDimension();
		// p.translation is changed in place and its initial contents are also divided by nPts, so
		// it must start at zero for the mean to come out right.
		Matrix tMx = p.translation;
		double SS = 0d;
		double x = 0d;
		for (int i = 0; i < nPts; i++) {
			for (int j = 0; j < nDim; j++) {
				x = mx.get(i,j);
				tMx.set(0,j,tMx.get(0,j) - x);
				SS += (x*x);
			}
		}

		scaleFactor = SS;
		
		SS = 0d;
		for (int j=0; j < nDim; j++) {
			tMx.set(0,j,tMx.get(0,j)/nPts);
			x = tMx.get(0,j);
			SS += (x*x); 
		}

		// Sum of x² minus n times the squared mean gives the centered sum of squares.
		scaleFactor = Math.sqrt(scaleFactor - (nPts*SS));
		// Coincident points give zero, and rounding can make the difference negative so sqrt
		// returns NaN. Either way the test fails and scale becomes 0, which basicOPA's strict
		// branch rejects.
		if (scaleFactor > 0d) {
			p.scale = 1d/scaleFactor;
		}
		else {
			p.scale = 0d;
		}
		return true;
	}
	
	/**
	 * Adds the row vector tMx to every row of mx in place; tMx needs at least as many columns as
	 * mx.
	 */
	private boolean translateMx(Matrix mx, Matrix tMx) {
				
		int nRows = mx.getRowDimension();
		int nCols = mx.getColumnDimension();
		for (int i = 0; i < nRows; i++) {
			for (int j = 0; j < nCols; j++) {
				mx.set(i, j, mx.get(i,j) + tMx.get(0, j));
			}
		}
		
		return true;
	}

	public boolean getStrictFitting() {
		return strictFitting;
	}
	
	/**
	 * Returns the previous value so a caller can restore it, as TESTOPA does.
	 */
	public boolean setStrictFitting(boolean v) {
		boolean oldVal = strictFitting;
		strictFitting = v;
		return oldVal;
	}
	
	/**
	 * A first pass counts pairs that are primary and non-missing in both objects, and a second
	 * copies their coordinates into matching rows of refMx and objMx. obj must have at least as
	 * many points as refObj, or its iterator runs out. E.g. if obj's third point is missing, the
	 * third row of both matrices holds the fourth point.
	 */
	private boolean loadMxs(Morpheus_obj refObj, Morpheus_obj obj) {

		ListIterator<Morpheus_point> refPLI = refObj.getPoints();
		ListIterator<Morpheus_point> objPLI = obj.getPoints();
		Morpheus_point rp, op;
		
		// Make sure enough points are available
		int loadN = 0;
		while (refPLI.hasNext()) {
			rp = refPLI.next();
			op = objPLI.next();
			if (rp.isPrimary() && op.isPrimary() && !rp.isMissing() && !op.isMissing()) {
				loadN++;
			}
		}
		
		refMx = new Matrix (loadN, refObj.getNDim());
		objMx = new Matrix (loadN, obj.getNDim());
		
		refPLI = refObj.getPoints();
		objPLI = obj.getPoints();
		int nDim = refObj.getNDim();
		int pointI = 0;
		
		while (refPLI.hasNext()) {
			rp = refPLI.next();
			op = objPLI.next();
			
			if (rp.isPrimary() && op.isPrimary() && !rp.isMissing() && !op.isMissing()) {
				double[] refCoords = rp.getCoordinates();
				double[] objCoords = op.getCoordinates();
			
				for (int i = 0; i < nDim; i++) {
					refMx.set(pointI, i, refCoords[i]);
					objMx.set(pointI, i, objCoords[i]);
				}
				pointI++;
			}
		}

		return true;
	}
}

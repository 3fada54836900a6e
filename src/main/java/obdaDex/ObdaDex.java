package obdaDex;

import Jama.Matrix;

import java.util.List;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;
import morpheus_obj.Morpheus_point;

/**
 * The statistics the analysis rests on: mean shapes, deviation matrices, group means and the
 * pooled within-group covariance.
 */
public class ObdaDex {

	/**
	 * @return one row per object, its primary-point coordinates in the order of getPriPtVector,
	 *         minus the column means over the objects
	 */
	public static Matrix getPriPtsDeviationMatrix(Morpheus_globals globals, Morpheus_objList objList) {
		int nObj = objList.getNObjects();
		// An empty list gives a 0 x 0 matrix; getGrandMeanMx needs at least one object.
		if (nObj == 0) return new Matrix(0, 0);
		Matrix mean = getGrandMeanMx(globals, objList);
		Matrix X = new Matrix(nObj, mean.getColumnDimension());
		for (int i = 0; i < nObj; i++) {
			// Each row is centred, so every column of X sums to zero.
			X.setMatrix(i, i, 0, mean.getColumnDimension() - 1,
					objList.getObjectI(i).getPriPtVector().minus(mean));
		}
		return X;
	}

	/**
	 * @return the 1 x (primary points x nDim) row of mean coordinates, in the order of
	 *         getPriPtVector
	 */
	public static Matrix getGrandMeanMx(Morpheus_globals globals, Morpheus_objList objList) {
		int nObj = objList.getNObjects();
		Matrix sum = objList.getObjectI(0).getPriPtVector();
		for (int i = 1; i < nObj; i++) {
			sum.plusEquals(objList.getObjectI(i).getPriPtVector());
		}
		// Example: vectors (0, 0) and (2, 4) give the mean (1, 2).
		return sum.times(1.0 / nObj);
	}

	/**
	 * @return a new object whose points are the point-by-point means over the objects that have
	 *         the point (missing where none has it), with the first object's labels and primary
	 *         flags; null for an empty list
	 */
	public static Morpheus_obj computeObjMeanPts(Morpheus_globals globals, Morpheus_objList objList) {
		Morpheus_obj first = objList.getObjectI(0);
		if (first == null) return null;
		int nDim = first.getNDim();
		Morpheus_obj mean = new Morpheus_obj("MEAN", false, nDim);
		List<Morpheus_point> firstPts = first.getPointList();
		// Points are matched by position, so each object needs at least as many points as the
		// first, in the same order.
		for (int p = 0; p < firstPts.size(); p++) {
			double[] sum = new double[nDim];
			int n = 0;
			for (int o = 0; o < objList.getNObjects(); o++) {
				Morpheus_point pt = objList.getObjectI(o).getPointList().get(p);
				if (!pt.isMissing()) {
					for (int i = 0; i < nDim; i++) {
						sum[i] += pt.getCoordinates()[i];
					}
					n++;
				}
			}
			// With no object having the point, the sum stays at zeros and the point is marked
			// missing, with no division by zero.
			for (int i = 0; i < nDim && n > 0; i++) {
				sum[i] /= n;
			}
			mean.addPt(firstPts.get(p).getLabel(), n == 0, firstPts.get(p).isPrimary(), sum);
		}
		return mean;
	}

	/**
	 * @return nGroups x columns; row g-1 is the mean of the rows of X whose grouping value is g
	 *         (a zero row for a group with no rows)
	 */
	public static Matrix mxGetGroupMeans(Matrix X, int nGroups, int[] grouping) {
		int nCols = X.getColumnDimension();
		Matrix means = new Matrix(nGroups, nCols);
		int[] counts = new int[nGroups];
		for (int r = 0; r < grouping.length; r++) {
			// Groups are 1-based; a value outside 1..nGroups leaves the row out of every mean. X
			// needs a row for each grouping entry.
			int g = grouping[r] - 1;
			if (g < 0 || g >= nGroups) continue;
			counts[g]++;
			for (int c = 0; c < nCols; c++) {
				means.set(g, c, means.get(g, c) + X.get(r, c));
			}
		}
		for (int g = 0; g < nGroups; g++) {
			// An empty group keeps its zero row.
			for (int c = 0; c < nCols && counts[g] > 0; c++) {
				means.set(g, c, means.get(g, c) / counts[g]);
			}
		}
		return means;
	}

	/**
	 * @return the pooled within-group covariance: the summed cross-products of the rows'
	 *         deviations from their group mean, divided by (rows in groups - groups with rows);
	 *         null when that divisor is not positive
	 */
	public static Matrix mxGetPooledVCV(Matrix X, int nGroups, int[] grouping) {
		Matrix means = mxGetGroupMeans(X, nGroups, grouping);
		int nCols = X.getColumnDimension();
		Matrix W = new Matrix(nCols, nCols);
		int nRows = 0;
		boolean[] hasRows = new boolean[nGroups];
		for (int r = 0; r < grouping.length; r++) {
			int g = grouping[r] - 1;
			if (g < 0 || g >= nGroups) continue;
			nRows++;
			hasRows[g] = true;
			// A 1 x nCols deviation; its transpose times itself is the nCols x nCols cross-product
			// for this row.
			Matrix d = X.getMatrix(r, r, 0, nCols - 1).minus(means.getMatrix(g, g, 0, nCols - 1));
			W.plusEquals(d.transpose().times(d));
		}
		// Example: 4 rows in 2 groups give df = 4 - 2 = 2.
		int df = nRows;
		for (boolean h : hasRows) {
			if (h) df--;
		}
		// Null when no group has two rows, e.g. one row in each of two groups.
		if (df <= 0) return null;
		return W.times(1.0 / df);
	}
}

/*
 * Checks Morpheus_Mahalanobis and ObdaDex's group statistics on small cases whose answers follow
 * by hand. One test measures an unknown point against four one-point objects at the corners of a
 * square, then calls computeD2 directly on arrays and a matrix. The other feeds a four-row matrix
 * split into two groups, with a third group left empty, to mxGetGroupMeans and mxGetPooledVCV.
 */
package obdaDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Jama.Matrix;

import javax.swing.JTextArea;

import morpheus_display.Morpheus_display;
import morpheus_globals.Morpheus_globals;
import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;

import org.junit.Test;

/**
 * Mahalanobis distances and the group statistics, against values worked by hand.
 */
public class ObdaDexTest {

	@Test
	public void mahalanobisBothForms() {
		Morpheus_globals globals =
				new Morpheus_globals(null, "3D-ID", "test", new Morpheus_display(null, null, new JTextArea()));
		Morpheus_objList list = globals.getObjList();
		list.setDim(2);
		// four objects of one point at the corners of a square: mean (1, 1), covariance 4/3 I
		double[][] corners = { { 0, 0 }, { 2, 0 }, { 0, 2 }, { 2, 2 } };
		for (double[] c : corners) {
			list.addObject("corner", false);
			list.addPoint("p", false, true, c);
		}
		// Built apart from the list, so it is not among the four reference objects it is measured
		// against.
		Morpheus_obj unknown = new Morpheus_obj("unknown", false, 2);
		unknown.addPt("p", false, true, new double[] { 3, 1 });
		Morpheus_Mahalanobis m = new Morpheus_Mahalanobis();
		assertTrue(m.computeD2(globals, unknown, list, 2));
		// (2, 0) (3/4 I) (2, 0)' = 3
		assertEquals(3, m.getD2(), 1e-12);
		assertEquals(2, m.getRank());

		m.computeD2(new double[] { 1, 2 }, new double[] { 0, 0, 9 },
				new Matrix(new double[][] { { 1, 0 }, { 0, 0.25 } }));
		assertEquals(2, m.getD2(), 1e-12);
	}

	@Test
	public void groupMeansAndPooledCovariance() {
		Matrix X = new Matrix(new double[][] { { 1, 0 }, { 3, 2 }, { 10, 5 }, { 14, 3 } });
		int[] grouping = { 1, 1, 2, 2 };
		Matrix means = ObdaDex.mxGetGroupMeans(X, 3, grouping);
		// Group 1 rows (1, 0) and (3, 2) average (2, 1), group 2 rows (10, 5) and (14, 3) average
		// (12, 4), and group 3 has no rows so its row stays zero.
		assertArrayEquals(new double[] { 2, 1, 12, 4, 0, 0 }, means.getRowPackedCopy(), 1e-12);
		// deviations (-1,-1) (1,1) (-2,1) (2,-1): cross-products [[10,-2],[-2,4]] over 4 - 2
		Matrix pooled = ObdaDex.mxGetPooledVCV(X, 3, grouping);
		assertArrayEquals(new double[] { 5, -1, -1, 2 }, pooled.getRowPackedCopy(), 1e-12);
		// Rows (3, 2) and (10, 5) form two groups of one row each, so the divisor is 2 rows - 2
		// groups = 0 and the result is null.
		assertNull(ObdaDex.mxGetPooledVCV(X.getMatrix(1, 2, 0, 1), 2, new int[] { 1, 2 }));
	}
}

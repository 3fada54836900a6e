/*
 * Tests the Procrustes fits in Talrevo and its command handling. A generalized fit is run over a
 * list of rotated, scaled and shifted copies of one five-point shape. An ordinary fit is run for
 * single shapes: an exact copy, a copy with one flagged point, and a mirror image. Each test
 * builds its own globals, whose display writes into a text area that later assertions search.
 */
package talrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Jama.Matrix;

import javax.swing.JTextArea;

import morpheus_display.Morpheus_display;
import morpheus_globals.Morpheus_globals;
import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;

import org.junit.Test;

/**
 * The Procrustes superimposition.
 */
public class TalrevoTest {

	/** Five points that span three dimensions; the tests fit moved copies of them. */
	private static final double[][] shape =
			{ { 0, 0, 0 }, { 4, 0, 0 }, { 0, 3, 0 }, { 0, 0, 2 }, { 1, 1, 1 } };
	/**
	 * The tests look for messages from Talrevo in this area's text.
	 */
	private JTextArea log = new JTextArea();
	private Morpheus_globals globals =
			new Morpheus_globals(null, "3D-ID", "test", new Morpheus_display(null, null, log));
	private Morpheus_objList list = globals.getObjList();
	/**
	 * Talrevo works on the same object list that the globals hold, so objects added to list are
	 * the ones it fits.
	 */
	private Talrevo talrevo = new Talrevo(globals, globals.getDisplay(), "TEST", list);

	@Test
	public void gpaRemovesPositionSizeAndOrientation() {
		// Copy k is rotated by 0.7k radians about the z axis, scaled by 1+k and shifted by (10k,
		// -5, k); copy 2, for example, turns 1.4 rad, grows threefold and moves by (20, -5, 2).
		for (int k = 0; k < 4; k++) {
			double a = 0.7 * k;
			Matrix r = new Matrix(new double[][] { { Math.cos(a), Math.sin(a), 0 },
					{ -Math.sin(a), Math.cos(a), 0 }, { 0, 0, 1 } });
			Morpheus_obj o = new Morpheus_obj("copy" + k, false, 3);
			for (double[] p : shape) {
				o.addPt("", false, true, new Matrix(p, 1).times(r).times(1 + k).getRowPackedCopy());
			}
			o.translate(new Matrix(new double[] { 10 * k, -5, k }, 1));
			list.addObject(o);
		}
		// The reference is a points-only copy of object 0, taken before the fit moves object 0.
		Morpheus_obj ref = Morpheus_obj.newInstance_PointsOnly(list.getObjectI(0));
		assertTrue(talrevo.basicGPA(ref, list));
		// The copies differ only by position, size and orientation, so the residual sum of squares
		// must vanish.
		assertEquals(0, talrevo.procrustesSS, 1e-12);
		for (int k = 1; k < 4; k++) {
			assertArrayEquals(list.getObjectI(0).getPriPtVector().getRowPackedCopy(),
					list.getObjectI(k).getPriPtVector().getRowPackedCopy(), 1e-9);
		}
		// Copy 2 started three times the base size, so a unit centroid size shows that scale was
		// removed.
		assertEquals(1, list.getObjectI(2).getCentroidSize(), 1e-12);
	}

	@Test
	public void opaFitsACopyAndRejectsMissingData() {
		// A row vector times r maps (x, y, z) to (-y, x, z). With the doubling and shift, (4, 0,
		// 0) becomes (5, 5, 7).
		Matrix r = new Matrix(new double[][] { { 0, 1, 0 }, { -1, 0, 0 }, { 0, 0, 1 } });
		Morpheus_obj ref = new Morpheus_obj("ref", false, 3);
		Morpheus_obj copy = new Morpheus_obj("copy", false, 3);
		Morpheus_obj gap = new Morpheus_obj("gap", false, 3);
		for (int i = 0; i < shape.length; i++) {
			ref.addPt("", false, true, shape[i]);
			double[] moved = new Matrix(shape[i], 1).times(r).times(2)
					.plus(new Matrix(new double[] { 5, -3, 7 }, 1)).getRowPackedCopy();
			copy.addPt("", false, true, moved);
			// Only point 2 of gap gets true as the second argument, and the fit below is expected
			// to refuse it with a missing-data message.
			gap.addPt("", i == 2, true, moved);
		}
		list.setDim(3);
		assertTrue(talrevo.basicOPA(ref, copy));
		assertArrayEquals(ref.getPriPtVector().getRowPackedCopy(),
				copy.getPriPtVector().getRowPackedCopy(), 1e-9);
		assertFalse(talrevo.basicOPA(ref, gap));
		assertTrue(log.getText().contains("Missing data detected"));

		// without reflections a mirror image cannot be laid onto the reference
		Morpheus_obj mirror = new Morpheus_obj("mirror", false, 3);
		for (double[] p : shape) {
			mirror.addPt("", false, true, new double[] { -p[0], p[1], p[2] });
		}
		// Negating x is a reflection, so with reflections off the fit still succeeds but must
		// leave a residual above 0.01.
		talrevo.allowReflections = false;
		assertTrue(talrevo.basicOPA(ref, mirror));
		assertTrue(String.valueOf(talrevo.procrustesSS), talrevo.procrustesSS > 0.01);
	}

	@Test
	public void commands() {
		// The listing is expected to show the defaults: 10 iterations and no final orientation.
		talrevo.cmdProcessor("LIST PROCRUSTES");
		assertTrue(log.getText().contains("Procrustes options..."));
		assertTrue(log.getText().contains("       maxIterations = 10"));
		assertTrue(log.getText().contains("  finalOrientation = none"));
		// An unknown command and TESTOPA without its index should each log an error rather than
		// throw.
		talrevo.cmdProcessor("SPIN 3");
		assertTrue(log.getText().contains("*** ERROR: (SUPERIMPOSITION) Command not recognized - SPIN 3"));
		talrevo.cmdProcessor("TESTOPA");
		assertTrue(log.getText().contains("*** ERROR: SYNTAX: TESTOPA reference_index"));
	}
}

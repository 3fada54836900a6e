package morpheus_obj;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * One configuration: its landmarks, curves, user variables, remarks, images and surfaces, with
 * the similarity transforms that the superimposition applies to its points.
 */
public class Morpheus_obj {

	private String label;
	private boolean isMissing;
	private int nDim;
	/**
	 * 0 until setGroupID; deleteGroupObjects treats groups as 1-based, so 0 is in no group.
	 */
	private int groupID = 0;
	/**
	 * Product of all scale factors applied, so restoreScale can undo them.
	 */
	private double appliedScale = 1;
	private List<Morpheus_point> points = new ArrayList<Morpheus_point>();
	private LinkedList<Morpheus_curve> curves = new LinkedList<Morpheus_curve>();
	private ArrayList<Morpheus_userVar> userVars = new ArrayList<Morpheus_userVar>();
	private LinkedList<String> remarks = new LinkedList<String>();
	private LinkedList<Morpheus_image> images = new LinkedList<Morpheus_image>();
	private LinkedList<Morpheus_surface> surfaces = new LinkedList<Morpheus_surface>();

	public Morpheus_obj(String label, boolean isMissing, int nDim) {
		this.label = label;
		this.isMissing = isMissing;
		this.nDim = nDim;
	}

	/**
	 * A copy with the label, dimension and deep copies of the points only.
	 * 
	 * @return null for null
	 */
	public static Morpheus_obj newInstance_PointsOnly(Morpheus_obj o) {
		if (o == null) return null;
		// The copy starts with group 0, no curves or other parts, and an applied scale of 1, so
		// restoreScale on it does not undo scaling done to the original.
		Morpheus_obj copy = new Morpheus_obj(o.label, o.isMissing, o.nDim);
		for (Morpheus_point p : o.points) {
			// getCoordinates returns the live array, but addPt copies it, so the copy's points are
			// independent.
			copy.addPt(p.getLabel(), p.isMissing(), p.isPrimary(), p.getCoordinates());
		}
		return copy;
	}

	/**
	 * Appends a point; the coordinates are copied.
	 */
	public void addPt(String label, boolean isMissing, boolean isPrimary, double[] coords) {
		points.add(new Morpheus_point(label, isMissing, isPrimary, coords));
	}

	void addCurve(Morpheus_curve curve) {
		curves.add(curve);
	}

	Morpheus_curve getLastCurve() {
		return curves.isEmpty() ? null : curves.getLast();
	}

	void addUserVar(Morpheus_userVar userVar) {
		userVars.add(userVar);
	}

	void addRemark(String remark) {
		remarks.add(remark);
	}

	void addImage(Morpheus_image image) {
		images.add(image);
	}

	Morpheus_image getLastImage() {
		return images.isEmpty() ? null : images.getLast();
	}

	void addSurface(Morpheus_surface surface) {
		surfaces.add(surface);
	}

	Morpheus_surface getLastSurface() {
		return surfaces.isEmpty() ? null : surfaces.getLast();
	}

	public String getLabel() {
		return label;
	}

	public boolean isMissing() {
		return isMissing;
	}

	public int getNDim() {
		return nDim;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int id) {
		groupID = id;
	}

	public ListIterator<String> getRemarks() {
		return remarks.listIterator();
	}

	public ListIterator<Morpheus_userVar> getUserVars() {
		return userVars.listIterator();
	}

	/**
	 * @return the string of the i-th user variable (0-based)
	 */
	public String getUserText(int i) {
		return userVars.get(i).getString();
	}

	public ListIterator<Morpheus_image> getImages() {
		return images.listIterator();
	}

	public ListIterator<Morpheus_surface> getSurfaces() {
		return surfaces.listIterator();
	}

	public ListIterator<Morpheus_curve> getCurves() {
		return curves.listIterator();
	}

	public ListIterator<Morpheus_point> getPoints() {
		return points.listIterator();
	}

	/**
	 * @return the live list of points
	 */
	public List<Morpheus_point> getPointList() {
		// Changes through this list change the object.
		return points;
	}

	public int getNPoints() {
		return points.size();
	}

	public int getNPrimaryPoints() {
		int n = 0;
		for (Morpheus_point p : points) {
			if (p.isPrimary()) n++;
		}
		return n;
	}

	public int getNMissingPoints() {
		int n = 0;
		for (Morpheus_point p : points) {
			if (p.isMissing()) n++;
		}
		return n;
	}

	public int getNMissingPrimaryPoints() {
		int n = 0;
		for (Morpheus_point p : points) {
			if (p.isPrimary() && p.isMissing()) n++;
		}
		return n;
	}

	/**
	 * @return a 1 x (primary points x nDim) row: x1 y1 z1 x2 ... in point order
	 */
	public Matrix getPriPtVector() {
		// Missing primary points are included with whatever coordinates they hold; two primary
		// points in 3-D give a 1 x 6 row x1 y1 z1 x2 y2 z2.
		Matrix v = new Matrix(1, getNPrimaryPoints() * nDim);
		int col = 0;
		for (Morpheus_point p : points) {
			if (p.isPrimary()) {
				for (int i = 0; i < nDim; i++) {
					v.set(0, col++, p.getCoordinates()[i]);
				}
			}
		}
		return v;
	}

	/**
	 * Adds the 1 x nDim translation t to every point.
	 */
	public boolean translate(Matrix t) {
		// Missing and non-primary points move too; curves are not touched.
		for (Morpheus_point p : points) {
			double[] c = p.getCoordinates();
			for (int i = 0; i < nDim; i++) {
				c[i] += t.get(0, i);
			}
		}
		return true;
	}

	/**
	 * Multiplies every coordinate by s; the factor is kept for restoreScale.
	 */
	public boolean scale(double s) {
		for (Morpheus_point p : points) {
			double[] c = p.getCoordinates();
			for (int i = 0; i < nDim; i++) {
				c[i] *= s;
			}
		}
		// Scaling by 0.5 and then by 4 leaves appliedScale at 2, and restoreScale then scales by
		// 0.5.
		appliedScale *= s;
		return true;
	}

	/**
	 * Replaces every point's row vector x by x·R.
	 */
	public void rotate(Matrix R) {
		for (Morpheus_point p : points) {
			double[] c = p.getCoordinates();
			// R needs as many rows as the coordinate array is long; only the first nDim results
			// are written back.
			double[] r = new Matrix(c, 1).times(R).getRowPackedCopy();
			System.arraycopy(r, 0, c, 0, nDim);
		}
	}

	/**
	 * Undoes all scaling applied since the last restore, giving a normalized object its size
	 * back.
	 */
	public void restoreScale() {
		scale(1 / appliedScale);
		// Set exactly to 1 so rounding in the division does not build up across restores.
		appliedScale = 1;
	}

	/**
	 * @return the square root of the summed squared distances of the non-missing primary points
	 *         from their centroid; -1 when there are none
	 */
	public double getCentroidSize() {
		double[] centroid = new double[nDim];
		int n = 0;
		for (Morpheus_point p : points) {
			if (p.isPrimary() && !p.isMissing()) {
				for (int i = 0; i < nDim; i++) {
					centroid[i] += p.getCoordinates()[i];
				}
				n++;
			}
		}
		// -1 marks an object with no usable points; points that all coincide give 0.
		if (n == 0) return -1;
		double ss = 0;
		for (Morpheus_point p : points) {
			if (p.isPrimary() && !p.isMissing()) {
				for (int i = 0; i < nDim; i++) {
					// centroid holds sums and is divided by n here: points (0,0) and (2,0) give
					// centroid (1,0), ss 2 and size √2.
					double d = p.getCoordinates()[i] - centroid[i] / n;
					ss += d * d;
				}
			}
		}
		return Math.sqrt(ss);
	}

	/**
	 * Prints the label and the primary points' coordinates to standard output.
	 */
	public void printPriPts() {
		// Goes to standard output, not to the display.
		System.out.println(label);
		for (Morpheus_point p : points) {
			if (p.isPrimary()) {
				StringBuilder sb = new StringBuilder("\t" + p.getLabel());
				for (int i = 0; i < nDim; i++) {
					sb.append(" ").append(p.getCoordinates()[i]);
				}
				System.out.println(sb);
			}
		}
	}
}

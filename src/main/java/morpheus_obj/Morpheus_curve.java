package morpheus_obj;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A curve: a label, primary and missing flags, and its points in order.
 */
public class Morpheus_curve {

	private String label;
	private boolean isPrimary;
	private boolean isMissing = false;
	/**
	 * Each point is its own array; the arrays handed out by getPoints are the stored ones, so
	 * writing to them changes the curve.
	 */
	private LinkedList<double[]> points = new LinkedList<double[]>();

	public Morpheus_curve(String label, boolean isPrimary) {
		this.label = label;
		this.isPrimary = isPrimary;
	}

	/**
	 * Appends a copy of the coordinates.
	 */
	public void addPoint(double[] coords) {
		// The copy lets a reader refill one buffer, such as coordinateArray, for each point.
		points.add(coords.clone());
	}

	public void setMissing() {
		isMissing = true;
	}

	public String getLabel() {
		return label;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public boolean isMissing() {
		return isMissing;
	}

	public ListIterator<double[]> getPoints() {
		return points.listIterator();
	}
}

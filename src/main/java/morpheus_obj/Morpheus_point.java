package morpheus_obj;

/**
 * One landmark: label, missing and primary flags, and its coordinates.
 */
public class Morpheus_point {

	private String label;
	private boolean isMissing;
	private boolean isPrimary;
	private double[] coordinates;

	/**
	 * The coordinates are copied.
	 */
	public Morpheus_point(String label, boolean isMissing, boolean isPrimary, double[] coords) {
		this.label = label;
		this.isMissing = isMissing;
		this.isPrimary = isPrimary;
		// Copied, so a caller can refill its buffer for the next point.
		coordinates = coords.clone();
	}

	public String getLabel() {
		return label;
	}

	public boolean isMissing() {
		return isMissing;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	/**
	 * @return the live array, which the object's transforms change
	 */
	public double[] getCoordinates() {
		// translate, scale and rotate on the object write through this array.
		return coordinates;
	}
}

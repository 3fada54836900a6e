package morpheus_obj;

import Jama.Matrix;

/**
 * An image attached to an object: its file, whether it could be read, its bounds (min and size)
 * and its transform.
 */
public class Morpheus_image {

	private String filename;
	private String label;
	private boolean error;
	private double[] min;
	private double[] size;
	private boolean valid;
	/**
	 * A 2-D default transform until setParms replaces its parts.
	 */
	private Morpheus_transformationParameters transform = new Morpheus_transformationParameters(2);

	/**
	 * The label is the file name.
	 */
	public Morpheus_image(String filename, boolean error, double[] min, double[] size, boolean valid) {
		this.filename = filename;
		this.label = filename;
		this.error = error;
		// Copies, so the caller may reuse its arrays.
		this.min = min.clone();
		this.size = size.clone();
		this.valid = valid;
	}

	/**
	 * Sets the transform; its dimension is the length of the translation.
	 */
	public void setParms(double scale, double[] translation, double[][] rotation) {
		transform.scale = scale;
		// A 1 x n row, n being the translation's length; getDim reads n back from it.
		transform.translation = new Matrix(translation, 1);
		transform.rotation = new Matrix(rotation);
	}

	public String getFilename() {
		return filename;
	}

	public String getLabel() {
		return label;
	}

	public int getDim() {
		return transform.translation.getColumnDimension();
	}

	public Matrix getTranslation() {
		return transform.translation;
	}

	public double getScale() {
		return transform.scale;
	}

	public Matrix getRotation() {
		return transform.rotation;
	}
}

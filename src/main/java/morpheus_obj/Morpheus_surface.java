package morpheus_obj;

import Jama.Matrix;

/**
 * A surface attached to an object: its file, whether it could be read, its bounding box, its
 * polygon counts and its transform.
 */
public class Morpheus_surface {

	private String filename;
	private String label;
	private boolean error;
	private double[] min;
	private double[] max;
	private int[] polyParms;
	private boolean valid;
	/**
	 * Starts as the 3-D identity whatever the data's dimension, so a surface in 2-D data still
	 * carries a three-dimensional transform.
	 */
	private Morpheus_transformationParameters transform = new Morpheus_transformationParameters(3);

	/**
	 * The label is the file name.
	 */
	public Morpheus_surface(String filename, boolean error, double[] min, double[] max,
			int[] polyParms, boolean valid) {
		this.filename = filename;
		this.label = filename;
		this.error = error;
		// The arrays are cloned, so later changes to the caller's arrays do not reach the surface.
		this.min = min.clone();
		this.max = max.clone();
		this.polyParms = polyParms.clone();
		this.valid = valid;
	}

	public void setParms(Morpheus_transformationParameters transform) {
		// The object itself is kept, not copied, so later changes to it show through the getters.
		this.transform = transform;
	}

	public String getFilename() {
		return filename;
	}

	public String getLabel() {
		return label;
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

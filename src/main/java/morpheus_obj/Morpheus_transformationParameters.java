package morpheus_obj;

import Jama.Matrix;

/**
 * A similarity transform: a 1 x nDim translation, a scale and an nDim x nDim rotation, starting
 * as the identity.
 */
public class Morpheus_transformationParameters {

	public Matrix translation;
	public double scale = 1;
	public Matrix rotation;

	public Morpheus_transformationParameters(int nDim) {
		// A 1 x nDim row of zeros: points are row vectors, multiplied on the right by rotation.
		translation = new Matrix(1, nDim);
		rotation = Matrix.identity(nDim, nDim);
	}
}

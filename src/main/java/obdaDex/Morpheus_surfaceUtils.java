package obdaDex;

import Jama.Matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import morpheus_globals.Morpheus_globals;

import morpheus_obj.Morpheus_transformationParameters;

/**
 * Checks the surface files that data files name: plain text with "v x y z" vertex lines and
 * "f a b c" face lines.
 */
public class Morpheus_surfaceUtils {

	/**
	 * Reads the surface, applies the transform to each vertex (x·rotation·scale + translation),
	 * and gives the bounding box in min/max and the vertex count, face count and vertices per
	 * face in polyParms. A file that cannot be read is reported and flagged in
	 * Morpheus_imageUtils.imageError; the data still loads.
	 * 
	 * @return true
	 */
	public static boolean checkSurface(Morpheus_globals globals, String filename,
			Morpheus_transformationParameters transform, double[] min, double[] max, int[] polyParms) {
		int nVertices = 0, nFaces = 0, perFace = 0;
		// Start with an empty box so the first vertex sets both bounds; with no vertices min stays
		// at MAX_VALUE and max at -MAX_VALUE.
		for (int i = 0; i < min.length; i++) {
			min[i] = Double.MAX_VALUE;
			max[i] = -Double.MAX_VALUE;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(Morpheus_imageUtils.resolve(globals, filename)));
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens()) continue;
				String tag = st.nextToken();
				if (tag.equals("v")) {
					// Reads one coordinate per entry of min; a line with fewer throws
					// NoSuchElementException, caught below as unreadable.
					double[] v = new double[min.length];
					for (int i = 0; i < v.length; i++) {
						v[i] = Double.parseDouble(st.nextToken());
					}
					// Rotation, then scale, then translation: (1, 0, 0) with the identity, scale 2
					// and translation (1, 2, 3) becomes (3, 2, 3).
					Matrix x = new Matrix(v, 1).times(transform.rotation).times(transform.scale)
							.plus(transform.translation);
					for (int i = 0; i < v.length; i++) {
						min[i] = Math.min(min[i], x.get(0, i));
						max[i] = Math.max(max[i], x.get(0, i));
					}
					nVertices++;
				} else if (tag.equals("f")) {
					// Only the first face line sets perFace, from the tokens after "f"; later
					// faces are not checked.
					if (nFaces++ == 0) perFace = st.countTokens();
				}
			}
			in.close();
			// Cleared here so a success does not keep an earlier failure's flag.
			Morpheus_imageUtils.imageError = false;
		} catch (IOException | RuntimeException e) {
			Morpheus_imageUtils.imageError = true;
		}
		if (Morpheus_imageUtils.imageError) {
			globals.getDisplay().error("Cannot read surface \"" + filename + "\".");
		}
		// Filled even after a failure, with the counts reached before it.
		polyParms[0] = nVertices;
		polyParms[1] = nFaces;
		polyParms[2] = perFace;
		return true;
	}
}

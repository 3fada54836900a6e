package obdaDex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import morpheus_globals.Morpheus_globals;

/**
 * Checks the image files that data files name.
 */
public class Morpheus_imageUtils {

	/**
	 * Whether the last image or surface checked could not be read.
	 */
	public static boolean imageError = false;

	/**
	 * Opens the image (a relative name against the current directory) and gives its bounds: min
	 * = (0, 0), size = (width, height). An image that cannot be read is reported and flagged in
	 * imageError; the data still loads.
	 * 
	 * @return true
	 */
	public static boolean checkImage(Morpheus_globals globals, String filename, double[] min,
			double[] size) {
		BufferedImage image = null;
		try {
			image = ImageIO.read(resolve(globals, filename));
		} catch (IOException e) {
			image = null;
		}
		// Set on every call, so it reflects only the latest check. ImageIO.read gives null when no
		// reader knows the format, which counts as unreadable here.
		imageError = (image == null);
		if (imageError) {
			globals.getDisplay().error("Cannot read image \"" + filename + "\".");
			// Still true: a bad image is reported but does not stop loading, and min and size keep
			// what they held.
			return true;
		}
		min[0] = 0;
		min[1] = 0;
		size[0] = image.getWidth();
		size[1] = image.getHeight();
		return true;
	}

	/**
	 * @return the file, a relative name taken against the current directory
	 */
	static File resolve(Morpheus_globals globals, String filename) {
		File f = new File(filename);
		// An absolute name is used as it stands; only a relative one is joined to the current
		// directory.
		return f.isAbsolute() ? f : new File(globals.getCurrentDirectory(), filename);
	}
}

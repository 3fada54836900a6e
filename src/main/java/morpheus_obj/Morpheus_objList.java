package morpheus_obj;

import java.util.LinkedList;
import java.util.ListIterator;

import morpheus_display.Morpheus_display;

/**
 * A data set: its objects, with what the data file says of all of them (dimension, missing
 * marker, remarks, commands, links, polygons, measurements) and their grouping.
 */
public class Morpheus_objList {

	private Morpheus_display display;
	private String dataSourceName;
	private int dim;
	private String missing;
	private LinkedList<Morpheus_obj> objects;
	/**
	 * The object that the reader's adds go to: the last one added.
	 */
	private Morpheus_obj currentObj;
	private LinkedList<String> remarks;
	private LinkedList<String> commands;
	private LinkedList<Morpheus_link> links;
	private LinkedList<Morpheus_poly> polys;
	private LinkedList<Morpheus_mea> measurements;
	/**
	 * 1 group counts and labels held here, 2 a grouping file, 3 no grouping.
	 */
	private int groupingType;
	private String groupingFilename;
	private LinkedList<Integer> groupCounts;
	private LinkedList<String> groupLabels;

	public Morpheus_objList(Morpheus_display display) {
		this.display = display;
		clear();
	}

	/**
	 * Empties the list and resets it to the state of a new one (dimension 3, no missing marker,
	 * no grouping).
	 */
	public void clear() {
		dataSourceName = null;
		// A new or cleared list is 3-D.
		dim = 3;
		missing = null;
		// Fresh lists, so iterators taken before clear keep walking the old contents.
		objects = new LinkedList<Morpheus_obj>();
		// While null, every current-object add shows "No current object." and returns false.
		currentObj = null;
		remarks = new LinkedList<String>();
		commands = new LinkedList<String>();
		links = new LinkedList<Morpheus_link>();
		polys = new LinkedList<Morpheus_poly>();
		measurements = new LinkedList<Morpheus_mea>();
		groupingType = 3;
		groupingFilename = null;
		groupCounts = new LinkedList<Integer>();
		groupLabels = new LinkedList<String>();
	}

	public int getDim() {
		return dim;
	}

	/**
	 * @return false, with an error, for a dimension below 1
	 */
	public boolean setDim(int d) {
		if (d < 1) {
			display.error("Invalid dimension " + d + ".");
			return false;
		}
		// Objects already added keep the dimension they were created with; only later addObject
		// calls use the new one.
		dim = d;
		return true;
	}

	// ------------------------------------------------------------------ objects

	/**
	 * Adds a new, empty object, which becomes the current object.
	 */
	public boolean addObject(String label, boolean isMissing) {
		return addObject(new Morpheus_obj(label, isMissing, dim));
	}

	/**
	 * Adds the object itself (not a copy); it becomes the current object.
	 */
	public boolean addObject(Morpheus_obj obj) {
		// No check for duplicates: the same object or label may appear more than once.
		objects.add(obj);
		currentObj = obj;
		return true;
	}

	public int getNObjects() {
		return objects.size();
	}

	/**
	 * @return object i (0-based), or null out of range
	 */
	public Morpheus_obj getObjectI(int i) {
		// 0-based, unlike deleteObject.
		if (i < 0 || i >= objects.size()) return null;
		return objects.get(i);
	}

	public ListIterator<Morpheus_obj> getObjects() {
		return objects.listIterator();
	}

	/**
	 * Deletes object i (1-based) and says so.
	 */
	public boolean deleteObject(int i) {
		// 1-based, the number the message shows.
		if (i < 1 || i > objects.size()) {
			display.error("No object " + i + " to delete.");
			return false;
		}
		Morpheus_obj o = objects.remove(i - 1);
		// Otherwise later adds would go to an object no longer in the list.
		if (o == currentObj) currentObj = null;
		display.text("Object " + i + " (" + o.getLabel() + ") deleted.");
		return true;
	}

	/**
	 * Undoes the scaling of every object.
	 */
	public void restoreScale() {
		// Each object undoes only its own scaling; an unscaled object is scaled by 1.
		for (Morpheus_obj o : objects) {
			o.restoreScale();
		}
	}

	// ------------------------------------------------------------------ current object

	private Morpheus_obj current() {
		if (currentObj == null) {
			// Every add that fails for want of a current object reports this once.
			display.error("No current object.");
		}
		return currentObj;
	}

	public boolean addObjRemark(String remark) {
		if (current() == null) return false;
		currentObj.addRemark(remark);
		return true;
	}

	public boolean addPoint(String label, boolean isMissing, boolean isPrimary, double[] coords) {
		if (current() == null) return false;
		currentObj.addPt(label, isMissing, isPrimary, coords);
		return true;
	}

	public boolean addCurve(String label, boolean isPrimary) {
		if (current() == null) return false;
		currentObj.addCurve(new Morpheus_curve(label, isPrimary));
		return true;
	}

	/**
	 * Appends a copy of the coordinates to the current object's last curve.
	 */
	public boolean addCurvePoint(double[] coords) {
		if (current() == null) return false;
		Morpheus_curve curve = currentObj.getLastCurve();
		if (curve == null) {
			display.error("No curve to which to add point.");
			return false;
		}
		curve.addPoint(coords);
		return true;
	}

	public boolean setCurrentCurveIsMissing() {
		// Returns false without a message when there is no curve, unlike addCurvePoint.
		if (current() == null || currentObj.getLastCurve() == null) return false;
		currentObj.getLastCurve().setMissing();
		return true;
	}

	public boolean addUserInt(String label, int value, boolean isMissing) {
		// The first argument is the variable's type: 1 integer, 2 character, 3 text, 4 double.
		return addUserVar(new Morpheus_userVar(1, label, value, "", isMissing));
	}

	public boolean addUserChar(String label, String value, boolean isMissing) {
		return addUserVar(new Morpheus_userVar(2, label, 0, value, isMissing));
	}

	public boolean addUserText(String label, String value, boolean isMissing) {
		return addUserVar(new Morpheus_userVar(3, label, 0, value, isMissing));
	}

	public boolean addUserDouble(String label, double value, boolean isMissing) {
		return addUserVar(new Morpheus_userVar(4, label, value, "", isMissing));
	}

	private boolean addUserVar(Morpheus_userVar userVar) {
		if (current() == null) return false;
		currentObj.addUserVar(userVar);
		return true;
	}

	public boolean addImage(String filename, boolean error, double[] min, double[] size, boolean valid) {
		if (current() == null) return false;
		currentObj.addImage(new Morpheus_image(filename, error, min, size, valid));
		return true;
	}

	/**
	 * Sets the transform of the current object's last image.
	 */
	public boolean setImageParms(double scale, double[] translation, double[][] rotation) {
		// With no current object, current() has already shown its error, so two messages appear.
		if (current() == null || currentObj.getLastImage() == null) {
			display.error("No image to which to add parameters.");
			return false;
		}
		currentObj.getLastImage().setParms(scale, translation, rotation);
		return true;
	}

	/**
	 * Old format: sets the last image's transform from scale r, translation (x, y) and rotation
	 * angle theta.
	 */
	public boolean addImageParms(String label, double r, double x, double y, double theta) {
		// theta is in radians; 0 gives the identity and π/2 gives {{0, 1}, {-1, 0}}.
		double c = Math.cos(theta);
		double s = Math.sin(theta);
		return setImageParms(r, new double[] { x, y }, new double[][] { { c, s }, { -s, c } });
	}

	public boolean addSurface(String filename, boolean error, double[] min, double[] max,
			int[] polyParms, boolean valid) {
		if (current() == null) return false;
		currentObj.addSurface(new Morpheus_surface(filename, error, min, max, polyParms, valid));
		return true;
	}

	/**
	 * Sets the transform of the current object's last surface.
	 */
	public boolean setSurfaceParms(Morpheus_transformationParameters transform) {
		if (current() == null || currentObj.getLastSurface() == null) {
			display.error("No surface to which to add parameters.");
			return false;
		}
		currentObj.getLastSurface().setParms(transform);
		return true;
	}

	// ------------------------------------------------------------------ list level

	public boolean addRemark(String remark) {
		// List-level remarks, kept apart from each object's own; LinkedList.add always returns
		// true.
		return remarks.add(remark);
	}

	public ListIterator<String> getRemarks() {
		return remarks.listIterator();
	}

	/**
	 * Keeps the command, in order.
	 */
	public boolean addCommand(String command) {
		return commands.add(command);
	}

	public boolean addLink(int i, int j) {
		// Indices are stored as given and not checked against any object's points.
		return links.add(new Morpheus_link(i, j));
	}

	public ListIterator<Morpheus_link> getLinks() {
		return links.listIterator();
	}

	public boolean addPoly(int i, int j, int k) {
		return polys.add(new Morpheus_poly(i, j, k));
	}

	public ListIterator<Morpheus_poly> getPolys() {
		return polys.listIterator();
	}

	public boolean addMea(int type, String label, int i) {
		return addMea(type, label, i, 0, 0);
	}

	public boolean addMea(int type, String label, int i, int j) {
		return addMea(type, label, i, j, 0);
	}

	public boolean addMea(int type, String label, int i, int j, int k) {
		return measurements.add(new Morpheus_mea(type, label, i, j, k));
	}

	public ListIterator<Morpheus_mea> getMeasurements() {
		return measurements.listIterator();
	}

	public void setDataSourceName(String name) {
		dataSourceName = name;
	}

	/**
	 * Lists the source, the object count, the dimension and each object's label and point count
	 * on the display.
	 */
	public void listData(String parms) {
		display.text("Data source: " + dataSourceName);
		display.text("    " + objects.size() + " object(s), " + dim + "D");
		for (Morpheus_obj o : objects) {
			display.text("    " + o.getLabel() + ": " + o.getNPoints() + " point(s)");
		}
	}

	// ------------------------------------------------------------------ missing marker

	public boolean setMissing(String marker) {
		missing = marker;
		return true;
	}

	/**
	 * @return the missing marker, or null when none is set
	 */
	public String getMissing() {
		return missing;
	}

	/**
	 * True when a marker is set and s is that marker; a numeric marker matches by value, so
	 * "-9.0" matches "-9".
	 */
	public boolean checkMissing(String s) {
		// With no marker set nothing is missing, and a null token never matches.
		if (missing == null || s == null) return false;
		if (missing.equals(s)) return true;
		try {
			// Tokens that are not numbers match only by the exact string above; "-9", "-9.0" and
			// "-9e0" all match a marker of -9.
			return Double.parseDouble(missing) == Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ grouping

	/**
	 * Records the groups' counts and labels (grouping type 1); the objects' group IDs are left to
	 * the caller.
	 */
	public void group(LinkedList<Integer> counts, LinkedList<String> labels) {
		// Copies, so later changes to the caller's lists do not reach the grouping.
		groupCounts = new LinkedList<Integer>(counts);
		groupLabels = new LinkedList<String>(labels);
		groupingType = 1;
	}

	public int getNGroups() {
		return groupCounts.size();
	}

	/**
	 * @return the count of group i (0-based)
	 */
	public int getGroupN_I(int i) {
		// Throws IndexOutOfBoundsException for an index outside 0..getNGroups()-1.
		return groupCounts.get(i);
	}

	/**
	 * @return the label of group i (0-based)
	 */
	public String getGroupLabel_I(int i) {
		return groupLabels.get(i);
	}

	public int getGroupingType() {
		return groupingType;
	}

	public String getGroupingFilename() {
		return groupingFilename;
	}

	/**
	 * @return each object's group ID, in list order
	 */
	public int[] getGroupingArray() {
		// Objects never given a group show 0.
		int[] grouping = new int[objects.size()];
		int i = 0;
		for (Morpheus_obj o : objects) {
			grouping[i++] = o.getGroupID();
		}
		return grouping;
	}

	/**
	 * Deletes the objects of group g (1-based) and sets its count to 0.
	 */
	public void deleteGroupObjects(int g) {
		// Walking from the end keeps the positions of objects not yet checked valid after each
		// removal; k is 1-based as deleteObject expects, and each removal writes a line to the
		// display.
		for (int k = objects.size(); k > 0; k--) {
			if (objects.get(k - 1).getGroupID() == g) deleteObject(k);
		}
		// g must lie within 1..getNGroups(), or set throws IndexOutOfBoundsException.
		groupCounts.set(g - 1, 0);
	}
}

/*
 * Exercises Dorvalia_morpheus's data-file writer and reader against files in a JUnit temporary
 * folder that setUp makes the globals' current directory, so relative names such as "in.dat",
 * "pic.png" and "skull.srf" resolve there. Each test fills the object list taken from the same
 * globals, writes a file, reads it back with the same reader and checks the list's contents.
 * Failures show up in two ways: the reader or writer returns false, and a message appears in the
 * text area the display writes to, which the tests search for expected text or for "ERROR".
 */
package dorvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

import morpheus_display.Morpheus_display;
import morpheus_globals.Morpheus_globals;
import morpheus_obj.Morpheus_curve;
import morpheus_obj.Morpheus_image;
import morpheus_obj.Morpheus_obj;
import morpheus_obj.Morpheus_objList;
import morpheus_obj.Morpheus_point;
import morpheus_obj.Morpheus_surface;
import morpheus_obj.Morpheus_transformationParameters;
import morpheus_obj.Morpheus_userVar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing and reading data files with Dorvalia_morpheus in a temporary current directory.
 */
public class Dorvalia_morpheusTest {

	/**
	 * A fresh folder for each test; setUp points the current directory at it, so every file a test
	 * writes or reads by a relative name lives here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The display writes its messages here, so a test can look for error text or pass the whole
	 * log as an assertion message.
	 */
	private JTextArea log = new JTextArea();
	private Morpheus_globals globals;
	private Morpheus_objList list;
	private Dorvalia_morpheus io;

	@Before
	public void setUp() {
		// The text area given as the display's third argument is the log the tests read for
		// messages.
		globals = new Morpheus_globals(null, "3D-ID", "test", new Morpheus_display(null, null, log));
		globals.setCurrentDirectory(tmp.getRoot());
		// The list is fetched once, and the tests check what a read produced through this
		// reference, so the reader must fill this same list.
		list = globals.getObjList();
		io = new Dorvalia_morpheus(globals);
	}

	/**
	 * Writes the content as UTF-8 to in.dat and reads it by its relative name, which works only
	 * because setUp set the current directory; gives the reader's success flag.
	 */
	private boolean read(String content) throws Exception {
		Files.write(new File(tmp.getRoot(), "in.dat").toPath(), content.getBytes("UTF-8"));
		return io.readMorpheusDataFile("in.dat");
	}

	private List<String> lines(String fn) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), fn).toPath());
	}

	/**
	 * Builds one list with every kind of record the writer knows, writes it, reads it back and
	 * checks that each value survived, then repeats a smaller round trip in 2-D.
	 */
	@Test
	public void everyTagWrittenIsReadBack() throws Exception {
		// A 4 x 3 image, so the image named by the object below can be opened when the file is
		// loaded.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png",
				new File(tmp.getRoot(), "pic.png"));
		// Three vertices and one triangular face in the "v"/"f" text form that checkSurface reads,
		// so the named surface can be loaded.
		Files.write(new File(tmp.getRoot(), "skull.srf").toPath(),
				"v 0 0 0\nv 1 2 3\nv 1 0 0\nf 1 2 3\n".getBytes("UTF-8"));
		// "." is the marker, so the missing text variable below, whose value is ".", reads back as
		// missing.
		list.setMissing(".");
		list.addRemark("a list remark");
		list.addLink(1, 2);
		list.addPoly(1, 2, 3);
		// Six measurements, types 1 through 6, each over landmarks 1, 2 and 3; the read-back list
		// must hold all six.
		for (int type = 1; type <= 6; type++) {
			list.addMea(type, "m" + type, 1, 2, 3);
		}
		list.addObject("first skull", false);
		list.addObjRemark("an object remark");
		list.addUserInt("count", 7, false);
		list.addUserChar("grade", "B", false);
		list.addUserText("group", "White", false);
		list.addUserText("sex", ".", true);
		list.addUserDouble("weight", 2.5, false);
		// setImageParms then gives this image scale 2, translation (1, 2, 3) and a rotation with
		// -1 at row 1, column 0; those three values are checked after reading.
		list.addImage("pic.png", false, new double[2], new double[2], true);
		list.setImageParms(2, new double[] { 1, 2, 3 }, new double[][] { { 0, 1, 0 }, { -1, 0, 0 }, { 0, 0, 1 } });
		// The surface gets the identity transform of a fresh 3-D
		// Morpheus_transformationParameters.
		list.addSurface("skull.srf", false, new double[3], new double[3], new int[3], true);
		list.setSurfaceParms(new Morpheus_transformationParameters(3));
		list.addPoint("nasion", false, true, new double[] { 1.5, -2, 3 });
		// A missing primary point; only its missing flag is checked after reading.
		list.addPoint("basion", true, true, new double[3]);
		list.addPoint("extra", false, false, new double[] { 4, 5, 6 });
		// Two curves: "orbit" is primary with two points, "lost" is not primary and is marked
		// missing after its single point.
		list.addCurve("orbit", true);
		list.addCurvePoint(new double[] { 1, 1, 1 });
		list.addCurvePoint(new double[] { 2, 2, 2 });
		list.addCurve("lost", false);
		list.addCurvePoint(new double[3]);
		list.setCurrentCurveIsMissing();
		// The second object is created missing and keeps that flag through the round trip, while
		// the first stays not missing.
		list.addObject("second", true);
		list.addPoint("nasion", false, true, new double[] { 7, 8, 9 });
		list.getObjectI(0).setGroupID(1);
		list.getObjectI(1).setGroupID(2);
		list.group(new LinkedList<Integer>(Arrays.asList(1, 1)), new LinkedList<String>(Arrays.asList("A", "B")));

		// After reading, the list holds exactly the two objects built above, and no "ERROR" line
		// may appear even though the image and surface files are opened on load.
		assertTrue(io.writeMorpheusDataFile("out.dat"));
		assertTrue(log.getText(), io.readMorpheusDataFile("out.dat"));
		assertFalse(log.getText(), log.getText().contains("ERROR"));

		assertEquals(2, list.getNObjects());
		assertEquals("a list remark", list.getRemarks().next());
		assertEquals(2, list.getLinks().next().j);
		assertEquals(3, list.getPolys().next().k);
		int nMea = 0;
		for (ListIterator<?> mi = list.getMeasurements(); mi.hasNext(); mi.next()) nMea++;
		assertEquals(6, nMea);
		Morpheus_obj o = list.getObjectI(0);
		assertEquals("first skull", o.getLabel());
		assertEquals("an object remark", o.getRemarks().next());
		StringBuilder vars = new StringBuilder();
		for (ListIterator<Morpheus_userVar> vi = o.getUserVars(); vi.hasNext();) {
			Morpheus_userVar v = vi.next();
			// Types 1 and 4 give type % 3 == 1 and show the number, types 2 and 3 the string, and
			// a missing variable shows "?"; the int 7 prints as "1count=7.0" because numbers are
			// held as doubles.
			vars.append(v.getType() + v.getLabel() + "=" + (v.isMissing() ? "?" : v.getType() % 3 == 1 ? v.getNumber() : v.getString()) + " ");
		}
		assertEquals("1count=7.0 2grade=B 3group=White 3sex=? 4weight=2.5 ", vars.toString());
		Morpheus_image image = o.getImages().next();
		assertEquals("pic.png", image.getFilename());
		assertEquals(2, image.getScale(), 0);
		assertEquals(-1, image.getRotation().get(1, 0), 0);
		assertEquals(3, image.getTranslation().get(0, 2), 0);
		Morpheus_surface surface = o.getSurfaces().next();
		assertEquals("skull.srf", surface.getFilename());
		assertEquals(3, o.getNPoints());
		Morpheus_point p = o.getPointList().get(0);
		assertEquals("nasion", p.getLabel());
		assertTrue(Arrays.equals(new double[] { 1.5, -2, 3 }, p.getCoordinates()));
		assertTrue(o.getPointList().get(1).isMissing());
		assertFalse(o.getPointList().get(2).isPrimary());
		ListIterator<Morpheus_curve> ci = o.getCurves();
		Morpheus_curve orbit = ci.next();
		ListIterator<double[]> orbitPts = orbit.getPoints();
		// Skips the first orbit point (1, 1, 1).
		orbitPts.next();
		// The second orbit point (2, 2, 2) has z = 2, and no third point may follow it.
		assertEquals(2, orbitPts.next()[2], 0);
		assertTrue(orbit.isPrimary() && !orbit.isMissing() && !orbitPts.hasNext());
		Morpheus_curve lost = ci.next();
		assertTrue(!lost.isPrimary() && lost.isMissing());
		assertEquals(8, list.getObjectI(1).getPointList().get(0).getCoordinates()[1], 0);
		assertTrue(list.getObjectI(1).isMissing() && !o.isMissing());

		// a surface keeps its three dimensions in 2-D data
		list.clear();
		list.setDim(2);
		list.addObject("flat", false);
		// The surface is given a 3-D transform although the list is 2-D.
		list.addSurface("skull.srf", false, new double[3], new double[3], new int[3], true);
		list.setSurfaceParms(new Morpheus_transformationParameters(3));
		list.addPoint("a", false, true, new double[] { 1, 2 });
		assertTrue(io.writeMorpheusDataFile("flat.dat"));
		assertTrue(log.getText(), io.readMorpheusDataFile("flat.dat"));
		// The 2-D point written after the surface reads back with y = 2.
		assertEquals(2, list.getObjectI(0).getPointList().get(0).getCoordinates()[1], 0);
	}

	/**
	 * Writes a centroid-size file and a grouping file for a list of one measured object and one
	 * missing object, then reads the centroid-size file back as data.
	 */
	@Test
	public void centroidSizeAndGroupingFiles() throws Exception {
		list.setMissing(".");
		list.addObject("pair", false);
		list.addPoint("a", false, true, new double[] { 0, 0, 0 });
		list.addPoint("b", false, true, new double[] { 3, 4, 0 });
		// This point is missing, so it must be left out of the centroid size; with it included the
		// value would be far larger.
		list.addPoint("gone", true, true, new double[] { 100, 100, 100 });
		list.addObject("empty", true);
		list.getObjectI(0).setGroupID(2);
		list.getObjectI(1).setGroupID(1);
		list.group(new LinkedList<Integer>(Arrays.asList(1, 1)), new LinkedList<String>(Arrays.asList("A", "B")));

		assertTrue(io.writeMorpheusCentroidSizeFile("cs.dat"));
		List<String> cs = lines("cs.dat");
		// Centroid of (0, 0, 0) and (3, 4, 0) is (1.5, 2, 0), each point lies 2.5 from it, and
		// sqrt(2.5² + 2.5²) = 3.5355.
		assertTrue(cs.contains("USERDBL \"CENTROIDSIZE\"     3.5355"));
		// The missing object gets the missing marker "." instead of a size.
		assertTrue(cs.contains("USERDBL \"CENTROIDSIZE\" ."));

		assertTrue(io.writeMorpheusGroupingFile("g.grp", false));
		List<String> g = lines("g.grp");
		// The last two lines follow object order: the first object has group 2, labelled "B", and
		// the second group 1, labelled "A".
		assertEquals(Arrays.asList("B", "A"), g.subList(g.size() - 2, g.size()));

		// The centroid-size file is itself a data file: reading it back, the missing object's
		// value written as "." comes back as a missing user variable.
		assertTrue(log.getText(), io.readMorpheusDataFile("cs.dat"));
		Morpheus_obj empty = list.getObjectI(1);
		assertTrue(empty.isMissing() && empty.getUserVars().next().isMissing());
		assertFalse(list.getObjectI(0).isMissing());
	}

	/**
	 * Each case pairs a bad input with a fragment its error message must contain; the log is
	 * cleared and a new reader made per case, so each message comes from its own input.
	 */
	@Test
	public void readerErrors() throws Exception {
		// An unknown tag with the line it is near, DIM after an object has started, a point with
		// no object before it, and a two-character value for UC, which the message reports as
		// USERCHAR.
		String[][] cases = {
				{ "DIM 3\nFOO 1\n", "Unrecognized tag \"FOO\" around line 2" },
				{ "O \"a\"\nDIM 3\n", "Cannot set dim after starting to load objects." },
				{ "DIM 3\nP \"x\" 1 2 3\n", "No object to which to add point" },
				{ "O \"a\"\nUC \"c\" ab\n", "USERCHAR \"c\" not a single character around line 2" } };
		for (String[] c : cases) {
			log.setText("");
			io = new Dorvalia_morpheus(globals);
			assertFalse(c[0], read(c[0]));
			assertTrue(log.getText(), log.getText().contains(c[1]));
		}
	}

	/**
	 * With a numeric missing marker, coordinates and user values are compared with -9 by value, so
	 * "-9.0", "-9.000" and "-9" all match while -9.5 does not.
	 */
	@Test
	public void numericMissingMarkerMatchesByValue() throws Exception {
		assertTrue(read("MISSING -9\nO \"a\"\nP \"p\" -9.0 -9.000 -9\nUD \"w\" 2.5\nP \"q\" 1 -9.5 2\n"
				+ "UD \"v\" -9.0\nENDOBJ\n"));
		List<Morpheus_point> pts = list.getObjectI(0).getPointList();
		// All three coordinates of "p" equal -9, so the point is missing; "q" has only 1 and 2
		// besides -9.5, so it is not.
		assertTrue(pts.get(0).isMissing());
		assertFalse(pts.get(1).isMissing());
		// a user value is missing by its own value, not by the point before it
		ListIterator<Morpheus_userVar> vars = list.getObjectI(0).getUserVars();
		assertFalse(vars.next().isMissing());
		assertTrue(vars.next().isMissing());
	}
}

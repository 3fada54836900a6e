/*
 * Runs J3d_id_Process directly on a real main frame's state: frame() builds a frame, optionally
 * clicks a Demo item, and pulls its private landmark fields, group check boxes, globals and log
 * area out by reflection. process() passes those to a new J3d_id_Process together with a report
 * area and an options object owned by the test, which tests change between runs, and marked()
 * keeps only the report lines flagged with "<===". The tests cover the default run, group and
 * global fit, the females-only and size options, bad input, cross-validation and writing a
 * grouping file.
 */
package j3d_id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;

import morpheus_globals.Morpheus_globals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J3d_id_Process on a main frame's own landmark fields, check boxes and globals, against the
 * shipped reference databases.
 */
public class J3d_id_ProcessTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private J3d_id_MainFrame frame;
	private JTextField[] landmarks;
	private JCheckBox[] groups;
	private Morpheus_globals globals;
	private JTextArea log;
	/**
	 * Kept apart from the frame, so a test reads only what process wrote; tests clear it before
	 * rerunning.
	 */
	private JTextArea report = new JTextArea();
	/**
	 * One options object per test, changed in place between runs of process().
	 */
	private J3d_id_Options options = new J3d_id_Options();

	/**
	 * A new frame with Demo item demoItem (0-based; -1 for none) clicked in its Demo menu.
	 */
	private void frame(int demoItem) throws Exception {
		frame = new J3d_id_MainFrame(new String[0]);
		// Menu 1 is Demo; with -1 the landmark fields stay as a new frame leaves them.
		if (demoItem >= 0) frame.getJMenuBar().getMenu(1).getItem(demoItem).doClick();
		landmarks = (JTextField[]) field("landmarkTextFields");
		groups = (JCheckBox[]) field("groupCheckBoxes");
		globals = (Morpheus_globals) field("globals");
		log = (JTextArea) field("j3d_id_MainFrame_LogTextArea");
	}

	private Object field(String name) throws Exception {
		// Reads a private field of the frame by name; if no field has that name, getDeclaredField
		// throws NoSuchFieldException.
		Field f = J3d_id_MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(frame);
	}

	private boolean process() {
		// Gives whether processing succeeded; report output goes to the test's report area, while
		// the tests look for error messages in the frame's log.
		return new J3d_id_Process(new JProgressBar(), null).process("", "", landmarks, groups,
				options, report, globals, -1);
	}

	/**
	 * @return the report lines that mark the nearest class
	 */
	private String marked() {
		StringBuilder sb = new StringBuilder();
		for (String line : report.getText().split("\n")) {
			if (line.contains("<===")) sb.append(line).append("\n");
		}
		return sb.toString();
	}

	@Test
	public void cvaPutsDemo2NearestEuropeanAmericanFemale() throws Exception {
		frame(1);
		assertTrue(process());
		assertTrue(report.getText().endsWith("*** PROCESSING COMPLETE ***\n"));
		String nearest = marked();
		// Exactly one class is marked as nearest, European_American - female with 9 in
		// parentheses.
		assertTrue(nearest, nearest.startsWith(" European_American - female (9): "));
		assertEquals(1, nearest.split("\n").length);
		// D2, posterior and typicality are all numbers, not dots
		assertTrue(nearest, nearest.matches("[^:]*: +[0-9.]+ +[0-9.]+\\d +[0-9.]+\\d <===\n"));
	}

	@Test
	public void groupFitMarksOneClassAndGlobalFitFails() throws Exception {
		frame(1);
		// Group fit reports only the distance to each group mean, so the marked line holds a
		// single number.
		options.currentMethod = J3d_id_Process.FitMethod.GROUP_FIT;
		assertTrue(process());
		assertTrue(report.getText().contains("D2 unknown to group mean ="));
		assertTrue(marked(), marked().matches(" European_American - female \\(9\\): +[0-9.]+ <===\n"));

		options.currentMethod = J3d_id_Process.FitMethod.GLOBAL_FIT;
		report.setText("");
		// Global fit fails, yet the report still gets its summary and ends with the failure line.
		assertFalse(process());
		assertTrue(log.getText().contains("GLOBAL FIT METHOD UNDER CONSTRUCTION"));
		assertTrue(report.getText().contains("Summary..."));
		assertTrue(report.getText().endsWith("*** FAILED TO PROCESS UNKNOWN *** \n"));
	}

	@Test
	public void femalesOnlyAndIncludeSize() throws Exception {
		frame(1);
		// the frame's own Females only button clears the male check boxes
		((javax.swing.JRadioButton) field("j3d_id_MainFrame_Options_FemalesOnlyRadioButton")).doClick();
		// The button changed only the frame's check boxes; the options object passed to process is
		// a separate one, so its flags are set by hand.
		options.determineGroupAndSex = false;
		options.femalesOnly = true;
		assertTrue(process());
		assertTrue(marked(), marked().matches(
				" European_American - female \\(9\\): +[0-9.]+ +[0-9.]+\\d +[0-9.]+\\d <===\n"));
		assertFalse(report.getText().contains(" - male ("));
		// 80 dimensions for shape alone; adding size gives 81.
		assertTrue(report.getText().contains("Using 80 shape dimensions."));

		options.includeSize = true;
		report.setText("");
		assertTrue(process());
		assertTrue(report.getText().contains("Using 81 form (shape+size) dimensions."));
	}

	@Test
	public void processingErrors() throws Exception {
		frame(-1);
		// With no demo loaded the landmark fields give no usable points.
		assertFalse(process());
		assertTrue(log.getText().contains("No valid points!"));

		frame(1);
		options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_200_12;
		// The demo's points against the DB_200_12 database give too few reference objects; the log
		// is never cleared, so each check only shows the message appeared at some point.
		assertFalse(process());
		assertTrue(log.getText().contains("Insufficient reference sample"));

		// a landmark entry that is not three numbers stops the run
		options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_FULL;
		// landmarks[2] is basion; an entry of two numbers and one with a non-number both stop the
		// run with the same message.
		landmarks[2].setText("1 2");
		assertFalse(process());
		assertTrue(log.getText().contains("*** ERROR: Invalid coordinates for basion: 1 2\n"));
		landmarks[2].setText("1 x 3");
		assertFalse(process());
		assertTrue(log.getText().contains("*** ERROR: Invalid coordinates for basion: 1 x 3\n"));
	}

	@Test
	public void crossValidatesTheSmallestDatabase() throws Exception {
		frame(-1);
		// Cross-validation needs no demo: the reference objects of DB_200_12 are classified one by
		// one, with a progress monitor spanning 0 to 1.
		options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_200_12;
		ProgressMonitor monitor = new ProgressMonitor(frame, "Cross Validation Test", "", 0, 1);
		assertTrue(new J3d_id_Process(new JProgressBar(), monitor).crossValidate("", "",
				landmarks, groups, options, report, globals));
		String text = report.getText();
		assertTrue(text.contains("Raw Cross Validation Table"));
		assertTrue(text.contains("Valid Cross Validation Table"));
		// The table numbers objects from 1, and the last of the 66 reference objects appears as
		// "Obj 66: ".
		assertTrue(text.contains("Obj 66: "));
		assertTrue(text.contains("              nObj: 66\n"));
		assertTrue(text.contains("Percent classified: "));
		assertTrue(text.contains("   Percent correct: "));
	}

	@Test
	public void generatesTheGroupingFile() throws Exception {
		frame(-1);
		// Points the current directory at the temporary folder so the grouping file is written
		// there.
		globals.setCurrentDirectory(tmp.getRoot());
		options.refDataBase = J3d_id_Process.ReferenceDataBase.DB_200_12;
		assertTrue(new J3d_id_Process(new JProgressBar(), null).generateGroupingFile(globals, options));
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "3d_id_trim_200_12.grp").toPath());
		assertEquals("REM 3D-ID grouping file for data/3d_id_trim_200_12.mdt", lines.get(0));
		// One REM header line naming the data file, then one line per reference object, 66 in all,
		// first African:female and last South_American:male.
		assertEquals(67, lines.size());
		assertEquals("African:female", lines.get(1));
		assertEquals("South_American:male", lines.get(66));
	}
}

/*
 * Drives J3d_id_MainFrame as a user would: it picks items out of the frame's menu bar, clicks
 * them, and finds the components of dialogs that open by polling the showing windows. One test
 * chooses a path in a folder that does not exist through the Save Data file chooser and expects a
 * message dialog; the other checks the menu and tab layout, loads the first demo, clicks Process
 * and waits for the report to finish.
 */
package j3d_id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window, driven through its own menus and components.
 */
public class J3d_id_MainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search through nested containers for the first component of the type; a non-null
	 * text is compared through a JButton cast, so callers give text only when looking for buttons.
	 */
	private static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || text.equals(((JButton) child).getText()))) return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * @return the first component of the type in a showing dialog, waiting up to ten seconds
	 */
	private static Component inDialog(Class<?> type) throws InterruptedException {
		// Dialogs opened by a click posted to the event thread appear some time after the call, so
		// this polls every showing JDialog's content pane, 100 tries 100 ms apart, and gives null
		// if none appears.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					Component c = find(((JDialog) w).getContentPane(), type, null);
					if (c != null) return c;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void saveDataReportsAFileItCannotWrite() throws Exception {
		// Menu 0 is Program; the click is posted to the event thread so this test thread stays
		// free to find and drive the chooser it opens.
		JMenu program = new J3d_id_MainFrame(new String[0]).getJMenuBar().getMenu(0);
		for (int i = 0; i < program.getItemCount(); i++) {
			if ("Save Data".equals(program.getItem(i).getText())) {
				SwingUtilities.invokeLater(program.getItem(i)::doClick);
			}
		}
		JFileChooser chooser = (JFileChooser) inDialog(JFileChooser.class);
		// Setting the file and approving happen on the event thread; the chosen folder does not
		// exist inside the temporary folder, so writing must fail.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(tmp.getRoot(), "no_such_folder/unknown.txt"));
			chooser.approveSelection();
		});
		// The error dialog names the file by its plain name; disposing its window closes it so it
		// does not outlive the test.
		JOptionPane message = (JOptionPane) inDialog(JOptionPane.class);
		assertTrue(message != null
				&& message.getMessage().toString().startsWith("Problem writing to \"unknown.txt\"."));
		SwingUtilities.getWindowAncestor(message).dispose();
	}

	@Test
	public void demoThenProcessFillsTheReport() throws Exception {
		J3d_id_MainFrame frame = new J3d_id_MainFrame(new String[0]);
		JMenuBar menus = frame.getJMenuBar();
		// Five menus in this order; the fifth, Test, is hidden for a frame built with no arguments
		// and shown for one built with "-nij".
		assertEquals("Program Demo X-val Help Test", menus.getMenu(0).getText() + " " +
				menus.getMenu(1).getText() + " " + menus.getMenu(2).getText() + " " +
				menus.getMenu(3).getText() + " " + menus.getMenu(4).getText());
		assertFalse(menus.getMenu(4).isVisible());
		assertTrue(new J3d_id_MainFrame(new String[] { "-nij" }).getJMenuBar().getMenu(4).isVisible());
		JTabbedPane tabs = (JTabbedPane) find(frame.getContentPane(), JTabbedPane.class, null);
		// Four tabs, the third (index 2) titled Report; its scroll pane's view is the text area
		// the processing output goes to.
		assertEquals(4, tabs.getTabCount());
		assertEquals("Report", tabs.getTitleAt(2));
		JTextArea report = (JTextArea) ((JScrollPane) tabs.getComponentAt(2)).getViewport().getView();

		assertEquals("1. African-American Male", menus.getMenu(1).getItem(0).getText());
		// Menu 1 is Demo; its first item fills the frame before Process is clicked.
		menus.getMenu(1).getItem(0).doClick();
		((JButton) find(frame.getContentPane(), JButton.class, "Process")).doClick();
		// Processing finishes after the click returns, so this waits up to 60 seconds (600 × 100
		// ms) for the completion line.
		for (int i = 0; i < 600 && !report.getText().contains("*** PROCESSING COMPLETE ***"); i++) {
			Thread.sleep(100);
		}
		String text = report.getText();
		assertTrue(text, text.contains("*** PROCESSING COMPLETE ***"));
		assertTrue(text.contains("Summary..."));
		// The report must mark African_American - male with 9 in parentheses by "<==="; (?s) lets
		// ".*" span the other lines.
		assertTrue(text.matches("(?s).*\n African_American - male \\(9\\): [^\n]*<===\n.*"));
	}
}

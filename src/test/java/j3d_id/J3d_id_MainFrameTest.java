package j3d_id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The main window, driven through its own menus and components.
 */
public class J3d_id_MainFrameTest {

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

	@Test
	public void demoThenProcessFillsTheReport() throws Exception {
		J3d_id_MainFrame frame = new J3d_id_MainFrame(new String[0]);
		JMenuBar menus = frame.getJMenuBar();
		assertEquals("Program Demo X-val Help Test", menus.getMenu(0).getText() + " " +
				menus.getMenu(1).getText() + " " + menus.getMenu(2).getText() + " " +
				menus.getMenu(3).getText() + " " + menus.getMenu(4).getText());
		assertFalse(menus.getMenu(4).isVisible());
		assertTrue(new J3d_id_MainFrame(new String[] { "-nij" }).getJMenuBar().getMenu(4).isVisible());
		JTabbedPane tabs = (JTabbedPane) find(frame.getContentPane(), JTabbedPane.class, null);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Report", tabs.getTitleAt(2));
		JTextArea report = (JTextArea) ((JScrollPane) tabs.getComponentAt(2)).getViewport().getView();

		assertEquals("1. African-American Male", menus.getMenu(1).getItem(0).getText());
		menus.getMenu(1).getItem(0).doClick();
		((JButton) find(frame.getContentPane(), JButton.class, "Process")).doClick();
		for (int i = 0; i < 600 && !report.getText().contains("*** PROCESSING COMPLETE ***"); i++) {
			Thread.sleep(100);
		}
		String text = report.getText();
		assertTrue(text, text.contains("*** PROCESSING COMPLETE ***"));
		assertTrue(text.contains("Summary..."));
		assertTrue(text.matches("(?s).*\n African_American - male \\(9\\): [^\n]*<===\n.*"));
	}
}

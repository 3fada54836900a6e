package morpheus_display;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * The program's message channel: lines go to the text area the main frame hands in (the Log
 * tab), and questions are asked in dialogs on the frame.
 */
public class Morpheus_display {

	private JFrame frame = null;
	private JTextArea textArea = null;
	/**
	 * Affects text() and newline() only; error() writes regardless.
	 */
	private boolean silentRunning = false;

	/**
	 * @param frame
	 *            - the frame that owns the dialogs
	 * @param pane
	 *            - the frame's content pane (the text area lies inside it)
	 * @param textArea
	 *            - the area that receives the messages
	 */
	public Morpheus_display(JFrame frame, Container pane, JTextArea textArea) {
		this.frame = frame;
		this.textArea = textArea;
	}

	/**
	 * Appends a line, unless silent running is on.
	 */
	public void text(String s) {
		if (!silentRunning) {
			// Each message gets its own line; nothing here clears the area.
			textArea.append(s + "\n");
		}
	}

	/**
	 * Appends an empty line, unless silent running is on.
	 */
	public void newline() {
		text("");
	}

	/**
	 * Turns the per-line messages off (true) or on again (false); errors always show.
	 */
	public void setSilentRunning(boolean silent) {
		silentRunning = silent;
	}

	/**
	 * Appends the message marked as an error, also while silent, and beeps.
	 */
	public void error(String s) {
		// Appends to the area directly rather than through text(), which is what keeps errors
		// visible while silent.
		textArea.append("*** ERROR: " + s + "\n");
		beep();
	}

	/**
	 * Sounds the system beep.
	 */
	public void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Asks a yes/no question in a dialog on the frame.
	 * 
	 * @return true for yes
	 */
	public boolean queryYesNo(String title, String question) {
		// Closing the dialog without an answer counts as no.
		return JOptionPane.showConfirmDialog(frame, question, title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}

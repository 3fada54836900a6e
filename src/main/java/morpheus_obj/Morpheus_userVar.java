package morpheus_obj;

/**
 * A user variable of an object. Types: 1 int, 2 char, 3 text, 4 double; numbers are held as a
 * double, characters and text as a string.
 */
public class Morpheus_userVar {

	private int type;
	private String label;
	private double number;
	private String string;
	/**
	 * The flag is held apart from the value, so a missing variable still keeps whatever number or
	 * string it was given.
	 */
	private boolean isMissing;

	public Morpheus_userVar(int type, String label, double number, String string, boolean isMissing) {
		this.type = type;
		this.label = label;
		// Meaningful for types 1 and 4 only; types 2 and 3 keep their value in string.
		this.number = number;
		this.string = string;
		this.isMissing = isMissing;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public double getNumber() {
		return number;
	}

	public String getString() {
		return string;
	}

	public boolean isMissing() {
		return isMissing;
	}
}

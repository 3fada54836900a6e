package morpheus_obj;

/**
 * A measurement definition. Types: 1 distance, 2 angle, 3 triangle area, 4 perimeter, 5 arc
 * length, 6 area; i, j and k are the landmarks or curve it uses.
 */
public class Morpheus_mea {

	private int type;
	private String label;
	private int i;
	private int j;
	/**
	 * Zero when unused: the shorter addMea overloads pass 0 for j and k.
	 */
	private int k;

	public Morpheus_mea(int type, String label, int i, int j, int k) {
		this.type = type;
		this.label = label;
		this.i = i;
		this.j = j;
		this.k = k;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}

	public int getK() {
		return k;
	}
}

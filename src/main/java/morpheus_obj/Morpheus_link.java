package morpheus_obj;

/**
 * A link between landmarks i and j (1-based, as in the data file).
 */
public class Morpheus_link {

	/**
	 * Stored as given; nothing here checks them against an object's point count.
	 */
	public int i;
	public int j;

	public Morpheus_link(int i, int j) {
		this.i = i;
		this.j = j;
	}
}

package morpheus_obj;

/**
 * A triangle of landmarks i, j and k (1-based, as in the data file).
 */
public class Morpheus_poly {

	/**
	 * Stored as given; no range or distinctness check is made.
	 */
	public int i;
	public int j;
	public int k;

	public Morpheus_poly(int i, int j, int k) {
		this.i = i;
		this.j = j;
		this.k = k;
	}
}

package j3d_id;

/**
 * The processing options: the frame keeps one, sets it from its menus and check boxes, and
 * J3d_id_Process reads it (and sets nShapeDim).
 */
public class J3d_id_Options {

	/**
	 * Defaults until the frame sets them: full reference database and CVA fit.
	 */
	public J3d_id_Process.ReferenceDataBase refDataBase = J3d_id_Process.ReferenceDataBase.DB_FULL;
	public J3d_id_Process.FitMethod currentMethod = J3d_id_Process.FitMethod.CVA_FIT;
	public boolean includeSize = false;
	public boolean determineGroupAndSex = true;
	public boolean femalesOnly = false;
	public boolean malesOnly = false;
	public boolean poolHispanics = false;
	/**
	 * Shape (or form) dimensions, computed by the processing from the unknown's valid landmarks.
	 */
	public int nShapeDim = 0;
	/**
	 * Minimum class size per shape dimension; 0 accepts any class with reference objects.
	 */
	public int minNFactor = 0;
}

/*
 * Filters file listings for Swing choosers and for java.io File.listFiles calls alike.
 */
package jallerel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class Morpheus_fileFilter3DID extends FileFilter implements java.io.FileFilter {
	
	public Morpheus_fileFilter3DID() {
		
	}
	
    @Override
	public boolean accept(File pn) {
    	// Directories pass so the user can browse into them, and lowercasing lets names like
    	// SCAN.3DID match.
    	if (pn.getName().toLowerCase().endsWith(".3did") || (pn.isDirectory())) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

	@Override
	public String getDescription() {
		return "*.3did";
    }
}

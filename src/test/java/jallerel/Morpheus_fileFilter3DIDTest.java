/*
 * Checks Morpheus_fileFilter3DID on real files in a temporary folder: names ending in .3did are
 * accepted in any case, as are directories, while other extensions and .3did followed by more
 * suffix are refused.
 */
package jallerel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The .3did file filter.
 */
public class Morpheus_fileFilter3DIDTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void acceptsDataFilesInEitherCaseAndDirectories() throws Exception {
		Morpheus_fileFilter3DID filter = new Morpheus_fileFilter3DID();
		assertTrue(filter.accept(tmp.newFile("case.3did")));
		assertTrue(filter.accept(tmp.newFile("CASE2.3DID")));
		assertTrue(filter.accept(tmp.newFolder("cases")));
		assertFalse(filter.accept(tmp.newFile("case.txt")));
		assertFalse(filter.accept(tmp.newFile("case.3did.bak")));
	}
}

package com.galnotec.profiler;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A result file that is missing, or ends before its summary record, gives no results.
 */
public class ProfileDataReaderTest {

	@Test
	public void resultFileWithoutSummaryGivesNoResults() throws Exception {
		File file = File.createTempFile("profile", ".dat");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[19 + 12]); // header and times only
		assertTrue(new ProfileDataReader(file).getResults().isEmpty());
		file.delete();
		assertTrue(new ProfileDataReader(file).getResults().isEmpty());
	}
}

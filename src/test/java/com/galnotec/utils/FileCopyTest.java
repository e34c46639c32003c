package com.galnotec.utils;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class FileCopyTest {

	/** A file that cannot be written, alone or inside a copied folder, fails the copy. */
	@Test
	public void unwritableTargetFailsTheCopy() throws Exception {
		File temp = Files.createTempDirectory("copy").toFile();
		File folder = new File(temp, "from");
		folder.mkdir();
		File source = new File(folder, "a");
		FileOutputStream out = new FileOutputStream(source);
		out.write(1);
		out.close();
		File target = new File(temp, "to");
		new File(target, "a").mkdirs();

		// the first target's parent is a file; the second folder holds a folder where the file goes
		File[][] copies = { { source, new File(source, "b") }, { folder, target } };
		for (int i = 0; i < copies.length; i++) {
			try {
				FileCopy.copy(copies[i][0], copies[i][1]);
				fail("copy " + i + " ended normally");
			} catch (IOException expected) {
			}
		}
	}
}

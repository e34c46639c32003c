package com.galnotec.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class ResourceManagerTest {

	/**
	 * A resource fetched from the resource folder under the prefix (hidden, so every name has it; its four
	 * characters are cut off for the file name) is kept under the name asked for, so asking again finds it;
	 * an image whose file is missing is null.
	 */
	@Test
	public void prefixedResourceIsFetchedOnce() throws Exception {
		File folder = Files.createTempDirectory("resources").toFile();
		Files.write(new File(folder, "image.png").toPath(), new byte[] { 1, 2, 3 });
		Core core = new Core();
		core.initialize(new Vector(), 64, 48, folder.toURI().toURL(), new CoreLoadTest.TestDisplay(), false);
		ResourceManager manager = new ResourceManager(core, new Vector());
		Resource resource = manager.getResource("res/image.png");
		assertNotNull(resource);
		assertSame(resource, manager.getResource("res/image.png"));
		assertNull(manager.getImage("res/missing.png"));
	}
}

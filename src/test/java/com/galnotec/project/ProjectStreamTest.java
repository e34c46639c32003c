package com.galnotec.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A saved project whose stream ends early is not loaded as if it were whole. */
public class ProjectStreamTest {

	@Test
	public void streamEndingAfterTheFirstObjectIsNotLoaded() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(null);
		out.close();

		// ProjectData's constructor ends at a hidden empty property key (see ProjectTestSupport)
		ProjectData data = (ProjectData) ProjectTestSupport.allocate(ProjectData.class);
		data.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertFalse(data.isOkToLoad());

		Externalizable[] parts = { new PortBundle(), new WobModel() };
		for (int i = 0; i < parts.length; i++) {
			try {
				parts[i].readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
				fail(parts[i].getClass().getName() + " read as whole");
			} catch (IOException expected) {
			}
		}
	}
}

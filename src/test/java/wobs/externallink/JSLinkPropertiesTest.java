/*
 * Writes JSLinkProperties with writeExternal and reads them into a new instance, checking that the
 * read-parameter mode, entry 3 of getTypeProperties, keeps its parameter description.
 */
package wobs.externallink;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The external link wob keeps the settings of each of its modes in the saved project.
 */
public class JSLinkPropertiesTest {

	@Test
	public void parameterDescriptionIsKeptInTheSavedProject() throws Exception {
		JSLinkProperties saved = new JSLinkProperties();
		((ReadParameterProperties) saved.getTypeProperties()[3]).setParameterDescription("zoom of the map");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		saved.writeExternal(out);
		out.close();

		// A new instance is used, so the description can only have come from the stream.
		JSLinkProperties loaded = new JSLinkProperties();
		loaded.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("zoom of the map", ((ReadParameterProperties) loaded.getTypeProperties()[3]).getParameterDescription());
	}
}

package wobs;

import com.galnotec.project.WobProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import wobs.radiobutton.RadioButtonProperties;
import wobs.tpanel.TPanelProperties;

/**
 * A saved wob whose properties end early is read as far as they go, without stopping the project's load.
 */
public class EarlyEndingPropertiesTest {

	@Test
	public void streamEndingAfterTheModelIsHandled() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(null);
		out.close();
		WobProperties[] properties = { new RadioButtonProperties(), new TPanelProperties() };
		for (int i = 0; i < properties.length; i++)
			properties[i].readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}
}

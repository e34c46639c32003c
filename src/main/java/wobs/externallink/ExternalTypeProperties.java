package wobs.externallink;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The settings of one mode of the external link wob. The modes other than reading a
 * parameter ({@link ReadParameterProperties}) only need an ID: the name of the external
 * message, the JavaScript code or function, or the action command. Each mode has its own
 * in- and out-ports, given by their numbers.
 */
public class ExternalTypeProperties {

	private String id = "";
	private int[] inports;
	private int[] outports;

	public ExternalTypeProperties(int[] inports, int[] outports) {
		this.inports = inports;
		this.outports = outports;
	}

	protected ExternalTypeProperties() {
		this(new int[0], new int[0]);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	int[] getInports() {
		return inports;
	}

	int[] getOutports() {
		return outports;
	}

	public void saveState(ObjectOutputStream stream) {
		try {
			stream.writeUTF(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadState(ObjectInputStream stream) {
		try {
			id = stream.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ExternalTypePropertiesPanel createTypePropertiesPanel() {
		return new ExternalTypePropertiesPanel(this);
	}

	/**
	 * Writes the block the player's ExternalLinkWob reads after the mode.
	 */
	public void writeData(DataOutputStream stream) {
		try {
			stream.writeUTF(id);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

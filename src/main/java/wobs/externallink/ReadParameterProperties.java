/*
 * Holds the settings of one parameter-reading external type: name, description, value-type code
 * (TYPE_* 0–4), value text and a startup-push flag. saveState and loadState store all five fields
 * through object streams in one fixed order. writeData emits a shorter form without the
 * description and with the type as a short. createTypePropertiesPanel passes the current values to
 * a ReadParameterPropertiesPanel, which writes edits back through the setters.
 */
package wobs.externallink;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReadParameterProperties extends ExternalTypeProperties {
	private String parameterName = 
		Messages.getString(decode(""));
	private String parameterDescription =
		Messages.getString(decode(""));
	private int type;
	private String value;
	
	private boolean startupPush;

	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_LOCATION = 3;
	public static final int TYPE_COLOR = 4;

	{
		type = TYPE_NUMBER;
		value = "";
		startupPush = true;
	}



	/**
	 * The field order here must match loadState exactly. A write failure is only printed, which
	 * can leave a partly written stream.
	 */
	public void saveState(ObjectOutputStream stream) {
		try {
			stream.writeUTF(parameterName);
			stream.writeInt(type);
			stream.writeUTF(value);
			stream.writeBoolean(startupPush);
			stream.writeUTF(parameterDescription);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * If a read fails partway, the fields read before the error hold new values and the rest keep
	 * their old ones.
	 */
	public void loadState(ObjectInputStream stream) {
		try {
			parameterName = stream.readUTF();
			type = stream.readInt();
			value = stream.readUTF();
			startupPush = stream.readBoolean();
			parameterDescription = stream.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setParameterName(String newName) {
		parameterName = newName;
	}




	public String getParameterName() {
		return parameterName;
	}


	public void setParameterDescription(String description) {
		parameterDescription = description;
	}


	public String getParameterDescription() {
		return parameterDescription;
	}

	public void setValue(String value) {
		this.value = value;
	}


	public String getValue() {
		return value;
	}
	
	public void setStartupPush(boolean push) {
		startupPush = push;
	}
	
	
	public String getStringRepresentation() {
		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		String strValue = "" + value;
		
		// drop a trailing two-character suffix
		if(strValue.endsWith(decode("")))
			strValue = strValue.substring(0, strValue.length() - 2);
		return strValue;
	}




	public ExternalTypePropertiesPanel createTypePropertiesPanel() {
		return new ReadParameterPropertiesPanel(
			this,
			parameterName,
			type,
			value,
			parameterDescription,
			startupPush
		);
	}




	/**
	 * Unlike saveState, the type is written as a two-byte short and the description is left out,
	 * so a reader of this form expects name, type, value and push flag only.
	 */
	public void writeData(DataOutputStream stream) {
		try {
			stream.writeUTF(parameterName);
			stream.writeShort(type);
			stream.writeUTF(value);
			stream.writeBoolean(startupPush);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	

	// decodes an obfuscated string literal
	private static String decode(String encoded) { char[] chars = encoded.toCharArray(); for (int i = 0, length = chars.length; i < length; i ++) chars[i] ^= "P5+t#".charAt(i % 5); return new String(chars); }
}

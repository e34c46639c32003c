package wobs.url;

import com.galnotec.undo.UndoableStringEdit;

final class URLProperties$2 extends UndoableStringEdit {
	final URLProperties properties;

	URLProperties$2(URLProperties properties, String oldValue, String newValue) {
		super(oldValue, newValue);
		this.properties = properties;
	}

	public void setValue(String value) {
		properties.setTarget(value);
	}
}

package wobs.tsubmit;

import com.galnotec.undo.UndoableStringEdit;

final class SubmitProperties$2 extends UndoableStringEdit {
	private final SubmitProperties properties;

	SubmitProperties$2(final SubmitProperties properties, String oldValue, String newValue) {
		super(oldValue, newValue);
		this.properties = properties;
	}

	public void setValue(String v) {
		properties.setUrl(v);
	}
}

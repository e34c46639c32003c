package wobs.tsubmit;

import com.galnotec.undo.UndoableStringEdit;

final class SubmitProperties$4 extends UndoableStringEdit {
	private final SubmitProperties properties;

	SubmitProperties$4(final SubmitProperties properties, String oldValue, String newValue) {
		super(oldValue, newValue);
		this.properties = properties;
	}

	public void setValue(String v) {
		properties.setSubject(v);
	}
}

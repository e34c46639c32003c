package wobs.tsubmit;

import com.galnotec.undo.UndoableIntegerEdit;

final class SubmitProperties$1 extends UndoableIntegerEdit {
	private final SubmitProperties properties;

	SubmitProperties$1(final SubmitProperties properties, int oldValue, int newValue) {
		super(oldValue, newValue);
		this.properties = properties;
	}

	public void setValue(int v) {
		properties.setMethod(v);
	}
}

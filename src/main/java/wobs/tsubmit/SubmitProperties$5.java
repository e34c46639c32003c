package wobs.tsubmit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SubmitProperties$5 implements PropertyChangeListener {
	private final SubmitProperties properties;

	SubmitProperties$5(final SubmitProperties properties) {
		this.properties = properties;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		int value=((Integer)evt.getNewValue()).intValue();
		properties.setMethod(value);
	}
}

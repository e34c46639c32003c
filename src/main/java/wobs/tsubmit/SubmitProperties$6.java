package wobs.tsubmit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SubmitProperties$6 implements PropertyChangeListener {
	private final SubmitProperties properties;

	SubmitProperties$6(final SubmitProperties properties) {
		this.properties = properties;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String value=(String)evt.getNewValue();
		properties.setUrl(value);
	}
}

package wobs.url;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class URLProperties$4 implements PropertyChangeListener {
	final URLProperties properties;

	URLProperties$4(URLProperties properties) {
		this.properties = properties;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String value = (String) event.getNewValue();
		properties.setTarget(value);
	}
}

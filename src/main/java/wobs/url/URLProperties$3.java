package wobs.url;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class URLProperties$3 implements PropertyChangeListener {
	final URLProperties properties;

	URLProperties$3(URLProperties properties) {
		this.properties = properties;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String value = (String) event.getNewValue();
		properties.setUrl(value);
	}
}

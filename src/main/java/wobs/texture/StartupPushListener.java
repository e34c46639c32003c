/*
 * Forwards property-editor changes to TextureProperties.setStartupPush; the event's new value must
 * be a Boolean, or the cast or unboxing throws.
 */
package wobs.texture;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class StartupPushListener implements PropertyChangeListener {
	final TextureProperties owner;
	StartupPushListener(TextureProperties props) {
		owner = props;
	}
	public void propertyChange(PropertyChangeEvent evt) {
		boolean b = ((Boolean)evt.getNewValue()).booleanValue();
		owner.setStartupPush(b);
	}
}

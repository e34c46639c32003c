/*
 * Undo/redo entry that restores a TextureProperties startup-push flag by calling back into
 * setStartupPush.
 */
package wobs.texture;

import com.galnotec.undo.UndoableBooleanEdit;

final class StartupPushEdit extends UndoableBooleanEdit {
	final TextureProperties owner;
	StartupPushEdit(TextureProperties props, boolean oldValue, boolean newValue) {
		super(oldValue, newValue);
		owner = props;
	}
	public void setValue(boolean value) {
		owner.setStartupPush(value);
	}
}

/*
 * Stand-in for wfthinlet.ComponentInterface of the customised Thinlet toolkit (wfthinlet) that the
 * t* form-control wobs draw with: the owner of a wfthinlet.Thinlet, i.e. the player wob or the editor's
 * stage view that shows its Thinlet component. Its implementers share repaint(), which the Thinlet calls
 * when its component changes.
 */
package wfthinlet;

public interface ComponentInterface {
	void repaint();
}

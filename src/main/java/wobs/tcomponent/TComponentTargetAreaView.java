package wobs.tcomponent;

import com.galnotec.project.TargetAreaView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tcomponent.player.TComponentWob;

/**
 * Stage view base of the Thinlet form-control wobs: draws the wob's Thinlet component, set up from its
 * TComponentProperties, in the wob's area on the editor's stage.
 */
public class TComponentTargetAreaView extends TargetAreaView implements ComponentInterface {

	protected Thinlet thinlet;
	protected Object component;

	/** Size of the component in the area when it is not aligned to fill it; -1 for its preferred size. */
	protected int defaultWidth = -1, defaultHeight = -1;

	/** Text selection set on an editable component when the selection is reset; -1 for none. */
	protected int startIndex = 0, endIndex = 0;

	/** Selected index set on the component when the selection is reset; -1 for none. */
	protected int selectionIndex = -1;

	/** Child component of the component that the view refers to; -1 for none. */
	protected int referenceId = -1, referenceIndex = -1;

	public void _init() {
		initView();
	}

	/**
	 * Creates the Thinlet and the component and follows the changes of the properties.
	 */
	public void initView() {
		thinlet = new Thinlet(this);
		resetTargetArea();
		getWobProperties().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateComponent();
				update();
				repaint();
			}
		});
	}

	/**
	 * Creates the component anew.
	 */
	public void resetTargetArea() {
		if (component != null) thinlet.remove(component);
		component = Thinlet.create(getProperties().getComponentClass());
		thinlet.add(component);
		setupComponent();
		resetSelection();
	}

	private TComponentProperties getProperties() {
		return (TComponentProperties) getWobProperties();
	}

	public void setupComponent() {
		updateComponent();
		update();
	}

	/**
	 * Sets the supported properties on the component.
	 */
	public void updateComponent() {
		TComponentProperties p = getProperties();
		if (p.isSupported(TComponentWob.ENABLED)) thinlet.setBoolean(component, "", p.isEnabledProp());
		if (p.isSupported(TComponentWob.TEXT)) thinlet.setString(component, "", p.getTextProp());
		if (p.isSupported(TComponentWob.ICON) && p.getIconFile() != null)
			thinlet.setIcon(component, "", getToolkit().getImage(p.getIconFile().getAbsolutePath()));
		if (p.isSupported(TComponentWob.MINIMUM)) thinlet.setInteger(component, "", p.getMinimumProp());
		if (p.isSupported(TComponentWob.MAXIMUM)) thinlet.setInteger(component, "", p.getMaximumProp());
		if (p.isSupported(TComponentWob.VALUE)) thinlet.setInteger(component, "", p.getValueProp());
		if (p.isSupported(TComponentWob.EDITABLE)) thinlet.setBoolean(component, "", p.isEditableProp());
		if (p.isSupported(TComponentWob.ORIENTATION)) thinlet.setChoice(component, "", new String[] { "", "" }[p.getOrientationProp()]);
		if (p.isSupported(TComponentWob.BORDER)) thinlet.setBoolean(component, "", p.isBorderProp());
		if (p.isSupported(TComponentWob.COLUMNS)) thinlet.setInteger(component, "", p.getColumnsProp());
		if (p.isSupported(TComponentWob.ROWS)) thinlet.setInteger(component, "", p.getRowsProp());
		if (p.isSupported(TComponentWob.SELECTED)) thinlet.setBoolean(component, "", p.isSelectedProp());
	}

	/**
	 * Puts the selection of the component back to where the view starts it.
	 */
	public void resetSelection() {
		if (getProperties().isSupported(TComponentWob.EDITABLE) && startIndex != -1 && endIndex != -1) {
			thinlet.setInteger(component, "", startIndex);
			thinlet.setInteger(component, "", endIndex);
		}
		if (selectionIndex != -1) thinlet.setInteger(component, "", selectionIndex);
		repaint();
	}

	public void paintContents(Graphics g) {
		TComponentProperties p = getProperties();
		Dimension preferred = thinlet.getPreferredSize();
		Point at = TComponentWob.layout(thinlet, p.getHAlignProp(), p.getVAlignProp(), p.isTransparentBg(), getSize(),
				defaultWidth != -1 ? defaultWidth : preferred.width, defaultHeight != -1 ? defaultHeight : preferred.height);
		Graphics cg = g.create(at.x, at.y, thinlet.getWidth(), thinlet.getHeight());
		thinlet.paint(cg);
		cg.dispose();
	}
}

package wobs.panel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PanelProperties$2 implements PropertyChangeListener
{
	final PanelProperties owner;

	PanelProperties$2( PanelProperties panelproperties )
	{
		owner = panelproperties;
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		Color newColor = (Color) e.getNewValue();
		owner.setColor( newColor );
	}

}

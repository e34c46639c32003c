package wobs.panel;

import com.galnotec.project.TargetAreaView;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Custom TargetAreaView.
 */
public class PanelTargetAreaView
	extends TargetAreaView
{
	public PanelTargetAreaView()
	{
	}

	/**
	 * Paints content with the color defined by the color property.
	 *
	 * @param g graphics context
	 */
	@Override
	public void paintContents( Graphics g )
	{
		PanelProperties properties =
			(PanelProperties) _getWobModel().getWobProperties();

		Color color = properties.getColor();

		int width = getSize().width;
		int height = getSize().height;

		g.setColor( color );
		g.fillRect( 0, 0, width, height );
	}
}

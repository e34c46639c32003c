/*
 * Paints a motion guide wob in the target area: a translucent white wash over the whole view, then
 * the stored path as straight lines or cubic curves, chosen by the stored curved flag.
 */
package wobs.motionguide;

import com.galnotec.gui.WF;
import com.galnotec.project.TargetAreaView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

public class MotionGuideTargetAreaView extends TargetAreaView {
	/**
	 * Built lazily as a 1x1 image whose single pixel, in the default ARGB model, is partly
	 * transparent white; each paint stretches it over the view's bounds.
	 */
	Image placeholderImage;
	
	@Override
	public void paintContents(Graphics g) {
		if (placeholderImage == null) {
		    int [] data = new int[1];
		    data[0] = 0x70FFFFFF;
		    MemoryImageSource mis = new MemoryImageSource(1, 1, data, 0, 1);
		    placeholderImage = WF.mainFrame.createImage(mis);
		}
		
        g.drawImage( placeholderImage, 0, 0, getBounds().width, getBounds().height, this );

        MotionGuideProperties properties = (MotionGuideProperties) _getWobModel().getWobProperties();

        // These are the stored vectors, whose points are relative to the operator area's origin
        // rather than the absolute positions the properties panel edits.
        Vector anchorPoints = properties.getAnchorPoints();
        Vector controlPoints = properties.getControlPoints();

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    			RenderingHints.VALUE_ANTIALIAS_ON);

        // Same pairing as the properties panel: segment i joins anchors i and i+1 with control
        // points 2i and 2i+1. The control points are read even in straight mode, so they must
        // exist; straight lines truncate to ints while curves keep doubles.
        if( anchorPoints.size() >= 1 ) {
            int pairCount = anchorPoints.size() - 1;
            for( int i = 0; i < pairCount; i++ ) {
                Point2D.Double s = (Point2D.Double) anchorPoints.elementAt( i );
                Point2D.Double d = (Point2D.Double) anchorPoints.elementAt( i + 1 );
                Point2D.Double c1 = (Point2D.Double) controlPoints.elementAt( 2 * i );
                Point2D.Double c2 = (Point2D.Double) controlPoints.elementAt( 2 * i + 1 ); if( !properties.isCurved() ) {
                    g2d.drawLine( (int)s.x, (int)s.y, (int)d.x, (int)d.y );
                } else {
                    g2d.draw( new CubicCurve2D.Double(
                            s.getX(),
                            s.getY(),
                            c1.getX(),
                            c1.getY(),
                            c2.getX(),
                            c2.getY(),
                            d.getX(),
                            d.getY() ));
                }
            }
        }
	}
}

/*
 * Lets the user paint freehand strokes into an offscreen WfImage with the mouse, and draws that
 * image when the wob is painted. readData supplies the color, the line width and whether a
 * snapshot is kept, and it must run before init. init sizes the image from the bounds and
 * allocates the snapshot only when one is requested. A press, a drag, or an exit while the button
 * is held draws a segment from the previous point to the current one. Without the java11 flag this
 * uses a Java2D stroke; with it, a filled quadrilateral plus a round dot. Inports 1 to 4 set the
 * width, set the color, clear the image and restore the snapshot.
 */
package wobs.painter.player;

import com.galnotec.player.PlayerTools;
import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.PrintStream;

import wobs.color.player.ColorWob;
import wobs.number.player.NumberWob;

public class PainterWob extends Wob
{
	private int width;
	private int height;

	private WfImage image;
	private WfImage snapshot;
	private Graphics graphics;

	private Color color = Color.red;
	/**
	 * Previous stroke point; null means the next press or drag starts a new stroke instead of
	 * joining an earlier point.
	 */
	private Point lastPoint = null;

	private boolean useSnapshot;
	private boolean snapshotValid = false;
	/**
	 * Tracks the button between press and release, so an exit during a drag still draws its last
	 * segment.
	 */
	private boolean mouseDown = false;

	// line width
	private double lineWidth = 1;

	/**
	 * Reused corner buffers for the quadrilateral drawn for each segment in java11 mode.
	 */
	private int[] xPoints = new int[4];
	private int[] yPoints = new int[4];

	private boolean strokeDirty = true;

	private boolean java11;

	/**
	 * Set after drawing in java11 mode, so the next paint calls _finish once before drawing the
	 * image.
	 */
	private boolean pendingFinish = false;

	public PainterWob()
	{
	}

	public void init()
	{
		java11 = PlayerTools._isJava11;

		enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK );

		width = (int) getBounds().getWidth();
		height = (int) getBounds().getHeight();

		image = new WfImage( width, height, getCore(), 0 );

		if( useSnapshot )
		{
			snapshot = new WfImage( width, height, getCore(), 0 );
		}

		if( java11 )
		{
			graphics = image._getGraphics();
		}
		else
		{
			graphics = PainterWob$Java2Code.createGraphics( image );
		}
	}

	public int getMemoryUsage()
	{
		int size = 0;

		if( image != null )
		{
			size += image.getMemoryUsage();
		}

		if( snapshot != null )
		{
			size += snapshot.getMemoryUsage();
		}

		return size;
	}

	public void printMemoryUsageInfo( PrintStream out )
	{
		out.println(
			decodeString( "" ) +
				( image != null &&
					image._pixelsInitiated() ?
					"" +
					PlayerTools.cutDecimals(
					( image.getMemoryUsage() / 1.048576E06 ), 3 ) : "" ) +
				decodeString( "" ) );

		out.println(
			decodeString( "" ) +
				( snapshot != null &&
					snapshot._pixelsInitiated() ?
					"" +
					PlayerTools.cutDecimals(
					( snapshot.getMemoryUsage() / 1.048576E06 ), 3 ) : "" ) +
				decodeString( "" ) );
	}

	private void saveSnapshot()
	{
		if( useSnapshot )
		{
			snapshot._copyRectFromCompatibleImage
				( image, new Rectangle( 0, 0, image.getWidth(), image.getHeight() ) );
			snapshotValid = true;
		}
	}

	private void restoreSnapshot()
	{
		// Restores only once per save: snapshotValid is cleared, so a second request does nothing
		// until the next press saves again.
		if( snapshotValid )
		{
			image._copyRectFromCompatibleImage
				( snapshot, new Rectangle( 0, 0, image.getWidth(), image.getHeight() ) );
			snapshotValid = false;
			repaint();
		}
	}

	private void clearImage()
	{
		int[] pix = image.getPixels();

		for( int i = 0; i < pix.length; i++ )
		{
			pix[ i ] = 0;
		}

		repaint();
	}

	// set line width
	private void setLineWidth( float width )
	{
		this.lineWidth = width;
		strokeDirty = true;
	}

	public void processMouseMotionEvent( MouseEvent me )
	{
		processMouseEvent( me );
	}

	public void processMouseEvent( MouseEvent me )
	{
		if( me.getID() == MouseEvent.MOUSE_PRESSED )
		{
			mouseDown = true;
		}
		else if( me.getID() == MouseEvent.MOUSE_RELEASED )
		{
			mouseDown = false;
		}

		int x = me.getX();
		int y = me.getY();

		// The snapshot is saved before the press draws anything, so restoring undoes the whole
		// stroke that starts here.
		if( me.getID() == MouseEvent.MOUSE_PRESSED && useSnapshot )
		{
			saveSnapshot();
		}

		if( me.getID() == MouseEvent.MOUSE_DRAGGED ||
			me.getID() == MouseEvent.MOUSE_PRESSED ||
			( me.getID() == MouseEvent.MOUSE_EXITED && mouseDown ) )
		{
			graphics.setColor( color );

			if( !java11 && strokeDirty )
			{
				PainterWob$Java2Code.setStroke( (int) lineWidth, graphics );
			}

			Point p1 = new Point( x, y );
			Point p2 = lastPoint == null ? p1 : new Point( lastPoint.x, lastPoint.y );

			if( java11 )
			{
				// (nx, ny) is a unit normal to the segment. For example, p2 = (0, 0), p1 = (10, 0)
				// and width 4 give dx = 10, dy = 0, normal (0, 1), and corners (0, -2), (0, 2),
				// (10, 2), (10, -2).
				double dx = p1.x - p2.x;
				double dy = p2.y - p1.y;
				double l = Math.sqrt( dx * dx + dy * dy );

				double nx = dy / l;
				double ny = dx / l;

				xPoints[ 0 ] = (int) ( p2.x - nx * lineWidth / 2 );
				yPoints[ 0 ] = (int) ( p2.y - ny * lineWidth / 2 );

				xPoints[ 1 ] = (int) ( p2.x + nx * lineWidth / 2 );
				yPoints[ 1 ] = (int) ( p2.y + ny * lineWidth / 2 );

				xPoints[ 2 ] = (int) ( p1.x + nx * lineWidth / 2 );
				yPoints[ 2 ] = (int) ( p1.y + ny * lineWidth / 2 );

				xPoints[ 3 ] = (int) ( p1.x - nx * lineWidth / 2 );
				yPoints[ 3 ] = (int) ( p1.y - ny * lineWidth / 2 );

				if( lineWidth == 1 )
				{
					graphics.drawLine( p2.x, p2.y, p1.x, p1.y );
				}
				else
				{
					graphics.fillPolygon( xPoints, yPoints, 4 );
				}

				// From width 3 up, a circle at the segment's start rounds the joint with the
				// previous segment, filling the gaps that square-ended quadrilaterals leave.
				if( lineWidth >= 3 )
				{
					graphics.fillOval( (int) ( p2.x - lineWidth / 2 ), (int) ( p2.y - lineWidth / 2 ),
						(int) ( lineWidth ), (int) ( lineWidth ) );
				}
			}
			else
			{
				graphics.drawLine( p2.x, p2.y, p1.x, p1.y );
			}

			pendingFinish = true;
			lastPoint = new Point( x, y );

			repaint();
		}
		else if( me.getID() == MouseEvent.MOUSE_RELEASED || me.getID() == MouseEvent.MOUSE_EXITED )
		{
			lastPoint = null;
		}
	}

	public void paint( Graphics g )
	{
		// g must be a WfGraphics supplied by the player.
		WfGraphics wg = (WfGraphics) g;

		if( java11 && pendingFinish )
		{
			( (WfGraphics) g )._finish();
			pendingFinish = false;
		}

		wg.drawWfImage( image, 0.0, 0.0 );
	}

	public void processInportEvent( Wob source, int inport )
	{
		super.processInportEvent( source, inport );

		if( inport == 1 )
		{
			// Clamped to 1..1000, so 0.3 becomes 1 and 2500 becomes 1000. The source must be a
			// NumberWob here, and a ColorWob for inport 2.
			setLineWidth( (float) Math.max( Math.min( ( (NumberWob) source )._value, 1000.0 ), 1.0 ) );
		}
		else if( inport == 2 )
		{
			color = new Color( ( (ColorWob) source )._color );
		}
		else if( inport == 3 )
		{
			clearImage();
		}
		else if( inport == 4 )
		{
			restoreSnapshot();
		}
	}

	public void readData( DataInputStream dataInputStream )
	{
		try
		{
			// Fields are read in this order: an RGB int (Color(int) makes it opaque), a float line
			// width, then the snapshot flag. On failure, the fields not yet read keep their
			// defaults.
			color = new Color( dataInputStream.readInt() );

			setLineWidth( dataInputStream.readFloat() );

			useSnapshot = dataInputStream.readBoolean();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * XORs each char with one of five constants picked by index mod 5, so applying it twice gives
	 * back the input.
	 */
	private static String decodeString( String in )
	{
		char[] out = in.toCharArray();
		int j = out.length;
		for( int i = 0; i < j; i++ )
		{
			switch( i % 5 )
			{
				case 0: out[ i ] ^= 0x5b; break;
				case 1: out[ i ] ^= 0x59; break;
				case 2: out[ i ] ^= 0x08; break;
				case 3: out[ i ] ^= 0x4c; break;
				default: out[ i ] ^= 0x25;
			}
		}
		return new String( out );
	}

}

/*
 * Shows a project's child models as a layered Swing diagram: each WobModel child gets a WobView
 * and each wire model gets a WireLinkView, with wires on a lower layer than the boxes. View and
 * model coordinates differ by an origin offset and by a scale of 1.0 or 0.5 taken from the view
 * type. recenterContents moves every component and the origin by the same amount, so content
 * starts at BASE_COORD while model points stay fixed. Rubber-band selection takes two steps:
 * saveSelection snapshots each component's selected flag, then applySelection recomputes the flags
 * from that snapshot and selectionRect. The owning WobContentsView supplies the model, the scroll
 * viewport and the contents pane.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.ComponentUnionLayout;
import com.galnotec.gui.misc.HelpTextHolder;
import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class DiagramPane extends JLayeredPane implements HelpTextHolder {

    WobContentsView view;

    /**
     * Offset added to scaled model coordinates to get pane coordinates; recenterContents shifts it
     * together with the components so the model-to-view mapping stays consistent.
     */
    private Point origin = new Point();

    Point dragStart;
    /**
     * Rubber-band rectangle in pane coordinates; paint draws it whenever it is non-null, and
     * applySelection reads it without a null check.
     */
    Rectangle selectionRect;
    /**
     * Parallel to savedComponents: entry i holds the selected flag of component i when
     * saveSelection ran, and stays false for components that are neither WobView nor WireLinkView.
     */
    private boolean[] selectedStates;
    private Component[] savedComponents;
    private int viewType = WobContentsView.VIEW_LARGE_ICONS;

    private JComponent helpText = null;

    /**
     * Static, so one Point instance is returned to every caller of getSharedOrigin across all
     * panes.
     */
    static Point sharedOrigin = new Point();

    boolean panning = false;

    static Cursor handCursor;
    static Cursor moveCursor;

    /**
     * Margin in pixels kept on each side of the content: getPreferredSize adds it twice, and
     * recenterContents moves the top-left of the box bounds to this coordinate.
     */
    public static final int BASE_COORD = 1000;

    /**
     * Removes the origin offset, then divides by the scale, truncating toward zero; e.g. at
     * small-icon scale 0.5 with origin (1000,1000), view point (1100,1200) becomes model point
     * (200,400).
     */
    public Point toModelPoint( Point viewPos )
    {
        int x = (int)( (viewPos.x - origin.x) / getScale() );
        int y = (int)( (viewPos.y - origin.y) / getScale() );
        return new Point( x, y );
    }

    /**
     * Inverse of toModelPoint: scales first, truncates, then adds the origin, so model (200,400)
     * at scale 0.5 and origin (1000,1000) maps back to (1100,1200).
     */
    public Point toViewPoint( Point modelPos )
    {
        int x = (int)( modelPos.x * getScale() );
        int y = (int)( modelPos.y * getScale() );
        return new Point( x + origin.x, y + origin.y );
    }

    /**
     * Runs once at class load and creates both panning cursors shared by every pane; one pair of
     * images is picked when the toolkit's best cursor size is under 32 pixels wide or the platform
     * is Mac, the other pair otherwise.
     */
    static
    {
        Dimension bestCursor = Toolkit.getDefaultToolkit().getBestCursorSize( 32, 32 );
        
        String cursorNamePrefix = decode("");
        
        String openHandName = null;
        String closedHandName = null;

        if( bestCursor.width < 32 || WFConstants.isMac() ) {
            openHandName = decode(""); 
            closedHandName = decode("");             
        } else {
            openHandName = decode(""); 
            closedHandName = decode("");             
        }
        
        // The open-hand image is loaded through CanvasPanel's class resources with a prefix, while
        // the closed-hand image below goes through WFUtils.getImageIcon instead.
        Image i = new ImageIcon( CanvasPanel.class.getResource( cursorNamePrefix + openHandName ) ).getImage();

        // The hotspot sits at the image's top-left corner, (0,0).
        handCursor = Toolkit.getDefaultToolkit().createCustomCursor( i, new Point( 0, 0 ), decode("") );
        
        i = WFUtils.getImageIcon( closedHandName ).getImage();

        moveCursor = Toolkit.getDefaultToolkit().createCustomCursor( i, new Point( 0, 0 ), decode("") );
    }

    @Override
	public Dimension getPreferredSize()
    {
        // Size of the union of the WobView bounds, or 0x0 when there are none.
        Dimension contentBounds = getContentBounds().getSize();

        // Each dimension is raised to at least the viewport's visible extent so the pane always
        // fills the scroll area.
        contentBounds.width = Math.max( contentBounds.width,
        		view.getScrollViewport().getExtentSize().width );
        contentBounds.height = Math.max( contentBounds.height,
        		view.getScrollViewport().getExtentSize().height );

        // Adds a BASE_COORD margin on both sides; e.g. content 300x200 in an 800x600 viewport
        // gives 800+2000 by 600+2000, i.e. 2800x2600.
        return new Dimension( contentBounds.width + BASE_COORD*2, contentBounds.height + BASE_COORD*2 );

    }

    public boolean isPanning()
    {
        return panning;
    }

    public void setPanning( boolean b )
    {
        if( b)
        {
            setCursor( handCursor );
            panning = true;
        }
        else
        {
            // A null cursor makes Swing use the parent's cursor again.
            setCursor( null );
            panning = false;
        }
    }

    public static Point getSharedOrigin()
    {
        return sharedOrigin;
    }

    public int getViewType()
    {
        return viewType;
    }

    public double getScale()
    {
        // Only the large-icon view draws at full size; every other view type, small icons or list,
        // uses half scale.
        if( getViewType() == WobContentsView.VIEW_LARGE_ICONS )
            return 1.0;
        else
            return 0.5;
    }

    public WobContentsView getContainer()
    {
        return view;
    }

    /**
     * Detaches listeners from the child views but leaves them in the pane;
     * WobContentsView.refreshView calls this before saving the view position.
     */
    public void refreshComponents()
    {
        Component[] c = getComponents();
        for ( int i = 0; i < c.length; i++ )
        {
            if( c[ i ] instanceof WobView )
                (( WobView ) c[ i ]).detachListener();
            else if( c[ i ] instanceof WireLinkView )
                (( WireLinkView ) c[ i ]).detach();
        }
    }

    /*
     * Update children to view type changes
     * and recenter contents, if necessary
     */
    public void syncViewType()
    {
        // The list view type is ignored here, since WobContentsView swaps the whole diagram out
        // for a table in that case.
        if( WF.selectedViewType == WobContentsView.VIEW_LARGE_ICONS ||
            WF.selectedViewType == WobContentsView.VIEW_SMALL_ICONS )
        {
            if( WF.selectedViewType == viewType )
                return;

            viewType = WF.selectedViewType;

            Component[] c = getComponents();
            for ( int i = 0; i < c.length; i++ )
            {
                if( c[ i ] instanceof WobView )
                    (( WobView ) c[ i ]).refreshSize();
                else if( c[ i ] instanceof WireLinkView )
                    (( WireLinkView ) c[ i ]).update();
            }

            // Resized children change the content bounds, so contents are moved back to
            // BASE_COORD; false skips saving and restoring the viewport position.
            recenterContents( false );
        }
    }

    /**
     * Linear scan with identity comparison against each child view's model, so a model that is
     * equal but a different object is not found.
     */
    public boolean containsModel( Object model )
    {
        Component[] c = getComponents();
        for ( int i = 0; i < c.length; i++ )
        {
            if( c[ i ] instanceof WobView &&
                (( WobView ) c[ i ]).getModel() == model )
                return true;
            else if( c[ i ] instanceof WireLinkView &&
                     (( WireLinkView ) c[ i ]).getWireModel() == model )
                return true;
        }

        return false;
    }

    public void updateAllWirePositions()
    {
        for( Enumeration e1 = view.getWobModel().getChildren().elements(); e1.hasMoreElements(); )
        {
            (( WobModel ) e1.nextElement()).updateWirePositions();
        }
    }

    /**
     * Adds views only for models that have none yet, so repeated calls do not duplicate
     * components; each call to containsModel scans all children, so the cost grows with the
     * product of model and component counts.
     */
    public void rebuildComponents()
    {
        for( Enumeration e1 = view.getWobModel().getChildren().elements(); e1.hasMoreElements(); )
        {
            Object o = e1.nextElement();
            if( containsModel( o ) )
                continue;

            WobModel p = ( WobModel ) o;
            WobView wv = new WobView( p, this );
            // The view stays hidden until setup has run and it has been brought to the front, then
            // it is shown.
            wv.setVisible( false );

            // Boxes go on PALETTE_LAYER, above the wires added on DEFAULT_LAYER, so wires are
            // painted underneath them.
            add( wv, JLayeredPane.PALETTE_LAYER );
            
            wv.setup();
            moveToFront( wv );
            wv.setVisible( true );
        }
        // The wire children collection may be null, whereas the box children above are read
        // without a check.
        if( view.getWobModel().getWireChildren() != null )
        {
            for( Enumeration e1 = view.getWobModel().getWireChildren().elements(); e1.hasMoreElements(); )
            {
                Object o = e1.nextElement();
                if( containsModel( o ) )
                    continue;

                WireModel wm = ( WireModel ) o;
                WireLinkView wv = new WireLinkView( wm, this );

                wv.setVisible( false );
                add( wv, DEFAULT_LAYER );
                wv.updateBounds();
                wv.setVisible( true );
            }
        }

        // Lets an existing layout pane refresh its layer manager to match the new components.
        if( getContentsPane().getLayoutPane() != null )
            getContentsPane().getLayoutPane().updateLayerManager();
    }

    final void saveSelection()
    {
        // The component array is kept rather than read again later, so applySelection works on
        // exactly the components whose states were captured here.
        savedComponents = getComponents();
        selectedStates = new boolean[ savedComponents.length ];

        for ( int i = 0; i < selectedStates.length; i++ )
        {
            Component c = savedComponents[ i ];

            if( c instanceof WobView )
            {
                WobView wv = ( WobView ) c;
                selectedStates[ i ] = wv.getModel().isSelected();
            }
            else if( c instanceof WireLinkView )
            {
                WireLinkView wv = ( WireLinkView ) c;
                selectedStates[ i ] = wv.getWireModel().isSelected();
            }
        }
    }

    /**
     * Must follow saveSelection, and selectionRect must be set; components hit by the rectangle
     * are chosen with Shift held, otherwise toggled relative to their saved state, and all others
     * return to their saved state, so shrinking the rectangle undoes earlier hits.
     */
    void applySelection( MouseEvent e )
    {
        for ( int i = 0; i < savedComponents.length; i++ )
        {
            Component c = savedComponents[ i ];

            if( c instanceof WobView )
            {
                WobView wv = ( WobView ) c;

                if( selectionRect.intersects( wv.getBounds() ) )
                {
                    if( e.isShiftDown() )
                        wv.getModel().setSelected( true );
                    else
                        wv.getModel().setSelected( !selectedStates[ i ] );
                }
                else
                {
                    wv.getModel().setSelected( selectedStates[ i ] );
                }
            }
            else if( c instanceof WireLinkView )
            {
                WireLinkView wv = ( WireLinkView ) c;
                Rectangle visibleRc = new Rectangle( selectionRect );

                // intersectsRect works in the wire view's own coordinates, so the rectangle is
                // shifted by the view's location; e.g. a rectangle at (120,80) over a wire view at
                // (100,50) is tested at (20,30).
                visibleRc.translate( -wv.getLocation().x, -wv.getLocation().y );

                if( wv.intersectsRect( visibleRc ) )
                {
                    if( e.isShiftDown() )
                        wv.getWireModel().setSelected( true );
                    else
                        wv.getWireModel().setSelected( !selectedStates[ i ] );
                }
                else
                {
                    wv.getWireModel().setSelected( selectedStates[ i ] );
                }
            }
        }

    }

    public DiagramPane( WobContentsView view )
    {
        super();
        this.view = view;
        // Key events reach this pane only because isFocusable returns true.
        addKeyListener( new ScreenshotKeyAdapter( this ) );
        // One handler object receives both button and motion events.
        LayoutMouseHandler lmh = new LayoutMouseHandler( this );

        addMouseListener( lmh );
        addMouseMotionListener( lmh );

        setLayout( new ComponentUnionLayout() );

        setOpaque( true );

        // Built before the help text so the layout holds the model views when the help text is
        // added.
        rebuildComponents();

        this.setBackground( Color.WHITE );

        // While help texts are shown, the layout is replaced by a GridBagLayout that centres the
        // help component; the bottom and right insets of 100 shift it up and left of the exact
        // centre.
        if( WF.showHelpTexts() )
        {
            // display help messages
            GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints cs = new GridBagConstraints();
            setLayout( gbl );

            cs.anchor = GridBagConstraints.CENTER;
            cs.insets = new Insets( 0, 0, 100, 100 );

            helpText = WF.createBodyWithHeader( Messages.getString( decode("") ),
            									Messages.getString( decode("") ) );
            add( helpText, cs );

           // Registers this pane so removeHelpTexts can be called on it later.
           WF.addHelpTextAdapter( this );
        }

        setAutoscrolls( true );
    }

    /**
     * Puts back the ComponentUnionLayout that the constructor replaced while the help text was
     * shown.
     */
    public void removeHelpTexts()
    {
        remove( helpText );
        helpText = null;

        setLayout( new ComponentUnionLayout() );
    }

    public WobModel getWobModel4()
    {
        return getContentsPane().getWobModel();
    }

    public WobContentsPane getContentsPane()
    {
        return view.getContents();
    }

    public Point getOrigin()
    {
        return origin;
    }

    /**
     * Only WobView children count toward the bounds; wires are ignored. Example: boxes at
     * (1000,1000) sized 50x40 and at (1200,1100) sized 60x40 give (1000,1000,260,140).
     */
    private Rectangle getContentBounds()
    {
        // The min values start high and the max values start at 0 so the first WobView sets them.
        int minx = 1000000;
        int maxx = 0;
        int miny = 1000000;
        int maxy = 0;
        JComponent component;
        Component c[] = getComponents();
        int nWobs = 0;

        for ( int i = 0; i < c.length; i++ )
        {
            component = ( JComponent ) c[ i ];
            if( component instanceof WobView )
                nWobs++;
        }
        // With no boxes, an empty rectangle at (0,0) is returned, which recenterContents then
        // treats as content at the top-left corner.
        if( nWobs == 0 )
            return new Rectangle( 0, 0, 0, 0 );

        for ( int i = 0; i < c.length; i++ )
        {
            component = ( JComponent ) c[ i ];
            if( component instanceof WobView )
            {
                minx = Math.min( minx, component.getLocation().x );
                maxx = Math.max( maxx, component.getLocation().x + component.getWidth() );
                miny = Math.min( miny, component.getLocation().y );
                maxy = Math.max( maxy, component.getLocation().y + component.getHeight() );
            }
        }

        return new Rectangle( minx, miny, maxx - minx, maxy - miny );
    }

    /*
     * Recenter view on model
     * origin: currently on (1000;1000)
     */
    public void recenterContents( boolean clampViewPort )
    {
        // The viewport position is saved in model coordinates before the shift and restored after
        // it, so the visible area stays on the same content.
        if( clampViewPort )
            view.saveViewPosition();

        Component[] components = getComponents();

        Rectangle r = getContentBounds();

        int minx = r.x;
        int miny = r.y;

        if( minx != BASE_COORD || miny != BASE_COORD )
        {
            // E.g. bounds starting at (1040,980) give dx = -40 and dy = 20, moving every component
            // and the origin by that vector.
            int dx = BASE_COORD - minx;
            int dy = BASE_COORD - miny;

            origin.translate( dx, dy );

            // Every child, wires and help text included, moves by the same offset so their
            // relative positions stay the same.
            for ( int i = 0; i < components.length; i++ )
            {
                JComponent o = ( JComponent ) components[ i ];
                Point loc = o.getLocation();
                loc.translate( dx, dy );
                o.setLocation( loc );
            }

            if( clampViewPort )
                view.restoreViewPosition();
        }

        
    }

    @Override
	public boolean isFocusable()
    {
        return true;
    }

    @Override
	public void paint( Graphics g )
    {
        // Children are painted first so the selection rectangle appears above them.
        super.paint( g );

        if( selectionRect != null )
        {
            g.setColor( Color.darkGray );
            g.drawRect( selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height );
        }
    }
    
    // XOR with a repeating five-value key
    private static String decode( String s )
    {
        // Each character is XORed with a key picked by its index modulo 5, so index 7 uses the key
        // in case 2; XOR is its own inverse, so applying the method twice gives back the input.
        char[] ca = s.toCharArray();
        int length = ca.length;
        for( int i=0; i <length; i++ )
        {
            char c = ca[i];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 35;
                    break;
            }
            ca[i] = ( char ) ( c ^ key );
        }

        return new String( ca );
    }
}

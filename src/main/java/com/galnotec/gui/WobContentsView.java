/*
 * Holds either the diagram or the sortable list for one WobContentsPane and switches between them
 * when WF.selectedViewType changes. The diagram's scroll pane is built once and kept, while a new
 * list and list scroll pane are built on each switch to list view. The viewport position is saved
 * into the model's viewProperties in model coordinates, so it survives rescaling and recentring of
 * the diagram.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

public class WobContentsView extends JPanel {

    private WobContentsPane contents;
    private DiagramPane diagram;
    private JScrollPane scrollPane;
    /**
     * Non-null only while the list view type is active; updateViewType detaches and clears it when
     * switching back.
     */
    private SortableTable listView = null;

    /**
     * Starts at -1, which matches no view type, so the first updateViewType call always builds a
     * view.
     */
    private int lastViewType = -1;

    /**
     * The numbers are not in display order: list is 1 and small icons is 2.
     */
    public static final int VIEW_LARGE_ICONS = 0;
    public static final int VIEW_SMALL_ICONS = 2;
    public static final int VIEW_LIST = 1;

    /**
     * Clamps each axis to the range 0 to diagram size minus viewport extent; e.g. diagram width
     * 2800, extent 800 and requested x 2500 give x 2000. The upper clamp runs last, so a diagram
     * smaller than the viewport yields a negative position.
     */
    public void setViewPositionClamped( Point newViewPosition )
    {
        int x = newViewPosition.x;
        int y = newViewPosition.y;

        int clampedX = Math.max( x, 0 );
        int clampedY = Math.max( y, 0 );

        clampedX = Math.min( clampedX,
                             diagram.getSize().width -
                             getScrollViewport().getExtentSize().width );
        clampedY = Math.min( clampedY,
                             diagram.getSize().height -
                             getScrollViewport().getExtentSize().height );

        getScrollViewport().setViewPosition( new Point( clampedX, clampedY ) );
    }

    /**
     * Stores the viewport's top-left corner as a model point, so restoreViewPosition can map it
     * back at any scale or origin.
     */
    public void saveViewPosition()
    {
        contents.getWobModel().viewProperties.put(
                decode(""),
                diagram.toModelPoint( getScrollViewport().getViewPosition() ) );
    }

    public void restoreViewPosition()
    {
        Point viewP = ( Point ) contents.getWobModel().viewProperties
                .get( decode("") );

        // With nothing saved, the view starts at (950,950), 50 pixels above and left of where
        // recentred content begins at BASE_COORD.
        if( viewP == null )
            getScrollViewport().setViewPosition( new Point( 950, 950 ) );
        else
            getScrollViewport().setViewPosition( diagram.toViewPoint( viewP ) );
    }

    public JViewport getScrollViewport()
    {
        return scrollPane.getViewport();
    }

    public int getViewType()
    {
        return lastViewType;
    }

    public WobModel getWobModel()
    {
        return contents.getWobModel();
    }

    public WobContentsView( WobContentsPane owner )
    {
        contents = owner;

        // The diagram is built after contents is set, since DiagramPane's constructor rebuilds its
        // components from this view's model.
        diagram = new DiagramPane( this );

        scrollPane = new DiagramScrollPane( this );
        scrollPane.getVerticalScrollBar().setUnitIncrement( 10 );
        scrollPane.getHorizontalScrollBar()
                .setUnitIncrement( 10 );
        // A preferred size of 0x0 lets the BorderLayout parent decide the size.
        scrollPane.setPreferredSize( new Dimension( 0, 0 ) );
        scrollPane.getViewport().add( diagram );
        scrollPane.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

        setLayout( new BorderLayout() );
        
        // The scroll pane is not added in the constructor; this first call, with lastViewType at
        // -1, adds either it or the list view.
        updateViewType();
    }

    /**
     * Detaches listeners from the list and diagram views, then saves the current viewport position
     * into the model.
     */
    public void refreshView()
    {
        if( listView != null )
            listView.detach();

        diagram.refreshComponents();

        saveViewPosition();
    }

    public void rebuildDiagram()
    {
        diagram.rebuildComponents();
    }

    public void notifyModelChanged( WobModel changed )
    {
        if( listView != null )
            listView.modelChanged( changed );
    }

    public WobContentsPane getContents()
    {
        return contents;
    }

    public DiagramPane getDiagram()
    {
        return diagram;
    }

    /**
     * The local scroll pane hides the diagram's scroll pane field, which stays intact so switching
     * back can add it again without rebuilding.
     */
    private void buildListView()
    {
        listView = new SortableTable( this );
        JScrollPane scrollPane = new ListScrollPane( this );
        scrollPane.getViewport().setBackground( Color.white );
        scrollPane.addMouseListener( new ListPaneMouseAdapter( this ) );
        scrollPane.setPreferredSize( new Dimension( 0, 0 ) );
        scrollPane.getViewport().add( listView );
        scrollPane.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

        // Whatever view was shown before is removed, then the layout is revalidated and repainted
        // to show the table.
        removeAll();
        add( decode(""), scrollPane );
        revalidate();
        repaint();
    }

    public void updateViewType()
    {
        // Does nothing unless the selected type differs from the last one applied, so repeated
        // calls are cheap.
        if( WF.selectedViewType != lastViewType )
        {
            lastViewType = WF.selectedViewType;

            if( getViewType() == VIEW_LIST )
            {
                buildListView();
            }
            else
            {
                if( listView != null )
                {
                    listView.detach();
                    listView = null;
                }

                // Applies the icon size to the diagram before it is shown again.
                diagram.syncViewType();

                // The diagram's scroll pane is added again only when it is not already a child,
                // e.g. after leaving list view.
                if( scrollPane.getParent() != this )
                {
                    removeAll();
                    add( decode(""), scrollPane );
                    revalidate();
                    repaint();
                }
            }
        }
    }
    
    // XOR with a repeating five-value key
    private static String decode( String s )
    {
        // Each character is XORed with a key picked by its index modulo 5; applying the method
        // twice gives back the input.
        char[] ca = s.toCharArray();
        int length = ca.length;
        for( int i=0; i <length; i++ )
        {
            char c = ca[i];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 20;
                    break;
            }
            ca[i] = ( char ) ( c ^ key );
        }

        return new String( ca );
    }
}

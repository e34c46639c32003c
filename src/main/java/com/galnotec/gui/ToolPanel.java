/*
 * Abstract base for titled side panels: a header row shows the title plus up to three toolbar
 * buttons, and the body stacks an optional help header over the supplied content with
 * OverlayLayout. The constructor's flags only decide which buttons get added; all three buttons
 * and the popup menu are always created, and their listeners are handed this panel. onOpen and
 * onClose are empty hooks for subclasses, and removeHelpTexts drops the help header once help is
 * dismissed.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.HelpTextHolder;
import com.galnotec.gui.misc.LowHighBorder;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.OverlayLayout;
import javax.swing.border.Border;

public abstract class ToolPanel extends JPanel implements HelpTextHolder {

    private JComponent helpHeader;

    /**
     * Created for every panel, even when the menu button is not added, so getPopupMenu does not
     * return null once construction is done.
     */
    JPopupMenu popupMenu;

    private JPanel overlayPanel;
    private JComponent content;

    public void onOpen()
    {
    }

    public void onClose()
    {
    }

    public JComponent getContent()
    {
        return content;
    }

    public JPanel getOverlayPanel()
    {
        return overlayPanel;
    }

    public JPopupMenu getPopupMenu()
    {
        return popupMenu;
    }

    /**
     * enableFirst, enableMenu and enableNext control whether the back, menu and next buttons are
     * added to the header toolbar, in that order from left to right.
     */
    public ToolPanel( JComponent content, String title, String msgHeader,
                  String msgBody, boolean enableNext, boolean enableMenu,
                  boolean enableFirst )
    {
        this.content = content;

        setBorder( new LowHighBorder( true ) );

        overlayPanel = new JPanel();
        overlayPanel.setLayout( new OverlayLayout( overlayPanel ) );

        // The help header is added before the content, so it has the lower component index and
        // Swing paints it above the content in the overlay.
        if( WF.showHelpTexts() )
        {
            helpHeader = WF.createBodyWithHeader( msgHeader, msgBody );

            overlayPanel.add( helpHeader );

            // Registers this panel so removeHelpTexts can be called on it later.
            WF.addHelpTextAdapter( this );
        }

        overlayPanel.add( content );

        setLayout( new BorderLayout() );

        JPanel left = new JPanel();
        left.setLayout( new BorderLayout() );
        // A lowered-style LowHighBorder around the header with 3 pixels of left padding inside it,
        // inside the raised LowHighBorder set on the whole panel.
        Border border1 = new LowHighBorder( false );
        Border border2 = BorderFactory.createEmptyBorder( 0, 3, 0, 0 );
        Border border = BorderFactory.createCompoundBorder( border1, border2 );
        left.setBorder( border );

        JLabel libelle = new JLabel( title );

        left.add( libelle );

        JToolBar outer = new JToolBar();
        outer.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        outer.setFloatable( false );
        outer.setRollover( true );

        // The toolbar goes into the header's BorderLayout under a region name from decode, next to
        // the title label.
        left.add( decode(""), outer );

        JButton back = new JButton( WFUtils.getImageIcon( decode("") ) );
        back.setMargin( new Insets( 0, 0, 0, 0 ) );
        back.addActionListener( new ForwardFirstActionListener( this ) );
        if( enableFirst )
            outer.add( back );

        popupMenu = new JPopupMenu();
        JButton menu = new PopupMenuButton( this );
        // Besides the PopupMenuButton's own behaviour, a mouse adapter receives this panel and the
        // button so it can position the popup.
        menu.addMouseListener( new PopupMouseAdapter( this, menu ) );
        menu.setIcon( WFUtils.getImageIcon( decode("") ) );
        menu.setMargin( new Insets( 0, 0, 0, 0 ) );
        if( enableMenu )
            outer.add( menu );

        JButton next = new JButton( WFUtils.getImageIcon( decode("") ) );
        next.setMargin( new Insets( 0, 0, 0, 0 ) );
        next.addActionListener( new ForwardSecondActionListener( this ) );
        if( enableNext )
            outer.add( next );

        // Header and overlay body are placed in BorderLayout regions named by decode.
        add( decode(""), left );
        add( decode(""), overlayPanel );
    }

    public void removeHelpTexts()
    {
        // Only the help header leaves the overlay panel; the content stays in place.
        overlayPanel.remove( helpHeader );
        helpHeader = null;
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
                    key = 124;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 90;
                    break;
            }
            ca[i] = ( char ) ( c ^ key );
        }

        return new String( ca );
    }
}

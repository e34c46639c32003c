/*
 * Builds the thin status strip above a layer view: on the left, three mode icons with tooltips and
 * a hint label at fixed pixel positions; on the right, a flat toolbar holding a help button. The
 * help button's listener gets both this bar and the owning LayerPanel. getMaximumSize lets the bar
 * grow sideways only, keeping its preferred height.
 */
package com.galnotec.gui;

import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class InfoBar extends JPanel {

    final LayerPanel owner;

    public InfoBar( LayerPanel o )
    {
        super();

        owner = o;

        JPanel modeInfo = new JPanel();

        // With a null layout, each child below must be given explicit bounds with setBounds or it
        // will not appear.
        modeInfo.setLayout( null );

        // Only the height of 20 matters here; the width of 0 leaves the width to the parent
        // layout.
        setPreferredSize( new Dimension( 0, 20 ) );
        // One-pixel black line along the bottom edge only.
        setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.black ) );
        setLayout( new BorderLayout() );

        JLabel mouseImage = new JLabel( WFUtils.getImageIcon( decode("") ) );
        mouseImage.setToolTipText( Messages.getString( decode("") ) );
        JLabel compass = new JLabel( WFUtils.getImageIcon( decode("") ) );
        compass.setToolTipText( Messages.getString( decode("") ) );
        JLabel move = new JLabel( WFUtils.getImageIcon( decode("") ) );
        move.setToolTipText( Messages.getString( decode("") ) );

        // Icons are spaced 22 pixels apart on Mac and 18 elsewhere, placing them at x = 2, 20 and
        // 38, or 2, 24 and 46 on Mac.
        int gap = WFConstants.isMac() ? 22 : 18;
        int startX = 2;

        modeInfo.add( mouseImage );
        mouseImage.setBounds( startX, 1, 16, 16 );
        modeInfo.add( compass );
        compass.setBounds( startX + gap, 1, 16, 16 );
        modeInfo.add( move );
        move.setBounds( startX + gap * 2, 1, 16, 16 );

        JLabel hintText = new JLabel( Messages.getString( decode("") ) );
        modeInfo.add( hintText );
        // The hint label starts at x 74, to the right of the last icon in both spacings (38+16 and
        // 46+16).
        hintText.setBounds( 74, 1, 100, 16 );

        // help
        JToolBar tb = new JToolBar();
        tb.setRollover( true );
        tb.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        tb.setFloatable( false );
        JButton helpButton = new JButton( WFUtils.getImageIcon( decode("") ) );
        helpButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        helpButton.addActionListener( new HelpActionListener( this, o ) );
        tb.add( helpButton );

        // The two components are added with BorderLayout region names produced by decode.
        add( decode(""), modeInfo );
        add( decode(""), tb );
    }

    @Override
	public Dimension getMaximumSize()
    {
        // Width is effectively unbounded while height stays at the preferred height, so stretching
        // layouts widen the bar without making it taller.
        return new Dimension( 100000, super.getPreferredSize().height );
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
                    key = 78;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 124;
                    break;
            }
            ca[i] = ( char ) ( c ^ key );
        }

        return new String( ca );
    }
}

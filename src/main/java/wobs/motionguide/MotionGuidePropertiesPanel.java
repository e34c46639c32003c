/*
 * Lets the user edit a motion guide path of anchor points joined by straight segments or cubic
 * curves, where the segment between anchors i and i+1 uses control points 2i and 2i+1. init copies
 * the stored points into the public anchorPoints and controlPoints vectors, shifting them from
 * area-relative to absolute coordinates. It then hands those same vector objects, plus the
 * coordinate labels and fields, to MotionGuideDrawingArea before building the controls. Buttons
 * and the x/y fields route through actionPerformed to the drawing area, and updateControls
 * re-enables controls from its selection state. apply writes the settings back, resizes the
 * operator area to fit the path and stores the points relative to that area.
 */
package wobs.motionguide;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MotionGuidePropertiesPanel extends WobPropertiesPanel implements ActionListener {

    /**
     * Canvas that edits the very anchorPoints and controlPoints vectors this panel later bounds
     * and saves; it also writes into the x/y labels and fields passed to it.
     */
    private MotionGuideDrawingArea drawingArea;

    private NumberTextField xField;
    private NumberTextField yField;

    private JLabel xValueLabel;
    private JLabel yValueLabel;

    /**
     * Created at construction, before init, so it already exists when init and the other methods
     * read it; its state is what apply stores as the curved flag and what computeBounds uses for
     * bounds.
     */
    private JCheckBox curvedCheck = new JCheckBox(Messages.getString(decodeString(""))); //$NON-NLS-1$

    private NumberTextField thresholdField;

    private JComboBox modeCombo;
    private JComboBox styleCombo;

    private JCheckBox handlesCheck;

    /**
     * Absolute-coordinate working copies: anchors i and i+1 bound segment i, whose control points
     * are elements 2i and 2i+1 of controlPoints, so computeBounds needs at least 2*(anchors-1)
     * control points.
     */
    public Vector anchorPoints;
    public Vector controlPoints;

    private MotionGuideProperties properties;

    private JButton distributeButton;
    private JButton alignButton;
    private JLabel xCaptionLabel;
    private JLabel yCaptionLabel;
    private JButton smoothButton;

    /* (non-Javadoc)
     * @see com.galnotec.project.WobPropertiesPanel#init(com.galnotec.project.WobProperties)
     */
    @Override
    public void init(WobProperties properties) {
        // The cast assumes the framework passes a MotionGuideProperties. Points must be loaded
        // before the drawing area is built, because it receives the vectors themselves. The
        // drawing area must exist before createContentPanel, which wraps it in a scroll pane and
        // calls updateControls.
        this.properties = (MotionGuideProperties) properties;

        loadControlPoints();

    	JPanel mainPanel = new JPanel();
        setLayout( new FlowLayout() );
        add( mainPanel );

        // Coordinate fields for moving the selected point, limited to -500000..500000; their
        // action commands lead to movePoint in actionPerformed.
        xField = new NumberTextField(new Integer(0), 0, true, true);
        xField.setMin(-500000);
        xField.setMax(500000);
        yField = new NumberTextField(new Integer(0), 0, true, true);
        yField.setMin(-500000);
        yField.setMax(500000);
        
        xValueLabel = new JLabel("");
        yValueLabel = new JLabel("");
        handlesCheck = new JCheckBox(Messages.getString(decodeString("")), false); //$NON-NLS-1$

        drawingArea = new MotionGuideDrawingArea(this.properties, xValueLabel, yValueLabel, xField, yField, anchorPoints, controlPoints, this);

        mainPanel.add( createContentPanel() );
    }

    /**
     * Returns null when the wob is not a scene operator; otherwise asks the layout canvas for a
     * screenshot of the given rectangle of this operator's area.
     */
    public Image getOperatorScreenshot(Rectangle rect) {
    	if (getWobModel().isSceneOperator()) {
	    	return getWobModel().getProject().getWobExplorer().getWobContentsPane().getLayoutPane().getCanvasPanel().getScreenShot(getWobModel().getOperatorAreaModel(), rect);
    	} else {
    		return null;
    	}
    }

    /**
     * Falls back to the stored flag only while the checkbox is null, so the live, not yet applied
     * checkbox state wins whenever it exists.
     */
    public boolean isCurved() {
        if( curvedCheck != null ) {
            return curvedCheck.isSelected();
        } else {
            return this.properties.isCurved();
        }
    }
    
    public boolean isHandlesChecked() {
        return handlesCheck.isSelected();
    }

    private JPanel createContentPanel() {
    	JPanel panel = new JPanel();
   
    	// The delete key reaches this panel's actionPerformed whenever the window has focus,
    	// whichever child component holds it.
    	panel.registerKeyboardAction(this, decodeString(""), WFConstants.getDeleteKeyStroke(), JComponent.WHEN_IN_FOCUSED_WINDOW);

        JLabel xLabel = new JLabel(Messages.getString(decodeString("")));
        JLabel yLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$

        xCaptionLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        yCaptionLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$

		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension( 800, 600 ));

        JScrollPane pane = new JScrollPane( drawingArea );
        panel.add( decodeString(""), pane );      //$NON-NLS-1$
        // center the scroll view once the layout is done
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JScrollBar sb = pane.getHorizontalScrollBar();
                sb.setValue( (sb.getMaximum() + sb.getMinimum() ) / 2 - sb.getVisibleAmount() / 2 );
                sb = pane.getVerticalScrollBar();
                sb.setValue( (sb.getMaximum() + sb.getMinimum() ) / 2 - sb.getVisibleAmount() / 2 );
            }
        } );

        JPanel controlPanel = new JPanel();
        panel.add( decodeString(""), controlPanel );   //$NON-NLS-1$


        // The left column holds right-aligned captions and the right column left-aligned values;
        // full-width rows set gridwidth 2 and reset fill afterwards because one constraints object
        // is reused for every cell.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weightx = 1.0;
        c.insets = new java.awt.Insets( 3, 5, 3, 5 );
        controlPanel.setLayout( gridbag );

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add( xLabel, c );

        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        xValueLabel.setPreferredSize( new Dimension( 40, 20 ) );
        controlPanel.add( xValueLabel, c );

        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add( yLabel, c );

        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        yValueLabel.setPreferredSize( new Dimension( 40, 20 ) );
        controlPanel.add( yValueLabel, c );

        JButton clearButton = new JButton( Messages.getString(decodeString("")) ); //$NON-NLS-1$
        clearButton.setActionCommand( decodeString("") );
        clearButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        controlPanel.add( clearButton, c);
        c.fill = GridBagConstraints.NONE;

        smoothButton = new JButton(Messages.getString(decodeString(""))); //$NON-NLS-1$
        smoothButton.setActionCommand(decodeString(""));
        smoothButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        controlPanel.add(smoothButton, c);
        c.fill = GridBagConstraints.NONE;

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 2;
        controlPanel.add(handlesCheck, c);

        JPanel movePanel = new JPanel();
        movePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Messages.getString(decodeString("")) ) ); //$NON-NLS-1$

        GridBagLayout m_gridbag = new GridBagLayout();
        GridBagConstraints m_c = new GridBagConstraints();
        m_c.insets = new Insets( 3, 5, 3, 5 );
        m_c.weightx = 1.0;
        m_c.weightx = 1.0;
        movePanel.setLayout( m_gridbag );

        m_c.gridx = 0;
        m_c.gridy = 0;
        m_c.anchor = GridBagConstraints.EAST;
        movePanel.add( xCaptionLabel, m_c );

        m_c.gridx = 1;
        m_c.anchor = GridBagConstraints.WEST;
        xField.setPreferredSize(new Dimension(40, 20));
        xField.setMinimumSize(new Dimension(40, 20));
        xField.setMaximumSize(new Dimension(40, 20));
        xField.setActionCommand( decodeString("") );
        xField.addActionListener(this);
        m_c.fill = GridBagConstraints.HORIZONTAL;
        movePanel.add( xField, m_c );

        m_c.gridx = 0;
        m_c.gridy = 1;
        m_c.fill = GridBagConstraints.NONE;
        m_c.anchor = GridBagConstraints.EAST;
        movePanel.add( yCaptionLabel, m_c );

        m_c.gridx = 1;
        m_c.anchor = GridBagConstraints.WEST;
        yField.setPreferredSize(new Dimension(40, 20));
        yField.setMinimumSize(new Dimension(40, 20));
        yField.setMaximumSize(new Dimension(40, 20));
        yField.setActionCommand( decodeString("") );
        yField.addActionListener(this);
        m_c.fill = GridBagConstraints.HORIZONTAL;
        movePanel.add( yField, m_c );

        alignButton = new JButton(Messages.getString(decodeString(""))); //$NON-NLS-1$
        alignButton.setActionCommand(decodeString(""));
        alignButton.addActionListener(this);
        
        m_c.anchor = GridBagConstraints.CENTER;
        m_c.fill = GridBagConstraints.HORIZONTAL;
        m_c.gridx = 0;
        m_c.gridy = 2;
        m_c.gridwidth = 2;
        movePanel.add( alignButton, m_c);

        distributeButton = new JButton(Messages.getString(decodeString(""))); //$NON-NLS-1$
        distributeButton.setActionCommand(decodeString(""));
        distributeButton.addActionListener(this);
        m_c.anchor = GridBagConstraints.CENTER;
        m_c.gridx = 0;
        m_c.gridy = 3;
        m_c.gridwidth = 2;
        movePanel.add( distributeButton, m_c);

        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(30,5,3,5);
        controlPanel.add( movePanel, c );


        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Messages.getString(decodeString("")) ) ); //$NON-NLS-1$

        GridBagLayout s_gridbag = new GridBagLayout();
        GridBagConstraints s_c = new GridBagConstraints();
        s_c.insets = new Insets( 6, 5, 3, 5 );
        s_c.weightx = 1.0;
        s_c.weightx = 1.0;
        settingsPanel.setLayout( s_gridbag );


        JLabel thresholdLabel = new JLabel(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        s_c.anchor = GridBagConstraints.EAST;
        s_c.gridx = 0;
        s_c.gridy = 0;
        s_c.gridwidth = 1;
        s_c.gridheight = 1;
        settingsPanel.add( thresholdLabel, s_c );

        // Starts from the stored threshold; validateInput relies on this field's check() before
        // apply reads its double.
        thresholdField = new NumberTextField( new Double( this.properties.getThreshold() ), 3 );
        thresholdField.setMin(0);
        s_c.anchor = GridBagConstraints.WEST;
        s_c.fill = GridBagConstraints.HORIZONTAL;
        s_c.gridx = 1;
        settingsPanel.add( thresholdField, s_c );

        JLabel modeLabel = new JLabel(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        s_c.anchor = GridBagConstraints.EAST;
        s_c.fill = GridBagConstraints.NONE;
        s_c.gridx = 0;
        s_c.gridy = 1;
        settingsPanel.add( modeLabel, s_c );

        modeCombo = new JComboBox();
        modeCombo.addItem(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        modeCombo.addItem(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        modeCombo.addItem(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        // JComboBox.setSelectedIndex throws IllegalArgumentException if the stored mode is outside
        // the three items added above; the style combo below has the same rule with four items.
        modeCombo.setSelectedIndex(this.properties.getMode());
        s_c.anchor = GridBagConstraints.WEST;
        s_c.fill = GridBagConstraints.HORIZONTAL;
        s_c.gridx = 1;
        modeCombo.setSelectedIndex(this.properties.getMode());
        settingsPanel.add( modeCombo, s_c );

        s_c.fill = GridBagConstraints.NONE;

        JLabel styleLabel = new JLabel(Messages.getString(decodeString("")) ); //$NON-NLS-1$
        s_c.anchor = GridBagConstraints.EAST;
        s_c.fill = GridBagConstraints.NONE;
        s_c.gridx = 0;
        s_c.gridy = 2;
        settingsPanel.add( styleLabel, s_c );

        styleCombo = new JComboBox();
        styleCombo.addItem(Messages.getString(decodeString(""))); //$NON-NLS-1$
        styleCombo.addItem(Messages.getString(decodeString(""))); //$NON-NLS-1$
        styleCombo.addItem(Messages.getString(decodeString(""))); //$NON-NLS-1$
        styleCombo.addItem(Messages.getString(decodeString(""))); //$NON-NLS-1$
        styleCombo.setSelectedIndex(this.properties.getStyle());

        s_c.fill = GridBagConstraints.HORIZONTAL;
        s_c.anchor = GridBagConstraints.WEST;
        s_c.gridx = 1;
        settingsPanel.add( styleCombo, s_c );

        curvedCheck.setSelected( this.properties.isCurved() );
        curvedCheck.addActionListener(this);
        s_c.anchor = GridBagConstraints.WEST;
        s_c.gridx = 1;
        s_c.gridy = 3;
        s_c.gridwidth = 2;
        settingsPanel.add( curvedCheck, s_c );

        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(30,5,3,5);
        controlPanel.add( settingsPanel, c );

        // An empty label with a huge vertical weight takes all spare height, keeping the control
        // groups packed at the top.
        JLabel stretchingLabel = new JLabel( "" );
        c.weighty = 100000.0;
        c.gridx = 0;
        c.gridy = 7;
        c.insets = new Insets(0,0,0,0);
        controlPanel.add( stretchingLabel, c );

        // Reads every control built above and the drawing area, so it must run last.
        updateControls();

        return panel;
    }

    /**
     * Handles need curved mode, move, align and distribute need a selected point, and smoothing
     * needs at least three points; afterwards the panel is laid out again and the canvas
     * repainted.
     */
    public void updateControls() {
        handlesCheck.setEnabled(curvedCheck.isSelected());

        xField.setEnabled(drawingArea.isPointSelected());
        yField.setEnabled(drawingArea.isPointSelected());
        distributeButton.setEnabled(drawingArea.isPointSelected());
        alignButton.setEnabled(drawingArea.isPointSelected());
        xCaptionLabel.setEnabled(drawingArea.isPointSelected());
        yCaptionLabel.setEnabled(drawingArea.isPointSelected());
        smoothButton.setEnabled(drawingArea.getPoints().size() >= 3);
        validate();
        drawingArea.repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The checkbox is matched by source before any command comparison; toggling it only
        // refreshes the controls, and the flag reaches the properties only on apply.
        if( e.getSource() == curvedCheck ) {
            updateControls();
        } else if( e.getActionCommand().equals( decodeString("")) ) {
            drawingArea.clear();
        } else if( e.getActionCommand().equals( decodeString("") )) {
            drawingArea.smooth();
        } else if( e.getActionCommand().equals( decodeString("")) ) {
            drawingArea.distribute();
        } else if( e.getActionCommand().equals( decodeString("")) ) {
            drawingArea.align();
        } else if( (e.getActionCommand().equals( decodeString("") )
                || e.getActionCommand().equals( decodeString("") )) 
                && (xField.check() && yField.check() ) ) {
        	drawingArea.movePoint(xField.getInteger(), yField.getInteger());
        }
    }

    /* (non-Javadoc)
     * @see com.galnotec.project.WobPropertiesPanel#apply()
     */
    @Override
    public void apply() {

        // Combo indices are stored directly as the mode and style numbers that init uses to
        // reselect the items.
        properties.setCurved(curvedCheck.isSelected());
        properties.setThreshold(thresholdField.getDouble());
        properties.setMode(modeCombo.getSelectedIndex());
        properties.setStyle(styleCombo.getSelectedIndex());

        Rectangle operatorArea;

        // With no anchors computeBounds returns null and the area stays as it was. The area must
        // be set before saveControlPoints, which reads its new location as the origin for the
        // stored points; in the reverse order the points would be stored relative to the old
        // origin.
        operatorArea = computeBounds(anchorPoints, controlPoints);
        if (operatorArea != null) {
        	properties._getWobModel().getOperatorAreaModel().setOperatorArea(operatorArea);
        }

        saveControlPoints();
    }

    /**
     * Unions the bounds of all segments and pads 10 on each side, e.g. (100,50,20,30) becomes
     * (90,40,40,50). A single anchor gives no segments, so the fixed 10x10 rectangle at (10,10) is
     * returned; no anchors returns null.
     */
    private Rectangle computeBounds(Vector anchorPoints, Vector controlPoints) {
        Rectangle r = null;

        if( anchorPoints.size() >= 1 ) {
            int pairCount = anchorPoints.size() - 1;
            for( int i = 0; i < pairCount; i++ ) {
                Point2D.Double s = (Point2D.Double) anchorPoints.elementAt( i );
                Point2D.Double d = (Point2D.Double) anchorPoints.elementAt( i + 1 );
                Point2D.Double c1 = (Point2D.Double) controlPoints.elementAt( 2 * i );
                Point2D.Double c2 = (Point2D.Double) controlPoints.elementAt( 2 * i + 1 );

                // Uses the live checkbox state, so the bounds follow the shape currently shown in
                // the editor.
                Rectangle curveBounds = computeCurveBounds( s, c1, c2, d, curvedCheck.isSelected());

                if( r == null ) {
                    r = curveBounds;
                } else {
                    r = r.union( curveBounds );
                }

            }
            if( r != null ) {
                int flankSize = 10;
                return new Rectangle( r.x - flankSize, r.y - flankSize, r.width + 2 * flankSize, r.height + 2 * flankSize );
            } else {
                return new Rectangle( 10, 10, 10, 10 );
            }
        } else {
            return null;
        }
    }

    // bounds of a straight segment, or of a cubic Bezier curve sampled at n + 1 points
    private Rectangle computeCurveBounds( Point2D.Double s, Point2D.Double c1, Point2D.Double c2, Point2D.Double d, boolean isCurved ) {
        if( !isCurved ) {
            // Line2D bounds are the integer rectangle enclosing both endpoints; the control points
            // play no part.
            return new Line2D.Double( s.getX(), s.getY(), d.getX(), d.getY() ).getBounds();
        } else {
            // Samples t = 0, 0.05, ..., 1 with the cubic Bernstein weights (1-t)^3, 3t(1-t)^2,
            // 3t^2(1-t) and t^3; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125. The ends land
            // on s and d, each cast truncates toward zero, and the box covers only the 21 sampled
            // points.
            int n = 20;
            int[] xPoints = new int[n + 1];
            int[] yPoints = new int[n + 1];
            double t;
            for( int i = 0; i <= n; i++ ) {
                t = (double) i / (double) n;
                xPoints[i] = (int) ( s.x * (1-t) * (1-t) * (1-t) + c1.x * 3.0 * t * (1-t) * (1-t) + c2.x * 3.0 * t * t * (1-t) + d.x * t * t * t );
                yPoints[i] = (int) ( s.y * (1-t) * (1-t) * (1-t) + c1.y * 3.0 * t * (1-t) * (1-t) + c2.y * 3.0 * t * t * (1-t) + d.y * t * t * t );
                }
            return new Polygon( xPoints, yPoints, xPoints.length ).getBounds();
        }
    }


    /**
     * Inverse of loadControlPoints: subtracts the current operator area's top-left corner so the
     * stored points are relative to the area.
     */
    private void saveControlPoints() {
        Rectangle bounds = properties._getWobModel().getOperatorAreaModel().getOperatorArea();
        Point location = bounds.getLocation();

        properties.setAnchorPoints(translatePoints(anchorPoints, -location.x, -location.y));
        properties.setControlPoints(translatePoints(controlPoints, -location.x, -location.y));
    }
    
    /**
     * Stored points are relative to the operator area; adding its location gives absolute
     * positions, e.g. (10,5) in an area at (200,150) becomes (210,155).
     */
    private void loadControlPoints() {
        Rectangle bounds = properties._getWobModel().getOperatorAreaModel().getOperatorArea();
        Point location = bounds.getLocation();
        
        anchorPoints = translatePoints(properties.getAnchorPoints(), location.x, location.y);
        controlPoints = translatePoints(properties.getControlPoints(), location.x, location.y);
    }
    
    /**
     * Builds new Point2D.Double objects in a new vector, so the source vector and its points are
     * left unchanged.
     */
    private Vector translatePoints(Vector points, int dx, int dy) {
        Vector result = new Vector();
        for (Enumeration i = points.elements(); i.hasMoreElements(); ) {
            Point2D.Double p = (Point2D.Double) i.nextElement();
        	Point2D.Double q = new Point2D.Double(p.x,p.y);
        	q.x += dx;
        	q.y += dy;
        	result.add(q);
        }
        return result;
    }
    /* (non-Javadoc)
     * @see com.galnotec.project.WobPropertiesPanel#validateInput()
     */
    @Override
    public boolean validateInput() {
        // Only the threshold is checked here; the x/y fields are checked when a move is requested.
        return thresholdField.check();
    }

    // decodes an obfuscated string literal with a repeating five-value XOR key
    private static String decodeString(String s) {
        // XORs each character with a key chosen by its position modulo 5, so applying the method
        // twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

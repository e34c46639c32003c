/*
 * Labelled slider panel that shows minimum, maximum and current value (with an optional prefix)
 * above a JSlider and reports values to one ActionListener, passing the value as the event's
 * modifiers argument with id 0. Keyboard and programmatic changes are reported at once from
 * stateChanged; a mouse press sets dragging, which holds those reports back until mouseReleased
 * sends one final value. With fireWhileDragging set, mouseDragged also reports on every drag step.
 */
package wobs.scene3d.gui.widgets;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wobs.scene3d.GBC;
import wobs.scene3d.util.Utils;

public class SliderComponent
	extends
	JPanel
	implements
	ChangeListener,
	MouseListener,
	MouseMotionListener
{

	private static final long serialVersionUID = -3777060598912621068L;

	private String labelPrefix;

	private JSlider slider;

	private JLabel valueLabel;

	private JLabel minLabel;

	private JLabel maxLabel;

	/**
	 * True between mousePressed and mouseReleased; while true, stateChanged updates only the
	 * label.
	 */
	public boolean dragging = false;

	private final ActionListener listener;

	private boolean fireWhileDragging = false;
	
	public SliderComponent(String labelPrefix, int min, int max, int current, boolean fireWhileDragging, ActionListener listener)
	{
		// fireWhileDragging is set only after the other constructor has registered all listeners;
		// it defaults to false.
		this(labelPrefix, min, max, current, listener);
		
		Utils.enterScope();
		
		this.fireWhileDragging = fireWhileDragging;
		
		Utils.exitScope();
	}
	
	public SliderComponent(String labelPrefix, int min, int max, int current, ActionListener listener)
	{
		super(new GridBagLayout());

		Utils.enterScope();

		setBorder(BorderFactory.createEmptyBorder());
		this.labelPrefix = labelPrefix;
		this.listener = listener;

		slider = new JSlider(min, max, current);

		// labelPrefix must not be null; an empty prefix drops both prefix and separator and shows
		// just the number.
		valueLabel = new JLabel((labelPrefix.length() > 0 ? labelPrefix
		        + decode("") : "")
		        + slider.getValue());

		JLabel ml = new JLabel((labelPrefix.length() > 0 ? labelPrefix
		        + decode("") : "")
		        + max);
		// Sizing the value label to the wider of the min and max texts keeps its width fixed as
		// the value moves; for min -100 and max 50 the min text wins.
		Dimension maxDim = ml.getPreferredSize();
		ml = new JLabel((labelPrefix.length() > 0 ? labelPrefix
		        + decode("") : "")
		        + min);
		Dimension minDim = ml.getPreferredSize();
		if (maxDim.getWidth() > minDim.getWidth())
		{
			valueLabel.setPreferredSize(maxDim);
		} else
		{
			valueLabel.setPreferredSize(minDim);
		}
		slider.addChangeListener(this);
		slider.addMouseListener(this);
		slider.addMouseMotionListener(this);
		minLabel = new JLabel("" + min);
		maxLabel = new JLabel("" + max);

		add(minLabel, GBC.create(0,
		        0,
		        1,
		        1,
		        0.0,
		        0.0,
		        GridBagConstraints.EAST,
		        GridBagConstraints.NONE,
		        0,
		        0,
		        0,
		        0));
		add(valueLabel, GBC.create(1,
		        0,
		        2,
		        1,
		        1.0,
		        0.0,
		        GridBagConstraints.CENTER,
		        GridBagConstraints.NONE,
		        10,
		        10,
		        0,
		        0));
		add(maxLabel, GBC.create(3,
		        0,
		        1,
		        1,
		        0.0,
		        0.0,
		        GridBagConstraints.WEST,
		        GridBagConstraints.NONE,
		        0,
		        0,
		        0,
		        0));

		add(slider, GBC.create(0,
		        1,
		        4,
		        1,
		        1.0,
		        0.0,
		        GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL,
		        0,
		        0,
		        0,
		        0));

		Utils.exitScope();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
		dragging = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{
		dragging = false;
		// Reports once per release, even when the value did not change, as after a plain click.
		listener.actionPerformed(new ActionEvent(this,
		        0,
		        null,
		        slider.getValue()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent arg0)
	{
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent
	 * )
	 */
	public void mouseDragged(MouseEvent arg0)
	{
		// Fires on each drag step in addition to the final report from mouseReleased.
		if (fireWhileDragging){
			listener.actionPerformed(new ActionEvent(this,
			        0,
			        null,
			        slider.getValue()));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent arg0)
	{
		// nothing to do
	}

	public void setValue(int value)
	{
		// Goes through the slider's change events, so a changed value reaches the listener unless
		// a drag is active.
		slider.setValue(value);
	}

	public int getValue()
	{
		return slider.getValue();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// JPanel.setEnabled does not cascade, so each child is switched by hand.
		super.setEnabled(enabled);

		minLabel.setEnabled(enabled);
		maxLabel.setEnabled(enabled);
		valueLabel.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.
	 * ChangeEvent)
	 */
	public void stateChanged(ChangeEvent arg0)
	{
		valueLabel.setText((labelPrefix.length() > 0 ? labelPrefix
		        + decode("") : "")
		        + slider.getValue());
		// The listener is skipped mid-drag, leaving mouseReleased to report.
		if (!dragging)
		{
			listener.actionPerformed(new ActionEvent(this,
			        0,
			        null,
			        slider.getValue()));
		}
	}

	// CHECKSTYLE:OFF
	private final static String decode(final String s)
	{
		// XORs each char with a key picked by its index modulo 5; applying it twice gives back the
		// input.
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++)
		{
			final int ci = i;
			final char base = c[ci];
			final int k;
			switch (i % 5)
			{
			case 0:
				k = 98;
				break;
			case 1:
				k = 13;
				break;
			case 2:
				k = 111;
				break;
			case 3:
				k = 7;
				break;
			default:
				k = 11;
				break;
			}
			c[ci] = (char) (base ^ k);
		}
		return new String(c);
	}
	// CHECKSTYLE:ON
}

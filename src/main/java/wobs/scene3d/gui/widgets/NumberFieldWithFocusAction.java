/*
 * Numeric text field that reports to one ActionListener when it loses focus or Enter is pressed,
 * both times only if the inherited check() accepts the text. The Double constructor installs a
 * locale-aware formatter with two decimals; decimal values are read back through float precision.
 */
package wobs.scene3d.gui.widgets;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.text.NumberFormatter;

import wobs.scene3d.util.Utils;

public class NumberFieldWithFocusAction extends NumberTextField implements
        FocusListener, KeyListener
{
    private static final long serialVersionUID = -7242973294062157015L;
    
    private ActionListener listener;
    
    public NumberFieldWithFocusAction(Double number, int columns,
            ActionListener listener)
    {
        super(number, columns);

    	Utils.enterScope();
    	
        this.listener = listener;
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getNumberInstance(WFUtils.getLocale());
		format.setMaximumFractionDigits(2);
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		// number.getClass() needs a non-null number; with 2 fraction digits and no grouping,
		// 1234.567 shows as 1234.57.
		formatter.setValueClass(number.getClass());
		// Partial or invalid text is allowed while typing; check() is what gates the listener.
		formatter.setAllowsInvalid(true);
		setFormatter(formatter);
        // Keeps layouts from stretching the field past its preferred size.
        setMaximumSize(getPreferredSize());
        addFocusListener(this);
        addKeyListener(this);

        Utils.exitScope();
    }

    public NumberFieldWithFocusAction(Integer number, int columns, ActionListener listener)
    {
        super(number, columns);

    	Utils.enterScope();

        this.listener = listener;
        setMaximumSize(getPreferredSize());
        addFocusListener(this);
        addKeyListener(this);

        Utils.exitScope();
    }

    public void focusGained(FocusEvent e)
    {
    }
    
    public void focusLost(FocusEvent e)
    {
        if (((NumberTextField) e.getSource()).check())
            listener.actionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, null));
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
    
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (((NumberTextField) e.getSource()).check())
                listener.actionPerformed(new ActionEvent(this,
                        ActionEvent.ACTION_PERFORMED, null));
            // Consumed whether or not the value was accepted, and again on release, so Enter gets
            // no further processing.
            e.consume();
        }
    }
    
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            e.consume();
        }
    }
    
    public float getFloat()
    {
        return (float) super.getDouble();
    }

    @Override
    public double getDouble()
    {
      // Narrowed through float, so 0.1 comes back as 0.10000000149011612.
      return (float) super.getDouble();
    }

    @Override
    public int getInteger()
    {
      return super.getInteger();
    }
}

/*
 * Text field that reports to one ActionListener when it loses focus or Enter is pressed, each time
 * only if canCommit() returns true.
 */
package wobs.scene3d.gui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import wobs.scene3d.util.Utils;

public class TextFieldWithFocusAction extends JTextField implements
        FocusListener, KeyListener
{
    private static final long serialVersionUID = 5084227334081454605L;
    
    private ActionListener listener;
    
    public TextFieldWithFocusAction(String string, int columns, ActionListener listener)
    {
        super(string, columns);

    	Utils.enterScope();

        this.listener = listener;
        // Keeps layouts from stretching it past its preferred size.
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
        // Casting the source lets a subclass's canCommit decide; every focus loss fires, even with
        // unchanged text.
        if (((TextFieldWithFocusAction) e.getSource()).canCommit())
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
            if (((TextFieldWithFocusAction) e.getSource()).canCommit())
                listener.actionPerformed(new ActionEvent(this,
                        ActionEvent.ACTION_PERFORMED, null));
            // Enter is consumed on press and release whether or not it was committed.
            e.consume();
        }
    }
    
    public boolean canCommit()
    {
        // Always true here; a subclass can override canCommit to veto a commit.
        return true;
    }
    
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            e.consume();
        }
    }
}

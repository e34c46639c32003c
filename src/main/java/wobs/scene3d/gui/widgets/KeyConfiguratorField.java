/*
 * Read-only text field that records a key binding: keyPressed captures the pressed key's code and
 * modifier mask, updateText renders them as text, and then the listener is told. The binding also
 * travels as one packed int through getKeyBinding and setKeyBinding, holding key code, modifier
 * bits and a two-bit binding type that getType and setType translate to another numbering. The
 * background changes color while the field has focus.
 */
package wobs.scene3d.gui.widgets;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import wobs.scene3d.Messages;
import wobs.scene3d.util.Utils;

public class KeyConfiguratorField
	extends
	JTextField
	implements
	KeyListener
{

	private int keyCode = 0;
	private int modifiers = 0;
	private int bindingType = 0;

	private static final long serialVersionUID = 1770733859392205537L;

	private ActionListener listener;

	public KeyConfiguratorField(ActionListener listener, int keyBinding)
	{
		super(Messages.getString(decode("")));

		Utils.enterScope();
		// setKeyBinding and updateText do not touch listener, so it may still be null here.
		setKeyBinding(keyBinding);

		this.listener = listener;

		setColumns(8);
		setPreferredSize(getPreferredSize());
		// With no editing and no keymap, typed characters never enter the text; matching the
		// selection colors to the normal colors hides any selection.
		setEditable(false);
		setKeymap(null);
		setSelectionColor(getBackground());
		setSelectedTextColor(getForeground());
		addKeyListener(this);
		// Field initializers ran right after super(...), so this replaces the SystemColor.desktop
		// default with the field's real background.
		unfocusedBackground = getBackground();
		Utils.exitScope();
	}

	public void keyPressed(KeyEvent e)
	{
		modifiers = e.getModifiers();
		keyCode = e.getKeyCode() & 0xffff;
		updateText();
		// Fired after updateText, so the listener sees the binding after any Escape or Backspace
		// reset.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, decode("")));

	}

	/**
	 * Maps stored bindingType to the external numbering: 0 to 0, 1 to 3, 2 to 1, 3 to 2; setType
	 * is the inverse. Any other stored value gives -1.
	 */
	public int getType()
	{
		if (bindingType == 0)
		{
			return 0;
		} else if (bindingType == 1)
		{
			return 3;
		} else if (bindingType == 2)
		{
			return 1;
		} else if (bindingType == 3)
		{
			return 2;
		} else
		{
			return -1;
		}
	}

	/**
	 * A type outside 0 to 3 leaves bindingType unchanged.
	 */
	public void setType(int type)
	{
		if (type == 0)
			bindingType = 0;
		if (type == 1)
			bindingType = 2;
		if (type == 2)
			bindingType = 3;
		if (type == 3)
			bindingType = 1;
	}

	/**
	 * Bits 4 and up hold keyCode, the low bits modifiers, bits 30 and 31 bindingType. Example: key
	 * code 65 with CTRL_MASK (2) and type 1 gives 1040 | 2 | 1073741824 = 1073742866; type 3 sets
	 * the sign bit, so the int is negative.
	 */
	public int getKeyBinding()
	{
		return keyCode << 4 | modifiers |
		bindingType << 30;
	}

	public void setKeyBinding(int kb)
	{
		// -1 means no binding and clears all three parts.
		if (kb == -1)
		{
			keyCode = 0;
			modifiers = 0;
			bindingType = 0;
		} else
		{
			// The unsigned shift recovers a bindingType of 2 or 3 from a negative int; only the
			// low 4 bits are read as modifiers.
			keyCode = (kb >> 4) & 0xffff;
			modifiers = kb & 0xf;
			bindingType = kb >>> 30;
		}
		updateText();
	}

	public void updateText()
	{
		String keyText = "";
		// An empty binding, or key code 27 or 8 (KeyEvent.VK_ESCAPE, VK_BACK_SPACE), shows the
		// no-key text and clears key code and modifiers while bindingType is kept.
		if (getKeyBinding() == 0 || keyCode == 27 || keyCode == 8)
		{
			setText(Messages.getString(decode("")));
			modifiers = 0;
			keyCode = 0;
		}
		if (keyCode != 0)
		{
			// Modifier names are joined in Ctrl, Alt, Shift order, with the separator only between
			// names; a bare modifier key shows just these names.
			if ((modifiers & InputEvent.CTRL_MASK) > 0)
			{
				keyText += Messages.getString(decode(""));
			}
			if ((modifiers & InputEvent.ALT_MASK) > 0)
			{
				if (keyText.length() > 0)
				{
					keyText += Messages.getString(decode(""));
				}
				keyText += Messages.getString(decode(""));
			}
			if ((modifiers & InputEvent.SHIFT_MASK) > 0)
			{
				if (keyText.length() > 0)
				{
					keyText += Messages.getString(decode(""));
				}
				keyText += Messages.getString(decode(""));
			}
			if (keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL)
			{
				setText(keyText);
			} else
			{
				String keyPress = "";
				if (keyCode == KeyEvent.VK_LEFT)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_RIGHT)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_UP)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_DOWN)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD0)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD1)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD2)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD3)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD4)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD5)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD6)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD7)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD8)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_NUMPAD9)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_HOME)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_END)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_PAGE_UP)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_PAGE_DOWN)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_INSERT)
				{
					keyPress = Messages.getString(decode(""));
				} else if (keyCode == KeyEvent.VK_DELETE)
				{
					keyPress = Messages.getString(decode(""));
				} else
				{
					// Keys without a message of their own use AWT's default key name.
					keyPress = KeyEvent.getKeyText(keyCode);
				}
				if (modifiers > 0)
				{
					setText(keyText + Messages.getString(decode("")) + keyPress);
				} else
				{
					setText(keyPress);
				}
			}
		}
		revalidate();
	}

	private SystemColor focusedBackground = SystemColor.window;
	private Color unfocusedBackground = SystemColor.desktop;

	public void keyReleased(KeyEvent e)
	{
		// nothing to do
	}

	@Override
	public void processFocusEvent(FocusEvent e)
	{
		// super runs first so focus listeners still get the event.
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_GAINED)
		{
			setBackground(focusedBackground);
			updateUI();
		} else if (e.getID() == FocusEvent.FOCUS_LOST)
		{
			setBackground(unfocusedBackground);
			updateUI();
		}
	}

	public void keyTyped(KeyEvent e)
	{
		// nothing to do
	}

	// CHECKSTYLE:OFF
	private final static String decode(final String s)
	{
		// Each char is XORed with a key picked by its index modulo 5; since XOR undoes itself,
		// applying this twice returns the input.
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++)
		{
			final int ci = i;
			final char base = c[ci];
			final int k;
			switch (i % 5)
			{
			case 0:
				k = 96;
				break;
			case 1:
				k = 9;
				break;
			case 2:
				k = 114;
				break;
			case 3:
				k = 82;
				break;
			default:
				k = 64;
				break;
			}
			c[ci] = (char) (base ^ k);
		}
		return new String(c);
	}
	// CHECKSTYLE:ON

}

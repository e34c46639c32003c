/*
 * A menu item look-and-feel delegate that replaces BasicMenuItemUI's text painting. paintText
 * splits the label at its first '[' into a left part drawn at the usual text position and a right
 * part drawn in bold at a fixed offset from the item's right edge; without a '[' the whole text is
 * drawn as one part. Colours follow three cases: disabled with a UIManager colour, disabled
 * without one, drawn as an engraved double pass, and enabled, where armed items use the selection
 * foreground. Keys for the UIManager lookups pass through the private decode helper.
 */
package com.galnotec.project;

import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item UI that draws the text following a '[' separately, in bold, near
 * the right edge of the item.
 */

public class PortMenuItemUI extends BasicMenuItemUI
{

    /** The port this UI belongs to. */
    final Port port;

    public PortMenuItemUI(Port originalPort)
    {
        super();
        this.port = originalPort;
    }

    @Override
    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text)
    {
        ButtonModel model = menuItem.getModel();
        FontMetrics fm = g.getFontMetrics();
        int mnemIndex = menuItem.getDisplayedMnemonicIndex();

        // The two text parts and the x position of the second one.
        String member1 = "";
        String member2 = "";
        int member2X = 0;

        // Get the default font settings.
        Font original = g.getFont();
        // Bold variant of the current font with the same family and size, used only for member2.
        Font bbold = new Font(original.getFamily(), Font.BOLD, original.getSize());

        // Text after '[' is drawn as a separate part on the right.
        boolean hasMember1 = (text.indexOf('[') != -1);

        if (hasMember1)
        {
            // Example: 'out[INT' splits into 'out' and 'INT'; on an item 300 pixels wide INT
            // starts at x = 210, 90 pixels from the right edge. Only the first '[' splits, so any
            // later one stays inside member2.
            int delim = text.indexOf('[');

            member1 = text.substring(0, delim);
            member2 = text.substring(delim + 1);
            member2X = menuItem.getSize().width - 90;
        }
        else member1 = text;

        if (!model.isEnabled())
        {
            // *******************************************************************
            // ********************* Controls are DISABLED *********************
            if (UIManager.get(decode("")) instanceof Color)
            {
                // When the look-and-feel supplies a Color under this key, disabled text is drawn
                // flat in that colour.
                g.setColor(UIManager.getColor(decode("")));
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, member1, mnemIndex, textRect.x,
                        textRect.y + fm.getAscent());

                if (hasMember1)
                {
                    g.setFont(WFUtils.getCompatibleFont(bbold, member2));
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, member2, mnemIndex, member2X,
                            textRect.y + fm.getAscent());
                    // The original font is restored so the rest of the painting is not drawn in
                    // bold.
                    g.setFont(original);
                }
            }
            else
            {
                // Without such a colour the text gets an engraved look: it is drawn once in a
                // lighter shade of the background, then again one pixel up and to the left in a
                // darker shade.
                g.setColor(menuItem.getBackground().brighter());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, member1, mnemIndex, textRect.x,
                        textRect.y + fm.getAscent());

                if (hasMember1)
                {
                    g.setFont(WFUtils.getCompatibleFont(bbold, member2));
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, member2, mnemIndex, member2X,
                            textRect.y + fm.getAscent());
                    g.setFont(original);
                }

                g.setColor(menuItem.getBackground().darker());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, member1, mnemIndex, textRect.x - 1,
                        textRect.y + fm.getAscent() - 1);

                if (hasMember1)
                {
                    g.setFont(WFUtils.getCompatibleFont(bbold, member2));
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, member2, mnemIndex,
                            member2X - 1, textRect.y + fm.getAscent() - 1);
                }
            }
        }
        else
        {
            // *******************************************************************
            // ********************* Controls are ENABLED *********************
            if (model.isArmed() || menuItem instanceof JMenu && model.isSelected())
            {
                // Armed items, and selected menus, take the selection foreground; otherwise the
                // colour already set on the Graphics is used.
                g.setColor(selectionForeground); // Uses protected field.
            }

            BasicGraphicsUtils.drawStringUnderlineCharAt(g, member1, mnemIndex, textRect.x,
                    textRect.y + fm.getAscent());

            if (hasMember1)
            {
                // The right part is dark gray unless the item is armed, in which case it keeps the
                // selection foreground set above.
                if (!model.isArmed()) g.setColor(Color.gray.darker().darker());

                g.setFont(WFUtils.getCompatibleFont(bbold, member2));
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, member2, mnemIndex, member2X,
                        textRect.y + fm.getAscent());
            }
        }
    }

    /**
     * Reverses the XOR scrambling of the string constants.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            // Same position-modulo-5 XOR scheme as in ItemTransferDialog, with its own five keys;
            // applying it twice returns the input.
            switch (i % 5)
            {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 102;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }
}

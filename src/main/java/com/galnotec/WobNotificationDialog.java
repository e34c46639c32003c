/*
 * Modal dialog owned by the main frame that shows an image loaded fresh from the temp files
 * folder, then, if any keys were passed, a scrollable read-only list naming each Wob and its
 * group, and finally an OK button. Names and groups come from WobHandler after loadWobs runs. The
 * list is built by appending styled strings to the text pane's document, and the scroll position
 * is reset later on the event queue. Pressing OK hides and disposes the dialog.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Modal dialog that lists Wobs by name and group.
 */
public class WobNotificationDialog
                           extends JDialog
                           implements ActionListener
{
    final WobHandler handler;

	/**
     * Create a new dialog.
     * @param handler the Wob handler
     * @param wobMessages keys of the Wobs to list
     */
    public WobNotificationDialog(final WobHandler handler, final Vector wobMessages)
    {
        super(WF.mainFrame, Messages.getString(decode("")), true);
        this.handler = handler;
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JLabel imageLabel = new JLabel(new ImageIcon(WF.getNonCachedImage(new File(WFConstants.TMPFILES_FOLDER, decode("") + File.separator + decode("")))));
        imageLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        contentPane.add(decode(""), imageLabel);
        // With an empty vector only the image and the OK button appear.
        if(wobMessages.size() > 0)
        {
            final JTextPane textPane2 = new WrappingTextPane(this, handler);
            final Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(decode(""));
            // plain inherits from the shared default style, whose font family is set next, and
            // bold inherits from plain, so both pick up that family through the parent chain.
            final Style plain = textPane2.addStyle(decode(""), defaultStyle);
            StyleConstants.setFontFamily(defaultStyle, decode(""));
            final Style bold = textPane2.addStyle(decode(""), plain);
            StyleConstants.setBold(bold, true);
            Document document = textPane2.getDocument();

            textPane2.setEditable(false);
            textPane2.setOpaque(false);
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), BorderFactory.createEtchedBorder());
            // Runs before the loop below resolves each key's name and group through WobHandler.
            WobHandler.loadWobs();

            // One key picks the singular introduction; two or more pick the other message followed
            // by a space.
            String initialMessage = wobMessages.size() == 1 ? Messages.getString(decode("")) : Messages.getString(decode("")) + " ";
            // A failed insert only prints its trace; the entries are still appended afterwards.
            try
            {
                document.insertString(document.getLength(), initialMessage, textPane2.getStyle(decode("")));
            } catch (Exception e){e.printStackTrace();}
            // The first entry is appended as is and each later one gets a separator prefix, so
            // keys A and B give A's text, then the separator plus B's text.
            boolean usedFirst = true;
            Enumeration e2 = wobMessages.elements();
            while (e2.hasMoreElements())
            {
                StringBuffer b2 = new StringBuffer();
                String key = (String)e2.nextElement();
                String messageContent = WFUtils.format(Messages.getString(decode("")), new Object[]
                        { WobHandler.getName(key), WobHandler.getGroup(key) });
                if(usedFirst)
                {
                    b2.append(messageContent);
                }
                else
                {
                    b2.append(decode("") + messageContent);
                }
                usedFirst = false;
                try
                {
                    document.insertString(document.getLength(), b2.toString(), textPane2.getStyle(decode("")));
                } catch (Exception e){e.printStackTrace();}
            }

            final JScrollPane scrollPane = new JScrollPane(textPane2);
            // The width matches the image's preferred width and the height is fixed at 65 pixels,
            // so longer lists scroll.
            scrollPane.setPreferredSize(new Dimension(imageLabel.getPreferredSize().width, 65));
            // Queued on the event thread so the scroll reset runs after the constructor has
            // finished filling the document.
            SwingUtilities.invokeLater(new ScrollToOriginTask(this, handler, scrollPane));
            contentPane.add(decode(""), scrollPane);
        }
        JPanel panel = new JPanel();
        JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
        okButton.addActionListener(this);
        panel.add(okButton);
        contentPane.add(decode(""), panel);

    }


	/**
     * Handle dialog events (corresponding to OK button pressed)
     *
     */
    public void actionPerformed(ActionEvent arg0)
    {
        // Hiding first and then disposing releases the dialog's window resources.
        setVisible(false);
        dispose();
    }// end method actionPerformed

    /**
     * Position-cycled XOR over five keys, as in the other classes.
     */
    private static String decode(final String source)
    {
        final char[] result = source.toCharArray();
        final int length = result.length;

        for(int i = 0; i < length; i++)
        {
            final int index = i;
            final char c = result[index];
            final int key;

            switch(i % 5)
            {
                case 0: key = 11; break;
                case 1: key = 112; break;
                case 2: key = 12; break;
                case 3: key = 32; break;
                default: key = 47; break;
            }
            result[index] = (char)(c ^ key);
        }
        return new String(result);
    }

}// end com.galnotec.WobNotificationDialog

/*
 * Label that paints its icon and then overlays black text: an optional message when a property has
 * a particular value, and a version line built from a properties entry plus a minor revision taken
 * from the shared Preferences.
 */
package com.galnotec;

import com.galnotec.project.Preferences;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Draws the version text.
 */
final class VersionLabel extends JLabel
{
    final Properties properties;

    final String productName;

    final WobHandler handler;

    VersionLabel(final WobHandler handler, final Icon icon,
                 final Properties properties,
                 final String productName)
    {
        super(icon);
        this.handler = handler;
        this.properties = properties;
        this.productName = productName;
    }

    @Override
    public void paint(final Graphics g)
    {
        super.paint(g);
        g.setColor(Color.black);
        // Drawn at (10, 20) only when the property matches; the version line below is always drawn
        // at (10, 35).
        if (properties.getProperty(decode("")).equals(decode("")))
        {
            g.drawString(Messages.getString(decode("")),
                         10, 20);
        }

        String galnoTecVersion = properties.getProperty(decode(""));
        // Spaces are stripped from the product name before it and the version form the preferences
        // key.
        String wobVersion = WobHandler.createUpdateVersionKey(productName.replaceAll(" ", ""), galnoTecVersion);
        String wobMinorRevision = Preferences.properties.getProperty(wobVersion);
        // A missing revision entry becomes empty, so only the base version is shown.
        if (wobMinorRevision == null)
        {	
            wobMinorRevision = "";
        }

        String format = galnoTecVersion + "" + wobMinorRevision;
        g.drawString(Messages.getString(decode("")) + format,
                     10, 35);
    }


    /**
     * Same five-position cycling XOR as in LicenseDialog, with its own key values.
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
                case 0: key = 75; break;
                case 1: key = 124; break;
                case 2: key = 111; break;
                case 3: key = 80; break;
                default: key = 96; break;
            }
            result[index] = (char)(c ^ key);
        }
        return new String(result);
    }

}// end com.galnotec.VersionLabel

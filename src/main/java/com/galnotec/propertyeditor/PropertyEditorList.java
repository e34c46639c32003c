/*
 * Lays out property editors in a two-column grid of labels and controls. Each row is placed at the
 * row counter, which addCollection and finishedAddingCollections advance before placing.
 */
package com.galnotec.propertyeditor;

import com.galnotec.WobHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The panel of one tab: lays out the editors of its collections in rows of
 * label and control, a separator between two collections. With
 * <code>showWob</code> it is headed by the icon and name of the wob type
 * <code>wobId</code>.
 */
public class PropertyEditorList extends JPanel {

    /**
     * Last grid row used; the optional header sits on row 0.
     */
    private int row;

    public PropertyEditorList(String wobId, boolean showWob) {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        if (showWob) {
            JLabel header = new JLabel(WobHandler.getName(wobId),
                    new ImageIcon(WobHandler.getIconImage(wobId, null, true)), JLabel.LEFT);
            GridBagConstraints c = constraints(0, 2);
            c.insets = new Insets(0, 0, 6, 0);
            add(header, c);
        }
    }

    private GridBagConstraints constraints(int x, int width) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = row;
        c.gridwidth = width;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(1, 2, 1, 2);
        return c;
    }

    /**
     * Example with the header and two collections of two editors: separator on row 1, editors on
     * rows 2–3, separator on row 4, editors on rows 5–6, filler on row 7.
     */
    public void addCollection(PropertyEditorCollection collection) {
        // An empty collection adds no rows and no separator.
        if (collection.getPropertyEditors().isEmpty())
            return;
        // The header counts as a component, so with showWob even the first collection is set off
        // by a separator.
        if (getComponentCount() > 0) {
            row++;
            GridBagConstraints c = constraints(0, 2);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(4, 0, 4, 0);
            add(new JSeparator(), c);
        }
        for (int i = 0; i < collection.getPropertyEditors().size(); i++) {
            WfPropertyEditor editor = (WfPropertyEditor) collection.getPropertyEditors().elementAt(i);
            row++;
            GridBagConstraints c = constraints(0, 1);
            // Labels stick to the top-left so they line up with the first line of tall controls
            // such as text areas.
            c.anchor = GridBagConstraints.NORTHWEST;
            add(editor.getLabelComponent(), c);
            c = constraints(1, 1);
            // Only the control column takes extra width.
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(editor.getEditorComponent(), c);
        }
    }

    /**
     * Closes the rows: the space left below them stays empty.
     */
    public void finishedAddingCollections() {
        row++;
        GridBagConstraints c = constraints(0, 2);
        // The filler takes all spare height, so the rows stay packed at the top.
        c.weighty = 1;
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        add(filler, c);
    }
}

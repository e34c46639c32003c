package com.galnotec.propertyeditor;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tabs of property editor lists shown in the properties view. With the
 * tab selection system on, the tab the user chose stays chosen for the next
 * wob that has a tab of that title.
 */
public class EditorListTabs extends JTabbedPane implements ChangeListener {

    private static String selectedTabTitle;

    public void createPanelTab(String title, PropertyEditorList list) {
        addTab(title, new JScrollPane(list));
    }

    public void enableTabSelectionSystem() {
        int index = selectedTabTitle == null ? -1 : indexOfTab(selectedTabTitle);
        if (index >= 0)
            setSelectedIndex(index);
        addChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        if (getSelectedIndex() >= 0)
            selectedTabTitle = getTitleAt(getSelectedIndex());
    }
}

package com.galnotec;

import com.galnotec.gui.DiagramPane;
import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ComponentUnionLayout;
import com.galnotec.project.Project;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Interface between Wobs in Wob lists and Wobs in the IconPane
 */
public class WobDragController
{
    ComponentDragListener mouseHandler = new ComponentDragListener(this);

    // whether we're in the middle of a drag operation
    boolean active = false;

    // the dragged Wob
    WobAction selectedItem;

    // the drag indicator
    JComponent dragIndicator;

    // the invisible drag trap
    JComponent mouseTrap;

    // the source component of the drag event
    JComponent sourceComponent;

    // whether mouse events are taken from the source component
    boolean sourceMouse;

    public boolean isActive()
    {
        return active;
    }

    /**
     * Start a drag operation, or initialize it for deferred turning into
     * a drag operation.
     *
     * @param dragNow whether the caller gives us permission to do a full drag
     */
    public void start(WobAction selectedItem, int x, int y, boolean beginDrag,
                      JComponent c, boolean dragNow)
    {
        // remember the drag source and item
        this.sourceMouse = beginDrag;
        this.selectedItem = selectedItem;

        // start the drag by creating the drag icon and the mouse trap
        if (dragNow)
        {
            sourceComponent = c;
            active = true;
            mouseTrap = WF.activateMouseTrap();
            mouseTrap.setLayout(new ComponentUnionLayout());
            dragIndicator = new WobIconPanel(this, selectedItem);
            mouseTrap.add(dragIndicator);

            dragIndicator.setSize(new Dimension(32, 41));
            Point p = new Point(x, y);

            SwingUtilities.convertPointFromScreen(p, mouseTrap);

            dragIndicator.setLocation(p);

            // listen on the source component or on the mouse trap
            if (beginDrag)
            {
                c.addMouseMotionListener(mouseHandler);
                c.addMouseListener(mouseHandler);
            }
            else
            {
                mouseTrap.addMouseMotionListener(mouseHandler);
                mouseTrap.addMouseListener(mouseHandler);
            }
        }
        else
        {
            active = false;
        }

    }

    /**
     * Load the dragged item's project and drop it at the given position.
     */
    public void drop(int x, int y)
    {
        WF.removeHelpTexts();
        final Project project;
        if (selectedItem.isDefault())
        {
            project = Project.loadProjectPrompt(false, null);
        }
        else if (selectedItem.isAvailable())
        {
            project = Project.loadProject(new File(selectedItem.getFile(),
                                                    decode("")), false);
            if (project != null)
            {
                project.setName((String)selectedItem.getValue(decode("")));
            }
        }
        else
        {
            project = Project.loadProject(selectedItem.getWobName());
        }
        SwingUtilities.invokeLater(new WobDropper(this, project, x, y));
    }// end method drop()


    /**
     * Get the icon pane of the active project, or null if there is none.
     */
    public DiagramPane getActiveIconPane()
    {
        if (WF.getActiveProject() == null)
        {
            return null;
        }
        else
        {
            return WF.getActiveProject().getWobExplorer().
                       getWobContentsPane().getIconPane();
        }

    }

    public WobDragController()
    {
        mouseHandler = new ComponentDragListener(this);
    }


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
                case 0: key = 24; break;
                case 1: key = 73; break;
                case 2: key = 125; break;
                case 3: key = 65; break;
                default: key = 50; break;
            }
            result[index] = (char)(c ^ key);
        }
        return new String(result);
    }

}// end com.galnotec.WobDragController

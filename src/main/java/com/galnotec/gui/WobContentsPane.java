package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.profiler.ProfilerDialog;
import com.galnotec.project.WobModel;
import com.galnotec.publish.WobPublisher;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The tab pane of a "document window".
 */
public class WobContentsPane extends JTabbedPane
	implements PropertyChangeListener, ActionListener
{
	private WobContentsView scriptView;
	private LayoutPane layoutPane;
	private JSplitPane splitPane;
	private ProjectView projectView;

	// the model (WOB or Project)
	private WobModel wobModel;

	// JPanels used as containers
	private JPanel scriptPanel;
	private JPanel layoutPanel;
	private JPanel splitPanel;

	// possible layout modes:
	public static final int SPLIT_MODE = 0;
	public static final int SCRIPT_MODE = 1;
	public static final int LAYOUT_MODE = 2;

	// the default layout mode is SPLIT_MODE
	static int defaultMode = SPLIT_MODE;

	/**
	 * Return the layout mode.
	 */
	public static int getMode(WobContentsPane obj)
	{
		if (obj.getWobModel().getType() == 3)
			return defaultMode;
		else
			return SCRIPT_MODE;
	}
	/**
	 * Return <code>true</code> if the stage is visible.
	 */
	public boolean stageIsVisible()
	{
		return getMode(this) == LAYOUT_MODE || getMode(this) == SPLIT_MODE;
	}
	/**
	 * Return the script view.
	 */
	public WobContentsView getScriptView()
	{
		return scriptView;
	}
	/**
	 * Handle actions.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getID() == 4)
		{
			if (wobModel.getType() == 3)
			{
				getWobModel().openScenePropertiesDialog();
			}
		} else
			if (ae.getID() == 1)
			{
				if (wobModel.getType() == 3)
				{
					WobPublisher.publish(false, false, getWobModel());
				}
			} else
				if (ae.getID() == 15)
				{
					if (wobModel.getType() == 3)
					{
						ProfilerDialog.show(getWobModel());
					}
				} else
					if (ae.getID() == 10)
					{
						if (wobModel.getType() == 3)
						{
							WobPublisher.publish(false, true, getWobModel());
						}
					} else
						if (ae.getID() == 7)
						{
							if (wobModel.getType() == 3)
							{
								WobPublisher.publish(true, false, getWobModel());
							}
						}
	}

	public DiagramPane getIconPane()
	{
		return scriptView.getDiagram();
	}
	/**
	 * Return the associated LayoutPane.
	 */
	public LayoutPane getLayoutPane()
	{
		return layoutPane;
	}
	/**
	 * Handle property changes.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		if (pce.getPropertyName().equals(decode("")))
		{
			// nothing to do for this property
		} else
			if (pce.getPropertyName().equals(decode("")) ||
				pce.getPropertyName().equals(decode("")))
			{
				scriptView.rebuildDiagram();
			} else
				if (pce.getPropertyName().equals(decode("")))
				{
					scriptView.rebuildDiagram();
				}
				else
					if (pce.getPropertyName().equals(decode("")))
					{
						// nothing to do for this property
					}
					else
						if (pce.getPropertyName().equals(decode("")))
							layoutPane.repaint();
						else
							if (pce.getPropertyName().equals(decode("")) ||
									pce.getPropertyName().equals(decode("")))
							{
								Object n = (Object) pce.getNewValue();
								if (n instanceof WobModel)
								{
									WobModel mm = (WobModel) pce.getNewValue();
									scriptView.notifyModelChanged(mm);
								}
							}
							else
								if (pce.getPropertyName().equals(decode("")))
								{
									getLayoutPane().getLayerManager().refreshLayers();
								}
	}
	/**
	 * Return the associated WobModel.
	 */
	public WobModel getWobModel()
	{
		return wobModel;
	}
	/**
	 * Return the parent ProjectView.
	 */
	public ProjectView getWobExplorer()
	{
		return projectView;
	}
	/**
	 * Return the display string of this WobContentsPane.
	 */
	public String toString()
	{
		return decode("");
	}
	/**
	 * This WobContentsPane's document window was closed: post updates to the project explorer etc.
	 */
	public void closed()
	{
		scriptView.refreshView();

		// notify the LayoutPane
		if (getLayoutPane() != null)
			getLayoutPane().closed();

		// clean up
		wobModel.removeNamedChangeListener(this);
		getWobModel().getSelectionManager().removePropertyChangeListener(this);

		activateTools(false);

		// the scene menu items are disabled
		WF.updateSceneMenuItems(false, false);
	}
	/**
	 * Enable or disable tools in the tool bar.
	 */
	public void activateTools(boolean flag)
	{
		if (flag)
		{
			if (wobModel.getType() == 3)
			{
				WF.activateTool(4, this);
				WF.activateTool(1, this);
				WF.activateTool(15, this);
				WF.activateTool(10, this);
				WF.activateTool(7, this);
			}
		} else
		{
			WF.deactivateTool(4);
			WF.deactivateTool(1);
			WF.deactivateTool(15);
			WF.deactivateTool(10);
			WF.deactivateTool(7);
		}
	}
	/**
	 * Called to (re-)build the tab contents depending on the layout mode.
	 */
	final void rebuildLayout()
	{
		if (getMode(this) == SPLIT_MODE)
		{
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scriptView, layoutPane);

			splitPane.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
				put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), decode(""));

			splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
			splitPane.setOneTouchExpandable(false);
			splitPane.setResizeWeight(1);

			splitPanel.removeAll();
			splitPanel.add(decode(""), splitPane);

			if (getSelectedIndex() != 0)
				setSelectedIndex(0);

			WF.updateSceneMenuItems(true, true);
		} else
			if (getMode(this) == SCRIPT_MODE)
			{
				scriptPanel.removeAll();
				scriptPanel.add(decode(""), scriptView);

				if (getSelectedIndex() != 1)
				{
					setSelectedIndex(1);
				}
				CanvasPanel.hideZoomWindow();
				WF.updateSceneMenuItems(getWobModel().getType() == 3, false);
			} else
			{
				layoutPanel.removeAll();
				layoutPanel.add(decode(""), layoutPane);

				if (getSelectedIndex() != 2)
					setSelectedIndex(2);

				WF.updateSceneMenuItems(true, true);
			}

		// enable/disable tab components depending on document type
		boolean b = getWobModel().getType() == 3;
		setEnabledAt(0, b);
		setEnabledAt(2, b);
	}
	/**
	 * Constructs a new WobContentsPane.
	 * @param wm	The WobModel to load into this view.
	 * @param view	A parent ProjectView.
	 */
	public WobContentsPane(WobModel wm, ProjectView view)
	{
		super(SwingConstants.BOTTOM);

		wobModel = wm;
		projectView = view;

		setBorder(null);
		setUI(new WobTabbedPaneUI(this));

		wobModel.addNamedChangeListener(this);
		getWobModel().getSelectionManager().addPropertyChangeListener(this);


		if (wm.getType() == 3)
		{
			// create the stage
			layoutPane = new LayoutPane(this);
		}

		// create the script view
		scriptView = new WobContentsView(this);

		// create container panels
		scriptPanel = new JPanel();
		scriptPanel.setLayout(new BorderLayout());
		layoutPanel = new JPanel();
		layoutPanel.setLayout(new BorderLayout());
		splitPanel = new JPanel();
		splitPanel.setLayout(new BorderLayout());

		add(Messages.getString(decode("")), splitPanel);
		add(Messages.getString(decode("")), scriptPanel);
		add(Messages.getString(decode("")), layoutPanel);

		activateTools(true);

		rebuildLayout();

		WobHandler.enableOperators(wm.getType() == 3);

		addChangeListener(new TabChangeListener2(this));
	}
	private static String decode(final String dummy)
	{
		char[] chars = dummy.toCharArray();
		final int len = chars.length;
		for (int i = 0; i < len; i ++)
		{
			char d = (char) 0;
			int x = i % 5;

			switch (x)
			{
				case 0: d = 56; break;
				case 1: d = 67; break;
				case 2: d = 107; break;
				case 3: d = 60; break;
				default: d = 65;
			}

			char c = chars[i];
			c = (char) (c ^ d);
			chars[i] = c;
		}

		return new String(chars);
	}
}

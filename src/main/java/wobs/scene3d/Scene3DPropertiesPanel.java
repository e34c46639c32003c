/*
 * Edits the properties of a 3D scene wob. It lays out five node trees, an embedded preview and a
 * tabbed set of config panels, all built over one shared Scene3DDataModel. It also keeps dialog
 * bounds, splitter positions and the screenshot flag in a settings file between sessions. init
 * must run first: it stores the properties and data model, reads the settings and calls
 * buildLayout, which creates every component and defers sizing and preview start to the event
 * thread. Toolbar actions replace, export, batch-convert or simplify the scene, or open a separate
 * GL preview. Zip archives written by writeZipArchive are read back by loadSceneNode, which picks
 * a reader from the first byte of the first entry.
 */
package wobs.scene3d;

import com.galnotec.LicenseManager;
import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.player.WfImage;
import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.tabs.AnimationConfigPanel;
import wobs.scene3d.gui.tabs.InfoPropertiesPanel;
import wobs.scene3d.gui.tabs.LightConfigPanel;
import wobs.scene3d.gui.tabs.LoadingConfigPanel;
import wobs.scene3d.gui.tabs.MeasurementConfigPanel;
import wobs.scene3d.gui.tabs.NavigationConfigPanel;
import wobs.scene3d.gui.tabs.RenderingConfigPanel;
import wobs.scene3d.gui.tabs.ShapeConfigPanel;
import wobs.scene3d.gui.tabs.ViewpointConfigPanel;
import wobs.scene3d.gui.trees.AnimationTreePanel;
import wobs.scene3d.gui.trees.GroupTreePanel;
import wobs.scene3d.gui.trees.LightTreePanel;
import wobs.scene3d.gui.trees.ShapeTreePanel;
import wobs.scene3d.gui.trees.ViewpointTreePanel;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.io.PlayerW3FFileWriter;
import wobs.scene3d.io.SceneGraphLoader;
import wobs.scene3d.io.WF3DParser20;
import wobs.scene3d.io.WF3DParser4_0;
import wobs.scene3d.io.X3DParser;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.SimplygonManager;
import wobs.scene3d.util.Utils;

/**
 * Acts as its own listener for several things: toolbar buttons and size fields, tab switches,
 * selection in the trees, and the GL preview frame being hidden, which restarts the embedded
 * preview.
 */
public class Scene3DPropertiesPanel extends WobPropertiesPanel
	implements ActionListener, ChangeListener, TreeSelectionListener, ComponentListener {

	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = 8648935522727044008L;
	
	/**
	 * Components with different settings
	 */
	private ShapeTreePanel shapeTree;
	/**
	 * buildLayout registers the group tree and shape tree as selection listeners of each other, so
	 * each is told when the other's selection changes.
	 */
	private GroupTreePanel groupTree;
	private LightTreePanel lightTree;
	private ViewpointTreePanel viewpointTree;
	private AnimationTreePanel animationTree;
	private ShapeConfigPanel shapeConfig;
	private LightConfigPanel lightConfig;
	private ViewpointConfigPanel viewpointConfig;
	private AnimationConfigPanel animationConfig;
	private RenderingConfigPanel renderingConfig;
	private NavigationConfigPanel navigationConfig;
	private LoadingConfigPanel loadingConfig;
	private InfoPropertiesPanel infoProperties;
	private MeasurementConfigPanel measurementConfig;

	/**
	 * Panel holding the preview component
	 */
	private JScrollPane previewScroll;
	
	/**
	 * Component to preview the scene
	 */
	PreviewComponent preview;

	/**
	 * Buttons
	 */
	private JButton replaceSceneButton;
	private JButton saveSceneButton;
	private JButton convertScenesButton;
	private JButton previewButton;
	private JButton simplifyButton;
	private NumberFieldWithFocusAction widthField;
	private NumberFieldWithFocusAction heightField;
	/**
	 * Its selected state is the boolean written last by saveSettings. The deferred part of
	 * buildLayout sets it from screenshotEnabled.
	 */
	JCheckBox screenshotCheckBox;
	
	/**
	 * Tabbed pane between the different settings
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * Split panes of the layout
	 */
	JSplitPane shapeSplit;
	JSplitPane groupSplit;
	JSplitPane lightSplit;
	JSplitPane viewpointSplit;
	JSplitPane mainSplit;
	JSplitPane previewSplit;
	
	/**
	 * Positions of the splitters
	 */
	int shapeSplitLocation;
	/**
	 * Split locations are read in init and applied only when stored dialog bounds exist.
	 * groupSplitLocation sits after the other five in the settings file and falls back to a
	 * computed value when absent.
	 */
	int groupSplitLocation;
	int lightSplitLocation;
	int viewpointSplitLocation;
	int mainSplitLocation;
	int previewSplitLocation;

	/**
	 * Stays true when the settings file ends before its trailing boolean.
	 */
	boolean screenshotEnabled = true;
	
	/**
	 * Frame bounds
	 */
	public Rectangle dialogBounds;
	
	/**
	 * File that holds the dialog settings
	 */
	private File settingsFile = Utils.createResourceFile(decryptString(""));
	
	/**
	 * Reference to the data model of the file being edited
	 */
	Scene3DDataModel dataModel;
	
	/**
	 * Reference to the scene properties object
	 */
	Scene3DProperties sceneProperties;
	
	/**
	 * Preview window
	 */
	private GLPreviewFrame previewFrame;
	
	/**
	 * Browser used to load textures
	 */
	private GUIBrowser browser;
	
	/**
	 * Constructor to initialize the needed fields
	 */
	public Scene3DPropertiesPanel() {
		// Only opens and closes a Utils scope. The fields used by the other methods are set in
		// init, so init has to run before any of them.
		Utils.enterScope();
		
		Utils.exitScope();
	}
	
	/**
	 * Capture a screenshot of the operator area on the canvas
	 * @return the captured image, or null if the wob is not a scene operator
	 */
	public WfImage captureScreenshot() {
		// Walks from the wob model to the canvas panel to get an image of the operator area. It
		// then copies the image into a row-major int array whose scan width equals the image
		// width, so a 200 by 100 image fills 20000 ints.
		if (sceneProperties._getWobModel().isSceneOperator()) {
			Image img = sceneProperties._getWobModel().getProject().getWobExplorer().getWobContentsPane().getLayoutPane().getCanvasPanel().getScreenShot(
					sceneProperties._getWobModel().getOperatorAreaModel(), ((OperatorAreaModel)sceneProperties.getTargetArea()).getOperatorArea());
            
            //create an array of ints for storing the pixels
            int pixels[] = new int[img.getWidth(null) * img.getHeight(null)];

            //Create a PixelGrabber to read the image
            PixelGrabber pgr = new PixelGrabber(img, 0, 0, img.getWidth(null), img.getHeight(null),
                      pixels, 0, img.getWidth(null));
            // If grabbing fails, the trace is printed and the array keeps its default zeros, so a
            // blank image is still returned rather than null.
            try {
            	//grab the pixels from the image
                pgr.grabPixels();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
            // The pixel array and the image's own width and height are handed to WfImage, so the
            // image dimensions must not change between the two reads.
            return new WfImage(pixels, img.getWidth(null), img.getHeight(null), null, 1);
		}
		
		// Null reaches preview.setBackground through the callers, which clears any background
		// image.
		return null;
	}
	
	/**
	 * Initializes the fields needed
	 * @param properties reference to the current properties
	 */
	@Override
	public void init(WobProperties properties) {
		// Times each phase of init through the Utils elapsed-time log.
		Utils.logElapsedWithLabel(decryptString(""));
		
		this.setLayout(new BorderLayout());

		// The browser is created before buildLayout because the rendering and shape config panels
		// receive it, and readBinaryScene loads textures through it.
		browser = new GUIBrowser();
	
		// Any WobProperties that is not a Scene3DProperties fails here with a ClassCastException.
		sceneProperties = (Scene3DProperties)properties;
		
		dataModel = sceneProperties.getScene3DDataModel();
		
		// load the saved settings
		if (settingsFile.exists()) {
			try {
				// The settings layout is four bounds ints, then the shape, light, viewpoint, main
				// and preview splitter ints, then an optional group splitter int and an optional
				// boolean. This matches the order saveSettings writes.
				DataInputStream input = new DataInputStream(new FileInputStream(settingsFile));
				dialogBounds = new Rectangle(input.readInt(), input.readInt(), input.readInt(), input.readInt());
				shapeSplitLocation = input.readInt();
				lightSplitLocation = input.readInt();
				viewpointSplitLocation = input.readInt();
				mainSplitLocation = input.readInt();
				previewSplitLocation = input.readInt();
				try {
					// A file that ends after nine ints lands here. For example, shape 200 and
					// light 400 give a group location of 300.
					groupSplitLocation = input.readInt();
				} catch (Exception e2) {
					groupSplitLocation = (shapeSplitLocation + lightSplitLocation) / 2;
				}
				try {
					// A missing trailing boolean leaves screenshotEnabled at its default of true.
					screenshotEnabled = input.readBoolean();
				} catch (Exception e2) {
				}
			} catch (Exception e) {
				Utils.logException(decryptString(""), e);
				// A failure in the first nine ints clears dialogBounds. The deferred layout step
				// then computes default bounds and ignores any splitter values already read.
				dialogBounds = null;
			}
		}
		
		// Marks the end of settings loading before the layout is built.
		Utils.logElapsedWithLabel(decryptString(""));
		
		// build the layout
		buildLayout();

		// Marks the end of init, after buildLayout has queued its deferred sizing step.
		Utils.logElapsedWithLabel(decryptString(""));
	}
	
	/**
	 * Build the layout of the panel
	 */
	private void buildLayout() {
		// Runs from init and again from replaceScene. removeAll drops the previous toolbar and
		// splits so a rebuild does not stack components, and every tree and panel is recreated
		// over the current dataModel.
		Utils.enterScope();
		
		// remove all components
		this.removeAll();
		
		// create shape tree
		shapeTree = new ShapeTreePanel(dataModel);

		// create group tree
		groupTree = new GroupTreePanel(dataModel);
		// These cross registrations must follow both constructions, since each tree needs the
		// other to exist.
		groupTree.addSelectionListener(shapeTree);
		shapeTree.addSelectionListener(groupTree);

		// create preview panel
		previewScroll = createPreviewPane();
		
		// create light tree
		lightTree = new LightTreePanel(dataModel);
		
		// create viewpoint and animation tree
		viewpointTree = new ViewpointTreePanel(dataModel);
		// The animation tree shares a split with the viewpoint tree below.
		animationTree = new AnimationTreePanel(dataModel);
		
		// listen to the trees
		shapeTree.addSelectionListener(this);
		// valueChanged switches tabs for the shape, light, viewpoint and animation trees only.
		// Selecting in the group tree reaches this panel but changes no tab.
		groupTree.addSelectionListener(this);
		lightTree.addSelectionListener(this);
		viewpointTree.addSelectionListener(this);
		animationTree.addSelectionListener(this);
		
		// create the sub panels
		renderingConfig = new RenderingConfigPanel(dataModel, this, browser);
		// The loading and info panels receive this panel; the info panel is refreshed from
		// actionPerformed when the preview size changes.
		navigationConfig = new NavigationConfigPanel(dataModel);
		loadingConfig = new LoadingConfigPanel(dataModel, this);
		infoProperties = new InfoPropertiesPanel(dataModel, this);
		measurementConfig = new MeasurementConfigPanel(dataModel);
		
		// ////////////////////////////////////////////////////////
		// Shape settings
		shapeConfig = new ShapeConfigPanel(this, dataModel, shapeTree, groupTree, browser);
		
		// ////////////////////////////////////////////////////////
		// Lighting settings
		lightConfig = new LightConfigPanel(this, dataModel, lightTree);
		
		// ////////////////////////////////////////////////////////
		// Viewpoint settings
		viewpointConfig = new ViewpointConfigPanel(dataModel, this, viewpointTree);
		
		// ////////////////////////////////////////////////////////
		// Animation settings
		animationConfig = new AnimationConfigPanel(dataModel, animationTree, this);
		
		// ////////////////////////////////////////////////////////
		// Tabbed pane with the different settings
		tabbedPane = new JTabbedPane();
		// The listener is attached before the tabs. Adding the first tab selects it and fires
		// stateChanged, which can already look up shapeConfig because every config panel exists by
		// now.
		tabbedPane.addChangeListener(this);
		// Tabs are found later by title through indexOfTab, which returns the first match, so the
		// nine titles must be distinct for stateChanged and valueChanged to pick the right tab.
		tabbedPane.addTab(shapeConfig.getTitle(), wrapInScrollPane(shapeConfig));
		tabbedPane.addTab(lightConfig.getTitle(), wrapInScrollPane(lightConfig));
		tabbedPane.addTab(viewpointConfig.getTitle(), wrapInScrollPane(viewpointConfig));
		tabbedPane.addTab(animationConfig.getTitle(), wrapInScrollPane(animationConfig));
		tabbedPane.addTab(renderingConfig.getTitle(), wrapInScrollPane(renderingConfig));
		tabbedPane.addTab(navigationConfig.getTitle(), wrapInScrollPane(navigationConfig));
		tabbedPane.addTab(loadingConfig.getTitle(), wrapInScrollPane(loadingConfig));
		tabbedPane.addTab(infoProperties.getTitle(), wrapInScrollPane(infoProperties));
		tabbedPane.addTab(measurementConfig.getTitle(), wrapInScrollPane(measurementConfig));
		
		// create the split panels
		viewpointSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewpointTree, animationTree);
		viewpointSplit.setContinuousLayout(true);
		viewpointSplit.setBorder(null);
		
		lightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lightTree, viewpointSplit);
		lightSplit.setContinuousLayout(true);
		lightSplit.setBorder(null);
		
		groupSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, groupTree, lightSplit);
		groupSplit.setContinuousLayout(true);
		groupSplit.setBorder(null);

		shapeSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, shapeTree, groupSplit);
		shapeSplit.setContinuousLayout(true);
		shapeSplit.setBorder(null);
		
		// The preview scroll pane sits left of the tab pane, and this pair forms the right side of
		// mainSplit.
		previewSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, previewScroll, tabbedPane);
		previewSplit.setContinuousLayout(true);
		previewSplit.setBorder(null);
		
		// create the main split
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, shapeSplit, previewSplit);
		// Continuous layout repaints while dragging, and the null border keeps nested splits from
		// drawing doubled edges.
		mainSplit.setContinuousLayout(true);
		mainSplit.setBorder(null);
				
		// recompute the preferred size
		viewpointSplit.resetToPreferredSizes();
		// Divider positions are reset from the preferred sizes of the trees before the resize
		// weights are set.
		lightSplit.resetToPreferredSizes();
		groupSplit.resetToPreferredSizes();
		shapeSplit.resetToPreferredSizes();

		// Weights give the top component its share of extra height. With 100 extra pixels the
		// shape tree gets 15, then group about 21, light about 21, and viewpoint and animation
		// about 21 each.
		viewpointSplit.setResizeWeight(0.5);
		lightSplit.setResizeWeight(0.33);
		groupSplit.setResizeWeight(0.25);
		shapeSplit.setResizeWeight(0.15);

		// ///////////////////////////////////////////////////////////////
		// Toolbar
		JToolBar toolbar = createToolBar();

		// ///////////////////////////////////////////////////////////////
		// dialog layout
		this.add(decryptString(""), toolbar);
		// The toolbar and main split go in under BorderLayout constraint strings returned by
		// decryptString.
		this.add(decryptString(""), mainSplit);

		// Validates the new component tree before the deferred step sizes and shows it.
		this.validate();
		
		// set the bounds of the dialog
		SwingUtilities.invokeLater(new Runnable() {
			// Runs after pending events, by which time the dialog can be reached through
			// getDialog. If there is no dialog, nothing here runs, including the preview start.
			public void run() {
				// update the dialog title
				if (getDialog() != null) {
					String title = getDialog().getTitle();
					// The title is cut at the same separator that is appended below, so rebuilding
					// after replaceScene does not append the file name twice.
					if (title.indexOf(decryptString("")) >= 0) {
						title = title.substring(0, title.indexOf(decryptString("")));
					}
					getDialog().setTitle(title + decryptString("") + Utils.stripExtension(dataModel.getDataFile().getName()));
					
					if (dialogBounds != null) {
						// use the stored bounds and divider locations
						getDialog().pack();
						
						// Divider locations are applied after pack so the split panes already have
						// sizes to place them in.
						shapeSplit.setDividerLocation(shapeSplitLocation);
						groupSplit.setDividerLocation(groupSplitLocation);
						lightSplit.setDividerLocation(lightSplitLocation);
						viewpointSplit.setDividerLocation(viewpointSplitLocation);
						mainSplit.setDividerLocation(mainSplitLocation);
						previewSplit.setDividerLocation(previewSplitLocation);
					} else {
						// compute default bounds from the available screen size
						Insets insets = new Insets(0, 0, 0, 0);
						// Without the main frame the insets stay zero and the whole screen size is
						// used.
						if (WF.mainFrame != null)
							insets = Toolkit.getDefaultToolkit().getScreenInsets(
									WF.mainFrame.getGraphicsConfiguration());
						// we restrict the bounds of the frame to the available screen dimensions
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						// For example, a 1920 by 1080 screen with a 40 pixel bottom inset leaves
						// 1920 by 1040 starting at the top left.
						screenSize.width -= (insets.left + insets.right);
						screenSize.height -= (insets.top + insets.bottom);
						dialogBounds = new Rectangle(insets.left, insets.top, screenSize.width, screenSize.height);
						
						// d is the dialog's current size. It is used instead of the full screen
						// area in any dimension where it is smaller, centered in that dimension.
						Rectangle d = getDialog().getBounds();
						// center the dialog if it is smaller than the screen
						if (d.getWidth() < dialogBounds.getWidth()) {
							dialogBounds.setSize(d.width, dialogBounds.height);
							// For example, a 1000 pixel wide dialog on 1920 usable pixels with no
							// left inset gets x = 460.
							dialogBounds.setLocation(insets.left + (int)((screenSize.width - dialogBounds.width) / 2), dialogBounds.y);
						}
						// Height is handled the same way as width, centering vertically within the
						// usable area below the top inset.
						if (d.getHeight()< dialogBounds.getHeight()) {
							dialogBounds.setSize(dialogBounds.width, d.height);
							dialogBounds.setLocation(dialogBounds.x, insets.top + (int)((screenSize.height - dialogBounds.height) / 2));
						}
					}
					// A rectangle under 10 by 10, such as a stored 0 by 0, is replaced with a
					// fixed 800 by 578 frame.
					if (dialogBounds.width < 10 && dialogBounds.height < 10) {
						// this is the default bounds
						dialogBounds = new Rectangle(0, 22, 800, 578);
					}
					getDialog().setBounds(dialogBounds);
	
					// The screenshot is taken only when the loaded flag allows it; otherwise the
					// preview keeps no background image.
					if (screenshotEnabled)
						preview.setBackground(captureScreenshot());
					// The preview's background color comes from the parent wob's display color.
					preview.backgroundColor = sceneProperties._getWobModel().getParent().getDisplayColor().getRGB();
					refreshPreview();
					// The preview starts only after size and background are set.
					preview.start();
					getDialog().validate();
					getDialog().repaint();
					// setSelected fires no ActionEvent, so this sync does not capture a second
					// screenshot through actionPerformed.
					screenshotCheckBox.setSelected(screenshotEnabled);
				}
				
				Utils.logElapsed();
			}
			// Calls inside run resolve to this inner method, which shadows the outer decryptString
			// and uses a different five-entry key.
			private String decryptString(String s) {
				char[] a = s.toCharArray();
				for (int i = 0, n = a.length; i < n; ++i) {
					// Each char is XORed with a key that repeats every five positions. Applying it
					// twice gives back the input, and the length never changes.
					a[i] ^= (char) (i % 5 == 0? 64 : i % 5 == 1? 107 : i % 5 == 2? 101 : i % 5 == 3? 10 : 109);
				}
				return new String(a);
			}
		});
		
		Utils.exitScope();
	}

	// ///////////////////////////////////////////////////////
	// construction methods
	
	/**
	 * Create the preview pane
	 * @return the little preview panel at the left
	 */
	private JScrollPane createPreviewPane() {
		// Must run after the shape and group trees exist, since the preview component receives
		// both trees. It is sized to the operator area.
		Utils.enterScope();
		
		int width = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().width;
		int height = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().height;
		
		// create the preview panel
		preview = new PreviewComponent(shapeTree.getTree(), groupTree.getTree(), width, height, dataModel.getGuiScene());
		preview.validate();
		preview.backgroundColor = sceneProperties._getWobModel().getParent().getDisplayColor().getRGB();
		// The preview is placed with CENTER and NONE on a gray grid-bag panel, which is itself
		// placed with BOTH inside content2.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.GRAY);
		panel.add(preview, GBC.create(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 5, 5, 3, 3));
		JPanel spacePanel = new JPanel(new GridBagLayout());
		spacePanel.setBackground(Color.GRAY);
		JPanel strutPanel = new JPanel(new GridBagLayout());
		JPanel panel2 = new JPanel();
		JPanel content2 = new JPanel(new GridBagLayout());
		content2.setBackground(Color.GRAY);
		content2.add(panel, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 0, 0, 0));
		
		Utils.exitScope();
		
		// The scroll pane lets a preview larger than its split area be scrolled.
		return new JScrollPane(content2);
	}
	
	/**
	 * Create the toolbar
	 * @return the resulting toolbar
	 */
	private JToolBar createToolBar() {
		// Creates all toolbar buttons with this panel as their listener, so actionPerformed tells
		// them apart by source.
		Utils.enterScope();
		
		// create a toolbar for the controls
		JToolBar toolbar = new JToolBar();
		toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toolbar.setFloatable(false);
		toolbar.setRollover(true);

		// create all the buttons
		replaceSceneButton = new JButton(new ImageIcon(Utils.getResourceUrl(decryptString(""))));
		replaceSceneButton.setMargin(new Insets(3, 3, 0, 3));
		replaceSceneButton.setToolTipText(Messages.getString(decryptString("")));
		replaceSceneButton.addActionListener(this);
		saveSceneButton = new JButton(new ImageIcon(Utils.getResourceUrl(decryptString(""))));
		saveSceneButton.setMargin(new Insets(3, 3, 0, 3));
		saveSceneButton.setToolTipText(Messages.getString(decryptString("")));
		saveSceneButton.addActionListener(this);
		convertScenesButton = new JButton(new ImageIcon(Utils.getResourceUrl(decryptString(""))));
		convertScenesButton.setMargin(new Insets(3, 3, 0, 3));
		convertScenesButton.setToolTipText(Messages.getString(decryptString("")));
		convertScenesButton.addActionListener(this);
		
        // Batch conversion is disabled unless the license type equals 25.
        if (LicenseManager.getLicenseType() != 25)
        	convertScenesButton.setEnabled(false);
		
		// The width and height fields start from the current operator area size.
		Rectangle newBounds = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea();
		JLabel widthLabel = new JLabel(Messages.getString(decryptString("")));
		widthField = new NumberFieldWithFocusAction(new Integer((int)newBounds.getWidth()), 5, this);
		widthField.setMaximumSize(widthField.getPreferredSize());
		// Each field accepts values from 1 to 10000, is five columns wide and capped at its
		// preferred size so the toolbar does not stretch it.
		widthField.setMin(1.0);
		widthField.setMax(10000.0);
		JLabel heightLabel = new JLabel(Messages.getString(decryptString("")));
		heightField = new NumberFieldWithFocusAction(new Integer((int)newBounds.getHeight()), 5, this);
		heightField.setMaximumSize(heightField.getPreferredSize());
		heightField.setMin(1.0);
		heightField.setMax(10000.0);
		// Starts selected. The deferred part of buildLayout then sets it to the loaded flag.
		screenshotCheckBox = new JCheckBox(decryptString(""), true);
		screenshotCheckBox.addActionListener(this);
		previewButton = new JButton(decryptString(""), new ImageIcon(Utils.getResourceUrl(decryptString(""))));
		previewButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		previewButton.addActionListener(this);
		
		simplifyButton = new JButton(new ImageIcon(Utils.getResourceUrl(decryptString(""))));
		// Simplify stays disabled unless SimplygonManager reports it installed.
		simplifyButton.setEnabled(SimplygonManager.isInstalled());
		simplifyButton.addActionListener(this);
		simplifyButton.setToolTipText(decryptString(""));
		
		// add the buttons to the toolbar
		toolbar.add(replaceSceneButton);
		// The order here fixes the left-to-right order on the toolbar, with separators between the
		// scene buttons, simplify, preview controls and size fields.
		toolbar.add(saveSceneButton);
		toolbar.add(convertScenesButton);
		toolbar.addSeparator();
		toolbar.add(simplifyButton);
		toolbar.addSeparator();
		toolbar.add(previewButton);
		toolbar.add(screenshotCheckBox);
		toolbar.addSeparator();
		toolbar.add(widthLabel);
		toolbar.add(widthField);
		toolbar.add(heightLabel);
		toolbar.add(heightField);

		Utils.exitScope();
		
		return toolbar;
	}

	/**
	 * @param comp find a scrollpane for this component
	 * @return a scrollpane
	 */
	private static JScrollPane wrapInScrollPane(JComponent comp) {
		// Removes the scroll pane border so tabs show no extra frame around their panels.
		JScrollPane scrollPane = new JScrollPane(comp);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	/**
	 * Refreshes the preview component
	 */
	public void refreshPreview() {
		// Asks the preview component for a new frame.
		preview.requestRepaint();
	}
	
	/**
	 * @return the state of the preview component
	 */
	public int getPreviewState() {
		// Returns the preview's memoryUsage value.
		return preview.memoryUsage();
	}
	
	/**
	 * @param n the node to focus in the preview component
	 */
	public void setPreviewNode(GUINode n) {
		// Passes the node on to the preview's focusNode.
		preview.focusNode(n);
	}
	
	/**
	 * @param timeStamp the value passed on to the preview component
	 */
	public void setPreviewZoom(float timeStamp) {
		// Forwards the value to preview.setTime.
		preview.setTime(timeStamp);
	}
	
	/**
	 * Get the current view
	 */
	public GUINode getCurrentView2() {
		// Casts the scene's viewpoint to GUINode, so a different type would throw
		// ClassCastException.
		return (GUINode)(dataModel.getGuiScene().getViewpoint());
	}

	/**
	 * Called when the apply button was pressed
	 */
	@Override
	public void apply() {
		// Shows a wait cursor and swaps in the viewpoint tree's current node only while
		// applyDataModel runs, restoring the previous node afterwards. If applyDataModel throws,
		// neither the node nor the cursor is restored.
		Utils.enterScope();
		
		getDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		GUINode targetNode = dataModel.getGuiScene().getGUINode();
		dataModel.getGuiScene().setGUINode(viewpointTree.getCurrentNode());
		// apply to control
		sceneProperties.applyDataModel(dataModel);
		dataModel.getGuiScene().setGUINode(targetNode);
		
		getDialog().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// repaint the preview panel
		SwingUtilities.invokeLater(new Runnable() {
			// Runs later, re-reading the operator area size after the apply. It resizes and
			// repaints the preview, then suggests a garbage collection.
			public void run() {
				// get the size of the scene
				int width = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().width;
				int height = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().height;
				
				preview.setViewSize(new Dimension(width, height));
				preview.validate();
				preview.requestRepaint();
				preview.repaint();
				
				System.gc();
			}
		});
		
		Utils.exitScope();
	}	
	
	// ////////////////////////////////////////////////
	// Listeners
	
	/**
	 * Called when the panel is destroyed
	 */
	@Override
	public void destroy() {
		// Settings are saved before the preview stops. The GL frame is shut down only if the
		// preview button ever created one.
		Utils.enterScope();

		saveSettings();
		preview.stop();
		if (previewFrame != null) {
			previewFrame.shutdown();
		}

		Utils.exitScope();
	}

	/**
	 * Called when the cancel button was pressed
	 */
	@Override
	public void cancel() {
		// Does the same cleanup as destroy, but after the superclass cancel and with the settings
		// saved last.
		super.cancel();
		preview.stop();
		if (previewFrame != null) {
			previewFrame.shutdown();
		}

		saveSettings();
	}
	
	/**
	 * Do any input validation
	 * @return <b>true</b> if the input was successfully validated or <b>false</b> otherwise
	 */
	@Override
	public boolean validateInput() {
		// Always accepts the input.
		return true;
	}
	
	/**
	 * @return the title of the dialog
	 */
	@Override
	public String _getTabName() {
		// The tab name is a message looked up through a key from decryptString.
		return Messages.getString(decryptString(""));
	}
	
	/**
	 * Save the settings to a file
	 */
	public void saveSettings() {
		// save the settings
		try {
			// Needs a dialog. If getDialog returns null, the NullPointerException is caught and
			// logged, and nothing is written.
			dialogBounds = getDialog().getBounds();
			DataOutputStream output = new DataOutputStream(new FileOutputStream(settingsFile));
			// Writes in the order init reads: four bounds ints, then shape, light, viewpoint,
			// main, preview and group splitters, then the checkbox state. The group int and the
			// boolean come last, where init reads each in its own try.
			output.writeInt(dialogBounds.x);
			output.writeInt(dialogBounds.y);
			output.writeInt(dialogBounds.width);
			output.writeInt(dialogBounds.height);
			output.writeInt(shapeSplit.getDividerLocation());
			output.writeInt(lightSplit.getDividerLocation());
			output.writeInt(viewpointSplit.getDividerLocation());
			output.writeInt(mainSplit.getDividerLocation());
			output.writeInt(previewSplit.getDividerLocation());
			output.writeInt(groupSplit.getDividerLocation());
			output.writeBoolean(screenshotCheckBox.isSelected());
			// Flushes and closes so the short file is complete before init reads it next time.
			output.flush();
			output.close();
		} catch (Exception e) {
			// Failures are logged and otherwise ignored, so any failure leaves the file as it was
			// or only partly written.
			Utils.logException(decryptString(""), e);
		}
	}
	
	/**
	 * Gets called when the tabbed pane changes tabs
	 * @param e the change event
	 */
	public void stateChanged(ChangeEvent e) {
		// check the currently selected tab
		if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(shapeConfig.getTitle())) {
			// Finds the selected tab by comparing its index with each panel's title index. Tree
			// tabs focus and repaint their tree, the loading, info, measurement and navigation
			// tabs refresh, and the rendering tab does nothing.
			shapeTree.focusTree();
			shapeTree.repaint();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(lightConfig.getTitle())) {
			lightTree.focusTree();
			lightTree.repaint();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(viewpointConfig.getTitle())) {
			viewpointTree.focusTree();
			viewpointTree.repaint();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(animationConfig.getTitle())) {
			animationTree.focusTree();
			animationTree.repaint();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(loadingConfig.getTitle())) {
			// Refreshes the loading panel's labels whenever its tab becomes visible.
			loadingConfig.updateLabels();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(infoProperties.getTitle())) {
			infoProperties.updateInfo();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(measurementConfig.getTitle())) {
			measurementConfig.refresh();
		} else if (tabbedPane.getSelectedIndex() == tabbedPane.indexOfTab(navigationConfig.getTitle())) {
			navigationConfig.refresh();
		}
	}

	/**
	 * Called on the actions of the different components in this panel
	 * 		as required by the ActionListener interface
	 * @param e listens for the actions in the different buttons
	 */
	public void actionPerformed(ActionEvent e) {
		// resize the preview if the fields were changed
		if (e.getSource().equals(widthField)) {
			// Takes the width from the field and keeps the current height, resizes the preview
			// view, repaints the scroll pane and refreshes the info panel.
			Rectangle b = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea();
			b.setSize(widthField.getInteger(), (int)b.getHeight());
			preview.setViewSize(b.getSize());
			previewScroll.repaint();
			previewScroll.revalidate();
			// update the info panel
			infoProperties.updateInfo();
		} else if (e.getSource().equals(heightField)) {
			// Does the same as the width branch, but takes the height from the field and keeps the
			// current width.
			Rectangle b = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea();
			b.setSize((int)b.getWidth(), heightField.getInteger());
			preview.setViewSize(b.getSize());
			previewScroll.repaint();
			previewScroll.revalidate();
			// update the info panel
			infoProperties.updateInfo();
		} else if (e.getSource().equals(screenshotCheckBox)) {
			// Captures a fresh screenshot or clears the background. The WfImage cast picks which
			// setBackground overload receives the null.
			if (screenshotCheckBox.isSelected())
				preview.setBackground(captureScreenshot());
			else
				preview.setBackground((WfImage)null);
			Rectangle b = sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea();
			b.setSize((int)b.getWidth(), heightField.getInteger());
			preview.setViewSize(b.getSize());
			previewScroll.repaint();
			previewScroll.revalidate();
		} else if (e.getSource().equals(replaceSceneButton)) {
			// Opens the replace flow, which may rebuild the whole layout.
			replaceScene();
		} else if (e.getSource().equals(saveSceneButton)) {
			exportScene();
		} else if (e.getSource().equals(convertScenesButton)) {
			convertScenes();
		} else if (e.getSource().equals(previewButton)) {
			// Acts only when no frame exists or its canvas is null. The embedded preview stops so
			// one view renders at a time, and the frame is created once and later only resized.
			if (previewFrame == null || previewFrame.canvas == null) {
				preview.stop();
				if (previewFrame == null) {
					previewFrame = new GLPreviewFrame(this, 
							shapeTree.getTree(), groupTree.getTree(), 
							sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().width, 
							sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().height, 
							dataModel.getGuiScene());
					// Registering this panel lets componentHidden restart the embedded preview
					// when the frame is hidden.
					previewFrame.addComponentListener(this);
				} else
					previewFrame.setSceneSize(new Dimension(
							sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().width, 
							sceneProperties._getWobModel().getOperatorAreaModel().getOperatorArea().height));
				// Color and optional screenshot are set again on every open, so changes since the
				// last open carry over.
				previewFrame.backgroundColor = sceneProperties._getWobModel().getParent().getDisplayColor().getRGB();
				if (screenshotCheckBox.isSelected())
					previewFrame.setBackgroundImage(captureScreenshot());
				previewFrame.start();
				WF.showCenteredWindow(previewFrame);
			}
		} else if (e.getSource().equals(simplifyButton)) {
			// Uses the shape tree selection, falling back to the group tree. With neither
			// selected, it shows a message and stops before the preview is touched.
			TreePath[] paths = shapeTree.getTree().getSelectionPaths();
			
			// check if we are potentially selecting groups
			if (paths == null || paths.length == 0) {
				paths = groupTree.getTree().getSelectionPaths();
			}
			
			if (paths == null || paths.length == 0) {
				JOptionPane.showMessageDialog(this, 
						decryptString(""));
				return;
			}
			
			// the preview component is stopped
			preview.stop();
			
			// selected nodes
			GUINode[] groupingNodes = new GUINode[paths.length];
			// These hashes collect the names of each selected node and of its parts, for matching
			// against other shapes below.
			Hash uniqueHash = new Hash(); // set of unique grouping nodes
			Hash groupNames = new Hash();
			Hash transformNames = new Hash();
			Hash geometryNames = new Hash();
			Hash apperanceNames = new Hash();
			Hash propertyNames = new Hash();
			Hash textureNames = new Hash();
			new Hash();
			
			// Each selected path must end in a DefaultMutableTreeNode holding a GUINode, or the
			// cast throws.
			for (int i = 0; i < paths.length; i++) {
				groupingNodes[i] = (GUINode)((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
				GUINode n = groupingNodes[i];
				
				// store this node in the unique hash
				uniqueHash.add(n);
				
				// store all the available names
				groupNames.add(n.getName());
				// Names come from child 1 of the node and from that child's children 0, 1 and 5.
				// Child 6 contributes its first value's name only when it has values.
				transformNames.add(n.getNode(1).getName());
				geometryNames.add(n.getNode(1).getNode(0).getName());
				apperanceNames.add(n.getNode(1).getNode(1).getName());
				propertyNames.add(n.getNode(1).getNode(5).getName());
				if (n.getNode(1).getNode(6).getValuesCount(0) > 0)
					textureNames.add(n.getNode(1).getNode(6).getNode(0).getName());
			}
			
			// find all nodes in the scene that might be affected
			Iterator groupingNodesIterator = NodeUtils.traverseGroupingNodes(dataModel.getGuiScene());
			// Looks at every type-39 grouping node not already selected and adds it when any
			// non-empty name of it or its parts matches a collected name. Empty names never match.
			while (groupingNodesIterator.hasNext()) {
				GUINode n = (GUINode)groupingNodesIterator.next();
				
				// check whether this node's name collides with one of the selected shapes
				if (n.getType() == 39 && !uniqueHash.contains(n)) {
					GUINode transformation = (GUINode)n.getNode(1);
					GUINode geometry = (GUINode)transformation.getNode(0);
					GUINode appereance = (GUINode)transformation.getNode(1);
					GUINode properties = (GUINode)transformation.getNode(5);
					GUINode texture = (GUINode)(transformation.getNode(6).getValuesCount(0) > 0? transformation.getNode(6).getNode(0) : null);
				
					boolean found = false;
					// now compare the names and add this to the set of simplified nodes
					if (n.getName().length() > 0 && groupNames.get(n.getName()) != null)
						found = true;
					if (transformation.getName().length() > 0 && transformNames.get(transformation.getName()) != null)
						found = true;
					if (geometry.getName().length() > 0 && geometryNames.get(geometry.getName()) != null)
						found = true;
					if (appereance.getName().length() > 0 && apperanceNames.get(appereance.getName()) != null)
						found = true;
					if (properties.getName().length() > 0 && propertyNames.get(properties.getName()) != null)
						found = true;
					if (texture != null && texture.getName().length() > 0 && textureNames.get(texture.getName()) != null)
						found = true;
					
					if (found) {
						// ArrayWrapper.append returns a new array, so the result is stored back
						// into groupingNodes.
						groupingNodes = (GUINode[])ArrayWrapper.append(groupingNodes, n);
					}
				}
			}
			
			// first the data of these nodes needs to be written to a temporary file
			File tmpFile = new File(WFConstants.TMPFILES_FOLDER, 
					decryptString("") + System.currentTimeMillis() + decryptString(""));
			// Writes the scene and the collected grouping nodes to an X3D file in the temp folder,
			// named with the current time in milliseconds.
			NodeUtils.writeSceneToX3D(dataModel.getGuiScene(), tmpFile, groupingNodes);
			
			// The file is parsed back only when runInstaller returns 1. Otherwise the code goes
			// straight to the tree rebuild.
			if (SimplygonManager.runInstaller(tmpFile, WF.mainFrame) == 1) {
				try {
					// Walks the edited and parsed scenes in parallel. The k-th collected type-39
					// node of the edited scene is paired with the k-th type-39 node of the parsed
					// scene, so pairs match only if both list them in the same order.
					GUIScene scene = (GUIScene)X3DParser.parse(tmpFile.toURI().toURL(), false, false, new GUIBrowser());
					Iterator templateIt = NodeUtils.traverseGroupingNodes(dataModel.getGuiScene());
					Iterator newDataIt = NodeUtils.traverseGroupingNodes(scene);
					while (templateIt.hasNext() && newDataIt.hasNext()) {
						GUINode template = null;
						GUINode newData = null;
						while (templateIt.hasNext()) {
							GUINode node = (GUINode)templateIt.next();
							if (node.getType() == 39 && ArrayWrapper.contains(groupingNodes, node)) {
								template = node;
								break;
							}
						}
						while (newDataIt.hasNext()) {
							GUINode node = (GUINode)newDataIt.next();
							if (node.getType() == 39) {
								newData = node;
								break;
							}
						}

						// Copies only when the template's child 1 has type 21. Int arrays go into
						// fields 3, 4, 11 and 13, and nodes into fields 0, 1 and 5.
						if (template != null && newData != null && template.getNode(1).getType() == 21) {
							// now copy over the data
							template.getNode(1).getField(3).set(newData.getNode(1).getIntArray(3));
							template.getNode(1).getField(4).set(newData.getNode(1).getIntArray(4));
							template.getNode(1).getField(11).set(newData.getNode(1).getIntArray(11));
							template.getNode(1).getField(13).set(newData.getNode(1).getIntArray(13));
							
							template.getNode(1).getField(0).set(newData.getNode(1).getNode(0));
							template.getNode(1).getField(1).set(newData.getNode(1).getNode(1));
							template.getNode(1).getField(5).set(newData.getNode(1).getNode(5));
	
							// For field 6: when both sides are type 66 the node is replaced. When
							// only the template's is type 66, the new node goes into that node's
							// field 0. Otherwise the field is replaced.
							if (template.getNode(1).getNode(6).getType() == 66) {
								if (newData.getNode(1).getNode(6).getType() == 66) {
									template.getNode(1).getField(6).set(newData.getNode(1).getNode(6));
								} else {
									template.getNode(1).getNode(6).getField(0).set(newData.getNode(1).getNode(6));
								}
							} else {
								template.getNode(1).getField(6).set(newData.getNode(1).getNode(6));
							}
						}
					}
				} catch (MalformedURLException e1) {
					// Parse errors are printed, and the tree rebuild below still runs.
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			// in any case this needs to be rebuilt
			shapeTree.rebuild();
			// The shape tree is rebuilt and the earlier paths are selected again. These may be
			// group tree paths if the fallback was used. The preview input is reset before
			// restarting.
			shapeTree.getTree().clearSelection();
			shapeTree.getTree().setSelectionPaths(paths);
			preview.input.reset();
			preview.start();
		}
	}
	
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void componentResized(ComponentEvent e) {}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void componentMoved(ComponentEvent e) {}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void componentShown(ComponentEvent e) {}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void setPreviewWindowSettings(WindowEvent e) {
	}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void windowClosing(WindowEvent e) {
	}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void windowClosed(WindowEvent e) {}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void windowDeiconified(WindowEvent e) {}
	/**
	 * Does nothing
	 * @param e ignore
	 */
	public void windowDeactivated(WindowEvent e) {}
	
	/**
	 * @param e the closing event
	 */
	public void componentHidden(ComponentEvent e) {
		// Reacts only to the GL frame, stopping it and handing rendering back to the embedded
		// preview.
		if (e.getSource() instanceof GLPreviewFrame) {
			((GLPreviewFrame)e.getSource()).stop();
			preview.start();
			refreshPreview();
		}
	}

	/**
	 * Gets called when an item in the tree of items is selected
	 * @param e the tree selection event
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// initial call?
		if (tabbedPane == null || shapeTree == null ||
				lightConfig == null || viewpointConfig == null ||
				animationConfig == null)
			return;
		
		// The null checks skip events fired while buildLayout is still creating the trees.
		// Afterwards the tab matching the source tree is selected, which in turn runs
		// stateChanged.
		if (e.getSource().equals(shapeTree.getTree())) {
			tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(shapeConfig.getTitle()));
		} else if (e.getSource().equals(lightTree.getTree())) {
			tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(lightConfig.getTitle()));
		} else if (e.getSource().equals(viewpointTree.getTree())) {
			tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(viewpointConfig.getTitle()));
		} else if (e.getSource().equals(animationTree.getTree())) {
			tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(animationConfig.getTitle()));
		}
	}

	/**
	 * The five dialog options map in order to loadScene's reloadAll, reloadOnlyTouchSensors,
	 * reloadLights, reloadAnimations and reloadViewpoints flags.
	 */
	private void replaceScene() {
		Utils.enterScope();
		
		File f = Scene3DProperties.chooseSceneFile();
		
		if (f != null) {
			Replace3DSceneDialog dlg = new Replace3DSceneDialog(getDialog());
			WF.showCenteredWindow(dlg);

			if (dlg.isConfirmed()) {
				// saveSettings stores the current bounds into dialogBounds, which the deferred
				// part of buildLayout then applies to the dialog.
				saveSettings();
				getDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));

				loadScene(f, dlg.isFirstOptionSelected(), dlg.isSecondOptionSelected(), dlg.isThirdOptionSelected(), 
						dlg.isFourthOptionSelected(), dlg.isFifthOptionSelected());
				preview.stop();
				// preview.stop acts on the old preview component, and preview.start on the one
				// buildLayout creates.
				buildLayout();
				preview.start();

				getDialog().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		Utils.exitScope();
	}

	/**
	 * Export the currently loaded properties
	 */
	private void exportScene() {
		// The chooser opens in the last used folder or a default under the user resources folder,
		// and suggests the scene's name as the file name.
		Utils.enterScope();
		
		// Lookup in resource folder by default
		File folder = WFUtils.getDefaultFolder(decryptString(""), new File(WFConstants.USER_RESOURCES_FOLDER, decryptString("")));
		JFileChooser fc = new JFileChooser(folder);
		fc.setFileFilter(new MyFileFilter(new String[] { 
				decryptString(""), decryptString("") }, decryptString("")));
		fc.setFileView(WFUtils.getFileView());
		fc.setSelectedFile(new File(folder, dataModel.getGuiScene().getName()));

		if (fc.showSaveDialog(getDialog()) == JFileChooser.APPROVE_OPTION) {
			WFUtils.saveDefaultFolder(decryptString(""), fc.getSelectedFile());
			File f = fc.getSelectedFile();
			
			// check the file extension
			if (!f.getName().endsWith(decryptString("")) && !f.getName().endsWith(decryptString(""))) {
				String fileName = f.getName();
				if (fileName.indexOf("") >= 0) {
					fileName = fileName.substring(0, fileName.indexOf(""));
				}
				f = new File(f.getParent(), fileName + decryptString(""));
			}
			
			// Saves the scene, then copies the resources it refers to from the temp folder next to
			// the saved file.
			PlayerW3FFileWriter.saveToFile(f, dataModel.getGuiScene(), false, true);
			// write the references to the file together
			Utils.copyNodeResources(dataModel.getGuiScene(), f.getParentFile(), WFConstants.TMPFILES_FOLDER);
		}
		
		Utils.exitScope();
	}
	
	/**
	 * Let the user select scene files and convert them to w3d files
	 */
	private void convertScenes() {
		// Asks for source files, then an output folder. Conversion runs on the calling thread
		// while the wait dialog is shown, and the dialog closes only after every file is
		// processed.
		Utils.enterScope();
		
		File[] f = Scene3DProperties.chooseSceneFiles();
		if (f.length > 0) {
			JFileChooser fc = new JFileChooser(WFUtils.getDefaultFolder(decryptString(""), new File(WFConstants.USER_RESOURCES_FOLDER, decryptString(""))));
			fc.setDialogTitle(Messages.getString(decryptString("")));
			fc.setFileHidingEnabled(true);
			fc.setApproveButtonToolTipText(Messages.getString(decryptString("")));
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fc.showDialog(WF.mainFrame, Messages.getString(decryptString("")));
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// set the wait cursor
				getDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				WaitDialog wd = new WaitDialog(getDialog(), Messages.getString(decryptString("")));
				WF.showCenteredWindow(wd);
				
				convertFiles(f, fc.getSelectedFile());
	
				wd.closeDialog();
				// set the default cursor again
				getDialog().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		Utils.exitScope();
	}

	/**
	 * @param textureMode selects which default folder is used
	 * @return the name of the file selected
	 */
	public String showFileChooser(boolean textureMode) {
		// textureMode chooses which default folder key is read here and saved after selection.
		File folder = null;
		if (textureMode)
			folder = WFUtils.getDefaultFolder(decryptString(""), new File(WFConstants.USER_RESOURCES_FOLDER, decryptString("")));
		else
			folder = WFUtils.getDefaultFolder(decryptString(""), new File(WFConstants.USER_RESOURCES_FOLDER, decryptString("")));
		ImageFileChooser fc = new ImageFileChooser(folder);
		fc.setFileFilter(new MyFileFilter(new String[] { 
				decryptString(""), 
				decryptString(""),
				decryptString(""),
		}, decryptString("")));
		fc.setFileView(WFUtils.getFileView());

		if (fc.showOpenDialog(getDialog()) == JFileChooser.APPROVE_OPTION) {
			File soundFile = fc.getSelectedFile();
			// Store path as default now
			if (textureMode)
				WFUtils.saveDefaultFolder(decryptString(""), fc.getSelectedFile());
			else
				WFUtils.saveDefaultFolder(decryptString(""), fc.getSelectedFile());
			// Registers the chosen file as a player file, passing 0 while the data model is
			// running and 1 otherwise. It returns the name of the file that comes back; a
			// cancelled chooser returns null.
			return sceneProperties.addPlayerFile(new File(soundFile.getParentFile(), soundFile.getName()), dataModel.isRunning()? 0 : 1).getName();
		}

		return null;
	}

	/**
	 * Load a new scene from the given file
	 * @param f the file to load
	 */
	public void loadScene(File f, boolean reloadAll, boolean reloadOnlyTouchSensors,
			boolean reloadLights, boolean reloadAnimations, boolean reloadViewpoints) {
		// Loads the file into a new scene. If the loader returns null, nothing changes.
		Utils.enterScope();
		
		// load the file
		GUIScene scene = new SceneGraphLoader().loadScene(f, true, false, false);
		// load it to the current scene
		if (scene != null) {
			// select proper data model group contents
			syncNodeData(scene, dataModel.getGuiScene(), reloadAll, reloadOnlyTouchSensors, reloadLights, reloadAnimations, reloadViewpoints);
			// Data moves from the current scene into the loaded one, which is the template. A new
			// data model is then built around the loaded scene, saved and loaded again.
			try {
				String tempFileName = Utils.stripExtension(f.getName()) + decryptString("");
				File tempFile = new File(WFConstants.TMPFILES_FOLDER, tempFileName);
				// get a temporary file
				String propertyTempFileName = Utils.stripExtension(f.getName()) + decryptString("");
				File tempPropertyFile = new File(WFConstants.TMPFILES_FOLDER, propertyTempFileName);
				// f.length() is cast to int, so lengths above Integer.MAX_VALUE wrap.
				dataModel = new Scene3DDataModel(tempFile, tempPropertyFile, (int)f.length(), dataModel.isRunning(), dataModel.isActive(), scene, new PortFieldMap(), new PortFieldMap());
				// save the file
				sceneProperties.saveDataModel(dataModel, f.getParentFile());
				// If this or the save throws, dataModel may already point at the new, unsaved
				// model; the error is only logged.
				dataModel = dataModel.loadScene(sceneProperties);
			} catch (Exception e) {
				Utils.logException(decryptString(""), e);
				// manually run the garbage collector
				System.gc();
			}
		}

		Utils.exitScope();
	}
	
	/**
	 * @param template copies all other parameters to this template
	 * @param scene the target scene
	 */
	private final void syncNodeData(GUINode template, GUIScene scene,
			boolean reloadAll, boolean reloadOnlyTouchSensors,
			boolean reloadLights, boolean reloadAnimations, boolean reloadViewpoints) {
		// For a type-39 template, a matching type-39 node in the other scene is sought by several
		// names in turn. First its own name, then the first type-39 child of the node named like
		// its parent, then the parent of a node named like child 1, then the grandparent of a
		// type-10 node named like child 1's child 1.
		if (template.getType() == 39) {
			GUINode tNode = (GUINode)template.getNode(0);
			GUINode shapeNode = (GUINode)template.getNode(1);
			GUINode gNode = (GUINode)tNode.getNode(0);
			GUINode target_tNode = null;
			GUINode target_gNode = null;
			GUINode target_shapeNode = null;

			if (template.getName().length() > 0) {
				target_tNode = (GUINode)scene.getNode(template.getName());
				if (target_tNode != null && target_tNode.getType() != 39)
					target_tNode = null;
			}
			if (target_tNode == null && template.getParent() != null && template.getParent().getName().length() > 0) {
				GUINode parent = (GUINode)scene.getNode(template.getParent().getName());
				if (parent != null) {
					for (int i = 0; i < parent.getChildren().length; i++) {
						if (parent.getChildren()[i].getType() == 39) {
							target_tNode = (GUINode)parent.getChildren()[i];
							break;
						}
					}
				}
			}
			if (target_tNode == null && shapeNode.getName().length() > 0) {
				GUINode target = (GUINode)scene.getNode(shapeNode.getName());
				if (target != null) {
					target_tNode = (GUINode)target.getParent();
					if (target_tNode.getType() != 39)
						target_tNode = null;
				}
			}
			if (target_tNode == null) {
				GUINode appearanceNode = (GUINode)shapeNode.getNode(1);
				if (appearanceNode.getName().length() > 0) {
					GUINode target = (GUINode)scene.getNode(appearanceNode.getName());
					if (target != null && target.getType() == 10) {
						target_tNode = (GUINode)target.getParent().getParent();
						if (target_tNode.getType() != 39)
							target_tNode = null;
					}
				}
			}
			// target_gNode is child 0 of the match. Failing that, it is a type-1 node named like
			// tNode, or the type-1 parent of a type-25 node named like gNode.
			if (target_tNode != null) {
				target_gNode = (GUINode)target_tNode.getNode(0);
			}

			if (target_gNode == null && tNode.getName().length() > 0) {
				target_gNode = (GUINode)scene.getNode(tNode.getName());
				if (target_gNode != null && target_gNode.getType() != 1)
					target_gNode = null;
			}
			if (target_gNode == null && gNode.getName().length() > 0) {
				GUINode target = (GUINode)scene.getNode(gNode.getName());
				if (target != null && target.getType() == 25) {
					target_gNode = (GUINode)target.getParent();
					if (target_gNode.getType() != 1)
						target_gNode = null;
				}
			}
	
			// target_shapeNode is child 1 of the match. Failing that, it is a node named like
			// shapeNode whose type is 21, 22 or 34.
			if (target_tNode != null) {
				target_shapeNode = (GUINode)target_tNode.getNode(1);
			}
			if (target_shapeNode == null && shapeNode.getName().length() > 0) {
				target_shapeNode = (GUINode)scene.getNode(shapeNode.getName());
				if (target_shapeNode != null && target_shapeNode.getType() != 21 && target_shapeNode.getType() != 22 && target_shapeNode.getType() != 34)
					target_shapeNode = null;
			}
			// Only with reloadAll: GUI data and int field 4 come from the match, fields 0 and 1 of
			// tNode from target_gNode's children, and shape fields 9 and 12 from the target shape.
			if (reloadAll) {
				if (target_tNode != null) {
					template.replaceGUIData(target_tNode);
					template.getField(4).set(target_tNode.getInt(4));
				}
				if (target_gNode != null) {
					// replace the 3d data
					tNode.getField(0).set(target_gNode.getNode(0));
					tNode.getField(1).set(target_gNode.getNode(1));
				}
				if (target_shapeNode != null) {
					shapeNode.getField(9).set(target_shapeNode.getField(9));
					shapeNode.getField(12).set(target_shapeNode.getField(12));
				}
			}
			
			// check whether a parent touch sensor was also changed
			if (target_tNode != null) {
				// Climbs both parent chains while both parents are type 50 or 19 and both carry a
				// touch sensor. With reloadOnlyTouchSensors, each pair copies GUI data, boolean
				// field 0 and int field 7, and the climb stops at the first level missing a sensor
				// on either side.
				GUINode srcNode = (GUINode)template.getParent();
				GUINode dstNode = (GUINode)target_tNode.getParent();
				while (srcNode != null && (srcNode.getType() == 50 || 
									   srcNode.getType() == 19) &&
				   	   dstNode != null && (dstNode.getType() == 50 || 
				   			    		   dstNode.getType() == 19)) {
					GUINode srcTouch = (GUINode)srcNode.getTouchSensor();
					GUINode dstTouch = (GUINode)dstNode.getTouchSensor();
					if (dstTouch != null && srcTouch != null) {
						if (reloadOnlyTouchSensors) {
							// copy over the data
							srcTouch.replaceGUIData(dstTouch);
							srcTouch.getField(0).set(dstTouch.getBoolean(0));
							srcTouch.getField(7).set(dstTouch.getInt(7));
						}
						
						srcNode = (GUINode)srcNode.getParent();
						dstNode = (GUINode)dstNode.getParent();
					} else
						break;
				}
			}
		} else if (template.getType() == 51) {
			GUINode target = null;
			if (template.getName().length() > 0) {
				target = (GUINode)scene.getNode(template.getName());
			}
			if (target != null && target.getType() == 51 && reloadAnimations) {
				template.replaceGUIData(target);
				// copy over the values
				for (int i = 0; i < target.getFieldsCount(); i++) {
					template.getField(i).set(target.getField(i));
				}
			}
		} else if (template.getType() == 14) {
			GUINode target = (GUINode)scene.getNode(template.getName());
			if (target != null && target.getType() == 14 && reloadLights) {
				template.replaceGUIData(target);
				// copy over the values
				for (int i = 0; i < target.getFieldsCount(); i++) {
					template.getField(i).set(target.getField(i));
				}
			}
		} else if (template.getType() == 33) {
			GUINode target = null;
			if (template.getName().length() > 0) {
				target = (GUINode)scene.getNode(template.getName());
			}
			if (target != null && target.getType() == 33 && reloadLights) {
				template.replaceGUIData(target);
				// copy over the values
				for (int i = 0; i < target.getFieldsCount(); i++) {
					template.getField(i).set(target.getField(i));
				}
			}
		} else if (template.getType() == 48) {
			GUINode target = null;
			if (template.getName().length() > 0) {
				target = (GUINode)scene.getNode(template.getName());
			}
			if (target != null && target.getType() == 48 && reloadViewpoints) {
				template.replaceGUIData(target);
				// copy over the values
				for (int i = 0; i < target.getFieldsCount(); i++) {
					template.getField(i).set(target.getField(i));
				}
			}
		} else {
			// Every other type, including the type-54 scene root, recurses into its children.
			// Matched types do not recurse, so nodes below a type-39 node are reached only through
			// the code above.
			X3DNode[] children = template.getChildren();
			for (int i = 0; i < children.length; i++)
				syncNodeData((GUINode)children[i], scene, reloadAll, reloadOnlyTouchSensors, reloadLights, reloadAnimations, reloadViewpoints);
		}
		
		// Runs after the recursion, for the scene root only. It merges scene-wide settings from
		// the other scene into the template.
		if (template.getType() == 54) {
			GUIScene t = (GUIScene)template;
			
			if (reloadAnimations) {
				// add all animation nodes that are not already in the tree
				X3DNode[] nodes = scene.getChildren();
				// Walks the other scene's children from last to first, adding each type-51 node
				// whose name is missing from the template.
				for (int i = nodes.length; --i >= 0; ) {
					if (nodes[i].getType() == 51) {
						if (t.getNode(nodes[i].getName()) == null)
							t.addChild((X3DNode) nodes[i]);
					}
				}
				
				// make sure that the current viewpoint node is part of the tree
				GUINode currentView = viewpointTree.getCurrentNode();
				// viewpointTree must have a current node. It is added to the template when no node
				// with its name exists, then made the GUI node.
				GUINode target = (GUINode)t.getNode(currentView.getName());
				if (target == null) {
					target = currentView;
					t.addChild((X3DNode) target);
				}
				t.setGUINode(target);
			}
			
			// also replace the most generic fields in any case
			t.setTexturePrecision(scene.getTexturePrecision());
			t.setCoordPrecision(scene.getCoordPrecision());
			t.getField(2).set(scene.getNode(2));
			t.getField(4).set(scene.getNode(4));
			GUINode shape = (GUINode)t.getNode(5);
			t.getField(5).set(scene.getNode(5));
			t.getNode(5).getField(27).set(shape.getNode(27));
			float t_altitude = t.getNode(5).getFloat(26);
			float s_altitude = shape.getFloat(26);
			// keep the larger of both values
			t.getNode(5).getField(26).set(Math.max(t_altitude, s_altitude));
			t.getNode(5).getField(22).set(shape.getFloat(22));
			t.getField(8).set(scene.getFloat(8));
			t.getField(11).set(scene.getBoolean(11));
			t.getField(12).set(scene.getFloat(12));
			t.getField(13).set(scene.getFloat(13));
			t.getField(14).set(scene.getFloat(14));
		
			((GUIScene)t).replaceGUIData(scene);
			if (reloadLights)
				t.getField(4).set(scene.getNode(4));
			if (reloadAll)
				t.getField(5).set(scene.getNode(5));
			if (reloadAnimations) {
				// With reloadAnimations, this replaces the GUI node chosen from the viewpoint tree
				// above with the other scene's GUI node.
				t.setGUINode(scene.getGUINode());
			}
			t.getField(2).set(scene.getNode(2));
		}
	}

	/**
	 * @return the size of the GZIP compressed scene graph data
	 */
	public int getCompressedSize() {
		// Serializes the scene through a GZIP stream with a 256-byte buffer into memory and
		// returns the byte count, or 0 on any error.
		Utils.enterScope();
		
		int result = 0;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(new GZIPOutputStream(bout, 256));
			PlayerW3FFileWriter.writeScene(dataModel.getGuiScene(), false, false, dout);
			dout.flush();
			dout.close();
			
			// Measured after close, so the GZIP trailer is included in the count.
			result = bout.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Utils.exitScope();	
		
		return result;
	}
	
	/**
	 * Batch convert the selected files to w3d
	 * @param files the files to convert
	 * @param outFolder the target output folder
	 */
	public void convertFiles(File[] files, File outFolder) {
		// Each file that loads is written into outFolder under its name stem plus an extension.
		// Files that fail to load are skipped silently.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			
			GUIScene scene = new SceneGraphLoader().loadScene(file, true, false, false);
			if (scene != null) {
				String fileName = Utils.stripExtension(file.getName()) + decryptString("");
				File w3dFile = new File(outFolder, fileName);
		
				try {
					// On a write failure the error is logged and continue skips copying that
					// scene's resources.
					w3dFile.createNewFile();
					PlayerW3FFileWriter.saveToFile(w3dFile, scene, false, true);
				} catch (Exception e) {
					Utils.logException(decryptString("")  + w3dFile, e);
					continue;
				}
	
				// write the references to the file together
				Utils.copyNodeResources(scene, outFolder, file.getParentFile());
			}
		}
	}

	/**
	 * Write a w3z file
	 * @param file
	 * @param exportRoot
	 */
	public void writeZipArchive(File file, GUINode exportRoot, boolean exportDiffuseTexture, boolean exportSpecularTexture, boolean lightMap1, boolean lightMap2) {
		// Writes a zip whose first entry is a marker byte followed by the node data. The content
		// file and up to four texture files follow, each only when its name is non-empty.
		Utils.enterScope();
		
		try {
			// The texture blanking below is done on the node returned by
			// createCloneWithNoUSENodes, not on exportRoot.
			GUINode transformRoot = NodeUtils.createCloneWithNoUSENodes(exportRoot);
	
			X3DNode diffuseTexture = X3DNode.getTexture(decryptString(""), transformRoot.getNode(1));
			X3DNode specularTexture = X3DNode.getTexture(decryptString(""), transformRoot.getNode(1));
			X3DNode atmosphericTexture = X3DNode.getTexture(decryptString(""), transformRoot.getNode(1));
			// Turning off a texture blanks its URL field, so the name checks below also leave it
			// out of the archive.
			if (!exportDiffuseTexture && diffuseTexture != null) {
				// nullify diffuse texture
				diffuseTexture.getField(3).set("");
			}
			if (!exportSpecularTexture && diffuseTexture != null) {
				// nullify secondary texture
				diffuseTexture.getField(4).set("");
			}
			if (!lightMap1 && specularTexture != null) {
				// nullify specular texture
				specularTexture.getField(3).set("");
			}
			if (!lightMap2 && atmosphericTexture != null) {
				// nullify atmospheric texture
				atmosphericTexture.getField(3).set("");
			}
			
			// write out to the given position
			ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			
			// write the proper .w3d content (to zipEntry #1)
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// 254 equals the 0xfe marker that loadSceneNode uses to route a file to
			// readBinaryScene.
			bout.write(254); // write the proper mark
			PlayerW3FFileWriter.writeNode(transformRoot, new DataOutputStream(bout));
			ZipEntry e = new ZipEntry(decryptString(""));
			output.putNextEntry(e);
			output.write(bout.toByteArray());
			
			// write the content file
			String contentFileName = transformRoot.getNode(0).getNode(6).getString(3);
			// The content name is string field 3 of child 6 of child 0. It is copied from the temp
			// folder when set.
			if (contentFileName.length() > 0) {
				e = new ZipEntry(contentFileName);
				output.putNextEntry(e);
				copyFileToStream(output, new File(WFConstants.TMPFILES_FOLDER, contentFileName));
			}

			// write the texture (to zipEntry #...)
			if (exportDiffuseTexture && diffuseTexture != null && diffuseTexture.getString(3).length() > 0) {
				e = new ZipEntry(diffuseTexture.getString(3));
				output.putNextEntry(e);
				copyFileToStream(output, new File(WFConstants.TMPFILES_FOLDER, diffuseTexture.getString(3)));
			}
			if (exportSpecularTexture && diffuseTexture != null && diffuseTexture.getString(4).length() > 0) {
				e = new ZipEntry(diffuseTexture.getString(4));
				output.putNextEntry(e);
				copyFileToStream(output, new File(WFConstants.TMPFILES_FOLDER, diffuseTexture.getString(4)));
			}
			if (lightMap1 && specularTexture != null && specularTexture.getString(3).length() > 0) {
				e = new ZipEntry(specularTexture.getString(3));
				output.putNextEntry(e);
				copyFileToStream(output, new File(WFConstants.TMPFILES_FOLDER, specularTexture.getString(3)));
			}
			if (lightMap2 && atmosphericTexture != null && atmosphericTexture.getString(3).length() > 0) {
				e = new ZipEntry(atmosphericTexture.getString(3));
				output.putNextEntry(e);
				copyFileToStream(output, new File(WFConstants.TMPFILES_FOLDER, atmosphericTexture.getString(3)));
			}
			
			bout.flush();
			bout.close();
			output.flush();
			output.close();
		} catch (Exception e) {
			Utils.logException(decryptString(""), e);
		}

		Utils.exitScope();
	}
	
	/**
	 * A simple method for writing one data to another
	 * @param output
	 * @param file
	 */
	private void copyFileToStream(OutputStream output, File file) throws IOException {
		// Copies in 2 KB chunks and leaves the output open, so the zip can take further entries.
		FileInputStream fin = new FileInputStream(file);
		byte[] b = new byte[2048];
		int read;
		while ((read = fin.read(b, 0, b.length)) != -1) {
			output.write(b, 0, read);
		}
		fin.close();
	}
	
	/**
	 * Read a X3D scene node from the given file
	 * @param file the file to read
	 * @return the node found in the file
	 */
	public X3DNode loadSceneNode(File file) {
		// Reads the first byte of the first entry. 0xfe goes to readBinaryScene and 0xff to
		// readV4Scene; any other value, including -1 from an empty entry, goes to readV20Scene as
		// the version.
		Utils.enterScope();
		
		X3DNode sceneNode;
		
		try {
			// load the scene node from the asset
			ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
			// Positions the stream at the first entry; the marker byte and all node data are read
			// from that entry.
			zipInput.getNextEntry();
			DataInputStream in = new DataInputStream(zipInput);
			
			// read the format marker
			int version = in.read();
			if (version == 0xfe) {
				sceneNode = readBinaryScene(zipInput, in);
			} else if (version == 0xff) {
				// version 4 scene node
				sceneNode = readV4Scene(zipInput, in);
			} else {
				// version 20 scene node
				sceneNode = readV20Scene(zipInput, in, version);
			}
			
		} catch (Exception e) {
			// Any exception while reading yields null.
			Utils.logException(decryptString(""), e);
			
			sceneNode = null;
		}

		Utils.exitScope();
		
		return sceneNode;
	}
	
	/**
	 * @param zipInput the stream to read these 3d data from
	 * @param in the raw data input stream
	 */
	private X3DNode readBinaryScene(ZipInputStream zipInput, DataInputStream in) throws IOException, FileNotFoundException {
		// Reads the node right after the marker. It then takes later entries in the order
		// writeZipArchive writes them, each only when its name is set, so a different order would
		// put bytes in the wrong files.
		X3DNode sceneNode;
		sceneNode = Parser.readNode(in, browser);

		X3DNode diffuseTexture = X3DNode.getTexture(decryptString(""), sceneNode.getNode(1));
		X3DNode specularTexture = X3DNode.getTexture(decryptString(""), sceneNode.getNode(1));
		X3DNode atmosphericTexture = X3DNode.getTexture(decryptString(""), sceneNode.getNode(1));
		
		// read the content file
		File content;
		// Each extracted file goes into the temp folder through resolveTempFile and is registered
		// as a player file.
		String contentName = sceneNode.getNode(0).getNode(6).getString(3);
		if (contentName.length() > 0) {
			content = resolveTempFile(contentName);
			zipInput.getNextEntry();
			writeStreamToFile(zipInput, content);
			zipInput.closeEntry();
			
			// create the player file
			sceneProperties.addPlayerFile(content, dataModel.isRunning()? 0 : 1);
			
			// The loaded content is stored in field 0 of the node that named it.
			sceneNode.getNode(0).getNode(6).getField(0).set(browser.loadTexture(contentName, null));
		}
		
		// read the diffuse texture
		File texture;
		if (diffuseTexture != null && diffuseTexture.getString(3).length() > 0) {
			texture = resolveTempFile(diffuseTexture.getString(3));
			zipInput.getNextEntry();
			writeStreamToFile(zipInput, texture);
			zipInput.closeEntry();
			
			// create the player file
			sceneProperties.addPlayerFile(texture, dataModel.isRunning()? 0 : 1);
			
			diffuseTexture.getField(0).set(browser.loadTexture(diffuseTexture.getString(3), null));
		}
		if (diffuseTexture != null && diffuseTexture.getString(4).length() > 0) {
			texture = resolveTempFile(diffuseTexture.getString(4));
			zipInput.getNextEntry();
			writeStreamToFile(zipInput, texture);
			zipInput.closeEntry();
			
			// create the player file
			sceneProperties.addPlayerFile(texture, dataModel.isRunning()? 0 : 1);
			
			// Reloads the diffuse texture with both names once the second file exists.
			diffuseTexture.getField(0).set(browser.loadTexture(diffuseTexture.getString(3), diffuseTexture.getString(4)));
		}
		if (specularTexture != null && specularTexture.getString(3).length() > 0) {
			texture = resolveTempFile(specularTexture.getString(3));
			zipInput.getNextEntry();
			writeStreamToFile(zipInput, texture);
			zipInput.closeEntry();
			
			// create the player file
			sceneProperties.addPlayerFile(texture, dataModel.isRunning()? 0 : 1);
			
			specularTexture.getField(0).set(browser.loadTexture(specularTexture.getString(3), null));
		}
		if (atmosphericTexture != null && atmosphericTexture.getString(3).length() > 0) {
			texture = resolveTempFile(atmosphericTexture.getString(3));
			zipInput.getNextEntry();
			writeStreamToFile(zipInput, texture);
			zipInput.closeEntry();
			
			// create the player file
			sceneProperties.addPlayerFile(texture, dataModel.isRunning()? 0 : 1);
			
			atmosphericTexture.getField(0).set(browser.loadTexture(atmosphericTexture.getString(3), null));
		}
		
		// Closes the zip once every expected entry has been read.
		zipInput.close();
		in.close();
		
		return sceneNode;
	}

	/**
	 * A simple method for writing one data to another
	 * @param input
	 * @param file
	 */
	private static File resolveTempFile(String name) throws IOException {
		// Both paths are canonical. For example, with base /tmp/wf the name ../a.png resolves to
		// /tmp/a.png and is rejected. The trailing separator also rejects a sibling folder such as
		// /tmp/wf2.
		String base = new File(WFConstants.TMPFILES_FOLDER, ".").getCanonicalPath();
		File file = new File(WFConstants.TMPFILES_FOLDER, name);
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.startsWith(prefix)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Reads until -1, which for a ZipInputStream ends the current entry, so only that entry's
	 * bytes replace the file.
	 */
	private void writeStreamToFile(InputStream input, File file) throws FileNotFoundException, IOException {
		FileOutputStream fout = new FileOutputStream(file);
		byte[] b = new byte[2048];
		int read;
		while ((read = input.read(b, 0, 2048)) != -1) {
			fout.write(b, 0, read);
		}
		fout.flush();
		fout.close();
	}
	
	/**
	 * @param zipInput the stream to read these 3d data from
	 * @param in the raw data input stream
	 */
	private X3DNode readV4Scene(ZipInputStream zipInput, DataInputStream in) throws IOException, FileNotFoundException {
		// Wraps the parsed transform in a new type-1 node. The texture sits in the next entry.
		X3DNode sceneNode;
		// version 4 scene node
		sceneNode = (X3DNode)NodeUtils.newGUINode("", 1);
		// here the texture content has to be loaded
		X3DNode transformNode = new WF3DParser4_0(browser).parse(in);

		zipInput.getNextEntry();
		String texture = transformNode.getNode(6).getString(3);
		if (texture == null || texture.length() == 0)
			// there is no texture to read here
			;
		else {
			// read the texture into the tmp folder
			File file = resolveTempFile(texture);
			// An existing temp file of that name is kept and not registered again, but its name
			// and loaded texture are still set.
			if (!file.exists()) {
				writeStreamToFile(zipInput, file);
				
				// create the player file
				sceneProperties.addPlayerFile(file, dataModel.isRunning()? 0 : 1);
			}
			transformNode.getNode(6).getField(3).set(texture);
			transformNode.getNode(6).getField(0).set(browser.loadTexture(texture, null));
		}
		zipInput.closeEntry();
		zipInput.close();
		in.close();
		
		// The parsed transform becomes field 0 of the wrapper, which is what loadSceneNode
		// returns.
		sceneNode.getField(0).set(transformNode);

		return sceneNode;
	}

	/**
	 * @param zipInput the stream to read these 3d data from
	 * @param in the raw data input stream
	 */
	private X3DNode readV20Scene(ZipInputStream zipInput, DataInputStream in, int version) throws IOException, FileNotFoundException {
		// Works like readV4Scene but parses with WF3DParser20 and stores the version byte in field
		// 8.
		X3DNode sceneNode;
		// version 20 scene node
		sceneNode = (X3DNode)NodeUtils.newGUINode("", 1);
		// here the texture content has to be loaded
		X3DNode transformNode = WF3DParser20.parse(in, false, browser);
		transformNode.getField(8).set(version); // store the data version
		((GUINode)transformNode.getNode(6)).setGUIName("");

		zipInput.getNextEntry();
		String texture = transformNode.getNode(6).getString(3);
		if (texture == null || texture.length() == 0)
			// there is no texture to read here
			;
		else {
			// read the texture into the tmp folder
			File file = resolveTempFile(texture);
			if (!file.exists()) {
				writeStreamToFile(zipInput, file);
				
				// create the player file
				sceneProperties.addPlayerFile(file, dataModel.isRunning()? 0 : 1);
			}
			GUINode texNode = (GUINode)transformNode.getNode(6);
			texNode.getField(3).set(texture);
			texNode.getField(0).set(browser.loadTexture(texture, null));
		}
		zipInput.closeEntry();
		zipInput.close();
		in.close();
		
		sceneNode.getField(0).set(transformNode);
		return sceneNode;
	}

	/**
	 * XORs each char with a key that repeats every five positions. Applying it twice gives back
	 * the input, and the length never changes.
	 */
	private static String decryptString(String s) {
		char[] a = s.toCharArray();
		for (int i = 0, n = a.length; i < n; ++i) {
			a[i] ^= (char) (i % 5 == 0? 17 : i % 5 == 1? 69 : i % 5 == 2? 67 : i % 5 == 3? 52 : 6);
		}
		return new String(a);
	}
}

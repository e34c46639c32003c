package com.galnotec.gui;

import com.galnotec.LicenseManager;
import com.galnotec.LogOutput;
import com.galnotec.WobDragController;
import com.galnotec.WobHandler;
import com.galnotec.gui.misc.HelpTextHolder;
import com.galnotec.gui.misc.SplashWindow;
import com.galnotec.liveupdate.UpdateChecker;
import com.galnotec.project.Preferences;
import com.galnotec.project.Project;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class WF
extends JFrame {
    static WobDragController dndManager;
    public static WobHandler wobHandler;
    public static WF mainFrame;
    public static boolean demicronMode = false;
    public static boolean skipStartDialogs = false;
    public static boolean developerMode = false;
    Preferences preferences;
    static HelpSet helpSet = null;
    static HelpBroker helpBroker;
    private static JFrame helpFrame;
    static JComboBox openProjectsBox;
    private static JMenu windowMenu;
    private static Project activeProject;
    static JLabel statusLabel;
    public static JPanel totalPane;
    JSplitPane splitPane;
    JPanel explorerPane;
    DiagramWindow wobLibrary;
    JToolBar toolBar;
    JPanel topPanel;
    JPanel bottomPanel;
    private static ListenerAction publishAction;
    private static ListenerAction playProjectAction;
    private static ListenerAction debugProjectAction;
    private static ListenerAction playProjectBrowserAction;
    private static ListenerAction cpuProfileProjectAction;
    private static ListenerAction playOpenedSceneAction;
    private static ListenerAction debugOpenedSceneAction;
    private static ListenerAction cpuProfileOpenedSceneAction;
    private static ListenerAction playOpenedSceneBrowserAction;
    private static ListenerAction layoutPropertiesAction;
    private static ListenerAction upAction;
    private static ListenerAction backAction;
    private static ListenerAction forwardAction;
    private static ListenerAction cancelConnectionModeAction;
    private static AbstractAction newProjectAction;
    private static AbstractAction openProjectAction;
    private static AbstractAction closeProjectAction;
    private static AbstractAction saveProjectAction;
    private JButton undoButton;
    private JButton redoButton;
    JButton projectDropButton;
    private Action helpAction;
    UrlAction supportLink = new UrlAction(this, Messages.getString(decode("")), Messages.getString(decode("")));
    UrlAction forumLink = new UrlAction(this, Messages.getString(decode("")), Messages.getString(decode("")));
    UrlAction tutorialLink = new UrlAction(this, Messages.getString(decode("")), Messages.getString(decode("")));
    UrlAction downloadLink = new UrlAction(this, Messages.getString(decode("")), Messages.getString(decode("")));
    UrlAction orderLink = new UrlAction(this, orderURL.toExternalForm(), Messages.getString(decode("")));
    private JMenuItem projectSettingsItem;
    private JMenuItem saveAsItem;
    private JMenuItem exportItem;
    private static JMenuItem sceneOneItem;
    private static JMenuItem sceneTwoItem;
    private static JMenuItem stageVisibleItem;
    private static JMenuItem sceneThreeItem;
    private static JMenuItem resetViewItem;
    private static JMenuItem sceneFourItem;
    private JMenu wobActionMenu;
    private boolean wobLibraryShown = true;
    public static final int PLAY_PROJECT = 0;
    public static final int DEBUG_PROJECT = 9;
    public static final int PLAY_PROJECT_BROWSER = 8;
    public static final int CPU_PROFILE_PROJECT = 14;
    public static final int CPU_PROFILE_OPENED_SCENE = 15;
    public static final int PLAY_OPENED_SCENE = 1;
    public static final int DEBUG_OPENED_SCENE = 10;
    public static final int PLAY_OPENED_SCENE_BROWSER = 7;
    public static final int LAYOUT_PROPERTIES = 4;
    public static final int CANCEL_CONNECTION_MODE = 5;
    public static final int UP = 6;
    public static final int BACK = 11;
    public static final int FORWARD = 12;
    public static final int PUBLISH = 13;
    MenuActionListener menuListener;
    private static JPanel mouseTrapPanel;
    static JLayeredPane layeredPane;
    private JMenu recentMenu;
    private boolean actionMapApplied = false;
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;
    private JMenuItem cutMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem clearMenuItem;
    private JMenuItem deleteMenuItem;
    private JButton selectionButton;
    private static JFrame consoleFrame;
    private static Vector helpTextAdapters = new Vector();
    public static URL orderURL;
    UpdateChecker updateManager;
    public ViewTypeMenuItem iconsLargeMenuItem;
    public ViewTypeMenuItem iconsSmallMenuItem;
    public ViewTypeMenuItem iconsListMenuItem;
    public static int selectedViewType = 0;
    public static boolean bundleWires = false;
    public static Properties argMap = new Properties();
    static boolean helpTextsEnabled = true;

    public void rotateViewType(boolean bl) {
        if (this.iconsLargeMenuItem.isSelected()) {
            if (!bl) {
                this.iconsSmallMenuItem.setSelected(true);
            }
        } else if (this.iconsSmallMenuItem.isSelected()) {
            if (bl) {
                this.iconsLargeMenuItem.setSelected(true);
            } else {
                this.iconsListMenuItem.setSelected(true);
            }
        } else if (bl) {
            this.iconsSmallMenuItem.setSelected(true);
        }
    }

    public UpdateChecker getUpdateManager() {
        return this.updateManager;
    }

    public void toggleWobLibrary() {
        if (this.wobLibraryShown) {
            totalPane.remove(this.splitPane);
            this.splitPane = null;
            totalPane.add(decode(""), this.explorerPane);
        } else {
            totalPane.remove(this.explorerPane);
            this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.explorerPane, this.wobLibrary);
            this.splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), decode(""));
            this.splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.splitPane.setOpaque(true);
            this.splitPane.setContinuousLayout(true);
            this.splitPane.setResizeWeight(1.0);
            totalPane.add(decode(""), this.splitPane);
        }
        totalPane.validate();
        this.wobLibraryShown = !this.wobLibraryShown;
        totalPane.requestFocus();
    }

    public JMenu getWobActionMenu() {
        return this.wobActionMenu;
    }

    public DiagramWindow getWobLibrary() {
        return this.wobLibrary;
    }

    public static boolean showHelpTexts() {
        if (helpTextsEnabled && Preferences.isWrapLines()) {
            return true;
        }
        return false;
    }

    public static void addHelpTextAdapter(HelpTextHolder helpTextHolder) {
        if (helpTextAdapters != null) {
            helpTextAdapters.add(helpTextHolder);
        }
    }

    public static void removeHelpTexts() {
        if (helpTextAdapters != null && helpTextAdapters.size() > 0 && !helpTextsEnabled) {
            Enumeration enumeration = helpTextAdapters.elements();
            while (enumeration.hasMoreElements()) {
                ((HelpTextHolder)enumeration.nextElement()).removeHelpTexts();
            }
            helpTextAdapters = null;
            mainFrame.repaint();
        }
    }

    public static JComponent createBodyWithHeader(String string, String string2) {
        try {
            DefaultStyledDocument defaultStyledDocument = new DefaultStyledDocument();
            JTextPane jTextPane = new JTextPane(defaultStyledDocument);
            jTextPane.setBackground(UIManager.getColor(decode("")));
            jTextPane.setForeground(UIManager.getColor(decode("")));
            Style style = StyleContext.getDefaultStyleContext().getStyle(decode(""));
            Style style2 = jTextPane.addStyle(decode(""), style);
            StyleConstants.setFontFamily(style2, decode(""));
            StyleConstants.setBold(style2, true);
            Style style3 = jTextPane.addStyle(decode(""), style);
            StyleConstants.setBold(style3, false);
            StyleConstants.setFontFamily(style3, decode(""));
            jTextPane.setParagraphAttributes(style2, false);
            defaultStyledDocument.insertString(defaultStyledDocument.getLength(), string + "\n", style2);
            jTextPane.setParagraphAttributes(style3, false);
            defaultStyledDocument.insertString(defaultStyledDocument.getLength(), string2, style3);
            jTextPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            jTextPane.setEditable(false);
            JPanel jPanel = new JPanel();
            jPanel.setOpaque(false);
            GridBagLayout gridBagLayout = new GridBagLayout();
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            jPanel.setLayout(gridBagLayout);
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            jPanel.add(jTextPane, gridBagConstraints);
            return jPanel;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static JPanel activateMouseTrap() {
        if (mouseTrapPanel != null) {
            mouseTrapPanel.removeAll();
        } else {
            mouseTrapPanel = new JPanel();
        }
        mouseTrapPanel.setOpaque(false);
        layeredPane.add(mouseTrapPanel);
        layeredPane.setLayer(mouseTrapPanel, JLayeredPane.DRAG_LAYER.intValue());
        layeredPane.doLayout();
        return mouseTrapPanel;
    }

    public static void deactivateMouseTrap() {
        if (mouseTrapPanel != null) {
            layeredPane.remove(mouseTrapPanel);
            layeredPane.doLayout();
            mouseTrapPanel = null;
        }
    }

    public static WobHandler getWobHandler() {
        return wobHandler;
    }

    public static Project getActiveProject() {
        return activeProject;
    }

    public static void showStatus(String string) {
        statusLabel.setText(string);
    }

    public static ListenerAction getToolAction(int n) {
        if (n == 4) {
            return layoutPropertiesAction;
        }
        return null;
    }

    public static void activateTool(int n, ActionListener actionListener) {
        if (n == 0) {
            playProjectAction.setListener(actionListener);
        } else if (n == 9) {
            debugProjectAction.setListener(actionListener);
        } else if (n == 8) {
            playProjectBrowserAction.setListener(actionListener);
        } else if (n == 1) {
            playOpenedSceneAction.setListener(actionListener);
        } else if (n == 10) {
            debugOpenedSceneAction.setListener(actionListener);
        } else if (n == 14) {
            cpuProfileProjectAction.setListener(actionListener);
        } else if (n == 15) {
            cpuProfileOpenedSceneAction.setListener(actionListener);
        } else if (n == 7) {
            playOpenedSceneBrowserAction.setListener(actionListener);
        } else if (n == 4) {
            layoutPropertiesAction.setListener(actionListener);
        } else if (n == 5) {
            cancelConnectionModeAction.setListener(actionListener);
        } else if (n == 6) {
            upAction.setListener(actionListener);
        } else if (n == 11) {
            backAction.setListener(actionListener);
        } else if (n == 12) {
            forwardAction.setListener(actionListener);
        } else if (n == 13) {
            publishAction.setListener(actionListener);
        }
    }

    public static void deactivateTool(int n) {
        if (n == 0) {
            playProjectAction.clearListener();
        } else if (n == 9) {
            debugProjectAction.clearListener();
        } else if (n == 8) {
            playProjectBrowserAction.clearListener();
        } else if (n == 1) {
            playOpenedSceneAction.clearListener();
        } else if (n == 10) {
            debugOpenedSceneAction.clearListener();
        } else if (n == 7) {
            playOpenedSceneBrowserAction.clearListener();
        } else if (n == 14) {
            cpuProfileProjectAction.clearListener();
        } else if (n == 15) {
            cpuProfileOpenedSceneAction.clearListener();
        } else if (n == 4) {
            layoutPropertiesAction.clearListener();
        } else if (n == 5) {
            cancelConnectionModeAction.clearListener();
        } else if (n == 6) {
            upAction.clearListener();
        } else if (n == 11) {
            backAction.clearListener();
        } else if (n == 12) {
            forwardAction.clearListener();
        } else if (n == 13) {
            publishAction.clearListener();
        }
    }

    public static void showMainHelp(String string) {
        if (helpBroker == null) {
            try {
                URL[] urls = new URL[]{WF.class.getResource(decode(""))};
                URL uRL = HelpSet.findHelpSet(new URLClassLoader(urls), decode(""));
                helpSet = new HelpSet(null, uRL);
            }
            catch (Exception exception) {
                System.out.println("" + exception);
            }
            helpBroker = helpSet.createHelpBroker();
            helpBroker.enableHelpKey(mainFrame, decode(""), null);
        }
        if (helpFrame != null) {
            helpFrame.setVisible(false);
        }
        helpFrame = new FixedSizeFrame(Messages.getString(decode("")));
        helpFrame.setIconImage(WFUtils.getImageIcon(decode("")).getImage());
        JHelp jHelp = new JHelp(helpSet);
        jHelp.setCurrentID(string);
        helpFrame.getContentPane().add(jHelp);
        helpFrame.pack();
        helpFrame.setSize(helpFrame.getPreferredSize());
        helpFrame.setLocation(0, 0);
        helpFrame.validate();
        helpFrame.setVisible(true);
    }

    public static void showModalMainHelp(JDialog jDialog, String string) {
        if (helpBroker == null) {
            try {
                URL[] urls = new URL[]{WF.class.getResource(decode(""))};
                URL uRL = HelpSet.findHelpSet(new URLClassLoader(urls), decode(""));
                helpSet = new HelpSet(null, uRL);
            }
            catch (Exception exception) {
                System.out.println("" + exception);
            }
            helpBroker = helpSet.createHelpBroker();
            helpBroker.enableHelpKey(mainFrame, decode(""), null);
        }
        JDialog defaultSizeDialog = new DefaultSizeDialog(jDialog, Messages.getString(decode("")));
        JHelp jHelp = new JHelp(helpSet);
        jHelp.setCurrentID(string);
        defaultSizeDialog.getContentPane().add(jHelp);
        defaultSizeDialog.pack();
        defaultSizeDialog.setSize(defaultSizeDialog.getPreferredSize());
        defaultSizeDialog.setLocation(0, 0);
        defaultSizeDialog.validate();
        defaultSizeDialog.setVisible(true);
    }

    public static void showCenteredWindow(Window window) {
        WFUtils.showCenteredWindow(window);
    }

    public Project[] getOpenProjects() {
        int n = openProjectsBox.getItemCount();
        Project[] projects = new Project[n];
        for (int i = 0; i < n; ++i) {
            projects[i] = (Project)openProjectsBox.getItemAt(i);
        }
        return projects;
    }

    public void activateProject(Project project) {
        CanvasPanel.hideZoomWindow();
        Project[] projects = this.getOpenProjects();
        boolean bl = false;
        for (int i = 0; i < projects.length; ++i) {
            if (projects[i] != project) continue;
            bl = true;
        }
        if (bl) {
            if (openProjectsBox.getSelectedItem() != project) {
                openProjectsBox.setSelectedItem(project);
                this.rebuildWindowMenu();
                return;
            }
            WF.deactivateTool(0);
            WF.deactivateTool(8);
            WF.deactivateTool(14);
            if (WF.getActiveProject() != null) {
                WF.getActiveProject().deactivated();
                WF.updateSceneMenuItems(false, false);
                this.explorerPane.remove(WF.getActiveProject().getWobExplorer());
            }
            project.getWobExplorer().updateViewType();
            this.explorerPane.add(decode(""), project.getWobExplorer());
            this.explorerPane.revalidate();
            this.explorerPane.repaint();
            WF.activateTool(0, new PublishListener(this, project));
            WF.activateTool(9, new PublishWithOptionListener(this, project));
            WF.activateTool(14, new ProfilerListener(this, project));
            WF.activateTool(8, new PublishDebugListener(this, project));
            project.activated();
            activeProject = project;
            this.setProjectActionsEnabled(true);
            this.updateTitle();
            this.undoMenuItem.setAction(project.getUndoManager()._getUndoAction());
            this.undoButton.setAction(project.getUndoManager()._getUndoAction());
            this.redoMenuItem.setAction(project.getUndoManager()._getRedoAction());
            this.redoButton.setAction(project.getUndoManager()._getRedoAction());
            this.cutMenuItem.setAction(project.getSelectionManager().getAction(decode("")));
            this.copyMenuItem.setAction(project.getSelectionManager().getAction(decode("")));
            this.pasteMenuItem.setAction(project.getSelectionManager().getAction(decode("")));
            this.clearMenuItem.setAction(project.getSelectionManager().getAction(decode("")));
            this.deleteMenuItem.setAction(project.getSelectionManager().getAction(decode("")));
            this.selectionButton.setAction(project.getSelectionManager().getAction(decode("")));
            this.selectionButton.setText("");
            project.getSelectionManager().updatePasteAction();
            JComponent jComponent = (JComponent)this.getContentPane();
            if (this.actionMapApplied) {
                jComponent.setActionMap(jComponent.getActionMap().getParent());
                jComponent.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, jComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent());
                this.actionMapApplied = false;
            }
            ActionMap actionMap = project.getSelectionManager().getActionMap();
            actionMap.setParent(jComponent.getActionMap());
            jComponent.setActionMap(actionMap);
            InputMap inputMap = project.getSelectionManager().getInputMap();
            inputMap.setParent(jComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
            jComponent.setInputMap(1, inputMap);
            this.actionMapApplied = true;
            this.projectActivationChanged();
            WF.updateSceneMenuItems(project.getWobExplorer().getWobContentsPane().getWobModel().getType() == 3, project.getWobExplorer().getWobContentsPane().stageIsVisible());
            this.rebuildWindowMenu();
        } else {
            openProjectsBox.addItem(project);
            openProjectsBox.setSelectedItem(project);
            this.rebuildWindowMenu();
        }
    }

    private void setProjectActionsEnabled(boolean bl) {
        this.projectSettingsItem.setEnabled(bl);
        if (bl) {
            WF.activateTool(13, new PublishProjectListener(this));
        } else {
            WF.deactivateTool(13);
        }
        closeProjectAction.setEnabled(bl);
        saveProjectAction.setEnabled(bl);
        this.saveAsItem.setEnabled(bl);
        sceneOneItem.setEnabled(bl);
        sceneTwoItem.setEnabled(bl);
        this.iconsLargeMenuItem.setEnabled(bl);
        this.iconsSmallMenuItem.setEnabled(bl);
        this.iconsListMenuItem.setEnabled(bl);
        this.projectDropButton.setEnabled(bl);
        this.exportItem.setEnabled(bl);
    }

    public static void updateSceneMenuItems(boolean bl, boolean bl2) {
        stageVisibleItem.setEnabled(bl && bl2);
        sceneThreeItem.setEnabled(bl && bl2);
    }

    public void loadProject() {
        this.loadProject(null, null);
    }

    public void loadProject(File file, File file2) {
        if (file != null && !file.exists()) {
            String string = WFUtils.format(Messages.getString(decode("")), new Object[]{file.toString()});
            JOptionPane.showMessageDialog(mainFrame, string, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
            return;
        }
        ProjectLoadThread projectLoadThread = new ProjectLoadThread(this, file, file2);
        projectLoadThread.start();
    }

    final void refreshRecentMenu() {
        this.recentMenu.removeAll();
        int n = 0;
        Enumeration enumeration = Preferences.recentlyOpened.elements();
        while (enumeration.hasMoreElements()) {
            File file = (File)enumeration.nextElement();
            if (file == null || n >= 5 || !file.exists()) continue;
            JMenuItem jMenuItem = new JMenuItem(file.toString());
            jMenuItem.addActionListener(new RecentProjectListener(this));
            this.recentMenu.add(jMenuItem);
            ++n;
        }
        this.recentMenu.setEnabled(n > 0);
    }

    void addRecentProject(File file) {
        Vector vector = Preferences.recentlyOpened;
        vector.remove(file);
        vector.setSize(9);
        vector.insertElementAt(file, 0);
        this.refreshRecentMenu();
    }

    public void newProject() {
        Project project = Project.createNewProject();
        String string = Messages.getString(decode(""));
        int n = 1;
        Project[] projects = this.getOpenProjects();
        for (int i = 0; i < projects.length; ++i) {
            if (!projects[i].getName().equalsIgnoreCase(string + " " + n)) continue;
            ++n;
            i = -1;
        }
        project.setName(string + " " + n);
        this.activateProject(project);
        project.getUndoManager()._discardAllEdits();
    }

    private void rebuildWindowMenu() {
        windowMenu.removeAll();
        windowMenu.add(PortTablePanel.getMenuItem());
        windowMenu.add(WireTablePanel.getMenuItem());
        windowMenu.addSeparator();
        ButtonGroup buttonGroup = new ButtonGroup();
        Project[] projects = this.getOpenProjects();
        for (int i = 0; i < projects.length; ++i) {
            Project project = projects[i];
            JRadioButtonMenuItem jRadioButtonMenuItem = new JRadioButtonMenuItem(projects[i].toString(), WF.getActiveProject() == project);
            jRadioButtonMenuItem.addActionListener(new ProjectActivationListener(this, project));
            buttonGroup.add(jRadioButtonMenuItem);
            windowMenu.add(jRadioButtonMenuItem);
        }
    }

    public static void showConsole(boolean bl) {
        if (bl) {
            if (consoleFrame == null) {
                consoleFrame = new JFrame(Messages.getString(decode("")));
                consoleFrame.setFont(new Font(decode(""), Font.PLAIN, 12));
                consoleFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                consoleFrame.getContentPane().setLayout(new BorderLayout());
                JTextArea jTextArea = new JTextArea(24, 80);
                consoleFrame.getContentPane().add(decode(""), new JScrollPane(jTextArea));
                consoleFrame.addWindowListener(new ConsoleCloseListener());
                JPanel jPanel = new JPanel();
                GridBagLayout gridBagLayout = new GridBagLayout();
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.insets = new Insets(5, 5, 5, 5);
                jPanel.setLayout(gridBagLayout);
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.weightx = 0.5;
                gridBagConstraints.weighty = 0.5;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                JButton jButton = new JButton(Messages.getString(decode("")));
                jButton.addActionListener(new ClearTextListener(jTextArea));
                jPanel.add(jButton, gridBagConstraints);
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                JButton jButton2 = new JButton(WFStrings.CLOSE_BUTTON_STRING);
                jButton2.addActionListener(new HideConsoleListener());
                jPanel.add(jButton2, gridBagConstraints);
                consoleFrame.getContentPane().add(decode(""), jPanel);
                consoleFrame.pack();
                consoleFrame.setSize(consoleFrame.getPreferredSize());
                consoleFrame.setLocation(0, 0);
                consoleFrame.validate();
                consoleFrame.setVisible(true);
                LogOutput.setConsoleOutputStream(new TextAreaStream(jTextArea));
            }
        } else if (consoleFrame != null) {
            LogOutput.setConsoleOutputStream(null);
            consoleFrame.dispose();
            consoleFrame = null;
        }
    }

    public void closeActiveProject() {
        if (WF.getActiveProject() != null) {
            this.closeProject(WF.getActiveProject());
        }
    }

    public static void setRollover(JToolBar jToolBar) {
        jToolBar.setRollover(true);
    }

    void removeSpaceKeyStroke(JComponent jComponent) {
        InputMap inputMap = SwingUtilities.getUIInputMap(jComponent, 0);
        KeyStroke[] keyStrokes = inputMap.keys();
        for (int i = 0; i < keyStrokes.length; ++i) {
            if (keyStrokes[i].getKeyCode() != 32 || keyStrokes[i].getModifiers() != 0) continue;
            inputMap.remove(keyStrokes[i]);
        }
    }

    public void init() {
        SplashWindow splashWindow = new SplashWindow(null);
        MainStartupTask mainStartupTask = new MainStartupTask(this, splashWindow);
        try {
            SwingUtilities.invokeAndWait(mainStartupTask);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Thread.currentThread();
            Thread.sleep(150);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        MainFrameInitializer mainFrameInitializer = new MainFrameInitializer(this, splashWindow);
        try {
            SwingUtilities.invokeAndWait(mainFrameInitializer);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Thread.sleep(500);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (Preferences.properties.getProperty(decode(""), decode("")).equals(decode(""))) {
            WFUtils.showWelcomeDialog(this);
        }
    }

    public void addSelectionKeyStroke(KeyStroke keyStroke, String string, ActionListener actionListener) {
        JComponent jComponent = (JComponent)this.getContentPane();
        jComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, string);
        SelectionKeyAction selectionKeyAction = new SelectionKeyAction(this, string, actionListener, jComponent, string);
        jComponent.getActionMap().put(selectionKeyAction.getValue(decode("")), selectionKeyAction);
    }

    public static WobDragController getDnDManager() {
        return dndManager;
    }

    public static void addToolbarSeparator(JToolBar jToolBar) {
        if (WFConstants.isMac()) {
            jToolBar.addSeparator(new Dimension(8, 0));
        } else {
            jToolBar.addSeparator();
        }
    }

    public static void addToolbarComponent(JToolBar jToolBar, JComponent jComponent) {
        jToolBar.add(jComponent);
        if (WFConstants.isMac()) {
            jToolBar.addSeparator(new Dimension(2, 0));
        }
    }

    final void createToolBar() {
        WF.addToolbarSeparator(this.toolBar);
        String string = Messages.getString(decode(""));
        newProjectAction = new NewProjectAction(this, string, WFUtils.getImageIcon(decode("")));
        newProjectAction.putValue(decode(""), string);
        newProjectAction.putValue(decode(""), KeyStroke.getKeyStroke(KeyEvent.VK_N, WFConstants.getCmdKey()));
        JButton jButton = new JButton();
        jButton.setAction(newProjectAction);
        jButton.setText("");
        WF.addToolbarComponent(this.toolBar, jButton);
        String string2 = Messages.getString(decode(""));
        openProjectAction = new OpenProjectAction(this, string2, WFUtils.getImageIcon(decode("")));
        openProjectAction.putValue(decode(""), string2);
        openProjectAction.putValue(decode(""), KeyStroke.getKeyStroke(KeyEvent.VK_O, WFConstants.getCmdKey()));
        JButton jButton2 = new JButton(openProjectAction);
        jButton2.setText("");
        WF.addToolbarComponent(this.toolBar, jButton2);
        String string3 = Messages.getString(decode(""));
        closeProjectAction = new CloseProjectAction(this, string3, WFUtils.getImageIcon(decode("")));
        closeProjectAction.putValue(decode(""), string3);
        String string4 = Messages.getString(decode(""));
        saveProjectAction = new SaveProjectAction(this, string4, WFUtils.getImageIcon(decode("")));
        saveProjectAction.putValue(decode(""), string4);
        saveProjectAction.putValue(decode(""), KeyStroke.getKeyStroke(KeyEvent.VK_S, WFConstants.getCmdKey()));
        JButton jButton3 = new JButton(saveProjectAction);
        jButton3.setText("");
        WF.addToolbarComponent(this.toolBar, jButton3);
        publishAction = new ListenerAction(this, Messages.getString(decode("")), Messages.getString(decode("")), WFUtils.getImageIcon(decode("")), 13, null);
        JButton jButton4 = new JButton(publishAction);
        jButton4.setText("");
        WF.addToolbarComponent(this.toolBar, jButton4);
        WF.addToolbarSeparator(this.toolBar);
        String string5 = Messages.getString(decode(""));
        backAction = new ListenerAction(this, string5, string5, WFUtils.getImageIcon(decode("")), 11, null);
        JButton jButton5 = new JButton(backAction);
        jButton5.setFocusable(false);
        jButton5.setText("");
        WF.addToolbarComponent(this.toolBar, jButton5);
        String string6 = Messages.getString(decode(""));
        forwardAction = new ListenerAction(this, string6, string6, WFUtils.getImageIcon(decode("")), 12, null);
        JButton jButton6 = new JButton(forwardAction);
        jButton6.setFocusable(false);
        jButton6.setText("");
        WF.addToolbarComponent(this.toolBar, jButton6);
        String string7 = Messages.getString(decode(""));
        upAction = new ListenerAction(this, string7, string7, WFUtils.getImageIcon(decode("")), 6, null);
        JButton jButton7 = new JButton(upAction);
        jButton7.setFocusable(false);
        jButton7.setText("");
        WF.addToolbarComponent(this.toolBar, jButton7);
        this.projectDropButton = new HeaderButton(this);
        this.projectDropButton.addMouseListener(new ViewMenuListener(this));
        this.projectDropButton.setIcon(WFUtils.getImageIcon(decode("")));
        this.projectDropButton.setToolTipText(Messages.getString(decode("")));
        this.projectDropButton.setEnabled(false);
        WF.addToolbarComponent(this.toolBar, this.projectDropButton);
        WF.addToolbarComponent(this.toolBar, WireLinkView.getColorButton());
        WF.addToolbarSeparator(this.toolBar);
        this.undoButton = new ToolbarButton(this);
        this.undoButton.setIcon(WFUtils.getImageIcon(decode("")));
        this.undoButton.setEnabled(false);
        WF.addToolbarComponent(this.toolBar, this.undoButton);
        this.redoButton = new NoTextButton(this);
        this.redoButton.setIcon(WFUtils.getImageIcon(decode("")));
        this.redoButton.setEnabled(false);
        WF.addToolbarComponent(this.toolBar, this.redoButton);
        String string8 = Messages.getString(decode(""));
        cancelConnectionModeAction = new ListenerAction(this, string8, string8, WFUtils.getImageIcon(decode("")), 5, null);
        JButton jButton8 = new JButton(cancelConnectionModeAction);
        jButton8.setFocusable(false);
        jButton8.setText("");
        WF.addToolbarComponent(this.toolBar, jButton8);
        this.selectionButton = new JButton(WFUtils.getImageIcon(decode("")));
        this.selectionButton.setFocusable(false);
        this.selectionButton.setText("");
        WF.addToolbarComponent(this.toolBar, this.selectionButton);
        WF.addToolbarSeparator(this.toolBar);
        WF.addToolbarComponent(this.toolBar, PortTablePanel.createActionButton());
        WF.addToolbarComponent(this.toolBar, WireTablePanel.createToolButton());
        WF.addToolbarSeparator(this.toolBar);
        String string9 = Messages.getString(decode(""));
        playProjectAction = new ListenerAction(this, string9, string9, WFUtils.getImageIcon(decode("")), 0, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        JButton jButton9 = new JButton(playProjectAction);
        jButton9.setText("");
        WF.addToolbarComponent(this.toolBar, jButton9);
        String string10 = Messages.getString(decode(""));
        playProjectBrowserAction = new ListenerAction(this, string10, string10, WFUtils.getImageIcon(decode("")), 8, KeyStroke.getKeyStroke(KeyEvent.VK_F7, WFConstants.getCmdKey()));
        JButton jButton10 = new JButton(playProjectBrowserAction);
        jButton10.setText("");
        WF.addToolbarComponent(this.toolBar, jButton10);
        WF.addToolbarSeparator(this.toolBar);
        String string11 = Messages.getString(decode(""));
        playOpenedSceneAction = new ListenerAction(this, string11, string11, WFUtils.getImageIcon(decode("")), 1, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        JButton jButton11 = new JButton(playOpenedSceneAction);
        jButton11.setText("");
        WF.addToolbarComponent(this.toolBar, jButton11);
        String string12 = Messages.getString(decode(""));
        playOpenedSceneBrowserAction = new ListenerAction(this, string12, string12, WFUtils.getImageIcon(decode("")), 7, KeyStroke.getKeyStroke(KeyEvent.VK_F8, WFConstants.getCmdKey()));
        JButton jButton12 = new JButton(playOpenedSceneBrowserAction);
        jButton12.setText("");
        WF.addToolbarComponent(this.toolBar, jButton12);
        String string13 = Messages.getString(decode(""));
        layoutPropertiesAction = new ListenerAction(this, string13, string13, WFUtils.getImageIcon(decode("")), 4, null);
        JButton jButton13 = new JButton(layoutPropertiesAction);
        jButton13.setFocusable(false);
        jButton13.setText("");
        WF.addToolbarComponent(this.toolBar, jButton13);
        WF.addToolbarSeparator(this.toolBar);
        String string14 = Messages.getString(decode(""));
        debugProjectAction = new ListenerAction(this, string14, string14, WFUtils.getImageIcon(decode("")), 9, KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.ALT_DOWN_MASK));
        JButton jButton14 = new JButton(debugProjectAction);
        jButton14.setText("");
        WF.addToolbarComponent(this.toolBar, jButton14);
        String string15 = Messages.getString(decode(""));
        debugOpenedSceneAction = new ListenerAction(this, string15, string15, WFUtils.getImageIcon(decode("")), 10, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_DOWN_MASK));
        JButton jButton15 = new JButton(debugOpenedSceneAction);
        jButton15.setText("");
        WF.addToolbarComponent(this.toolBar, jButton15);
        WF.addToolbarSeparator(this.toolBar);
        String string16 = Messages.getString(decode(""));
        cpuProfileProjectAction = new ListenerAction(this, string16, string16, WFUtils.getImageIcon(decode("")), 14, null);
        JButton jButton16 = new JButton(cpuProfileProjectAction);
        jButton16.setText("");
        WF.addToolbarComponent(this.toolBar, jButton16);
        String string17 = Messages.getString(decode(""));
        cpuProfileOpenedSceneAction = new ListenerAction(this, string17, string17, WFUtils.getImageIcon(decode("")), 15, null);
        JButton jButton17 = new JButton(cpuProfileOpenedSceneAction);
        jButton17.setText("");
        WF.addToolbarComponent(this.toolBar, jButton17);
        WF.addToolbarSeparator(this.toolBar);
        JButton jButton18 = new IconButton(this);
        jButton18.addMouseListener(new ToolbarPopupListener(this, jButton18));
        jButton18.setIcon(WFUtils.getImageIcon(decode("")));
        jButton18.setToolTipText(Messages.getString(decode("")));
        WF.addToolbarComponent(this.toolBar, jButton18);
        String string18 = Messages.getString(decode(""));
        this.helpAction = new HelpAction(this, string18, WFUtils.getImageIcon(decode("")));
        this.helpAction.putValue(decode(""), string18);
        JButton jButton19 = new JButton(this.helpAction);
        jButton19.setFocusable(false);
        jButton19.setText("");
        WF.addToolbarComponent(this.toolBar, jButton19);
    }

    public void projectActivationChanged() {
        if (WF.getActiveProject() != null) {
            WF.getActiveProject().getWobExplorer().updateUpBackForwardActions();
        } else {
            WF.deactivateTool(6);
            WF.deactivateTool(11);
            WF.deactivateTool(12);
        }
    }

    public void saveActiveProject() {
        WF.getActiveProject().saveProject();
        WF.getActiveProject().setNameToFilename();
        this.addRecentProject(WF.getActiveProject().getLoadedFrom());
        this.updateTitle();
    }

    public void saveActiveProjectAs() {
        WF.getActiveProject().saveProjectPrompt();
        WF.getActiveProject().setNameToFilename();
        this.addRecentProject(WF.getActiveProject().getLoadedFrom());
        this.updateTitle();
    }

    public void updateTitle() {
        String string = Messages.getString(decode(""));
        if (activeProject == null) {
            this.setTitle(string);
        } else if (activeProject.getLoadedFrom() != null) {
            this.setTitle(string + decode("") + activeProject.getLoadedFrom().toString());
        } else {
            this.setTitle(string + decode("") + activeProject.getName());
        }
    }

    final void createMenuBar() {
        JMenuBar jMenuBar = new JMenuBar();
        JMenu jMenu = new JMenu(WFStrings.FILE_MENUITEM_STRING);
        jMenu.setMnemonic('F');
        jMenu.add(new JMenuItem(newProjectAction));
        jMenu.add(new JMenuItem(openProjectAction));
        this.recentMenu = new JMenu(Messages.getString(decode("")));
        this.recentMenu.setIcon(WFConstants.emptyIcon);
        jMenu.add(this.recentMenu);
        jMenu.add(new JMenuItem(closeProjectAction));
        jMenu.add(new JMenuItem(saveProjectAction));
        this.saveAsItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        this.saveAsItem.addActionListener(this.menuListener);
        this.saveAsItem.setActionCommand(decode(""));
        jMenu.add(this.saveAsItem);
        jMenu.add(new JMenuItem(publishAction));
        jMenu.add(new JSeparator());
        JMenuItem jMenuItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        jMenuItem.addActionListener(this.menuListener);
        jMenuItem.setActionCommand(decode(""));
        jMenu.add(jMenuItem);
        jMenuItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        jMenuItem.setActionCommand(decode(""));
        jMenuItem.addActionListener(this.menuListener);
        jMenu.add(jMenuItem);
        if (!WFConstants.isMac()) {
            jMenu.add(new JSeparator());
            jMenuItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
            jMenuItem.setActionCommand(decode(""));
            jMenuItem.addActionListener(this.menuListener);
            jMenu.add(jMenuItem);
        }
        jMenuBar.add(jMenu);
        jMenu = new JMenu(WFStrings.EDIT_MENUITEM_STRING);
        this.undoMenuItem = new JMenuItem(WFStrings.UNDO_MENUITEM_STRING, WFUtils.getImageIcon(decode("")));
        this.undoMenuItem.setEnabled(false);
        jMenu.add(this.undoMenuItem);
        this.redoMenuItem = new JMenuItem(WFStrings.REDO_MENUITEM_STRING, WFUtils.getImageIcon(decode("")));
        this.redoMenuItem.setEnabled(false);
        jMenu.add(this.redoMenuItem);
        jMenu.addSeparator();
        this.cutMenuItem = new JMenuItem(WFStrings.CUT_MENUITEM_STRING, WFUtils.getImageIcon(decode("")));
        this.cutMenuItem.setEnabled(false);
        jMenu.add(this.cutMenuItem);
        this.copyMenuItem = new JMenuItem(WFStrings.COPY_MENUITEM_STRING, WFUtils.getImageIcon(decode("")));
        this.copyMenuItem.setEnabled(false);
        jMenu.add(this.copyMenuItem);
        this.pasteMenuItem = new JMenuItem(WFUtils.getImageIcon(decode("")));
        this.pasteMenuItem.setEnabled(false);
        jMenu.add(this.pasteMenuItem);
        this.clearMenuItem = new JMenuItem(WFConstants.emptyIcon);
        this.clearMenuItem.setEnabled(false);
        jMenu.add(this.clearMenuItem);
        this.deleteMenuItem = new JMenuItem(WFStrings.DELETE_MENUITEM_STRING, WFUtils.getImageIcon(decode("")));
        this.deleteMenuItem.setEnabled(false);
        jMenu.add(this.deleteMenuItem);
        jMenuBar.add(jMenu);
        JMenu jMenu2 = new JMenu(Messages.getString(decode("")));
        sceneOneItem = new JMenuItem(Messages.getString(decode("")));
        sceneOneItem.setActionCommand(decode(""));
        sceneOneItem.addActionListener(this.menuListener);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_1, WFConstants.getCmdKey());
        sceneOneItem.setAccelerator(keyStroke);
        jMenu2.add(sceneOneItem);
        sceneTwoItem = new JMenuItem(Messages.getString(decode("")));
        sceneTwoItem.setActionCommand(decode(""));
        sceneTwoItem.addActionListener(this.menuListener);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_2, WFConstants.getCmdKey());
        sceneTwoItem.setAccelerator(keyStroke);
        jMenu2.add(sceneTwoItem);
        sceneThreeItem = new JMenuItem(Messages.getString(decode("")));
        sceneThreeItem.setActionCommand(decode(""));
        sceneThreeItem.addActionListener(this.menuListener);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_3, WFConstants.getCmdKey());
        sceneThreeItem.setAccelerator(keyStroke);
        jMenu2.add(sceneThreeItem);
        sceneFourItem = new JMenuItem(Messages.getString(decode("")));
        sceneFourItem.setActionCommand(decode(""));
        sceneFourItem.addActionListener(this.menuListener);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_4, WFConstants.getCmdKey());
        sceneFourItem.setAccelerator(keyStroke);
        jMenu2.add(sceneFourItem);
        stageVisibleItem = new JMenuItem(Messages.getString(decode("")));
        stageVisibleItem.setActionCommand(decode(""));
        stageVisibleItem.addActionListener(this.menuListener);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_DOWN_MASK);
        stageVisibleItem.setAccelerator(keyStroke);
        jMenu2.add(stageVisibleItem);
        resetViewItem = new JMenuItem(Messages.getString(decode("")));
        resetViewItem.setActionCommand(decode(""));
        resetViewItem.addActionListener(this.menuListener);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, WFConstants.getCmdKey());
        resetViewItem.setAccelerator(keyStroke);
        jMenu2.add(resetViewItem);
        stageVisibleItem.setEnabled(false);
        jMenu2.add(stageVisibleItem);
        jMenu2.add(new JSeparator());
        ButtonGroup buttonGroup = new ButtonGroup();
        this.iconsLargeMenuItem = new ViewTypeMenuItem(Messages.getString(decode("")), decode(""));
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_L, WFConstants.getCmdKey() + InputEvent.SHIFT_DOWN_MASK);
        this.iconsLargeMenuItem.setAccelerator(keyStroke);
        buttonGroup.add(this.iconsLargeMenuItem);
        jMenu2.add(this.iconsLargeMenuItem);
        this.iconsSmallMenuItem = new ViewTypeMenuItem(Messages.getString(decode("")), decode(""));
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, WFConstants.getCmdKey() + InputEvent.SHIFT_DOWN_MASK);
        this.iconsSmallMenuItem.setAccelerator(keyStroke);
        buttonGroup.add(this.iconsSmallMenuItem);
        jMenu2.add(this.iconsSmallMenuItem);
        this.iconsListMenuItem = new ViewTypeMenuItem(Messages.getString(decode("")), decode(""));
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, WFConstants.getCmdKey() + InputEvent.SHIFT_DOWN_MASK);
        this.iconsListMenuItem.setAccelerator(keyStroke);
        buttonGroup.add(this.iconsListMenuItem);
        jMenu2.add(this.iconsListMenuItem);
        this.iconsLargeMenuItem.setSelected(true);
        ViewTypeItemListener viewTypeItemListener = new ViewTypeItemListener(this);
        this.iconsLargeMenuItem.addItemListener(viewTypeItemListener);
        this.iconsSmallMenuItem.addItemListener(viewTypeItemListener);
        this.iconsListMenuItem.addItemListener(viewTypeItemListener);
        jMenu2.add(WireLinkView.getColorMenu());
        jMenu2.add(new JSeparator());
        JMenu navigateMenu = new JMenu(Messages.getString(decode("")));
        jMenuItem = new JMenuItem(upAction);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK);
        jMenuItem.setAccelerator(keyStroke);
        navigateMenu.add(jMenuItem);
        jMenuItem = new JMenuItem(forwardAction);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK);
        jMenuItem.setAccelerator(keyStroke);
        navigateMenu.add(jMenuItem);
        jMenuItem = new JMenuItem(backAction);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK);
        jMenuItem.setAccelerator(keyStroke);
        navigateMenu.add(jMenuItem);
        jMenu2.add(navigateMenu);
        jMenuItem = new JMenuItem(Messages.getString(decode("")));
        jMenuItem.setActionCommand(decode(""));
        jMenuItem.addActionListener(this.menuListener);
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, WFConstants.getCmdKey() + InputEvent.ALT_DOWN_MASK));
        jMenu2.add(jMenuItem);
        jMenuBar.add(jMenu2);
        this.wobActionMenu = new JMenu(Messages.getString(decode("")));
        this.wobActionMenu.setMnemonic('O');
        WobHandler.updateMenuItemVector();
        jMenuBar.add(this.wobActionMenu);
        jMenu2 = new JMenu(Messages.getString(decode("")));
        jMenu2.setMnemonic('P');
        jMenu2.add(playProjectAction);
        jMenu2.add(playProjectBrowserAction);
        this.projectSettingsItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        this.projectSettingsItem.setActionCommand(decode(""));
        this.projectSettingsItem.addActionListener(this.menuListener);
        jMenu2.add(this.projectSettingsItem);
        this.exportItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        this.exportItem.setActionCommand(decode(""));
        this.exportItem.addActionListener(this.menuListener);
        jMenu2.add(this.exportItem);
        jMenuBar.add(jMenu2);
        jMenu2 = new JMenu(Messages.getString(decode("")));
        jMenu2.setMnemonic('S');
        jMenu2.add(new JMenuItem(playOpenedSceneAction));
        jMenu2.add(new JMenuItem(playOpenedSceneBrowserAction));
        jMenu2.add(new JMenuItem(layoutPropertiesAction));
        jMenuBar.add(jMenu2);
        jMenu2 = new JMenu(Messages.getString(decode("")));
        jMenu2.setMnemonic('D');
        jMenu2.add(debugProjectAction);
        jMenu2.add(debugOpenedSceneAction);
        jMenuBar.add(jMenu2);
        jMenu2 = new JMenu(Messages.getString(decode("")));
        jMenu2.add(cpuProfileProjectAction);
        jMenu2.add(cpuProfileOpenedSceneAction);
        jMenuBar.add(jMenu2);
        windowMenu = new JMenu(Messages.getString(decode("")));
        windowMenu.setMnemonic('W');
        windowMenu.add(PortTablePanel.getMenuItem());
        windowMenu.add(WireTablePanel.getMenuItem());
        windowMenu.addSeparator();
        jMenuBar.add(windowMenu);
        jMenu2 = new JMenu(Messages.getString(decode("")));
        jMenu2.setMnemonic('H');
        jMenuItem = new JMenuItem(this.helpAction);
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        jMenu2.add(jMenuItem);
        jMenuItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        jMenuItem.addActionListener(WobHandler.getHelpAction());
        jMenu2.add(jMenuItem);
        jMenuItem = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        jMenuItem.setActionCommand(decode(""));
        jMenuItem.addActionListener(this.menuListener);
        jMenu2.add(jMenuItem);
        jMenu2.add(new JSeparator());
        JMenu jMenu3 = new JMenu(Messages.getString(decode("")));
        jMenu3.setIcon(WFConstants.emptyIcon);
        jMenu2.add(jMenu3);
        if (WFConstants.LOADED_THROUGH_WEBSTART) {
            jMenu3.setEnabled(false);
        }
        JMenuItem jMenuItem3 = new JMenuItem(Messages.getString(decode("")));
        jMenuItem3.setActionCommand(decode(""));
        jMenuItem3.addActionListener(this.menuListener);
        jMenu3.add(jMenuItem3);
        JMenu jMenu4 = new JMenu(Messages.getString(decode("")));
        jMenu4.setIcon(WFConstants.emptyIcon);
        jMenu4.add(new JMenuItem(this.supportLink));
        jMenu4.add(new JMenuItem(this.forumLink));
        jMenu4.add(new JMenuItem(this.tutorialLink));
        jMenu4.add(new JMenuItem(this.downloadLink));
        jMenu4.add(new JMenuItem(this.orderLink));
        jMenu2.add(jMenu4);
        jMenu4 = new JMenu(Messages.getString(decode("")));
        jMenu4.setIcon(WFConstants.emptyIcon);
        File[] files = WFConstants.ADDONS_FOLDER.listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (!files[i].isDirectory()) continue;
            String string = files[i].getName().replace('_', ' ');
            JMenu jMenu5 = new JMenu(string);
            String string2 = WFUtils.format(Messages.getString(decode("")), new Object[]{string});
            JMenuItem addonItem = new JMenuItem(string2);
            addonItem.addActionListener(new PluginInfoListener(this, string));
            jMenu5.add(addonItem);
            if (new File(WFConstants.ADDONS_FOLDER, string.replace(' ', '_') + File.separator + Messages.getString(decode(""))).exists()) {
                addonItem = new JMenuItem(Messages.getString(decode("")));
                addonItem.addActionListener(new AddonNotesListener(this, string));
                jMenu5.add(addonItem);
            }
            addonItem = new JMenuItem(Messages.getString(decode("")));
            addonItem.addActionListener(new AddonLicenseListener(this, string));
            jMenu5.add(addonItem);
            addonItem = new JMenuItem(Messages.getString(decode("")));
            addonItem.addActionListener(new AddonUninstallListener(this, string));
            jMenu5.add(addonItem);
            jMenu4.add(jMenu5);
        }
        if (files.length > 0) {
            jMenu2.add(jMenu4);
        }
        jMenu2.add(new JSeparator());
        JMenuItem jMenuItem4 = new JMenuItem(Messages.getString(decode("")), WFConstants.emptyIcon);
        jMenuItem4.setActionCommand(decode(""));
        jMenuItem4.addActionListener(this.menuListener);
        jMenu2.add(jMenuItem4);
        jMenuBar.add(jMenu2);
        this.setJMenuBar(jMenuBar);
        if (WFConstants.isMac()) {
            new AppleApplication(this);
        }
    }

    public static long getCheckSum(File file) {
        long sum = 0;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            int n = 0;
            while ((n = bufferedInputStream.read()) != -1) {
                sum += (long)n;
            }
            bufferedInputStream.close();
            fileInputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return sum;
    }

    public WF() {
        File file = WFConstants.ADDONS_FOLDER;
        PreferencesLoader preferencesLoader = new PreferencesLoader(this);
        try {
            SwingUtilities.invokeAndWait(preferencesLoader);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        new LicenseManager(this).checkLicenseAndStartWF(false);
    }

    public static Image getNonCachedImage(File file) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = bufferedInputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            ImageIcon imageIcon = new ImageIcon(byteArrayOutputStream.toByteArray());
            fileInputStream.close();
            return imageIcon.getImage();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static void main(String[] args) {
        try {
            for (int i = 0; i < args.length; ++i) {
                String string = args[i];
                if (!string.startsWith("")) continue;
                if (i + 1 < args.length && args[i + 1] != null && !args[i + 1].startsWith("")) {
                    argMap.put(string, args[i + 1]);
                    continue;
                }
                argMap.put(string, decode(""));
            }
            for (int i = 0; i < args.length; ++i) {
                if (args[i].equalsIgnoreCase(decode(""))) {
                    orderURL = new URL(args[i + 1]);
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    demicronMode = true;
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    skipStartDialogs = true;
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.commandLineSerial = args[i + 1];
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    developerMode = true;
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setUseLicenseServer();
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setEditionLock(23);
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setEditionLock(24);
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setEditionLock(25);
                } else if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setEditionLock(26);
                }
                if (args[i].equalsIgnoreCase(decode(""))) {
                    LicenseManager.setToNotForResaleTryout();
                } else if (args[i].equalsIgnoreCase(decode("")) && System.getProperty(decode("")).toLowerCase().indexOf(decode("")) != -1) {
                    System.out.println(decode(""));
                    System.exit(0);
                }
            }
            if (demicronMode) {
                developerMode = true;
            }
            if (orderURL == null) {
                orderURL = new URL(Messages.getString(decode("")));
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        System.setProperty(decode(""), decode(""));
        new WF();
    }

    private void deleteTempFiles(File file) {
        if (file.getPath().toLowerCase().indexOf(decode("")) == -1) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; ++i) {
                this.deleteTempFiles(files[i]);
            }
        }
        file.delete();
    }

    public boolean closeProject(Project project) {
        CanvasPanel.hideZoomWindow();
        String string = WFUtils.format(Messages.getString(decode("")), new Object[]{project.getName()});
        int n = JOptionPane.showConfirmDialog(mainFrame.getContentPane(), string, Messages.getString(decode("")), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (n != JOptionPane.CANCEL_OPTION && n != JOptionPane.CLOSED_OPTION) {
            if (n == JOptionPane.YES_OPTION && !project.saveProject()) {
                return this.closeProject(project);
            }
            if (this.getOpenProjects().length == 1) {
                project.getWobExplorer().getWobContentsPane().activateTools(false);
                WF.updateSceneMenuItems(false, false);
                WobHandler.disableOperators();
                WF.deactivateTool(0);
                WF.deactivateTool(9);
                WF.deactivateTool(14);
                WF.deactivateTool(15);
                WF.deactivateTool(8);
                WF.deactivateTool(1);
                WF.deactivateTool(10);
                WF.deactivateTool(7);
                this.undoMenuItem.setEnabled(false);
                this.undoButton.setEnabled(false);
                this.redoMenuItem.setEnabled(false);
                this.redoButton.setEnabled(false);
                this.cutMenuItem.setEnabled(false);
                this.copyMenuItem.setEnabled(false);
                this.pasteMenuItem.setEnabled(false);
                this.clearMenuItem.setEnabled(false);
                this.deleteMenuItem.setEnabled(false);
                this.selectionButton.setEnabled(false);
                this.setProjectActionsEnabled(false);
                this.explorerPane.removeAll();
                activeProject = null;
                this.updateTitle();
            }
            project.deactivated();
            openProjectsBox.removeItem(project);
            this.rebuildWindowMenu();
            this.projectActivationChanged();
            this.repaint();
            return true;
        }
        return false;
    }

    final void exitApplication() {
        Project[] projects = this.getOpenProjects();
        for (int i = 0; i < projects.length; ++i) {
            if (projects[i].getRootWobModel().getChildren().size() <= 0 || this.closeProject(projects[i])) continue;
            return;
        }
        this.preferences.saveSerialized();
        File[] files = WFConstants.TMPFILES_FOLDER.listFiles();
        for (int i = 0; i < files.length; ++i) {
            this.deleteTempFiles(files[i]);
        }
        LogOutput.stop();
        System.exit(0);
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            int index = i % 5;
            char key = index == 0 ? '{' : (index == 1 ? '\u000f' : (index == 2 ? 'z' : (index == 3 ? 'M' : ';')));
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}

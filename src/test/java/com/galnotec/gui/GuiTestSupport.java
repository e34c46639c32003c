package com.galnotec.gui;

import java.lang.reflect.Field;

import javax.swing.undo.UndoManager;

import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.Project;
import com.galnotec.project.WobModel;
import com.galnotec.undo.WfUndoManager;

import sun.misc.Unsafe;

/**
 * Builds the editor pieces the tests need. The views around a wob (WobContentsPane,
 * WobContentsView) and the main window WF cannot be made in a test: WF's constructor runs
 * the licence check, and the views need a Project, whose field initializer new ProjectData()
 * reads System.getProperty with a hidden empty key. They are therefore allocated without
 * their constructors and given only the fields the tested code reads.
 */
final class GuiTestSupport {

	static Object allocate(Class c) throws Exception {
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return ((Unsafe) f.get(null)).allocateInstance(c);
	}

	static void set(Object target, Class c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	static Object get(Object target, Class c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(target);
	}

	/** A contents view showing the children of the wob. */
	static WobContentsView view(WobModel wob) throws Exception {
		WobContentsPane pane = (WobContentsPane) allocate(WobContentsPane.class);
		set(pane, WobContentsPane.class, "wobModel", wob);
		WobContentsView view = (WobContentsView) allocate(WobContentsView.class);
		set(view, WobContentsView.class, "contents", pane);
		return view;
	}

	/** A project around the root wob with a working undo manager (its actions need WFConstants.isMac()). */
	static Project project(WobModel root) throws Exception {
		WfUndoManager undo = (WfUndoManager) allocate(WfUndoManager.class);
		set(undo, WfUndoManager.class, "undoManager", new UndoManager());
		for (String name : new String[] { "undoAction", "redoAction" }) {
			Class actionClass = WfUndoManager.class.getDeclaredField(name).getType();
			Object action = allocate(actionClass);
			set(action, actionClass, "owner", undo);
			set(undo, WfUndoManager.class, name, action);
		}
		Project project = (Project) allocate(Project.class);
		set(project, Project.class, "undoManager", undo);
		set(project, Project.class, "rootWobModel", root);
		root.setProject(project);
		return project;
	}

	static Port port(WobModel wob, int number, boolean inport) {
		PortBundle bundle = inport ? wob.getInPorts() : wob.getOutPorts();
		Port port = new Port("p" + number, number, null, "", inport, bundle);
		bundle.addOriginalPort(port);
		return port;
	}

	static WobModel wob(WobModel parent, String name) throws Exception {
		WobModel wob = new WobModel();
		set(wob, WobModel.class, "nameId", "");
		wob.setOutPorts(new PortBundle(wob));
		wob.setInPorts(new PortBundle(wob));
		if (parent != null) {
			parent.getChildren().addElement(wob);
			wob.setParent(parent);
		}
		wob.setName(name);
		return wob;
	}
}

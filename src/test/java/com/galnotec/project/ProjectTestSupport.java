package com.galnotec.project;

import java.lang.reflect.Field;

import javax.swing.undo.UndoManager;

import com.galnotec.undo.WfUndoManager;

import sun.misc.Unsafe;

/**
 * Builds the model pieces the tests need. A Project cannot be made: its field initializer
 * new ProjectData() reads System.getProperty with a hidden empty key, and WfUndoManager's actions
 * call WFConstants.isMac(), which does the same. Both are therefore allocated without their
 * constructors and given a working undo manager, so that the model code on the near side
 * of those lines runs as the program runs it.
 */
public final class ProjectTestSupport {

	public static Object allocate(Class c) throws Exception {
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return ((Unsafe) f.get(null)).allocateInstance(c);
	}

	public static void set(Object target, Class c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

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
		project.rootWobModel = root;
		root.setProject(project);
		return project;
	}

	static WobModel wob(WobModel parent, String name, int x, int y) {
		WobModel wob = new WobModel();
		wob.setId("");
		wob.setOutPorts(new PortBundle(wob));
		wob.setInPorts(new PortBundle(wob));
		if (parent != null) {
			parent.getChildren().addElement(wob);
			wob.setParent(parent);
		}
		wob.setName(name);
		wob.setPosition(new java.awt.Point(x, y), true);
		return wob;
	}

	static Port port(WobModel wob, int number, boolean inport) {
		PortBundle bundle = inport ? wob.getInPorts() : wob.getOutPorts();
		Port port = new Port("p" + number, number, null, "", inport, bundle);
		bundle.addOriginalPort(port);
		return port;
	}
}

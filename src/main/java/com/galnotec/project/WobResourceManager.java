/*
 * Keeps the project's file dependencies split into two lists of resource names, preload and
 * dynaload. refreshResources rebuilds the lists from the root element's dependencies: it adds
 * newly found names to preload and drops names whose dependency is gone. editResources and
 * mergeResources both refresh first, then let the user move names or take in another manager's
 * names. Construct with a project, or run readExternal, before calling these, because the
 * no-argument constructor leaves every field null.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;

import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class WobResourceManager implements Externalizable
{

	static final long serialVersionUID = 8428106021035120481L;

	private Project project;

	/**
	 * Holds names as Strings, and refreshResources places any newly found name here by default.
	 */
	private Vector preloadResources;

	private Vector dynaloadResources;

	/**
	 * Resource type flag
	 */
	public static final int PRELOAD = 0;

	/**
	 * Resource type flag
	 */
	public static final int DYNALOAD = 1;

	/**
	 * Any name not found in preloadResources is reported as DYNALOAD, including names that are in
	 * neither list.
	 */
	public int getResourceType(String resourceName)
	{
		Enumeration it = preloadResources.elements();
		while(it.hasMoreElements())
		{
			if(it.nextElement().toString().equals(resourceName))
				return PRELOAD;
		}
		return DYNALOAD;
	}

	public boolean hasResource(File resourceFile)
	{
		// Matches by file name alone, so files of the same name in different folders count as the
		// same resource.
		return preloadResources.contains(resourceFile.getName())
			 || dynaloadResources.contains(resourceFile.getName());
	}

	public Vector getDynaloadResources()
	{
		return dynaloadResources;
	}

	public Vector getPreloadResources()
	{
		return preloadResources;
	}

	public WobResourceManager(Project project)
	{
		super();
		this.project = project;
		preloadResources = new Vector();
		dynaloadResources = new Vector();
	}

	public WobResourceManager()
	{

	}

	/**
	 * Compares text forms, which lets FileDependency objects in a set be matched against the
	 * String names kept in the lists.
	 */
	private boolean containsSameString(Collection collection, Object obj)
	{
		Iterator it = collection.iterator();
		while(it.hasNext())
		{
			Object next = it.next();
			if(next.toString().equals(obj.toString()))
				return true;
		}
		return false;
	}

	public void editResources()
	{
		// Refreshing first makes the dialog show the current dependencies; if the dialog is
		// cancelled, both lists stay unchanged.
		refreshResources();
		ItemTransferDialog dialog = new ItemTransferDialog(this, WF.mainFrame,
			dynaloadResources, preloadResources);
		WF.showCenteredWindow(dialog);
		if(!dialog.isCancelled())
		{
			// When the dialog is accepted, its original items become the dynaload list and its
			// exported items become the preload list.
			dynaloadResources = dialog.getOriginalItems();
			preloadResources = dialog.getExportedItems();
		}
	}

	public void mergeResources(WobResourceManager other)
	{
		refreshResources();
		Vector otherDynaloadResources = other.getDynaloadResources();
		Vector otherPreloadResources = other.getPreloadResources();
		Iterator it = otherDynaloadResources.iterator();

		while(it.hasNext())
		{
			// The other manager's lists must hold Strings, or this cast throws.
			String nextResource = (String) it.next();
			// A name already in either list keeps its current type; for example, if this preload
			// holds a and the other's dynaload holds a and b, only b is added, to dynaload.
			if(!dynaloadResources.contains(nextResource)
				 && !preloadResources.contains(nextResource))
				dynaloadResources.add(nextResource);
		}

		it = otherPreloadResources.iterator();

		while(it.hasNext())
		{
			String nextResource = (String) it.next();
			if(!dynaloadResources.contains(nextResource)
				 && !preloadResources.contains(nextResource))
				preloadResources.add(nextResource);
		}
	}

	public void refreshResources()
	{
		// Requires the project; the root element's file dependencies are collected into a set, so
		// duplicate entries collapse to one.
		WobModel rootWobModel = project.getRootWobModel();
		HashSet set = new HashSet();
		rootWobModel.addFileDeps(set, true);
		Iterator it = set.iterator();

		// drop type 5 and jar dependencies
		while(it.hasNext())
		{
			FileDependency dep = (FileDependency) it.next();
			// WobProperties.addPlayerResource gives type 5 to load-on-request and class-library
			// resources and also marks class libraries as jar dependencies, so neither kind is
			// listed here.
			if(dep.getType() == 5 || dep.isJarDependency())
				it.remove();
		}

		it = set.iterator();
		while(it.hasNext())
		{
			Object obj = it.next();
			// A dependency whose text ends with a fixed suffix is never added here, but an
			// existing entry with that ending is kept as long as its dependency remains.
			if(obj.toString().endsWith(decodeString("")))
				continue;
			if(!containsSameString(dynaloadResources, obj)
				 && !containsSameString(preloadResources, obj))
				preloadResources.add(obj.toString());
		}

		// Removes from both lists any name without a remaining dependency; for example, with
		// dependencies x and y, preload [x, z] and empty dynaload, y is added above and z is
		// removed here, giving [x, y].
		it = dynaloadResources.iterator();
		while(it.hasNext())
		{
			Object obj = it.next();
			if(!containsSameString(set, obj))
				it.remove();
		}

		it = preloadResources.iterator();
		while(it.hasNext())
		{
			Object obj = it.next();
			if(!containsSameString(set, obj))
				it.remove();
		}
	}

	// *********************************************************************************
	// Externalizable methods start
	// *********************************************************************************
	@Override
	public void writeExternal(ObjectOutput out)
	{
		// Writes preload, dynaload, then project, and readExternal must read them in the same
		// order; any exception is printed and not rethrown.
		try
		{
			out.writeObject(preloadResources);
			out.writeObject(dynaloadResources);
			out.writeObject(project);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal(ObjectInput in)
	{
		try
		{
			// On failure the exception is printed, fields read before it keep their new values,
			// and the rest keep their previous values.
			preloadResources = (Vector) in.readObject();
			dynaloadResources = (Vector) in.readObject();
			project = (Project) in.readObject();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	// *********************************************************************************
	// Externalizable methods end
	// *********************************************************************************

	private static String decodeString(String toDecode)
	{
		// XORs each character with one of five fixed values chosen by its index modulo 5 and
		// returns a new string.
		char[] characters = toDecode.toCharArray();
		int length = characters.length;
		for(int i = 0; i < length; i++)
		{
			characters[i] ^= (i % 5 == 0 ? 32 :
				 i % 5 == 1 ? 84 :
					i % 5 == 2 ? 43 :
						 i % 5 == 3 ? 48 :
							71);
		}

		return new String(characters);
	}

}

package com.galnotec.project;

import com.galnotec.PortConfig;
import com.galnotec.ValueChangeEvent;
import com.galnotec.WobConfiguration;
import com.galnotec.WobHandler;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.undo.WfUndoManager;

import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Class representing a project element.
 */
public abstract class WobProperties implements Externalizable
{
	static final long serialVersionUID = 6271776102630980628L;

	private WobModel wobModel;

	private ValueChangeEvent namedChangeEvent;

	/**
	 * Listener list for property change listeners
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Indicates that the player class files should be loaded on request
	 */
	public static final int LOAD_ON_REQUEST = 0;

	/**
	 * Indicates that the player class files should be loaded before start
	 */
	public static final int LOAD_BEFORE_START = 1;

	/**
	 * Indicates that the player class files should be loaded as a JAR library.
	 */
	public static final int LOAD_AS_CLASS_LIBRARY = 3;

	public WobProperties()
	{

	}

	public boolean _dropped()
	{
		return true;
	}

	public void init()
	{
		// empty
	}

	public String toString()
	{
		return "";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		try
		{
			out.writeObject(wobModel);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		try
		{
			wobModel = (WobModel) in.readObject();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the data for the element's player.
	 * 
	 * @param output
	 */
	public abstract void writeData(DataOutputStream output);

	public String _createHtmlCode(String urlCodeBase)
	{
		return null;
	}

	protected final WobPropertiesPanel _createWobPropertiesPanel()
	{
		try
		{
			WobConfiguration data = WobHandler.getFastAccessData(_getWobModel().getId());
			String className = data.getWobPropertiesPanelClassName();
			if(className == null)
				return null;
			WobPropertiesPanel panel = (WobPropertiesPanel) Class.forName(className).newInstance();
			panel._setWobModel(_getWobModel());
			return panel;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks if this element has a properties panel
	 */
	protected final boolean _hasWobPropertiesPanel()
	{
		WobConfiguration data = WobHandler.getFastAccessData(_getWobModel().getId());
		String className = data.getWobPropertiesPanelClassName();
		return className != null;
	}

	public WfUndoManager getUndoManager()
	{
		return _getWobModel().getProject().getUndoManager();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		listenerList.add(PropertyChangeListener.class, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		listenerList.remove(PropertyChangeListener.class, listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		if(namedChangeEvent == null)
			namedChangeEvent = new ValueChangeEvent(this);
		namedChangeEvent.setPropertyName(propertyName);
		namedChangeEvent.setNewValue(newValue);
		namedChangeEvent.setOldValue(oldValue);
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == PropertyChangeListener.class)
			{
				if(namedChangeEvent == null)
					namedChangeEvent = new ValueChangeEvent(this);
				((PropertyChangeListener) listeners[i + 1]).propertyChange(namedChangeEvent);
			}
		}

		// refresh its area
		if(getTargetArea() != null)
		{
			((OperatorAreaModel) getTargetArea()).forceOperatorAreaViewUpdate();
		}
	}

	public WobModel _getWobModel()
	{
		return wobModel;
	}

	protected void _setWobModel(WobModel wobModel)
	{
		this.wobModel = wobModel;
	}

	// *************************** player resources (files) api ***************************
	/**
	 * Adds a new file for the player.
	 * 
	 * @param externalFile
	 *            - A user defined file (external)
	 * @param typeRef
	 *            - A string reference for the file, used later to access it
	 * @param inWobFolder
	 *            - Whether the new file is put in the element's folder
	 * @param type
	 *            - One of the following:
	 *            <ul>
	 *      		<li> {@link #LOAD_ON_REQUEST}</li>
	 *      		<li> {@link #LOAD_BEFORE_START}</li>
	 * 				<li>	{@link #LOAD_AS_CLASS_LIBRARY} </li>
	 *            </ul>
	 * @return The internal resource {@link File}
	 */
	public File addPlayerResource(File externalFile, String typeRef, boolean inWobFolder, int type)
	{
		// dependency type passed on to the file dependency
		int dependencyType = 2;
		if(type == LOAD_ON_REQUEST || type == LOAD_AS_CLASS_LIBRARY)
			dependencyType = 5;

		File newResource = _getWobModel().createFileDep(externalFile, typeRef, inWobFolder, dependencyType);

		if(type == LOAD_AS_CLASS_LIBRARY) // Load as class library
		{
			FileDependency dep = _getWobModel().getFileDep(typeRef);
			dep.setJarDependency(true);
		}

		return newResource;
	}

	/**
	 * Adds a player resource given its internal path.
	 * 
	 * @param internalResourcePath
	 *            internal path to the resource (within the current WOB)
	 * @param typeRef
	 *            type reference
	 * @param type
	 *            @see {@link #addPlayerResource(File, String, boolean, int)}
	 * @return The internal resource {@link File}
	 */
	public File addPlayerResource(String internalResourcePath, String typeRef, int type)
	{
		_getWobModel().createFileDep2(internalResourcePath, typeRef, null);

		if(type == LOAD_AS_CLASS_LIBRARY) // Load as class library
		{
			FileDependency dep = _getWobModel().getFileDep(typeRef);
			dep.setJarDependency(true);
		}

		return getPlayerResourceById(typeRef);
	}

	/**
	 * Adds a new file to the project.
	 * 
	 * @param externalFile
	 *            - A user defined file (external)
	 * @param typeRef
	 *            - A string reference for the file, used later to access it
	 * @param inWobFolder
	 *            - Whether the new file is put in the element's folder
	 * @return The internal resource {@link File}
	 */

	public File addProjectResource(File externalFile, String typeRef, boolean inWobFolder)
	{
		return _getWobModel().createFileDep(externalFile, typeRef, inWobFolder,
			4);
	}

	/**
	 * Returns an internal resource (this element's) given its type|ref name
	 * 
	 * @see {@link #addPlayerResource(File, String, boolean, int)}
	 * 
	 */
	public File getPlayerResourceById(String typeRef)
	{
		FileDependency dep = _getWobModel().getFileDep(typeRef);
		if(dep != null)
			return dep.getFile();
		return null;
	}

	/**
	 * Returns an internal resource (this element's) given its type|ref name
	 * 
	 * @see {@link #addPlayerResource(File, String, boolean, int)}
	 * 
	 */
	public File getProjectResourceById(String typeRef)
	{
		FileDependency dep = _getWobModel().getFileDep(typeRef);
		if(dep != null)
			return dep.getFile();
		return null;
	}

	/**
	 * Removes a file
	 * 
	 * @param typeRef
	 */
	public void removePlayerResourceById(String typeRef)
	{
		_getWobModel().removeFileDep(typeRef);
	}

	/**
	 * Removes a file
	 * 
	 * @param typeRef
	 */
	public void removeProjectResourceById(String typeRef)
	{
		_getWobModel().removeFileDep(typeRef);
	}

	// **************************** port api **************************************
	/**
	 * Creates a new port
	 * 
	 * @param portTypeRef
	 * @return
	 */
	public WobPort createPort(String portTypeRef)
	{
		WobConfiguration data = WobHandler.getFastAccessData(_getWobModel().getId());
		PortConfig config = data.getPortConfig(portTypeRef);
		Port port = config.createPort(_getWobModel(), null);
		if(port.getDirection() == 0)
			_getWobModel().getInPorts().addOriginalPort(port);
		else
			_getWobModel().getOutPorts().addOriginalPort(port);
		return port;
	}

	/**
	 * Returns an element's port
	 * 
	 * @param portId
	 * @return
	 */
	public WobPort getPort(String portId)
	{
		Enumeration ports = getPorts();
		while(ports.hasMoreElements())
		{
			Port p = (Port) ports.nextElement();
			if(p.getId().equals(portId))
				return p;
		}
		return null;
	}

	/**
	 * Returns all element's ports
	 * 
	 * @return
	 */
	public Enumeration getPorts()
	{
		Vector v = new Vector();
		v.addAll(_getWobModel().getInPorts().getOriginalPorts());
		v.addAll(_getWobModel().getOutPorts().getOriginalPorts());
		return v.elements();
	}

	// **************************** internal api **************************************
	/**
	 * Returns a resource file placed in the element's folder given it's name
	 * 
	 * @param relativeFileName
	 *            - The file path inside the element's folder
	 * @return The file
	 */
	public File getFileInWobFolder(String relativeFileName)
	{
		return WobHandler.getWobResourceAsFile(_getWobModel().getId(), relativeFileName);
	}

	/**
	 * Returns the serialized wob's version
	 * 
	 */
	public double getSerializedWobVersion()
	{
		return Project.getLoadingWobVersion(_getWobModel().getId());
	}

	/**
	 * Returns this element's name
	 * 
	 * @return
	 */
	public String getWobName()
	{
		return _getWobModel().getName();
	}

	public TargetArea getTargetArea()
	{
		return _getWobModel().getOperatorAreaModel();
	}

	/**
	 * Removes the property change listener of <code>collection</code> from this object.
	 */
	public void destroyPropertyEditorCollection(PropertyEditorCollection collection)
	{
		WobProperties.this.removePropertyChangeListener(collection);
	}

	public void updatePropertyEditors()
	{
		_getWobModel().updatePropertyEditors();
	}
}

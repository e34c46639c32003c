/*
 * Keeps a custom-code component's library and resource files and registers them as FileDependency
 * entries through CustomCodeProperties. Libraries use ids 100 to 299 and resources use ids 300 to
 * 499. Libraries are stored only as file names resolved in TMPFILES_FOLDER. Resources are kept as
 * File objects, and updateResDependencies assigns their ids later, after setResFiles. The
 * no-argument constructor exists for Externalizable, and readExternal fills the fields. The other
 * constructor is needed before any method that touches customCodeProperties.
 */
package wobs.java;

import com.galnotec.project.FileDependency;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CustomCodeResources implements Externalizable {
	
	static final long serialVersionUID = 743671810095383753L;
	
	private CustomCodeProperties customCodeProperties;
	
	private boolean jarDependenciesHasChanged = false;
	
	static final String ADD_STRING = Messages.getString(decode("")); //$NON-NLS-1$
	static final String REMOVE_STRING = Messages.getString(decode("")); //$NON-NLS-1$
	static final String ALREADY_DEP1_STRING = Messages.getString(decode("")); //$NON-NLS-1$
	static final String ALREADY_DEP2_STRING = Messages.getString(decode("")); //$NON-NLS-1$
	
	/**
	 * Because only names are stored, getLibraryFiles builds new File objects on each call.
	 * Changing the returned vector does not change these names.
	 */
	private Vector jarDepFileNames = new Vector();
	public Vector getLibraryFiles(){
		
		Vector result = new Vector();
		Enumeration enum1 = jarDepFileNames.elements();
		while(enum1.hasMoreElements()){
			String fileName = (String)enum1.nextElement();
			result.addElement(new File(WFConstants.TMPFILES_FOLDER,fileName));
		}
		return result;
	}
	private boolean resFilesHasChanged = false;
	private Vector resFiles = new Vector();
	public Vector getResourceFiles(){
		return(resFiles);
	}
	
	/**
	 * When resources are marked changed, every dependency with an id from 300 to 499 is recorded
	 * by file name and removed. resFiles is then walked in order with ids counting up from 300. A
	 * file whose name was registered before gets its old dependency back under the new id, and any
	 * other file is added as a new resource. For example, if a is new and b was at 305, a becomes
	 * 300 and b's dependency becomes 301.
	 */
	public void updateResDependencies(){
		if(resFilesHasChanged){
			Hashtable oldResFiles = new Hashtable();
			for(int i=300;i<500;i++){
				FileDependency fileDep = customCodeProperties._getWobModel().getFileDep(""+i);
				if(fileDep!=null){
					oldResFiles.put(fileDep.getFileName(), fileDep);
					customCodeProperties.removePlayerResourceById(""+i);
				}
			}
			int index = 300;
			Vector oldVector = resFiles;
			resFiles = new Vector();
			Enumeration enum1 = oldVector.elements();
			while(enum1.hasMoreElements()){
				File oldFile = (File)enum1.nextElement();
				FileDependency fileDep = (FileDependency)oldResFiles.get(oldFile.getName());
				File newFile;
				if(fileDep!=null){
					fileDep.setDepID(""+index);
					customCodeProperties._getWobModel().getDependencyTable().put(""+index,fileDep);
					newFile = fileDep.getFile();
				} else {
					newFile = customCodeProperties.addPlayerResource(oldFile,""+index,true,1); //$NON-NLS-1$
				}
				resFiles.addElement(newFile);
				index++;
			}
		}
	}
	
	public boolean isJarDependenciesHasChanged() {
		return jarDependenciesHasChanged;
	}
	
	public void setJarDependencies(Vector jarDeps){
		jarDependenciesHasChanged = true;
		// The names and ids 100 to 299 are cleared first, so files are numbered from 100 in vector
		// order. For example, two files get 100 and 101. The stored name is the one returned by
		// addPlayerResource.
		jarDepFileNames.removeAllElements();
		for(int i=100;i<300;i++){
			customCodeProperties.removePlayerResourceById(""+i);
		}
		int index = 100;
		Enumeration enum1 = jarDeps.elements();
		while(enum1.hasMoreElements()){
			File file = (File)enum1.nextElement();
			File newFile = customCodeProperties.addPlayerResource(file,""+index,true,0); //$NON-NLS-1$
			FileDependency fileDep = customCodeProperties.getFileDep(""+index);
			fileDep.setJarDependency(true);
			jarDepFileNames.addElement(newFile.getName());
			index++;
		}
	}
	
	public void setResFiles(Vector resFiles) {
		resFilesHasChanged = true;
		this.resFiles = resFiles;
	}
	
	public void updateJarDependencies(){
		// The argument is built before setJarDependencies clears the names, so the same libraries
		// are registered again under fresh ids.
		setJarDependencies(getLibraryFiles());
	}
	
	public CustomCodeResources(){
		
	}
	
	public CustomCodeResources(CustomCodeProperties customCodeProperties){
		this.customCodeProperties = customCodeProperties;
	}
	
	public void showDialog(CustomCodePropertiesPanel parent){
		CustomCodeResources$ResourcesDialog dialog = new CustomCodeResources$ResourcesDialog(this, parent.getDialog());
		WFUtils.showCenteredWindow(dialog);
	}
	
	public CustomCodeResources getClone(){
		// The clone shares customCodeProperties and gets shallow copies of both vectors. Its
		// changed flags start out false.
		CustomCodeResources newInstance = new CustomCodeResources(customCodeProperties);
		newInstance.jarDepFileNames = (Vector)jarDepFileNames.clone();
		newInstance.resFiles = (Vector)resFiles.clone();
		return newInstance;
	}
	
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		customCodeProperties = (CustomCodeProperties)input.readObject();
		jarDepFileNames = (Vector)input.readObject();
		// Resources come back as names and are turned into Files in TMPFILES_FOLDER, matching the
		// order used by writeExternal.
		Vector tmp = (Vector)input.readObject();
		resFiles = new Vector();
		Enumeration enum1 = tmp.elements();
		while(enum1.hasMoreElements()){
			resFiles.addElement(new File(WFConstants.TMPFILES_FOLDER,(String)enum1.nextElement()));
		}
	}
	
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(customCodeProperties);
		output.writeObject(jarDepFileNames);
		// Only the resource file names are written, so their folders are lost and readExternal
		// places them in TMPFILES_FOLDER.
		Vector tmp = new Vector();
		Enumeration enum1 = resFiles.elements();
		while(enum1.hasMoreElements()){
			File file = (File)enum1.nextElement();
			tmp.addElement(file.getName());
		}
		output.writeObject(tmp);
	}
	
	// Reverses the XOR masking applied to string literals
	private static String decode(String s){
		// Each character is XORed with one of five fixed keys chosen by its position modulo 5. The
		// method undoes itself and keeps the length unchanged.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for(int i=0;i<length;i++){
			int key;
			switch(i % 5){
				case 0:
					key = 100;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}

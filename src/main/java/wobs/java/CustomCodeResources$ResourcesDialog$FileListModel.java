/*
 * A Swing list model over a Vector of File objects that the caller supplies. Each entry is shown
 * by its name with the checksum part removed by FileDependency.removeCheckSum. addFile and
 * removeFile change that same vector and fire interval events so an attached JList redraws.
 */
package wobs.java;

import com.galnotec.project.FileDependency;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class CustomCodeResources$ResourcesDialog$FileListModel
    extends AbstractListModel
{

    public Vector getFiles()
    {
        return files;
    }

    public boolean contains(File file)
    {
        String s = FileDependency.createCheckSumName(file);
        Enumeration enumeration = files.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            File file1 = (File)enumeration.nextElement();
            // A file counts as listed if either its plain name or its checksum name matches a
            // stored name, ignoring case.
            if(file.getName().equalsIgnoreCase(file1.getName()) || s.equalsIgnoreCase(file1.getName()))
                return true;
        } while(true);
        return false;
    }

    public CustomCodeResources$ResourcesDialog$FileListModel(CustomCodeResources$ResourcesDialog dialog, Vector vector)
    {
        super();
        this.dialog = dialog;
        // The reference is kept as given, so every add or remove also changes the caller's vector,
        // which getFiles hands back.
        files = vector;
    }

    public int getSize()
    {
        return files.size();
    }

    public void addFile(File file)
    {
        files.addElement(file);
        fireIntervalAdded(this, files.indexOf(file), files.indexOf(file));
    }

    public File getFile(int i)
    {
        return (File)files.elementAt(i);
    }

    public void removeFile(File file)
    {
        // The index is read before removal, because after remove the file is no longer found and
        // the event would get -1.
        int i = files.indexOf(file);
        files.remove(file);
        fireIntervalRemoved(this, i, i);
    }

    public Object getElementAt(int i)
    {
        String s = ((File)files.elementAt(i)).getName();
        return FileDependency.removeCheckSum(s);
    }

    private Vector files;
    final CustomCodeResources$ResourcesDialog dialog;
}

package com.galnotec;

import com.galnotec.project.TextLookup;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Object input stream that substitutes renamed classes when reading class
 * descriptors.
 */
public class ResolvingObjectInputStream extends ObjectInputStream
{
    public ResolvingObjectInputStream(InputStream inputStream) throws IOException
    {
        super(inputStream);
    }
	
    /**
     * Read in a class descriptor and substitute the descriptor of the mapped
     * class if the class name has a replacement.
     */
    @Override
    protected ObjectStreamClass readClassDescriptor()
        throws IOException, ClassNotFoundException
    {
        ObjectStreamClass desc = super.readClassDescriptor();
        String oldName = desc.getName();
        String newName = TextLookup.lookup(oldName);
        if (newName != null)
        {
            return ObjectStreamClass.lookup(Class.forName(newName));
        }
        return desc;
    }// end method

}// end class com.galnotec.ResolvingObjectInputStream

/*
 * Pairs a method name with an argument id and defines string tags for port data types.
 */
package wobs.java;

import com.galnotec.project.Port;

public class PortInfo
{
    private String methodName;
    private String argID;
    
    public static final String NULL   = null;
    public static final String NUMBER = "number";
    public static final String BOOLEAN= "bool";
    public static final String TEXT   = "text";
    public static final String NUMBER2D				= "";
    public static final String COLOR  = "color";
    
    public String getMethodName()
    {
        return methodName;
    }
    public String getArgID()
    {
        return argID;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Two instances are equal when Port.argsAreEqual accepts their arg ids and their method
        // names match by String.equals, and any object that is not a PortInfo, null included, is
        // unequal.
        if (o instanceof PortInfo)
            return Port.argsAreEqual(((PortInfo)o).getArgID(), argID)
                && ((PortInfo)o).getMethodName().equals(methodName);
        return false;
    }
    
    public PortInfo(String methodName, String argID)
    {
        this.methodName = methodName;
        this.argID = argID;
    }
}

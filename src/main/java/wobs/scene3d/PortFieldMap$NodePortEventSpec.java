package wobs.scene3d;

/**
 * Named port with an index and a subindex.
 */
public class PortFieldMap$NodePortEventSpec {
	public String	portName;
	public int			portIndex;
	public int			portSubIndex;

	
	public PortFieldMap$NodePortEventSpec( String _portName, int _portIndex, int _portSubIndex ) {
		portName = _portName;
		portIndex = _portIndex;
		portSubIndex = _portSubIndex;
	}
	
	public int hashCode() {
		return portName.hashCode() + portIndex + portSubIndex;
	}
	
	public boolean	equals( Object obj ) {
		if ( obj instanceof PortFieldMap$NodePortEventSpec )
			return ((PortFieldMap$NodePortEventSpec) obj).portIndex == portIndex
			&& ((PortFieldMap$NodePortEventSpec) obj).portSubIndex == portSubIndex
			&& ((PortFieldMap$NodePortEventSpec) obj).portName.equals( portName );
		else
			return false;
	}
	
	public String toString() {
		return decrypt("") +portName + " " + portIndex + " " + portSubIndex;
	}

    // Decodes an obfuscated string literal.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= '#';
                break;

            case 1:
                ac[i] ^= 'O';
                break;

            case 2:
                ac[i] ^= '\023';
                break;

            case 3:
                ac[i] ^= 'g';
                break;

            default:
                ac[i] ^= 'z';
                break;
            }

        return new String(ac);
    }

}

/*
 * Holds a node, port and event index as a value key. equals compares all three fields and hashCode
 * packs them, so a freshly built instance finds an entry that was stored under an equal one in a
 * hash table.
 */
package wobs.scene3d;

/**
 * Key made of a port, an event and a node index.
 */
class PortFieldMap$SceneGraphPortEventSpec {
	int	port;
	int	event;
	int	node;
	

	/**
	 * The arguments arrive in the order node, port, event, which differs from the order of the
	 * field declarations.
	 */
	public PortFieldMap$SceneGraphPortEventSpec( int _node, int _port, int _event ) {
		port = _port;
		event = _event;
		node = _node;
	}
	
	/**
	 * Port goes into bits 16 and up, event into bits 8 and up, and node into the low bits, so port
	 * 1, event 2, node 3 gives 0x10203. Values above 255 overlap, which only causes hash
	 * collisions because equals still compares each field.
	 */
	public int hashCode() {
		return port << 16 | event << 8 | node;
	}
	
	public boolean	equals( Object obj ) {
		boolean eql = false;
		if ( obj instanceof PortFieldMap$SceneGraphPortEventSpec) {
			PortFieldMap$SceneGraphPortEventSpec other = (PortFieldMap$SceneGraphPortEventSpec) obj;
			eql =  other.port == port && other.event == event && other.node == node;
		}
		return eql;
	}
	
	public String toString() {
		return decrypt("") + port + " " + event + " " + node;
	}


    // Decodes an obfuscated string literal.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= 'i';
                break;

            case 1:
                ac[i] ^= 'q';
                break;

            case 2:
                ac[i] ^= ' ';
                break;

            case 3:
                ac[i] ^= 'j';
                break;

            default:
                ac[i] ^= 'e';
                break;
            }

        return new String(ac);
    }

}

/*
 * Keeps an integer id and a node/port/event key in two hash tables that register updates together,
 * so lookups work in both directions. readFrom and writeTo share one binary layout: a count, then
 * id, node, port and event as ints for each entry. mapOriginalPorts joins the registered keys of
 * one port against a grid of named port specs and records the original port of each match.
 * NodePortEventSpec is the named spec used in that grid and as the key of the result table.
 */
package wobs.scene3d;

import com.galnotec.project.PortBundle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Hash.Enum;

/**
 * Two-way mapping between integer ids and scene graph port/event specs.
 */
public class PortFieldMap {
    /**
     * Maps id to spec; its keys drive writeTo, clone, toString and size.
     */
    private Hash specsById = new Hash();
    /**
     * Maps spec to id; lookup relies on the spec's equals and hashCode.
     */
    private Hash idsBySpec = new Hash();
    
    public PortFieldMap() {}    
    
    /**
     * Builds a throwaway key, which still finds the registered id because equal specs hash alike.
     */
    public int idOf(int _node, int _port, int _event) {
        return idsBySpec.getInt(new PortFieldMap$SceneGraphPortEventSpec(_node, _port, _event));
    }

    public int idOfSpec(PortFieldMap$SceneGraphPortEventSpec spec) {
        return idsBySpec.getInt(spec);
    }

    public PortFieldMap$SceneGraphPortEventSpec specOf(int id) {
        return (PortFieldMap$SceneGraphPortEventSpec) specsById.get(id);
    }

    /**
     * For each registered key on originalPort, scans eventSpec row by row for the first entry
     * whose portIndex equals the key's event and whose portSubIndex equals its node. That entry is
     * stored mapped to ports.getOriginalPort of the key's id, and keys with no match add nothing.
     * For example, key (node 0, port 4, event 2) with originalPort 4 matches an entry with
     * portIndex 2 and portSubIndex 0.
     */
    public void mapOriginalPorts(int originalPort, NodePortEventSpec eventSpec[][], Hash eventById, PortBundle ports) {
        Hash.Enum keys = idsBySpec.keys();
        loop:
        while(keys.hasMoreElements()) {
            PortFieldMap$SceneGraphPortEventSpec spec = (PortFieldMap$SceneGraphPortEventSpec) keys.nextElement();
            if(spec.port == originalPort) {
                NodePortEventSpec subSpec = null;
              // The labeled break leaves both loops at the first match, so later equal entries in
              // the grid are never used.
              loop2:
                for(int i = 0; i < eventSpec.length; i++)
                    for(int j = 0; j < eventSpec[i].length; j++)
                        if(eventSpec[i][j].portIndex == spec.event && eventSpec[i][j].portSubIndex == spec.node) {
                            subSpec = eventSpec[i][j];
                            break loop2;
                        }
                if(subSpec != null) {
                    eventById.put(subSpec, ports.getOriginalPort(idsBySpec.getInt(spec)));
                    continue loop;
                }
            }
        }
    }
    
    /**
     * Writes both tables so that idOf and specOf agree; registerFields does the same from raw
     * ints.
     */
    public void register(int id, PortFieldMap$SceneGraphPortEventSpec spec) {
        specsById.putById(id, spec);
        idsBySpec.putIntValue(spec, id);
    }
    
    public void registerFields(int id, int _node, int _port, int _event) {
        PortFieldMap$SceneGraphPortEventSpec spec = new PortFieldMap$SceneGraphPortEventSpec(_node, _port, _event);
        specsById.putById(id, spec);
        idsBySpec.putIntValue(spec, id);
    }
    
    public int size() {
        return specsById.size();
    }
    
    /**
     * Expects the layout that writeTo produces: an int count, then id, node, port and event for
     * each entry, each registered in the order read.
     */
    public void readFrom(DataInput input) throws IOException {
        int size = input.readInt();
        for(int i = 0; i < size; i++) {
            int key = input.readInt();
            int node = input.readInt();
            int port = input.readInt();
            int event = input.readInt();
            register(key, new PortFieldMap$SceneGraphPortEventSpec(node, port, event));
        }
    }
    
    /**
     * The count comes from the id table, matching the pairs written below; the field order must
     * match readFrom.
     */
    public void writeTo(DataOutput output) throws IOException {
        output.writeInt(specsById.size());
        
        // store all (id, spec) pairs
        Hash.Enum keys = specsById.keys();
        while(keys.hasMoreElements()) {
            int key = keys.nextInt();
            PortFieldMap$SceneGraphPortEventSpec value = (PortFieldMap$SceneGraphPortEventSpec) specsById.get(key);
            output.writeInt(key);
            output.writeInt(value.node);
            output.writeInt(value.port);
            output.writeInt(value.event);
        }
    }
    
    /**
     * Registers every id with its spec in a fresh map, so both of the copy's tables are filled.
     */
    public Object clone() {
        PortFieldMap map = new PortFieldMap();
        Hash.Enum keys = specsById.keys();
        while(keys.hasMoreElements()) {
            int id = keys.nextInt();
            map.register(id, specOf(id));
        }
        return map;
    }
    
    public String toString() {
        String str = "";
        Hash.Enum keys = specsById.keys();
        while(keys.hasMoreElements()) {
            int key = keys.nextInt();
            PortFieldMap$SceneGraphPortEventSpec value = (PortFieldMap$SceneGraphPortEventSpec) specsById.get(key);
            str += decrypt("") + key + " " + value + decrypt("");
        }
        return str;
    }
    
    // Decodes an obfuscated string literal.
    private static String decrypt(String s) {
        char ac[] = s.toCharArray();
        for(int i = 0, k = ac.length; i < k; i++)
            switch(i % 5) {
                case 0:
                    ac[i] ^= 'h';
                    break;
                case 1:
                    ac[i] ^= '4';
                    break;
                case 2:
                    ac[i] ^= 'u';
                    break;
                case 3:
                    ac[i] ^= '\006';
                    break;
                default:
                    ac[i] ^= '\n';
                    break;
            }
        return new String(ac);
    }

    /**
     * Named port with an index and a subindex.
     */
public static class NodePortEventSpec {
	public String	portName;
	public int			portIndex;
	public int			portSubIndex;

	
	public NodePortEventSpec( String _portName, int _portIndex, int _portSubIndex ) {
		portName = _portName;
		portIndex = _portIndex;
		portSubIndex = _portSubIndex;
	}
	
	/**
	 * Adds the name's hash to both indexes, so index 1 with subindex 2 and index 2 with subindex 1
	 * hash alike; equals still tells them apart.
	 */
	public int hashCode() {
		return portName.hashCode() + portIndex + portSubIndex;
	}
	
	public boolean	equals( Object obj ) {
		if ( obj instanceof NodePortEventSpec )
			return ((NodePortEventSpec) obj).portIndex == portIndex
			&& ((NodePortEventSpec) obj).portSubIndex == portSubIndex
			&& ((NodePortEventSpec) obj).portName.equals( portName );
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
}

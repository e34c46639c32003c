package wobs.scene3d.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Map used throughout the scene graph: values are stored by object key, by
 * integer id (putById/getById) or by name (putByName/getByName). A key added
 * with add() maps to itself, so the hash also serves as a set. Enumerations
 * run in insertion order.
 */
public class Hash {

	private final LinkedHashMap map = new LinkedHashMap();

	public void put(Object key, Object value) {
		map.put(key, value);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Object get(int id) {
		return map.get(new Integer(id));
	}

	public void putById(int id, Object value) {
		map.put(new Integer(id), value);
	}

	public Object getById(int id) {
		return map.get(new Integer(id));
	}

	public void putByName(String name, Object value) {
		map.put(name, value);
	}

	public Object getByName(String name) {
		return map.get(name);
	}

	/** Appends an int to the int[] stored under the id. */
	public void addById(int id, int value) {
		int[] old = (int[]) getById(id);
		int[] values;
		if (old == null) {
			values = new int[] { value };
		} else {
			values = new int[old.length + 1];
			System.arraycopy(old, 0, values, 0, old.length);
			values[old.length] = value;
		}
		putById(id, values);
	}

	public void putIntValue(Object key, int value) {
		map.put(key, new Integer(value));
	}

	/** Returns the int stored under the key, or -1 if there is none. */
	public int getInt(Object key) {
		Integer value = (Integer) map.get(key);
		return value == null ? -1 : value.intValue();
	}

	/** Adds the object as a key that maps to itself. */
	public void add(Object key) {
		map.put(key, key);
	}

	public boolean contains(Object key) {
		return map.containsKey(key);
	}

	public void remove(Object key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}

	public Enum keys() {
		return new Enum(map.keySet());
	}

	public Enum elements() {
		return new Enum(map.values());
	}

	/**
	 * Enumeration over a snapshot of the keys or values of a Hash.
	 */
	public static class Enum {
		private final Iterator items;

		Enum(Collection source) {
			items = new ArrayList(source).iterator();
		}

		public boolean hasMoreElements() {
			return items.hasNext();
		}

		public Object nextElement() {
			return items.next();
		}

		public boolean hasNext() {
			return items.hasNext();
		}

		public Object next() {
			return items.next();
		}

		public int nextInt() {
			return ((Integer) items.next()).intValue();
		}
	}
}

package wobs.scene3d.player;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Array helpers of the scene graph (append, remove, copy, search on arrays of
 * any type) and Obj, a growable list of objects.
 */
public class ArrayWrapper {

	/** Returns a new array of the same type with the element appended. */
	public static Object append(Object array, Object element) {
		int length = Array.getLength(array);
		Object result = Array.newInstance(array.getClass().getComponentType(), length + 1);
		System.arraycopy(array, 0, result, 0, length);
		Array.set(result, length, element);
		return result;
	}

	/** Returns a new array of the same type without the element at the index. */
	public static Object removeAt(Object array, int index) {
		int length = Array.getLength(array);
		Object result = Array.newInstance(array.getClass().getComponentType(), length - 1);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, length - index - 1);
		return result;
	}

	/** Tells whether the array holds the very object. */
	public static boolean contains(Object[] array, Object element) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == element)
				return true;
		return false;
	}

	/** Copies as many elements as both arrays hold and returns the destination. */
	public static Object copy(Object source, Object destination) {
		System.arraycopy(source, 0, destination, 0,
				Math.min(Array.getLength(source), Array.getLength(destination)));
		return destination;
	}

	public static void arraycopy(Object source, int sourcePos, Object destination, int destPos, int length) {
		System.arraycopy(source, sourcePos, destination, destPos, length);
	}

	/** Sets the first length elements to the value and returns the array. */
	public static int[] fill(int[] array, int length, int value) {
		java.util.Arrays.fill(array, 0, length, value);
		return array;
	}

	/**
	 * Growable list of objects.
	 */
	public static class Obj {
		private final ArrayList items;

		public Obj(int capacity) {
			items = new ArrayList(capacity);
		}

		public void add(Object item) {
			items.add(item);
		}

		public Object get(int index) {
			return items.get(index);
		}

		public Object elementAt(int index) {
			return items.get(index);
		}

		public int indexOf(Object item) {
			return items.indexOf(item);
		}

		public boolean contains(Object item) {
			return items.contains(item);
		}

		public void removeElement(Object item) {
			items.remove(item);
		}

		public int size() {
			return items.size();
		}

		public void clear() {
			items.clear();
		}

		public Object[] toArray() {
			return items.toArray();
		}

		/** Returns the items in an array of the given class (array class or component class). */
		public Object toArray(Class type) {
			Class component = type.isArray() ? type.getComponentType() : type;
			return items.toArray((Object[]) Array.newInstance(component, items.size()));
		}
	}
}

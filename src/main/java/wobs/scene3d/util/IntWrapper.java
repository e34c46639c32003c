/*
 * Mutable integer counter stored as a long and created only through the static factories.
 * increment and decrement both go through add. The read-only variant therefore ignores all three,
 * because it overrides add with a no-op.
 */
package wobs.scene3d.util;

public class IntWrapper {	
	private long value;
	
	private IntWrapper(int start) {
		this.value = start;
	}
	
	public void increment() {
		add(1);
	}
	
	public void decrement() {
		add(-1);
	}
	
	public void add(int amount) {
		this.value += amount;
	}
	
	public int intValue() {
		// Narrows to int by dropping the high bits, so a stored 2147483648 is returned as
		// -2147483648; longValue returns the full value.
		return (int) value;
	}
	
	public long longValue() {
		return value;
	}
	
	public String toString() {
		return "" + value;
	}
	
	public static IntWrapper of(int value) {
		return new IntWrapper(value);
	}
	
	public static IntWrapper zero() {
		return new IntWrapper(0);
	}
	
	public static IntWrapper createReadOnly(int start) {
		return new ReadOnlyIntWrapper(start);
	}
	
	// lets the read-only subclass reach the private constructor
	IntWrapper(int start, ReadOnlyIntWrapper subclass) {
		this(start);
	}

	/**
	 * Overriding only add is enough to freeze the value, because every other mutator calls add.
	 */
	private static final class ReadOnlyIntWrapper extends IntWrapper {

		ReadOnlyIntWrapper(int start) {
			super(start, null);
		}

		public void add(int x) {
			//	Do nothing!
		}

	}
}

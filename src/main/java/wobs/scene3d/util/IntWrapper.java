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
		return new IntWrapper$1(start);
	}
	
	// lets the read-only subclass reach the private constructor
	IntWrapper(int start, IntWrapper$1 subclass) {
		this(start);
	}
}

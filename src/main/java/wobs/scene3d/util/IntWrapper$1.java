package wobs.scene3d.util;

final class IntWrapper$1 extends IntWrapper {

IntWrapper$1(int start) {
super(start, null);
}

public void add(int x) {
//	Do nothing!
}

}

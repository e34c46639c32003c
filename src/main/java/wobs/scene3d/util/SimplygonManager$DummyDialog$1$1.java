package wobs.scene3d.util;

final class SimplygonManager$DummyDialog$1$1 implements Runnable {
private final SimplygonManager$DummyDialog$1 task;

SimplygonManager$DummyDialog$1$1(SimplygonManager$DummyDialog$1 task) {
this.task = task;
}

public void run() {
SimplygonManager$DummyDialog$1.getDialog(task).setVisible(false);
SimplygonManager$DummyDialog$1.getDialog(task).dispose();
}
}

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a small presentation in the published format, as Core.load reads it: a scene holding a timeline
 * and a red panel; the timeline's pulse at 0.5 s is wired to the panel's activate inport, and the panel
 * starts inactive. The project's own writer, WobPublisher.writeWobFile, cannot run: it needs the model's
 * Project, whose field initializer new ProjectData() calls System.getProperty with a hidden empty key, which
 * the JDK refuses. So this writes the fields of writeWobFile, WobModel.writeWobData, WireModel.writeWireData
 * and the wobs' writeData in their order.
 *
 * java examples/WritePresentation.java FILE
 */
public class WritePresentation {

	public static void main(String[] args) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(args[0]));
		// WobPublisher.writeWobFile: version, document id, tryout, not-for-resale, licence code,
		// preloaded resources, frame millis, wob count and the player classes in pre-order
		out.writeUTF("1");
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.write(0);
		out.writeShort(0);
		out.writeLong(40);
		String[] classes = { "wobs.scene.player.SceneWob", "wobs.timeline.player.TimelineWob", "wobs.panel.player.PanelWob" };
		out.writeInt(classes.length);
		for (String c : classes)
			out.writeUTF(c);
		// WobModel.writeWobData of the scene: name, no file dependencies, no stage area, no refs, no wires,
		// no data of its own, two children
		out.writeUTF("scene");
		out.writeFloat(0);
		out.writeBoolean(false);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(2);
		// child 1, the timeline: one wire (WireModel.writeWireData) from outport 0 to the panel (wob 2)'s
		// activate inport 30002; TimeLineProperties.writeData: mode 1 (play at start), one pulse at 500 ms
		out.writeShort(1);
		out.writeUTF("timeline");
		out.writeFloat(0);
		out.writeBoolean(false);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(30002);
		out.writeBoolean(false);
		out.writeShort(1);
		out.writeShort(1);
		out.writeInt(500);
		out.writeShort(0);
		// child 2, the panel: a stage area at (10, 10) sized 20 x 20, opaque, inactive at startup, fix point
		// top left, cursor 14 (the parent's); PanelProperties.writeData: its colour
		out.writeShort(2);
		out.writeUTF("panel");
		out.writeFloat(0);
		out.writeBoolean(true);
		out.writeShort(10);
		out.writeShort(10);
		out.writeShort(20);
		out.writeShort(20);
		out.writeFloat(1);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeShort(1);
		out.writeShort(14);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0xFF0000);
		out.writeShort(0);
		// appendSceneData
		out.writeBoolean(false);
		out.close();
	}
}

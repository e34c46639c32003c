/*
 * Builds whole presentations in the published format with TComponentWobTest's helpers, loads them
 * into a Core, and runs the SubmitWob found among the root scene's children. Each child record
 * starts with its class's position in the header's class list, so the class array and the indexes
 * passed to field and mailtoSubmit must agree. The Field subclass answers reads with the text from
 * its block. The first test checks what the submission sends to the display. The second uses
 * SlowField to hold one submission open while another is requested.
 */
package wobs.tsubmit.player;

import static org.junit.Assert.assertEquals;

import com.galnotec.player.Core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import wfthinlet.Thinlet;
import wobs.tcomponent.player.TComponentWobTest;
import wobs.tsubmit.SubmitProperties;
import wobs.ttextfield.TTextFieldProperties;
import wobs.ttextfield.player.TTextFieldWob;

/**
 * A submit wob collects the submit keys and values of the t* wobs beside it. The text fields are read from the
 * blocks their properties write; their Thinlet, which the hidden empty property names keep from working, is
 * replaced by one that answers with the text read from the block.
 */
public class SubmitWobTest {

	/**
	 * init swaps the Thinlet for one whose getString returns the text field filled from the block.
	 */
	public static class Field extends TTextFieldWob {
		public void init() {
			thinlet = new Thinlet(this) {
				public String getString(Object component, String key) {
					return text;
				}
			};
		}
	}

	/** A field whose value is read slowly: each submission waits in it until released. */
	public static class SlowField extends TTextFieldWob {
		/**
		 * Both members are static, so they are shared by every SlowField in the JVM; the latch
		 * opens once and stays open.
		 */
		static final AtomicInteger reads = new AtomicInteger();
		static final CountDownLatch release = new CountDownLatch(1);

		public void init() {
			thinlet = new Thinlet(this) {
				public String getString(Object component, String key) {
					reads.incrementAndGet();
					try {
						// The 5-second limit ends a submission even if it is never released, and
						// an interrupt is ignored.
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					return text;
				}
			};
		}
	}

	/**
	 * Writes one child: its class index, its head, no wires, a text field block holding the given
	 * submit key and text, and no children.
	 */
	private static void field(DataOutputStream out, int index, final String key, final String value) throws Exception {
		out.writeShort(index);
		TComponentWobTest.wobHead(out, "field" + index);
		out.writeShort(0);
		out.write(TComponentWobTest.block(new TTextFieldProperties() {
			{
				submitKeyProp = key;
				textProp = value;
			}
		}));
		out.writeShort(0);
	}

	/**
	 * Writes the submit child with no wires, followed by its block. The mailto address appears
	 * twice in that block.
	 */
	private static void mailtoSubmit(DataOutputStream out, int index) throws Exception {
		out.writeShort(index);
		TComponentWobTest.wobHead(out, "submit");
		out.writeShort(0);
		out.writeInt(SubmitProperties.MAILTO);
		out.writeUTF("mailto:form@example.com");
		out.writeUTF("mailto:form@example.com");
		out.writeUTF("");
		out.writeShort(0);
		out.writeBoolean(false);
	}

	@Test
	public void collectsSubmitValuesOfTheComponentsBesideIt() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		TComponentWobTest.header(out, new String[] { "wobs.scene.player.SceneWob", Field.class.getName(), Field.class.getName(),
				SubmitWob.class.getName() });
		TComponentWobTest.wobHead(out, "scene");
		out.writeShort(0);
		out.writeShort(3);
		field(out, 1, "a", "1");
		field(out, 2, "b", "2");
		mailtoSubmit(out, 3);
		out.close();

		TComponentWobTest.TestDisplay display = new TComponentWobTest.TestDisplay();
		Core core = TComponentWobTest.load(data.toByteArray(), display);
		Enumeration children = core._getRootScene().getChildren();
		children.nextElement();
		children.nextElement();
		((SubmitWob) children.nextElement()).run();
		// The address is followed by each field's key and value in child order: "a" + "1" + "b" +
		// "2" gives "...coma1b2".
		assertEquals("mailto:form@example.coma1b2", display.shown.toString());
		TComponentWobTest.call(core, "dispose", new Class[0], new Object[0]);
	}

	@Test
	public void submitWhileOneIsRunningStartsNoSecond() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		TComponentWobTest.header(out, new String[] { "wobs.scene.player.SceneWob", SlowField.class.getName(),
				SubmitWob.class.getName() });
		TComponentWobTest.wobHead(out, "scene");
		out.writeShort(0);
		out.writeShort(2);
		field(out, 1, "a", "1");
		mailtoSubmit(out, 2);
		out.close();

		Core core = TComponentWobTest.load(data.toByteArray(), new TComponentWobTest.TestDisplay());
		Enumeration children = core._getRootScene().getChildren();
		children.nextElement();
		SubmitWob submit = (SubmitWob) children.nextElement();
		// The first submission blocks inside SlowField's getString until the release, and the
		// second is asked for while it is still blocked.
		submit.processInportEvent(null, 1);
		submit.processInportEvent(null, 1);
		// The pause gives a second submission time to reach getString before the release.
		Thread.sleep(500);
		SlowField.release.countDown();
		// A count of 1 shows that only one submission read the field.
		assertEquals(1, SlowField.reads.get());
		TComponentWobTest.call(core, "dispose", new Class[0], new Object[0]);
	}
}

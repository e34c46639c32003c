package wobs.tslider.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wfthinlet.Thinlet;
import wobs.number.player.NumberWob;

public class TSliderWobTest {

	/** A slider whose Thinlet (kept from working by the hidden empty property names) records the integer set. */
	static class Slider extends TSliderWob {
		int set = -1;

		Slider() {
			thinlet = new Thinlet(this) {
				public void setInteger(Object component, String key, int value) {
					set = value;
				}
			};
			currentValue = 50;
		}
	}

	@Test
	public void boundInportsSetTheComponentBounds() {
		Slider slider = new Slider();
		slider.processInportEvent(new NumberWob(10), 1);
		assertEquals(10, slider.set);
		slider.processInportEvent(new NumberWob(90), 2);
		assertEquals(90, slider.set);
	}
}

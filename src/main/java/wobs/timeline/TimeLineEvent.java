package wobs.timeline;

import java.io.Serializable;

/**
 * One pulse of the timeline: a name (the name of its outport) and the time it is sent at,
 * in the unit chosen for the timeline.
 */
public class TimeLineEvent implements Serializable, Comparable {

	static final long serialVersionUID = 7250349876620170915L;

	private String name;
	private double value;

	public TimeLineEvent(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Events are ordered by their time.
	 */
	public int compareTo(Object o) {
		return Double.compare(value, ((TimeLineEvent) o).value);
	}
}

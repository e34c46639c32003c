package wobs.scene3d.player;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Formats a length given in meters for the measuring display: with automatic
 * units the length is shown in mm, cm, m or km, whichever fits; otherwise in m.
 */
public class MetricFormat extends NumberFormat {

	private final boolean automaticUnit;

	public MetricFormat(boolean automaticUnit) {
		this.automaticUnit = automaticUnit;
	}

	public StringBuffer format(double meters, StringBuffer toAppendTo, FieldPosition pos) {
		StringBuffer sb = toAppendTo == null ? new StringBuffer() : toAppendTo;
		double abs = Math.abs(meters);
		if (!automaticUnit || (abs >= 1 && abs < 1000))
			return append(sb, meters, "m");
		if (abs >= 1000)
			return append(sb, meters / 1000, "km");
		if (abs >= 0.01)
			return append(sb, meters * 100, "cm");
		return append(sb, meters * 1000, "mm");
	}

	static StringBuffer append(StringBuffer sb, double value, String unit) {
		return sb.append(Math.round(value * 100) / 100.0).append(' ').append(unit);
	}

	public StringBuffer format(long meters, StringBuffer toAppendTo, FieldPosition pos) {
		return format((double) meters, toAppendTo, pos);
	}

	/** Lengths are only displayed, never read back. */
	public Number parse(String source, ParsePosition parsePosition) {
		return null;
	}
}

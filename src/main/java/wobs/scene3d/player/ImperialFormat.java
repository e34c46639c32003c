package wobs.scene3d.player;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Formats a length given in meters for the measuring display in feet and
 * inches (inches alone below one foot).
 */
public class ImperialFormat extends NumberFormat {

	public StringBuffer format(double meters, StringBuffer toAppendTo, FieldPosition pos) {
		StringBuffer sb = toAppendTo == null ? new StringBuffer() : toAppendTo;
		double inches = meters / 0.0254;
		if (Math.abs(inches) < 12)
			return MetricFormat.append(sb, inches, "in");
		long feet = (long) (inches / 12);
		sb.append(feet).append(" ft ");
		return MetricFormat.append(sb, Math.abs(inches - feet * 12), "in");
	}

	public StringBuffer format(long meters, StringBuffer toAppendTo, FieldPosition pos) {
		return format((double) meters, toAppendTo, pos);
	}

	/** Lengths are only displayed, never read back. */
	public Number parse(String source, ParsePosition parsePosition) {
		return null;
	}
}

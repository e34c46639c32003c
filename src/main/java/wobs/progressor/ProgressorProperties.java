/*
 * Holds a progressor's editable settings and writes them out in two forms. writeExternal and
 * readExternal save and restore the full state in one fixed order after the superclass's own data,
 * and they log failures rather than throw them. writeData produces the compact record for the
 * running wob: whether outport 2 is wired, the duration in milliseconds, both values, the curve
 * settings (replaced by defaults unless advanced mode is on) and the startup mode. The editor
 * panel reads these fields through the getters in init and writes them back through the setters in
 * apply.
 */
package wobs.progressor;

import com.galnotec.project.Port;
import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ProgressorProperties extends WobProperties implements
        Externalizable {
    static final long serialVersionUID = 5256655234308344385L;
    /**
     * Kept in seconds; writeData sends milliseconds.
     */
    private double duration = 1.0;
    private double startValue = 0.0;
    private double stopValue = 100.0;
    /**
     * Curve number matching the editor's six radio buttons, 1 to 6.
     */
    private int selectedCurve = 1;
    private boolean flipCurveV = false;
    private boolean flipCurveH = false;
    private boolean advancedMode = false;
    /**
     * Index into the editor's three-item startup combo, so 0 to 2; the default of 1 picks the
     * second item.
     */
    private int startupMode = 1;

    public ProgressorProperties() {
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) {
        try {
            // Requires an ObjectOutputStream. Any other ObjectOutput fails the cast, which is
            // caught below, so nothing is written.
            ObjectOutputStream out = (ObjectOutputStream) objectOutput;
            super.writeExternal(out);
            // The field order must match readExternal exactly, since values are read back by
            // position with no names or tags.
            out.writeDouble(duration);
            out.writeDouble(startValue);
            out.writeDouble(stopValue);
            out.writeInt(selectedCurve);
            out.writeBoolean(flipCurveV);
            out.writeBoolean(flipCurveH);
            out.writeBoolean(advancedMode);
            out.writeInt(startupMode);
        } catch (Exception e) {
            // Failures are only printed, and the caller returns normally with a partly written
            // stream.
            System.out.println(decode("")+e);
        }
    }

    @Override
    public void readExternal(ObjectInput objectInput) {
        try {
            ObjectInputStream in = (ObjectInputStream) objectInput;
            super.readExternal(in);
            duration = in.readDouble();
            startValue = in.readDouble();
            stopValue = in.readDouble();
            selectedCurve = in.readInt();
            flipCurveV = in.readBoolean();
            flipCurveH = in.readBoolean();
            advancedMode = in.readBoolean();
            startupMode = in.readInt();

        } catch (Exception e) {
            System.out.println(decode("")+e);
            // Only an exception whose message equals this decoded text skips the stack trace.
            // Other failures print both the one-line message and the trace.
            if (!decode("").equals(e.getMessage())) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the port with the given number among the original out or in ports; if several ports
     * share that number, the last one wins. Returns true only when the port exists and its wire
     * list is non-null and non-empty.
     */
    public boolean hasWiredPort(boolean outport, int portNumber) {
        Vector ports = null;
        if (outport)
            ports = _getWobModel().getOutPorts().getOriginalPorts();
        else
            ports = _getWobModel().getInPorts().getOriginalPorts();

        Port port = null;

        Enumeration<Port> portsEnum = ports.elements();
        while (portsEnum.hasMoreElements()) {
            Port candidate = portsEnum.nextElement();
            if (candidate.getPortNumber() == portNumber) {
                port = candidate;
            }
        }

        return port != null && port.getAllWires() != null
                && port.getAllWires().size() > 0;
    }

    @Override
    public void writeData(DataOutputStream dos) {
        try {
            // The record starts with whether outport 2 has at least one wire.
            dos.writeBoolean(hasWiredPort(true, 2));
            // Seconds become milliseconds: a duration of 2.5 is sent as 2500.0.
            dos.writeDouble(duration * 1000.0);
            dos.writeDouble(startValue);
            dos.writeDouble(stopValue);
            // Outside advanced mode, curve 1 without flips is sent. The stored curve and flips
            // stay untouched for when advanced mode is switched back on.
            dos.writeInt(advancedMode ? selectedCurve : 1);
            dos.writeBoolean(advancedMode ? flipCurveV : false);
            dos.writeBoolean(advancedMode ? flipCurveH : false);
            // writeShort keeps only the low 16 bits, and combo indices 0 to 2 fit.
            dos.writeShort(startupMode);
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public boolean getAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advanced) {
        advancedMode = advanced;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean getFlipCurveH() {
        return flipCurveH;
    }

    public void setFlipCurveH(boolean flipCurveH) {
        this.flipCurveH = flipCurveH;
    }

    public boolean getFlipCurveV() {
        return flipCurveV;
    }

    public void setFlipCurveV(boolean flipCurveV) {
        this.flipCurveV = flipCurveV;
    }

    public int getSelectedCurve() {
        return selectedCurve;
    }

    public void setSelectedCurve(int selectedCurve) {
        this.selectedCurve = selectedCurve;
    }

    public int getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(int startupMode) {
        this.startupMode = startupMode;
    }

    public double getStartValue() {
        return startValue;
    }

    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    public double getStopValue() {
        return stopValue;
    }

    public void setStopValue(double stopValue) {
        this.stopValue = stopValue;
    }

    /**
     * Uses the same cyclic five-constant XOR as Messages.decode but with different constants, so
     * text prepared for one helper does not read correctly through the other.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int size = chars.length;
        for( int ii = 0; ii < size; ii++ ) {
            int key;
            switch( ii % 5 ) {
            case 0:
                key = 3;
                break;
            case 1:
                key = 6;
                break;
            case 2:
                key = 18;
                break;
            case 3:
                key = 39;
                break;
            default:
                key = 72;
                break;
            }
            chars[ii] ^= (char) key;
        }
        return new String(chars);
    }
}

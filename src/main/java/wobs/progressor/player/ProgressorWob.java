package wobs.progressor.player;

import com.galnotec.player.Wob;

import java.awt.Event;
import java.io.DataInputStream;

import wobs.number.player.NumberWob;

public class ProgressorWob extends Wob {
	private double duration; // in milliseconds
	private double startTime; // 0 if stopped
	
	private double startValue;
	private double endValue;
	
	private boolean looping;
	private double currentValue;
	private long pausedTime; // 0 if stopped or running
	
	private int easingType;
	private boolean flipped;

	private boolean reversed;
	private int startMode;
	private boolean sendValues;

	
	@Override
	public void init() {
		// If this is an autostart or autoloop progressor register the sys event
		if (startMode >= 1)
			_enableSysEv(1);
	}
	
	@Override
	public void _handleSysEv(Event event) {
		// If in this case we are being called from the scheduler
		if (event.id == 1) {
			// Autostart a progressor
			if (startMode == 1)
				togglePlayback(false);
			// Autoloop a progressor
			else
				togglePlayback(true);
			
			return;
		}
		// If we are paused ignore all this
		else if (pausedTime != 0) 
			return;
		
		// Find out percentage of finished progress
		double progressTime = (getCore().getPlayerTime() - startTime) / duration;
		advanceTo(progressTime);
	}
	
	private double easedValue(double value) {
		if (reversed)
			value = 1 - value;

		double retValue = value;
		switch (easingType) {
			case 0 : {
				break;
			}
			case 1 : {
				break;
			}
			case 2 : {
				retValue = Math.sin(value * Math.PI / 2);
				break;
			}
			case 3 : {
				retValue = Math.sin(value * Math.PI);
				break;
			}
			case 4 : {
				retValue = (Math.sin(value * Math.PI - Math.PI / 2) / 2 + 0.5);
				break;
			}
			case 5 : {
				if (value < 0.5)
					retValue = 2 * value;
				else
					retValue = 2 - 2 * value;
				break;
			}
			case 6 : {
				retValue = ( Math.sin(Math.PI * value * 6) * Math.exp(-2 * value) * 0.587 + 0.5);
				break;
			}
		}
		if (flipped)
			retValue = 1 - retValue;
		return retValue * (endValue - startValue) + startValue;
	}
	
	@Override
	public void readData(DataInputStream in) {
		try {
			this.sendValues = in.readBoolean();
			this.duration = in.readDouble();
			this.startValue = this.currentValue = in.readDouble();
			this.endValue = in.readDouble();
			this.easingType = in.readInt();
			this.flipped = in.readBoolean();
			this.reversed = in.readBoolean();
			this.startMode = in.readShort();
			
		} catch (Exception e) { }
	}
	
	private void sendNumbersBetween(double start, double end) {
		// Don't send more than 10000 wires to protect the memory
		if (Math.abs(start - end) > 10000)
			return;
		if (start <= end) {
			for (double i = Math.ceil(start); i < end; i++)
				sendNumber(i, 2);
		} else {
			for (double i = Math.floor(start); i >= end; i--)
				sendNumber(i, 2);
				
		}
		
	}
	
	/**
	 * Advance to a specific position in time
	 * @param time value that goes from 0 to 1
	 */
	private void advanceTo(double time) {
		// If we advanced over the end
		boolean stopped = false;
		if (time > 1) {
			// If we are looping advance to time % 1
			if (looping) {
				time = time % 1;
				// If a scale is increasing and we have wrapped around, send out the last values and restart from the start value
				if (startValue < endValue && (time * (endValue - startValue) + startValue) < currentValue) { 
					advanceTo(1);
					currentValue = startValue;
				} else
					// If a scale is decreasing and we have wrapped around, send out the last values and restart from the start value
					if (startValue > endValue && (time * (endValue - startValue) + startValue) > currentValue) {
						advanceTo(1);
						currentValue = startValue;
					}
			// Otherwise stop
			} else {
				time = 1;
				startTime = 0;
				pausedTime = 0;
				// Unregister the timer in this case because we finished
				stopped = true;
				_disableSysEv(0);
			}
		}
		// Find out the value for this time and send it out
		double value = easedValue(time); 
		sendNumber(value, 1);
		// If interpolated values are requested
		if (sendValues)
			// Send these values between the old one and the new one
			sendNumbersBetween(currentValue, value);
		currentValue = value;
		// If we advanced past the end, send pulse from 3rd outport
		if (stopped)
			sendPulse(3);
	}
	
	private void togglePlayback(boolean loop) {
		// If we are paused then continue where we left off
		if (pausedTime > 0) {
			startTime += getCore().getPlayerTime() - pausedTime;
			pausedTime = 0;
		// If we are stopped then start from the beginning
		} else {
			looping = loop;
			startTime = getCore().getPlayerTime();
			currentValue = startValue;
			advanceTo(0);
			// We are running now, so register the callback
			_enableSysEv(0);
		}
	}

	@Override
	public void processInportEvent(Wob sourceWob, int _inPortNr) {
		// Start
		if (_inPortNr == 1) {
			if (startTime == 0 || pausedTime != 0)
				togglePlayback(false);
		// Loop
		} else if (_inPortNr == 2) {
			if (startTime == 0 || pausedTime != 0)
				togglePlayback(true);
		// Stop
		} else if (_inPortNr == 3) {
			_disableSysEv(0);
			pausedTime = 0;
			startTime = 0;
		// Set Start
		} else if (_inPortNr == 4) {
			startValue = currentValue = ((NumberWob)sourceWob)._value;
		// Set End
		} else if (_inPortNr == 5) {
			endValue = ((NumberWob)sourceWob)._value;
		// Set Duration
		} else if (_inPortNr == 6) {
			duration = ((NumberWob)sourceWob)._value * 1000;
		// Pause
		} else if (_inPortNr == 7) {
			if (startTime != 0 && pausedTime == 0)
				pausedTime = getCore().getPlayerTime();
		// Reverse
		} else if (_inPortNr == 8) {
			// Reverse input signal
			reversed = !reversed;
			if (startTime != 0) {
				double nextStart = startTime + duration - (getCore().getPlayerTime() - startTime) % duration;
				// Skip time till subtick of new direction is reached
				startTime -= nextStart - getCore().getPlayerTime();
			}
		}
	}	
}

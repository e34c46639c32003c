/*
 * Fires numbered pulses at time offsets read from the stream, once or looping, driven by system
 * events. play arms the periodic system event 0, whose handler calls firePulses to send each pulse
 * whose absolute time falls inside the window since the previous call. reset disarms that event
 * and clears all timing state, while inport 4 pauses.
 */
package wobs.timeline.player;

import com.galnotec.player.Wob;

import java.awt.Event;
import java.io.DataInputStream;

public class TimelineWob extends Wob{

	private long startTime;
	private long pauseTime;
	private long lastTime;
	private boolean looping;
	private int mode;
	private long[] pulseTimes;
	private boolean paused;
	private long duration;
	
	public void init() {
		_enableSysEv(1);
	}

	public void _handleSysEv(Event event) {
		switch(event.id){
		case 0:
			if(startTime!=0)firePulses();
			break;
		case 1:
			// Mode 1 starts a single run and mode 2 a looping run when event 1 arrives; mode 0
			// waits for an inport.
			if(mode>=1)play(mode==2);
			break;
		}
	}
	
	private long getEndTime(){
		return startTime+duration;
	}
	
	private long getPulseTime(int index){
		return startTime+pulseTimes[index];
	}
	
	private void firePulses(){
		//return immediately if there are no pulse times or the timeline is paused
		if(pulseTimes.length==0 || paused)return;		
		if(lastTime>getEndTime()){
			if(looping){
				//start the next loop period
				startTime+=duration;
				lastTime=startTime-1;
			}else{
				reset();
				return;
			}
		}

		for(int i=0;i<pulseTimes.length;i++){
			// The window is (lastTime, now]. With startTime 1000, offsets {0,200} and lastTime
			// 999, a call at 1250 sends pulses 0 and 1.
			if(getPulseTime(i)>lastTime && getPulseTime(i)<=getCore().getPlayerTime())sendPulse(i);
		}
		//store lastTime for the next firePulses raised event.
		lastTime=getCore().getPlayerTime();		
	}
	
	private void reset(){
		if(pulseTimes.length==0)return;
		paused=false;
		_disableSysEv(0);
		pauseTime=0;
		lastTime=0;
		startTime=0;
		looping=false;
	}
	
	private void play(boolean _looping){
		if(pulseTimes.length==0)return;
		// This is set before the running check, so play on a running timeline only changes the
		// loop flag.
		this.looping=_looping;

		if(!paused && startTime!=0)return;

		if(!paused){
	 		startTime=getCore().getPlayerTime();
			lastTime=startTime-1;
			_enableSysEv(0);
		}else{
			// Shifting by the pause length keeps pulses aligned. Paused at 1200 and resumed at
			// 1700, both times move 500 later.
			startTime+=getCore().getPlayerTime()-pauseTime;
			lastTime+=getCore().getPlayerTime()-pauseTime;
			pauseTime=0;
			paused=false;
		}
	}

	public void processInportEvent(Wob from, int inport){
		if(inport<=2){
			play(inport==2);
		}else if(inport==3){
			reset();
		}else if(inport==4 && !paused && startTime!=0){
			pauseTime = getCore().getPlayerTime();
			paused=true;
		}
	}

	public void readData(DataInputStream is) {
		try
		{						
			mode = is.readShort(); 
			short len = is.readShort();
			pulseTimes = new long[len];
			for(int i=0;i<len;i++)pulseTimes[i]=is.readInt();						
			// The last offset is taken as the run length. The int values are widened to long.
			duration = pulseTimes[pulseTimes.length-1];	
		}
		catch (Exception e) {}
	}
}

/*
 * Matches incoming number arrays against this node's id, which is read from the stream as an int.
 * Arrays whose first element equals the id either fire a pulse or are forwarded, minus that first
 * element, to output port 3.
 */
package wobs.treenode.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

import wobs.numberarray.player.NumberArrayWob;

public class TreeNodeWob extends Wob
{
	public double id;
	
	@Override
	public void processInportEvent(Wob wob, int in)
	{
		if(in == 1)
		{
			NumberArrayWob a = (NumberArrayWob)wob;
			
			// Element 0 is read before any length check, so arrays must hold at least one element.
			// Example with id 7: [7] pulses port 1, [7,-2] pulses port 4, [7,5] forwards [5], and
			// [7,-1,5] forwards [-1,5], because the codes -1 to -3 apply only at length 2.
			if(a.array[0] == id)
	    	{
				if(a.array.length == 2)
				{
					if(a.array[1] == -1)
					{
						sendPulse(2);
					}
					else if(a.array[1] == -2)
					{
						sendPulse(4);
					}
					else if(a.array[1] == -3)
					{
						sendPulse(5);
					}
					else
					{
			    		NumberArrayWob arr = new NumberArrayWob();
			    		
			    		arr.array = new double[a.array.length - 1];
			    		
			    		System.arraycopy(a.array, 1, arr.array, 0, arr.array.length);
			    		
			    		send(arr, 3);	
					}
				}
				else if(a.array.length == 1)
				{
					sendPulse(1);
				}
				else
				{
		    		NumberArrayWob arr = new NumberArrayWob();
		    		
		    		arr.array = new double[a.array.length - 1];
		    		
		    		System.arraycopy(a.array, 1, arr.array, 0, arr.array.length);
		    		
		    		send(arr, 3);	
				}
	    	}	
		}
	
		// The base handler runs for every port and every array, matched or not.
		super.processInportEvent(wob, in);
	}
	
	@Override
	public void readData(DataInputStream in)
	{
		try
		{
			id = in.readInt();
		}
        catch(Exception e){ e.printStackTrace(); }
	}
}

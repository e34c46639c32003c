package wobs.titem.player;

import com.galnotec.player.Wob;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;
import wobs.tlist.player.TListWob;

/**
 * 
 * component subclass for the TItem class
 *
 */
public class TItemWob extends TComponentWob implements ComponentInterface  {

	TListWob tList = null;

	public void init(){}

	public Object getItemComponent(){
		return component;
	}
	
	/**
	 * Sets the list this item belongs to; the item notifies the list when its state is changed.
	 * 
	 * @param list the owning list
	 */
	public void setTList(TListWob list){
		this.tList = list;
	}
	
	public void processInportEvent(Wob from, int inport){
	
		if(inport==2){
			if(tList==null)send(this,1);//if not attached to a list, fire immediately
		}else if(inport==3){
			if(tList!=null){//if attached to a list, update the item and let the list handle it
				thinlet.setBoolean(component,decode(""),true); //$NON-NLS-1$
				tList.handleAction();
			}
		
		}else if(inport==4){
			if(tList!=null){//if attached to a list, update the item and let the list handle it
				thinlet.setBoolean(component,decode(""),false); //$NON-NLS-1$
				tList.handleAction();
			}
		}

		super.processInportEvent(from, inport);	
	}

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i%5){
			case 0: key=87; break;
			case 1: key=11; break;
			case 2: key=56; break;
			case 3: key=9; break;
			default: key=10; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}

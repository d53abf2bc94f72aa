/*
 * A ComEvent whose info carries a boolean flag and an integer position, packed together in a
 * ChageInfo.
 */
package org.lx.gui.dui;

public class ComChangeEvent extends ComEvent{
	public ComChangeEvent(Object obj,boolean state,int position)
	{
		super(obj,null);
		info=new ChageInfo(state,position);
	}
	class ChageInfo
	{
		boolean flag;
		int value;
		ChageInfo(boolean flag,int value)
		{
			this.value=value;
			this.flag=flag;
		}
	}
}

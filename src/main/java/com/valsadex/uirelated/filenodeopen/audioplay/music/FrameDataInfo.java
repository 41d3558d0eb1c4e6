/*
 * Holds one tag frame's header name and its data. For APIC or PIC frames, setFrameData keeps only
 * the bytes after the leading fields, found by counting zero bytes. Other frames keep their bytes
 * unchanged.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class FrameDataInfo 
{
	private String mFrameHead;
	private byte[] mFrameData;
	
	public void setFrameData(byte[] data,String type)
	{
		//处理图像的时候要去掉前面的数据
		if(type.equals("APIC")||type.equals("PIC"))
		{
			mFrameData = getImage(data);
		}
		else
		{
			//文字直接赋值
			mFrameData = data;
		}
	}
	
	
	private byte[] getImage(byte[] data)
	{
		//过滤0得个数
		int curridx=0;
		int isJumpTwo = -1;
		char x=0;
		byte[] tempbuffer = null;
		int i=1;
		int tag=0;
		try
		{
			// Scans from index 1, skips the byte right after each zero and stops at the second
			// zero counted. For [0x00,'a',0x00,0x00,0x00,0x11,0x22], the zeros at 2 and 4 count
			// and 3 is skipped, so [0x11,0x22] is returned.
			for(i=1;i<data.length;i++)
			{
				if(isJumpTwo == i)//防止过滤连续2个0之后遍历++之后又判断0去掉3个0以上的
				{
					continue;
				}
				if(x==data[i])
				{
					curridx+=1;
				    isJumpTwo = i+1;
				}
				tag = i+1;
				if(curridx == 2)
				{
					//得到正确的图片索引
					break;
				}
			}
			tempbuffer = new byte[data.length-tag];
			 System.arraycopy(data, tag, tempbuffer, 0, data.length-tag);
		}
		catch(Exception e)
		{
			// Any exception is logged and the method returns null.
			LogWD.writeMsg(e);
		}
		
		return tempbuffer;
	}
	
	public void clearFrameData()
	{
		mFrameData = null;
		System.gc();
	}
	
	public void setFrameHead(String head)
	{
		mFrameHead = head;
	}
	
	public String getFrameHead()
	{
		return mFrameHead;
	}
	
	public void setFrameData(byte[] data)
	{
		mFrameData = data;
	}
	
	public  byte[] getFrameData()
	{
		return mFrameData;
	}
	
}

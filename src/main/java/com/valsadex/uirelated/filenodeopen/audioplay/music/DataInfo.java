/*
 * Reads a tag size from a header laid out as three tag bytes, a major version, a minor version, a
 * flags byte and four size bytes. Each size byte contributes only its low seven bits, so the four
 * bytes form a 28-bit number.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.InputStream;

public class DataInfo implements PrivateInfo{
	
	 private int size;
	 
	 private int getSizeByByte(byte[] byteData)
	 {
		 // Example: bytes 0x00 0x00 0x02 0x01 give (2 << 7) | 1 = 257, and the top bit of each
		 // byte is always discarded.
		 int size = 0;
		 size |= ((byteData[0] & 0x7f) << 21);
		 size |= ((byteData[1] & 0x7f) << 14);
		 size |= ((byteData[2] & 0x7f) << 7);
		 size |= (byteData[3] & 0x7f);
		 return size;
	 }
	 
	 /**
	  * @Description 将标签的前三个字节跳过，检测后四个长度字节
	  * @param is
	  */
	 public DataInfo(InputStream is) throws Exception
	 {
		 byte[] byteData;
		 byteData = new byte[3];
		 // The stream form consumes seven bytes: three are skipped, then the next four are read as
		 // the size.
		 is.read(byteData);
		 byteData = new byte[4];
		 is.read(byteData);
		 size = getSizeByByte(byteData);
	 }

	 public DataInfo(byte[] data) throws Exception {
		 
		// Anything other than exactly ten bytes is logged and rejected with an exception.
		if(data.length != 10) {
			LogWD.writeMsg(this,1024,"数据不足10字节或者大于10字节!");
			throw new Exception();			
		}
		
		int pos = 0;
		
		byte[] byteData;
		
		byteData = new byte[3];
		System.arraycopy(data, pos, byteData, 0, byteData.length);//标签头
		pos += byteData.length;
		
		byteData = new byte[1];
		System.arraycopy(data, pos, byteData, 0, byteData.length);//主版本
		pos += byteData.length;
		
		byteData = new byte[1];
		System.arraycopy(data, pos, byteData, 0, byteData.length);//副版本
		pos += byteData.length;
		
		byteData = new byte[1];
		System.arraycopy(data, pos, byteData, 0, byteData.length);//标志
		pos += byteData.length;
		
		byteData = new byte[4];
		// The size comes from bytes 6 to 9; the version and flag copies above are not kept.
		System.arraycopy(data, pos, byteData, 0, byteData.length);//长度
		
		size = getSizeByByte(byteData);

	}
		 
	@Override
	public int getSize() {
		return size;
	}
	 
}

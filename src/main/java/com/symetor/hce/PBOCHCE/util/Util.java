/*
 * Byte-array helpers built around short offsets: compare, copy, fill, and reading or writing a
 * two-byte big-endian short. setShort is the only method that depends on outside state: it asks
 * JCSystem whether the array is transient and whether a transaction is open, and makes the
 * two-byte write atomic when needed.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.JCSystem;

import java.util.Arrays;

public class Util {
	/**
	 * Returns 0 when the first length bytes match. It returns -1 on the first mismatch, or when
	 * either offset lies past the end of its array. It never returns a positive value, so it tells
	 * equal from not equal but gives no ordering.
	 */
	public static final byte arrayCompare(byte[] src, short srcOff, byte[] dest, short destOff, short length) throws ArrayIndexOutOfBoundsException,NullPointerException{
		if(src.length-srcOff<0 || dest.length-destOff<0){
			return -1;
		}
		for(int i=0;i<length; i++){
			if(src[srcOff+i]!=dest[destOff+i]){
				return -1;
			}
		}
		return 0;
	}

	public static final short arrayCopy(byte[] src, short srcOff, byte[] dest, short destOff, short length) throws ArrayIndexOutOfBoundsException,NullPointerException{
		// Returns the length it was given, not the next offset as setShort does.
		System.arraycopy(src, srcOff, dest, destOff, length);
		return length;
	}
	
	public static final byte[] arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short destOff, short length){
		if(src==null || dest==null){return null;}
		// Clamps the count to the room left in dest. With dest.length 10, destOff 8 and length 5,
		// only 2 bytes are copied.
		System.arraycopy(src, srcOff, dest, destOff, length>dest.length-destOff?(short)(dest.length-destOff):length);
		return dest;
	}
	
	public static final short arrayFillNonAtomic(byte[] bArray, short bOff, short bLen, byte bValue) throws ArrayIndexOutOfBoundsException,NullPointerException{
		Arrays.fill(bArray, bOff, bOff+bLen, bValue);
		return bLen;
	}
	
	public static final short getShort(byte[] bArray, short sOffset){
		// The low byte is masked with 0xFF so its sign bit does not spread into the high byte. For
		// example, {0x12, (byte)0xF4} gives 0x12F4.
		return (short) ((bArray[sOffset] << 8) | (bArray[(short) (sOffset + 1)] & 0xFF));
	}
	public static final short makeShort(byte bH, byte bL){
		return (short) ((bH << 8) | (bL & 0xFF));
	}

	public static final short setShort(byte[] bArray, short sOffset, short sValue){
		// For a persistent array (isTransient gives 0), the two byte writes go inside a
		// transaction. This method opens one only when none is active. Inside a caller's
		// transaction it neither commits nor aborts, and leaves that to the caller.
		if (JCSystem.isTransient(bArray) == 0) {  
			boolean noTransacBefore;
	        if (JCSystem.getTransactionDepth() == (short)0){  
	         noTransacBefore=true;
	        }else{  
	         noTransacBefore=false;
	        } 
	        try{
		        if (noTransacBefore == true){ //代表目前没有TRANSACTION. 
		        	JCSystem.beginTransaction();  
		        }
		        bArray[sOffset] =(byte)(sValue>>8);
		        bArray[(short)(sOffset+1)] =(byte)(sValue);
		        if (noTransacBefore == true){  
		        	JCSystem.commitTransaction();
		        }
	        }catch (RuntimeException e){
	        	if (noTransacBefore == true){
	        		JCSystem.abortTransaction();
	        	}
	        	throw e;
	        } 
		}else{
	        bArray[sOffset] =(byte)(sValue>>8);
	        bArray[(short)(sOffset+1)] =(byte)(sValue);
		}


        //return:the next offset for used。
        return (short)(sOffset+2);
	}
}

package com.symetor.hce.PBOCHCE.trade;

import com.symetor.hce.PBOCHCE.util.Util;

/**
 * 交易用的公共计算方法
 */
public class Method {
    /**
     * Offset of the scratch area inside the work buffer.
     */
    public static final short OFF_100 = (short) 100;

    /**
     * Xor data with a key
     * @param: data - data to xor
     * @param: data_off - offset of the data to xor
     * @param: key - data to take the key
     * @param: key_off - offset of the key
     * @throws CardException 
     */
    public static final void XOR(byte []data, short data_off, byte []key, short key_off) throws Exception {
        // Only the start offsets are checked. Callers must supply 8 bytes from each offset, or the
        // loop throws ArrayIndexOutOfBoundsException.
        if (data_off >= data.length || key_off >= key.length) {
            CardException mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
            throw mCardException;
        }
        // Exactly 8 bytes of data are XORed in place, and key is left unchanged.
        for (byte i = 0; i < 8; i++) {
            data[(short) (i + data_off)] ^= key[(short) (i + key_off)];
        }
    }
    
    /**
     * 检查用于密码的数据是否符合规范
     * @param data  数据
     * @param dataoff
     * @return  true - 正确
     *          false - 不正确
     */
    public final static boolean Check_PIN_Data(byte []data, short dataoff) {   
        // Reads an 8-byte block from dataoff: a control byte 0x2N, where N is the digit count
        // (4..12), then packed BCD digits, then F fill. For 5 digits: 25 12 34 5F FF FF FF FF.
        if ((data[dataoff] & 0xF0) != 0x20) return false;
        byte P_N = (byte) (data[dataoff] & 0x0F);

        if (P_N < 4 || P_N > 12) return false;
        // Counts the bytes that hold two digits, so 5 digits gives 2.
        byte P_len = (byte) (P_N >> 1);
        byte i;
        for (i = 1; i <= P_len; i++) {
            if (((data[(short)(dataoff+i)] & 0x0F) > 0x09) || ((data[(short)(dataoff+i)] & 0xF0) > 0x90)) {
                return false;
            }
        }
        // An odd count leaves one digit in the next high nibble, with F in the low nibble.
        if ((P_N & 0x01) == 0x01) {
            P_len++;
            if (((data[(short)(dataoff+P_len)] & 0xF0) > 0x90) || ((data[(short)(dataoff+P_len)] & 0x0F) != 0x0F)) {
                return false;
            }
        }
        // Every byte after the last digit byte, up to byte 7, must be 0xFF.
        for (P_len += 1; P_len < 8; P_len++) {
            if (data[(short)(dataoff+P_len)] != (byte) 0xFF) {
                 return false;
            }
        }
        return true;
    }
    
    /**
     * 币种转换(Conversion of currency)
     * @param cur - Source currency，6字节BCD金额
     * @param factbuf - 换算因子。first byte：高4位为小数位数
     * @param factoff - offset of 换算因子的字节数组
     * @param newCur - The converted currency, which is stored in a buffer
     * @param buf - 工作缓冲区，使用偏移100起的20字节
     * @param flag - 精度控制(Precision control)    
     * @return true - convert success
     *         false - fail
     */
    public final static boolean curConver(byte []cur, byte []factbuf, short factoff, byte []newCur, byte[] buf, byte flag){  
            // Multiplies the 12-digit cur by a 7-digit factor (the low nibble of factbuf[factoff]
            // plus the next three bytes), drops the factor's decimal places and can round half up.
            // For cur ...0150 and factbuf 20 00 00 33: 150×33=4950, dropping 2 digits gives 49,
            // and rounding on the 5 gives 50. newCur is written only on success, and buf must
            // reach index 119.
            if (cur == null || factbuf == null || newCur == null) return false;
     
            byte k = 0;
            // Products accumulate into slots 100..119, so these must start at zero.
            Util.arrayFillNonAtomic(buf,(short) 100,(short) 20,(byte)0);
            byte i;
            // Digit i sits in byte i>>1, with odd i in the low nibble. Any non-BCD nibble returns
            // false.
            for (i = 11; i >= 0; i--){
                if (((cur[(short)(i >> 1)] & 0x0F) > 0x09) || ((short)(cur[(short) (i >> 1)] & 0xF0) > 0x90)) return false;
                byte a;
                if ((i & 0x01) != 0){
                    a = (byte) (cur[(short)(i >> 1)] & 0x0F);
                }else{
                    a = (byte)((cur[(short)(i >> 1)] & 0xF0) >> 4);
                }
                byte c = 0;
                short factData;
                byte h, b;
                for (byte j = 7; j > 0; j--){
                    factData =(short)( factbuf[(short)(factoff + (byte)(j >> 1))] & 0xFF);
                    if (((factData & 0x0F) > 0x09) || ((short)(factData & 0xF0) > 0x90)) return false;
                    if ((j & 0x01) != 0){
                        b = (byte) (factData & 0x0F);
                    }else{
                        b = (byte)((factData & 0xF0) >> 4);
                    }
                    // Digit i times factor digit j lands in slot i+j+1. The pair (11,7) fills slot
                    // 19, the least significant slot.
                    k = (byte) (i + j + 1);
                    // At most 9*9+9+8=98, which fits in a byte.
                    h = (byte) (a * b + buf[(short)(k + OFF_100)] + c);
                    c = (byte) (h / 10);
                    h %= 10;
                    buf[(short)(k + OFF_100)] = h;
                }
                // The final carry goes to slot i+1. Earlier passes, which had larger i, never
                // wrote that slot.
                buf[(short)(k + OFF_100 - 1)] = c;
            }
            // k becomes the leading nonzero slot. For a zero product it keeps the value 2 from the
            // last inner pass.
            for (i = 0; i < 20; i++){
                if ((buf[(short) (i + OFF_100)]) != 0){
                    k = i;
                    break;
                }
            }
            // The high nibble of the first factor byte is the number of decimal places, and the
            // last j slots hold the fraction.
            byte j = (byte) (factbuf[factoff] >> 4 & 0x0F);
            if (j > 8) {
                return false;
            }
            byte c = 0;
            if (flag != 0){
                // Slot 20-j is the first discarded digit. A value of 5 or more adds one to the
                // kept digits, from slot 19-j up to k.
                if (j > 0 && buf[(short)(20 + OFF_100 - j)] >= 5){
                    c = 1;  //进位
                    for (i = (byte)(20 - j - 1); i >= k; i--){
                        buf[(byte)(i + OFF_100)] = (byte)(buf[(short)(i + OFF_100)] + c);
                        c = (byte)(buf[(byte)(i + OFF_100)] / 10);    //得到进位值
                        buf[(byte)(i + OFF_100)] %= 10;
                    }
                }else{
                    c = 0;
                }
            }

            // A carry out of the leading digit adds one more integer digit.
            buf[(byte)(k + OFF_100 - 1)] = c;
            if (c != 0){
                k--;
            }
            // More than 12 integer digits cannot fit in 6 bytes.
            if ((short)(20 - j - k) > 12){            
                    return false;
                }
            i = (byte)(20 - j);
            // Packs the slots ending at 19-j two per byte, so newCur[5] is slot 18-j shifted left
            // 4 OR slot 19-j.
            for (j = 5; j >= 0; j--){
                        newCur[j] = buf[(short)(i + OFF_100 - 1)];
                        newCur[j] = (byte) (newCur[j] |  (buf[(short)(i + OFF_100 - 2)] << 4));
                        i -= 2;
            }
            return true;
        } 
    
    /**
     * 加法 (2个6字节的对应BCD相加, 固定6字节长度)<br>
     * Add两个6字节的BCD码
     * A0[] - 被加数
     * OffA - 被加数offsets
     * B0[] - 加数
     * OffB - 加数offsets 
     * C0[] - 结果
     * OffC - 结果offsets
     * @return true - 无进位
     *         false - 有进位
     */
    public static final boolean Add6Bytes10(byte[] A0, short OffA, byte[] B0, short OffB, byte []C0, short OffC) {   
        // Adds packed BCD byte by byte from the last byte. C0 is zeroed before A0 and B0 are read,
        // so it must not share bytes with them. On false, C0 holds the low 12 digits of the sum.
        short a;
        short b;
        short h;
        short c = 0;
        Util.arrayFillNonAtomic(C0, OffC, (short)6, (byte)0);
        for (short i = 5; i >= 0; i--) {
            a =  (short)(A0[(short)(i + OffA)] & 0xFF);
            b =  (short)(B0[(short)(i + OffB)] & 0xFF);
            // Bytes with nothing to add keep the zero written by the fill.
            if (a != 0 || b != 0 || c != 0) {// a | b | c 
                c = (short) (a + b + c);
                // For 0x19+0x28 the sum is 0x41 while the high nibbles give 0x30. The mismatch
                // shows a low-nibble carry, and adding 6 gives 0x47.
                h = (short)((a & 0xF0) + (b & 0xF0));
                // 低4位有进位或超过9时做十进制调整
                if (h != (c & ~0x0F) || (c & 0x0F) > 0x09) {
                     c = (short) (c + 0x06);
                }
                // For 0x55+0x55: 0xAA, plus 6 gives 0xB0, plus 0x60 gives 0x110. The byte stores
                // 0x10, and the shift below carries the 1.
                if (c >= 0xA0) {
                    c += 0x60;
                }
                C0[(short)(OffC + i)] = (byte)c;
                c >>= 8;              
            }
        }
        return (c == 0);
    }

    /**
     * 减法 指定长度的对应BCD相 (2个6字节的对应BCD相减, 固定6字节长度)<br>
     * A0[] - 被减数
     * OffA - 被减数offsets
     * B0[] - 减数
     * OffB - 减数offsets 
     * C0[] - 结果
     * OffC - 结果offsets
     * @return - true - no carry
     *           false - have carry 有进位
     */
    public static final boolean Sub6Bytes10(byte[] A0, short OffA, byte[] B0, short OffB, byte []C0, short OffC) {
        if (A0 == null || B0 == null || C0 == null || OffA > A0.length || OffB > B0.length) {
            return false;
        }
        // C0 is zeroed first here too, so it must not overlap the inputs. A result of false means
        // B exceeded A, leaving the complement: 0-1 gives 999999999999.
        short a;
        short b;
        short c = 0;
        short h;
        Util.arrayFillNonAtomic(C0, OffC, (short)6, (byte)0); 
        for (short i = 5; i >= 0; i--) {    
            a =  (short)(A0[(short) (i + OffA)] & 0xFF);
            b =  (short)(B0[(short)(i + OffB)] & 0xFF);
            if (a != 0 || b != 0 || c != 0 ){
                   // Adding 256 keeps h non-negative, and h below 256 afterwards means this byte
                   // borrowed.
                   a = (short) (a + (short)256); 
                   h = (short) (a - b -c);
                   // 低4位有借位时做十进制调整
                   if ((a &0x0F) < (h & 0x0F)){
                      // For 0x20-0x05, h is 0x11B and the low nibble wrapped. Subtracting 6 gives
                      // 0x115, which stores 0x15.
                      h = (short) (h - (short)6);             

                    }
                   if (h < 256) {
                     // For 0x05-0x20, h is 0xE5. Subtracting 0x60 stores 0x85 with borrow 1
                     // (105-20=85).
                     h = (byte) (h - 0x60 );
                     c = 1;   //借位
                   }else {
                     c = 0;
                   } 
                    C0[(short)(OffC + i)] = (byte)h;
            }  
        }
     return (c == 0);
    }

    
    /**
     * About the arrays to make a comparison.
     * 数组内容的比较，如果不同，返回大小信息 <br>
     * 
     * @param src[]   实际数据
     * @param srcOff  实际数据开始偏移
     * @param dest[]  比较对象
     * @param destOff 比较对象开始偏移
     * @param length  数据长度
     * @return 0: src == dest (完全相同) | 1: src > dest |
     *		-1: src < dest | 2:错误返回 
     */
    public static final byte arraycompare(byte[] src, short srcOff,
            byte[] dest, short destOff, short length) {
        short a, b;
        // Compares bytes unsigned, and the first difference decides. A length of 0 gives 0. A read
        // past either end returns 2 instead of throwing.
        if (dest == null || src == null || srcOff > src.length
                || destOff > dest.length) {
            return 2;
        }
        for (short i = 0; i < length; i++) {
            try {
                a = (short) (src[(short) (srcOff + i)] & 0xFF);
                b = (short) (dest[(short) (destOff + i)] & 0xFF);
            } catch (Exception e) {
                return 2;
            }
            if (a > b) {
                return 1;
            }
            if (a < b) {
                return -1;
            }
        }        
        return 0;
    }
    
     /**
      * short类型变量的比较，0＝》sh1==sh2，1＝=》sh1>sh2，-1=sh1<sh2
      * 按无符号高字节、低字节依次比较
      * @param sh1
      * @param sh2
      * @return 比较结果
      */
     public static final byte shortCompare(short sh1, short sh2){         
           // Compares unsigned, so (short)0x8000 against 0x7FFF returns 1.
           if (sh1 == sh2) {
                      return 0;
           }else if ((short)((sh1 >> 8) & 0x00FF) > (short)((sh2 >> 8) & 0x00FF)) {
                      return 1;
           }else if ((short)((sh1 >> 8) & 0x00FF) < (short)((sh2 >> 8) & 0x00FF)){   
                      return -1;
           }else if ((short)(sh1 & 0x00FF) > (short)(sh2 & 0x00FF)){    
                      return 1;
           }else{
                      return -1;     
           }
      }
    
     /*
      *从数据获取TLV
      *从TLV数据中的T，L，V放在相应的数组的固定位置
      *arr,从该数组提取TLV
      *i,提取数据的开始位置
      *result[],返回的数据,T(2bytes),Tlen(1byte),Llen(1byte),Vlen（1byte）
      */
     public static final byte getTLVData(byte[] arr, short i, byte[] result) {         
         short tempTag;
         short tagLen;
         short valueLen;
         short lengthLen;
         // A leading 0x00 byte returns -1 and leaves result untouched. Otherwise result needs 5
         // bytes: for 9F 36 02, tag is 0x9F36, tagLen 2, lengthLen 1 and valueLen 2.
         if (arr[i] == 0) {
             return (byte) -1;
         }
         // All five low bits set marks a two-byte tag, and no further tag bytes are read.
         if ((arr[i] & 0x1F) == 0x1F) {
             tempTag = Util.getShort(arr, i);

             tagLen = (short) 2;
             // Only 0x81 is decoded as a long-form length, and any other byte is taken as the
             // length itself. Only this branch checks the array bound.
             if (arr[(short)(i + 2)] == (byte) 0x81) {  //从数据获取Value Len 
                 if ((short)(i + 3) >= arr.length){
                     return -1;
                 }
                 valueLen = (short) (arr[(short)(i + 3)] & 0xFF);
                 lengthLen = (short) 2;
             } else {
                 valueLen = (short) (arr[(short)(i + 2)] & 0xFF);
                 lengthLen = (short) 1;
             }
         } else {             
             tagLen = (short) 1;
             tempTag = (short) (arr[i] & 0xFF);
             if (arr[(short)(i + 1)] == (byte) 0x81) {   //从数据获取Value Len   
                 valueLen = (short) (arr[(short)(i + 2)] & 0xFF);
                 lengthLen = (short) 2;
             } else {                 
                 valueLen = (short) (arr[(short)(i + 1)] & 0xFF);
                 lengthLen = (short) 1;
             }
         }
         if (tempTag == 0) {     //tag=0
             return (byte) -1;
         }
         Util.setShort(result, (short) 0, tempTag); // Set Temp TLV Tag
         result[2] = (byte) tagLen; // Set Temp TLV Tag Len     
         result[3] = (byte) lengthLen; // Set Temp TLV Length Len   
         // Stored as a byte, so lengths 128..255 read back negative unless masked with 0xFF.
         result[4] = (byte) valueLen; // Set Temp TLV Value Len  
         return (byte) 0;
     }
      
      /**
       * 检查IAD中的IDD条件
       * @param arrIAD
       * @param offArrIAD
       * @return true - 满足条件
       */
      public static final boolean checkIDDCondition(byte[] arrIAD, short offArrIAD ){
          // The byte at +2 must be 10, with the IDD length at +11 and its first byte at +12.
          // Length 10 accepts the values 1, 2 and 5, and length 15 accepts 3 and 4.
          if ((short) (arrIAD[(short)(offArrIAD + 2)] & 0x00FF) == (short) 10){
              byte iddData = arrIAD[(short)(offArrIAD + 12)];
              byte iddLen = arrIAD[(short)(offArrIAD + 11)];
              if ((iddLen == (byte) 10 && (iddData==(byte)0x01 ||iddData==(byte)0x02||iddData==(byte)0x05))
                      || (iddLen == (byte) 15 && (iddData==(byte)0x03||iddData==(byte)0x04))) {
                      return true;       
              }             
          }
          return false;
      }

}

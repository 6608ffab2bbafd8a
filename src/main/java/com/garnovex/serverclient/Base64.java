package com.garnovex.serverclient;

public class Base64
{
	//编码表 
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();   
  
    //解码表 
    private static byte[] codes = new byte[256];   

    static {    
        for (int i = 0; i < 256; i++)    
        codes[i] = -1;    
  
        for (int i = 'A'; i <= 'Z'; i++)    
        codes[i] = (byte) (i - 'A');    
  
        for (int i = 'a'; i <= 'z'; i++)    
        codes[i] = (byte) (i + 26 - 'a');    
  
        for (int i = '0'; i <= '9'; i++)    
        codes[i] = (byte) (i + 52 - '0');    
  
        codes['+'] = 62;    
        codes['/'] = 63;    
    }   
    /**
	 *把Base64字符数组解码成字节数组
	 * @param data
	 * @return byte[]
	 */
    public static byte[] decode(char[] data) {   
     
        //算出base64 解码后最终的字节长度   
        int count = 0;   
        for (int ix = 0; ix < data.length; ix++)   
            if (codes[data[ix] & 0xFF] >= 0)   
                count++;   
        int len = (count / 4) * 3 + (count % 4) * 3 / 4;   
        byte[] out = new byte[len];   
     
        int shift = 0; // # of excess bits stored in accum   
        int accum = 0; // excess bits   
        int index = 0;   
     
       //逐个字符解码，每个字符对应6位，凑满8位输出一个字节   
        for (int ix = 0; ix < data.length; ix++) {   
            int value = codes[data[ix] & 0xFF]; // ignore high byte of each char   
            if (value >= 0) { // skip over non-code   
                accum <<= 6; // bits shift up by 6 each time thru   
                shift += 6; // loop   
                accum |= value; // add in latest 6 bits   
                if (shift >= 8) { // whenever there are 8 or more shifted in,   
                    shift -= 8; // write them out (from furthest byte to   
                    out[index++] = (byte) ((accum >> shift) & 0xff); // closest)   
                }   
            }   
        }   
     
        if (index != out.length)   
            throw new Error("miscalculated data length!");   
     
        return out;   
    }   
     /**
	 * 把字节数组编码成Base64字符数组
	 * @param data
	 * @return char[]
	 */
    public static char[] encode(byte[] data) {    
        char[] out = new char[((data.length + 2) / 3) * 4];   
     
       //           按每3个字节为一组，编码后每组得到4个字符    
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {   //data.length 字节数   
            boolean quad = false;  //编码是否进行4字节转换   
            boolean trip = false;  //编码是否进行3字节转换   
            
         //前两个字节最多能有16位  
            int val = (0xFF & (int) data[i]);   
            val <<= 8;   
            if ((i + 1) < data.length) {   
                val |= (0xFF & (int) data[i + 1]);  //进行16位字节编码   
                trip = true;   
            }   
            val <<= 8;  
            if ((i + 2) < data.length) {   
                val |= (0xFF & (int) data[i + 2]); //进行24位编码   
                quad = true;   
            }   
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];  //判断是否需要按4字节编码  
            val >>= 6;   
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];   
            val >>= 6;   
            out[index + 1] = alphabet[val & 0x3F];   
            val >>= 6;   
            out[index + 0] = alphabet[val & 0x3F];   
        }   
        return out;   
    }    
}

/*
 * Reassembles device text that arrives in byte chunks, finds lines starting with "@SIC" and passes
 * each to DeviceParManage.ParseSicBackCommand, deleting a line from the buffer once that call
 * returns 0. One shared instance keeps the buffer between calls, and Pasice is synchronized so
 * chunks are appended and scanned one at a time.
 */
package com.garnovex.devicepar;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasiceSICCommand {
		
	/**
	 * Text carried between calls; a line stays here until it parses with result 0 or is dropped as
	 * garbled.
	 */
	private String recieve = "";
	private static volatile PasiceSICCommand pasic = null;
	private static Context context = null;
	
	/**
	 * Double-checked locking on the volatile field; the context is stored only when the instance
	 * is first created, and later arguments are ignored.
	 */
	public static PasiceSICCommand getInstance(Context getContext){
		if(pasic == null){
			synchronized(PasiceSICCommand.class){
				if(pasic == null){
					pasic = new PasiceSICCommand();
					context = getContext;
				}
			}	
		}		
		return pasic;
	}
	
	public synchronized void Pasice(byte[] recv, int len, int size)
	{
		if(recv == null)
			return;
		
		// len is the start offset and size the byte count, decoded with the platform default
		// charset.
		String reciev = new String(recv, len, size);
		
		recieve = recieve + reciev;
		
		boolean check = recieve.toUpperCase().contains("@SIC");
		if(check == false){
			// Without a marker, text is kept only up to 4024 characters, so noise cannot grow the
			// buffer without bound.
			if(recieve.length() > 4024){
				recieve = "";
			}
			return;
		}else{
			recieve = recieve.substring(recieve.toUpperCase().indexOf("@SIC"), recieve.length());
		}
		

		String temp[] = recieve.split("\r\n");
		for(String sss : temp)
		{
			String ss1 = sss.toUpperCase();
			
			if(ss1.contains("@SIC")){
				ss1 = ss1.substring(ss1.indexOf("@SIC"), ss1.length());
			}else{
				// Short lines without the marker that contain stray symbols are cut out together
				// with the line break before them.
				if(ss1.length() < 30 && isMessyCode(ss1)){
					String line = "\r\n" + sss;
					recieve = recieve.replace(line + "\r\n", "\r\n");
					if(recieve.endsWith(line)){
						recieve = recieve.substring(0, recieve.length() - line.length());
					}
				}
			}
			
			// Only the text before the first "*" is parsed, e.g. "@SIC,1*5A" passes "@SIC,1".
			if(ss1.startsWith("@SIC") && ss1.contains("*"))
			{
				int startIndex = ss1.indexOf("@SIC");
				int index = ss1.indexOf("*");
				String data = ss1.substring(startIndex, index);					
				int re = DeviceParManage.GetInstance().ParseSicBackCommand(data);
				if(re == 0)
				{
					recieve = recieve.replace(sss, "");
				}
			}else if(ss1.startsWith("@SIC")){
				int re = DeviceParManage.GetInstance().ParseSicBackCommand(ss1);					
				if(re == 0)
				{
					recieve = recieve.replace(sss, "");
				}
			}
			
		}
		
	}
	
	public boolean isMessyCode(String strName) {  
        Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");  
        Matcher m = p.matcher(strName.trim());  
        String after = m.replaceAll("");  
        String temp = after.replaceAll("\\p{P}", "");  
        String temp2 = temp.trim();
        char[] ch = temp2 != null ? temp2.toCharArray() : null;  
        int length = ch != null ? ch.length : 0;  
        for (int i = 0; i < length; i++) {  
            char c = ch[i];  
            if (!Character.isLetterOrDigit(c)) {  
                String str = "" + ch[i];  
                // E.g. in "A$B" the '$' is a symbol rather than punctuation, so it survives the
                // strip above and the result is true.
                if (str.compareTo("*") != 0 && !str.matches("[\u4e00-\u9fa5]+")) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    }

}

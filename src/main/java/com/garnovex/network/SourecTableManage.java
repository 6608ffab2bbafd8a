/*
 * Keeps stream records in a static list, so every instance shares them. parse replaces the list,
 * filling only each record's mount point.
 */
package com.garnovex.network;

import java.util.ArrayList;
import java.util.List;

public class SourecTableManage 
{
	private static List<StreamDetails> mStreamDetailList = new ArrayList<StreamDetails>();

    public void Clear()
    {
    	if(false == mStreamDetailList.isEmpty())
    	{
    		mStreamDetailList.clear();
    	}
    }

	public void add(StreamDetails stream)
	{
		if (stream != null)
		{
			mStreamDetailList.add(stream);
		}
	}
	
    public int getSize()
    {
    	return mStreamDetailList.size();
    }
    
    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public StreamDetails getStreamDetails(int nIndex)
    {
    	if (nIndex < 0 || nIndex >= mStreamDetailList.size())
    	{
    		return null;
    	}
    	
        return mStreamDetailList.get(nIndex);
    }
    
    public void parse(String data)
    {
    	Clear();
    	
    	// For "x STR;A;b STR;C;d" the split gives ["x ", "A;b ", "C;d"]. Index 0 is the text
    	// before the first marker and is skipped, so the mount points are "A" and "C".
    	String[] strAllLines = data.split("STR;");
    	
        for(int i = 1; i < strAllLines.length; i++)
        {
    		StreamDetails streamDetails = new StreamDetails();
            String[] fields = strAllLines[i].split(";");

    		streamDetails.strMountpoint = fields[0];
    		
    		add(streamDetails);
        }
    }
}

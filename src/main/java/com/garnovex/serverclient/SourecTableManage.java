/*
 * Holds the stream entries parsed from an NTRIP sourcetable. The list is static, so all instances
 * share it, and parse replaces its contents.
 */
package com.garnovex.serverclient;

import java.util.ArrayList;
import java.util.List;

public class SourecTableManage 
{
	private static List<StreamDetails> mStreamDetailList = new ArrayList<StreamDetails>();
	
	public void Clear()
	{
		if (!mStreamDetailList.isEmpty())
		{	
            mStreamDetailList.clear();
		}
	}
	
	public void add(StreamDetails streamDetails)
	{
		if (streamDetails != null) 
		{
			mStreamDetailList.add(streamDetails);
		}
	}
	
	public int getSize()
	{
		return mStreamDetailList.size();
	}
	
	public StreamDetails getStreamDetails(int nPos)
	{
		if (nPos >= 0 && nPos < mStreamDetailList.size())
		{	
			return mStreamDetailList.get(nPos);
		}
		else 
		{
			return null;
		}
	}
	
	/**
	 * Splits on "STR;" and skips the text before the first record, then splits each record on ';'
	 * into fields by position. The last field read keeps any text up to the next marker, line
	 * breaks included. "x STR;MP1;ID" gives one entry with mountpoint MP1 and identifier ID.
	 */
	public void parse(String sourceTable)
	{
		Clear();
		String[] strLines;
		strLines = sourceTable.split("STR;");
		String[] strdetail;
		for (int i = 1; i < strLines.length; i++) 
		{
			StreamDetails streamDetails = new StreamDetails();
			strdetail = strLines[i].split(";");
			streamDetails.strMountpoint = getField(strdetail, 0);
			streamDetails.strIdentifier  = getField(strdetail, 1);
			streamDetails.strFormat = getField(strdetail, 2);
			streamDetails.strFormatDetails = getField(strdetail, 3);
			streamDetails.strCarrier = getField(strdetail, 4);
			streamDetails.strNavSystem = getField(strdetail, 5);
			streamDetails.strNetwork = getField(strdetail, 6);
			streamDetails.strCountry = getField(strdetail, 7);
			streamDetails.strLatitude = getField(strdetail, 8);
			streamDetails.strLongitude = getField(strdetail, 9);
			streamDetails.strNMEA = getField(strdetail, 10);
			streamDetails.strSolution = getField(strdetail, 11);
			streamDetails.strGenerator = getField(strdetail, 12);
			streamDetails.strCompression = getField(strdetail, 13);
			streamDetails.strAuthentication = getField(strdetail, 14);
			streamDetails.strCharges = getField(strdetail, 15);
			streamDetails.strBitrate = getField(strdetail, 16);
			streamDetails.strMiscellaneous = "";
			add(streamDetails);
		}
	}
	
	/**
	 * Returns "" past the end, which covers short records and the trailing empty fields that
	 * String.split drops.
	 */
	private static String getField(String[] fields, int nIndex)
	{
		return nIndex < fields.length ? fields[nIndex] : "";
	}
}

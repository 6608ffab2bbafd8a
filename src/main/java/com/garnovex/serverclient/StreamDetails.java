/*
 * A record for one sourcetable STR entry, filled field by field by SourecTableManage.parse. Every
 * field starts as an empty string, so fields that are not filled are never null.
 */
package com.garnovex.serverclient;

public class StreamDetails 
{
	public String strMountpoint = "";
	public String strIdentifier  = "";
	public String strFormat = "";
	public String strFormatDetails = "";
	public String strCarrier = "";
	public String strNavSystem = "";
	public String strNetwork = "";
	public String strCountry = "";
	public String strLatitude = "";
	public String strLongitude = "";
	public String strNMEA = "";
	public String strSolution = "";
	public String strGenerator = "";
	public String strCompression = "";
	public String strAuthentication = "";
	public String strCharges = "";
	public String strBitrate = "";
	public String strMiscellaneous = "";
}

/*
 * Keeps the network address, port, user name, password and an update message in the private
 * SharedPreferences file "Perference", and caches them in fields. GetInstance loads them once into
 * a shared instance. Setters commit to preferences first and then update the cache, so getters
 * return what was last set.
 */
package com.garnovex.serverclient;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class ProgramConfigManage 
{
	/**
	 * GetInstance creates this lazily, and later calls ignore their context argument.
	 */
	private static ProgramConfigManage m_ProgramConfig = null;
	
	private ContextWrapper mWrapper = null;
	private SharedPreferences mPreferences = null;
	
	private String mstrNetworkIP;
	private int mnNetworkPort;
	private String mstrNetworkUserName;
	private String mstrNetworkPassword;
	private String mstrNetworkUpdate;
	
	
	/**
	 * An instance built directly here leaves the cached fields null and 0 until a setter runs,
	 * since only GetInstance loads them.
	 */
	public ProgramConfigManage(Context context)
	{
		mWrapper = new ContextWrapper(context);
		mPreferences = mWrapper.getSharedPreferences("Perference", Context.MODE_PRIVATE);	
	}
	
	public static ProgramConfigManage GetInstance(Context context)
	{
		if (null == m_ProgramConfig) 
		{
			m_ProgramConfig = new ProgramConfigManage(context);
			m_ProgramConfig.mstrNetworkIP = m_ProgramConfig.mPreferences.getString("Config_NetworkIP", "203.0.113.10");
			m_ProgramConfig.mnNetworkPort = m_ProgramConfig.mPreferences.getInt("Config_NetworkPort", 2010);
			m_ProgramConfig.mstrNetworkUserName = m_ProgramConfig.mPreferences.getString("Config_NetworkUserName", "");
			m_ProgramConfig.mstrNetworkPassword = m_ProgramConfig.mPreferences.getString("Config_NetworkPassword", "");
			m_ProgramConfig.mstrNetworkUpdate = m_ProgramConfig.mPreferences.getString("Config_NetworkUpdate", "");
		}
		return m_ProgramConfig;
	}
	
	public String getNetwordPassword()
	{
		return mstrNetworkPassword;
	}
	
	public String getNetworkIP()
	{
		return mstrNetworkIP;
	}
	
	public int getNetworkPort()
	{
		return mnNetworkPort;
	}
	
	public String getNetworkUpdate()
	{
		return mstrNetworkUpdate;
	}
	
	public String getNetworkUserName()
	{
		return mstrNetworkUserName;
	}
	
	/**
	 * Writes all four keys in one commit, which blocks until they are saved. The update message is
	 * left untouched.
	 */
	public void setNetworkState(String strIP, int nPort, String strUserName, String strPassword)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("Config_NetworkIP", strIP);
		editor.putInt("Config_NetworkPort", nPort);
		editor.putString("Config_NetworkUserName", strUserName);
		editor.putString("Config_NetworkPassword", strPassword);
		editor.commit();
		
		mstrNetworkIP = strIP;
		mnNetworkPort = nPort;
		mstrNetworkUserName = strUserName;
		mstrNetworkPassword = strPassword;
	}
	
	public void setNetworkUpdateMessage(String strMessage)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("Config_NetworkUpdate", strMessage);
		editor.commit();
		
		mstrNetworkUpdate = strMessage;
	}

}

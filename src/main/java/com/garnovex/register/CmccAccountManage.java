/*
 * Runs an online CMCC account registration for this device. A lazily created singleton copies the
 * device identifiers from RegisterManage when it is built. OnlineRegister throttles requests and,
 * on a pool thread, opens a socket, starts the receive loop and sends one encoded request line.
 * The receive loop parses comma-separated reply lines, stores the CMCC fields behind the getters,
 * decrypts the code into a _CorsData, and reports results to the registered RegisterCodeListener
 * and to RegisterManage. Worker threads write these fields and callers read them without locking;
 * clear and clearOther reset them.
 */
package com.garnovex.register;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.southdecodegnss.CGnssDecoderJava;
import com.garnovex.southdecodegnss._CorsData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class CmccAccountManage {
	/**
	 * Double-checked locking: volatile makes other threads see a fully built instance once the
	 * reference is non-null.
	 */
	private static volatile  CmccAccountManage codeManage;
	private RegisterCodeListener mRegisterCodeListener = null;
	
	private String mstrMachineID = "";
	private String mstrProductID = "";
	private Socket msocketClient = null;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	
	private String oplSignature = "";
	private String pid0 = "";
	private String pid1 = "";
	private String pidWlan = "";
	private String pidBle = "";
	private String  ANDROID_ID = "";
	/**
	 * Elapsed-realtime milliseconds of the last accepted OnlineRegister call, used for its
	 * 10-second throttle.
	 */
	private long time =0;
	private String loginStatue  = "";//仪器用户名
	
	private String versionName = "";
	
	private String cmcc_date = ""; 
	private String cmcc_sn = "";
	private String cmcc_code = "";
	/**
	 * -100 means no reply has been decrypted yet; clear restores it.
	 */
	private int cmcc_statue = -100;
	private String cmcc_sn2 = "";
	private String cmcc_date2 = "";
	private String cmcc_sn3 = "";
	private String cmcc_date3 = ""; 
	private String cmcc_tip = "";
	/**
	 * Set from the strSN passed to OnlineRegister and handed to DecryptCMCC.
	 */
	private String rtkSn  = "";
	private boolean	controlNtrip  = false;  //Ntrip客户端控制;
	private int trialCount = 0;  //试用次数
	
	
	public String getCmcc_sn2() {
		return cmcc_sn2;
	}

	public String getCmcc_date2() {
		return cmcc_date2;
	}

	public String getCmcc_sn3() {
		return cmcc_sn3;
	}

	public String getCmcc_date3() {
		return cmcc_date3;
	} 

	public boolean isControlNtrip() {
		return controlNtrip;
	}

	private final RegisterManage registerManage;

	public  static  CmccAccountManage GetInstance(){
	    if( codeManage == null) {
            synchronized (CmccAccountManage.class) {
                if (codeManage == null) {
                    codeManage = new  CmccAccountManage();
                }
            }
        }
		return codeManage;
	}
	
	private CmccAccountManage(){
		// If this returns null, every identifier stays empty and OnlineRegister returns 1.
		registerManage = RegisterManage.GetInstance(null);
		if(registerManage!= null){
			mstrMachineID = registerManage.getFunctionSN();
			mstrProductID = registerManage.getProductID()  ;
			pidWlan =  registerManage.getPidWlan();
			pidBle = registerManage.getPidBle();
			  pid0 =   registerManage.getPID0();
			pid1 = registerManage.getPID1();
			versionName = registerManage.getVersionName();
			ANDROID_ID = registerManage.getANDROID_ID();
			// The product ID stands in for ANDROID_ID when RegisterManage has none.
			if(TextUtils.isEmpty(ANDROID_ID)){
				ANDROID_ID = mstrProductID;
			}
			oplSignature = "C-" + registerManage.getSouthHandRNDID();
		}
	}


	/**
	 * Acts only on an open socket. Nulling the stream fields ends the receive loop's condition. An
	 * IOException from the socket close skips the stream closes.
	 */
	private void Close(){
		if( msocketClient != null && !msocketClient.isClosed()){
			try {
				msocketClient.close();
				if(mInputStream!=null){
					mInputStream.close();
					mInputStream = null;
				}
				
				if(mOutputStream!=null){
					mOutputStream.close();
					mOutputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**获取产品的标识（机身序列号）
	 */
	public String getMachineID(){
		return mstrMachineID;
	}
	
	/**获取产品的标识（产品编码id）
	 */
	public String getProductID(){
		return mstrProductID;
	}
	
	
	
	public String getCmcc_code() {
		return cmcc_code;
	}

	public String getCmcc_date() {
		return cmcc_date;
	}

	public String getCmcc_sn() {
		return cmcc_sn;
	}

	public int getCmcc_statue() {
		return cmcc_statue;
	}

	public String getCmcc_tip() {
		return cmcc_tip;
	}

	public void setCmcc_sn(String cmcc_sn) {
		this.cmcc_sn = cmcc_sn;
	}

	public void setCmcc_date(String cmcc_date) {
		this.cmcc_date = cmcc_date;
	}

	public void setLoginStatue(String loginStatue) {
		this.loginStatue = loginStatue;
	}
	

	/**
	 * Each read takes at most 1024 bytes, decodes them as GB2312 and treats them as whole lines. A
	 * read that fills the buffer, or end of stream (-1), closes the connection instead of parsing.
	 */
	Runnable runReceive = new Runnable(){
		@Override
        public void run() {
			byte[] buf = new byte[1024];
			try {
				while(msocketClient.isConnected() && mInputStream != null){
					int length = mInputStream.read(buf);
					
					if(length>0 && length < 1024){
						String strRecv = new String(buf, 0, length, "GB2312");
						 if(RegisterUtils.showLog) Log.i("Show", strRecv);
						String strs[] = strRecv.split("\\n");
						for (String the_code : strs){
							String the_code_array[] = the_code.split(",");
							// A line with fewer than four fields returns from run, so later lines
							// and reads on this connection are not processed.
							if( the_code_array.length < 4 )	return;
							
							// Field 3 selects the reply kind; lines that are neither CMCC nor
							// ERROR are skipped.
							if( the_code_array[3].equalsIgnoreCase("CMCC")){
								CGnssDecoderJava decoder = new CGnssDecoderJava();
								// A usable reply needs a non-empty code in field 4 and a non-empty
								// signature.
								if( the_code_array.length < 5 || the_code_array[4].isEmpty()  || oplSignature.isEmpty())	continue;
								_CorsData m_CorsData = new _CorsData();
								

								// Fields 6, 11, 12 and 13 may carry a trailing "*checksum"; only
								// the text before '*' is kept, so "1*3A" in field 12 sets
								// controlNtrip true.
								String temp_sn = "";
								if(the_code_array.length > 6){
									if(the_code_array[6].contains("*")){
										temp_sn = the_code_array[6].split("\\*")[0];
									}else{
										temp_sn = the_code_array[6] ;
									}	
								}
								// Layout: 4 code, 5 date, 6 SN, 7/8 date2/SN2, 9/10 date3/SN3, 11
								// tip, 12 Ntrip flag, 13 trial count. Missing fields keep their
								// previous values, except cmcc_sn, which becomes "" when field 6
								// is absent.
								cmcc_code = the_code_array[4];
								if(the_code_array.length > 5){
									cmcc_date = the_code_array[5];
								}
								
								cmcc_sn = temp_sn;
								
								if(the_code_array.length > 7){
									cmcc_date2 = the_code_array[7];
								}
								if(the_code_array.length > 8){
									cmcc_sn2 = the_code_array[8];
								}

								if(the_code_array.length > 9){
									cmcc_date3  = the_code_array[9];
								}
								if(the_code_array.length > 10){
									cmcc_sn3  = the_code_array[10];
								}
								
								if(the_code_array.length > 11){
									if(the_code_array[11].contains("*")){
										cmcc_tip = the_code_array[11].split("\\*")[0];
									}else{
										cmcc_tip = the_code_array[11] ;
									}
								}
								
								if(the_code_array.length > 12){
									if(the_code_array[12].contains("*")){
										controlNtrip = the_code_array[12].split("\\*")[0].equalsIgnoreCase("1");
									}else{
										controlNtrip = the_code_array[12].equalsIgnoreCase("1");
									}
								}
								
								if(the_code_array.length > 13){
									if(the_code_array[13].contains("*")){
										trialCount = RegisterUtils.toInt(the_code_array[13].split("\\*")[0]);
									}else{
										trialCount = RegisterUtils.toInt(the_code_array[13]);
									}
								}

								// Status 0 means success; the decoder fills m_CorsData, which is
								// then handed to RtkCMCCCodeManage.
								cmcc_statue = decoder.DecryptCMCC(mstrMachineID, rtkSn, "", oplSignature, mstrProductID, the_code_array[4], m_CorsData);
								if( cmcc_statue == 0)
								{
									RtkCMCCCodeManage.GetInstance().setUseCMCC(true);
                                    RtkCMCCCodeManage.GetInstance().setM_CorsData(m_CorsData);

									if (mRegisterCodeListener != null)
									{
										mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.CMCC,cmcc_code);
									}
									if(registerManage != null){
										// Display text joins permit time, overdue time, account
										// type and user with '-'.
										String strDisplay = m_CorsData.getAccount_permit_time() + "-" + m_CorsData.getAccount_overdue_time() +"-" + m_CorsData.getAccount_type() +"-" + m_CorsData.getAccount_user();
										 registerManage.setCmccAccount(strDisplay);
									}
								}else{
									if(registerManage != null){
										 // On failure the numeric status itself is stored as the
										 // account text.
										 registerManage.setCmccAccount(String.valueOf(cmcc_statue));
									}
								}
							}else if(the_code_array[3].equalsIgnoreCase("ERROR")){

								if (mRegisterCodeListener != null)
								{
									// ERROR replies forward field 4 as the message, or "" when it
									// is missing.
									mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.REGI_ERROR,the_code_array.length > 4 ? the_code_array[4] : "");	
								}
							}
						}
					}else{
						Close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Close();
				if (mRegisterCodeListener != null)
				{
					mRegisterCodeListener.OnRegisterCodeCallBack(CodeType.ERROR,"");
				}
			}
        }  
	};
	
	/**
	 * Returns silently without a socket. The write runs on a pool thread using the platform
	 * default charset, and a write failure closes the connection.
	 */
	private void SendString(final String str){
		if(msocketClient == null)	return;
		final byte[] sendBuffer = str.getBytes();
		ThreadPoolManager2.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
			
			try {
				
				if (!msocketClient.isClosed()) {
                    // 将客户端请求的flag 发送给 服务端
					mOutputStream.write(sendBuffer);
					mOutputStream.flush();
				}
			} catch (Exception e) {
				 if(RegisterUtils.showLog) Log.i("Show", e.toString());
				e.printStackTrace();
				Close();
			}
			}
		});

	}
	
	
	/**
	 * Drops any earlier connection first, then connects with the RegisterUtils timeout. A connect
	 * failure bumps changeIpCount and sends nothing. The receive thread starts before the request
	 * is queued.
	 */
	private void StartOnlineRegister(String strSN, String Position)
	{
		boolean connectResult = true;
		try
		{
			Close();
			msocketClient = new Socket();
			msocketClient.connect(RegisterUtils.getInetSocketAddress(),RegisterUtils.connectTime);
			mInputStream = msocketClient.getInputStream();
			mOutputStream = msocketClient.getOutputStream();
		} catch (Exception e1) {
			RegisterUtils.changeIpCount = RegisterUtils.changeIpCount +1;
			e1.printStackTrace();
			connectResult = false;
			Close();
		} 
		if(connectResult){
			if(msocketClient.isConnected()){
				new Thread(runReceive).start();
			}
			String strSend = getOnlineRegiCode(strSN, Position);
			SendString(strSend);
		}
		
	}
	
	/**
	 * Builds a 19-field '|'-joined record. Both branches produce the same text, because field 4 is
	 * strSN, which is "" in the first branch.
	 */
	private String getOnlineRegiCode(String strSN, String Position){
		String cmcc_account = "";
		String cmcc_date = "";
		if(registerManage != null){
			cmcc_account = registerManage.GetCmccAccount();
			cmcc_date = registerManage.GetCMCCDate();
		}
		
		String strSendTemplate = "";
		if (strSN.isEmpty())
			strSendTemplate = String.format(
					Locale.ENGLISH,
					"%s|%s|%s|%s|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
					mstrMachineID,//本机SN
					versionName //版本号 
					,  Position //经纬度
					, ""
					//本机RTK更新授权棒SN
					, loginStatue
					//最后登录用户名
					, mstrProductID
					//最后一次登录设备（本机SN）
					, 0
					//保留 
					, oplSignature //当前用户签名   
					, ""
					//当前激活码
					, ""
					//最后一次激活的截止日期-过期日期
					, RegisterUtils.CONVENT_0004  //登录信息
					,ANDROID_ID  //ANDROID_ID
                    ,pid0
					            , pid1,
					pidWlan, pidBle,
					"", cmcc_account, cmcc_date);
		else
			strSendTemplate = String.format(
					Locale.ENGLISH,
					"%s|%s|%s|%s|%s|%s|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
					mstrMachineID,//本机SN
					versionName //版本号 
					,  Position //经纬度
					, strSN
					//本机RTK更新授权棒SN
					, loginStatue
					//最后登录用户名
					, mstrProductID
					//最后一次登录设备（本机SN）
					, 0
					//保留 
					, oplSignature //当前用户签名   
					, ""
					//当前激活码
					, ""
					//最后一次激活的截止日期-过期日期
					, RegisterUtils.CONVENT_0004  //登录信息
					,ANDROID_ID  //ANDROID_ID
					,pid0 
					            , pid1,
					pidWlan, 
					pidBle, "", cmcc_account, cmcc_date);

		// The Base64 text is taken up to the first zero byte in the 1024-byte buffer.
		byte[] byCodeSource = new byte[1024];
		CGnssDecoderJava decoder = new CGnssDecoderJava();
		int[] nCodeLength = {0 };
		decoder.EncodeBase64MSG(strSendTemplate, strSendTemplate.getBytes().length, byCodeSource, nCodeLength);
		
		int nEndCode = 0;
		for(int i=0;;i++)
		{
			if(byCodeSource[i] == 0)
			{
				nEndCode = i;
				break;
			}
		}

		// The frame is "#sic,,online.regiutf8,<base64>". The checksum XORs every byte after '#'
		// and is appended as "*HH\r\n"; a result of 0x5A gives "*5A\r\n".
		String strSource = "#sic,,online.regiutf8," + new String(byCodeSource, 0 , nEndCode);
		byte[] bySourceArray = strSource.getBytes();
		byte nCheck = bySourceArray[1];
		for (int i = 2; i < bySourceArray.length; i++) 
		{
			nCheck ^= bySourceArray[i];
		}
		String strSend = strSource + String.format("*%02X\r\n", nCheck);
		return strSend;
	
	}
	
	@SuppressLint("DefaultLocale")
	public int OnlineRegister(final double dB, final double dL,
			final String strSN, final String strPID) {
		// Returns 1 when an identifier is missing, 2 within 10 s of the last accepted call, and 0
		// once work is queued. Example: accepted at 5000 ms, a call at 12000 returns 2 and one at
		// 15001 is accepted.
		if(TextUtils.isEmpty(mstrMachineID) || TextUtils.isEmpty(mstrProductID) )return 1;
		long currentTime = SystemClock.elapsedRealtime();
		if(currentTime - time > 10000){
			time = SystemClock.elapsedRealtime();
			ThreadPoolManager2.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// Longitude comes before latitude with 8 decimals, formatted in the default
					// locale: dL=116.3, dB=39.9 gives "4:116.30000000:39.90000000".
					String strPosition = String.format(
							"%d:%.8f:%.8f", 4
							, dL
							//经度
							, dB
							//纬度
							);
					// The "SN:PID" probe is sent, and rtkSn updated, only when strSN is non-empty;
					// otherwise field 4 of the request is empty.
					String strSN2RTKProbe = "";
					if (!TextUtils.isEmpty(strSN)) 
					{
						rtkSn = strSN;
						strSN2RTKProbe = String.format("%s:%s", 
								strSN
								//本机RTK更新棒SN
								, strPID
								//最后一次使用的RTK更新授权棒PID
						);
					}
					StartOnlineRegister(strSN2RTKProbe, strPosition);
				}
			});
			return 0;
		}else{
		return 2;
		}
	}

	
	public void RegRegisterCodeListener(
			RegisterCodeListener registerCodeListener) {
		mRegisterCodeListener = registerCodeListener;
	}
	
	/**
	 * Resets the parsed reply, loginStatue and the RtkCMCCCodeManage data; controlNtrip and
	 * trialCount are left for clearOther.
	 */
	public void clear(){
		cmcc_code = "";
		cmcc_date = ""; 
		cmcc_sn = "";
		
		cmcc_sn2 = "";
		cmcc_date2 = "";
		cmcc_statue = -100;
		cmcc_tip = "";
		cmcc_sn3  = ""; 
		cmcc_date3  = "";
		loginStatue = "";
		RtkCMCCCodeManage.GetInstance().clearData();
	}

	public void clearOther(){
		controlNtrip = false;  //Ntrip客户端控制;
		trialCount = 0;  //试用次数
	}

	
	public int getTrialCount() {
		return trialCount;
	}
}

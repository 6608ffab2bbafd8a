package com.garnovex.serverclient;

public enum NetworkState {
	NETWORK_STATE_NULL,					//状态为空
	NETWORK_STATE_CONNECT_SUCCEED,		//连接成功
	NETWORK_STATE_DISCONNECT_SUCCEED,   //断开连接成功
	NETWORK_STATE_SERVER_DISCONNECT, 	//服务器断开连接
	NETWORK_STATE_CONNECT_FAILLD,		//连接失败
	NETWORK_STATE_LOGON_SUCCEED,		//登录成功
	NETWORK_STATE_LOGON_FAILLD,			//登录失败
	NETWORK_STATE_CONNECT_ING,			//正在连接
	NETWORK_STATE_RXD,                  //收到数据
	NETWORK_STATE_TXD                   //发送成功
}

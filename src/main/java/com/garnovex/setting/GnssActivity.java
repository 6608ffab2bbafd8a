/*
 * Connects to and disconnects from a GNSS receiver by sending text commands through
 * TopDeviceManage, and shows its replies. A receiver listener is registered under the key
 * "GnssActivity" in onCreate and removed under the same key in onDestroy. Each reply chunk is
 * decoded on the UI thread. A port status of 0 or 1 produces a toast, and a "GNSS,DATA" line has
 * fields 3 to 8 formatted into the message view.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BluetoothChat.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.topdevice.ReceiverListener;
import com.garnovex.topdevice.TopDeviceManage;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * GNSS 接收机连接及数据显示
 */
public class GnssActivity extends CustomActivity implements View.OnClickListener {
	TextView tvMessage;
	/**
	 * Grouping is turned off in onCreate, so 1234567.12345 prints as "1234567.123" (three fraction
	 * digits by default) instead of using separators.
	 */
	NumberFormat numberFormat = NumberFormat.getNumberInstance();
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case com.garnovex.totalStationServer.R.id.btnOpen://打开gnss接收机
			{
			// The command ends with CRLF and is encoded with the platform default charset.
			byte[] data = "GNSS,CRCL,CONNECT,E\r\n".getBytes();
			TopDeviceManage.GetInstance(null,null).SendCommand(data,0,data.length);
			}
			break;
			case com.garnovex.totalStationServer.R.id.btnClose://关闭
			{
				byte[]data = "GNSS,CRCL,DISCONNECT,E\r\n".getBytes();
				TopDeviceManage.GetInstance(null,null).SendCommand(data,0,data.length);
			}
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.garnovex.totalStationServer.R.layout.layout_gnss);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("GNSS");
        tvMessage = (TextView)findViewById(com.garnovex.totalStationServer.R.id.tvMessage);
        findViewById(com.garnovex.totalStationServer.R.id.btnOpen).setOnClickListener(this);
        findViewById(com.garnovex.totalStationServer.R.id.btnClose).setOnClickListener(this);

		// This key must match the one passed to UnReceiverListener in onDestroy.
		TopDeviceManage.GetInstance(getApplicationContext(), null).RegReceiverListener("GnssActivity",receiverListener);
		numberFormat.setGroupingUsed(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, under the same key.
		TopDeviceManage.GetInstance(null, null).UnReceiverListener("GnssActivity");
	}
	private ReceiverListener receiverListener = new ReceiverListener() {

		@Override
		public void OnReceiverCallBack(final int nLength, final byte[] data) {
		    //解析数据
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the first nLength bytes of the buffer are decoded.
					String strData = new String(data,0,nLength);
					// The checks run in order, so a chunk holding status 0 is never treated as
					// data.
					if(strData.contains("GNSS,PORT,STATUS,0")){
						Toast.makeText(GnssActivity.this,R.string.ConnnectIsOff,Toast.LENGTH_SHORT).show();
					}else if(strData.contains("GNSS,PORT,STATUS,1")){
						Toast.makeText(GnssActivity.this,com.peldeno.serverlibray.R.string.CONNECT_SUCCED,Toast.LENGTH_SHORT).show();
					}else if(strData.contains("GNSS,DATA")){
						try{
							String[] fenGe = strData.split(",");
							// Index 8 is read, so at least 9 fields are required. Fields 3 and 4
							// lose trailing zeros ("30.500000" becomes "30.5"), while fields 5 to
							// 8 go through numberFormat. A parse failure keeps the previous text.
							if(fenGe.length > 8){
								StringBuffer sb = new StringBuffer();
								sb.append("BLH:\r\n")
								.append(BigDecimal.valueOf(Double.parseDouble(fenGe[3])).stripTrailingZeros().toPlainString() + "  ")
								.append(BigDecimal.valueOf(Double.parseDouble(fenGe[4])).stripTrailingZeros().toPlainString() + "  ")
								.append(numberFormat.format(Double.parseDouble(fenGe[5])) + "  ")
								.append("\r\n")
								.append("\r\n")
								.append("N: " + numberFormat.format(Double.parseDouble(fenGe[6])))
								.append("\r\n")
								.append("E: " + numberFormat.format(Double.parseDouble(fenGe[7])))
								.append("\r\n")
								.append("Z: " + numberFormat.format(Double.parseDouble(fenGe[8])));
								tvMessage.setText(sb.toString());
							}							
						}catch (Exception e){
							
						}
						
					}
				}
			});
		}
	};
}

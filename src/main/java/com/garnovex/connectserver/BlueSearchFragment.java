/*
 * Runs Bluetooth discovery for its host activity and forwards each found device, and the end of
 * discovery, through OnBlueSearchListener. The receiver is registered on the application context
 * on the first startSearchBlue call. Because the fragment is retained across configuration
 * changes, a search keeps reporting while the activity is recreated. onDestroy cancels any running
 * discovery and unregisters the receiver.
 */
package com.garnovex.connectserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

//描述：使用蓝牙搜索Fragment
//支持从旋转状态下恢复状态
//不支持长期的后台搜索
//未实现状态回调
public class BlueSearchFragment extends Fragment
{	
	public interface OnBlueSearchListener{
		
		public void OnBlueSearchItem(BluetoothDevice device);
		public void OnBlueSearchCompleted();
	}
	
	private OnBlueSearchListener mOnListener;
	
	private Context mReceiverContext;
	
	public boolean isDiscovering(){
		return BluetoothAdapter.getDefaultAdapter().isDiscovering();
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// If the cast fails, mOnListener keeps its previous value, which is null for the first
        	// host, and no events are forwarded.
        	mOnListener = (OnBlueSearchListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //方位改变时保留fragment实例，不需要重启fragment
        setRetainInstance(true);
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        stopSearchBlue();
        if(mReceiverContext != null){
        	// Unregistering only when mReceiverContext is set matches the single registration in
        	// startSearchBlue.
        	mReceiverContext.unregisterReceiver(receiver);
        	mReceiverContext = null;
        }
    }
	
	//开始搜索
	public void startSearchBlue(){
		
        // Returns early while a discovery runs. The receiver is registered at most once, because
        // mReceiverContext stays set until onDestroy.
        if(BluetoothAdapter.getDefaultAdapter().isDiscovering()){
        	return ;
        }
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(BluetoothDevice.ACTION_FOUND);
		filter1.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter1.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if(mReceiverContext == null){
			mReceiverContext = getActivity().getApplicationContext();
			// Registered before startDiscovery so that no found-device broadcast is missed.
			mReceiverContext.registerReceiver(receiver, filter1);
		}
        	
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
	}
	
	//停止搜索
	public void stopSearchBlue(){
		
        if(BluetoothAdapter.getDefaultAdapter().isDiscovering()){
        	BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            // Every filtered action is logged, but only found devices and the end of discovery are
            // forwarded. Bond, scan mode and adapter state changes are otherwise ignored.
            Log.e("Blue_action", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(mOnListener != null){
                	mOnListener.OnBlueSearchItem(device);
                }
            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                if(mOnListener != null){
                	mOnListener.OnBlueSearchCompleted();
                }
            }
        }
    };
	
}

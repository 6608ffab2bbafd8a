/*
 * Lists the adapter's paired Bluetooth devices first, then appends devices that discovery reports,
 * and returns the one the user taps. Paired devices are counted in mnBlueCount, so positions below
 * that count get the paired icon. Found devices arrive through OnBlueSearchItem after
 * setmOnListener registers this activity. The search and stop buttons start or cancel discovery
 * and swap visibility with a loading animation. Choosing a row puts the name and address into the
 * result Intent and finishes the activity.
 */
package com.garnovex.connectserver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeno.serverlibray.R;
import com.garnovex.BluetoothBroadcastReceiver;
import com.garnovex.customwidget.CustomActivity;

import java.util.ArrayList;
import java.util.Set;

/* 描述：搜索和连接外部蓝牙设备		*
*/
public class BlueSearchConnectActivity extends CustomActivity  implements View.OnClickListener,BluetoothBroadcastReceiver.OnBlueSearchListener,BlueSearchFragment.OnBlueSearchListener
{
	private ArrayList<BluetoothDevice> mSearchBlueList;
	private ListView mSearchBlueEqui;
	private SelectorItemAdapter mSearchBluemAdapter;
	/**
	 * Number of leading entries that are paired devices. It is not saved with the list; it comes
	 * from the paired-device load in onCreate.
	 */
	private int mnBlueCount = 0;
	private ImageView mLoadingImageView = null;
	private TextView mLoadingTextView = null;
	private Animation animation = null;

	private void InitData()
    {
		// The list must exist before the adapter and the paired-device load use it. The listener
		// is registered before any search can start.
		BluetoothBroadcastReceiver.setmOnListener(this);
    	mSearchBlueList = new ArrayList<>();
		mSearchBlueEqui=(ListView)this.findViewById(R.id.listViewBlueSearchEqui);
		mSearchBluemAdapter = new SelectorItemAdapter(this);
		mSearchBlueEqui.setAdapter(mSearchBluemAdapter);
		
		getBluetoothDivice();
    }
    
    private void InitUI(){
        
    	Button buttonOK = (Button)this.findViewById(R.id.buttonBlueSearch);
    	Button buttonCancel = (Button)this.findViewById(R.id.buttonBlueStopSearch);
    	if(buttonOK != null){
    		buttonOK.setOnClickListener(this);
    	}
    	
    	if(buttonCancel != null){
    		buttonCancel.setOnClickListener(this);
    	}

		mLoadingImageView = (ImageView)this.findViewById(R.id.imageViewLoading);
    	mLoadingTextView =(TextView)findViewById(R.id.textViewLoadingTips);
    	animation =AnimationUtils.loadAnimation(this, R.anim.loading_animation);
    	
    	// Matches the buttons to a discovery that may already be running, such as after the
    	// activity is recreated.
    	UpdateUIIsSearchIng(BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }
    
    private void UpdateUIIsSearchIng(boolean bSearching){
    	Button buttonOK = (Button)this.findViewById(R.id.buttonBlueSearch);
    	Button buttonCancel = (Button)this.findViewById(R.id.buttonBlueStopSearch);
    	if(buttonOK != null && buttonCancel != null){
    		buttonOK.setVisibility(bSearching ? View.INVISIBLE : View.VISIBLE);
    		buttonCancel.setVisibility(bSearching ? View.VISIBLE : View.INVISIBLE);		
    	
    		if(mLoadingImageView != null && mLoadingTextView != null)
    		{
    			mLoadingImageView.setVisibility(bSearching ? View.VISIBLE : View.GONE);
    			mLoadingTextView.setVisibility(bSearching ? View.VISIBLE : View.GONE);
    			// The Runnable captures bSearching and sets or clears the animation on the UI
    			// thread.
    			runOnUiThread(new Runnable(){

    				@Override
    				public void run() {
    					mLoadingImageView.setAnimation(bSearching ? animation: null);
    				}
    				
    			});
    		}
    	}
    	
    }
    
    
    private void getBluetoothDivice() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBtAdapter==null){
            return;
        }

        // When Bluetooth is off, an enable request is started, but the method does not wait for it
        // and reads bonded devices at once.
        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(enableBtIntent);
        }
        
        // Entries are appended, not replaced. Callers start from a new or cleared list so that
        // paired devices stay at the front.
        mnBlueCount = 0;
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        for (BluetoothDevice mBluetoothDevice : pairedDevices) {
			mSearchBlueList.add(mBluetoothDevice);
			mnBlueCount ++;
        }
        
        mSearchBluemAdapter.notifyDataSetChanged();
	}
    
    private class SelectorItemAdapter extends BaseAdapter implements View.OnClickListener{

		private Context mContext;
		private LayoutInflater mLayoutInflater;
		public SelectorItemAdapter(Context context){
			this.mContext = context;
			this.mLayoutInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

		@Override
		public int getCount() {
			return mSearchBlueList.size();
		}

		@Override
		public Object getItem(int paramInt) {
			// Returns the position, not the device; getView and onClick look the device up in
			// mSearchBlueList by position.
			return paramInt;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int posttion, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.layout_blue_search_connect_item , null);
			}
			convertView.setOnClickListener(this);
			// The position tag lets the shared click handler find this row's device, also on
			// recycled views.
			convertView.setTag(posttion);
			
            final BluetoothDevice mBlue = mSearchBlueList.get(posttion);
            
			TextView textViewBlueName =(TextView)convertView.findViewById(R.id.textViewBlueName);
			if(textViewBlueName != null){
				// Shows the address when the device reports a null or empty name.
				textViewBlueName.setText(mBlue.getName() == null || mBlue.getName().length() == 0 ? mBlue.getAddress():mBlue.getName());
			}
			// 已配对的设备排在列表前面
			ImageView imageViewBlue = (ImageView)convertView.findViewById(R.id.imageViewBlue);
			imageViewBlue.setBackgroundResource(posttion <  mnBlueCount ? R.drawable.blue_yes : R.drawable.blue_no);
			return convertView;

		}

		@Override
		public void onClick(View paramView) {
			// The name may be null; it is returned under ControlDataSourceGlobalUtil's key
			// together with the address.
			Integer posttion = (Integer)paramView.getTag();
			final BluetoothDevice mBlue = mSearchBlueList.get(posttion);

			//将选中的蓝牙设备通过Intent返回给主activity
			Intent intentBlueItem = new Intent();
			intentBlueItem.putExtra(ControlDataSourceGlobalUtil.main_select_blue_item_name, mBlue.getName());
			intentBlueItem.putExtra(ControlDataSourceGlobalUtil.main_select_blue_item_address, mBlue.getAddress());
			setResult(RESULT_OK,intentBlueItem);
			
			finish();
		}
    };

	@Override
	public void OnBlueSearchItem(BluetoothDevice device) {
		
		// Found devices are appended with no duplicate check. A paired device that discovery
		// reports gets a second row with the unpaired icon.
		if(!device.getAddress().isEmpty() ||
				!device.getName().isEmpty()){
			mSearchBlueList.add(device);
			mSearchBluemAdapter.notifyDataSetChanged();	
		}
	}

	@Override
	public void OnBlueSearchCompleted() {
		UpdateUIIsSearchIng(false);
	}
	
	/**
	 * Nothing is done when Bluetooth is switched on or off.
	 */
	@Override
	public void OnBlueEnable(boolean bEnable) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_blue_search_connect);
		getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setTitle(R.string.blue_title);
    	
    	InitData();
    	InitUI();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Replaces the field with the saved list. The adapter reads the field on each call, so it
		// shows the restored entries after the notify.
		mSearchBlueList = savedInstanceState.getParcelableArrayList("SearchBlueList");
		mSearchBluemAdapter.notifyDataSetChanged();
		UpdateUIIsSearchIng(BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering());	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("SearchBlueList", mSearchBlueList);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onClick(View paramView) {
		 boolean searching;
		 if (paramView.getId() == R.id.buttonBlueSearch) {
			 // A new search clears the list and reloads paired devices, so their count and order
			 // restart before discovery adds more.
			 mSearchBlueList.clear();
			 getBluetoothDivice(); 

			 mSearchBluemAdapter.notifyDataSetChanged();
			 // Without a Bluetooth adapter only the paired list (empty) is shown and no search runs.
			 searching = BluetoothAdapter.getDefaultAdapter() != null;
			 if (searching)
				 BluetoothAdapter.getDefaultAdapter().startDiscovery();
		 } else if (paramView.getId() == R.id.buttonBlueStopSearch) {
			 BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			 searching = false;
		 } else {
			 return;
		 }
		 
		 UpdateUIIsSearchIng(searching);
	}
}

/*
 * Lists instruments found on the local network and hands the chosen one back to the caller,
 * reusing the Bluetooth search layout and its ids. The list is refilled from TopDeviceManage's
 * available devices on creation, right after the search button calls TCPSocketTopIO.StartFinding,
 * and on each DeviceScanDeviceEvent. Tapping an entry sets RESULT_OK with the entry's text and its
 * position and closes the screen.
 */
package com.garnovex.connectserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldeno.serverlibray.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.glue.NetConfigWifiEvent;
import com.garnovex.topdevice.TCPSocketTopIO;
import com.garnovex.topdevice.TopDeviceManage;

import java.util.ArrayList;
import java.util.Arrays;

/* 描述：搜索和连接局域网内的仪器（Wi-Fi），BlueSearchConnectActivity 的 Wi-Fi 版本 */
public class WifiSearchConnectActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Backing list of the adapter; showDevices clears and refills this same list object, so the
	 * adapter only needs notifyDataSetChanged to show the new contents.
	 */
	private final ArrayList<String> mSearchWifiList = new ArrayList<>();
	private ArrayAdapter<String> mSearchWifiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_blue_search_connect);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.main_page_connection_type_wifi);

		ListView listView = (ListView) findViewById(R.id.listViewBlueSearchEqui);
		mSearchWifiAdapter = new ArrayAdapter<>(this, R.layout.layout_blue_search_connect_item, R.id.textViewBlueName, mSearchWifiList);
		listView.setAdapter(mSearchWifiAdapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.buttonBlueSearch).setOnClickListener(this);
		showDevices();
	}

	// The instruments found so far, as keys of TCPSocketTopIO's list, in the order of its indexes.
	private void showDevices() {
		String[] devices = TopDeviceManage.GetInstance(null, null).GetAvailableDevices();
		mSearchWifiList.clear();
		// A null device array leaves the list empty rather than failing.
		if (devices != null)
			mSearchWifiList.addAll(Arrays.asList(devices));
		mSearchWifiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// The list is refreshed right away with what is known when StartFinding returns.
		TCPSocketTopIO.StartFinding();
		showDevices();
	}

	// Answers that come after StartFinding has returned.
	public void onEventMainThread(NetConfigWifiEvent.DeviceScanDeviceEvent event) {
		showDevices();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentWifiItem = new Intent();
		intentWifiItem.putExtra(ControlDataSourceGlobalUtil.main_select_wifi_item, mSearchWifiList.get(position));
		// The position is the index in the list as of its last refresh, which follows the order of
		// GetAvailableDevices.
		intentWifiItem.putExtra(ControlDataSourceGlobalUtil.main_select_wifi_item_index, position);
		setResult(RESULT_OK, intentWifiItem);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes without calling setResult, so the caller gets RESULT_CANCELED and
		// no extras.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows a titled single-choice list built from the "data" bundle of the starting intent and
 * returns the tapped position. The title, the string list and the preselected index come under
 * ControlDataSourceGlobalUtil keys. A missing bundle or entry falls back to an empty title, an
 * empty list or no preselection.
 */
package com.garnovex.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeno.serverlibray.R;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;

import java.util.ArrayList;

/**
 * Full-screen single choice opened by ControlDataSourceGlobalUtil.ShowSelectorTemplate. The chosen
 * position goes back under main_template_select_index with RESULT_OK.
 */
public class SelectTemplateActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_items_select_one_template_0);

		Bundle bundle = getIntent().getBundleExtra("data");
		int selectIndex = -1;
		String title = "";
		ArrayList<String> items = new ArrayList<>();
		if (bundle != null) {
			selectIndex = bundle.getInt(ControlDataSourceGlobalUtil.main_template_select_index, -1);
			title = bundle.getString(ControlDataSourceGlobalUtil.main_template_title, "");
			ArrayList<String> list = bundle.getStringArrayList(ControlDataSourceGlobalUtil.main_template_list_data);
			if (list != null) {
				items = list;
			}
		}

		TextView textViewTitle = (TextView) findViewById(R.id.textViewSelectTemplateTitle);
		textViewTitle.setText(title);

		ListView listView = (ListView) findViewById(R.id.listViewTemplateSelectItems);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
		// Checked against the list size, so -1 or an index beyond a shorter list leaves nothing
		// checked.
		if (selectIndex >= 0 && selectIndex < items.size()) {
			listView.setItemChecked(selectIndex, true);
			listView.setSelection(selectIndex);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Any tap returns at once, even on the row that is already checked. Pressing Back instead
		// leaves RESULT_CANCELED with no extra.
		intent.putExtra(ControlDataSourceGlobalUtil.main_template_select_index, position);
		setResult(RESULT_OK, intent);
		finish();
	}
}

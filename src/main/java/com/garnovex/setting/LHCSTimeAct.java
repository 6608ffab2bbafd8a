/*
 * Reads an interval in seconds and opens LHCSAct with it under the "LHCSTime" extra.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.totalStationServer.R;

public class LHCSTimeAct extends CustomActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_test_lhcs);
		
		final EditText etTime = (EditText)findViewById(R.id.etTime);
		((Button)findViewById(R.id.btnGoTo)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				double dTime = 1;
				try {
					// "0.5" gives 500 ms per color. Empty or non-numeric text leaves the default
					// of 1 second.
					dTime = Double.parseDouble(etTime.getText().toString());
				}catch (NumberFormatException e) {
				}
				
				Intent intent = new Intent(LHCSTimeAct.this, LHCSAct.class);
				intent.putExtra("LHCSTime", dTime);
				LHCSTimeAct.this.startActivity(intent);
			}
		});
	}

}

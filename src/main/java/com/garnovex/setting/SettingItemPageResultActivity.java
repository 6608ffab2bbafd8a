/*
 * Shows five stored instrument correction values and lets the user reset them to zero or switch
 * corrections on or off. Each change goes to two places: the SurveyPointInfoManager singleton, and
 * a Parmas record queried from ContentProviderManager with id 1 in onCreate. That record is
 * written back with update(1, params). params must be loaded before any click handler runs, since
 * each one changes it.
 */
package com.garnovex.setting;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.totalStationServer.R;

public class SettingItemPageResultActivity extends CustomActivity implements View.OnClickListener 
{

	/**
	 * Kept as fields so the reset dialog can zero the displayed values.
	 */
	private TextView mtextViewIndexError=null;
	private TextView mtextViewHADJ_T=null;
	private TextView mtextViewVADJ_T=null;
	private TextView mtextViewViewError=null;
	private TextView mtextViewHorizontalError=null;

	/**
	 * Formats the correction values for display.
	 */
	private BaseCalculateManager calculateManager = new BaseCalculateManager();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_result);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.ErrorResultDisplay));
		
		
		// Loaded before initUI; the reset and enable/disable handlers change this object and write
		// it back.
		params = ContentProviderManager.query(1);
		
		initUI();
	}

	private Parmas params;
	private void initUI()
	{
        
		findViewById(R.id.buttonSetting).setOnClickListener(this);
		findViewById(R.id.buttonDisable).setOnClickListener(this);
		findViewById(R.id.buttonEnable).setOnClickListener(this);
		
		
		mtextViewIndexError   = (TextView)findViewById(R.id.textViewIndexError);
		mtextViewHADJ_T       = (TextView)findViewById(R.id.textViewHADJ_T);
		mtextViewVADJ_T       = (TextView)findViewById(R.id.textViewVADJ_T);
		mtextViewViewError    = (TextView)findViewById(R.id.textViewViewError);
		mtextViewHorizontalError      = (TextView)findViewById(R.id.textViewHorizontalError);
		// A NaN value is shown as 0.0; any other value is cut to an int before formatting, so 12.7
		// shows as 12. The four lines below follow the same pattern.
		mtextViewIndexError.setText(calculateManager.anglePrintf(Double.isNaN(SurveyPointInfoManager.GetInstance(this).getCorrectIndexError())?0.0:(int)SurveyPointInfoManager.GetInstance(this).getCorrectIndexError(),3,2));
		mtextViewHADJ_T.setText(calculateManager.anglePrintf(Double.isNaN(SurveyPointInfoManager.GetInstance(this).getHorizontalCompensateCorrect())?0.0:(int)SurveyPointInfoManager.GetInstance(this).getHorizontalCompensateCorrect(),3,2));
		mtextViewVADJ_T.setText(calculateManager.anglePrintf(Double.isNaN(SurveyPointInfoManager.GetInstance(this).getVerticalCompensateCorrect())?0.0:(int)SurveyPointInfoManager.GetInstance(this).getVerticalCompensateCorrect(),3,2));
		mtextViewViewError.setText(calculateManager.anglePrintf(Double.isNaN(SurveyPointInfoManager.GetInstance(this).getCorrectViewError())?0.0:(int)SurveyPointInfoManager.GetInstance(this).getCorrectViewError(),3,2));
		mtextViewHorizontalError.setText(calculateManager.anglePrintf(Double.isNaN(SurveyPointInfoManager.GetInstance(this).getHorizontalError())?0.0:(int)SurveyPointInfoManager.GetInstance(this).getHorizontalError(),3,2));
		
		// The buttons are swapped only when UseCorrect is 1; for any other value the layout's own
		// visibility stays.
		if(SurveyPointInfoManager.GetInstance(this).getUseCorrect()==1)
		{
			findViewById(R.id.buttonDisable).setVisibility(View.VISIBLE);
			findViewById(R.id.buttonEnable).setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public void onClick(View arg0)
	{
		switch(arg0.getId())
		{
			case R.id.buttonSetting:
				// Asks for confirmation first; the positive button performs the reset.
				CustomAlertDialog.Builder builder =new CustomAlertDialog.Builder(this);
			    builder.setTitle(getResources().getString(com.android.BluetoothChat.R.string.DialogTip));
			    builder.setMessage(getResources().getString(com.peldeno.serverlibray.R.string.DialogTipsReset));
			    builder.setPositiveButton(getResources().getString(com.android.BluetoothChat.R.string.global_sure), new android.content.DialogInterface.OnClickListener() 
			    {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The labels are set to the literal "0" rather than through anglePrintf.
						mtextViewIndexError.setText("0");
						mtextViewHADJ_T.setText("0");
						mtextViewVADJ_T.setText("0");
						mtextViewViewError.setText("0");
						mtextViewHorizontalError.setText("0");
						
						// Clears the five corrections held by the manager.
						SurveyPointInfoManager.GetInstance(getApplicationContext()).setCorrectIndexError(0d);
						SurveyPointInfoManager.GetInstance(getApplicationContext()).setHorizontalCompensateCorrect(0d);
						SurveyPointInfoManager.GetInstance(getApplicationContext()).setVerticalCompensateCorrect(0d);
						SurveyPointInfoManager.GetInstance(getApplicationContext()).setCorrectViewError(0d);
						SurveyPointInfoManager.GetInstance(getApplicationContext()).setHorizontalError(0d);
						
						// Clears the five matching fields of the stored record and saves it under
						// id 1.
						params.CorrectViewIndex=0;
		        		params.CorrectIndex=0;
		        		params.CorrectHorizontalIndex=0;
		        		params.VerticalCompensateCorrect=0;
		        		params.HorizontalCompensateCorrect=0;
		        		ContentProviderManager.Instance(getApplicationContext()).update(1, params);
					}
				});

			    // Cancel closes the dialog with nothing changed.
			    builder.setNegativeButton(getResources().getString(com.android.BluetoothChat.R.string.global_cancel), new android.content.DialogInterface.OnClickListener() 
			    {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			    builder.show();
				
				
				
				break;
			case R.id.buttonDisable:
				// Turns corrections off in both the record and the manager, shows only the Enable
				// button, then saves the record.
				params.UseCorrect=0;
				SurveyPointInfoManager.GetInstance(this).setUseCorrect(0);
				findViewById(R.id.buttonDisable).setVisibility(View.GONE);
				findViewById(R.id.buttonEnable).setVisibility(View.VISIBLE);
				
				
				ContentProviderManager.Instance(getApplicationContext()).update(1, params);
				break;
			case R.id.buttonEnable:
				// Mirror of Disable: sets both to 1, shows only the Disable button and saves.
				params.UseCorrect=1;
				SurveyPointInfoManager.GetInstance(this).setUseCorrect(1);
				findViewById(R.id.buttonDisable).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonEnable).setVisibility(View.GONE);
				
				ContentProviderManager.Instance(getApplicationContext()).update(1, params);
		        break;
		}
	}
}

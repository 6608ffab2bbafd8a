/*
 * Lets the user set up an instrument station from a station point and a backsight, then sends a
 * build-station command to the device. The backsight is given either as an azimuth with a target
 * height or as a second point with coordinates. Values are loaded from SurveyPointInfoManager into
 * string fields at creation. They are copied between the edit fields and those strings as the user
 * switches between the station and backsight tabs, written back to the manager by saveData, and
 * then used by buildStation. The radio selection mnRadioSelect decides which backsight fields
 * count and how the azimuth is obtained. While the screen is in front it shows live horizontal and
 * vertical angles, started in onResume and stopped in onPause, and it can run a laser distance
 * measurement into the height field.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.calculate.CalculateTransformManager;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.SettingManager;
import com.garnovex.topdevice.TopDeviceManage;
import com.garnovex.totalStationServer.R;

import java.util.HashMap;

/**
 * Acts as the click listener for the save button, the two tab labels and the laser button, and as
 * the listener for the backsight-source radio group.
 */
public class SettingPageSurveyAddStationActivity extends CustomActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private BaseCalculateManager calculate = new BaseCalculateManager();
	private TextView mTextViewStationPoint = null;
	private TextView mTextViewBackSight = null;
	private TextView btnLaserDistance;
	
	private EditText mEextViewPointName = null;
	private EditText mEextviewPointCode = null;
	private EditText mEextViewDeviceHight = null;
	private EditText mEextviewN = null;
	private EditText mEextviewE = null;
	private EditText mEextviewZ = null;
	
	private EditText mEextViewBackPointName = null;
	private EditText mEextviewBackPointCode = null;
	private EditText mEextViewBackTargetHight = null;
	private EditText mEextviewBackN = null;
	private EditText mEextviewBackE = null;
	private EditText mEextviewBackZ = null;
	
	private CustomEditTextForAngle mEditTextangle = null;
	private EditText mEditTextTargetHight = null;
	
	private String mstrPointName = null;
	private String mstrPointCode = null;
	private String mstrDeviceHight = null;
	private String mstrN = null;
	private String mstrE = null;
	private String mstrZ = null;
	
	private String mstrBackPointName = null;
	private String mstrBackPointCode = null;
	private String mstrBackDeviceHight = null;
	private String mstrBackN = null;
	private String mstrBackE = null;
	private String mstrBackZ = null;
	private String mstrAzimuth = null;
	private String mstrTargetHight = null;
	/**
	 * Backsight source: 0 means the backsight is given by azimuth angle and target height, and 1
	 * means it is given by backsight point coordinates. It is read from SurveyPointInfoManager and
	 * saved back to it.
	 */
	private int mnRadioSelect = 0;
	private HashMap<Boolean, String[]> datas;
	
	private SurveyPointInfoManager mSurvey = null;
	/**
	 * False while the station tab is showing and true while the backsight tab is showing. saveData
	 * reads the edit fields of the tab this flag names and takes the other tab's values from the
	 * cached strings.
	 */
	private boolean mbisSettingBackSign = false;
	private RadioGroup radioGroupSourcePattern = null;
	
	private TextView mTextViewHA = null;
	private TextView mTextViewVA = null;
	private String[] mstrAngle = null;
	private String[] mstrData = null;
	private CalculateTransformManager mCalculate = null;
	private BaseCalculateManager baseCalculateManager = null;
	/**
	 * Direction of the live horizontal angle. 1 is the default when the launching intent has no
	 * "angleL" extra and shows the instrument value as it is; any other value shows 360 minus it.
	 */
	private int angleL = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_survey_add_station);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.addStation));
		
		// initData must run first because initUI fills the edit fields from the strings it loads.
		initData();
		initUI();
	}
	
	/**
	 * Only the action-bar home button closes the screen, but every item is reported as consumed
	 * because the method always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (android.R.id.home == item.getItemId())
		{
			super.finish();
		}
		return true;
	}
	/**
	 * Heights and coordinates pass through otherToMeter and then distanceDisplay, so these strings
	 * hold display text rather than raw numbers. The azimuth is kept as plain decimal-degree text,
	 * which the tab switch and saveData later convert.
	 */
	private void initData() {
		angleL = getIntent().getIntExtra("angleL",1);
		baseCalculateManager = new BaseCalculateManager();
		mSurvey = SurveyPointInfoManager.GetInstance(this);
		
		mstrPointName = mSurvey.getSurveryPtName();
		mstrPointCode = mSurvey.getSurveryPtCode();
		mstrDeviceHight = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryDeviceHeight(), 1), 1, 2);
		mstrN = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryPtNorth(), 1), 1, 2);
		mstrE = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryPtEast(), 1),1, 2);
		mstrZ = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryPHight(), 1),1, 2);
		
		mstrBackPointName = mSurvey.getSurveryBackPtName();
		mstrBackPointCode = mSurvey.getSurveryBackPtCode();
		// mstrBackDeviceHight and mstrTargetHight both start from the same stored backsight target
		// height; mnRadioSelect decides which one saveData stores.
		mstrBackDeviceHight = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryBackTargetHeight(), 1),1, 2);
		mstrBackN = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryBackPtNorth(), 1),1, 2);
		mstrBackE = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryBackPtEast(), 1),1, 2);
		mstrBackZ = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryBackPtHight(), 1),1, 2);
		
		mstrAzimuth = String.valueOf(mSurvey.getAzimuth());
		mstrTargetHight = calculate.distanceDisplay(calculate.otherToMeter(mSurvey.getSurveryBackTargetHeight(), 1),1, 2);
		mnRadioSelect = mSurvey.getCurrentSelectBackType();
	}
	
	/**
	 * Starts the periodic angle reading and registers the callback that writes it to the HA and VA
	 * labels. Because onResume calls this and onPause stops it, the labels update only while the
	 * screen is in front. Coordinate results are ignored.
	 */
	private void initReg(){
		SurveyDataRefreshManager.getInstance(this.getApplicationContext()).startGetAngle(this.getApplicationContext());
		SurveyDataRefreshManager.getInstance(this.getApplicationContext())
                .setiDataRecieve(new SurveyDataRefreshManager.IDataRecieve() {
					@Override
					public void onAngleRecieveCallBack(double[] angleResult) {
						if (angleResult != null) {
							// Angles arrive in decimal degrees and are scaled by 36000 into the
							// integer units passed to anglePrintf, with any fraction truncated by
							// the cast. For example, 90.5 gives 3258000, and with the reversed
							// direction (360 - 90.5) * 36000 gives 9702000.
							if (SettingPageSurveyAddStationActivity.this.angleL == 1){
								SettingPageSurveyAddStationActivity.this.mTextViewHA.setText(SettingPageSurveyAddStationActivity.this.baseCalculateManager.anglePrintf((int) (angleResult[0] * 36000), 3, 2));
							}else{
								SettingPageSurveyAddStationActivity.this.mTextViewHA.setText(SettingPageSurveyAddStationActivity.this.baseCalculateManager.anglePrintf((int) ((360 - angleResult[0]) * 36000), 3, 2));
							}
							// The vertical reading is scaled the same way and then converted
							// according to the current VaState before it is truncated and
							// displayed.
							double verticalAngle = SettingPageSurveyAddStationActivity.this.baseCalculateManager
									.verticalAngleTransform(angleResult[1] * 36000, ControlDataSourceGlobalUtil.p.VaState);
							SettingPageSurveyAddStationActivity.this.mTextViewVA
									.setText(SettingPageSurveyAddStationActivity.this.baseCalculateManager.anglePrintf((int) verticalAngle, 3, 2));
						}
					}

					@Override
					public void onCoordRecieveCallBack(int ms, double[] coordResult) {

					}
				});
	}
	/**
	 * The station label starts in the green highlight colour and the backsight label in the minor
	 * colour, which matches the station tab the screen opens on.
	 */
	private void initUI()
	{
		View buttonSetting = findViewById(R.id.buttonSetting);
		buttonSetting.setOnClickListener(this);
		
		mCalculate = new CalculateTransformManager();
		mTextViewHA=(TextView)findViewById(R.id.TextViewHA);
		mTextViewVA=(TextView)findViewById(R.id.TextViewVA);
		
		mTextViewStationPoint = (TextView)findViewById(R.id.TextViewStationPoint);
		if(mTextViewStationPoint!=null)
			mTextViewStationPoint.setOnClickListener(this);
		
		mTextViewBackSight = (TextView)findViewById(R.id.TextViewBackSight);
		if(mTextViewBackSight!=null)
			mTextViewBackSight.setOnClickListener(this);
		
		mTextViewStationPoint.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_defalut_green_button_normal));
		mTextViewBackSight.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_minor_color));
		
		mEextViewPointName = (EditText)findViewById(R.id.editTextPointName);
		mEextviewPointCode = (EditText)findViewById(R.id.editTextPointCode);
		mEextViewDeviceHight = (EditText)findViewById(R.id.editTextDeviceHight);
		mEextviewN = (EditText)findViewById(R.id.editTextN);
		mEextviewE = (EditText)findViewById(R.id.editTextE);
		mEextviewZ = (EditText)findViewById(R.id.editTextZ);
		
		mEditTextangle = (CustomEditTextForAngle)findViewById(R.id.EditTextangle);
		mEditTextTargetHight = (EditText)findViewById(R.id.EditTextTargetHight);
				
		mEextViewBackPointName = (EditText)findViewById(R.id.editTextBackPointName);
		mEextviewBackPointCode = (EditText)findViewById(R.id.editTextBackPointCode);
		mEextViewBackTargetHight = (EditText)findViewById(R.id.editTextBackTarkgetHeight);
		mEextviewBackN = (EditText)findViewById(R.id.editTextBackN);
		mEextviewBackE = (EditText)findViewById(R.id.editTextBackE);
		mEextviewBackZ = (EditText)findViewById(R.id.editTextBackZ);
		
		mEextViewPointName.setText(mstrPointName);
		mEextviewPointCode.setText(mstrPointCode);
		mEextViewDeviceHight.setText(mstrDeviceHight);
		
		mEextviewN.setText(mstrN);
		mEextviewE.setText(mstrE);
		mEextviewZ.setText(mstrZ);
		
		mEextViewBackPointName.setText(mstrBackPointName);
		mEextviewBackPointCode.setText(mstrBackPointCode);
		// The backsight height field and the separate target-height field both show the same
		// stored target height at start.
		mEextViewBackTargetHight.setText(mstrTargetHight);
		
		mEextviewBackN.setText(mstrBackN);
		mEextviewBackE.setText(mstrBackE);
		mEextviewBackZ.setText(mstrBackZ);
		mEditTextTargetHight.setText(mstrTargetHight);
		
		radioGroupSourcePattern = (RadioGroup)findViewById(R.id.radioGroupSourcePattern);
		radioGroupSourcePattern.setOnCheckedChangeListener(this);
		// Restores the saved backsight source. Calling onCheckedChanged directly also checks the
		// matching radio button and sets which backsight rows are visible.
		if(mnRadioSelect == 0)
		{
			onCheckedChanged(radioGroupSourcePattern, R.id.radioRourceBackSightAngle);
		}
		else
		{
			onCheckedChanged(radioGroupSourcePattern, R.id.radioRourceBackSightPoint);
		}
		
		// onCheckedChanged above always shows the backsight layout, so these two lines must follow
		// it for the screen to open on the station tab.
		findViewById(R.id.layoutBackSight).setVisibility(View.GONE);
		findViewById(R.id.layoutStationPoint).setVisibility(View.VISIBLE);
		// The laser button is looked up and wired only when the laser is reported present.
		// Otherwise btnLaserDistance stays null and no click ever reaches its branch.
		if(ControlDataSourceGlobalUtil.isIsLaserDown()) {
			btnLaserDistance = (TextView) findViewById(R.id.btnLaserDistance);
			btnLaserDistance.setVisibility(View.VISIBLE);
			btnLaserDistance.setOnClickListener(this);
		}
	}
	
	/**
	 * Returns 0.0 instead of throwing for null, empty or non-numeric text, so a blank field is
	 * saved as zero.
	 */
	private double parseDouble(String strName)
	{
		double dValue = 0.0;
		try
		{
			dValue = Double.parseDouble(strName);
		} catch (Exception e)
		{
		}
		
		return dValue;
	}
	
	/**
	 * Same rule as parseDouble: any text that cannot be parsed gives 0.0f.
	 */
	private float parseFloat(String strName)
	{
		float fValue = 0.0f;
		try
		{
			fValue = Float.parseFloat(strName);
		} catch (Exception e)
		{
		}
		
		return fValue;
	}
	
	/**
	 * Copies the visible tab's fields into the cached strings, then writes every station and
	 * backsight value to SurveyPointInfoManager. Values of the hidden tab come from the strings
	 * captured at the last tab switch or at load. This must run before buildStation, which reads
	 * the same strings.
	 */
	private void saveData()
	{
		if (!mbisSettingBackSign)
		{
			mstrPointName = mEextViewPointName.getText().toString();
			mstrPointCode = mEextviewPointCode.getText().toString();
			mstrDeviceHight = mEextViewDeviceHight.getText().toString();
			mstrN = mEextviewN.getText().toString();
			mstrE = mEextviewE.getText().toString();
			mstrZ = mEextviewZ.getText().toString();
			// The cached azimuth is decimal-degree text; it is read below in the angle field's form.
			mstrAzimuth = CommonFunction.getStrDegreeFromDecimalDegree(parseDouble(mstrAzimuth), 8, true);
		}
		else
		{
			// On the backsight tab the angle field already holds degree-string text. So on either
			// branch mstrAzimuth is in degree-string form when it is parsed below.
			mstrBackPointName = mEextViewBackPointName.getText().toString();
			mstrBackPointCode = mEextviewBackPointCode.getText().toString();
			mstrBackDeviceHight = mEextViewBackTargetHight.getText().toString();
			mstrTargetHight = mEditTextTargetHight.getText().toString();
			mstrBackN = mEextviewBackN.getText().toString();
			mstrBackE = mEextviewBackE.getText().toString();
			mstrBackZ = mEextviewBackZ.getText().toString();
			mstrAzimuth = mEditTextangle.getText().toString();
		}
		mSurvey.setSurveryPtName(mstrPointName);
		mSurvey.setSurveryPtCode(mstrPointCode);
		mSurvey.setSurveryDeviceHeight(parseDouble(mstrDeviceHight));
		mSurvey.setSurveryPtNorth(parseDouble(mstrN));
		mSurvey.setSurveryPtEast(parseDouble(mstrE));
		mSurvey.setSurveryPtHight(parseDouble(mstrZ));
		
		mSurvey.setSurveryBackPtName(mstrBackPointName);
		mSurvey.setSurveryBackPtCode(mstrBackPointCode);
		mSurvey.setSurveryBackPtNorth(parseDouble(mstrBackN));
		mSurvey.setSurveryBackPtEast(parseDouble(mstrBackE));
		mSurvey.setSurveryBackPtHight(parseDouble(mstrBackZ));
		
		// Converts the degree string back to decimal degrees; the result is narrowed to float for
		// storage.
		double mdoubleAzimuth = CommonFunction.getDecimalDegreeFromStrDegree(mstrAzimuth, 1);
		mSurvey.setAzimuth((float) mdoubleAzimuth);
		// With the angle source the target-height field is stored; with the point source the
		// backsight height field is stored instead.
		if (mnRadioSelect == 0)
		{
			mSurvey.setSurveryBackTargetHeight(parseFloat(mstrTargetHight));
		}
		else
		{
			mSurvey.setSurveryBackTargetHeight(parseFloat(mstrBackDeviceHight));
		}
		mSurvey.setCurrentSelectBackType(mnRadioSelect);
	}
	
	/**
	 * Builds the station command from the values saveData left and sends it through
	 * TopDeviceManage. Any exception is swallowed, and nothing is sent when the command string
	 * comes back empty.
	 */
	private void buildStation()
	{	
		String commondStation = "";
		try 
		{
			if (mnRadioSelect == 0)
			{	
				// Angle source: the degree string that saveData left in mstrAzimuth is passed as
				// it is.
				commondStation = mCalculate.transCommandBuildStation(String.valueOf(mstrAzimuth), ProgramConfigWrapper.GetInstance(null).getCurentSelectMode());
			}
			else
			{
				// azimuth comes back in units of 1/36000 degree
				double mAzimuth = mCalculate.transCalAzimuth(parseDouble(mstrN),parseDouble(mstrE), parseDouble(mstrBackN), parseDouble(mstrBackE));
				// For example, a computed value of 1620000 divides to 45 decimal degrees, which is
				// formatted as a degree string for the command.
				commondStation = mCalculate.transCommandBuildStation(CommonFunction.getStrDegreeFromDecimalDegree(mAzimuth / 36000, 8, true),  ProgramConfigWrapper.GetInstance(null).getCurentSelectMode());
				// This overwrites the azimuth saveData stored, so with the point source the saved
				// azimuth is the one computed from the station and backsight coordinates.
				mSurvey.setAzimuth(mAzimuth / 36000);
			}
			if (!commondStation.isEmpty())
			{
				TopDeviceManage.GetInstance(null,null).SendCommand(commondStation);
			}
		} catch (Exception e)
		{
		}
	}
	
	private void startGetHVAngle()	{
		ControlCommandManager.Instance(this).startAngle();
	}

	/**
	 * Handles user taps as well as direct calls from initUI and the backsight tab; the explicit
	 * check keeps the radio buttons in step with direct calls. Both known ids switch to the
	 * backsight layout. The angle case shows the angle and target-height rows, and the point case
	 * shows the backsight-point rows. Any other id changes nothing beyond the check.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{

		group.check(checkedId);
		switch (checkedId)
		{
		case R.id.radioRourceBackSightAngle:
			mnRadioSelect = 0;
			
			findViewById(R.id.layoutBackSight).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutStationPoint).setVisibility(View.GONE);
		
			findViewById(R.id.layoutShowAngle).setVisibility(View.VISIBLE);
			findViewById(R.id.LayoutStationBackPoint).setVisibility(View.GONE);
			findViewById(R.id.layoutShowTargetHight).setVisibility(View.VISIBLE);
			break;

		case R.id.radioRourceBackSightPoint:
			mnRadioSelect = 1;
			
			findViewById(R.id.layoutBackSight).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutStationPoint).setVisibility(View.GONE);
		
			findViewById(R.id.layoutShowAngle).setVisibility(View.GONE);
			findViewById(R.id.layoutShowTargetHight).setVisibility(View.GONE);
			findViewById(R.id.LayoutStationBackPoint).setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}

	}
	/**
	 * Dispatches by view id to the save button, the station and backsight tab labels, and the
	 * laser button.
	 */
	@Override
	public void onClick(View view)
	{
		
		if (view.getId() == R.id.buttonSetting)
		{	
			// The result is set to RESULT_OK before saving. The success message is shown and the
			// screen closes after saveData and buildStation return.
			setResult(RESULT_OK, new Intent());

			saveData();
			buildStation();
			
			Toast.makeText(SettingPageSurveyAddStationActivity.this, com.peldeno.serverlibray.R.string.buildStationSuccess, Toast.LENGTH_SHORT).show();
			finish();
		}
		else if (view.getId() == R.id.TextViewStationPoint) 
		{	
			// Leaving the backsight tab: its fields are captured into the backsight strings before
			// the edit fields are refilled with station values.
			mbisSettingBackSign = false;
			mstrBackPointName = mEextViewBackPointName.getText().toString();
			mstrBackPointCode = mEextviewBackPointCode.getText().toString();
			mstrBackDeviceHight = mEextViewBackTargetHight.getText().toString();
			mstrTargetHight = mEditTextTargetHight.getText().toString();
			
			mstrBackN = mEextviewBackN.getText().toString();
			mstrBackE = mEextviewBackE.getText().toString();
			mstrBackZ = mEextviewBackZ.getText().toString();
			// The angle field's degree string is turned back into decimal-degree text, the same
			// form initData produces. Both the backsight-tab display and saveData expect this
			// form.
			mstrAzimuth = String.valueOf(CommonFunction.getDecimalDegreeFromStrDegree(mEditTextangle.getText().toString(), 1));
			
			mEextViewPointName.setText(mstrPointName);
			mEextviewPointCode.setText(mstrPointCode);
			mEextViewDeviceHight.setText(mstrDeviceHight);
			
			mEextviewN.setText(mstrN);
			mEextviewE.setText(mstrE);
			mEextviewZ.setText(mstrZ);
						
			findViewById(R.id.layoutBackSight).setVisibility(View.GONE);
			findViewById(R.id.layoutStationPoint).setVisibility(View.VISIBLE);
			mTextViewStationPoint.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_defalut_green_button_normal));
			mTextViewBackSight.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_minor_color));
			
		}
		else if (view.getId() == R.id.TextViewBackSight)
		{
			// Entering the backsight tab: the station edit fields are captured into the station
			// strings. The same edit fields are then reused to show the backsight name, code,
			// target height and coordinates.
			mbisSettingBackSign = true;
			mstrPointName = mEextViewPointName.getText().toString();
			mstrPointCode = mEextviewPointCode.getText().toString();
			mstrDeviceHight = mEextViewDeviceHight.getText().toString();
			mstrN = mEextviewN.getText().toString();
			mstrE = mEextviewE.getText().toString();
			mstrZ = mEextviewZ.getText().toString();
		
			mEextViewPointName.setText(mstrBackPointName);
			mEextviewPointCode.setText(mstrBackPointCode);
			mEextViewDeviceHight.setText(mstrTargetHight);
			mEextviewN.setText(mstrBackN);
			mEextviewE.setText(mstrBackE);
			mEextviewZ.setText(mstrBackZ);
			// A zero or unparsable cached azimuth is shown as a fixed zero-angle string. Otherwise
			// the decimal text is formatted into the angle field's degree form.
			if(parseFloat(mstrAzimuth) == 0.0f)
			{
				mEditTextangle.SetShowString("+000°00′00.0000″");
			}
			else
			{
				mEditTextangle.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(parseDouble(mstrAzimuth), 8,true));
			}
			mEditTextTargetHight.setText(mstrTargetHight);
			
			mTextViewBackSight.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_defalut_green_button_normal));
			mTextViewStationPoint.setTextColor(getResources().getColor(com.peldeno.serverlibray.R.color.ui_minor_color));
	
			// Re-applies the saved backsight source so that the matching backsight rows show on
			// this tab.
			if (mnRadioSelect == 0)
			{
				onCheckedChanged(radioGroupSourcePattern, R.id.radioRourceBackSightAngle);
			}
			else
			{
				onCheckedChanged(radioGroupSourcePattern, R.id.radioRourceBackSightPoint);
			}
		}
		else if (view.getId() == R.id.btnLaserDistance) {
			//激光测距
			ProgramConfigWrapperInTSLibrary.GetInstance(this).setLaserDistance("0");
			// Sends the laser survey command with the current parameters in
			// ControlDataSourceGlobalUtil.p. The reading is not returned here; the loop below
			// picks it up from ProgramConfigWrapperInTSLibrary.
			SettingManager.GetInstance(this.getApplicationContext()).SendCommd(ControlDataSourceGlobalUtil.p, "HJ_Laser_Dis_Survey");
			final long t = System.currentTimeMillis();
			btnLaserDistance.setClickable(false);
			btnLaserDistance.setFocusable(false);
			// Polls the stored laser distance until it is positive (a reading), falls between -1
			// and -4 (a device error code), or 8000 ms have passed since the command was sent. The
			// value is set to "0" just before sending, so an old reading cannot end the loop. The
			// button stays unclickable while the loop runs. The poll runs on its own thread and
			// hands the result to the UI thread, so the screen stays live while it waits.
			new Thread(new Runnable() {
				@Override
				public void run() {
					do{
						final double dist = ProgramConfigWrapperInTSLibrary.GetInstance(SettingPageSurveyAddStationActivity.this).getLaserDistance();
						if(dist > 0 || (-1 >= dist && dist >= -4) || System.currentTimeMillis() - t >= 8000){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnLaserDistance.setClickable(true);
									btnLaserDistance.setFocusable(true);
									int messageId = -1;
									// Maps the final value to a message: -1, -2 and -3 each have
									// their own text, and a positive reading counts as success and
									// fills the device-height field. -4, a timeout still at zero,
									// or any other value gives the failure text. For example, a
									// reading of 1.532 shows success and puts "1.532" in the
									// field.
									if(dist == -1){
										messageId = com.peldeno.serverlibray.R.string.low_light_laser;
									}else if(dist == -2){
										messageId = com.peldeno.serverlibray.R.string.high_light_laser;
									}else if(dist == -3){
										messageId = com.peldeno.serverlibray.R.string.outside_work_space;
									}else if(dist > 0){
										messageId = com.peldeno.serverlibray.R.string.laser_survey_success;
										mEextViewDeviceHight.setText(String.valueOf(dist));
									}else {
										messageId = com.peldeno.serverlibray.R.string.laser_survey_fail;
									}
									Toast.makeText(SettingPageSurveyAddStationActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
								}
							});
							break;
						}

					}while (true);
				}
			}).start();
		}
	}

	/**
	 * Stops the angle refresh started in initReg, so no callback writes to the labels while the
	 * screen is hidden.
	 */
	@Override
	public void onPause(){
		super.onPause();
		SurveyDataRefreshManager.getInstance(this.getApplicationContext()).stop();
	}

	/**
	 * Registers the angle refresh again each time the screen comes back to the front.
	 */
	@Override
	public void onResume(){
		super.onResume();
		initReg();
	}
}

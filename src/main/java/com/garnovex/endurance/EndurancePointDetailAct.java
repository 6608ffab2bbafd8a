/*
 * Shows one learned point for editing, or a blank form for a new one, depending on whether a
 * "position" extra selects a bean from the list held by LearnPointManager. On resume the screen
 * registers itself with SurveyDataRefreshManager and starts angle reading; angle callbacks are
 * cached, and the survey button requests a distance whose coordinate callback fills the distance
 * fields and, once an angle exists, both angle fields. Save checks the input, then adds a new bean
 * or changes the existing one in place and writes the file; delete removes the bean. Both close
 * the screen, and pausing stops the refresh.
 */
package com.garnovex.endurance;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.totalstationLibrary.BaseCalculateManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForAngle;
import com.garnovex.devicepar.CommonFunction;
import com.garnovex.manager.ControlCommandManager;
import com.garnovex.manager.UnitLocationKeep;
import com.garnovex.setting.SurveyDataRefreshManager;
import com.garnovex.totalStationServer.R;

import java.util.Objects;

public class EndurancePointDetailAct extends CustomActivity implements SurveyDataRefreshManager.IDataRecieve {
    private EditText etName,etNorth,etEarth,etHeight,etSD;
    private CustomEditTextForAngle etHA, etVA;
    private Button btnSurvey;
    private TextView tvDelete;
    private TextView tvSave;
    private LearnPointBean bean;
    /**
     * Converts between metres and the user's distance unit, both when filling the fields and when
     * saving them.
     */
    private BaseCalculateManager calculate = new BaseCalculateManager();
    /**
     * Last angle pair from onAngleRecieveCallBack, with horizontal at index 0 and vertical at
     * index 1; null until the first callback arrives.
     */
    private double[] angle;

    private void initUI(){
        etName = (EditText) findViewById(R.id.etName);
        etNorth = (EditText) findViewById(R.id.etNorth);
        etEarth = (EditText) findViewById(R.id.etEarth);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etSD = (EditText) findViewById(R.id.etSD);
        etHA = (CustomEditTextForAngle) findViewById(R.id.etHA);
        etVA = (CustomEditTextForAngle) findViewById(R.id.etVA);
        // Zero angle shown in both angle fields until a stored point or a measurement replaces it.
        String angle="+000°00′00.0000″";
        etHA.SetShowString(angle);
        etVA.SetShowString(angle);

        tvDelete = (TextView) findViewById(R.id.btnDelete);

        // bean is looked up in onCreate before initUI runs, so this branch only fills the form
        // when editing an existing point.
        if(bean!=null){
            etName.setText(bean.getName());
            etEarth.setText(calculate.distanceDisplay(calculate.otherToMeter(bean.getEarth(), 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
            etNorth.setText(calculate.distanceDisplay(calculate.otherToMeter(bean.getNorth(), 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
            etHeight.setText(calculate.distanceDisplay(calculate.otherToMeter(bean.getHeight(), 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
            etHA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(bean.getHa(),8,true));
            etVA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(bean.getVa(),8,true));
            etSD.setText(calculate.distanceDisplay(calculate.otherToMeter(bean.getSd(), 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
            // The delete action is made visible and wired only for an existing point.
            tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this exact object from the manager's list and rewrites the file
                        // before closing.
                        LearnPointManager.getInstance().delete(bean);
                        finish();
                    }
                });
        }

        btnSurvey = (Button) findViewById(R.id.btnSurvey);
        btnSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlCommandManager.Instance(null).setDistance(false);
                // The result comes back through onCoordRecieveCallBack, because onResume
                // registered this activity as the receiver.
                SurveyDataRefreshManager.getInstance(getApplicationContext()).startGetDistance(EndurancePointDetailAct.this, btnSurvey);
            }
        });
        tvSave = (TextView) findViewById(R.id.btnSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    /**
     * All seven fields must be non-empty; otherwise nothing is stored and the screen stays open.
     * Distances are shown in the chosen unit and stored in metres.
     */
    private void onSave(){
        // isNotNumber rejects text such as "abc" or "1.2.3", so the parseDouble calls below cannot
        // throw; the two angle fields are only checked for being empty.
        if(TextUtils.isEmpty(etName.getText().toString())||
                TextUtils.isEmpty(etNorth.getText().toString())||
                TextUtils.isEmpty(etEarth.getText().toString())||
                TextUtils.isEmpty(etHeight.getText().toString())||
                TextUtils.isEmpty(etHA.getText().toString())||
                TextUtils.isEmpty(etVA.getText().toString())||
                TextUtils.isEmpty(etSD.getText().toString())||
                isNotNumber(etNorth)||
                isNotNumber(etEarth)||
                isNotNumber(etHeight)||
                isNotNumber(etSD)){
            showToast(getString(com.peldeno.serverlibray.R.string.pleastinput));
        }else{
            // Before any distance has set the unit (0), typed distances are taken as metres.
            int unit = Math.max(1, UnitLocationKeep.GetInstance(this).getDistanceUnit());
            // An existing bean is the same object that sits in the manager's list, so the setters
            // change it there and update() only has to write the file again.
            if(bean==null){
                bean = new LearnPointBean();
                bean.setName(etName.getText().toString());
                bean.setNorth(calculate.otherToMeter(Double.parseDouble(etNorth.getText().toString()), unit));
                bean.setEarth(calculate.otherToMeter(Double.parseDouble(etEarth.getText().toString()), unit));
                bean.setHeight(calculate.otherToMeter(Double.parseDouble(etHeight.getText().toString()), unit));
                bean.setHa(CommonFunction.getDecimalDegreeFromStrDegree(etHA.getText().toString(), 1));
                bean.setVa(CommonFunction.getDecimalDegreeFromStrDegree(etVA.getText().toString(), 1));
                bean.setSd(calculate.otherToMeter(Double.parseDouble(etSD.getText().toString()), unit));
                LearnPointManager.getInstance().add(bean);
            }else{
                bean.setName(etName.getText().toString());
                bean.setNorth(calculate.otherToMeter(Double.parseDouble(etNorth.getText().toString()), unit));
                bean.setEarth(calculate.otherToMeter(Double.parseDouble(etEarth.getText().toString()), unit));
                bean.setHeight(calculate.otherToMeter(Double.parseDouble(etHeight.getText().toString()), unit));
                bean.setHa(CommonFunction.getDecimalDegreeFromStrDegree(etHA.getText().toString(), 1));
                bean.setVa(CommonFunction.getDecimalDegreeFromStrDegree(etVA.getText().toString(), 1));
                bean.setSd(calculate.otherToMeter(Double.parseDouble(etSD.getText().toString()), unit));
                LearnPointManager.getInstance().update();
            }


            showToast( getString(com.peldeno.serverlibray.R.string.savePointSuccessed));
            // Closing returns to the list screen, which refreshes its rows in onResume.
            finish();
        }
    }

    private void showToast(String content){
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when parseDouble throws; leading and trailing spaces are accepted, so " 12.5 " counts
     * as a number.
     */
    private boolean isNotNumber(EditText et){
        try{
            Double.parseDouble(et.getText().toString());
            return false;
        }catch(NumberFormatException e){
            return true;
        }
    }

    @Override
    public void onAngleRecieveCallBack(double[] value) {
        // Arrays shorter than two are ignored and the previous angle is kept; an accepted array is
        // stored by reference.
        if(value!=null){
            if(value.length>=2){
                angle = value;
            }
        }
    }

    @Override
    public void onCoordRecieveCallBack(int i, double[] value) {
        if(value!=null){
            // Needs six values: index 1 goes to slope distance and indexes 3, 4 and 5 go to north,
            // east and height.
            if(value.length>=6){
                etNorth.setText(calculate.distanceDisplay(calculate.otherToMeter(value[3], 1),UnitLocationKeep.GetInstance(this).getDistanceUnit(),2));
                etEarth.setText(calculate.distanceDisplay(calculate.otherToMeter(value[4],1),UnitLocationKeep.GetInstance(this).getDistanceUnit(),2));
                etHeight.setText(calculate.distanceDisplay(calculate.otherToMeter(value[5],1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
                etSD.setText(calculate.distanceDisplay(calculate.otherToMeter(value[1], 1), UnitLocationKeep.GetInstance(this).getDistanceUnit(), 2));
                if(angle!=null)
                {
                    etHA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(angle[0],8,true));
                    // The vertical angle is scaled by 36000 for verticalAngleTransform and scaled
                    // back afterwards, so 90.0 is passed as 3240000 and the result is divided by
                    // 36000.
                    double va = calculate.verticalAngleTransform(angle[1] * 36000.0, 1) / 36000.0;
                    etVA.SetShowString(CommonFunction.getStrDegreeFromDecimalDegree(va,8,true));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_endurance_point_detail);
        // -1 means no extra was sent, which is the add-new-point case.
        int position = getIntent().getIntExtra("position", -1);
        // Throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getActionBar();
        if(position!=-1){
            // position is the row index from the list screen, which is also the index into this
            // same list.
            bean = LearnPointManager.getInstance().getPointBeans().get(position);
            actionBar.setTitle(getString(com.peldeno.serverlibray.R.string.endurancePointDetail));
        }else{
            actionBar.setTitle(getString(com.peldeno.serverlibray.R.string.enduranceAddPoint));
        }

        initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh started in onResume; onResume starts it again when the screen returns.
        SurveyDataRefreshManager.getInstance(getApplicationContext()).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is set before angle reading starts, so the first angle callbacks reach this
        // activity.
        SurveyDataRefreshManager.getInstance(this).setiDataRecieve(this);
        SurveyDataRefreshManager.getInstance(this).startGetAngle(this);
    }
}

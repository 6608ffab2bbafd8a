/*
 * Edits the grid scale setting. The user enters a scale factor and an elevation, and a read-only
 * grid factor is recomputed from them on every edit. onCreate binds the three fields and loads
 * parameter row 1 through initUI. It then attaches text watchers that validate each input and call
 * calcGrid, which also refreshes the dScale, dElev and dGrid fields. The confirm button validates
 * again, copies those fields into params together with any GridSwitch change made by the enable
 * and disable buttons, and writes row 1 back.
 */
package com.garnovex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;

import java.math.BigDecimal;

public class SettingItemPageGrid extends CustomActivity implements View.OnClickListener {

    private Parmas params;
    /**
     * Radius in metres used by calcGrid: grid = radius / (radius + elevation) × scale.
     */
    private double dRadius = 6372000.0;

    private EditText etScale = null;
    private EditText etElev = null;
    private EditText etGrid = null;

    /**
     * Working copies of the three values. They start from the stored row, calcGrid replaces them
     * after each successful edit, and onClick saves whatever they hold.
     */
    private float dScale = 0.0f;
    private float dElev = 0.0f;
    private float dGrid = 0.0f;

    /**
     * Empty fields fall back to their hint text, the same way calcGrid does. Accepted ranges are
     * 0.99 to 1.01 for scale and -9999 to 9999 for elevation, both inclusive. Any parse failure,
     * such as "-" alone, shows the invalid-input toast and returns false instead of throwing.
     */
    private boolean CheckIuputValue() {
        try {
            String sScale = etScale.getText().toString();
            if (TextUtils.isEmpty(sScale))
                sScale = etScale.getHint().toString();

            String sElev = etElev.getText().toString();
            if (TextUtils.isEmpty(sElev))
                sElev = etElev.getHint().toString();

            if (Double.valueOf(sScale) < 0.99 || Double.valueOf(sScale) > 1.01) {
                Toast.makeText(this, this.getResources().getString(R.string.ScaleError), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (Double.valueOf(sElev) < -9999 || Double.valueOf(sElev) > 9999) {
                Toast.makeText(this, this.getResources().getString(R.string.ElevError), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, this.getResources().getString(R.string.DistanceInputInvalit), Toast.LENGTH_SHORT).show();

            return false;
        }
    }

    private void initUI() {

        ContentProviderManager.Instance(this);
        params = ContentProviderManager.query(1);

        dScale = params.FScale;
        dElev = params.IElev;
        dGrid = params.FGrid;

        // The fields are filled before onCreate attaches the watchers, so loading does not trigger
        // calcGrid and the stored grid value is shown as is.
        etScale.setText(String.valueOf(dScale));
        etElev.setText(String.valueOf(dElev));
        etGrid.setText(String.valueOf(dGrid));

        // Only the button for the opposite action is visible. With the switch on, Disable shows
        // and Enable is hidden; for GridSwitch 0 the visibility is left as the layout defines it.
        if (params.GridSwitch == 1) {
            Button buttonEnable = findViewById(com.garnovex.totalStationServer.R.id.buttonEnable);
            Button buttonDisable = findViewById(com.garnovex.totalStationServer.R.id.buttonDisable);

            buttonEnable.setVisibility(View.GONE);
            buttonDisable.setVisibility(View.VISIBLE);
        }

        findViewById(com.garnovex.totalStationServer.R.id.buttonEnable).setOnClickListener(this);
        findViewById(com.garnovex.totalStationServer.R.id.buttonDisable).setOnClickListener(this);
    }

    /**
     * Example: scale 1.0 and elevation 1000 give 6372000 / 6373000 × 1.0 ≈ 0.999843, which rounds
     * half-up to 4 places as 0.9998. The result is returned as text for etGrid and is also stored
     * in the fields that onClick saves. Float.valueOf throws on unparsable text, which is why both
     * watchers parse the same text first.
     */
    public String calcGrid() {

        String sScale = TextUtils.isEmpty(etScale.getText()) ? etScale.getHint().toString() : etScale.getText().toString();
        String sElev = TextUtils.isEmpty(etElev.getText()) ? etElev.getHint().toString() : etElev.getText().toString();

        dScale = Float.valueOf(sScale);
        dElev = Float.valueOf(sElev);

        dGrid = (float) (dRadius / (dRadius + dElev) * dScale);
        // The float is widened to its exact binary value before rounding to 4 decimals, then
        // narrowed back to float.
        BigDecimal bDecimal = new BigDecimal(dGrid);
        dGrid = bDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();

        return String.valueOf(dGrid);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonSure) {
            if (CheckIuputValue() == false) {
                return;
            }

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            params.FScale = dScale;
            params.IElev = dElev;
            params.FGrid = dGrid;

            // The whole params object is written to row 1, including a GridSwitch toggled by the
            // buttons below. A toggle made without pressing confirm is never saved.
            ContentProviderManager.Instance(this).update(1, params);

            finish();
            return;
        }
        switch (v.getId()) {
            case com.garnovex.totalStationServer.R.id.buttonEnable:
                // Toggling only changes the in-memory params and swaps which button is visible.
                params.GridSwitch = 1;
                findViewById(com.garnovex.totalStationServer.R.id.buttonEnable).setVisibility(View.GONE);
                findViewById(com.garnovex.totalStationServer.R.id.buttonDisable).setVisibility(View.VISIBLE);
                break;
            case com.garnovex.totalStationServer.R.id.buttonDisable:
                params.GridSwitch = 0;
                findViewById(com.garnovex.totalStationServer.R.id.buttonEnable).setVisibility(View.VISIBLE);
                findViewById(com.garnovex.totalStationServer.R.id.buttonDisable).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(com.garnovex.totalStationServer.R.layout.layout_setting_grid);

        etGrid = super.findViewById(com.garnovex.totalStationServer.R.id.EditTextShowGrid);
        etScale = super.findViewById(com.garnovex.totalStationServer.R.id.EditTextShowScale);
        etElev = super.findViewById(com.garnovex.totalStationServer.R.id.EditTextShowElev);

        initUI();

        etScale.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String sScale = s.toString();
                    if (TextUtils.isEmpty(sScale))
                        sScale = etScale.getHint().toString();

                    // An out-of-range scale only shows a warning, and the grid is still
                    // recalculated. Only a parse failure returns early and leaves etGrid
                    // unchanged.
                    if (Double.valueOf(sScale) < 0.99 || Double.valueOf(sScale) > 1.01) {
                        Toast.makeText(SettingItemPageGrid.this, getResources().getString(R.string.ScaleError), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                etGrid.setText(calcGrid());
            }
        });

        etElev.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String sElev = s.toString();
                    if (TextUtils.isEmpty(sElev))
                        sElev = etElev.getHint().toString();

                    // Elevation follows the same rule: a value out of range warns but still
                    // recalculates, while unparsable text skips the recalculation.
                    if (Double.valueOf(sElev) < -9999 || Double.valueOf(sElev) > 9999) {
                        Toast.makeText(SettingItemPageGrid.this, getResources().getString(R.string.ElevError), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

                etGrid.setText(calcGrid());
            }
        });

        // The grid field is output only; its value comes solely from calcGrid.
        etGrid.setEnabled(false);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(this.getResources().getString(R.string.Grid));

        findViewById(R.id.buttonSure).setOnClickListener(this);
    }

}

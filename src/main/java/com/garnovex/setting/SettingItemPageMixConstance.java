/*
 * Edits the multiplicative and additive distance constants for three targets (no selection,
 * reflecting plate, prism), keeping one pair per target but showing only the pair for the selected
 * target. initData loads parameter row 1 and formats the six stored constants into string slots.
 * initUI attaches input filters and text watchers that copy each edit into the selected target's
 * slot, then shows the first target's pair. The target dialog calls back into
 * onNewCustomDialogSingleSelectedListener to switch which slots the two fields show and write. The
 * confirm button parses all six slots into params, mirrors them into the program config, stores
 * row 1 and sends a CONST command.
 */
package com.garnovex.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.Parmas;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.customwidget.DecimalDigitsInputFilter;
import com.garnovex.manager.SettingManager;

import java.util.ArrayList;
import java.util.Locale;

/*
 *混合添加常数
 */
public class SettingItemPageMixConstance extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    private Parmas params;
    /**
     * Labels for the target dialog in index order 0, 1, 2. The same index picks the slot set One,
     * Two or Three.
     */
    private ArrayList<String> ArrayLinerTypeList = new ArrayList<>();
    /**
     * Index of the target whose constants the two fields currently show and edit. The watchers
     * write into the slots for this index.
     */
    private int selectIndex = 0;
    private EditText editTextShowMulConstant = null;
    private EditText editTextShowPlusConstant = null;
    //暂存固定字符串
    private String multOne = "0";
    /**
     * Slots One, Two and Three map to the N, R and P fields of Parmas, as the confirm handler
     * shows. Each slot holds either text that just parsed as a double, "0", or a one-decimal
     * formatted stored value.
     */
    private String multTwo = "0";
    private String multThree = "0";
    private String plusOne = "0";
    private String plusTwo = "0";
    private String plusThree = "0";

    private void initData() {
        params = ContentProviderManager.query(1);
        ArrayLinerTypeList.clear();
        ArrayLinerTypeList.add(getResources().getString(R.string.noSelect));
        ArrayLinerTypeList.add(getResources().getString(R.string.ReflectingPlate));
        ArrayLinerTypeList.add(getResources().getString(R.string.Prism));
        // A stored NaN is shown as 0. Locale.ENGLISH keeps a dot as the decimal separator, so
        // Double.valueOf can parse the slot at save time; for example, 30 becomes "30.0".
        multOne = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.MultipleConstanceN) ? 0 : params.MultipleConstanceN);
        multTwo = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.MultipleConstanceR) ? 0 : params.MultipleConstanceR);
        multThree = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.MultipleConstanceP) ? 0 : params.MultipleConstanceP);
        plusOne = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.PlusConstanceN) ? 0 : params.PlusConstanceN);
        plusTwo = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.PlusConstanceR) ? 0 : params.PlusConstanceR);
        plusThree = String.format(Locale.ENGLISH, "%.1f", Double.isNaN(params.PlusConstanceP) ? 0 : params.PlusConstanceP);

        // The starting target comes from ControlDataSourceGlobalUtil.p.EDM and is used directly as
        // the 0–2 index into the labels and slots.
        selectIndex = ControlDataSourceGlobalUtil.p.EDM;
    }

    private void initUI() {

        findViewById(R.id.layoutTargetSelect).setOnClickListener(this);


        editTextShowMulConstant = findViewById(R.id.EditTextShowMulConstant);
        editTextShowPlusConstant = findViewById(R.id.EditTextShowPlusConstant);
        editTextShowMulConstant.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
        editTextShowPlusConstant.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
        editTextShowMulConstant.addTextChangedListener(new TextWatcher() {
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
                // Each edit is parsed. A magnitude over 10 is replaced by "10" whatever its sign,
                // and that setText re-enters this watcher with "10". The field's current text, not
                // s, is then stored in the selected slot, so the clamped value is what gets kept.
                if (s.length() > 0) {
                    try {
                        double dis = Double.parseDouble(s.toString());
                        if (Math.abs(dis) > 10) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.MultipleError), Toast.LENGTH_SHORT).show();
                            //乘常数不能超过10
                            editTextShowMulConstant.setText("10");
                        }
                        switch (selectIndex) {
                            case 0:
                                multOne = s.length() == 0 ? "0" : editTextShowMulConstant.getText().toString();
                                break;
                            case 1:
                                multTwo = s.length() == 0 ? "0" : editTextShowMulConstant.getText().toString();
                                break;
                            case 2:
                                multThree = s.length() == 0 ? "0" : editTextShowMulConstant.getText().toString();
                                break;
                        }
                    } catch (Exception ex) {
                        // Unparsable input such as "-" or "." leaves the slot at its last valid
                        // value.
                        ex.printStackTrace();
                    }
                } else {
                    switch (selectIndex) {
                        case 0:
                            multOne = "0";
                            break;
                        case 1:
                            multTwo = "0";
                            break;
                        case 2:
                            multThree = "0";
                            break;
                    }
                }
            }
        });
        editTextShowPlusConstant.addTextChangedListener(new TextWatcher() {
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
                if (s.length() > 0) {
                    try {
                        double dis = Double.parseDouble(s.toString());
                        // The additive constant follows the same scheme with a limit of 100, but
                        // keeps the sign: 150 becomes "100" and -150 becomes "-100".
                        if (Math.abs(dis) > 100) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.PlusError), Toast.LENGTH_SHORT).show();
                            //加常数不能超过100
                            editTextShowPlusConstant.setText(dis > 0 ? "100" : "-100");
                        }
                        switch (selectIndex) {
                            case 0:
                                plusOne = s.length() == 0 ? "0" : editTextShowPlusConstant.getText().toString();
                                break;
                            case 1:
                                plusTwo = s.length() == 0 ? "0" : editTextShowPlusConstant.getText().toString();
                                break;
                            case 2:
                                plusThree = s.length() == 0 ? "0" : editTextShowPlusConstant.getText().toString();
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    switch (selectIndex) {
                        case 0:
                            plusOne = "0";
                            break;
                        case 1:
                            plusTwo = "0";
                            break;
                        case 2:
                            plusThree = "0";
                            break;
                    }
                }
            }
        });
        // Parses the six slots into params, mirrors the same strings into ProgramConfigWrapper,
        // shows a success toast and writes row 1. It then sends a CONST command built from a newly
        // constructed Parmas, not from params. The slot rule above means Double.valueOf always
        // receives text that parsed before.
        findViewById(R.id.buttonSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.PlusConstanceN = Double.valueOf(plusOne);
                params.PlusConstanceP = Double.valueOf(plusThree);
                params.PlusConstanceR = Double.valueOf(plusTwo);
                params.MultipleConstanceN = Double.valueOf(multOne);
                params.MultipleConstanceP = Double.valueOf(multThree);
                params.MultipleConstanceR = Double.valueOf(multTwo);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstanceNo(multOne);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstanceReflecting(multTwo);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setMultiConstancePrime(multThree);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstanceNo(plusOne);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstanceReflecting(plusTwo);
                ProgramConfigWrapper.GetInstance(getApplicationContext()).setPlusConstancePrime(plusThree);

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ParamSetSuccess), Toast.LENGTH_SHORT).show();
                ContentProviderManager.Instance(getApplicationContext()).update(1, params);
                SettingManager.GetInstance(getApplicationContext()).SendCommd(new Parmas(), "CONST");
            }
        });
        // This runs last so the fields show the starting target's pair. The watchers fire on those
        // setText calls and store the same text back into that target's slots.
        onNewCustomDialogSingleSelectedListener(1, selectIndex, ArrayLinerTypeList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutTargetSelect) {
            // The dialog opens with the current target preselected. The choice comes back through
            // onNewCustomDialogSingleSelectedListener, which ignores dialogId.
            CustomSelectTemplateDialog dialog = CustomSelectTemplateDialog.newInstance(getResources().getString(R.string.TargetSelect),
                    ArrayLinerTypeList,
                    selectIndex,
                    1);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mix_constance);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(this.getResources().getString(R.string.mix));

        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int dialogId, int index, ArrayList<String> items) {
        ((TextView) findViewById(R.id.textViewtTargetSelect)).setText(items.get(index));
        // selectIndex must change before the setText calls. The watchers fire on setText and write
        // into the slot for selectIndex, so switching afterwards would overwrite the previous
        // target's constants with the new target's values.
        selectIndex = index;
        switch (selectIndex) {
            case 0:
                editTextShowMulConstant.setText(multOne);
                editTextShowPlusConstant.setText(plusOne);
                break;
            case 1:
                editTextShowMulConstant.setText(multTwo);
                editTextShowPlusConstant.setText(plusTwo);
                break;
            case 2:
                editTextShowMulConstant.setText(multThree);
                editTextShowPlusConstant.setText(plusThree);
                break;
        }
    }
}

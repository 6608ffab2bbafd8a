/*
 * Lets the user create a new prism entry or edit an existing one, then save it through
 * PrismModuleManage. onCreate reads the "position" extra, where -1 means a new entry. initData
 * loads or builds the PrismBean, and initUI then fills the form and watches the constant field.
 * Each edit to the constant recomputes the derived reading on screen. The save button checks the
 * form, writes the fields back into the bean, then adds or updates it and closes on success.
 */
package com.garnovex.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldeno.serverlibray.R;
import com.peldeno.survey.PrismBean;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditText;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.manager.PrismModuleManage;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class SettingPrismModuleAct extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    private final Context context = this;
    private PrismBean prismBean;
    private ArrayList<String> typeList;
    /**
     * Holds the constant as it appears on screen, which is 1000 times the value kept in PrismBean;
     * for example, a stored 0.03 is shown and edited as 30.0.
     */
    private float constant;//常量
    /**
     * Text of the derived reading, which is the on-screen constant plus 34.4; it starts as the
     * bean's stored text and is replaced only when a new in-range value parses.
     */
    private String leicaConstant;
    /**
     * False while the constant field holds text that does not parse; saving is refused while it is
     * false.
     */
    private boolean constantValid = true;
    /**
     * Used directly as an index into typeList, where index 0 is the no-reflector entry.
     */
    private int typeSelected = 1;//1表示棱镜 2表示平板
    /**
     * -1 selects a new bean; any other value is an index into PrismModuleManage's list. The
     * field's initial 0 is the fallback when the intent has no extra.
     */
    private int position;
    private CustomEditText etPrismName;
    private CustomEditText etPrismConstant;
    private CustomEditText etPrismCreator;
    private TextView tvLeicaConstant;
    private TextView tvPrismType;

    private void initData() {
        if (position == -1) prismBean = new PrismBean("", 0, 1, "", false);
        else prismBean = PrismModuleManage.getInstance().getPrismBeans().get(position);
        typeSelected = prismBean.getType();
        constant = 1000f * prismBean.getConstant();
        leicaConstant = prismBean.getLeicaConstant();
        typeList = new ArrayList<>();
        // The order of these adds must match the type codes 0, 1 and 2, because typeSelected and
        // the bean's type index this list directly.
        typeList.add(getString(R.string.noReflectorDefined));
        typeList.add(getString(R.string.reflectorPrism));
        typeList.add(getString(R.string.reflectorPlate));
    }

    private void initUI() {
        LinearLayout llPrismType = (LinearLayout) findViewById(com.garnovex.totalStationServer.R.id.llPrismType);
        etPrismName = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPrismName);
        etPrismConstant = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPrismConstant);
        etPrismCreator = (CustomEditText) findViewById(com.garnovex.totalStationServer.R.id.etPrismCreator);
        tvLeicaConstant = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvLeicaConstant);
        tvPrismType = (TextView) findViewById(com.garnovex.totalStationServer.R.id.tvPrismType);
        Button btnSave = (Button) findViewById(com.garnovex.totalStationServer.R.id.btnSave);

        llPrismType.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        etPrismName.setText(prismBean.getName());
        // Shows one decimal, so a stored -0.0175 appears as "-17.5". This runs before the watcher
        // is added below, so it does not fire onTextChanged, and constant and leicaConstant keep
        // the values from initData.
        etPrismConstant.setText(String.format(Locale.ENGLISH, "%.01f", 1000f * prismBean.getConstant()));
        tvLeicaConstant.setText(prismBean.getLeicaConstant());
        tvPrismType.setText(typeList.get(typeSelected));
        etPrismCreator.setText(prismBean.getCreator());

        etPrismConstant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String constantString = charSequence + "";
                try {
                    constant = Float.parseFloat(constantString);
                    constantValid = true;
                    // Values beyond ±100 are rejected. Setting the text to "0" fires this watcher
                    // again, which parses 0 and shows "34.4", so the rejected value does not stay
                    // in constant.
                    if(Math.abs(constant)>100) {
                        Toast.makeText(context,getString(R.string.constantErrorTip),Toast.LENGTH_SHORT).show();
                        etPrismConstant.setText("0");
                        return;
                    }
                    // For example, -34.4 gives "0.0" and 12 gives "46.4".
                    leicaConstant = String.format(Locale.ENGLISH, "%.01f", constant + 34.4);
                    tvLeicaConstant.setText(leicaConstant);
                } catch (NumberFormatException e) {
                    // Partial input such as "" or "-" clears the display and blocks saving. constant and
                    // leicaConstant keep their last parsed values.
                    constantValid = false;
                    tvLeicaConstant.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.garnovex.totalStationServer.R.id.llPrismType) {
            // The last argument 0 is the dialog id that comes back as case 0 in
            // onNewCustomDialogSingleSelectedListener; typeSelected preselects the current type.
            CustomSelectTemplateDialog.newInstance(getResources().getString(R.string.prismType), typeList, typeSelected, 0).
                    show(getFragmentManager(), "dialog");
        } else if (id == com.garnovex.totalStationServer.R.id.btnSave) {
            // Saving needs the name, constant and creator fields to be non-empty and the constant
            // to have parsed.
            if (TextUtils.isEmpty(etPrismName.getText()) || TextUtils.isEmpty(etPrismConstant.getText())
                    || TextUtils.isEmpty(etPrismCreator.getText()) || !constantValid) {
                Toast.makeText(context, getString(R.string.paramsNoEnough), Toast.LENGTH_SHORT).show();
            } else {
                prismBean.setName(etPrismName.getText().toString());
                // Converts the on-screen value back to the stored unit, the reverse of the
                // multiplication in initData.
                prismBean.setConstant(constant / 1000);
                prismBean.setLeicaConstant(leicaConstant);
                prismBean.setType(typeSelected);
                prismBean.setCreator(etPrismCreator.getText().toString());
                boolean success;
                // If the manager returns false, the activity stays open and only the failure toast
                // is shown.
                if (position == -1) success = PrismModuleManage.getInstance().add(prismBean);
                else success = PrismModuleManage.getInstance().update(position, prismBean);
                if (success) {
                    Toast.makeText(context, getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
                    finish();
                } else Toast.makeText(context, getString(R.string.saveFail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garnovex.totalStationServer.R.layout.act_prism);
        // requireNonNull throws if the activity has no action bar.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        // position must be read before initData, which uses it to choose between a new bean and an
        // existing one. initData must also run before initUI, which reads prismBean and typeList.
        position = getIntent().getIntExtra("position", position);
        getActionBar().setTitle(position == -1 ? getString(R.string.addPrismModule) : getString(R.string.updatePrismModule));
        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int id, int position, ArrayList<String> templates) {
        switch (id) {
            case 0:
                // Here position is the index chosen in the dialog and shadows the field of the
                // same name, so the index of the prism being edited is not changed.
                typeSelected = position;
                prismBean.setType(position);
                tvPrismType.setText(typeList.get(prismBean.getType()));
                break;
        }
    }
}

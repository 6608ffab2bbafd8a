/*
 * Lists the stored prism modules, marks the selected one, and lets the user select, edit, delete
 * or add modules. Data and list are reloaded from PrismModuleManage in every onResume, so changes
 * made in SettingPrismModuleAct appear on return. A row tap stores its index in click. It then
 * either acts at once or opens a CustomSelectTemplateDialog, whose choice comes back through
 * onNewCustomDialogSingleSelectedListener and acts on click. Selecting a module writes its
 * constant, scaled by 1000, into parameter record 1 through ContentProviderManager and closes the
 * page.
 */
package com.garnovex.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.PrismBean;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomSelectTemplateDialog;
import com.garnovex.manager.PrismModuleManage;
import com.garnovex.totalStationServer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SettingPagePrismModuleListAct extends CustomActivity implements View.OnClickListener, CustomSelectTemplateDialog.onNewCustomDialogSelectedListener {

    private final Context context = this;

    private List<PrismBean> prismBeans;
    /**
     * Index of the selected module, taken from PrismModuleManage or set on selection; it is
     * compared with click to decide what a tap offers.
     */
    private int select;
    private SelectedAdapter adapter;
    private ArrayList<String> data;
    /**
     * Row index of the last tap, -1 before any tap. The dialog callback relies on it still naming
     * the tapped row.
     */
    private int click = -1;

    private void initData() {
        PrismModuleManage.getInstance().updateLists();
        prismBeans = PrismModuleManage.getInstance().getPrismBeans();
        select = PrismModuleManage.getInstance().getIndexSelected();
    }

    private void initUI() {
        ListView lvPrismModule=findViewById(R.id.lvPrismModule);
        adapter = new SelectedAdapter(context, prismBeans);
        adapter.setSelectItem(select);
        lvPrismModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click = position;
                // On the row that is already selected, the first four rows only show a toast;
                // later rows open the editor for that index.
                if (select == position){
                    if (position < 4){
                        Toast.makeText(SettingPagePrismModuleListAct.this, getString(com.peldeno.serverlibray.R.string.selectedPrismModule), Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(context, SettingPrismModuleAct.class);
                        intent.putExtra("position", click);
                        startActivity(intent);
                    }
                }else {
                    // The first four rows get only Select. Later rows get Select, Delete and Edit,
                    // so option indexes 0, 1 and 2 map to those actions in the callback.
                    if (position < 4){
                        data = new ArrayList<>();
                    }else {
                        data = new ArrayList<>();
                        data.add(getString(com.peldeno.serverlibray.R.string.select));
                        data.add(getString(com.peldeno.serverlibray.R.string.delete));
                    }
                    data.add(getString(position < 4 ? com.peldeno.serverlibray.R.string.select : com.peldeno.serverlibray.R.string.edit));
                    CustomSelectTemplateDialog.newInstance(getResources().getString(com.peldeno.serverlibray.R.string.globalOperate), data, 0, 1).show(getFragmentManager(), "dialog");
                }
            }
        });
        lvPrismModule.setAdapter(adapter);
        findViewById(R.id.btnAddModule).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddModule){
            Intent intent = new Intent(context, SettingPrismModuleAct.class);
            // A new module is opened with position -1, while edits pass the row index.
            intent.putExtra("position", -1);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_prism_list);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(com.peldeno.serverlibray.R.string.prismModuleList));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        initUI();
    }

    @Override
    public void onNewCustomDialogSingleSelectedListener(int id, int position, ArrayList<String> array) {
        // Id 0 deletes the tapped module directly; id 1 reads position as the index of the chosen
        // option.
        switch (id){
            case 0:
                PrismModuleManage.getInstance().delete(click);
                adapter.setSelectItem(PrismModuleManage.getInstance().getIndexSelected());
                adapter.notifyDataSetChanged();
                break;
            case 1:
                switch (position){
                    case 0:
                        // Only a real change updates the manager and the parameters; for example,
                        // a constant of -0.03 is stored in IPsm as about -30.0. The page closes
                        // either way.
                        if (select != click){
                            PrismModuleManage.getInstance().updateSelected(click, select);
                            select = click;
                            Parmas parmas = ContentProviderManager.query(1);
                            parmas.IPsm = prismBeans.get(click).getConstant() * 1000.0f;
                            ContentProviderManager.Instance(context).update(1, parmas);
                        }
                        finish();
                        break;
                    case 1:
                        PrismModuleManage.getInstance().delete(click);
                        // After a delete, select is re-read from the manager rather than kept, so
                        // it matches whatever index the manager holds after the removal.
                        select = PrismModuleManage.getInstance().getIndexSelected();
                        adapter.setSelectItem(select);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        Intent intent = new Intent(context, SettingPrismModuleAct.class);
                        intent.putExtra("position", click);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }
}

/*
 * Lists the learned points by name, using the list object held by LearnPointManager. Tapping a row
 * opens the detail screen with that row's position, and the add button opens it with no position
 * to create a point. Each return to this screen notifies the adapter, so adds, edits and deletes
 * made on the detail screen appear.
 */
package com.garnovex.endurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.totalStationServer.R;

import java.util.List;
import java.util.Objects;

public class EndurancePointListAct extends CustomActivity {
    private List<LearnPointBean>  points;
    private LearnPointAdapter adapter;
    private void initUI(){
        points = LearnPointManager.getInstance().getPointBeans();
        adapter = new LearnPointAdapter(this,points);
        ListView listView = (ListView) findViewById(R.id.lvLimit);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), EndurancePointDetailAct.class);
                // The row position is also the index into the manager's list, because the adapter
                // shows that list in order.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), EndurancePointDetailAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_endurance_point_list);
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(com.peldeno.serverlibray.R.string.endurancePointLearn));
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter keeps the list it was given in initUI, which is the manager's own list, so
        // the notify shows changes made to that list in place.
        points = LearnPointManager.getInstance().getPointBeans();
        adapter.notifyDataSetChanged();
    }
}

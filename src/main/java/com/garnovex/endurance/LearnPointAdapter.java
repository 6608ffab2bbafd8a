/*
 * Shows a list of learned points as rows that hold only the point's name. Rows are reused: a new
 * row is inflated only when no old view is offered, and its TextView is kept in a ViewHolder
 * stored as the view's tag.
 */
package com.garnovex.endurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovex.totalStationServer.R;

import java.util.List;

public class LearnPointAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LearnPointBean> learnPoints;
    public LearnPointAdapter(Context context,List<LearnPointBean> data) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference, so changes to that list show after
        // notifyDataSetChanged.
        learnPoints = data;
    }

    @Override
    public int getCount() {
        return learnPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return learnPoints.get(position);
    }
    public final class ViewHolder {
        TextView tvPointName;
    }
    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids change when points are deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view already carries its holder in the tag, which avoids another
        // findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_learn_point, null);
            holder.tvPointName =(TextView) convertView.findViewById(R.id.tvPointName);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvPointName.setText(learnPoints.get(position).getName());
        return convertView;
    }
}

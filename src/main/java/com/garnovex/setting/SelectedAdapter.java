/*
 * Adapter that renders a list of PrismBean rows for an Android list view, showing each prism's
 * name, its constant in millimetres, a type label and its creator. At most one row is painted with
 * an opaque yellow background. Callers set that row with setSelectItem and read it back with
 * getSelectItem, and the highlight only appears when getView runs again for that row.
 */
package com.garnovex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeno.survey.PrismBean;
import com.garnovex.totalStationServer.R;

import java.util.List;
import java.util.Locale;

public class SelectedAdapter extends BaseAdapter {
    private Context context;
    private List<PrismBean> list;
    /**
     * Index of the highlighted row. The value -1 matches no position, so no row is highlighted
     * until setSelectItem is called.
     */
    private int selectItem = -1;

    public SelectedAdapter(Context context, List<PrismBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to an item while the list order
        // does not change.
        return position;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated, and its child views are cached in a ViewHolder tag, when no
        // recycled view is supplied and the list is not empty. Recycled views reuse their cached
        // holder.
        if (convertView == null && list.size() != 0) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prism_module, null);
            holder.tvPrismName = convertView.findViewById(R.id.tvPrismName);
            holder.tvPrismConstant = convertView.findViewById(R.id.tvPrismConstant);
            holder.tvPrismType = convertView.findViewById(R.id.tvPrismType);
            holder.tvPrismCreator = convertView.findViewById(R.id.tvPrismCreator);
            holder.portalLinearLayout = convertView.findViewById(R.id.portalLinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int type = list.get(position).getType();
        holder.tvPrismName.setText(list.get(position).getName());
        // The constant is multiplied by 1000 and printed with one decimal and an mm suffix, e.g.
        // 0.0175 becomes 17.5mm. Locale.ENGLISH keeps the dot as the decimal separator.
        holder.tvPrismConstant.setText(String.format(Locale.ENGLISH, "%.01f", list.get(position).getConstant()*1000) + "mm");
        // Type 1 maps to the reflector prism label and 2 to the reflector plate label. Any other
        // value maps to the no-reflector-defined label.
        holder.tvPrismType.setText(type == 1 ? context.getString(com.peldeno.serverlibray.R.string.reflectorPrism) : (type == 2 ? context.getString(com.peldeno.serverlibray.R.string.reflectorPlate) : context.getString(com.peldeno.serverlibray.R.string.noReflectorDefined)));
        holder.tvPrismCreator.setText(list.get(position).getCreator());

        // Both branches set a colour because a recycled view may still carry the highlight of a
        // previous row.
        if (selectItem == position) {
            holder.portalLinearLayout.setBackgroundColor(0xFFFFFF00);
        } else {
            holder.portalLinearLayout.setBackgroundColor(0x00000000);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvPrismName;
        private TextView tvPrismConstant;
        private TextView tvPrismType;
        private TextView tvPrismCreator;
        private LinearLayout portalLinearLayout;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}

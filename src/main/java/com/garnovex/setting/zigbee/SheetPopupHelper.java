/*
 * Builds a bottom sheet with a title, a close icon and a list of checkbox items made from the
 * given strings, through one shared instance. The static chooseItem holds the checked row: it
 * starts at the given index and changes when an item is tapped. A tap reports the new position
 * with oldPosition 0, rebuilds the rows and closes the sheet; the close icon reports the caller's
 * oldPosition and closes it. The returned dialog is not shown; the caller must show it.
 */
package com.garnovex.setting.zigbee;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garnovex.totalStationServer.R;

import java.util.List;

public class SheetPopupHelper {

    private static SheetPopupHelper helper;
    private BottomSheetDialog sheetDialog;
    private AlertDialogGridViewHolder gridViewHolder;
    /**
     * Static because the static nested adapter reads and writes it; every sheet built shares this
     * one value.
     */
    private static int chooseItem;

    private SheetPopupHelper() {

    }

    public static SheetPopupHelper getInstance() {
        synchronized (SheetPopupHelper.class) {
            if (helper == null) {
                helper = new SheetPopupHelper();
            }
        }
        return helper;
    }

    public void cancel() {
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.cancel();
        }
    }


    /**
     * index is the row checked at first; oldPosition is only passed back when the close icon is
     * tapped.
     */
    public BottomSheetDialog getGridContentView(Activity activity, String sheetTitle, List<String> s, final int index, /* 下标 */ final int oldPosition,
                                       final SheetPopupHelper.GridViewHolderListener gridViewHolderListener) {
        chooseItem = index;
        View view = LayoutInflater.from(activity).inflate(R.layout.alertdialog_grid_modify, null);

        gridViewHolder = new AlertDialogGridViewHolder(view);

        sheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        sheetDialog.setContentView(view);
        // Opens fully expanded, not at the peek height.
        sheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        // The wrapper forwards item taps to the caller and then closes the sheet; the adapter
        // never calls its closeOnClick.
        GirdAdapter adapter = new GirdAdapter(activity, s, new GridViewHolderListener() {
            @Override
            public void itemOnClick(int index, int oldPosition) {
                gridViewHolderListener.itemOnClick(index, oldPosition);
                cancel();
            }

            @Override
            public void closeOnClick(int index) {
                //not impl
            }
        });
        gridViewHolder.rvChannel.setAdapter(adapter);

        gridViewHolder.tvSheetTitle.setText(sheetTitle);
        gridViewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back the oldPosition given when the sheet was built, so the caller can
                // keep its earlier choice.
                gridViewHolderListener.closeOnClick(oldPosition);
                cancel();
            }
        });

        // Callers must call show() on this dialog themselves.
        return sheetDialog;
    }


    public AlertDialogGridViewHolder getGridViewHolder() {
        return gridViewHolder;
    }

    private static class AlertDialogGridViewHolder {
        public ImageView ivClose;
        public TextView tvSheetTitle;
        public RecyclerView rvChannel;

        public AlertDialogGridViewHolder(View contentView) {
            ivClose = contentView.findViewById(R.id.ivClose);
            tvSheetTitle = contentView.findViewById(R.id.tvSheetTitle);
            rvChannel = contentView.findViewById(R.id.rvChannel);
        }
    }

    public interface GridViewHolderListener {
        void itemOnClick(int index, int oldPosition);

        void closeOnClick(int oldPosition);
    }

    private static class GirdAdapter extends RecyclerView.Adapter<GirdAdapter.MyViewHolder> {
        private Activity activity;
        private List<String> mList;
        private GridViewHolderListener itemOnClickListener;

        public GirdAdapter(Activity activity, List<String> mList, GridViewHolderListener itemOnClickListener) {
            this.activity = activity;
            this.mList = mList;
            this.itemOnClickListener = itemOnClickListener;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.cbChannel.setText(mList.get(position));
            holder.cbChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position, not the bound position, in case rows
                    // have moved since binding.
                    chooseItem = holder.getAdapterPosition();
                    // oldPosition is always 0 for item taps, so callers get the previous choice
                    // only through closeOnClick.
                    itemOnClickListener.itemOnClick(chooseItem, 0);
                    // Rebinding every row clears the old check, e.g. with three rows and row 1
                    // checked, tapping row 2 leaves only row 2 checked.
                    notifyDataSetChanged();
                }
            });
            // Set on every bind, so a recycled checkbox never keeps an old row's state.
            holder.cbChannel.setChecked(position == chooseItem);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_sheet_grid, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox cbChannel;

            public MyViewHolder(View itemView) {
                super(itemView);
                cbChannel = itemView.findViewById(R.id.cbChannel);
            }
        }
    }
}

/*
 * Shows each cursor row as a list item displaying its SAVE_NAME value. newView inflates the item
 * layout and stores a ViewHolder as its tag. bindView reads that holder back and fills it from the
 * current row. getInstance supplies the fixed layout and the column-to-view mapping.
 */
package com.garnovex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeno.serverlibray.R;

public class NetItemsBasicAdapter extends SimpleCursorAdapter {
	
    /**
     * from and to pair up by index, so SAVE_NAME maps to textViewSaveName.
     */
    private static String[] from = {"SAVE_NAME"};
	
	private static int[] to = {R.id.textViewSaveName};
	
    private LayoutInflater miInflater;
    
    public NetItemsBasicAdapter(final Context context, final int layout, final Cursor c, final String[] from, final int[] to, final int flags) {
    	
        super(context, layout, c, from, to, flags);
        
        miInflater = LayoutInflater.from(context);
        
    }
    
    public static NetItemsBasicAdapter getInstance(final Context context, final Cursor c) {
    	
    	return new NetItemsBasicAdapter(context, R.layout.layout_setting_net_data_item, c, from, to, 0);
    	
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	
        // Relies on the view having come from newView, which always sets this tag.
        final ViewHolder holder = (ViewHolder) view.getTag();
        
        // The cursor must contain _ID and SAVE_NAME, because getColumnIndex returns -1 for a
        // missing column.
        holder.id_2 = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        
        Log.i("Show", String.valueOf(holder.id_2));
        holder.saveNameTextView.setText(cursor.getString(cursor.getColumnIndex("SAVE_NAME")));
        
    }

    @Override
    public void changeCursor(final Cursor cursor) {
    	
        // swapCursor does not close the old cursor, so closing it is left to the caller.
        swapCursor(cursor);
        
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	
        // Uses the same layout that getInstance passes to the superclass; passing false lets the
        // list attach the view itself.
        final View view = miInflater.inflate(R.layout.layout_setting_net_data_item, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
        
    }

    public class ViewHolder {

        public TextView saveNameTextView;
        
        public long id_2;

        public ViewHolder(View view) {
        	
            // With a null view, saveNameTextView stays null, and bindView would then fail.
            if (view == null) return;
            
            saveNameTextView = (TextView) view.findViewById(R.id.textViewSaveName);
            
        }
    }

 
}

/*
 * Fills a list with list_row views, one per FcmMessage, showing title, sender, message text and
 * arrival time. As in HistoryAdapter, each view's TextViews are cached in a ViewHolder kept in the
 * view tag. The message size follows the "fontsizepref" preference. Unlike HistoryAdapter, the
 * message is shown as stored, without URL decoding.
 */
package com.obretec.pushmsgfcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapter extends BaseAdapter {
	String TAG = "LazyAdapter";
	private String adaptview;
	private Context activity;
	private List<FcmMessage> data;
	private LayoutInflater inflater;
	
	/**
	 * The caller's list is held, not copied, so getCount and getView see later changes made to it.
	 */
	public LazyAdapter(Context context, LinkedList<FcmMessage> msgList,String adaptview) {
        activity = context;
        data=msgList;
        this.adaptview = adaptview;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
        return data.size();
    }

    /**
     * The item and its id are both the row index: row 4 gives Integer 4 and id 4.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public class ViewHolder{
        public TextView titleTV,arrivedFrom, messageTV, dateTimeTV;
        public LinearLayout rellay_listrow;
    }
    
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	
		ViewHolder holder = null;
        
        // A layout is inflated only when there is no recycled view. Its five views are then cached
        // in the tag.
        if (convertView == null) {
        	
        	convertView = inflater.inflate(R.layout.list_row, parent, false);
            
            holder = new ViewHolder();
            holder.rellay_listrow = (LinearLayout) convertView.findViewById(R.id.rellay_listrow);
            holder.arrivedFrom = (TextView) convertView.findViewById(R.id.arrivedFrom);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTxt);
            holder.messageTV = (TextView) convertView.findViewById(R.id.messageTxt);
            holder.dateTimeTV = (TextView) convertView.findViewById(R.id.arrivedTime);
            
            convertView.setTag(holder);
        }
        else
		{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final FcmMessage gcm = data.get(position);

		String msg = gcm.getMessage();
		Log.e(TAG, "msg : "+msg);

		// Title and sender are trimmed, so a null title or sender throws here. The message text is
		// not trimmed.
		String title = gcm.getTitle().trim();
		holder.titleTV.setText(title);

		String frm = gcm.getSender().trim();
		holder.arrivedFrom.setText(frm);
		holder.messageTV.setText(gcm.getMessage());

		// The size is set on every bind so recycled rows reset: Medium 22dp, Large 26dp, and
		// anything else 18dp, matched ignoring case.
		try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			String fontsize = sharedPreferences.getString("fontsizepref", "Small");
			if (fontsize.equalsIgnoreCase("Medium")) {
				holder.messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			} else if (fontsize.equalsIgnoreCase("Large")) {
				holder.messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			} else {
				holder.messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		} catch (Exception e) {
			// keep the default text size
		}
		// Concatenating with "" shows a null date as the text "null" instead of throwing.
		holder.dateTimeTV.setText("" + gcm.getDateTime());

		return convertView;
	}
    
}

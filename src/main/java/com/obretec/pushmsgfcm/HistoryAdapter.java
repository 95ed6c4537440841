/*
 * Fills a list with history_row views, one per FcmHistory entry in the supplied list, showing its
 * time, group and message. Each row view caches its TextViews in a ViewHolder stored as the view's
 * tag, so recycled rows skip findViewById. Message text is URL-decoded before display. Its size
 * follows the "fontsizepref" shared preference on every bind.
 */
package com.obretec.pushmsgfcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private List<FcmHistory> items = null;
    private Context activity;
    private LayoutInflater inflater;
    private List<FcmHistory> detaillist3;
	
    public HistoryAdapter(Context a, List<FcmHistory> m) {
        activity = a;
        items = m;
        this.detaillist3 = m;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public int getCount() {
		return items.size();
	}
	
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }

    
    @Override
	public View getView(final int position, View vi, ViewGroup parent) {
    	
		ViewHolder holder = null;
        
        // A view is inflated only when the list has none to recycle. Its three TextViews are
        // looked up once and kept in the tag for later reuse.
        if (vi == null) {
        	
            vi = inflater.inflate(R.layout.history_row, parent, false);
            
            holder = new ViewHolder();
            holder.arrivedTime = (TextView) vi.findViewById(R.id.arrivedTime); 
            holder.arrivedFrom = (TextView) vi.findViewById(R.id.arrivedFrom);
            holder.messageTxt = (TextView) vi.findViewById(R.id.messageTxt);
            
            vi.setTag(holder);
        }
        else
		{
            holder = (ViewHolder) vi.getTag();
        }
        
        final FcmHistory message = items.get(position);
        
        // A null time or group makes trim() throw here, and nothing in getView catches it.
        holder.arrivedTime.setText("" + message.getMsgDateTime().trim());
        holder.arrivedFrom.setText("" + message.getGroup1().trim());
        
        String messagetext = null;
        try {
			messagetext = message.getMessage1();

			// Decoding turns %XX escapes and '+' into characters, so "Hi+there%21" shows as "Hi
			// there!". A malformed escape or a null message throws, and the catch then shows the
			// stored text unchanged.
			holder.messageTxt.setText(URLDecoder.decode(messagetext, "UTF-8"));

		} catch (Exception ex) {
			// show the raw text when it cannot be decoded
			holder.messageTxt.setText(message.getMessage1());
		}
        try {
	        // The size is set on every bind so a recycled row drops its old size: "Medium" gives
	        // 22dp, "Large" 26dp, and anything else, including the "Small" default, 18dp. The
	        // match ignores case.
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			String fontsize = sharedPreferences.getString("fontsizepref", "Small");
			if(fontsize.equalsIgnoreCase("Medium")){
				holder.messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			}else if(fontsize.equalsIgnoreCase("Large")){
				holder.messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			}else{
				holder.messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
        } catch (Exception ex1) {
			// keep the default text size
		}	
		return vi;
	}
    
    public class ViewHolder{
        public TextView arrivedTime, arrivedFrom, messageTxt;
    }


}

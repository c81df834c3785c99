/*
 * List adapter that draws one row per booking, showing the slot start time, the doctor and clinic
 * names, the member name and the user key. Each row's four text views are looked up once, when the
 * row is inflated, and kept in a holder tagged on the row, so recycled rows skip the lookups.
 */
package com.ralvatro.asterams.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvatro.asterams.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookedSlotAdapter extends ArrayAdapter<BukngDet> {
	Context context; 
	int layoutResourceId;    
	List<BukngDet> slotlist;     
	public BookedSlotAdapter(Context context, int layoutResourceId,List<BukngDet> slotlist) {
	    super(context, layoutResourceId, slotlist);
	    this.context = context;
	    this.slotlist = slotlist;
	    this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    TextHolder holder = null;

	    if (row == null) {
	    	// The constructor's context must be an Activity, since it is cast to one here to reach
	    	// the layout inflater.
	    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);

	        holder = new TextHolder();
	        holder.txtName = (TextView) row.findViewById(R.id.txtName);
	        holder.txtRelation = (TextView) row.findViewById(R.id.txtRelation);
	        holder.txtPatient = (TextView) row.findViewById(R.id.txtPatient);
	        holder.txtUsrPk = (TextView) row.findViewById(R.id.bk_UsrPk);
	        row.setTag(holder);
	    }  else  {
	        holder = (TextHolder) row.getTag();
	    }
	    BukngDet booking = slotlist.get(position);
	    long dv = Long.parseLong(booking.SltSlotFrom);// its need to be in milisecond
		// SltSlotFrom holds whole seconds since 1970 as a decimal string and is scaled to
		// milliseconds. For example, "3600" becomes 3,600,000 ms and, formatted in GMT, shows as
		// "1:00 AM || 1-1-1970" in an English locale. A non-numeric value throws
		// NumberFormatException.
		Date df = new java.util.Date(dv*1000l);
		SimpleDateFormat 	formatter = new SimpleDateFormat("h:mm a || d-M-y");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	    holder.txtName.setTextColor(Color.parseColor("#000000"));
	    holder.txtName.setText(formatter.format(df));
	    holder.txtRelation.setText(booking.DocEntry.DocName+" || "+booking.ClEntry.ClName);
	    holder.txtPatient.setText(booking.MemEntry.MembName);
	    holder.txtUsrPk.setText(booking.UsrPk);
	    return row;
	}

	static class TextHolder {
	    TextView txtName;
	    TextView txtRelation;
	    TextView txtPatient;
	    TextView txtUsrPk;
	}
}

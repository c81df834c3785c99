/*
 * Shows each DctrSlot's start time as a GMT date and time in a list row, hiding the row's other
 * two text views. New rows are inflated from the given layout with their three TextViews cached in
 * a TextHolder tag, and recycled rows reuse that holder instead of looking the views up again.
 */
package com.ralvatro.asterams.utils;

import android.app.Activity;
import android.content.Context;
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

public class SlotAdapter extends ArrayAdapter<DctrSlot>{
	Context context;
	List<DctrSlot>slotlist;
	int layoutResourceId;
	public SlotAdapter(Context context, int layoutResourceId,
			List<DctrSlot> objects) {
		super(context, layoutResourceId, objects);
		this.context=context;
		this.slotlist=objects;
		this.layoutResourceId=layoutResourceId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TextHolder holder = null;
		
			if(row == null)
			{
				// The context given to the constructor must be an Activity, or this cast throws
				// ClassCastException.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				
				holder = new TextHolder();
				holder.txtName = (TextView)row.findViewById(R.id.txtName);
				holder.txtRelation = (TextView)row.findViewById(R.id.txtRelation);
				holder.txtPatient = (TextView)row.findViewById(R.id.txtPatient);
				
				
				row.setTag(holder);
			}
			else
			{
				holder = (TextHolder)row.getTag();
			}
			
		// TpSlotFrom is epoch seconds as text, turned to milliseconds below; "3600" shows as 1:00
		// AM 1-1-1970 in an English locale, and non-numeric or null text throws
		// NumberFormatException.
		Long tsLong = Long.parseLong(slotlist.get(position).TpSlotFrom);
		Date date = new Date(tsLong * 1000L);

		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a d-M-y");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		holder.txtName.setText(formatter.format(date));
		holder.txtRelation.setVisibility(View.GONE);
		holder.txtPatient.setVisibility(View.GONE);
			return row;
	}
	static class TextHolder
	{
		TextView txtName;
		TextView txtRelation;
		TextView txtPatient;
	}

}

/*
 * Spinner-style adapter over feedback services that shows each service's serviceValue text. The
 * closed view is a fresh black TextView built in code. Each drop-down row is inflated from
 * layoutId, and that layout must contain a txtSpinner text view.
 */
package com.ralvatro.asterams.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvatro.asterams.R;

import java.util.List;

public class FeedbackServiceAdapter extends ArrayAdapter<FeedbackServices> {
	Activity activity; 
	int layoutId;    
	List<FeedbackServices> servicelist;     
	public FeedbackServiceAdapter(Activity activity, int layoutId,List<FeedbackServices> servicelist) {
	    super(activity, layoutId, servicelist);
	    this.activity = activity;
	    this.servicelist = servicelist;
	    this.layoutId = layoutId;
	}
	@Override
	public int getCount() {
		return servicelist.size();
	}
	@Override
	public FeedbackServices getItem(int position) {
		return servicelist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored here and in getDropDownView, so every call builds a new view.
	    TextView tv = new TextView(activity);
		tv.setTextColor(Color.BLACK);
		tv.setText(servicelist.get(position).serviceValue);
		return tv;
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
	    View row = inflater.inflate(layoutId, parent, false);
	    TextView tv = (TextView) row.findViewById(R.id.txtSpinner);
		tv.setText(servicelist.get(position).serviceValue);
		return row;
	}
}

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
	List<FeedbackServices> memberlist;     
	public FeedbackServiceAdapter(Activity activity, int layoutId,List<FeedbackServices> memberlist) {
	    super(activity, layoutId, memberlist);
	    this.activity = activity;
	    this.memberlist = memberlist;
	    this.layoutId = layoutId;
	}
	@Override
	public int getCount() {
		return memberlist.size();
	}
	@Override
	public FeedbackServices getItem(int position) {
		return memberlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	    TextView tv = new TextView(activity);
		tv.setTextColor(Color.BLACK);
		tv.setText(memberlist.get(position).serviceValue);
		return tv;
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
	    View row = inflater.inflate(layoutId, parent, false);
	    TextView tv = (TextView) row.findViewById(R.id.txtSpinner);
		tv.setText(memberlist.get(position).serviceValue);
		return row;
	}
}

/*
 * Supplies SpinnerData pairs to a spinner, showing only each pair's Value while the Key stays with
 * the item for callers to read through getItem. The closed spinner gets a new black TextView per
 * getView call, and drop-down rows are inflated from the constructor's layout id. Count and items
 * read the passed-in list directly.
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

public class SpinnerDataAdapter extends ArrayAdapter<SpinnerData>
{
    List<SpinnerData> list_data;
    Activity activity;
    int LayoutID;
	public SpinnerDataAdapter(Activity act, int layoutId, List<SpinnerData> list_data) {
    	super(act, layoutId, list_data);
        this.activity = act;
        this.list_data = list_data;
        this.LayoutID = layoutId;
    }


    @Override
    public int getCount()
    {
        return list_data.size();
    }


    @Override
    public SpinnerData getItem(int position) {
        return list_data.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, not Keys; look up the Key with getItem(position).getKey().
        return position;
    }
     

    @Override
    public View getView(int pos, View vw, ViewGroup p) {
        TextView txt = new TextView(activity);
        txt.setTextColor(Color.BLACK);
        txt.setText(list_data.get(pos).Value);
        return txt;

       
    }
    
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        View mySpinner = null;
    	try	{
    		LayoutInflater inflater = activity.getLayoutInflater();
    		// Drop-down rows inflate the layout id passed as "layoutId", which must contain
    		// R.id.txtSpinner.
    		mySpinner = inflater.inflate(this.LayoutID, prnt, false);
    		TextView spintxt = (TextView) mySpinner.findViewById(R.id.txtSpinner);
    		spintxt.setText(list_data.get(position).Value);
		} 
		catch (Exception e) {
		}
		
     // Null comes back if inflation throws, since the catch above drops every exception.
     return mySpinner;
    }
}

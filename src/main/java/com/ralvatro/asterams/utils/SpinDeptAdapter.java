/*
 * Supplies Department entries to a spinner by their DepName: the closed spinner gets a new black
 * TextView on every getView call, ignoring any recycled view, and each drop-down row is inflated
 * from the constructor's layout id. Count and items read the passed-in list directly, and item ids
 * are plain positions.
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

public class SpinDeptAdapter extends ArrayAdapter<Department>
{
    List<Department> deptlist;
    Activity activity;
    int layoutId;
	public SpinDeptAdapter(Activity act, int layoutId, List<Department> deptlist) {
    	super(act, layoutId, deptlist);
        this.activity = act;
        this.deptlist = deptlist;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount()
    {
        return deptlist.size();
    }


    @Override
    public Department getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return deptlist.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
     

    @Override
    public View getView(int pos, View vw, ViewGroup p) {
        TextView txt = new TextView(activity);
        txt.setTextColor(Color.BLACK);
        txt.setText(deptlist.get(pos).DepName);
        return txt;

       
    }
    
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
    	
    		LayoutInflater inflater = activity.getLayoutInflater();
    		// The layout passed as "layoutId" must contain R.id.txtSpinner, or setText below throws.
    		View mySpinner = inflater.inflate(layoutId, prnt, false);
    		TextView spintxt = (TextView) mySpinner.findViewById(R.id.txtSpinner);
    		// Unlike the clinic adapter, no exception is caught here, so a failed inflate or a bad
    		// position reaches the spinner's caller.
    		spintxt.setText(deptlist.get(position).DepName);
		
     return mySpinner;
    }
}

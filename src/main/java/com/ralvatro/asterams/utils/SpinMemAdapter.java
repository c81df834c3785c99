/*
 * Supplies HospitalCrdMembrs entries to a spinner by their MembName. getView returns a new black
 * TextView on every call and ignores the recycled view, while getDropDownView inflates the
 * constructor's layout id for each drop-down row and sets its txtSpinner text. Count and items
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

public class SpinMemAdapter extends ArrayAdapter<HospitalCrdMembrs>
{
    List<HospitalCrdMembrs> memberlist;
    Activity activity;
    int layoutId;
	public SpinMemAdapter(Activity act, int layoutId, List<HospitalCrdMembrs> memberlist) {
    	super(act, layoutId, memberlist);
        this.activity = act;
        this.memberlist = memberlist;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount()
    {
        return memberlist.size();
    }


    @Override
    public HospitalCrdMembrs getItem(int position) {
        return memberlist.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when members are added, removed or
        // reordered.
        return position;
    }
     

    @Override
    public View getView(int pos, View vw, ViewGroup p) {
        // Because the view is built here, the closed spinner's look comes from this code and not
        // from the layout id.
        TextView txt = new TextView(activity);
        txt.setTextColor(Color.BLACK);
        txt.setText(memberlist.get(pos).MembName);
        return txt;

       
    }
    
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
    	
    		LayoutInflater inflater = activity.getLayoutInflater();
    		// The layout passed as "layoutId" must contain R.id.txtSpinner, or setText below throws.
    		View mySpinner = inflater.inflate(layoutId, prnt, false);
    		TextView spintxt = (TextView) mySpinner.findViewById(R.id.txtSpinner);
    		spintxt.setText(memberlist.get(position).MembName);
		
     return mySpinner;
    }
}

/*
 * Supplies Clnks entries to a spinner, showing each entry's ClName. The closed spinner shows a
 * plain black TextView built fresh on each getView call, while each drop-down row is inflated from
 * the layout id given to the constructor. Count and items read the list passed in directly.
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

public class SpinClincAdapter extends ArrayAdapter<Clnks>
{
    List<Clnks> cliniclist;
    Activity activity;
    int LayoutID;
	public SpinClincAdapter(Activity act, int layoutId, List<Clnks> cliniclist) {
    	super(act, layoutId, cliniclist);
        this.activity = act;
        this.cliniclist = cliniclist;
        this.LayoutID = layoutId;
    }


    @Override
    public int getCount()
    {
        return cliniclist.size();
    }


    @Override
    public Clnks getItem(int position) {
        return cliniclist.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }
     

    @Override
    public View getView(int pos, View vw, ViewGroup p) {
        TextView txt = new TextView(activity);
        txt.setTextColor(Color.BLACK);
        txt.setText(cliniclist.get(pos).ClName);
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
    		spintxt.setText(cliniclist.get(position).ClName);
		} 
		catch (Exception e)
		{
		}
     // Returns null if inflation fails, or the row without its text if the lookup or setText
     // fails, since any exception is dropped.
     return mySpinner;
    }
}

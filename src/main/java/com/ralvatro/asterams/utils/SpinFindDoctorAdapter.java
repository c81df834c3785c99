/*
 * Supplies Docs entries to a spinner by their DocName; getView builds a new black TextView per
 * call, while getDropDownView inflates the constructor's layout id and fills its txtSpinner text.
 * Count and items read the passed-in list directly, and item ids are plain positions.
 */
package com.ralvatro.asterams.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvatro.asterams.FindDoctorActivity;
import com.ralvatro.asterams.R;

import java.util.List;

public class SpinFindDoctorAdapter extends ArrayAdapter<Docs>
{
    List<Docs> doclist;
    Context context;
    int layoutID;
	public SpinFindDoctorAdapter(Context context, int layoutId, List<Docs> doclist) {
    	super(context, layoutId, doclist);
        this.context = context;
        this.doclist = doclist;
        this.layoutID = layoutId;
    }


    @Override
    public int getCount()
    {
        return doclist.size();
    }


    @Override
    public Docs getItem(int position) {
        return doclist.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
     

    @Override
    public View getView(int pos, View vw, ViewGroup p) {
        TextView txt = new TextView(context);
        txt.setTextColor(Color.BLACK);
        txt.setText(doclist.get(pos).DocName);
        return txt;

       
    }
    
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
    	
    		// The context given to the constructor must be a FindDoctorActivity, or opening the
    		// drop-down throws ClassCastException; the closed view only needs a plain Context.
    		LayoutInflater inflater = ((FindDoctorActivity) this.context).getLayoutInflater();
    		// The layout must contain R.id.txtSpinner, or setText below throws
    		// NullPointerException.
    		View mySpinner = inflater.inflate(layoutID, prnt, false);
    		TextView spintxt = (TextView) mySpinner.findViewById(R.id.txtSpinner);
    		spintxt.setText(doclist.get(position).DocName);
		
     return mySpinner;
    }
}

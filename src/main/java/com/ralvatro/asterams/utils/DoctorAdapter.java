/*
 * List adapter showing one row per doctor, with the doctor's name in one text view and the
 * qualification in the other. The text view lookups run only when a row is first inflated, and
 * recycled rows reuse the holder stored as the row's tag.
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

import java.util.List;

public class DoctorAdapter extends ArrayAdapter<Docs> {
	Context context; 
	int layoutResourceId;    
	List<Docs> doclist;     
	public DoctorAdapter(Context context, int layoutResourceId,List<Docs> doclist) {
	    super(context, layoutResourceId, doclist);
	    this.context = context;
	    this.doclist = doclist;
	    this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    TextHolder holder = null;

	    if (row == null) {
	    	// The context passed to the constructor must be an Activity, because it is cast to one
	    	// here to reach its layout inflater.
	    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);

	        holder = new TextHolder();
	        holder.txtName = (TextView) row.findViewById(R.id.txtName);
	        holder.txtRelation = (TextView) row.findViewById(R.id.txtRelation);
	        row.setTag(holder);
	    }  else  {
	        holder = (TextHolder) row.getTag();
	    }
	    Docs doctor = doclist.get(position);
	    holder.txtName.setText(doctor.DocName);
	    // A doctor built with the two-argument Docs constructor has a null DocQual, which leaves
	    // this text view empty.
	    holder.txtRelation.setText(doctor.DocQual);
	    return row;
	}

	static class TextHolder {
	    TextView txtName;
	    TextView txtRelation;
	}
}

/*
 * List adapter showing one row per card member, with the member's name and a relationship label
 * derived from the Relatnship code. Rows are inflated once and their text views cached in a tagged
 * holder, which recycled rows reuse.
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

public class MemberAdapter extends ArrayAdapter<HospitalCrdMembrs> {
	Context context; 
	int layoutResourceId;    
	List<HospitalCrdMembrs> memberlist;     
	public MemberAdapter(Context context, int layoutResourceId,List<HospitalCrdMembrs> memberlist) {
	    super(context, layoutResourceId, memberlist);
	    this.context = context;
	    this.memberlist = memberlist;
	    this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    TextHolder holder = null;

	    if (row == null) {
	    	// Requires the constructor's context to be an Activity, because of this cast.
	    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);

	        holder = new TextHolder();
	        holder.txtName = (TextView) row.findViewById(R.id.txtName);
	        holder.txtRelation = (TextView) row.findViewById(R.id.txtRelation);
	        row.setTag(holder);
	    }  else  {
	        holder = (TextHolder) row.getTag();
	    }
	    HospitalCrdMembrs membrs = memberlist.get(position);
	    holder.txtName.setText(membrs.MembName);
	    // Letters are tested by substring in the order M, W, P, H, S, D, so the first match wins.
	    // For example, "SD" gives Son, "MW" gives Self, and a code with none of these letters
	    // gives Other. Relatnship must not be null, since contains is called on it.
	    if(membrs.Relatnship.contains("M"))
	    holder.txtRelation.setText("Self");
	    else if(membrs.Relatnship.contains("W"))
	    holder.txtRelation.setText("Wife");
	    else if(membrs.Relatnship.contains("P"))
	    holder.txtRelation.setText("Parent");
	    else if(membrs.Relatnship.contains("H"))
	    holder.txtRelation.setText("Husband");
	    else if(membrs.Relatnship.contains("S"))
	    holder.txtRelation.setText("Son");
	    else if(membrs.Relatnship.contains("D"))
	    holder.txtRelation.setText("Daughter");
	    else
	    holder.txtRelation.setText("Other");
	    return row;
	}

	static class TextHolder {
	    TextView txtName;
	    TextView txtRelation;
	}
}

/*
 * Renders each member record, a map of string fields keyed by names such as "MEMBNAME" and
 * "RELATION", as one row of the member_view layout. getView reads the map at the row's position,
 * fills the serial number, name and date of birth, turns the one-letter relation code into a word
 * and picks a gender icon. getCount follows the list passed to the constructor, so the caller owns
 * the data and can share row positions with its own click handling.
 */
package com.ralvatro.asterams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TempAddMemberBaseAdapter extends BaseAdapter {
	private Context context;
	ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	static String selectedStream="";
	private int lastPosition = -1;
	public TempAddMemberBaseAdapter(Context context,
			ArrayList<HashMap<String, String>> results) {
		this.context = context;
		// The field is pointed at the caller's list, so the initializer's empty list is replaced
		// and row positions here match positions in the caller's list.
		listData = results;
	}
	@Override
	public int getCount() {
		return listData.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map; code that needs the record reads
		// the caller's list at that index.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder ;
		View rowView = new View(this.context);
		holder = new ViewHolder();
		rowView = inflater.inflate(R.layout.member_view, null);
		holder.txtviewSlNo = (TextView) rowView.findViewById(R.id.textSlNo);
		holder.txtviewName = (TextView) rowView.findViewById(R.id.textName);
		holder.txtviewReln = (TextView) rowView.findViewById(R.id.textReln);
		holder.txtDOB = (TextView) rowView.findViewById(R.id.textDOB);
		holder.imgStatus=(ImageView)rowView.findViewById(R.id.imgName);
		holder.imgEdit=(ImageView)rowView.findViewById(R.id.imgEdit);
		// Each row map must hold the keys SLNo, MEMBNAME, DOB, RELATION and GENDER, because a
		// missing key yields null and toString then throws; the member list builder in
		// TempAddUpdateMember puts all five.
		holder.txtviewSlNo.setText(""
				+ listData.get(position).get("SLNo").toString());
		holder.txtviewName.setText(listData.get(position).get("MEMBNAME").toString());
		holder.txtDOB.setText(listData.get(position).get("DOB").toString());
		String reln="";
		// Map the relation code to its display text
		if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("H"))
		{
			reln="Husband";
			holder.txtviewReln.setText(reln);
		}		
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("W"))
		{
			reln="Wife";
			holder.txtviewReln.setText(reln);
		}			
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("S"))
		{
			reln="Son";
			holder.txtviewReln.setText(reln);
		}			
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("D"))
		{
			reln="Daughter";
			holder.txtviewReln.setText(reln);
		}			
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("P"))
		{
			reln="Parents";
			holder.txtviewReln.setText(reln);
		}			
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("M"))
		{
			reln="Self";
			holder.txtviewReln.setText(reln);
		}			
		else if(listData.get(position).get("RELATION").toString().equalsIgnoreCase("O"))
		{
			reln="Others";
			holder.txtviewReln.setText(reln);
		}			
		else
		{
			// Any other code, including an empty one, leaves the relation blank; matching ignores
			// case, so "h" also shows Husband.
			reln="";
			holder.txtviewReln.setText(reln);
		}
		
		// Only "F" or "f" selects the women icon; every other value, empty included, shows the man
		// icon.
		if(listData.get(position).get("GENDER").toString().equalsIgnoreCase("F"))
		{
			holder.imgStatus.setImageResource(R.drawable.women_icon);
		}
		else
		{
			holder.imgStatus.setImageResource(R.drawable.man_icon);
		}
	return rowView;	
	}

	/**
	 * Holds the views looked up in one inflated row; getView builds a new holder on each call and
	 * fills the serial, name, relation, date and status image views.
	 */
	static class ViewHolder {
		TextView txtviewSlNo;
		TextView txtviewName;
		RelativeLayout rel;
		TextView txtviewReln;
		ImageView imageView;
		ImageView imgStatus;
		ImageView imgEdit;
		String strStream="";
		boolean chkFlag=false;
		ExpandableListView exList;
		ListView lV;
		TextView txtDOB;
		Button btnTreatment, btnPromo, btnDoctor;
	}

}

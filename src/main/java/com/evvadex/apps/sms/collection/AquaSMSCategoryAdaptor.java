/*
 * Renders category names as list rows with alternating translucent backgrounds and an icon chosen
 * by whether the shared helper marks the category as part of the current update.
 */
package com.evvadex.apps.sms.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AquaSMSCategoryAdaptor extends ArrayAdapter<String> {
	
	AquaSMSHelperUtil helper=null;

	public AquaSMSCategoryAdaptor(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		helper=AquaSMSHelperUtil.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's default state.
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		convertView = layoutInflater.inflate(R.layout.sms_category_item, null);

		// Even and odd positions get different background colors, giving striped rows; position 0
		// takes the first color.
		if(position%2==0){
			convertView.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#77FFFFFF"));
		}
		TextView textView=(TextView)convertView.findViewById(R.id.category_name);
		String categoryName=getItem(position);
		textView.setText(categoryName);
		boolean isUpdatedCategory=helper.isUpdatedCategory(categoryName);
		ImageView imageView=(ImageView) convertView.findViewById(R.id.new_icon);
		if(isUpdatedCategory){
			imageView.setImageResource(R.drawable.ic_new_sms);
		}else{
			imageView.setImageResource(R.drawable.ic_enter_sms);
		}
		return convertView;
	}
}

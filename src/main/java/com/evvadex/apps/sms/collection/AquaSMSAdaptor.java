/*
 * Binds AquaSMSWrapper items to list rows, showing each message's text and showing the new icon
 * only when the shared helper says that message's ID equals the current update ID.
 */
package com.evvadex.apps.sms.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AquaSMSAdaptor extends ArrayAdapter<AquaSMSWrapper> {
	
	AquaSMSHelperUtil helper=null;

	public AquaSMSAdaptor(Context context, int textViewResourceId, List<AquaSMSWrapper> objects) {
		super(context, textViewResourceId, objects);
		helper=AquaSMSHelperUtil.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// A recycled row keeps its old icon state, so both branches below must reset the icon
		// visibility for the current item.
		if(convertView==null){
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.sms_list_item, null);
		}
		TextView smsTextView=(TextView)convertView.findViewById(R.id.sms_text);
		boolean isUpdatedSMS=helper.isUpdatedSMS(getItem(position).getSmsID());
		smsTextView.setText(getItem(position).toString());
		ImageView imageView=(ImageView) convertView.findViewById(R.id.new_icon);
		if(isUpdatedSMS){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

/*
 * Shows a contact array as an alphabetical list, with a letter header above the first contact of
 * each group, a photo badge, a name and a detail button. On construction it scans the array once
 * to map each sort letter to the first index that carries it, and hands that map to the
 * QuickAlphabeticBar for jumping. Each row derives its letter with getSortLetter and compares it
 * with the previous contact's letter to decide whether the header shows, so groups form cleanly
 * only when the array is ordered by sort key.
 */
package com.android.KnowingLife.display.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.android.KnowingLife.display.widget.QuickAlphabeticBar;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife.util.ArrayUtil;
import com.android.KnowingLife_GR.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	
	private String sectionLetters[];
   
	private Uri contactUri;
	private HashMap<String, Integer> alphaIndexer;

	private ContactBean[] contacts;

	public ContactHomeAdapter(Context context, 
			ContactBean[] chs, QuickAlphabeticBar mAlphaScrollBar) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		contacts = chs;
		initAlphaIndex(mAlphaScrollBar);
	}
	
	private void initAlphaIndex(QuickAlphabeticBar mAlphaScrollBar){
		alphaIndexer = new HashMap<String, Integer>();
		String slt="";
		// Only the first put per letter is kept, so every letter maps to the first index that has
		// that letter.
		for(int i=0;i<contacts.length;i++){
			slt = getSortLetter(contacts[i].getSortKey());
		    if (!alphaIndexer.containsKey(slt))
		        alphaIndexer.put(slt,i);
		}
        // sectionLetters holds the map's keys in ascending string order, so keys B, #, A give #,
        // A, B, because '#' sorts before capital letters.
        Set<String> sectionLetterSet=alphaIndexer.keySet();
        ArrayList<String> sectionLetterList=new ArrayList<String>(sectionLetterSet);  
        Collections.sort(sectionLetterList); 
        sectionLetters=new String[sectionLetterList.size()];
        sectionLetterList.toArray(sectionLetters);
        // The alphabet bar gets the same map, so its jumps land on those first indices.
        mAlphaScrollBar.setAlphaIndexer(alphaIndexer);
	}

	public int getCount() {
		return contacts.length;
	}

	public Object getItem(int position) {
		return contacts[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list redraws only when ArrayUtil.removeChildByIndex returns true; the contacts field
	 * itself is never reassigned here.
	 */
	public void remove(int index) {
		if (ArrayUtil.removeChildByIndex(contacts, index))
			notifyDataSetChanged();
	}

	/**
	 * The ViewHolder stored as the view's tag is reused, so only the data, the photo and the
	 * detail listener are rebound for each position.
	 */
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		final ContactBean contact;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_home_list_item, null);
			holder = new ViewHolder();
			holder.photoView = (QuickContactBadge) convertView
					.findViewById(R.id.qcb);
			holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.detailButton = (ImageView) convertView.findViewById(R.id.btn_person_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		contact = contacts[position];
		holder.nameView.setText(contact.getDisplayName());
		
		// The lookup URI lets the badge open the quick-contact view for this contact.
		Uri uri = Contacts.getLookupUri(contact.getContactId(), contact.getLookUpKey());
	    holder.photoView.assignContactUri(uri);
	    // Opens the system contact view for this contact's id.
	    holder.detailButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				contactUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
				Uri detailUri = ContentUris.withAppendedId(contactUri, contact.getContactId());
				context.startActivity(new Intent()
				.setAction(Intent.ACTION_VIEW)
				.setData(detailUri));
			}
	    });
		// A photo id of 0 shows the h015 drawable. Any other id reads the photo stream from the
		// contacts provider and decodes it on the calling thread.
		if(contact.getPhotoId().longValue() != 0L){
			contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getContactId());
			InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
		    Bitmap avatar = BitmapFactory.decodeStream(input);
			holder.photoView.setImageBitmap(avatar);
		}else{
			holder.photoView.setImageResource(R.drawable.h015);
		}
		
		final String alpha = getSortLetter(contact.getSortKey());
		// The first row compares against a single space, which getSortLetter never returns, so it
		// always shows a header.
		final String preAlpha =  (position-1)>= 0 ? getSortLetter(contacts[position - 1].getSortKey()):" "; 
		if (!preAlpha.equals(alpha)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(alpha);
		} else {
				holder.alphaView.setVisibility(View.GONE);
		}
		contactUri = null;
		return convertView;
	}

	private static class ViewHolder {
		QuickContactBadge photoView;
		TextView alphaView;
		TextView nameView;
		ImageView detailButton;
	}
	/**
	 * Returns the trimmed key's first character in upper case when it is an ASCII letter, and '#'
	 * otherwise: ' bob' gives B, '3x' gives #, and a null or blank key gives #.
	 */
	private String getSortLetter(String sortKey){
		String letter = "#";
		if (sortKey == null || sortKey.trim().length() == 0) {
			return letter;
	    }
	    String firstLetter = sortKey.trim().substring(0, 1);
	    Pattern pattern = Pattern.compile("^[A-Za-z]+$");
	    Matcher matcher = pattern.matcher(firstLetter);
	    if (matcher.matches()) {
	    	letter = firstLetter.toUpperCase(Locale.US);
	    }
	    return letter;
	}
}

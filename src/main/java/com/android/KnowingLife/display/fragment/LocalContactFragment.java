/*
 * Queries the device's phone numbers on a background task each time the activity is created, then
 * builds the adapter and letter bar on the main thread. The query is sorted by sort key, and
 * duplicate rows per contact are dropped while keeping that order. The list and adapter from the
 * most recent load are kept in the static fields.
 */
package com.android.KnowingLife.display.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.KnowingLife.display.adapter.ContactHomeAdapter;
import com.android.KnowingLife.display.widget.QuickAlphabeticBar;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone's own contacts, ordered by sort key, with a letter bar. The last loaded list and its
 * adapter stay in the static fields, which SiteContactFragment reads.
 */
public class LocalContactFragment extends BaseFragment {
	public static List<ContactBean> listContactBean;
	public static ContactHomeAdapter adpContact;

	private static final String SORT_KEY = "sort_key";
	/**
	 * queryContacts reads these columns by position, so this order must match its indexes 0 to 5.
	 */
	private static final String[] PROJECTION = { Phone.CONTACT_ID, Phone.DISPLAY_NAME,
			Phone.NUMBER, SORT_KEY, Phone.PHOTO_ID, Phone.LOOKUP_KEY };

	private ListView lvContact;
	private QuickAlphabeticBar alphabeticBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_contact_page, container, false);
		lvContact = (ListView) view.findViewById(R.id.acbuwa_list);
		alphabeticBar = (QuickAlphabeticBar) view.findViewById(R.id.fast_scroller);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new LoadContactTask().execute();
	}

	private List<ContactBean> queryContacts() {
		// Keyed by contact id, the LinkedHashMap keeps the cursor's sorted order but lets each id
		// in only once; e.g. rows for ids 7, 7, 3 give beans 7 then 3.
		LinkedHashMap<Integer, ContactBean> map = new LinkedHashMap<Integer, ContactBean>();
		Cursor cursor = null;
		try {
			cursor = ctxActivity.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null,
					null, SORT_KEY + " COLLATE LOCALIZED asc");
			while (cursor != null && cursor.moveToNext()) {
				int contactId = cursor.getInt(0);
				// One row per contact; a contact with several numbers keeps its first.
				if (map.containsKey(contactId)) {
					continue;
				}
				ContactBean bean = new ContactBean();
				bean.setContactId(contactId);
				bean.setDisplayName(cursor.getString(1));
				bean.setPhoneNum(cursor.getString(2));
				bean.setSortKey(cursor.getString(3));
				bean.setPhotoId(cursor.getLong(4));
				bean.setLookUpKey(cursor.getString(5));
				map.put(contactId, bean);
			}
		} catch (Exception e) {
			// A failure during the query is only logged; contacts read before it are still
			// returned, and none read gives an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ContactBean>(map.values());
	}

	class LoadContactTask extends AsyncTask<Void, Void, List<ContactBean>> {
		@Override
		protected List<ContactBean> doInBackground(Void... params) {
			return queryContacts();
		}

		@Override
		protected void onPostExecute(List<ContactBean> result) {
			// SiteContactFragment shows a progress dialog while the list is empty.
			dimissDialog();
			// The fragment may have been detached while the query ran, and its views and activity
			// are then not touched.
			if (!isAdded()) {
				return;
			}
			listContactBean = result;
			adpContact = new ContactHomeAdapter(ctxActivity,
					result.toArray(new ContactBean[result.size()]), alphabeticBar);
			lvContact.setAdapter(adpContact);
			alphabeticBar.init(ctxActivity);
			alphabeticBar.setListView(lvContact);
			// If the bar has not been laid out yet this passes 0, and the bar then uses its own
			// height when touched.
			alphabeticBar.setHight(alphabeticBar.getHeight());
			alphabeticBar.setVisibility(View.VISIBLE);
		}
	}
}

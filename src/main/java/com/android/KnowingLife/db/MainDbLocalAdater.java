/*
 * Reads device contacts and the call log through the content resolver, sorts phone numbers into
 * BasePhone slots, and copies a bundled SQLite asset into the app's database directory. The
 * instance methods use the Context passed to the constructor, while handleLocalPhone,
 * isContainPhone and initDataBase are static. getLocalPhoneInfo returns contact rows whose _ID
 * values match the contact_id filter used by getPhoneInfo and getEmailInfo. Those two methods turn
 * each phone or email row of one contact into an AuxPhoneBookItem.
 */
package com.android.KnowingLife.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.android.KnowingLife.model.dto.AuxPhoneBookItem;
import com.android.KnowingLife.model.entity.BasePhone;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainDbLocalAdater {
	private Context context;
	/**
	 * Three-digit starts that send a mobile-style number to TPhone (telecomPrefixes) or to UPhone
	 * (unicomPrefixes); a number matching neither list goes to MPhone.
	 */
	private static String[] telecomPrefixes = { "133", "153", "180", "189" };// 电信
	private static String[] unicomPrefixes = { "130", "131", "132", "145",
			"155", "156", "185", "186" };// 联通

	public MainDbLocalAdater(Context c) {
		context = c;
	}

	/**
	 * Puts tel into one slot of bp and returns the same object. Numbers of six characters or fewer
	 * go to XPhone. Numbers starting 13, 15 or 18, or starting 14 with exactly 11 characters, are
	 * sorted by prefix list; for example "15300000000" matches "153" and goes to TPhone. All other
	 * numbers fill OPhone while it is empty and HPhone after that, so a later such number
	 * overwrites HPhone.
	 */
	public static BasePhone handleLocalPhone(BasePhone bp, String tel) {
		if (tel.length() <= 6) {
			bp.setXPhone(tel);
		} else if (tel.startsWith("13") || tel.startsWith("15")
				|| tel.startsWith("18")
				|| (tel.startsWith("14") && tel.length() == 11)) {
			if (isContainPhone(tel, telecomPrefixes)) {
				bp.setTPhone(tel);
			} else if (isContainPhone(tel, unicomPrefixes)) {
				bp.setUPhone(tel);
			} else {
				bp.setMPhone(tel);
			}
		} else {
			// getOPhone must return a non-null string here, because equals is called on it.
			if (bp.getOPhone().equals("")) {
				bp.setOPhone(tel);
			} else {
				bp.setHPhone(tel);
			}
		}

		return bp;
	}

	/**
	 * Counts the rows of the contacts table.
	 */
	public int getLocalNumberCount() {
		int count = 0;
		Cursor cur = context.getContentResolver().query(
				Contacts.CONTENT_URI, null, null,
				null, null);
		count = cur.getCount();
		cur.close();
		return count;
	}

	/**
	 * Returns true at the first prefix that tel starts with; an empty prefix array gives false.
	 */
	public static boolean isContainPhone(String tel, String[] phonePrefixes) {
		boolean isContainPhone = false;

		for (int i = 0; i < phonePrefixes.length; i++) {
			if (tel.startsWith(phonePrefixes[i])) {
				isContainPhone = true;
				break;
			}
		}
		return isContainPhone;
	}

	/**
	 * An empty string lists every contact; any other string is trimmed, URL-encoded and appended
	 * to the filter URI. Both branches return the id, display name, has-phone flag and photo id,
	 * sorted by display name with localized collation. The caller closes the cursor.
	 */
	public Cursor getLocalPhoneInfo(String queryString) {
		ContentResolver mResolver = context.getContentResolver();
		String trimmedQuery = queryString.toString().trim();
		Uri uri = Uri
				.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri
						.encode(trimmedQuery));
		Cursor cursor = null;
		// The test uses the untrimmed string, so a string of only spaces takes the filter branch
		// with an empty filter.
		if (queryString.equals("")) {
			cursor = mResolver.query(Contacts.CONTENT_URI, new String[] {
					Contacts._ID, Contacts.DISPLAY_NAME,
					Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_ID },
					null, null, "display_name COLLATE LOCALIZED ASC");
		} else {
			cursor = mResolver.query(uri, new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER,
					Contacts.PHOTO_ID }, null, null,
					"display_name COLLATE LOCALIZED ASC");
		}

		return cursor;
	}

	/**
	 * Reads call log dates newest first, then deletes every entry whose date equals the newest
	 * one. This removes the latest call together with any others sharing its timestamp; an empty
	 * log deletes nothing.
	 */
	public void deleteCallLog() {
		ContentResolver resolver = context.getContentResolver();
		String projection[] = { android.provider.CallLog.Calls.DATE };
		String sortOrder = android.provider.CallLog.Calls.DATE + " DESC";
		Cursor mCallLogCursor = resolver.query(
				android.provider.CallLog.Calls.CONTENT_URI, projection, null,
				null, sortOrder);
		if (mCallLogCursor.moveToFirst()) {
			String date = mCallLogCursor.getString(0);
			resolver.delete(android.provider.CallLog.Calls.CONTENT_URI,
					android.provider.CallLog.Calls.DATE + " = '" + date + "'",
					null);
		}
		mCallLogCursor.close();
	}

	public List<AuxPhoneBookItem> getPhoneInfo(int id) {

		ContentResolver resolver = context.getContentResolver();

		// 获取手机联系人

		Cursor cPhone = resolver.query(Phone.CONTENT_URI, null, "contact_id = "
				+ id, null, null);

		List<AuxPhoneBookItem> lst = new ArrayList<AuxPhoneBookItem>();

		while (cPhone.moveToNext()) {

			AuxPhoneBookItem aPhone = new AuxPhoneBookItem();

			String strPhoneNumber = cPhone.getString(cPhone
					.getColumnIndex(Phone.NUMBER));
			int iPhoneType = cPhone.getInt(cPhone.getColumnIndex(Phone.TYPE));

			// Types 0 to 9 become their digit, and types from 10 up become letters starting at
			// 'a': type 2 gives "2", type 10 gives "a", and type 12 gives "c".
			String num=(iPhoneType>=10)?(String.valueOf((char)(iPhoneType+97-10))):(iPhoneType+"");
			aPhone.setFTypeCode(num);
			aPhone.setFValue(normalizePhone(strPhoneNumber));

			// Type 0 is the custom type, whose text is in LABEL. A null label becomes an empty
			// string, so the custom name is never null.
			if (iPhoneType == 0) {
				String strCustomType = cPhone.getString(cPhone
						.getColumnIndex(Phone.LABEL));
				if (strCustomType == null) {
					strCustomType = "";
				}
				aPhone.setFCustomName(strCustomType);
			} else {
				aPhone.setFCustomName("");
			}

			lst.add(aPhone);

		}

		cPhone.close();

		return lst;

	}

	public List<AuxPhoneBookItem> getEmailInfo(int id) {

		ContentResolver resolver = context.getContentResolver();

		Cursor cEmail = resolver.query(Email.CONTENT_URI, null, "contact_id = "
				+ id, null, null);
		List<AuxPhoneBookItem> lst = new ArrayList<AuxPhoneBookItem>();
		while (cEmail.moveToNext()) {

			AuxPhoneBookItem item = new AuxPhoneBookItem();

			String strEmail = cEmail.getString(cEmail
					.getColumnIndex(Email.DATA));
			int iPhoneType = cEmail.getInt(cEmail.getColumnIndex(Email.TYPE));
			item.setFValue(strEmail);
			// Unlike getPhoneInfo, this keeps the type as a plain decimal and stores the address
			// exactly as read.
			item.setFTypeCode(iPhoneType + "");
			if (iPhoneType == 0) {
				String strCustomType = cEmail.getString(cEmail
						.getColumnIndex(Email.LABEL));
				if (strCustomType == null) {
					strCustomType = "";
				}
				item.setFCustomName(strCustomType);
			} else {
				item.setFCustomName("");
			}

			lst.add(item);
		}
		cEmail.close();
		return lst;
	}

	/**
	 * Drops a leading "+86", then removes every ASCII and full-width space, so "+86 130 0000 0000"
	 * becomes "13000000000".
	 */
	String normalizePhone(String strPhoneNumber) {
		if (strPhoneNumber.startsWith("+86")) {
			strPhoneNumber = strPhoneNumber.substring(3);
		}

		return strPhoneNumber.replace(" ", "").replace("　", "");
	}

	/**
	 * 
	 * @param name
	 *            数据库名称
	 * @param ctx
	 *            上下文
	 * @throws IOException
	 */

	public static void initDataBase(String name, Context ctx) throws IOException {
		// Any existing file with this name in the database directory is deleted first, so the
		// asset copy replaces it.
		String path = ctx.getDatabasePath(name).getParent() + "/";
		File file = new File(path + name);
		if (file.exists()) {
			file.delete();
		}
		try {
			AssetManager assets = ctx.getAssets();
			String filename = path + name;
			// mkdir creates only the last directory level.
			if (!new File(path).exists()) {
				new File(path).mkdir();
			}
			if (!new File(filename).exists()) {
				InputStream is = assets.open(name);
				FileOutputStream fos = new FileOutputStream(filename);
				// Copies the asset of the same name in 1024-byte chunks until read returns no more
				// bytes.
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
			throw e;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			file.delete();
			throw ioe;
		}

	}
}

/*
 * Serves contacts data to the app under test from an in-memory SQLite database registered under
 * the contacts authority. install registers it; add and put write through the content resolver, so
 * their rows land in raw_contacts and data by way of insert. query maps the contacts, filter,
 * single-contact, phone and email URIs onto two views built in onCreate. Each raw contact is also
 * its own contact, so contact id, lookup key and raw id are the same number. delete removes data
 * rows before their raw contacts.
 */
package com.android.KnowingLife;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's own contacts, which the host (Robolectric) doesn't have: raw contacts and their data
 * rows in SQLite, read through the Contacts, Phone, Email and filter URIs as the platform's
 * provider answers them. Each raw contact is its own contact.
 */
public class PhoneContacts extends ContentProvider {
	/**
	 * Created in onCreate with a null path, so it lives only in memory for this provider instance;
	 * every other method needs onCreate to have run first.
	 */
	SQLiteDatabase db;

	public static void install() {
		// Must run before anything uses the contacts authority; after it, resolver calls on that
		// authority reach an instance of this class.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key, account_name, account_type)");
		// data1 holds the value (name, number or address) and data2 the type code, as put writes
		// them; data3 is never written here.
		db.execSQL("create table data (_id integer primary key, raw_contact_id integer, mimetype, data1, data2, data3)");
		// Correlated subquery for a raw contact's name row; with no name row it yields null, and
		// with several SQLite returns one of them.
		String name = "(select data1 from data n where n.raw_contact_id = d.raw_contact_id and n.mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "')";
		// Every data row carries its raw contact id as both contact_id and lookup, and its
		// contact's name as both display_name and sort_key, so grouping or sorting by contact
		// works on raw contacts.
		db.execSQL("create view data_view as select d.*, raw_contact_id as contact_id, " + name + " as display_name, " + name
				+ " as sort_key, 0 as photo_id, raw_contact_id as lookup from data d");
		// One row per raw contact; has_phone_number is 1 when any phone data row exists and 0
		// otherwise, so a contact with only a name shows 0.
		db.execSQL("create view contacts as select r._id, (select data1 from data n where n.raw_contact_id = r._id and n.mimetype = '"
				+ StructuredName.CONTENT_ITEM_TYPE + "') as display_name, exists (select 1 from data p where p.raw_contact_id = r._id and p.mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "') as has_phone_number from raw_contacts r");
		return true;
	}

	/** A contact made as the phone's own contacts app makes one. */
	public static long add(android.content.Context context, String name, String... phones) {
		// Empty values are allowed because insert passes account_name as the null-column hack; the
		// new row id is read back from the end of the returned URI.
		long raw = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		put(context, raw, StructuredName.CONTENT_ITEM_TYPE, name, 0);
		// Numbers given here are all stored as mobile; any other type has to go through put.
		for (String phone : phones)
			put(context, raw, Phone.CONTENT_ITEM_TYPE, phone, Phone.TYPE_MOBILE);
		return raw;
	}

	/**
	 * Writes one data row, with type in data2, so for a phone or email 0 is the custom-label type.
	 * The raw id is not checked against raw_contacts.
	 */
	static void put(android.content.Context context, long raw, String mimetype, String value, int type) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		v.put(ContactsContract.Data.MIMETYPE, mimetype);
		v.put("data1", value);
		v.put("data2", type);
		context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String path = uri.getPath(), from = "data_view";
		// SQLite has no LOCALIZED collation, so it is removed: "display_name COLLATE LOCALIZED
		// ASC" becomes "display_name  ASC".
		if (sort != null) sort = sort.replace("COLLATE LOCALIZED", "");
		if (path.startsWith("/contacts")) {
			from = "contacts";
			// The filter text matches anywhere in the name, and the caller's own selection and
			// args are replaced, not combined.
			if (path.startsWith("/contacts/filter/")) {
				selection = "display_name like ?";
				args = new String[] { "%" + uri.getLastPathSegment() + "%" };
			} else if (!path.equals("/contacts")) {
				selection = "_id = ?";
				args = new String[] { uri.getLastPathSegment() };
			}
		} else if (path.equals("/data/phones") || path.equals("/data/emails")) {
			String type = path.equals("/data/phones") ? Phone.CONTENT_ITEM_TYPE : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			// The mimetype test comes first, so its argument is put first: selection "data1 = ?"
			// with args {x} becomes "mimetype = ? and (data1 = ?)" with args {phone type, x}.
			selection = "mimetype = ?" + (selection == null ? "" : " and (" + selection + ")");
			List<String> all = new ArrayList<>(List.of(type));
			if (args != null) all.addAll(Arrays.asList(args));
			args = all.toArray(new String[0]);
		}
		// Paths not matched above, such as /data, read data_view with the caller's selection
		// unchanged.
		return db.query(from, projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the path picks the table; anything not under /raw_contacts, including /data, goes
		// to data.
		boolean raw = uri.getPath().startsWith("/raw_contacts");
		return ContentUris.withAppendedId(uri, db.insert(raw ? "raw_contacts" : "data", raw ? "account_name" : null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Callers may select on the contact id column; contact and raw contact ids are equal here,
		// so it is rewritten to raw_contacts' own _id.
		selection = selection == null ? null : selection.replace(ContactsContract.RawContacts.CONTACT_ID, "_id");
		// Data rows go first, while the subquery can still find their raw contacts; a null
		// selection clears all data.
		db.delete("data", "raw_contact_id in (select _id from raw_contacts" + (selection == null ? "" : " where " + selection) + ")", args);
		// The count returned covers raw contacts only, not their data rows.
		return db.delete("raw_contacts", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates change nothing and always report zero rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

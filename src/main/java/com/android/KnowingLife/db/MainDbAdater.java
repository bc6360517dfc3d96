/*
 * Wraps one writable SQLite database, plus the phone's contact and SIM providers, behind a single
 * adapter. It serves the directory tables (PbBasePhone, PbRelative, tbJoinSite and the other site
 * tables) and the IM chat tables im_group_info, im_message and im_group_notice. Number lookups run
 * LIKE queries over nine phone columns, narrow the rows by the AreaCode flag, and are merged with
 * a contact or SIM match in getBaseInfo. Every refresh method writes through the generic helpers
 * insertTable, updateTable and insertOrUpdata, which take parallel column and value arrays. The
 * static refresh methods and refreshSiteInfo go through getInstance(), so getInstance(Context)
 * must have run first; batched writes use openTransaction, setTransactionSuccessful and
 * endTransaction in that order.
 */
package com.android.KnowingLife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxBusiSiteMember;
import com.android.KnowingLife.model.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.model.dto.AuxSiteGetTime;
import com.android.KnowingLife.model.dto.AuxSiteMembNameOrder;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.entity.AreaCode;
import com.android.KnowingLife.model.entity.PhoneRelation;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.StringUtil;
import com.hisun.phone.core.voice.model.im.IMDismissGroupMsg;
import com.hisun.phone.core.voice.model.im.IMInviterMsg;
import com.hisun.phone.core.voice.model.im.IMProposerMsg;
import com.hisun.phone.core.voice.model.im.IMQuitGroupMsg;
import com.hisun.phone.core.voice.model.im.IMRemoveMemeberMsg;
import com.hisun.phone.core.voice.model.im.IMReplyJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.voice.voip.CCPUtil;
import com.voice.voip.IMChatMessageDetail;
import com.voice.voip.IMConversation;
import com.voice.voip.IMGroup;
import com.voice.voip.IMSystemMessage;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainDbAdater {
	/**
	 * Owns the database file; close() goes through this helper.
	 */
	private SQLiteHelper dbHelper;
	/**
	 * Opened writable in the constructor and shared by every method of the adapter; no method
	 * reopens it.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Used to reach the content resolver for contact and SIM lookups, and handed to SQLiteHelper.
	 */
	private Context context;

	public MainDbAdater(Context context) {
		this.context = context;
		dbHelper = new SQLiteHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Clears every relation whose FIsAdd is '0' or '2' and keeps rows with 1 or any other value.
	 * The Boolean result is always true and says nothing about how many rows were removed.
	 */
	public Boolean deleteRelative() {
		database.execSQL("delete from PbRelative where FIsAdd='0' or FIsAdd='2'");
		return true;
	}

	/**
	 * Acts on the relation pair in both directions. The two updates move rows at FIsAdd 1 to 2
	 * whether FPrid sits in FRBPID or in FBPID, and the two deletes drop rows still at FIsAdd 0
	 * for either orientation. The four statements run separately, so without an outer
	 * openTransaction a failure midway leaves some of them applied.
	 */
	public void updateRelative(String FPrid, String FRPid) {
		String sql = "update PbRelative set FIsAdd=2 where FBPID=? and FRBPID = ? and FIsAdd =1 ";
		database.execSQL(sql, new Object[] { FRPid, FPrid });
		
		sql = "update PbRelative set FIsAdd=2 where FRBPID=? and FBPID = ? and FIsAdd =1 ";
		database.execSQL(sql, new Object[] { FRPid, FPrid });
		
	    sql =	"delete from  PbRelative where FRBPID=? and FBPID = ? and FIsAdd =0";
	    database.execSQL(sql, new Object[] { FPrid, FRPid });
		
	    sql=  "delete from  PbRelative where FRBPID=? and FBPID = ? and FIsAdd =0"; 
	    database.execSQL(sql, new Object[] { FRPid, FPrid });
	}


	
	
	/**
	 * Lazily created shared adapter. The static helpers refreshSiteOther and refreshSiteGetTime,
	 * and refreshSiteInfo, write through it rather than through an adapter a caller built with the
	 * constructor.
	 */
	private static MainDbAdater instance;

	/**
	 * Creates the shared adapter only on the first call. Later calls ignore c and return the same
	 * object, so the Context passed first is the one kept.
	 */
	public static MainDbAdater getInstance(Context c) {
		if (instance == null)
			instance = new MainDbAdater(c);
		return instance;
	}

	/**
	 * Returns null until getInstance(Context) has run once; the callers of this overload in this
	 * class dereference the result directly.
	 */
	public static MainDbAdater getInstance() {
		return instance;
	}

	/**
	 * Map keys shared by the lookup methods. getSiteNumber and getBaseInfo store the picture under
	 * the literal "img", while getNumberForSite uses S_IMAGE.
	 */
	public static final String S_ID = "id";
	public static final String S_NAME = "name";
	public static final String S_IMAGE = "image";
	public static final String S_JOB = "job";
	public static final String S_CNAME = "cName";

	/**
	 * Merges the device match from getLocalAndSimNumber with the directory match from
	 * getSiteNumber. The result always holds job, "img" and id, defaulting to "", "" and 0. The
	 * preference IsLocalPriorityV2 (default false) decides which side wins. When it is off, a
	 * non-empty site job wins and brings its picture; otherwise the local name and contact id are
	 * used. When it is on, the local side wins if it has a non-zero id, or, when the site has a
	 * job, if mapLocal is non-empty.
	 */
	public HashMap<String, Object> getBaseInfo(AreaCode areaCode,
			boolean showOther) {
		HashMap<String, Object> baseinfo = new HashMap<String, Object>();
		String job = "";
		int id = 0;
		String image = "";

		HashMap<String, Object> mapLocal = getLocalAndSimNumber(areaCode);
		HashMap<String, Object> mapSite = getSiteNumber(areaCode, showOther);

		boolean isLocalData = WebData.getInstance().getSharedPreferences()
				.getBoolean("IsLocalPriorityV2", false);
		// Example: site job " Sales Manager" and a contact "Ann" with id 12. With the preference
		// off, the result is job " Sales Manager", the site picture and id 0. With it on, the
		// result is job "Ann", image "" and id 12.
		if (!isLocalData) {
			if (mapSite.get(S_JOB) != null
					&& !mapSite.get(S_JOB).toString().equals("")) {
				job = mapSite.get(S_JOB) == null ? "" : mapSite.get(S_JOB)
						.toString();
				image = mapSite.get("img") == null ? "" : mapSite.get("img")
						.toString();
			} else {
				job = mapLocal.get(S_JOB) == null ? "" : mapLocal.get(S_JOB)
						.toString();
				id = mapLocal.get(S_ID) == null ? 0 : Integer.valueOf(mapLocal
						.get(S_ID).toString());
			}
		} else {
			// Here the site has no job, so the choice rests on the id alone. A name found only on
			// the SIM card carries id 0 and therefore yields the site values, an empty job and the
			// site picture.
			if (mapSite.get(S_JOB) == null
					|| mapSite.get(S_JOB).toString().equals("")) {
				if ((mapLocal.get(S_ID) == null || Integer.valueOf(mapLocal.get(
						S_ID).toString()) == 0)) {
					job = mapSite.get(S_JOB) == null ? "" : mapSite.get(S_JOB)
							.toString();
					image = mapSite.get("img") == null ? "" : mapSite
							.get("img").toString();
				} else {
					job = mapLocal.get(S_JOB) == null ? "" : mapLocal
							.get(S_JOB).toString();
					id = mapLocal.get(S_ID) == null ? 0 : Integer
							.valueOf(mapLocal.get(S_ID).toString());
				}
			} else if (mapLocal.isEmpty()) {
				job = mapSite.get(S_JOB).toString();
				image = mapSite.get("img") == null ? "" : mapSite.get("img")
						.toString();
			} else {
				job = mapLocal.get(S_JOB) == null ? "" : mapLocal.get(S_JOB)
						.toString();
				id = mapLocal.get(S_ID) == null ? 0 : Integer.valueOf(mapLocal
						.get(S_ID).toString());
			}
		}

		baseinfo.put(S_JOB, job);
		baseinfo.put("img", image);
		baseinfo.put(S_ID, id);
		return baseinfo;
	}

	/**
	 * Finds a directory person by number and returns strings under name, job, cName, image and id.
	 * The SQL first narrows rows with a substring LIKE over nine phone columns. The AreaCode flag
	 * then decides how those rows are read, and a missing name is replaced by a fixed placeholder
	 * with empty job and cName.
	 */
	public HashMap<String, String> getNumberForSite(Context context,
			AreaCode areaCode) {

		HashMap<String, String> map = new HashMap<String, String>();

		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append("PbBasePhone");
		sql.append(" where ");
		sql.append("(");

		sql.append(" FOPhone ");
		sql.append(" ");
		// Each column is tested with '%number%', so the match is a substring. Number 1234 also
		// selects a row whose FMPhone holds 13800001234, or a comma list containing it.
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");
		sql.append(" FHPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FMPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FTPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FUPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXTPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXUPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' ") ;
		
		sql.append(")");
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor != null) {
			// Flags 1 and 2 take the first matching row as is. Flag 3 re-checks every row for an
			// exact match. Any other flag leaves the map empty apart from the placeholder added
			// below.
			switch (areaCode.getFlag()) {
			case 1:
			case 2:
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor
							.getColumnIndex("FName"));
					String cName = cursor.getString(cursor
							.getColumnIndex("FCName"));
					String job = cursor.getString(cursor
							.getColumnIndex("FJob"));
					String img = cursor.getString(cursor
							.getColumnIndex("FPhotoUrl"));
					String id = cursor.getString(cursor.getColumnIndex("FBPID"));
					map.put(S_NAME, name);
					map.put(S_JOB, job);
					map.put(S_CNAME, cName);
					map.put(S_IMAGE, img);
					map.put(S_ID, id);
				}
				break;
			case 3:
				String columnNames[] = { "FOPhone", "FHPhone", "FMPhone",
						"FPhone", "FTPhone", "FUPhone", "FXPhone", "FXTPhone",
						"FXUPhone", };
				while (cursor.moveToNext()) {
					for (int i = 0; i < columnNames.length; i++) {
						String columnName = columnNames[i];
						String str = cursor.getString(cursor
								.getColumnIndex(columnName));
						if (str.equals("")) {
							continue;
						}
						// A column can hold several numbers separated by commas; split with limit
						// -1 keeps trailing empty entries, which never equal a non-empty number.
						// Example: "0101234,1234" yields {"0101234","1234"}, and only the second
						// equals 1234. This confirms or rejects the substring hit from the SQL.
						String[] array = str.split(",", -1);
						for (String string : array) {
							if (string.equals(areaCode.getNumber())) {
								String name = cursor.getString(cursor
										.getColumnIndex("FName"));
								String cName = cursor.getString(cursor
										.getColumnIndex("FCName"));
								String job = cursor.getString(cursor
										.getColumnIndex("FJob"));
								String img = cursor.getString(cursor
										.getColumnIndex("FPhotoUrl"));
								String id = cursor.getString(cursor
										.getColumnIndex("FBPID"));
								// Each exact hit overwrites the previous one. When several rows or
								// columns match, the values of the last match in cursor order are
								// returned.
								map.put(S_NAME, name);
								map.put(S_JOB, job);
								map.put(S_CNAME, cName);
								map.put(S_IMAGE, img);
								map.put(S_ID, id);
							}

						}
					}
				}

				break;

			default:
				break;
			}

		}
		cursor.close();

		// Applies whenever no usable name was found, including flags outside 1 to 3. Image and id
		// are not filled in this case, so the map may lack S_ID and S_IMAGE.
		if (map.get(S_NAME) == null || map.get(S_NAME).equals("")) {
			map.put(S_NAME, "\u672a\u77e5");
			map.put(S_JOB, "");
			map.put(S_CNAME, "");
		}
		return map;
	}

	/**
	 * Runs the same row search as getNumberForSite but returns only a display string under S_JOB
	 * and the photo URL under "img". The map is empty when nothing matches or the flag is not 1, 2
	 * or 3. getBaseInfo treats an empty or missing S_JOB as no directory match.
	 */
	public HashMap<String, Object> getSiteNumber(AreaCode areaCode, boolean showOther) {

		HashMap<String, Object> site = new HashMap<String, Object>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append("PbBasePhone");
		sql.append(" where ");
		sql.append("(");

		sql.append(" FOPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FHPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FMPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FTPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FUPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXTPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' " + " or ");

		sql.append(" FXUPhone ");
		sql.append(" ");
		sql.append(" like '%");
		sql.append(areaCode.getNumber());
		sql.append("%' ") ;
		
		sql.append(")");
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor != null) {
			switch (areaCode.getFlag()) {
			case 1:
			case 2:
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor
							.getColumnIndex("FName"));
					String cName = cursor.getString(cursor
							.getColumnIndex("FCName"));
					String job = cursor.getString(cursor
							.getColumnIndex("FJob"));
					String img = cursor.getString(cursor
							.getColumnIndex("FPhotoUrl"));
					// The string always carries cName and job; with showOther the person's name is
					// put in front. Example: name "Li", cName "Sales", job "Manager" gives "Li
					// Sales Manager" with showOther and " Sales Manager", with a leading space,
					// without it.
					String newStr = " " + cName + " " + job;
					if (showOther) {
						newStr = name + newStr;
					}
					site.put(S_JOB, newStr);
					site.put("img", img);
				}
				break;
			case 3:
				String columnNames[] = { "FOPhone", "FHPhone", "FMPhone",
						"FPhone", "FTPhone", "FUPhone", "FXPhone", "FXTPhone",
						"FXUPhone", };
				while (cursor.moveToNext()) {
					for (int i = 0; i < columnNames.length; i++) {
						String columnName = columnNames[i];
						String str = cursor.getString(cursor
								.getColumnIndex(columnName));
						if (str.equals("")) {
							continue;
						}
						String[] array = str.split(",", -1);
						for (String string : array) {
							if (string.equals(areaCode.getNumber())) {
								String name = cursor.getString(cursor
										.getColumnIndex("FName"));
								String cName = cursor.getString(cursor
										.getColumnIndex("FCName"));
								String job = cursor.getString(cursor
										.getColumnIndex("FJob"));
								String img = cursor.getString(cursor
										.getColumnIndex("FPhotoUrl"));
								String newStr = " " + cName + " " + job;
								if (showOther) {
									newStr = name + newStr;
								}
								// As in getNumberForSite, a later exact match overwrites an
								// earlier one.
								site.put(S_JOB, newStr);
								site.put("img", img);
							}

						}
					}
				}

				break;

			default:
				break;
			}

		}
		cursor.close();
		return site;
	}

	/**
	 * Looks the number up in the device contacts and, failing that, on the SIM card. Returns S_JOB
	 * holding the display name and S_ID holding the contact id, or an empty map when neither gave
	 * a name or id. Flag 4 returns the empty map at once without touching either provider.
	 */
	public HashMap<String, Object> getLocalAndSimNumber(AreaCode areaCode) {
		HashMap<String, Object> localAndSimData = new HashMap<String, Object>();
		String name = "";
		int id = 0;
		if (areaCode.getFlag() == 4) {
			return localAndSimData;
		}

		String firstNumber = "";
		// firstNumber holds the last four digits when the number is longer than four characters,
		// and stays "" otherwise. Example: 13800001234 gives 1234, so flag 1 selects data1 like
		// '%1234'.
		if (areaCode.getNumber().length() > 4) {
			firstNumber = areaCode.getNumber().substring(
					areaCode.getNumber().length() - 4,
					areaCode.getNumber().length());
		}
		String selection = "";
		// The selection picks the candidates. Flag 1 matches the stored number's ending. Flag 2
		// matches exactly one number or, when getEnd() is set, either of two. Flag 3 matches
		// exactly. Any other flag leaves selection as "".
		switch (areaCode.getFlag()) {
		case 1:
			selection = "data1" + " like '%" + firstNumber + "'";
			break;
		case 2:
			if (areaCode.getEnd() == null) {
				selection = "data1" + " " + "=" + "'" + areaCode.getNumber()
						+ "'";
			} else {
				selection = "data1" + " " + "in" + " " + "(" + "'"
						+ areaCode.getNumber() + "'" + " , " + "'"
						+ areaCode.getEnd() + "'" + ")";
			}
			break;
		case 3:
			selection = "data1" + " " + "=" + "'" + areaCode.getNumber() + "'";
			break;
		default:
			break;
		}

		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.CONTACT_ID,
						Phone.NUMBER }, selection, null, null);
		if (cursor.moveToFirst()) {
			for (; !cursor.isAfterLast(); cursor.moveToNext()) {
				int index = cursor.getColumnIndexOrThrow(Phone.NUMBER);
				String tmpnum = cursor.getString(index);
				// Stored numbers can contain spaces and dashes, so these are stripped before the
				// equals/endsWith test. Example: "138-0000 1234" becomes "13800001234", which both
				// equals "13800001234" and ends with "1234".
				tmpnum = tmpnum.replace(" ", "").replace("-", "");
				if (tmpnum.equals(areaCode.getNumber())
						|| tmpnum.endsWith(areaCode.getNumber())) {
					index = cursor
							.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
					name = cursor.getString(index);
					index = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
					id = cursor.getInt(index);
					// The first candidate that passes wins; later rows with the same number are
					// not read.
					break;
				}
			}

		} else {
			// The SIM is consulted only when the contacts query returned no rows at all; rows that
			// exist but fail the check above do not lead here. The number is passed as both the
			// first and the last key, with end as the middle fallback.
			name = backNameForSim("content://icc/adn",
					areaCode.getNumber(), areaCode.getEnd(),
					areaCode.getNumber());

			if (name == null) {
				name = "";
			}
		}

		cursor.close();
		// A contacts match supplies both name and id, and a SIM match supplies a name with id 0.
		// Either one is enough for both entries to be written.
		if (!name.equals("") || id != 0) {
			localAndSimData.put(S_JOB, name);
			localAndSimData.put(S_ID, id);
		}
		return localAndSimData;
	}

	/**
	 * Reads every name/number pair from the given SIM provider URI into a list of maps keyed
	 * "name" and "number", in cursor order, keeping duplicates. Any exception, including an absent
	 * provider, is swallowed and yields the rows collected so far, possibly an empty list.
	 */
	public ArrayList<HashMap<String, String>> putSimDataToList(String SIM_URI) {
		ArrayList<HashMap<String, String>> simData = new ArrayList<HashMap<String, String>>();
		try {
			Cursor localCursor = context.getContentResolver().query(
					Uri.parse(SIM_URI), new String[] { "name", "number" },
					null, null, null);
			if (localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String name = localCursor.getString(0);
					String phone = localCursor.getString(1);
					map.put("name", name);
					map.put("number", phone);
					simData.add(map);
					localCursor.moveToNext();
				}
			}
			localCursor.close();
		} catch (Exception e) {
		}
		return simData;
	}

	/**
	 * Resolves a SIM name by trying result, then number, then end as keys of the number-to-name
	 * map from putSimDataToMap. When none matches, simData.get(end) returns null and that null is
	 * returned; getLocalAndSimNumber turns it into "". If reading the SIM throws, "" is returned.
	 */
	public String backNameForSim(String Sim_URI, String number, String end,
			String result) {
		HashMap<String, String> simData = new HashMap<String, String>();
		String name = "";
		try {
			simData = putSimDataToMap(Sim_URI);

			if (simData.get(result) != null) {
				name = simData.get(result);
			} else if (simData.get(number) != null) {
				name = simData.get(number);
			} else {
				name = simData.get(end);
			}
		} catch (Exception e) {
		}

		return name;
	}

	/**
	 * Builds a map from each SIM number to its name; when a number appears twice, the later row
	 * wins. Unlike putSimDataToList, this method catches nothing, so a failing query or a missing
	 * name or number column propagates to the caller.
	 */
	public HashMap<String, String> putSimDataToMap(String SIM_URI) {
		HashMap<String, String> simData = new HashMap<String, String>();
		Cursor localCursor = context.getContentResolver().query(
				Uri.parse(SIM_URI), null, null, null, null);

		if (localCursor.moveToFirst()) {
			while (!localCursor.isAfterLast()) {
				int nameFieldColumnIndex = localCursor
						.getColumnIndexOrThrow("name");
				String name = localCursor.getString(nameFieldColumnIndex);
				String phone = localCursor
						.getString(localCursor.getColumnIndexOrThrow("number"));
				simData.put(phone, name);
				localCursor.moveToNext();
			}
		}
		localCursor.close();
		return simData;
	}

	/**
	 * Removes the characters / : * ? < > | double quote, newline, tab and single quote, then
	 * trims. In the pattern, \\: reaches the regex as an escaped colon, so a backslash itself is
	 * kept. Example: " O'Neil/A* " becomes "ONeilA". A null str throws from matcher.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[/\\:*?<>|\"\n\t\']";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return "" + m.replaceAll("").trim();
	}

	/**
	 * Searches PbBasePhone for people whose name, cName or job contains the filtered text. It
	 * excludes the owner FBPID itself, anyone already related to it with FIsAdd other than '2',
	 * and rows with FIsSpecialNo above Globals.getiCodeSpecialNo(). A relation in state 2
	 * therefore makes the person searchable again. The caller must close the returned cursor.
	 */
	public Cursor getNotRelativeData(String name, String FBPID) {
		name = StringFilter(name);

		String sql = "select FName,FCName,FJob,FBPID from PbBasePhone where "
				+ "( "
				+ "FName"
				+ " like ? "
				+ " or "
				+ "FCName"
				+ " like ? or " + "FJob" + " like ? ) and ";
		sql += "FBPID not in (";
		sql += "Select FRBPID " + "from " + "PbRelative" + " where " + "FBPID"
				+ " =? and  FIsAdd !='2'";
		sql += ")";
		sql += " and ";
		sql += "FBPID != ?";
		sql += " and ";
		sql += "FIsSpecialNo" + " <=" + Globals.getiCodeSpecialNo();

		String pattern = "%" + name + "%";
		// Arguments follow the placeholders in order: three copies of the pattern for the LIKE
		// tests, FBPID for the subquery, and FBPID again for the self-exclusion. An empty filtered
		// name gives "%%", which matches every non-null value.
		Cursor cursor = database.rawQuery(sql, new String[] { pattern,
				pattern, pattern, FBPID, FBPID });
		return cursor;
	}

	/**
	 * Returns the people related to FBPID whose relation has FIsAdd other than 2, ordered by their
	 * FOrderNo in PbBasePhone. The caller closes the cursor.
	 */
	public Cursor getRelativeListData(String FBPID) {
		String sql = "select FName,FCName,FJob,FBPID from PbBasePhone where ";
		sql += "FBPID  in (";
		sql += "Select FRBPID from " + "PbRelative " + "where " + "FBPID"
				+ " = ? and " + " FIsAdd != 2 ";
		sql += " order by " + "FOrderNo";
		sql += ")";
		sql += " order by " + "FOrderNo";
		Cursor cursor = database.rawQuery(sql, new String[] { FBPID });
		return cursor;
	}

	/**
	 * Upserts one relation keyed by the (FBPID, FRBPID) pair. FPRID is written only on insert, so
	 * an existing row keeps its id even if pr carries another. getOrder() must be a decimal
	 * integer string; otherwise Integer.parseInt throws before anything is written.
	 */
	public void insertOrUpdateRelation(PhoneRelation pr) {
		ContentValues values = new ContentValues();

		values.put("FBPID", pr.getBPID());

		values.put("FRBPID", pr.getRBPID());

		values.put("FIsPrivate", pr.getIsPrivate());

		values.put("FIsAdd", pr.getIsAdd());

		values.put("FOrderNo", Integer.parseInt(pr.getOrder()));

		if (hasRelation(pr.getBPID(), pr.getRBPID())) {
			database.update("PbRelative", values, "FBPID =? and FRBPID =?",
					new String[] { pr.getBPID(), pr.getRBPID() });
			return;
		} else {
			values.put("FPRID", pr.getPRID());
			database.insert("PbRelative", null, values);
			return;
		}

	}

	/**
	 * True when at least one row links FBPID to RBPID in that direction; the reverse pair is not
	 * checked.
	 */
	private boolean hasRelation(String FBPID, String RBPID) {
		String sql = "select FPRID from PbRelative where FBPID =? and FRBPID =?";

		Cursor c = database.rawQuery(sql, new String[] { FBPID, RBPID });

		int count = c.getCount();
		c.close();
		return count > 0;
	}

	/**
	 * Returns FIsPrivate from the first row for the pair, or "" when no row exists.
	 */
	public String getIsPrivateFromRelation(String FBPID, String RBPID) {
		String str = "";
		String sql = "select FIsPrivate from PbRelative where FBPID =?"
				+ " and " + "FRBPID" + "=?";
		Cursor c = database.rawQuery(sql, new String[] { FBPID, RBPID });
		if (c.moveToFirst()) {
			str = c.getString(0);
		}
		c.close();
		return str;

	}

	/**
	 * These three pass straight to SQLiteDatabase. Work between openTransaction and endTransaction
	 * is committed only if setTransactionSuccessful ran before endTransaction; otherwise it is
	 * rolled back.
	 */
	public void openTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * @功能:删除所有站点表数据
	 */
	public void deleteAllData() {
		// All deletes share one transaction. Tables filtered on FSCode, or FNextCode for
		// tbGroupNext, keep the rows whose code is '10000'. The others, including PbRelative,
		// tbRecBPID and the notice tables, are emptied completely.
		openTransaction();
		database.execSQL("delete from tbJoinSite where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from tbSiteMembNameOrder where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from tbSiteCustomeParam where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from " + "BbDataFetchRec" + " where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from " + "tbRecBPID");
		database.execSQL("delete from " + "ToJoblist");
		database.execSQL("delete from " + "tbGroupNext" + " where FNextCode"
				+ "<> '10000'");
		database.execSQL("delete from " + "PbBasePhone" + " where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from " + "PbRelative");

		database.execSQL("delete from " + "tbSiteTypeInfo" + " where FSCode"
				+ "<> '10000'");
		database.execSQL("delete from " + "tbBusiSiteAttr");
		database.execSQL("delete from " + "SubBusiSiteTable");
		database.execSQL("delete from " + "tbBusiSiteMemberAttr");
		database.execSQL("delete from " + "tbUserOrgan");

		database.execSQL("delete from " + "SearchNoticeHistory");
		database.execSQL("delete from " + "NoticeRead");
		setTransactionSuccessful();
		endTransaction();
	}

	/**
	 * Substring search for str over eight phone columns, returning name, company, job and those
	 * phone columns. It returns up to 10000 rows in _id order, limited to FIsSpecialNo at or below
	 * Globals.getiCodeSpecialNo(). Unlike getSiteNumber, FPhone is neither selected nor searched.
	 * The caller closes the cursor.
	 */
	public Cursor getSitePhoneForNumber(String str) {
		String sql = " select " + "FName" + "," + "FCompany" + "," + "FJob"
				+ "," +"FOPhone"+","+"FHPhone"+","+ "FMPhone" + "," + "FXPhone" + "," + "FUPhone"+","+"FTPhone"+","+
				 "FXUPhone" + "," +"FXTPhone"+
				"  from " + " " + "PbBasePhone" + " " + " where " + " ( "
				+  " "
				+ "FMPhone" + " " + " like '%" + str + "%'" + " or " + "FOPhone"
				+ " " + " like '%" + str + "%'" + " or " + "FHPhone" + " "
				+ " like '%" + str + "%'" + " or " + "FUPhone" + " " + " like "
				+ "'%" + str + "%'" + " or " + "FTPhone" + " " + " like '%"
				+ str + "%'" + " or " + "FXTPhone" + " " + " like '%" + str + "%' or "
				+ "FXUPhone" + " " + " like '%" + str + "%' or "+ "FXPhone" + " like '%" + str + "%'  ) and "
				+ "FIsSpecialNo" + " <=" + Globals.getiCodeSpecialNo() + " "
				+ "order" + " by _id limit 10000";
		Cursor c = database.rawQuery(sql, null);
		return c;
	}

	/**
	 * typeStr is placed inside in(...) as is, so it must already be a comma-separated list; for
	 * example "1,2" gives in(1,2). The single result row has a column named count.
	 */
	public Cursor getSiteCount(String typeStr) {
		String sql = "select count(*) as count from " + "PbSite"
				+ " where FSiteType" + " in(" + typeStr + ")";
		Cursor c = database.rawQuery(sql, null);
		return c;
	}

	/**
	 * Runs the given SQL verbatim; the caller owns the returned cursor.
	 */
	public Cursor queryAllData(String sql) {

		return database.rawQuery(sql.toString(), null);
	}

	/**
	 * A null or empty condition or orderByWhich is skipped, so queryAllData("PbSite", "", "")
	 * selects every row of PbSite. Both strings are inserted as raw SQL.
	 */
	public Cursor queryAllData(String tableName, String condition,
			String orderByWhich) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + tableName);
		if (!StringUtil.isNullOrEmpty(condition)) {
			sql.append(" where " + condition + " ");
		}

		if (!StringUtil.isNullOrEmpty(orderByWhich)) {
			sql.append(" order by ");
			sql.append(orderByWhich);
		}
		return database.rawQuery(sql.toString(), null);
	}

	/**
	 * Joins columns with commas, or uses * when columns is null. Example: {"FName","FJob"},
	 * condition "FSCode='1'" and order "" give select FName,FJob from T where FSCode='1'. Unlike
	 * queryAllData, condition and orderByWhich must not be null, because they are trimmed before
	 * the empty check.
	 */
	public Cursor queryData(String tableName, String columns[],
			String condition, String orderByWhich) {
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		if (columns == null) {
			sql.append("*");
		} else {
			for (int j = 0; j < columns.length; j++) {
				String str = columns[j];
				sql.append(str);
				if (j != columns.length - 1) {
					sql.append(",");
				}
			}
		}

		sql.append(" from " + tableName);

		if (!condition.trim().equals("")) {
			sql.append(" where " + condition + " ");
		}

		if (!orderByWhich.trim().equals("")) {
			sql.append(" order by ");
			sql.append(orderByWhich);
		}

		return database.rawQuery(sql.toString(), null);
	}

	/**
	 * Stores every value as its toString() text, with null becoming "". values needs at least as
	 * many entries as column; extra values are ignored. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert reports an error.
	 */
	public long insertTable(String tableName, String[] column, Object[] values) {
		ContentValues cv = new ContentValues();
		for (int j = 0; j < column.length; j++) {
			String columnName = column[j];
			String value = "";
			if (values[j] != null) {
				value = values[j].toString();
			}
			cv.put(columnName, value);
		}

		long id = database.insert(tableName, null, cv);
		return id;
	}

	/**
	 * Builds an UPDATE from column='value' pairs and returns true unless the arrays are unusable
	 * or execSQL throws. Each value is quoted with its single quotes doubled, and null becomes ''.
	 * Example: FName with O'Neil gives FName='O''Neil'. key is appended as a raw WHERE clause; a
	 * null or empty key updates every row of the table.
	 */
	public boolean updateTable(String tableName, String[] column,
			Object[] values, String key) {

		StringBuffer sql = new StringBuffer("");

		StringBuffer value = new StringBuffer("");

		// Rejects only the case where the table name and both arrays are all empty. A length
		// mismatch is caught by the next check.
		if (tableName.length() == 0 && column.length == 0 && values.length == 0) {
			return false;
		}
		if (column.length != values.length) {
			return false;
		}

		for (int j = 0; j < column.length; j++) {
			value.append(column[j]);
			value.append("=" + "'");
			value.append(values[j] == null ? "" : values[j].toString().replace("'", "''"));
			value.append("'");
			if (j != column.length - 1) {
				value.append(",");
			}
		}

		try {
			sql.append("update ");
			sql.append(tableName);
			sql.append(" set ");
			sql.append(value);
			if (key != null && key.length() > 0) {
				sql.append(" where ");
				sql.append(key);
			}

			database.execSQL(sql.toString());
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Updates when any row matches whereStr and inserts otherwise. whereStr serves both as the
	 * existence check and as the update's WHERE clause, so every matching row is overwritten. The
	 * results of updateTable and insertTable are dropped, so failures do not reach the caller.
	 */
	public void insertOrUpdata(String tableName, String[] column,
			Object[] values, String whereStr) {

		if (isExsitThisValue(whereStr, tableName)) {
			updateTable(tableName, column, values, whereStr);
		} else {
			insertTable(tableName, column, values);
		}
	}

	public void deleteTableByKey(String tableName, String whereClause,
			String[] whereArgs) {
		database.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Counts the rows of select * from tableName where where. where is raw SQL and must be
	 * non-empty, or the statement ends in a bare where.
	 */
	public boolean isExsitThisValue(String where, String tableName) {

		String sql = "select * from " + tableName + " where " + where;
		Cursor cursor = database.rawQuery(sql, null);
		int count = 0;
		if (cursor != null) {
			cursor.moveToNext();
			count = cursor.getCount();
			cursor.close();
		}
		return count > 0 ? true : false;

	}

	/**
	 * Executes any statement text, such as TABSMSCALLBACK.
	 */
	public void addTable(String table) {
		database.execSQL(table);
	}

	/**
	 * Upserts one tbJoinSite row keyed by FSCode through the shared instance. The column and value
	 * arrays pair by position and both hold 27 entries; booleans become 1 or 0. Index 24,
	 * FIsInlaySite, gets whether FSCode equals "10000", and index 25, FDefault1, gets
	 * getFVoiceStatus(). A new column needs its value at the same index, or updateTable returns
	 * false on the length mismatch.
	 */
	public void refreshSiteInfo(AuxJoinSiteInfo siteInfo) {

		String[] paraUpDateBusiOne = new String[] { "FDataRightCode",
				"FDescription", "FGradeCode", "FIsGroupSite", "FIsGroupUser",
				"FIsRealAudit", "FName", "FNewItemCount", "FNID",
				"FPhotoUrl", "FSCode", "FStatusCode", "FTypeCode", "FCreator",
				"FLinkEmail", "FLinkPerson", "FLinkPhone", "FLinkQQ" , "FBID", "FIsRgnPlatform",
				"FIsOpenMobiNotice" , "FIsOpenMobiTalk"
				,"FIsOpenMobiInfo"
				,"FIsOpenMobiNews"
				,"FIsInlaySite"
				,"FDefault1"
				 , "FOrderNo"
		};

		boolean isLocaleSite =  siteInfo.getFSCode().equals("10000");
		Object[] updateParaSiteValuesOne = new Object[] {
				siteInfo.getFDataRightCode(), siteInfo.getFDescription(),
				siteInfo.getFGradeCode(),
				siteInfo.isFIsGroupSite() ? 1 : 0,
				siteInfo.isFIsGroupUser() ? 1 : 0,
				siteInfo.isFIsRealAudit() ? 1 : 0, siteInfo.getFName(),
				siteInfo.getFNewItemCount(), siteInfo.getFNID(),
				siteInfo.getFPhotoUrl(), siteInfo.getFSCode(),
				siteInfo.getFStatusCode(), siteInfo.getFTypeCode(),
				siteInfo.getFCreator(), siteInfo.getFLinkEmail(),
				siteInfo.getFLinkPerson(), siteInfo.getFLinkPhone(),
				siteInfo.getFLinkQQ()
				, siteInfo.getFBID(),
				siteInfo.isFIsRgnPlatform() ? 1 : 0,
						siteInfo.isFIsOpenMobiNotice() ? 1 : 0,
								siteInfo.isFIsOpenMobiTalk() ? 1 : 0
								,
								siteInfo.isFIsOpenMobiInfo() ? 1 : 0
								,
										siteInfo.isFIsOpenMobiNews() ? 1 : 0
										,isLocaleSite ? 1 : 0
										, siteInfo.getFVoiceStatus()
										 , siteInfo.getFOrderNo()
		};
		getInstance().insertOrUpdata("tbJoinSite", paraUpDateBusiOne,
				updateParaSiteValuesOne,
				"FSCode='" + siteInfo.getFSCode() + "'");
	}

	/**
	 * Writes only FOrderNo for the tbJoinSite row with this FSCode and leaves the other columns as
	 * they are.
	 */
	public void refreshSiteInfoFOrderNo(AuxJoinSiteInfo siteInfo) {
		String[] paraUpDateBusiOne = new String[] { "FOrderNo" };

		Object[] updateParaSiteValuesOne = new Object[] { 
				 siteInfo.getFOrderNo()
		};
		getInstance().insertOrUpdata("tbJoinSite", paraUpDateBusiOne,
				updateParaSiteValuesOne,
				"FSCode='" + siteInfo.getFSCode() + "'");
	}

	/**
	 * Static, so it writes through getInstance(). Custom parameters are upserted by FSCode when
	 * present. Each name-order entry and the (FSuperCode, FSCode) link in tbGroupNext are added
	 * with insertTable, so every call appends new rows. deleteAllData clears these tables again,
	 * except rows tied to '10000'.
	 */
	public static void refreshSiteOther(AuxJoinSiteInfo siteInfo,
			String FSuperCode) {
		if (siteInfo.getOSiteCustomParam() != null) {
			String[] paraUpDateBusiTwo = new String[] { "FSCode",
					"FType1ByName", "FType2ByName", "FDeptByName",
					"FMembByName" };
			Object[] updateParaSiteValuesTwo = new Object[] {
					siteInfo.getFSCode(),
					siteInfo.getOSiteCustomParam().getFType1ByName(),
					siteInfo.getOSiteCustomParam().getFType2ByName(),
					siteInfo.getOSiteCustomParam().getFDeptByName(),
					siteInfo.getOSiteCustomParam().getFMembByName()

			};
			getInstance().insertOrUpdata("tbSiteCustomeParam", paraUpDateBusiTwo,
					updateParaSiteValuesTwo,
					"FSCode ='" + siteInfo.getFSCode() + "'");
		}

		if (siteInfo.getLMembNameOrder() != null) {

			String[] paraUpDateBusiThree = new String[] { "FSCode", "FByIndex",
					"FByName", "FFieldName", "FIsShowList" };

			for (int i = 0; i < siteInfo.getLMembNameOrder().size(); i++) {
				AuxSiteMembNameOrder order = siteInfo.getLMembNameOrder()
						.get(i);

				Object[] updateParaSiteValuesThree = new Object[] {
						siteInfo.getFSCode(), order.getFByIndex(),
						order.getFByName(), order.getFFieldName(),
						order.isFIsShowList() ? 1 : 0 };
				getInstance().insertTable("tbSiteMembNameOrder",
						paraUpDateBusiThree, updateParaSiteValuesThree);
			}
		}

		String[] updateParaGroupNext = new String[] { "FPreCode", "FNextCode" };

		Object[] updateParaSiteGroupNext = new Object[] { FSuperCode,
				siteInfo.getFSCode() };
		getInstance().insertTable("tbGroupNext", updateParaGroupNext,
				updateParaSiteGroupNext);

	}

	/**
	 * Upserts the last fetch time per (FSCode, FUser) pair, so each user keeps a separate row for
	 * the same site. Both values are placed in the WHERE text inside single quotes.
	 */
	public static void refreshSiteGetTime(AuxSiteGetTime siteInfo, String user) {
		String[] updateParaBusiThree = new String[] { "FSCode", "FFetchTime",
				"FUser" };

		Object[] updateParaBusiTypeValuesThree = new Object[] {
				siteInfo.getFSCode(), siteInfo.getFLastGetTime(), user };

		getInstance().insertOrUpdata("BbDataFetchRec", updateParaBusiThree,
				updateParaBusiTypeValuesThree,
				"FSCode='" + siteInfo.getFSCode() + "' and FUser='" + user + "'");
	}

	/**
	 * Writes one SubBusiSiteTable row keyed by FMID from name/value pairs. getArrayKey and
	 * getArrayValue split the pairs into the parallel arrays that insertOrUpdata needs, so each
	 * column stays next to its value. Numbers are turned into text with + "", and booleans into
	 * "1" or "0".
	 */
	public void refreshBusiSiteMember(AuxBusiSiteMember siteMember) {
		String[][] values = new String[][] {
				new String[] { "FAddress", siteMember.getFAddress() },
				new String[] { "FAuditState", siteMember.getFAuditCode() + "" },
				new String[] { "FEmail", siteMember.getFEmail() },
				new String[] { "FFax", siteMember.getFFax() },
				new String[] { "FLinkMan", siteMember.getFLinkMan() },
				new String[] { "FMainBusiNames",
						siteMember.getFMainBusiNames() },
				new String[] { "FMainProdNames",
						siteMember.getFMainProdNames() },
				new String[] { "FMID", siteMember.getFMID() },
				new String[] { "FMPhone", siteMember.getFMPhone() },
				new String[] { "FName", siteMember.getFName() },
				new String[] { "FOrderNo", siteMember.getFOrderNo() },
				new String[] { "FPhone", siteMember.getFPhone() },
				new String[] { "FPosX", siteMember.getFPosX() + "" },
				new String[] { "FPosY", siteMember.getFPosY() + "" },
				new String[] { "FQQ", siteMember.getFQQ() },
				new String[] { "FRemark", siteMember.getFRemark() },
				new String[] { "FSaleRoadNames",
						siteMember.getFSaleRoadNames() },
				new String[] { "FScaleName", siteMember.getFScaleName() },
				new String[] { "FTID", siteMember.getFTID() },
				new String[] { "FURL", siteMember.getFURL() },
				new String[] { "FBackUrl", siteMember.getFBackUrl() },
				new String[] { "FIsAudit", siteMember.isFIsAudit() ? "1" : "0" },
				new String[] { "FNID", siteMember.getFNID() },
				new String[] { "FPhotoUrl", siteMember.getFPhotoUrl() },
				new String[] { "FIsShowMemo", siteMember.isFIsShowMemo() ? "1" : "0"  },
				new String[] { "FIsRemark", siteMember.isFIsRemark() ? "1" : "0"  },
				new String[] { "FMicroUrl", siteMember.getFMicroUrl()   },
				new String[] { "FIsShowUrl", siteMember.isFIsShowUrl() ? "1" : "0"  }
				};
		insertOrUpdata("SubBusiSiteTable",
				getArrayKey(values), getArrayValue(values),
				"FMID='" + siteMember.getFMID() + "'");
	}

	/**
	 * Mirrors one member into PbBasePhone and, for each of its nine phone slots that carries a
	 * VoIP user id, into tbVoipUnoin. The member is kept only when getFFlag() is 1 and specialNo
	 * is at least its FIsSpecialNo. Otherwise its PbBasePhone row and the PbRelative rows where it
	 * is FBPID are deleted. Example: specialNo 2 with FIsSpecialNo 3 deletes; FIsSpecialNo 1 with
	 * flag 1 upserts.
	 */
	public void refreshSiteMember(AuxSiteMember member, String islocalStr, String siteCode ,int specialNo) {

		
		// Each slot is reduced to a plain number string. A missing phone object, or a number that
		// StringUtil.isNotTrimBlank rejects, becomes ""; anything else is the slot's
		// getFMobiPhone(). The VoIP checks below test for "" first, so a slot object is
		// dereferenced only when it is non-null.
		String phoneFPhone = member.getFPhone() == null ? "" : member.getFPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(phoneFPhone)){
			phoneFPhone ="";
		}else{
			phoneFPhone = member.getFPhone().getFMobiPhone();
		}
		
		String OFPhone = member.getFOPhone() == null ? "" : member.getFOPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(OFPhone)){
			OFPhone ="";
		}else {
			OFPhone = member.getFOPhone().getFMobiPhone();
		}
		
		String HFPHone = member.getFHPhone() == null ? "" : member.getFHPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(HFPHone)){
			HFPHone ="";
		}else{
			HFPHone = member.getFHPhone().getFMobiPhone();
		}
		
		String MFPHone = member.getFMPhone() == null ? "" : member.getFMPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(MFPHone)){
			MFPHone ="";
		}else{
			MFPHone = member.getFMPhone().getFMobiPhone();
		}
		
		String UFPHone = member.getFUPhone() == null ? "" : member.getFUPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(UFPHone)){
			UFPHone ="";
		}else{
			UFPHone = member.getFUPhone().getFMobiPhone();
		}
		
		String TFPHone = member.getFTPhone() == null ? "" : member.getFTPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(TFPHone)){
			TFPHone ="";
		}else{
			TFPHone = member.getFTPhone().getFMobiPhone();
		}
		
		String XFPHone = member.getFXPhone() == null ? "" : member.getFXPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(XFPHone)){
			XFPHone ="";
		}else{
			XFPHone = member.getFXPhone().getFMobiPhone();
		}
		
		String XTFPhone = member.getFXTPhone() == null ? "" : member.getFXTPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(XTFPhone)){
			XTFPhone ="";
		}else{
			XTFPhone = member.getFXTPhone().getFMobiPhone();
		}
		
		String XUFPhone = member.getFXUPhone() == null ? "" : member.getFXUPhone().getFMobiPhone();
		if(!StringUtil.isNotTrimBlank(XUFPhone)){
			XUFPhone ="";
		}else{
			XUFPhone = member.getFXUPhone().getFMobiPhone();
		}
		
		if (member.getFFlag() == 1 && specialNo >= member.getFIsSpecialNo()) {
			// FCID receives islocalStr, FSCode receives the siteCode argument, and default2
			// records whether the member has a big head picture. All values are strings, so
			// numeric fields go through + "".
			String[][] values = new String[][] {
					new String[] { "FAddress", member.getFAddress() },
					new String[] { "FBackUrl", member.getFBackUrl() },
					new String[] { "FAverage", member.getFAverage() + "" },
					new String[] { "FBlookType", member.getFBlookType() },
					new String[] { "FBPID", member.getFBPID() },
					new String[] { "FCarNumber", member.getFCarNumber() },
					new String[] { "FCID", islocalStr },
					new String[] { "FCName", member.getFCName() },
					new String[] { "FEmail", member.getFEmail() },
					new String[] { "FFavorite", member.getFFavorite() },
					new String[] { "FHPhone", HFPHone },
					new String[] { "FIsOpenRemark", member.isFIsOpenRemark() ? "1" : "0" },
					new String[] { "FIsSpecialNo", member.getFIsSpecialNo() + "" },
					new String[] { "FJob", member.getFJob() },
					new String[] { "FMemo", member.getFMemo() },
					new String[] { "FMPhone", MFPHone },
					new String[] { "FMPhoneIsSpecial", member.getFMPhoneIsSpecial() + "" },
					new String[] { "FMSN", member.getFMSN() },
					new String[] { "FName", member.getFName() },
					new String[] { "FNID", member.getFNID() },
					new String[] { "FOPhone", OFPhone },
					new String[] { "FOrderNo", member.getFOrderNo() + "" },
					new String[] { "FPhone", phoneFPhone },
					new String[] { "FPhotoUrl", member.getFPhotoUrl() },
					new String[] { "FPosX", member.getFPosX() + "" },
					new String[] { "FPosY", member.getFPosY() + "" },
					new String[] { "FQQ", member.getFQQ() },
					new String[] { "FScore", member.getFScore() + "" },
					new String[] { "FSex", member.getFSex() },
					new String[] { "FTPhone", TFPHone },
					new String[] { "FUPhone", UFPHone },
					new String[] { "FXPhone", XFPHone },
					new String[] { "FXTPhone", XTFPhone },
					new String[] { "FXUPhone", XUFPhone },
					
					new String[] { "FSCode", siteCode  }, 
					new String[] { "FIsShowMemo", member.isFIsShowMemo() ? "1" : "0"  },
					new String[] { "FIsRemark", member.isFIsRemark() ? "1" : "0"  },
					new String[] { "FMicroUrl", member.getFMicroUrl()   },
					new String[] { "FIsShowUrl", member.getFIsShowUrl() ? "1" : "0"  }
					,new String[] { "default2", member.isFHasBigHead() ? "1" : "0"  }
					};

			// Keyed by FBPID, so a member already in PbBasePhone is overwritten in place,
			// including all nine phone columns.
			insertOrUpdata("PbBasePhone", getArrayKey(values),
					getArrayValue(values), "FBPID='" + member.getFBPID() + "'");
			
			// Column order for every tbVoipUnoin write: FPhotoUrl receives getFPhotUrl() and
			// FBigPhotoUrl receives getFHasBigHead(). Blank text fields are stored as "".
			String[] VoipValues = { "FName", "FMobiCode", "FVoipAccount",
					"FPhotoUrl", "FBigPhotoUrl", "FUID", "FUserName" };
			// A slot is mirrored only when its number is non-empty and its FUID is non-zero. Rows
			// are keyed by FUID, so when two slots share one FUID the slot handled later
			// overwrites the earlier one. The order is FPhone, FOPhone, FHPhone, FMPhone, FUPhone,
			// FTPhone, FXPhone, FXUPhone, FXTPhone.
			if(!phoneFPhone.equals("") && member.getFPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFPhone().getFName()) ? member.getFPhone().getFName() : "",
						phoneFPhone,
						StringUtil.isNotTrimBlank(member.getFPhone().getFVoipAccount()) ? member.getFPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFPhone().getFPhotUrl()) ? member.getFPhone(	).getFPhotUrl() : "",
						member.getFPhone().getFHasBigHead(),
						member.getFPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFPhone().getFUserName()) ? member.getFPhone().getFUserName() : ""};
						insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFPhone().getFUID() + "'");
			}
			if(!OFPhone.equals("") && member.getFOPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFOPhone().getFName()) ? member.getFOPhone().getFName() : "",
						OFPhone,
						StringUtil.isNotTrimBlank(member.getFOPhone().getFVoipAccount()) ? member.getFOPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFOPhone().getFPhotUrl()) ? member.getFOPhone().getFPhotUrl() : "",
						member.getFOPhone().getFHasBigHead(),
						member.getFOPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFOPhone().getFUserName()) ? member.getFOPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFOPhone().getFUID() + "'");
			}
			if(!HFPHone.equals("") && member.getFHPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFHPhone().getFName()) ? member.getFHPhone().getFName() : "",
						HFPHone,
						StringUtil.isNotTrimBlank(member.getFHPhone().getFVoipAccount()) ? member.getFHPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFHPhone().getFPhotUrl()) ? member.getFHPhone().getFPhotUrl() : "",
						member.getFHPhone().getFHasBigHead(),
						member.getFHPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFHPhone().getFUserName()) ? member.getFHPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFHPhone().getFUID() + "'");
			}
			if(!MFPHone.equals("") && member.getFMPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFMPhone().getFName()) ? member.getFMPhone().getFName() : "",
						MFPHone,
						StringUtil.isNotTrimBlank(member.getFMPhone().getFVoipAccount()) ? member.getFMPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFMPhone().getFPhotUrl()) ? member.getFMPhone().getFPhotUrl() : "",
						member.getFMPhone().getFHasBigHead(),
						member.getFMPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFMPhone().getFUserName()) ? member.getFMPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFMPhone().getFUID() + "'");
			}
			if(!UFPHone.equals("") && member.getFUPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFUPhone().getFName()) ? member.getFUPhone().getFName() : "",
						UFPHone,
						StringUtil.isNotTrimBlank(member.getFUPhone().getFVoipAccount()) ? member.getFUPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFUPhone().getFPhotUrl()) ? member.getFUPhone().getFPhotUrl() : "",
						member.getFUPhone().getFHasBigHead(),
						member.getFUPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFUPhone().getFUserName()) ? member.getFUPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFUPhone().getFUID() + "'");
			}
			if(!TFPHone.equals("") && member.getFTPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFTPhone().getFName()) ? member.getFTPhone().getFName() : "",
						TFPHone,
						StringUtil.isNotTrimBlank(member.getFTPhone().getFVoipAccount()) ? member.getFTPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFTPhone().getFPhotUrl()) ? member.getFTPhone().getFPhotUrl() : "",
						member.getFTPhone().getFHasBigHead(),
						member.getFTPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFTPhone().getFUserName()) ? member.getFTPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFTPhone().getFUID() + "'");
			}
			if(!XFPHone.equals("") && member.getFXPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFXPhone().getFName()) ? member.getFXPhone().getFName() : "",
						XFPHone,
						StringUtil.isNotTrimBlank(member.getFXPhone().getFVoipAccount()) ? member.getFXPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFXPhone().getFPhotUrl()) ? member.getFXPhone().getFPhotUrl() : "",
						member.getFXPhone().getFHasBigHead(),
						member.getFXPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFXPhone().getFUserName()) ? member.getFXPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFXPhone().getFUID() + "'");
			
			}
			
			if(!XUFPhone.equals("") && member.getFXUPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFXUPhone().getFName()) ? member.getFXUPhone().getFName() : "",
						XUFPhone,
						StringUtil.isNotTrimBlank(member.getFXUPhone().getFVoipAccount()) ? member.getFXUPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFXUPhone().getFPhotUrl()) ? member.getFXUPhone().getFPhotUrl() : "",
						member.getFXUPhone().getFHasBigHead(),
						member.getFXUPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFXUPhone().getFUserName()) ? member.getFXUPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFXUPhone().getFUID() + "'");
			}
			if(!XTFPhone.equals("") && member.getFXTPhone().getFUID()!=0){
				Object[] voipvaluesleader = new Object[] {
						StringUtil.isNotTrimBlank(member.getFXTPhone().getFName()) ? member.getFXTPhone().getFName() : "",
						XTFPhone,
						StringUtil.isNotTrimBlank(member.getFXTPhone().getFVoipAccount()) ? member.getFXTPhone().getFVoipAccount() : "",
						StringUtil.isNotTrimBlank(member.getFXTPhone().getFPhotUrl()) ? member.getFXTPhone().getFPhotUrl() : "",
						member.getFXTPhone().getFHasBigHead(),
						member.getFXTPhone().getFUID(),
						StringUtil.isNotTrimBlank(member.getFXTPhone().getFUserName()) ? member.getFXTPhone().getFUserName() : ""};
				insertOrUpdata("tbVoipUnoin", VoipValues,
								voipvaluesleader, "FUID='" + member.getFXTPhone().getFUID() + "'");
			}
		} else {
			// Removes only relations where this member is FBPID; rows naming it as FRBPID stay.
			deleteTableByKey("PbBasePhone", "FBPID=?",
					new String[] { member.getFBPID() });
			deleteTableByKey("PbRelative", "FBPID=?",
					new String[] { member.getFBPID() });
		}

	}

	/**
	 * Takes index 0 of every pair as the column name.
	 */
	private String[] getArrayKey(String[][] array) {
		String[] result = new String[array.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = array[i][0];
		}
		return result;
	}

	/**
	 * Takes index 1 of every pair as the value, in the same order as getArrayKey, so both arrays
	 * stay aligned.
	 */
	private Object[] getArrayValue(String[][] array) {
		Object[] result = new Object[array.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = array[i][1];
		}
		return result;
	}

	/**
	 * Selects SubBusiSiteTable rows whose FTID belongs to site regionCode, then ANDs the optional
	 * filters. These are: members holding every selected attribute, a department or subtypes of
	 * TID, and a text match on name or address. An empty string means the filter is not selected.
	 * No argument may be null, since each is compared with equals or trimmed.
	 */
	public Cursor getSearchDataForCondition(String regionCode, String TID,
			String selectedDept, String selectedType1, String selectedType2,
			String selectedType3, String str) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append("SubBusiSiteTable");
		sql.append(" where ");
		sql.append("FTID in (");
		sql.append("select " + "FTID" + " from ");
		sql.append("tbSiteTypeInfo");
		sql.append(" where " + "FSCode" + "='" + regionCode + "'");
		sql.append(")");
		StringBuffer hasAttributeCondition = new StringBuffer("");
		StringBuffer mTempExlude = new StringBuffer();
		// tempInto counts the selected attributes, which equals the number of FMID in( groups
		// opened. The outer group opens further down, and each later attribute opens a nested one.
		int tempInto = 0;
		if (!selectedType1.equals("")) {
			mTempExlude.append("select FMID from ");
			mTempExlude.append("tbBusiSiteMemberAttr");
			mTempExlude.append(" where ");
			mTempExlude.append(" FAID=");
			mTempExlude.append("'" + selectedType1 + "'");
			tempInto = 1;
		}

		if (!selectedType2.equals("")) {
			// Example: type1 A and type2 B give select FMID from tbBusiSiteMemberAttr where
			// FAID='A' and FMID in(select FMID ... where FAID='B'. After wrapping, this is closed
			// with two parentheses, so only members holding both attributes pass. With type2 alone
			// nothing is nested and tempInto is 1.
			if (mTempExlude.length() > 0) {
				mTempExlude.append(" and FMID in(");
			}
			mTempExlude.append("select FMID from ");
			mTempExlude.append("tbBusiSiteMemberAttr");
			mTempExlude.append(" where ");
			mTempExlude.append(" FAID=");
			mTempExlude.append("'" + selectedType2 + "'");
			tempInto++;

		}

		if (!selectedType3.equals("")) {
			if (mTempExlude.length() > 0) {
				mTempExlude.append(" and FMID in(");
			}
			mTempExlude.append("select FMID from ");
			mTempExlude.append("tbBusiSiteMemberAttr");
			mTempExlude.append(" where ");
			mTempExlude.append(" FAID=");
			mTempExlude.append("'" + selectedType3 + "'");
			tempInto++;

		}
		if (mTempExlude.length() > 0) {

			hasAttributeCondition.append(" FMID in(");
			hasAttributeCondition.append(mTempExlude);
			hasAttributeCondition.append(") ");
			// close the nested "FMID in(" groups opened above
			if (tempInto == 2) {
				hasAttributeCondition.append(") ");
			} else if (tempInto == 3) {
				hasAttributeCondition.append(")) ");
			}
		}

		ArrayList<String> args = new ArrayList<String>();
		// Department filtering applies only when TID is set. A non-empty selectedDept picks that
		// exact FTID; otherwise any FTID whose FUpTID is TID is allowed. With TID empty,
		// selectedDept is ignored.
		if (!TID.equals("")) {
			if (hasAttributeCondition.length() > 0) {
				hasAttributeCondition.append(" and ");
			}
			if (!selectedDept.equals("")) {
				hasAttributeCondition.append(" FTID=");
				hasAttributeCondition.append("'" + selectedDept + "'" + " ");
			} else {
				hasAttributeCondition.append(" FTID in (select FTID from ");
				hasAttributeCondition.append("tbSiteTypeInfo");
				hasAttributeCondition.append(" where ");
				hasAttributeCondition.append("FUpTID " + "=" + "'" + TID + "'");
				hasAttributeCondition.append(")");
			}
		}

		// This text match is the only part bound as arguments, one pattern each for FName and
		// FAddress. The pattern uses str as given, untrimmed.
		if (!str.trim().equals("")) {
			if (hasAttributeCondition.length() > 0) {
				hasAttributeCondition.append(" and ");
			}
			hasAttributeCondition.append(" (FName like ? or FAddress like ?)");
			args.add("%" + str + "%");
			args.add("%" + str + "%");
		}

		if (hasAttributeCondition.length() > 0) {
			sql.append(" and ");
			sql.append(hasAttributeCondition);
		}

		return database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
	}

	/**
	 * Copies rows from PbSite and RecSiteTable into tbJoinSite and tbSiteCustomeParam, then drops
	 * both sources, all in one transaction. An exception is printed and the transaction ends
	 * unmarked, so everything is rolled back. The isInitDataV95 preference is written after the
	 * finally block, so it becomes true whether or not the move committed.
	 */
	public void moveData() {
		openTransaction();
		try {
			Cursor siteCursor = queryAllData("PbSite", "", "");
			if (siteCursor != null) {
				while (siteCursor.moveToNext()) {
					// JoinSiteInfo
					String[] paraUpDateBusiOne = new String[] {
							"FDataRightCode", "FDescription", "FName",
							"FNewItemCount", "FPhotoUrl", "FSCode",
							"FStatusCode", "FTypeCode" };
					// Source columns map by position to the names above: FIsSpecialNo to
					// FDataRightCode, FDescirption to FDescription, FSITE to FName, FUpdateCount
					// to FNewItemCount, FIconName to FPhotoUrl, FSID to FSCode, FStatus to
					// FStatusCode and FSiteType to FTypeCode.
					Object[] updateParaSiteValuesOne = new Object[] {
							siteCursor.getString(siteCursor
									.getColumnIndex("FIsSpecialNo")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FDescirption")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FSITE")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FUpdateCount")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FIconName")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FSID")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FStatus")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FSiteType")) };
					insertTable("tbJoinSite", paraUpDateBusiOne,
							updateParaSiteValuesOne);

					String[] updateParaThree = new String[] { "FSCode",
							"FType1ByName", "FType2ByName", "FDeptByName",
							"FMembByName" };

					// FSID again becomes FSCode, so each PbSite row yields one tbJoinSite row and
					// one tbSiteCustomeParam row with the same code.
					Object[] updateParaSiteValuesThree = new Object[] {

							siteCursor.getString(siteCursor
									.getColumnIndex("FSID")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FSortSName")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FSecondSortSName")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FDepartSName")),
							siteCursor.getString(siteCursor
									.getColumnIndex("FMemSName")) };
					insertTable("tbSiteCustomeParam", updateParaThree,
							updateParaSiteValuesThree);

				}
			}

			Cursor reCursor = queryAllData("RecSiteTable", "", "");
			if (reCursor != null) {
				while (reCursor.moveToNext()) {
					String[] paraUpDateBusiOne = new String[] { "FVerifyCode",
							"FDescription", "FName", "FRecommCode",
							"FPhotoUrl", "FSCode", "FJoinNeedField" };
					// RecSiteTable mapping: FSiteFlag to FVerifyCode, FSiteDesc to FDescription,
					// FSiteName to FName, FSiteAuditMode to FRecommCode, FSiteIcon to FPhotoUrl,
					// FSiteCode to FSCode and FSiteOffer to FJoinNeedField. These are plain
					// inserts, so a code already present in tbJoinSite gets a second row.
					Object[] updateParaSiteValuesOne = new Object[] {
							reCursor.getString(reCursor
									.getColumnIndex("FSiteFlag")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteDesc")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteName")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteAuditMode")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteIcon")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteCode")),
							reCursor.getString(reCursor
									.getColumnIndex("FSiteOffer")) };
					insertTable("tbJoinSite", paraUpDateBusiOne,
							updateParaSiteValuesOne);
				}
			}

			reCursor.close();
			// Dropping the sources inside the transaction means a rollback keeps them, so the copy
			// can be tried again from intact data.
			database.execSQL("DROP TABLE IF EXISTS " + "PbSite");
			database.execSQL("DROP TABLE IF EXISTS " + "RecSiteTable");
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}

		WebData.getInstance().getSharedPreferences().edit()
				.putBoolean("isInitDataV95", true).commit();

		 
	}

	/*********************************************************************************************
	 * 以下功能为IMChat功能
	 ***********************************************************************************************/

	public static String[] paraUpdateBusiThreeID = new String[] { "FUpID",
			"FTID", "FName", "FMemCount", "FUpdateCount" };

	public static String[] paraInsertBusiThreeID = new String[] { "FUpID",
			"FTID", "FName", "FMemCount", "FUpdateCount", "FFlag" };
	/**
	 * DDL for the SmsCallBack table; IF NOT EXISTS makes it harmless to run again, for example
	 * through addTable.
	 */
	public static final String TABSMSCALLBACK = "create table IF NOT EXISTS SmsCallBack(_id INTEGER PRIMARY KEY,FPhoneNumber varchar,FNewTime Long)";
	public static final String TB_SMS_CALL_BACK = "SmsCallBack";

	/**
	 * Column lists for SmsCallBack writes: an insert sets the number and time, an update only the
	 * time.
	 */
	public static String[] paraInsertComingNumber = new String[] { "FPhoneNumber", "FNewTime" };
	public static String[] paraUpDateComingTime = new String[] { "FNewTime" };

	/**
	 * Inserts one im_group_info row. A null group or empty groupId is refused with
	 * java.sql.SQLException before the database is touched. CREATE_DATE and DECLARED both take
	 * imGroup.declared. SQLiteDatabase.insert signals its own failures by returning -1 rather than
	 * throwing; other exceptions are rethrown as SQLException with the same message.
	 */
	public void insertIMGroupInfo(IMGroup imGroup) throws SQLException {
		if (imGroup == null || TextUtils.isEmpty(imGroup.groupId)) {

			throw new SQLException(
					"[insertIMGroupInfo] The inserted data is empty imGroup : "
							+ imGroup);
		}

		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("GROUPID", imGroup.groupId);
			values.put("NAME", imGroup.name);
			values.put("PERMISSION", imGroup.permission);
			values.put("TYPE", imGroup.type);
			values.put("OWNER", imGroup.owner);
			values.put("CREATE_DATE", imGroup.declared);
			values.put("DECLARED", imGroup.declared);
			values.put("COUNT", imGroup.count);
			database.insert("im_group_info", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (values != null) {
				values.clear();
			}

		}
	}

	/**
	 * Inserts the groups inside one transaction. Failures for single groups, including null
	 * entries, are printed and skipped, and the transaction is still marked successful, so the
	 * valid groups commit. Only a null list is refused up front.
	 */
	public void insertIMGroupInfos(ArrayList<IMGroup> list)
			throws SQLException {
		if (list == null) {
			throw new SQLException("The inserted data is empty.");
		}
		try {

			database.beginTransaction();
			for (IMGroup imGroup : list) {
				try {

					insertIMGroupInfo(imGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 根据群组ID判断群组是否存在
	 * @param groupId
	 * @return
	 * @throws SQLException
	 */
	public String isExistsGroupId(String groupId) throws SQLException {
		// Returns the stored GROUPID when a row exists and null otherwise. An empty groupId or a
		// query failure also gives null, so null cannot tell absence from error.
		String result = null;
		if (TextUtils.isEmpty(groupId)) {
			return result;
		}		

		Cursor cursor = null;
		try {

			String selection = "GROUPID =?";
			cursor = database.query("im_group_info", new String[] { "GROUPID" },
					selection, new String[] { groupId }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {

					result = cursor.getString(cursor.getColumnIndex("GROUPID"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		
		return result;
	}	
	
	
	/**
	 * 更新单个群信息
	 * @param imGroup
	 * @throws SQLException
	 */
	public void updateGroupInfo(IMGroup imGroup) throws SQLException {
		// Overwrites every column of the row whose GROUPID matches. When no row matches, nothing
		// is written and no error is raised, so a new group has to go through insertIMGroupInfo
		// instead.
		if (imGroup == null || TextUtils.isEmpty(imGroup.groupId)) {
			throw new SQLException("[updateGroupInfo] The update data is empty imGroup : " + imGroup);
		}

		ContentValues values = null;
		try {
			String whereClause = "GROUPID =?";

			values = new ContentValues();
			values.put("GROUPID", imGroup.groupId);
			values.put("NAME" ,imGroup.name);
			values.put("PERMISSION" ,imGroup.permission);
			values.put("TYPE", imGroup.type);
			values.put("OWNER" ,imGroup.owner);
			values.put("CREATE_DATE" ,imGroup.declared);
			values.put("DECLARED" ,imGroup.declared);
			values.put("COUNT", imGroup.count);
			database.update("im_group_info", values, whereClause, new String[] { imGroup.groupId });
		}catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}

		}		
	}	
	
	
	/**
	 * 更新多群信息
	 * @param list
	 * @throws SQLException
	 */
	public void updateGroupInfos(ArrayList<IMGroup> list) throws SQLException {
        // Uses the same transaction pattern as insertIMGroupInfos: each failed update is printed
        // and skipped while the rest still commit.
        if(list == null) {
            throw new SQLException("[AbstractSQLManager]The inserted data is empty.");
		}
		try {
			
			database.beginTransaction();
			for(IMGroup imGroup : list) {
            	try {
            		updateGroupInfo(imGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			database.setTransactionSuccessful();	
			
        } catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			database.endTransaction();
		}
	
	}
	
	/**
	 * 根据GroupId查询名称，查不到时返回GroupId
	 * @param groupId
	 * @return
	 */
	public String queryGroupName(final String groupId) {
		
		Cursor cursor = null;
		try {
			
				// name starts as groupId, so a missing row or a failed query gives the id back. A
				// row whose NAME is null returns null.
				String name = groupId;
			String selection = "GROUPID = ?";
			cursor = database.query("im_group_info", 
					new String[]{"NAME"}, selection, new String[] { groupId }, null, null, null);
			if (cursor != null) {
				if(cursor.getCount() > 0 && cursor.moveToFirst()){
					name = cursor.getString(cursor.getColumnIndex("NAME"));
				}
			}
			return name;
		} catch (Exception e) {
			 Log4Util.d("CCP_Demo", "[AbstractSQLManager] queryGroupName: " + e.toString());
		} finally {
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return groupId;		
	}
	
	
	
	/**********************************************IM CHAT NEWS  *********************************************************************/
	/**
	 * 通过sessionId查询IM_message 历史记录
	 * @param sessionId
	 * @return
	 */
	public ArrayList<IMChatMessageDetail> queryIMMessagesBySessionId(String sessionId) {
		// An empty sessionId raises RuntimeException here, not SQLException.
		if(TextUtils.isEmpty(sessionId)){
			throw new RuntimeException("Error , sessionId is " + sessionId);
		}
		
		String voipAccount = WebData.getInstance().getSharedPreferences()
				.getString(Constant.S_voip_Account, "");
		
		Cursor cursor = null;
		ArrayList<IMChatMessageDetail> list = null;
		try {
			// AND binds before OR, so this reads (SESSIONID=peer AND SENDER=me) OR (SESSIONID=me
			// AND SENDER=peer), with the arguments supplying peer, me, me, peer. Both directions
			// of a one-to-one chat come back, oldest CURDATE first.
			String selection = "SESSIONID =? and SENDER =? or SESSIONID =? and SENDER =?";
			cursor = database.query("im_message", null, selection,
					new String[] { sessionId, voipAccount, voipAccount, sessionId }, null, null, "CURDATE");
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<IMChatMessageDetail>();
				while (cursor.moveToNext()) {	
					
					String messageId = cursor.getString(cursor.getColumnIndex("MSGID"));
					
					int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));

					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					
					int readStatus = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					
					String dataCreate = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					
					String curDate  = cursor.getString(cursor.getColumnIndex("CURDATE"));
					
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					
					String message = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String phoneNumber  = cursor.getString(cursor.getColumnIndex("PHONE_NUMBER"));

					String name = cursor.getString(cursor.getColumnIndex("IM_NAME"));

					// skip non-text messages whose local file is missing
					if(msgType != 1 && !(new File(filePath).exists())){
						continue;
					}
					
					// The detail is built with the sessionId argument, not the row's SESSIONID.
					// Messages stored with SESSIONID equal to the own account therefore still
					// carry the peer's id.
					IMChatMessageDetail imChat = new IMChatMessageDetail(messageId, sessionId,
							msgType, sender, readStatus, imState, dataCreate,
							curDate, userData, message, fileUrl, filePath,fileExt,phoneNumber,name);
					
					// For type 2 messages, a sibling path ending in .temp is handed to the detail
					// as its temporary file.
					if(msgType == 2 && (new File(filePath+".temp").exists())){
						imChat.setFilePathTemp(filePath+".temp");
					}
					
					list.add(imChat);
				}
			}else {
				// Gives null, not an empty list, when no row matches. If reading throws, the list
				// collected so far is returned after the cursor is closed.
				list = null;
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 查询会话中的未读消息
	 * @param sessionId
	 * @return
	 */
	public ArrayList<IMChatMessageDetail> queryNewIMMessagesBySessionId(String sessionId) {
		if(TextUtils.isEmpty(sessionId)){
			throw new RuntimeException("Error , messageId is " + sessionId);
		}
		
		WebData.getInstance().getSharedPreferences()
				.getString(Constant.S_voip_Account, "");
		
		Cursor cursor = null;
		ArrayList<IMChatMessageDetail> list = null;
		try {
			// Matches SESSIONID only, so messages stored with the own account as SESSIONID are not
			// included. Each detail keeps the row's own SESSIONID, and the result is null when
			// there are none.
			String selection = "SESSIONID =? and ISREAD =0";
			cursor = database.query("im_message", null, selection,
					new String[] { sessionId }, null, null, "CURDATE");
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<IMChatMessageDetail>();
				while (cursor.moveToNext()) {
					
					String messageId = cursor.getString(cursor.getColumnIndex("MSGID"));
					
					String msgSessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					
					int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));

					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					
					int readStatus = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					
					String dataCreate = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					
					String curDate  = cursor.getString(cursor.getColumnIndex("CURDATE"));
					
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					
					String message = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String phoneNumber  = cursor.getString(cursor.getColumnIndex("PHONE_NUMBER"));

					String name = cursor.getString(cursor.getColumnIndex("IM_NAME"));
					
					list.add(new IMChatMessageDetail(messageId, msgSessionId,
							msgType, sender, readStatus, imState, dataCreate,
							curDate, userData, message, fileUrl, filePath,fileExt,phoneNumber,name));
				}
			}else {
				list = null;
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 查询本地文件尚未下载的未读文件及语音消息
	 * @return
	 */
	public ArrayList<IMChatMessageDetail> queryNotDownloadIMVoiceMessages() {
		Cursor cursor = null;
		ArrayList<IMChatMessageDetail> list = null;
		try {
			// Picks unread type 2 and 3 messages in CURDATE order and keeps only those whose
			// FILEPATH does not exist on disk. If rows exist but every file is present, the result
			// is an empty list; if no rows match, it is null.
			cursor = database.query("im_message", null, "ISREAD =0 and MSG_TYPE IN (2 ,3)",
					null, null, null, "CURDATE");
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<IMChatMessageDetail>();
				while (cursor.moveToNext()) {
					
					String messageId = cursor.getString(cursor.getColumnIndex("MSGID"));
					
					String msgSessionId = cursor.getString(cursor.getColumnIndex("SESSIONID"));
					
					int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));

					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					
					int readStatus = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					
					String dataCreate = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					
					String curDate  = cursor.getString(cursor.getColumnIndex("CURDATE"));
					
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					
					String message = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					String phoneNumber  = cursor.getString(cursor.getColumnIndex("PHONE_NUMBER"));

					String name = cursor.getString(cursor.getColumnIndex("IM_NAME"));
					
					if (!new File(filePath).exists()) {
						list.add(new IMChatMessageDetail(messageId, msgSessionId,
								msgType, sender, readStatus, imState, dataCreate,
								curDate, userData, message, fileUrl, filePath,fileExt,phoneNumber,name));
					}
				}
			}else {
				list = null;
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 分页加载查询IM消息
	 * @param sessionId
	 * @param hasPageCount
	 * @param pageCount
	 * @return
	 */
	public ArrayList<IMChatMessageDetail> queryPageIMMessagesBySessionId(String sessionId, int hasPageCount, int pageCount) {
		if(TextUtils.isEmpty(sessionId)) {
			throw new RuntimeException("Error , sessionId is " + sessionId);
		}
		Cursor cursor = null;
		ArrayList<IMChatMessageDetail> list = null;
		try {
			String selection = "SESSIONID =?";
			// SQLite reads LIMIT a,b as offset a and count b, so pageCount is the number of rows
			// skipped and hasPageCount the number returned. Example: pageCount 20 and hasPageCount
			// 10 give 20,10, which returns rows 21 to 30 in CURDATE order.
			String limit = pageCount + ","+hasPageCount;
			cursor = database.query("im_message", null, selection,
					new String[] { sessionId }, null, null, "CURDATE",limit);
			if(cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<IMChatMessageDetail>();
				while (cursor.moveToNext()) {					
					
					String messageId = cursor.getString(cursor.getColumnIndex("MSGID"));
					
					int msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));

					
					String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
					
					int readStatus = cursor.getInt(cursor.getColumnIndex("ISREAD"));
					int imState = cursor.getInt(cursor.getColumnIndex("IM_STATE"));
					
					String dataCreate = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
					
					String curDate = cursor.getString(cursor.getColumnIndex("CURDATE"));
					
					String userData = cursor.getString(cursor.getColumnIndex("USERDATA"));
					
					String message = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
					
					String fileUrl = cursor.getString(cursor.getColumnIndex("FILEURL"));
					
					String filePath = cursor.getString(cursor.getColumnIndex("FILEPATH"));
					
					String fileExt = cursor.getString(cursor.getColumnIndex("FILEEXT"));
					
					String phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE_NUMBER"));

					String name = cursor.getString(cursor.getColumnIndex("IM_NAME"));
					
					IMChatMessageDetail imChat = new IMChatMessageDetail(messageId, sessionId,
							msgType, sender, readStatus, imState, dataCreate,
							curDate, userData, message, fileUrl, filePath,fileExt,phoneNumber,name);

					list.add(imChat);
				}
			}else {
				list = null;
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 插入IMMessage
	 * @param imChat
	 * @throws SQLException
	 */
	public void insertIMMessage(IMChatMessageDetail imChat) throws SQLException {
		if(imChat == null) {
			throw new SQLException("[AbstractSQLManager] The inserted data is empty : " + imChat);
		}
		
		// Skips the insert when a row with the same MSGID exists, so a message delivered twice is
		// stored once. A message with an empty id is not checked, because isExistsIMmessageId
		// returns null, and is always inserted. SENDER comes from getGroupSender().
		String messageId = isExistsIMmessageId(imChat.getMessageId());
		if(!TextUtils.isEmpty(messageId)){//已存在不在插入				
			return;
		}
		
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("MSGID", imChat.getMessageId());// 消息ID
			values.put("SESSIONID", imChat.getSessionId());
			values.put("MSG_TYPE", imChat.getMessageType());
			values.put("SENDER" ,imChat.getGroupSender());	
			values.put("ISREAD" , imChat.getReadStatus());// 0未读 1已读
			values.put("IM_STATE" , imChat.getImState());// 0发送中  1成功 2 失败
			values.put("CREATEDATE" , imChat.getDateCreated());
			values.put("CURDATE" , imChat.getCurDate());
			values.put("USERDATA" , imChat.getUserData());
			values.put("MSGCONTENT" , imChat.getMessageContent());
			values.put("FILEURL" , imChat.getFileUrl());
			values.put("FILEPATH" , imChat.getFilePath());
			values.put("FILEEXT" , imChat.getFileExt());
			values.put("DURATION" , imChat.getDuration());
			values.put("PHONE_NUMBER" , imChat.getPhoneNumber());
			values.put("IM_NAME" , imChat.getName());

			
			database.insert("im_message", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally{
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}
	
	
	/**
	 * 根据消息ID判断消息是否已存在
	 * @param messageId
	 * @return
	 * @throws SQLException
	 */
	public String isExistsIMmessageId(String messageId) throws SQLException {
		// Returns the MSGID when it is stored, and null for an empty id, a missing row or a query
		// failure.
		String result = null;
		if(TextUtils.isEmpty(messageId)){
			return result;
		}
		Cursor cursor = null;
		try {
			
			String selection = "MSGID =?";
			cursor = database.query("im_message", new String[] { "MSGID" },
					selection, new String[] { messageId }, null, null, null);
			if(cursor != null){
				if(cursor.getCount() > 0 && cursor.moveToFirst()){
					 result =cursor.getString(cursor.getColumnIndex("MSGID"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	
	/**
	 * 删除所有 IM_Message
	 * @throws SQLException
	 */
	public void deleteAllIMMessage() throws SQLException {
		try {
			database.delete("im_message", null, null);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * 查询一个会话列表的所有的本地路径、
	 * @param sessionId
	 * @return
	 * @throws SQLException
	 */
	public ArrayList<String> queryIMMessageFileLocalPathBySession(String sessionId) throws SQLException {
		// Collects FILEPATH for every non-text message whose SESSIONID is sessionId; entries can
		// be null when a row has no path. Unlike the message queries, it returns an empty list
		// rather than null when nothing matches, and the list gathered so far if reading fails.
		if (TextUtils.isEmpty(sessionId)) {
			throw new SQLException("Sql execute error , that sessionId is " + sessionId);
		}
		Cursor cursor = null;
		ArrayList<String> list = null;
		try {
			String selection = "SESSIONID=? and MSG_TYPE"  + " <> " + 1;
					
			cursor = database.query("im_message", new String[] { "FILEPATH" }, selection,
					new String[] { sessionId }, null, null, null);
			list = new ArrayList<String>();
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("FILEPATH")));
				}
			}
			return list;
		} catch (Exception e) {
			 Log4Util.d("CCP_Demo", "[AbstractSQLManager] queryIMMessageFileLocalPathBySession: " + e.toString());
		} finally {
			if(cursor != null){
				cursor.close();
				cursor =null;
			}
		}
		return list;
	}
	
	/**
	 * 删除与某个人的所有消息
	 * @param sessionId
	 * @throws SQLException
	 */
	public void deleteIMMessageBySessionId(String sessionId)
			throws SQLException {
		// Deletes both directions of the chat, using the same peer/me argument order as
		// queryIMMessagesBySessionId, so this removes what that query shows. Files named in
		// FILEPATH are not deleted here.
		String voipAccount = WebData.getInstance().getSharedPreferences()
				.getString(Constant.S_voip_Account, "");
		
		try {
			String selection = "SESSIONID=? and SENDER=? or "
					+ "SESSIONID=? and SENDER=?";
			database.delete("im_message", selection,
					new String[] { sessionId, voipAccount, voipAccount, sessionId });
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
		
	/**
	 * Removes the row with this MSGID; any failure is rethrown as java.sql.SQLException.
	 */
	public void deleteIMMessageByMessageId(String messageId)
			throws SQLException {
		try {
			String selection = "MSGID=?";
			database.delete("im_message", selection, new String[] { messageId });
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * 根据messgeId 更新消息的阅读状态
	 * @param messageId
	 * @param isRead
	 * @throws SQLException
	 */
	public void updateIMMessageStatus(String messageId, int isRead) throws SQLException {
		// Sets ISREAD for one MSGID regardless of its current value; an empty id throws before the
		// update.
		if(TextUtils.isEmpty(messageId)){
			throw new SQLException("The insterted message ID is empty ："+ messageId);
		}
		
		ContentValues values = null;
		try {
			String whereClause = "MSGID =?";
			values = new ContentValues();
			values.put("ISREAD", isRead);
			database.update("im_message", values,whereClause, 
					new String[] { messageId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}  finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}
	
	
	/**
	 * 更新消息时间为最新的
	 * @param messageId
	 * @throws SQLException
	 */
	public void updateIMMessageDate(String messageId,String curDate) throws SQLException {
		// Changing CURDATE changes where the message sorts, because every message query here
		// orders by CURDATE.
		if(TextUtils.isEmpty(messageId)){
			throw new SQLException("The insterted message ID is empty ："+ messageId);
		}
		
		ContentValues values = null;
		try {
			String whereClause = "MSGID =?";
			values = new ContentValues();
			values.put("CURDATE",curDate);
			database.update("im_message", values,whereClause, 
					new String[] { messageId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}  finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}
	
	
	/**
	 * 根据会话ID更新显示状态
	 * @param sessionId
	 * @param isRead
	 * @throws SQLException
	 */
	public void updateIMMessageStatusBySessionId(String sessionId,int isRead) throws SQLException {
		// Matches SESSIONID only, so rows where the peer is SENDER and the own account is
		// SESSIONID keep their ISREAD. updateIMMessageUnreadStatusToReadBySessionId covers both
		// directions.
		if(TextUtils.isEmpty(sessionId)){
			throw new SQLException("The IM sessionId is empty ："+ sessionId);
		}
		
		ContentValues values = null;
		try {
			String whereClause = "SESSIONID =?";
			values = new ContentValues();
			values.put("ISREAD", isRead);
			database.update("im_message", values,whereClause, 
					new String[] { sessionId });

		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}	
	
	
	/**
	 * 根据session 未读状态转为已读
	 * @param sessionId
	 * @param isRead
	 * @throws SQLException
	 */
	public void updateIMMessageUnreadStatusToReadBySessionId(String sessionId, int isRead) throws SQLException {
		
		String voipAccount = WebData.getInstance().getSharedPreferences()
				.getString(Constant.S_voip_Account, "");
		
		// Needs both the session id and the own account from preferences; if either is empty it
		// throws, with a message naming only the sessionId. Only rows still at ISREAD 0 change, in
		// both directions of the chat.
		if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(voipAccount)){
			throw new SQLException("The IM sessionId is empty ："+ sessionId);
		}
		
		ContentValues values = null;
		try {
			String whereClause = "SESSIONID =? and SENDER =? and ISREAD =0 or SESSIONID =? and SENDER =? and ISREAD =0";
			values = new ContentValues();
			values.put("ISREAD", isRead);
			database.update("im_message", values, whereClause, 
					new String[] { sessionId, voipAccount, voipAccount, sessionId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}
	
	/**
	 * 将未读消息批量转为已读取
	 * @param list
	 * @param
	 * @throws SQLException
	 */
	public void updateIMMessageUnreadStatusToRead(ArrayList<IMChatMessageDetail> list ,int isRead) throws SQLException {
		// Updates each listed message separately, without a transaction, touching only rows still
		// unread. The first failure is rethrown and the remaining messages keep their status. A
		// null list does nothing.
		ContentValues values = null;
		if(list != null){
			for(IMChatMessageDetail imChat : list){
				try {
					String whereClause = "MSGID =?" + " and ISREAD =0";
					values = new ContentValues();
					values.put("ISREAD", isRead);
					database.update("im_message", values,whereClause, 
							new String[] { imChat.getMessageId() });
				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				} finally {
					if(values != null){
						values.clear();
						values = null;
					}
				}
			}
		}
		
	}
	
	public void updateAllIMMessageSendFailed()  throws SQLException {
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("IM_STATE", 2);//发送失败
			// Only rows still at IM_STATE 0 change; messages already at 1 or 2 keep their state.
			database.update("im_message", values, "IM_STATE = 0", 
					null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
					
	}
	
	public void updateIMMessageSendStatusByMessageId(String messageId, int imStatus)  throws SQLException {
		
		if(TextUtils.isEmpty(messageId)){
			throw new SQLException("The IM message messageId is empty ："+ messageId);
		}
		
		ContentValues values = null;
		try {
			// Only a message still at IM_STATE 0 is changed, so once it has been set to 1 or 2,
			// later status reports are ignored. Example: a late report of 2 after 1 leaves the row
			// at 1.
			String whereClause = "IM_STATE = 0 and MSGID = ?";
			values = new ContentValues();
			values.put("IM_STATE", imStatus);
			database.update("im_message", values, whereClause , 
					new String[] { messageId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
		
	}
	
	
	/**
	 * 查询会话列表的展示
	 * @return
	 * @throws Exception
	 */
	public ArrayList<IMConversation> queryIMConversation() throws Exception {
		// Builds the conversation list from im_message, grouped by (SESSIONID, SENDER) pairs that
		// involve the own account. Both directions merge into one entry per peer, and a single
		// system-notice entry goes first when im_group_notice has rows. Returns an empty list when
		// there is nothing, or the partial list, possibly null, when a query throws.
		String voipAccount = WebData.getInstance().getSharedPreferences()
				.getString(Constant.S_voip_Account, "");
		
		Cursor imCursor = null;
		Cursor cursor = null;
		ArrayList<IMConversation> list = null;
		try {
			StringBuffer imBuffer = new StringBuffer();
			imBuffer.append(" select SESSIONID , CURDATE , MSGCONTENT , IM_NAME , PHONE_NUMBER , SENDER , MSG_TYPE from ( ");
			imBuffer.append(" im_message");
			// AND binds first, so HAVING reads SESSIONID = me OR (SENDER = me AND both not null).
			// SQLite fills the non-grouped columns of each group from one of its rows.
			imBuffer.append(") group by SESSIONID,SENDER HAVING SESSIONID = ?");
			imBuffer.append(" OR SENDER = ?");
			imBuffer.append(" AND SESSIONID IS NOT NULL AND SENDER IS NOT NULL ");
			imBuffer.append(" order by CURDATE DESC");	
			
			imCursor = database.rawQuery(imBuffer.toString(), 
					new String[] { voipAccount, voipAccount });
			if(imCursor != null && imCursor.getCount() > 0) {
				list = new ArrayList<IMConversation>();
				while (imCursor.moveToNext()) {
					String session_id = imCursor.getString(imCursor.getColumnIndex("SESSIONID"));
					String sender = imCursor.getString(imCursor.getColumnIndex("SENDER"));
					String curDate = imCursor.getString(imCursor.getColumnIndex("CURDATE"));
					String message = imCursor.getString(imCursor.getColumnIndex("MSGCONTENT"));
					int msg_type = imCursor.getInt(imCursor.getColumnIndex("MSG_TYPE"));
					String phone_number = imCursor.getString(imCursor.getColumnIndex("PHONE_NUMBER"));
					
					IMConversation mConversation = new IMConversation();
					// The conversation id is the other party: SESSIONID when the own account is
					// the sender, SENDER when the own account is the session. Groups matching
					// neither are skipped. Example: groups (peer, me) and (me, peer) both get id
					// peer and are merged below.
					if(voipAccount.equals(sender)){
						mConversation.setId(session_id);
					}else if(voipAccount.equals(session_id)){
						mConversation.setId(sender);
					}else{
						continue;
					}
					mConversation.setDateCreated(curDate);
					mConversation.setType(1);
					mConversation.setPhoneNumber(phone_number);
					//设置未读消息数
					updateUnreadCount(mConversation);
					
					// Types 2 and 3 show fixed labels instead of their content; any other type
					// leaves the recent message unset.
					if(msg_type == 1) {						
						mConversation.setRecentMessage(message);
					}else if(msg_type == 2) {
						mConversation.setRecentMessage("[\u6587\u4ef6]");
					}else if(msg_type == 3) {
						mConversation.setRecentMessage("[\u8bed\u97f3]");
					}
					
					mergeConversation(list, mConversation);// 去重
				}
			}else {
				list =null;
			}
			
			IMConversation noticeConversation = null;
			// Subquery a is the newest notice and b the unread count. b always yields one row, so
			// the join returns a row exactly when some notice exists.
			cursor = database.rawQuery("SELECT a.*,b.unread_num FROM (select * from im_group_notice order by CURDATE desc limit 1) AS a LEFT JOIN (SELECT COUNT(*) unread_num FROM im_group_notice WHERE ISREAD = 0) AS b", null);
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()) {
					String curDate = cursor.getString(cursor.getColumnIndex("CURDATE"));
					String message = cursor.getString(cursor.getColumnIndex("VERIFY_MSG"));
					int unRead = cursor.getInt(cursor.getColumnIndex("unread_num"));
					IMConversation mConversation = new IMConversation();
					// The fixed id group_nitice and type 2 set this entry apart from chat entries,
					// which use type 1.
					mConversation.setId("group_nitice");
					mConversation.setContact("\u7cfb\u7edf\u6d88\u606f");
					mConversation.setDateCreated(curDate);
					mConversation.setRecentMessage(message);
					mConversation.setType(2);
					
					mConversation.setUnReadNum(unRead+"");
					noticeConversation = mConversation;
				}
			}
			
			if(list == null) {
				list = new ArrayList<IMConversation>();
			}
			
			if(noticeConversation != null) {
				// Inserted at index 0 so the notice entry precedes every chat.
				list.add(0, noticeConversation);
			}
			
			return list;			
		} catch (Exception e) {
			e.printStackTrace();
			 Log4Util.d("CCP_Demo", "[AbstractSQLManager] queryIMConversation: " + e.toString());
		} finally {
			if (imCursor != null) {
				imCursor.close();
				imCursor = null;
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	private void updateUnreadCount(IMConversation mConversation){
		// Counts unread messages whose SENDER is the conversation id, across all sessions. count
		// without GROUP BY always returns one row, so the unread number is always set, to 0 when
		// there are none.
		String sql = "select count(ISREAD) unread_num ,SESSIONID from im_message where ISREAD = 0 and SENDER = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { mConversation.getId() });
		if (cursor.moveToNext()) {
			int unread_num = cursor.getInt(0);
			mConversation.setUnReadNum(unread_num + "");
		}
		cursor.close();
	}
	
	/**
	 * Keeps one entry per id: a new id is appended, while an existing one is updated in place and
	 * the passed object is dropped.
	 */
	private void mergeConversation(ArrayList<IMConversation> list , IMConversation conversation) {
		if(list == null || conversation == null) {
			return;
		}
		
		boolean isExists = false;
		for(IMConversation con : list) {
			if(con.getId().equals(conversation.getId())) {// 判断sessionId
				isExists = true;
				long time1 = 0;
				long time2 = 0;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					time1 = format.parse(conversation.getDateCreated()).getTime();
					time2 = format.parse(conversation.getDateCreated()).getTime();
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(time1 > time2) {// 取最新的一条
					con.setDateCreated(conversation.getDateCreated());
					con.setRecentMessage(conversation.getRecentMessage());
				}
				int currentUnRead = Integer.parseInt(conversation.getUnReadNum());// 判断未读数
				int unReadNum = Integer.parseInt(con.getUnReadNum());
				// The larger unread count wins. Both strings come from updateUnreadCount, so
				// parseInt receives digits.
				if(currentUnRead > unReadNum ) {
					con.setUnReadNum(conversation.getUnReadNum());
				}
				break;
			}
		}
		
		if(!isExists) {
			list.add(conversation);
		}
	}
	
	/*********************************************IM_GROUP_NOTICE********************************************/
	
	/**
	 * 插入一条系统消息
	 * @param noticeMessage
	 * @throws SQLException
	 */
	public void insertNoticeMessage(IMSystemMessage noticeMessage) throws SQLException {
		// A null message and an empty group id are both refused before writing; ISREAD and STATE
		// are stored as given.
		if(noticeMessage == null) {
			throw new SQLException("[AbstractSQLManager] The inserted data is empty  : " + noticeMessage);
		}
		
		if(TextUtils.isEmpty(noticeMessage.getGroupId())){
			throw new SQLException("[AbstractSQLManager] notice message data id update is empty : " + (noticeMessage.getGroupId()));
		}
		ContentValues values = null;
		try {
			values = new ContentValues();
			int messageType = noticeMessage.getMessageType();
			values.put("MSGTYPE" , messageType);
			values.put("VERIFY_MSG" , noticeMessage.getVerifyMsg());
			values.put("STATE" , noticeMessage.getState());
			values.put("GROUPID" , noticeMessage.getGroupId());
			values.put("WHO" , noticeMessage.getWho());
			values.put("ISREAD" , noticeMessage.getIsRead());
			values.put("CURDATE" , noticeMessage.getCurDate());
			database.insert("im_group_notice", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
		
	}
	
	/**
	 * 插入系统消息（转化为SystemMessage对象）
	 * @param operation
	 * @param messageType
	 * @throws SQLException
	 */
	public void insertNoticeMessage(InstanceMsg operation, int messageType) throws SQLException {	
		
		// Turns a group event into an im_group_notice row stamped with CCPUtil.getDateCreate().
		// messageType decides which InstanceMsg subclass operation is cast to, so a mismatched
		// pair throws ClassCastException, which is not caught here.
		String curDate = CCPUtil.getDateCreate();
		String verifyMsg = "";// 验证消息
		int state = 1;// 操作状态
		String groupId = "";
		String who = "";
		
		// 绑定系统消息 对象 
		switch (messageType) {
		
		// 401 and 407 share IMProposerMsg. 407 is stored as handled, state 2, and its text is the
		// proposer followed by fixed text instead of the declared message.
		case 401:
		case 407:
			state = 1;// 待操作
			IMProposerMsg mProposerMsg = (IMProposerMsg) operation;
			verifyMsg = mProposerMsg.getDeclared();
			groupId = mProposerMsg.getGroupId();
			who = mProposerMsg.getProposer();
			if(messageType == 407){//加入群组
				state = 2;
				verifyMsg = who + " \u52a0\u5165\u4e86\u7fa4\u7ec4";
			}
			break;

		case 403:// 邀请入群
			state = 1;// 待操作
			IMInviterMsg mInviterMsg = (IMInviterMsg) operation;
			verifyMsg = mInviterMsg.getDeclared();
			groupId = mInviterMsg.getGroupId();
			who = mInviterMsg.getAdmin();
			break;

		case 402:// 审批入群
			state = 2;// 已操作
			IMReplyJoinGroupMsg replyJoinGroupMsg = (IMReplyJoinGroupMsg) operation;
			groupId = replyJoinGroupMsg.getGroupId();
			// A confirm of "0" selects the first fixed text and any other value the second; a null
			// confirm throws NullPointerException.
			verifyMsg = replyJoinGroupMsg.getConfirm().equals("0")? "\u7ba1\u7406\u5458\u901a\u8fc7\u4e86\u60a8\u7684\u52a0\u7fa4\u8bf7\u6c42" : "\u7ba1\u7406\u5458\u62d2\u7edd\u4e86\u60a8\u7684\u52a0\u7fa4\u8bf7\u6c42";
			who = replyJoinGroupMsg.getAdmin();
			break;

		case 404:// 踢出群组消息提醒
			state = 2;// 已操作
			IMRemoveMemeberMsg removeMemberMsg = (IMRemoveMemeberMsg) operation;
			groupId = removeMemberMsg.getGroupId();
			verifyMsg = "\u60a8\u88ab\u7fa4\u7ba1\u7406\u5458\u79fb\u9664\u51fa\u7fa4\u7ec4";
			break;

		case 406:// 解散群组消息提醒
			state = 2;// 已操作
			IMDismissGroupMsg disMissGroupMsg = (IMDismissGroupMsg) operation;
			groupId = disMissGroupMsg.getGroupId();
			verifyMsg = "\u7fa4\u7ba1\u7406\u5458\u89e3\u6563\u4e86\u7fa4\u7ec4";
			break;
			
		case 405:// 退出群组
			state = 2;// 已操作
			IMQuitGroupMsg quitGroupMsg = (IMQuitGroupMsg) operation;
			groupId = quitGroupMsg.getGroupId();
			who = quitGroupMsg.getMember();
			verifyMsg = "\u7fa4\u6210\u5458"+who+"\u9000\u51fa\u4e86\u7fa4\u7ec4";
			break;

		default:
			// Other types keep groupId as "", so the insert below refuses them with SQLException,
			// which is printed, and no row is stored.
			state = 2;
			break;
		}
		
		IMSystemMessage noticeMessage = new IMSystemMessage();
		noticeMessage.setCurDate(curDate);
		noticeMessage.setVerifyMsg(verifyMsg);
		noticeMessage.setGroupId(groupId);
		noticeMessage.setWho(who);
		noticeMessage.setState(state);
		noticeMessage.setIsRead(0);// 默认未读
		noticeMessage.setMessageType(messageType);
		
		try {
			// Only SQLException is caught, so insert failures never reach the caller.
			insertNoticeMessage(noticeMessage);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 查询时间倒序
	 * @return
	 * @throws Exception
	 */
	public ArrayList<IMSystemMessage> queryNoticeMessages() throws Exception {
		Cursor cursor = null;
		ArrayList<IMSystemMessage> mList = null;
		try {
			// Returns all notices newest first, passing the ID column as the first constructor
			// argument. The result is null when the table is empty or the query fails.
			cursor = database.query("im_group_notice", 		
					null, null, null, null, null, "CURDATE desc");		
			
			if(cursor != null && cursor.getCount() > 0) {
				mList = new ArrayList<IMSystemMessage>();
				
				while (cursor.moveToNext()) {	
					String sessionId = cursor.getString(cursor.getColumnIndex("ID"));

					int msgType = cursor.getInt(cursor.getColumnIndex("MSGTYPE"));	

					String verifyMsg = cursor.getString(cursor.getColumnIndex("VERIFY_MSG"));
					
					int state = cursor.getInt(cursor.getColumnIndex("STATE"));

					String groupId = cursor.getString(cursor.getColumnIndex("GROUPID"));
					String who = cursor.getString(cursor.getColumnIndex("WHO"));
					
					int readStatus = cursor.getInt(cursor.getColumnIndex("ISREAD"));

					String curDate  = cursor.getString(cursor.getColumnIndex("CURDATE"));
					
					IMSystemMessage mSystemNotice = new IMSystemMessage(sessionId,msgType,
								verifyMsg,state, groupId ,who,readStatus,curDate);
					
					mList.add(mSystemNotice);
				}
			}else {
				mList = null;
			}			
			return mList;			
		} catch (Exception e) {
			Log4Util.d("CCP_Demo", "[AbstractSQLManager] queryMessageSession: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mList;
	}	
	
	/**
	 * 查询未读系统消息数
	 * @param
	 * @return
	 * @throws Exception
	 */
	public int queryNoticeMessageUnreadNum() throws Exception {
		// -1 signals a failed query. Otherwise count(*) always returns one row, so the result is 0
		// or more.
		int unReadNum = -1;		
		Cursor cursor = null;
		try {
			String sql =  new StringBuilder("select count(*) unread_num from " + "im_group_notice").append(" where ")
					.append("ISREAD = 0").toString();
					
			cursor = database.rawQuery(sql, null);
			if(cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()) {
					unReadNum = cursor.getInt(cursor.getColumnIndex("unread_num"));
				}
			}			
			return unReadNum;			
		} catch (Exception e) {
			Log4Util.d("CCP_Demo", "[VoiceSQLManager] querySystemUnreadNum: " + e.toString());
		} finally {
			if(cursor != null){
				cursor.close();
				cursor =null;
			}
		}
		return unReadNum;
	}
	
	/**
	 * 根据NoticeId更新消息的状态
	 * @param noticeId
	 * @param isRead
	 * @throws SQLException
	 */
	public void updateNoticeMessageStatus(String noticeId, int isRead) throws SQLException {
		if(TextUtils.isEmpty(noticeId)){
			throw new SQLException("The notice message ID is empty ："+ noticeId);
		}
		
		ContentValues values = null;
		try {
			// Sets ISREAD for one notice by ID; updateNoticeMessageRead calls this with 1.
			String whereClause = "ID =?";
			values = new ContentValues();
			values.put("ISREAD", isRead);
			database.update("im_group_notice", values,whereClause, 
					new String[] { noticeId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if(values != null){
				values.clear();
				values = null;
			}
		}
	}
	
	/**
	 * 系统通知消息更改操作状态
	 * @param noticeId
	 * @param operationStatus
	 * @throws SQLException
	 */
	public void updateNoticeMessageOperationStatus(String noticeId,int operationStatus) throws SQLException {
		if(TextUtils.isEmpty(noticeId)){
			throw new SQLException("The notice message ID is empty ："+ noticeId);
		}
		
		ContentValues values = null;
		try {
			// Changes STATE, the field insertNoticeMessage fills with 1 for pending requests and 2
			// for handled events.
			String whereClause = "ID =?";
			values = new ContentValues();
			values.put("STATE", operationStatus);
			database.update("im_group_notice", values,whereClause, 
					new String[] { noticeId });
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (values != null) { 
				values.clear();
				values = null;
			}
		}
	}	
	
	/**
	 * 更新所有的消息已读状态
	 * @param isRead
	 * @throws SQLException
	 */
	public void updateAllNoticeMessageStatus(int isRead) throws SQLException {		
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("ISREAD", isRead);
			// With a null where clause, every notice row gets this ISREAD value.
			database.update("im_group_notice", values, null, 
					null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (values != null) {
				values.clear();
				values = null;
			}
		}
	}	
	
	/**
	 * 根据NoticeId更新消息已读状态
	 * @param noticeId
	 * @throws SQLException
	 */
	public void updateNoticeMessageRead(String noticeId) throws SQLException {		
		
		updateNoticeMessageStatus(noticeId, 1);
	}
	
	
	/**
	 * 删除所有系统消息
	 * @throws SQLException
	 */
	public void deleteAllNoticeMessage() throws SQLException {
		try {
			// Empties im_group_notice; afterwards queryIMConversation adds no notice entry.
			database.delete("im_group_notice", null, null);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	
	/**更新站点的排序时间，未给出时间时取当前时间
	 * 
	 */
	public void updateSortField(String FSCode , String recTime) throws SQLException {
		String newTime = recTime;
		// A null or empty recTime is replaced by the current time in yyyy-MM-dd HH:mm:ss form. If
		// no tbJoinSite row has this FSCode, nothing is written and no error is raised.
		if(newTime == null || newTime.equals("")){
			newTime = Globals.getNow("yyyy-MM-dd HH:mm:ss");
		}
			
		ContentValues values = new ContentValues();
		values.put("FDefault2", newTime);
		
		try {
			database.update("tbJoinSite", values, 
					"FSCode =?", new String[] { FSCode });
			
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
}

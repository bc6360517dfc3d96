/*
 * Gathers static helpers shared across the app: login state kept in SharedPreferences,
 * phone-number clean-up and splitting, image files under IMAGE_PATH with MD5 checks, dates worded
 * relative to now, dialogs, dialing, sound and device details. The keys userId and UserPasswordV2
 * tie the login helpers together: isLogin reads them, while exitApp and delAllUserInfo blank them,
 * the latter also clearing the database and the cache folder. Phone numbers pass through getNumber
 * and hasPrefix to lose dialing prefixes, and GetSection splits them using the AREA_CODE and
 * AREA_FIVE_CODE tables. The instance methods read the static context field that each constructor
 * overwrites, and ShowDialog and DialogDismiss share one static progress dialog, so DialogDismiss
 * only reaches the dialog shown last.
 */
package com.android.KnowingLife.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.WelcomeActivity;
import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.entity.AreaCode;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife_GR.R;
import com.android.encoder.BASE64Decoder;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class Globals {
    /**
     * Writes the activity into the static context field, so every Globals instance, and showToast
     * and returnBitMap on any of them, use whichever activity was passed to the most recent
     * constructor.
     */
    public Globals(Activity ac) {
        context = ac;
    }

    /**
     * Same as the one-argument constructor, and also records flag in the enabled field.
     */
    public Globals(Activity ac, boolean flag) {
        context = ac;
        enabled = flag;
    }

    /**
     * Leaves the static context as it was, so instance methods rely on an earlier constructor
     * having set it.
     */
    public Globals() {
    }

    /**
     * Returns the current epoch milliseconds plus 432000000 ms, exactly five 24-hour days, as a
     * decimal string.
     */
    public static String getDate() {
        long time = System.currentTimeMillis();
        time += 432000000L;
        return time + "";
    }

    /**
     * Builds and shows the dialog at once; the positive button's listener is empty because
     * AlertDialog already dismisses itself when one of its buttons is clicked.
     */
    public static void showdlg(Context context, String title, String msg) {
        AlertDialog ad = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.btn_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).create();

        ad.show();
    }

    /**
     * Reads the "StoreVersion" preferences file; the user counts as logged in only when both
     * userId and UserPasswordV2 are non-empty, and a missing key reads as "", so it gives false.
     */
    public static boolean isLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "StoreVersion", Context.MODE_PRIVATE);
        String login = preferences.getString("userId", "");
        String pwd = preferences.getString("UserPasswordV2", "");
        if (login.equals("") || pwd.equals("")) {
            return false;

        }
        return true;
    }

    /**
     * Same test as the Context overload, but on the preferences WebData holds, so WebData must
     * already be set up before this is called.
     */
    public static boolean isLogin() {
        SharedPreferences preferences = WebData.getInstance()
                .getSharedPreferences();

        String login = preferences.getString("userId", "");
        String pwd = preferences.getString("UserPasswordV2", "");
        if (login.equals("") || pwd.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Uses the static context, so a Globals constructor must have run with a live activity before
     * this is called.
     */
    public void showToast(String msg) {

        Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Blanks every stored user field, counters and call-account values, commits, then deletes all
     * database data and the cache folder.
     */
    public static void delAllUserInfo() {
        SharedPreferences preferences = WebData.getInstance()
                .getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("noShowAnyMore", "");
        editor.putString("doNotShow", "");
        editor.putString("msg_get_count_updatetime", "");
        editor.putBoolean("isInitSite", false);
        editor.putString("UserNameV2", "");
        editor.putString("uesrNickName", "");
        editor.putString("UserPasswordV2", "");
        editor.putString("userTrueName", "");
        editor.putString("userIconLink", "");
        editor.putString("StatusCode", "");
        editor.putString("userId", "");
        editor.putInt("igCurrentGolden", 0);
        editor.putString("userMobileNum", "");
        editor.putString("userEmailAccount", "");
        editor.putString("userQQ", "");
        editor.putBoolean("FIsEmailTest", false);
        editor.putBoolean("FIsPhoneTest", false);
        editor.putString("igCurrentGradesName", "");
        editor.putInt("igIcCount", 0);
        editor.putInt("igSunCount", 0);
        editor.putInt("igMoonCount", 0);
        editor.putInt("igStarCount", 0);
        editor.putString("igNextGradesName", "");
        editor.putInt("igNextGrades", 0);
        editor.putInt("igTotalIg", 0);
        editor.putString(Constant.S_voip_Account, "");
        editor.putString(Constant.S_voip_Pwd, "");
        editor.putString(Constant.S_SUB_AccountSid, "");
        editor.putString(Constant.S_SUB_Token, "");

        // commit writes synchronously, so the blanked keys are stored before the database is
        // cleared.
        editor.commit();
        MainDbAdater.getInstance().deleteAllData();

        // Folder deletion errors are only printed; by this point the preferences and database have
        // already been cleared, and that is not undone.
        try {
            File f = new File("/sdcard/KnowingLife/");
            CacheFileUtil.getInstance().deleteCacheFile(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one activity can handle the intent; DialPhone uses it to skip an
     * ACTION_VIEW intent that nothing can open.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * Adds the "tel:" scheme when missing, so "13800000000" and "tel:13800000000" end up as the
     * same URI.
     */
    public static void DialPhone(Context context, String str) {
        if (!str.startsWith("tel:"))
            str = "tel:" + str;
        Uri uri = Uri.parse(str);
        Intent intent;

        String model = Build.MODEL;
        // Only for these three device models is a direct ACTION_CALL intent used, and it is
        // started without the availability check applied to the other branch.
        if (model.equals("MI 2S") || model.equals("MI 3")
                || model.equals("MI 2sc")) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            Log.d("kk_test",
                    "add for no find activity crash from test:DialPhone()");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("com.android.browser.application_id",
                    context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // When no activity resolves the view intent the method returns silently and nothing is
            // dialed.
            if (!isIntentAvailable(context, intent))
                return;
        }

        context.startActivity(intent);

    }

    /**
     * Normalises a dialled number. Dashes, brackets and '+' are stripped first, then a leading "
     * 86" or the 86 of a leading "+86", then a "600" prefix, then one of the five-digit IP_PREFIX
     * codes, then spaces. Example: " 86-138(0000)0000" becomes " 8613800000000", then
     * "13800000000".
     */
    public static String getNumber(String number) {
        String str = "";
        // Null and empty input both return "", so callers never get null back.
        if (number == null || number.equals(""))
            return "";
        str = number.replaceAll("-", "").replace("(", "").replace(")", "")
                .replace("+", "");
        if (str.startsWith(" 86"))
            str = str.substring(3, str.length());
        // Tests the original input rather than str: for "+8613800000000" str is already
        // "8613800000000", and dropping two characters leaves "13800000000".
        if (number.startsWith("+86"))
            str = str.substring(2, str.length());
        if (str.startsWith("600"))
            str = str.substring(3, str.length());
        // Example: "1795113800000000" starts with the IP_PREFIX entry "17951", so five characters
        // are cut and "13800000000" remains.
        if (hasPrefix(str))
            str = str.substring(5, str.length());
        // Spaces go last, so the prefix checks above still see them; "+86 13800000000" becomes "
        // 13800000000" and then "13800000000".
        if (str.contains(" "))
            str = str.replace(" ", "");
        return str;
    }

    /**
     * Sorts a number into an AreaCode: flag 4 for null or empty, 2 for numbers starting with "0"
     * (split into area head and local end), 1 for eleven-digit numbers (split after seven digits),
     * 3 for anything else.
     */
    public static AreaCode GetSection(String number) {
        AreaCode areaCode = new AreaCode();
        areaCode.setNumber(number);
        if (number == null || number.equals("")) {
            areaCode.setFlag(4);
            return areaCode;
        }
        if (number.startsWith("0")) {
            // A three-digit code matches only when more digits follow; "01012345678" gives head
            // "010" and end "12345678".
            for (int i = 0; i < AREA_CODE.length && number.length() > 3; i++) {
                if (AREA_CODE[i].equals(number.substring(0, 3))) {
                    areaCode.setEnd(number.substring(3, number.length()));
                    areaCode.setHead(AREA_CODE[i]);
                    break;
                }
            }
            // Five-digit codes are tried only when no three-digit code matched, e.g. "0595312345"
            // gives head "05953" and end "12345".
            if (areaCode.getHead() == null)
                for (int i = 0; i < AREA_FIVE_CODE.length
                        && number.length() > 5; i++) {
                    if (AREA_FIVE_CODE[i].equals(number.substring(0, 5))) {
                        areaCode.setEnd(number.substring(5, number.length()));
                        areaCode.setHead(AREA_FIVE_CODE[i]);
                        break;
                    }
                }
            // Otherwise the first four digits become the head, so "075512345678" gives "0755" and
            // "12345678"; a "0" number of four or fewer characters keeps a null head yet still
            // gets flag 2.
            if (areaCode.getHead() == null && number.length() > 4) {
                areaCode.setEnd(number.substring(4, number.length()));
                areaCode.setHead(number.substring(0, 4));
            }
            areaCode.setFlag(2);
            return areaCode;
        }
        // Example: "13800001234" gives head "1380000" and end "1234"; a ten- or twelve-digit
        // number gets flag 3 with no split.
        if (number.length() == 11) {
            areaCode.setEnd(number.substring(7, number.length()));
            areaCode.setHead(number.substring(0, 7));
            areaCode.setFlag(1);
        } else {
            areaCode.setFlag(3);
        }
        return areaCode;
    }

    /**
     * The loop stops at the first IP_PREFIX entry that str starts with, leaving i below the array
     * length only on a match; an empty string matches none and gives false.
     */
    public static boolean hasPrefix(String str) {
        int i;
        for (i = 0; i < IP_PREFIX.length; i++) {
            if (str.startsWith(IP_PREFIX[i]))
                break;
        }
        if (i < IP_PREFIX.length)
            return true;
        return false;
    }

    public static int getiCodeSpecialNo() {
        return iCodeSpecialNo;
    }

    public static void setiCodeSpecialNo(int in_iCodeSpecialNo) {
        iCodeSpecialNo = in_iCodeSpecialNo;
    }

    /**
     * Decodes the image file at the given path; an empty path returns null without touching the
     * disk, and BitmapFactory also returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromByte(String file) {
        if (!file.equals("")) {
            return BitmapFactory.decodeFile(file);
        }
        return null;
    }

    /**
     * Looks for an exact file name in IMAGE_PATH; list() gives null when the folder does not
     * exist, which is reported as false.
     */
    public static boolean judgeExistImage(String name) {
        File file = new File(IMAGE_PATH);
        boolean iExit = false;
        String[] fileName = file.list();
        if (fileName == null) {
            return false;
        }
        for (int i = 0; i < fileName.length; i++) {
            if (fileName[i].equals(name)) {
                iExit = true;
                break;
            }
        }
        return iExit;
    }

    /**
     * computeFileMd5 yields uppercase hex or null on any read error, so endMark must be uppercase
     * to match and a missing file always gives false.
     */
    public static boolean judgeImageMD5(String name, String endMark) {
        String fileMd5 = computeFileMd5(IMAGE_PATH + name);
        return fileMd5 != null && fileMd5.equals(endMark) ? true : false;
    }

    /**
     * Any exception, including a missing file or failed read, returns null instead of throwing.
     */
    private static String computeFileMd5(String filePath) {
        String strResult = null;
        byte[] tmpByte = new byte[1024];
        int tmpLen = 0;
        try {
            InputStream is = new FileInputStream(filePath);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Feeds the digest in chunks of up to 1024 bytes, so large files are never loaded
            // whole.
            while ((tmpLen = is.read(tmpByte)) > 0) {
                messageDigest.update(tmpByte, 0, tmpLen);
            }
            is.close();
            strResult = toHexString(messageDigest.digest());
        } catch (Exception ex) {
            return strResult;
        }
        return strResult;
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Writes two characters per byte, high nibble first; byte 0xAF maps to indexes 10 and 15,
     * giving "AF", so a 16-byte MD5 becomes 32 uppercase characters.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Checks a name relative to IMAGE_PATH, so name must not include the folder.
     */
    public static boolean isExitImage(String file) {
        return new File(IMAGE_PATH + file).exists();
    }

    /**
     * Returns the File under IMAGE_PATH when it exists and null otherwise.
     */
    public static File isExitImages(String file) {
        try {
            File file1 = new File(Globals.IMAGE_PATH + file);
            if (file1.exists()) {
                return file1;
            }
        } catch (Exception e) {
            return null;
        }

        return null;

    }

    /**
     * Deletes only the entries directly inside IMAGE_PATH; File.delete fails on a non-empty
     * subfolder, which is then left in place.
     */
    public static void deleteAllFileFromDir() {
        File f = new File(IMAGE_PATH);
        if (f.exists()) {
            File[] files = f.listFiles();
            for (File adFile : files) {
                adFile.delete();
            }
        }

    }

    /**
     * Creates IMAGE_PATH if needed and writes the bytes to bitName there; true only when every
     * step succeeds, and any exception is swallowed and reported as false.
     */
    public static boolean saveMyBitmap(String bitName, byte[] mybyte) {
        boolean iSave = false;
        try {
            File file = new File(IMAGE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File f = new File(IMAGE_PATH + bitName);
            f.createNewFile();
            FileOutputStream fOut = null;
            // FileOutputStream truncates an existing file, so saving under a name already in use
            // replaces the old image.
            fOut = new FileOutputStream(f);
            fOut.write(mybyte, 0, mybyte.length);
            fOut.flush();
            fOut.close();
            iSave = true;
        } catch (Exception e) {
        }

        return iSave;
    }

    public static String Files_PATH = "/sdcard/KnowingLife/Files/";
    public static String IMAGE_PATH = "/sdcard/KnowingLife/images/";
    public static String sServiceName = "com.android.KnowingLife.Service.ImageCheckService";

    /**
     * Same comparison as judgeImageMD5: uppercase hex MD5 of the file in IMAGE_PATH against
     * endMark, false when the file cannot be read.
     */
    public static boolean isMD5(String name, String endMark) {
        String fileMd5 = computeFileMd5(IMAGE_PATH + name);
        return fileMd5 != null && fileMd5.equals(endMark) ? true : false;
    }

    /**
     * Appends one line, timestamp then message then "\r\n", to SysLog.txt under Files_PATH,
     * creating folder and file first; every failure is printed or swallowed, so logging never
     * throws to the caller.
     */
    public static void writeExceptionToLog(String e) {
        try {
            Date dd = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = sdf.format(dd);
            File file = new File(Files_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File myFile = new File(Files_PATH + "SysLog.txt");
            if (!myFile.exists()) {
                try {
                    myFile.createNewFile();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            BufferedWriter bw = null;
            try {
                // The true argument opens the file in append mode, so earlier log lines are kept.
                FileWriter fw = new FileWriter(myFile, true);
                bw = new BufferedWriter(fw);
                bw.write(strDate + " " + e + "\r\n");
                bw.flush();
            } catch (FileNotFoundException ef) {
                ef.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies a stream one byte at a time until read returns -1; a null stream skips the loop and
     * yields an empty array rather than null.
     */
    public static byte[] InputStreamToByte(InputStream is) throws IOException {

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

        int ch;

        byte imagedata[] = null;

        while (is != null) {

            ch = is.read();

            if (ch == -1)
                break;

            bytestream.write(ch);

        }

        imagedata = bytestream.toByteArray();

        return imagedata;

    }

    /**
     * Reads the whole stream into memory before writing the file; errors are passed to
     * writeExceptionToLog and end the method instead of propagating.
     */
    public static void saveDownloadImg(String bitName, InputStream is) {
        File file = new File(IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(IMAGE_PATH + bitName);
        try {
            f.createNewFile();
        } catch (IOException e1) {
            writeExceptionToLog("Globals: " + e1.toString());
            return;
        }

        FileOutputStream fOut = null;
        // 50 is only the starting capacity; ByteArrayBuffer grows as bytes are appended.
        ByteArrayBuffer baf = new ByteArrayBuffer(50);
        int current = 0;
        try {
            fOut = new FileOutputStream(f);
            while ((current = is.read()) != -1)
                baf.append(current);

            // Only the filled length is written, not the buffer's full capacity.
            fOut.write(baf.toByteArray(), 0, baf.length());
        } catch (Exception e) {
            writeExceptionToLog("Globals: " + e.toString());
            return;
        }
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            writeExceptionToLog("Globals: " + e.toString());
        }

    }

    /**
     * Formats an epoch-millisecond value with the device's default time zone, e.g. "yyyy/MM/dd
     * HH:mm".
     */
    public static String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Chooses a pattern by how far the time is from now: another year gives the full date, another
     * month in this year the month_day_hour_mm resource pattern, and the same month a today,
     * yesterday or day-before-yesterday label before " HH:mm".
     */
    public static String getInfoForDate(Context context, long milliseconds) {
        SimpleDateFormat sdf;
        Date now = new Date();
        int nowYear = now.getYear();
        int nowMon = now.getMonth();
        int nowDay = now.getDate();
        Date date = new Date(milliseconds);
        int year = date.getYear();
        int month = date.getMonth();
        // The resource strings become SimpleDateFormat patterns, so any letters in them are read
        // as pattern letters unless quoted inside the resource.
        if (year != nowYear) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        } else {
            if (month != nowMon) {
                sdf = new SimpleDateFormat(
                        context.getString(R.string.month_day_hour_mm));
            } else {
                // Compares only day-of-month within the same month: a time one calendar day back
                // gives 1 whatever the hour, and a later day this month gives a negative value
                // that falls to the month and day pattern.
                int i = nowDay - date.getDate();
                if (i == 0) {
                    sdf = new SimpleDateFormat(
                            context.getString(R.string.mtoday) + " HH:mm");
                } else if (i == 1) {
                    sdf = new SimpleDateFormat(
                            context.getString(R.string.myesterday) + " HH:mm");
                } else if (i == 2) {
                    sdf = new SimpleDateFormat(context.getString(R.string.mbyesterday) + " HH:mm");
                } else {
                    sdf = new SimpleDateFormat(
                            context.getString(R.string.month_day_hour_mm));
                }
            }
        }
        return sdf.format(milliseconds);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm". If parsing fails the error is only printed, and an empty string
     * is returned.
     */
    public static String getFormatDate(Context context, String strTime) {
        Date mydate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            mydate = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mydate == null)
            return "";
        return getFormatTime(context, mydate);
    }

    /**
     * Parses both strings as "yyyy-MM-dd" at midnight and returns end minus start in whole days; a
     * parse failure returns 0.
     */
    public static int daysBetween(String startDateStr, String endDateStr) {
        SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        long time2 = 0;
        int days = 0;
        try {
            cal.setTime(localTime.parse(startDateStr));
            time2 = cal.getTimeInMillis();
            cal.setTime(localTime.parse(endDateStr));
            long time1 = cal.getTimeInMillis();
            // 24*3600*1000 is 86400000 ms per day; the division truncates, and an end date before
            // the start gives a negative count.
            long between_days = (time1 - time2) / (24 * 3600 * 1000);
            // Converts the long day count to int through its decimal string.
            days = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            return days;
        }
        return days;
    }

    /**
     * Returns "" for a date in another year, "MM-dd HH:mm" for another day this year, and for
     * today a "just now", minutes or hours wording built from the resource labels.
     */
    public static String getFormatTime(Context context, Date date) {

        String strTime = "";
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int nowYear = now.getYear();
        int nowMon = now.getMonth();
        int nowDate = now.getDate();
        int year = date.getYear();
        int month = date.getMonth();
        int days = date.getDate();
        if (year == nowYear) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
            strTime = sdf.format(date);
            if (month == nowMon && days == nowDate) {
                int hour = date.getHours();
                int nowHour = now.getHours();
                if (hour == nowHour) {
                    int nowMinutes = now.getMinutes();
                    int minutes = date.getMinutes();
                    // Up to five minutes back counts as just now; a time later in the same hour
                    // gives a negative difference and also lands here.
                    if (nowMinutes - minutes <= 5) {
                        strTime = context.getString(R.string.txt_date_just);
                    } else
                        strTime = (nowMinutes - minutes) + context.getString(R.string.txt_date_minute);
                } else if ((nowHour - hour) == 1) {
                    int nowMinutes = now.getMinutes();
                    int minutes = date.getMinutes();
                    // Crossing an hour boundary is handled by adding 60: from 10:50 to 11:20 gives
                    // 30 minutes, while 10:10 to 11:20 gives 70, which is shown as 1 hour.
                    if ((nowMinutes + 60 - minutes) < 60) {
                        strTime = (nowMinutes + 60 - minutes) + context.getString(R.string.txt_date_minute);
                    } else {
                        strTime = (nowHour - hour) + context.getString(R.string.txt_date_hour);
                    }
                } else
                    strTime = (nowHour - hour) + context.getString(R.string.txt_date_hour);
            }

        }
        return strTime;

    }

    /**
     * True unless the SDK level is 8 or lower.
     */
    public static boolean judgeVersion() {
        boolean flag = true;
        // 取得版本号
        try {
            int sdkVersion = sdk_version;
            if (sdkVersion <= 8) {
                flag = false;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Holds the running device's SDK level, read by the two judgeVersion helpers.
     */
    public static int sdk_version = Build.VERSION.SDK_INT;

    /**
     * True when the SDK level is 15 or higher.
     */
    public static boolean judgeVersion15() {
        boolean flag = true;
        // 取得版本号
        try {
            int sdkVersion = sdk_version;
            if (sdkVersion < 15) {
                flag = false;
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Opens the SMS compose screen addressed to the number through a "smsto:" URI; nothing is sent
     * without the user.
     */
    public static void SendMsg(String sPhoneNum, Context context) {
        Uri smsToUri = Uri.parse("smsto:" + sPhoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                smsToUri);
        context.startActivity(intent);

    }

    /**
     * Returns false for every input.
     */
    public static boolean threadByMessageCount(long countUpdatedelay,
                                               Context context) {
        return false;
    }

    /**
     * Plays the bundled ring sound and vibrates in normal ringer mode, only vibrates in vibrate
     * mode, and does nothing in silent mode.
     */
    public static void getSMSRing(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int nowRingerMode = audioManager.getRingerMode();

        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

        int intStreamVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        // Sets the music stream, not the ring stream, to twice the current ring volume; a ring
        // volume of 5 asks for music volume 10.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                intStreamVolume * 2, AudioManager.FLAG_PLAY_SOUND);

        switch (nowRingerMode) {

            case AudioManager.RINGER_MODE_NORMAL:
                MediaPlayer player = new MediaPlayer();
                player.reset();
                try {
                    AssetFileDescriptor afd = context.getResources()
                            .openRawResourceFd(R.raw.ring);
                    player.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getDeclaredLength());
                    player.prepare();
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Vibration runs even when the sound failed to load, since errors above are only
                // printed.
                vibrator.vibrate(30);

                break;

            case AudioManager.RINGER_MODE_VIBRATE:

                vibrator.vibrate(30);

                break;
        }

    }

    /**
     * True when nothing has been recorded yet (0) or more than 86400000 ms, one full day, has
     * passed since lastTime.
     */
    public static boolean isDownload(long lastTime) {
        long lCurrentTime = System.currentTimeMillis();
        if (lastTime == 0 || (lCurrentTime - lastTime) > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect; Base64.DEFAULT inserts line
     * breaks into long output.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * An IOException from decodeBuffer reaches the caller; data that decodes but is no image
     * yields null from BitmapFactory.
     */
    public static Bitmap getBitMap(String encode) throws IOException {
        Bitmap bitmap = null;
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] encode2 = decoder.decodeBuffer(encode);
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(encode2);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * An empty format falls back to "yyyy-MM-dd HH:mm"; format must not be null, since equals is
     * called on it.
     */
    public static String getNow(String format) {
        Date date = new Date();
        String now;
        String dataFormat;
        if (format.equals("")) {
            dataFormat = "yyyy-MM-dd HH:mm";
        } else {
            dataFormat = format;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dataFormat);
        now = simpleDateFormat.format(date);
        return now;
    }

    /**
     * Only one dialog is kept: each ShowDialog overwrites this field, so an earlier dialog still
     * showing can no longer be dismissed through DialogDismiss.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a spinner that the user cannot cancel, so DialogDismiss has to be called to close it.
     */
    public static void ShowDialog(Context context, String mess) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(mess);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Resolves a string resource id and delegates to the text overload.
     */
    public static void ShowDialog(Context context, int mess) {
        ShowDialog(context, context.getResources().getString(mess));

    }

    /**
     * Safe to call before any ShowDialog, since a null field is skipped, and errors from dismiss
     * are only printed.
     */
    public static void DialogDismiss() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int RECORD_OF_VERIFY_MSG_TIME = 0;
    public static long RECORD_OF_THE_MOMENT_MSG = 0;

    /**
     * Returns a random UUID in its 36-character hyphenated form.
     */
    public static String getGUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return str;
    }

    /**
     * True only when an active network exists and it is Wi-Fi; no connection gives false.
     */
    public static boolean isWIFIConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null)
            return info.getType() == ConnectivityManager.TYPE_WIFI ? true
                    : false;
        return false;
    }

    /**
     * Builds, but does not show, a two-button dialog; with no listener given, the positive button
     * opens LoginRegActivity and the negative one does nothing.
     */
    public static NormalTextDialog hintLogin(final Activity activity,
                                             DialogListener dialogListener, String text) {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive() {
                activity.startActivity(new Intent(activity,
                        LoginRegActivity.class));
            }

            @Override
            public void onNegative() {
            }
        };

        dialogListener = dialogListener == null ? listener : dialogListener;
        // The stored login is cleared as soon as the dialog is built, before the user picks either
        // button.
        exitApp();
        return new NormalTextDialog(activity, R.style.MyDialog, text, "登录", "取消", dialogListener);
    }


    /**
     * Starts the push service when it is not running, then resets IsLoadSiteV3 to false and sets
     * SiteListFragment.isSiteChanged and isNoticeLeftRefreshList to true for the code that reads
     * those flags.
     */
    public static void afterLogin(Activity activity) {
        if (!BaiduPushUtil.checkBaiduPushIsAlive(activity)) {
            BaiduPushUtil.startBaiduPush(activity);
        }
        WebData.getSharedPreferences().edit().putBoolean("IsLoadSiteV3", false).commit();
        SiteListFragment.isSiteChanged = true;
        Globals.isNoticeLeftRefreshList = true;
    }

    /**
     * Builds the login prompt with the default listener and the password-changed text, then shows
     * it.
     */
    public static void hintLoginShow(Activity activity) {
        hintLogin(activity, null, activity.getString(R.string.string_psd_changed)).show();

    }

    public static boolean isNoticeLeftRefreshList = true;

    /**
     * 隐藏软键盘的方法
     */
    public static void hideIMM(Context context, View... vs) {
        // Views that are null are skipped, so callers can pass optional fields.
        InputMethodManager im = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int i = 0; i < vs.length; i++) {
            if (vs[i] != null)
                im.hideSoftInputFromWindow(vs[i].getWindowToken(), 0);
        }
    }

    /**
     * Blanks the stored userId and UserPasswordV2 plus a few related keys, which makes isLogin()
     * return false; unlike delAllUserInfo it leaves the database and files alone.
     */
    public static void exitApp() {
        SharedPreferences sharedPreferences = WebData.getInstance().getSharedPreferences();
        sharedPreferences.edit()
                .putString("userId", "")
                .putString("UserPasswordV2", "")
                .putLong("nine_grid_insert_time", 0)
                .putString("finger_password_set",
                        "")
                .putString("noShowAnyMore", "")
                .putString("doNotShow", "")
                .putString("msg_get_count_updatetime", "")
                .commit();
    }

    /**
     * Asks the launcher to add a home-screen shortcut with the app's name and icon, with
     * "duplicate" false, then records createShortcut in preferences.
     */
    public static void creatShortCut(Activity activity) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity,
                R.drawable.icon);
        //设置接收端
        Intent launcherIntent = new Intent(activity, AllGroupActivity.class);
        // 快捷方式的标题
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        // 快捷方式的图标
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // The next putExtra uses the same key and replaces this value, so the shortcut opens
        // WelcomeActivity with the MAIN action.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // 快捷方式的动作
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(activity, WelcomeActivity.class).setAction(
                        "android.intent.action.MAIN"));
        activity.sendBroadcast(shortcutIntent);
        // The flag is set once the broadcast is sent, whether or not the launcher added the
        // shortcut.
        WebData.getInstance().getSharedPreferences().edit().putBoolean("createShortcut", true).commit();
    }

    /**
     * Returns JSON with "mac" and "device_id"; device_id falls back to the MAC value when the
     * telephony id is empty, then to ANDROID_ID, and any exception returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String device_id = tm.getDeviceId();
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }




    /**
     * Starts from the ic_no_img placeholder and returns it whenever the URL is malformed or the
     * download fails; the network read blocks, so callers need a background thread.
     */
    public Drawable returnBitMap(String url) {
        URL myFileUrl = null;
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.ic_no_img);
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // With a malformed URL myFileUrl stays null, and the resulting exception is caught below,
        // leaving the placeholder in place.
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            drawable = Drawable.createFromStream(is, "");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }
    private boolean enabled;
    /**
     * Static, so all instances share it and each constructor call replaces it.
     */
    public static Activity context;




    /**
     * Searches str one character at a time for the first eleven digits starting with '1', then
     * masks that number inside strOldName; when none is found the unmasked name is shown.
     */
    public void isTel(String str, TextView tv, String strOldName, int requestType) {
        if (str.length() > 10) {
            if (Character.isDigit(str.charAt(0))) {
                String test = str.substring(0, 11);
                Pattern p = Pattern
                        .compile("^[1][0-9]{10}$");
                Matcher m = p.matcher(test);

                if (m.find()) {
                    // len is the number's start within strOldName when str is a trailing part of
                    // it, which the recursive calls preserve by removing one character each time.
                    int len = strOldName.length() - str.length();
                    // Type 0 hides the last three digits: "13812345678" shows as "13812345***".
                    if (requestType == 0) {
                        strOldName = strOldName.substring(0, 8 + len) + "***"
                                + strOldName.substring(11 + len, strOldName.length());
                        tv.setText(strOldName);
                    } else if (requestType == 1) {
                        strOldName = strOldName.substring(0, 3 + len) + "******"
                                + strOldName.substring(9 + len, strOldName.length());
                        tv.setText(strOldName);
                    }

                } else {
                    // Eleven digits not starting with '1' or not all digits: move one character
                    // along and try again.
                    isTel(str.substring(1), tv, strOldName, requestType);
                }
            } else {
                isTel(str.substring(1), tv, strOldName, requestType);
            }

        } else {
            // Fewer than eleven characters remain, so no number can match and strOldName is shown
            // unchanged.
            tv.setText(strOldName);
        }
    }


    /**
     * Same search and offset rules as isTel, but writes the result as the EditText hint.
     */
    public void changeNameHint(String str, EditText edText, String strOldName, int requestType) {
        if (str.length() > 10) {
            if (Character.isDigit(str.charAt(0))) {
                String test = str.substring(0, 11);
                Pattern p = Pattern
                        .compile("^[1][0-9]{10}$");
                Matcher m = p.matcher(test);

                if (m.find()) {
                    int len = strOldName.length() - str.length();
                    // Type 0 masks digits eight to ten here: "13812345678" becomes "1381234***8",
                    // one place earlier than isTel.
                    if (requestType == 0) {
                        strOldName = strOldName.substring(0, 7 + len) + "***"
                                + strOldName.substring(10 + len, strOldName.length());
                        edText.setHint(strOldName);
                    } else if (requestType == 1) {
                        strOldName = strOldName.substring(0, 3+len)+"******"
                                + strOldName.substring(9+len, strOldName.length());
                        edText.setHint(strOldName);
                    }
                } else {
                    changeNameHint(str.substring(1), edText, strOldName, requestType);
                }
            } else {
                changeNameHint(str.substring(1), edText, strOldName, requestType);
            }

        } else {
            edText.setHint(strOldName);
        }

    }

    public static String sNetError = "NETERROR";
    public static String strFilter = "com.android.knowinglife.dial";
    public static String strNumber = "";
    public static String id = "";
    public static long time = 0L;
    public static String body = "";
    /**
     * Three-digit area codes GetSection tries first for numbers starting with "0".
     */
    public static final String[] AREA_CODE = new String[]{"010", "020",
            "021", "022", "023", "024", "025", "027", "028", "029"};
    /**
     * Five-digit area codes GetSection tries when no three-digit code matched.
     */
    public static final String[] AREA_FIVE_CODE = new String[]{"05953", "05956",
            "05957", "08017", "08051", "08020", "08054", "08056", "08057",
            "08059", "08061", "08062", "08067", "08069", "08078", "08081"};
    /**
     * Five-character prefixes that getNumber removes from the front of a number.
     */
    public static final String[] IP_PREFIX = new String[]{"12591", "17951", "17909",
            "17911", "12589", "12583", "12520"};
    public static int iImgSize = 300;

    public static int iCodeSpecialNo = 0;
    public static String sColorTip = "为了保证您的数据安全,本地电话 簿上传和下载需要身份验证,请用<font color=\"#ff0033\""
            + "> 生活百事通账号</font>登录,如果没有,请点击<font color=\"#ff0033\">" + "\"注册\"</font>按钮进行注册.";
    public static String sRingColorTip = "请用<font color=\"#ff0033\""
            + "> 生活百事通账号</font>登录,如果没有,请点击<font color=\"#ff0033\">" + "\"注册\"</font>按钮进行注册.";


    private String openPlaceholder = "\\u007B\\@\\}";

    private String closePlaceholder = "\\u007B\\%\\}";

}

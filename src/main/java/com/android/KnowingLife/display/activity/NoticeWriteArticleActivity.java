/*
 * Builds a compose screen for a post with a title, a body with inline images, a summary, optional
 * SMS text and receipt options, then either previews or submits it. The type spinner sets type,
 * and loadSite uses it to pick a flag column that filters joined sites from the local tbJoinSite
 * table, which fills toSite. The image buttons set isTitleIMG and open a camera-or-gallery dialog.
 * onActivityResult then sends the result through a crop step for the title image, or through
 * resize and compression for a body image, which is inserted as an [IMG]path[/IMG] marker. On
 * preview or submit, dealWithData turns the markers into numbered placeholder tags and fills
 * AuxNoticeInfo for NoticePreviewActivity or AuxNoticePost for PostNoticeTask. mInterface then
 * handles the task's callbacks.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostNoticeTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.display.widget.SmiliesEditText;
import com.android.KnowingLife.model.dto.AuxNoticeImage;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.model.dto.AuxNoticePost;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.PictureUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeWriteArticleActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView tv_to;
    private Button iv_preview;
    private TextView tv_edit_sms;
    private EditText et_title;
    private SmiliesEditText et_text;
    private TextView tv_refer;
    private EditText et_summary;
    private Spinner sp_notice;
    private Spinner sp_receipt;
    private LinearLayout ln_notice;
    private LinearLayout ln_receipt;
    /**
     * 通知类别
     */
    private int type = 1;
    /**
     * 通知范围
     */
    private int range = 1;
    /**
     * 短信
     */
    private int notice = 0;
    /**
     * 回执
     */
    private int receipt = 0;

    /**
     * 通知站点
     */
    private String toSite = "";
    /**
     * 站点名称
     */
    private String toSiteName = "";
    /**
     * 短信内容
     */
    private String smsContent = "";

    /**
     * 展示模式
     */
    private boolean isPreview = false;
    /**
     * Kept as a field so the dialog's own listener callbacks can dismiss it.
     */
    private EditDialog edtDialogSms;
    /**
     * Set by the title-image and insert buttons before a picture is taken or picked; localPhoto
     * and onActivityResult read it to decide whether the picture becomes the title image or a body
     * image.
     */
    private boolean isTitleIMG = false;
    /**
     * String form of the cropped title bitmap from Globals.bitmaptoString; it stays empty until a
     * title image is chosen and is sent as the title image on submit.
     */
    private String titleImage = "";
    /**
     * Preview model, rebuilt on each dealWithData run and passed to NoticePreviewActivity.
     */
    private AuxNoticeInfo mNotice;
    /**
     * Submit model, rebuilt on each dealWithData run and handed to PostNoticeTask.
     */
    private AuxNoticePost noticeData;

    /**
     * Request codes given to startActivityForResult and compared in onActivityResult; PHOTORESOULT
     * (3) is also assigned there directly when a camera shot is meant for the body.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Directory where resized and compressed copies are saved; deleteCache removes it after a
     * confirmed exit or a successful post.
     */
    public static String DEFAULT_IMGSAVE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/smartIMG/";

    /**
     * MediaStore entry created before the camera starts; onActivityResult falls back to it when
     * the returned Intent carries no data Uri.
     */
    Uri photoUri;

    /**
     * Runs loadSite while type still holds its initial value 1, so the recipient label is filled
     * before the user touches the type spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_sm_layout);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.i_title);
        initView();
        loadSite();
    }

    private void initView() {
        TextView mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText(R.string.string_send_media);
        Button btnBack = ((Button) findViewById(R.id.btn_back));
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        iv_preview = ((Button) findViewById(R.id.iv_preview));
        iv_preview.setOnClickListener(this);
        tv_edit_sms = (TextView) findViewById(R.id.tv_edit_sms);
        tv_edit_sms.setOnClickListener(this);
        tv_to = ((TextView) findViewById(R.id.tv_to));
        tv_to.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_preview)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_text = (SmiliesEditText) findViewById(R.id.et_text);
        et_text.setContext(NoticeWriteArticleActivity.this);
        ImageView iv_insert = (ImageView) findViewById(R.id.iv_insert);
        ImageView iv_n = (ImageView) findViewById(R.id.iv_n);
        iv_insert.setOnClickListener(this);
        iv_n.setOnClickListener(this);
        tv_refer = (TextView) findViewById(R.id.tv_refer);
        // Hidden until afterTextChanged has a count hint to show for the summary.
        tv_refer.setVisibility(View.GONE);
        et_summary = (EditText) findViewById(R.id.et_summary);
        // The activity itself is the watcher, so summary edits drive afterTextChanged.
        et_summary.addTextChangedListener(this);


        Spinner sp_type = (Spinner) findViewById(R.id.sp_type);
        sp_notice = (Spinner) findViewById(R.id.sp_notice);
        sp_receipt = (Spinner) findViewById(R.id.sp_receipt);

        ln_notice = (LinearLayout) findViewById(R.id.ln_notice);
        ln_receipt = (LinearLayout) findViewById(R.id.ln_receipt);

        String[] typeOfSends = getResources().getStringArray(
                R.array.arr_send_type);
        String[] notices = getResources().getStringArray(
                R.array.arr_notice);
        String[] receipt = getResources().getStringArray(
                R.array.arr_receipt);;

        // setAdapter resets each spinner to index 0 before attaching its adapter.
        setAdapter(receipt,sp_receipt);
        setAdapter(notices,sp_notice);
        setAdapter(typeOfSends,sp_type);

        // Selects index 3, which onItemSelected maps to type 4 (both option rows hidden); the
        // selection is set before the listener is attached on the next line.
        sp_type.setSelection(3);
        sp_type.setOnItemSelectedListener(this);
        sp_notice.setOnItemSelectedListener(this);
        sp_receipt.setOnItemSelectedListener(this);
    }

    /**
     * All three spinners share this callback, which tells them apart by view id. For sp_type,
     * position 0–3 becomes type 1–4, and that value also indexes the flag column in loadSite.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int postion,
                               long arg3) {
        switch (parent.getId()) {
            case R.id.sp_type:
                // Cleared so a site chosen for the previous type does not carry over; the loadSite
                // call below sets it again from the new type's site list.
                toSite = "";
                this.type = postion + 1;
                switch (type) {
                    case 1://通知
                        ln_receipt.setVisibility(View.VISIBLE);
                        ln_notice.setVisibility(View.VISIBLE);

                        // Defaults the notice option to index 1 for this type; the programmatic
                        // selection can re-enter this method through the sp_notice case.
                        sp_notice.setSelection(1);
                        notice = 1;

                        break;

                    case 2://信息
                        ln_notice.setVisibility(View.VISIBLE);
                        ln_receipt.setVisibility(View.VISIBLE);

                        sp_notice.setSelection(0);
                        notice = 0;

                        break;
                    // Type 3 hides the receipt row and resets both notice and receipt to 0.
                    case 3:
                        ln_receipt.setVisibility(View.GONE);
                        ln_notice.setVisibility(View.VISIBLE);

                        sp_notice.setSelection(0);
                        sp_receipt.setSelection(0);

                        notice = 0;
                        receipt = 0;
                        break;
                    case 4:
                        // Type 4 hides both rows and forces notice and receipt to 0, so neither
                        // option is sent for this type.
                        ln_notice.setVisibility(View.GONE);
                        ln_receipt.setVisibility(View.GONE);

                        sp_notice.setSelection(0);
                        notice = 0;
                        receipt = 0;
                        break;
                }

                loadSite();

                break;
            case R.id.sp_notice:
                // The notice value is the spinner index; indexes 2 and 3 need SMS text, so they
                // open the SMS dialog, and any other index drops stored SMS text.
                notice = postion;

                if (notice == 2 || notice == 3) {
                    inputMsg();
                } else {
                    smsContent = "";
                    tv_edit_sms.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_receipt:
                receipt = postion;
                break;
        }
    }

    /**
     * Opens a dialog prefilled with the current SMS text. A non-empty confirm stores it and shows
     * the edit link. An empty confirm keeps the dialog open and shows a prompt. A cancel with no
     * saved text moves sp_notice back to index 0, so an option that needs SMS is not left selected
     * without text.
     */
    private void inputMsg() {
        edtDialogSms = new EditDialog(NoticeWriteArticleActivity.this,
                R.style.MyDialog,
                getString(R.string.string_edit_prompt),
                smsContent,
                new EditDialogListener() {
                    @Override
                    public void onEditSure(String contnet) {
                        if (!contnet.equals("")) {
                            smsContent = contnet;
                            edtDialogSms.dismiss();
                            tv_edit_sms.setVisibility(View.VISIBLE);
                        } else {
                            tv_edit_sms.setVisibility(View.GONE);
                            showToastLong(R.string.string_input_sms_content);
                        }
                    }

                    @Override
                    public void onEditCancel() {
                        if (smsContent.equals("")) {
                            showToastLong(R.string.string_tips_a);
                            sp_notice.setSelection(0);
                            tv_edit_sms.setVisibility(View.GONE);
                        }
                        edtDialogSms.dismiss();
                    }
                },
                180
        );
        edtDialogSms.show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Sets index 0 before the adapter is attached; the returned adapter is not used by the callers
     * shown.
     */
    private ArrayAdapter<String> setAdapter(String[] arrays, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                NoticeWriteArticleActivity.this, R.layout.simple_spinner_item,
                arrays);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setSelection(0);
        spinner.setAdapter(adapter);
        return adapter;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Submit checks, in order: the title is non-empty; the body text (measured by getlenth)
        // and the summary are not both under 10 characters; the summary is not 1–9 characters long
        // (an empty summary is allowed); and a site is chosen and is not "limited". Example: body
        // 30 and summary 5 gives "too short"; body 5 and an empty summary gives "lack summary";
        // body 30 and an empty summary goes on to the site check.
        switch (v.getId()) {
            case R.id.btn_back:
                exitAlert();
                break;
            case R.id.btn_submit:
                if (et_title.getText().toString().equals("")) {
                    et_title.requestFocus();
                    showToastLong(R.string.string_insert_title);
                } else if ((getlenth(et_text.getText().toString()) < 10 && et_summary.getText().toString().length() < 10)) {
                    showToastLong(R.string.string_lack_summary);
                } else if (!(et_summary.getText().toString().length() > 0 && et_summary.getText().toString().length() < 10)) {
                    if (toSite.equals("")) {
                        showToastLong(R.string.string_select_send_to);
                    } else if (toSite.equals("limited")) {
                        showToastLong(R.string.string_no_permission_send);
                    } else {
                        isPreview = false;
                        new dealWithData().execute();
                    }
                } else {
                    showToastLong(R.string.string_too_short);
                }
                break;
            case R.id.btn_preview:
                // Preview checks only the title and the 1–9 character summary rule, not body
                // length or site.
                if (et_title.getText().toString().equals("")) {
                    et_title.requestFocus();
                    showToastLong(R.string.string_insert_title);
                } else {
                    if (!(et_summary.getText().toString().length() > 0 && et_summary.getText().toString().length() < 10)) {
                        isPreview = true;
                        new dealWithData().execute();
                    } else {
                        showToastLong(R.string.string_too_short);
                    }
                }
                break;
            case R.id.tv_to:
                showSiteListAlert();
                break;
            case R.id.tv_edit_sms:
                inputMsg();
                break;
            case R.id.iv_preview:
                // isTitleIMG is set before the dialog so the later activity result is routed to
                // the title image.
                isTitleIMG = true;
                DialogPrompt();
                break;
            case R.id.iv_insert:
                isTitleIMG = false;
                DialogPrompt();
                break;
            case R.id.iv_n:
                et_text.insertEnter();
                break;
        }
    }

    /**
     * get content length
     */
    int getlenth(String html) {
        // Measures visible body text. It splits on [IMG], keeps the first piece, and for each
        // later piece keeps only the text after [/IMG], dropping the image path. It then strips
        // paragraph tags and newlines. Example: "ab[IMG]/x.jpg[/IMG]cd" splits into "ab" and
        // "/x.jpg[/IMG]cd", giving "abcd", length 4. The -1 split limit keeps an empty trailing
        // piece, so index 1 exists when a marker ends the text.
        String[] imgstrs = null;
        StringBuffer temp = new StringBuffer();

        if (html.contains("[IMG]")) {
            imgstrs = html.split("\\[IMG\\]");
        }

        if (imgstrs != null) {
            temp.append(imgstrs[0]);
            for (int i = 0; i < imgstrs.length; i++) {
                if (imgstrs[i].contains("[/IMG]")) {
                    temp.append(imgstrs[i]
                            .split("\\[\\/IMG\\]", -1)[1]);
                }
            }
        } else {
            temp.append(html);
        }

        try {
            html = temp.toString().replace("</p>", "");
            html = html.replace("<p>  ", "");
            html = html.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            html = temp.toString();
        }

        return html.length();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri uri = null;
            String imagePath = "";
            // A gallery pick returns its Uri in the Intent; for a camera shot the Uri comes from
            // photoUri.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }

            if (uri == null) {
                if (photoUri != null) {
                    uri = photoUri;
                }
            }

            if (uri != null || photoUri != null) {
                // Reads the file path from the DATA column; if several rows come back, the last
                // one wins.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
            }

            // A cancelled result does nothing beyond resolving the path above.
            if (resultCode == RESULT_CANCELED) {
            } else {
                // A camera shot for the title goes to the crop screen. A camera shot for the body
                // is treated as a final result by rewriting the code to 3, so the branch below
                // handles it with the path read from photoUri.
                if (requestCode == PHOTOHRAPH) {
                    if (isTitleIMG) {
                        startPhotoZoom(uri);
                    } else {
                        requestCode = 3;
                    }
                }
                // A gallery pick for the title image is also sent to the crop screen, which
                // reports back with PHOTORESOULT.
                if (requestCode == PHOTOZOOM) {
                    startPhotoZoom(data.getData());
                }
                if (requestCode == PHOTORESOULT) {
                    if (isTitleIMG) {
                        // The crop screen returns the bitmap in the "data" extra because
                        // startPhotoZoom sets return-data. It is compressed to at most 10 KB,
                        // reloaded, shown as the button background and encoded into titleImage.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bitmap = extras.getParcelable("data");

                            String compressedPath = compressImage(bitmap, 10);
                            bitmap = PictureUtil.getSmallBitmap(compressedPath);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            iv_preview.setBackgroundDrawable(drawable);
                            titleImage = Globals.bitmaptoString(bitmap);
                            iv_preview.setText("");
                        }
                    } else {
                        Bitmap bitmapCache = PictureUtil.getSmallBitmap(imagePath);

                        int bw_width = bitmapCache.getWidth();
                        int bw_height = bitmapCache.getHeight();

                        // Rejects body images whose loaded size is below 400 by 200 pixels,
                        // showing a dialog instead of inserting.
                        if (bw_width < 400 || bw_height < 200) {
                            Globals.showdlg(this, "提示", "为了让图片有更好的显示效果，我们对图片有最低要求:宽度400像素以上，高度200像素以上。");
                            return;
                        }
                        // zipImage returns two saved paths, the plain resized copy first and the
                        // compressed copy second; an empty entry is treated as a load failure.
                        List<String> list = zipImage(bitmapCache);

                        if (list.get(0).equals("") || list.get(1).equals("")) {
                            showToastLong("sorry，图片加载不出来哦");
                            return;
                        }
                        String imgPath = "";
                        // 压缩过
                        if (!list.get(0).equals("") && !list.get(1).equals("")) {
                            // Keeps whichever saved copy is smaller on disk.
                            imgPath = selectPicture(list.get(0), list.get(1));
                        } else if (list.get(0).equals("")) {
                            imgPath = list.get(1);
                        } else {
                            imgPath = list.get(0);
                        }

                        // cache bitmap for insert
                        Bitmap mapBitmap = PictureUtil.getSmallBitmap(imgPath);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), mapBitmap);

                        // The marker text carries the file path, which getlenth and dealWithData
                        // later parse, while the drawable is what the editor displays.
                        et_text.insertIcon("[IMG]" + imgPath + "[/IMG]", drawable);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while handling the image, for example missing result data, only shows
            // this toast.
            showToastLong("啊哦，图片加载不出来哦");
            e.printStackTrace();
        }
    }

    void pickAndSaveImage() {
        // The MediaStore row is inserted first so the camera writes into it and onActivityResult
        // can later query its file path through photoUri.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定调用相机拍照后照片的储存路径
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, PHOTOHRAPH);
    }

    /**
     * Returns the path of the smaller file by byte length; on a tie the first path wins.
     * File.length gives 0 for a missing file, so a missing file counts as the smaller one.
     */
    String selectPicture(String bitmap1, String bitmap2) {
        String imagePath = "";

        File file1 = new File(bitmap1);
        File file2 = new File(bitmap2);

        if (file1.length() > file2.length()) {
            imagePath = bitmap2;
        } else {
            imagePath = bitmap1;
        }

        return imagePath;
    }

    @SuppressLint("NewApi")
    List<String> zipImage(Bitmap mapBitmap) {
        // Target width is 70% of the screen width, and the target height keeps the bitmap's aspect
        // ratio. Because the height is proportional, both sides are either below or above their
        // targets together, so the image is only ever shrunk. Example: a 1080-wide screen gives a
        // width of 756; a 1200x900 bitmap becomes 756x567; a 600x400 bitmap stays 600x400.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        float widthText = (float) (point.x * 0.7);
        float width1 = mapBitmap.getWidth();
        float height1 = mapBitmap.getHeight();
        float heightText2 = height1 / width1 * widthText;

        int new_bw_width = width1 < widthText ? (int) width1 : (int) widthText;
        int new_bw_height = height1 < heightText2 ? (int) height1
                : (int) heightText2;

        Bitmap bitmap = ThumbnailUtils.extractThumbnail(mapBitmap, new_bw_width, new_bw_height);

        // Saves the resized bitmap as is, then saves a second copy compressed to about 100 KB, so
        // selectPicture can keep the smaller one.
        String imagePath1 = PictureUtil.savePicToSdcard(bitmap, DEFAULT_IMGSAVE_PATH,
                System.currentTimeMillis() + ".jpg");
        String imagePath2 = compressImage(bitmap, 100);

        List<String> list = new ArrayList<String>();
        list.add(imagePath1);
        list.add(imagePath2);

        return list;
    }

    /**
     * compress image
     *
     * @param bitmap
     * @param maxSize: KB
     * @return imagePath
     */
    private String compressImage(Bitmap bitmap, int maxSize) {
        // Starts at JPEG quality 80 and lowers it by 10 while the whole-kilobyte size is above
        // maxSize. Integer division means 110 KB loops with maxSize 100, but 100.9 KB counts as
        // 100 and stops. The result is decoded again and saved under a millisecond timestamp name.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        Bitmap compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

        String imgPath = PictureUtil.savePicToSdcard(compressedBitmap, DEFAULT_IMGSAVE_PATH,
                System.currentTimeMillis() + ".jpg");

        return imgPath;
    }

    /**
     * 站点选择
     */
    void showSiteListAlert() {
        // loadSite also rewrites tv_to and toSite, so opening the picker with several sites clears
        // the current choice until one is tapped.
        final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.addAll(loadSite());

        if (list.size() == 0) {
            showToastLong(R.string.string_no_permission_send);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.string_select_send_to);
            // getView replaces the default row text, which would be the HashMap's toString, with
            // "name (code)".
            builder.setAdapter(new ArrayAdapter<HashMap<String, String>>(this,
                            android.R.layout.select_dialog_item, list) {
                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            try {
                                ((TextView) v).setText(
                                        (String) list.get(position).get("name")
                                                + " ("
                                                + (String) list.get(position).get("code") + ")");
                            } catch (Exception e) {
                            }

                            return v;
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog,
                                                  int which) {
                            // A tapped row sets the label, the site name used by preview and the
                            // site code used by submit.
                            if (which >= 0) {
                                tv_to.setText((String) list.get(which).get(
                                        "name")
                                        + " ("
                                        + (String) list.get(which).get("code")
                                        + ")");
                                toSiteName = list.get(which).get("name");
                                toSite = list.get(which).get("code");
                            }
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }

    void DialogPrompt() {
        // Item 0 of the resource array starts the camera and item 1 opens the gallery.
        String[] str = getResources().getStringArray(
                R.array.arr_upload_pictures);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.string_upload_avatar);
        dialog.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        pickAndSaveImage();
                        break;
                    case 1:
                        localPhoto();
                        break;
                }
            }
        });
        dialog.create().show();
    }

    /**
     * local photo
     */
    private void localPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // A title image goes through PHOTOZOOM so it is cropped first; a body image returns
        // straight to the PHOTORESOULT branch.
        startActivityForResult(intent,
                isTitleIMG ? PHOTOZOOM : PHOTORESOULT); // titlebar or item
    }

    /**
     * load site
     */
    private ArrayList<HashMap<String, String>> loadSite() {
        // Picks the flag column with type - 1, so type must be 1–4, and loads every joined site
        // whose flag equals 1. With one site it is selected automatically. With none, toSite
        // becomes "limited", which submit refuses. With several, toSite is cleared and the label
        // shows the count until the user picks one.
        ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();

        String[] mobiArr = {"FIsOpenMobiNotice", "FIsOpenMobiInfo", "FIsOpenMobiNews", "FIsOpenMobiTalk"};
        Cursor cursor = MainDbAdater.getInstance().queryAllData("tbJoinSite", mobiArr[type - 1] + "= 1", "");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                String name = cursor.getString(cursor
                        .getColumnIndex("FName"));
                String code = cursor.getString(cursor
                        .getColumnIndex("FSCode"));
                map.put("name", name);
                map.put("code", code);
                arrays.add(map);
            }
            cursor.close();
        }

        if (arrays.size() == 1) {
            tv_to.setText(arrays.get(0).get("name") + " ("
                    + arrays.get(0).get("code") + ")");
            toSite = arrays.get(0).get("code");
            toSiteName = arrays.get(0).get("name");
        } else if (arrays.size() == 0) {
            toSite = "limited";
            tv_to.setText(R.string.string_no_permission_send);
        } else {
            toSite = "";
            tv_to.setText(getString(R.string.string_total) + arrays.size()
                    + getString(R.string.string_site_select));
        }
        return arrays;
    }
    /**
     * 按指定宽高缩放图片
     */
    public static Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors, so the aspect ratio is not kept. Example: 200x100 to 100x100
        // gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
    /**
     * Asks a crop screen for a 7:5 region scaled to 140x100, which is the same ratio. With
     * return-data set, the bitmap comes back in the result extras that the PHOTORESOULT branch
     * reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 5);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 140);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The zero repeat count makes a held back key open only one exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitAlert();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回提示
     */
    void exitAlert() {
        // On confirm it hides the keyboard, finishes the screen and deletes the saved image
        // directory; choosing no leaves everything in place.
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.string_prompt);
        build.setMessage(R.string.string_exit_prompt);
        build.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideSoftKeyboard();
                NoticeWriteArticleActivity.this.finish();
                // delete canche image
                deleteCache();
            }
        });
        build.setNegativeButton(R.string.no, null);
        build.create().show();
    }

    private void deleteCache() {
        // Errors while deleting are only logged, so exiting or finishing still goes ahead.
        try {
            File file = new File(DEFAULT_IMGSAVE_PATH);
            CacheFileUtil mfile = CacheFileUtil.getInstance();
            mfile.deleteCacheFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For 1–9 characters the hint shows how many more are needed (4 gives 6). For 11–49 it
        // shows how many remain up to 50 (20 gives 30). Exactly 10, zero or 50 and above hides the
        // hint.
        int num = s.length();
        int remain = 50 - s.length();
        if (num < 10 && num > 0) {
            tv_refer.setVisibility(View.VISIBLE);
            tv_refer.setText(getString(R.string.string_stil_need_input) + (10 - num)
                    + getString(R.string.string_tips));
        } else if (num > 10 && num < 50) {
            tv_refer.setVisibility(View.VISIBLE);
            tv_refer.setText(getString(R.string.string_stil_input) + remain
                    + getString(R.string.string_tips));
        } else {
            tv_refer.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from PostNoticeTask: start and end show and dismiss the progress dialog, and
     * success closes the screen, shows a toast and deletes the saved images.
     */
    TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
        @Override
        public void onTaskStart() {
            showDialogByStr(getString(R.string.string_submitting));
        }

        @Override
        public void onFail(String desc) {
            Toast.makeText(NoticeWriteArticleActivity.this, desc, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoWeb() {
            Toast.makeText(NoticeWriteArticleActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPasswordError(String desc) {
            Globals.hintLogin(NoticeWriteArticleActivity.this, null, desc).show();
        }

        @Override
        public void onTaskEnd() {
            dimissDialog();
        }

        @Override
        public void onSuccess(String desc) {
            NoticeWriteArticleActivity.this.finish();
            showToastLong(R.string.string_send_ok);
            // delete canche image
            deleteCache();
        }
    };

    /**
     * 数据处理
     */
    class dealWithData extends AsyncTask<Void, Void, String> {
        /**
         * Reads isPreview, which the click handler sets before execute, to decide which model to
         * build.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogByStr(getString(R.string.string_deal_data));
        }

        @Override
        protected String doInBackground(Void... params) {
            // An empty return string means success; anything else is shown as a toast by
            // onPostExecute.
            String error = "";
            try {
                // The body gets a leading spacing string and is wrapped in a paragraph. Example:
                // "hi[IMG]/a.jpg[/IMG]yo" becomes "<p>" plus spaces, "hi", "<--img0-->" and
                // "yo</p>", with one image tagged "<--img0-->" whose URL is "/a.jpg" for preview
                // or PictureUtil.bitmapToString("/a.jpg") for submit.
                String html = getString(R.string.string_spaces)
                        + et_text.getText().toString();
                html = "<p>" + html + "</p>";
                String[] imgstrs = null;
                StringBuffer temp = new StringBuffer();
                // image tag counter, counts only the parts holding an image
                int i = 0;
                if (html.contains("[IMG]")) {
                    imgstrs = html.split("\\[IMG\\]");
                }

                noticeData = new AuxNoticePost();
                mNotice = new AuxNoticeInfo();

                if (imgstrs != null) {
                    ArrayList<AuxNoticeImage> imgs = new ArrayList<AuxNoticeImage>();
                    temp.append(imgstrs[0]);

                    for (int j = 0; j < imgstrs.length; j++) {
                        if (imgstrs[j].contains("[/IMG]")) {
                            AuxNoticeImage img = new AuxNoticeImage();
                            // The -1 limit keeps an empty piece after [/IMG], so imgNode[1] exists
                            // even when the image ends the body.
                            String[] imgNode = imgstrs[j].split("\\[\\/IMG\\]", -1);

                            temp.append("<--img" + i + "-->");
                            temp.append(imgNode[1]);
                            img.setFTagName("<--img" + i + "-->");
                            if (isPreview) {
                                img.setFUrl(imgNode[0]);
                            } else {
                                img.setFUrl(PictureUtil.bitmapToString(imgNode[0]));
                            }
                            imgs.add(img);
                            i++;
                        }
                    }

                    if (isPreview) {
                        mNotice.setLImage(imgs);
                    } else {
                        noticeData.setLContentImage(imgs);
                    }
                } else {
                    if (isPreview) {
                        mNotice.setLImage(new ArrayList<AuxNoticeImage>());
                    } else {
                        noticeData.setLContentImage(new ArrayList<AuxNoticeImage>());
                    }
                }

                // temp stays empty when the body has no images, so the wrapped html is used
                // unchanged.
                if (!temp.toString().equals("")) {
                    html = temp.toString();
                }

                if (!isPreview) {
                    noticeData.setDTitleImage(titleImage);
                    noticeData.setFContent(html);
                    noticeData.setFNoticeCode(notice);
                    noticeData.setFReadCode(receipt);
                    noticeData.setFSCode(toSite);
                    noticeData.setFScopeCode(range);
                    // SMS text is sent only for notice options 2 and 3, the same ones that open
                    // the SMS dialog.
                    if (notice == 2 || notice == 3) {
                        noticeData.setFSMSMemo(smsContent);
                    } else {
                        noticeData.setFSMSMemo("");
                    }
                    noticeData.setFSummary(et_summary.getText().toString());
                    noticeData.setFTitle(et_title.getText().toString());
                    noticeData.setFTypeCode(type);
                } else {
                    mNotice.setFContent(html);
                    mNotice.setFIsAllowRemark(false);
                    // The preview model uses the current user's id both as the post id and as the
                    // publisher, the current time, and zero counts, since nothing has been posted
                    // yet.
                    mNotice.setFNID(UserUtil.getFUID());
                    mNotice.setFPubTime(Globals.getNow(""));
                    mNotice.setFPubUID(UserUtil.getFUID());
                    mNotice.setFPubUserName(UserUtil.getFUserName());
                    mNotice.setFReadBackCode(0);
                    mNotice.setFReadCount(0);
                    mNotice.setFRemarkCount(0);
                    mNotice.setFSCode(toSite);
                    mNotice.setFSName(toSiteName);
                    mNotice.setFTitle(et_title.getText().toString());
                    mNotice.setFTypeCode(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the models, including image encoding, becomes this
                // user-facing message.
                error = "啊哦，上传失败，您可尝试删除些图片再进行上传";
            }
            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dimissDialog();
            // On success, preview opens NoticePreviewActivity with the model under "notice", and
            // submit starts PostNoticeTask, which reports back through mInterface.
            if (result.equals("")) {
                if (isPreview) {
                    Intent intent = new Intent(NoticeWriteArticleActivity.this, NoticePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notice", mNotice);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // 提交发布公告
                    new PostNoticeTask(NoticeWriteArticleActivity.this, mInterface, noticeData).execute();
                }
            } else {
                showToastLong(result);
            }
        }
    }
}

/*
 * Personal profile screen: it reads the cached account name, avatar link, bound email and mobile,
 * and grade statistics from the "StoreVersion" preferences and displays them. When neither email
 * nor mobile is bound and the user has not opted out, it offers to open the binding screen.
 * Tapping the avatar picks the camera or gallery, sends the image through the system crop intent,
 * and uploads the 110x110 result. Tapping the name opens an edit dialog that posts the new name.
 * The avatar upload and the name change share the mInterface listener, which tells them apart by
 * its Boolean result. The exit button confirms, then posts a logout whose listener shuts the app
 * session down.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserInfoTask;
import com.android.KnowingLife.Task.PostUserLogoutAsyncTask;
import com.android.KnowingLife.Task.PostUserPhotoTask;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.display.widget.GradeView;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.voice.voip.CCPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人信息首页
 */
public class MyInfo extends BaseActivity implements View.OnClickListener {
    /**
     * MIME filter for the gallery picker and the crop intent.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Fixed when the class loads; camera captures are written here and re-read by name in
     * onActivityResult.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File capturefile;
    /**
     * Same value as Activity.RESULT_CANCELED, so onActivityResult returns early on any cancelled
     * picker, camera or crop.
     */
    public static final int NONE = 0;
    /**
     * Request codes returned by startActivityForResult let onActivityResult tell camera, gallery
     * and crop results apart.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果

    /* 光荣榜变量 */
    private int num_crown;
    private int num_son;
    private int num_moon;
    private int num_star;

    private SharedPreferences sp;
    private String userName;
    /**
     * Static, so it is shared by all instances and overwritten each time initData runs.
     */
    private static String icon_link;
    private ImageView iv_user;

    private GradeView grad_view;
    private String grades;
    private int next_ig;
    private String next_grades;
    private String email;
    private String mobile;
    private String showPrompt;
    private EditDialog dialog;

    private TextView tv_userName;

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_layout);
        // initData must run first because initView and the prompt check below read the fields it
        // fills.
        initData();
        initView();

        //如果邮箱和手机都没有绑定，并且没有选择不再提示，则建议绑定服务账号
        if (email.equals("") && mobile.equals("") && showPrompt.equals("")) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.prompt_view_for_bind, null);
            // The choice is committed as soon as the box changes, so a ticked box suppresses the
            // prompt on later visits even if the dialog is dismissed with either button.
            CheckBox cb_rem = (CheckBox) view.findViewById(R.id.cb_rem);
            cb_rem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        sp.edit().putString("noShowAnyMore", "OK").commit();
                    } else {
                        sp.edit().putString("noShowAnyMore", "").commit();
                    }
                }
            });
            // Type 0 with empty content makes showAlert show the inflated checkbox view instead of
            // a text message.
            showAlert(0, getString(R.string.string_prompt),
                    getString(R.string.btn_go_bind),
                    getString(R.string.btn_not_need), view, "");
        }
    }

    private void initData() {
        // String defaults of "" keep the equals("") checks in onCreate working when a key was
        // never written.
        sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
        userName = sp.getString("UserNameV2", "");
        icon_link = sp.getString("userIconLink", "");
        email = sp.getString("userEmailAccount", "");
        mobile = sp.getString("userMobileNum", "");
        showPrompt = sp.getString("noShowAnyMore", "");
        grades = sp.getString("igCurrentGradesName", "");
        next_grades = sp.getString("igNextGradesName", "");
        next_ig = sp.getInt("igNextGrades", 0);
        // These four counts go to GradeView.setParam in the order crown, sun, moon, star.
        num_son = sp.getInt("igSunCount", 0);
        num_moon = sp.getInt("igMoonCount", 0);
        num_star = sp.getInt("igStarCount", 0);
        num_crown = sp.getInt("igIcCount", 0);
    }

    @SuppressLint("NewApi")
    private void initView() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        iv_user = (ImageView) findViewById(R.id.iv_user);
        new ShowImageView(this).setPicture(iv_user, icon_link,
                R.drawable.h015);
        iv_user.setOnClickListener(this);

        /* 显示身份信息 */
        TextView tv_grades = (TextView) findViewById(R.id.tv_grades);
        tv_grades.setText(grades);

        grad_view = (GradeView) findViewById(R.id.grad_view);
        grad_view.setParam(num_crown, num_son, num_moon, num_star);
        TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
        // Builds the label as the next-grade prompt, the next grade name, a comma, the
        // needed-points prompt, then the number.
        tv_distance.setText(getString(R.string.fc_next_grades) + next_grades
                + "," + getString(R.string.fc_need_ig) + next_ig);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userName.setText(userName);
        tv_userName.setOnClickListener(this);

        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        Button btn_modifypassword = (Button) findViewById(R.id.btn_modifypassword);
        btn_modifypassword.setOnClickListener(this);

        TextView tv_true_info = (TextView) findViewById(R.id.tv_true_info);
        tv_true_info.setOnClickListener(this);
        TextView tv_connects = (TextView) findViewById(R.id.tv_connects);
        tv_connects.setOnClickListener(this);
        TextView tv_tojob = (TextView) findViewById(R.id.tv_tojob);
        tv_tojob.setOnClickListener(this);
        TextView tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_user:
                String[] arr_upload_pictures = getResources().getStringArray(R.array.arr_upload_pictures);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.string_upload_avatar);
                // which is the tapped item's index in arr_upload_pictures: 0 launches the camera,
                // 1 the gallery, and any other index does nothing.
                builder.setItems(arr_upload_pictures, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                localPhoto();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
                break;
            case R.id.tv_userName:
                // The dialog is prefilled with the current name. An empty entry is ignored and
                // leaves the dialog open. A non-empty one is posted as the first of three
                // arguments, with the other two empty, and the dialog closes without waiting for
                // the result.
                dialog = new EditDialog(this, R.style.MyDialog,
                        getString(R.string.string_edit_user_name), tv_userName
                        .getText().toString(), new EditDialogListener() {

                    @Override
                    public void onEditSure(String text) {
                        if (!text.equals("")) {
                            new PostUserInfoTask(MyInfo.this,
                                    mInterface).execute(text, "", "");
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onEditCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_modifypassword:// 修改密码
                Intent intent1 = new Intent(MyInfo.this, ModifyPDActivity.class);
                intent1.putExtra("userName", userName);
                startActivity(intent1);
                break;
            case R.id.tv_true_info:// 完善真实资料
                startActivity(new Intent(this, PersonalTrueInfoActivity.class));
                break;
            case R.id.tv_connects:// 人脉
                startActivity(new Intent(this, PersonConnectsActivity.class));
                break;
            case R.id.tv_shop:
                Toast.makeText(this, R.string.fc_shop, Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.tv_tojob:
                startActivity(new Intent(this, ToJobActivity.class));
                break;
            case R.id.btn_exit:
                // Type 1 routes showAlert to the logout confirmation rather than the bind prompt.
                showAlert(1, getString(R.string.string_prompt),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_no), null,
                        getString(R.string.string_sure_exit));
                break;
            default:
                break;
        }
    }

    /**
     * Any type other than 1 builds the bind prompt: a non-empty _content becomes the message,
     * otherwise _view is shown. Its positive button opens BindServiceActivity with Index 1 and
     * flag "0". _content must be non-null here because it is compared with equals.
     */
    private void showAlert(final int _type, String _title, String _btnTxt_left,
                           String _btnTxt_right, View _view, String _content) {
        if (_type != 1) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            final Intent it = new Intent();
            b.setTitle(_title);
            if (!_content.equals("")) {
                b.setMessage(_content);
            } else {
                b.setView(_view);
            }
            b.setPositiveButton(_btnTxt_left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    it.setClass(MyInfo.this, BindServiceActivity.class);
                    it.putExtra("Index", 1);
                    it.putExtra("flag", "0");
                    startActivity(it);
                }
            }).setNegativeButton(_btnTxt_right, null).create().show();
        } else {
            // Confirming sends the user id, request password and device id to the logout task;
            // cancelling only closes the dialog.
            final NormalTextDialog ntDia = new NormalTextDialog(this,
                    R.style.MyDialog, getString(R.string.string_sure_exit), getString(R.string.btn_sure), getString(R.string.btn_cancel), new DialogListener() {

                @Override
                public void onPositive() {
                    new PostUserLogoutAsyncTask(logoutListener)
                            .execute(UserUtil.getFUID(),
                                    UserUtil.getWebRequestPassword(),
                                    WebData.getDeviceID());
                }

                @Override
                public void onNegative() {
                }
            });
            ntDia.show();
        }
    }

    /**
     * On a successful logout it clears the session through Globals, flags the notice list for a
     * refresh, exits the voice module and closes this screen. Errors only show a toast, and the
     * global dialog is dismissed when the task ends either way.
     */
    private TaskBaseListener<Integer> logoutListener = new TaskBaseListener<Integer>() {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onSuccess(Integer members) {
            Globals.exitApp();
            Globals.isNoticeLeftRefreshList = true;
            CCPUtil.exitCCPDemo(MyInfo.this);
            MyInfo.this.finish();
        }

        @Override
        public void onPasswordError(String message) {
        }

        @Override
        public void onNoWeb() {
            Toast.makeText(MyInfo.this,
                    getString(R.string.string_net_err), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(MyInfo.this, message, Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onTaskEnd() {
            Globals.DialogDismiss();
        }
    };

    // 拍照上传
    String fileName = "";

    private void takePhoto() {
        String storageState = Environment.getExternalStorageState();
        // Compares against the literal value of Environment.MEDIA_MOUNTED. Without mounted storage
        // no camera is started.
        if (storageState.equals("mounted")) {
            // Launch camera to take photo
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capturefile = new File(PHOTO_DIR, getPhotoFileName());
            fileName = capturefile.getName();
            try {
                // The empty file is created and its Uri passed as EXTRA_OUTPUT so the camera
                // writes the full image there. If creation throws, the camera is still launched
                // but without EXTRA_OUTPUT.
                capturefile.createNewFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            startActivityForResult(intent, PHOTOHRAPH);
        } else {
            showToastLong("No SDCard");
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names come out as IMG_ followed by the date, an
        // underscore, the time to the second, and .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    // 选择本地图片上传
    private void localPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType(IMAGE_UNSPECIFIED);
        // setAction replaces ACTION_PICK, so the launched intent is ACTION_GET_CONTENT filtered to
        // images.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PHOTOZOOM);
    }

    // 因为两种方式都用到了startActivityForResult方法，这个方法执行完后都会执行onActivityResult方法，
    // 所以为了区别到底选择了那个方式获取图片要进行判断，这里的requestCode跟startActivityForResult的第二个参数对应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == NONE) {
            return;
        }
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            File picture = new File(PHOTO_DIR + "/" + fileName);
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null) {
            return;
        }

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns a content Uri, which goes to the crop step as is.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The cropped bitmap arrives in the "data" extra because startPhotoZoom asks for
                // return-data.
                Bitmap photo = extras.getParcelable("data");
                if (photo == null) {
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // Kept in a field so mInterface.onSuccess can decode the same string back onto the
                // avatar after the upload.
                fImage = Globals.bitmaptoString(photo);
                new PostUserPhotoTask(this, mInterface).execute(fImage);
            }

        }
    }

    private String fImage = "";

    // 裁剪
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop (aspect 1:1) scaled to 110x110 pixels, returned inline as a
        // bitmap, with the result routed back under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Shared by PostUserPhotoTask and PostUserInfoTask. A false result is handled as a finished
     * avatar upload and redraws iv_user from fImage. A true result re-reads UserNameV2 from
     * preferences into the name label.
     */
    private TaskBaseListener<Boolean> mInterface = new TaskBaseListener<Boolean>() {

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onSuccess(Boolean members) {
            if (!members) {
                Toast.makeText(MyInfo.this, R.string.string_upload_suc, Toast.LENGTH_SHORT).show();
                try {
                    iv_user.setImageBitmap(Globals.getBitMap(fImage));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The label shows the stored preference value, not the text typed into the dialog.
                tv_userName.setText(sp.getString("UserNameV2", ""));
                Toast.makeText(MyInfo.this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPasswordError(String message) {
            Globals.hintLogin(MyInfo.this, null, message).show();
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(MyInfo.this, message, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onTaskEnd() {

        }

        @Override
        public void onNoWeb() {
            Toast.makeText(MyInfo.this,
                    R.string.string_net_err, Toast.LENGTH_LONG).show();
        }
    };
}

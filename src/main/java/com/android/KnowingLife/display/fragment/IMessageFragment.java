/*
 * Shows the signed-in user's IM conversation list and lets the user open, delete or clear
 * conversations. onResume and onNewMsg start IMMsgAsyncTask, which reads conversations from the
 * local database and fills each one from cached rows in the tbVoipUnoin table. Accounts whose
 * cached name, photo or phone number is missing are looked up through the web service on separate
 * threads; those threads store the result and refresh the adapter on the UI thread. globalIMList
 * and mIMAdapter are shared by the loader, the per-row delete buttons and the clear-all dialog.
 * Signed-out users see only a login button.
 */
package com.android.KnowingLife.display.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.MyApplication;
import com.android.KnowingLife.display.activity.UserDetailActivity;
import com.android.KnowingLife.display.activity.VoipIMChatActivity;
import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.entity.VoipUserInfo;
import com.android.KnowingLife.model.interfaces.AllGroupFragmentListener;
import com.android.KnowingLife.util.DateUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;
import com.voice.voip.CCPTextView;
import com.voice.voip.CCPUtil;
import com.voice.voip.IMConversation;
import com.voice.voip.utils.EmoticonUtil;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**消息界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IMessageFragment extends BaseFragment implements
        View.OnClickListener,AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,AllGroupFragmentListener {

    /**
     * Holds the most recently started load task so that onDestroy can cancel it; each call to
     * getIMLog replaces it, so older tasks are not tracked.
     */
    private IMMsgAsyncTask msgAsyncTask;
    /**
     * Same key string that onItemClick uses as a literal for the conversation id extra.
     */
    public static final String KEY_GROUP_ID = "groupId";
    private ListView mGroupListLv;
    private LinearLayout mGroupListEmpty;
    /**
     * Cached host activity; set in onCreate and onCreateView and cleared in onDestroyView, so
     * background callbacks check it before posting UI work.
     */
    private Activity activity =null;

    /**
     * List that backs mIMAdapter; it is replaced on each successful load and edited in place by
     * row deletes and by the clear dialog.
     */
    private List<IMConversation> globalIMList;
    private Button btnClear;
    private Button btnLogin;
    private RelativeLayout rlList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so the field is set before any base-class setup runs.
        activity = this.getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_imessage, container,
                false);
        activity = this.getActivity();

        btnClear = (Button) v.findViewById(R.id.btn_clear);
        btnLogin = (Button) v.findViewById(R.id.btn_login);
        rlList = (RelativeLayout)v.findViewById(R.id.rl_im_list);

        // Builds a contact shortcut row whose view id is set to the drawable id, so a click
        // handler can tell it apart by getId.
        final View preItem = inflater.inflate(
                R.layout.list_item_group_base, null);
        preItem.setId(R.drawable.im_contact_icon);
        preItem.setOnClickListener(this);
        ImageView icon = (ImageView) preItem
                .findViewById(R.id.icon);
        icon.setImageResource(R.drawable.im_contact_icon);
        TextView name = (TextView) preItem
                .findViewById(R.id.tv_name);
        name.setText(R.string.str_contact);


        // Builds a group shortcut row, keyed in the same way by the group icon's drawable id.
        final View preItem1 = inflater.inflate(
                R.layout.list_item_group_base, null);
        preItem1.setId(R.drawable.group_icon);
        preItem1.setOnClickListener(this);
        ImageView icon1 = (ImageView) preItem1
                .findViewById(R.id.icon);
        icon1.setImageResource(R.drawable.group_icon);
        TextView name1 = (TextView) preItem1
                .findViewById(R.id.tv_name);
        name1.setText(R.string.str_group);
        mGroupListLv = (ListView) v.findViewById(R.id.group_list_content);
        mGroupListLv.setOnItemClickListener(this);
        mGroupListLv.setOnItemLongClickListener(this);
        mGroupListEmpty = (LinearLayout) v.findViewById(R.id.group_list_empty);

        // Login state decides which controls show: signed in shows the clear button and list,
        // signed out shows only the login button, and only the visible button gets a listener.
        if(Globals.isLogin()){
        	btnLogin.setVisibility(View.GONE);
        	btnClear.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.VISIBLE);
            // 设置控件监听
            btnClear.setOnClickListener(this);
        }else{
        	btnClear.setVisibility(View.GONE);
            rlList.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            btnLogin.setOnClickListener(this);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a chat shows new unread counts and recent
        // messages.
        getIMLog();
        // Re-checks login because the user may have signed in through LoginRegActivity while this
        // fragment was paused; the view was built in its signed-out state.
        if (Globals.isLogin()){
            btnLogin.setVisibility(View.GONE);
            btnClear.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.VISIBLE);
            // 设置控件监听
            btnClear.setOnClickListener(this);
        }
    }

    private void getIMLog(){

        // A new task is created each time because an AsyncTask instance can be executed only once.
        msgAsyncTask = new IMMsgAsyncTask();
        msgAsyncTask.execute();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear: {
                // Nothing to clear when no load has produced conversations, so no confirmation
                // dialog is shown.
                if (globalIMList==null||globalIMList.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(this.activity).setTitle(R.string.string_prompt)
                        .setCancelable(false)
                        .setMessage(R.string.are_you_sure_you_want_to_remove_all_information_list)
                        .setPositiveButton(R.string.btn_sure, new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                try {
                                    // Removes IM messages, stored voice files and notice messages
                                    // in that order; if a delete throws SQLException, the later
                                    // steps are skipped and the dialog is still dismissed.
                                    MainDbAdater.getInstance().deleteAllIMMessage();
                                    CCPUtil.delAllFile(MyApplication.getInstance().getVoiceStore().getAbsolutePath());
                                    MainDbAdater.getInstance().deleteAllNoticeMessage();
                                    // Starts a fresh load, which finds the now-empty tables and
                                    // shows the empty view when it finishes.
                                    onResume();
                                    if(null != globalIMList) {
                                    	 // Clears the shared list and notifies the adapter so the
                                    	 // rows vanish at once, before the async reload completes;
                                    	 // the field is then nulled so the clear button returns
                                    	 // early until a new load fills it.
                                    	 globalIMList.clear();
                                    	 if (mIMAdapter != null) {
                                    	     mIMAdapter.notifyDataSetChanged();
                                    	 }
                                    	 globalIMList = null;
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                arg0.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create().show();
                break;
            }
            case R.id.btn_login: {
            	// Signed-out path: opens the login/registration screen, and onResume then switches
            	// the controls when the user comes back signed in.
            	Intent intent = new Intent(this.activity,LoginRegActivity.class);
            	startActivity(intent);
            	break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != msgAsyncTask) {
        	// Cancels a pending load so that its onPostExecute does not run against a destroyed
        	// fragment.
        	msgAsyncTask.cancel(true);
        }
        EmoticonUtil.getInstace().release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

            // Items come from the adapter rather than globalIMList, so positions match what the
            // list currently shows.
            IMConversation vSession = mIMAdapter.getItem(position);
            if (vSession != null) {
                Intent intent = new Intent(this.activity, VoipIMChatActivity.class);
                // The chat screen receives the conversation id, phone number, display name and
                // photo URL as extras.
                intent.putExtra("groupId", vSession.getId());
                intent.putExtra("phoneNumber", vSession.getPhoneNumber());
                intent.putExtra("name", vSession.getName());
                intent.putExtra("photoUrl", vSession.getPhotoUrl());
                startActivity(intent);
            }
    }
    /**
     * 长按操作
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Each row holds two swappable areas: time with unread count, and a delete button. A long
    	// press shows whichever one is hidden.
    	LinearLayout ll = (LinearLayout)view.findViewById(R.id.update_time_count_ly);
    	LinearLayout ll2 = (LinearLayout)view.findViewById(R.id.delete_button_ly);
    	if(ll2.isShown()){
    		ll.setVisibility(View.VISIBLE);
    		ll2.setVisibility(View.GONE);
    	}else{
    		ll.setVisibility(View.GONE);
    		ll2.setVisibility(View.VISIBLE);   
    	}
        // Returning true consumes the long press so onItemClick does not also fire and open the
        // chat.
        return true;
    }

    class IMMsgAsyncTask extends AsyncTask<Void,Void,ArrayList<IMConversation>>{
        @Override
        protected ArrayList<IMConversation> doInBackground(Void... params) {
            // Any failure in the query or the contact lookup, including a null list reaching the
            // for-each loop, is caught here and yields null, which onPostExecute shows as the
            // empty view.
            ArrayList<IMConversation> list = null;
                try {
                    list = MainDbAdater.getInstance().queryIMConversation();
                    // Runs on the background thread; it may start network threads and post adapter
                    // refreshes while the conversations are still being filled.
                    getVoipUserInfoFromDB(list);
                }catch(Exception e){
                    e.printStackTrace();
                    list = null;
                }
            return list;
        }
        @Override
        protected void onPostExecute(ArrayList<IMConversation> imList) {
            super.onPostExecute(imList);
            // Only a non-empty list with a live activity gets a new adapter; a null or empty list
            // detaches the adapter and shows the empty view.
            if (imList != null && !imList.isEmpty()&&activity!=null) {
                globalIMList = imList;
                // A new adapter is built for every load, which replaces the one that earlier
                // network threads refresh through mIMAdapter.
                mIMAdapter = new IMConvAdapter(activity, globalIMList);
                mGroupListLv.setAdapter(mIMAdapter);
                mIMAdapter.notifyDataSetChanged();
                mGroupListEmpty.setVisibility(View.GONE);
            } else {
                mGroupListLv.setAdapter(null);
                mGroupListEmpty.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout instead of relying on
     * ArrayAdapter's default one.
     */
    class IMConvAdapter extends ArrayAdapter<IMConversation> {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        public IMConvAdapter(Context context, List<IMConversation> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            IMConvHolder holder = null;
            final IMConversation convItem = getItem(position);
            // 头像信息对象
            final VoipUserInfo voipUserInfo = new VoipUserInfo();
            voipUserInfo.setFName(convItem.getName());
            voipUserInfo.setFMobiCode(convItem.getPhoneNumber());
            voipUserInfo.setFVoipAccount(convItem.getContact());
            voipUserInfo.setFPhotoUrl(convItem.getPhotoUrl());
            voipUserInfo.setFUID(convItem.getFUID());
            voipUserInfo.setFUserName(convItem.getFUserName());

            // A recycled view without a holder tag is treated like a missing view and inflated
            // again, so the holder cast below always finds an IMConvHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.im_chat_list_item, null);
                holder = new IMConvHolder();

                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
                holder.iLastMessage = (CCPTextView) convertView.findViewById(R.id.im_last_msg);
                holder.newCount = (TextView) convertView.findViewById(R.id.im_unread_count);                
                holder.deleteButton =(Button)convertView.findViewById(R.id.delete_button);
                convertView.setTag(holder);
            } else {
                holder = (IMConvHolder) convertView.getTag();
            }
            if (convItem != null) {
            	// Listeners are re-attached on every bind because recycled views carry the
            	// previous row's handlers.
            	holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								UserDetailActivity.class);
						Bundle bundle = new Bundle();
						// The profile screen receives the contact as a serialized extra under the
						// key "voipUserInfo".
						bundle.putSerializable("voipUserInfo", voipUserInfo);
						intent.putExtras(bundle);

						activity.startActivity(intent);

					}
				});
            	holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							// Deletes the session's messages by the id at the bound position, then
							// removes that entry from the shared list and redraws; a failed
							// database delete is only logged, and the row is removed from the list
							// anyway.
							MainDbAdater.getInstance().deleteIMMessageBySessionId(globalIMList.get(position).getId());
						}catch (SQLException e) {
							e.printStackTrace();
						}
						globalIMList.remove(position);
						notifyDataSetChanged();
					}
				});



                // Type 2 rows get the system-messages icon. Type 1 rows get the group icon when
                // the id starts with "g", for example "g123"; otherwise the photo URL is loaded
                // with h015 as the placeholder.
                if (convItem.getType() == 2) {
                    holder.avatar.setImageResource(R.drawable.system_messages_icon);
                } else if (convItem.getType() == 1) {
                    // group sessions have ids starting with "g"
                    if (convItem.getId().startsWith("g")) {
                        holder.avatar.setImageResource(R.drawable.group_icon);
                    } else {
                        ShowImageView showImageView = new ShowImageView(activity);
                        showImageView.setPicture(holder.avatar, convItem.getPhotoUrl(), R.drawable.h015);
                    }
                }

                // An empty name leaves the text view unchanged, so a recycled row can still show
                // the previous name.
                if (!TextUtils.isEmpty(convItem.getName())) {
                    holder.name.setText(convItem.getName());
                }
                // The stored creation time is trimmed before parsing, because a surrounding space
                // would make the strict pattern fail and leave the time blank.
                holder.updateTime.setText(dateTimeToPersonalStr(convItem.getDateCreated().trim()));
                // The badge is hidden for an empty count or "0"; any other string, such as "3", is
                // shown as is.
                if (TextUtils.isEmpty(convItem.getUnReadNum())||"0".equals(convItem.getUnReadNum())) {
                	holder.newCount.setVisibility(View.GONE);                    
                } else {
                    holder.newCount.setText(convItem.getUnReadNum());
                    holder.newCount.setVisibility(View.VISIBLE);
                }

                // The recent message goes through setEmojiText so that emoticon codes render as
                // images.
                holder.iLastMessage.setEmojiText(convItem.getRecentMessage());

            }
            return convertView;
        }


        /**
         * Parses a "yyyy-MM-dd HH:mm:ss" string to epoch milliseconds, then lets
         * DateUtil.getTimeForDate turn it into a relative label. A result equal to the
         * zero-minutes-ago string is replaced with the "just now" string. A string that fails to
         * parse gives an empty label.
         */
        String dateTimeToPersonalStr(String dateCreated) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = "";
            try {
                date = DateUtil.getTimeForDate(sdf.parse(dateCreated).getTime());
                if (date.equals(getString(R.string.zero_minute_ago))) {
                    date = getString(R.string.txt_date_just);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;

        }

        /**
         * Caches the row's child views in the convertView tag so that binding skips findViewById
         * on recycled rows.
         */
        class IMConvHolder {
            ImageView avatar;
            TextView name;
            TextView updateTime;
            CCPTextView iLastMessage;
            TextView newCount;
            LinearLayout newCountLy;
            Button deleteButton;

        }
    }

    private IMConvAdapter mIMAdapter;


    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down so that onNewMsg and the UI posts from lookup
        // threads stop touching the old activity.
        this.activity = null;
        super.onDestroyView();
    }

    @Override
    public void onNewMsg() {
        // New messages reload the list only while a view-attached activity exists.
        if (activity != null) {
            getIMLog();
        }
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        // Example: a'b becomes a''b; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * For each conversation, reads the cached contact row whose FVoipAccount equals the
     * conversation id. If name, photo URL and phone number are all cached, they are copied and no
     * network call is made; otherwise the non-empty ones are copied and a web lookup is started.
     * FUID and FUserName are copied whenever they are non-empty.
     */
    void getVoipUserInfoFromDB(ArrayList<IMConversation> convlist) {
        for (IMConversation conv : convlist) {
            final String FVoipAccount = conv.getId();
            // Conversations without an id cannot be matched to a contact row or to a web lookup,
            // so they are skipped.
            if (TextUtils.isEmpty(FVoipAccount)) {
                continue;
            }
            Cursor c = MainDbAdater
                    .getInstance()
                    .queryData(
                            "tbVoipUnoin",
                            new String[] { "FName", "FMobiCode", "FPhotoUrl",
                            		       "FUID", "FUserName"},
                            "FVoipAccount='" + sqlEscape(FVoipAccount) + "'", "");
            // Stays true when there is no cursor, no matching row or any missing field, so each of
            // these cases falls through to the network lookup.
            boolean fetchFromNet = true;
            if (c != null && c.moveToNext()) {
                String Fname = c.getString(c.getColumnIndex("FName"));
                String FmobiCode = c.getString(c.getColumnIndex("FMobiCode"));
                String FPhotoUrl = c.getString(c.getColumnIndex("FPhotoUrl"));
                
                String fuid = c.getString(c.getColumnIndex("FUID"));
                String fuser = c.getString(c.getColumnIndex("FUserName"));
                if(!TextUtils.isEmpty(fuid)){
                	conv.setFUID(fuid);
                }
                if(!TextUtils.isEmpty(fuser)){
                	conv.setFUserName(fuser);
                }

                // Partial cache: only the fields that are present are applied, so a row with a
                // name but no photo still shows the name while the lookup runs.
                if (TextUtils.isEmpty(Fname) || TextUtils.isEmpty(FPhotoUrl)
                        || TextUtils.isEmpty(FmobiCode)) {
                    	 if (!TextUtils.isEmpty(Fname)) {
                         	conv.setName(Fname);
                     	}
                         if (!TextUtils.isEmpty(FPhotoUrl)) {
                         	conv.setPhotoUrl(FPhotoUrl);
                         }
                         if (!TextUtils.isEmpty(FmobiCode)) {
                         	conv.setPhoneNumber(FmobiCode);
                         }
                } else {
                    conv.setName(Fname);
                    conv.setPhotoUrl(FPhotoUrl);
                    conv.setPhoneNumber(FmobiCode);
                    fetchFromNet = false;
                }
            }
            // The cursor is closed before the network thread starts, so it is not held open while
            // the lookup runs.
            if (c != null) {
                c.close();
            }
            if (fetchFromNet) {
                getVoipInfoFromNet(conv, FVoipAccount);
            } else if (activity != null) {
            		// A fully cached entry posts a refresh on the UI thread, because this method
            		// runs on the AsyncTask's background thread and adapter changes must happen on
            		// the UI thread.
            		activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // On the first load the adapter may not exist yet; onPostExecute sets
                            // it up with the already-filled list.
                            if (mIMAdapter != null) {

                            	mIMAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                
            }
           
        }
    }

    private   void getVoipInfoFromNet(final IMConversation vSession, final String FVoipAccount) {
        // A missing conversation or an empty account makes the lookup a no-op.
        if (vSession == null||TextUtils.isEmpty(FVoipAccount)) {
            return;
        }
        // Each call starts its own thread, so a list with many uncached contacts starts that many
        // threads.
        new Thread(new Runnable() {
            public synchronized   void run() {

                // Gson type tokens for the content type and for the WebResult wrapper, which the
                // WebService needs to deserialize the generic response.
                Type voipUserInfo_type = new TypeToken<VoipUserInfo>() {
                }.getType();
                Type weboUserInfo_type = new TypeToken<WebResult<VoipUserInfo>>() {
                }.getType();
                WebService<VoipUserInfo> ws = new WebService<VoipUserInfo>(
                        voipUserInfo_type, weboUserInfo_type);
                WebResult<VoipUserInfo> webVoipUserInfo = null;
                // Requests share one lock on this class, so the lookups started for
                // several conversations reach the server one at a time.
                synchronized (IMessageFragment.class) {
                    // The request passes the current user's id and web password together with the
                    // account being looked up.
                    webVoipUserInfo = ws.getResult("GetVoipUserInfoV110",
                            new String[]{"uid", "pass", "viopNumber"},
                            new Object[]{UserUtil.getFUID(),UserUtil.getWebRequestPassword(), FVoipAccount});
				}

                // A failed or missing response leaves the conversation as it is and writes nothing
                // to the cache.
                if (webVoipUserInfo == null || !webVoipUserInfo.isSuccess()) {
                    return;
                }
                VoipUserInfo vui = webVoipUserInfo.getContent();
                if (vui != null) {
                    // When the phone number is empty, FMobiCode is left out of the column list, so
                    // the write does not include an empty value for it.
                    if (!TextUtils.isEmpty(vui.getFMobiCode())) {
                        MainDbAdater.getInstance().insertOrUpdata("tbVoipUnoin",
                                new String[]{"FName", "FMobiCode", "FVoipAccount", "FPhotoUrl",
                                		     "FUID","FUserName"},
                                new Object[]{vui.getFName(), vui.getFMobiCode(),
                                        vui.getFVoipAccount(), vui.getFPhotoUrl(),
                                        vui.getFUID(), vui.getFUserName()},
                                        "FVoipAccount='" + sqlEscape(vui.getFVoipAccount())
                                        + "'");
					} else {
						MainDbAdater.getInstance().insertOrUpdata("tbVoipUnoin",
								new String[] { "FName",
										"FVoipAccount", "FPhotoUrl",
										"FUID","FUserName"},
								new Object[] { vui.getFName(),
										vui.getFVoipAccount(),
										vui.getFPhotoUrl(),
										vui.getFUID(), vui.getFUserName()},
								"FVoipAccount='" + sqlEscape(vui.getFVoipAccount()) + "'");

					}
                    // Applies the result only when the returned account equals this conversation's
                    // id; non-empty fields overwrite the current ones, and FUserName also fills an
                    // empty name.
                    if (vSession.getId().equals(vui.getFVoipAccount())) {

                    	if (!TextUtils.isEmpty(vui
								.getFName())) {
							vSession.setName(vui
									.getFName());
						}
                    	if (!TextUtils.isEmpty(vui
								.getFPhotoUrl())) {
							vSession.setPhotoUrl(vui
									.getFPhotoUrl());
						}
                    	if (!TextUtils.isEmpty(vui
								.getFMobiCode())) {
							vSession.setPhoneNumber(vui
									.getFMobiCode());
						}
                        if(!TextUtils.isEmpty(vui.getFUID())){
                        	vSession.setFUID(vui.getFUID());
                        }
                        if(!TextUtils.isEmpty(vui.getFUserName())){
                        	vSession.setFUserName(vui.getFUserName());
                        	if (TextUtils.isEmpty(vSession.getName())) {
                            	vSession.setName(vui.getFUserName());
							}
                        }
                       // The adapter is refreshed on the UI thread only while the fragment still
                       // has an activity; the conversation object has already been updated in
                       // place, so a later bind shows the new values.
                       if(activity != null) {
		                    activity.runOnUiThread(new Runnable() {
		                        public void run() {
		                            if (mIMAdapter != null) {
		                                mIMAdapter.notifyDataSetChanged();
		                            }
	
		                        }
		                    });
                       }
                    }
                }
            }
        }).start();

    }
}

/*
 * Renders call-log entries as list rows, each showing the caller's names and job, the number with
 * a repeat count, a call-type icon, the time and the region, with VoIP entries shown differently.
 * Tapping a row toggles a single expanded row, tracked in selectedPosition, and redraws the list
 * so only that row shows an inflated panel with call, message and detail buttons. The dial icon
 * and the panel buttons start a VoIP call or message through ContactsHelper, or else a normal dial
 * or SMS. A long press opens a menu whose choices are passed to the CallLogMenuListener by row
 * position.
 */
package com.android.KnowingLife.display.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.display.activity.CallLogDetailActivity;
import com.android.KnowingLife.display.fragment.CallPhoneFragment;
import com.android.KnowingLife.model.interfaces.CallLogMenuListener;
import com.android.KnowingLife.util.DateUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

@TargetApi(8)
public class CallPhoneAdapter extends BaseAdapter {
	Context context;
	private ArrayList<CallEntry> contactList = new ArrayList<CallEntry>();
	private CallLogMenuListener menuListener;
	private LayoutInflater inflater;
	/**
	 * Index of the one expanded row, or -1 when none; getView compares each position with it, and
	 * clearPosition resets it.
	 */
	private int selectedPosition = -1;;
    /**
     * The list is held by reference, so rows reflect the caller's later changes to it once
     * notifyDataSetChanged is called.
     */
    public CallPhoneAdapter(Context context,
    		ArrayList<CallEntry> contactList,
    		CallLogMenuListener listener) {
    	this.context = context;
        this.contactList = contactList;
        menuListener = listener;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return contactList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Each call looks up the row's views again and sets every listener and visibility afresh, so a
     * recycled row carries nothing over from the position it showed before.
     */
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.calllog_items, null);
        
        final ViewHolder holder = new ViewHolder();
        holder.jobView = (TextView) convertView
                .findViewById(R.id.callLogJob);
        holder.phoneNumView = (TextView) convertView
                .findViewById(R.id.callLogNum);
        holder.dateView = (TextView) convertView
                .findViewById(R.id.callLogDate);
        holder.flagIcon = (ImageView) convertView
                .findViewById(R.id.callLogFlag);
        holder.dialIcon = (ImageView)convertView.findViewById(R.id.callLogdial);
        holder.voipIcon = (ImageView)convertView.findViewById(R.id.callVoip);
        holder.regionView = (TextView) convertView.findViewById(R.id.callLogRegion);
        holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.callLog_relative);
        holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.callLog_linear);

        // The click handlers capture entry and position. This only stays correct because they are
        // rebound on every call.
        final CallEntry entry = this.contactList.get(position);
        // VoIP entries show the VoIP badge; others hide it with GONE so it takes no space.
        holder.voipIcon.setVisibility((entry.isVoIP() ? View.VISIBLE : View.GONE));
        holder.flagIcon.setImageResource(getCallTypeIcon(entry
                .getiCallType()));
        holder.dateView.setText(DateUtil.getTimeForDate(entry
                .getlDate()));
        holder.flagIcon.setVisibility(View.VISIBLE);
        holder.dateView.setVisibility(View.VISIBLE);
        // Joins the name, the CName field and the job with single spaces; a null field appears as
        // the text null.
        String str = entry.getsName() + " " + entry.getsCName() + " " + entry.getJob();
        holder.jobView.setText(str);
        // VoIP rows show the app name plus a fixed suffix in place of the region.
        holder.regionView.setText((entry.isVoIP() ?
							        		this.context.getString(R.string.app_name)+"免费通话" :
							        		entry.getsRegion()));
        // For VoIP entries this starts a VoIP call with the entry's VoIP id, number, names and
        // job; otherwise it dials the plain number through Globals.
        holder.dialIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(entry.isVoIP())
					ContactsHelper.startVoipCall(context, entry.getVoip(), entry.getsPhoneNum(),entry.getsName(),
							                      entry.getsCName(), entry.getJob());
				else
					dialPhone(entry.getsPhoneNum());
			}
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tapping the expanded row collapses it to -1, and tapping any other row moves the
				// expansion there, so at most one row is open. notifyDataSetChanged is needed
				// because the previously open row must also be redrawn collapsed.
				if(selectedPosition == position)
					selectedPosition = -1;
				else
					selectedPosition = position;
				notifyDataSetChanged();
				CallPhoneFragment.hideDail();
			}
        });
        // A count of 1 shows the bare number; otherwise the count follows in brackets, so number
        // 12345 with count 3 shows 12345(3). VoIP rows show no number.
        if(entry.getCount() == 1){
            holder.phoneNumView.setText(entry.isVoIP()?"":entry.getsPhoneNum());
        }else{
        	holder.phoneNumView.setText(entry.isVoIP()?"":(entry.getsPhoneNum() + "(" + entry.getCount() + ")"));
        }
        
        // Clearing first stops a recycled row from stacking a second panel or keeping one from
        // another position; the panel is inflated fresh only for the selected row.
        holder.detailLayout.removeAllViews();
        if(selectedPosition == position){
        	// The dial icon is hidden while the panel, which has its own call button, is shown.
        	holder.dialIcon.setVisibility(View.INVISIBLE);
        	holder.detailLayout.setVisibility(View.VISIBLE);
        	holder.detailLayout.addView(inflater.inflate(R.layout.bg_call_detail, null));
        	holder.detailLayout.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(entry.isVoIP())
						ContactsHelper.startVoipCall(context, entry.getVoip(), entry.getsPhoneNum(),entry.getsName(),
								                      entry.getsCName(), entry.getJob());
					else
						dialPhone(entry.getsPhoneNum());
				}
        	});
        	holder.detailLayout.findViewById(R.id.btn_send_message).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(entry.isVoIP())
						ContactsHelper.sendVoipMessage(context, entry.getVoip(), entry.getsName(), entry.getsPhoneNum());
					else
						ContactsHelper.sendSms(context, entry.getsPhoneNum());
				}
        	});
        	// Opens CallLogDetailActivity with the whole entry under the extra key log, so
        	// CallEntry must be Serializable or Parcelable.
        	holder.detailLayout.findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, CallLogDetailActivity.class);
					intent.putExtra("log", entry);
					context.startActivity(intent);
				}
        	});
        }else{
        	holder.detailLayout.setVisibility(View.GONE);
        	holder.dialIcon.setVisibility(View.VISIBLE);
        }
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog title reads the text already bound to this row: the name line, then
                // the number in brackets, which are empty for VoIP rows.
                String[] items = context.getResources().getStringArray(R.array.arr_select_menu_1);
                new AlertDialog.Builder(context)
                        .setTitle(holder.jobView.getText().toString()+"("+holder.phoneNumView.getText().toString()+")")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Menu indices 0 to 3 map to call, SMS, add number info and
                                // delete, each passed the row position. The order of
                                // arr_select_menu_1 must match, and any higher index does nothing.
                                switch (which) {
                                    case 0:
                                        menuListener.call(position);
                                        break;
                                    case 1:
                                        menuListener.sendSMS(position);
                                        break;
                                    case 2:
                                        menuListener.addNumberInfo(position);
                                        break;
                                    case 3:
                                        menuListener.deleteLog(position);
                                        break;
                                }

                            }
                        }).setNegativeButton(context.getString(R.string.btn_cancel), null).create().show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView jobView;
        TextView phoneNumView;
        TextView dateView;
        ImageView flagIcon;
        ImageView dialIcon;
        ImageView voipIcon;
        TextView regionView;
        RelativeLayout itemLayout;
        LinearLayout detailLayout;
    }
    
    /**
     * Maps a call type to its icon: 1 gives call_log_callin, 2 gives call_log_callout, and 4 or
     * any other value, such as 3, gives call_log_misscall.
     */
    static int getCallTypeIcon(int i) {
        int resId= R.drawable.call_log_misscall;
        if (4 == i) {
        	resId = R.drawable.call_log_misscall;
        } else if (1 == i) {
        	resId = R.drawable.call_log_callin;
        } else if (2 == i) {
        	resId = R.drawable.call_log_callout;
        }

        return resId;

    }
    
    void dialPhone(String number){
		Globals.DialPhone(context, number);
	}
	
	/**
	 * Collapses the expanded row without redrawing; the caller must refresh the list for the
	 * change to show.
	 */
	public void clearPosition(){
		selectedPosition = -1;
	}
}

/*
 * Renders notice rows, drawing a type label, title, publisher or site name, a count line, an HTML
 * summary, an optional title image and an optional audit icon from each AuxNoticeRow. The set of
 * read notice IDs is loaded from the NoticeRead table at construction and again on every
 * notifyDataSetChanged, and a notice whose ID is in that set is drawn in muted colors. Title
 * images load through a per-adapter AsyncImageLoader and are matched back to rows by URL tag
 * inside the given list view.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;

/**
 * 通知数据内容列表 适配器
 */
public class NoticeContentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AuxNoticeRow> noticeList;
	private boolean showType = true;// 是否显示通知类型
	private String[] noticeTypes;
	private ArrayList<String> readNoticeIds = new ArrayList<String>();// 已读通知
																		// 存储通知的记录Id
	private boolean showAuditStatus = false;
	private MyListView listView;
	private AsyncImageLoader imageLoader;// 网络图片加载

	/**
	 * @param isShowType
	 *            是否显示通知类型
	 * @param showAuditStatus
	 *            是否显示审核状态
	 */
	public NoticeContentListAdapter(Context context,
			ArrayList<AuxNoticeRow> noticeList, boolean isShowType,
			boolean showAuditStatus, MyListView myListView) {
		this.context = context;
		this.noticeList = noticeList;
		this.showType = isShowType;
		// Read IDs must be loaded before the first getView, since every row checks them.
		loadReadNoticeIds();
		noticeTypes = context.getResources().getStringArray(R.array.notice_type);
		this.showAuditStatus = showAuditStatus;
		this.listView = myListView;
		imageLoader = new AsyncImageLoader();

	}

	/**
	 * Every refresh also re-reads the read set, so notices marked read in the database since the
	 * last load turn gray on redraw.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		loadReadNoticeIds();
	};

	// 读取本地数据库中的已读数据记录
	private void loadReadNoticeIds() {
		// A new list replaces the old one each time, so IDs removed from the table drop out too.
		readNoticeIds = new ArrayList<String>();

		Cursor noticeCursor = MainDbAdater.getInstance().queryAllData(
				"NoticeRead", "", "");
		if (noticeCursor != null) {
			while (noticeCursor.moveToNext()) {
				readNoticeIds.add(noticeCursor.getString(noticeCursor
						.getColumnIndex("NoticeID")));
			}
			// The cursor is closed only when the query returned one.
			noticeCursor.close();
		}
	}

	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notice_content_list_item, null);
		}
		TextView type = (TextView) convertView.findViewById(R.id.tv_type);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView summary = (TextView) convertView.findViewById(R.id.tv_summary);
		TextView name = (TextView) convertView.findViewById(R.id.tv_pub_name);
		TextView pubTime = (TextView) convertView
				.findViewById(R.id.tv_pub_time);
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
		ImageView myState = (ImageView) convertView
				.findViewById(R.id.iv_my_state);

		AuxNoticeRow notice = (AuxNoticeRow) getItem(position);

		// The type code indexes the notice_type string array directly, so it must lie within that
		// array's bounds.
		type.setText(noticeTypes[notice.getFTypeCode()]);
		title.setText(notice.getFTitle());

		if (notice.getFTypeCode() == 4)// 类型4显示发布人的名字，其他的显示站点名
		{
			name.setText(notice.getFPubName());
		} else {
			name.setText(notice.getFSName());
		}// 显示发布人或站点
		// A missing or empty publish time shows the not-sent text and skips the count logic.
		if (notice.getFPubTime() == null || notice.getFPubTime().equals("")) {
			pubTime.setVisibility(View.VISIBLE);
			pubTime.setText(context.getString(R.string.string_no_send));
		} else {

			// Types 5 to 7 show a participant count, hidden at zero; other types show a follow-up
			// count, hidden when remarks are disallowed or the count is zero. For example, type 6
			// with 12 participants shows 12 followed by the party-count text, while type 3 with
			// remarks allowed and 0 remarks hides the line. The text is set even when hidden.
			if (notice.getFTypeCode() >= 5 && notice.getFTypeCode() <= 7) {// 类型5到7显示参加人数
				if (notice.getFPartCount() != 0) // 如果值为0，不显示
				{
					pubTime.setVisibility(View.VISIBLE);
				} else {
					pubTime.setVisibility(View.GONE);
				}
				pubTime.setText(notice.getFPartCount()
						+ context.getString(R.string.txt_party_count));

			} else {

				if (!notice.getFIsAllowRemark() || notice.getFRemarkCount() == 0) // 不允许跟踪或跟踪数为0时不显示
				{
					pubTime.setVisibility(View.GONE);
				} else {
					pubTime.setVisibility(View.VISIBLE);
				}

				pubTime.setText(notice.getFRemarkCount()
						+ context.getString(R.string.txt_follow_up_count));
			}

		}
		summary.setText(Html.fromHtml(notice.getFSummary()));// 显示HTML类型的内容

		String imageUrl = notice.getFTitleImgUrl();
		if (imageUrl != null && !imageUrl.equals("")) {
			img.setVisibility(View.VISIBLE);

			// The URL tag lets the callback find this image view in the list; when nothing comes
			// back at once, the top placeholder stays until then.
			img.setTag(imageUrl);
			Bitmap cacheImage = imageLoader.loaDrawable(imageUrl,
					new AsyncImageLoader.ImageCallbackN() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {

							ImageView iv = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageDrawable);
							}
						}
					});
			if (cacheImage != null) {
				img.setImageBitmap(cacheImage);
			} else {
				img.setImageResource(R.drawable.img_notice_top);
			}
		} else {
			img.setVisibility(View.GONE);
		}
		// Read notices get a light gray title and the normal type background; unread ones get a
		// black title and the blue background, or the sale background for type 8.
		if (readNoticeIds.contains(notice.getFNID())) {
			title.setTextColor(context.getResources().getColor(
					R.color.txt_light_gray));
			type.setBackgroundResource(R.color.notice_type_normal);
		} else {
			if (notice.getFTypeCode() == 8)// 类型8特殊处理
				type.setBackgroundResource(R.color.notice_type_sale);
			else
				type.setBackgroundResource(R.color.title_blue);
			title.setTextColor(context.getResources().getColor(R.color.Black));
		}

		if (showType)
			type.setVisibility(View.VISIBLE);
		else
			type.setVisibility(View.GONE);

		// Codes 0, 1 and 2 each map to one status icon.
		if (showAuditStatus)// 是否显示 审核状态
		{
			myState.setVisibility(View.VISIBLE);
			switch (notice.getFAuditStatusCode()) {
			case 0:
				myState.setImageResource(R.drawable.ic_unaudited);
				break;
			case 1:
				myState.setImageResource(R.drawable.ic_usered);
				break;
			case 2:
				myState.setImageResource(R.drawable.ic_unusered);
				break;
			}
		}

		return convertView;
	}

}

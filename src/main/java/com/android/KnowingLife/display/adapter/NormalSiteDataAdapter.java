/*
 * Feeds an expandable list whose groups each hold one kind of row, chosen by the group's flag: 0
 * for site items, 1 for type entries and 2 for member details. The children list at a group's
 * index must hold objects of the kind that group's flag names, because getChildView casts them
 * without checking. One child layout carries three sub-layouts, and each bind shows the one
 * matching the flag. Site-icon and group-download clicks go to the registered
 * OnWidgetClickListener, member clicks open the member detail screen, and images load through one
 * AsyncImageLoader and are matched back to rows by URL tag in the list view.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.MemberDetailActivity;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

import java.util.List;

/**
 * 组织列表的数据适配器
 * 
 */
public class NormalSiteDataAdapter extends BaseExpandableListAdapter {

	/**
	 * Group headers; index i here pairs with index i of children, so both lists must have the same
	 * length.
	 */
	private List<SiteGroup> groups;
	private List<List<Object>> children;
	private Activity activity;
	private AsyncImageLoader imageLoader;
	private ListView listView;
	/**
	 * Site code sent to the member detail screen for every member row, whichever group the member
	 * came from.
	 */
	private String siteCode;

	public NormalSiteDataAdapter(Activity activity, List<SiteGroup> groups,
			List<List<Object>> children, ListView listView, String siteCode) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
		this.listView = listView;
		this.siteCode = siteCode;
		// One loader per adapter, shared by site rows and member rows.
		imageLoader = new AsyncImageLoader();
	}

	/**
	 * Receives site-icon and group-download clicks; it must be set before the user can tap those
	 * views, since their handlers call it directly.
	 */
	private OnWidgetClickListener listener;

	public static interface OnWidgetClickListener {

		/**
		 * Called with the tapped site's code and the flag of the group it sits in.
		 */
		void onGoSiteDetail(String siteCode, int flag);

		/**
		 * Called with the position of a flag-1 group whose download label was tapped.
		 */
		void onDownloadAllGroup(int position);
	}

	public void setOnWidgetClickListener(OnWidgetClickListener listener) {
		this.listener = listener;
	}

	public OnWidgetClickListener getOnWidgetClickListener() {
		return this.listener;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child IDs are bare positions, so the same ID repeats in every group; hasStableIds returning
	 * false matches this.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		// A recycled header is reused as is; the download label's visibility is set on both
		// branches below, so a reused header never keeps the previous group's state.
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.site_expandable_group, null);
		} else {
			view = convertView;
		}
		TextView mainPID = (TextView) view.findViewById(R.id.tv_title);

		TextView download = (TextView) view.findViewById(R.id.tv_download);
		mainPID.setText(groups.get(position).getName());
		// Only type groups (flag 1) show the download label; the handler captures this call's
		// position, so a recycled header reports the group it now shows.
		if (groups.get(position).getFlag() == 1) {
			download.setVisibility(View.VISIBLE);
			download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnWidgetClickListener().onDownloadAllGroup(position);
				}
			});
		} else {
			download.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the view references for a site row; getChildView builds a fresh one and fills it on
	 * each call rather than storing it on the view.
	 */
	public class SiteL {
		TextView a, b;
		ImageView c, d, e, f;
		Button g, h;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.site_detail_item, null);
		} else {
			view = convertView;
		}

		// The three sub-layouts of the shared row layout; each of the three cases below shows
		// exactly one and hides the other two, which resets a recycled row that last showed
		// another kind.
		LinearLayout siteViewLL = (LinearLayout) view
				.findViewById(R.id.ll_site_view);
		RelativeLayout typeLL = (RelativeLayout) view
				.findViewById(R.id.ll_type_view);
		RelativeLayout memberLL = (RelativeLayout) view
				.findViewById(R.id.ll_member_view);

		// The flag decides both the child's cast type and which sub-layout is shown; a flag other
		// than 0, 1 or 2 leaves the view as it was.
		int flag = groups.get(groupPosition).getFlag();
		switch (flag) {
		case 0:// 站点
			final SiteListItem siteItem = (SiteListItem) getChild(
					groupPosition, childPosition);

			siteViewLL.setVisibility(View.VISIBLE);
			typeLL.setVisibility(View.GONE);
			memberLL.setVisibility(View.GONE);

			SiteL holder = new SiteL();
			holder.a = (TextView) view.findViewById(R.id.tv_site_name);
			holder.b = (TextView) view.findViewById(R.id.tv_site_des);
			holder.c = (ImageView) view.findViewById(R.id.iv_count);
			holder.d = (ImageView) view.findViewById(R.id.iv_icon);
			holder.e = (ImageView) view.findViewById(R.id.iv_g);
			holder.f = (ImageView) view.findViewById(R.id.iv_v);
			holder.g = (Button) view.findViewById(R.id.btn_ignore);
			holder.h = (Button) view.findViewById(R.id.btn_jion);

			StringBuffer sitName = new StringBuffer();

			// Status codes 1 and 2 render the name, ID and description in the red scheme; any
			// other code uses a black name, gray ID and gray description. For example, a site with
			// status 0, name X and code 12 shows a bold X followed by (ID:12) in gray.
			if (siteItem.getFStatusCode() == 1
					|| siteItem.getFStatusCode() == 2) {

				sitName.append("<b><font color='#ff0000'>");
				sitName.append(siteItem.getFName());
				sitName.append("</font></b>");
				sitName.append("<font color='#ff0000'>");
				sitName.append("(ID:");
				sitName.append(siteItem.getFSCode());
				sitName.append(")");
				sitName.append("</font>");
				holder.b.setTextColor(activity.getResources().getColor(
						R.color.red));
			} else {
				sitName.append("<b><font color='#000000'>");
				sitName.append(siteItem.getFName());
				sitName.append("</font></b>");
				sitName.append("<font color='#555555'>");
				sitName.append("(ID:");
				sitName.append(siteItem.getFSCode());
				sitName.append(")");
				sitName.append("</font>");
				holder.b.setTextColor(activity.getResources().getColor(
						R.color.txt_gray));
			}
			// Html.fromHtml turns the font and bold tags into styled text.
			holder.a.setText(Html.fromHtml(sitName.toString()));

			holder.b.setText(siteItem.getFDescription());
			// The tag is set before loading so the callback can find this icon by URL; if the row
			// is later rebound to another site, its tag no longer matches and a late bitmap is not
			// applied to it.
			holder.d.setTag(siteItem.getFPhotoUrl());
			if (StringUtil.isNotTrimBlank(siteItem.getFPhotoUrl())) {

				// A non-null return is shown at once; otherwise the group placeholder stays until
				// the callback finds the view by its tag.
				Bitmap cacheImage = imageLoader.loaDrawable(
						siteItem.getFPhotoUrl(),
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
					holder.d.setImageBitmap(cacheImage);
				} else {
					holder.d.setImageResource(R.drawable.icon_gruop);
				}
			} else {
				holder.d.setImageResource(R.drawable.icon_gruop);
			}

			// The new-item badge is considered only for status 0 sites. It starts from the item's
			// own new-item count and, only when that is zero or less, falls back to the database.
			if (siteItem.getFStatusCode() == (byte) 0) {
				int countNum = siteItem.getFNewItemCount();

				if (siteItem.getFNewItemCount() <= 0) {
					// Sums FUpdateCount over this site's top-level type rows (empty FUpTID) whose
					// FRigntCode does not exceed the site's data right code; the site code is
					// escaped as an SQL string literal. Only the first result row is read, so rows
					// with counts 2 and 3 give 5 and the badge shows.
					Cursor countCursor = MainDbAdater
							.getInstance()
							.queryData(
									"tbSiteTypeInfo",
									new String[] { "sum(FUpdateCount) as countNum" },
									"FSCode=" + DatabaseUtils.sqlEscapeString(
											String.valueOf(siteItem.getFSCode()))
											+ " and FUpTID='' " + "and FRigntCode<="
											+ siteItem.getFDataRightCode(), "");
					if (countCursor != null) {
						while (countCursor.moveToNext()) {
							countNum = countCursor.getInt(countCursor
									.getColumnIndex("countNum"));
							break;
						}
					}
					// The cursor is closed once whatever the query returned has been read.
					if (countCursor != null) {
						countCursor.close();
					}
				}

				// Shown only for a positive count, so zero or a negative count hides it.
				if (countNum > 0) {
					holder.c.setVisibility(View.VISIBLE);
				} else {
					holder.c.setVisibility(View.GONE);
				}
			} else {
				holder.c.setVisibility(View.GONE);
			}

			// The two markers follow the item's group-site and real-audit flags independently of
			// each other.
			if (siteItem.isFIsGroupSite()) {
				holder.e.setVisibility(View.VISIBLE);
			} else {
				holder.e.setVisibility(View.GONE);
			}

			if (siteItem.isFIsRealAudit()) {
				holder.f.setVisibility(View.VISIBLE);
			} else {
				holder.f.setVisibility(View.GONE);
			}

			// Only the icon is clickable here; the listener receives the site code and this
			// group's flag, read at click time.
			holder.d.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnWidgetClickListener().onGoSiteDetail(
							siteItem.getFSCode(), groups.get(groupPosition)
									.getFlag());
				}
			});

			break;
		case 1:// 类别

			final AuxSiteTypeInfo typeInfo = (AuxSiteTypeInfo) getChild(
					groupPosition, childPosition);

			siteViewLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.VISIBLE);
			memberLL.setVisibility(View.GONE);

			TextView typeName = (TextView) view
					.findViewById(R.id.tv_type_name);

			ImageView typeCount = (ImageView) view
					.findViewById(R.id.iv_type_count);

			typeName.setText(typeInfo.getFName());
			// The update marker shows only for a positive update count.
			if (typeInfo.getFUpdateCount() > 0) {
				typeCount.setVisibility(View.VISIBLE);
			} else {
				typeCount.setVisibility(View.GONE);
			}

			break;
		case 2:// 成员
			final SiteMemberDetail member = (SiteMemberDetail) getChild(
					groupPosition, childPosition);

			siteViewLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			memberLL.setVisibility(View.VISIBLE);

			TextView memberName = (TextView) view
					.findViewById(R.id.tv_member_name);
			TextView memberJob = (TextView) view
					.findViewById(R.id.tv_member_job);
			ImageView memberImg = (ImageView) view
					.findViewById(R.id.iv_member_icon);
			ImageView memberRight = (ImageView) view
					.findViewById(R.id.iv_member_right);

			// Same tag-then-load pattern as site icons, with h015 as the fallback avatar; a blank
			// URL skips the loader entirely.
			memberImg.setTag(member.getImageUrl());
			if (StringUtil.isNotBlank(member.getImageUrl())) {

				Bitmap cacheImage = imageLoader.loaDrawable(
						member.getImageUrl(),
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
					memberImg.setImageBitmap(cacheImage);
				} else {
					memberImg.setImageResource(R.drawable.h015);
				}
			} else {
				memberImg.setImageResource(R.drawable.h015);
			}

			// The trailing spaces sit inside the bold span, after the name.
			StringBuffer buff = new StringBuffer();
			buff.append("<b><font color='#000000'>");
			buff.append(member.getName());
			buff.append("    ");
			buff.append("</font></b>");
			memberName.setText(Html.fromHtml(buff.toString()));
			memberJob.setText(member.getShowInfo());

			// Both the avatar and the right-side icon open the same detail screen; positions are
			// captured now, and the member is read again from the children list on click.
			memberImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openMemberDetail(groupPosition, childPosition);
				}
			});
			memberRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openMemberDetail(groupPosition, childPosition);
				}
			});

			break;
		default:
			break;
		}
		return view;
	}

	// 打开成员明细页面
	private void openMemberDetail(int groupPosition, int childPosition) {
		// Looks the member up again by position, so the children list must still hold a
		// SiteMemberDetail there when the click happens. The screen receives the adapter's site
		// code under sitecode and the member's bID under BPID.
		SiteMemberDetail member = (SiteMemberDetail) getChild(groupPosition,
				childPosition);
		Intent intent = new Intent(activity, MemberDetailActivity.class);
		intent.putExtra("sitecode", siteCode);
		intent.putExtra("BPID", member.getbID());
		activity.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports selectable, so the list still delivers its own child click events.
		return true;
	}

}

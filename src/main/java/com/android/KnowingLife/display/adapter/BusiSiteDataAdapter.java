/*
 * Backs an expandable list in which each group's flag picks the kind of child row: 0 renders site
 * entries, 1 renders site types and 2 renders company members. Groups and children are parallel
 * lists, so children.get(i) holds the rows for groups.get(i), and the casts in getChildView rely
 * on every child matching its group's flag. Icons load through an AsyncImageLoader, and each
 * ImageView is tagged with its URL so a late callback can find the row still showing that URL in
 * the ListView. Clicks on a group's download label or a site icon go to the OnWidgetClickListener,
 * which the caller must set before those clicks happen.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

import java.util.List;

public class BusiSiteDataAdapter extends BaseExpandableListAdapter {

	/**
	 * Group headers; index i pairs with index i of children.
	 */
	private List<SiteGroup> groups;
	/**
	 * Child rows per group; the element type follows the group's flag (SiteListItem,
	 * AuxSiteTypeInfo or SiteMemberDetail).
	 */
	private List<List<Object>> children;
	private Activity activity;
	private AsyncImageLoader imageLoader;
	/**
	 * Used only to find an icon view by its URL tag when a bitmap arrives later.
	 */
	private ListView listView;
	/**
	 * Zero enables the download label on type groups and the update badge on type rows; any other
	 * value shows a member count per type instead.
	 */
	private int busiType = 0;

	/**
	 * Read on each bind, so rows already on screen keep their old look until they are bound again.
	 */
	public void setBusiType(int busiType) {
		this.busiType = busiType;
	}

	public BusiSiteDataAdapter(Activity activity, List<SiteGroup> groups,
			List<List<Object>> children, ListView listView) {
		super();
		this.activity = activity;
		this.groups = groups;
		this.children = children;
		this.listView = listView;
		this.imageLoader = new AsyncImageLoader();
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
		// IDs are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.site_expandable_group, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvDown = (TextView) convertView
				.findViewById(R.id.tv_download);
		tv.setText(groups.get(groupPosition).getName());
		// Only type groups (flag 1) with busiType 0 offer download-all; every other case hides the
		// label, which also clears it on recycled header views.
		if (groups.get(groupPosition).getFlag() == 1
				&& busiType == 0) {
			tvDown.setVisibility(View.VISIBLE);
			tvDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the captured group position back; the listener decides what to
					// download.
					getOnWidgetClickListener().onDownloadAllGroup(groupPosition);
				}
			});
		} else {
			tvDown.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.site_detail_item, null);
		}

		LinearLayout llSiteView = (LinearLayout) convertView
				.findViewById(R.id.ll_site_view);
		RelativeLayout llTypeView = (RelativeLayout) convertView
				.findViewById(R.id.ll_type_view);
		RelativeLayout llCompanyView = (RelativeLayout) convertView
				.findViewById(R.id.ll_country_view);

		// Each branch shows one of the three sub-layouts and hides the other two, since a recycled
		// view may last have shown another kind.
		switch (groups.get(groupPosition).getFlag()) {
		case 0:
			// Site
			final SiteListItem siteItem = (SiteListItem) getChild(groupPosition, childPosition);
			llSiteView.setVisibility(View.VISIBLE);
			llTypeView.setVisibility(View.GONE);
			llCompanyView.setVisibility(View.GONE);
			SiteL siteL = new SiteL();
			siteL.nameView = (TextView) convertView
					.findViewById(R.id.tv_site_name);
			siteL.descView = (TextView) convertView
					.findViewById(R.id.tv_site_des);
			siteL.countView = (ImageView) convertView
					.findViewById(R.id.iv_count);
			siteL.iconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			siteL.groupView = (ImageView) convertView.findViewById(R.id.iv_g);
			siteL.auditView = (ImageView) convertView.findViewById(R.id.iv_v);
			siteL.ignoreButton = (Button) convertView
					.findViewById(R.id.btn_ignore);
			siteL.joinButton = (Button) convertView.findViewById(R.id.btn_jion);

			StringBuffer sb = new StringBuffer("");
			// Status codes 1 and 2 draw the name, ID and description in red; any other status uses
			// a black name, gray ID and gray description.
			if (siteItem.getFStatusCode() == 1 || siteItem.getFStatusCode() == 2) {
				sb.append("<b><font color='#ff0000'>").append(siteItem.getFName()).append("</font></b>")
				  .append("<font color='#ff0000'>(ID:").append(siteItem.getFSCode()).append(")</font>");
				siteL.descView.setTextColor(activity.getResources().getColor(R.color.red));
			} else {
				sb.append("<b><font color='#000000'>").append(siteItem.getFName()).append("</font></b>")
				  .append("<font color='#555555'>(ID:").append(siteItem.getFSCode()).append(")</font>");
				siteL.descView.setTextColor(activity.getResources().getColor(R.color.txt_gray));
			}
			siteL.nameView.setText(Html.fromHtml(sb.toString()));
			siteL.descView.setText(siteItem.getFDescription());
			// The tag lets the loader callback find this view later; once a recycled row is
			// retagged, a late bitmap for its old URL no longer matches it.
			siteL.iconView.setTag(siteItem.getFPhotoUrl());
			if (StringUtil.isNotTrimBlank(siteItem.getFPhotoUrl())) {
				// The loader returns a bitmap at once when it has one, else null and calls back
				// later; until then the default group icon is shown.
				Bitmap bitmap = imageLoader.loaDrawable(
						siteItem.getFPhotoUrl(),
						new AsyncImageLoader.ImageCallbackN() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								// Searches the whole list by tag, so the bitmap lands only on a
								// row still bound to that URL.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					siteL.iconView.setImageBitmap(bitmap);
				} else {
					siteL.iconView.setImageResource(R.drawable.icon_gruop);
				}
			} else {
				siteL.iconView.setImageResource(R.drawable.icon_gruop);
			}
			// The new-item badge applies only to status 0 rows.
			if (siteItem.getFStatusCode() == 0) {
				int recentChanges = siteItem.getFNewItemCount();
				// With no positive new-item count, the badge falls back to the sum of FUpdateCount
				// over this site's rows with an empty FUpTID and a right code not above the item's
				// data right code; rows with counts 2 and 3 give 5, which shows the badge.
				if (recentChanges <= 0) {
					Cursor cursor = MainDbAdater.getInstance().queryData(
							"tbSiteTypeInfo",
							new String[] { "sum(FUpdateCount) as countNum" },
							"FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(siteItem.getFSCode()))
									+ " and FUpTID=''" + " and FRigntCode<="
									+ siteItem.getFDataRightCode(), "");
					// With no rows the count stays at its earlier value. The close below runs only
					// when cursor is not null.
					if (cursor != null && cursor.moveToNext()) {
						recentChanges = cursor.getInt(cursor
								.getColumnIndex("countNum"));
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				if (recentChanges > 0) {
					siteL.countView.setVisibility(View.VISIBLE);
				} else {
					siteL.countView.setVisibility(View.GONE);
				}
			} else {
				siteL.countView.setVisibility(View.GONE);
			}
			if (siteItem.isFIsGroupSite()) {
				siteL.groupView.setVisibility(View.VISIBLE);
			} else {
				siteL.groupView.setVisibility(View.GONE);
			}
			if (siteItem.isFIsRealAudit()) {
				siteL.auditView.setVisibility(View.VISIBLE);
			} else {
				siteL.auditView.setVisibility(View.GONE);
			}
			
			siteL.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the site code with the group's flag, both read at click time.
					getOnWidgetClickListener().onGoSiteDetail(siteItem.getFSCode(), groups.get(groupPosition).getFlag());
				}
			});

			break;
		// Type row: busiType 0 shows the name with an update badge when FUpdateCount is above 0;
		// other values show the name followed by the member attribute count in brackets.
		case 1:
			// Type
			AuxSiteTypeInfo siteType = (AuxSiteTypeInfo) getChild(groupPosition, childPosition);
			llSiteView.setVisibility(View.GONE);
			llTypeView.setVisibility(View.VISIBLE);
			llCompanyView.setVisibility(View.GONE);

			TextView tv_type_name = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			ImageView iv_type_count = (ImageView) convertView
					.findViewById(R.id.iv_type_count);
			if (busiType == 0) {
				tv_type_name.setText(siteType.getFName());
				if (siteType.getFUpdateCount() > 0) {
					iv_type_count.setVisibility(View.VISIBLE);
				} else {
					iv_type_count.setVisibility(View.GONE);
				}
			} else {
				int count = 0;
				// Counts tbBusiSiteMemberAttr rows whose FAID equals this type's TID, quoted by
				// sqlEscapeString; with no cursor or no row the count stays 0.
				Cursor cursor = MainDbAdater
						.getInstance()
						.queryData("tbBusiSiteMemberAttr",
								new String[] { "count(FAID) as counts" },
								"FAID=" + DatabaseUtils.sqlEscapeString(String.valueOf(siteType.getFTID())), "");
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex("counts"));
				}
				if (cursor != null) {
					cursor.close();
				}
				// String.valueOf turns a null name into "null" rather than failing.
				tv_type_name.setText(new StringBuilder(String.valueOf(siteType.getFName()))
						.append("[").append(count).append("]").toString());
			}

			break;
		// Company row: name and summary text plus a logo loaded the same way as site icons,
		// falling back to the company drawable.
		case 2:
			// Company
			final SiteMemberDetail memberDetail = (SiteMemberDetail) getChild(
					groupPosition, childPosition);
			llSiteView.setVisibility(View.GONE);
			llTypeView.setVisibility(View.GONE);
			llCompanyView.setVisibility(View.VISIBLE);

			TextView tv_company_name = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			TextView tv_company_busi = (TextView) convertView
					.findViewById(R.id.tv_company_busi);
			ImageView iv_company_logo = (ImageView) convertView
					.findViewById(R.id.iv_company_logo);
			tv_company_name.setText(memberDetail.getName());
			tv_company_busi.setText(memberDetail.getShowInfo());
			iv_company_logo.setTag(memberDetail.getImageUrl());
			if (StringUtil.isNotTrimBlank(memberDetail.getImageUrl())) {
				Bitmap bitmap = imageLoader.loaDrawable(
						memberDetail.getImageUrl(), new AsyncImageLoader.ImageCallbackN() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					iv_company_logo.setImageBitmap(bitmap);
				} else {
					iv_company_logo.setImageResource(R.drawable.icon_company);
				}
			} else {
				iv_company_logo.setImageResource(R.drawable.icon_company);
			}

			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds the site row's views; a fresh one is filled on each bind and is not stored on the row.
	 */
	public class SiteL {
		TextView nameView;
		TextView descView;
		ImageView countView;
		ImageView iconView;
		ImageView groupView;
		ImageView auditView;
		Button ignoreButton;
		Button joinButton;
	}
	
	/**
	 * Receiver for download and site-detail clicks; the anonymous click handlers read it when the
	 * click happens.
	 */
	private OnWidgetClickListener onWidgetClickListener;
	
	public void setOnWidgetClickListener(
			OnWidgetClickListener onWidgetClickListener) {
		this.onWidgetClickListener = onWidgetClickListener;
	}
	
	public OnWidgetClickListener getOnWidgetClickListener() {
		return onWidgetClickListener;
	}

	/**
	 * Callbacks the hosting screen implements.
	 */
	public interface OnWidgetClickListener {
		public void onGoSiteDetail(String siteCode, int flag);
		public void onDownloadAllGroup(int groupPosition);
	}
}

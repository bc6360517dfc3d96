/*
 * Drives the expandable list of a site detail screen, where each SiteGroup is paired by index with
 * a cursor holding its child rows. The group's flag picks the child look: 0 is a site row, 1 a
 * category row, and 2 a member row or, in company mode, a company row. The single child layout
 * holds all four sections, and each of these flags makes exactly one visible. Some bindings run
 * extra MainDbAdater queries for unread totals and member counts. Download and detail taps go to
 * an OnWidgetClickListener, and setMemberShow and setBusiType change what later bindings show.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Activity;
import android.database.Cursor;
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
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

import java.util.List;

public class SiteDetailListAdapter extends BaseExpandableListAdapter{
	private Activity activity;
	/**
	 * Click handlers read it through getOnWidgetClickListener at tap time, so it must be set
	 * before the user taps a download link or a site icon.
	 */
	private OnWidgetClickListener listener;
	/**
	 * Column shown as a member's job line in flag 2 rows; the default is FCName and setMemberShow
	 * replaces it.
	 */
	private String memberShowField="FCName";
	/**
	 * cursors.get(i) holds the children of groups.get(i); the two lists must have equal length,
	 * with one cursor per group.
	 */
	private List<Cursor> cursors;
	/**
	 * Only affects flag 2 groups: true shows company rows, false shows member rows.
	 */
	private boolean companyMode=false;
	private List<SiteGroup> groups;
	/**
	 * 0 means the default list, where category groups get a download link and category rows show
	 * an update badge; any other value hides downloads and shows member counts instead.
	 */
	private int busiType=0;
	private AsyncImageLoader imageLoader;
	private ListView listView;
	
	public SiteDetailListAdapter(Activity activity,List<SiteGroup> groups,List<Cursor> cursors,boolean companyMode,ListView listView){
		super();
		this.activity=activity;
		this.groups=groups;
		this.cursors=cursors;
		this.companyMode=companyMode;
		this.listView=listView;
		imageLoader = new AsyncImageLoader();
	}
	
	public void setMemberShow(String memberShowField){
		// Takes effect on the next bind; nothing here refreshes the list.
		this.memberShowField=memberShowField;
	}
	
	public void setBusiType(int busiType){
		// Like setMemberShow, only later bindings see the new value.
		this.busiType=busiType;
	}
	
	public void setOnWidgetClickListener(OnWidgetClickListener listener){
		this.listener=listener;
	}
	
	public OnWidgetClickListener getOnWidgetClickListener(){
		return this.listener;
	}
	
	/**
	 * Callbacks for group download taps, which receive the group position, and site icon taps,
	 * which receive the site code and the group's flag.
	 */
	public interface OnWidgetClickListener{
		public void onDownloadAllGroup(int index);
		public void onGoSiteDetail(String fscode,int type);
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
		// Child count is the row count of that group's cursor.
		return cursors.get(i).getCount();
	}

	@Override
	public Object getGroup(int i) {
		return groups.get(i);
	}

	@Override
	public Object getChild(int i, int j) {
		// This moves the cursor to row j, then reads FSCode there.
		cursors.get(i).moveToPosition(j);
		return cursors.get(i).getString(cursors.get(i).getColumnIndex("FSCode"));
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int i, int j) {
		return j;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
		if(view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			view = layoutInflater.inflate(R.layout.site_expandable_group, null);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_download = (TextView) view.findViewById(R.id.tv_download);
		
		tv_title.setText(groups.get(groupPosition).getName());
		
		// The download link appears only for category groups (flag 1) in the default list; since
		// the listener is fetched at click time, a later setOnWidgetClickListener still takes
		// effect.
		if(groups.get(groupPosition).getFlag() == 1 && busiType==0) {
			tv_download.setVisibility(View.VISIBLE);
			tv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getOnWidgetClickListener().onDownloadAllGroup(groupPosition);
				}
			});
		}else {
			tv_download.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 用组类型来确定Child的layout.
	 */
	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
		Cursor c=cursors.get(groupPosition);
		
		if(view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			view = layoutInflater.inflate(R.layout.site_detail_item, null);
		}
		LinearLayout ll_site_view = (LinearLayout) view.findViewById(R.id.ll_site_view);			//圈子样式
		RelativeLayout typeView = (RelativeLayout) view.findViewById(R.id.ll_type_view);             //点选分类样式
		LinearLayout ll_member_view = (LinearLayout) view.findViewById(R.id.ll_member_view);            //人样式
		RelativeLayout companyView=(RelativeLayout)view.findViewById(R.id.ll_country_view);           //将公司显示单独作为一种显示方式
		// If the cursor cannot reach the row, or the flag is not 0, 1 or 2, the view is returned
		// without rebinding.
		if(c.moveToPosition(childPosition))
		switch(groups.get(groupPosition).getFlag()) {
		case 0:
			{
				ll_site_view.setVisibility(View.VISIBLE);
				typeView.setVisibility(View.GONE);
				ll_member_view.setVisibility(View.GONE);
				companyView.setVisibility(View.GONE);
				// A fresh holder per bind, used to name the site-row widgets found in this view.
				SiteL site = new SiteL();
				site.a=(TextView) view.findViewById(R.id.tv_site_name);
				site.b=(TextView) view.findViewById(R.id.tv_site_des);
				site.c= (ImageView) view.findViewById(R.id.iv_count);
				site.d= (ImageView) view.findViewById(R.id.iv_icon);
				site.e= (ImageView) view.findViewById(R.id.iv_g);
				site.f= (ImageView) view.findViewById(R.id.iv_v);
				site.g= (Button) view.findViewById(R.id.btn_ignore);
				site.h=(Button) view.findViewById(R.id.btn_jion);
				// Final so the icon click handler can pass it to onGoSiteDetail.
				final String fscode=c.getString(c.getColumnIndex("FSCode"));
				StringBuffer sb = new StringBuffer("");
				// Status codes 1 and 2 draw the name, ID and description in red; any other status
				// uses a black name, a gray ID and a gray description.
				if(c.getInt(c.getColumnIndex("FStatusCode"))==1 || c.getInt(c.getColumnIndex("FStatusCode"))==2 ){
					sb.append("<b><font color='#ff0000'>");
					sb.append(c.getString(c.getColumnIndex("FName")));
					sb.append("</font></b>");
					sb.append("<font color='#ff0000'>");
					sb.append("(ID:"+fscode+")");
					sb.append("</font>");
					site.b.setTextColor(activity.getResources().getColor(R.color.red));
				}else{
					sb.append("<b><font color='#000000'>");
					sb.append(c.getString(c.getColumnIndex("FName")));
					sb.append("</font></b>");
					sb.append("<font color='#555555'>");
					sb.append("(ID:"+fscode+")");
					sb.append("</font>");
					site.b.setTextColor(activity.getResources().getColor(R.color.txt_gray));
				}
				
				site.a.setText(Html.fromHtml(sb.toString()));
				site.b.setText(c.getString(c.getColumnIndex("FDescription")));
				String url=c.getString(c.getColumnIndex("FPhotoUrl"));
				// Set even for an empty URL so a recycled row loses its old tag and cannot receive
				// another site's late image.
				site.d.setTag(url);
				if(url!=null && !url.trim().equals("")){
					Bitmap cachedImage = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
						public void imageLoaded(Bitmap imageBitmap,String imageUrl) {
							ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageBitmap);
							}
						}
					});
					if (cachedImage == null) {
						site.d.setImageResource(R.drawable.icon_gruop);
					} else {
						site.d.setImageBitmap(cachedImage);
					}
				}else{
					site.d.setImageResource(R.drawable.icon_gruop);
				}
				
				// The unread badge shows only for status 0. FNewItemCount is used first; if it is
				// zero or less, the FUpdateCount values of this site's tbSiteTypeInfo rows with an
				// empty FUpTID and FRigntCode up to the row's FDataRightCode are summed, e.g.
				// counts 2 and 0 give 2 and the badge shows.
				if(c.getInt(c.getColumnIndex("FStatusCode"))==0) {
					int unRead=c.getInt(c.getColumnIndex("FNewItemCount"));
					if(unRead <= 0){
						Cursor c1=MainDbAdater.getInstance().queryData("tbSiteTypeInfo", new String[]{"sum(FUpdateCount) as countNum"},
																		"FSCode='"+fscode+"' and FUpTID='' and FRigntCode<="+c.getInt(c.getColumnIndex("FDataRightCode")),"");
						if(c1!=null&&c1.moveToNext())
							unRead=c1.getInt(c1.getColumnIndex("countNum"));
						if(c1!=null)
							c1.close();
					}
					
					if(unRead>0){
						site.c.setVisibility(View.VISIBLE);
					}
					else{
						site.c.setVisibility(View.GONE);
					}
				}else {
					site.c.setVisibility(View.GONE);
				}
				// The group-site and real-audit badges show only when their column is exactly 1.
				if(c.getInt(c.getColumnIndex("FIsGroupSite")) == 1) {
					site.e.setVisibility(View.VISIBLE);
				}else {
					site.e.setVisibility(View.GONE);
				}
				if(c.getInt(c.getColumnIndex("FIsRealAudit")) == 1) {
					site.f.setVisibility(View.VISIBLE);
				}else {
					site.f.setVisibility(View.GONE);
				}
				
				// Passes the group's flag, which is 0 in this branch, so the receiver knows a site
				// row was tapped.
				site.d.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getOnWidgetClickListener().onGoSiteDetail(fscode, groups.get(groupPosition).getFlag());
					}
				});
				break;
		}
		case 1:
		{
			ll_site_view.setVisibility(View.GONE);
			typeView.setVisibility(View.VISIBLE);
			ll_member_view.setVisibility(View.GONE);
			companyView.setVisibility(View.GONE);
			TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
			ImageView iv_type_count = (ImageView) view.findViewById(R.id.iv_type_count);
			// e.g. FUpdateCount 3 shows the badge and 0 hides it.
			if(busiType==0){  //如果是默认列表则显示新信息条数
				tv_type_name.setText(c.getString(c.getColumnIndex("FName")));
				if(c.getInt(c.getColumnIndex("FUpdateCount"))>0)
					iv_type_count.setVisibility(View.VISIBLE);
				else
					iv_type_count.setVisibility(View.GONE);
			}
			else{
				//显示该分类下的成员条数
				Cursor c1=MainDbAdater.getInstance().queryData("tbBusiSiteMemberAttr", new String[]{"count(FAID) as counts"}, "FAID='"+c.getString(c.getColumnIndex("FAID"))+"'", "");
				int counts=0;
				if(c1!=null&&c1.moveToNext())
					counts=c1.getInt(c1.getColumnIndex("counts"));
				if(c1!=null)
					c1.close();
				tv_type_name.setText(c.getString(c.getColumnIndex("FName"))+"["+counts+"]");
			}
			break;
		}
		case 2:
		{
			// Company rows reuse the member cursor but read FMainBusiNames instead of a job
			// column.
			if(companyMode){  
				ll_site_view.setVisibility(View.GONE);
				typeView.setVisibility(View.GONE);
				ll_member_view.setVisibility(View.GONE);
				companyView.setVisibility(View.VISIBLE);
				
				TextView tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
				TextView tv_company_busi = (TextView) view.findViewById(R.id.tv_company_busi);
				ImageView iv_company_logo = (ImageView) view.findViewById(R.id.iv_company_logo);
				
				tv_company_name.setText(c.getString(c.getColumnIndex("FName")));
				// The business line is the localized label followed by FMainBusiNames.
				tv_company_busi.setText(activity.getString(R.string.string_business)+c.getString(c.getColumnIndex("FMainBusiNames")));
				String url=c.getString(c.getColumnIndex("FPhotoUrl"));
				iv_company_logo.setTag(url);
				// Same tag-and-callback image pattern as site rows, with the company placeholder
				// while no bitmap is available.
				if(url!=null && !url.trim().equals("")){
					Bitmap cachedImage = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
						public void imageLoaded(Bitmap imageBitmap,String imageUrl) {
							ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageBitmap);
							}
						}
					});
					if (cachedImage == null) {
						iv_company_logo.setImageResource(R.drawable.icon_company);
					} else {
						iv_company_logo.setImageBitmap(cachedImage);
					}
				}else{
					iv_company_logo.setImageResource(R.drawable.icon_company);
				}
				
			}else{
				ll_site_view.setVisibility(View.GONE);
				typeView.setVisibility(View.GONE);
				ll_member_view.setVisibility(View.VISIBLE);
				companyView.setVisibility(View.GONE);
				
				TextView tv_name = (TextView) view.findViewById(R.id.tv_member_name);
				TextView tv_job = (TextView) view.findViewById(R.id.tv_member_job);
				ImageView icon = (ImageView) view.findViewById(R.id.iv_member_icon);
				String url=c.getString(c.getColumnIndex("FPhotoUrl"));
				// The tag is set before the URL check so a recycled member row drops its previous
				// photo tag.
				icon.setTag(url);
				if(url!=null && !url.trim().equals("")){
					Bitmap cachedImage = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
						public void imageLoaded(Bitmap imageBitmap,String imageUrl) {
							ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageBitmap);
							}
						}
					});
					if (cachedImage == null) {
						icon.setImageResource(R.drawable.h015);
					} else {
						icon.setImageBitmap(cachedImage);
					}
				}else{
					icon.setImageResource(R.drawable.h015);
				}
				StringBuffer sName=new StringBuffer("");
				sName.append("<b><font color='#000000'>");
				sName.append(c.getString(c.getColumnIndex("FName")));
				sName.append("    ");//名字后加4个空格
				sName.append("</font></b>");
				
				// The column is memberShowField, so setMemberShow must name a column present in
				// this group's cursor.
				String jobStr=c.getString(c.getColumnIndex(memberShowField));
				
				tv_name.setText(Html.fromHtml(sName.toString()));
				tv_job.setText(jobStr);
			}
			break;
		}
		}
		return view;
	}

	
	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}

	
	/**
	 * Holds the site-row widgets: a is the name text, b the description, c the unread badge, d the
	 * icon, and g and h the ignore and join buttons.
	 */
	public class SiteL {
		TextView a;
		TextView b;
		ImageView c;
		ImageView d;
		ImageView e;  //是否为组织圈子图标View
		ImageView f;   //是否为实名圈子图标View
		Button g ;
		Button h ;
	}
	
}

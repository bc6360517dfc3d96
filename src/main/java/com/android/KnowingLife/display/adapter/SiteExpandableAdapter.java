/*
 * Binds a two-level list of site groups and their site entries to an expandable list, turning each
 * entry's status and flags into coloured names, badges and buttons. Group rows and child rows are
 * inflated from their own layouts, or reused when the list passes back a convertView. Taps on the
 * search label, the icon and the ignore and join buttons are not handled here. They are forwarded
 * to the SiteWidgetClick given to setClick, which must be set before any row is tapped. Site icons
 * load through an AsyncImageLoader and are matched back to rows by a URL tag looked up in the
 * supplied ListView.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

import java.util.List;

public class SiteExpandableAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private List<SiteGroup> groups;
	/**
	 * Parallel to groups: children.get(i) holds the entries shown under groups.get(i), so both
	 * lists must keep the same length and order.
	 */
	private List<List<SiteListItem>> children;
    private SiteWidgetClick click;
    
    /**
     * Callback supplied by the hosting screen. Each method receives positions into groups and
     * children, except onIgnore, which receives the entry's site code.
     */
    public interface SiteWidgetClick{
    	public void onIgnore(String fscode);
    	public void onJoinSite(int groupPosition , int childPosition);
    	public void onShowDetail(int groupPosition , int childPosition);
    	public void onSearchMember(int groupPosition);
    }
    
    
    public SiteWidgetClick getClick() {
		return click;
	}


	public void setClick(SiteWidgetClick click) {
		this.click = click;
	}


	// 图片加载服务
	private AsyncImageLoader imageLoader;
	// 分组列表
	private ListView listView;
	
	
	/**
	 * Stores the caller's lists by reference, so changes the caller makes to them show up once the
	 * adapter is notified. lv must be the list that displays these rows, because image callbacks
	 * search it for tagged views.
	 */
	public SiteExpandableAdapter(Activity activity,
			List<SiteGroup> groups,
			List<List<SiteListItem>> children,
			ListView lv) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
		this.listView = lv;
		// 图片加载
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
		// Returns the entry's site code string, not the entry object itself.
		return children.get(groupPosition).get(childPosition).getFSCode();
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	/**
	 * The IDs from getGroupId and getChildId are plain positions, which shift whenever the lists
	 * change, so they are declared unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}


	/**
	 * Holds the child row's views for one getChildView call; a fresh instance is filled on every
	 * call and is not stored on the row.
	 */
	public class Hold{
		ImageView iconG;
		ImageView iconV;
		ImageView iconImage;
		ImageView countIcon;
		TextView siteName;
		TextView siteDesc;
		Button ignoreButton;
		Button joinButton;
	}

	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
        if (convertView == null) {
        	convertView = LayoutInflater.from(activity).inflate(R.layout.site_expandable_group, null);
        }
		TextView tvTitle = ((TextView)convertView.findViewById(R.id.tv_title));
		tvTitle.setText(groups.get(groupPosition).getName());
		TextView tvSearch = ((TextView)convertView.findViewById(R.id.tv_search));
		
		// The search label is hidden for groups whose flag is 1 or that are business sites. Only
		// the other groups show it, and its listener reports the group position.
		if (groups.get(groupPosition).getFlag() == 1 || groups.get(groupPosition).isBusiSite())
		{
			tvSearch.setVisibility(View.GONE);
		} else {
			tvSearch.setVisibility(View.VISIBLE);
			
			//点击搜索被触发
			tvSearch.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					getClick().onSearchMember(groupPosition);
				}
			});
		}
		
		return convertView;
	}

	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.site_expandable_child, null);
		}
		Hold hold = new Hold();
		hold.siteName = (TextView)convertView.findViewById(R.id.tv_site_name);
		hold.siteDesc = (TextView)convertView.findViewById(R.id.tv_site_des);
		hold.countIcon = (ImageView)convertView.findViewById(R.id.iv_count);
		hold.iconImage = (ImageView)convertView.findViewById(R.id.iv_icon);
		hold.iconG = (ImageView)convertView.findViewById(R.id.iv_g);
		hold.iconV = (ImageView)convertView.findViewById(R.id.iv_v);
		hold.ignoreButton = (Button)convertView.findViewById(R.id.btn_ignore);
		hold.joinButton = (Button)convertView.findViewById(R.id.btn_jion);
		
        try {
        	// Any exception from here on is caught below and printed, and the row is still
        	// returned even if it is only partly bound.
        	final AuxJoinSiteInfo info = children.get(groupPosition).get(childPosition);
        	StringBuffer sb = new StringBuffer("");
        	
        	// Status 1 or 2 shows the name and ID in red, with red description text. Any other
        	// status uses a black name, a grey ID and a grey description. For example, name A with
        	// code 42 and status 1 becomes A(ID:42), all in red.
        	if (info.getFStatusCode() == 1 || info.getFStatusCode() == 2) {
        		sb.append("<font color='#ff0000'>");
        		sb.append(info.getFName());
        		sb.append("</font>");
        		sb.append("<font color='#ff0000'>(ID:");  
        		sb.append(info.getFSCode());
        		sb.append(")</font>");
        		hold.siteDesc.setTextColor(activity.getResources().getColor(R.color.red));
        	} else {
        		sb.append("<font color='#000000'>");
        		sb.append(info.getFName());
        		sb.append("</font>");
        		sb.append("<font color='#555555'>(ID:");  
        		sb.append(info.getFSCode());
        		sb.append(")</font>");
        		hold.siteDesc.setTextColor(activity.getResources().getColor(R.color.txt_gray));
        	}
        	
        	hold.siteName.setText(Html.fromHtml(sb.toString()));
        	hold.siteDesc.setText(info.getFDescription());
        	String url = info.getFPhotoUrl();
        	// The URL tag lets the async callback find this ImageView later. If the row has
        	// meanwhile been reused for another URL, findViewWithTag no longer matches it, so a
        	// late bitmap is not drawn into the wrong row.
        	hold.iconImage.setTag(url);
        	if (url != null && !url.trim().equals("")) {
        		Bitmap bitmap = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
        			public void imageLoaded(Bitmap bitmap, String imageUrl) {
        				ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
        				if (imageView != null) {
        					imageView.setImageBitmap(bitmap);
        				}
        			}
        		});
        		// A bitmap handed back right away is shown at once. Otherwise the default group
        		// icon stays until the callback replaces it.
        		if (bitmap != null) 
        			hold.iconImage.setImageBitmap(bitmap);
        		else 
        			hold.iconImage.setImageResource(R.drawable.icon_gruop);
        	} else {
        		hold.iconImage.setImageResource(R.drawable.icon_gruop);
        	}
        	
        	// The new-items badge appears only when the status is 0 and the new item count is
        	// above zero; every other case hides it.
        	if (info.getFStatusCode() == 0) {
        		if(info.getFNewItemCount() > 0) {
        			hold.countIcon.setVisibility(View.VISIBLE);
        		} else {
        			hold.countIcon.setVisibility(View.GONE);
        		}
        	} else {
        		hold.countIcon.setVisibility(View.GONE);
        	}
        	// The G and V badges follow isFIsGroupSite and isFIsRealAudit on their own, whatever
        	// the status.
        	if(info.isFIsGroupSite()) {
        		hold.iconG.setVisibility(View.VISIBLE);
        	} else {
        		hold.iconG.setVisibility(View.GONE);
        	}
        	if(info.isFIsRealAudit()) {
        		hold.iconV.setVisibility(View.VISIBLE);
        	} else {
        		hold.iconV.setVisibility(View.GONE);
        	}
        	// Only status 3 shows the ignore and join buttons, and their listeners capture this
        	// row's info and positions. Every other status hides the buttons again, since a reused
        	// row may still have them visible.
        	if(info.getFStatusCode() == 3) {
        		hold.ignoreButton.setVisibility(View.VISIBLE);
        		hold.joinButton.setVisibility(View.VISIBLE);
        		// 设置按钮点击事件
        		hold.ignoreButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getClick().onIgnore(info.getFSCode());
					}
				});
        		hold.joinButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getClick().onJoinSite(groupPosition, childPosition);
					}
				});
        	} else {
        		hold.ignoreButton.setVisibility(View.GONE);
        		hold.joinButton.setVisibility(View.GONE);
        	}
        	// Tapping the icon requests the detail view, whatever the entry's status.
        	hold.iconImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getClick().onShowDetail(groupPosition, childPosition);
				}
			});
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

/*
 * Lists site search results built from AuxSearchSiteInfo objects, showing each site's name with
 * its ID, its description, an icon and two badges. Row actions are forwarded to an AddSiteListener
 * with the row position: tapping the icon asks for details and tapping the add button asks to
 * join. The add button is shown only for sites the user has not joined.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.model.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.model.interfaces.AddSiteListener;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

import java.util.List;

/**
 * 查找圈子界面圈子结果列表适配器
 *
 */
public class SearchSiteListAdapter extends BaseAdapter {
	
	private Context context=null;
	private LayoutInflater inflater;
	private List<AuxSearchSiteInfo> sites;
	/**
	 * Receives both icon and button clicks, so it must be non-null before any row is tapped.
	 */
	private AddSiteListener listener;
	private ListView listView;
	private AsyncImageLoader imageLoader;

	public SearchSiteListAdapter(Context context,List<AuxSearchSiteInfo> sites,AddSiteListener listener,ListView listView) {
		super();
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.sites = sites;
		this.listener = listener;
		this.listView=listView;
		this.imageLoader = new AsyncImageLoader();
	}
	
	@Override
	public int getCount() {
		return sites.size();
	}

	@Override
	public AuxSearchSiteInfo getItem(int position) {
		return sites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.add_sites_item, null);
		}
		TextView txt_site_name = (TextView) convertView.findViewById(R.id.txt_site_name);
		TextView txt__site_desc = (TextView) convertView.findViewById(R.id.txt__site_desc);
		Button btn_add_site = (Button) convertView.findViewById(R.id.btn_add_site);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		ImageView iv_g = (ImageView) convertView.findViewById(R.id.iv_g);
		ImageView iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
		
		AuxSearchSiteInfo site = sites.get(position);
		// e.g. name "Book Club" and code 1024 give "Book Club(ID:1024)".
		txt_site_name.setText(site.getFName()+"(ID:"+site.getFSCode()+")");
		txt__site_desc.setText(site.getFDescription());
		
		//处理增加圈子按钮
		if(site.isFIsJoined()) {
			// Both branches set visibility because rows are recycled; a joined row reused for an
			// unjoined site would otherwise keep its button hidden.
			btn_add_site.setVisibility(View.GONE);
		}else {
			btn_add_site.setVisibility(View.VISIBLE);
			
		}
		
		String url = site.getFPhotoUrl();
		// Set even when the URL is empty so a recycled row drops its previous tag and a late image
		// for the old site cannot land here.
		iv_icon.setTag(url);
		if(url!=null && !url.trim().equals("")){
			// A null return shows the group placeholder until the callback finds a view still
			// tagged with this URL.
			Bitmap cachedImage = imageLoader.loaDrawable(url, new AsyncImageLoader.ImageCallbackN() {
				public void imageLoaded(Bitmap imageBitmap,String imageUrl) {
					ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
					if (iv != null) {
						iv.setImageBitmap(imageBitmap);
					}
				}
			});
			if (cachedImage == null) {
				iv_icon.setImageResource(R.drawable.icon_gruop);
			} else {
				iv_icon.setImageBitmap(cachedImage);
			}
		}else{
			iv_icon.setImageResource(R.drawable.icon_gruop);
		}
		// iv_g marks a group site and iv_v a real-name audited site; each is set both ways for
		// recycled rows.
		if(site.isFIsGroupSite()) {
			iv_g.setVisibility(View.VISIBLE);
		}else {
			iv_g.setVisibility(View.GONE);
		}

		if(site.isFIsRealAudit()) {
			iv_v.setVisibility(View.VISIBLE);
		}else {
			iv_v.setVisibility(View.GONE);
		}
		
		
		// Listeners are re-set on every bind so a recycled row reports its current position, not
		// the one it was first created for.
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShowDetail(position);
			}
		});
		
		btn_add_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdd(position);
			}
		});
		return convertView;
	}
	
	
}

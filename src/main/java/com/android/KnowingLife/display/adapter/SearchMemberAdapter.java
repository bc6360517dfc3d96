/*
 * Feeds an expandable list of member search results in which every child row is a row of one
 * shared cursor. The caller passes, per group, a map whose "code" entry keys the group title
 * lookup in tbJoinSite and whose "show" entry names the cursor column used as the member's job
 * line. Alongside it comes a parallel list of cursor row positions for that group's members. Group
 * views run a small database query for the title, while child views move the shared cursor to the
 * stored position and bind the name, job and photo.
 */
package com.android.KnowingLife.display.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;

//成员搜索二级列表适配器
public class SearchMemberAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Shared by every group, and each child bind moves it, so its current row position means
     * nothing between calls.
     */
    private Cursor cursor;
    private ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
    /**
     * childIds.get(g) lists the cursor row positions of group g in display order; its size is the
     * group's child count, so it must have one entry per element of groups.
     */
    private ArrayList<ArrayList<Integer>> childIds = new ArrayList<ArrayList<Integer>>();
    /**
     * When true, every group title is set to GONE on binding.
     */
    private boolean hideTitle;
    /**
     * Used only to find a row's icon by its tag when an image arrives after the row was bound.
     */
    private ListView listView;
    private AsyncImageLoader imageLoader;

    public SearchMemberAdapter(Context c, Cursor cursor,
    		ArrayList<HashMap<String,String>> groups,ArrayList<ArrayList<Integer>> childIds, boolean hideTitle,ListView listView) {
        this.context = c;
        this.cursor = cursor;
        this.groups = groups;
        this.childIds = childIds;
        this.hideTitle = hideTitle;
        this.listView=listView;
		this.imageLoader = new AsyncImageLoader();
    }
    
    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return childIds.get(groupPosition).size();
    }
    
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Returns the stored cursor row position, not a member object.
        return childIds.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    
    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
        if(convertView==null)
        {
        	LayoutInflater inflater=LayoutInflater.from(context);
        	convertView=inflater.inflate(R.layout.site_expandable_group, null);
        }
        TextView tv=(TextView)convertView.findViewById(R.id.tv_title);
        // Title is the joined site's FName plus the child count in brackets, e.g. a site named "A"
        // with 3 members shows "A[3]".
        Cursor cu=MainDbAdater.getInstance().queryData("tbJoinSite", new String[]{"FName"},"FSCode='"+groups.get(groupPosition).get("code")+"'", "");
        if(cu!=null&&cu.moveToFirst())
        {
        	tv.setText(cu.getString(cu.getColumnIndex("FName"))
        			+"["+getChildrenCount(groupPosition)+"]");
        }
        // The lookup cursor is closed on every bind, whether or not it returned a row.
        if(cu!=null)
        	cu.close();
        //按需隐藏组标题
        if(hideTitle)
        	tv.setVisibility(View.GONE);
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView==null)
        {
        	LayoutInflater inflater=LayoutInflater.from(context);
        	convertView=inflater.inflate(R.layout.site_detail_list_item, null);
        }
        
    	// Maps the child to a shared cursor row, e.g. childIds [[4,7],[2]] makes group 0 child 1
    	// read row 7.
    	int idx=childIds.get(groupPosition).get(childPosition);  
        if(cursor!=null&&cursor.moveToPosition(idx)){
            TextView name=(TextView)convertView.findViewById(R.id.tv_member_name);
            TextView job=(TextView)convertView.findViewById(R.id.tv_member_job);
            ImageView icon=(ImageView)convertView.findViewById(R.id.iv_member_icon);
            String url=cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
			// Tagging before the URL check also replaces a recycled view's old tag, so a late
			// image meant for the previous member no longer finds this view.
			icon.setTag(url);
            if(url!=null && !url.trim().equals("")){
				// A non-null result is shown at once; otherwise the placeholder is shown, and when
				// the callback runs it sets the bitmap on whichever view in the list still carries
				// this URL as its tag, if any.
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
            sName.append(cursor.getString(cursor.getColumnIndex("FName")));
            sName.append("    ");//名字后加4个空格
            sName.append("</font></b>");
            // The job column differs per group, taken from the group's "show" entry, so every
            // group map must name a column present in the cursor.
            String jobStr=cursor.getString(cursor.getColumnIndex(groups.get(groupPosition).get("show")));
            
            name.setText(Html.fromHtml(sName.toString()));
            job.setText(jobStr);
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
}

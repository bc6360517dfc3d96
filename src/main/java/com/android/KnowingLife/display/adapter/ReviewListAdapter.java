/*
 * Feeds an expandable list of site audits: each group is an AuxSiteAudit, and its children are the
 * site applications in its LSiteApply list. Group rows show the name with its code and a bracketed
 * count. Child rows show the applicant's name, phone and company, and each child's button opens
 * ReViewInfoActivity for that applicant. The audit list is held by reference, so the caller's
 * changes show after the next refresh.
 */
package com.android.KnowingLife.display.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.display.activity.ReViewInfoActivity;
import com.android.KnowingLife.model.dto.AuxSiteApply;
import com.android.KnowingLife.model.dto.AuxSiteAudit;
import com.android.KnowingLife_GR.R;

import java.util.List;

public class ReviewListAdapter extends BaseExpandableListAdapter {

	    List<AuxSiteAudit> auditList;
	    private Activity activity;
	    
	    public ReviewListAdapter( Activity activity, List<AuxSiteAudit> auditList ) {
	        this.activity = activity;
	        this.auditList = auditList;
	    }

		@Override
		public int getGroupCount() {
			return this.auditList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count is the size of LSiteApply, which need not equal the FCount shown in
			// the group row.
			return this.auditList.get( groupPosition ).getLSiteApply().size();
		}

		@Override
		public Object getGroup( int groupPosition ) {
			return this.auditList.get( groupPosition );
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.auditList.get( groupPosition ).getLSiteApply().get( childPosition );
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups because only the child position is used, and
			// hasStableIds reports false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if( convertView == null ) {
				convertView = this.activity.getLayoutInflater().inflate( R.layout.review_group_layout, null );
			}
			
			TextView reviewName = (TextView) convertView.findViewById( R.id.groupName_review );
			// The heading reads the name, then the code in parentheses; for example, a site named
			// N with code 12 shows N(12).
			reviewName.setText( this.auditList.get( groupPosition ).getFName() + "(" + this.auditList.get( groupPosition ).getFSCode() + ")" );
			TextView reviewCount = (TextView) convertView.findViewById( R.id.groupCount_review );
			reviewCount.setText( "[" +  this.auditList.get( groupPosition ).getFCount() + "]" );
			return convertView;
		}

		@Override
		public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if( convertView == null ) {
				convertView = this.activity.getLayoutInflater().inflate( R.layout.review_child_layout, null );
			}
			
			// Each child is cast to AuxSiteApply, so LSiteApply has to hold only that type.
			String cName = ((AuxSiteApply) this.auditList.get( groupPosition ).getLSiteApply().get( childPosition )).getFName();
			String cNumber = ((AuxSiteApply) this.auditList.get( groupPosition ).getLSiteApply().get( childPosition )).getFMPhone();
			String cCompany = ((AuxSiteApply) this.auditList.get( groupPosition ).getLSiteApply().get( childPosition )).getFCompany();
			
			TextView childName = (TextView) convertView.findViewById( R.id.childname_review );
			childName.setText( cName );
			TextView childNumber = (TextView) convertView.findViewById( R.id.childnumber_review );
			childNumber.setText( cNumber );
			TextView childCompany = (TextView) convertView.findViewById( R.id.childcompany_review );
			childCompany.setText( cCompany );
			
			Button reviewButton = (Button) convertView.findViewById( R.id.childAgree_review );
			// A new listener is set on every bind, so a recycled row's button acts on the
			// positions the row now shows.
			reviewButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass( ReviewListAdapter.this.activity, ReViewInfoActivity.class ); 
					Bundle data = new Bundle();
					// The receiving screen gets the whole audit group plus the child and group
					// positions rather than the single applicant. Its result returns to the
					// hosting activity under request code 1.
					data.putSerializable("item", ReviewListAdapter.this.auditList.get( groupPosition ));
					data.putInt("position", childPosition);
					data.putInt("upposition", groupPosition);
					intent.putExtras( data );
					ReviewListAdapter.this.activity.startActivityForResult( intent, 1 );
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows themselves are not selectable; acting on an applicant goes through the
			// button.
			return false;
		}

	   

}

/*
 * Pins a copy of the current group's header over the list while that group's child rows scroll
 * past the top. On each scroll it finds the row under the list's top-left pixel. When that row is
 * a child of a later group than iGroupIndex, it builds a header view from the adapter and stacks
 * it on the parent FrameLayout. When a group row reaches the top, the pinned header is emptied and
 * hidden. The list must sit directly in a FrameLayout, or the cast fails.
 */
package com.android.KnowingLife.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

public class BillListView extends ExpandableListView implements AbsListView.OnScrollListener {
	/**
	 * Group whose header is pinned; -1 means none, so a child row of any group, even group 0,
	 * counts as a later group and gets a header.
	 */
	public int iGroupIndex = -1;
	private ViewGroup groupHeaderView;
	private ExpandableListAdapter adapter;

	public BillListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public BillListView(Context context, AttributeSet attributes) {
		super(context, attributes);
		super.setOnScrollListener(this);
	}

	public BillListView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (adapter == null) {
			adapter = this.getExpandableListAdapter();
		}
		// pointToPosition returns -1 when no row covers the pixel, for example over an empty list,
		// and then nothing changes.
		int groupPos = view.pointToPosition(0, 0);
		if (groupPos != -1) {
			long elementPos = ((BillListView) view)
					.getExpandableListPosition(groupPos);
			int groupIndex = getPackedPositionGroup(elementPos);
			int childIndex = getPackedPositionChild(elementPos);
			// A packed child index of -1 marks a group row. Treating it as group -1 puts it below
			// any pinned group, so the header is dropped once a group's own row is at the top.
			if (childIndex < 0) // BillListView의 그룹부분만 가지고 작업한다.
			{
				groupIndex = -1;
			}
			if (groupIndex < iGroupIndex) // 현재 그룹의 처음에 도달
			{
				iGroupIndex = groupIndex;
				// 현재의 날짜상층부 그라프를 삭제
				if (null != groupHeaderView) {
					groupHeaderView.removeAllViews();
					groupHeaderView.setVisibility(ViewGroup.GONE);
				}
			} else if (groupIndex > iGroupIndex) {
				final FrameLayout parentLayout = (FrameLayout) getParent();
				iGroupIndex = groupIndex;
				// 날짜영역상부 그라프를 새롭게 부착
				if (null != groupHeaderView) {
					parentLayout.removeView(groupHeaderView);
				}
				groupHeaderView = (ViewGroup) this.getExpandableListAdapter()
						.getGroupView(groupIndex, false, null, null);
				// Tapping the pinned header collapses that group, removes the header and selects
				// the group row.
				groupHeaderView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						collapseGroup(iGroupIndex); // 그룹 닫기
						parentLayout.removeView(groupHeaderView);
						setSelectedGroup(iGroupIndex);
					}
				});

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				parentLayout.addView(groupHeaderView,
						parentLayout.getChildCount(), params);
			}
		}
	}
}

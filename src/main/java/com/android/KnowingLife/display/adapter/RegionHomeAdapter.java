/*
 * Shows region sites as a list with first-letter section headers and gives a letter-to-position
 * index to a QuickAlphabeticBar for fast scrolling. The constructor scans the regions once to
 * record where each letter first appears. getView shows a letter header on any row whose letter
 * differs from the row before it, so headers and index agree only when the list is in letter
 * order.
 */
package com.android.KnowingLife.display.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.KnowingLife.display.widget.QuickAlphabeticBar;
import com.android.KnowingLife.model.dto.AuxRegionInfoSite;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 地区站点列表适配器，按首字母分组显示
 */
public class RegionHomeAdapter extends BaseAdapter {
	private List<AuxRegionInfoSite> regions;
	private Context context;
	private String[] sectionLetters;
	/**
	 * Maps each upper-case letter, or # for anything else, to the first position whose region
	 * starts with it.
	 */
	private HashMap<String, Integer> letterIndexMap;

	public RegionHomeAdapter(Context context, List<AuxRegionInfoSite> regions,
			QuickAlphabeticBar bar) {
		this.context = context;
		this.regions = regions;
		this.letterIndexMap = new HashMap<String, Integer>();
		this.sectionLetters = new String[regions.size()];

		for (int i = 0; i < regions.size(); i++) {
			String letter = firstLetterOf(regions.get(i).getFFistChar());
			// Only the first occurrence is kept; for regions whose first characters are b, B and
			// s, the map becomes B to 0 and S to 2.
			if (!this.letterIndexMap.containsKey(letter)) {
				this.letterIndexMap.put(letter, i);
			}
		}
		Set<String> sectionLetterSet = this.letterIndexMap.keySet();
		ArrayList<String> sectionLetterList = new ArrayList<String>(
				sectionLetterSet);
		// Letters sort in string order, so # comes before A.
		Collections.sort(sectionLetterList);
		this.sectionLetters = new String[sectionLetterList.size()];
		sectionLetterList.toArray(this.sectionLetters);
		// The index reflects the list at construction; remove does not update it.
		bar.setAlphaIndexer(this.letterIndexMap);
	}

	public int getCount() {
		return regions.size();
	}

	public Object getItem(int position) {
		return regions.get(position);
	}

	public void remove(int position) {
		regions.remove(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.region_site_item, null);
		TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
		TextView sonRegionView = (TextView) convertView
				.findViewById(R.id.tv_son_region);
		TextView fatherRegionView = (TextView) convertView
				.findViewById(R.id.tv_father_region);
		AuxRegionInfoSite region = regions.get(position);
		String sonRegion = region.getFRName();
		String fatherRegion = region.getFUpName();
		sonRegionView.setText(sonRegion);
		// An empty parent name leaves the parent text view unset.
		if (!fatherRegion.equals("")) {
			fatherRegionView.setText(" (" + fatherRegion + ")");
		}

		String currentLetter = firstLetterOf(region.getFFistChar());
		// Row 0 is compared against a blank, which no letter equals, so the first row always gets
		// a header.
		String previousLetter = position - 1 >= 0 ? firstLetterOf(regions.get(
				position - 1).getFFistChar()) : " ";

		if (!previousLetter.equals(currentLetter)) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(currentLetter);
		} else {
			alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	private String firstLetterOf(String region) {
		// Returns the upper-cased first non-blank character when it is an ASCII letter, and # for
		// null, for blank input, or for any other first character such as a digit or a Chinese
		// character.
		String letter = "#";
		if (region == null) {
			return letter;
		}
		if (region.trim().length() == 0) {
			return letter;
		}
		char c = region.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			letter = (c + "").toUpperCase();
		}
		return letter;
	}
}

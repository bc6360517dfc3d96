/*
 * Groups four lists for a user, of AuxJoinSiteInfo, AuxRecSiteInfo, AuxSiteGetTime and
 * AuxBusiSiteAttr entries. Each list is null until set and is returned by reference, so edits
 * through a getter change this object.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxUserSiteInfo {
	private List<AuxJoinSiteInfo> LJoinSite;
	private List<AuxRecSiteInfo> LRecommSite;
	private List<AuxSiteGetTime> LSiteGetTime;
	private List<AuxBusiSiteAttr> LBusiSiteAttr;

	public List<AuxJoinSiteInfo> getLJoinSite() {
		return LJoinSite;
	}

	public void setLJoinSite(List<AuxJoinSiteInfo> lJoinSite) {
		LJoinSite = lJoinSite;
	}

	public List<AuxRecSiteInfo> getLRecommSite() {
		return LRecommSite;
	}

	public void setLRecommSite(List<AuxRecSiteInfo> lRecommSite) {
		LRecommSite = lRecommSite;
	}

	public List<AuxSiteGetTime> getLSiteGetTime() {
		return LSiteGetTime;
	}

	public void setLSiteGetTime(List<AuxSiteGetTime> lSiteGetTime) {
		LSiteGetTime = lSiteGetTime;
	}

	public List<AuxBusiSiteAttr> getLBusiSiteAttr() {
		return LBusiSiteAttr;
	}

	public void setLBusiSiteAttr(List<AuxBusiSiteAttr> lBusiSiteAttr) {
		LBusiSiteAttr = lBusiSiteAttr;
	}

}

/*
 * Pairs a list of members with a list of member-attribute records.
 */
package com.android.KnowingLife.model.dto;

import java.util.List;

public class AuxBusiSiteData {
	private List<AuxBusiSiteMember> LSiteMember;
	private List<AuxBusiSiteMembAttr> LMemberAttrRel;
	/**
	 * Bean property names here are members and membAttrs rather than the field names, and the
	 * getters return the stored list itself, so changes made through them change this object.
	 */
	public List<AuxBusiSiteMember> getMembers() {
		return LSiteMember;
	}
	public void setMembers(List<AuxBusiSiteMember> lSiteMember) {
		LSiteMember = lSiteMember;
	}
	public List<AuxBusiSiteMembAttr> getMembAttrs() {
		return LMemberAttrRel;
	}
	public void setMembAttrs(List<AuxBusiSiteMembAttr> lMemberAttrRel) {
		LMemberAttrRel = lMemberAttrRel;
	}
}

/*
 * Adds to the inherited item fields a selection flag, stock count, unit name, price and selected
 * count. FIsSelected is a Boolean object and can be null; FPrice is a float, so a price like 0.1
 * is stored approximately and sums can drift by small fractions.
 */
package com.android.KnowingLife.model.dto;

public class AuxNoticeActiveItem extends AuxNoticeItem {
	private Boolean FIsSelected;
	private int FStockCount;
	private String FUnitName;
	private float FPrice;
	private int FSelectedCount;

	public Boolean getFIsSelected() {
		return FIsSelected;
	}

	public void setFIsSelected(Boolean fIsSelected) {
		FIsSelected = fIsSelected;
	}

	public float getFPrice() {
		return FPrice;
	}

	public void setFPrice(float fPrice) {
		FPrice = fPrice;
	}

	public int getFSelectedCount() {
		return FSelectedCount;
	}

	public void setFSelectedCount(int fSelectedCount) {
		FSelectedCount = fSelectedCount;
	}

	public int getFStockCount() {
		return FStockCount;
	}

	public void setFStockCount(int fStockCount) {
		FStockCount = fStockCount;
	}

	public String getFUnitName() {
		return FUnitName;
	}

	public void setFUnitName(String fUnitName) {
		FUnitName = fUnitName;
	}
}

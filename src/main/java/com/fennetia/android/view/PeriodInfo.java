/*
 * A serializable record for one period entry: an optional Integer index, a label, a double amount,
 * and a map of extra values keyed by Serializable keys.
 */
package com.fennetia.android.view;

import java.io.Serializable;
import java.util.HashMap;

public final class PeriodInfo implements Serializable {

	private Integer index;
	/**
	 * Package-visible, so code in this package can set it directly as well as through setAmount.
	 */
	double amount;
	private String label;
	/**
	 * A raw HashMap; putExtra only admits Serializable keys and values, so the cast in getExtra
	 * holds, and a missing key returns null.
	 */
	private HashMap extras = new HashMap();

	public final Serializable getExtra(Serializable key) {
		return (Serializable)extras.get(key);
	}

	public final String getLabel() {
		return label;
	}

	public final void setAmount(double amount) {
		this.amount = amount;
	}

	public final void putExtra(Serializable key, Serializable value) {
		extras.put(key, value);
	}

	public final void setIndex(Integer index) {
		this.index = index;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final double getAmount() {
		return amount;
	}

	public final Integer getIndex() {
		return index;
	}

}

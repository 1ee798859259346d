/*
 * Holds one spend row as a serializable bean, with a getter and setter for each of the eight spend
 * columns in BackupLauncher.COLUMN_NAMES. Every field is a nullable wrapper or String, stored by
 * its setter without checks.
 */
package com.fennetia.ispend.backup;

import java.io.Serializable;

public class SpendRecord implements Serializable {
	/**
	 * Kept fixed so that serialized records stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String category;
	private String item;
	private Long date;
	private String currency;
	private Double amount;
	private String note;
	private Long modifyTs;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public String getItem() {
		return this.item;
	}

	public void setItem(final String item) {
		this.item = item;
	}

	public Long getDate() {
		return this.date;
	}

	public void setDate(final Long date) {
		this.date = date;
	}

	public String getCurrency() {
		return this.currency;
	}

	public void setCurrency(final String currency) {
		this.currency = currency;
	}

	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(final Double amount) {
		this.amount = amount;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	public Long getModifyTs() {
		return this.modifyTs;
	}

	public void setModifyTs(final Long modifyTs) {
		this.modifyTs = modifyTs;
	}
}

/*
 * Holds one shopping row as a serializable bean: id, item and modify time, each nullable and
 * stored by its setter without checks.
 */
package com.fennetia.ispend.backup;

import java.io.Serializable;

public class ShoppingRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String item;
	private Long modifyTs;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getItem() {
		return this.item;
	}

	public void setItem(final String item) {
		this.item = item;
	}

	public Long getModifyTs() {
		return this.modifyTs;
	}

	public void setModifyTs(final Long modifyTs) {
		this.modifyTs = modifyTs;
	}
}

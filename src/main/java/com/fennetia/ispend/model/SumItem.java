/*
 * Holds one amount with its currency and converts it to the base currency on demand, caching the
 * result; both setters clear the cache so the next getNormalized recomputes.
 */
package com.fennetia.ispend.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class SumItem implements Serializable {
	private static final long serialVersionUID = -2265657357222932338L;
	private Currency currency;
	private BigDecimal amount;
	private BigDecimal normalized;

	public Currency getCurrency() {
		return this.currency;
	}

	public void setCurrency(final Currency currency) {
		this.currency = currency;
		this.normalized = null;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
		this.normalized = null;
	}

	// amount converted to the base currency, cached until amount or currency changes
	public BigDecimal getNormalized() {
		if (this.normalized == null) {
			Double rate = 1.0;
			if (this.currency != null) {
				rate = Boolean.TRUE.equals(this.currency.getBase()) ? 1.0
						: (this.currency.getRate() != null ? this.currency
								.getRate() : 1.0);
			}
			// A missing currency, the base, or a null rate all divide by 1. The amount must be
			// set, and the result keeps 8 decimals: 9 at rate 0.9 gives 10.00000000, while rate 0
			// throws ArithmeticException.
			this.normalized = this.amount.divide(new BigDecimal(
					String.valueOf(rate)), 8, BigDecimal.ROUND_HALF_UP);
		}
		return this.normalized;
	}
}

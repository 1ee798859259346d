package com.fennetia.ispend.backup;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount in one currency, with its value in the base currency.
 */
public class Money implements Serializable {
	private static final long serialVersionUID = 1L;
	private ExchangeRate currency;
	private BigDecimal amount;
	private BigDecimal converted;

	public ExchangeRate getCurrency() {
		return this.currency;
	}

	public void setCurrency(final ExchangeRate currency) {
		this.currency = currency;
		this.converted = null;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
		this.converted = null;
	}

	// amount converted to the base currency (rates are units of the currency per one base unit)
	public BigDecimal getConverted() {
		if (this.converted == null) {
			// A missing currency or rate counts as 1, and the base currency is always 1.
			Double rate = 1.0;
			if (this.currency != null) {
				rate = Boolean.TRUE.equals(this.currency.getBase()) ? 1.0
						: (this.currency.getRate() != null ? this.currency.getRate() : 1.0);
			}
			this.converted = this.amount.divide(new BigDecimal(String.valueOf(rate)), 8, BigDecimal.ROUND_HALF_UP);
		}
		return this.converted;
	}
}

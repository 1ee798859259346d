/*
 * Pairs a stored language code with the label shown for it in the language spinner.
 */
package com.fennetia.ispend.view;

public final class LanguageOption {
	private String label;
	private String value;

	public LanguageOption(String value, String label){
		this.value = value;
		this.label = label;
	}

	public final String getValue() {
		return this.value;
	}

	public final String getLabel() {
		return this.label;
	}
}

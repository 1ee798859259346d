/*
 * Contract for setting text and reading it back through getText2.
 */
package com.fennetia.android.view;

public interface TextAccessor {
    void setText(String text);

    String getText2();
}

/*
 * CharSequence wrapper that lets a label serve both as a dialog list item and as an action. It
 * delegates to the wrapped text, treats null text as empty, and leaves perform for subclasses to
 * override.
 */
package com.fennetia.ispend.view;

class LabeledCharSequence implements CharSequence {
    private CharSequence text;

    public LabeledCharSequence(CharSequence text) {
        this.text = text;
    }

    @Override
    public char charAt(int index) {
        return text != null? text.charAt(index): 0;
    }

    @Override
    public int length() {
        return text != null? text.length(): 0;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text != null? text.subSequence(start, end): null;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    /**
     * Default action does nothing.
     */
    public void perform() {}
}

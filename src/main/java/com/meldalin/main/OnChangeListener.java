/*
 * Callback for a change, with or without data, or an error.
 */
package com.meldalin.main;

public interface OnChangeListener {
    public void onChange();
    public void onChange(Object data);
    public void onError(Object data);
}

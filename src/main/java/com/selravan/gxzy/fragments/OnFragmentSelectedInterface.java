/*
 * Callback that NewsItemFragment implements to load its list when it is still empty.
 */
package com.selravan.gxzy.fragments;

public interface OnFragmentSelectedInterface {
    public void onSelected();
}

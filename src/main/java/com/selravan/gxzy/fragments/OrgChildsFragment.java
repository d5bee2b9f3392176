package com.selravan.gxzy.fragments;

/**
 * The approved child organisations (status 1): delete, or edit in EditCorpActivity.
 */
public class OrgChildsFragment extends OrgCheckFragment {
    public OrgChildsFragment() {
        status = 1;
    }
}

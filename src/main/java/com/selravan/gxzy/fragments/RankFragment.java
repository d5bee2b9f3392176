/*
 * Hosts two ranking lists, individuals (tab 1) and organisations (tab 2), in one container and
 * switches between them with a pair of tabs. Both lists are kept in the host's fragment manager
 * under the tags "people" and "corp". Switching only shows one list and hides the other, so each
 * keeps the pages it has loaded. tabType records which list is on screen, and changeTab compares
 * against it to skip a tab that is already active before it calls replaceFragment and recolours
 * the tab labels and underlines. The corp list is only added the first time its tab is chosen.
 */
package com.selravan.gxzy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class RankFragment extends Fragment {
    private Unbinder unbinder;

    ProgressLayout progressLayout;

    TextView peopleTxt;
    TextView peopleUnderline;
    TextView corpTxt;
    TextView corpUnderline;
    FrameLayout frameLayout;

    //榜单详情
    private RankCorpFragment rankCorpFragment;
    //标记榜单显示标签 1：个体   2：企业
    private int tabType = 1;
    private RankPeopleFragment rankPeopleFragment;
    /**
     * This is the tab requested through the "tab" argument, 1 if none is given. onViewCreated
     * overrides it from the corp list's hidden state when that list already exists.
     */
    private int tab = 1;

    /**
     * The starting tab, 1 or 2, goes into the arguments so that onCreate can read it back after
     * the fragment is re-created.
     */
    public static RankFragment newInstance(int param) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("tab", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = getArguments().getInt("tab",1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout.init();
        progressLayout.showProgress(false);

        // A recreated view takes back the lists the manager still holds, and the tab they show.
        rankCorpFragment = (RankCorpFragment) getFragmentManager().findFragmentByTag("corp");
        rankPeopleFragment = (RankPeopleFragment) getFragmentManager().findFragmentByTag("people");
        if (rankCorpFragment == null) {
            rankCorpFragment = new RankCorpFragment();
        } else {
            tab = rankCorpFragment.isHidden() ? 1 : 2;
        }
        if (rankPeopleFragment == null) {
            rankPeopleFragment = new RankPeopleFragment();
            // The people list is added and shown here because tabType starts at 1, so changeTab(1)
            // below returns early and would never show it.
            getFragmentManager().beginTransaction().add(R.id.container,rankPeopleFragment,"people").show(rankPeopleFragment).commit();
        }

        // changeTab acts only when tab differs from tabType, and the replaceFragment call after it
        // then finds the two equal and commits nothing. Example: with tab 2 and no saved lists,
        // changeTab(2) adds and shows the corp list, hides the people list, sets tabType to 2 and
        // recolours the tabs.
        changeTab(tab);
        replaceFragment(tab);
    }

    /**
     * Shows the list for tab and hides the other, reading tabType as the list now on screen. When
     * tab already equals tabType neither branch runs and the transaction is never committed.
     */
    private void replaceFragment(int tab) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (tab == 1 && tabType == 2) {
            transaction.show(rankPeopleFragment).hide(rankCorpFragment).commit();
        }

        if (tab == 2 && tabType == 1) {
            // The corp list is attached lazily on its first showing, under the "corp" tag that
            // onViewCreated looks up.
            if (!rankCorpFragment.isAdded()) {
                transaction.add(R.id.container, rankCorpFragment, "corp");
            }
            transaction.show(rankCorpFragment).hide(rankPeopleFragment).commit();
        }
    }

    /**
     * This is the click target for both tab views, wired in RankFragment_ViewBinding. Ids other
     * than the two tabs are ignored.
     */
    public void tabClick(View view) {
        switch (view.getId()){
            case R.id.people_tab:
                changeTab(1);
                break;
            case R.id.corp_tab:
                changeTab(2);
                break;
        }
    }

    public void changeTab(int tab) {
        if (tab == 1) {
            if (tabType == 1) {
                return;
            }

            // replaceFragment must run before tabType changes, because it decides what to show and
            // hide from the old value. Setting tabType first would make neither of its branches
            // match.
            replaceFragment(1);
            tabType = 1;
            peopleTxt.setTextColor(getResources().getColor(R.color.tab_selected_color));
            peopleUnderline.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
            corpTxt.setTextColor(getResources().getColor(R.color.black_color));
            corpUnderline.setBackgroundColor(getResources().getColor(R.color.line_color));
        } else if (tab == 2) {
            if (tabType == 2) {
                return;
            }

            replaceFragment(2);
            tabType = 2;
            peopleTxt.setTextColor(getResources().getColor(R.color.black_color));
            peopleUnderline.setBackgroundColor(getResources().getColor(R.color.line_color));
            corpTxt.setTextColor(getResources().getColor(R.color.tab_selected_color));
            corpUnderline.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. The two lists are not removed from the fragment manager, so a
        // recreated view finds them again by tag.
        unbinder.unbind();
    }
}

/*
 * Shows two fragments in one container and switches between them with two tabs. onCreate adds both
 * fragments once, showing OrgCheckFragment and hiding OrgChildsFragment, so later switches only
 * toggle visibility and each fragment keeps its views. btnClick is reached through the click
 * listeners set by the view binding. It recolors the tabs through updateTab and then swaps which
 * fragment is visible.
 */
package com.selravan.gxzy.corps;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.fragments.OrgCheckFragment;
import com.selravan.gxzy.fragments.OrgChildsFragment;
import com.selravan.gxzy.main.BaseActivity;

public class ChildOrgActivity extends BaseActivity {


    /**
     * Index of the highlighted tab: 0 for the apply tab tied to orgCheckFragment, 1 for the pass
     * tab tied to orgChildsFragment. It starts at 0 to match the fragment shown in onCreate.
     */
    private int curTab = 0;


    @BindView(R.id.apply_txt)
    TextView applyTxt;

    @BindView(R.id.apply_underline)
    TextView applyUnderLine;

    @BindView(R.id.pass_txt)
    TextView passTxt;

    @BindView(R.id.pass_underline)
    TextView passUnderLine;



    private OrgChildsFragment orgChildsFragment;
    private OrgCheckFragment orgCheckFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_org);
        setNormalHeader("下属组织", null);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        orgChildsFragment = new OrgChildsFragment();
        orgCheckFragment = new OrgCheckFragment();

        // Both fragments are added in a single transaction. Hiding one and showing the other here
        // sets the starting tab state that curTab = 0 describes.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,orgCheckFragment).add(R.id.fragment_container,orgChildsFragment).hide(orgChildsFragment).show(orgCheckFragment).commit();
    }

    public void btnClick(View view){
        switch (view.getId()){
            case R.id.childs_check:

                // updateTab may return early on a repeated click, but the hide/show transaction
                // below still runs, which only re-shows the fragment already visible.
                updateTab(applyTxt,applyUnderLine,0);
                getSupportFragmentManager().beginTransaction().hide(orgChildsFragment).show(orgCheckFragment).commit();


                break;

            case R.id.childs_pass:

                updateTab(passTxt,passUnderLine,1);
                getSupportFragmentManager().beginTransaction().hide(orgCheckFragment).show(orgChildsFragment).commit();

                break;

            default:
                break;
        }
    }


    private void updateTab(TextView textView, TextView line, int tab){
        // A click on the tab that is already current leaves the colors as they are.
        if(tab == curTab)
            return;

        curTab = tab;

        // Both tabs are reset to the unselected colors before the chosen pair is highlighted, so
        // only one tab ever shows the selected color.
        applyTxt.setTextColor(getResources().getColor(R.color.tab_text_color));
        passTxt.setTextColor(getResources().getColor(R.color.tab_text_color));

        applyUnderLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        passUnderLine.setBackgroundColor(getResources().getColor(R.color.line_color));


        textView.setTextColor(getResources().getColor(R.color.tab_selected_color));
        line.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
    }
}

/*
 * Runs the search entry screen. Pressing the keyboard's search action with a non-empty keyword
 * records it, clears the input and opens SearchResultActivity with the keyword in the "kw" extra.
 * Recorded keywords live in a JSON array in the private file search_history.json and are matched
 * without regard to case. KeyWordContainer shows them as tappable labels in wrapping rows, and a
 * tap on a label opens the results for that label's text. onResume empties the labels and reloads
 * them from the file, so keywords that SearchResultActivity writes to the same file appear on
 * return. historyList is shared by addHistory, initHistory and the delete button.
 */
package com.selravan.gxzy.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.FileManager;
import com.selravan.gxzy.util.ToolsUtil;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity {

    /**
     * Stays null until initHistory runs in onResume. addHistory returns false while it
     * is null.
     */
    private JSONArray historyList = null;
    /**
     * Built in onCreate and filled by initHistory and the search action; the delete button empties
     * it.
     */
    private KeyWordContainer historyContainer;

    LinearLayout historyLayout;
    EditText searchInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since historyLayout is still null before the binding
        // assigns it.
        historyContainer = new KeyWordContainer(SearchActivity.this, historyLayout);
        searchInput.requestFocus();

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Only IME_ACTION_SEARCH is handled, and returning false leaves any other action
                // to the default editor handling.
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyword = searchInput.getText().toString();
                        if (!keyword.isEmpty()) {
                            // A label is added only when addHistory returns true, so a keyword
                            // already in the list, or one typed before the history is loaded, adds
                            // no label.
                            if (addHistory(keyword)) {
                                historyContainer.add(keyword);
                            }
                            // The input is cleared before the results screen opens, so the box is
                            // empty on return.
                            searchInput.setText("");
                            ToolsUtil.hideSoftInput(SearchActivity.this);

                            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                            intent.putExtra("kw", keyword);
                            startActivity(intent);
                        }
                        //搜索
                        break;
                    default:
                }
                return false;
            }
        });

        historyContainer.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every label that KeyWordContainer.add creates is a TextView with this
                    // listener, so the cast holds for label clicks; any exception is only printed.
                    String keyword = ((TextView)view).getText().toString();
                    ToolsUtil.hideSoftInput(SearchActivity.this);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("kw", keyword);
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns false when history is not loaded yet or the keyword matches an entry ignoring case,
     * e.g. "Tea" against a stored "tea". Otherwise it appends the keyword and rewrites the whole
     * file. It also returns true when the append or save threw, because the catch falls through.
     */
    private boolean addHistory(String keyword) {

        if (historyList == null) {
            return false;
        }

        try {
            for (int i = 0; i < historyList.length(); i++) {
                if (keyword.equalsIgnoreCase(historyList.getString(i))) {
                    return false;
                }
            }
            historyList.put(keyword);
            saveHistory(historyList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * An empty file yields an empty list. If the labels loop throws partway, historyList keeps the
     * parsed array, but only the labels added before the throw are shown.
     */
    private void initHistory() {
        String history_string = "";
        history_string = FileManager.readFileFromPrivateDir(this, "search_history.json");
        
        // Set before parsing, so a file that fails to parse still leaves an empty, non-null list
        // and addHistory works again.
        historyList = new JSONArray();
        if (history_string.isEmpty()) {
            return;
        }
        try {
            historyList = new JSONArray(history_string);
            for (int i = 0; i < historyList.length(); i++) {
                historyContainer.add(historyList.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveHistory(String content) {
        FileManager.saveFileToPrivateDir(this, "search_history.json", content);
    }

    /**
     * The binding wires cancel_btn and btn_delete to this method. A delete clears the list, the
     * labels and the file.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete :
                // The list is replaced with a new empty array, and the file is overwritten with
                // its "[]" text so a later initHistory loads nothing.
                historyList = new JSONArray();
                historyContainer.removeAll();
                saveHistory(historyList.toString());
                break;
            case R.id.cancel_btn :
                finish();
                break;

        }
    }

    /**
     * Lays keyword labels out in rows, starting a new row when the next label would not fit.
     */
    private class KeyWordContainer
    {
        private Context context = null;
        /**
         * The row currently being filled; null until the first add and after removeAll, which
         * forces a new row.
         */
        private LinearLayout tempLayout = null;
        private LinearLayout parentLayout = null;

        private int textPadding = 0;
        private int leftMargin = 0;
        /**
         * Usable row width: screen width minus 30dp, read from the activity's resources.
         */
        private int layoutWidth = 0;
        /**
         * Sum of label widths plus left margins in the current row; reset to 0 with each new row.
         */
        private int currentLayoutWidth = 0;

        private View.OnClickListener listener = null;

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public KeyWordContainer(Context context, LinearLayout parentLayout) {
            this.context = context;
            this.parentLayout = parentLayout;
            textPadding = ToolsUtil.dip2px(context, 7);
            leftMargin = ToolsUtil.dip2px(context, 16);
            layoutWidth = getResources().getDisplayMetrics().widthPixels    - ToolsUtil.dip2px(context,30);
        }

        public void removeAll() {
            parentLayout.removeAllViews();
            tempLayout = null;
            currentLayoutWidth = 0;
        }

        public void add(final String keyword) {
            if (keyword.isEmpty()) {
                return;
            }

            TextView tv = new TextView(context);
            tv.setTextSize(12);
            tv.setText(keyword);
            tv.setTag(0);
            tv.setBackgroundResource(R.drawable.bor_search_grey);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setPadding(textPadding,textPadding /2 ,textPadding ,textPadding / 2);


            // The view has not been measured yet, so the width is the measured text plus left and
            // right padding. For example, text 100px wide with 14px padding gives 128px.
            lp.width = (int)tv.getPaint().measureText(keyword) + textPadding * 2;


            // The left margin counts only if the row already holds a label. For example, with
            // layoutWidth 1000, current 900, label 128 and margin 32, the total is 1060 and a new
            // row starts.
            int newLayoutWidth = currentLayoutWidth + lp.width;
            if (tempLayout != null && tempLayout.getChildCount() > 0) {
                newLayoutWidth = newLayoutWidth + leftMargin;
            }

            // A label wider than layoutWidth also starts a new row, so it sits alone in its row.
            if (tempLayout == null || newLayoutWidth > layoutWidth) {
                tempLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ToolsUtil.dip2px(context, 15), 0, 0);
                tempLayout.setLayoutParams(layoutParams);
                parentLayout.addView(tempLayout);
                currentLayoutWidth = 0;
            }

            // A freshly created row has no children yet, so its first label gets no left margin.
            if (tempLayout != null && tempLayout.getChildCount() > 0) {
                lp.setMargins(leftMargin, 0,0,0);
                currentLayoutWidth = currentLayoutWidth + leftMargin;
            }
            currentLayoutWidth = currentLayoutWidth + lp.width;
            tv.setLayoutParams(lp);

            tempLayout.addView(tv);
            if (listener != null ) {
                tv.setOnClickListener(listener);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SearchResultActivity adds the keywords searched there to the file.
        historyContainer.removeAll();
        initHistory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Requests that the soft keyboard be shown whenever window focus changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources close the screen with no transition.
        overridePendingTransition(0, 0);
    }

}

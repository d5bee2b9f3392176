/*
 * A horizontally scrolling row of text tabs, with a full-width line along the bottom and a shorter
 * line that moves under the selected tab. Styling comes from XML attributes read in initAttr, or
 * from setters. init must run once before add, clear or setSelected, because it creates the lists
 * and child views. Each add appends a TextView tagged with its index. A click on a tab selects it:
 * the tab is recoloured, the line is moved by summing measured tab widths, the row is scrolled
 * toward the tab, and the listener is told.
 */
package com.selravan.gxzy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.gxzy.R;
import com.selravan.gxzy.util.LogUtil;

import java.util.ArrayList;

public class SimpleHTabView extends RelativeLayout implements View.OnClickListener{
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;
    /**
     * The two lists are parallel: the view and the text of one tab share an index.
     */
    private ArrayList<TextView> tabViewList;
    private ArrayList<String> tabListTxt;
    private Context context;
    private TextView fullUnderLine;
    private TextView selectedUnderLine;

    /**
     * 0 makes each tab wrap its text, and getTabItemWidth then measures the text. A positive value
     * fixes the width of tabs added afterwards.
     */
    private int tabWidth = 0;
    private float textSize = 0;
    private int tabLeftPadding = 0;
    private int tabTopPadding = 0;
    private int tabRightPadding = 0;
    private int tabBttomPadding = 0;
    private int leftMargin = 0;
    private int textColor = Color.BLACK;
    private int textSelectedColor = Color.parseColor("#E0C29C");
    private int underLineColor = Color.parseColor("#F3F3F3");
    private int selectedUnderLineColor = Color.parseColor("#E0C29C");

    /**
     * -1 means nothing is selected. clear resets to it so setSelected does not recolour a removed
     * view.
     */
    private int selectedIndex = -1;

    public SimpleHTabView(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleHTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
    }
    public SimpleHTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);
    }


    /**
     * Top and bottom padding, tabWidth and leftMargin have no attribute here and come only from
     * the setters. A missing underLineColor defaults to the selected colour, replacing the field's
     * initial value. The text size is read as an int, with a default of 15.
     */
    private  void initAttr(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleHTabView);
        tabLeftPadding = (int) ta.getDimension(R.styleable.SimpleHTabView_tabLeftPadding, 0);
        tabRightPadding=  (int) ta.getDimension(R.styleable.SimpleHTabView_tabRightPadding, 0);
        selectedUnderLineColor = ta.getColor(R.styleable.SimpleHTabView_selectedUnderLineColor,Color.parseColor("#E0C29C") );
        underLineColor = ta.getColor(R.styleable.SimpleHTabView_underLineColor,Color.parseColor("#E0C29C") );
        textColor = ta.getColor(R.styleable.SimpleHTabView_textColor,textColor );
        textSelectedColor = ta.getColor(R.styleable.SimpleHTabView_textSelectedColor,Color.parseColor("#E0C29C") );
        textSize = ta.getInt(R.styleable.SimpleHTabView_textSize,15);

        LogUtil.info(context,String.valueOf(textSize));
        ta.recycle();
    }

    /**
     * The scroll view holds a RelativeLayout that contains both the tab row and the selected line,
     * so that line scrolls with the tabs. The full line sits directly in this view and is added
     * first, so the scroll view draws over it.
     */
    public void init(){
        tabListTxt = new ArrayList<>();
        tabViewList = new ArrayList<>();
        // This is 2dp in pixels. At a density of 3, 2 * 3 + 0.5 = 6.5, which truncates to 6.
        int height = dip2px(context, 2f);

        // 水平滚动
        horizontalScrollView = new HorizontalScrollView(context);
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,    // width
                ViewGroup.LayoutParams.MATCH_PARENT );   // height
        horizontalScrollView.setLayoutParams(lparam);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);


        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lparamLinearLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,    // width
                ViewGroup.LayoutParams.MATCH_PARENT );   // height
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams( lparamLinearLayout);

        fullUnderLine = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,height);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        fullUnderLine.setBackgroundColor(underLineColor);
        fullUnderLine.setLayoutParams(params);

        selectedUnderLine = new TextView(context);
        // With tabWidth 0, the line has zero width until setSelected sets it.
        RelativeLayout.LayoutParams selectedParams = new RelativeLayout.LayoutParams(
                tabWidth,height);
        selectedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        selectedUnderLine.setBackgroundColor(selectedUnderLineColor);
        selectedUnderLine.setLayoutParams(selectedParams);

        RelativeLayout scrollContent = new RelativeLayout(context);

        RelativeLayout.LayoutParams scrollContentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,    // width
                ViewGroup.LayoutParams.MATCH_PARENT );   // height

        scrollContent.setLayoutParams(scrollContentParams);
        scrollContent.addView(linearLayout);
        scrollContent.addView(selectedUnderLine);

        horizontalScrollView.addView(scrollContent);
        addView(fullUnderLine);
        addView(horizontalScrollView);
    }

    public void add(String txt){
        TextView tv = new TextView(context);
        // TextView设置
        LinearLayout.LayoutParams lparamTextView = new LinearLayout.LayoutParams(
                ( tabWidth > 0 ? tabWidth : ViewGroup.LayoutParams.WRAP_CONTENT  ),    // width
                ViewGroup.LayoutParams.MATCH_PARENT );   // height

        lparamTextView.setMargins(leftMargin,0,0,0);

        tv.setLayoutParams(lparamTextView);
        tv.setPadding(tabLeftPadding,tabTopPadding,tabRightPadding,tabBttomPadding);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        // The index is stored as the tag; onClick reads it back to select this tab.
        tv.setTag(tabListTxt.size());
        tv.setTextColor(textColor);
        tv.setText(txt);
        // Colours, size and padding are copied at add time, so setters called later change only
        // tabs added after them.
        tv.setTextSize(textSize);

        tabViewList.add(tv);
        tabListTxt.add(txt);
        linearLayout.addView(tv);

    }
    public void clear(){
        tabViewList.clear();
        tabListTxt.clear();
        linearLayout.removeAllViews();
        selectedIndex = -1;
    }

    public void setFullUnderLineColor(int fullUnderLineColor){
        this.underLineColor = fullUnderLineColor;
        if(fullUnderLine != null){
            fullUnderLine.setBackgroundColor(underLineColor);
        }
    }

    public void setSelectedUnderLineColor(int selectedUnderLineColor){
            this.selectedUnderLineColor = selectedUnderLineColor;
            if(selectedUnderLine != null){
                selectedUnderLine.setBackgroundColor(selectedUnderLineColor);
            }
    }

    /**
     * index must name an added tab. The previous selection gets the normal text colour back first.
     */
    public void setSelected(int index ){
        if (selectedIndex >= 0){
            tabViewList.get(selectedIndex).setTextColor(textColor);
        }

        int x = 0;
        // x is where the margin box of the tab at index begins. Two earlier tabs 60 wide with an
        // 8px margin give x = 136.
        for (int i = 0; i < index; i++){
            x += getTabItemWidth(i)+leftMargin;
        }

        // The width is computed from the text paint and padding, not read from the view's laid-out
        // width.
        int tabItemWidth = getTabItemWidth(index);
        RelativeLayout.LayoutParams underLineParams = (RelativeLayout.LayoutParams) selectedUnderLine.getLayoutParams(); //取selectedUnderLine当前的布局参数
        // The underline spans the text only. With 10px paddings and 40px of text, the tab is 60
        // wide and the line is 40 wide at x + the tab's own left margin + 10.
        underLineParams.width = tabItemWidth - tabLeftPadding - tabRightPadding;
        underLineParams.setMargins(x + leftMargin + tabLeftPadding,0,0,0);

        selectedUnderLine.setLayoutParams(underLineParams); //使设置好的布局参数应用到控件selectedUnderLine

        TextView tv = tabViewList.get(index);
        tv.setTextColor(textSelectedColor);
        selectedIndex = index;

        // The laid-out left and width are used here; both are 0 before the first layout pass.
        scrollBar(tv.getLeft(),tv.getWidth());
    }

    /**
     * A fixed tabWidth is returned as it is. Otherwise the measured text width is truncated to an
     * int and the left and right padding are added.
     */
    private int getTabItemWidth(int i ){
        if(tabWidth > 0){
            return tabWidth;
        }
        float textWidth = tabViewList.get(i).getPaint().measureText(tabListTxt.get(i));
        return (int)textWidth + tabLeftPadding + tabRightPadding;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }


    public void setTabPadding(int tabLeftPadding, int tabTopPadding, int tabRightPadding, int tabBttomPadding) {
        this.tabLeftPadding = tabLeftPadding;
        this.tabTopPadding = tabTopPadding;
        this.tabRightPadding = tabRightPadding;
        this.tabBttomPadding = tabBttomPadding;
    }
    public void setLeftMargin( int leftMargin){
        this.leftMargin = leftMargin;
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }


    public void scrollBar(int left_targetView,int width ){
        int cWidth = this.horizontalScrollView.getWidth();
        // targetView 中心点相对可见区域的位置: left - scrollX + width / 2
        int view_center = left_targetView - this.horizontalScrollView.getScrollX() + width / 2;

        // 中心点离可见区域两端不足两个tab宽度时，滚动使其居中
        if(view_center > (cWidth - width *2) || view_center < (width *2) ){
            // The target puts the tab's centre in the middle of the view. With a view width of
            // 400, scrollX 0, left 500 and width 60, the centre is 530, which is over 280, so the
            // view scrolls to 530 - 200 + 0 = 330.
            int scrollx = view_center - this.horizontalScrollView.getWidth() / 2 + this.horizontalScrollView.getScrollX();
            horizontalScrollView.smoothScrollTo(scrollx,0);
        }
    }
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return (int)(dipValue * scale + 0.5F);
    }


    @Override
    public void onClick(View v) {
        // The tab's index serves as both position and id, and the parent view passed is null.
        setSelected((int)v.getTag());

        if(onItemSelectedListener != null){
            onItemSelectedListener.onItemSelected(null,v,(int)v.getTag(), (int)v.getTag() );
        }
    }


    /**
     * AdapterView's listener interface is reused here; only onItemSelected is ever called.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}

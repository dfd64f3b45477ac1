/*
 * Builds a title bar by inflating a layout into this LinearLayout and keeping references to its
 * back, close, menu, title, image-button, background and bottom-line views. initViews runs from
 * both constructors, then reads the CustomBar attributes to set the back icon, title text, size
 * and color, close button color, menu text and bottom-line visibility. The public methods then
 * show, hide, relabel or attach listeners to those child views, so each relies on initViews having
 * filled its field. When the context is an Activity, the back button calls its onBackPressed until
 * setTopButtonClickEvent replaces that listener.
 */
package com.evrinor.web.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.DensityUtil;

public class CustomButtonTop extends LinearLayout {

    protected Button topButton,closeButton;
    protected RoundTextView menuButton;
    protected TextView titleText;
    protected ImageView imageBtn1,imageBtn2,imageBtn3;
    protected View bgLayout,bottomLine;
    private static final String TAG = CustomButtonTop.class.getSimpleName();
    /**
     * Mirrors the last value passed to setShowBottomLine; showBottomLine() and hideBottomLine()
     * change the view without updating it.
     */
    private boolean showBottomLine = false;
    /**
     * Used by the setmImageBtn*SrcCompat methods to load drawables.
     */
    private Context context;


    /**
     * Passes null attrs, so the styled attributes hold no values and each one read in initViews
     * falls back to its default.
     */
    public CustomButtonTop(Context context) {
        super(context);
        this.context = context;
        initViews(null);
    }

    public CustomButtonTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    /**
     * bottomLine must already be found, so this works only after initViews has inflated the
     * layout.
     */
    public void setShowBottomLine(Boolean state) {
        this.showBottomLine = state;
        if (state) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }


    private void initViews(AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
             inflater.inflate(R.layout.customtopbt, this); // 绑定布局文件到UI控件
        topButton = findViewById(R.id.mTopButton);
        closeButton = findViewById(R.id.mCloseButton);
        menuButton = findViewById(R.id.mMenuButton);
        titleText = findViewById(R.id.TopTitleTxt);
        bgLayout = findViewById(R.id.bglayout);
        imageBtn1 = findViewById(R.id.mImageBtn);
        imageBtn2 = findViewById(R.id.mImageBtn2);
        imageBtn3 = findViewById(R.id.mImageBtn3);
        bottomLine = findViewById(R.id.bottomlineview);
        // Hidden at first; the bar_ShowBottomLine attribute read below may show it again.
        bottomLine.setVisibility(GONE);

        final TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.CustomBar);

        //标题栏中的返回按钮图标
        final Drawable topButtonDraw = ta.getDrawable(R.styleable.CustomBar_bar_BackIcon);

        //标题和取消按钮的文字颜色，默认黑色
        final int mainColor = ta.getColor(R.styleable.CustomBar_bar_MainColor, Color.BLACK);

        //菜单文字颜色（读取后未使用）
        ta.getColor(R.styleable.CustomBar_bar_MenuColor, -15825931);


        //获得标题
        final String title = ta.getString(R.styleable.CustomBar_bar_Title);

        // Defaults to false when the attribute is missing, then goes through setShowBottomLine so
        // the field and the view agree.
        showBottomLine = ta.getBoolean(R.styleable.CustomBar_bar_ShowBottomLine,false);
        setShowBottomLine(showBottomLine);


        DensityUtil.init(getContext());
        // getDimensionPixelSize gives the attribute in whole pixels, or the 19dp default converted
        // by DensityUtil.dip2px.
        float titleTextSize = ta.getDimensionPixelSize(R.styleable.CustomBar_bar_TitleTextSize,DensityUtil.dip2px(19));
        System.out.println("getResources().getDimension(R.dimen.tab_txt_size):"+getResources().getDimension(R.dimen.tab_txt_size)+"|"+DensityUtil.dip2px(titleTextSize));
        // setTextSize(float) takes sp, so the pixel size is converted back with px2sp to keep it
        // from being scaled a second time.
        titleText.setTextSize(DensityUtil.px2sp(titleTextSize));
        //菜单文字
        final String MenuTitle = ta.getString(R.styleable.CustomBar_bar_MenuTitle);


        if(topButtonDraw!=null)
        {
            // A drawable passed to setCompoundDrawables is drawn within its bounds, so they are
            // set to its minimum size first.
            topButtonDraw.setBounds(0, 0, topButtonDraw.getMinimumWidth(), topButtonDraw.getMinimumHeight());
            topButton.setCompoundDrawables(topButtonDraw,null,null,null);
        }



        titleText.setTextColor(mainColor);

        // A missing or empty title leaves the layout's own title text in place.
        if ((title!=null) && (!title.equals("")))
        {
            setTitle(title);
        }

        // A menu title in the attributes turns the menu button into visible, text-only form;
        // without one the button keeps its layout visibility.
        if ((MenuTitle!=null) && (!MenuTitle.equals("")))
        {
            //当菜单有文字的时候，取消背景的展示。
            menuButton.setBackgroundDrawable(null);
            setMenuBtnVisible(true);
            setMenuButtonText(MenuTitle);
        }


        // The close button shares the title's color, black by default.
        closeButton.setTextColor(mainColor);

        // Only an Activity context gets a default back action here; any other context gets no
        // listener from this class until setTopButtonClickEvent sets one.
        if (getContext() instanceof Activity)
        {
            topButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)getContext()).onBackPressed();
                }
            });
        }
    }

    /**
     * Puts the buttons in their first state: the back button shown, the close, menu and image
     * buttons hidden, so the screen then shows the ones it uses.
     */
    public void initButtons() {
        setTopButtonVisible(true);
        setCloseButtonVisible(false);
        setMenuBtnVisible(false);
        setmImageBtn1Visiable(false);
        setmImageBtn2Visiable(false);
        setmImageBtn3Visiable(false);
    }

    public void showBottomLine()
    {
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void hideBottomLine()
    {
        bottomLine.setVisibility(GONE);
    }


    /**
     * 自定义的image button
     * @param resID
     */
    public void setmImageBtn1SrcCompat(int resID) {
        // Resources.getDrawable throws Resources.NotFoundException if resID names no drawable.
        imageBtn1.setImageDrawable(context.getResources().getDrawable(resID));
    }
    public void setmImageBtn2SrcCompat(int resID) {
        imageBtn2.setImageDrawable(context.getResources().getDrawable(resID));
    }
    public void setmImageBtn3SrcCompat(int resID) {
        imageBtn3.setImageDrawable(context.getResources().getDrawable(resID));
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
     */
    public void setmImageBtn1Visiable(boolean visiable) {
        if (visiable) {
            imageBtn1.setVisibility(VISIBLE);
        } else {
            imageBtn1.setVisibility(GONE);
        }
    }


    public void setmImageBtn2Visiable(boolean visiable) {
        if (visiable) {
            imageBtn2.setVisibility(VISIBLE);
        } else {
            imageBtn2.setVisibility(GONE);
        }
    }


    public void setmImageBtn3Visiable(boolean visiable) {
        if (visiable) {
            imageBtn3.setVisibility(VISIBLE);
        } else {
            imageBtn3.setVisibility(GONE);
        }
    }


    public ImageView getmImageBtn1() {
        return imageBtn1;
    }

    public ImageView getmImageBtn2() {
        return imageBtn2;
    }

    public ImageView getmImageBtn3() {
        return imageBtn3;
    }


    public void setTopButtonClickEvent(OnClickListener listener)
    {
        topButton.setOnClickListener(listener);
    }

    /**
     * Clears the background and the compound icon, so the back button shows only the text; the
     * bar_BackIcon drawable is not put back by any later call in this class.
     */
    public void setTopButtonText(String title)
    {
        topButton.setBackgroundDrawable(null);
        topButton.setCompoundDrawables(null,null,null,null);
        topButton.setText(title);
    }

    /**
     * Takes a Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setTopButtonVisible(Boolean visiable)
    {
        if (visiable)
            topButton.setVisibility(View.VISIBLE);
        else
            topButton.setVisibility(View.GONE);
    }

    public void setCloseButtonClickEvent(OnClickListener listener)
    {
        closeButton.setOnClickListener(listener);
    }

    public void setCloseButtonText(String title)
    {
        closeButton.setText(title);
    }

    public void setCloseButtonVisible(Boolean visiable)
    {
        if (visiable)
            closeButton.setVisibility(View.VISIBLE);
        else
            closeButton.setVisibility(View.GONE);
    }



    /**
     * Sets the same listener slot as setMenuClickListener, so whichever is called last wins.
     */
    public void setRadioCheckChangeEvent(OnClickListener listener)
    {
        // 设置监听器
        menuButton.setOnClickListener(listener);
    }

    public void setTitleClickListner(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    /**
     * Returns whatever the title view shows, including text set in the layout.
     */
    public String getTitle()
    {
        return titleText.getText().toString();
    }

    /**
     * Trims surrounding whitespace; a null title throws a NullPointerException.
     */
    public void setTitle(String title)
    {
        titleText.setText(title.trim());
    }

    public void setMenuBtnVisible(boolean isVisibel) {
        if (isVisibel) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    public RoundTextView getMenuButton() {
        return menuButton;
    }

    public void setMenuClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }


    /**
     * Removes any background first, so one set with setMenuButtonBackGround is lost; call that
     * afterwards to keep it.
     */
    public void setMenuButtonText(String title) {
        //设置文字之前，把背景清空
        menuButton.setBackgroundDrawable(null);

        menuButton.setText(title);
    }

    public void setMenuTextColor(int textColor) {
        menuButton.setTextColor(textColor);
    }

    public void setMenuButtonBackGround(int resBG) {
        menuButton.setBackgroundResource(resBG);
    }


    public void setMenuButtonBackGround(Drawable d) {
        menuButton.setBackgroundDrawable(d);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}

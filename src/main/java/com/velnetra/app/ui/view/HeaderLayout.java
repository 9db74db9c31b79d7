/*
 * Builds a reusable title bar by inflating one header layout into this LinearLayout and keeping
 * references to its left, middle and right areas. Callers set content through the setters (title,
 * icons, texts, visibility). They choose click behaviour separately with init(HeaderStyle), which
 * installs a click handler on one container area. Each handler forwards to a listener field that
 * is only read when the click happens. So a listener set before or after init(HeaderStyle) works
 * either way, but nothing fires until the matching style has been initialised.
 */
package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.UIHelper;

/****************************
 * @类型名称: HeaderLayout
 * @类型描述: 自定义通用标题栏布局
 * @功能描述:
 *****************************
 */
public class HeaderLayout extends LinearLayout {

    /**
     * Each value picks which container init(HeaderStyle) makes clickable and which listener field
     * it forwards to. RIGHT_TEXT and TITLE_RIGHT_IMAGEBUTTON both use the right container, so
     * whichever is initialised last owns its clicks.
     */
    public enum HeaderStyle {
        TITLE_LEFT_IMAGEBUTTON,
        TITLE_RIGHT_IMAGEBUTTON,
        RIGHT_TEXT,
        TITLE_LAYOUT
    }

    private LayoutInflater mInflater;
    /**
     * Root of the inflated header; findViewByHeaderId searches below it.
     */
    private View mHeader;

    // 头部左边布局容器
    private LinearLayout mLayoutLeftContainer;
    private ImageButton mIbLeftImageButton;
    // 头部右边布局容器
    private LinearLayout mLayoutRightContainer;
    private ImageButton mIbRightImageButton;
    // 头部中间布局容器
    private LinearLayout mLayoutTitleContainer;
    private HandyTextView mHtvSubTitle;
    private ImageButton mIbTitleImageButton;

    private HandyTextView mHtvRightText;
    private HandyTextView mHtvLeftText;

    /**
     * These stay null until their setter runs. Every click handler checks for null, so a click
     * with no listener does nothing.
     */
    private onLeftImageButtonClickListener mLeftImageButtonClickListener;
    private onRightImageButtonClickListener mRightImageButtonClickListener;
    private onRightTextClickListener mRightTextClickListener;
    private onTitleLayoutClickListener mOnTitleLayoutClickListener;

    /**
     * 添加点击搜索后的接口
     */
    public interface onSearchListener {
        void onSearch(EditText editText);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors build the same children, so a header declared in XML and one created
        // in code behave alike.
        init(context);
    }

    public HeaderLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化头布局面板
     *
     * @param context
     */
    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the inflated root's own layout_* attributes are not turned
        // into params, and addView gives it this LinearLayout's default params.
        mHeader = mInflater.inflate(R.layout.common_headerbar, null);
        addView(mHeader);
        // initViews must run after addView, because its findViewById lookups search this view's
        // children and would return null before the header is attached.
        initViews();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        // 左面的按钮
        mLayoutLeftContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_left_imagebuttonlayout);
        mIbLeftImageButton = (ImageButton) findViewByHeaderId(R.id.header_iv_left_imagebutton);
        // 右面的按钮
        mLayoutRightContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_right_imagebuttonlayout);
        mIbRightImageButton = (ImageButton) findViewByHeaderId(R.id.header_iv_right_imagebutton);
        // 中间的按钮（或者标题）
        mLayoutTitleContainer = (LinearLayout) findViewById(R.id.header_layout_title_container);
        mIbTitleImageButton = (ImageButton) findViewById(R.id.header_iv_title_imagebutton);
        // 子标题
        mHtvSubTitle = (HandyTextView) findViewById(R.id.header_htv_subtitle);
        // 右边的文字标题（取代右边的图标）
        mHtvRightText = (HandyTextView) findViewById(R.id.htv_righttext);
        mHtvLeftText = (HandyTextView) findViewById(R.id.htv_lefttext);
        // Both side texts start hidden. Only setLeftText, setRightText(text, listener) or
        // setRightTextDisplay(true) make them visible.
        mHtvLeftText.setVisibility(GONE);
        mHtvRightText.setVisibility(GONE);
        UIHelper.setFakeBoldText(mHtvSubTitle);
    }

    /**
     * 用来找到header下的控件
     *
     * @param id
     * @return
     */
    public View findViewByHeaderId(int id) {
        return mHeader.findViewById(id);
    }

    /**
     * 根据样式初始化标题栏的点击事件
     *
     * @param style
     */
    public void init(HeaderStyle style) {

        // Only wires click handling and changes no icons, text or visibility, so the setters are
        // still needed for content. A null style throws NullPointerException at this switch.
        switch (style) {
            // title + image button
            case TITLE_LEFT_IMAGEBUTTON:
                titleLeftImageButton();
                break;
            // title + right image button
            case TITLE_RIGHT_IMAGEBUTTON:
                titleRightImageButton();
                break;
            // 右边的文字
            case RIGHT_TEXT:
                RightText();
                break;

            case TITLE_LAYOUT:
                titleLayout();
                break;
            default:
                break;
        }
    }

    public void setDefaultTitle(CharSequence title) {
        // A null title hides the subtitle. A later non-null title sets the text but does not make
        // the subtitle visible again.
        if (title != null) {
            mHtvSubTitle.setText(title);
        } else {
            mHtvSubTitle.setVisibility(GONE);
        }
    }

    /**
     * 设置默认情况下的左右Image Button
     *
     * @param rightDrawId 右边图标
     * @param leftDrawId  左边图标
     */
    public void setDefaultImageButton(int rightDrawId, int leftDrawId) {
        // A resource id of 0 or less skips that side, so passing 0 for one side changes only the
        // other icon.
        if (null != mIbRightImageButton && rightDrawId > 0) {
            mIbRightImageButton.setImageResource(rightDrawId);
        }
        if (null != mIbLeftImageButton && leftDrawId > 0) {
            mIbLeftImageButton.setImageResource(leftDrawId);
        }
    }

    /**
     * 设置Title Layout
     */

    private void titleLayout() {
        // The whole title container is the touch target, not just the title image button inside
        // it.
        mLayoutTitleContainer.setFocusable(true);
        mLayoutTitleContainer.setClickable(true);
        mLayoutTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleLayoutClickListener != null) {
                    mOnTitleLayoutClickListener.onClick();
                }
            }
        });
    }

    /**
     * 设置左侧button click事件
     */
    private void titleLeftImageButton() {
        // Makes the whole left container the touch target, so taps anywhere in it reach the left
        // listener.
        mLayoutLeftContainer.setFocusable(true);
        mLayoutLeftContainer.setClickable(true);
        // 点击事件
        mLayoutLeftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftImageButtonClickListener != null) {
                    mLeftImageButtonClickListener.onClick();
                }
            }
        });
    }

    /**
     * 设置默认标题，跟左侧按钮
     *
     * @param title
     * @param drawId
     */
    public void setTitleLeftImageButton(CharSequence title, int drawId, onLeftImageButtonClickListener clickListener) {
        setDefaultTitle(title);
        // The listener is stored only when drawId is positive. With drawId 0 the title is still
        // set, but any earlier left listener stays in place. It fires only after
        // init(TITLE_LEFT_IMAGEBUTTON) has installed the container's handler.
        if (null != mIbLeftImageButton && drawId > 0) {
            mIbLeftImageButton.setImageResource(drawId);
            setOnLeftImageButtonClickListener(clickListener);
        }
    }

    /**
     * 设置右侧button click事件
     */
    private void titleRightImageButton() {
        // Shares the right container with RightText(), so installing this handler replaces that
        // one, and the other way round.
        mLayoutRightContainer.setFocusable(true);
        mLayoutRightContainer.setClickable(true);

        // 点击事件
        mLayoutRightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightImageButtonClickListener != null) {
                    mRightImageButtonClickListener.onClick();
                }
            }
        });
    }

    /**
     * 设置右侧文字click事件
     */
    private void RightText() {
        mLayoutRightContainer.setFocusable(true);
        mLayoutRightContainer.setClickable(true);

        // 点击事件
        mLayoutRightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightTextClickListener != null) {
                    mRightTextClickListener.onClick();
                }
            }
        });
    }

    /**
     * 设置默认标题，跟右侧按钮
     *
     * @param title
     * @param drawId
     */

    public void setTitleRightImageButton(CharSequence title, int drawId, onRightImageButtonClickListener clickListener) {
        setDefaultTitle(title);
        // As on the left side, a drawId of 0 or less leaves both the icon and the stored listener
        // unchanged. Clicks reach the listener only after init(TITLE_RIGHT_IMAGEBUTTON).
        if (null != mIbRightImageButton && drawId > 0) {
            mIbRightImageButton.setImageResource(drawId);
            setOnRightImageButtonClickListener(clickListener);
        }
    }

    /**
     * 设置右侧的文字（取代右侧按钮）
     *
     * @param rightText
     */
    public void setRightText(CharSequence rightText, onRightTextClickListener clickListener) {
        // Needs both views; if either is null nothing changes, including the listener. The right
        // icon is hidden so the text takes its place, and clicks reach the listener only after
        // init(RIGHT_TEXT).
        if (null != mHtvRightText && null != mIbRightImageButton) {
            mHtvRightText.setVisibility(VISIBLE);
            mIbRightImageButton.setVisibility(GONE);
            mHtvRightText.setText(rightText);
            setOnRightTextClickListener(clickListener);
        }
    }

    /**
     * 设置右侧的文字
     *
     * @param rightText
     */
    public void setRightText(CharSequence rightText) {
        if (null != mHtvRightText) {
            // Changes only the text; the view starts GONE and stays hidden unless another call has
            // made it visible.
            mHtvRightText.setText(rightText);
        }
    }

    /**
     * 设置左侧的文字
     *
     * @param leftText
     */
    public void setLeftText(CharSequence leftText) {
        if (null != mHtvLeftText) {
            // No click handler is installed for the left text anywhere in this class.
            mHtvLeftText.setText(leftText);
            mHtvLeftText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右侧的文字是否可以显示
     *
     * @param isFlag
     */
    public void setRightTextDisplay(boolean isFlag) {
        // Also toggles clickability of the whole right container, so hiding the text stops clicks
        // on the right area even when a right image button shares it. The image button's own
        // visibility is not touched.
        if (null != mHtvRightText) {
            if (isFlag) {
                mHtvRightText.setVisibility(VISIBLE);
                if (null != mLayoutRightContainer) {
                    mLayoutRightContainer.setClickable(true);
                }
            } else {
                mHtvRightText.setVisibility(GONE);
                if (null != mLayoutRightContainer) {
                    mLayoutRightContainer.setClickable(false);
                }
            }
        }
    }

    /**
     * 设置默认标题中间带图标
     *
     * @param rightDrawId
     */
    public void setTitleImageButton(int rightDrawId) {
        // Unlike the other icon setters, this one does not range-check the id, and it makes the
        // button visible on every call.
        if (null != mIbTitleImageButton) {
            mIbTitleImageButton.setVisibility(VISIBLE);
            mIbTitleImageButton.setImageResource(rightDrawId);
        }
    }

    /**
     * 设置中间标题区域是否显示
     *
     * @param isFlag true false
     */
    public void setmLayoutTitleContainerDisplay(boolean isFlag) {
        // GONE rather than INVISIBLE, so a hidden title area gives up its space in the layout.
        if (null != mLayoutTitleContainer) {
            if (isFlag) {
                mLayoutTitleContainer.setVisibility(VISIBLE);
            } else {
                mLayoutTitleContainer.setVisibility(GONE);
            }

        }
    }

    /**
     * Private, so the right-text listener can only be set through setRightText(text, listener).
     */
    private void setOnRightTextClickListener(onRightTextClickListener listener) {
        mRightTextClickListener = listener;
    }

    public void setOnLeftImageButtonClickListener(onLeftImageButtonClickListener listener) {
        mLeftImageButtonClickListener = listener;
    }

    public void setOnRightImageButtonClickListener(onRightImageButtonClickListener listener) {
        mRightImageButtonClickListener = listener;
    }

    public void setOnTitleLayoutClickListener(onTitleLayoutClickListener onTitleLayoutClickListener) {
        this.mOnTitleLayoutClickListener = onTitleLayoutClickListener;
    }


    public interface onLeftImageButtonClickListener {
        public void onClick();
    }

    public interface onRightImageButtonClickListener {
        public void onClick();
    }

    public interface onRightTextClickListener {
        public void onClick();
    }

    public interface onTitleLayoutClickListener {
        public void onClick();
    }

}

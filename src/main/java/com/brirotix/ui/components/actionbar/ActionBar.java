/*
 * Implements a toolbar view whose parts (navigation icon, title, subtitle, action buttons, tabs,
 * sidebar title, custom views, question-mark view, background, text colour, offset) are set
 * through setters, most of which record a bit in usedFeatures when given a non-default value. The
 * expected order is showDefaultState to clear the bits, then the screen's setter calls, then
 * reset, which restores each part whose bit is still clear and derives the bar's visibility from
 * the bits. Visibility is recomputed when the window's system UI flags change, which hides the bar
 * in fullscreen and animates the change once the bar has drawn. Clicks go to replaceable listeners
 * and to delegate, which the setters replace with no-op defaults when given null.
 */
package com.brirotix.ui.components.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brirotix.R;
import com.brirotix.navigation.ActionMenu;
import com.brirotix.ui.components.ActionBarTabsView;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.TabView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import unnamed.ActionMenuHelper;
import unnamed.ActionBarButton;
import unnamed.ContextColors;
import unnamed.CustomTypefaceSpan;
import unnamed.ItemViewFactory;
import unnamed.NoOpListener;
import unnamed.SelectionCallback;
import unnamed.ToolbarView;
import unnamed.TypefaceLoader;

public class ActionBar extends LinearLayout implements ToolbarView {

    /**
     * Shared no-op listeners, so the click handlers can call through without null checks.
     */
    public static final OnClickListener emptyClickListener = (v) -> {};
    public static final OnLongClickListener emptyLongClickListener = (v) -> false;

    public ViewGroup topContainer;
    public ActionBarTabsView tabsView;
    public TextView sidebarTitleView;
    public ImageButton navIconButton;
    public TextView titleView;
    public TextView subTitleView;
    public ActionMenu actionMenu;
    public View questionMarkView;

    /**
     * Colour of R.color.dark_gray; setTextColor counts only a different colour as a feature, and
     * reset falls back to this one.
     */
    public int defaultTextColor;
    /**
     * Set only in reset, from the feature bits; together with isLowProfile it decides whether the
     * bar is shown.
     */
    public boolean hasVisibleFeatures;
    public ItemViewFactory customLayout = null;

    public float offset = 0;
    public boolean autoHide = true;
    /**
     * Cleared on attach and set after the first dispatchDraw, so the first visibility change after
     * attaching happens without animation.
     */
    public boolean hasDrawn = false;
    /**
     * Starts at 0, so the first setBackgroundResource call with a nonzero id reaches super, and
     * later calls with the same id are skipped.
     */
    public int backgroundResId;
    /**
     * Bit flags recorded by addFeature since the last showDefaultState: 0x1 icon, 0x2 title, 0x4
     * action buttons, 0x8 tabs, 0x10 background, 0x20 text colour, 0x40 and 0x80 the two
     * sidebar-title setters, 0x100 custom layout, 0x200 offset, 0x400 subtitle, 0x800 question
     * mark.
     */
    public int usedFeatures = 0;
    public SelectionCallback delegate = NoOpListener.getInstance();
    public OnClickListener navigationBtnClickListener = emptyClickListener;
    public OnClickListener sidebarClickListener = emptyClickListener;
    public OnLongClickListener sidebarLongClickListener = emptyLongClickListener;

    public ActionMenuHelper menuHelper;

    /**
     * Index of the first child the custom layout added to topContainer and the number of children
     * it added, so removal takes out exactly those views.
     */
    public int customViewStart, customViewCount;

    public ActionBar(Context context) {
        super(context);
        initActionBar();
    }

    public ActionBar(Context context, AttributeSet atts) {
        super(context, atts);
        initActionBar();
    }

    public ActionBar(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        initActionBar();
    }

    /**
     * Inflation must come before findViews, and findViews before setupListeners, because the
     * listeners are attached to the views findViews looks up. A click on the bar itself goes to
     * onHomeClick.
     */
    private void initActionBar() {
        setOrientation(VERTICAL);
        setBaselineAligned(false);
        setWillNotDraw(false);
        setClickable(true);

        defaultTextColor = ContextColors.getColor(getContext(), R.color.dark_gray);

        inflate(getContext(), R.layout.action_bar, this);
        menuHelper = new ActionMenuHelper();

        findViews();
        setupListeners();

        setOnClickListener((v) -> onHomeClick(v));
    }

    private int getUsedFeatures() {
        return usedFeatures;
    }

    private void onSidebarClick(View v) {
        sidebarClickListener.onClick(v);
    }

    private boolean onSidebarLongClick(View v) {
        return sidebarLongClickListener.onLongClick(v);
    }

    private void onNavigationClick(View v) {
        navigationBtnClickListener.onClick(v);
    }

    /**
     * Passes the scroll-to-top id to the delegate's isChecked and does not use the result.
     */
    private void onHomeClick(View v) {
        if (delegate != null) {
            delegate.isChecked(R.id.action_bar_scroll_to_top);
        }
    }

    private void onTabClick(int position, View v) {
        delegate.selectPosition(position);
    }

    private void setSideBarViewsVisibility(int visibility) {
        sidebarTitleView.setVisibility(visibility);
    }

    /**
     * Clears every feature bit without touching the views, so the following reset restores every
     * part the caller does not set again.
     */
    @Override
    public void showDefaultState() {
        usedFeatures = 0;
    }

    public final void setupListeners() {
        sidebarTitleView.setOnClickListener((view) -> onSidebarClick(view));
        sidebarTitleView.setOnLongClickListener((view) -> onSidebarLongClick(view));
        navIconButton.setOnClickListener((view) -> onNavigationClick(view));
    }

    // Remembers which features were set since the last reset, as bit flags
    public final void addFeature(int feature) {
        usedFeatures = usedFeatures | feature;
    }

    /**
     * Marks that the bar has been on screen, which enables the show and hide animations.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        hasDrawn = true;
    }

    public final void findViews() {
        topContainer = (ViewGroup) findViewById(R.id.action_bar_top);
        tabsView = (ActionBarTabsView) findViewById(R.id.action_bar_tabs);
        sidebarTitleView = (TextView) findViewById(R.id.action_bar_sidebar_title);
        navIconButton = (ImageButton) findViewById(R.id.action_bar_nav_icon);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        subTitleView = (TextView) findViewById(R.id.action_bar_sub_title);
        actionMenu = (ActionMenu) findViewById(R.id.action_bar_menu);
        questionMarkView = findViewById(R.id.action_bar_question_mark);
    }

    /**
     * True when the window requests fullscreen system UI.
     */
    public final boolean isLowProfile() {
        return (this.getWindowSystemUiVisibility() & SYSTEM_UI_FLAG_FULLSCREEN) == SYSTEM_UI_FLAG_FULLSCREEN;
    }

    public boolean isMenuShown() {
        return menuHelper.isShowing();
    }

    @Override
    public SelectionCallback getDelegate() {
        return delegate;
    }

    @Override
    public OnClickListener getNavigationBtnClickListener() {
        return navigationBtnClickListener;
    }

    @Override
    public float getOffset() {
        return offset;
    }

    public CharSequence getSidebarTitle() {
        return sidebarTitleView.getText();
    }

    @Override
    public int getTabHeight() {
        return tabsView.getHeight();
    }

    /**
     * True when either sidebar-title setter was given a non-null title since the last
     * showDefaultState, which sets bit 0x40 or 0x80.
     */
    public boolean hasSidebarTitle() {
        return (getUsedFeatures() & 0xC0) != 0;
    }

    /**
     * Re-evaluates visibility against the window's current flags on every attach; hasDrawn is
     * cleared first, so this evaluation does not animate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        hasDrawn = false;
        onWindowSystemUiVisibilityChanged(getWindowSystemUiVisibility());
    }

    /**
     * Ignores the passed flags and re-reads them through isBarVisible. Nothing happens unless the
     * visibility changes: with autoHide the view is shown or hidden, animated once it has drawn,
     * and the delegate hears the low-profile state even when autoHide is off.
     */
    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        int visibility = isBarVisible() ? View.VISIBLE : View.GONE;
        if (getVisibility() != visibility) {
            if (autoHide) {
                if (hasDrawn) {
                    int resId = visibility == View.VISIBLE ? R.anim.top_panel_enter : R.anim.top_panel_exit;
                    startAnimation(AnimationUtils.loadAnimation(getContext(), resId));
                }

                setVisibility(visibility);
            }

            delegate.setAllSelected(isLowProfile());
        }
    }

    /**
     * Each call below passes a value that its setter treats as default, so none of them sets a
     * bit, and the bits stay as the screen left them. Example: after showDefaultState and
     * setTitle(text) only 0x2 is set, so the title stays while the icon, menu, tabs, custom layout
     * and the rest are cleared, and the bar is visible unless the window is fullscreen.
     */
    @Override
    public void reset() {
        int usedFeatures = getUsedFeatures();
        if ((usedFeatures & 0x1) == 0) {
            setNavigationIcon(0);
        }

        if ((usedFeatures & 0x2) == 0) {
            setTitle(null);
        }

        if ((usedFeatures & 0x400) == 0) {
            setSubTitle(null);
        }

        if ((usedFeatures & 0x4) == 0) {
            setActionButtons();
        }

        if ((usedFeatures & 0x8) == 0) {
            setTabsVisible(false);
        }

        if ((usedFeatures & 0x10) == 0) {
            setBackgroundResource(R.drawable.default_action_bar_background);
        }

        if ((usedFeatures & 0x20) == 0) {
            setTextColor(defaultTextColor);
        }

        if ((usedFeatures & 0x100) == 0) {
            setCustomLayout(null);
        }

        if ((usedFeatures & 0x200) == 0) {
            setOffset(0);
        }

        if ((usedFeatures & 0x800) == 0) {
            setQuestionMarkVisible(false, null);
        }

        // Nav icon, title, menu, tabs, sidebar titles and custom layout make the bar visible
        hasVisibleFeatures = (usedFeatures & 0x1CF) != 0;
        setVisibility(isBarVisible() ? View.VISIBLE : View.GONE);

        setSideBarViewsVisibility(hasSidebarTitle() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionButtons(ActionBarButton... actionButtons) {
        // Null or no arguments clear and hide the menu; anything else counts as the 0x4 feature.
        boolean hideMenuButton = actionButtons == null || actionButtons.length == 0;

        if (hideMenuButton) {
            actionMenu.reset();
        } else {
            addFeature(0x4);

            actionMenu.setActionButtons(actionButtons);
        }

        actionMenu.setVisibility(hideMenuButton ? View.GONE : View.VISIBLE);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Only a non-default background counts as a feature, so reset can restore the default
        // without marking it.
        if (resId != R.drawable.default_action_bar_background) {
            addFeature(0x10);
        }

        if (backgroundResId != resId) {
            backgroundResId = resId;

            super.setBackgroundResource(resId);
        }
    }

    public void setBadgeCount(int tabId, int newCount) {
        TabView tab = (TabView) tabsView.findViewById(tabId);
        if (tab != null) {
            tab.setBadge(newCount);
        }
    }

    /**
     * Marks 0x100 even when the same provider is set again, so reset keeps it. Otherwise the old
     * provider's views are removed by their recorded range, and the new provider's views are
     * counted from the child count before and after creation. createView may return topContainer
     * itself, which is then not added again. Example: 3 children before and 5 after give start 3
     * and count 2. Setting null removes those views and calls onItemClicked(200) on the old
     * provider.
     */
    @Override
    public void setCustomLayout(ItemViewFactory itemViewProvider) {
        if (itemViewProvider != null) {
            addFeature(0x100);

            if (customLayout == itemViewProvider) {
                return;
            }

            if (customLayout != null) {
                topContainer.removeViews(customViewStart, customViewCount);
            }

            customLayout = itemViewProvider;

            customViewStart = topContainer.getChildCount();
            View v = customLayout.createView(LayoutInflater.from(getContext()), topContainer);
            if (v != topContainer) {
                topContainer.addView(v);
            }
            customViewCount = topContainer.getChildCount() - customViewStart;
            customLayout.onViewAttached(v);
            customLayout.onItemRemoved(200L);
        } else if (customLayout != null) {
            topContainer.removeViews(customViewStart, customViewCount);
            customLayout.onItemClicked(200L);
            customLayout = null;
        }
    }

    @Override
    public void setDelegate(SelectionCallback delegateListener) {
        delegate = delegateListener == null ? NoOpListener.getInstance() : delegateListener;
    }

    @Override
    public void setNavigationBtnClickListener(OnClickListener listener) {
        navigationBtnClickListener = listener == null ? emptyClickListener : listener;
    }

    @Override
    public void setNavigationIcon(int resId) {
        setNavigationIcon(resId, R.color.dark_gray);
    }

    /**
     * The whole bar moves up by offset while topContainer moves back down by offset times the
     * share of the bar height below its bottom edge. Example: height 200, topContainer bottom 120
     * and offset 50 give scale 0.4, so topContainer moves down 20 and ends 30 px higher. Before
     * layout the height is 0 and topContainer is not moved.
     */
    @Override
    public void setOffset(float offset) {
        if (offset != 0) {
            addFeature(0x200);
        }

        if (this.offset != offset) {
            this.offset = offset;

            setTranslationY(-offset);

            int height = getHeight();
            float scale = height != 0 ? 1 - (float) topContainer.getBottom() / height : 0;
            topContainer.setTranslationY(offset * scale);
        }
    }

    @Override
    public void setQuestionMarkVisible(boolean visible, OnClickListener clickListener) {
        if (visible) {
            addFeature(0x800);
        }
        questionMarkView.setVisibility(visible ? View.VISIBLE : View.GONE);
        questionMarkView.setOnClickListener(clickListener);
    }

    @Override
    public void setSideBarMiTitle(CharSequence title) {
        if (title != null) {
            addFeature(0x40);

            // The typeface TypefaceLoader returns for 101 covers only the first two characters of
            // the title, and the rest keeps the view's font.
            Typeface typeface = TypefaceLoader.getTypeface(getResources(), 101);
            SpannableStringBuilder sp = new SpannableStringBuilder(title);
            sp.setSpan(new CustomTypefaceSpan(typeface), 0, 2, 0);

            sidebarTitleView.setText(sp);
        } else {
            // Clears the text without recording a feature.
            sidebarTitleView.setText("");
        }
    }

    @Override
    public void setSideBarTitle(CharSequence title) {
        if (title != null) {
            addFeature(0x80);
        }

        sidebarTitleView.setText(title);
    }

    public void setSidebarClickListener(OnClickListener listener) {
        sidebarClickListener = listener == null ? emptyClickListener : listener;
    }

    @Override
    public void setSidebarLongClickListener(OnLongClickListener listener) {
        sidebarLongClickListener = listener == null ? emptyLongClickListener : listener;
    }

    @Override
    public void setSubTitle(Text subTitle) {
        if (subTitle != null) {
            addFeature(0x400);
        }
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(subTitle == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Assigns ids by position to tabs that already exist and ignores extra ids. setTabNames resets
     * ids to NO_ID, so ids must be set after the names, and setBadgeCount finds tabs by these ids.
     */
    @Override
    public void setTabIds(int... ids) {
        for (int i = 0, n = ids.length; i < n; i++) {
            FrameLayout tab = tabsView.getTab(i);
            if (tab != null) {
                tab.setId(ids[i]);
            }
        }
    }

    @Override
    public void setTabIndicatorPosition(float position) {
        tabsView.setIndicatorPosition(position);
    }

    /**
     * Loops over the larger of the existing tab count and the name count, so leftover tabs are
     * hidden rather than removed. New tabs get a click listener bound to their index, and every
     * tab's id and badge are reset. Example: 3 tabs and 2 names show tabs 0 and 1 and hide tab 2.
     */
    @Override
    public void setTabNames(String... tabNames) {
        int count = Math.max(tabsView.getTabCount(), tabNames.length);

        for (int i = 0; i < count; i++) {
            TabView tab = tabsView.getTab(i);

            if (tab == null) {
                tab = tabsView.addTab();
                int index = i;
                tab.setOnClickListener((v) -> onTabClick(index, v));
            }

            tab.setId(View.NO_ID);
            tab.setVisibility(i < tabNames.length ? View.VISIBLE : View.GONE);
            tab.setBadge(0);
            if (i < tabNames.length) {
                tab.setTitle(tabNames[i]);
            }
        }
    }

    @Override
    public void setTabsVisible(boolean visible) {
        if (visible) {
            addFeature(0x8);
        }
        tabsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTextColor(int textColor) {
        if (textColor != defaultTextColor) {
            addFeature(0x20);
        }

        titleView.setTextColor(textColor);
    }

    @Override
    public void setTitle(int titleResId) {
        if (titleResId != 0) {
            addFeature(0x2);
        }

        // A resource id of 0 hides the title and counts as no title.
        titleView.setText(titleResId != 0 ? Text.ofResource(titleResId) : null);
        titleView.setVisibility(titleResId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The bar shows only when some visible feature was kept at the last reset and the window is
     * not fullscreen.
     */
    public final boolean isBarVisible() {
        return hasVisibleFeatures && !isLowProfile();
    }

    public void showMenu(Runnable onCompleteListener) {
        menuHelper.show(getContext(), onCompleteListener, sidebarTitleView);
    }

    public void hideMenu() {
        menuHelper.hide(getContext(), sidebarTitleView);
    }

    /**
     * A nonzero base2 is read as a colour resource for the icon tint, and 0 removes the tint. The
     * button's background is cleared every time, and the button is hidden when resId is 0.
     */
    @Override
    public void setNavigationIcon(int resId, int base2) {
        if (resId != 0) {
            addFeature(0x1);
        }

        navIconButton.setImageResource(resId);
        navIconButton.setImageTintList(base2 != 0 ? ContextColors.getColorStateList(getContext(), base2) : null);
        navIconButton.setBackground(null);
        navIconButton.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(Text title) {
        if (title != null) {
            addFeature(0x2);
        }

        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }
}

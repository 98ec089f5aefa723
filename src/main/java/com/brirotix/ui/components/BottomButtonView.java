/*
 * A bottom action button that inflates a title and a progress bar from a layout resource, sets a
 * green drawable background and shows an initial title read from its styleable. Text from
 * TextReceiver or setTitle goes to the title view, and disabling the button dims that title.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import unnamed.ContentTypeStyleables;
import unnamed.ContextColors;
import unnamed.TextReceiver;
import unnamed.AppViewUtils;

public class BottomButtonView extends RelativeLayout implements TextReceiver{

    public TextView titleView;
    public android.widget.ProgressBar progressView;

    public BottomButtonView(Context context) {
        super(context);
        initView(context, null);
    }

    public BottomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BottomButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public final void bindViews() {
        titleView = (TextView) AppViewUtils.findChildView(this, R.id.bottom_btn_title);
        progressView = (android.widget.ProgressBar) AppViewUtils.findChildView(this, R.id.bottom_btn_progress);
    }

    public void setProgressVisible(boolean progressVisible) {
        // GONE takes the progress bar out of layout rather than just hiding it.
        progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(Text title) {
        titleView.setText(title);
    }

    public final void initView(Context context, AttributeSet attrs) {
        final TypedArray attributes = getContext().getTheme()
                .obtainStyledAttributes(attrs, ContentTypeStyleables.BottomButtonView, 0, 0);
        String titleString;
        try {
            // Reads the first styleable attribute, which is null when unset. recycle in finally
            // releases the array even if reading throws.
            titleString = attributes.getString(0);
        } finally {
            attributes.recycle();
        }
        // Inflation must come first because bindViews looks up the inflated children, and the
        // background and title calls below rely on those references.
        BottomButtonView.inflate(context, R.layout.v_bottom_btn, this);
        bindViews();
        setBackground(ContextColors.getDrawable(context, R.drawable.green_bottom_btn));
        titleView.setTextString(titleString);
    }

    @Override
    public void setText(Text text) {
        titleView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the title is dimmed, to 40% when disabled; the background and progress bar keep
        // their alpha.
        titleView.setAlpha(enabled ? 1 : 0.4f);
    }

}

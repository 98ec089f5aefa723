/*
 * Shows string tags as text views, built on AbstractTagsLayout. Its inherited settings are read
 * from XML attributes at construction. Each tag gets horizontal padding of 7.5dp converted to
 * pixels. The manage view is restyled green with its own background, and its clicks go to the
 * manage-tags listener. The overflow view shows the hidden count with narrow padding and no
 * background.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.ContentTypeStyleables;
import unnamed.ContextColors;
import unnamed.Utilities;

public class TagsLayout extends AbstractTagsLayout<String, TextView> {

  public interface OnManageTagsClickListener {
    void onManageTagsClick(TagsLayout view);
  }

  public int tagLayoutResId = 0;

  public OnManageTagsClickListener manageTagsClickListener;

  public TagsLayout(Context context) {
    super(context);
    // With no attributes, the code defaults stay, including a tag layout of 0.
    readAttributes(null);
  }

  public TagsLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  public TagsLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs);
  }

  /**
   * Reads styleable indices 0 to 3 into the tag layout and the inherited visible count, width
   * ratio and manageable flag, using -1, 1.0 and false when they are absent. The array is recycled
   * afterwards.
   */
  public final void readAttributes(AttributeSet attrs) {
    if (attrs != null) {
      final TypedArray tarr = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.TagsLayout, 0, 0);
      tagLayoutResId = tarr.getResourceId(0, 0);
      maxVisibleCount = tarr.getInteger(2, -1);
      widthRatio = tarr.getFraction(3, 1, 1, 1.0f);
      manageable = tarr.getBoolean(1, false);
      tarr.recycle();
    }
  }

  public void setManageTagsClickListener(OnManageTagsClickListener listener) {
    manageTagsClickListener = listener;
  }

  @Override
  public int getTagLayout() {
    return tagLayoutResId;
  }

  @Override
  public void bindTagData(TextView tagView, String text) {
    final int padding = Utilities.dpToPx(getResources(), 7.5f);
    tagView.setPadding(padding, 0, padding, 0);
    tagView.setText(text);
  }

  @Override
  public void setupTagView(TextView tagView) {
    tagView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read when the click happens, so it can be set or changed after the view
        // is set up.
        if (manageTagsClickListener != null) {
          manageTagsClickListener.onManageTagsClick(TagsLayout.this);
        }
      }
    });
    final int padding = Utilities.dpToPx(getResources(), 7.5f);
    tagView.setPadding(padding, 0, padding, 0);
    tagView.setText(R.string.manage_tags);
    tagView.setBackgroundResource(R.drawable.manage_tags);
    tagView.setTextColor(ContextColors.getColor(getContext(), R.color.green));
  }

  @Override
  public void setupMoreView(TextView tagView, int moreCount) {
    final int padding = Utilities.dpToPx(getResources(), 2);
    tagView.setPadding(padding, 0, padding, 0);
    tagView.setText(getResources().getString(R.string.tag_layout_more, moreCount));
    // Resource 0 removes any background the inflated layout gave the view.
    tagView.setBackgroundResource(0);
  }
}

/*
 * Exposes the generated BaseTextView attribute array and its seven drawable attribute indexes as
 * constants, so code that reads a TypedArray obtained with this array can look each attribute up
 * by these names.
 */
package unnamed;

import com.brirotix.R;

/**
 * The compound drawable attributes that BaseTextView reads: the generated R.styleable array and
 * the index of each attribute in it.
 */
public final class BaseTextViewStyleables {
  /**
   * This is the same array object as the generated one, not a copy, so changing its elements also
   * changes R.styleable.BaseTextView.
   */
  public static final int[] BaseTextView = R.styleable.BaseTextView;
  public static final int BaseTextView_android_drawableBottom = R.styleable.BaseTextView_android_drawableBottom;
  public static final int BaseTextView_android_drawableEnd = R.styleable.BaseTextView_android_drawableEnd;
  public static final int BaseTextView_android_drawableLeft = R.styleable.BaseTextView_android_drawableLeft;
  public static final int BaseTextView_android_drawableRight = R.styleable.BaseTextView_android_drawableRight;
  public static final int BaseTextView_android_drawableStart = R.styleable.BaseTextView_android_drawableStart;
  public static final int BaseTextView_android_drawableTint = R.styleable.BaseTextView_android_drawableTint;
  public static final int BaseTextView_android_drawableTop = R.styleable.BaseTextView_android_drawableTop;
}

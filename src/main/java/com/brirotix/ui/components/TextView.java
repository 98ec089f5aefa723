package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;

import com.brirotix.util.text.Text;

import unnamed.ContentTypeStyleables;
import unnamed.CustomTagHandler;
import unnamed.HtmlEscaper;
import unnamed.HtmlTagHandler;
import unnamed.HtmlTextParser;
import unnamed.NullSafe;
import unnamed.OnboardingStringKey;
import unnamed.NullSafeStrings;
import unnamed.TextReceiver;
import unnamed.TypefaceLoader;
import unnamed.AppViewUtils;

/**
 * Wrapper over the native TextView.
 *
 * Adds the possibility to set a plural message, a simple string message and an HTML string message.
 */
public class TextView extends BaseTextView implements TextReceiver {

  /**
   * Span marking a range of text that may be ellipsized to make the text fit.
   */
  public static class EllipsizeMarker {
  }

  /**
   * Lets property animators drive the text color. Setting a null value throws on unboxing.
   */
  public final static Property<TextView, Integer> TEXT_COLOR_PROPERTY = new Property<TextView, Integer>(int.class, "textColor") {
    @Override
    public Integer get(TextView view) {
      return view.getCurrentTextColor();
    }

    @Override
    public void set(TextView view, Integer value) {
      view.setTextColor(value.intValue());
    }
  };

  /**
   * Marker span laid over the whole ellipsized text. getText() recognises it to hand back the text
   * from before ellipsizing.
   */
  public final Object spanKey = new Object();

  public Text remoteText;

  public CharSequence originalText = null;

  /**
   * These fields record the source of the current text. Each setter compares against them and
   * skips setting text again when the source is unchanged. A setter also resets the fields that
   * belong to other sources.
   */
  public CharSequence customText = null;
  public int resId = 0;
  public int pluralResId = 0;
  public int quantity = 0;
  public Object[] formatArgs = null;

  public boolean htmlMode;

  public HtmlTagHandler tagHandler = null;

  public static final HtmlTagHandler DEFAULT_TAG_HANDLER = new CustomTagHandler(tag -> {
    switch (tag) {
      case "em":
        return new StyleSpan(Typeface.BOLD);
      case "i":
        return new StyleSpan(Typeface.ITALIC);
      case "u":
        return new UnderlineSpan();
      default:
        return null;
    }
  });

  public TextView(Context context) {
    this(context, null);
  }

  public TextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AppViewUtils.applyAttributes(this, attrs, defStyleAttr);
  }

  /**
   * Sets the HTML text of this label with a string from the resources.
   * Arguments other than numbers and booleans are HTML-escaped before formatting.
   * @param resId String resource identifier.
   * @param args Arguments to be applied to the localized format string.
   */
  public void setStringHtml(int resId, Object... args) {
    if (this.resId != resId || !argsEqual(formatArgs, args) || pluralResId != 0 || customText != null || !htmlMode) {
      this.resId = resId;
      formatArgs = args;
      pluralResId = 0;
      customText = null;
      htmlMode = true;
      remoteText = null;
      if (resId != 0) {
        // The arguments are escaped before formatting, so their content is not parsed as markup. A
        // resId of 0 clears the text instead.
        super.setText(fromHtml(getResources().getString(resId, escapeArgs(args))));
      } else {
        super.setText(null);
      }
    }
  }

  /**
   * Sets the HTML text of this label from an HTML string.
   * @param html HTML string, or null to clear the text.
   */
  public void setStringHtml(String html) {
    if (!NullSafeStrings.areEqual(customText, html) || resId != 0 || !argsEqual(formatArgs, formatArgs) || pluralResId != 0 || !htmlMode) {
      customText = html;
      remoteText = null;
      formatArgs = null;
      pluralResId = 0;
      htmlMode = true;
      if (html != null) {
        super.setText(fromHtml(html));
      } else {
        super.setText(null);
      }
    }
  }

  /**
   * Sets the text of this label with a string from the resources.
   * @param resId String resource identifier.
   * @param args Arguments to be applied to the localized format string.
   */
  public void setString(int resId, Object... args) {
    if (this.resId != resId || !argsEqual(formatArgs, args) || pluralResId != 0 || customText != null || htmlMode) {
      this.resId = resId;
      formatArgs = args;
      pluralResId = 0;
      customText = null;
      htmlMode = false;
      remoteText = null;
      if (resId != 0) {
        super.setText(getResources().getString(resId, args));
      } else {
        super.setText(null);
      }
    }
  }

  /**
   * Sets the text of this label with a plural string from the resources.
   * @param resId String resource identifier.
   * @param quantity The amount of plurals.
   * @param args Arguments to be applied to the localized format string.
   */
  public void setPlural(int resId, int quantity, Object... args) {
    if (pluralResId != resId || this.quantity != quantity || !argsEqual(formatArgs, args) || this.resId != 0 || customText != null || htmlMode) {
      pluralResId = resId;
      this.quantity = quantity;
      formatArgs = args;
      this.resId = 0;
      customText = null;
      htmlMode = false;
      remoteText = null;
      if (resId != 0) {
        // The quantity picks the plural form, and the args fill in its format placeholders. These
        // may also use the quantity.
        super.setText(getResources().getQuantityString(resId, quantity, args));
      } else {
        super.setText(null);
      }
    }
  }

  /**
   * Sets the HTML text of this label with a plural string from the resources.
   * @param resId String resource identifier.
   * @param quantity The amount of plurals.
   * @param args Arguments to be applied to the localized format string.
   */
  public void setPluralHtml(int resId, int quantity, Object... args) {
    if (pluralResId != resId || this.quantity != quantity || !argsEqual(formatArgs, args) || this.resId != 0 || customText != null || !htmlMode) {
      pluralResId = resId;
      this.quantity = quantity;
      formatArgs = args;
      this.resId = 0;
      customText = null;
      htmlMode = true;
      remoteText = null;
      if (resId != 0) {
        super.setText(fromHtml(getResources().getQuantityString(resId, quantity, args)));
      } else {
        super.setText(null);
      }
    }
  }

  /**
   * Returns a copy of the arguments in which every value other than null, booleans and numbers is HTML-escaped.
   */
  public final Object[] escapeArgs(Object[] args) {
    // Null passes through as null. Null elements, booleans and numbers are copied as they are, and
    // everything else goes through its string form.
    if (args == null) {
      return null;
    }
    Object[] escapedArgs = new Object[args.length];
    for (int i = 0, length = args.length; i < length; i++) {
      final Object arg = args[i];
      if (arg == null || arg instanceof Boolean || arg instanceof Number) {
        escapedArgs[i] = arg;
      } else {
        escapedArgs[i] = HtmlEscaper.escape(arg.toString());
      }
    }
    return escapedArgs;
  }

  /**
   * Returns a spannable string from an HTML source.
   * @param html The HTML source.
   * @return The parsed text.
   */
  public final CharSequence fromHtml(String html) {
    final HtmlTagHandler tagHandler = this.tagHandler != null ? this.tagHandler : DEFAULT_TAG_HANDLER;
    return new HtmlTextParser(html, tagHandler).toSpanned();
  }

  /**
   * Sets the custom tag handler for the html text when HTML is set into this view.
   * If null, the default tag handler is used.
   * @param tagHandler Tag handler to use when getting the string.
   */
  public void setTagHandler(HtmlTagHandler tagHandler) {
    this.tagHandler = tagHandler;
  }

  /**
   * A null array and an empty array count as equal. Elements are compared position by position, by
   * reference and then with equals().
   */
  public static boolean argsEqual(Object[] args1, Object[] args2) {
    final int args1Length = (args1 != null) ? args1.length : 0;
    final int args2Length = (args2 != null) ? args2.length : 0;
    if (args1Length != args2Length) {
      return false;
    } else if (args1Length == 0) {
      return true;
    }
    for (int i = 0; i < args1Length; i++) {
      final Object o1 = args1[i];
      final Object o2 = args2[i];
      if (o1 != o2 && (o1 == null || !o1.equals(o2))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets the text of this label with a string from the resources without any format modifiers.
   * @param resId String resource identifier.
   */
  public void setTextResource(int resId) {
    setString(resId);
  }

  /**
   * Sets the text of this label with a custom string. The string must already have string resources applied.
   * @param text Resolved text string.
   */
  public void setTextString(CharSequence text) {
    if (!NullSafeStrings.areEqual(customText, text) || resId != 0 || pluralResId != 0 || htmlMode) {
      customText = text;
      remoteText = null;
      resId = 0;
      pluralResId = 0;
      quantity = 0;
      formatArgs = null;
      htmlMode = false;
      super.setText(text);
    }
  }

  /**
   * Sets the text of this label from a text holder, resolved with the current tag handler.
   * @param text The text holder to assign to this label, or null to clear the text.
   */
  @Override
  public void setText(Text text) {
    // The Text is resolved with this view's tag handler, or the default one when none is set.
    if (!NullSafe.equalsSafe(remoteText, text)) { // Avoid expensive resolution in setText() if the text has not changed.
      remoteText = text;
      final CharSequence finalText = text != null ? text.resolve(getContext(), tagHandler != null ? tagHandler : DEFAULT_TAG_HANDLER) : null;
      setText(finalText);
    }
  }

  public void setRemoteConfigString(OnboardingStringKey key) {
    setRemoteConfigString(key, false);
  }

  /**
   * Sets the remote config string for the given key into this view, optionally as HTML.
   * @param key Key to resolve.
   * @param asHtml Whether to resolve the string as an HTML string.
   */
  public void setRemoteConfigString(OnboardingStringKey key, boolean asHtml) {
    final Text text = Text.ofRemoteConfig(key);
    setText(asHtml ? text.asHtml() : text);
  }

  @Override
  public CharSequence getText() {
    final CharSequence superText = super.getText();
    // While the shown text still carries spanKey from index 0, the text from before ellipsizing is
    // returned. Callers and repeated measure passes then see the full text, not the shortened one.
    if (originalText != null && superText instanceof Spanned && ((Spanned)superText).getSpanStart(spanKey) == 0) {
      return originalText;
    } else {
      return superText;
    }
  }

  @Override
  public void setTextAppearance(Context context, int resid) {
    super.setTextAppearance(context, resid);
    final TypedArray tarr = context.obtainStyledAttributes(resid, ContentTypeStyleables.View);
    // -1 means the appearance defines no typeface, so the current one is kept.
    final int typefaceId = tarr.getInteger(8, -1);
    if (typefaceId >= 0) {
      TypefaceLoader.applyTypeface(this, typefaceId);
    }
    tarr.recycle();
  }

  /**
   * AT_MOST 400 with a max width of 300 and compound padding 16 on each side gives 268. An
   * UNSPECIFIED spec starts from Integer.MAX_VALUE, which ellipsizeToFit later rejects.
   */
  public final int availableWidth(int widthMeasureSpec) {
    int available = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : Integer.MAX_VALUE;
    if (getMaxWidth() != -1) {
      available = Math.min(getMaxWidth(), available);
    }
    return available - getCompoundPaddingLeft() - getCompoundPaddingRight();
  }

  public final int availableHeight(int heightMeasureSpec) {
    int available = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) : Integer.MAX_VALUE;
    if (getMaxHeight() != -1) {
      available = Math.min(getMaxHeight(), available);
    }
    return available - getCompoundPaddingTop() - getCompoundPaddingBottom();
  }

  /**
   * Replaces the text of each marked range after the given offset with an ellipsis character.
   * @param sequence The original sequence of characters of this text view.
   * @param starts Start indices of the marked ranges.
   * @param ends End indices of the marked ranges.
   * @param offset Number of characters kept at the start of each range.
   * @return The ellipsized sequence of characters.
   */
  public final SpannableStringBuilder ellipsize(CharSequence sequence, int[] starts, int[] ends, int offset) {
    // Indices refer to the original sequence. Each replacement shrinks the builder, so later
    // ranges are shifted by totalRemovedChars, which relies on ranges arriving in text order
    // without overlap.
    final SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
    int totalRemovedChars = 0;
    for (int i = 0; i < starts.length; i++) {
      int ellipsizeStart = starts[i] + offset;
      final int ellipsizeEnd = ends[i];
      if (ellipsizeStart < ellipsizeEnd) {
        final char ellipsizeChar = '\u2026'; // Ellipsis character.
        // While the character right before the cut is a space, move the cut back by one.
        while (ellipsizeStart - 1 >= starts[i] && Character.isSpaceChar(sequence.charAt(ellipsizeStart - 1))) {
          ellipsizeStart--;
        }
        builder.replace(ellipsizeStart - totalRemovedChars, ellipsizeEnd - totalRemovedChars, new String(new char[] {ellipsizeChar}));
        // Each range of n characters becomes one ellipsis. A range from 10 to 20 removes 9
        // characters.
        totalRemovedChars += (ellipsizeEnd - ellipsizeStart) - 1;
      }
    }
    return builder;
  }

  /**
   * Checks whether the sequence of characters provided fits within the available width/height.
   * @param sequence The sequence of characters to measure.
   * @param availableWidth The available width.
   * @param availableHeight The available height.
   * @return True if the sequence of characters fits within the sizing bounds.
   */
  public final boolean fitsWithin(CharSequence sequence, int availableWidth, int availableHeight) {
    // A max line count of -1 means no line limit applies.
    final StaticLayout layout = new StaticLayout(sequence, getPaint(), availableWidth, getLayoutAlignment(), getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    return layout.getHeight() <= availableHeight && (getMaxLines() == -1 || layout.getLineCount() <= getMaxLines());
  }

  private Layout.Alignment getLayoutAlignment() {
    switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.CENTER_HORIZONTAL:
        return Layout.Alignment.ALIGN_CENTER;
      case Gravity.RIGHT:
        return Layout.Alignment.ALIGN_OPPOSITE;
      default:
        return Layout.Alignment.ALIGN_NORMAL;
    }
  }

  /**
   * Ellipsizes the text to fit into the measured size.
   * @param widthMeasureSpec Specification of measured width.
   * @param heightMeasureSpec Specification of measured height.
   */
  public final void ellipsizeToFit(int widthMeasureSpec, int heightMeasureSpec) {
    CharSequence sequence = getText();

    if (!(sequence instanceof Spanned)) {
      return; // Not a spannable string, so most likely no ellipsize marker to hunt.
    }

    final int availableWidth = availableWidth(widthMeasureSpec);
    final int availableHeight = availableHeight(heightMeasureSpec);

    final boolean validWidth = availableWidth > 0 && availableWidth < Integer.MAX_VALUE;
    // With a max line count, an unbounded height still works, because fitsWithin also checks the
    // line count.
    final boolean validHeight = (availableHeight > 0 && availableHeight < Integer.MAX_VALUE) || getMaxLines() != -1;
    if (!(validWidth && validHeight)) {
      return; // Need a valid measured width/height in order to perform the ellipsize.
    }

    final Spanned spannable = (Spanned)sequence;
    final EllipsizeMarker[] markers = spannable.getSpans(0, sequence.length(), EllipsizeMarker.class);
    final int markersCount = (markers != null) ? markers.length : 0;
    if (markersCount == 0) {
      return;
    }

    final int[] ellipsizeStarts = new int[markersCount];
    final int[] ellipsizeEnds = new int[markersCount];
    for (int i = 0; i < markersCount; i++) {
      ellipsizeStarts[i] = spannable.getSpanStart(markers[i]);
      ellipsizeEnds[i] = spannable.getSpanEnd(markers[i]);
    }

    // The offset is the number of characters kept per range, from 0 up to the longest range.
    // Ranges of 5 and 12 characters search 0 to 12.
    int lowOffset = 0;
    int highOffset = 0;
    for (int i = 0; i < markersCount; i++) {
      highOffset = Math.max(highOffset, ellipsizeEnds[i] - ellipsizeStarts[i]);
    }

    // Binary search for the largest offset whose ellipsized text still fits.
    SpannableStringBuilder lowBoundSequence = null;
    SpannableStringBuilder highBoundSequence = null;
    // Each step builds a candidate and measures it with a new StaticLayout, so a search costs
    // about log2 of the longest range plus one layouts.
    while (lowOffset <= highOffset) {
      final int mid = (lowOffset + highOffset) / 2;
      final SpannableStringBuilder candidate = ellipsize(sequence, ellipsizeStarts, ellipsizeEnds, mid);
      if (fitsWithin(candidate, availableWidth, availableHeight)) {
        lowOffset = mid + 1;
        lowBoundSequence = candidate;
      } else {
        highOffset = mid - 1;
        highBoundSequence = candidate;
      }
    }

    // Prefer the low bound sequence that always fits the measured bounds.
    final SpannableStringBuilder fittingSequence = (lowBoundSequence != null) ? lowBoundSequence : highBoundSequence;

    if (fittingSequence != null) {
      originalText = sequence;
      // Marks the whole result with spanKey, so getText() keeps returning the unshortened text for
      // the next measure pass.
      fittingSequence.setSpan(spanKey, 0, fittingSequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      setText(fittingSequence);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs before super.onMeasure, so the platform measures the shortened text that was just set.
    ellipsizeToFit(widthMeasureSpec, heightMeasureSpec);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final Layout layout = getLayout();
    // A wrapped, left-aligned text that is not given an exact width is shrunk to its widest line.
    // This drops the empty space the platform leaves to the right of wrapped lines.
    if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && layout != null && layout.getLineCount() > 1 && (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
      int lineRight = 0;
      for (int i = 0; i < layout.getLineCount(); i++) {
        lineRight = Math.max(lineRight, (int)Math.ceil(layout.getLineRight(i)));
      }
      setMeasuredDimension(lineRight + getCompoundPaddingLeft() + getCompoundPaddingRight(), getMeasuredHeightAndState());
    }
  }
}

/*
 * Gives the custom views one place to take their styleable arrays from. Each field is a static
 * final int[] set once when the class loads. It points at the generated array itself rather than a
 * copy, so the views and R.styleable read the same attribute ids in the same order.
 */
package unnamed;

import com.brirotix.R;

/**
 * The declare-styleable arrays that the custom views read with obtainStyledAttributes. Each field
 * holds the generated R.styleable array of the same name; the views index it by position, so the
 * attrs in res/values/attrs.xml keep fixed ids (res/values/public.xml) in that order.
 */
public final class ContentTypeStyleables {
  /**
   * These fields and R.styleable share the same array objects, so writing into an element here
   * would change the ids that every view of that kind passes to obtainStyledAttributes.
   */
  public static final int[] AccountSettingsItem = R.styleable.AccountSettingsItem;
  public static final int[] ActionView = R.styleable.ActionView;
  public static final int[] ActionsLayout_Layout = R.styleable.ActionsLayout_Layout;
  public static final int[] AnimatedCirclesLayout = R.styleable.AnimatedCirclesLayout;
  public static final int[] AspectRatioLayout = R.styleable.AspectRatioLayout;
  public static final int[] BottomButtonView = R.styleable.BottomButtonView;
  public static final int[] BoundedLinearLayout = R.styleable.BoundedLinearLayout;
  public static final int[] CalendarLayout = R.styleable.CalendarLayout;
  public static final int[] ContentFrame_Layout = R.styleable.ContentFrame_Layout;
  public static final int[] ContentTypeInfo = R.styleable.ContentTypeInfo;
  public static final int[] DragAndDropTarget = R.styleable.DragAndDropTarget;
  public static final int[] EditTextField = R.styleable.EditTextField;
  public static final int[] FitLayout_Layout = R.styleable.FitLayout_Layout;
  public static final int[] ListView = R.styleable.ListView;
  public static final int[] LoginSocialButton = R.styleable.LoginSocialButton;
  public static final int[] MiDriveBadge = R.styleable.MiDriveBadge;
  public static final int[] OnboardingPhotoLayout_Layout = R.styleable.OnboardingPhotoLayout_Layout;
  public static final int[] PageIndicatorView = R.styleable.PageIndicatorView;
  public static final int[] PullToRefreshLayout = R.styleable.PullToRefreshLayout;
  public static final int[] ScrollView = R.styleable.ScrollView;
  public static final int[] SeekBarWithText = R.styleable.SeekBarWithText;
  public static final int[] Spinner = R.styleable.Spinner;
  public static final int[] SurpriseMeVideoPreview = R.styleable.SurpriseMeVideoPreview;
  public static final int[] TagsLayout = R.styleable.TagsLayout;
  public static final int[] TapTapGoLabel = R.styleable.TapTapGoLabel;
  public static final int[] ThumbnailView = R.styleable.ThumbnailView;
  public static final int[] VerticalLayout = R.styleable.VerticalLayout;
  /**
   * View is the app's own styleable, taken from the imported R class, not from android.R.
   */
  public static final int[] View = R.styleable.View;
}

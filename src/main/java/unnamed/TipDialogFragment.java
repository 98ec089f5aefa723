/*
 * Full-screen tip dialog whose text, title, icon and button label come from fragment arguments,
 * built by TipDialogBuilder. onViewCreated reads the arguments, restores the pending-dismiss flag,
 * looks up the views and binds the content. Tapping the button plays a radial animation and
 * dismisses the dialog 500 ms later. mustDismiss is saved across recreation, so a dismissal still
 * pending when state was saved completes on the next resume. Window dimming is turned off, and
 * after resume a blurred, downscaled snapshot of the activity content fills the dim view. On
 * dismiss, a parent implementing ResultListener receives the fragment's tag.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;

import com.brirotix.R;
import com.brirotix.app.BaseActivity;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.RadialClickAnimation;
import com.brirotix.ui.components.TextView;

public final class TipDialogFragment extends AppDialogFragment {
    public Button coolButton;
    public RadialClickAnimation clickAnimation;
    public ImageView dimView;
    public ImageView iconView;
    public boolean mustDismiss = false;
    public View rootView;
    public Space titleSpacer;
    public TextView titleText;
    public TextView tipText;

    /**
     * Each stays null when its argument is absent, and the layout's defaults then apply.
     */
    public String button;

    /**
     * 0 means no icon, so the icon view and spacer stay hidden.
     */
    public int icon = 0;

    public String title;

    public String tip;


    public static TipDialogBuilder builder() {
        return new TipDialogBuilder();
    }

    /**
     * Uses dismissAllowingStateLoss because it runs from a delayed post that may land after state
     * was saved, where a plain dismiss would throw.
     */
    private void dismissIfActive() {
        if (this.isActive() && getActivity() != null) {
            dismissAllowingStateLoss();
        }
    }

    private void onCoolClick(View view) {
        playClickAndDismiss();
    }

    public void bindContent() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipText.setText(this.tip);
        // The spacer appears when a title or an icon is present; it is optional in the layout,
        // hence the null check.
        if ((this.title != null || this.icon != 0) && titleSpacer != null) {
            titleSpacer.setVisibility(View.VISIBLE);
        }
        if (this.title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(this.title);
        }
        // Without a button argument the label set in the layout is kept.
        if (this.button != null) {
            coolButton.setText(this.button);
        }
        if (this.icon != 0) {
            if (titleSpacer != null) {
                titleSpacer.setVisibility(View.VISIBLE);
            }
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(DrawableUtils.getDrawable(getContext(), this.icon));
        }
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("title")) {
            this.title = args.getString("title");
        }
        if (args.containsKey("button")) {
            this.button = args.getString("button");
        }
        if (args.containsKey("icon")) {
            this.icon = args.getInt("icon");
        }
        if (args.containsKey("tip")) {
            this.tip = args.getString("tip");
        }
    }

    public void playClickAndDismiss() {
        if (!isActive()) {
            return;
        }
        if (this.clickAnimation != null) {
            this.clickAnimation.startAnimation();
            this.clickAnimation.setVisibility(View.VISIBLE);
        }
        // Set before the delay so that, if state is saved before the post runs, the saved flag
        // makes onResume finish the dismissal.
        this.mustDismiss = true;
        this.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissIfActive();
            }
        }, 500);
    }

    public final void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        // Missing key reads as false.
        mustDismiss = state.getBoolean("mustDismiss");
    }

    // Draws a scaled-down copy of the activity content into the dim view.
    public final void loadDimBackground() {
        if (dimView != null) {
            // Runs at most once per view: a dim view that already holds a drawable is left alone
            // on later resumes.
            if (dimView.getDrawable() == null) {
                if (getActivity() != null) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    View contentView = activity.getContentView();
                    if (contentView == null) {
                        return;
                    }
                    // The content view's drawing-cache setting is saved here and put back below,
                    // so taking the snapshot leaves it as it was.
                    boolean dcEnabled = contentView.isDrawingCacheEnabled();
                    contentView.setDrawingCacheEnabled(true);
                    Bitmap drawingCache = contentView.getDrawingCache();
                    Bitmap blurred = null;
                    if (drawingCache != null) {
                        // Each side shrinks to an eighth by integer division, for example 1080 by
                        // 1920 becomes 135 by 240.
                        blurred = Bitmap.createBitmap(drawingCache.getWidth() / 8, drawingCache.getHeight() / 8, Bitmap.Config.ARGB_8888);
                        BitmapUtils.blur(blurred, drawingCache, 6, ContextCompat.getColor(getContext(), R.color.main_background), ContextCompat.getColor(getContext(), R.color.black_15));
                    }
                    contentView.setDrawingCacheEnabled(dcEnabled);
                    if (blurred != null) {
                        dimView.setImageDrawable(new ScaledBitmapDrawable(blurred));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ActionsDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_tip_fullscreen, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a parent that implements ResultListener is notified, and only when the dialog has a
        // tag, which tells it which dialog closed.
        if (getParentFragment() instanceof ResultListener) {
            ResultListener resultListener = (ResultListener) getParentFragment();
            if (getTag() != null) {
                resultListener.onResult(getTag());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a dismissal left pending from before recreation; the dim background is still
        // scheduled below.
        if (mustDismiss) {
            dismiss();
        }
        // Posted so the snapshot is taken on a later message-loop pass, not during onResume
        // itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadDimBackground();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mustDismiss", mustDismiss);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window's own dim is switched off; the blurred dim view stands in for it.
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before bindContent, which renders from these fields.
        readArguments();
        restoreState(savedInstanceState);
        this.rootView = view;
        this.titleSpacer = (Space) AppViewUtils.findChildView(view, R.id.tip_title_margin);
        this.clickAnimation = (RadialClickAnimation) AppViewUtils.findChildView(view, R.id.radial_click_animation);
        this.tipText = (TextView) AppViewUtils.findChildView(view, R.id.tip_text);
        this.iconView = (ImageView) AppViewUtils.findChildView(view, R.id.tip_icon);
        this.titleText = (TextView) AppViewUtils.findChildView(view, R.id.tip_title);
        this.coolButton = (Button) AppViewUtils.findChildView(view, R.id.tip_cool);
        this.dimView = (ImageView) AppViewUtils.findChildView(view, R.id.dim_view);
        AppViewUtils.findChildView(view, R.id.tip_cool).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCoolClick(v);
            }
        });
        bindContent();
    }

    /**
     * Stores values in a Bundle under the same keys readArguments checks, and build attaches it to
     * a new fragment.
     */
    public static class TipDialogBuilder {
        public Bundle arguments = new Bundle();

        public TipDialogFragment build() {
            TipDialogFragment fragment = new TipDialogFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        public TipDialogBuilder setIcon(int icon) {
            arguments.putInt("icon", icon);
            return this;
        }

        public TipDialogBuilder setTip(String tip) {
            arguments.putString("tip", tip);
            return this;
        }

        public TipDialogBuilder setTitle(String title) {
            arguments.putString("title", title);
            return this;
        }
    }
}

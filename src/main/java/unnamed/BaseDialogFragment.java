/*
 * Template for dialogs built on one shared layout. onCreateView inflates that layout and fills the
 * optional custom body and icon stubs when a subclass returns a nonzero layout id. onViewCreated
 * then binds the standard views, sizes the content box for the device, and lets the subclass fill
 * texts and buttons through initContent and initActions. Click listeners are attached only after
 * that, so only buttons still visible at that point get one. Each click goes through runAction to
 * the matching abstract handler, and waitForContent can keep the content invisible until
 * showContent is called.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;

import com.brirotix.R;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;

public abstract class BaseDialogFragment extends OpenCloseDialog {

    public View backView;
    public ScrollView scrollView;
    public View contentView;

    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView hintView;
    public CheckBox checkBox;
    public TextView positiveButtonTitle;
    public ProgressBar positiveButtonProgress;
    public LinearLayout positiveButtonLayout;
    public TextView middleButton;
    public TextView negativeButton;
    public View customIconView;
    public View customLayoutView;
    public View defaultLayout;
    /**
     * While set, the content stays hidden until showContent, for dialogs that load what they
     * show.
     */
    public boolean waitForContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.base_dialog, container, false);
        // A zero id means there is no custom part: the stub is left uninflated and
        // customLayoutView stays null.
        if (getCustomLayoutId() != 0) {
            ViewStub stub = view.findViewById(R.id.base_dialog_custom_layout);
            stub.setLayoutResource(getCustomLayoutId());
            customLayoutView = stub.inflate();
        }
        if (getCustomIconLayoutId() != 0) {
            ViewStub stub = view.findViewById(R.id.base_dialog_custom_icon);
            stub.setLayoutResource(getCustomIconLayoutId());
            customIconView = stub.inflate();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. bindViews must run first because every later step reads the bound
        // fields, and setupClickListeners must come after initActions because it checks each
        // button's visibility.
        bindViews(view);
        adjustDialogWidth();
        initContent();
        initActions();
        setupClickListeners();
        // INVISIBLE rather than GONE keeps the content's space in the layout while it loads.
        if (waitForContent)
            contentView.setVisibility(View.INVISIBLE);
        onViewsReady();
    }

    /**
     * Must be called before onViewCreated to hide the content. If set later, it has no effect
     * until the view is created again.
     */
    public void setWaitForContent(boolean waitForContent) {
        this.waitForContent = waitForContent;
    }

    /**
     * Called once the views are bound and filled in; subclasses show what they have loaded.
     */
    public void onViewsReady() {
    }

    /**
     * Shows the content that waitForContent held back, once it is loaded.
     */
    public void showContent() {
        waitForContent = false;
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Three cases that cannot overlap pick the content width. Tablets use a fixed tablet width.
     * Phones in landscape use a fixed landscape width and also hide the image. Portrait phones
     * take the screen width minus padding on both sides.
     */
    public final void adjustDialogWidth() {
        Resources res = getResources();
        boolean tablet = Utilities.isTablet(res);
        boolean landscapePhone = !tablet && Utilities.isLandscape(res);

        if (tablet)
            contentView.getLayoutParams().width = res.getDimensionPixelSize(R.dimen.base_dialog_width_tablet);

        if (landscapePhone) {
            imageView.setVisibility(View.GONE);
            contentView.getLayoutParams().width = res.getDimensionPixelSize(R.dimen.base_dialog_width_phone_landscape);
        }

        if (!tablet && !landscapePhone) {
            // Example: a 360dp screen is wider than 340, so the big-screen padding applies and the
            // width becomes dpToPx(360) minus twice that padding.
            int dpWidth = res.getConfiguration().screenWidthDp;
            int padding = res.getDimensionPixelSize(
                    dpWidth > 340 ? R.dimen.base_dialog_padding_portrait_big_screens : R.dimen.base_dialog_padding_portrait_small_screens
            );

            int pxWidth = Utilities.dpToPx(res, dpWidth);
            contentView.getLayoutParams().width = pxWidth - padding * 2;
        }
    }

    public final void bindViews(View view) {
        backView = view.findViewById(R.id.base_dialog_back_view);
        scrollView = view.findViewById(R.id.base_dialog_scroll_view);
        contentView = view.findViewById(R.id.base_dialog_content);
        imageView = view.findViewById(R.id.base_dialog_image);
        titleView = view.findViewById(R.id.base_dialog_title);
        descriptionView = view.findViewById(R.id.base_dialog_description);
        hintView = view.findViewById(R.id.base_dialog_hint);
        checkBox = view.findViewById(R.id.base_dialog_check_box);
        positiveButtonLayout = view.findViewById(R.id.base_dialog_positive_button_layout);
        positiveButtonTitle = view.findViewById(R.id.base_dialog_positive_button_title);
        positiveButtonProgress = view.findViewById(R.id.base_dialog_positive_button_progress);
        middleButton = view.findViewById(R.id.base_dialog_middle_button);
        negativeButton = view.findViewById(R.id.base_dialog_negative_button);
        defaultLayout = view.findViewById(R.id.base_dialog_default_layout);
    }

    /**
     * A button hidden at this point never gets a listener, so a subclass that shows a button later
     * must attach the listener itself.
     */
    public final void setupClickListeners() {
        if (positiveButtonLayout.getVisibility() == View.VISIBLE)
            positiveButtonLayout.setOnClickListener(this::handlePositiveClick);
        if (middleButton.getVisibility() == View.VISIBLE)
            middleButton.setOnClickListener(this::handleMiddleClick);
        if (negativeButton.getVisibility() == View.VISIBLE)
            negativeButton.setOnClickListener(this::handleNegativeClick);
    }

    public abstract void initContent();

    public abstract void initActions();

    public void setupTagHandler() {
        Typeface typeface = TypefaceLoader.getTypeface(getResources(), 206);
        // Description text inside the custom tag is drawn in this typeface and in black.
        descriptionView.setTagHandler(new CustomTagHandler(p -> createCustomTag(typeface, p)));
    }

    /**
     * Any tag other than custom gets no span object, only null.
     */
    private Object createCustomTag(Typeface typeface, String p) {
        if ("custom".equals(p)) return new CustomTypefaceSpan(typeface).withColor(ContextCompat.getColor(getContext(), R.color.black));
        return null;
    }

    private void handlePositiveClick(View view) {
        runAction(this::onPositiveButtonClicked);
    }

    private void handleMiddleClick(View view) {
        runAction(this::onMiddleButtonClicked);
    }

    private void handleNegativeClick(View view) {
        runAction(this::onNegativeButtonClicked);
    }

    public abstract void onNegativeButtonClicked();

    public abstract void onMiddleButtonClicked();

    public abstract void onPositiveButtonClicked();

    /**
     * Disabled means 40% opacity and no clicks. The check skips the work when the state does not
     * change.
     */
    public final void setPositiveEnabled(boolean enabled) {
        if (enabled != positiveButtonLayout.isEnabled()) {
            positiveButtonLayout.setAlpha(enabled ? 1.0f : 0.4f);
            positiveButtonLayout.setEnabled(enabled);
        }
    }

    /**
     * Subclasses return a layout resource id to fill the custom body stub; zero leaves the stub
     * empty.
     */
    public int getCustomLayoutId() {
        return 0;
    }

    public int getCustomIconLayoutId() {
        return 0;
    }

    @Override
    public View getBackgroundView() {
        return backView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}

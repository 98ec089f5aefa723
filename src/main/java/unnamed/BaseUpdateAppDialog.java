/*
 * Base fragment for an update-app dialog. It inflates a shared layout, then onViewCreated binds
 * the views, sizes the content panel for the device, lets the subclass fill in content and wires
 * the two buttons to abstract actions. The background and content views reach OpenCloseDialog
 * through the two getters. Subclasses supply the content and what each button does.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;

public abstract class BaseUpdateAppDialog extends OpenCloseDialog {

    public ScrollView scrollView;
    public View backView;
    public View contentView;
    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView positiveButton;
    public TextView negativeButton;

    @Override
    public View getBackgroundView() {
        return backView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public abstract void bindContent();

    public abstract void onPositiveAction();

    public abstract void onNegativeAction();

    /**
     * The three branches cannot overlap: tablet, landscape phone and portrait phone each set the
     * content width once. The image is hidden only on a landscape phone.
     */
    public final void applyDialogWidth() {
        final Resources res = getResources();
        final boolean isTablet = Utilities.isTablet(res);
        final boolean isLandscape = Utilities.isLandscape(res);

        if (isTablet) {
            contentView.getLayoutParams().width = res.getDimensionPixelSize(R.dimen.base_dialog_width_tablet);
        }

        if (!isTablet && isLandscape) {
            imageView.setVisibility(View.GONE);
            contentView.getLayoutParams().width = res.getDimensionPixelSize(R.dimen.base_dialog_width_phone_landscape);
        }

        if (!isTablet && !isLandscape) {
            // On a portrait phone the panel spans the screen width in pixels minus padding on both
            // sides. A screenWidthDp above 340, say 360, selects the big-screen padding dimension.
            final int screenWidth = res.getConfiguration().screenWidthDp;
            final int padding = res.getDimensionPixelSize(screenWidth > 340 ? R.dimen.base_dialog_padding_portrait_big_screens : R.dimen.base_dialog_padding_portrait_small_screens);
            contentView.getLayoutParams().width = Utilities.dpToPx(res, screenWidth) - padding * 2;
        }

        // Both buttons are forced visible here, before bindContent runs, so a subclass can still
        // hide one and that change is not overwritten.
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * All view fields stay null until this runs, so it must come before applyDialogWidth,
     * bindContent and setupListeners.
     */
    public final void bindViews(View rootView) {
        backView = rootView.findViewById(R.id.update_app_dialog_back_view);
        contentView = rootView.findViewById(R.id.update_app_dialog_content);
        scrollView = rootView.findViewById(R.id.update_app_dialog_scroll_view);
        imageView = rootView.findViewById(R.id.update_app_dialog_image);
        titleView = rootView.findViewById(R.id.update_app_dialog_title);
        descriptionView = rootView.findViewById(R.id.update_app_dialog_description);
        positiveButton = rootView.findViewById(R.id.update_app_dialog_positive_button);
        negativeButton = rootView.findViewById(R.id.update_app_dialog_negative_button);
    }

    public final void setupListeners() {
        positiveButton.setOnClickListener(v -> onPositiveClicked(v));
        negativeButton.setOnClickListener(v -> onNegativeClicked(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_app_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: sizing and listeners dereference the fields that bindViews fills.
        bindViews(view);
        applyDialogWidth();
        bindContent();
        setupListeners();
    }

    private void onPositiveClicked(View v) {
        onPositiveAction();
    }

    private void onNegativeClicked(View v) {
        onNegativeAction();
    }
}

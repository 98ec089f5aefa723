/*
 * Controls two overlays of a drive items page: an add-text-card panel and a section-selection
 * layout. bindTextCard sets up a sample card that starts a drag of a fresh copy when touched, and
 * setupFades builds one fade for each overlay. update, driven by the base class's mode checks,
 * shows or hides the container, reports its height to the host, sets the toolbar, and starts or
 * finishes a DrivePageItem for section mode.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;

public final class TextCardController extends FragmentBase {

    /**
     * Holds the same fragment that is passed to super, typed so it can reach openItemAction,
     * startDrag and onItemPositionChanged.
     */
    public final BaseDriveItemsFragment host;
    public FadeAnimator textCardFade;
    public FadeAnimator sectionFade;
    /**
     * Non-null only while section mode is active; update creates it and update or clearSelection
     * finish it.
     */
    public DrivePageItem selectionMode;
    public View container;

    public TextCardController(BaseDriveItemsFragment baseDriveItemsFragment) {
        super(baseDriveItemsFragment);
        this.host = baseDriveItemsFragment;
    }

    private void onCardClicked(View view) {
        // Passes the current selectionMode, which is null outside section mode.
        this.host.openItemAction(this.selectionMode);
    }

    private boolean onTouchDragStart(Context context, View view, SharedState.Builder builder,
                                     TextLayoutBlock cardTextLayoutBlock, int width, int index, MediaItemView mediaItemView, View v,
                                     MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag, but true is returned for every event so this view keeps
        // receiving the whole gesture.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The drag copy takes the card's layout params, shared state, text layout and column
            // width, and its pivot is set at the touch point.
            MediaItemView mediaItemView2 = new MediaItemView(context);
            mediaItemView2.setLayoutParams(new ViewGroup.LayoutParams(view.getLayoutParams()));
            mediaItemView2.setSharedState(builder);
            mediaItemView2.setTextCardLayout(cardTextLayoutBlock);
            mediaItemView2.setColumnWidth(width);
            mediaItemView2.setPivotX(motionEvent.getX());
            mediaItemView2.setPivotY(motionEvent.getY());
            // setElevation exists only from API 21, so older devices get a copy without elevation.
            if (Build.VERSION.SDK_INT >= 21) {
                mediaItemView2.setElevation(view.getElevation());
            }
            // The index is the 1 passed from bindTextCard, and the original container and card
            // view travel with the copy.
            this.host.startDrag(mediaItemView2, index, view, mediaItemView);
        }
        return true;
    }

    public void clearSelection() {
        DrivePageItem selectionMode = this.selectionMode;
        if (selectionMode != null) {
            // Finished before the field is cleared, so the next entry into section mode builds a
            // fresh DrivePageItem.
            selectionMode.finish();
            this.selectionMode = null;
        }
    }

    /**
     * Both fades run 350 ms. Must be called before update, which uses them unchecked.
     */
    public void setupFades(View addTextCardView, View selectionLayout) {
        addTextCardView.setOnClickListener(view -> {
            onCardClicked(view);
        });
        ContentFrame.ContentFrameLayoutParams layoutParams = (ContentFrame.ContentFrameLayoutParams) addTextCardView.getLayoutParams();
        this.textCardFade = new FadeAnimator(addTextCardView, false).setAnimatorFactory(visible -> {
            // skipInsets is set for the animation and reset by the end action, and each change is
            // followed by requestLayout so it takes effect.
            layoutParams.skipInsets = true;
            addTextCardView.requestLayout();
            // The target is inverted: 0 when visible is true and 1 when false, so this panel moves
            // opposite to the section layout.
            return VisibilityAnimators.animateWithEndAction(addTextCardView, 0.0f, visible.booleanValue() ? 0.0f : 1.0f, new Runnable() {
                @Override
                public final void run() {
                    layoutParams.skipInsets = false;
                    addTextCardView.requestLayout();
                }
            });
        }).setDuration(350L);
        this.sectionFade = new FadeAnimator(selectionLayout, false).setAnimatorFactory(visible -> {
            // The target is 1 when visible and 0 when hidden.
            return VisibilityAnimators.fade(selectionLayout, 1.0f, visible.booleanValue() ? 1.0f : 0.0f);
        }).setDuration(350L);
    }

    /**
     * Also stores the container that update uses unchecked, so this must run before update.
     */
    public void bindTextCard(View container, MediaItemView mediaItemView) {
        this.container = container;
        Context context = mediaItemView.getContext();
        SharedState.Builder builder = mediaItemView.getSharedState();
        // Replaces the shared state's decorations with a single badge drawer.
        builder.setDecorations(new SharedState[]{new ColorBadgeDrawer(builder, 4.0f, 0.0f)});

        // Taken from the container's layout params, so it may be a MATCH_PARENT or WRAP_CONTENT
        // constant rather than a pixel width.
        int width = container.getLayoutParams().width;
        TextLayoutBlock cardTextLayoutBlock = new TextLayoutBlock(
                new CardLayoutConfig(context, false),
                context.getString(R.string.add_text_card_title),
                context.getString(R.string.add_text_card_caption),
                1
        );
        mediaItemView.setTextCardLayout(cardTextLayoutBlock);
        mediaItemView.setColumnWidth(width);
        mediaItemView.setOnTouchListener((view, motionEvent) -> {
            return onTouchDragStart(context,
                    container,
                    builder,
                    cardTextLayoutBlock,
                    width,
                    1,
                    mediaItemView,
                    view,
                    motionEvent);
        });
    }

    @Override
    public void update() {
        super.update();
        boolean addTextCard = isAddTextCardMode();
        boolean addSection = isAddSectionMode();
        // GONE rather than INVISIBLE, so the container takes no space outside text-card mode.
        this.container.setVisibility(addTextCard ? View.VISIBLE : View.GONE);
        int height = 0;
        if (addTextCard) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
            // The full vertical footprint; for example, height 200 with margins 8 and 8 gives 216,
            // and it stays 0 when the container is hidden.
            height = layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
        }
        // Reported on every update, so the host learns 0 once text-card mode ends.
        this.host.onItemPositionChanged(height);
        // When both modes are set, text-card mode decides the toolbar.
        if (addTextCard) {
            ToolbarView toolbar = getToolbar();
            toolbar.setTitle(R.string.mi_drive_add_text_card_mode);
            toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        } else if (addSection) {
            ToolbarView toolbar = getToolbar();
            toolbar.setTitle(R.string.mi_drive_items_add_section_mode);
            toolbar.setSubTitle(Text.ofResource(R.string.mi_drive_items_add_section_subtitle));
            toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
        }
        // Both fades follow addSection; with the inverted target above, the add-card panel hides
        // as the section layout appears.
        this.textCardFade.setVisible(addSection, shouldAnimate());
        this.sectionFade.setVisible(addSection, shouldAnimate());
        // A DrivePageItem over the section layout view is created once per entry into section
        // mode; while the mode stays on, the existing one is left untouched.
        if (addSection && this.selectionMode == null) {
            this.selectionMode = new DrivePageItem(this.host, this.sectionFade.getView());
        } else {
            DrivePageItem selectionMode = this.selectionMode;
            if (selectionMode != null && !addSection) {
                selectionMode.finish();
                this.selectionMode = null;
            }
        }
    }
}

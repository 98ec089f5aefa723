/*
 * Builds the editor's main menu: seven fixed entries, then the tool entries from the parent's
 * toolItems, each opening its route through navigateTo. It swaps the parent's back icon for a
 * cross and saves the edits when the menu is accepted.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

/**
 * The editor's main menu: crop, orientation, adjust, effects, frames, draw and meme, then the
 * filter tools.
 */
public class EditorPanelFragment extends EditorToolFragment {

    @Override
    public void updateViews() {
        super.updateViews();
        // This runs after super.updateViews, so the cross replaces the back icon that the parent
        // just set.
        getToolbar().setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    /**
     * Accepting the main menu saves the edited photo.
     */
    @Override
    public void onApply() {
        getEditor().saveEdits();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        Context context = requireContext();
        CropItem[] tools = toolItems(context);
        // There are seven fixed slots plus one per tool, so the four tools in TOOLS give 11 items.
        CropItem[] items = new CropItem[7 + tools.length];
        items[0] = item(context, R.string.image_editing_title_crop, FragmentFactory.createListFragment());
        items[1] = item(context, R.string.image_editing_title_orientation, FragmentFactory.createOrientationFragment());
        items[2] = item(context, R.string.image_editing_title_adjust, FragmentFactory.FilterFactory.createEffectList());
        items[3] = item(context, R.string.image_editing_title_effects, FragmentFactory.EffectFilterFactory.createEffectsPage());
        items[4] = item(context, R.string.image_editing_title_frames, FragmentFactory.FrameCollectionFactory.createFrameList());
        items[5] = item(context, R.string.image_editing_title_draw, FragmentFactory.createAlbumFragment());
        items[6] = item(context, R.string.image_editing_title_meme, FragmentFactory.createMemeEditFragment());
        // The tools fill index 7 onward, after the fixed entries.
        System.arraycopy(tools, 0, items, 7, tools.length);
        return new ImageEditingMenuAdapter(items);
    }

    public final CropItem item(Context context, int titleRes, FragmentRoute route) {
        // The tap handler ignores its arguments and only navigates to route, and the last supplier
        // always returns false.
        return new CropItem(context.getString(titleRes), null, (v, item) -> navigateTo(route), () -> false);
    }
}

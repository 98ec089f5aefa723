/*
 * Builds the menu of the filter tools listed in TOOLS, one item per tool, each opening the screen
 * that routeOf picks, and shows a back icon. Subclasses reuse toolItems to add these entries to
 * their own menus.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

/**
 * The menu of the editor's filter tools: red eye, blur, sharpen and vignette.
 */
public class EditorToolFragment extends ImageEditingMenuFragment {

    /**
     * Menu order follows this array.
     */
    public static final FilterType[] TOOLS = {
            FilterType.RED_EYE,
            FilterType.GAUSSIAN_BLUR,
            FilterType.SHARPEN,
            FilterType.VIGNETTE
    };

    public static FragmentRoute routeOf(FilterType tool) {
        switch (tool) {
            case RED_EYE:
                return FragmentFactory.createRedEyeFragment();
            case GAUSSIAN_BLUR:
                return FragmentFactory.createGaussianBlurFragment();
            case SHARPEN:
                return FragmentFactory.createSharpenFragment();
            // Any tool not named above, VIGNETTE included, gets the vignette screen.
            default:
                return FragmentFactory.createVignetteFragment();
        }
    }

    /**
     * A menu item for each tool, which opens the tool's screen.
     */
    public final CropItem[] toolItems(Context context) {
        CropItem[] items = new CropItem[TOOLS.length];
        for (int i = 0; i < TOOLS.length; i++) {
            FilterType tool = TOOLS[i];
            // tool is a new local on each pass, so each lambda captures its own tool. routeOf runs
            // only when the item is tapped, so the route is built at tap time.
            items[i] = new CropItem(tool.getTitle(context), null, (v, item) -> navigateTo(routeOf(tool)), () -> false);
        }
        return items;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        getToolbar().setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new ImageEditingMenuAdapter(toolItems(requireContext()));
    }
}

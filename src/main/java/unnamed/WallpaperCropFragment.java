/*
 * Crop menu of the image editor, offering one item per AspectRatioPreset. onCreate builds the
 * items and restores the selected index. onActivityCreated creates the CropController, applies the
 * display aspect in wallpaper mode or the restored preset, gives the adapter the image's own
 * aspect and updates the preview. Clicking an item sets that preset's ratio and redraws the old
 * and new rows. In wallpaper mode the list is hidden, and applying also saves the edits.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.imageediting.ImageEditingActivity;

public class WallpaperCropFragment extends ImageEditingMenuFragment {

    /**
     * One item per preset, indexed like AspectRatioPreset.values() and filled in onCreate.
     */
    public final CropItem[] modes = new CropItem[AspectRatioPreset.values().length];

    public CropAspectAdapter adapter;

    public CropController cropController;
    /**
     * An index into AspectRatioPreset.values(); it is 0 unless restored from saved state or
     * changed by a click.
     */
    public int selectedIndex;

    public final void setDisplaySizeAspect() {
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system bars, so the ratio matches the whole screen.
        defaultDisplay.getRealSize(point);
        cropController.
                setAspectRatio(
                        (
                                getResources().getConfiguration().orientation == 2 ?
                                        new AspectRatio(point.y, point.x) :
                                        new AspectRatio(point.x, point.y)
                        ));
    }

    public final boolean isWallpaperMode() {
        return getBooleanArgument("wallpaperMode", false);
    }

    public final Point readImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // A bounds-only decode reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        // getSourceId is used here as a file path.
        BitmapFactory.decodeFile(getSourceId(), options);
        return new Point(options.outWidth, options.outHeight);
    }

    public final void refreshItems() {
        // Presets are refreshed before their labels are read, so the titles below show the
        // refreshed labels.
        for (AspectRatioPreset cropMode : AspectRatioPreset.values()) {
            cropMode.refresh();

        }
        for (int index = 0; index < AspectRatioPreset.values().length; index++) {
            AspectRatioPreset cropMode = AspectRatioPreset.values()[index];
            modes[index].title = cropMode.getLabel(requireContext());
        }
        RecyclerView.Adapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    private void onModeClicked(int position, AspectRatioPreset cropMode, View view,
                               CropItem item) {
        // Only items after index 2 whose selected flag is already set at click time trigger a
        // refresh; for example, index 4 can refresh, but index 1 never does.
        if (position > 2 && item.selected.get()) {
            refreshItems();
        }
        int previousIndex = selectedIndex;
        // The preset's position, not the clicked index, becomes the selected index.
        this.selectedIndex = cropMode.getPosition();
        cropController.setAspectRatio(cropMode.getAspectRatio());
        refreshSelection(previousIndex);
    }

    public final void refreshSelection(int i) {
        // Redraws the old row and the new row; when they are the same row it is notified twice.
        this.adapter.notifyItemChanged(i);
        this.adapter.notifyItemChanged(this.selectedIndex);
    }

    private boolean isSelectedIndex(int index) {
        return index == selectedIndex;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(R.string.image_editing_title_crop);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public void onApply() {
        super.onApply();
        // Only wallpaper mode saves right after applying, and the null check covers a missing
        // editor.
        if (isWallpaperMode()) {
            ImageEditingActivity baseImageEditingActivity = getEditor();
            if (baseImageEditingActivity != null) {
                baseImageEditingActivity.saveEdits();
            }
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Kept in the field so that refreshItems and refreshSelection can notify it; it shows the
        // items built in onCreate.
        this.adapter = new CropAspectAdapter(modes);
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.cropController = new CropController();
        Point imageSize = readImageSize();
        // The display aspect is set first, and a non-zero restored index then overrides it; index
        // 0 keeps the display aspect or the controller's default.
        if (isWallpaperMode()) {
            setDisplaySizeAspect();
        }
        if (selectedIndex != 0) {
            cropController.setAspectRatio(AspectRatioPreset.values()[selectedIndex].getAspectRatio());
        }
        // The adapter gets the image's own ratio; for example, a 4000x3000 file gives 4000:3000.
        adapter.setSelectedRatio(new AspectRatio(imageSize.x, imageSize.y));
        updatePreview(cropController);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restored before the items are built; each item's selection supplier reads the field
            // when it is called.
            selectedIndex = bundle.getInt("selectedIndex");
        }
        for (int i = 0; i < AspectRatioPreset.values().length; i++) {
            AspectRatioPreset cropMode = AspectRatioPreset.values()[i];
            // Copied into an effectively final local variable so the lambdas capture this item's
            // index.
            int currentIndex = i;
            modes[i] = new CropItem(
                    cropMode.getLabel(requireContext()),
                    null,
                    (view, item) -> onModeClicked(currentIndex, cropMode, view, item),
                    () -> isSelectedIndex(currentIndex)
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (isWallpaperMode()) {
            // In wallpaper mode the preset list is hidden, leaving only the display aspect.
            getRecyclerView().setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the user pick a stroke color and size for a freehand drawing tool, and keeps both choices
 * when the fragment is recreated. The color and size lists report picks through onColorSelected
 * and onSizeSelected to the DrawingTool built in onActivityCreated, which also applies the
 * starting choice. selectedColor and selectedSize are indexes shared by the saved state, the two
 * adapters and that first setup.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public class DrawFragment extends BaseDrawFragment {
    public DrawingTool drawTool;
    public ColorAdapter colorAdapter;
    public StrokeSizeAdapter sizeAdapter;
    /**
     * These are indexes, not values: selectedColor points into colors and selectedSize into the
     * size arrays, so the default 3 gives a large size of 0.046.
     */
    public int selectedColor = 0;
    public int selectedSize = 3;
    /**
     * Holds twelve zeros until onViewCreated replaces it with the editor_colors resource array.
     */
    public int[] colors = new int[12];
    /**
     * Paired by position with largeSizes. Both arrays go to the size adapter, but the tool's first
     * size is read only from largeSizes.
     */
    public float[] smallSizes = new float[]{
            0.01f,
            0.014f,
            0.018f,
            0.023f,
            0.026f,
            0.032f
    };
    public float[] largeSizes = new float[]{
            0.01f,
            0.022f,
            0.034f,
            0.046f,
            0.058f,
            0.07f
    };

    private void onColorSelected(int color) {
        drawTool.setColor(color);
    }

    private void onSizeSelected(float size) {
        drawTool.setSize(size);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(R.string.image_editing_title_draw);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so colors already holds the resource colors and
        // colors[selectedColor] is a real color rather than 0.
        drawTool = new DrawingTool();
        updatePreview(drawTool);
        drawTool.setColor(colors[selectedColor]);
        drawTool.setSize(largeSizes[selectedSize]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the defaults 0 and 3 stay.
        if (savedInstanceState != null) {
            selectedSize = savedInstanceState.getInt("selectedSize", 3);
            selectedColor = savedInstanceState.getInt("selectedColor", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_editing_draw, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapters exist only once the view has been created; before that, the last known
        // indexes are saved unchanged.
        if (colorAdapter != null) {
            selectedColor = colorAdapter.getSelectedIndex();
        }
        outState.putInt("selectedColor", selectedColor);
        if (sizeAdapter != null) {
            selectedSize = sizeAdapter.getSelectedSize();
        }
        outState.putInt("selectedSize", selectedSize);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView colorList = view.findViewById(R.id.color_list);
        colors = getResources().getIntArray(R.array.editor_colors);
        colorAdapter = new ColorAdapter(colors, this::onColorSelected);
        // Restores the highlight from the index read in onCreate; the tool gets that color in
        // onActivityCreated.
        colorAdapter.setSelectedIndex(selectedColor);
        colorList.setAdapter(colorAdapter);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        final RecyclerView sizeList = view.findViewById(R.id.size_list);
        sizeAdapter = new StrokeSizeAdapter(smallSizes, largeSizes, this::onSizeSelected);
        sizeAdapter.setSelectedSize(selectedSize);
        sizeList.setAdapter(sizeAdapter);
        sizeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}

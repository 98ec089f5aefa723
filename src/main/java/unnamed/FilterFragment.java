package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The screen of one filter: a slider for each of its values, shown on the image as it moves.
 * Opened from the adjustments, the applied filter joins the open composite edit, so the
 * adjustments undo together and the adjustment list can show which are applied.
 */
public class FilterFragment extends ImageEditFragment {
    public static final int SLIDER_STEPS = 1000;

    public SeekBar[] sliders = new SeekBar[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        FilterParameter[] parameters = getFilterType().getParameters();
        sliders = new SeekBar[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            SeekBar slider = new SeekBar(inflater.getContext());
            slider.setMax(SLIDER_STEPS);
            layout.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            sliders[i] = slider;
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FilterParameter[] parameters = getFilterType().getParameters();
        float[] values = filter.currentValue();
        for (int i = 0; i < sliders.length; i++) {
            RangeMapper mapper = new RangeMapper(parameters[i], 0, SLIDER_STEPS, false, false);
            sliders[i].setProgress(mapper.toPosition(values[i]));
            final int index = i;
            sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        float[] current = filter.currentValue();
                        current[index] = mapper.toValue(progress);
                        filter.applyValue(current);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Whether the effects list opened this screen rather than the adjustments.
     */
    public boolean isFromEffects() {
        return getBooleanArgument("fromEffects", false);
    }

    @Override
    public void onApply() {
        if (!isFromEffects()) {
            getEditor().ensureCompositeEdit();
        }
        super.onApply();
    }
}

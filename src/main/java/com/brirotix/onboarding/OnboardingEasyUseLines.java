/*
 * Draws one straight line from a point beside a phone view to each of five icon views that share
 * this view's parent. onAttachedToWindow looks up the phone and icons by id in the parent, so it
 * must run before onDraw, which reads them. For icon i, onDraw places the start point using row i
 * of phoneAnchorFactors, scaled by the phone's size and offset by its position. Each line ends
 * short of the icon's centre by the icon's half width plus a fixed padding. The line takes the
 * icon's background tint colour, or black when the icon has no tint.
 */
package com.brirotix.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import unnamed.OnboardingViewIds;

public final class OnboardingEasyUseLines extends View {

    /**
     * Shared by every line; onDraw changes only its colour for each icon before drawing.
     */
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float iconPadding;
    public View phoneView;
    public View[] iconViews;

    // Line start points on the phone view, as [x fraction of width, y fraction of height], one per icon
    public static final float[][] phoneAnchorFactors = new float[][] {{1.069F, 0.014F}, {1.145F, 0.238F}, {1.155F, 0.468F},
            {1.127F, 0.711F}, {1.08F, 0.973F}};

    public OnboardingEasyUseLines(Context context) {
        this(context, null);
    }

    public OnboardingEasyUseLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnboardingEasyUseLines(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OnboardingEasyUseLines(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        linePaint.setStyle(Paint.Style.STROKE);
        // A stroke of 1.5dp, converted to pixels, keeps the line's thickness the same across
        // screen densities.
        linePaint.setStrokeWidth(dpToPx(1.5F));

        // Gap in pixels left between a line's end and the edge of its icon.
        iconPadding = dpToPx(6);
    }

    public final float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Assumes the parent is a ViewGroup; the phone and icon views are found by id under that
        // parent, not under this view.
        ViewGroup rootView = (ViewGroup)getParent();

        phoneView = rootView.findViewById(OnboardingViewIds.onboarding_easy_use_phone);

        // Order matters: onDraw pairs iconViews[i] with phoneAnchorFactors[i], so share,
        // view-by-date, wallpaper, favorites and delete take the five anchor rows top to bottom.
        iconViews = new View[]{
                rootView.findViewById(OnboardingViewIds.onboarding_easy_use_share_icon),
                rootView.findViewById(OnboardingViewIds.onboarding_easy_use_view_by_date_icon),
                rootView.findViewById(OnboardingViewIds.onboarding_easy_use_wallpaper_icon),
                rootView.findViewById(OnboardingViewIds.onboarding_easy_use_favorites_icon),
                rootView.findViewById(OnboardingViewIds.onboarding_easy_use_delete_icon),
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < iconViews.length; i++) {
            View iconView = iconViews[i];
            float[] phoneAnchorFactor = phoneAnchorFactors[i];

            // Factors above 1 put the start to the right of the phone; e.g. x = 100, width 200,
            // factor 1.069 gives 100 + 213.8 = 313.8.
            float phoneAnchorX = phoneView.getX() + phoneView.getWidth() * phoneAnchorFactor[0];
            float phoneAnchorY = phoneView.getY() + phoneView.getHeight() * phoneAnchorFactor[1];

            float iconCenterX = iconView.getX() + iconView.getWidth() / 2F;
            float iconCenterY = iconView.getY() + iconView.getHeight() / 2F;
            // The line stops (padding + radius) away from the icon center, along the line from the phone anchor
            // to the icon center.

            float endX;
            float endY;

            double limit = iconPadding + (iconView.getWidth() / 2D);    // supposing (width == height)
            double dx = iconCenterX - phoneAnchorX;
            double dy = iconCenterY - phoneAnchorY;
            double dist = Math.sqrt(dx * dx + dy * dy);

            // Moves back from the centre toward the anchor by limit along the unit direction; e.g.
            // dx = 30, dy = 40, dist = 50, limit = 20 gives endX = cx - 12, endY = cy - 16.
            endX = iconCenterX - (float)(dx * limit / dist);
            endY = iconCenterY - (float)(dy * limit / dist);

            int color;
            // Only the tint list's default colour is used, so state-specific tint colours never
            // affect the line.
            ColorStateList backgroundTintList = iconView.getBackgroundTintList();
            if (backgroundTintList != null)
                color = backgroundTintList.getDefaultColor();
            else
                color = Color.BLACK;

            linePaint.setColor(color);

            canvas.drawLine(phoneAnchorX, phoneAnchorY, endX, endY, linePaint);
        }
    }

}

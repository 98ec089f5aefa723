/*
 * Inflates a preview layout into this FrameLayout and drives its parts: an image, a shadow and
 * non-shadow pair sized by weight, a clickable shade, and year and date labels. Every constructor
 * calls init, which inflates the layout first and only then looks up the child views that every
 * other method uses. The shadow share comes from an XML attribute at construction and is kept in
 * shadowRatio. It is shown only while an image is set; with no image the shadow gets zero weight.
 * Clicks on the shade are forwarded to whatever listener is held at click time.
 */
package com.brirotix.surpriseme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import unnamed.ContentTypeStyleables;
import unnamed.LongComparator;

public class SurpriseMeVideoPreview extends FrameLayout {
    public final float maxRatio = 1F;
    public final float minRatio = 0F;

    /**
     * The last bitmap handed to setImage or setImageAnimated, which may be null; isSameSize and
     * the cross-fade compare against it.
     */
    public Bitmap currentImage;
    /**
     * The attribute value bounded by minRatio and maxRatio; setShadowRatio never writes it, so it
     * survives images being cleared and set again.
     */
    public float shadowRatio;
    public ImageView previewImage;
    public View shadowView;
    public View nonShadowView;
    public View previewShade;
    public TextView yearLabel;
    public TextView dateLabel;
    public OnClickListener clickListener;

    public SurpriseMeVideoPreview(Context context) {
        super(context);
        init(null);
    }

    public SurpriseMeVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SurpriseMeVideoPreview(Context context, AttributeSet attrs, int as) {
        super(context, attrs, as);
        init(attrs);
    }

    public void setImage(Bitmap image) {
        previewImage.setImageBitmap(image);
        // A null image collapses the shadow to weight 0, while the stored ratio is kept for the
        // next non-null image.
        setShadowRatio(image != null ? shadowRatio : 0F);
        currentImage = image;
    }

    public void setImageAnimated(Bitmap image, int duration) {
        // If the sizes differ, or either bitmap is null, setImage shows the new bitmap directly
        // and also replaces currentImage before the layers below are built.
        if (!isSameSize(image)) {
            setImage(image);
        }
        Drawable oldImage = new BitmapDrawable(getResources(), currentImage);
        Drawable newImage = new BitmapDrawable(getResources(), image);
        Drawable[] layers = {oldImage, newImage};
        // Cross-fades from the first layer to the second over duration milliseconds.
        TransitionDrawable td = new TransitionDrawable(layers);
        previewImage.setImageDrawable(td);
        td.startTransition(duration);
        setShadowRatio(image != null ? shadowRatio : 0F);
        currentImage = image;
    }

    public void setYear(CharSequence value) {
        yearLabel.setText(value);
    }

    public void setDate(CharSequence value) {
        dateLabel.setText(value);
    }

    public void setOnViewClickListener(OnClickListener l) {
        clickListener = l;
    }

    public final void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.surprise_me_video_preview, this);
        // The ratio is read before the views are found; setShadowRatio(0F) below then keeps the
        // shadow hidden until an image arrives.
        readAttributes(attrs);
        previewImage = (ImageView)findViewById(R.id.preview_image);
        shadowView = (View)findViewById(R.id.shadow);
        nonShadowView = (View)findViewById(R.id.non_shadow);
        previewShade = (View)findViewById(R.id.preview_shade);
        yearLabel = (TextView)findViewById(R.id.year_label);
        dateLabel = (TextView)findViewById(R.id.date_label);
        setShadowRatio(0F);
        bindPreviewClick();
    }

    public final void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ContentTypeStyleables.SurpriseMeVideoPreview, 0, 0);
        try {
            // An absent attribute falls back to minRatio, so the default shadow share is 0.
            shadowRatio = LongComparator.clamp(
                    ta.getFloat(0, minRatio),
                    minRatio, maxRatio);
        } finally {
            // Runs in finally so the TypedArray is recycled even if reading or bounding the value
            // throws.
            ta.recycle();
        }
    }

    public final void bindPreviewClick() {
        previewShade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so it may be set or replaced after init;
                // with none set, the click is dropped. The callback receives the shade view, not
                // this layout.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    // Splits the vertical space between the shadow and the rest by weight.
    private void setShadowRatio(float ratio) {
        // A height of 0 lets the weight alone decide the size; for example, ratio 0.25 gives the
        // shadow weight 0.25 and the rest 0.75, splitting the space one quarter to three quarters.
        shadowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, ratio));
        nonShadowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, maxRatio - ratio));
    }

    public final boolean isSameSize(Bitmap image) {
        // Returns false whenever either bitmap is null, which sends setImageAnimated through
        // setImage.
        return currentImage != null && image != null &&
            currentImage.getWidth() == image.getWidth() &&
            currentImage.getHeight() == image.getHeight();
    }
}

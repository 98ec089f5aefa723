/*
 * Returns a TextView's text classifier, preferring one set through setTextClassifier over the
 * system's.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextClassifierHolder {
    public TextView textView;

    public TextClassifier classifierOverride;

    public TextClassifierHolder(TextView view) {
        this.textView = Checks.checkNotNull(view);
    }

    /**
     * Get current text classifier
     */
    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier = classifierOverride;
        if (textClassifier == null) {
            TextClassificationManager tcm = textView.getContext().getSystemService(
                    TextClassificationManager.class);
            // Falls back to TextClassifier.NO_OP when the system service is unavailable. While no
            // override is set, the system classifier is fetched again on each call.
            textClassifier = tcm != null ? tcm.getTextClassifier() : TextClassifier.NO_OP;
        }
        return textClassifier;
    }

    /**
     * Set text classifier
     *
     * @param classifier pass null to use the system text classifier
     */
    public void setTextClassifier(TextClassifier classifier) {
        classifierOverride = classifier;
    }
}

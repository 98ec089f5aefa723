package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers lowercased text candidates from views so they can be matched against keys.
 */
public final class ViewTextUtils {

    // ✅ Recolecta los textos de las otras vistas del grupo del View (excluye EditText)
    public static List<String> collectTexts(View view) {
        List<String> texts = new ArrayList<>();
        ViewGroup root = ViewHelper.getParentGroup(view);
        if (root != null) {
            for (View child : ViewHelper.getChildViews(root)) {
                // Skips the view itself, so only the other children of the parent group
                // contribute.
                if (view != child) {
                    texts.addAll(collectVisibleText(child));
                }
            }
        }
        return texts;
    }

    // ✅ Etiquetas que describen al View (tag, descripción de contenido, nombre del ID, etc.)
    public static List<String> getLabels(View view) {
        List<String> labels = new ArrayList<>();
        // The view's own text is always a candidate. Empty or overlong entries are dropped below.
        labels.add(ViewHelper.getViewText(view));

        Object tag = view.getTag();
        if (tag != null) labels.add(tag.toString());

        CharSequence desc = view.getContentDescription();
        if (desc != null) labels.add(desc.toString());

        try {
            if (view.getId() != View.NO_ID) {
                // Resource names have the form "package:type/entry". For example,
                // "com.example:id/save_button" yields "save_button".
                String full = view.getResources().getResourceName(view.getId());
                String[] parts = full.split("/");
                if (parts.length == 2) labels.add(parts[1]);
            }
        } catch (Resources.NotFoundException ignored) {}

        List<String> result = new ArrayList<>();
        for (String label : labels) {
            // Labels may be up to 100 characters long, while visible texts must be shorter than
            // 100.
            if (!label.isEmpty() && label.length() <= 100) {
                result.add(label.toLowerCase());
            }
        }
        return result;
    }

    // ✅ Extraer el texto de los TextView dentro de un View (excluye EditText)
    public static List<String> collectVisibleText(View v) {
        List<String> texts = new ArrayList<>();
        // EditText extends TextView, so it must be excluded before the TextView check.
        if (v instanceof EditText) return texts;

        if (v instanceof TextView) {
            String txt = ((TextView) v).getText().toString();
            if (!txt.isEmpty() && txt.length() < 100) {
                texts.add(txt.toLowerCase());
            }
        } else {
            for (View child : ViewHelper.getChildViews(v)) {
                texts.addAll(collectVisibleText(child));
            }
        }
        return texts;
    }

    // ✅ Verifica si un texto contiene alguna clave
    public static boolean containsAny(String text, List<String> keys) {
        for (String key : keys) {
            if (text.contains(key)) return true;
        }
        return false;
    }

    // ✅ Verifica si algún texto de la lista contiene alguna clave
    public static boolean anyMatch(List<String> texts, List<String> keys) {
        for (String text : texts) {
            if (containsAny(text, keys)) return true;
        }
        return false;
    }

    // ✅ Verifica si el texto cumple con la expresión regular
    public static boolean matchesRegex(String text, String regex) {
        // String.matches needs the whole text to match. For example, "abc" does not match "b".
        return text.matches(regex);
    }
}

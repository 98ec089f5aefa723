/*
 * Spinner adapter over a LongSparseArray of question strings. The closed view shows the hint while
 * selectedIndex is -1 and the question at the given position otherwise. Drop-down rows always show
 * the question. Each of the three holder classes inflates its own layout and stores itself in the
 * root view's tag, so from() can reuse it when a convertView is passed back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import androidx.collection.LongSparseArray;

public final class SecurityQuestionAdapter extends LongSparseArrayAdapter<String> {
    public int selectedIndex;

    public SecurityQuestionAdapter(LongSparseArray<String> items, int selectedIndex) {
        super();
        setItems(items);
        this.selectedIndex = selectedIndex;
    }

    /**
     * Sets the selected index; -1 shows the hint view.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getQuestionView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // selectedIndex, not position, decides whether the hint appears. Any value other than -1
        // shows the item at position.
        if (selectedIndex == -1) {
            return getHintView(convertView, parent);
        }
        final QuestionViewHolder holder = QuestionViewHolder.from(convertView, parent);
        holder.bind(getItem(position));
        return QuestionViewHolder.getRoot(holder);
    }

    /**
     * Hint view shown while no question is selected.
     */
    public final View getHintView(View convertView, ViewGroup parent) {
        return HintViewHolder.getRoot(HintViewHolder.from(convertView, parent));
    }

    /**
     * Drop-down item view for a question.
     */
    public final View getQuestionView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder = ItemViewHolder.from(convertView, parent);
        holder.bind(getItem(position));
        return ItemViewHolder.getRoot(holder);
    }


    /**
     * Holder for the closed-spinner question view, built from security_question_view.
     */
    public static class QuestionViewHolder {
        public View rootView;
        public TextView label;

        public QuestionViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            rootView = LayoutInflater.from(context).inflate(R.layout.security_question_view, parent, false);
            label = (TextView) AppViewUtils.findChildView(rootView, R.id.label_question);
            // The tag under R.id.view_holder lets from() recover this holder from a recycled view.
            rootView.setTag(R.id.view_holder, this);
        }

        public static View getRoot(QuestionViewHolder holder) {
            return holder.rootView;
        }

        /**
         * Reuses the holder stored in convertView's tag, so the view must have been created by
         * this holder type. A null convertView inflates a new one.
         */
        public static QuestionViewHolder from(View convertView, ViewGroup parent) {
            if (convertView != null) {
                return (QuestionViewHolder) convertView.getTag(R.id.view_holder);
            } else {
                return new QuestionViewHolder(parent);
            }
        }

        public void bind(String item) {
            // bind leaves the view untouched when the label was not found.
            if (label != null) {
                label.setTextString(item);
            }
        }
    }

    /**
     * Holder for the hint view. Its text is fixed at construction, and it is tagged under
     * R.id.hint instead of R.id.view_holder.
     */
    public static class HintViewHolder {
        public View rootView;
        public TextView label;

        public HintViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            rootView = LayoutInflater.from(context).inflate(R.layout.sequrity_question_hint, parent, false);
            label = (TextView) AppViewUtils.findChildView(rootView, R.id.label_hint);
            label.setTextResource(R.string.set_security_question_spinner_hint);
            rootView.setTag(R.id.hint, this);
        }

        public static View getRoot(HintViewHolder holder) {
            return holder.rootView;
        }

        public static HintViewHolder from(View convertView, ViewGroup parent) {
            if (convertView != null) {
                return (HintViewHolder) convertView.getTag(R.id.hint);
            } else {
                return new HintViewHolder(parent);
            }
        }
    }

    /**
     * Holder for drop-down rows, built from security_question_item. Like QuestionViewHolder it
     * uses the R.id.view_holder tag key.
     */
    public static class ItemViewHolder {
        public View rootView;
        public TextView label;

        public ItemViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            rootView = LayoutInflater.from(context).inflate(R.layout.security_question_item, parent, false);
            label = (TextView) AppViewUtils.findChildView(rootView, R.id.label_question);
            rootView.setTag(R.id.view_holder, this);
        }

        public static View getRoot(ItemViewHolder holder) {
            return holder.rootView;
        }

        public static ItemViewHolder from(View convertView, ViewGroup parent) {
            if (convertView != null) {
                return (ItemViewHolder) convertView.getTag(R.id.view_holder);
            } else {
                return new ItemViewHolder(parent);
            }
        }

        public void bind(String item) {
            if (label != null) {
                label.setTextString(item);
            }
        }
    }
}

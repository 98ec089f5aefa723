/*
 * A view factory for a stream action bar showing a dot, a date and a count. createView inflates
 * the layout, and onViewAttached looks up the three child views, gives the date view a tag handler
 * and then renders. The setters store state and re-render. Because updateViews does nothing while
 * dotView is null, values set before attachment are kept and shown once the views are found.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public final class StreamActionBarHolder implements ItemViewFactory {
   public View dotView;
   public TextView dateView;
   public TextView countView;
   public Text dateText;
   public Text countText;
   public boolean visible;
   @Override
   public void onViewAttached(View view) {
      this.dotView = (View)AppViewUtils.findChildView(view, R.id.all_stream_action_bar_dot);
      this.dateView = (TextView)AppViewUtils.findChildView(view, R.id.all_stream_action_bar_date);
      this.countView = (TextView)AppViewUtils.findChildView(view, R.id.all_stream_action_bar_count);
      final Typeface typeface = TypefaceLoader.getTypeface(view.getResources(), 206);
      final int color = ContextColors.getColor(view.getContext(), R.color.dark_gray);
      // Tagged spans in the date text get the loaded typeface and the dark gray color; the tag
      // itself is ignored.
      this.dateView.setTagHandler(new TagHandler(tag -> new Object[]{new CustomTypefaceSpan(typeface), new ForegroundColorSpan(color)}));
      this.updateViews();
   }
   @Override
   public void onItemRemoved(long id) {
   }
   @Override
   public void onItemClicked(long id) {
   }
   @Override
   public View createView(LayoutInflater inflater, ViewGroup parent) {
      // With attachToRoot true, inflate adds the layout to parent and returns parent, not the
      // inflated root.
      return inflater.inflate(R.layout.all_stream_action_bar, parent, true);
   }
   public void setCountText(Text text) {
      this.countText = text;
      this.updateViews();
   }
   public void setDateText(Text text) {
      this.dateText = text;
      this.updateViews();
   }
   public void setVisible(boolean visible) {
      this.visible = visible;
      this.updateViews();
   }
   public final void updateViews() {
      if (this.dotView != null) {
         View dot = this.dotView;
         short visibility;
         // The dot uses the raw values 0 and 8, the same as the View.VISIBLE and View.GONE used
         // for the other two views, so all three show or hide together.
         if (this.visible) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         dot.setVisibility(visibility);
         this.dateView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
         this.countView.setVisibility(this.visible ? View.VISIBLE : View.GONE);
         this.dateView.setText(this.dateText);
         this.countView.setText(this.countText);
      }
   }
}

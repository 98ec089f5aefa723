/*
 * Serves as the base for a slide-in menu dialog whose items come from a subclass's populateMenu.
 * The layout is inflated in onCreateView and its two views are bound in onViewCreated. The menu
 * listener is attached only between onStart and onStop, and a click on the background dismisses
 * the dialog.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import com.brirotix.R;
import com.brirotix.app.menu.BaseMenuLayout;

public abstract class MenuDialogFragment extends SlideMenuFragment implements BaseMenuLayout.MenuListener {

    public View backView;

    public BaseMenuLayout menuLayout;

    @Override
    public View getBackgroundView() {
        return backView;
    }

    @Override
    public View getContentView() {
        return menuLayout.getContent();
    }

    public void showAtAnchor(Rect anchor) {
        menuLayout.setAnchorRect(anchor);
        MenuBuilder menu = new MenuBuilder(getContext());
        // A new MenuBuilder is filled on every call, so the menu reflects current state. The views
        // must already be bound in onViewCreated, or menuLayout is null here.
        populateMenu(new SupportMenuInflater(getContext()), menu);
        menuLayout.populate(menu);
        menuLayout.postInvalidate();
    }

    public abstract void populateMenu(MenuInflater menuInflater, Menu menu);

    public final void bindViews(View view) {
        // Both ids must exist in base_menu_dialog. getBackgroundView and getContentView read these
        // fields, and getContentView throws a NullPointerException if called before binding.
        backView = view.findViewById(R.id.base_menu_back_view);
        menuLayout = view.findViewById(R.id.base_menu_content);
    }

    @Override
    public void onBackgroundClick() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_menu_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so the layout holds no listener reference while the
        // fragment is stopped.
        menuLayout.setMenuListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        menuLayout.setMenuListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}

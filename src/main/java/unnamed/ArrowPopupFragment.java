/*
 * Shows a layout with an arrow from an anchor view inside it to a target view, all supplied by an
 * ArrowPopupProvider that setProvider must set before onCreate. onCreate copies the provider's
 * layout id, anchor id and offsets into fields. onCreateView inflates the layout, finds the anchor
 * and adds an ArrowConnectorView whose callbacks read those fields and the provider's target view.
 * Taps on the root go to the provider's click listener, and showArrow and dismiss forward to the
 * provider, guarded by the shown and dismissed flags.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.ui.components.ArrowConnectorView;

public class ArrowPopupFragment extends Fragment {
    public ArrowPopupProvider provider;
    public View anchorView;
    public PointF arrowOffset;
    public PointF anchorOffset;
    public int anchorViewId;
    public int layoutId;
    public boolean shown;
    public boolean dismissed;

    /**
     * The listener is looked up on each tap, so a provider that returns null simply ignores the
     * tap.
     */
    private void handleClick(View v) {
        View.OnClickListener listener = null;

        if(provider != null){
            listener = provider.getClickListener();
        }

        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setProvider(ArrowPopupProvider provider) {
        this.provider = provider;
    }

    public void showArrow() {
        if (provider != null && !shown) {
            provider.show();
            shown = true;
        }
    }

    /**
     * dismissed is never reset, so provider.dismiss runs at most once for this instance, even if
     * showArrow shows it again.
     */
    public void dismiss() {
        if (provider != null && !dismissed) {
            provider.dismiss();
            shown = false;
            dismissed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (provider != null) {
            arrowOffset = provider.getArrowOffset();
            anchorViewId = provider.getAnchorViewId();
            anchorOffset = provider.getAnchorOffset();
            layoutId = provider.getLayoutId();
        } else {
            // provider is not written to the saved state, so a fragment created without a
            // setProvider call, such as one recreated by the system, removes itself instead of
            // running without data.
            getFragmentManager().beginTransaction().remove(this).commit();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null unless a layout was given to its constructor, so the
        // layout is normally inflated from layoutId below.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        if (provider == null) {
            return root;
        }

        if (root == null) {
            root = inflater.inflate(layoutId, container, false);
        }

        root.setLayoutParams(provider.getLayoutParams(root));

        anchorView = root.findViewById(anchorViewId);

        // The connector is added as the last child of the root, and the layout's root must be a
        // ViewGroup for that cast to succeed.
        ArrowConnectorView arrowConnector = new ArrowConnectorView(getContext());

        arrowConnector.setArrowConnectorDataProvider(new ArrowConnectorView.ArrowDataProvider() {
            @Override
            public View getStartView() {
                return anchorView;
            }

            @Override
            public View getEndView() {
                return provider.getTargetView();
            }

            @Override
            public Point getStartPoint() {
                return toAbsolutePoint(getStartView(), anchorOffset);
            }

            @Override
            public Point getEndPoint() {
                return toAbsolutePoint(getEndView(), arrowOffset);
            }
        });

        ((ViewGroup) root).addView(arrowConnector);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Making the root clickable lets it receive taps that no child consumes, which handleClick
        // then forwards.
        view.setClickable(true);
        view.setOnClickListener(this::handleClick);
    }

    /**
     * Maps fractional offsets onto the view's visible rect from getLocalVisibleRect, in the view's
     * own coordinates: a rect (0, 0, 200, 100) with ratio (0.5, 1) gives (100, 100). A null view
     * gives null, and ratio must not be null.
     */
    public final Point toAbsolutePoint(View view, PointF ratio) {
        if (view == null) {
            return null;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        return new Point((int) (rect.left + rect.width() * ratio.x),
                (int) (rect.top + rect.height() * ratio.y));
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isShown() {
        return shown;
    }

    public interface ArrowPopupProvider {
        View getTargetView();

        PointF getArrowOffset();

        PointF getAnchorOffset();

        int getAnchorViewId();

        ViewGroup.LayoutParams getLayoutParams(View view);

        int getLayoutId();

        View.OnClickListener getClickListener();

        void show();

        void dismiss();
    }
}

package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.surpriseme.SurpriseMeVideoPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover card above the stacks: a "surprise me" moment from the library, its frames played one
 * after the other. The card shows once a moment has loaded; a tap on the preview opens its video,
 * and the surprise-me button dismisses the card through the host's listener.
 */
public class StackCoverController extends ListItemAdapter<Object, Object> {

    public final CoverPresenter presenter = new CoverPresenter();

    public CoverPanel panel;

    public StackCoverController(AdapterListener listener) {
        super(R.layout.v_stack_cover);
        presenter.setListener(listener);
        presenter.setSource(new MediaItemsLoaderFactory(presenter));
        if (!presenter.getSource().hasSurprise()) {
            presenter.getSource().refresh();
        }
    }

    public boolean isVisible() {
        return presenter.getSource().hasSurprise();
    }

    /**
     * Stops the frames that play on the card.
     */
    public void stop() {
        presenter.scheduler.setPendingTask(null);
    }

    /**
     * Back stops the frames while they play.
     */
    public boolean handleBackPressed() {
        if (presenter.scheduler.pendingTask == null) {
            return false;
        }
        stop();
        return true;
    }

    public void release() {
        stop();
        presenter.release();
        // The host is going away: a moment that loads after this no longer calls back to it.
        presenter.setListener(null);
    }

    @Override
    public void onItemAttached(View view, Object header, Object data) {
        panel = new CoverPanel(view, presenter.getListener());
        presenter.attach(panel, presenter.getListener());
    }

    @Override
    public void onItemDetached(View view, Object header, Object data) {
        if (panel != null) {
            panel.detachView();
            panel = null;
        }
    }

    /**
     * Plays a moment's frames on the card's preview.
     */
    public static class CoverPresenter extends PreviewPresenter<ModelHolder, CoverPanel> {

        @Override
        public void bindView(CoverPanel panel, ModelHolder source) {
            final ImageSequence sequence = source.getModel();
            scheduler.showFirstFrame(panel.preview, sequence);
            List<PreviewFrameTask> tasks = new ArrayList<>();
            scheduler.addTask(tasks, panel.preview, sequence);
            scheduler.setPendingTask(scheduler.chainTasks(tasks));
            panel.preview.setOnViewClickListener(view -> openVideo(sequence));
        }
    }

    /**
     * The card's views: the preview and the surprise-me button.
     */
    public class CoverPanel extends ControlPanelPresenterView<CoverPresenter> {

        public final SurpriseMeVideoPreview preview;

        public CoverPanel(View rootView, AdapterListener listener) {
            super(rootView, listener);
            preview = (SurpriseMeVideoPreview) rootView.findViewById(R.id.stack_cover_preview);
        }

        @Override
        public CoverPresenter createPresenter(AdapterListener listener) {
            return presenter;
        }
    }
}

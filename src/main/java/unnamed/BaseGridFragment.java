package unnamed;

import com.brirotix.sharing.openlink.ShareLinkInterceptActivity;

/**
 * A list of shared media laid out as a grid: the subclass places the cells of layoutCanvas, the
 * adapter that draws them, and binds the shared data through setDataSource.
 */
public abstract class BaseGridFragment extends LoadMoreListFragment<SharedData> {

    public final MediaItemAdapter3 layoutCanvas = new MediaItemAdapter3();

    /**
     * Each pass of the share screen hands the grid the shared data it has loaded, as the shared
     * item's screen reads it in its pass.
     */
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        addData(((ShareLinkInterceptActivity) getActivity()).getSharedState());
    }
}

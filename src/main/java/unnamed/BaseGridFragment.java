package unnamed;

/**
 * A list of shared media laid out as a grid: the subclass places the cells of layoutCanvas, the
 * adapter that draws them, and binds the shared data through setDataSource.
 */
public abstract class BaseGridFragment extends LoadMoreListFragment<SharedData> {

    public final MediaItemAdapter3 layoutCanvas = new MediaItemAdapter3();
}

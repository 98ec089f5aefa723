package unnamed;

/**
 * The items of a shared collection opened from a link on a phone: the shared items' grid, whose
 * sizer gives each cell its length along rows that run across, as the media grid lays them out.
 */
public class SharedCollectionFragment extends MediaGridFragment
{
}

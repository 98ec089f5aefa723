package unnamed;

import com.brirotix.R;

/**
 * The header row above a list of collections, shown in the protected collections view.
 */
public final class HeaderItem implements TypedListItem {

  @Override
  public long getId() {
    // Negating the view type gives a fixed id that never changes between lists.
    return -getType();
  }

  @Override
  public int getType() {
    return R.id.collections_view_type_protected;
  }
}

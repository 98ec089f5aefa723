package unnamed;

import com.brirotix.R;

/**
 * View type of the "create" item; its id is derived from the type so it stays stable.
 */
public final class CollectionsCreateViewType implements TypedListItem {

  @Override
  public long getId() {
    // Negating the view type gives a fixed id that never changes between lists.
    return -getType();
  }

  @Override
  public int getType() {
    return R.id.collections_view_type_create;
  }
}

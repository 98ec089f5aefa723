package unnamed;

/**
 * Implemented by holders that keep an index and the item shown at it.
 */
public interface IndexedHolder {
  /**
   * Index and item are set separately; nothing here ties one to the other.
   */
  public void setIndex(int index);
  public int getIndex();

  public void setItem(AdapterItem<?> item);
  public AdapterItem<?> getItem();
}

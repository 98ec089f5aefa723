/*
 * View contract that receives Reloadable values and supports selection toggling, retry and showing
 * details.
 */
package unnamed;

public interface ItemListView extends ValueConsumer<Reloadable> {

  void setSelectable(boolean enabled);

  void onRetry();

  void showDetails(ReferralCode item);
}

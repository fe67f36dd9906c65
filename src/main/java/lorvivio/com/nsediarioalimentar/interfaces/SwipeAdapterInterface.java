/*
 * Asks implementers for a swipe layout id per position and a change notification.
 */
package lorvivio.com.nsediarioalimentar.interfaces;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(final int position);

    void notifyDatasetChanged();

}

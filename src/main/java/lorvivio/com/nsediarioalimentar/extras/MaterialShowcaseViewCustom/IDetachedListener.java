package lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom;

/**
 * Informed about the detaching of the current MaterialShowcaseView.
 */
interface IDetachedListener {

    /**
     * Called when the MaterialShowcaseView was removed.
     *
     * @param materialShowcaseView The MaterialShowcaseView which was removed.
     * @param wasSkipped Indicates if the user has skipped the sequence.
     */
    void onShowcaseDetached(final MaterialShowcaseView materialShowcaseView,
                            final boolean wasSkipped);
}

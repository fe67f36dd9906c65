package lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom;

/**
 * One listener can serve several showcases, because each callback receives the view it refers to.
 */
public interface IShowcaseListener {

    /**
     * Invoked when the MaterialShowcaseView is completely displayed
     * @param showcaseView The MaterialShowcaseView.
     */
    void onShowcaseDisplayed(final MaterialShowcaseView showcaseView);

    /**
     * Invoked when the MaterialShowcaseView is dismissed
     * @param showcaseView The MaterialShowcaseView.
     */
    void onShowcaseDismissed(final MaterialShowcaseView showcaseView);
}

package lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom;

import android.graphics.Point;
import android.view.View;

/**
 * This class specifies the interface required to animate and fade out the
 * target and content views.
 */
public interface IAnimationFactory {

    public interface AnimationStartListener {

        public void onAnimationStart();
    }

    public interface AnimationEndListener {

        public void onAnimationEnd();
    }

    /**
     * The start listener is notified when the fade-in begins, and the end listener when the
     * fade-out finishes.
     */
    public void fadeInView(View view,
                           long duration,
                           AnimationStartListener listener);

    public void fadeOutView(View view,
                            long duration,
                            AnimationEndListener listener);

    /**
     * Moves the showcase's highlighted target so it is centred on the given point.
     */
    public void animateTargetToPoint(MaterialShowcaseView showcaseView,
                                     Point point);
}

package app.TorriRio;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own spinner shadow tells the listener of every setSelection at once, even of a
 * position the adapter does not hold. A device tells it on layout, and only of a real position:
 * this shadow leaves selection to the framework, as on a device. Named in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class FrameworkSpinnerShadow extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}

// Replacement for the Android support library's DefaultItemAnimator: item changes take effect at once, unanimated.
package android.support.v7.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void endAnimations() {
    }
}

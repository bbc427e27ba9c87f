// Stand-in for Flutter's FlutterView: no engine renders here, so the view is "displayed" while it is in a window.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterView extends FrameLayout {
    private final Set<FlutterUiDisplayListener> listeners = new CopyOnWriteArraySet<>();

    public FlutterView(Context context) {
        super(context);
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    /**
     * Flutter calls these listeners when its renderer draws the first frame, but this stub calls
     * them when the view attaches to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (FlutterUiDisplayListener listener : listeners) {
            listener.onFlutterUiDisplayed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (FlutterUiDisplayListener listener : listeners) {
            listener.onFlutterUiNoLongerDisplayed();
        }
    }
}

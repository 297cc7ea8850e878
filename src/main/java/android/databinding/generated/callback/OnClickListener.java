/*
 * Forwards each click to the Listener given at construction, passing the fixed sourceId and the
 * clicked view. One _internalCallbackOnClick can thus serve many views and tell them apart by that
 * id. Both fields are final and set once.
 */
package android.databinding.generated.callback;

/**
 * A click listener that a binding class installs on a view: it hands the click to the binding
 * with the source id it was made with, so one binding serves several clickable views.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg0);
    }
}

package com.belrivo.framework.mvp;

/**
 * Presenter side of the MVP pair. The view is attached once the activity creates the presenter
 * and detached when the activity is destroyed.
 */
public interface IPresent<V> {

    void attachV(V view);

    void detachV();
}

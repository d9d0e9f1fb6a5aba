package com.belrivo.framework.mvp;

/**
 * Presenter base holding its view between attachV and detachV. getV is null after detachV.
 */
public class XPresent<V extends IView> implements IPresent<V> {

    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}

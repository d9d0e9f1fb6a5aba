/*
 * Keeps three pieces of state with different lifetimes. rootView is set in onCreateView and read
 * by onViewCreated and $. The unbinder is set in bindUI and released in onDestroyView. The
 * presenter is made by getP and lives until onDestroy, so it outlasts the view being torn down and
 * rebuilt.
 */
package com.belrivo.framework.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrivo.framework.utils.KnifeKit;

import butterknife.Unbinder;

/**
 * Root of the fragments. The view is inflated from getLayoutId, bound and then handed to
 * initData. The lazy callbacks follow onStart, onResume and onPause once the view exists.
 */
public abstract class XLazyFragment<P extends IPresent> extends Fragment implements IView<P> {

    protected Activity context;
    protected View rootView;
    private P p;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // When getLayoutId is 0 or less, rootView is not assigned, so on first creation the
        // fragment has no view and $ returns null.
        if (getLayoutId() > 0) {
            // attachToRoot is false because the container only supplies layout params; the
            // fragment manager adds the returned view itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindUI runs only when this class inflated a view, but initData is called either way, so
        // initData must cope with unbound views.
        if (rootView != null) {
            bindUI(rootView);
        }
        initData(savedInstanceState);
    }

    @Override
    public void bindUI(View rootView) {
        unbinder = KnifeKit.bind(this, rootView);
    }

    /**
     * Searches only inside rootView, so it gives null before onCreateView or when no layout was
     * inflated.
     */
    public View $(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected P getP() {
        if (p == null) {
            // newP may return null, in which case nothing is attached and every later getP call
            // tries newP again.
            p = newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseLazy();
    }

    public void onStartLazy() {
    }

    public void onResumeLazy() {
    }

    public void onPauseLazy() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view bindings go here; the presenter is kept until onDestroy.
        KnifeKit.unbind(unbinder);
        unbinder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
        }
        p = null;
    }
}

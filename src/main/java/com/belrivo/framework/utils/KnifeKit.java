/*
 * Sends an object to the ButterKnife bind overload that suits its type, returning Unbinder.EMPTY
 * for types it does not handle. unbind skips null and EMPTY, so any result of bind can be passed
 * back safely.
 */
package com.belrivo.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class KnifeKit {

    /**
     * This form has no Fragment branch, so a Fragment falls through to EMPTY. Fragments need the
     * two-argument form.
     */
    public static Unbinder bind(Object obj) {
        Unbinder unbinder = Unbinder.EMPTY;
        if (obj instanceof Activity) {
            unbinder = ButterKnife.bind((Activity) obj);
        } else if (obj instanceof Dialog) {
            unbinder = ButterKnife.bind((Dialog) obj);
        } else if (obj instanceof View) {
            unbinder = ButterKnife.bind((View) obj);
        }
        return unbinder;
    }

    public static Unbinder bind(Object obj, View view) {
        Unbinder unbinder = Unbinder.EMPTY;
        if (obj instanceof Activity) {
            // All branches make the same call. The type checks only decide which targets get
            // bound, and any other type gets EMPTY.
            unbinder = ButterKnife.bind(obj, view);
        } else if (obj instanceof Dialog) {
            unbinder = ButterKnife.bind(obj, view);
        } else if (obj instanceof Fragment) {
            unbinder = ButterKnife.bind(obj, view);
        } else if (obj instanceof View) {
            unbinder = ButterKnife.bind(obj, view);
        }
        return unbinder;
    }

    public static void unbind(Unbinder unbinder) {
        if (null != unbinder && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }
}

/*
 * Matches clipboard text against regular expressions and hands each match to that pattern's
 * listener until one accepts it. dispachClipData waits the given delay, then calls
 * dispatchClipData. That method reads the first item of the primary clip and passes its text to
 * dispatchActionData. When a listener accepts the text, the clipboard is overwritten with empty
 * text.
 */
package com.belrivo.beacenov.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipDataListenerUtils {

    private static final String TAG = ClipDataListenerUtils.class.getName();

    private static Map<String, ClipDataListener> mListeners = new HashMap<String, ClipDataListener>() {
        {
            put("^IC([a-zA-Z0-9]{8}):([0-9]*)$", new SampleClipDataListener());
        }
    };

    public static void dispachClipData(final RxAppCompatActivity act, int delayMillis) {
        // The no-argument Handler binds to the calling thread's Looper, so callers need a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchClipData(act);
            }
        }, delayMillis);
    }

    public static void dispatchClipData(RxAppCompatActivity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);

        try {
            ClipData cd = cm.getPrimaryClip();
            if (cd == null) {
                Log.e(TAG, "dispatchClipData can not getPrimaryClip");
                return;
            }
            String data = cd.getItemAt(0).getText().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }

            if (dispatchActionData(activity, data)) {
                // Once the clip is replaced, a later call finds empty text and returns early.
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchClipData E=" + e);
        }
    }

    public static boolean dispatchActionData(RxAppCompatActivity activity, String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            for (String pattern : mListeners.keySet()) {
                // Patterns are recompiled on each call and are case-insensitive. The anchors
                // require the whole text to match: "ic1234ABCD:42" gives group 1 "1234ABCD" and
                // group 2 "42".
                Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(data);
                if (m.find()) {
                    ClipDataListener l = mListeners.get(pattern);
                    // A listener that declines lets the loop try the remaining patterns. False
                    // comes back if none accepts or if an exception is thrown.
                    if (l.dispatch(activity, m, data)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchClipData E=" + e);
        }

        return false;
    }

    public static interface ClipDataListener {
        boolean dispatch(RxAppCompatActivity activity, Matcher m, String data);
    }

    public static class SampleClipDataListener implements ClipDataListener {

        @Override
        public boolean dispatch(RxAppCompatActivity activity, Matcher m, String data) {
            String action = null;
            String pId = null;
            // groupCount counts the groups in the pattern, not those that matched text. With the
            // registered two-group pattern this branch is always taken and true returned, even
            // when group 2 is empty, as in "IC1234abcd:".
            if (m.groupCount() >= 2) {
                action = m.group(1);
                pId = m.group(2);
            } else {
                return false;
            }

            return true;
        }
    }
}

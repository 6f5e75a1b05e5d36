/*
 * Stand-in for androidx.viewbinding (not served by any registry here): the two types that the
 * generated ActivityMainBinding uses, written from its calls.
 */
package androidx.viewbinding;

import android.view.View;

/** A typed holder of a layout's views. */
public interface ViewBinding {
    View getRoot();
}

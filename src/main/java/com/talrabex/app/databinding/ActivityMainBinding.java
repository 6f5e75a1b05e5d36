/*
 * Gives typed access to the views of the activity_main layout, so callers skip repeated ID
 * lookups. Both inflate methods build the layout's view tree and pass its root to bind. bind looks
 * up six child views by ID and throws if any is missing. The returned object keeps the root and
 * those children in final fields, and getRoot returns the root for placing on screen.
 */
package com.talrabex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.app.R;

public final class ActivityMainBinding implements ViewBinding {

    /**
     * Private and typed as FrameLayout because bind casts the root it receives; it is exposed only
     * through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull public final Button btnRetry;
    @NonNull public final ImageView offlineIcon;
    @NonNull public final LinearLayout offlineLayout;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final SwipeRefreshLayout swipeRefresh;
    @NonNull public final WebView webView;

    private ActivityMainBinding(@NonNull FrameLayout rootView,
                                @NonNull Button btnRetry,
                                @NonNull ImageView offlineIcon,
                                @NonNull LinearLayout offlineLayout,
                                @NonNull ProgressBar progressBar,
                                @NonNull SwipeRefreshLayout swipeRefresh,
                                @NonNull WebView webView) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.offlineIcon = offlineIcon;
        this.offlineLayout = offlineLayout;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the view is neither attached nor given layout params from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The inflater is always given false so it returns the layout's own root rather than the
        // parent, which bind needs. Attaching is done by hand afterwards, so a true attachToParent
        // with a null parent fails at addView with a NullPointerException.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View root) {
        // findChildViewById searches the root's descendants, and null means no view with that ID
        // exists there.
        final Button btnRetry = ViewBindings.findChildViewById(root, R.id.btnRetry);
        if (btnRetry == null) {
            // getResourceName turns the integer ID into its readable resource name, so the message
            // names the missing view.
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.btnRetry));
        }

        final ImageView offlineIcon = ViewBindings.findChildViewById(root, R.id.offlineIcon);
        if (offlineIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.offlineIcon));
        }

        final LinearLayout offlineLayout = ViewBindings.findChildViewById(root, R.id.offlineLayout);
        if (offlineLayout == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.offlineLayout));
        }

        final ProgressBar progressBar = ViewBindings.findChildViewById(root, R.id.progressBar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.progressBar));
        }

        final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(root, R.id.swipeRefresh);
        if (swipeRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.swipeRefresh));
        }

        final WebView webView = ViewBindings.findChildViewById(root, R.id.webView);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.webView));
        }

        // The cast requires the view passed to bind to have a FrameLayout root; any other root
        // type throws ClassCastException.
        return new ActivityMainBinding((FrameLayout) root, btnRetry, offlineIcon, offlineLayout,
                progressBar, swipeRefresh, webView);
    }
}

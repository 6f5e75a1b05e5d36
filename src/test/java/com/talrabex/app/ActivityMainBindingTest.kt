/*
 * Checks that the view binding generated for the main layout inflates, and that each of its six
 * view fields is the same object as the view found by its id in the inflated tree.
 */
package com.talrabex.app

import android.view.LayoutInflater
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talrabex.app.databinding.ActivityMainBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ActivityMainBindingTest {
    @Test
    fun inflateBindsTheSixViewsOfTheLayout() {
        // Inflating with the application context needs no activity.
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()))
        val root = binding.root
        // assertSame checks identity, so a binding field pointing at another view of the same type
        // would fail.
        assertSame(root.findViewById<View>(R.id.swipeRefresh), binding.swipeRefresh)
        assertSame(root.findViewById<View>(R.id.webView), binding.webView)
        assertSame(root.findViewById<View>(R.id.progressBar), binding.progressBar)
        assertSame(root.findViewById<View>(R.id.offlineLayout), binding.offlineLayout)
        assertSame(root.findViewById<View>(R.id.offlineIcon), binding.offlineIcon)
        assertSame(root.findViewById<View>(R.id.btnRetry), binding.btnRetry)
    }
}

/*
 * Finds every generated view binding class next to ActionPanelBinding on the test classpath and
 * inflates each through its three-argument static inflate. Failures are gathered with their
 * cause's message into one assertion, so a single run lists all of them.
 */
package app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.selsator.livewallpaper.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Issue 3: every view binding of the build inflates its own layout and finds all its views. */
@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {
    @Test
    fun everyBindingInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Locates the folder of compiled binding classes from one known class; this works only
        // when classes are files on disk, not inside a jar.
        val dir = File(javaClass.classLoader!!.getResource("app/databinding/ActionPanelBinding.class")!!.toURI()).parentFile
        // Also accepts names ending in Binding followed by digits, such as a Binding2 class.
        val names = dir.list()!!.filter { it.endsWith("Binding.class") || it.matches(Regex(".*Binding\\d*\\.class")) }
        val failed = names.mapNotNull { file ->
            val cls = Class.forName("app.databinding." + file.removeSuffix(".class"))
            // Classes without a three-parameter inflate are skipped rather than counted as
            // failures.
            val inflate = cls.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
                ?: return@mapNotNull null
            // Reflection wraps the real error in InvocationTargetException, which is why the
            // cause's message is reported. The static call takes a null receiver, and passing
            // false must leave the root unattached.
            try {
                val binding = inflate.invoke(null, inflater, FrameLayout(context), false) as ViewBinding
                assertTrue(binding.root.parent == null)
                null
            } catch (e: Exception) {
                "${cls.simpleName}: ${(e.cause ?: e).message}"
            }
        }
        // Guards against a scan that silently finds too few classes.
        assertTrue(names.size > 50)
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}

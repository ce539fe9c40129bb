package com.valvano.imms

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.valvano.imms.databinding.LayoutAddKey3Binding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * Layouts inflate under a test theme so that theme attributes they use resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Test)
    private val inflater = LayoutInflater.from(context)

    // Each built binding finds every view it names, with its type, in its layout.
    @Test
    fun everyBuiltBindingBindsItsLayout() {
        // The bindings are listed as class files on disk, so this needs an unpacked classes
        // directory, not a jar.
        val dir = File(javaClass.classLoader!!.getResource("com/valvano/imms/databinding")!!.toURI())
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // The floor keeps an empty or wrong listing from passing with no binding checked.
        assertTrue(names.size >= 74)
        for (name in names) {
            val cls = Class.forName("com.valvano.imms.databinding.$name")
            // The generated static inflate takes no receiver and throws when a view it names is
            // missing.
            val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertTrue(name, binding.root != null)
        }
    }

    // Values the code reads by number or by position.
    @Test
    fun pinnedIdsAnimationAndSpinnerEntries() {
        assertEquals(0x7f060270, R.color.transparent)
        assertEquals(Color.TRANSPARENT, context.getColor(0x7f060270))
        assertTrue(ContextCompat.getDrawable(context, R.drawable.anim_audio) is AnimationDrawable)
        val binding = LayoutAddKey3Binding.inflate(inflater)
        // These lists are read by position, so reordering their entries moves these values.
        assertEquals("Hex", binding.format.adapter.getItem(1).toString())
        assertEquals("9600", binding.rate.adapter.getItem(2).toString())
    }
}

/*
 * Tests VersionCheck.isAtLeastTiramisu against forced SDK_INT and codename values, with
 * SdkExtensions shadowed by Ext to record which extensions are queried.
 */
package sdk.version

import android.os.Build
import android.os.ext.SdkExtensions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/**
 * Answers 0 for every extension and logs each queried id into asked.
 */
@Implements(SdkExtensions::class)
class Ext {
  companion object {
    val asked = mutableListOf<Int>()
    @JvmStatic @Implementation fun getExtensionVersion(e: Int) = 0.also { asked += e }
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Ext::class])
class VersionCheckTest {
  @Test fun isAtLeastTiramisu() {
    // Each row is "SDK_INT codename expected". 33/REL is true, 31/Tiramisu is false, 32/Baklava is
    // true, and 32/Sv2 is false.
    for (row in listOf("33 REL 1", "31 Tiramisu 0", "32 Baklava 1", "32 Sv2 0")) {
      val (sdk, c, want) = row.split(" ")
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk.toInt())
      ShadowBuild.setVersionCodename(c)
      assertEquals(row, want == "1", VersionCheck.isAtLeastTiramisu())
    }
  }

  /**
   * Expects extensions 30, 31, 33 and 1000000 to be queried, in that order.
   */
  @Test fun firstUseQueriesExtensions() {
    VersionCheck.isAtLeastTiramisu()
    assertEquals(listOf(30, 31, 33, 1000000), Ext.asked)
  }
}

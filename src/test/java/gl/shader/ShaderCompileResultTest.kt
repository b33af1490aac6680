/*
 * Checks that ShaderCompileResult built from a type and source gives a nonzero id, defaults to 0,
 * and returns an id it was given.
 */
package gl.shader

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ShaderCompileResultTest {
  @Test fun keepsShaderId() {
    assertNotEquals(0, ShaderCompileResult(0x8B31, "").getShaderId(null, null))
    assertEquals(0, ShaderCompileResult().getShaderId(null, null))
    assertEquals(9, ShaderCompileResult(9).getShaderId(null, null))
  }
}

// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif). The served AAR decodes
// GIFs in its own native library, which the JVM under Robolectric cannot load; here BitmapFactory
// decodes the bytes, so a GIF shows its first frame and does not animate.
package pl.droidsonroids.gif

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

class GifDrawable(bytes: ByteArray) : BitmapDrawable(null, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))

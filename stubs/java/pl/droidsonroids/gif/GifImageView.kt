// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The served AAR decodes
// GIFs in its own native library, which the JVM under Robolectric cannot load; this is a plain
// ImageView that layouts can inflate.
package pl.droidsonroids.gif

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class GifImageView : ImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}

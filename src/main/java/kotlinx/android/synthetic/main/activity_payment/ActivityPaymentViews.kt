// Stands in for the view bindings that the Kotlin Android Extensions Gradle plugin generates from
// res/layout/activity_payment.xml (import kotlinx.android.synthetic.main.activity_payment.*); a
// Maven build has no such plugin. Each property looks its view up by id on every read.
package kotlinx.android.synthetic.main.activity_payment

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.lorvefen.wizl3.R

val Activity._btCouse: View
    get() = findViewById(R.id._btCouse)

val Activity._btPay: View
    get() = findViewById(R.id._btPay)

val Activity._gifvideo: VideoView
    get() = findViewById(R.id._gifvideo)

val Activity._price: TextView
    get() = findViewById(R.id._price)

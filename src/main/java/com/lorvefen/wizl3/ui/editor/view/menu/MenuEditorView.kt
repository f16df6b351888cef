/*
 * Inflates an editor menu layout into this RelativeLayout, keeps references to its style, color,
 * crop and audio buttons, and attaches a click listener to each. The one- and two-argument
 * constructors chain down to the three-argument one, which inflates the layout before it looks up
 * the buttons and wires them.
 */
package com.lorvefen.wizl3.ui.editor.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.lorvefen.wizl3.R

class MenuEditorView : RelativeLayout {
    private var isCropEnable = false
    private var isMusicEnable = false
    private var isTextEnable = false
    private var isStyleEnable = false

    private lateinit var mBtnStyle: View
    private lateinit var mBtnColor: View
    private lateinit var mBtnCrop: View
    private lateinit var mBtnMusic: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below can find the buttons.
        inflater.inflate(R.layout.view_menu_editor, this)

        mBtnColor = findViewById(R.id.btn_color)
        mBtnStyle = findViewById(R.id.btn_style)

        mBtnCrop = findViewById(R.id.btn_crop)
        mBtnMusic = findViewById(R.id.btn_audio)

        // This has to run after the lookups above, because reading a lateinit field before it is
        // assigned throws.
        initUI()
    }

    private fun initUI() {
        mBtnMusic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
             if(isMusicEnable){

             }




            }
        })
        mBtnCrop.setOnClickListener { }
        mBtnStyle.setOnClickListener { }
        mBtnColor.setOnClickListener { }
    }
}

/*
 * Custom RelativeLayout that draws a card: a header, footer, four corners, two central lines, two
 * vertical and four horizontal lines around a center that shows either a bitmap or editable text.
 * Each setter stores state and calls upUi. upUi switches between image and text, rescales the
 * image and has the presenter size and load every frame part. scaleImg needs this view's laid-out
 * width, so before the first layout it waits for a one-shot global layout listener. A style model
 * must be set before any setter that reaches upUi, because upUi dereferences it with !!.
 */
package com.lorvefen.wizl3.ui.editor.view.card

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.StyleOnlineModel

class CardOnlineView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), CardOnlineContract.View, CardOnlineContract.ICardOnlineView {

    // The setters keep bitmap and text mutually exclusive: storing a non-null value in one clears
    // the other.
    private var mBmCard: Bitmap? = null
    private var mStyleOnlineModel: StyleOnlineModel.EditorStateSingle? = null
    private var mTxt: String? = null

    private val mPresenter: CardOnlineContract.Presenter

    private val mTxtEt: EditText

    private val mImgTop: View
    private val mImgBottom: View
    private val mUgTL: View
    private val mUgTR: View
    private val mUgBL: View
    private val mUgBR: View
    private val mLinTC: View
    private val mLinBC: View
    private val mLinVerticalL: View
    private val mLinVerticalR: View
    private val mLineHorizonalTL: View
    private val mLineHorizonalTR: View
    private val mLineHorizonalBL: View
    private val mLineHorizonalBR: View
    private val mImg: ImageView

    // Runs scaleImg once this view has been laid out and its width is known.
    private val mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_card_online, this)
        // The view creates and attaches its own presenter, so callers do not have to wire one.
        mPresenter = CardOnlinePresenter()
        mPresenter.attachView(this)
        mImgTop = findViewById(R.id.top_img)
        mImgBottom = findViewById(R.id.bottom_img)
        mUgTL = findViewById(R.id.ug_tl)
        mUgTR = findViewById(R.id.ug_tr)
        mUgBL = findViewById(R.id.ug_bl)
        mUgBR = findViewById(R.id.ug_br)
        mLinTC = findViewById(R.id.lin_tc)
        mLinBC = findViewById(R.id.lin_bc)
        mLinVerticalL = findViewById(R.id.lin_vertical_l)
        mLinVerticalR = findViewById(R.id.lin_vertical_r)
        mLineHorizonalTL = findViewById(R.id.lin_horizontal_tl)
        mLineHorizonalTR = findViewById(R.id.lin_horizontal_tr)
        mLineHorizonalBL = findViewById(R.id.lin_horizontal_bl)
        mLineHorizonalBR = findViewById(R.id.lin_horizontal_br)
        mImg = findViewById(R.id.img)
        mTxtEt = findViewById(R.id.txt)
        // Called only after every child view has been looked up.
        mPresenter.viewIsReady()

        // Created last in init. scaleImg registers it only while width is 0, and it unregisters
        // itself before retrying, so each wait triggers one rescale.
        mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                removeOnGlobalLayoutListener()
                scaleImg()
            }
        }
    }

    override var styleOnlineModel: StyleOnlineModel.EditorStateSingle?
        get() = mStyleOnlineModel
        set(value) {
            mStyleOnlineModel = value
            upUi()
        }
    override var txt: String?
        get() = mTxt
        set(value) {
            // Null text keeps any bitmap that is already set, while non-null text drops the bitmap
            // so upUi shows the text field.
            mTxt = value
            if (mTxt != null) {
                mBmCard = null
            }
            upUi()
        }
    override var bmCard: Bitmap?
        get() = mBmCard
        set(value) {
            // A non-null bitmap drops the text so upUi shows the image.
            mBmCard = value
            if (mBmCard != null){
                mTxt = null
            }
            upUi()
        }

    override fun set(styleOnlineModel: StyleOnlineModel.EditorStateSingle, bmCard: Bitmap) {
        mStyleOnlineModel = styleOnlineModel
        mBmCard = bmCard
        mTxt = null
        upUi()
    }

    // This branch only ever shows the card. When isBottomText is false, visibility stays as it
    // was, for example still GONE after hideBlock.
    override fun set(styleOnlineModel: StyleOnlineModel.EditorStateSingle, txt: String, isBottomText: Boolean) {
        if (isBottomText)
            visibility = VISIBLE
        mStyleOnlineModel = styleOnlineModel
        mBmCard = null
        mTxt = txt
        upUi()
    }

    // Both checks can pass. With neither a bitmap nor text, the second branch runs last, so the
    // text field shows empty and the image is hidden.
    private fun upUi() {
        if (txt == null){
            mTxtEt.visibility = GONE
            mImg.visibility = VISIBLE
            mImg.setImageBitmap(bmCard)
        }
        if (bmCard == null){
            mTxtEt.visibility = VISIBLE
            mImg.visibility = GONE
            mTxtEt.setText(txt)
        }
        // scaleImg depends only on this view's width and the model's corner widths, not on the
        // part views sized below.
        scaleImg()
        // Throws NullPointerException if txt or bmCard is assigned before any style model has been
        // set.
        mPresenter.activView(mImgTop, styleOnlineModel!!.header)
        mPresenter.activView(mImgBottom, styleOnlineModel!!.footer)

        mPresenter.activView(mUgTL, styleOnlineModel!!.corners.topLeftCorner)
        mPresenter.activView(mUgTR, styleOnlineModel!!.corners.topRightCorner)
        mPresenter.activView(mUgBL, styleOnlineModel!!.corners.bottomLeftCorner)
        mPresenter.activView(mUgBR, styleOnlineModel!!.corners.bottomRightCorner)

        mPresenter.activView(mLinTC, styleOnlineModel!!.centralLines.topLine)
        mPresenter.activView(mLinBC, styleOnlineModel!!.centralLines.bottomLine)

        mPresenter.activView(mLinVerticalL, styleOnlineModel!!.verticalLines.left)
        mPresenter.activView(mLinVerticalR, styleOnlineModel!!.verticalLines.right)

        mPresenter.activView(mLineHorizonalTL, styleOnlineModel!!.horizontalLines.topLeftLine)
        mPresenter.activView(mLineHorizonalTR, styleOnlineModel!!.horizontalLines.topRightLine)
        mPresenter.activView(mLineHorizonalBL, styleOnlineModel!!.horizontalLines.bottomLeftLine)
        mPresenter.activView(mLineHorizonalBR, styleOnlineModel!!.horizontalLines.bottomRightLine)
    }

    private fun removeOnGlobalLayoutListener() {
        viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    // Fits the card image between the top corners, keeping its aspect ratio
    private fun scaleImg() {
        // Width is 0 before the first layout, so the method registers the listener and returns,
        // and the listener retries after layout.
        if (width == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
            return
        }
        // Only bitmap mode is scaled. In text mode the image keeps its previous layout params.
        val bm = bmCard ?: return
        if (styleOnlineModel == null) return
        val imgWidth = bm.width
        val imgHeight = bm.height
        // Example: a card width of 1000 with corners of 100 and 120 gives 780, and a 400x300
        // bitmap then gets a height of 300*780/400 = 585.
        val imgNewWidth = width - (styleOnlineModel!!.corners.topLeftCorner.width + styleOnlineModel!!.corners.topRightCorner.width)
        // The multiply is done in float before the divide to avoid truncating early. A bitmap of
        // width 0 yields Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val imgNewHeight = (imgHeight.toFloat() * imgNewWidth / imgWidth).toInt()

        Log.d("scaleImg", "width:$width newWidth:$imgNewWidth oldWidth:$imgWidth")
        Log.d("scaleImg", "newHeight:$imgNewHeight oldHeight:$imgHeight")
        mImg.layoutParams.width = imgNewWidth
        mImg.layoutParams.height = imgNewHeight
        // Needed because the layout params are changed in place, which by itself does not schedule
        // a new layout.
        mImg.requestLayout()
    }

    // In this class, only the text overload of set with isBottomText true makes the card visible
    // again.
    override fun hideBlock() {
        visibility = GONE
    }

    // The params are changed in place without requestLayout, so the new width takes effect on the
    // next layout pass.
    override fun setWidthText(width: Int) {
        mTxtEt.layoutParams.width = width
    }

    // Reads the center image view's laid-out width, which is 0 before the first layout.
    override val widthCard: Int
        get() = mImg.width
}

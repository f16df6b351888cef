/*
 * Loads remote images through Volley into views and memory caches, and saves display-sized JPEGs
 * or raw gif bytes to a public Downloads subfolder. Every download goes through load or
 * loadImageUnderDisplay, and both put the decoded bitmap into mCacheImgCards before calling back.
 * loadImgCards and loadMemory therefore check that cache first, while loadIcons checks its own
 * mCacheIco. The view tag links a view to its request: loadImgCards stores the request so it can
 * cancel it, and loadIcons and loadMemory store the url so they can drop stale results. The single
 * shared object is reached through the companion's lazy instance.
 */
package com.lorvefen.wizl3.logick.network

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v4.util.LruCache
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.logick.transport.FileLoader
import com.lorvefen.wizl3.logick.transport.Transport
import com.lorvefen.wizl3.ui.helpers.DisplayHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Vector

class MyImageLoader private constructor(){

    /**
     * Without a sizeOf override, LruCache counts entries, so this cache keeps up to 80 bitmaps and
     * mCacheIco up to 100, evicting the least recently used.
     */
    private val mCacheImgCards = LruCache<String, Bitmap>(80)
    private val mCacheIco = LruCache<String, Bitmap>(100)
    private val mCacheGif = CasheGif(0.4f)
    private val downloaded = Vector<ImageView>()

    /**
     * Shows url in img and first cancels any request the view still holds in its tag. On a miss
     * the new request is kept in the tag, and onError gets the failure when no bitmap arrives.
     */
    fun loadImgCards(url: String, img : ImageView , onError : (VolleyError?) -> Unit){
        // cancel the request still pending for this view
        if (img.tag is Request<*>) (img.tag as Request<*>).cancel()
        img.setImageDrawable(null)
        mCacheImgCards.get(url)?.let {
            img.setImageBitmap(it)
            return
        }
        // The view's current size bounds decoding; if the view is not laid out yet, both are 0,
        // which Volley treats as no limit.
        img.tag = load(url, img.width, img.height){ error, bitmap ->
            if (bitmap != null) {
                img.setImageBitmap(bitmap)
                img.alpha = 0F
                img.animate().alpha(1F)
            }else onError(error)
        }
    }

    /**
     * Sets url as the view's background; only failures reach commplit, so a cache hit or a success
     * never calls it.
     */
    fun loadIcons(url: String, view: View, commplit : (VolleyError?) -> Unit){
        view.tag = url
        mCacheIco.get(url)?.let {
            view.background = BitmapDrawable(App.instance.resources, it)
            return
        }

        // The tag check drops the result when the view was given another url in the meantime, e.g.
        // by a second call before this one finished.
        load(url, view.width, view.height){ error, img ->
            if (view.tag != url) return@load
            if (img != null) {
                mCacheIco.put(url, img)
                view.background = BitmapDrawable(App.instance.resources, img)

                view.alpha = 0F
                view.animate().alpha(1F)
            }else commplit(error)
        }
    }

    /**
     * Unlike loadIcons, this calls commplit on success too, with a null error, but not when the
     * result is stale.
     */
    fun loadMemory(url: String, view: View, commplit : (VolleyError?) -> Unit){
        val hash = view.hashCode().toString()
        view.tag = url

        loadMemory(url, view.width, view.height){ error, img, cache ->
            // the view was reused for another url in the meantime
            if (view.tag != url) return@loadMemory
            if (img != null) {
                view.background = BitmapDrawable(App.instance.resources, img)

                // Cached bitmaps appear at once; only fresh downloads fade in from alpha 0 to 1.
                if (!cache) {
                    view.alpha = 0F
                    view.animate().alpha(1F)
                }
            }
            commplit(error)
        }
    }

    /**
     * The Boolean passed to commplit is true only for a hit in mCacheImgCards.
     */
    fun loadMemory(url: String, maxWidth: Int, maxHeight: Int, commplit : (VolleyError?, Bitmap?, Boolean) -> Unit){
        mCacheImgCards.get(url)?.let {
            commplit(null, it, true)
            return
        }
        load(url, maxWidth, maxHeight){ error, img ->
            commplit(error, img, false)
        }
    }

    /**
     * Every success is stored in mCacheImgCards under url before commplit runs. RGB_565 uses 2
     * bytes per pixel instead of ARGB_8888's 4. The request is returned so callers can cancel it.
     */
    private fun load(url: String, maxWidth: Int, maxHeight: Int, commplit : (VolleyError?, Bitmap?) -> Unit) :ImageRequest{

        val r = ImageRequest(url, Response.Listener {
            mCacheImgCards.put(url, it)
            commplit(null, it)
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, Response.ErrorListener { commplit(it,  null)})
        Transport.addToRequestQueue(r, "")
        return r
    }

    /**
     * Works like load but is bounded by the display size in pixels. No request is returned, so it
     * cannot be cancelled.
     */
    private fun loadImageUnderDisplay(url: String, comit : (VolleyError?,  Bitmap?) -> Unit) {

        val r = ImageRequest(url, Response.Listener {
            mCacheImgCards.put(url, it)
            comit(null, it)
        }, DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels(), ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, Response.ErrorListener { comit(it,  null)})
        Transport.addToRequestQueue(r, "")
    }

    val APP_NAME = "Wizl"
    val DIRECTORY : File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Greetify")
    val FORMAT_IMAGES = "jpg"
    val FORMAT_GIF = "gif"

    /**
     * Hashes s with MD5 and appends each byte as hex after masking it to 0..255, e.g. byte -1
     * becomes 255, written "ff". If MD5 is unavailable, s is returned unchanged.
     */
    fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuffer()
            for (aMessageDigest in messageDigest)
                hexString.append(Integer.toHexString(0xFF and aMessageDigest.toInt()))
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return s
    }

    fun saveFile(url: String, isGif: Boolean, complete: (File?) -> Unit) {
        if (isGif) saveGifFile(url, complete) else saveImageFile(url, complete)
    }

    fun saveImageFile(url: String, complete: (File?) -> Unit) {
        loadImageUnderDisplay(url) { error, img ->
            // A failed download saves nothing and reports null.
            if (img == null) return@loadImageUnderDisplay complete(null)
            try {
                val dir = DIRECTORY
                if (!dir.exists()) {
                    // The mkdirs result is only logged; if it fails, opening the file then throws
                    // an IOException, which the catch turns into complete(null).
                    val rez = dir.mkdirs()
                    Log.d("saveImageFile", "$rez")
                }

                // The name is APP_NAME, an underscore, the current epoch milliseconds and the
                // extension.
                val file = File(DIRECTORY, APP_NAME + '_' + Date().time + '.' + FORMAT_IMAGES)
                FileOutputStream(file).use{
                    // Quality 100 is the highest JPEG setting.
                    img.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    complete(file)
                }
            } catch (e: IOException) {
                // On an IOException, complete gets null.
                e.printStackTrace()
                complete(null)
            }
        }
    }

    fun saveGifFile(url: String, complete: (File?) -> Unit) {
        // The gif's own bytes are saved, so the animation is kept.
        FileLoader.load(url) { error, bytes ->
            if (bytes == null) return@load complete(null)
            try {
                val dir = DIRECTORY
                if (!dir.exists()) dir.mkdirs()
                val file = File(DIRECTORY, APP_NAME + '_' + Date().time + '.' + FORMAT_GIF)
                FileOutputStream(file).use{
                    it.write(bytes)
                    complete(file)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                complete(null)
            }
        }
    }

    /**
     * The budget is a share of the heap limit in bytes, since sizeOf counts each entry's bytes.
     * With 0.4 and a maxMemory of 256 MB, it holds about 102 MB.
     */
    class CasheGif(partOfMemory: Float) : LruCache<String, ByteArray>((Runtime.getRuntime().maxMemory() * partOfMemory).toInt()) {
        override fun sizeOf(key: String, baytes: ByteArray) = baytes.size
    }

    /**
     * Compares each entry of downloaded by equals in turn and returns true at the first match.
     */
    fun findObject(obj: ImageView): Boolean {
        for (i in 0 until downloaded.size) if (downloaded[i] == obj) return true
        return false
    }

    companion object {

        /**
         * lazy creates Holder's instance on first access and synchronizes that first access by
         * default.
         */
        val instance: MyImageLoader by lazy {
            Holder.instance
        }
    }

    private object Holder {var instance = MyImageLoader()}
}

/*
 * Shows a bottom-sheet grid of installed activities that accept an ACTION_SEND share, either of a
 * file passed as a FileProvider content URI or of plain text. Which mode is used depends on the
 * argument the companion factory put in the Bundle. onCreateView builds the list through getList
 * or getListForText, and both also store the send Intent in iconIntent. The click listener later
 * reuses that Intent with the tapped component set. A tap logs the package to AnalyticsService,
 * starts that activity and dismisses the sheet; in file mode the first cell instead sends a
 * media-scan broadcast for the file.
 */
package com.lorvefen.wizl3.ui.editor

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import java.io.File

class AppListFragment : BottomSheetDialogFragment() {
    private lateinit var appList: GridView
    private lateinit var iconIntent: Intent

    /**
     * One grid cell: the app icon, the activity label shown under it, and the exact activity
     * component to launch.
     */
    class ModelApp(val icon: Drawable, val label: String, val componentName: ComponentName)

    /**
     * Adapter over a fixed list whose item ids are simply positions.
     */
    class AppAdapter(val items: List<ModelApp>) : BaseAdapter() {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when the grid hands one back and inflates item_icon_app only for a
         * new cell; parent must be non-null for that first inflation.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.item_icon_app, parent, false)
            }

            val app = getItem(position) as ModelApp
            val icon = convertView!!.findViewById<ImageView>(R.id.itemIconApp_ImageView_app)
            val label = convertView.findViewById<TextView>(R.id.itemIconApp_TextView_app)
            icon.setImageDrawable(app.icon)
            label.text = app.label
            return convertView
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.activity_app_list, container, false)
        // Only one argument is normally present, because newInstance sets only EXTRA_PATCH and
        // newInstanceText sets only EXTRA_TEXT.
        val path = if (arguments != null) arguments!!.getString(EXTRA_PATCH) else null
        val text = if (arguments != null) arguments!!.getString(EXTRA_TEXT) else null
        appList = v.findViewById(R.id.activityAppList_GridView_list)
        val appAdapter: AppAdapter

        // A path takes precedence over text; with neither argument present, text!! throws.
        if (path != null)
            appAdapter = AppAdapter(getList(File(path)))
        else
            appAdapter = AppAdapter(getListForText(text!!))
        appList.adapter = appAdapter
        appList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == 0 && path != null) {
                val i = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                i.data = Uri.fromFile(File(path))
                activity!!.sendBroadcast(i)
                dismiss()
            } else {
                val model = appAdapter.getItem(position) as ModelApp
                val componentName = model.componentName
                AnalyticsService.instance.shareIn(componentName.packageName)
                // iconIntent was assigned during this same onCreateView, so it is initialised
                // before any click. setComponent turns the implicit share into an explicit one
                // aimed at the tapped activity.
                startActivity(iconIntent.setComponent(componentName))
                dismiss()
            }
        }
        return v
    }

    private fun getList(file: File?): ArrayList<ModelApp> {
        val mime = MimeTypeMap.getSingleton()
        val ext = file!!.name
        // The MIME type is looked up from the text after the last dot, for example "photo.jpg"
        // gives "jpg". A name without a dot makes lastIndexOf return -1, so the whole name is
        // used.
        val type = mime.getMimeTypeFromExtension(ext.substring(ext.lastIndexOf(".") + 1))
        val intent = Intent(Intent.ACTION_SEND)
        val apps = ArrayList<ModelApp>()
        intent.type = type
        // The authority is the app's package name plus a fixed suffix, and it must match a
        // FileProvider declared for the app, otherwise getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity!!,
                        activity!!.applicationContext
                                .packageName + ".my.package.name.provider",
                        file))
        iconIntent = intent
        val packageManager = activity!!.packageManager
        // With flags 0, every matching activity becomes its own cell. An app with several share
        // targets therefore appears more than once with the same application icon.
        val resInfo = packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in resInfo) {
            val icon = packageManager
                    .getApplicationIcon(resolveInfo.activityInfo.packageName)
            val label = resolveInfo.activityInfo
                    .loadLabel(packageManager).toString()

            apps.add(ModelApp(icon, label,
                    ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name)))
        }
        return apps

    }

    /**
     * Performs the same lookup as getList, but for a text/plain share that carries the text as
     * EXTRA_TEXT.
     */
    private fun getListForText(text: String): ArrayList<ModelApp> {
        val intent = Intent(Intent.ACTION_SEND)
        val apps = ArrayList<ModelApp>()
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        iconIntent = intent
        val packageManager = activity!!.packageManager
        val resInfo = packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in resInfo) {
            val icon = packageManager
                    .getApplicationIcon(resolveInfo.activityInfo.packageName)
            val label = resolveInfo.activityInfo
                    .loadLabel(packageManager).toString()
            apps.add(ModelApp(icon, label,
                    ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name)))
        }
        return apps

    }

    companion object {

        private val LOG_TAG = "AppListActivity"
        val EXTRA_PATCH = "EXTRA_PATCH"
        val EXTRA_TEXT = "EXTRA_TEXT"

        /**
         * Stores only the path in the arguments, so onCreateView takes the file branch.
         */
        fun newInstance(path: String): AppListFragment {
            val fragment = AppListFragment()
            val b = Bundle()
            b.putString(EXTRA_PATCH, path)
            fragment.arguments = b
            return fragment
        }

        /**
         * Stores only the text in the arguments, which selects the text/plain share branch.
         */
        fun newInstanceText(text: String): AppListFragment {
            val fragment = AppListFragment()
            val b = Bundle()
            b.putString(EXTRA_TEXT, text)
            fragment.arguments = b
            return fragment
        }
    }
}

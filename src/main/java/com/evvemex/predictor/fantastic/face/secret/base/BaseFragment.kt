/*
 * Base for fragments built on the Fragmentation library. Each new view gets an ImmersionBar status
 * bar placeholder before initView runs, and the status bar is styled each time the fragment
 * becomes visible. The hidden flag is saved and reapplied on re-creation. Child views come from a
 * per-view cache that is cleared when the view is destroyed. openGallery starts an image picker
 * whose result returns with requestCode.
 */
package com.evvemex.predictor.fantastic.face.secret.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import com.evvemex.predictor.fantastic.face.secret.R
import com.gyf.immersionbar.ImmersionBar
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment() {
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
    protected val requestCode = 23
    private var viewCache: HashMap<Int, View?>? = null
    private val stateSaveIsHiddenKey = "STATE_SAVE_IS_HIDDEN"

    private fun isStatusBarEnabled(): Boolean {
        return true
    }
    abstract fun initLazyView()
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Subclass layouts must contain R.id.status_bar_view or override this method. onViewCreated
     * calls it, and the non-null assertion throws when the view is absent.
     */
    open fun getStatusBarView(): View {
        return findView(R.id.status_bar_view)!!
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initLazyView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isStatusBarEnabled()) {
            initStatusBar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state means the fragment is being re-created. Reapplying the saved hidden flag
        // keeps a fragment that was hidden before from showing again after restore.
        if (savedInstanceState != null) {
            val isSupportHidden = savedInstanceState.getBoolean(stateSaveIsHiddenKey)
            val ft = fragmentManager!!.beginTransaction()
            if (isSupportHidden) {
                ft.hide(this)
            } else {
                ft.show(this)
            }
            ft.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(stateSaveIsHiddenKey, isHidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.setStatusBarView(_mActivity, getStatusBarView())
        initView(savedInstanceState)
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    // Finds a view in the fragment's root view and caches it by id
    open fun findView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        // A missing entry and a cached null both lead to a fresh lookup. Before the root view
        // exists, the method returns null and caches nothing.
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    open fun initStatusBar() {
        val barConfig = ImmersionBar.with(this)
        barConfig.statusBarColor(R.color.status_bar_color)
        barConfig?.statusBarDarkFont(true, 0.2f)
        barConfig?.apply {
            // Adjust-pan makes the window pan to keep the focused field visible rather than
            // resizing.
            keyboardEnable(true)
            keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }?.init()
    }

    fun openGallery() {
        val intent = Intent()
        // Below API 19 a content chooser with an image MIME type is used. From API 19 on,
        // ACTION_PICK runs on the external MediaStore images collection. Either way, the result
        // reaches onActivityResult with requestCode 23.
        if (Build.VERSION.SDK_INT < 19) {
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
        } else {
            intent.action = Intent.ACTION_PICK
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        startActivityForResult(intent, requestCode)
    }

}

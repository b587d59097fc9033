/*
 * Hosts a CircusPage inside a Fragment and forwards the fragment's lifecycle to it. Hosts create
 * the fragment through one of the companion factories, which store a URL, an app id or a whole
 * PageInfo in the arguments. onCreate reads those arguments, takes the navigator from the host
 * activity and builds the page. The page then receives createView, setUp, appear/disappear and
 * destroyWebView calls from the matching callbacks, so none of them may run before onCreate.
 */
package com.calrenia.circus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.bridge.CircusPage
import app.bridge.Navigator
import app.bridge.NavigatorHolder

class WebPageFragment : Fragment() {
    private lateinit var appContext: Navigator
    private lateinit var webPage: CircusPage

    /**
     * Resolution order is: a stored PageInfo other than EMPTY wins, then a non-blank URL, then a
     * non-blank app id. For example, url "a" with appId "b" gives PageInfo(url = "a", data =
     * param). Missing arguments or blank values give PageInfo.EMPTY.
     */
    private fun getAppInfoFromArgs(): PageInfo {
        val args = arguments
        var pageInfo = args?.getParcelable<PageInfo>(ARG_APP_INFO) ?: PageInfo.EMPTY
        val appId = args?.getString(ARG_APP_ID) ?: ""
        val pageUrl = args?.getString(ARG_APP_URL) ?: ""
        val pageParam = args?.getString(ARG_PAGE_PARAM) ?: ""
        if (pageInfo == PageInfo.EMPTY) {
            pageInfo = if (pageUrl.isNotBlank()) {
                PageInfo(url = pageUrl, data = pageParam)
            } else if (appId.isNotBlank()) {
                PageInfo(appId = appId, data = pageParam)
            } else {
                PageInfo.EMPTY
            }
        }

        return pageInfo
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated follows onViewCreated, so setUp runs once the view returned by
        // createView exists.
        webPage.setUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        if (activity !is AppCompatActivity) {
            throw IllegalStateException("WebFragment only run in a AppCompatActivity.")
        }

        // The host must be both an AppCompatActivity and a NavigatorHolder, since its navigator
        // becomes the page's context.
        if (activity !is NavigatorHolder) {
            throw IllegalStateException("Activity is not a AppContextProvider.")
        }
        appContext = activity.navigator

        val pageInfo = getAppInfoFromArgs()
        webPage = CircusPage(appContext, this, pageInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return webPage.createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the web view is torn down here; the same webPage is reused if onCreateView runs
        // again.
        webPage.destroyWebView()
    }

    /**
     * Capping a shown fragment at STARTED when hidden triggers onPause, so hiding and showing also
     * reach onPageDisappear and onPageAppear.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 当Fragment置于最顶层时，将Fragment的MaxLifecycle设置为RESUMED
        parentFragmentManager.beginTransaction().setMaxLifecycle(this, if (hidden) Lifecycle.State.STARTED else Lifecycle.State.RESUMED).commit()
    }

    override fun onPause() {
        super.onPause()
        webPage.onPageDisappear()
    }

    override fun onResume() {
        super.onResume()
        webPage.onPageAppear()
    }

    companion object {
        private const val ARG_APP_ID = "circus.pageId"
        private const val ARG_APP_URL = "circus.pageUrl"
        private const val ARG_PAGE_PARAM = "circus.pageParam"
        private const val ARG_APP_INFO = "circus.pageInfo"

        /**
         * params defaults to "", which becomes the PageInfo data when the URL is used.
         */
        fun newInstanceWithUrl(url: String, params: String = ""): WebPageFragment {
            val args = Bundle().apply {
                putString(ARG_APP_URL, url)
                putString(ARG_PAGE_PARAM, params)
            }
            return WebPageFragment().apply {
                arguments = args
            }
        }

        fun newInstanceWithAppId(appId: String, params: String = ""): WebPageFragment {
            val args = Bundle().apply {
                putString(ARG_APP_ID, appId)
                putString(ARG_PAGE_PARAM, params)
            }
            return WebPageFragment().apply {
                arguments = args
            }
        }

        /**
         * If pageInfo equals PageInfo.EMPTY, the URL and app id fallback finds no values and the
         * page still gets EMPTY.
         */
        fun newInstanceWithPageInfo(pageInfo: PageInfo): WebPageFragment {
            val args = Bundle().apply {
                putParcelable(ARG_APP_INFO, pageInfo)
            }
            return WebPageFragment().apply {
                arguments = args
            }
        }
    }
}

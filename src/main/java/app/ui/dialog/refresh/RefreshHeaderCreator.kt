/*
 * Header factory that install registers as SmartRefreshLayout's default. Each call builds a new
 * DfRefreshHeader from the context and ignores the layout, so no two layouts share a header.
 */
package app.ui.dialog.refresh

import android.content.Context
import com.calrenia.intl.view.refresh.DfRefreshHeader
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

object RefreshHeaderCreator : DefaultRefreshHeaderCreator {

    override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        return DfRefreshHeader(context)
    }
}

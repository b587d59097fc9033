/*
 * Footer factory that install registers as SmartRefreshLayout's default. Each call builds a new
 * DfRefreshFooter from the context and ignores the layout, so no two layouts share a footer.
 */
package app.ui.dialog.refresh

import android.content.Context
import com.calrenia.intl.view.refresh.DfRefreshFooter
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout

object RefreshFooterCreator : DefaultRefreshFooterCreator {

    override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        return DfRefreshFooter(context)
    }
}

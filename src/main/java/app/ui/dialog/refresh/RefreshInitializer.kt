/*
 * Default initializer that install registers, applying the same options to every
 * SmartRefreshLayout.
 */
package app.ui.dialog.refresh

import android.content.Context
import com.calrenia.intl.R
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout

object RefreshInitializer : DefaultRefreshInitializer {

    override fun initialize(context: Context, layout: RefreshLayout) {
        layout.setPrimaryColorsId(R.color.transparent, R.color.gray_666666)
        // A half drag rate means a 100 px finger drag moves the header about 50 px.
        layout.setDragRate(.5f)
        layout.setEnableRefresh(true)
        layout.setEnableAutoLoadMore(true)
        // Load-more still triggers when the list does not fill the screen.
        layout.setEnableLoadMoreWhenContentNotFull(true)
        layout.setEnableScrollContentWhenLoaded(true)
        layout.setEnableOverScrollDrag(false)
        // Content stays touchable while refreshing or loading.
        layout.setDisableContentWhenRefresh(false)
        layout.setDisableContentWhenLoading(false)
    }
}

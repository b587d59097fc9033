package app.ui.dialog.refresh

import android.content.Context
import com.calrenia.intl.R
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout

object RefreshInitializer : DefaultRefreshInitializer {

    /**
     * Applied to every refresh layout through install(), so a change here affects all of them.
     */
    override fun initialize(context: Context, layout: RefreshLayout) {
        layout.Q(R.color.transparent, R.color.gray_666666)
        layout.Z(.5f)
        layout.f(true)
        layout.X(true)
        layout.T(true)
        layout.p(true)
        layout.e0(false)
        layout.U(false)
        layout.a0(false)
    }
}

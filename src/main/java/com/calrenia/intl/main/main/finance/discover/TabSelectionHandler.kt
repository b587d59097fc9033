package com.calrenia.intl.main.main.finance.discover

import android.view.View
import app.fund.model.FundSectionItem
import com.calrenia.intl.R
import com.angcyo.tablayout.DslTabLayoutConfig
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator

class TabSelectionHandler(
    private val itemView: View,
    private val tabState: Ref.BooleanRef,
    private val holder: DiscoveryAdapter.ViewHolder,
    private val section: FundSectionItem,
) :
    Function1<DslTabLayoutConfig, Unit> {

    override fun invoke(receiver: DslTabLayoutConfig) {
        // Forwards only selections made while tabState is false that are not a reselect.
        // selectedList must have at least one entry, since its first one is read.
        receiver.onSelectIndexChange = { index, selectedList, reselect, fromUser ->
            if (!tabState.element && !reselect) {
                DiscoveryAdapter.listener(holder.discoveryAdapter).onMultiRootTabChange(
                    holder.position,
                    selectedList[0],
                    itemView.findViewById<MagicIndicator>(R.id.child_magic_indicator)
                )
            }
        }
    }
}

package com.calrenia.intl.main.main.finance.discover

import android.view.View
import app.fund.model.FundSectionItem
import com.calrenia.intl.R
import f.c.a.o
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator

class TabSelectionHandler(
    private val itemView: View,
    private val tabState: Ref.BooleanRef,
    private val holder: DiscoveryAdapter.ViewHolder,
    private val section: FundSectionItem,
) :
    Function1<o, Unit> {

    override fun invoke(receiver: o) {
        // Forwards only selections made while tabState is false and not caused by a click.
        // selectedList must have at least one entry, since its first one is read.
        receiver.k { index, selectedList, fromClick, fromScrollSelect ->
            if (!tabState.element && !fromClick) {
                DiscoveryAdapter.listener(holder.discoveryAdapter).onTabSelected(
                    holder.position,
                    selectedList[0],
                    itemView.findViewById<MagicIndicator>(R.id.child_magic_indicator)
                )
            }
        }
    }
}

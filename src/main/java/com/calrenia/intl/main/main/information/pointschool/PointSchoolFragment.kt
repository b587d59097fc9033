/*
 * Hosts one list screen whose view model is fetched from Koin under the name given by the "type"
 * argument. Each type therefore gets its own PointSchoolViewModel definition.
 */
package com.calrenia.intl.main.main.information.pointschool

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.calrenia.intl.main.main.information.base.InformationListBaseFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * 观点、学堂、市场、基金、直播：同一列表，按 type 取对应名字的 PointSchoolViewModel
 */
class PointSchoolFragment : InformationListBaseFragment<PointSchoolViewModel>() {
    companion object {
        /**
         * The type is stored in the fragment's arguments, where onViewCreated reads it back.
         */
        fun newInstance(type: String) = PointSchoolFragment().apply { arguments = bundleOf("type" to type) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewModel is assigned before super.onViewCreated and initView are called. If the "type"
        // argument is missing, the !! throws here.
        viewModel = getViewModel(named(requireArguments().getString("type")!!))
        super.onViewCreated(view, savedInstanceState)
        viewModel.initView()
    }

    override fun getInformationListAdapter(onLoadListener: () -> Unit) = PointSchoolAdapter(onLoadListener, get())
}

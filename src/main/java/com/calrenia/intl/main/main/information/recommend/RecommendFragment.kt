/*
 * Hosts the recommend list by supplying RecommendAdapter and RecommendViewModel to the shared list
 * fragment base. When a language change event arrives, it rebinds every row so that resource
 * strings are loaded again.
 */
package com.calrenia.intl.main.main.information.recommend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calrenia.intl.R
import com.calrenia.intl.main.main.information.base.InformationListBaseFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendFragment : InformationListBaseFragment<RecommendViewModel>() {
    companion object {
        fun newInstance() = RecommendFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is assigned before super.onViewCreated, so it is already set when the
        // base class's setup runs.
        viewModel = getViewModel()
        super.onViewCreated(view, savedInstanceState)
        viewModel.initView()
        // Observing with viewLifecycleOwner ties the subscription to this view. It ends when the
        // view is destroyed and is made again on the next onViewCreated.
        LiveEventBus
            .get<Any>("languageChangeMain")
            .observe(viewLifecycleOwner, Observer {
                this@RecommendFragment.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.notifyDataSetChanged()
            })
    }

    override fun getInformationListAdapter(onLoadListener: () -> Unit): RecommendAdapter {
        // get() resolves the DataCollector from Koin.
        return RecommendAdapter(
            onLoadListener = onLoadListener,
            get()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

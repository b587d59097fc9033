/*
 * Shows a paged list in a RecyclerView inside a SmartRefreshLayout, driven by a view model of type
 * T. Once the view exists, pull-to-refresh and load-more gestures are forwarded to the view model.
 * The view model's LiveData then drives the screen: the refresh state switches gestures on or off,
 * named events stop the spinners, list updates go to the adapter, errors go to handleException,
 * and scroll events restore the position. On view destruction the first visible item and its pixel
 * offset are saved so a later view can scroll back.
 */
package com.calrenia.intl.main.main.information.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.handleException
import app.information.data.ListEvents
import com.calrenia.andbox.NamedEventObserver
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class InformationListBaseFragment<T : InformationListBaseViewModel> : Fragment() {

    /**
     * Must be assigned before onViewCreated runs, since initView's listeners and subscribeUI read
     * it, and reading it unassigned throws.
     */
    lateinit var viewModel: T

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(context)
            // The subclass supplies the adapter and receives doNothingMethod as its load callback,
            // so any call to that callback has no effect here.
            adapter = getInformationListAdapter(::doNothingMethod)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.refresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            viewModel.loadMore()
        }
    }

    private fun subscribeUI() {
        // 2: refresh and load more enabled, 1: refresh only, otherwise both disabled
        viewModel.refreshState.observe(viewLifecycleOwner, {
            when (it) {
                2 -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableLoadMore(true)
                }
                1 -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableLoadMore(false)
                }
                else -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableRefresh(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .setEnableLoadMore(false)
                }
            }
        })

        // Only the two ListEvents names are handled, and any other name is ignored.
        viewModel.namedEvent.observe(viewLifecycleOwner, NamedEventObserver { eventName: String ->
            when (eventName) {
                ListEvents.refreshFinish ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishRefresh()
                ListEvents.loadMoreFinish ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishLoadMore()
            }
        })

        viewModel.informationList.observe(viewLifecycleOwner, {
            // The cast holds because getInformationListAdapter, which installed this adapter,
            // returns InformationListBaseAdapter.
            val adapter = requireView().findViewById<RecyclerView>(R.id.rv_list).adapter
                    as InformationListBaseAdapter
            adapter.submitList(it)
        })

        viewModel.errorEvent
            .observe(viewLifecycleOwner, ValueEventObserver<Exception> { handleException(it) })

        // The first value is the adapter position and the second is the pixel offset of that
        // item's top, matching the pair saved in onDestroyView.
        viewModel.scrollPositionEvent.observe(
            viewLifecycleOwner,
            ValueEventObserver<Pair<Int, Int>> {
                (requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager
                        as LinearLayoutManager).scrollToPositionWithOffset(it.first, it.second)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_information_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager
                as LinearLayoutManager
        // On an empty list this is -1, so findViewByPosition gives null and the saved offset falls
        // back to 0.
        val position = linearLayoutManager.findFirstVisibleItemPosition()
        // For example, item 5 scrolled 40 pixels above the top is saved as Pair(5, -40), and
        // scrollToPositionWithOffset(5, -40) later puts it back in the same spot.
        viewModel.saveScrollPosition(
            Pair(
                position,
                linearLayoutManager.findViewByPosition(position)?.top ?: 0
            )
        )
    }

    abstract fun getInformationListAdapter(onLoadListener: () -> Unit): InformationListBaseAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so that the adapter and layout manager exist before the observers
        // cast them.
        initView()
        subscribeUI()
    }

    fun doNothingMethod() {

    }
}

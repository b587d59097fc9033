/*
 * Wires the watchlist screen to OptionalViewModel. The adapter receives the view model's list;
 * refresh and load more go to the view model; each sort header calls changeSort with its field.
 * View model LiveData then drives header icons, the refresh layout's enabled and finished states,
 * delete confirmation, error handling and scroll restoration. The first visible row and its offset
 * are saved when the view is destroyed and come back through scrollPosition.
 */
package com.calrenia.intl.main.main.finance.optional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Tracker
import app.common.util.handleException
import app.fund.model.SortDirection
import app.fund.model.SortField
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import trade.login.model.AccountLoginFlow

/**
 * The watchlist page of the finance tab: sort header, pull to refresh, load more, long press to delete.
 */
class OptionalFragment : Fragment() {

    private val optionalViewModel by viewModel<OptionalViewModel>()
    private val dataCollector by inject<Tracker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_finance_optional, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The AccountLoginFlow comes from the activity's Koin scope, with the activity as
        // parameter. The host must be an AndroidScopeComponent, or this cast throws.
        val accountCtrl = (requireActivity() as AndroidScopeComponent).scope
            .get<AccountLoginFlow> { parametersOf(requireActivity()) }
        // The adapter gets the view model, tracker and login flow directly rather than through
        // callbacks here.
        val adapter = OptionalAdapter(optionalViewModel, dataCollector, accountCtrl)
        val layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.rv_optional).also { it.layoutManager = layoutManager; it.adapter = adapter }
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener { optionalViewModel.refresh() }
        refreshLayout.setOnLoadMoreListener { optionalViewModel.loadMore() }
        val sorts = mapOf(
            SortField.CURRENCY_TYPE to view.findViewById<TextView>(R.id.tv_sort_ccy),
            SortField.NET_VALUE to view.findViewById<TextView>(R.id.tv_sort_nav),
            SortField.DAILY_INCREASE to view.findViewById<TextView>(R.id.tv_sort_day)
        )
        // Each header reports only its own field; the resulting sort comes back through sortType.
        sorts.forEach { (field, header) -> header.setOnClickListener { optionalViewModel.changeSort(field) } }
        // Any post on "refreshSelfFund", whatever its value, reloads the list while the view
        // exists.
        LiveEventBus.get<Any>("refreshSelfFund").observe(viewLifecycleOwner, Observer { optionalViewModel.refresh() })

        with(optionalViewModel) {
            optionalList.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
            error.observe(viewLifecycleOwner, ValueEventObserver<Exception> { handleException(it) })
            // Deletion runs only after the user confirms; cancel just dismisses the dialog.
            deleteRequest.observe(viewLifecycleOwner, ValueEventObserver<Int> { position ->
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.finance_optional_delete_confirm)
                    .setPositiveButton(R.string.finance_optional_delete) { _, _ -> delete(position) }
                    .setNegativeButton(R.string.finance_optional_cancel, null)
                    .show()
            })
            // Restores a saved row with its pixel offset. For example, (12, -40) puts row 12 with
            // its top 40 px above the list's top.
            scrollPosition.observe(viewLifecycleOwner, ValueEventObserver<Pair<Int, Int>> { (position, offset) ->
                layoutManager.scrollToPositionWithOffset(position, offset)
            })
            // Only the header for the current sort field is selected. It shows the down icon for
            // REVERSE_SORT and the up icon otherwise; the other headers show the neutral icon.
            sortType.observe(viewLifecycleOwner, Observer { sort ->
                sorts.forEach { (field, header) ->
                    header.isSelected = field == sort.sortField
                    // The sort icon goes on the right; 0 leaves the other sides without a
                    // drawable.
                    header.setCompoundDrawablesWithIntrinsicBounds(0, 0, when {
                        !header.isSelected -> R.drawable.finance_sort_none
                        sort.sortDirection == SortDirection.REVERSE_SORT -> R.drawable.finance_sort_down
                        else -> R.drawable.finance_sort_up
                    }, 0)
                }
            })
            enableRefresh.observe(viewLifecycleOwner, Observer { refreshLayout.setEnableRefresh(it) })
            enableLoadMore.observe(viewLifecycleOwner, Observer { refreshLayout.setEnableLoadMore(it) })
            // Only a false value ends the refresh or load-more animation.
            isRefreshing.observe(viewLifecycleOwner, Observer { if (!it) refreshLayout.finishRefresh() })
            isLoadMore.observe(viewLifecycleOwner, Observer { if (!it) refreshLayout.finishLoadMore() })
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, so the list and its layout manager are read while the
        // view is still there.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_optional).layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        // Saves the first visible position and that row's top offset, or 0 if the row has no view.
        // On an empty list the position is RecyclerView.NO_POSITION (-1).
        optionalViewModel.saveLastPosition(Pair(first, layoutManager.findViewByPosition(first)?.top ?: 0))
        super.onDestroyView()
    }
}

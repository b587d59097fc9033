/*
 * Shows stored browsing history for one record type, kept as JSON in SharedPreferences under the
 * key `recordType`, as a flat list of date headers, record rows and a trailing footer for
 * BrowseRecordsAdapter. For logged-in users on "fundTrack" or "bondTrack", the view model first
 * loads their optional list, and its observer marks matching rows with isAdd "1" before building
 * the adapter; guests and "combineTrack" get the adapter without that step. Edit mode comes from
 * the "isEditFlag" event bus channel. Deleting checked rows edits `recordsBean`, saves it and the
 * "financialRecord" entry, rebuilds the list and posts "deleteFinish". The collect callbacks add
 * or remove favorites and write isAdd back into the stored JSON.
 */
package com.calrenia.intl.main.main.home.record

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.calrenia.intl.R
import trade.login.model.AccountLoginFlow
import trade.login.model.AccountRepository as AccountRepo
import trade.login.model.AccountScopes
import app.inject.modules.CacheKeys
import app.browse.BrowseRecordsBean
import app.browse.BrowseRecordsDataBean
import app.browse.BrowseRecordsDateItem
import app.browse.BrowseRecordsFooterBean
import app.browse.TypedItem as RecordsItemModel
import com.calrenia.intl.tools.lifecycleScope
import app.net.client.UserState
import app.common.util.AppUtils
import app.data.model.openH5AppByAppId
import app.data.model.openH5AppByURL
import app.ui.dialog.CommonDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_browse_records_fund.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BrowseRecordsFragment : Fragment(), BrowseRecordsAdapter.Callback {

    /**
     * Flattened rows: for each date group a BrowseRecordsDateItem followed by its
     * BrowseRecordsDataBean rows, then one BrowseRecordsFooterBean if anything is stored. The
     * adapter holds this same list, so changes here appear only after a notify call.
     */
    private lateinit var dataList: MutableList<RecordsItemModel>
    /**
     * Set only by initRecyclerView, which must have run before any handler below touches it.
     */
    private lateinit var mAdapter: BrowseRecordsAdapter
    /**
     * Key into recordSP and mode passed to the adapter; initView replaces this default with the
     * fragment argument.
     */
    private var recordType: String = "fundTrack"
    /**
     * Number of checked data rows, recomputed by calculateCheckNum and read by deleteClick to
     * decide whether to open the dialog.
     */
    private var checkedNum = 0
    /**
     * Parsed stored JSON, kept so deletions and isAdd changes can edit it and write it back;
     * assigned only when a non-empty string is stored.
     */
    private lateinit var recordsBean: BrowseRecordsBean

    /**
     * Resolved through Koin on first use.
     */
    private val browseRecordViewModel: BrowseRecordViewModel by lazy {
        getViewModel<BrowseRecordViewModel>()
    }

    /**
     * Holds one JSON string per record type plus the separate "financialRecord" entry.
     */
    private val recordSP: SharedPreferences by inject<SharedPreferences>(CacheKeys.recordKey)
    private val accountRepo: AccountRepo by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_browse_records_fund, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * initView must run first, since initEvent and observe read recordType and dataList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        observe()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // With no argument, the null result becomes the text "null" through toString(), and that
        // text is used as the key.
        recordType = arguments?.getString("recordType").toString()
        val recordString = recordSP.getString(recordType, "")
        dataList = mutableListOf<RecordsItemModel>()
        // When nothing is stored, the empty layout is shown, dataList stays empty and recordsBean
        // is left unset.
        if (AppUtils.isEmpty(recordString)) {
            rlayout_record_empty.visibility = View.VISIBLE
        } else {
            recordsBean = Gson().fromJson(
                recordSP.getString(recordType, ""),
                BrowseRecordsBean::class.java
            )
            for (i in recordsBean.dataList.indices) {
                dataList.add(BrowseRecordsDateItem(recordsBean.dataList[i].date))
                for (j in recordsBean.dataList[i].dataList.indices) {
                    // Each row's isAdd is reset to "0" on load; the optional-list observers set it
                    // back to "1" only for ids the server returns, e.g. a stored row "12" stays
                    // "0" unless the fetched list contains 12.
                    recordsBean.dataList[i].dataList[j].isAdd = "0"
                    dataList.add(recordsBean.dataList[i].dataList[j])
                }
            }
            //添加底部footer
            dataList.add(BrowseRecordsFooterBean())
        }

        // This type gets its adapter here because initEvent starts no view-model load for it.
        if (recordType == "combineTrack") {
            initRecyclerView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initEvent() {
        allCheckBox.text = getString(R.string.record_all_checked)
        // Copies the checkbox's new state onto every row whose category is 2, the rows treated as
        // BrowseRecordsDataBean, then refreshes the count and the whole list.
        allCheckBox.setOnClickListener {
            for (i in dataList.indices) {
                if (dataList[i].category == 2) {
                    (dataList[i] as BrowseRecordsDataBean).isChecked = allCheckBox.isChecked
                }
            }
            calculateCheckNum()
            mAdapter.notifyDataSetChanged()
        }
        tv_delete.setOnClickListener {
            deleteClick()
        }
        // Logged-in users get their adapter from the observers in observe() after the load; guests
        // get it at once, with every isAdd left at "0".
        if (accountRepo.session.userState != UserState.GUEST) {
            when (recordType) {
                "fundTrack" -> {
                    browseRecordViewModel.loadOptionalFundList()
                }
                "bondTrack" -> {
                    browseRecordViewModel.loadOptionalBondList()
                }
            }

        } else {
            initRecyclerView()
        }
    }

    private fun observe() {
        // Ignored while the list is empty. Turning edit mode off hides the operation bar, unchecks
        // every row and the select-all box, and resets the count label.
        LiveEventBus.get("isEditFlag", Boolean::class.java).observe(viewLifecycleOwner, Observer<Boolean> {
            if (dataList.size > 0) {
                mAdapter.setEditMode(it)
                mAdapter.notifyDataSetChanged()
                if (it) {
                    rlayout_operation?.visibility = View.VISIBLE
                } else {
                    rlayout_operation?.visibility = View.GONE
                    for (i in dataList.indices) {
                        if (dataList[i].category == 2) {
                            (dataList[i] as BrowseRecordsDataBean).isChecked = false
                        }
                    }
                    allCheckBox?.isChecked = false
                    calculateCheckNum()
                }
            }

        })
        // Reloads from preferences and refills the same list object the adapter already holds.
        // Unlike initView, isAdd values are kept as stored.
        LiveEventBus.get<Any>("RecordRefresh").observe(viewLifecycleOwner, Observer {
            val recordString = recordSP.getString(recordType, "")
            if (dataList == null) dataList = mutableListOf() else dataList.clear()
            if (AppUtils.isEmpty(recordString)) {
                rlayout_record_empty.visibility = View.VISIBLE
            } else {
                rlayout_record_empty.visibility = View.GONE
                recordsBean = Gson().fromJson(
                    recordSP.getString(recordType, ""),
                    BrowseRecordsBean::class.java
                )
                for (i in recordsBean.dataList.indices) {
                    dataList.add(BrowseRecordsDateItem(recordsBean.dataList[i].date))
                    for (j in recordsBean.dataList[i].dataList.indices) {
                        dataList.add(recordsBean.dataList[i].dataList[j])
                    }
                }
                //添加底部footer
                dataList.add(BrowseRecordsFooterBean())
            }

            mAdapter.notifyDataSetChanged()
        })
        browseRecordViewModel.optionalFundList.observe(viewLifecycleOwner, Observer {
            // Marks each row whose id equals a fetched fundID as added. This compares every
            // fetched entry with every row.
            if (it.isNotEmpty()) {
                for (data in it) {
                    for (i in dataList.indices) {
                        if (dataList[i] is BrowseRecordsDataBean) {
                            if ((dataList[i] as BrowseRecordsDataBean).id == data.fundID) {
                                (dataList[i] as BrowseRecordsDataBean).isAdd = "1"
                            }
                        }
                    }
                }
            }
            initRecyclerView()

        })
        // Same as the fund observer, but matches each row's id against the bond entry's id.
        browseRecordViewModel.optionalBondList.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                for (data in it) {
                    for (i in dataList.indices) {
                        if (dataList[i] is BrowseRecordsDataBean) {
                            if ((dataList[i] as BrowseRecordsDataBean).id == data.id) {
                                (dataList[i] as BrowseRecordsDataBean).isAdd = "1"
                            }
                        }
                    }
                }
            }
            initRecyclerView()
        })
    }

    /**
     * Builds a new adapter over the current dataList each time, replacing any earlier one.
     */
    private fun initRecyclerView() {
        mAdapter = BrowseRecordsAdapter(requireActivity(), dataList, this, recordType)
        recyclerViewFund.layoutManager = LinearLayoutManager(requireActivity())
        recyclerViewFund.adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun calculateCheckNum() {
        checkedNum = 0
        for (i in dataList.indices) {
            if (dataList[i] is BrowseRecordsDataBean) {
                if ((dataList[i] as BrowseRecordsDataBean).isChecked) {
                    checkedNum++
                }
            }
        }
        // For example, three checked rows fill record_delete_num with "3".
        tv_delete.text = getString(R.string.record_delete_num, checkedNum.toString())
        if (allCheckBox.isChecked) {
            allCheckBox.text = getString(R.string.dialog_button_cancel)
        } else {
            allCheckBox.text = getString(R.string.record_all_checked)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun deleteClick() {
        // With nothing checked, the tap does nothing.
        if (checkedNum <= 0) {
            return
        }
        val dialog = CommonDialog(requireActivity())
        dialog.setMessage(getString(R.string.record_delete_tips, "$checkedNum"))
        dialog.setCancel(getString(R.string.dialog_button_cancel), object :
            CommonDialog.CancelListener {
            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.setConfirm(getString(R.string.button_confirm), object :
            CommonDialog.ConfirmListener {
            @SuppressLint("SetTextI18n")
            override fun onConfirm() {
                //将要删除的ID放入删除列表
                val deleteIdList: MutableList<Int> = mutableListOf()
                // Each id must parse as an Int, or toInt() throws.
                for (i in dataList.indices.reversed()) {
                    if (dataList[i] is BrowseRecordsDataBean) {
                        if ((dataList[i] as BrowseRecordsDataBean).isChecked) {
                            deleteIdList.add((dataList[i] as BrowseRecordsDataBean).id.toInt())
                        }
                    }
                }
                // deleteRecord edits recordsBean in place and saves it, and the rows are then
                // rebuilt from that same object.
                deleteRecord(recordsBean, deleteIdList)
                dataList.clear()
                for (i in recordsBean.dataList.indices) {
                    dataList.add(BrowseRecordsDateItem(recordsBean.dataList[i].date))
                    for (j in recordsBean.dataList[i].dataList.indices) {
                        dataList.add(recordsBean.dataList[i].dataList[j])
                    }
                }
                // The footer is added only when rows remain, so a fully cleared list has size 0
                // and shows the empty layout below.
                if (dataList.isNotEmpty()) dataList.add(BrowseRecordsFooterBean())
                rlayout_operation?.visibility = View.GONE
                // Edit mode is left locally without the "isEditFlag" listener, so the operation
                // bar and checks are reset by hand here.
                mAdapter.setEditMode(false)
                for (i in dataList.indices) {
                    if (dataList[i].category == 2) {
                        (dataList[i] as BrowseRecordsDataBean).isChecked = false
                    }
                }
                allCheckBox.isChecked = false
                checkedNum = 0
                tv_delete.text = getString(R.string.record_delete_num, "$checkedNum")
                mAdapter.notifyDataSetChanged()
                if (dataList.size == 0) {
                    rlayout_record_empty.visibility = View.VISIBLE
                }
                // Tells other listeners on the event bus that a deletion finished.
                LiveEventBus.get<Any>("deleteFinish").post("delete-Finish")
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    //更新浏览记录的bean
    fun deleteRecord(
        dataBean: BrowseRecordsBean,
        deleteIdList: MutableList<Int>
    ): BrowseRecordsBean {
        // For each id, rows are scanned from the last group and row backward. The first match is
        // removed, its group is dropped if it becomes empty, and continue@ids moves to the next
        // id, so each listed id removes at most one row. Example: ids [5,7] over groups A[5] and
        // B[7,8] leave only B[8].
        ids@ for (k in deleteIdList.indices) {
            for (i in dataBean.dataList.indices.reversed()) {
                for (j in dataBean.dataList[i].dataList.indices.reversed()) {
                    if (dataBean.dataList[i].dataList[j].id.toInt() == deleteIdList[k]) {
                        dataBean.dataList[i].dataList.remove(dataBean.dataList[i].dataList[j])
                        if (dataBean.dataList[i].dataList.size == 0) {
                            dataBean.dataList.remove(dataBean.dataList[i])
                        }
                        continue@ids
                    }
                }

            }
        }
        // The same ids are removed from the "financialRecord" entry, and both keys are written in
        // one apply().
        val financeJson = deleteFinancialRecordJson(deleteIdList)
        // An empty result is stored as an empty string, which initView and the refresh listener
        // treat as no records.
        if (dataBean.dataList.size == 0) {
            recordSP
                .edit()
                .putString(recordType, "")
                .putString("financialRecord", financeJson)
                .apply()
        } else {
            val gson = Gson()
            val newJson = gson.toJson(dataBean)
            recordSP
                .edit()
                .putString(recordType, newJson)
                .putString("financialRecord", financeJson)
                .apply()
        }
        // Returns the object it was given, after changing it; the caller reads recordsBean
        // directly.
        return dataBean
    }

    private fun deleteFinancialRecordJson(deleteIdList: MutableList<Int>): String {
        var deleteFinancialJson: String = ""
        val gson = Gson()
        // Gson returns null for an empty string, so a missing entry starts as an empty bean.
        val financialRecordDataBean = gson.fromJson(
            recordSP.getString("financialRecord", ""),
            BrowseRecordsBean::class.java
        ) ?: BrowseRecordsBean()
        ids@ for (k in deleteIdList.indices) {
            for (i in financialRecordDataBean.dataList.indices.reversed()) {
                for (j in financialRecordDataBean.dataList[i].dataList.indices.reversed()) {
                    if (financialRecordDataBean.dataList[i].dataList[j].id.toInt() == deleteIdList[k]) {
                        financialRecordDataBean.dataList[i].dataList.remove(financialRecordDataBean.dataList[i].dataList[j])
                        if (financialRecordDataBean.dataList[i].dataList.size == 0) {
                            financialRecordDataBean.dataList.remove(financialRecordDataBean.dataList[i])
                        }
                        continue@ids
                    }
                }

            }
        }
        // If no groups remain, the empty string is returned and stored.
        if (financialRecordDataBean.dataList.size != 0) {
            deleteFinancialJson = gson.toJson(financialRecordDataBean)
        }
        return deleteFinancialJson
    }

    //债券浏览记录页面详情跳转
    override fun bondDetail(bondDataBean: BrowseRecordsDataBean) {
        // PI bonds are gated by user state code: "0" opens phone login, "1" opens the account
        // sheet. Any other code checks the second comma-separated field of tradeTypes: "0" opens
        // the URL, and anything else shows a tips dialog. Example: "1,0" opens the URL. A
        // tradeTypes value with one field throws on index 1, which the catch prints, and nothing
        // opens.
        if (bondDataBean.piClient == "Y") {
            if (accountRepo.session.userState.code == "0") {
                ARouter.getInstance().build("/main/mobileTelLogin")
                    .navigation(requireActivity())
            } else if (accountRepo.session.userState.code == "1") {
                showBottomSheetDialog(requireActivity(), "gj/account/open_hk")
            } else {
                try {
                    if ((accountRepo.accountInfo.tradeTypes.split(","))[1] == "0") {
                        if (bondDataBean.url.isNotEmpty()) {
                            openH5AppByURL(bondDataBean.url)
                        }
                    } else {
                        val dialog = CommonDialog(requireActivity())
                        dialog.setTips(requireActivity().getString(R.string.text_warm_tips))
                        dialog.setMessage(requireActivity().getString(R.string.record_pi_tips))
                        dialog.setConfirm(
                            requireActivity().getString(R.string.button_confirm),
                            object : CommonDialog.ConfirmListener {
                                @SuppressLint("SetTextI18n")
                                override fun onConfirm() {
                                    dialog.dismiss()
                                }

                            })
                        dialog.show()
                        dialog.hideCancel()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Non-PI bonds open their URL with no account check.
            openH5AppByURL(bondDataBean.url)
        }

    }
    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(context: Context, appId: String) {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.open_account_bottom_dialog_layout, null)
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_open_account).setText(R.string.text_open_account_process)
        view.findViewById<TextView>(R.id.tv_open_account).setOnClickListener {
            if (appId.isNotEmpty()) {
                it.context.openH5AppByAppId(appId)
                dialog.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tv_trade_login).setText(R.string.text_trade_login)
        // Looked up from the host activity's account scope; it is null if the fragment has no
        // activity, and the click handler assumes it is present.
        val accountLoginFlow = activity?.lifecycleScope(AccountScopes.accountScopeAlias)?.get<AccountLoginFlow>()
        view.findViewById<TextView>(R.id.tv_trade_login).setOnClickListener {
            accountLoginFlow!!.startTradeLogin()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setText(R.string.dialog_button_cancel)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * addOrDelete "1" adds the fund and any other value removes it; the stored isAdd and that one
     * row are updated right away. Guests are sent to phone login instead.
     */
    override fun fundCollect(fundId: String, addOrDelete: String, position: Int) {
        if (accountRepo.session.userState != UserState.GUEST) {
            //登录状态，收藏/取消收藏基金
            if (addOrDelete == "1") {
                browseRecordViewModel.addSelfFund(fundId)
            } else {
                browseRecordViewModel.delSelfFund(fundId)
            }
            //更改SP内记录的isAdd字段
            updateRecordIsAdd(recordType, fundId, addOrDelete)
            //刷新单个item
            mAdapter.notifyItemChanged(position)
        } else {
            ARouter.getInstance().build("/main/mobileTelLogin").navigation(requireActivity())
        }

    }


    /**
     * Same flow as fundCollect, using the bond add and remove calls.
     */
    override fun bondCollect(bondId: String, addOrDelete: String, position: Int) {
        if (accountRepo.session.userState != UserState.GUEST) {
            //登录状态，收藏/取消收藏债券
            if (addOrDelete == "1") {
                browseRecordViewModel.addSelfBond(bondId)
            } else {
                browseRecordViewModel.delSelfBond(bondId)
            }
            //更改SP内记录的isAdd字段
            updateRecordIsAdd(recordType, bondId, addOrDelete)
            //刷新单个item
            mAdapter.notifyItemChanged(position)
        } else {
            ARouter.getInstance().build("/main/mobileTelLogin").navigation(requireActivity())
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRecordIsAdd(recordType: String, recordId: String, addOrDelete: String) {
        // Finds the last matching row and stops. Ids are compared as Ints, so a stored "007"
        // matches "7". The whole bean is then saved under the given key.
        outer@ for (i in recordsBean.dataList.indices.reversed()) {
            for (j in recordsBean.dataList[i].dataList.indices.reversed()) {
                if (recordsBean.dataList[i].dataList[j].id.toInt() == recordId.toInt()) {
                    recordsBean.dataList[i].dataList[j].isAdd = addOrDelete
                    break@outer
                }
            }
        }
        val gson = Gson()
        val newJson = gson.toJson(recordsBean)
        recordSP
            .edit()
            .putString(recordType, newJson)
            .apply()
    }

    //整体选中的回调函数
    override fun recordsChecked(position: Int, isChecked: Boolean) {
        (dataList[position] as BrowseRecordsDataBean).isChecked = isChecked
        //计算全选选中，则allCheckBox选中，取消选中则取消
        var allChecked: Boolean = true
        // Stops at the first unchecked data row and skips headers and the footer. For example,
        // three rows with one unchecked leave the select-all box unchecked.
        for (i in dataList.indices) {
            if (dataList[i] is BrowseRecordsDataBean) {
                if ((dataList[i] as BrowseRecordsDataBean).isChecked != allChecked) {
                    allChecked = false
                    break
                }
            }
        }
        allCheckBox.isChecked = allChecked
        calculateCheckNum()
    }

    companion object {
        /**
         * Puts recordType in the arguments, where initView reads it, so it survives fragment
         * re-creation.
         */
        fun newInstance(
            recordType: String
        ): BrowseRecordsFragment {
            return BrowseRecordsFragment().apply {
                arguments = Bundle().apply {
                    putString("recordType", recordType)
                }
            }
        }
    }
}

/*
 * Shows the bond holdings of the securities row in its own RecyclerView. getItemCount caps the
 * rows at MineAdapter.COLLAPSED_ROWS unless expanded, so binding reads only the first bonds of the
 * list. setExpanded only changes the flag. The new count is seen the next time RecyclerView asks
 * for it.
 */
package com.calrenia.intl.main.main.mine

import account.model.Bond
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrenia.intl.R

/**
 * Bond holdings of the securities row: the first rows only until expanded.
 */
class MineBondAdapter(private val bonds: List<Bond>, private var expanded: Boolean) :
    RecyclerView.Adapter<MineBondAdapter.BondViewHolder>() {

    class BondViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun isExpanded() = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Five bonds give 3 rows collapsed and 5 expanded. Two bonds give 2 either way.
     */
    override fun getItemCount() = if (expanded) bonds.size else minOf(bonds.size, MineAdapter.COLLAPSED_ROWS)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BondViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_rcv_security_row, parent, false))

    override fun onBindViewHolder(holder: BondViewHolder, position: Int) {
        val bond = bonds[position]
        // Issuer, amount, coupon and maturity date fill the slots that fund and stock rows use for
        // name, amount, income and rate.
        holder.itemView.findViewById<TextView>(R.id.tv_row_name).text = bond.issuer
        holder.itemView.findViewById<TextView>(R.id.tv_row_amount).text = bond.currentAmount
        holder.itemView.findViewById<TextView>(R.id.tv_row_income).text = bond.coupon
        holder.itemView.findViewById<TextView>(R.id.tv_row_rate).text = bond.maturityDate
    }
}

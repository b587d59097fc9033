package com.calrenia.intl.main.main.information.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 资讯列表的行
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/*
 * Tells a RecyclerView DiffUtil when two information items are the same entry and when their
 * contents match. Items whose type differs are never the same. Banner, recommend and point school
 * pairs of the same class are matched by title and url. Any other pair with an equal type counts
 * as the same item. Contents are compared with the model's equals.
 */
package com.calrenia.intl.main.main.information.base

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.information.data.InformationBannerItem
import app.information.data.InformationBaseItem as InformationItemModel
import app.information.data.InformationPointSchoolItem
import app.information.data.InformationRecommendItem

class InformationItemDiff<T : InformationItemModel> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        // A type mismatch ends the check at once, so title and url are compared only within one
        // type.
        return if (oldItem.type != newItem.type) {
            false
        } else {
            when {
                oldItem is InformationBannerItem && newItem is InformationBannerItem -> {
                    oldItem.let { old ->
                        newItem.let { new ->
                            old.title == new.title && old.url == new.url
                        }
                    }
                }
                oldItem is InformationRecommendItem && newItem is InformationRecommendItem -> {
                    oldItem.let { old ->
                        newItem.let { new ->
                            old.title == new.title && old.url == new.url
                        }
                    }
                }
                oldItem is InformationPointSchoolItem && newItem is InformationPointSchoolItem -> {
                    oldItem.let { old ->
                        newItem.let { new ->
                            old.title == new.title && old.url == new.url
                        }
                    }
                }
                else -> true
            }
        }
    }

    /**
     * The suppression silences lint's warning about comparing items with ==, which calls equals on
     * the model.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}

/*
 * Holds the selected news page index across view rebuilds.
 */
package com.calrenia.intl.main.main.information

import androidx.lifecycle.ViewModel

/**
 * 资讯频道：记住当前选中的栏目，切换底部 tab 回来时停在原栏目
 */
class InformationViewModel : ViewModel() {
    var currentPage = 0
}

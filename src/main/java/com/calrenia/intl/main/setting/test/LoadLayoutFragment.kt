/*
 * Demonstrates the states of a HappyLoadLayout. When the view is created it shows loading and
 * switches to the error state after 5000 ms. When the layout's load listener fires, it shows
 * loading again and switches to the content state after another 5000 ms.
 */
package com.calrenia.intl.main.setting.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calrenia.happyload.HappyLoadLayout
import com.calrenia.intl.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadLayoutFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.recyclerview_load_item_layout,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as HappyLoadLayout).run {
            setOnLoadListener {
                showLoading()
                // The delays run in the fragment's lifecycleScope, so they are cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    delay(5000)
                    showContent()
                }
            }
            showLoading()
            lifecycleScope.launch {
                delay(5000)
                showError()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

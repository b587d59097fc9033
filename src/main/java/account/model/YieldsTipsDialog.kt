/*
 * Dialog that shows yield tips and lets the user pick one of two yield types. onCreate sets the
 * layout before calling applyYieldTips and bindClickListeners, because both look up views by id.
 * applyYieldTips fills five tip texts and highlights the button that matches selectedType. Each
 * choice button posts a YieldsShowTypeEventBean on the "dilutedOrAdvantage" LiveEventBus channel
 * with the chosen index and both yield values, then dismisses the dialog.
 */
package account.model

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.calrenia.intl.R

/**
 * 收益率提示弹框
 */
class YieldsTipsDialog(context: Context?, private var dilutedYield:Int, private var advantageYield:Int, private val selectedType :Int) : Dialog(context!!, R.style.CommonDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fund_yields_tips_dialog)

        // Outside taps don't dismiss the dialog, so it closes through its own listeners: the close
        // icon or either choice button.
        setCanceledOnTouchOutside(false)
        applyYieldTips()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_diluted).setOnClickListener {
            // Index 0 means diluted. Both yields are passed through unchanged, so the receiver
            // gets both values whichever is chosen.
            com.jeremyliao.liveeventbus.LiveEventBus.get("dilutedOrAdvantage", YieldsShowTypeEventBean::class.java).post(YieldsShowTypeEventBean(0,dilutedYield,advantageYield))
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_advantage).setOnClickListener {
            // Index 1 means advantage, with the same two yields.
            com.jeremyliao.liveeventbus.LiveEventBus.get("dilutedOrAdvantage",YieldsShowTypeEventBean::class.java).post(YieldsShowTypeEventBean(1,dilutedYield,advantageYield))
            this.dismiss()
        }
    }

    private fun applyYieldTips(){
        //提示2至4的开头部分以深色显示

        findViewById<TextView>(R.id.tv_yield_tips_1).text = context.getString(R.string.mine_fund_yields_tips_1)

        // One span object is reused for all three builders, and each dark prefix runs from 0 to a
        // fixed end. A string shorter than 21, 37 or 45 characters makes setSpan throw.
        val span = ForegroundColorSpan(context.resources.getColor(R.color.black_333333))
        var builder = SpannableStringBuilder(context.getString(R.string.mine_fund_yields_tips_2))
        builder.setSpan(span, 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_yield_tips_2).text = builder

        builder = SpannableStringBuilder(context.getString(R.string.mine_fund_yields_tips_3))
        builder.setSpan(span, 0, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_yield_tips_3).text = builder

        builder = SpannableStringBuilder(context.getString(R.string.mine_fund_yields_tips_4))
        builder.setSpan(span, 0, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_yield_tips_4).text = builder

        findViewById<TextView>(R.id.tv_yield_tips_5).text = context.getString(R.string.mine_fund_yields_tips_5)

        // A selectedType of 0 makes diluted red with white text. Any other value makes advantage
        // red and turns the other button grey.
        if(selectedType == 0){
            findViewById<TextView>(R.id.tv_diluted).setBackgroundResource(R.drawable.shape_btn_red)
            findViewById<TextView>(R.id.tv_diluted).setTextColor(context.resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_advantage).setBackgroundResource(R.drawable.shape_btn_gay)
            findViewById<TextView>(R.id.tv_advantage).setTextColor(context.resources.getColor(R.color.gray_666666))
        }else{
            findViewById<TextView>(R.id.tv_diluted).setBackgroundResource(R.drawable.shape_btn_gay)
            findViewById<TextView>(R.id.tv_diluted).setTextColor(context.resources.getColor(R.color.gray_666666))
            findViewById<TextView>(R.id.tv_advantage).setBackgroundResource(R.drawable.shape_btn_red)
            findViewById<TextView>(R.id.tv_advantage).setTextColor(context.resources.getColor(R.color.white))
        }
    }
}

/*
 * Chooses between a text field and a sex radio group by checking which argument key is present,
 * prefills the chosen control, and on save sends a one-entry map to the view model bound to the
 * "updateNickName" qualifier. The view model's updateSuccess closes the screen by navigating up.
 * Its progress flag shows or hides the progress overlay, and its errors go to UserInfoFragment's
 * ErrorHandler.
 */
package com.calrenia.intl.main.main.mine.userinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import app.progress.dismissProgressFromFragment
import app.progress.showProgressFromFragment
import com.calrenia.andbox.ValueEventObserver
import com.calrenia.intl.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named

/**
 * Edits one of nickname ("userName"), sex ("userSex") or self-introduction ("userProfile"), as the
 * argument UserInfoFragment passes tells, and saves it through the user update form.
 */
class UpdateUserInfoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_update_user_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel: UserInfoViewModel = getViewModel(named("updateNickName"))
        val args = requireArguments()
        // Sex mode depends only on the key being present, not on its value, so a null "userSex"
        // still shows the radio group.
        val isSex = args.containsKey("userSex")
        val input = view.findViewById<EditText>(R.id.et_user_info)
        val sexGroup = view.findViewById<RadioGroup>(R.id.rg_user_sex)
        input.visibility = if (isSex) View.GONE else View.VISIBLE
        sexGroup.visibility = if (isSex) View.VISIBLE else View.GONE
        // When "userName" is missing or null, "userProfile" fills the field instead; with neither
        // key present the field stays empty.
        input.setText(args.getString("userName") ?: args.getString("userProfile"))
        // The stored sex arrives as its displayed label, so it is matched against the localized
        // male and female strings. Any other value, including null, checks the private button.
        sexGroup.check(when (args.getString("userSex")) {
            getString(R.string.user_sex_male) -> R.id.rb_sex_male
            getString(R.string.user_sex_female) -> R.id.rb_sex_female
            else -> R.id.rb_sex_private
        })
        view.findViewById<View>(R.id.tv_save_user_info).setOnClickListener {
            val field = when {
                // The chosen button is sent to the server as "man" or "woman", and the private
                // choice as an empty string.
                isSex -> "sex" to when (sexGroup.checkedRadioButtonId) {
                    R.id.rb_sex_male -> "man"
                    R.id.rb_sex_female -> "woman"
                    else -> ""
                }
                // Without "userName" or "userSex", the text is saved as "profile".
                args.containsKey("userName") -> "username" to input.text.toString()
                else -> "profile" to input.text.toString()
            }
            viewModel.updateUserInfo(mapOf(field))
        }
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer { Navigation.findNavController(view).navigateUp() })
        viewModel.progress.observe(viewLifecycleOwner, Observer {
            if (it) showProgressFromFragment(this) else dismissProgressFromFragment(this)
        })
        viewModel.error.observe(viewLifecycleOwner, ValueEventObserver(UserInfoFragment.ErrorHandler()))
    }
}

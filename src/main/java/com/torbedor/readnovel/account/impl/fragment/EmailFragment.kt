/*
 * Lets the user enter an email address for login or binding, suggesting completions while they
 * type and sending a verification code when they confirm. Typed text goes from the TextWatcher
 * through updateAssociateEmails to the view model, and the suggestion list comes back through
 * emailAssociateData into the list adapter. Picking a suggestion calls fillEmail, which sets
 * ignoreNextChange so that the text change it causes does not rebuild the suggestions. Confirming
 * checks the format with isValidEmail and then calls requestSendVerificationCode. That result
 * either opens the verification page or shows an error, and a successful bind there ends this
 * screen through finishWithResult.
 */
package com.torbedor.readnovel.account.impl.fragment

import com.drakeet.multitype.MultiTypeAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.mine.ui.EmailAdapter
import base.BaseFragment2
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.utils.Util
import databinding.EmailBinding
import app.config3.withDebounceClick
import app.res.StringIds
import app.account.service.LoginGuideService

class EmailFragment : BaseFragment2() {
    companion object {
        /**
         * The flag stored under KEY_IS_LOGIN is read back in onViewCreated to pick the title and
         * is passed on to the verification page; a missing argument counts as false.
         */
        fun newInstance(isLogin: Boolean): EmailFragment = EmailFragment().apply {
            arguments = Bundle().apply {
                putBoolean("KEY_IS_LOGIN", isLogin)
            }
        }
    }

    /**
     * Assigned in onCreateContentView, so it must not be read before the content view has been
     * created.
     */
    private lateinit var viewBinding: EmailBinding

    private val viewModel: BindEmailViewModel by viewModels()

    // Set when the text is filled from a suggestion, so that change does not rebuild the suggestions
    private var ignoreNextChange = false

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = EmailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isLogin = arguments?.getBoolean("KEY_IS_LOGIN") ?: false
        if (isLogin) {
            viewBinding.tvTitle.text = context?.getString(StringIds.loginEmailTitle) ?: ""
        } else {
            viewBinding.tvTitle.text = context?.getString(StringIds.bindEmailTitle) ?: ""
        }
        // Posted so that focus and the keyboard are requested after the field is attached, not
        // while the view is still being created.
        viewBinding.etEmail.post {
            viewBinding.etEmail.requestFocus()
            viewBinding.etEmail.requestFocusFromTouch()
            Util.showVirtualKeyboard(context, viewBinding.etEmail)
        }

        viewBinding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Blank text, including text of only spaces, hides the clear icon, dims the confirm
            // button to 0.35 and hides the suggestions; any other text goes on to
            // updateAssociateEmails, which skips it if the change came from fillEmail.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val hasTxt = !text.isBlank()
                if (hasTxt) {
                    viewBinding.ivEmailClear.visibility = View.VISIBLE
                    viewBinding.tvEmail.alpha = 1f
                    updateAssociateEmails(text)
                } else {
                    viewBinding.ivEmailClear.visibility = View.INVISIBLE
                    viewBinding.tvEmail.alpha = 0.35f
                    viewBinding.rvEmail.visibility = View.GONE
                }
            }
        })

        // Each String item is drawn by EmailAdapter, and its click callback is fillEmail.
        val adapter = MultiTypeAdapter().apply {
            register(String::class.java, EmailAdapter(::fillEmail))
        }
        viewBinding.rvEmail.adapter = adapter
        viewBinding.rvEmail.layoutManager = LinearLayoutManager(context)

        viewModel.sendVerificationCodeResult.observe(viewLifecycleOwner) { (success, error) ->
            viewBinding.pbLoading.visibility = View.GONE
            if (success) {
                activity?.let {
                    // The callback acts only when requestCode is 1, resultCode is 2 and the
                    // returned extras hold KEY_BIND_EMAIL_RESULT as true; any other return leaves
                    // this screen open.
                    LoginGuideService.instOrNull()?.toVerificationCodePage(it, error, isLogin) { requestCode, resultCode, data ->
                        if (requestCode == 1 && resultCode == 2) {
                            val bindResult = data.extras?.getBoolean("KEY_BIND_EMAIL_RESULT", false) == true
                            if (bindResult) {
                                finishWithResult()
                            }
                        }
                    }
                }
            } else {
                // A blank error from the view model falls back to the generic request-error
                // string.
                val errorMsg = error.ifBlank {
                    getString(StringIds.bindEmailRequestError)
                }
                viewBinding.tvEmailError.visibility = View.VISIBLE
                viewBinding.tvEmailError.text = errorMsg
            }
        }

        viewModel.emailAssociateData.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                viewBinding.rvEmail.visibility = View.GONE
            } else {
                viewBinding.rvEmail.visibility = View.VISIBLE
            }
            adapter.items = list
            adapter.notifyDataSetChanged()
        }

        viewBinding.ivEmailClear.withDebounceClick {
            viewBinding.etEmail.text?.clear()
        }

        // Blank input is ignored and a malformed address only shows the format error. A valid one
        // shows the spinner, hides the keyboard and clears any old error before the request is
        // sent; the result observer hides the spinner again.
        viewBinding.tvEmail.withDebounceClick {
            val mail = viewBinding.etEmail.text?.toString() ?: ""
            if (mail.isNotBlank()) {
                if (isValidEmail(mail)) {
                    viewBinding.pbLoading.visibility = View.VISIBLE
                    Util.hideVirtualKeyboard(context, viewBinding.etEmail)
                    viewBinding.tvEmailError.visibility = View.GONE
                    viewModel.requestSendVerificationCode(mail)
                } else {
                    viewBinding.tvEmailError.visibility = View.VISIBLE
                    viewBinding.tvEmailError.text = getText(StringIds.invalidEmailFormat).toString()
                }
            }
        }
        viewBinding.rvEmail.withDebounceClick {
            // Intentionally does nothing
        }
        // Tapping the main container dismisses the suggestion list.
        viewBinding.clEmailMain.withDebounceClick {
            viewBinding.rvEmail.visibility = View.GONE
        }
    }

    private fun isValidEmail(email: String): Boolean {
        val regex = Regex("^[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$")
        return regex.matches(email)
    }

    private fun updateAssociateEmails(input: String) {
        // The flag is cleared on its first use, so only the one change caused by fillEmail is
        // skipped.
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }

        // Only input with exactly one @ builds suggestions: "tom@gm" and "tom@" pass, while "tom"
        // or "a@b@c" hide the list.
        val regex = Regex("^[^@]*@[^@]*$")

        if (input.matches(regex)) {
            viewModel.buildEmailAssociateData(input)
        } else {
            viewBinding.rvEmail.visibility = View.GONE
        }
    }

    private fun fillEmail(email: String) {
        // Set before setText because setText calls the TextWatcher, which would otherwise rebuild
        // suggestions for the chosen address. The cursor is then moved to the end.
        ignoreNextChange = true
        viewBinding.etEmail.setText(email)
        viewBinding.etEmail.setSelection(email.length)
        viewBinding.rvEmail.visibility = View.GONE
    }

    private fun finishWithResult() {
        activity?.let {
            val intent = Intent().apply {
                val bundle = Bundle().apply {
                    putBoolean("KEY_BIND_EMAIL_RESULT", true)
                }
                putExtras(bundle)
            }
            // Result code 2 with KEY_BIND_EMAIL_RESULT set to true is the same pair this screen
            // checks when the verification page returns.
            it.setResult(2, intent)
        }
        finish()
    }
}

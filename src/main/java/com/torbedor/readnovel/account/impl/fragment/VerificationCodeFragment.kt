/*
 * Runs a six-box email verification code screen. It reads the email and login flag from the
 * arguments, sizes six inputs to share the screen width, and moves focus forward as boxes fill and
 * back on delete. Once every box holds text, the contents are joined and checked through
 * BindEmailViewModel; success finishes the activity with a result, and failure clears the boxes
 * for another try. A 60-second CountDownTimer gates the resend link through canResend, and a
 * successful resend restarts the timer and clears the boxes. codeInputs is filled in onViewCreated
 * and shared by the watchers, key listeners and helpers, so it must be filled before any of them
 * run.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import base.BaseFragment2
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.utils.Util
import databinding.VerificationCodeBinding
import common.ScreenUtils
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import util.ToastHelper
import util.dpToPx

/**
 *  验证码输入页面
 */
class VerificationCodeFragment : BaseFragment2() {
    private lateinit var viewBinding: VerificationCodeBinding
    /**
     * At most one timer is kept, because startCountDown cancels the old one before replacing it
     * and onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * False while the countdown runs and set true only in onFinish; until then the resend click
     * does nothing.
     */
    private var canResend = false
    private val viewModel by viewModels<BindEmailViewModel>()
    private var email: String = ""
    // Last results already handled, kept across view recreation so they are not handled twice.
    private var handledCheckResult: Any? = null
    private var handledSendResult: Any? = null
    /**
     * Holds boxes 1 to 6 in order, and the index given to each watcher and key listener is its
     * position in this list.
     */
    private val codeInputs = mutableListOf<AppCompatEditText>()
    
    companion object {
        /**
         * @param email 邮箱
         * @param isLogin 是否登录
         */
        fun newInstance(email: String, isLogin: Boolean) =
            VerificationCodeFragment().apply {
                // Both keys are read back in onViewCreated, and KEY_IS_LOGIN is read again when a
                // full code is submitted.
                arguments = Bundle().apply {
                    putBoolean("KEY_IS_LOGIN", isLogin)
                    putString("KEY_EMAIL", email)
                }
            }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = VerificationCodeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending ticks once the fragment is destroyed.
        cancelCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 检查登录状态
        val isLogin = arguments?.getBoolean("KEY_IS_LOGIN") ?: false
        if (isLogin) {
            // 登录状态的标题
            viewBinding.tvTitle.text = context?.getString(StringIds.titleLoginVerification) ?: ""
        } else {
            // 非登录状态的标题
            viewBinding.tvTitle.text = context?.getString(StringIds.titleEmailVerification) ?: ""
        }
        // Deferred with post, so the focus and keyboard request run after this setup pass has
        // finished.
        viewBinding.editVerificationCode1.post {
            focusAndShowKeyboard()
        }
        email = arguments?.getString("KEY_EMAIL") ?: ""

        showEmailHint()
        // 计算验证码输入框的宽度
        val codeWidth = (ScreenUtils.getScreenWidth(context) - 30.dpToPx() - 30.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx()) / 6f
        // Cleared first, so a recreated view does not leave the old view's inputs in the list next
        // to the new ones.
        codeInputs.clear()
        codeInputs.add(viewBinding.editVerificationCode1)
        codeInputs.add(viewBinding.editVerificationCode2)
        codeInputs.add(viewBinding.editVerificationCode3)
        codeInputs.add(viewBinding.editVerificationCode4)
        codeInputs.add(viewBinding.editVerificationCode5)
        codeInputs.add(viewBinding.editVerificationCode6)
        // 设置验证码输入框宽度和监听
        codeInputs.forEachIndexed { i, input ->
            input.layoutParams.width = codeWidth.toInt()
            input.addTextChangedListener(EditTextWatcher(i))
            input.setOnKeyListener(DeleteKeyListener(i))
        }
        startCountDown()
        // 校验验证码的结果
        viewModel.checkVerificationCodeResult.observe(viewLifecycleOwner) {
            if (it === handledCheckResult) return@observe
            handledCheckResult = it
            viewBinding.loadingView.visibility = View.GONE
            if (it.first) {
                // 验证成功
                finishWithResult()
            } else {
                // 验证失败
                val msg = if (it.second.isBlank()) getString(StringIds.bindEmailRequestError) else it.second
                ToastHelper.centerShow(msg)
                // Clearing puts focus back on the first box, and the blank text changes it causes
                // do not trigger a new submit.
                clearCodeInputs()
            }
        }
        // 邮件发送的结果
        viewModel.sendVerificationCodeResult.observe(viewLifecycleOwner) {
            if (it === handledSendResult) return@observe
            handledSendResult = it
            viewBinding.loadingView.visibility = View.GONE
            if (it.first) {
                // 重新开始倒计时
                startCountDown()
                // 清空验证码输入框
                clearCodeInputs()
            } else {
                val msg = if (it.second.isBlank()) getString(StringIds.bindEmailRequestError) else it.second
                ToastHelper.centerShow(msg)
            }
        }
        // 点击重新发送验证码
        viewBinding.tvVerificationCodeResend.withDebounceClick {
            // Needs both a finished countdown and an email that passes isValidEmail; otherwise the
            // tap is ignored without feedback.
            if (canResend) {
                if (isValidEmail(email)) {
                    viewBinding.loadingView.visibility = View.VISIBLE
                    viewModel.requestSendVerificationCode(email)
                }
            }
        }
    }

    /**
     * 删除键回退到上一个输入框
     */
    inner class DeleteKeyListener(private val index:Int):View.OnKeyListener{
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Reacts only on key down, and treats both delete keys the same way.
            if (event != null && event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL)){
                val currentInput = codeInputs[index]
                // Only an empty box moves focus back; deleting a character from a filled box is
                // left to the EditText.
                if (currentInput.text?.isBlank() == true) {
                    if (index>0){
                        codeInputs[index - 1].requestFocus()
                        codeInputs[index - 1].requestFocusFromTouch()
                        // Clearing the previous box lets one delete press erase its digit after
                        // moving back, and the watcher ignores the blank change.
                        codeInputs[index - 1].setText("")
                    }
                }
            }
            // Returning false lets the EditText still handle the key itself.
            return false
        }
    }

    /**
     * 验证码输入框变化
     */
    inner class EditTextWatcher(private val index: Int) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Blank changes, including the ones from clearCodeInputs and the delete listener,
            // never advance focus or submit.
            if (!s.toString().isBlank()) {
                // 当前输入框有内容
                if (areAllCodeInputsFilled()) {
                    // 输入完成，提交验证码
                    val isLogin = arguments?.getBoolean("KEY_IS_LOGIN") ?: false
                    submitVerificationCode(isLogin)
                } else {
                    // 跳转到下一个输入框
                    if (index < codeInputs.size - 1) {
                        // The last box never advances because index must be below size - 1.
                        codeInputs[index + 1].requestFocus()
                        codeInputs[index + 1].requestFocusFromTouch()
                    }
                }
            }
        }

    }

    /**
     * 聚焦并显示虚拟键盘
     */
    private fun focusAndShowKeyboard() {
        viewBinding.editVerificationCode1.requestFocus()
        viewBinding.editVerificationCode1.requestFocusFromTouch()
        Util.showVirtualKeyboard(context, viewBinding.editVerificationCode1)
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        canResend = false
        viewBinding.tvVerificationCodeResend.setTextColor(resources.getColor(ColorIds.resendDisabled))
        // The label is set to 60 seconds before the timer starts, so the disabled state shows at
        // once.
        viewBinding.tvVerificationCodeResend.text = getString(StringIds.resendVerificationCode) + " (60" + getString(StringIds.secondsSuffix) + ")"
        cancelCountDown()

        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 59999 ms left shows as 59.
                val seconds = millisUntilFinished / 1000
                viewBinding.tvVerificationCodeResend.text = getString(StringIds.resendVerificationCode) + " (" + seconds + getString(StringIds.secondsSuffix) + ")"
            }

            override fun onFinish() {
                // Only here does resend become possible again, with the enabled color and plain
                // label.
                canResend = true
                viewBinding.tvVerificationCodeResend.setTextColor(resources.getColor(ColorIds.resendEnabled))
                viewBinding.tvVerificationCodeResend.text = getString(StringIds.resendVerificationCode)
            }
        }
        countDownTimer?.start()
    }

    /**
     * 清空验证码输入框
     */
    private fun clearCodeInputs() {
        codeInputs.forEachIndexed { index, input ->
            if (index == 0) {
                // Focus moves to the first box before the loop clears the text in all six.
                input.requestFocus()
                input.requestFocusFromTouch()
            }
            input.setText("")
        }
    }

    /**
     * 收到的邮箱提示
     */
    private fun showEmailHint() {
        // With a blank email the hint view is left unchanged.
        if (email.isBlank()) return
        val spanStr = getString(StringIds.mailVerificationCode1)
        val mailStr = getString(StringIds.mailVerificationCode2)
        val builderStr = "$spanStr$email$mailStr"
        val ss = SpannableString(builderStr)
        val highlightHintColor = resources.getColor(ColorIds.emailHighlight, null)
        val highlightEmailColor = resources.getColor(ColorIds.emailHintText, null)
        // The text gets three ranges: prefix, email and suffix. With a 5-character prefix and a
        // 9-character email, the email span covers 5 to 14 in the emailHighlight color and bold,
        // and the ranges on either side use the emailHintText color.
        ss.setSpan(ForegroundColorSpan(highlightEmailColor), 0, spanStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(highlightHintColor), spanStr.length, spanStr.length + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            StyleSpan(Typeface.BOLD),
            spanStr.length,
            spanStr.length + email.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(highlightEmailColor),
            spanStr.length + email.length,
            builderStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.tvEmailHint.text = ss
    }

    /**
     * 检查所有的输入框是否已经填写
     */
    private fun areAllCodeInputsFilled(): Boolean {
        // A box counts as filled when its text is not blank, so a box holding only spaces counts
        // as empty.
        return codeInputs.all { it.text?.isBlank() != true }
    }

    /**
     * 邮箱合法检查
     */
    private fun isValidEmail(email: String): Boolean {
        val emailRegex = Regex("^[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$")
        return emailRegex.matches(email)
    }

    /**
     * 设置绑定邮箱成功的结果并关闭页面
     */
    private fun finishWithResult() {
        activity?.let { activity ->
            val bundle = Bundle()
            // The activity gets result code 2 with this extra set to true, and finish is then
            // called whether or not an activity was attached.
            bundle.putBoolean("KEY_BIND_EMAIL_RESULT", true)
            activity.setResult(
                2, Intent().apply {
                    putExtras(bundle)
                }
            )
        }
        finish()
    }

    /**
     * 校验验证码
     */
    private fun submitVerificationCode(isLogin: Boolean) {
        // A blank email skips the check before the loading view is shown.
        if (email.isBlank()) return
        // 拼接所有输入框的验证码
        val builder = StringBuilder()
        // The code is the box texts joined in box order, from box 1 to box 6.
        codeInputs.forEach { input ->
            builder.append(input.text.toString())
        }
        viewBinding.loadingView.visibility = View.VISIBLE
        activity?.let {
            viewModel.requestCheckVerificationCode(
                it,
                builder.toString(),
                email,
                isLogin
            )
        }
    }
}

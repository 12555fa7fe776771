/*
 * Shows a full-screen bottom sheet that lists app languages and applies a new choice only when it
 * differs from the language selected when the sheet opened. onViewCreated builds the list from
 * settings, or from a fallback, and passes it with the starting row to the inner adapter. The
 * adapter reports each new pick through a callback that updates selectedIndex and enables or
 * disables the confirm button. Confirming saves the language, switches the main screen to the
 * bookstore tab, sends a tracking event and closes the sheet. newInstance supplies the page type
 * and page name that end up in that event.
 */
package app.language.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.LanguageManagerImpl
import app.config2.LanguageInfo
import app.databinding.LanguageDialogBinding
import app.databinding.LanguageItemBinding
import app.config3.withDebounceClick
import locale.DefaultLanguage
import app.main.route.MainTabProvider
import app.prefs.LanguagePrefs
import app.res.ColorIds
import app.res.StringIds
import api.SettingsProvider
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import comment.BaseBottomSheetDialog
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class LanguageSelectDialog : BaseBottomSheetDialog() {

    private lateinit var binding: LanguageDialogBinding
    /**
     * Both values index into languageList, and the confirm button is enabled only while they
     * differ.
     */
    private var initialIndex = 0
    private var selectedIndex = 0
    private var pageType: String? = null
    private var pageName: String? = null

    private var languageList: List<LanguageInfo> = emptyList()

    override fun dialogHeight(): Int = -1

    override fun isFullScreen(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LanguageDialogBinding.inflate(inflater, container, false)
        // Attach the tracking helper to the confirm button with a filter that always returns false
        ViewTrackBase(binding.btnConfirm) { _, _, _ -> false }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume so the bar colours and the hidden status bar are applied again each
        // time the sheet returns to the foreground.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBarBackground)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.navigationBarBackground)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Either value may be null, for example when the dialog is built without newInstance; they
        // are only copied into the tracking payload.
        pageType = arguments?.getString("arg_page_type")
        pageName = arguments?.getString("arg_page_name")

        val ctx = view.context
        var list = SettingsProvider.instOrNull()?.languageList ?: emptyList()

        val selectedCode = LanguagePrefs.selectedLanguageCode ?: DefaultLanguage.defaultLanguage
        val selectedNativeName =
            LanguagePrefs.selectedLanguageNativeName ?: ctx.getString(StringIds.appLanguageDefault)

        // Fall back to the current selection plus English when no language list is available
        if (list.isEmpty()) {
            val selectedInfo = LanguageInfo(selectedCode, selectedNativeName)
            val defaultInfo = LanguageInfo("EN-US", ctx.getString(StringIds.appLanguageDefault))
            // Example: saved code "FR-FR" with no settings list gives [FR-FR, EN-US] with row 0
            // selected, while saved "EN-US" gives a single row. The check is an exact string
            // match, so any other spelling of that code produces two rows.
            list = if (selectedCode == "EN-US") {
                listOf(defaultInfo)
            } else {
                listOf(selectedInfo, defaultInfo)
            }
        }
        languageList = list

        // If the saved code is not in the list, the index falls back to 0. The first row then
        // shows as checked, and confirming it does nothing because it equals initialIndex.
        val selectedPosition = languageList.indexOfFirst { it.code == selectedCode }.takeIf { it >= 0 } ?: 0
        initialIndex = selectedPosition
        selectedIndex = selectedPosition

        // After the fallback above, languageList always has at least one entry, so the adapter's
        // empty placeholder branch is not reached from this dialog.
        val adapter = LanguageAdapter(languageList, selectedPosition) { position ->
            selectedIndex = position
            updateConfirmButton()
        }
        binding.rvLanguage.layoutManager = LinearLayoutManager(ctx)
        binding.rvLanguage.adapter = adapter

        binding.ivClose.withDebounceClick { dismiss() }
        // A tap on the root view closes the sheet without applying any pending selection.
        binding.root.withDebounceClick { dismiss() }
        binding.btnConfirm.withDebounceClick {
            if (selectedIndex == initialIndex) return@withDebounceClick
            // The native name is stored because onViewCreated reads it back to label the current
            // language when the settings list is empty.
            LanguagePrefs.selectedLanguageNativeName = languageList[selectedIndex].nativeName
            // The code may be null, in which case the default language is applied and reported in
            // the event.
            val code = languageList[selectedIndex].code ?: DefaultLanguage.defaultLanguage
            LanguageManagerImpl.selectLanguage(code)
            LanguageManagerImpl.updateLanguage(code, true)
            MainTabProvider.insOrNull()?.gotoTab("bookstore")
            val extra = JSONObject()
            extra.putIfAbsent("window_name", "change_lang_success")
            extra.putIfAbsent("select_lang", code)
            extra.putIfAbsent("page_type", pageType)
            extra.putIfAbsent("page", pageName)
            it.doTrackEvent("click_window", extra)
            dismiss()
        }
        // Called once after setup so the button starts disabled, since both indices begin at the
        // same position.
        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        binding.btnConfirm.isEnabled = (selectedIndex != initialIndex)
    }

    private class LanguageAdapter(
        private val items: List<LanguageInfo>,
        private var selectedPosition: Int,
        val onSelectChanged: (Int) -> Unit
    ) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        class LanguageViewHolder(val binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root)

        // A single placeholder row is shown when there are no items
        override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val binding = LanguageItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LanguageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            if (items.isEmpty()) {
                holder.binding.tvLanguage.text = holder.itemView.context.getString(StringIds.emptyLanguageLabel)
                holder.binding.rbSelect.isChecked = true
                // Listeners are cleared so a recycled holder does not keep a click handler from an
                // earlier bind.
                holder.binding.root.setOnClickListener(null)
                holder.binding.rbSelect.setOnClickListener(null)
                return
            }
            val item = items[position]
            holder.binding.tvLanguage.text = item.nativeName
            holder.binding.rbSelect.isChecked = (position == selectedPosition)
            holder.binding.root.withDebounceClick {
                // The position is read at click time instead of being captured at bind time,
                // because the row may have been rebound or moved since then.
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) return@withDebounceClick
                val oldPos = selectedPosition
                selectedPosition = pos
                // Both rows are rebound so the old radio button unchecks and the new one checks.
                notifyItemChanged(oldPos)
                notifyItemChanged(selectedPosition)
                onSelectChanged(selectedPosition)
            }
            // The radio button forwards to the root click, so both go through the same selection
            // and callback logic.
            holder.binding.rbSelect.withDebounceClick {
                holder.binding.root.performClick()
            }
        }
    }

    companion object Factory {
        /**
         * The bundle keys match the ones read in onViewCreated; null values are stored and read
         * back as null.
         */
        fun newInstance(pageType: String?, pageName: String?): LanguageSelectDialog {
            val dialog = LanguageSelectDialog()
            val args = Bundle()
            args.putString("arg_page_type", pageType)
            args.putString("arg_page_name", pageName)
            dialog.arguments = args
            return dialog
        }
    }
}

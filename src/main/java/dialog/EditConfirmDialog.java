/*
 * Confirmation dialog whose center is a single EditText. Input is limited to 50 characters,
 * emoji-like symbols are rejected, and punctuation typed while the dialog is open is stripped.
 * showWithText shows the dialog, fills the field, attaches the punctuation watcher, places the
 * cursor and raises the soft keyboard, and dismiss hides the keyboard again.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torbedor.read.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditConfirmDialog extends AlertGroupDialog {
	public EditText editText;
	public InputMethodManager inputMethodManager;
	private TextWatcher punctuationWatcher;

	public EditConfirmDialog(Context context) {
		super(context);
	}

	private void showKeyboard() {
		// Posted so the keyboard request runs after show has attached the view, not immediately.
		editText.post(new Runnable() {
			public void run() {
				inputMethodManager.showSoftInput(editText, 0);
			}
		});

	};

	@Override
	public void onInitViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
		    editText=(EditText) inflater.inflate(
					R.layout.alert_simple_edit_confirm, null);
		}
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(50),
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// Any surrogate or other-symbol character rejects the whole inserted
						// chunk: pasting "ab" followed by an emoji inserts nothing, because the
						// emoji is a surrogate pair; returning null keeps the input as typed.
						for (int i = start; i < end; i++) {
							int type = Character.getType(source.charAt(i));
							if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
								return "";
							}
						}
						return null;
					}
				} });
		replaceCenterView(editText);
	}

	public void showWithText(String text) {
		// show comes first because onCreate, which obtains inputMethodManager, runs on the first
		// show.
		super.show();
		if (editText == null) {
			return;
		}
		// The old watcher is removed so repeated calls do not stack watchers, and the text is set
		// before the new watcher is added, so punctuation in the supplied text is kept.
		if (punctuationWatcher != null) {
			editText.removeTextChangedListener(punctuationWatcher);
		}
		editText.setText(text);
		punctuationWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Pattern p = Pattern
							.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");
					Matcher m = p.matcher(s.toString());
					// If any listed punctuation is present, the first matched character is deleted.
					// The deletion fires this watcher again.
					if (m.find()) {
						s.delete(m.start(), m.end());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		editText.addTextChangedListener(punctuationWatcher);
		// The cursor index is clamped to edit_Length and to the field's actual length, because the
		// length filter may have cut the text: a 60-character text becomes 50 characters, so the
		// index drops to 50 unless edit_Length is smaller, and setSelection never gets an index
		// past the end.
		int len = text == null ? 0 : text.length();
		if (len > getContext().getResources().getInteger(R.integer.edit_Length)) {
			len = getContext().getResources().getInteger(R.integer.edit_Length);
		}
		Editable edText = editText.getText();
		if (edText != null) {
			String string = edText.toString();
			if (len > string.length()) {
				len = string.length();
			}
		}
		editText.setSelection(len);
		showKeyboard();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden with the field's window token while the window still exists.
		if (inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
		super.dismiss();
	}

	public EditText getEditText() {
		return editText;
	}

	public String getInputText() {
		return editText.getText().toString();
	}
}

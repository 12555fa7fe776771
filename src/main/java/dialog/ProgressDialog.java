/*
 * Shows a download progress bar and a percentage label in place of the center content, with the
 * bottom buttons hidden. It extends TextDialog but overrides its onInitViews, so TextDialog's
 * message view is never created and setMessage only stores text.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.read.R;

public class ProgressDialog extends TextDialog {
	/**
	 * Assigned in onInitViews while the superclass constructor runs. With no initializers, these
	 * fields keep those values.
	 */
	public ProgressBar progressBar;
	public TextView progressValueView;

	public ProgressDialog(Context context, int theme, int windowAnimations,
			int gravity) {
		super(context, theme, windowAnimations, gravity);
	}

	public ProgressDialog(Context context) {
		super(context, R.style.DialogYesDimEnabled);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public ProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);
	}

	public ProgressDialog(Context context, int theme, int windowAnimations) {
		super(context, theme, windowAnimations);
	}

	/**
	 * tag and params are ignored; this behaves the same as show().
	 */
	public void show(int tag, Object[] params) {
        super.show();
    }

	@Override
	public void onInitViews(Context context) {
		ViewGroup base = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.download_progress, null);
		this.setBottomVisibility(View.GONE);
		this.progressBar = (ProgressBar) base
			.findViewById(R.id.pb_app_download);
		this.progressValueView = (TextView) base
				.findViewById(R.id.progress_value_id);
		replaceCenterView(base);
	}

	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setProgressText(int progress){
		if (progressValueView != null){
			// Writes the number with a percent sign, so 45 becomes "45%". The bar itself is
			// updated separately by setProgress.
			progressValueView.setText(String.valueOf(progress) + "%");
		}
	}

	@Override
	public void show() {
		super.show();
	}
}

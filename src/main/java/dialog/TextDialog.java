/*
 * Shows one line of message text in place of the center content, with the bottom area hidden and a
 * transparent title bar. The message is kept in a field as well as written to the view. onCreate
 * writes it again when the dialog is first created and stops outside touches from cancelling.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class TextDialog extends CustomDialog{
	
	/**
	 * Set in onInitViews while the CustomDialog constructor runs. It is null if init stopped early
	 * or a subclass overrides onInitViews.
	 */
	public TextView messageView;
	public String message;

	public TextDialog(Context context) {
		super(context, R.style.DialogFullScreen);
		setGravity2(Gravity.CENTER);
	}

	public TextDialog(Context context, int theme) {
		super(context, theme);
	}

	public TextDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);
	}

	public TextDialog(Context context, int theme, int windowAnimations) {
		super(context, theme, windowAnimations);
	}

	@Override
	public void onInitViews(Context context) {
        ViewGroup base = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_text_progress,null);
        setBottomVisibility(View.GONE);
        setTitleBarColor(context.getResources().getColor(R.color.transparent));
        messageView = (TextView) base.findViewById(R.id.alert_text_show_id);
        // The four-argument constructor is the only one here that undoes this centring, because it
        // sets gravity after init.
        setGravity2(Gravity.CENTER);
        replaceCenterView(base);

		if(centerLayout!=null)
		centerLayout.setPadding(0,0,0,0);

		if(rootLayout!=null)
			rootLayout.setPadding(0,0,0,0);
	}

	@Override
	public void init(Context context) {
		super.init(context);
	}

	public void setMessage(String message){
		this.message = message;
		if(messageView != null){
			messageView.setText(this.message);
		}
	}

	public void setMessageRes(int messageId){
		// APP.getString resolves the text immediately, so the stored message does not follow a
		// later language change.
		this.message = APP.getString(messageId);

		if(messageView != null){
			messageView.setText(this.message);
		}

	}

	public void setMessageVisible(boolean isVisible){
		if(messageView != null){
			messageView.setVisibility(isVisible?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty or null message leaves the layout's own text in place.
		if (messageView != null && message != null && !message.equals("")){
			messageView.setText(message);
		}
		// Runs after the setCanceledOnTouchOutside(true) in init, so this dialog is not cancelled
		// by a touch outside it.
		this.setCanceledOnTouchOutside(false);
	}

	public TextDialog(Context context, int theme, int windowAnimations,
			int gravity) {
		super(context, theme, windowAnimations, gravity);
	}
	
}

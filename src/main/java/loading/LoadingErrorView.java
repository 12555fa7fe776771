package loading;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * The error / empty state shown in a list page's ViewStub: a tap on the error state retries.
 */
public class LoadingErrorView {

    public final View root;
    public final ImageView icon;
    public final TextView message;
    public final View.OnClickListener retryListener;

    public int emptyIconRes = R.drawable.loading_error_empty;
    public int emptyTextRes = R.string.loading_error_empty;

    public LoadingErrorView(View root, View.OnClickListener retryListener) {
        this.root = root;
        this.retryListener = retryListener;
        icon = root.findViewById(R.id.loading_error_icon);
        message = root.findViewById(R.id.loading_error_text);
        root.setVisibility(View.GONE);
    }

    /** Inflates the stub with the error layout; it stays hidden until a state is shown. */
    public static LoadingErrorView create(ViewStub stub, View.OnClickListener retryListener) {
        stub.setLayoutResource(R.layout.loading_error_view);
        return new LoadingErrorView(stub.inflate(), retryListener);
    }

    public static LoadingErrorView inflate(ViewStub stub, View.OnClickListener retryListener) {
        return create(stub, retryListener);
    }

    public static LoadingErrorView attach(ViewStub stub, View.OnClickListener retryListener) {
        return create(stub, retryListener);
    }

    public void show() {
        showError();
    }

    public void showError() {
        icon.setImageResource(R.drawable.loading_error_failed);
        message.setText(R.string.loading_error_retry);
        root.setOnClickListener(v -> {
            hide();
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        root.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        icon.setImageResource(emptyIconRes);
        message.setText(emptyTextRes);
        root.setOnClickListener(null);
        root.setClickable(false);
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    /** Sets what the empty state shows. */
    public void setEmptyContent(int iconRes, int textRes) {
        emptyIconRes = iconRes;
        emptyTextRes = textRes;
    }

    public void setEmptyInfo(int iconRes, int textRes) {
        setEmptyContent(iconRes, textRes);
    }

    public void setEmptyView(int iconRes, int textRes) {
        setEmptyContent(iconRes, textRes);
    }

    /** After a load: the empty state when nothing came, else nothing is shown over the list. */
    public void checkEmpty(int count) {
        if (count <= 0) {
            showEmpty();
        } else {
            hide();
        }
    }

    public void onDataLoaded(int count) {
        checkEmpty(count);
    }

    public void updateState(int count) {
        checkEmpty(count);
    }

    public void updateEmptyState(int count) {
        checkEmpty(count);
    }
}

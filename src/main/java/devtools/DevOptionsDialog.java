package devtools;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Developer options of dev builds: the API environment ("test_config_env", read by ApiFactory) and
 * the sales area ("test_config_area", read by AccountPrefs). They take effect on the next start.
 */
public class DevOptionsDialog {

    private final Context context;

    public DevOptionsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        final SPHelper sp = SPHelper.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        final RadioGroup envGroup = new RadioGroup(context);
        final RadioButton release = new RadioButton(context);
        release.setText("release");
        release.setId(1);
        final RadioButton debug = new RadioButton(context);
        debug.setText("debug");
        debug.setId(2);
        envGroup.addView(release);
        envGroup.addView(debug);
        envGroup.check("debug".equals(sp.getString("test_config_env", "release")) ? 2 : 1);
        layout.addView(envGroup);

        final EditText area = new EditText(context);
        area.setHint("test_config_area");
        area.setText(sp.getString("test_config_area", ""));
        layout.addView(area);

        new AlertDialog.Builder(context)
                .setTitle("Developer options")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    sp.setString("test_config_env", envGroup.getCheckedRadioButtonId() == 2 ? "debug" : "release");
                    String value = area.getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        sp.setString("test_config_area", value);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

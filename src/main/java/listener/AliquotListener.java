package listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

/**
 * Told which choice of a row of choices (Aliquots) was tapped, with its view.
 */
public interface AliquotListener {

    void onAliquot(View view, Aliquot aliquot);
}

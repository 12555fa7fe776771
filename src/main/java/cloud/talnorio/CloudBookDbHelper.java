/*
 * Opens cloud.db with the application instance at CloudBookDb.DB_VERSION and, when the file is
 * first created, runs CloudBookDb.buildCreateTableSql to add the current account's book table.
 */
package cloud.talnorio;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

public class CloudBookDbHelper extends SQLiteOpenHelper {

    public CloudBookDbHelper() {
        super(IreaderApplication.getInstance(), CloudBookDb.DB_NAME, null, CloudBookDb.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CloudBookDb.buildCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

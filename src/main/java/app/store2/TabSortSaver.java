/*
 * Saves the store tab order and visibility as a JSON array in the sort directory, in a file named
 * after the system language, replacing any earlier file.
 */
package app.store2;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.tools.LOG;

import app.stats.LanguageUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabSortSaver {

    public static final String KEY_SORT_DATA = "sort_data";



    public static String getSortFileName(){
        return "sort" + LanguageUtil.resolveSystemLanguage();
    }

    public static void saveTabSort(List<StoreTabBean> storeTabBeans) {

        // The file is named by the language alone.
        File removefile = new File(new File(PATH.getSortDir()), LanguageUtil.resolveSystemLanguage());
        try {
            File dir = new File(PATH.getSortDir());
            // Creates the directory if needed, then deletes and recreates the file. Any failure
            // here returns before anything is written.
            if (!dir.exists())
                dir.mkdirs();
            removefile.delete();
            removefile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // try-with-resources closes the writer even on error. If the JSON step fails, the freshly
        // created file stays empty.
        try (FileWriter fwriter = new FileWriter(removefile)) {
            JSONArray jsonArray = new JSONArray();

            // Each tab becomes an object with name, isShow and id, in list order, so array
            // position records the sort.
            for (int i = 0; i < storeTabBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", storeTabBeans.get(i).getName());
                jsonObject.put("isShow", storeTabBeans.get(i).isShow());
                jsonObject.put("id", storeTabBeans.get(i).getId());
                jsonArray.put(jsonObject);
            }
            LOG.I("SAVEJSON", jsonArray.toString());
            fwriter.write(jsonArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("SAVEJSON", "ERROR");
        }
    }
}

/*
 * Provides a document book whose recommendation keywords come from a plugin service that turns
 * sampled catalog text into feature strings. getRecommendKeywords loads the plugin into a static
 * field shared by all instances. collectFeatures then picks up to five catalog entries, and
 * readFeatureAt reads each one's text through the layout core and converts it. supportsDrag opens
 * the book as in the base class, but starts recommendations before inserting covers and opens at
 * bookItem.mReadPosition.
 */
package app.book;

import com.torbedor.iReader.DB.DBAdapter;
import model.BookProperty;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.utils.Util;

import java.util.ArrayList;

import app.plugin.PluginPlatform;
import app.stats.LanguageUtil;

public class DocFeatureBook extends BaseBook
{
    public static final String DOC_FEATURE_CLASS = "com.torbedor.iReader.Plug.Service.DocFeature";
    public static IPlugDFService docFeatureService;
    
	public DocFeatureBook(String path)
	{
		super(path);
	}
	
	/**
	 * With more than five entries it takes indices 1, 2, 3, end-1 and end, so 10 entries give 1,
	 * 2, 3, 8 and 9. With one to five it takes all of them, and with none the list is empty.
	 * Entries may be null.
	 */
	private ArrayList<String> collectFeatures() {
	    ArrayList<String> lstShelf = new ArrayList<String>();
	    int catalogCount = layoutCore.getCatalogCount();
	    if(catalogCount > 5) {
	        lstShelf.add(readFeatureAt(1));
	        lstShelf.add(readFeatureAt(2));
	        lstShelf.add(readFeatureAt(3));
	        int end = layoutCore.getCatalogCount() - 1;
	        lstShelf.add(readFeatureAt(end-1));
	        lstShelf.add(readFeatureAt(end));
	    }
	    else if(catalogCount > 0) {
	        int end = layoutCore.getCatalogCount() - 1;
            for(int i = 0; i <= end; i++) {
                lstShelf.add(readFeatureAt(i));
            }
	    }
	    return lstShelf;
	}
	
	private String readFeatureAt(int index) {
	    if (docFeatureService == null)
            return null;
	    // The length and direction come from the service, and the direction flag is inverted
	    // before it reaches the core.
	    String content = layoutCore.readStringFromTxt(index, docFeatureService.getDocStrLen(), !docFeatureService.getDocDirction());
        if (content == null)
            return null;
        return docFeatureService.getFeatureStr(content);
	}
	
    @Override
    public boolean supportsDrag()
    {
        if(layoutCore == null)
            return false;
        // The property is kept in a local variable, so bookProperty on the instance isn't
        // refreshed here.
        BookProperty property = layoutCore.getBookProperty();
        if(property != null)
        {
            bookItem.mAuthor = property.getBookAuthor();
            bookItem.mName = property.getBookName();
            bookItem.mBookID = property.getBookId();
            bookItem.mType = property.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
        }
        applyReadConfig();
        loadRecommendations();
        if("zh-cn".equals(LanguageUtil.getLanguageCode())||
                "zh-tw".equals(LanguageUtil.getLanguageCode()))
        {
            layoutCore.insertCover(1,PATH.getCoverDir()+"cover.xhtml");
            layoutCore.insertCover(2,PATH.getCoverDir()+"cover_vertical.xhtml");
        }
        else
        {
            layoutCore.insertCover(1,PATH.getCoverDir()+"cover_en.xhtml");
            layoutCore.insertCover(2,PATH.getCoverDir()+"cover_vertical_en.xhtml");
        }
        loadHighlights();
        return layoutCore.openPosition(bookItem.mReadPosition, verticalReading);
    }
    
    @Override
    public final ArrayList<String> getRecommendKeywords() {
        // A failed load, including a native link error, leaves the field null, so null is returned
        // and the next call tries again.
        if(docFeatureService==null){
            try {
                PluginPlatform platform = new PluginPlatform();
                Object service = Util.loadPlug(APP.getAppContext(),
                        platform.getPlugDir("DFService") + "classes.jar", DOC_FEATURE_CLASS).newInstance();
                ((IPlug)service).setPlatform(platform);
                docFeatureService = (IPlugDFService) service;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return docFeatureService == null ? null : collectFeatures();
    }

	@Override
	public int getBookType() {
		return 1;
	}
}

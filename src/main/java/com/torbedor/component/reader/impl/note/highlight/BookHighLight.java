/*
 * Represents one underline or note in the book. It adds a paragraph anchor (mIdea), drawing
 * regions and long start and end positions to the local idea bean. The chapter, group and privacy
 * answers all come from mIdea, and fall back to -1 or to private when mIdea is absent. getType
 * decides line or remark only by whether remark text exists, and getIdeaType maps that to the
 * cloud mark or note code. getJSONObject flattens the fields, plus the mIdea anchor when there is
 * one, into a single record.
 */
package com.torbedor.component.reader.impl.note.highlight;

import util.StringUtil;

import android.graphics.Region;
import android.text.TextUtils;

import com.torbedor.component.reader.impl.note.idea.IdeaConstant;
import com.torbedor.component.reader.impl.note.idea.LocalIdeaBean;
import com.torbedor.component.reader.impl.note.idea.ParagraphIdeaBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BookHighLight extends LocalIdeaBean
{

    public static final int    DEFAULT_COLOR      = 0xFFFF7200;

    public boolean hasRemark;

    public Region mHighLightPath;
    public Region mMarkPath;
    public ParagraphIdeaBean  mIdea;
    
    /**
     * 保存在 positionstartl
     */
    public long positionSL;
    /**保存在 positionendl
     */
    public long positionEL;


    @Override
    public double getGroupId() {
        return mIdea != null ? mIdea.paragraphId : -1;
    }

    @Override
    public int getChapterId() {
        return mIdea != null ? mIdea.chapterId : -1;
    }



    @Override
    public boolean isPercent() {
        return false;
    }


    

    @Override
    public boolean isPrivate() {
        // Only an explicit IDEA_PUBLIC note type makes a highlight public; a missing mIdea or
        // IDEA_PRIVATE (1) both count as private.
        return mIdea == null || mIdea.noteType != IdeaConstant.IDEA_PUBLIC;
    }

    @Override
    public int getIdeaType() {
        // Example: remark "nice" gives TYPE_HIGHLIGHT_REMARK and so CLOUD_TYPE_NOTE (2); an empty
        // remark gives TYPE_HIGHLIGHT_LINE and so CLOUD_TYPE_MARK (1).
        return  getType()==TYPE_HIGHLIGHT_LINE?IdeaConstant.CLOUD_TYPE_MARK:IdeaConstant.CLOUD_TYPE_NOTE;
    }

    
    public static final int    TYPE_HIGHLIGHT_LINE   = 0;

    public static final int    TYPE_HIGHLIGHT_REMARK = 1;
    public static final int TYPE_HIGHLIGHT_ = 2;

    
    
    public static final int    TYPE_ENGINE_SELECT  = -1;
    

    public static final  int    TYPE_ENGINE_KEYWORDS   = -2;
    public static final  int    TYPE_ENGINE_PARAGRAPH   = -3;
    public static final  int    TYPE_GRAPH_KEYWORD = -5;
    
    
    @Override
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(IdeaConstant.TAG_MARK_UNIQUE, unique);
            obj.put(IdeaConstant.JSON_KEY_STYLE, 0);

            obj.put(IdeaConstant.JSON_KEY_COLOR, color);

            String summaryStr = StringUtil.isEmpty(summary) ? "" : summary;
            obj.put(IdeaConstant.JSON_KEY_SUMMARY, summaryStr);

            obj.put(IdeaConstant.JSON_KEY_COLOR, color);

            String remarkStr = StringUtil.isEmptyNull(remark) ? "" : remark;
            obj.put(IdeaConstant.JSON_KEY_REMARK, remarkStr);

            obj.put(IdeaConstant.JSON_KEY_POSITIONSTART, positionS);
            obj.put(IdeaConstant.JSON_KEY_POSITIONEND, positionE);

            obj.put(IdeaConstant.JSON_KEY_POSITIONSTARTL, positionSL);
            obj.put(IdeaConstant.JSON_KEY_POSITIONENDL, positionEL);
            // style holds the idea time (see getIdeaTime). While it is still 0, the current clock
            // time is written instead, so an unset time becomes "now".
            long marktime = style == 0 ? System.currentTimeMillis() : style;
            obj.put(IdeaConstant.JSON_KEY_MARKTIME, marktime);


            // Without a paragraph anchor, the chapter, paragraph, note-type and version keys are
            // left out of the record entirely.
            if (mIdea!=null) {
                obj.put(IdeaConstant.JSON_KEY_IDEA_CHAPTERID, mIdea.chapterId);
                obj.put(IdeaConstant.JSON_KEY_CHAPTERNAME, mIdea.chapterName);
                obj.put(IdeaConstant.JSON_KEY_IDEA_PARAGRAPHID, mIdea.paragraphId);
                obj.put(IdeaConstant.JSON_KEY_IDEA_PARAGRAPHOFFSET, mIdea.paragraphOffset);
                obj.put(IdeaConstant.JSON_KEY_IDEA_NOTETYPE, mIdea.noteType);
                obj.put(IdeaConstant.JSON_KEY_IDEA_IDEAVERSION, mIdea.versionId);
            }
           
        } catch (JSONException ex) {

        }

        return obj;
    }



    public void setSummary(String summary) {
        this.summary = summary;
    }
   
    
    public static int getType(String remark){
        // Null and empty remarks both count as a plain line.
        return TextUtils.isEmpty(remark)?TYPE_HIGHLIGHT_LINE:TYPE_HIGHLIGHT_REMARK;
    }

    public int getType(){
        return getType(remark);
    }

}

/*
 * Computes screen-based image sizes once, in a static block run when the class is first used, and
 * holds the string keys used for chat story data. The sizes read the display through the app
 * context, so that context must be ready before this class loads.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

public class ChatStoryConstant {

    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    public static int NORMAL_IMAGE_WIDTH = 0;
    public static int NORMAL_IMAGE_HEIGHT = 0;

    public static int IMAGE_WIDTH = 0;
    public static int IMAGE_HEIGHT = 0;

    static {
        SCREEN_WIDTH = DeviceInfor.DisplayWidth(APP.getAppContext());
        SCREEN_HEIGHT = DeviceInfor.DisplayHeight(APP.getAppContext());
        // Half the screen width at a 9:16 shape; a 1080-wide screen gives 540 by 960.
        IMAGE_WIDTH = SCREEN_WIDTH / 2;
        IMAGE_HEIGHT = IMAGE_WIDTH * 16 / 9;

        int width = SCREEN_WIDTH;
        int height = SCREEN_HEIGHT;
        // Screens no wider than 9:16 get a width derived from the height, and the height is then
        // chosen by whether the width changed. For example, 1080x2340 gives width 2340*9/16 = 1316
        // and height 2340, while 1200x1600 keeps width 1200 and gets height 1200*16/9 = 2133.
        if (!(width * 1.0f / height > 9 * 1.0f / 16)) {
            width = height * 9 / 16;
        }
        NORMAL_IMAGE_WIDTH = width;
        NORMAL_IMAGE_HEIGHT = NORMAL_IMAGE_WIDTH == SCREEN_WIDTH ? NORMAL_IMAGE_WIDTH * 16 / 9 : SCREEN_HEIGHT;
    }

    public static final String CHAPTER_COUNT = "chapter_count";
    public static final String COMMENT_NUM = "num_comment";//评论数量
    public static final String LIKE_NUM = "num_like";//喜欢数量
    public static final String IS_VOTE = "is_vote";//是否投票
    public static final String ID_CHAPTER = "id";
    public static final String NAME_CHAT_STORY = "book_name";



    /**
     * 是否更新上传
     */
    public static final String IS_UP_LOAD = "isUpload";

    public static final String COVER_SMALL ="cover_small";

    public static final String COVER_NORMAL = "cover_normal";

    public static final String UV_READ = "uv";

    public static final String AUTHOR_NAME = "author_name";

    public static final String STORY_DES = "des";
}

/*
 * Holds one search suggestion and derives mFmtedName, the text shown for it. The constructors fill
 * keyword, singer and song from plain strings or from a fastjson object. The second and third
 * constructors then run initShowName. It prefers a non-empty keyword, then a lone singer or lone
 * song. Otherwise it fills the search_associate_tip resource with singer and song, ordered by
 * which one contains the user's input.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.diytransform7.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * <关键字实体类>
 */
public class SearchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用于显示的格式化名称
     */
    public String mFmtedName;

    /**
     * 关键字
     */
    public String keyword;

    /**
     * 歌手名
     */
    public String singer;

    /**
     * 歌名
     */
    public String song;

    /**
     * 用户输入的关键词，用于比对显示
     */
    private String mUserInput;

    /**
     * 初始化
     * 
     * @param keyword 关键字
     */
    public SearchKey(String keyword) {
        this.keyword = keyword;
        this.mFmtedName = keyword;
        // Singer and song start as empty strings rather than null, and the display name is the
        // keyword itself, without calling initShowName.
        this.singer = "";
        this.song = "";
    }

    /**
     * 初始化
     * 
     * @param keyword 关键字
     * @param singer 歌手
     * @param song 歌名
     */
    public SearchKey(String keyword, String singer, String song) {
        this.keyword = keyword;
        this.singer = singer;
        this.song = song;
        // mUserInput is still null here, so when singer and song are both given and there is no
        // keyword, the tip always puts the singer first.
        this.mFmtedName = initShowName(this);
    }

    /**
     * 初始化
     * 
     * @param userInput 用户输入的关键词
     * @param jsonobj 关键字数据
     */
    public SearchKey(String userInput, JSONObject jsonobj) {
        // 用户输入的关键词
        this.mUserInput = userInput;
        // 关键字
        if (jsonobj.containsKey("keyword")) {
            // A key missing from the JSON leaves its field null, which is why initShowName checks
            // singer and song for null before calling contains on them.
            keyword = jsonobj.getString("keyword");
        }
        // 歌手名
        if (jsonobj.containsKey("singer")) {
            singer = jsonobj.getString("singer");
        }
        // 歌曲名
        if (jsonobj.containsKey("song")) {
            song = jsonobj.getString("song");
        }

        // 格式化名字
        mFmtedName = initShowName(this);
    }

    /**
     * 初始化格式化名称
     * 
     * @param searchKey KEY
     * @return 格式化后的名称
     */
    private String initShowName(final SearchKey searchKey) {
        String formattedName = "";

        if (StringUtils.isNotEmpty(searchKey.keyword)) {
            formattedName = searchKey.keyword;
        } else if (StringUtils.isNotEmpty(searchKey.singer)
            && StringUtils.isEmpty(searchKey.song)) {
            formattedName = searchKey.singer;
        } else if (StringUtils.isNotEmpty(searchKey.song)
            && StringUtils.isEmpty(searchKey.singer)) {
            formattedName = searchKey.song;
        } else {
            // The application context is needed only in this fallback. It is reached when there is
            // no keyword and singer and song are both non-empty or both empty.
            String tipFormat = MyApplication.getInstance().getApplicationContext()
                .getString(R.string.search_associate_tip);
            // Worked example: with singer "A", song "B" and input "A", the singer goes first. With
            // input "B", the song goes first. If the input matches both, matches neither, or is
            // empty, the singer stays first.
            if (StringUtils.isNotEmpty(mUserInput) && searchKey.singer != null && searchKey.song != null) {
                if (searchKey.singer.contains(mUserInput)
                    && !searchKey.song.contains(mUserInput)) {
                    formattedName = String.format(tipFormat,
                        searchKey.singer,
                        searchKey.song);
                } else if (searchKey.song.contains(mUserInput)
                    && !searchKey.singer.contains(mUserInput)) {
                    formattedName = String.format(tipFormat,
                        searchKey.song,
                        searchKey.singer);
                } else {
                    formattedName = String.format(tipFormat,
                        searchKey.singer,
                        searchKey.song);
                }
            } else {
                formattedName = String.format(tipFormat,
                    searchKey.singer,
                    searchKey.song);
            }
        }

        return formattedName;
    }

}

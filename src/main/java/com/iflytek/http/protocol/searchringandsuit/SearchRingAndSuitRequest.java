/*
 * Builds the request body for the "searchring" service (protocol code 196). The constructor stores
 * the search terms. getBody checks that searchType "3" or "4" has a singer or song, collects the
 * parameters, adds account-dependent ones through addAccountParams, and wraps them in a paged body
 * using the page id, page and page size inherited from PagedProtocol. Both createParser and
 * createRequest use a new SearchRingAndSuitParser. setOnlyCr affects only bodies built after it is
 * called.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

/**
 * 搜索铃音及套装的接口请求类
 */
public class SearchRingAndSuitRequest extends PagedProtocol {
    
    private String keyWord, singer, song, searchType, wordFrom, searchSid, vssid, vsLog;
    private boolean isHot;

    private boolean onlyCr = false;

    public SearchRingAndSuitRequest(String keyword
    		, String singer, String song
    		, String searchType, String searchSid
    		, boolean isHot, String wordFrom) {
    	super();
        // These defaults are overwritten by the constructor arguments assigned below, so a null
        // argument gives null rather than "2" or "1".
        this.wordFrom = "2";
        this.searchType = "1";
        this.serviceName = "searchring";
        this.protocolCode = 196;
        this.keyWord = keyword;
        this.singer = singer;
        this.song = song;
        this.searchType = searchType;
        this.searchSid = searchSid;
        this.isHot = isHot;
        this.wordFrom = wordFrom;
	}
    
    private void addAccountParams(ProtocolParams params) {
        // "onlycr" is added whatever the account state. "isdiyring" and "opttype" need onlyCr and
        // an account with a non-empty caller.
        if (onlyCr) {
            params.addStringParam("onlycr", "1");
        }

        if (null != AppContext.getInstance()) {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if (null != configInfo) {
                AccountInfo accountInfo = configInfo.getAccountInfo();
                if (null != accountInfo && StringUtils.isNotEmpty(accountInfo.getCaller())) {
                    if (onlyCr) {
                        params.addStringParam("isdiyring", configInfo.getUserDiyRingStatus2());
                        // Operators 1, 2 and 3 map to the same digit; any other value sends an
                        // empty opttype.
                        switch (configInfo.getOperator()) {
                            case 1:
                                params.addStringParam("opttype", "1");
                                break;
                            case 2:
                                params.addStringParam("opttype", "2");
                                break;
                            case 3:
                                params.addStringParam("opttype", "3");
                                break;
                            default:
                                params.addStringParam("opttype", "");
                                break;
                        }
                    }
                }
            }
        }
    }
 
	@Override
	public String getBody() {
		// If validation fails, the body stays this empty string and only an error is logged.
		String body = "";

		// 原生和哼唱搜索时歌曲名和歌手名不能同时为空
        if (("3".equals(searchType) || "4".equals(searchType))
                && StringUtils.isEmpty(singer) && StringUtils.isEmpty(song)) {
            Logger.error("devuser", "原生和哼唱搜索歌曲名和歌手名不能同时为空...");
        } else {
            ProtocolParams params = new ProtocolParams();
            // The keyword is sent only when singer and song are both empty. For example, singer
            // "A" with an empty song omits keyword and sends singer "A" and an empty song.
            if(StringUtils.isEmpty(singer) && StringUtils.isEmpty(song))
            {
                //歌手名与歌曲名都为空时才传递关键词
                params.addStringParam("keyword", keyWord);
            }
            //原生搜索时使用的歌手名
            params.addStringParam("singer", singer);
            //原生搜索时使用的歌曲名
            params.addStringParam("song", song);
            
            //搜索来源
            params.addStringParam("wordfrom", wordFrom);
            //搜索过程ID
            params.addStringParam("searchsid" , searchSid);
            //虚拟服务ID
            params.addStringParam("vssid" , vssid);
            //用户的搜索类型
            params.addStringParam("searchtype", searchType);
            //虚拟服务日志
            params.addStringParam("log" , vsLog);
            //是否为热词搜索：0否，1是
            params.addStringParam("ishot" , isHot ? "1" : "0");
            // reclog is always sent as "1".
            params.addStringParam("reclog" , "1");
            
            //增加账户相关参数
            addAccountParams(params);

			BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
			// An empty page size is passed as null and an empty page as 0; other values are parsed
			// with IntParser.
			Integer pageSize = StringUtils.isEmpty(getPageSize()) ? null : IntParser.parse(getPageSize());
			int page = StringUtils.isEmpty(getPage()) ? 0 : IntParser.parse(getPage());
			body = blp.buildPagedBody(params, "qpm", getPageId(), page, pageSize);
        } // END OF 歌手名和歌曲名同时为空的判断
		return body;
	}
	
	public void setOnlyCr(boolean onlyCr){
		this.onlyCr = onlyCr;
	}

    @Override
    public ResultParser createParser() {
        return new SearchRingAndSuitParser();
    }
    
    @Override
    public BaseHttpRequest createRequest() {
        // The HTTP request is built from serviceName, so it targets "searchring", with its own
        // parser instance.
        return new XmlHttpRequest(serviceName, new SearchRingAndSuitParser());
    }
}

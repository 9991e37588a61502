/*
 * Holds one feed post as fastjson builds it from a server reply. The post's own fields are
 * strings, and its author is a nested UserInfoList read from the userInfo key.
 * CommonUtil.currentLuntanList is a shared list of this type.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A post of the feed (论坛).
 */
public class LuntanList implements Serializable {
    @JSONField(name = "id")
    String id = "";
    @JSONField(name = "platename")
    String platename = "";
    @JSONField(name = "share_url")
    String share_url = "";
    @JSONField(name = "share_web")
    String share_web = "";
    /**
     * allow_download and allow_anonymity are kept as text, not as booleans, and start as "0" when
     * the reply omits them.
     */
    @JSONField(name = "allow_download")
    String allow_download = "0";
    @JSONField(name = "allow_anonymity")
    String allow_anonymity = "0";
    @JSONField(name = "postpicture")
    String postpicture = "";
    @JSONField(name = "postvideo")
    String postvideo = "";
    @JSONField(name = "content")
    String content = "";
    /**
     * Starts as a fresh UserInfoList whose id is "0", so a post read without a userInfo key still
     * has an author whose getters return defaults instead of throwing.
     */
    @JSONField(name = "userInfo")
    UserInfoList userInfo = new UserInfoList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatename() {
        return platename;
    }

    public void setPlatename(String platename) {
        this.platename = platename;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_web() {
        return share_web;
    }

    public void setShare_web(String share_web) {
        this.share_web = share_web;
    }

    public String getAllow_download() {
        return allow_download;
    }

    public void setAllow_download(String allow_download) {
        this.allow_download = allow_download;
    }

    public String getAllow_anonymity() {
        return allow_anonymity;
    }

    public void setAllow_anonymity(String allow_anonymity) {
        this.allow_anonymity = allow_anonymity;
    }

    public String getPostpicture() {
        return postpicture;
    }

    public void setPostpicture(String postpicture) {
        this.postpicture = postpicture;
    }

    public String getPostvideo() {
        return postvideo;
    }

    public void setPostvideo(String postvideo) {
        this.postvideo = postvideo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfoList getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoList userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Serializable data holder for one friend-request record, mapped to JSON through fastjson
 * @JSONField names that match each field name. Every String field starts non-null, as a blank, a
 * "0" text or a fixed state text, and the nested UserInfoList starts as an empty instance, so a
 * fresh or partly filled object can be read without null checks. All getters but one return the
 * stored value; getAudio_friend passes it through CommonUtil's getOssResourceUrl first.
 */
package cn.valsarex.base_library.list;

import cn.valsarex.base_library.utils.CommonUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AddFriendList implements Serializable {
    @JSONField(name = "type")
    String type="";
    @JSONField(name = "audio_friend")
    String audio_friend="";
    /**
     * The duration is kept as text starting at "0", so callers parse it before doing arithmetic.
     */
    @JSONField(name = "audio_during_friend")
    String audio_during_friend="0";
    /**
     * The default state is a fixed non-empty text, so a new record already reports a state before
     * any JSON sets one.
     */
    @JSONField(name = "state")
    String state="申请中";
    @JSONField(name = "id")
    String id="";
    @JSONField(name = "myid")
    String myid="";
    @JSONField(name = "yourid")
    String yourid="";
    @JSONField(name = "yourleavewords")
    String yourleavewords="";
    @JSONField(name = "time")
    String time="0";
    @JSONField(name = "agree")
    String agree="";
    @JSONField(name = "gift_string")
    String gift_string="";
    @JSONField(name = "top")
    String top="";
    @JSONField(name = "leave_words_json")
    String leave_words_json="";
    /**
     * Created eagerly so chained calls on getUserInfoList() work on a new object; only passing
     * null to setUserInfoList can make it null.
     */
    @JSONField(name = "userInfoList")
    UserInfoList userInfoList=new UserInfoList();

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the getOssResourceUrl result rather than the stored text, so
     * setAudio_friend(getAudio_friend()) stores the converted value, not the original.
     */
    public String getAudio_friend() {
        return CommonUtil.getInstance().getOssResourceUrl(audio_friend);
    }

    public void setAudio_friend(String audio_friend) {
        this.audio_friend = audio_friend;
    }

    public String getAudio_during_friend() {
        return audio_during_friend;
    }

    public void setAudio_during_friend(String audio_during_friend) {
        this.audio_during_friend = audio_during_friend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyid() {
        return myid;
    }

    public void setMyid(String myid) {
        this.myid = myid;
    }

    public String getYourid() {
        return yourid;
    }

    public void setYourid(String yourid) {
        this.yourid = yourid;
    }

    public String getYourleavewords() {
        return yourleavewords;
    }

    public void setYourleavewords(String yourleavewords) {
        this.yourleavewords = yourleavewords;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getGift_string() {
        return gift_string;
    }

    public void setGift_string(String gift_string) {
        this.gift_string = gift_string;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getLeave_words_json() {
        return leave_words_json;
    }

    public void setLeave_words_json(String leave_words_json) {
        this.leave_words_json = leave_words_json;
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(UserInfoList userInfoList) {
        this.userInfoList = userInfoList;
    }
}

/*
 * Holds one user's profile as fastjson builds it from a server reply; each field is bound by
 * @JSONField to the JSON key of the same name, and every value but inRoom is a string. CommonUtil
 * keeps the signed-in user in one shared instance and reads it for sign-in, membership and level.
 * It parses the numeric strings itself with isNumeric and Double.parseDouble, so a field that is
 * empty or not a plain decimal counts as absent rather than throwing. Other reply types default
 * their nested profile to a fresh instance of this class.
 */
package cn.valsarex.base_library.list;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A user's profile as the server sends it; numbers and timestamps (seconds) are text. An empty instance has id "0", which the screens read as "not signed in".
 */
public class UserInfoList implements Serializable {
    /**
     * CommonUtil.isSignIn treats the user as signed in only when id is numeric and not "0";
     * otherwise it opens the sign-in screen. The "0" default therefore makes a fresh instance read
     * as signed out, for example after CommonUtil.setUserInfoList(new UserInfoList()).
     */
    @JSONField(name = "id")
    String id = "0";
    @JSONField(name = "nickname")
    String nickname = "";
    @JSONField(name = "portrait")
    String portrait = "";
    /**
     * CommonUtil.removeVipPortraitFrameOrVehicle clears portraitframe and vehicle when neither vip
     * nor svip is current. For each one it clears, it also sends equipGoods, with "-1" for the
     * frame or "-2" for the vehicle. It skips a field that is already empty.
     */
    @JSONField(name = "portraitframe")
    String portraitframe = "";
    @JSONField(name = "vehicle")
    String vehicle = "";
    @JSONField(name = "gender")
    String gender = "";
    @JSONField(name = "age")
    String age = "0";
    @JSONField(name = "property")
    String property = "";
    @JSONField(name = "region")
    String region = "";
    @JSONField(name = "real_region")
    String real_region = "";
    @JSONField(name = "location")
    String location = "";
    /**
     * latitude and longitude are this profile's coordinates as text. CommonUtil has its own
     * latitude and longitude fields, separate from these, so setting one pair leaves the other as
     * it was.
     */
    @JSONField(name = "latitude")
    String latitude = "";
    @JSONField(name = "longitude")
    String longitude = "";
    @JSONField(name = "signature")
    String signature = "";
    @JSONField(name = "mbti")
    String mbti = "";
    @JSONField(name = "tag")
    String tag = "";
    @JSONField(name = "letters")
    String letters = "";
    /**
     * time and rp_verify_time default to "0". They must be parsed to a long before CommonUtil's
     * time helpers, which take seconds, can format them.
     */
    @JSONField(name = "time")
    String time = "0";
    @JSONField(name = "custom_time")
    String custom_time = "";
    /**
     * vip and svip hold the end of each membership in seconds. CommonUtil.isVip and isSVip count
     * it as current only when the value passes isNumeric and Double.parseDouble of it is greater
     * than the current time in seconds. The empty default, "0" and any past time all read as no
     * membership. Example: with now at 1000000000, "1000000600" is current and "999999999" is not.
     */
    @JSONField(name = "vip")
    String vip = "";
    @JSONField(name = "svip")
    String svip = "";
    /**
     * money, income, all_income and all_money start as "0", so a profile missing them still holds
     * numeric text; nothing in this class keeps them consistent with each other.
     */
    @JSONField(name = "money")
    String money = "0";
    @JSONField(name = "income")
    String income = "0";
    @JSONField(name = "all_income")
    String all_income = "0";
    @JSONField(name = "all_money")
    String all_money = "0";
    @JSONField(name = "score")
    String score = "0";
    /**
     * vitality, post and comment add up to the level value in CommonUtil.getLevelValue. A part
     * that fails isNumeric counts as 0, and the int cast cuts off any decimal part. Example:
     * vitality "250", post "30" and comment "40.9" give 250 + 30 + 40 = 320. That passes the
     * thresholds -1, 100 and 300 but not 500, so getLevelNum is 3 and getDistanceToNextLevel is
     * 500 + 1 - 320 = 181.
     */
    @JSONField(name = "vitality")
    String vitality = "0";
    @JSONField(name = "room_contribution")
    String room_contribution = "0";
    @JSONField(name = "advanced_user")
    String advanced_user = "0";
    @JSONField(name = "online")
    String online = "";
    /**
     * hide_online and album_anonymity default to "0" and allowlocation to "1"; a profile lacking
     * these keys keeps those values.
     */
    @JSONField(name = "hide_online")
    String hide_online = "0";
    @JSONField(name = "allowlocation")
    String allowlocation = "1";
    /**
     * allowList starts as a new AllowList, so a profile read without this key still has one to
     * read from.
     */
    @JSONField(name = "allowList")
    AllowList allowList = new AllowList();
    @JSONField(name = "rp_verify_time")
    String rp_verify_time = "0";
    /**
     * inRoom is the only boolean field, so none of the string parsing applies to it, and it stays
     * false when the reply omits the key. Its getter is getInRoom rather than isInRoom.
     */
    @JSONField(name = "inRoom")
    boolean inRoom = false;
    @JSONField(name = "phone")
    String phone = "";
    @JSONField(name = "album")
    String album = "";
    @JSONField(name = "album_anonymity")
    String album_anonymity = "0";
    @JSONField(name = "audio")
    String audio = "";
    @JSONField(name = "audio_duration")
    String audio_duration = "0";
    @JSONField(name = "audioroomcover")
    String audioroomcover = "";
    @JSONField(name = "audioroomname")
    String audioroomname = "";
    @JSONField(name = "gift_string")
    String gift_string = "";
    /**
     * post and comment are counts kept as text. They feed the level value alongside vitality, so a
     * non-numeric value here lowers the level rather than causing an error.
     */
    @JSONField(name = "post")
    String post = "0";
    @JSONField(name = "comment")
    String comment = "0";
    @JSONField(name = "yourleavewords")
    String yourleavewords = "";
    @JSONField(name = "referral")
    String referral = "";
    @JSONField(name = "tantan_liked_num")
    String tantan_liked_num = "0";
    @JSONField(name = "agree")
    String agree = "";
    @JSONField(name = "user_token")
    String user_token = "";
    @JSONField(name = "token")
    String token = "";

    public String getId() {
        return id;
    }

    /**
     * Setting "0", an empty string or any non-numeric id on the shared profile makes the next
     * CommonUtil.isSignIn return false and open the sign-in screen.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortraitframe() {
        return portraitframe;
    }

    public void setPortraitframe(String portraitframe) {
        this.portraitframe = portraitframe;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getReal_region() {
        return real_region;
    }

    public void setReal_region(String real_region) {
        this.real_region = real_region;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMbti() {
        return mbti;
    }

    public void setMbti(String mbti) {
        this.mbti = mbti;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCustom_time() {
        return custom_time;
    }

    public void setCustom_time(String custom_time) {
        this.custom_time = custom_time;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getSvip() {
        return svip;
    }

    public void setSvip(String svip) {
        this.svip = svip;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getAll_income() {
        return all_income;
    }

    public void setAll_income(String all_income) {
        this.all_income = all_income;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVitality() {
        return vitality;
    }

    public void setVitality(String vitality) {
        this.vitality = vitality;
    }

    public String getRoom_contribution() {
        return room_contribution;
    }

    public void setRoom_contribution(String room_contribution) {
        this.room_contribution = room_contribution;
    }

    public String getAdvanced_user() {
        return advanced_user;
    }

    public void setAdvanced_user(String advanced_user) {
        this.advanced_user = advanced_user;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getHide_online() {
        return hide_online;
    }

    public void setHide_online(String hide_online) {
        this.hide_online = hide_online;
    }

    public String getAllowlocation() {
        return allowlocation;
    }

    public void setAllowlocation(String allowlocation) {
        this.allowlocation = allowlocation;
    }

    public AllowList getAllowList() {
        return allowList;
    }

    public void setAllowList(AllowList allowList) {
        this.allowList = allowList;
    }

    public String getRp_verify_time() {
        return rp_verify_time;
    }

    public void setRp_verify_time(String rp_verify_time) {
        this.rp_verify_time = rp_verify_time;
    }

    public boolean getInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum_anonymity() {
        return album_anonymity;
    }

    public void setAlbum_anonymity(String album_anonymity) {
        this.album_anonymity = album_anonymity;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getAudioroomcover() {
        return audioroomcover;
    }

    public void setAudioroomcover(String audioroomcover) {
        this.audioroomcover = audioroomcover;
    }

    public String getAudioroomname() {
        return audioroomname;
    }

    public void setAudioroomname(String audioroomname) {
        this.audioroomname = audioroomname;
    }

    public String getGift_string() {
        return gift_string;
    }

    public void setGift_string(String gift_string) {
        this.gift_string = gift_string;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getYourleavewords() {
        return yourleavewords;
    }

    public void setYourleavewords(String yourleavewords) {
        this.yourleavewords = yourleavewords;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getTantan_liked_num() {
        return tantan_liked_num;
    }

    public void setTantan_liked_num(String tantan_liked_num) {
        this.tantan_liked_num = tantan_liked_num;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

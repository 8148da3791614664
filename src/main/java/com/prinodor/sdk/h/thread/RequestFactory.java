package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.net.HeaderContext;
import com.prinodor.sdk.tlv.TlvUtil;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LogoutReq;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.prinodor.sdk.util.TelephonyUtil;

import yaya.tlv.signal.TlvSignal;

/**
 * 请求包制作工厂
 */
public class RequestFactory {

    private Endpoint sdkInfo;
    private String appId;

    public RequestFactory(String appId, Endpoint sdkInfo) {
        this.appId = appId;
        this.sdkInfo = sdkInfo;
    }

    /**
     * 创建请求包制作工厂
     * @param appId app标识
     * @param sdkInfo sdk信息
     * @return 请求包制作工厂
     */
    public static RequestFactory create(String appId, Endpoint sdkInfo){
        return new RequestFactory(appId, sdkInfo);
    }

    /**
     * 登陆请求包
     * @param fenberixId 芽芽id
     * @param token 鉴权token
     * @param troopsId 房间id
     * @param seq 异步请求序列
     * @param userInfo 用户信息
     * @return 请求包
     */
    public LoginReq loginRequest(long fenberixId, String token, String troopsId, String seq, String userInfo) {
        final LoginReq res = new LoginReq();
        res.setFenberixId(fenberixId);
        res.setToken(token);
        res.setTroopsId(troopsId);
        res.setAppId(appId);
        res.setSdkAppId(sdkInfo.getSdkAppId());
        res.setSdkAppVersion(sdkInfo.getSdkAppVersion());
        // The remark is always sent as null.
        res.setRemark(null);
        res.setSeq(seq);
        res.setOsType(TelephonyUtil.getOsType());
        res.setOsVersion(TelephonyUtil.getSystemVersionName());
        res.setUserInfo(userInfo);
        // The app version is parsed from the sdk version string. A non-numeric version throws
        // NumberFormatException before the header is filled.
        res.setAppVersion(Integer.valueOf(sdkInfo.getSdkAppVersion()));
        // Each factory method calls fillHeader last, after every body field is set, since the
        // header is built from the finished signal.
        fillHeader(res);
        return res;
    }

    /**
     * 退房请求包
     * @param troopsId 房间id
     * @param fenberixId 芽芽id
     * @return 请求包
     */
    public LogoutReq logoutRequest(String troopsId, long fenberixId) {
        final LogoutReq res = new LogoutReq();
        res.setTroopsId(troopsId);
        res.setFenberixId(fenberixId);
        fillHeader(res);
        return res;
    }

    /**
     * 请求抢麦请求包
     * @param fenberixId 芽芽id
     * @param troopsId 房间id
     * @param actionType 模式
     * @return 请求包
     */
    public MicReq micRequest(long fenberixId, String troopsId, String actionType) {
        final MicReq res = new MicReq();
        res.setFenberixId(fenberixId);
        res.setTroopsId(troopsId);
        res.setActionType(actionType);
        fillHeader(res);
        return res;
    }

    /**
     * 模式设置请求包
     * @param mode 模式，为2时按模式1并开启管理员模式发送
     * @param leaderMode 是否是管理员模式
     * @param fenberixId 芽芽id
     * @param nickname 昵称
     * @return 请求包
     */
    public ModeSettingReq modeSettingRequest(byte mode, byte leaderMode, long fenberixId, String nickname) {
        final ModeSettingReq res = new ModeSettingReq();
        res.setFenberixId(fenberixId);
        res.setNickname(nickname);
        // Mode 2 is never sent as such; it becomes mode 1 with leaderMode 1. Any other mode goes
        // out unchanged with leaderMode 0, so the leaderMode argument does not affect the request.
        if(mode == 2){
            res.setMode((byte) 1);
            res.setLeaderMode((byte) 1);
        }else{
            res.setMode(mode);
            res.setLeaderMode((byte) 0);
        }
        fillHeader(res);
        return res;
    }

    /**
     * 获取群列表请求包
     * @param fenberixId 芽芽id
     * @param troopsId 房间id
     * @return 请求包
     */
    public GetTroopsListReq getTroopsListRequest(Long fenberixId, String troopsId) {
        // Unlike the other methods, fenberixId is a boxed Long here, so a null value is passed into
        // the request.
        final GetTroopsListReq res = new GetTroopsListReq();
        res.setFenberixId(fenberixId);
        res.setTroopsId(troopsId);
        fillHeader(res);
        return res;
    }

    /**
     * 文本消息请求包
     */
    public TextMessageReq textMessageRequest(String troopsId, long fenberixId, String text, String expand) {
        final TextMessageReq res = new TextMessageReq();
        res.setTroopsId(troopsId);
        // Plain text message: richText is explicitly cleared.
        res.setRichText(null);
        res.setText(text);
        res.setFenberixId(fenberixId);
        res.setExpand(expand);
        fillHeader(res);
        return res;
    }

    /**
     * 富文本和html混排消息请求包
     * @param troopsId 房间id
     * @param fenberixId 芽芽id
     * @param text 文本数组json
     * @param richText 富文本信息
     * @param expand 扩展字段
     * @return 请求包
     */
    public TextMessageReq textAndRichTextMessageRequest(String troopsId, long fenberixId, String text, String richText, String expand){
        // Both text and richText are set, for mixed content.
        final TextMessageReq res = new TextMessageReq();
        res.setTroopsId(troopsId);
        res.setText(text);
        res.setRichText(richText);
        res.setFenberixId(fenberixId);
        res.setExpand(expand);
        fillHeader(res);
        return res;
    }

    /**
     * 语音消息请求包
     */
    public VoiceMessageReq voiceMessageRequest(byte[] msg, long fenberixId, String troopsId, String expand) {
        final VoiceMessageReq res = new VoiceMessageReq();
        res.setTroopsId(troopsId);
        res.setFenberixId(fenberixId);
        res.setMsg(msg);
        res.setExpand(expand);
        fillHeader(res);
        return res;
    }

    /**
     * 富文本消息请求包
     * @param troopsId 房间id
     * @param fenberixId 芽芽id
     * @param richText 富文本信息
     * @param expand 扩展字段
     * @return 请求包
     */
    public TextMessageReq richTextMessageRequest(String troopsId, long fenberixId, String richText, String expand){
        final TextMessageReq res = new TextMessageReq();
        res.setTroopsId(troopsId);
        res.setRichText(richText);
        // Rich text only: text is explicitly cleared.
        res.setText(null);
        res.setFenberixId(fenberixId);
        res.setExpand(expand);
        fillHeader(res);
        return res;
    }

    /**
     * 为消息包填充消息头
     *
     * @param signal    消息包
     */
    public static void fillHeader(TlvSignal signal){
        // The header is built from HeaderContext.current() at call time and replaces any header
        // already on the signal.
        signal.setHeader(TlvUtil.buildHeader(signal, HeaderContext.current()));
    }
}

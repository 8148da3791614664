package com.prinodor.sdk.notify;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.tlv.protocol.LogoutResp;

/**
 * yaya sdk 接口回调定义
 */
public interface RoomVoicerListener {

    /**
     * 通用错误或结果回调
     * @param code 错误码，为0时为正常
     * @param msg 错误信息
     */
    void onResult(int code, String msg);

    /**
     * 失败回调
     * @param code 错误码
     * @param cause 错误原因
     */
    void onFailure(int code, Exception cause);

    /**
     * 带信息的结果回调
     * @param code 错误码，为0时为正常
     * @param cause 错误原因
     * @param msg 扩展信息
     */
    void onFailureWithMessage(int code, Exception cause, String msg);

    /**
     * 设置模式回调
     * @param code 错误码。为0时为正常结果
     * @param msg 错误信息
     * @param mode 模式信息
     */
    void onModeResult(int code, String msg, RTV.Mode mode);

    /**
     * 登出完成回调
     * @param resp 登出响应的信息
     */
    void onLogout(LogoutResp resp);

    /**
     * 接收到文本消息的回调
     * @param json 文本消息内容
     */
    void onText(String json);

    /**
     * mic up结果回调
     * @param code 错误码，为0时为成功
     * @param cause 错误原因
     */
    void onMicUpError(int code, Exception cause);

    /**
     * mic down结果回调
     * @param code 错误码，为0时为成功
     * @param cause 错误原因
     */
    void onMicDownError(int code,  Exception cause);

}

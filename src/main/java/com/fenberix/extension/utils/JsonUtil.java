/*
 * Turns a JSON reply string into one of three model objects, chosen by the requested class. Each
 * parser returns null when the text is not a JSON object. Otherwise it reads each known field
 * separately, so a missing or mistyped field stays unset while the other fields still load.
 */
package com.fenberix.extension.utils;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.model.PieceUploadResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Unlike the other parsers, this one skips missing fields without logging. result and
     * voiceDuration are read as long.
     */
    private static SpeechDiscernResp parseSpeechDiscernResp(String json) {
        SpeechDiscernResp resp = new SpeechDiscernResp();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json: " + json);
            e.printStackTrace();
            return null;
        }

        try {
            resp.setResult(obj.getLong("result"));
        } catch (JSONException e) {
        }

        try {
            resp.setMsg(obj.getString("msg"));
        } catch (JSONException e) {
        }

        try {
            resp.setContent(obj.getString("content"));
        } catch (JSONException e) {
        }

        try {
            resp.setUrl(obj.getString("url"));
        } catch (JSONException e) {
        }

        try {
            resp.setVoiceDuration(obj.getLong("voiceDuration"));
        } catch (JSONException e) {
        }

        return resp;
    }


    /**
     * The class is matched by identity, so a subclass or any other model type throws
     * RuntimeException. The caller casts the returned Object, which is null for bad JSON.
     */
    public static Object parse(String json, Class<?> clazz) {
        Object obj = null;
        if (clazz == UploadFileRespInfo.class) {
            obj = parseUploadFileResp(json);
        } else if (clazz == SpeechDiscernResp.class) {
            obj = parseSpeechDiscernResp(json);
        } else if (clazz == PieceUploadResp.class) {
            obj = parsePieceUploadResp(json);
        } else {
            throw new RuntimeException("Json Model ");
        }
        return obj;
    }

    /**
     * Only file_id and thumbnail are read, and each missing one logs a warning.
     */
    private static UploadFileRespInfo parseUploadFileResp(String json) {
        UploadFileRespInfo respInfo = new UploadFileRespInfo();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json : " + json);
            e.printStackTrace();
            return null;
        }

        try {
            respInfo.setFile_id(obj.getString("file_id"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no file_id");
        }

        try {
            respInfo.setThumbnail(obj.getString("thumbnail"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no thumbnail");
        }
        return respInfo;
    }

    /**
     * For example, {"result":0,"msg":"ok"} gives result 0 and msg ok, leaves url and fileId null,
     * and logs no url and no fileId.
     */
    private static PieceUploadResp parsePieceUploadResp(String json) {
        PieceUploadResp resp = new PieceUploadResp();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json : " + json);
            e.printStackTrace();
            return null;
        }

        try {
            // A missing result stays 0, which a caller cannot tell apart from a reply whose result
            // is 0.
            resp.setResult(obj.getInt("result"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no result");
        }

        try {
            resp.setMsg(obj.getString("msg"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no msg");
        }

        try {
            resp.setUrl(obj.getString("url"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no url");
        }

        try {
            resp.setFileId(obj.getString("fileId"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no fileId");
        }

        return resp;
    }
}

/*
 * Converts between SDK model objects and JSON text with org.json: parse methods read a phone-model
 * check reply, a position record and an HTTP DNS host reply, while build methods serialize device
 * and network state, a phone-model check request and a position, and addFenberixId merges an id
 * into extra info. Build methods wrap each put in its own try block, so a failure on one key is
 * reported and the remaining keys are still written. Reads keep whatever fields were set before a
 * JSONException; only parseHostInfo returns null, and only when the text is not a JSON object.
 */
package com.prinodor.sdk.util;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.httpdns.model.HttpDnsResp;
import com.prinodor.sdk.netstate.body.BodyInfo;
import com.prinodor.sdk.netstate.body.NetworkInfo;
import com.prinodor.sdk.phonemodel.CheckPhoneModelReq;
import com.prinodor.sdk.phonemodel.CheckPhoneModelResp;
import com.prinodor.sdk.phonemodel.MsgType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Reads result, msg and wrong in that order, so a missing later key leaves earlier ones set; a
     * reply without "wrong" keeps its msg while result is forced to -1.
     */
    public static CheckPhoneModelResp parseResult(String jsonStr) {
        CheckPhoneModelResp resp = new CheckPhoneModelResp();
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            resp.setResult(jobj.getInt("result"));
            resp.setMsg(jobj.getString("msg"));
            resp.setWrong(jobj.getInt("wrong"));
            // msgCode comes from the MsgType annotation on the response class, not from the reply,
            // and is skipped when an earlier key fails.
            MsgType type = resp.getClass().getAnnotation(MsgType.class);
            resp.setMsgCode(type.msgType());
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is not taken for a success.
            resp.setResult(-1);
        }
        return resp;
    }

    /**
     * {
     * "appid":"your-app-id",
     * "osType":"android",
     * "vendor":"xiaomi",
     * "osVersion":"6.0.1",
     * "osRelease":"23",
     * "networkInfo":[
     * {
     * "serverIp":"203.0.113.1",
     * "ip":"203.0.113.2",
     * "elapsedTime":"5500",
     * "operator":"46020",
     * "network":"WIFI",
     * "dataTime": "1456220811785"
     * },
     * {
     * "serverIp":"203.0.113.1",
     * "ip":"203.0.113.2",
     * "elapsedTime":"5500",
     * "operator":"46020",
     * "network":"GPRS",
     * "dataTime": "1456220811785"
     * }
     * ]
     * }
     */
    public static String buildDeviceInfoJson(BodyInfo bodyInfo) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();

        // Each key is put in a separate try so one failing value does not stop the rest; org.json
        // removes a key whose value is null, so a null getter leaves that key out.
        try {
            json.put("appid", bodyInfo.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","appid:" + e.getMessage());
        }

        try {
            json.put("osType", bodyInfo.getOsType());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","osType:" + e.getMessage());
        }

        try {
            // The key written is "vendor" even though the value comes from getOsVendor.
            json.put("vendor", bodyInfo.getOsVendor());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","osVendor:" + e.getMessage());
        }

        try {
            json.put("osVersion", bodyInfo.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","osVersion:" + e.getMessage());
        }

        try {
            json.put("osRelease", bodyInfo.getOsRelease());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","osRelease:" + e.getMessage());
        }

        // Every network entry is converted in list order; an empty list still writes "networkInfo"
        // as an empty array.
        List<NetworkInfo> networkList = bodyInfo.getNetworkInfo();
        JSONObject jObject = null;
        for (int i = 0; i < networkList.size(); i++) {
            jObject = networkInfoToJson(networkList.get(i));
            if (jObject != null) {
                jsonArray.put(jObject);
            }
        }
        try {
            json.put("networkInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","networkInfo:" + e.getMessage());
        }
        return json.toString();
    }

    /**
     * Serializes the five request fields msgCode, osType, osVersion, company and model; a failure
     * is only printed, not sent to MLog, and that key is left out.
     */
    public static String buildCheckPhoneModelJson(CheckPhoneModelReq req) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgCode", req.getMsgCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("osType", req.getOsType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("osVersion", req.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("company", req.getCompany());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("model", req.getModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //{"position": "1", "timestamp": "1456220811785" }
    public static String buildPositionJson(String position, String timestamp) {
        JSONObject json = new JSONObject();
        try {
            // Both values go in as strings, matching what parsePosition later reads back with
            // getString.
            json.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds one networkInfo entry with six keys and returns the JSONObject itself rather than
     * text, so buildDeviceInfoJson can add it to its array.
     */
    public static JSONObject networkInfoToJson(NetworkInfo networkInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("serverIp", networkInfo.getServerIp());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","serverIp:" + e.getMessage());
        }
        try {
            json.put("ip", networkInfo.getIp());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","ip:" + e.getMessage());
        }

        try {
            json.put("operator", networkInfo.getOperator());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","operator:" + e.getMessage());
        }

        try {
            json.put("elapsedTime", networkInfo.getElapsedTime());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","elapsedTime:" + e.getMessage());
        }

        try {
            json.put("network", networkInfo.getNetwork());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","network:" + e.getMessage());
        }

        try {
            json.put("dataTime", networkInfo.getDataTime());
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","dataTime:" + e.getMessage());
        }

        return json;
    }

    /**
     * getString throws for a missing key, so a reply without "timestamp" keeps the parsed position
     * and leaves timestamp at its constructed value. position must parse as a byte (-128 to 127)
     * and timestamp as a long; "1" and "42" give 1 and 42L.
     */
    public static Point2Point.PositionTimestamp parsePosition(String jsonStr) {
        Point2Point.PositionTimestamp gps = new Point2Point.PositionTimestamp();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String position = jsonObject.getString("position");
            if (position != null) {
                gps.position = Byte.valueOf(position);
            }

            String timestamp = jsonObject.getString("timestamp");
            if (timestamp != null) {
                gps.timestamp = Long.valueOf(timestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gps;
    }

    /**
     * Returns extInfo with fenberixId added or replaced, keeping its other keys; {"a":1} with id x
     * gives an object holding a and fenberixId x. When extInfo is null or not a JSON object, only
     * the id object is returned and extInfo is dropped.
     */
    public static String addFenberixId(String extInfo, String fenberixId) {
        // Built first so that every failure path below still returns an object carrying the id.
        JSONObject json = new JSONObject();
        try {
            json.put("fenberixId", fenberixId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(extInfo==null){
            return json.toString();
        }
        try {
            JSONObject extJson = new JSONObject(extInfo);
            extJson.put("fenberixId", fenberixId);
            return extJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Parses {"host":"...","ips":["...", ...]}; returns null when the text is not JSON.
     */
    public static HttpDnsResp parseHostInfo(String jsonStr) {
        HttpDnsResp resp = new HttpDnsResp();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.w("JsonUtil","bad json");
            return null;
        }

        // host and ips are read independently, so a reply missing one still returns a response
        // carrying the other.
        try {
            resp.setHost(jsonObject.getString("host"));
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","host:" + e.getMessage());
        }
        try {
            JSONArray ipsObject = jsonObject.getJSONArray("ips");
            // The list is handed to resp only after every element is read, so a failure midway
            // leaves ips unset rather than partly filled.
            ArrayList<String> ips = new ArrayList<String>();
            for (int j = 0; j < ipsObject.length(); j++) {
                ips.add(ipsObject.getString(j));
            }
            resp.setIps(ips);
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.d("JsonUtil","ips:" + e.getMessage());
        }

        return resp;
    }

}

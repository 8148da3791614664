/*
 * Converts between JSON text and the CDN model classes using org.json. fromJson picks a parser
 * from the requested class; each parser reads the integer result field, and the CDN parser also
 * reads the entry list. The two toJson overloads build an object from a request or from an entry,
 * and putOpt leaves out any field whose value is null.
 */
package com.prinodor.cdn.codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prinodor.cdn.CdnLog;
import com.prinodor.cdn.model.BaseResponse;
import com.prinodor.cdn.model.CdnEntry;
import com.prinodor.cdn.model.CdnRequest;
import com.prinodor.cdn.model.CdnResponse;

public class JsonUtil {
	
	private static CdnResponse parseCdnResponse(String json) throws JSONException {
		CdnResponse res = new CdnResponse();
		JSONObject obj = new JSONObject(json);
		int result = obj.getInt("result");
		res.result = result;
		// Only a result of 200 reads the cdn array; any other code leaves cdn unset. A 200
		// response without a cdn array makes getJSONArray throw.
		if (result == 200) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			JSONArray array = obj.getJSONArray("cdn");
			int len = array.length();
			CdnLog.log("JsonUtil", "cdn length = " + len);
			for (int i=0; i<len; i++) {
				JSONObject item = array.getJSONObject(i);
				// Each array item becomes a flat map keyed by that item's own JSON keys. For
				// example, {"a":"x","b":"y"} yields a map with two entries.
				Iterator<String> it = item.keys();
				
				Map<String, String> kv = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next();
					String value = item.getString(key);
					kv.put(key, value);
				}
				
				list.add(kv);
			}
			res.cdn = list;
		}
		
		return res;
	}
	
	private static BaseResponse parseBaseResponse(String json) throws JSONException {
		BaseResponse res = new BaseResponse();
		JSONObject obj = new JSONObject(json);
		int result = obj.getInt("result");
		res.result = result;
		
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Class<T> type) throws JSONException {
		CdnLog.log("JsonUtil", "fromJson to " + type);
		
		Object ret = null;
		// Classes are compared by identity, so a subclass of either model type falls into the
		// unknown-type branch and throws.
		if (type == CdnResponse.class) {
			ret = parseCdnResponse(json);
		} else if (type == BaseResponse.class) {
			ret = parseBaseResponse(json);
		} else {
			throw new JSONException("unknown type " + type.getName());
		}
		
		return (T) ret;
	}
	
	public static String toJson(CdnRequest req) throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		List<String> list = req.getKindName();
		
		// A null or empty list still writes kindName as an empty array. By contrast, a null appId
		// or sdkId is dropped by putOpt.
		if (list != null && !list.isEmpty()) {
			for (String str : list) {
				array.put(str);
			}
		}
		
		obj.put("kindName", array).putOpt("appId", req.getAppId()).putOpt("sdkId", req.getSdkId());

		return obj.toString();
	}
	
	public static String toJson(CdnEntry cdn) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.putOpt("sdkId", cdn.getSdkId())
			.putOpt("appId", cdn.getAppId())
			.putOpt("kindName", cdn.getKindName())
			.putOpt("cdn", cdn.getCdn());
		return obj.toString();
	}
}

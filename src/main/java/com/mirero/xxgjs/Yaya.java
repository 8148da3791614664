package com.mirero.xxgjs;

import com.prinodor.sdk.RTV;

/**
 * The voice SDK's settings for this game: its server environment and room mode.
 */
public class Yaya {
    /** Product's endpoint is named by host (api.example), never by a fixed address. */
    public static RTV.Env sdkEnv = RTV.Env.Product;
    public static RTV.Mode rtvMode = RTV.Mode.Free;
}

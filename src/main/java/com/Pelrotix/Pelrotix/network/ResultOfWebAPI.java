/*
 * Plain holder for a response code, its text and a parsed JSON object.
 */
package com.Pelrotix.Pelrotix.network;

import org.json.JSONObject;


public class ResultOfWebAPI {
    public int ResponseCode = 0;
    public String JString = "";
    public JSONObject JObject = null;
}

/*
 * Holds a user's id, codes and name, and copies them from a JSON object into an existing instance
 * with importData. Fields start as 0 or empty strings, so the getters return those until a value
 * is set. importData never sets type.
 */
package com.melnefen.weejx.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private int id = 0;
    private String userCode = "";
    private String orgCode = "";
    private String userName = "";
    private String monitorCode = "";
    private String type = "";

    public void setId(String id) {
        // Integer.parseInt throws NumberFormatException for a non-numeric or out-of-range id.
        // importData catches only JSONException, so that error reaches its caller.
        this.id = Integer.parseInt(id);
    }
    public int getId() {
        return this.id;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
    public String getUserCode() {
        return this.userCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
    public String getOrgCode() {
        return this.orgCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return this.userName;
    }

    public void setMonitorCode(String monitorCode) {
        this.monitorCode = monitorCode;
    }
    public String getMonitorCode() {
        return this.monitorCode;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return this.type;
    }

    public static void importData(JSONObject jsonObject, UserInfo info) {

        try {
            // Fields are set in this order. If a later key is missing, the JSONException is
            // printed, the fields already set keep their new values, and the rest keep their old
            // ones.
            info.setId(jsonObject.getString("id"));
            info.setUserCode(jsonObject.getString("userCode"));
            // The response keys platformOrgCode and showMonitorCode feed orgCode and monitorCode.
            info.setOrgCode(jsonObject.getString("platformOrgCode"));
            info.setUserName(jsonObject.getString("userName"));
            info.setMonitorCode(jsonObject.getString("showMonitorCode"));
        } catch(JSONException ex) {
            ex.printStackTrace();
        }
    }
}

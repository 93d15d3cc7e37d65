package com.im.bm.model.entity;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * What a QR code carries: its type (QRCodeHelper.TYPE_*) and the parameters of that type.
 */
public class QRCodeData {
    private String type;
    private HashMap<String, String> parameters;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}

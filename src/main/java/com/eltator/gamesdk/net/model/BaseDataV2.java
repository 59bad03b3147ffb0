package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the newer endpoints: errorCode is 0 on success, otherwise errorMessage tells why;
 * request_id echoes the request's id.
 */
public class BaseDataV2 {
    /**
     * Defaults to 0 when the key is missing, so an answer without errorCode reads as success.
     */
    private int errorCode;
    private String errorMessage;
    @SerializedName("request_id")
    private String requestId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }
}

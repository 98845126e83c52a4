package com.sylevik.share.xasd.pxfq.yap.network.response;

public class LogReportResponse extends OdrResponse {
    @Override
    public String toString() {
        return "LogReportResponse{status=" + status + "}";
    }
}

package com.norvidor.ble.fastcon.light.fenrofen.logic;

/**
 * Decoded redirect JSON of the camera login: result.apiServer is the camera cloud API server.
 */
public class RedirectTargetBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String apiServer;

        public String getApiServer() {
            return apiServer;
        }

        public void setApiServer(String apiServer) {
            this.apiServer = apiServer;
        }
    }
}

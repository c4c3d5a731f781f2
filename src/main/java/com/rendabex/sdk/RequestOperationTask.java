/*
 * Provider whose get issues a blocking request through HttpConnector, which fills a
 * GetCmdCostRequest built with (5, 1). On a NetworkException the trace is printed and the response
 * is marked unsuccessful. It is still returned, so get hands back an object even when the request
 * fails.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class RequestOperationTask implements Provider {
    private final Activity activity;

    private GetCmdCostRequest requestOperation() {
        GetCmdCostRequest response = new GetCmdCostRequest(5, 1);
        try {
            HttpConnector.getInstance().request(this.activity, "http://games.example/cogame/v04/op.jsp", response);
        } catch (NetworkException e) {
            e.printStackTrace();
            // Callers tell failure apart through isSuccess, not through a null result.
            response.resetSuccess(false);
        }
        return response;
    }

    /**
     * The service argument is not kept; only the activity is needed for the request.
     */
    RequestOperationTask(GameHallServiceImpl gameHallServiceImpl, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        return requestOperation();
    }
}

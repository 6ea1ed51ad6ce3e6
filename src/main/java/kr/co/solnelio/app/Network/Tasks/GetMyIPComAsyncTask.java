/*
 * Wraps NetAPIDev.GetMyIP_com as a Callable for an executor, logging the reply at debug level and
 * returning it unchanged.
 */
package kr.co.solnelio.app.Network.Tasks;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

import kr.co.solnelio.app.Network.NetAPIDev;

public class GetMyIPComAsyncTask implements Callable<String> {

    private final String _TAG_ = "DSKIM.Net :: GetMyIPComAsyncTask";


    private final Context ctx;
    private final String TaskTitle;


    public GetMyIPComAsyncTask(Context ctx, String TaskTitle){
        this.TaskTitle = TaskTitle;
        this.ctx = ctx;
    }


    @Override
    public String call() throws Exception {
        try {

            String myIP = NetAPIDev.GetMyIP_com(ctx);

            // tmp only feeds the debug log; callers get myIP itself.
            String tmp = "(0,'NONE','" + myIP + "')";

            Log.d(_TAG_, "[DBG_TestNetAPIDev] :: " + tmp);

            return myIP;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null when the lookup throws; GetMyIP_com_Async_Wait passes it on.
        return null;
    }
}

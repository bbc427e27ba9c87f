// Stand-in for the mtop SDK's client (not on Maven Central): one client for every id; calls go to the gateway.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {
    private static final Mtop INSTANCE = new Mtop();

    public static Mtop instance(String instanceId, Context context, String ttid) {
        return INSTANCE;
    }

    public static Mtop instance(Context context, String ttid) {
        return INSTANCE;
    }

    public Mtop registerTtid(String ttid) {
        return this;
    }

    /** Every environment is served by the one gateway named by the setting gateway.url. */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        return this;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(request);
    }
}

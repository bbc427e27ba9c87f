// Stand-in for the mtop SDK's callback types (not on Maven Central).
package mtopsdk.mtop.common;

public interface MtopCallback {

    interface MtopFinishListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}

// Stand-in for the iData ROM's scan listener interface (android.os.IScanListener, not in the SDK).
package android.os;

public interface IScanListener {
    void onScanResults(String data, int type, long decodeTime, long keyDownTime, String imagePath);
}

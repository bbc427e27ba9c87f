// Stand-in for the ARUP uploader's environment (not on Maven Central): uploads here all go to the gateway (UploaderCreator).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
    }
}

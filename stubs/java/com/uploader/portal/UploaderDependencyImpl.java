// Stand-in for the ARUP uploader's default host dependencies (not on Maven Central).
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;

public class UploaderDependencyImpl implements IUploaderDependency {

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
    }
}

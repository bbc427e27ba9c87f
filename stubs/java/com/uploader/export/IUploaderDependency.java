// Stand-in for the ARUP uploader's host dependencies (not on Maven Central).
package com.uploader.export;

public interface IUploaderDependency {
}

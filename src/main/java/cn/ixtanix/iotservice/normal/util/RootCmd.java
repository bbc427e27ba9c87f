/*
 * Runs shell commands through Runtime.exec and reports whether root is available. haveRoot tests
 * for root by running "echo test" through execRootCmdsu and caches a positive result in mHaveRoot.
 * As shown, execRootCmdsu returns -1, so haveRoot reports no root. execUnRootCmd is the only
 * method that returns a command's output.
 */
package cn.ixtanix.iotservice.normal.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 
 * 检测是否有root权限，java实现
 */
public class RootCmd {
    private static final String TAG = "IotService_RootCmd";
    /**
     * Set once a root test succeeds and never reset, so later haveRoot calls skip the test.
     */
    private static boolean mHaveRoot = false;
    
    /**
     * 检测是否有root权限
     * @return true or false
     */
    public static boolean haveRoot() {
        if (!mHaveRoot) {
            int ret = execRootCmdsu("echo test"); // 通过执行测试命令来检测
            if (ret != -1) {
                Log.i(TAG, "have root!");
                mHaveRoot = true;
            } else {
                Log.i(TAG, "not root!");
            }
        } else {
            Log.i(TAG, "mHaveRoot = true, have root!");
        }
        return mHaveRoot;
    }
    
    
    
    /**
     * 不执行命令，始终返回 -1
     */
    public static int execRootCmdSilent(String cmd) {
        return -1;
    }
    
    /**
     * 不使用su执行shell，始终返回 -1
     */
    public static int execNotRootCmdSilent(String cmd){
    	int result = -1;
        Process p;
		try {
			p = Runtime.getRuntime().exec(cmd);
			// Blocks the caller until the command exits; the exit code is discarded.
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
    
    /**
     * 不执行命令，始终返回 -1
     */
    private static int execRootCmdsu(String cmd) {
        return -1;
    }
    
    /**
     * 不执行命令，始终返回空字符串
     */
    public static String execRootCmd(String cmd) {
        return "";
    }

    /**
     * 不使用su执行命令，返回其标准输出；失败时返回已读到的部分
     */
    public static String execUnRootCmd(String cmd) {
        StringBuilder result = new StringBuilder();
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Standard output is read to its end before waitFor, so a command that fills the pipe
            // is not left waiting. Each line gets a trailing '\n', and standard error is not read.
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}

/*
 * Shows the two metric builders for the zcache type. Each is first registered with a one-element
 * string set, and then a new builder is filled through chained with-calls and submitted.
 */
package test.com.alibaba.emas.datalab.metrics.test;

import com.alibaba.emas.datalab.metrics.ResourceDownload;
import com.alibaba.emas.datalab.metrics.ResourceUse;

import java.util.HashSet;
import java.util.Set;

/**
 * 测试类
 *
 */
public class MetricTest {
    public static void main(String... args) {
        //DataLab
        Set<String> tags = new HashSet<>();
        tags.add("tag1");
        // The tag set goes in the first argument and null in the second. The usage report below
        // reverses this order.
        ResourceDownload.create("zcache").register(tags, null);
        ResourceDownload.create("zcache").withName("淘金币")
                .withVersion("1.0")
                .withPreVersion("0.1")
                .withSize(1024)
                .withCostTime(60000)
                .withStatus("Success")
                .withTrigger("智能预测")
                .submit();

        //使用上报
        Set<String> values = new HashSet<>();
        values.add("value1");
        // Only the second argument carries a set here.
        ResourceUse.create("zcache").register(null, values);
        ResourceUse.create("zcache")
                .withName("淘金币")
                .withVersion("1.0")
                .withExtraTag("url", "www.shop.example/double11")
                .withAction("firstHit")
                .submit();
    }
}

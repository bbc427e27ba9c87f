/*
 * Parses a fixed JSON object with fastjson, takes the array stored under zcache_packages, and
 * serializes that array back to a JSON string.
 */
package test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class TestDaiJsonParse {
    public static void main(String args[]) throws Exception {
        String s = "{\"zcache_packages\":[\"galilog\",\"zprecache\",\"prefetchmap\",\"lib\",\"zlib\",\"gmtblib\",\"weex\",\"gminiapp\",\"wetaoallstar\",\"tnodecore\",\"detail\",\"gtaobaonewerland\",\"traderate\"]}";
        JSONArray json = JSON.parseObject(s).getJSONArray("zcache_packages");

        String text = json.toJSONString();

    }
}

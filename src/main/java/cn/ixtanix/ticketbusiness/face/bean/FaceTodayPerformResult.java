/*
 * Holds one page of the today's-performances response: paging values as strings plus a list of
 * per-performance items. FacePerformListActivity appends the items to its adapter.
 * FaceEnvironmentSettingActivity reads a single item back from an intent extra, which is why both
 * classes are Serializable. mock builds a fixed seven-item page so the screens can run without the
 * server.
 */
package cn.ixtanix.ticketbusiness.face.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceTodayPerformResult implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Paging values arrive as strings. FacePerformListActivity parses currentPage with
     * Integer.valueOf, and it treats a hasNext equal to "1" as meaning more pages are available.
     */
    public String totalPage;
    public String hasNext;
    public String currentPage;
    /**
     * When this is non-empty, the list screen passes it to FileUtil.deleteFolder together with the
     * face folder path.
     */
    public String currentDate;

    /**
     * May be null or empty; the list screen shows its no-data page in either case.
     */
    public ArrayList<FaceTodayPerformData> list;

    /**
     * One performance entry; every field is a plain string and nothing is parsed or checked here.
     */
    public static class FaceTodayPerformData implements Serializable {

        private static final long serialVersionUID = 1L;

        public String projectId;
        public String projectName;
        public String performId;
        public String performName;
        public String venueName;
        public String startTime;
        public String projectPic;
        public String validDate;
    }

    /**
     * Returns the same reference as the public list field, so the getter, the setter and the field
     * all see one list.
     */
    public ArrayList<FaceTodayPerformData> getDataList() {

        return list;
    }

    public void setDataList(ArrayList<FaceTodayPerformData> pairInfoList) {

        this.list = pairInfoList;
    }

    /**
     * Fills performId, both names, venueName and startTime on seven items. projectId, projectPic,
     * validDate and all paging fields stay null, so the list screen would read hasNext as meaning
     * no more pages and currentPage as 0.
     */
    public static FaceTodayPerformResult mock() {

        FaceTodayPerformResult data = new FaceTodayPerformResult();
        ArrayList<FaceTodayPerformResult.FaceTodayPerformData> dataList = new ArrayList<>();
        FaceTodayPerformResult.FaceTodayPerformData dataItem1 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem1.performId = "11111";
        dataItem1.performName = "项目名称为木工农村反反复复";
        dataItem1.projectName = "projectName项目名称为木工农村反反复复";
        dataItem1.venueName = "场馆名称";
        dataItem1.startTime = "2018.10.22 19:30";
        dataList.add(dataItem1);

        FaceTodayPerformResult.FaceTodayPerformData dataItem2 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem2.performId = "222222";
        dataItem2.performName = "222222项目名称为木工农村反反复复";
        dataItem2.projectName = "projectName222222项目名称为木工农村反反复复";
        dataItem2.venueName = "场馆名称";
        dataItem2.startTime = "2018.10.22 19:30";
        dataList.add(dataItem2);

        FaceTodayPerformResult.FaceTodayPerformData dataItem3 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem3.performId = "333333";
        dataItem3.performName = "333333项目名称为木工农村反反复复";
        dataItem3.projectName = "projectName333333项目名称为木工农村反反复复";
        dataItem3.venueName = "场馆名称";
        dataItem3.startTime = "2018.10.22 19:30";
        dataList.add(dataItem3);

        FaceTodayPerformResult.FaceTodayPerformData dataItem4 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem4.performId = "444444";
        dataItem4.performName = "444444项目名称为木工农村反反复复";
        dataItem4.projectName = "projectName444444项目名称为木工农村反反复复";
        dataItem4.venueName = "场馆名称";
        dataItem4.startTime = "2018.10.22 19:30";
        dataList.add(dataItem4);

        FaceTodayPerformResult.FaceTodayPerformData dataItem5 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem5.performId = "555555";
        dataItem5.performName = "55555项目名称为木工农村反反复复";
        dataItem5.projectName = "projectName55555项目名称为木工农村反反复复";
        dataItem5.venueName = "场馆名称";
        dataItem5.startTime = "2018.10.22 19:30";
        dataList.add(dataItem5);


        FaceTodayPerformResult.FaceTodayPerformData dataItem6 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem6.performId = "6666";
        dataItem6.performName = "666项目名称为木工农村反反复复";
        dataItem6.projectName = "projectName666项目名称为木工农村反反复复";
        dataItem6.venueName = "场馆名称";
        dataItem6.startTime = "2018.10.22 19:30";
        dataList.add(dataItem6);

        FaceTodayPerformResult.FaceTodayPerformData dataItem7 = new FaceTodayPerformResult.FaceTodayPerformData();
        dataItem7.performId = "777";
        dataItem7.performName = "777777项目名称为木工农村反反复复";
        dataItem7.projectName = "projectName777777项目名称为木工农村反反复复";
        dataItem7.venueName = "场馆名称";
        dataItem7.startTime = "2018.10.22 19:30";
        dataList.add(dataItem7);
        // Assigned straight to the field, which has the same effect as setDataList.
        data.list = dataList;
        return data;
    }
}

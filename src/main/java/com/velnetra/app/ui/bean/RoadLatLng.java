/*
 * Wraps the roadList array of a JSON response as a list of RLatlng records, the only field in this
 * holder.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RoadLatLng {
    
    @JSONField(name = "roadList")
    private List<RLatlng> roadList;

    public List<RLatlng> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<RLatlng> roadList) {
        this.roadList = roadList;
    }
}

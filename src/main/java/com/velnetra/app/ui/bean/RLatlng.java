/*
 * Maps one road coordinate record from JSON through fastjson keys and to the rlatlng_table table
 * through LiteOrm annotations. A record is identified by rId alone. rId is stored in the _rId
 * column, must be unique and not null, and is the only field that equals compares.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("rlatlng_table")
public class RLatlng extends BaseModel {
    /**
     * Exposes the column name _rId for use outside this class.
     */
    public static final String COL_RID = "_rId";
    @JSONField(name = "rId")
    @Column(COL_RID)
    @Unique
    @NotNull
    private int rId;

    @JSONField(name = "lnglat")
    private String lnglat;

    @JSONField(name = "logoLnglat")
    private String logoLnglat;

    public int getrId() {
        return rId;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public String getLogoLnglat() {
        return logoLnglat;
    }

    public void setLogoLnglat(String logoLnglat) {
        this.logoLnglat = logoLnglat;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same runtime class, so a subclass instance never equals an RLatlng;
        // the two coordinate strings play no part in the comparison.
        boolean result = (o != null && getClass() == o.getClass());
        if (result) {
            RLatlng rLatlng = (RLatlng) o;
            result = getrId() == rLatlng.getrId();
        }
        return result;
    }

    @Override
    public String toString() {
        return "RLatlng{" +
                "rId=" + rId +
                ", lnglat='" + lnglat + '\'' +
                ", logoLnglat='" + logoLnglat + '\'' +
                '}';
    }
}

package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Superclass of the stored beans: the auto-increment key "_id" of their table.
 */
public abstract class BaseModel implements Serializable {

    /** Local key only: kept out of JSON, where ColumnTime and ColumnWeek read their own "id". */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    @JSONField(serialize = false, deserialize = false)
    private int id;

    public int getId() {
        return id;
    }

    /**
     * AUTO_INCREMENT assigns the key on insert; an unsaved object still holds the int default 0.
     */
    public void setId(int id) {
        this.id = id;
    }
}

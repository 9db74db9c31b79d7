// Stand-in for LiteOrm's Relation: the kind of a @Mapping.
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToMany
}

/*
 * Three modes: IBWZ, IBPARK and NONE.
 */
package com.velnetra.app.ui.bean;

public enum IBMode {
    IBWZ,
    IBPARK,
    NONE
}

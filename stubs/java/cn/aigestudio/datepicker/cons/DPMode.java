// Stand-in for AigeStudio DatePicker's DPMode: how dates are picked (one at a time).
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    /**
     * This stub has only SINGLE; the library's DPMode also has MULTIPLE and NONE.
     */
    SINGLE
}

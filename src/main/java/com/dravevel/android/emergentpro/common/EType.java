/*
 * Mutable bean for one selectable option: ShowDialog shows key as the option text, returns value
 * on a pick, and uses select to mark the current choice.
 */
package com.dravevel.android.emergentpro.common;

/**
 * 筛选项：显示名称、取值、是否选中
 */
public class EType {
    private String key;
    private String value;
    private boolean select;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

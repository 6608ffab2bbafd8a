/*
 * Describes one prism: its name, constant, type code, creator, selection flag and a derived
 * constant string. Both constructors and setConstant recompute that string as 34.4 + 1000 ×
 * constant with one decimal place.
 */
package com.peldeno.survey;

import java.util.Locale;

public class PrismBean {

    private String name;              //棱镜名称
    private float constant;           //棱镜常数
    private String leicaConstant;
    private int type;                 //棱镜类型 0反射片 1微型棱镜 2小棱镜 3迷你360 4标准棱镜
    private String creator;           //棱镜名称创建者
    private boolean isSelected;       //是否选中

    public PrismBean(String name, float constant, int type, String creator) {
        this.name = name;
        this.constant = constant;
        // Locale.ENGLISH keeps a dot as the decimal separator on any device. For example, constant
        // 0.0 gives "34.4" and constant -0.03 gives "4.4".
        this.leicaConstant = String.format(Locale.ENGLISH, "%.01f", (34.4 + 1000 * constant));
        this.type = type;
        this.creator = creator;
    }

    public PrismBean(String name, float constant, int type, String creator, boolean isSelected) {
        this.name = name;
        this.constant = constant;
        this.leicaConstant = String.format(Locale.ENGLISH, "%.01f", (34.4 + 1000 * constant));
        this.type = type;
        this.creator = creator;
        this.isSelected = isSelected;
    }

    public float getConstant() {
        return constant;
    }

    public String getCreator() {
        return creator;
    }

    public String getLeicaConstant() {
        return leicaConstant;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setConstant(float constant) {
        this.constant = constant;
        this.leicaConstant = String.format(Locale.ENGLISH, "%.01f", (34.4 + 1000 * constant));
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Stores the text as given, so the string can disagree with constant until setConstant
     * recomputes it.
     */
    public void setLeicaConstant(String leicaConstant) {
        this.leicaConstant = leicaConstant;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}

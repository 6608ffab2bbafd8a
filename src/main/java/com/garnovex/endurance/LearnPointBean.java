/*
 * Holds one learned point: a name, north, east and height coordinates, horizontal and vertical
 * angles and a slope distance. Numbers start at 0.0 and the name starts as null. The detail screen
 * stores distances in metres.
 */
package com.garnovex.endurance;

public class LearnPointBean {
   // 名称，北坐标，东坐标，高程，天顶角，水平角，斜距
    private double earth,ha,height,north,sd,va;
    private String name;


    public double getEarth() {
        return earth;
    }

    public double getHa() {
        return ha;
    }

    public double getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public double getNorth() {
        return north;
    }

    public double getSd() {
        return sd;
    }

    public double getVa() {
        return va;
    }

    public void setEarth(double earth) {
        this.earth = earth;
    }

    public void setHa(double ha) {
        this.ha = ha;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public void setSd(double sd) {
        this.sd = sd;
    }

    public void setVa(double va) {
        this.va = va;
    }
}

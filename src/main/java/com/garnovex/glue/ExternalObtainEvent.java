/*
 * A top-level event carrying a refresh flag and three coordinates read through the
 * getRefreshMessage* accessors. The zero initializers are always overwritten by the constructor.
 */
package com.garnovex.glue;

public class ExternalObtainEvent {

    protected boolean mbRefresh = false;
    protected double mdNoth = 0.0;
    protected double mdEath = 0.0;
    protected double mdHigh = 0.0;

    public ExternalObtainEvent(boolean bEnableRefresh, double dNoth , double dEath, double dHigh) {
        this.mbRefresh = bEnableRefresh;
        this.mdNoth = dNoth;
        this.mdEath = dEath;
        this.mdHigh = dHigh;
    }

    public boolean getRefreshMessage(){
        return mbRefresh;
    }

    /**
     * Returns the mdEath value passed as the constructor's third argument.
     */
    public double getRefreshMessageEat(){
        return mdEath;
    }

    public double getRefreshMessageHigh(){
        return mdHigh;
    }

    public double getRefreshMessageNoth(){
        return mdNoth;
    }
}

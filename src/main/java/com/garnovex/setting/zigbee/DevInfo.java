/*
 * Holds a device's settings as strings and concatenates them into one configuration string.
 * getDevInfoStr joins 15 fields in a fixed order and appends "0000"; infoStr and transmissionPower
 * are not part of it. Only seven fields have setters (aimWebAddress, channel, deviceType, infoStr,
 * macAddress, panID, webAddress), so every other field stays null unless set inside this class.
 */
package com.garnovex.setting.zigbee;

public class DevInfo {
    /**
     * Stored and returned as given; it is not rebuilt from the other fields.
     */
    private String infoStr;
    private String deviceName;
    private String devicePassword;
    private String deviceType;
    private String channel;
    private String panID;
    private String webAddress;
    private String macAddress;
    private String aimWebAddress;
    private String aimMacAddress;
    private String receiveType;
    private String groupID;
    private String baudRate;
    private String portInfo;
    private String sendType;
    private String timeOut;
    /**
     * Has a getter but no setter, and getDevInfoStr leaves it out.
     */
    private String transmissionPower;

    public String getAimMacAddress() {
        return aimMacAddress;
    }

    public String getAimWebAddress() {
        return aimWebAddress;
    }

    public String getBaudRate() {
        return baudRate;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Fields have no separators, so the order of the appends below sets each field's position in
     * the result.
     */
    public String getDevInfoStr() {
        StringBuffer buffer = new StringBuffer();
        // StringBuffer.append writes the text "null" for a null field, so any unset field puts the
        // four letters "null" into the result.
        buffer.append(deviceName)
                .append(devicePassword)
                .append(deviceType)
                .append(channel)
                .append(panID)
                .append(webAddress)
                .append(macAddress)
                .append(aimWebAddress)
                .append(aimMacAddress)
                .append(receiveType)
                .append(groupID)
                .append(baudRate)
                .append(portInfo)
                .append(sendType)
                .append(timeOut);
        // A fixed "0000" always ends the string after timeOut.
        buffer.append("0000");
        return buffer.toString();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getInfoStr() {
        return infoStr;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getPanID() {
        return panID;
    }

    public String getPortInfo() {
        return portInfo;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getSendType() {
        return sendType;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getTransmissionPower() {
        return transmissionPower;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setAimWebAddress(String aimWebAddress) {
        this.aimWebAddress = aimWebAddress;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPanID(String panID) {
        this.panID = panID;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }
}

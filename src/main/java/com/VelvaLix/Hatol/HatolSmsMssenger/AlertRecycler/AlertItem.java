/*
 * Holds one alert record as four strings: its row id, the device code it came from, the message
 * text and a date-time label. The constructor fills all four, and the setters let each one be
 * replaced later; none of the values is checked or converted.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger.AlertRecycler;

public class AlertItem {
    private String ID;
    private String DeviceCode;
    private String AlertMessage;
    private String AlertDateTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public String getAlertMessage() {
        return AlertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        AlertMessage = alertMessage;
    }

    public String getAlertDateTime() {
        return AlertDateTime;
    }

    public void setAlertDateTime(String alertDateTime) {
        AlertDateTime = alertDateTime;
    }

    public AlertItem(String ID, String deviceCode, String alertMessage, String alertDateTime) {
        this.ID = ID;
        DeviceCode = deviceCode;
        AlertMessage = alertMessage;
        AlertDateTime = alertDateTime;
    }
}

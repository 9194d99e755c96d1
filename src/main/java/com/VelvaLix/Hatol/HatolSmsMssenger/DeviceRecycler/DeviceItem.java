/*
 * Holds one registered device as strings: a row label, its database id, device code, alias and
 * phone number, with a getter and setter for each.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger.DeviceRecycler;

public class DeviceItem {
    private String Row;
    private String ID;
    private String DeviceCode;
    private String DeviceAlies;
    private String DevicePhone;


    /**
     * The Row argument is not stored, so getRow returns null until setRow is called; the other
     * four fields are taken as given.
     */
    public DeviceItem(String Row,String ID,String DeviceCode, String DeviceAlies ,String DevicePhone ){
        this.ID=ID;
        this.DeviceCode=DeviceCode;
        this.DeviceAlies=DeviceAlies;
        this.DevicePhone=DevicePhone;



    }

    public String getRow() {
        return Row;
    }

    public void setRow(String row) {
        Row = row;
    }

    public String getID(){

        return ID;

    }
    public void setID(String id){
        ID = id;
    }

    public String getDeviceCode(){
        return DeviceCode;
    }
    public void setDeviceCode(String deviceCode){
        DeviceCode = deviceCode;
    }

    public String getDeviceAlies(){
        return DeviceAlies;
    }
    public void setDeviceAlies(String deviceAlies){
        DeviceAlies = deviceAlies;
    }

    public String getDevicePhone(){
        return DevicePhone;
    }
    public void setDevicePhone(String devicePhone){
        DevicePhone = devicePhone;
    }

}

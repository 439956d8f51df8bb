/*
 * Serializable driver record. It holds identity and contact strings, the vehicle ID, name and
 * number, image references, a rating string and two flags. It also keeps two lists of
 * RatingOptionsPojo, one for positive and one for negative options. Every accessor reads or writes
 * its field directly, so nothing ties ImageAvailable to the image strings or isRatingGiven to
 * RatingBar.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;
import java.util.List;

public class DriverPojo implements Serializable {

    String DriverID, VehicleNumber, Driver_Phone_Number, Driver_EmailID, Driver_Name, VehicleID, Vehicle_Name;
    /**
     * RatingBar is a String, not a number, so turning it into a rating value is left to the
     * caller.
     */
    String Image100, ImageID, ImageOriginal, RatingBar;
    boolean ImageAvailable, isRatingGiven;
    /**
     * Both lists are stored by reference as passed and stay null until set. A caller that changes
     * a list after setting it also changes what the getter returns.
     */
    List<RatingOptionsPojo> positiveRatingPojo;
    List<RatingOptionsPojo> negativeRatingPojo;

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getDriver_Name() {
        return Driver_Name;
    }

    public void setDriver_Name(String driver_Name) {
        Driver_Name = driver_Name;
    }

    public String getDriver_Phone_Number() {
        return Driver_Phone_Number;
    }

    public void setDriver_Phone_Number(String driver_Phone_Number) {
        Driver_Phone_Number = driver_Phone_Number;
    }

    public String getVehicle_Name() {
        return Vehicle_Name;
    }

    public void setVehicle_Name(String vehicle_Name) {
        Vehicle_Name = vehicle_Name;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getDriver_EmailID() {
        return Driver_EmailID;
    }

    public void setDriver_EmailID(String driver_EmailID) {
        Driver_EmailID = driver_EmailID;
    }

    public String getImage100() {
        return Image100;
    }

    public void setImage100(String image100) {
        Image100 = image100;
    }

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        ImageID = imageID;
    }

    public String getImageOriginal() {
        return ImageOriginal;
    }

    public void setImageOriginal(String imageOriginal) {
        ImageOriginal = imageOriginal;
    }

    /**
     * ImageAvailable defaults to false. A driver whose flag was never set therefore reads as
     * having no image, even if Image100 is filled.
     */
    public boolean isImageAvailable() {
        return ImageAvailable;
    }

    public void setImageAvailable(boolean imageAvailable) {
        ImageAvailable = imageAvailable;
    }

    public boolean isRatingGiven() {
        return isRatingGiven;
    }

    public void setRatingGiven(boolean ratingGiven) {
        isRatingGiven = ratingGiven;
    }

    public String getRatingBar() {
        return RatingBar;
    }

    public void setRatingBar(String ratingBar) {
        RatingBar = ratingBar;
    }

    public List<RatingOptionsPojo> getPositiveRatingPojo() {
        return positiveRatingPojo;
    }

    public void setPositiveRatingPojo(List<RatingOptionsPojo> positiveRatingPojo) {
        this.positiveRatingPojo = positiveRatingPojo;
    }

    public List<RatingOptionsPojo> getNegativeRatingPojo() {
        return negativeRatingPojo;
    }

    public void setNegativeRatingPojo(List<RatingOptionsPojo> negativeRatingPojo) {
        this.negativeRatingPojo = negativeRatingPojo;
    }
}

/*
 * Reads camera settings from an image's EXIF tags into string fields and turns them into display
 * text. read fills the fields from ExifInterface through the setters, and the getters then format
 * those raw strings, some with string resources from a Context. Most getters pass null through
 * when their tag was absent, but getModel returns an empty string instead.
 */
package com.prisario.gallery.entity;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import app.res2.ResIds;

public class ExifInfo {

    private String fNumber;// 光圈值
    private String exposureTime;// 曝光时间
    private String isoSpeed;// ISO速度
    private String focalLength;// 焦距
    private String make;// Make
    private String resolutionUnit;// 分辨率单位
    private String whiteBalance; // 白平衡
    private String xResolution; // 水平分辨率
    private String yResolution; // 垂直分辨率
    private String flash; //闪光灯
    private String model;// Model

    /**
     * Returns the F-number string exactly as ExifInterface gave it, with no formatting.
     */
    public String getAperture() {
        return fNumber;
    }

    /**
     * Turns a decimal exposure into a reciprocal, e.g. "0.004" becomes "1/250 s"; one second or
     * longer is shown in seconds, e.g. "2.0 s"; a null value passes through unchanged.
     */
    public String getExposure() {
        if (exposureTime == null) {
            return exposureTime;
        }
        // Float.valueOf throws NumberFormatException on a non-numeric string, so exposureTime must
        // hold a decimal as read stores it.
        if (Float.valueOf(exposureTime) >= 1) {
            return exposureTime + " s";
        }
        // Rounds the reciprocal to a whole number: 0.003 gives 333.33, which is shown as "1/333
        // s".
        return "1/" + (Math.round(1 / Float.valueOf(exposureTime))) + " s";
    }

    public String getLight(Context context) {
        if (flash == null) {
            return flash;
        }
        // Only the values 1, 9 and 25 select the flash-on string, and any other number, such as 0
        // or 16, selects flash-off. A non-numeric string makes Integer.valueOf throw.
        Integer flashValue = Integer.valueOf(flash);
        return context.getResources().getString((flashValue == 9 || flashValue == 1 || flashValue == 25) ? ResIds.resIdFlashOn : ResIds.resIdFlashOff);
    }

    public String getFocalLengthText() {
        if (focalLength == null) {
            return focalLength;
        }
        // The tag is a rational "numerator/denominator", and dividing the two gives millimetres:
        // "4500/1000" becomes "4.5mm" and "50/1" becomes "50.0mm".
        return (Float.valueOf(focalLength.split("/")[0]) / Float.valueOf(focalLength.split("/")[1])) + "mm";
    }

    public String getIso() {
        return isoSpeed;
    }

    /**
     * Joins make and model with a space, skipping whichever is null or empty. With only the make,
     * the result keeps a trailing space; with neither, it is an empty string rather than null.
     */
    public String getModel() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(make)) {
            builder.append(make).append(" ");
        }
        if (!TextUtils.isEmpty(model)) {
            builder.append(model);
        }
        return builder.toString();
    }

    public String getWhiteBalance(Context context) {
        if (whiteBalance == null) {
            return whiteBalance;
        }
        // Only "0" maps to the automatic string, and every other value is shown as manual.
        return context.getResources().getString(whiteBalance.equals("0") ? ResIds.resIdWhiteBalanceAuto : ResIds.resIdWhiteBalanceManual);
    }

    public void setFNumber(String fNumber) {
        this.fNumber = fNumber;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public void setIsoSpeed(String isoSpeed) {
        this.isoSpeed = isoSpeed;
    }

    public void setResolutionUnit(String resolutionUnit) {
        this.resolutionUnit = resolutionUnit;
    }

    public void setXResolution(String xResolution) {
        this.xResolution = xResolution;
    }

    public void setYResolution(String yResolution) {
        this.yResolution = yResolution;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Never returns null. If ExifInterface cannot open the file, the IOException is swallowed and
     * the returned object keeps null fields, which the getters then pass through.
     */
    public static ExifInfo read(String path) {
        ExifInfo exifInfo = new ExifInfo();
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInfo.setFocalLength(exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            exifInfo.setFNumber(exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER));
            exifInfo.setIsoSpeed(exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            exifInfo.setWhiteBalance(exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
            exifInfo.setFlash(exifInterface.getAttribute(ExifInterface.TAG_FLASH));
            exifInfo.setExposureTime(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
            exifInfo.setModel(exifInterface.getAttribute(ExifInterface.TAG_MODEL));
            exifInfo.setMake(exifInterface.getAttribute(ExifInterface.TAG_MAKE));
            // The resolution tags are read only on API level 24 and above, so on older devices
            // those three fields stay null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exifInfo.setResolutionUnit(exifInterface.getAttribute(ExifInterface.TAG_RESOLUTION_UNIT));
                exifInfo.setXResolution(exifInterface.getAttribute(ExifInterface.TAG_X_RESOLUTION));
                exifInfo.setYResolution(exifInterface.getAttribute(ExifInterface.TAG_Y_RESOLUTION));
            }
        } catch (IOException e) {
        }
        return exifInfo;
    }
}

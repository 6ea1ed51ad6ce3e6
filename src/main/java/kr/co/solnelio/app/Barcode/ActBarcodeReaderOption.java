/*
 * Holds the barcode reader screen's options and moves them between components in two forms: JSON
 * text through Jackson, and an Android Parcel. Every constructor first sets the same defaults, so
 * a field that the JSON lacks, or that a Parcel does not carry, keeps its default. toJSonText and
 * the String constructor form a round trip. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package kr.co.solnelio.app.Barcode;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solnelio.app.Util;

/**
 * Jackson skips a property named stability when reading or writing, so JSON holding that key does
 * not fail on it.
 */
@JsonIgnoreProperties(value = { "stability",  })
public class ActBarcodeReaderOption implements Parcelable {

    // Kept out of JSON; only used as the log tag.
    @JsonIgnore
    private final String _TAG_ = "ActBarcodeReaderOption";

    // Jackson reads and writes these public fields under their names as written. In the scanning
    // activity, IsUILastCaptureVisiable chooses whether a confirm dialog is shown, and EnableBeep
    // and EnableVibrate go to the camera scanner.
    public boolean InsertFirst;
    public boolean EnabledAddDuplication;
    public boolean EnabledAddDuplicationNoAlert;
    public boolean IsUILastCaptureVisiable;
    public boolean DisableBackKeyButton;
    public boolean BackPressActForceResult;
    public boolean EnableBeep;
    public boolean EnableVibrate;
    public boolean IsOnlyBarcodeName;
    public String JSCallBackFunctionName;

    // Builds default options. Jackson also needs this public no-argument constructor to create an
    // instance before it fills fields from JSON.
    public ActBarcodeReaderOption(){
        InsertFirst = true;
        EnabledAddDuplication = true;
        EnabledAddDuplicationNoAlert = false;
        IsUILastCaptureVisiable = true;
        DisableBackKeyButton = false;
        BackPressActForceResult = true;
        EnableBeep = true;
        EnableVibrate = true;
        IsOnlyBarcodeName = false;
        JSCallBackFunctionName = "barcodeScanMultResult";
    }

    // Rebuilds options from a Parcel written by writeToParcel. The reads below take six bytes and
    // one string in write order. DisableBackKeyButton, EnableBeep and EnableVibrate are not
    // carried, so they keep the defaults set first.
    protected ActBarcodeReaderOption(Parcel in) {
        InsertFirst = true;
        EnabledAddDuplication = true;
        EnabledAddDuplicationNoAlert = false;
        IsUILastCaptureVisiable = true;
        DisableBackKeyButton = false;
        BackPressActForceResult = true;
        EnableBeep = true;
        EnableVibrate = true;
        IsOnlyBarcodeName = false;
        JSCallBackFunctionName = "barcodeScanMultResult";
        InsertFirst = in.readByte() != 0;
        EnabledAddDuplication = in.readByte() != 0;
        EnabledAddDuplicationNoAlert = in.readByte() != 0;
        IsUILastCaptureVisiable = in.readByte() != 0;
        BackPressActForceResult = in.readByte() != 0;
        IsOnlyBarcodeName = in.readByte() != 0;
        JSCallBackFunctionName = in.readString();
    }

    // Parses options from JSON text. Null, empty or whitespace input logs an error and leaves all
    // defaults in place.
    public ActBarcodeReaderOption(String jsonStr) {

        InsertFirst = true;
        EnabledAddDuplication = true;
        EnabledAddDuplicationNoAlert = false;
        IsUILastCaptureVisiable = true;
        DisableBackKeyButton = false;
        BackPressActForceResult = true;
        EnableBeep = true;
        EnableVibrate = true;
        IsOnlyBarcodeName = false;
        JSCallBackFunctionName = "barcodeScanMultResult";
        if(Util.StrUtil.isNullOrWhitespace(jsonStr)){
            Log.e(_TAG_, "Constructor Input Error (JSON) : " + (jsonStr == null ? "~NULL~" : jsonStr));
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson builds a separate instance through the no-argument constructor, so keys
            // absent from jsonStr come back as defaults. This object's fields change only after
            // the whole parse succeeds.
            ActBarcodeReaderOption tempOpt = mapper.readValue(jsonStr, ActBarcodeReaderOption.class);
            this.InsertFirst = tempOpt.InsertFirst;
            this.EnabledAddDuplication = tempOpt.EnabledAddDuplication;
            this.EnabledAddDuplicationNoAlert = tempOpt.EnabledAddDuplicationNoAlert;
            this.IsUILastCaptureVisiable = tempOpt.IsUILastCaptureVisiable;
            this.BackPressActForceResult = tempOpt.BackPressActForceResult;
            this.DisableBackKeyButton = tempOpt.DisableBackKeyButton;

            this.IsOnlyBarcodeName = tempOpt.IsOnlyBarcodeName;
            this.JSCallBackFunctionName = tempOpt.JSCallBackFunctionName;

            this.EnableBeep = tempOpt.EnableBeep;
            this.EnableVibrate = tempOpt.EnableVibrate;

        } catch (Exception e) {
            // Malformed JSON is swallowed here, and every field stays at its default.
            e.printStackTrace();

        }
    }

    private ActBarcodeReaderOption(boolean isProperty){
        InsertFirst = true;
        EnabledAddDuplication = true;
        EnabledAddDuplicationNoAlert = false;
        IsUILastCaptureVisiable = true;
        DisableBackKeyButton = false;
        BackPressActForceResult = true;
        EnableBeep = true;
        EnableVibrate = true;
        IsOnlyBarcodeName = false;
        JSCallBackFunctionName = "barcodeScanMultResult";
    }

    // Serializes the public fields with Jackson and returns null if that fails. The String
    // constructor can read the text back.
    public String toJSonText(){
        ObjectMapper mapper = new ObjectMapper();
        try{
            return  mapper.writeValueAsString(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(_TAG_,"Convert Failed...");
            return null;
        }
    }

    // Android uses this to rebuild options read from an Intent or Bundle, through the Parcel
    // constructor.
    public static final Creator<ActBarcodeReaderOption> CREATOR = new Creator<ActBarcodeReaderOption>() {
        @Override
        public ActBarcodeReaderOption createFromParcel(Parcel in) {
            return new ActBarcodeReaderOption(in);
        }

        @Override
        public ActBarcodeReaderOption[] newArray(int size) {
            return new ActBarcodeReaderOption[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same six flags and the callback name, in the order the Parcel constructor reads them.
        dest.writeByte((byte) (InsertFirst ? 1 : 0));
        dest.writeByte((byte) (EnabledAddDuplication ? 1 : 0));
        dest.writeByte((byte) (EnabledAddDuplicationNoAlert ? 1 : 0));
        dest.writeByte((byte) (IsUILastCaptureVisiable ? 1 : 0));
        dest.writeByte((byte) (BackPressActForceResult ? 1 : 0));
        dest.writeByte((byte) (IsOnlyBarcodeName ? 1 : 0));
        dest.writeString(JSCallBackFunctionName);
    }
}

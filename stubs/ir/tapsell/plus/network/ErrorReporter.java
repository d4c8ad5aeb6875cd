// Stand-in for the ad SDK's error reporter: builds the error report and sends it nowhere (the SDK maker's server can't be had); it is only logged.
package ir.tapsell.plus.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import app.report.AppInfoBuilder;
import app.report.DeviceInfoBuilder;
import app.report.OsInfoBuilder;
import app.report.Report;
import app.report.ReportBuilder;
import app.report.SdkInfoBuilder;
import config.AdConfig;
import ir.tapsell.plus.Logger;

public class ErrorReporter {
    public static void report(Context context, String message, String type) {
        Report report = new ReportBuilder()
                .setDevice(new DeviceInfoBuilder().setModel(Build.MODEL).setBrand(Build.BRAND).setManufacturer(Build.MANUFACTURER).build())
                .setOs(new OsInfoBuilder().setName("Android").setVersion(Build.VERSION.RELEASE).build())
                .setApp(new AppInfoBuilder().setIdentifier(context.getPackageName()).build())
                .setSdk(new SdkInfoBuilder().setPlatform("Android").setVersionName(AdConfig.getInstance().getSdkVersion()).build())
                .build();
        Logger.d("ErrorReporter", type + ": " + message + " " + new Gson().toJson(report));
    }
}

/*
 * Checks whether the running app belongs to a user listed in a remote CSV for this extension and
 * stores the outcome in SharedPreferences named after the extension. Outside the REPL, the
 * constructor either starts fetchLicense on a background thread, when no check has completed yet,
 * or judges the stored flags and expiry directly. fetchLicense parses the CSV into parallel lists
 * and derives a user name and platform from the package name segments. It then calls
 * applyLicenseIndex or markUnregistered, which set the dialog text and the dismissable flag.
 * showLicenseDialog reads those fields on the UI thread and can finish the activity and exit the
 * process. For unlisted users, reportUsage also runs on its own thread.
 */
package com.rentenor.googleplaybilling.repacked;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.appinventor.components.runtime.Form;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ExtensionLicense {

    private final String extensionName;
    private final Activity activity;
    private final Context context;
    private String contactLink;

    // Biến để lưu trữ danh sách dữ liệu read from CSV
    private final List userNames = new ArrayList<>();
    /**
     * Like userNames, the expireDates, platforms and contactLinks lists are parallel: entry i of
     * each comes from the same CSV row, so an indexOf on userNames selects that row's expiry and
     * link.
     */
    private final List expireDates = new ArrayList<>();
    private final List platforms = new ArrayList<>();
    private final List contactLinks = new ArrayList<>();
    /**
     * Defaults used when nothing is stored; fetchLicense overwrites both from the package name
     * segments before saving them.
     */
    private String userName = "Unknown";
    private String platform = "Unknown";

    // Biến để kiểm tra
    private boolean renewRequired = false;
    /**
     * onlineRegistered is set only by applyLicenseIndex; with fetchSucceeded, fetchFailed and
     * renewRequired it decides in fetchLicense's finally block whether a dialog appears.
     */
    private boolean onlineRegistered = false;
    /**
     * Decides both whether the dialog can be cancelled and whether dismissing or cancelling it
     * ends the app.
     */
    private boolean dismissable = false;
    private boolean fetchSucceeded = false;
    private boolean fetchFailed = false;

    private final String unregisteredMessage = "you are not registered user! Please buy this extension from the developer.";
    private final String expiredMessage = "extension validity expired! Please renew validity from the extension developer.";
    /**
     * showLicenseDialog reads these two fields directly, so they must be set before it runs.
     */
    private String dialogMessage;
    private String dialogButtonText;

    private final String platformKey = "appinventor";
    private final String renewLabel = "Renew";
    private final String buyLabel = "Buy";

    /**
     * Mirror the stored Registered and Requested keys; a failed fetch writes them back unchanged.
     */
    private boolean registered = false;
    private boolean requested = false;
    /**
     * Segments of the activity's package name split on dots; fetchLicense reads indexes 0 to 2, so
     * it expects at least three segments.
     */
    private String[] packageParts;

    // Constructor
    public ExtensionLicense(String extensionName, String... ai_id) {
        // The active form supplies one object that serves as the Activity for finishing and
        // starting intents and as the Context for preferences and dialogs.
        Form form = Form.getActiveForm();
        this.activity = form.$context();
        this.context = form.$context();
        this.extensionName = extensionName;

        // In the REPL nothing happens: no preferences are read, no fetch starts and no dialog
        // appears.
        if (!form.isRepl()) {

            // Get package parts split by dots
            packageParts = activity.getClass().getPackage().getName().split("\\.");

            // Load saved license status from SharedPreferences
            SharedPreferences settings = context.getSharedPreferences(extensionName, Context.MODE_PRIVATE);
            // The preferences file is private and named after the extension, so each extension
            // keeps its own license state.
            registered = settings.getBoolean("Registered", false);
            requested = settings.getBoolean("Requested", false);
            userName = settings.getString("UserName", "Unknown");
            platform = settings.getString("platform", "Unknown");
            // A stored ContactLink takes precedence; otherwise the built-in default link is used.
            contactLink = settings.getString("ContactLink", new String(Base64.decode(new StringBuilder("=8Seu9marh2csV2dlp2Ll1mL09yL6MHc0RHa").reverse().toString(), Base64.DEFAULT), StandardCharsets.UTF_8));

            // Requested stays false until a fetch reaches applyLicenseIndex or markUnregistered,
            // so each launch fetches again until the list has been checked.
            if (!requested) {

                // Nếu chưa yêu cầu license, tiến hành tải danh sách license
                new Thread(this::fetchLicense).start();

            } else {
                // A stored registered user is checked against the stored expiry, and an unexpired
                // user sees no dialog. A missing ExpireDate defaults to 0, which counts as long
                // past.
                if (registered) {

                    long expireDateInMillis = settings.getLong("ExpireDate", 0);
                    long currentTimeInMillis = System.currentTimeMillis();
                    // Whole days left, truncated toward zero: 36 hours remaining gives 1, and 12
                    // hours past expiry gives 0, so the renew dialog appears only after a full day
                    // has passed.
                    int remainingDays = (int) ((expireDateInMillis - currentTimeInMillis) / (1000 * 60 * 60 * 24));

                    if (remainingDays < 0) {

                        Log.e(this.extensionName, "User has no more validity, need to renew. User name is: " + userName);
                        // An expired registered user may dismiss the dialog and keep using the
                        // app.
                        dismissable = true;
                        dialogMessage = "Hi " + userName + ", " + expiredMessage;
                        dialogButtonText = renewLabel;
                        showLicenseDialog();
                    }
                } else {
                    Log.e(this.extensionName, "User is not in list. User name is: " + userName + " & platform is: " + platform);
                    // Because the dialog is not dismissable, any button press or dismissal ends
                    // the app.
                    dismissable = false;
                    dialogMessage = "Hi " + userName + ", " + unregisteredMessage;
                    dialogButtonText = buyLabel;
                    showLicenseDialog();
                }
            }
        }
    }

    /**
     * Saves both flags together with the current userName and platform fields. ExpireDate and
     * ContactLink are written only when contactLink is non-empty, so failed and unregistered
     * results keep any earlier expiry and link.
     */
    private void saveLicenseState(boolean registered, boolean requested, String contactLink, long expireDate) {

        SharedPreferences settings = context.getSharedPreferences(extensionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("Registered", registered);
        editor.putBoolean("Requested", requested);
        editor.putString("UserName", userName);
        editor.putString("platform", platform);

        if (!contactLink.isEmpty()) {
            editor.putLong("ExpireDate", expireDate);
            editor.putString("ContactLink", contactLink);
        }

        // commit writes synchronously; every call shown runs on the fetch thread.
        editor.commit();
    }

    /**
     * Records the user found at index in the parallel lists. It saves that row's expiry and link
     * as a registered, requested state and prepares a renew dialog when the row has expired.
     */
    private void applyLicenseIndex(int index) {

        onlineRegistered = true;
        // Listed users are always dismissable, expired or not, so their dialog never ends the app
        // when closed.
        dismissable = true;
        contactLink = "https://" + contactLinks.get(index);
        // The expiry column must be epoch milliseconds written as a decimal number; anything else
        // throws NumberFormatException, which fetchLicense's general handler catches.
        long expireDate = Long.parseLong((String) expireDates.get(index));
        int remainingDays = (int) ((expireDate - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
        saveLicenseState(true, true, contactLink, expireDate);

        if (remainingDays < 0) {

            Log.e(extensionName, "User has no more validity, need to renew. User name is: " + userName);
            renewRequired = true;
            dialogMessage = "Hi " + userName + ", " + expiredMessage;
            dialogButtonText = renewLabel;
        } else {
            renewRequired = false;
        }
    }

    /**
     * Downloads the extension's CSV, fills the parallel lists and matches the package name against
     * the user column. It does blocking network I/O, so it runs on a background thread.
     */
    private void fetchLicense() {

        HttpURLConnection conn = null;

        try {
            URL url = new URL(new String(Base64.decode(new StringBuilder("=8ibpFWbvIXZkx2bGNWasJWdQ9Seu9marh2csV2dlp2Lt92YuQnblRnbvNmclNXdiVHa0l2ZucXYy9yL6MHc0RHa").reverse().toString(), Base64.DEFAULT), StandardCharsets.UTF_8) + extensionName + ".csv");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Caching is turned off for this connection and as the default, and a no-cache header
            // is sent, so each fetch reads the current list.
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.setRequestProperty("Cache-Control", "no-cache");

            // Đọc dữ liệu CSV
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Bỏ qua dòng tiêu đề
            ArrayList header = new ArrayList<>(Arrays.asList(reader.readLine().split(",")));

            String line;
            String[] parts;

            while ((line = reader.readLine()) != null) {
                // Fields are split on every comma with no quoting, so each row must hold user
                // name, expiry, platform and contact link in that order.
                parts = line.split(",");
                userNames.add(parts[0]);  // User name
                expireDates.add(parts[1]);  // Expire date (timestamp)
                platforms.add(parts[2]);  // Platform
                contactLinks.add(parts[3]);  // Contact link
            }

            reader.close();
            conn.disconnect();
            // Set before matching; the finally block shows a dialog only when fetchSucceeded is
            // true and fetchFailed is false.
            fetchSucceeded = true;

            // Logic xử lý licensing
            if (packageParts[0].equalsIgnoreCase(platformKey) || packageParts[2].equalsIgnoreCase(platformKey)) {

                String MIT_user_name = packageParts[1].replaceAll("ai_", "").toLowerCase();
                userName = MIT_user_name.toLowerCase();

                // contains compares exactly, so names in the CSV user column must be lowercase to
                // match.
                if (userNames.contains(MIT_user_name)) {

                    int index = userNames.indexOf(MIT_user_name);
                    applyLicenseIndex(index);
                } else {

                    // The platform label is used only for logging, for the saved preference and
                    // for the usage report.
                    platform = "Mit App Inventor";
                    Log.e(extensionName, "User is not in list. User name is: " + userName + " & platform is: " + platform);
                    markUnregistered();
                }
            } else {

                // The third segment is tried first, then the second, and the first match picks the
                // row. For example, com.builder.sample checks sample, then builder.
                if (userNames.contains(packageParts[2].toLowerCase())) {

                    int index = userNames.indexOf(packageParts[2].toLowerCase());
                    userName = packageParts[2].toLowerCase();
                    platform = packageParts[1];
                    applyLicenseIndex(index);
                } else if (userNames.contains(packageParts[1].toLowerCase())) {

                    int index = userNames.indexOf(packageParts[1].toLowerCase());
                    userName = packageParts[1].toLowerCase();
                    platform = "Unknown";
                    applyLicenseIndex(index);
                } else {

                    // For an unlisted user, these four second-segment values place the user in the
                    // third segment; any other package is taken to carry it in the second.
                    if (packageParts[1].equalsIgnoreCase("kodular") || packageParts[1].equalsIgnoreCase("niotron") || packageParts[1].equalsIgnoreCase("appzard") || packageParts[1].equalsIgnoreCase("androidbuilder")) {

                        userName = packageParts[2].toLowerCase();
                        platform = packageParts[1];
                    } else {

                        platform = "Unknown";
                        userName = packageParts[1].toLowerCase();
                    }

                    Log.e(extensionName, "User is not in list. User name is: " + userName + " & platform is: " + platform);
                    markUnregistered();
                }
            }
        } catch (UnknownHostException e) {

            Log.e(extensionName, e.getMessage());
            fetchFailed = true;
            fetchSucceeded = false;
            saveLicenseState(registered, requested, "", 0);
        } catch (Exception e) {

            Log.e(extensionName, e.getMessage());
            fetchFailed = true;
            dialogMessage = e.getMessage();
            dialogButtonText = "Exit";
            dismissable = false;
            saveLicenseState(registered, requested, "", 0);
        } finally {

            // An unlisted user gets the blocking dialog plus a usage report on a new thread, while
            // a listed user gets a dialog only when expired. Dialogs are posted with runOnUiThread
            // because this method runs off the UI thread.
            if (!fetchFailed && fetchSucceeded && !onlineRegistered) {

                activity.runOnUiThread(this::showLicenseDialog);
                new Thread(this::reportUsage).start();
            } else if (!fetchFailed && fetchSucceeded && renewRequired) {
                activity.runOnUiThread(this::showLicenseDialog);
            }
        }
    }

    // Hàm thêm request user
    private void reportUsage() {

        // Sends userName, extensionName and platform as query parameters of a GET request. The
        // response is read fully and then discarded, and any failure is only logged.
        HttpURLConnection conn = null;

        try {
            URL url = new URL(new String(Base64.decode(new StringBuilder("=8ycvM3byNWYt9SbvNmLlx2Zv92ZuQHcpJ3Yz9yL6MHc0RHa").reverse().toString(), Base64.DEFAULT), StandardCharsets.UTF_8) + new String(Base64.decode(new StringBuilder("KJ0b0sERO9VbjNlYkFXayc3T3Y2UhdWQBNGWxYFMuJUR0UkYVdnbYV3VNhHbix0cft2cFFFNZRHT2tWdPpHSwZ3diNWemtUQ").reverse().toString(), Base64.DEFAULT), StandardCharsets.UTF_8) + "/exec" + "?" + "username=" + userName + "&extension=" + extensionName + "&platform=" + platform);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.setRequestProperty("Cache-Control", "no-cache");

            // Đọc phản hồi
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuilder sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            conn.disconnect();

        } catch (Exception e) {
            Log.e(extensionName, e.getMessage());
        }
    }

    /**
     * Saves the user as requested but unregistered, which keeps any stored expiry and link, and
     * prepares a non-dismissable Buy dialog.
     */
    private void markUnregistered() {

        saveLicenseState(false, true, "", 0);
        onlineRegistered = false;
        dismissable = false;
        dialogMessage = "Hi " + userName + ", " + unregisteredMessage;
        dialogButtonText = buyLabel;
    }

    /**
     * Builds the dialog from the current dialogMessage, dialogButtonText, dismissable and
     * contactLink fields; it must run on the UI thread.
     */
    private void showLicenseDialog() {

        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialog.setTitle(extensionName + " Extension");
        dialog.setMessage(dialogMessage);
        dialog.setCancelable(dismissable);

        // Exit always finishes the activity and ends the process, whatever the value of
        // dismissable.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", (d, which) -> {

            activity.finish();
            System.exit(0);
        });

        // Opens contactLink in a viewer. The dialog then dismisses, which ends the app when
        // dismissable is false.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, dialogButtonText, (d, which) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contactLink));
            activity.startActivity(intent);
        });

        // Dismissal and cancellation both end the app in non-dismissable states, so an
        // unregistered user cannot get past the dialog.
        dialog.setOnDismissListener(d -> {

            if (!dismissable) {
                activity.finish();
                System.exit(0);
            }
        });

        dialog.setOnCancelListener(d -> {

            if (!dismissable) {
                activity.finish();
                System.exit(0);
            }
        });

        // Skipped when the activity is finishing or destroyed, which can happen because the fetch
        // completes later on another thread.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {

            dialog.show();
        }
    }
}

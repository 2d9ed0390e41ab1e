/*
 * Asks for the runtime permissions named in its launching intent and returns a result to the
 * caller. launch puts the permissions and an optional URL into extras and starts the activity for
 * a result, and onCreate refuses any intent without the permissions extra. Each onResume either
 * requests the missing permissions or finishes at once with the URL. A denial opens a help dialog
 * that offers to give up or to open the app's settings page.
 */
package download.mp3.mp3download.downloadmp3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

public class PermissionsActivity extends AppCompatActivity {

    private PermissionsChecker permissionChecker;
    /**
     * When false, the next onResume skips the check once and sets it back to true. A denial clears
     * it, so the resume right after the system dialog does not ask again while the help dialog is
     * open. Returning from settings then triggers a real re-check.
     */
    private boolean resumed;

    /**
     * The URL is optional and is handed back unchanged in the result. The permissions arrive as a
     * String array extra.
     */
    public static void launch(Activity activity, String url, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        if (url != null) {
            intent.putExtra("com.stylingandroid.permissions.EXTRA_URL", url);
        }
        intent.putExtra("com.stylingandroid.permissions.EXTRA_PERMISSIONS", permissions);
        ActivityCompat.startActivityForResult(activity, intent, 100, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra("com.stylingandroid.permissions.EXTRA_PERMISSIONS")) {
            throw new RuntimeException("This Activity needs to be launched using the static startActivityForResult() method.");
        }
        setContentView(R.layout.activity_permissions);
        permissionChecker = new PermissionsChecker(this);
        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            String[] permissions = getIntent().getStringArrayExtra("com.stylingandroid.permissions.EXTRA_PERMISSIONS");
            // If nothing is missing, the activity finishes right away with a result and the user
            // sees no prompt.
            if (permissionChecker.lacksPermissions(permissions)) {
                // Request code 0 must match the check in onRequestPermissionsResult. Any other
                // code leaves allGranted false and leads to the help dialog.
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                returnResult();
            }
        } else {
            resumed = true;
        }
    }

    private void returnResult() {
        // The result carries back the launch URL, which is null when none was given.
        setResult(100,
                new Intent().putExtra("com.stylingandroid.permissions.EXTRA_URL", getIntent().getStringExtra("com.stylingandroid.permissions.EXTRA_URL")));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only when there are results and none is a denial
        boolean allGranted = false;
        // An empty result array means the request was cancelled, which is not a grant.
        if (requestCode == 0) {
            allGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            resumed = true;
            returnResult();
        } else {
            resumed = false;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.help);
            alertDialog.setMessage(R.string.string_help_text);
            alertDialog.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Result 404 tells the caller the user gave up, and it carries no URL.
                    setResult(404);
                    finish();
                }
            });
            alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The activity stays open behind the settings page, and when the user comes
                    // back onResume checks the permissions again.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            alertDialog.show();
        }
    }
}

package download.mp3.mp3download.downloadmp3.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * This class is used to check, whether permission which is required
 * for making proper work of app is granted to particular user or no.
 */
public final class PermissionsChecker {

	private final Context context;
	/**
	 * lacksRequiredPermissions checks these in this order and logs only the first missing one.
	 */
	public static final String[] PERMISSIONS = {
			Manifest.permission.INTERNET,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
	};

	public PermissionsChecker(Context context) {
		this.context = context;
	}

	/**
	 * Checks the various permissions and, if any of them
	 * is not granted, then this method returns <b>true</b>
	 * @param permissions array of permission, which are needed
	 * @return whether there is a permission which is not been granted
	 */
	public boolean lacksPermissions(String... permissions) {
		// Stops at the first missing permission, so only that one is logged; an empty argument
		// list returns false.
		for(String permission : permissions) {
			if(isPermissionLacking(permission)) {
				Log.d("PermissionsChecker", "lacksPermissions: " + permission);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether there is permission which is not been granted,
	 * among the all required permissions. If so, then this method
	 * returns <b>true</b> as well.
	 * @return whether there is a permission which is not been granted
	 * @see #lacksPermissions(String...)
	 * @see #PERMISSIONS
	 */
	public boolean lacksRequiredPermissions() {
		// Same loop as lacksPermissions, run over PERMISSIONS.
		for(String permission : PERMISSIONS) {
			if(isPermissionLacking(permission)) {
				Log.d("PermissionsChecker", "lacksPermissions: " + permission);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the given permission is not granted.
	 * Actually this method is a wrapper for {@link ContextCompat#checkSelfPermission(Context, String)}
	 * @param permission	permission to check from the given context
	 * @return whether the permission lacks
	 */
	private boolean isPermissionLacking(String permission) {
		// Only PERMISSION_DENIED counts as lacking.
		return ContextCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_DENIED;
	}

}

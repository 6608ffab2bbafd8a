/*
 * A launch activity that collects three intent flags, obtains runtime permissions, runs one-time
 * setup, then starts MainAct and finishes. onCreate stores the flags and calls initPermissions.
 * When every permission is already held, initPermissions goes straight to gotoMainAct; otherwise
 * it requests them, and onRequestPermissionsResult either continues to gotoMainAct or shows a
 * message and exits the process. gotoMainAct sets up the machine type, compensator setting,
 * device-status manager, calibration values and language, then forwards the same three flags to
 * MainAct. loadAdjustValue copies calibration values from sysfs files into the stored parameter
 * record only until a saved configuration flag marks them as done.
 */
package com.garnovex.totalStationServer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.peldeno.survey.Parmas;
import com.peldeno.survey.SurveyPointInfoManager;
import com.peldeno.totalstationLibrary.ProgramConfigWrapperInTSLibrary;
import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.connectserver.ProgramConfigWrapper;
import com.garnovex.contentprovider.ContentProviderManager;
import com.garnovex.manager.ResetDeviceStatusManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public  class TotalStationServerActivity extends Activity implements
        EasyPermissions.PermissionCallbacks
{
	/**
	 * These three flags are read from the launching intent in onCreate and passed unchanged to
	 * MainAct under the same extra keys.
	 */
	private boolean mbTServer = false;
    private boolean mbAutoStart = false;
    private boolean mbMoveToBack = false;
    /**
     * Record identifier used for both the query and the update of the parameter record in
     * loadAdjustValue.
     */
    private int versionGetParameters  = 1;
    /**
     * Reached only after permissions are in place, either from initPermissions or from
     * onRequestPermissionsResult.
     */
    private void gotoMainAct(){
        ControlDataSourceGlobalUtil.judgeMachineType(getApplicationContext());

        ProgramConfigWrapperInTSLibrary.GetInstance(this.getApplicationContext()).setNewCompensator(ControlDataSourceGlobalUtil.isNewCompensator());
        ResetDeviceStatusManager.getInstance(this.getApplicationContext());

        // Runs synchronously before startActivity, so the calibration values are already stored by
        // the time MainAct starts.
        loadAdjustValue();
        ControlDataSourceGlobalUtil.setApplicationLauguageType(this,ProgramConfigWrapper.GetInstance(this).getLanguageMode());
        Intent moIntent = new Intent(this, MainAct.class);
        // The keys match those read in onCreate, so MainAct receives the flags exactly as this
        // activity got them.
        moIntent.putExtra("Tserver", mbTServer);
        moIntent.putExtra("moveToBack", mbMoveToBack);
        moIntent.putExtra("SOUTHAUTOSTARTSERVER", mbAutoStart);
        Log.i("ts", "TotalStationServerActivity mbTServer:" + mbTServer);
        Log.i("ts", "TotalStationServerActivity moveToBack:" + mbMoveToBack);
        startActivity(moIntent);
        // Finishing removes this activity, so leaving MainAct does not lead back to this routing
        // screen.
        finish();
    }
    private void initPermissions(){
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        // On Android 11 and later, background location is added as well: the five-entry array is
        // grown to six and the new entry goes at index 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = Arrays.copyOf(permissions,permissions.length+1);
            permissions[permissions.length-1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }
        // The check passes only when every listed permission is granted; otherwise a request goes
        // out with code 101, which onRequestPermissionsResult matches.
        if(!EasyPermissions.hasPermissions(this, permissions)){
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_denied),
                    101, permissions);
        }else{
            gotoMainAct();
        }
    }

    private void loadAdjustValue(){
		// Once this saved flag is true, the whole sysfs read is skipped on later launches.
		boolean loadAdjustValue = ProgramConfigWrapper.GetInstance(this.getApplicationContext()).isSetAdjustValues();
		ContentProviderManager.Instance(this);
		if(!loadAdjustValue){
			// The queried record is the starting point; each field below is overwritten only when
			// its file is read and parsed.
			Parmas mtHParams = ContentProviderManager.query(versionGetParameters);
				// Each file has its own try, so a missing file or unparsable line only logs and
				// leaves that field at its queried value while the next file is still read. Only
				// the first line is parsed, for example "12.5" sets CorrectIndex to 12.5; an empty
				// file gives a null line, and parseDouble then throws and is caught here.
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/CorrectIndexError"))) {
					mtHParams.CorrectIndex = Double.parseDouble(reader.readLine());
					SurveyPointInfoManager.GetInstance(this.getApplicationContext()).setCorrectIndexError(mtHParams.CorrectIndex);
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/CorrectViewError"))) {
					mtHParams.CorrectViewIndex = Double.parseDouble(reader.readLine());
					SurveyPointInfoManager.GetInstance(null).setCorrectViewError(mtHParams.CorrectViewIndex);
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/HorizontalError"))) {
					mtHParams.CorrectHorizontalIndex = Double.parseDouble(reader.readLine());
					SurveyPointInfoManager.GetInstance(null).setHorizontalError(mtHParams.CorrectHorizontalIndex);
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/HorizontalCompensateCorrect"))) {
					mtHParams.HorizontalCompensateCorrect = Double.parseDouble(reader.readLine());
					SurveyPointInfoManager.GetInstance(this.getApplicationContext()).setHorizontalCompensateCorrect(mtHParams.HorizontalCompensateCorrect);
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/VerticalCompensateCorrect"))) {
					mtHParams.VerticalCompensateCorrect = Double.parseDouble(reader.readLine());
					SurveyPointInfoManager.GetInstance(this.getApplicationContext()).setVerticalCompensateCorrect(mtHParams.VerticalCompensateCorrect);
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				// The constants below are stored in the configuration as strings through
				// String.valueOf, so a file line of "1" is saved as "1.0".
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstanceNo"))) {
					mtHParams.MultipleConstanceN = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setMultiConstanceNo(String.valueOf(mtHParams.MultipleConstanceN));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstancePrime"))) {
					mtHParams.MultipleConstanceP = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setMultiConstancePrime(String.valueOf(mtHParams.MultipleConstanceP));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/MultiConstanceReflecting"))) {
					mtHParams.MultipleConstanceR = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setMultiConstanceReflecting(String.valueOf(mtHParams.MultipleConstanceR));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstanceNo"))) {
					mtHParams.PlusConstanceN = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setPlusConstanceNo(String.valueOf(mtHParams.PlusConstanceN));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstancePrime"))) {
					mtHParams.PlusConstanceP = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setPlusConstancePrime(String.valueOf(mtHParams.PlusConstanceP));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
				try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/virtual/gpsdrv/gps/PlusConstanceReflecting"))) {
					mtHParams.PlusConstanceR = Double.parseDouble(reader.readLine());
					ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setPlusConstanceReflecting(String.valueOf(mtHParams.PlusConstanceR));
					reader.close();
				} catch (Exception e) {
					Log.e("server", "loadAdjustValue: "+ e.toString());
				}
			// Writes the whole record back, including any fields that kept their queried values
			// because their file failed.
			ContentProviderManager.Instance(this.getApplicationContext()).update(versionGetParameters, mtHParams);
			// The flag is set even when some files failed, so those files are not read again on
			// later launches.
			loadAdjustValue = true;
			ProgramConfigWrapper.GetInstance(this.getApplicationContext()).setAdjustValues(loadAdjustValue);
		}

	}

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setTheme(R.style.SplashTheme);
         // Each extra defaults to false when the launching intent does not carry it.
         mbAutoStart = getIntent().getBooleanExtra("SOUTHAUTOSTARTSERVER", false);
         mbTServer = getIntent().getBooleanExtra("Tserver", false);
         mbMoveToBack = getIntent().getBooleanExtra("moveToBack", false);

         // No layout is set here; the activity only routes to permissions and then to MainAct.
         initPermissions();
     }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only logs; whether to continue or exit is decided in onRequestPermissionsResult.
        Log.e("test", "onPermissionsDenied");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; gotoMainAct is reached from onRequestPermissionsResult, not from here.
        Log.e("test", "onPermissionsGranted");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)  {
        Log.e("test", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 101) {
            // Only the first result is checked: if the first permission is granted but a later one
            // is denied, the app still proceeds. An empty result array, as when the request is
            // cancelled, counts as a denial.
            if(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                gotoMainAct();
            }else {
                Toast.makeText(TotalStationServerActivity.this,getString(R.string.permissionsApplyFailed),Toast.LENGTH_LONG).show();
                // Ends the whole process after queueing the message, so the app never continues
                // without the first permission.
                System.exit(0);
            }
        }
    }
}
